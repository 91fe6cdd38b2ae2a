/*
 * Tests the ways a password gets set: for a new user, by an administrator, by the user, and by
 * self recovery with challenge answers. The helpers wrap these API calls with fixed locale and
 * flags, and `setStatus` changes the stored status by reading it, changing it and writing it back.
 * Each test checks the result of the call and then the stored password and status, so a refused
 * change must leave the previous password valid. The expectations show that admin-set passwords
 * must be changed, that self changes need an enabled and unlocked account, and that wrong
 * challenge answers count toward a lock.
 */
package oracle.idm.common.ipf.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import oracle.idm.common.ipf.api.schema.AttributeSchema.LockedReason;
import oracle.idm.common.ipf.api.vo.PasswordChangeResult;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;

public class PasswordChangeTest extends IpfApiTestSupport {

  private PasswordChangeResult byAdmin(String password) throws Exception {
    // A null password lets the API generate one, which the result then returns.
    return api.setPasswordByAdmin(user, password == null ? null : password.toCharArray(), null, LOCALE, false, false, false, POLICY);
  }

  private PasswordChangeResult bySelf(String current, String password) throws Exception {
    return api.setPasswordBySelf(user, current.toCharArray(), password.toCharArray(), null, LOCALE, false, false, POLICY);
  }

  private PasswordChangeResult byRecovery(String firstAnswer) throws Exception {
    // The second answer is always right, so `firstAnswer` alone decides whether the recovery
    // succeeds.
    return api.setPasswordBySelfRecovery(user, challenges("1", null, firstAnswer, "2", null, "Lyon"), "Recovered9".toCharArray(), null, LOCALE,
        false, false, POLICY);
  }

