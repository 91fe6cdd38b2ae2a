/*
 * Tests PasswordPolicy.validatePassword directly on an in-memory UserInfo, with no store involved.
 * It covers the rules that forbid the first name, last name or login id inside a password, and the
 * minimum length a complex policy applies. Failures are checked through getDisplayValue. That text
 * gives a fixed heading and then one line per broken rule, in the order the rules are checked.
 */
package oracle.idm.common.ipf.api.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;

public class PasswordPolicyTest {

  /**
   * The NONE mask makes a user with no status or other parts. Only the names and login id matter
   * to these rules.
   */
  private static UserInfo user() {
    UserInfo user = new UserInfo(new UserId(UserId.Type.COMMON, "u1", null), UserInfo.USER_INFO_NONE);
    user.setFirstName("Alice");
    user.setLastName("Smith");
    user.setLoginId("asmith");
    return user;
  }

  private static PasswordPolicy disallowPolicy() {
    PasswordPolicy policy = new PasswordPolicy();
    policy.setFirstNameDisallowed(true);
    policy.setLastNameDisallowed(true);
    policy.setUserIdDisallowed(true);
    return policy;
  }

  @Test
  public void eachDisallowRuleRejectsItsAttributeIgnoringCase() throws Exception {
    PasswordPolicy policy = disallowPolicy();

    // "xxALICExx" contains "alice" when case is ignored, so the first-name rule fails.
    PasswordValidationResult first = policy.validatePassword(PasswordChangeType.SELF_RESET, "xxALICExx".toCharArray(), user(), null);
    assertFalse(first.isValid());
    assertEquals("The password does not meet these rules:\nMust not contain the first name.\n", first.getDisplayValue());

    PasswordValidationResult last = policy.validatePassword(PasswordChangeType.SELF_RESET, "9smith9".toCharArray(), user(), null);
    assertEquals("The password does not meet these rules:\nMust not contain the last name.\n", last.getDisplayValue());

    // "my-ASmith" contains both "smith" (last name) and "asmith" (login id). Both rules fail, and
    // the last name is listed first.
    PasswordValidationResult login = policy.validatePassword(PasswordChangeType.SELF_RESET, "my-ASmith".toCharArray(), user(), null);
    assertEquals("The password does not meet these rules:\nMust not contain the last name.\nMust not contain the login id.\n",
        login.getDisplayValue());

    // "Bob-Jones" contains none of Alice, Smith or asmith, so every rule passes.
    assertTrue(policy.validatePassword(PasswordChangeType.SELF_RESET, "Bob-Jones".toCharArray(), user(), null).isValid());
  }

  @Test
  public void disallowRulesPassWhenTheUserHasNoSuchAttribute() throws Exception {
    // This user has no names and no login id, so the disallow rules have nothing to match.
    UserInfo nameless = new UserInfo(new UserId(UserId.Type.COMMON, "u2", null), UserInfo.USER_INFO_NONE);
    assertTrue(disallowPolicy().validatePassword(PasswordChangeType.SELF_RESET, "anything".toCharArray(), nameless, null).isValid());
  }

  @Test
  public void complexPolicyAppliesItsDefaultMinimumUnlessOneIsSet() throws Exception {
    PasswordPolicy policy = new PasswordPolicy();
    policy.setComplexPolicy(true);

    // With no minimum set, the complex policy needs 6 characters: "Ab1#x" has 5 and fails, while
    // "Ab1#xy" has 6 and passes.
    PasswordValidationResult tooShort = policy.validatePassword(PasswordChangeType.ADMIN_RESET, "Ab1#x".toCharArray(), user(), null);
    assertEquals("The password does not meet these rules:\nMust be at least 6 characters long.\n", tooShort.getDisplayValue());
    assertTrue(policy.validatePassword(PasswordChangeType.ADMIN_RESET, "Ab1#xy".toCharArray(), user(), null).isValid());

    // With the minimum at 8, the same six-character password now fails, and only the 8-character
    // message appears.
    policy.setMinLength(8);
    assertEquals(3, policy.getPasswordRules().size());
    PasswordValidationResult overridden = policy.validatePassword(PasswordChangeType.ADMIN_RESET, "Ab1#xy".toCharArray(), user(), null);
    assertEquals("The password does not meet these rules:\nMust be at least 8 characters long.\n", overridden.getDisplayValue());
  }
}
