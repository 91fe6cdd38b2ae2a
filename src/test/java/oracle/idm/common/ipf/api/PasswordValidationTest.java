/*
 * Tests password-rule validation, rule descriptions, password generation and the policy
 * consistency check. Most tests build a `PasswordPolicy` by hand so that only the rules under test
 * apply; others take the user's policy from the file through `policy()` or a null policy.
 * Dictionary files are written to a temporary folder that the rule removes after each test. The
 * expected texts also fix the order in which violations and descriptions are listed.
 */
package oracle.idm.common.ipf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException.PSWDEXCEPTIONTYPE;
import oracle.idm.common.ipf.api.vo.Message;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.PasswordValidationResult;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;
import oracle.idm.common.ipf.api.vo.desc.ChallengePolicyDescription;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;

public class PasswordValidationTest extends IpfApiTestSupport {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private PasswordValidationResult validate(String password, PasswordPolicy policy) throws Exception {
    // Validates as a self reset with no options, so the history check applies.
    return api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET, password.toCharArray(), policy, LOCALE, null, POLICY);
  }

  /**
   * Returns only the rule-violation text of the result.
   */
  private static String violations(PasswordValidationResult result) {
    return result.getPasswordPolicyViolationsDescription().getDisplayValue();
  }

  private String dictionary(String words) throws Exception {
    // A new file in the `TemporaryFolder` rule, removed after the test.
    File file = folder.newFile();
    Files.write(file.toPath(), words.getBytes("UTF-8"));
    return file.getPath();
  }

  @Test
  public void eachRuleKindReportsItsViolation() throws Exception {
    // A blank policy, so only the rules set below are checked.
    PasswordPolicy policy = new PasswordPolicy();
    policy.setMaxLength(12);
    policy.setMinAlphabets(9);
    policy.setMinAlphaNumerals(11);
    policy.setMaxSpecialChars(0);
    policy.setMinUniqueChars(8);
    policy.setMaxRepeatedChars(3);
    policy.setMinUnicodeChars(1);
    policy.setMaxUnicodeChars(0);
    policy.setStartsWithAlphabet(true);
    policy.setRequiredCharsAsString("Q");
    policy.setDisallowedCharsAsString("!");
    policy.setDisallowedSubstringsAsString("abc");
    policy.setAllowedChars(new LinkedHashSet<Character>(java.util.Arrays.asList('a', 'b', 'c', '1', '!', 'x')));

    // "1!!!!!abc1111" has 13 characters, 3 letters, 8 letters or numerals, 5 `!`, and only 5
    // different characters; `!` and `1` each appear 5 times, and it starts with a numeral. Every
    // character is in the allowed set, so no allowed-characters line appears.
    assertEquals("The password does not meet these rules:\n"
        + "Must be at most 12 characters long.\n"
        + "Must contain at least 9 letters.\n"
        + "Must contain at least 11 letters or numerals.\n"
        + "Must contain at most 0 special characters.\n"
        + "Must contain at least 8 different characters.\n"
        + "Must not contain any character more than 3 times.\n"
        + "Must contain at least 1 Unicode characters.\n"
        + "Must start with a letter.\n"
        + "Must contain each of the characters Q.\n"
        + "Must not contain any of the characters !.\n"
        + "Must not contain any of the words abc.\n", violations(validate("1!!!!!abc1111", policy)));

    PasswordPolicy cases = new PasswordPolicy();
    cases.setMinUpperCase(2);
    cases.setMinLowerCase(2);
    cases.setMinNumerals(2);
    cases.setMinSpecialChars(2);
    cases.setMinLength(10);
    // "Ab1#" has one uppercase letter, one lowercase letter, one numeral and one special
    // character, and only 4 characters, so each minimum fails.
    assertEquals("The password does not meet these rules:\n"
        + "Must contain at least 2 uppercase letters.\n"
        + "Must contain at least 2 lowercase letters.\n"
        + "Must contain at least 2 numerals.\n"
        + "Must contain at least 2 special characters.\n"
        + "Must be at least 10 characters long.\n", violations(validate("Ab1#", cases)));
    // "AbCd12#$xy" has 2 uppercase, 4 lowercase, 2 numerals, 2 specials and 10 characters, which
    // meets every minimum.
    assertTrue(validate("AbCd12#$xy", cases).isValid());
  }

  @Test
  public void theDictionaryRuleReadsItsFile() throws Exception {
    PasswordPolicy policy = new PasswordPolicy();
    // Words are split at line breaks and at the "," delimiter, giving summer, winter and autumn.
    policy.setDictionaryLocation(dictionary("summer\nwinter,autumn\n"));
    policy.setDictionaryDelimiterAsString(",");

    // "Winter" inside "myWinter99" matches the word "winter", so words are found inside the
    // password without regard to case.
    assertEquals("The password does not meet these rules:\nMust not contain a dictionary word.\n", violations(validate("myWinter99", policy)));
    assertFalse(validate("Autumn", policy).isValid());
    assertTrue(validate("spring99", policy).isValid());

    try {
      // The file is read when the location is set, so a missing file fails here with an exception
      // naming it.
      new PasswordPolicy().setDictionaryLocation(new File(folder.getRoot(), "missing.txt").getPath());
      fail("a missing dictionary was read as empty");
    } catch (UncheckedIOException e) {
      assertTrue(e.getMessage().contains("missing.txt"));
    }
  }

  @Test
  public void historyIsCheckedUnlessSkippedOrTheUserIsNew() throws Exception {
    api.setPasswordByAdmin(user, "Second22".toCharArray(), null, LOCALE, false, false, false, POLICY);
    // The previous admin change put "Second22" into the history, so reusing it is refused.
    assertEquals("The password does not meet these rules:\nMust not be one of the last 3 passwords.\n",
        violations(validate("Second22", null)));

    Map<IpfApi.Options, Object> skip = Collections.<IpfApi.Options, Object>singletonMap(IpfApi.Options.SKIP_PWD_HISTORY_VALIDATION, Boolean.TRUE);
    // The skip option turns off only the history check, and the same password passes.
    assertTrue(api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET, "Second22".toCharArray(), null, LOCALE, skip, POLICY).isValid());

    UserInfo newUser = new UserInfo(user, UserInfo.USER_INFO_NONE);
    newUser.setLoginId("jdoe");
    // A new user has no history, so "Second22" passes for them.
    assertTrue(api.validatePasswordAgainstPolicyForNewUser(newUser, PasswordChangeType.ADMIN_CREATE, "Second22".toCharArray(), null, LOCALE, POLICY).isValid());
    // The login id set on the new `UserInfo` is checked: "jdoe2222" contains it.
    assertEquals("The password does not meet these rules:\nMust not contain the login id.\n", violations(
        api.validatePasswordAgainstPolicyForNewUser(newUser, PasswordChangeType.ADMIN_CREATE, "jdoe2222".toCharArray(), null, LOCALE, POLICY)));
  }

  @Test
  public void theDescriptionsFollowThePolicy() throws Exception {
    // Lists only the rules the policy file sets, in a fixed order.
    assertEquals("The password must meet these rules:\n"
        + "Must be at most 20 characters long.\n"
        + "Must be at least 6 characters long.\n"
        + "Must contain at least 1 numerals.\n"
        + "Must not contain the login id.\n"
        + "Must not be one of the last 3 passwords.\n",
        api.getApplicablePasswordPolicyDescription(user, null, LOCALE, POLICY).getDisplayValue());

    // Each description mode picks its own subset of the challenge rules.
    assertEquals("Challenge questions:\nEach answer must be at least 3 characters long.\nThe answers must all be different.\n"
        + "You may write your own questions.\n",
        api.getChallengePolicyDescription(user, null, LOCALE, ChallengePolicyDescription.Mode.CHALLENGE_COLLECTION, POLICY).getDisplayValue());
    assertEquals("Challenge questions:\nAt least 2 questions must be answered correctly to recover the password.\n",
        api.getChallengePolicyDescription(user, null, LOCALE, ChallengePolicyDescription.Mode.PASSWORD_RECOVERY_USING_CHALLENGES, POLICY)
            .getDisplayValue());
  }

  @Test
  public void aGeneratedPasswordMeetsThePolicy() throws Exception {
    PasswordPolicy policy = policy();
    policy.setMinUpperCase(2);
    policy.setMinSpecialChars(2);
    policy.setStartsWithAlphabet(true);
    UserInfo userInfo = info(UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_PASSWORD_HISTORY);
    // Generation is random, so twenty runs give more chances to catch a password that breaks the
    // stricter rules.
    for (int i = 0; i < 20; i++) {
      char[] password = api.generateRandomPassword(userInfo, PasswordChangeType.ADMIN_RESET, policy, POLICY);
      assertTrue(new String(password), policy.validatePassword(PasswordChangeType.ADMIN_RESET, password, userInfo, null).isValid());
    }
  }

  @Test
  public void generationFailsWhenNoPasswordCanMeetThePolicy() throws Exception {
    PasswordPolicy policy = new PasswordPolicy();
    // Only `a` and `b` are allowed, and each is a dictionary word, so every possible password
    // contains one and generation must give up with `PWD_GENERATION_FAILED`.
    policy.setAllowedCharsAsString("ab");
    policy.setDictionaryLocation(dictionary("a\nb\n"));
    policy.setDictionaryDelimiterAsString(",");
    try {
      api.generateRandomPassword(new UserInfo(user, UserInfo.USER_INFO_NONE), PasswordChangeType.ADMIN_RESET, policy, POLICY);
      fail("generated a password");
    } catch (PasswordManagementException e) {
      assertEquals(PSWDEXCEPTIONTYPE.PWD_GENERATION_FAILED, e.getExceptionType());
    }
  }

  @Test
  public void validatePolicyReportsEveryInconsistency() throws Exception {
    PasswordPolicy policy = policy();
    // The policy from the file passes as it stands.
    policy.validatePolicy(LOCALE);
    // Required characters need no allowed characters when none are set.
    policy.setRequiredCharsAsString("Q");
    // Required characters need no allowed-character set when none is set.
    policy.validatePolicy(LOCALE);

    // Each setting below breaks one rule, and the negative lockout duration breaks two; the check
    // collects every break before throwing instead of stopping at the first.
    policy.setMinLength(30);
    policy.setPasswordWarningAfterInDays(95);
    policy.setLockoutDuration(-1);
    policy.setChMinAnswers(3);
    policy.setDictionaryLocation(dictionary("words\n"));
    try {
      policy.validatePolicy(LOCALE);
      fail("an inconsistent policy passed");
    } catch (InconsistentPasswordRulesException e) {
      List<InconsistentRulesDescription> desc = e.getDesc();
      StringBuilder text = new StringBuilder();
      for (InconsistentRulesDescription d : desc) {
        text.append(d.getDisplayValue()).append('\n');
      }
      assertEquals("The minimum length (30) must not exceed the maximum length (20).\n"
          + "The expiry warning (95 days) must come before the password expiry (90 days).\n"
          + "The lockout duration must not be negative.\n"
          + "A maximum of failed login attempts needs a lockout duration.\n"
          + "The minimum of challenge questions (2) must not be less than the minimum of answers (3).\n"
          + "A dictionary location needs a dictionary delimiter.\n", text.toString());
      // The first description carries the minimum 30 and the maximum 20 as arguments of its
      // message.
      assertEquals(new Message("IAM-3053014", new Integer[] { 30, 20 }), desc.get(0).getMessage());
    }
  }
}