  /**
   * Read-change-write on the stored status; the write passes the status mask so that only the
   * status is saved.
   */
  private void setStatus(java.util.function.Consumer<UserStatus> change) throws Exception {
    UserInfo userInfo = info(UserInfo.USER_INFO_STATUS);
    change.accept(userInfo.getStatus());
    api.setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, POLICY);
  }

  @Test
  public void aNewUserGetsAValidatedOrGeneratedPasswordAndTheCreateStatus() throws Exception {
    UserInfo rejected = new UserInfo(user, UserInfo.USER_INFO_NONE);
    // A weak password must fail without touching the `UserInfo`: it gets no status and the result
    // gets no password.
    PasswordChangeResult weak = api.updateInfoForNewUser(rejected, null, PasswordChangeType.ADMIN_CREATE, "weak".toCharArray(), null, null,
        LOCALE, false, false, false, false, POLICY);
    assertFalse(weak.isSuccess());
    assertNull(weak.getPassword());
    assertNull(rejected.getStatus());

    UserInfo given = new UserInfo(user, UserInfo.USER_INFO_NONE);
    // A valid password plus two challenges leaves the new user with the password as the only
    // history entry, both challenges, and a status that is enabled and must change its password.
    PasswordChangeResult created = api.updateInfoForNewUser(given, null, PasswordChangeType.ADMIN_CREATE, "Valid123".toCharArray(),
        challenges("1", "Pet?", "Rex", "2", "Town?", "Lyon"), null, LOCALE, false, false, false, false, POLICY);
    assertTrue(created.isSuccess());
    assertArrayEquals("Valid123".toCharArray(), created.getPassword());
    assertTrue(given.getStatus().isEnabledFlag());
    assertTrue(given.getStatus().isPasswordMustChangeFlag());
    assertFalse(given.getStatus().isPasswordGeneratedFlag());
    assertEquals(1, given.getPasswordHistory().getPasswords().size());
    assertEquals(2, given.getChallenges().getSize());

    UserInfo generated = new UserInfo(user, UserInfo.USER_INFO_NONE);
    // No password is given and the last flag is set, so the API generates one; a generated
    // password gets no history entry here.
    PasswordChangeResult result = api.updateInfoForNewUser(generated, null, PasswordChangeType.SELFREG_CREATE, null, null, null, LOCALE,
        false, false, false, true, POLICY);
    assertTrue(policy().validatePassword(PasswordChangeType.SELFREG_CREATE, result.getPassword(), generated, null).isValid());
    assertTrue(generated.getStatus().isPasswordGeneratedFlag());
    assertTrue(generated.getStatus().isPasswordMustChangeFlag());
    assertNull(generated.getPasswordHistory());
  }

  @Test
  public void aNewUsersChallengesAreValidated() throws Exception {
    PasswordChangeResult result = api.updateInfoForNewUser(new UserInfo(user, UserInfo.USER_INFO_NONE), null, PasswordChangeType.ADMIN_CREATE,
        "Valid123".toCharArray(), challenges("1", "Pet?", "Re"), null, LOCALE, false, false, false, false, POLICY);
    assertFalse(result.isSuccess());
    assertEquals("Each challenge answer must be at least 3 characters long.\nAt least 2 more challenge answers are needed.\n",
        result.getValidationResult().getDisplayValue());
  }

  @Test
  public void anAdminSetsAGivenOrGeneratedPasswordThatMustBeChanged() throws Exception {
    assertTrue(byAdmin("Second22").isSuccess());
    assertTrue(api.validatePassword(user, "Second22".toCharArray(), POLICY));
    UserInfo userInfo = info(UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_PASSWORD_HISTORY);
    assertTrue(userInfo.getStatus().isPasswordMustChangeFlag());
    assertEquals(1, userInfo.getPasswordHistory().getPasswords().size());

    // The second admin change adds the generated password to the history, which then holds two
    // entries.
    char[] generated = byAdmin(null).getPassword();
    assertTrue(api.validatePassword(user, generated, POLICY));
    assertTrue(info(UserInfo.USER_INFO_STATUS).getStatus().isPasswordGeneratedFlag());
    assertEquals(2, info(UserInfo.USER_INFO_PASSWORD_HISTORY).getPasswordHistory().getPasswords().size());

    // "short" is refused, and the generated password stays in force.
    assertFalse(byAdmin("short").isSuccess());
    assertTrue(api.validatePassword(user, generated, POLICY));
  }

  @Test
  public void anAdminResetClearsALockUnlessItIsManual() throws Exception {
    // An admin change clears a lock caused by failed logins.
    api.lock(user, LockedReason.TOO_MANY_LOGIN_ATTEMPTS, -1, LOCALE, POLICY);
    byAdmin("Second22");
    assertFalse(info(UserInfo.USER_INFO_STATUS).getStatus().isLockedFlag());

    // A manual lock, by contrast, survives the admin change.
    api.lock(user, LockedReason.MANUAL, -1, LOCALE, POLICY);
    byAdmin("Third333");
    assertTrue(info(UserInfo.USER_INFO_STATUS).getStatus().isLockedReason(LockedReason.MANUAL));
  }

  @Test
  public void aSelfChangeNeedsTheCurrentPasswordAndAnUsableAccount() throws Exception {
    assertEquals("The current password is not correct.\n", bySelf("Wrong999", "Second22").getValidationResult().getDisplayValue());

    assertTrue(bySelf("Initial1", "Second22").isSuccess());
    assertTrue(api.validatePassword(user, "Second22".toCharArray(), POLICY));
    assertFalse(api.validatePassword(user, "Initial1".toCharArray(), POLICY));

    // A disabled account blocks the self change even with the right current password.
    setStatus(status -> status.setEnabledFlag(false));
    assertEquals("The account is disabled.\n", bySelf("Second22", "Third333").getValidationResult().getDisplayValue());

    setStatus(status -> {
      status.setEnabledFlag(true);
      // Re-enables the account and locks it for 600, so the message below names only the lock.
      status.lock(LockedReason.TOO_MANY_LOGIN_ATTEMPTS, 600);
    });
    assertEquals("The account is locked.\n", bySelf("Second22", "Third333").getValidationResult().getDisplayValue());
  }

  @Test
  public void aSelfChangeRefusesAPasswordFromTheHistory() throws Exception {
    byAdmin("Second22");
    PasswordChangeResult result = bySelf("Second22", "Second22");
    assertFalse(result.isSuccess());
    // `endsWith` because the result may list other rule lines before the history line.
    assertTrue(result.getValidationResult().getDisplayValue().endsWith("Must not be one of the last 3 passwords.\n"));
  }

  @Test
  public void aSelfChangeWaitsForTheMinimumAge() throws Exception {
    PasswordPolicy policy = policy();
    // With a one-day minimum age, a second self change on the same day must be refused.
    policy.setMinPasswordAgeInDays(1);
    api.setPasswordByAdmin(user, "Second22".toCharArray(), policy, LOCALE, false, false, false, POLICY);

    // The change an administrator requires is allowed at once.
    assertTrue(api.setPasswordBySelf(user, "Second22".toCharArray(), "Third333".toCharArray(), policy, LOCALE, false, false, POLICY).isSuccess());
    PasswordChangeResult again = api.setPasswordBySelf(user, "Third333".toCharArray(), "Fourth44".toCharArray(), policy, LOCALE, false, false, POLICY);
    assertFalse(again.isSuccess());
    String tooRecent = "The password does not meet these rules:\nThe password was changed too recently to be changed again.\n";
    assertEquals(tooRecent, again.getValidationResult().getDisplayValue());

    // Without an expiry there is no expire date, and the change is refused all the same.
    policy.setPasswordExpiresAfterInDays(null);
    api.setPasswordByAdmin(user, "Fifth555".toCharArray(), policy, LOCALE, false, false, false, POLICY);
    api.setPasswordBySelf(user, "Fifth555".toCharArray(), "Sixth666".toCharArray(), policy, LOCALE, false, false, POLICY);
    PasswordChangeResult noExpiry = api.setPasswordBySelf(user, "Sixth666".toCharArray(), "Seventh7".toCharArray(), policy, LOCALE, false, false, POLICY);
    assertFalse(noExpiry.isSuccess());
    assertEquals(tooRecent, noExpiry.getValidationResult().getDisplayValue());
  }

  @Test
  public void rightChallengeAnswersRecoverThePassword() throws Exception {
    api.setChallenges(user, challenges("1", "Pet?", "Rex", "2", "Town?", "Lyon"), null, LOCALE, false, true, POLICY);
    // A successful recovery must clear this flag.
    setStatus(status -> status.setPasswordMustChangeFlag(true));

    assertTrue(byRecovery("Rex").isSuccess());
    assertTrue(api.validatePassword(user, "Recovered9".toCharArray(), POLICY));
    assertFalse(info(UserInfo.USER_INFO_STATUS).getStatus().isPasswordMustChangeFlag());
  }

  @Test
  public void wrongChallengeAnswersAreCountedAndLockAtTheMaximum() throws Exception {
    api.setChallenges(user, challenges("1", "Pet?", "Rex", "2", "Town?", "Lyon"), null, LOCALE, false, true, POLICY);

    // One wrong answer counts one attempt without locking.
    assertEquals("The challenge answers are not correct.\n", byRecovery("Max").getValidationResult().getDisplayValue());
    UserStatus status = info(UserInfo.USER_INFO_STATUS).getStatus();
    assertEquals(1, status.getPasswordResetTryCount());
    assertFalse(status.isLockedFlag());

    assertEquals("The challenge answers are not correct.\nThe account is now locked after too many wrong challenge answers.\n",
        byRecovery("Max").getValidationResult().getDisplayValue());
    assertTrue(info(UserInfo.USER_INFO_STATUS).getStatus().isLockedReason(LockedReason.TOO_MANY_PW_RESET_ATTEMPTS));
    // Once locked, even the right answers are refused, and the original password stays valid.
    assertEquals("The account is locked.\n", byRecovery("Rex").getValidationResult().getDisplayValue());
    assertTrue(api.validatePassword(user, "Initial1".toCharArray(), POLICY));
  }

  @Test
  public void canSelfChangePasswordChecksTheStatus() throws Exception {
    assertTrue(api.canSelfChangePassword(user, LOCALE, POLICY).isValid());
    // The cannot-change flag on the status is enough to refuse self changes.
    setStatus(status -> status.setPasswordCantChangeFlag(true));
    assertEquals("The password of this account cannot be changed.\n", api.canSelfChangePassword(user, LOCALE, POLICY).getDisplayValue());
  }

  @Test
  public void canSelfRecoverPasswordChecksTheStatusAndTheChallenges() throws Exception {
    // Checks run before any challenge is stored, so the missing-challenges message comes first.
    assertEquals("No challenge answers are set up.\n", api.canSelfRecoverPassword(user, null, LOCALE, POLICY).getDisplayValue());

    api.setChallenges(user, challenges("1", "Pet?", "Rex"), null, LOCALE, true, true, POLICY);
    // One stored challenge is below the recovery minimum of two.
    assertEquals("At least 2 challenge answers must be set up to recover the password.\n",
        api.canSelfRecoverPassword(user, null, LOCALE, POLICY).getDisplayValue());

    // Adding the second challenge without replacing the first meets the minimum.
    api.setChallenges(user, challenges("2", "Town?", "Lyon"), null, LOCALE, false, false, POLICY);
    assertTrue(api.canSelfRecoverPassword(user, null, LOCALE, POLICY).isValid());

    PasswordPolicy disabled = policy();
    disabled.setChEnabled(false);
    // A policy passed in overrides the user's policy; with challenges turned off, recovery is
    // refused.
    assertEquals("Challenge questions are not enabled.\n", api.canSelfRecoverPassword(user, disabled, LOCALE, POLICY).getDisplayValue());

    api.lock(user, LockedReason.MANUAL, -1, LOCALE, POLICY);
    // The manual-lock message names the account by its login id.
    assertEquals("The account jdoe was locked by an administrator.\n", api.canSelfRecoverPassword(user, null, LOCALE, POLICY).getDisplayValue());
  }
}
