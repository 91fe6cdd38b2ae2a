/*
 * Checks UserStatus against the IPF schema. Every field written to identity-store attributes by
 * getIdStoreAttrs must come back through the constructor that reads an attribute map. The tests
 * also show that the lock mask selects only the lock attributes, how text is converted to long
 * values, and how a bare locked flag is read. Dates are compared in whole seconds through
 * seconds(), because the round trip is not asserted to keep milliseconds.
 */
package oracle.idm.common.ipf.api.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.exception.UserDataException;
import oracle.idm.common.ipf.api.schema.AttributeSchema.Id;
import oracle.idm.common.ipf.api.schema.AttributeSchema.LockedReason;
import oracle.idm.common.ipf.api.schema.LongAttributeSchema;
import oracle.idm.common.ipf.api.schema.Schema;
import oracle.idm.common.ipf.spi.ipf.IpfSpiIpfSchema;

public class UserStatusTest {

  private final Schema schema = new IpfSpiIpfSchema();

  /**
   * Integer division drops the milliseconds, so 1500 ms and 1999 ms both give 1.
   */
  private static long seconds(Date date) {
    return date.getTime() / 1000;
  }

  @Test
  public void aStatusSurvivesTheRoundTripThroughTheSchema() throws Exception {
    UserStatus status = new UserStatus(UserInfo.USER_INFO_STATUS, schema);
    // 86400000 is the number of milliseconds in a day, so this date is three days ago.
    Date changed = new Date(System.currentTimeMillis() - 3 * 86400000L);
    status.setEnabledFlag(true);
    status.setPasswordChangeDate(changed);
    status.setPasswordMustChangeFlag(true);
    status.setLoginTryCount(3);
    status.setPasswordResetTryCount(2);
    status.setLastFailedLoginDate(new Date());
    // Locking sets the flag, the reason, the lock date and a lockout time of 900. Each of them is
    // compared after the round trip.
    status.lock(LockedReason.TOO_MANY_LOGIN_ATTEMPTS, 900);

    Map<String, Object> attrs = status.getIdStoreAttrs(UserInfo.USER_INFO_STATUS, false, false, false);
    // The flag is written as the string "TRUE" and the reason as its enum name.
    assertEquals("TRUE", attrs.get("orclUserLocked"));
    assertEquals("TOO_MANY_LOGIN_ATTEMPTS", attrs.get("orclUserLockedReason"));

    UserStatus read = new UserStatus(UserInfo.USER_INFO_STATUS, schema, null, attrs);
    assertTrue(read.isEnabledFlag());
    assertTrue(read.isLockedFlag());
    assertEquals(LockedReason.TOO_MANY_LOGIN_ATTEMPTS, read.getLockedReason());
    assertEquals(seconds(status.getLockedDate()), seconds(read.getLockedDate()));
    assertEquals(status.getLockoutTime(), read.getLockoutTime());
    assertEquals(seconds(changed), seconds(read.getPasswordChangeDate()));
    assertEquals(seconds(status.getLastFailedLoginDate()), seconds(read.getLastFailedLoginDate()));
    // The last successful login date was never set, so it comes back null. The never-expires flag
    // below defaults to false in the same way.
    assertNull(read.getLastSuccessfulLoginDate());
    assertTrue(read.isPasswordMustChangeFlag());
    assertFalse(read.isPasswordNeverExpiresFlag());
    assertEquals(3, read.getLoginTryCount());
    assertEquals(2, read.getPasswordResetTryCount());
  }

  @Test
  public void onlyTheLockAttributesMatchTheLockMaskExactly() {
    UserStatus status = new UserStatus(UserInfo.USER_INFO_STATUS, schema);
    status.lock(LockedReason.MANUAL, -1);
    status.setLoginTryCount(1);

    // The login try count is set too, but the lock mask gives exactly four attributes.
    Map<String, Object> attrs = status.getIdStoreAttrs(UserInfo.USER_INFO_STATUS_LOCK, false, true, true);
    assertEquals(4, attrs.size());
    assertEquals("MANUAL", attrs.get("orclUserLockedReason"));
  }

  @Test
  public void aLongTakesItsMappedTextsAndRefusesOtherText() throws Exception {
    // The last argument maps the text "never" to -1, with a default of 0.
    LongAttributeSchema never = new LongAttributeSchema(UserInfo.USER_INFO_STATUS, Id.LOCKOUT_TIME, "lockout", 0L,
        Collections.singletonMap("never", -1L));
    // "Never" matches the lowercase "never" entry, so text lookup ignores case.
    assertEquals(-1L, new UserStatusAttribute(never, "Never").getObject());

    // "many" is not a number and has no mapped text for the login try count.
    Map<String, Object> attrs = Collections.<String, Object>singletonMap("orclUserLoginTryCount", "many");
    try {
      new UserStatus(UserInfo.USER_INFO_STATUS, schema, null, attrs);
      fail("a count of text was read");
    } catch (PasswordManagementException e) {
      // The constructor wraps the UserDataException from the failed conversion in a
      // PasswordManagementException.
      assertTrue(e.getCause() instanceof UserDataException);
    }
  }

  @Test
  public void aLockedFlagWithoutReasonOrDateReadsAsAManualLock() throws Exception {
    // Only a lowercase "true" flag is stored, with no reason and no date.
    Map<String, Object> attrs = new java.util.HashMap<String, Object>();
    attrs.put("orclUserLocked", "true");
    UserStatus read = new UserStatus(UserInfo.USER_INFO_STATUS, schema, null, attrs);
    assertTrue(read.isLockedFlag());
    assertEquals(LockedReason.MANUAL, read.getLockedReason());
  }
}
