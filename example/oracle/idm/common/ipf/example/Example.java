/*
 * Runs one user through an admin reset, the policy description, two candidate checks, two self
 * changes, setting challenges, recovery by answers, three failed logins and an unlock. It uses an
 * in-memory identity store and a policy provider given by class name. Every call passes the same
 * UserId, locale and POLICY path. After each call, step prints the outcome and reads the user's
 * status again, so the output shows what each call changed. The order matters: the second self
 * change needs the password the reset returned, and recovery needs the challenges set just before
 * it.
 */
package oracle.idm.common.ipf.example;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.idm.common.ipf.api.IpfApi;
import oracle.idm.common.ipf.api.IpfApiMgr;
import oracle.idm.common.ipf.api.vo.Challenge;
import oracle.idm.common.ipf.api.vo.PasswordChangeResult;
import oracle.idm.common.ipf.api.vo.UserChallenges;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;
import oracle.idm.common.ipf.api.vo.ValidationResult;
import oracle.idm.common.ipf.dpi.WellKnownSchemaAttributes;
import oracle.idm.common.ipf.stubs.InMemoryIdentityStore;
import oracle.idm.common.ipf.stubs.XmlPasswordPolicyStore;

/**
 * Walks one user through the jobs of the library, with the stand-ins of stubs/ as the identity
 * store and the policy store, and the policy in example/policy.xml.
 */
public class Example {
  private static final Locale LOCALE = Locale.ENGLISH;
  private static final String POLICY = "example/policy.xml";

  public static void main(String[] args) throws Exception {
    // The two challenge attribute names are passed as null; the other five names are the store's
    // own attribute names.
    InMemoryIdentityStore store = new InMemoryIdentityStore(new WellKnownSchemaAttributes(
        IpfApi.Mode.ORACLE, "guid", "uid", "givenName", "sn", "mail", null, null));
    Map<String, Object> attrs = new HashMap<String, Object>();
    attrs.put("uid", "jdoe");
    attrs.put("givenName", "John");
    attrs.put("sn", "Doe");
    // The "uid" value "jdoe" is what the CUSTOM UserId below looks the user up by.
    store.addUser("1001", attrs, "unset".toCharArray());
    // A CUSTOM id with customType "uid" leaves commonId null, since the UserId constructor sets
    // commonId only for COMMON ids.
    UserId user = new UserId(UserId.Type.CUSTOM, "jdoe", "uid");

    // The policy provider is named by class rather than passed as an object, and POLICY is handed
    // along with it.
    IpfApi api = IpfApiMgr.getIpfApi(null, null, store, XmlPasswordPolicyStore.class.getName(), POLICY);
    System.out.println("Mode read from the identity store: " + api.getMode());

    PasswordChangeResult reset = api.setPasswordByAdmin(user, null, null, LOCALE, false, false, false, POLICY);
    // The result's password is kept because the second self change must present it as the current
    // password.
    char[] password = reset.getPassword();
    step(api, user, "Admin reset with a generated password " + new String(password), reset.getValidationResult());

    System.out.print(api.getApplicablePasswordPolicyDescription(user, null, LOCALE, POLICY).getDisplayValue());

    for (String candidate : new String[] { "johndoe1", "Tr4il#Mix9" }) {
      // Each candidate is checked as a SELF_RESET change.
      step(api, user, "Validate " + candidate, api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET,
          candidate.toCharArray(), null, LOCALE, null, POLICY));
    }

    // The refused attempt with "wrong" runs before the one with the real current password, so both
    // outcomes show.
    step(api, user, "Self change with a wrong current password",
        api.setPasswordBySelf(user, "wrong".toCharArray(), "Tr4il#Mix9".toCharArray(), null, LOCALE, false, false, POLICY).getValidationResult());
    step(api, user, "Self change with the current password",
        api.setPasswordBySelf(user, password, "Tr4il#Mix9".toCharArray(), null, LOCALE, false, false, POLICY).getValidationResult());

    UserChallenges challenges = new UserChallenges();
    challenges.add(challenge("1", "First pet?", "Rex"));
    challenges.add(challenge("2", "Birth town?", "Lyon"));
    challenges.add(challenge("3", "Favourite colour?", "Green"));
    step(api, user, "Set three challenge answers", api.setChallenges(user, challenges, null, LOCALE, false, true, POLICY));

    UserChallenges answers = new UserChallenges();
    // These carry only ids and responses, with null questions, and they answer two of the three
    // challenges set above.
    answers.add(challenge("1", null, "Rex"));
    answers.add(challenge("2", null, "Lyon"));
    step(api, user, "Recover the password with two right answers", api.setPasswordBySelfRecovery(user, answers,
        "N3w&Harbor".toCharArray(), null, LOCALE, false, false, POLICY).getValidationResult());

    for (int attempt = 1; attempt <= 3; attempt++) {
      // The false argument reports a failed attempt; step gets a null result, so it prints "done"
      // and the output shows the effect only in failedLogins and the lock fields.
      api.updateForLoginAttempt(user, false, null, LOCALE, POLICY);
      step(api, user, "Failed login " + attempt, null);
    }
    api.unlock(user, LOCALE, POLICY);
    step(api, user, "Unlock", null);
  }

  private static Challenge challenge(String id, String question, String answer) {
    Challenge challenge = new Challenge(id);
    challenge.setDisplayValue(question);
    challenge.setResponse(answer);
    return challenge;
  }

  /**
   * Prints the step, its result (a missing result is a success) and the user's status after it.
   */
  private static void step(IpfApi api, UserId user, String name, ValidationResult result) throws Exception {
    // A null result counts as success, because some calls here return no ValidationResult to
    // check.
    System.out.println(name + ": " + (result == null || result.isValid() ? "done" : "refused"));
    if (result != null) {
      System.out.print(result.getDisplayValue());
    }
    // USER_INFO_STATUS asks getInfo for the status information only.
    UserStatus status = api.getInfo(user, UserInfo.USER_INFO_STATUS, null, null, LOCALE, POLICY).getStatus();
    System.out.println("  status: enabled=" + status.isEnabledFlag() + " locked=" + status.isLockedFlag()
        + " reason=" + status.getLockedReason() + " failedLogins=" + status.getLoginTryCount()
        + " mustChange=" + status.isPasswordMustChangeFlag() + " expiresInDays=" + status.getDaysFromNowPasswordWillExpire());
  }
}
