/*
 * Checks that getInfo fills only the parts of a UserInfo that its mask bits ask for, and that
 * setInfo and getIdStoreAttrsFromInfo write status, history, challenges and chosen state
 * attributes back to the identity store. Every test works through the api and user set up by
 * IpfApiTestSupport. Results are read back either with info(mask) or as raw stored values with
 * stored(name). The last test replaces the store and api with renamed attributes, so it has to put
 * the shared schema names back before the other tests run.
 */
package oracle.idm.common.ipf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import oracle.idm.common.ipf.api.schema.AttributeSchema.LockedReason;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;
import oracle.idm.common.ipf.stubs.XmlPasswordPolicyStore;

public class UserInfoTest extends IpfApiTestSupport {

  @Test
  public void getInfoCollectsWhatTheMaskAsks() throws Exception {
    // An admin password set gives the later reads one history entry and turns the must-change flag
    // on.
    api.setPasswordByAdmin(user, "Second22".toCharArray(), null, LOCALE, false, false, false, POLICY);
    api.setChallenges(user, challenges("1", "Pet?", "Rex", "2", "Town?", "Lyon"), null, LOCALE, false, true, POLICY);

    // The status mask fills the login id, names, email and status, but leaves history and
    // challenges null.
    UserInfo status = info(UserInfo.USER_INFO_STATUS);
    assertEquals("jdoe", status.getLoginId());
    assertEquals("John", status.getFirstName());
    assertEquals("jdoe@example.com", status.getEmail());
    assertTrue(status.getStatus().isPasswordMustChangeFlag());
    assertNull(status.getPasswordHistory());
    assertNull(status.getChallenges());

    // Adding the state bit with the name list ["sn"] gives a state map that holds only the
    // attributes named.
    UserInfo all = api.getInfo(user, UserInfo.USER_INFO_ALL | UserInfo.USER_INFO_STATE, Arrays.asList("sn"), null, LOCALE, POLICY);
    // The one entry comes from the admin password set at the start of this test.
    assertEquals(1, all.getPasswordHistory().getPasswords().size());
    assertEquals(2, all.getChallenges().getSize());
    // Two stored challenges are enough here. The next test shows that one challenge still leaves
    // one to set up.
    assertFalse(all.isChallengeSetupMustBeDone());
    assertEquals(Collections.singletonMap("sn", "Doe"), all.getState());
    assertEquals("1001", all.getCommonId());

    // The mask of the result drops the state bit when info() is asked for status plus state.
    assertEquals(UserInfo.USER_INFO_STATUS, info(UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_STATE).getMask());
  }

  @Test
  public void challengeSetupIsRequiredBelowThePolicyMinimum() throws Exception {
    // With a single challenge stored, the assertions below show that the policy needs one more.
    api.setChallenges(user, challenges("1", "Pet?", "Rex"), null, LOCALE, true, true, POLICY);

    UserInfo userInfo = info(UserInfo.USER_INFO_CHALLENGES);
    assertTrue(userInfo.isChallengeSetupMustBeDone());
    assertEquals(1, userInfo.getNumChallengesToSetup());
  }

  @Test
  public void aCustomIdFindsTheUserByItsAttribute() throws Exception {
    // A CUSTOM id with custom type "uid" finds the user whose uid attribute equals "jdoe"; that
    // user's common id is "1001".
    UserInfo userInfo = api.getInfo(new UserId(UserId.Type.CUSTOM, "jdoe", "uid"), UserInfo.USER_INFO_STATUS, null, null, LOCALE, POLICY);
    assertEquals("1001", userInfo.getCommonId());
  }

