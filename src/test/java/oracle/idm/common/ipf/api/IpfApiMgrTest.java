/*
 * Tests how the manager picks and builds an API from a mode, an identity store and a policy store.
 * The mode picks the SPI class: ORACLE and OBLIX each give their own, a null mode is read from the
 * identity store, and NONE gives null instead of an API. The policy store can be given as an
 * object or as a class name, and a bad class name or a bad policy path must end in a
 * `ConfigException`.
 */
package oracle.idm.common.ipf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import oracle.idm.common.ipf.api.exception.ConfigException;
import oracle.idm.common.ipf.spi.ipf.IpfSpiIpf;
import oracle.idm.common.ipf.spi.ipfoblix.IpfSpiIpfOblix;
import oracle.idm.common.ipf.stubs.XmlPasswordPolicyStore;

public class IpfApiMgrTest extends IpfApiTestSupport {

  @Test
  public void theModePicksTheImplementation() throws Exception {
    assertTrue(IpfApiMgr.getIpfApi(null, IpfApi.Mode.ORACLE, store, new XmlPasswordPolicyStore(), POLICY) instanceof IpfSpiIpf);
    IpfApi oblix = IpfApiMgr.getIpfApi(null, IpfApi.Mode.OBLIX, store, new XmlPasswordPolicyStore(), POLICY);
    assertTrue(oblix instanceof IpfSpiIpfOblix);
    assertEquals(IpfApi.Mode.OBLIX, oblix.getMode());
  }

  @Test
  public void aMissingModeIsReadFromTheIdentityStore() throws Exception {
    // The store is built to report OBLIX, and a null mode takes the mode from it.
    IpfApi api = IpfApiMgr.getIpfApi(null, null, newStore(IpfApi.Mode.OBLIX, null), new XmlPasswordPolicyStore(), POLICY);
    assertTrue(api instanceof IpfSpiIpfOblix);
    // Reading the mode from a store that reports NONE gives no API at all rather than an error.
    assertNull(IpfApiMgr.getIpfApi(null, IpfApi.Mode.GET_FROM_IDSTORE_DPI, newStore(IpfApi.Mode.NONE, null), new XmlPasswordPolicyStore(), POLICY));
    assertNull(IpfApiMgr.getIpfApi(null, IpfApi.Mode.NONE, store, new XmlPasswordPolicyStore(), POLICY));
  }

  @Test
  public void thePolicyStoreIsLoadedByClassName() throws Exception {
    // This overload instantiates the policy store from its class name; "Test" is the name the
    // policy file gives.
    IpfApi api = IpfApiMgr.getIpfApi(null, IpfApi.Mode.ORACLE, store, XmlPasswordPolicyStore.class.getName(), POLICY);
    assertEquals("Test", api.getApplicablePasswordPolicy(user, LOCALE, POLICY).getName());
  }

  @Test
  public void anUnknownOrUnusablePolicyStoreIsAConfigException() throws Exception {
    // Each row is a class name and a policy path: first an unknown class, then a known class with
    // a missing file. Both must throw, and a call that returns names the pair in its failure.
    for (Object[] args : new Object[][] { { "no.such.PolicyStore", POLICY }, { XmlPasswordPolicyStore.class.getName(), "no/such/policy.xml" } }) {
      try {
        IpfApiMgr.getIpfApi(null, IpfApi.Mode.ORACLE, store, (String) args[0], args[1]);
        fail("loaded " + args[0] + " with " + args[1]);
      } catch (ConfigException e) {
        // expected
      }
    }
  }
}
