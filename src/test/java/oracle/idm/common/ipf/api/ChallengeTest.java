/*
 * Tests how challenge questions and answers are checked, stored and matched, with the `challenges`
 * helper building id, question and answer triples. `check` turns a validation result into its
 * display text, in which an empty string means valid and each violation takes one line ending in a
 * newline. Storing can replace the user's challenges or add to them, and the tests show that
 * answers are kept as hex hashes followed by `@` and the id and ended by `#`. A test in OBLIX mode
 * checks that questions which themselves hold those characters come back intact.
 */
package oracle.idm.common.ipf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import oracle.idm.common.ipf.api.vo.Challenge;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.UserChallenges;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.stubs.XmlPasswordPolicyStore;
import oracle.idm.common.ipf.util.Constants;

public class ChallengeTest extends IpfApiTestSupport {

  private String check(UserChallenges challenges, boolean replace) throws Exception {
    return check(challenges, null, replace);
  }

  /**
   * A null policy makes the API use the user's applicable policy; `replace` decides whether the
   * challenges already stored count toward the minimum.
   */
  private String check(UserChallenges challenges, PasswordPolicy policy, boolean replace) throws Exception {
    return api.validateChallengesAgainstPolicy(user, challenges, policy, LOCALE, replace, POLICY).getDisplayValue();
  }

  @Test
  public void challengesAreCheckedAgainstThePolicy() throws Exception {
    assertEquals("", check(challenges("1", "Pet?", "Rex", "2", "Town?", "Lyon"), true));
    // A null set of challenges yields a message of its own instead of an exception.
    assertEquals("No challenge answers are set up.\n", check(null, true));
    assertEquals("A challenge question must not be empty.\nAt least 2 more challenge answers are needed.\n",
        check(challenges("1", " ", "Rex"), true));
    // Questions must avoid `:`, `@` and `#`, the characters that also separate stored challenge
    // data.
    assertEquals("Challenge questions must not contain the characters : @ #.\n", check(challenges("1", "Pet@home?", "Rex", "2", "Town?", "Lyon"), true));
    assertEquals("Each challenge answer must be at least 3 characters long.\n", check(challenges("1", "Pet?", "Re", "2", "Town?", "Lyon"), true));
    // Duplicates are found after trimming and without regard to case, as in "pet? " against "Pet?"
    // and "rex" against "Rex"; the answer message comes before the question message.
    assertEquals("The challenge answers must all be different.\nThe challenge questions must all be different.\n",
        check(challenges("1", "Pet?", "Rex", "2", "pet? ", "rex"), true));

    PasswordPolicy duplicatesAllowed = policy();
    duplicatesAllowed.setChAllowDuplicateResponses(true);
    // Once duplicate answers are allowed, "Rex" and "rex" pass.
    assertTrue(api.validateChallengesAgainstPolicy(user, challenges("1", "Pet?", "Rex", "2", "Town?", "rex"), duplicatesAllowed, LOCALE, true, POLICY)
        .isValid());
  }

  @Test
  public void theMinimumCountsStoredChallengesOnlyWhenAdding() throws Exception {
    // A single challenge is stored here even though two are required, so this call evidently skips
    // the minimum check.
    api.setChallenges(user, challenges("1", "Pet?", "Rex"), null, LOCALE, true, true, POLICY);
    // When replacing, the stored challenge does not count, so the new one makes only one of the
    // required two.
    assertEquals("At least 2 more challenge answers are needed.\n", check(challenges("2", "Town?", "Lyon"), true));
    // When adding, the stored challenge counts: 1 stored plus 1 new meets the minimum of 2.
    assertEquals("", check(challenges("2", "Town?", "Lyon"), false));
  }

  @Test
  public void adminSourcedQuestionsMustBePredefined() throws Exception {
    PasswordPolicy policy = policy();
    policy.setChSource(Constants.CH_SOURCE_ADMIN);
    // The predefined questions are one colon-separated string; "pet?" below matches "Pet?" without
    // regard to case.
    policy.setChDefaultQuestions("Pet?:Town?:School?");
    assertEquals("", check(challenges("1", "pet?", "Rex", "2", "Town?", "Lyon"), policy, true));
    assertEquals("Each challenge question must be one of the predefined questions.\n",
        check(challenges("1", "Pet?", "Rex", "2", "Car?", "Lyon"), policy, true));
  }