  @Test
  public void setInfoWritesStatusHistoryChallengesAndState() throws Exception {
    // Reads every part, plus the mail attribute as state, so that setInfo can write each changed
    // part back.
    UserInfo userInfo = api.getInfo(user, UserInfo.USER_INFO_ALL | UserInfo.USER_INFO_STATE, Arrays.asList("mail"), null, LOCALE, POLICY);
    userInfo.getStatus().setEnabledFlag(false);
    userInfo.getPasswordHistory().getPasswords().add("old-hash".toCharArray());
    userInfo.setChallenges(challenges("7", "Pet?", "Rex"));
    userInfo.getState().put("mail", "john@example.com");

    // The same mask is used on the write, so status, history, challenges and the mail state all
    // reach the store.
    api.setInfo(userInfo, UserInfo.USER_INFO_ALL | UserInfo.USER_INFO_STATE, true, POLICY);

    // Stored values are strings: the flag as upper-case FALSE, and history and challenges in the
    // encoded forms asserted below.
    assertEquals("FALSE", stored("orclUserEnabled"));
    assertEquals("old-hash###", stored("orclUserPwdHistory"));
    assertEquals("Pet?@7#", stored("orcluserpwdchallengeques"));
    assertEquals("john@example.com", stored("mail"));
    // Reading the status again confirms that the disabled flag was stored, not just changed in
    // memory.
    assertFalse(info(UserInfo.USER_INFO_STATUS).getStatus().isEnabledFlag());
  }

  @Test
  public void nativeValuesAreWrittenUnconverted() throws Exception {
    UserInfo userInfo = info(UserInfo.USER_INFO_STATUS);
    userInfo.getStatus().lock(LockedReason.MANUAL, -1);

    // By default the lock flag is converted to the string "TRUE".
    assertEquals("TRUE", api.getIdStoreAttrsFromInfo(userInfo, UserInfo.USER_INFO_STATUS, false, true, POLICY).get("orclUserLocked"));
    // With native values switched on, the lock mask gives the Boolean and the LockedReason enum
    // unconverted.
    api.setIsUseNativeAttrValues(true);
    Map<String, Object> attrs = api.getIdStoreAttrsFromInfo(userInfo, UserInfo.USER_INFO_STATUS_LOCK, true, true, POLICY);
    assertEquals(Boolean.TRUE, attrs.get("orclUserLocked"));
    assertEquals(LockedReason.MANUAL, attrs.get("orclUserLockedReason"));

    // Writing native values still reads back as the same locked reason.
    api.setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, POLICY);
    assertEquals(LockedReason.MANUAL, info(UserInfo.USER_INFO_STATUS).getStatus().getLockedReason());
  }

  @Test
  public void theIdentityStoreAttributeMapRenamesTheSchema() throws Exception {
    // The keys are schema names and the values are the store's names. back holds the reverse map,
    // which the finally block uses to restore the shared schema.
    Map<String, String> renames = new HashMap<String, String>();
    renames.put("orclUserLocked", "accountLocked");
    renames.put("orclUserPwdHistory", "passwordHistory");
    Map<String, String> back = new HashMap<String, String>();
    back.put("accountLocked", "orclUserLocked");
    back.put("passwordHistory", "orclUserPwdHistory");
    try {
      // Both the store and a new api are built with the renames, so lock and history are written
      // under the store's names.
      store = newStore(IpfApi.Mode.ORACLE, renames);
      api = IpfApiMgr.getIpfApi(null, IpfApi.Mode.ORACLE, store, new XmlPasswordPolicyStore(), POLICY);
      api.lock(user, LockedReason.MANUAL, -1, LOCALE, POLICY);
      api.setPasswordByAdmin(user, "Second22".toCharArray(), null, LOCALE, false, false, false, POLICY);

      assertEquals("TRUE", stored("accountLocked"));
      // The schema name is not written as well; only the renamed attribute holds the lock.
      assertNull(stored("orclUserLocked"));
      assertTrue(((String) stored("passwordHistory")).endsWith("###"));
      // History stored under its renamed attribute is still read for validation, so reusing
      // Second22 fails the last-3-passwords rule.
      assertTrue(api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET, "Second22".toCharArray(), null, LOCALE, null, POLICY)
          .getDisplayValue().contains("Must not be one of the last 3 passwords."));
    } finally {
      // The schema is shared by every API of the mode: restore its names for the other tests.
      IpfApiMgr.getIpfApi(null, IpfApi.Mode.ORACLE, newStore(IpfApi.Mode.ORACLE, back), new XmlPasswordPolicyStore(), POLICY);
    }
  }
}
