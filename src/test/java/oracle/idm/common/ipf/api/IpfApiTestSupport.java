/*
 * Gives each API test a fresh store holding one user, and an ORACLE-mode API over that store and
 * the XML policy file. `newStore` builds the store, `info` and `policy` read the user's data and
 * policy through the API, and `stored` reads an attribute straight from the store without the API.
 * `challenges` builds challenge sets from flat id, question and answer triples.
 */
package oracle.idm.common.ipf.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;

import oracle.idm.common.ipf.api.vo.Challenge;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.UserChallenges;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.dpi.WellKnownSchemaAttributes;
import oracle.idm.common.ipf.stubs.InMemoryIdentityStore;
import oracle.idm.common.ipf.stubs.XmlPasswordPolicyStore;

/**
 * An API over the in-memory identity store holding user jdoe (common id 1001, password Initial1),
 * with the policy of src/test/resources/policy.xml.
 */
public abstract class IpfApiTestSupport {
  /**
   * A relative path, so the tests must run from the project root.
   */
  protected static final String POLICY = "src/test/resources/policy.xml";
  protected static final Locale LOCALE = Locale.ENGLISH;

  /**
   * Refers to the user by the common id "1001", the same key `newStore` registers the user under.
   */
  protected final UserId user = new UserId(UserId.Type.COMMON, "1001", null);
  protected InMemoryIdentityStore store;
  protected IpfApi api;

  /**
   * Runs before every test, so no test sees the store changes or the mode of another.
   */
  @Before
  public void createApi() throws Exception {
    store = newStore(IpfApi.Mode.ORACLE, null);
    api = IpfApiMgr.getIpfApi(null, IpfApi.Mode.ORACLE, store, new XmlPasswordPolicyStore(), POLICY);
  }

  /**
   * Maps the well-known roles to the attribute names used below; `mode` lets a test build a store
   * that reports another mode, and the map passed in is handed on as given.
   */
  protected static InMemoryIdentityStore newStore(IpfApi.Mode mode, Map<String, String> attributeMap) {
    InMemoryIdentityStore store = new InMemoryIdentityStore(
        new WellKnownSchemaAttributes(mode, "guid", "uid", "givenName", "sn", "mail", null, null), attributeMap);
    Map<String, Object> attrs = new HashMap<String, Object>();
    attrs.put("uid", "jdoe");
    attrs.put("givenName", "John");
    attrs.put("sn", "Doe");
    attrs.put("mail", "jdoe@example.com");
    store.addUser("1001", attrs, "Initial1".toCharArray());
    return store;
  }

  /**
   * The mask, such as `USER_INFO_STATUS`, picks which parts of the user are loaded; parts left out
   * of the mask are not read.
   */
  protected UserInfo info(int mask) throws Exception {
    return api.getInfo(user, mask, null, null, LOCALE, POLICY);
  }

  protected PasswordPolicy policy() throws Exception {
    return api.getApplicablePasswordPolicy(user, LOCALE, POLICY);
  }

  /** The value the identity store holds for the attribute of jdoe. */
  protected Object stored(String attr) throws Exception {
    // Bypasses the API, so it shows the value in the form the store holds it.
    return store.getAttributes(user, java.util.Arrays.asList(attr), POLICY).get(attr);
  }

  /**
   * Takes the values three at a time; a count that is not a multiple of three throws
   * `ArrayIndexOutOfBoundsException`. For example, `challenges("1", "Pet?", "Rex")` gives one
   * challenge.
   */
  protected static UserChallenges challenges(String... idQuestionAnswer) {
    UserChallenges challenges = new UserChallenges();
    for (int i = 0; i < idQuestionAnswer.length; i += 3) {
      Challenge challenge = new Challenge(idQuestionAnswer[i]);
      challenge.setDisplayValue(idQuestionAnswer[i + 1]);
      challenge.setResponse(idQuestionAnswer[i + 2]);
      challenges.add(challenge);
    }
    return challenges;
  }
}