  @Test
  public void setChallengesStoresHashedAnswersReplacingOrAdding() throws Exception {
    assertTrue(api.setChallenges(user, challenges("1", "Pet?", "Rex", "2", "Town?", "Lyon"), null, LOCALE, false, true, POLICY).isValid());
    // Reads the raw attribute from the store to see the stored form, not the form the API returns.
    String answers = (String) stored("orcluserpwdchallengeans");
    assertFalse(answers.contains("Rex"));
    // Each entry is 64 lowercase hex digits, then `@`, the id 1 or 2, and `#`; the plain answer
    // "Rex" must not appear anywhere.
    assertTrue(answers.matches("([0-9a-f]{64}@[12]#){2}"));

    // "Hi" is shorter than the three-character minimum, so nothing is added; the count of 3 below
    // is the 2 stored plus "Hill".
    assertFalse(api.setChallenges(user, challenges("3", "School?", "Hi"), null, LOCALE, false, false, POLICY).isValid());
    assertTrue(api.setChallenges(user, challenges("3", "School?", "Hill"), null, LOCALE, false, false, POLICY).isValid());
    assertEquals(3, info(UserInfo.USER_INFO_CHALLENGES).getChallenges().getSize());
    // Responses need no question text, and " Hill " matches after trimming.
    assertTrue(api.validateChallengeResponses(user, challenges("1", null, "Rex", "3", null, " Hill "), null, LOCALE, POLICY).isValid());

    // Replacing drops ids 1 and 2, so their old answers stop matching.
    api.setChallenges(user, challenges("4", "Car?", "Mini", "5", "Tree?", "Oak"), null, LOCALE, false, true, POLICY);
    assertEquals(2, info(UserInfo.USER_INFO_CHALLENGES).getChallenges().getSize());
    assertFalse(api.validateChallengeResponses(user, challenges("1", null, "Rex", "2", null, "Lyon"), null, LOCALE, POLICY).isValid());
  }

  @Test
  public void responsesMatchByIdAndNeedThePolicyMinimum() throws Exception {
    api.setChallenges(user, challenges("1", "Pet?", "Rex", "2", "Town?", "Lyon"), null, LOCALE, false, true, POLICY);

    // Responses are matched by id, so their order does not matter.
    assertTrue(api.validateChallengeResponses(user, challenges("2", null, "Lyon", "1", null, "Rex"), null, LOCALE, POLICY).isValid());
    // Answers are compared with regard to case: "lyon" does not match "Lyon".
    assertEquals("The challenge answers are not correct.\n",
        api.validateChallengeResponses(user, challenges("1", null, "Rex", "2", null, "lyon"), null, LOCALE, POLICY).getDisplayValue());
    // Correct answers given under the wrong ids fail.
    assertEquals("The challenge answers are not correct.\n",
        api.validateChallengeResponses(user, challenges("2", null, "Rex", "1", null, "Lyon"), null, LOCALE, POLICY).getDisplayValue());

    PasswordPolicy oneAnswer = policy();
    oneAnswer.setChMinAnswers(1);
    assertTrue(api.validateChallengeResponses(user, challenges("1", null, "Rex"), oneAnswer, LOCALE, POLICY).isValid());

    // A stored challenge counts once, however often its id is answered.
    assertFalse(api.validateChallengeResponses(user, challenges("1", null, "Rex", " 1", null, "Rex"), null, LOCALE, POLICY).isValid());
  }

  @Test
  public void answersWithNonAsciiCharactersAreHashedWhole() throws Exception {
    api.setChallenges(user, challenges("1", "Name?", "M\u00fcller", "2", "Town?", "Lyon"), null, LOCALE, false, true, POLICY);
    assertTrue(api.validateChallengeResponses(user, challenges("1", null, "M\u00fcller", "2", null, "Lyon"), null, LOCALE, POLICY).isValid());
    assertFalse(api.validateChallengeResponses(user, challenges("1", null, "M\u00fcllex", "2", null, "Lyon"), null, LOCALE, POLICY).isValid());
  }

  @Test
  public void storedQuestionsMayHoldTheDelimiters() throws Exception {
    // Switches this test to OBLIX mode over the same store, which keeps challenges in another
    // form.
    api = IpfApiMgr.getIpfApi(null, IpfApi.Mode.OBLIX, store, new XmlPasswordPolicyStore(), POLICY);
    // The questions contain `#` and `@`, the characters that validation would refuse, so this call
    // also skips validation.
    api.setChallenges(user, challenges("1", "Pet #1?", "Rex", "2", "Mail a@b?", "Lyon"), null, LOCALE, true, true, POLICY);

    Set<String> questions = new HashSet<String>();
    for (Challenge challenge : info(UserInfo.USER_INFO_CHALLENGES).getChallenges().getChallenges()) {
      questions.add(challenge.getDisplayValue());
    }
    assertEquals(new HashSet<String>(Arrays.asList("Pet #1?", "Mail a@b?")), questions);
    assertTrue(api.validateChallengeResponses(user, challenges("1", null, "Rex", "2", null, "Lyon"), null, LOCALE, POLICY).isValid());
  }
}
