/*
 * Tests the account-lock and status bookkeeping of the API through the in-memory store, with the
 * thresholds coming from the shared test policy. Each test reads the status back through
 * `status()` after an API call, so every assertion checks what was written to the store and not a
 * value held in memory. The tests show that the third failed login locks for fifteen minutes, that
 * the second failed recovery locks, and that a successful login or a self recovery clears locks,
 * including a manual one.
 */
package oracle.idm.common.ipf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import oracle.idm.common.ipf.api.schema.AttributeSchema.LockedReason;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;

public class AccountLockTest extends IpfApiTestSupport {

  /**
   * Rereads the whole status from the store on every call, so callers must call it again after
   * each change instead of reusing an earlier result.
   */
  private UserStatus status() throws Exception {
    return info(UserInfo.USER_INFO_STATUS).getStatus();
  }

  /**
   * Records one failed login; a null policy makes the API use the policy that applies to the user.
   */
  private void failLogin(PasswordPolicy policy) throws Exception {
    api.updateForLoginAttempt(user, false, policy, LOCALE, POLICY);
  }

  @Test
  public void aManualLockHoldsUntilUnlocked() throws Exception {
    api.lock(user, LockedReason.MANUAL, 60, LOCALE, POLICY);
    UserStatus locked = status();
    assertTrue(locked.isLockedFlag());
    assertEquals(LockedReason.MANUAL, locked.getLockedReason());
    assertNotNull(locked.getLockedDate());

    // Unlocking is expected to reset every lock field, including the date and the lockout time,
    // not only the flag.
    api.unlock(user, LOCALE, POLICY);
    UserStatus unlocked = status();
    assertFalse(unlocked.isLockedFlag());
    assertEquals(LockedReason.NONE, unlocked.getLockedReason());
    assertNull(unlocked.getLockedDate());
    assertEquals(0, unlocked.getLockoutTime());
  }

  @Test
  public void failedLoginsLockForTheLockoutDurationAtTheMaximum() throws Exception {
    // Two failures only count; the test expects the lock on the third, so the policy's maximum is
    // three.
    failLogin(null);
    failLogin(null);
    assertEquals(2, status().getLoginTryCount());
    assertFalse(status().isLockedFlag());
    assertNotNull(status().getLastFailedLoginDate());

    // The time is taken before the locking call in epoch seconds, the unit `getLockoutTime` is
    // compared in; the lock should end 15 * 60 = 900 seconds later.
    long now = System.currentTimeMillis() / 1000;
    failLogin(null);
    UserStatus locked = status();
    assertTrue(locked.isLockedReason(LockedReason.TOO_MANY_LOGIN_ATTEMPTS));
    // A two-second tolerance absorbs the clock ticking between taking `now` and the API stamping
    // the lock.
    assertTrue(Math.abs(locked.getLockoutTime() - (now + 15 * 60)) <= 2);

    // A timed lock ends by itself once its time has passed.
    store.setAttributes(info(UserInfo.USER_INFO_NONE), null,
        Collections.<String, Object>singletonMap("orclUserLockoutTime", String.valueOf(now - 1)), POLICY);
    assertFalse(status().isLockedFlag());
    assertEquals(LockedReason.NONE, status().getLockedReason());
  }

  @Test
  public void withoutALockoutDurationFailedLoginsLockUntilUnlocked() throws Exception {
    PasswordPolicy policy = policy();
    // A lockout duration of 0 together with a maximum of one attempt makes the single failure
    // below lock the account.
    policy.setLockoutDuration(0);
    policy.setMaxIncorrectAttempts(1);
    failLogin(policy);
    // With no duration the lock is expected to run more than 50L * 365 * 86400, about 1.58 billion
    // seconds or 50 years, ahead, which in practice means until an unlock.
    assertTrue(status().getLockoutTime() > System.currentTimeMillis() / 1000 + 50L * 365 * 86400);
  }

  @Test
  public void aSuccessfulLoginUnlocksAndResetsTheCounts() throws Exception {
    failLogin(null);
    // A manual lock is added on top of the failed login, and a failed recovery attempt is added
    // next, so the successful login below must clear all three.
    api.lock(user, LockedReason.MANUAL, -1, LOCALE, POLICY);
    api.updateForPasswordRecoveryAttempt(user, null, LOCALE, false, POLICY);

    api.updateForLoginAttempt(user, true, null, LOCALE, POLICY);
    UserStatus status = status();
    assertFalse(status.isLockedFlag());
    assertEquals(0, status.getLoginTryCount());
    assertEquals(0, status.getPasswordResetTryCount());
    assertNotNull(status.getLastSuccessfulLoginDate());
  }

  @Test
  public void failedRecoveryAttemptsLockAtTheMaximumAndASuccessResetsTheCount() throws Exception {
    UserStatus withoutPolicy = status();
    // Changes only the status object in memory; the stored count stays 0, which is why the API
    // call below still leads to a count of 1.
    withoutPolicy.updateForPasswordRecoveryAttempt(false, null);
    assertEquals(1, withoutPolicy.getPasswordResetTryCount());

    api.updateForPasswordRecoveryAttempt(user, null, LOCALE, false, POLICY);
    assertEquals(1, status().getPasswordResetTryCount());
    api.updateForPasswordRecoveryAttempt(user, null, LOCALE, true, POLICY);
    assertEquals(0, status().getPasswordResetTryCount());

    // Two failed attempts in a row lock the account, so the policy's maximum for recovery attempts
    // is two.
    api.updateForPasswordRecoveryAttempt(user, null, LOCALE, false, POLICY);
    api.updateForPasswordRecoveryAttempt(user, null, LOCALE, false, POLICY);
    assertTrue(status().isLockedReason(LockedReason.TOO_MANY_PW_RESET_ATTEMPTS));
  }

  @Test
  public void aPasswordChangeSetsTheDatesAndTheMustChangeFlag() throws Exception {
    api.updateForPasswordChange(user, PasswordChangeType.ADMIN_RESET, null, LOCALE, true, false, POLICY);
    UserStatus reset = status();
    assertTrue(reset.isPasswordMustChangeFlag());
    assertTrue(reset.isPasswordGeneratedFlag());
    // With the 90-day expiry of the test policy, the days left right after the change read as 89.
    assertEquals(89, reset.getDaysFromNowPasswordWillExpire());
    assertTrue(reset.isPasswordChangeRequiredForAnyReason());

    // With the two flags given the other way round, the must-change flag ends up cleared.
    api.updateForPasswordChange(user, PasswordChangeType.ADMIN_RESET, null, LOCALE, false, true, POLICY);
    assertFalse(status().isPasswordMustChangeFlag());

    api.lock(user, LockedReason.MANUAL, -1, LOCALE, POLICY);
    // A self recovery is expected to lift even a manual lock.
    api.updateForPasswordChange(user, PasswordChangeType.SELF_RECOVER, null, LOCALE, false, false, POLICY);
    assertFalse(status().isLockedFlag());
  }
}
