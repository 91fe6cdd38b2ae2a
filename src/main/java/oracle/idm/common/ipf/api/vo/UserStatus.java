package oracle.idm.common.ipf.api.vo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.exception.UserDataException;
import oracle.idm.common.ipf.api.schema.AttributeSchema;
import oracle.idm.common.ipf.api.schema.Schema;

/**
 * This class encapsulates the storage of IPF internal user status information in one or more user status attributes in the ID Store.
 *
 * The attributes are kept unpacked into internal object types, keyed by their schema attribute ID.
 *
 * There are also methods on this class to (a) interrogate the user status and (b) to update the
 * user state as required by types of password and login operations. These methods use a {@link PasswordPolicy}.
 */
public class UserStatus implements UserStatusInterface {
  
  public enum PasswordChangeType {
    ADMIN_CREATE (1),           // Change of password at User object create and enable
    ADMIN_RESET (2),            // Change of password by administrator to different password
    SELFREG_CREATE (3),         // Change of password at selfreg create of user
    SELF_RESET (4),             // Change of password by user from current password to new one
    SELF_RECOVER (5);           // Change of password by user from recovered password to new one
    
    private final int id;
    PasswordChangeType(int id) { this.id = id; }
    
    @Override
    public String toString() { return name(); }
  }
  
  // The schema against which this status is based.
  private Schema schema = null;
  public Schema getSchema() { return schema; }
  private void setSchema(Schema schema) { this.schema = schema; }
  
  // The mask that this status is based on.
  private int mask = 0;
  public int getMask() { return mask; }
  private void setMask(int mask) { this.mask = mask; }
  
  // The attributes as represented in the IDStore but unpacked into internal object types
  //
  // These are keyed by the schema attribute ID. That is, the key is an ID and the value is the attribute.
  private Map<AttributeSchema.Id, UserStatusAttribute> attrs = new HashMap<AttributeSchema.Id, UserStatusAttribute>();
  public Map<AttributeSchema.Id, UserStatusAttribute> getAttrs() { return attrs; }
  private void setAttrs(Map<AttributeSchema.Id, UserStatusAttribute> attrs) { this.attrs = attrs; }

  // Transitionally used as state while password policy state updates are in progress.
  private long daysFromNowPasswordWillExpire = 36500;
  /**
   * These computed fields are not in attrs, so getIdStoreAttrs never returns them. They hold the
   * last computePasswordExpiration result until the next call. 36500 days is roughly 100 years and
   * stands for no expiry.
   */
  private boolean passwordWarnDateReached = false;
  private boolean passwordExpireDateReached = false;
  private boolean passwordMinAgeDateReached = true;

  /**
   * This constructor creates an empty user status; attributes fall back to the schema defaults.
   * 
   * @param mask The mask of this status.
   * @param schema The schema.
   */
  public UserStatus(int mask, Schema schema) {
    setMask(mask);
    setSchema(schema);
  }

  /**
   * This constructor creates the user status from the ID Store attributes and a password policy.
   * 
   * The password policy is used to compute the expiration state, and the locked state is made consistent
   * with the supporting lock attributes.
   * 
   * @param mask The mask representing the attributes passed in idStoreAttrs.
   * @param schema The schema.
   * @param passwordPolicy The password policy to use.
   * @param idStoreAttrs ID Store attributes.
   */
  public UserStatus(int mask, Schema schema, PasswordPolicy passwordPolicy, Map<String, Object> idStoreAttrs) throws PasswordManagementException {
    setMask(mask);
    setSchema(schema);

    try {
      // Unpack every named status attribute from the ID Store attributes.
      for (AttributeSchema attributeSchema : schema.getStatusAttrs()) {
        // Attributes with an empty name are not read. getIdStoreAttrs and toString skip them in
        // the same way.
        if (!attributeSchema.getName().isEmpty()) {
          setAttr(new UserStatusAttribute(attributeSchema, idStoreAttrs.get(attributeSchema.getName())));
        }
      }
      
      // Expiration is only computed when USER_INFO_SKIP_PW_EXPIRATION_FOR_STATUS is not set.
      if ((mask & UserInfo.USER_INFO_SKIP_PW_EXPIRATION_FOR_STATUS) == 0) {
        computePasswordExpiration(passwordPolicy);
      }
    } catch (UserDataException ude) {
      throw new PasswordManagementException("Unable to create IPF status from user attributes.", ude);
    }
    
    boolean isLockedFlag = false;
    UserStatusAttribute lockFlagAttr = getAttr(AttributeSchema.Id.LOCKED_FLAG);
    // The flag is read from the raw attribute, not through isLockedFlag(), so a timed lock whose
    // lockout time has already passed still takes the locked branch. The stored object must be a
    // non-null Boolean.
    if (lockFlagAttr != null) isLockedFlag = (Boolean)lockFlagAttr.getObject();
    
    // The account is to be locked if the locked flag is true. Ensure that other supporting state conforms to
    // the locked state.
    if (isLockedFlag) {
      AttributeSchema.LockedReason lockedReason = AttributeSchema.LockedReason.NONE;
      UserStatusAttribute lockedReasonAttr = getAttr(AttributeSchema.Id.LOCKED_REASON);
      if (lockedReasonAttr != null) lockedReason = (AttributeSchema.LockedReason)lockedReasonAttr.getObject();
      
      if (lockedReason == AttributeSchema.LockedReason.NONE) {
        Date lockedDate = null;
        UserStatusAttribute lockedDateAttr = getAttr(AttributeSchema.Id.LOCKED_DATE);
        if (lockedDateAttr != null) lockedDate = (Date)lockedDateAttr.getObject();
        
        // No reason specified and locked flag true; assume this is an older style lock. Lock with name MANUAL.
        lock(AttributeSchema.LockedReason.MANUAL, -1);
        
        // Keep the original lock date if one was supplied.
        if (lockedDate != null) setLockedDate(lockedDate);
      
      }
      
      // A locked account without a lock date is treated as a manual lock.
      Date lockedDate = null;
      UserStatusAttribute lockedDateAttr = getAttr(AttributeSchema.Id.LOCKED_DATE);
      if (lockedDateAttr != null) lockedDate = (Date)lockedDateAttr.getObject();
      
      
      // This runs after the reason check, so a locked account with no lock date is relocked as
      // MANUAL with the date now. This replaces a TOO_MANY_LOGIN_ATTEMPTS or
      // TOO_MANY_PW_RESET_ATTEMPTS reason too.
      if (lockedDate == null) {
        // No date specified and locked flag true; assume this is an older style lock. Lock with name MANUAL.
        lock(AttributeSchema.LockedReason.MANUAL, -1);
      }
    } else {
      // Not locked. Clear the supporting lock state.
      setLockedFlag(false);

      // Every lock attribute is rewritten and marked updated, so an updated-only export writes
      // them even if they already held these values.
      setLockedReason(AttributeSchema.LockedReason.NONE);
      setLockedDate(null);
      setLockoutTime(0);      
    }
  }

  private UserStatusAttribute getAttr(AttributeSchema.Id id) {
    return getAttrs().get(id);
  }
  
  private void setAttr(UserStatusAttribute attr) {
    getAttrs().put(attr.getSchema().getId(), attr);
  }
  
  private void setAttr(AttributeSchema.Id id, Object object) {
    // Creates the attribute if it is not there yet.
    try {
      UserStatusAttribute attr = getAttr(id);
      if (attr == null) {
        attr = new UserStatusAttribute(getSchema().getStatusAttrForId(id), object);
        setAttr(attr);
      } else   {
        attr.setObject(object);
      }
      
      // Mark it as updated so that it is stored.
      attr.setUpdated(true);
    } catch (UserDataException e) {
      // The schema is expected to define every status attribute id.
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map<String, Object> getIdStoreAttrs(int mask, boolean raw, boolean exactMatch, boolean updatedOnly) {
    Map<String, Object> idStoreRawAttrs = new HashMap<String, Object>();
  
    for (UserStatusAttribute attr : getAttrs().values()) {
      if (attr == null || attr.getSchema().getName().isEmpty()) continue;
      
      // Every setter marks its attribute updated through setAttr(id, object), so updatedOnly
      // returns what the setters have touched.
      if (updatedOnly && !attr.isUpdated()) continue;
      
      // exactMatch needs every bit of the requested mask in the attribute mask, whereas one shared
      // bit suffices otherwise. E.g. a request of 0x6 against an attribute mask of 0x4 is excluded
      // when exact and included otherwise.
      if (exactMatch) {
        if ((mask & attr.getSchema().getMask()) == mask) {
          Object obj = attr.getObject();
            
          // Non-raw values become strings through the attribute's toString(). A null value stays
          // null, so its key is still present in the result.
          if (!raw) {
            obj = obj == null ? null : attr.toString();
          }
            
          idStoreRawAttrs.put(attr.getSchema().getName(), obj);
        }
      } else {
        if ((mask & attr.getSchema().getMask()) > 0) {
          Object obj = attr.getObject();
            
          if (!raw) {
            obj = obj == null ? null : attr.toString();
          }
            
          idStoreRawAttrs.put(attr.getSchema().getName(), obj);
        }
      }
    }
    
    return idStoreRawAttrs;
  }

  @Override
  public void updateForLoginAttempt(boolean loginSuccess, PasswordPolicy passwordPolicy) {
    Date now = new Date();
    
    if (loginSuccess) {      
      setLastSuccessfulLoginDate(now);
      
      setLoginTryCount(0);
      setPasswordResetTryCount(0);
      
      // unlock() also zeroes both try counts and clears any lock, including MANUAL and
      // reset-attempt locks.
      unlock();
    } else {
      setLastFailedLoginDate(now);    
      
      long loginTryCount = 0;
      UserStatusAttribute loginTryCountAttr = getAttr(AttributeSchema.Id.LOGIN_TRY_COUNT);
      if (loginTryCountAttr != null) loginTryCount = (Long)loginTryCountAttr.getObject();
      
      // A missing count attribute starts from 0. With a maximum of 3, the third consecutive
      // failure is the first to lock.
      loginTryCount += 1;
      setLoginTryCount(loginTryCount);
      
      // On a login failure, we only need to lock if the max number of login attempts has been breached.
      //
      if (passwordPolicy != null
          && passwordPolicy.getMaxIncorrectAttempts() != null
          && loginTryCount >= passwordPolicy.getMaxIncorrectAttempts()) {
        // The duration is unboxed here, so once a maximum is configured the duration must be
        // non-null. Every further failure at or past the maximum locks again and restarts the
        // lockout from now.
        if (passwordPolicy.getLockoutDuration() == 0) {
          // Locked until a manual unlock is performed (either by the end-user after password reset, or by an admin)
          lock(AttributeSchema.LockedReason.TOO_MANY_LOGIN_ATTEMPTS, -1);
        } else {
          // Locked for a specific duration, expressed in minutes
          long lockoutDurationInSeconds = passwordPolicy.getLockoutDuration().longValue() * 60L;
          lock(AttributeSchema.LockedReason.TOO_MANY_LOGIN_ATTEMPTS, lockoutDurationInSeconds);
        }
      }
    }
    
    computePasswordExpiration(passwordPolicy);      // This is so can get latest warn/expire info post operation.
  }

  @Override
  public void updateForPasswordRecoveryAttempt(boolean resetSuccess, PasswordPolicy passwordPolicy) {
    if (resetSuccess) {
      setPasswordResetTryCount(0);
    } else {
      long passwordResetTryCount = 0;
      UserStatusAttribute passwordResetTryCountAttr = getAttr(AttributeSchema.Id.PW_RESET_TRY_COUNT);
      if (passwordResetTryCountAttr != null) passwordResetTryCount = (Long)passwordResetTryCountAttr.getObject();
      
      // Add this recovery attempt.
      passwordResetTryCount += 1;
      setPasswordResetTryCount(passwordResetTryCount);
      
      // On a recover password failure, we only need to lock if the max number of recovery attempts has been breached.
      // Don't need warn/expire computation
      //
      if (passwordPolicy != null
       && passwordPolicy.getChMaxIncorrectAttempts() != null
       && passwordResetTryCount >= passwordPolicy.getChMaxIncorrectAttempts()) {
        // lock() forces -1 for this reason whatever is passed, so only unlock() ends the lock.
        lock(AttributeSchema.LockedReason.TOO_MANY_PW_RESET_ATTEMPTS, -1);
      }
    }
  }

  @Override
  public void updateForPasswordChange(PasswordChangeType passwordOperationType, boolean isPasswordGenerated, PasswordPolicy passwordPolicy, boolean isIntegratedOAAM) {
    Date nowDate = new Date();
    setPasswordChangeDate(nowDate);
    setPasswordGeneratedFlag(isPasswordGenerated);

    // With a null policy the stored expire and warn dates are left as they were.
    if (passwordPolicy != null) {
      if (passwordPolicy.getPasswordExpiresAfterInDays() != null) {
        // Store the expire date computed from the change date.
        java.util.Calendar expireCalendar = java.util.Calendar.getInstance();
        expireCalendar.setTime(nowDate);
        // Calendar.DATE adds calendar days in the default time zone, so across a daylight-saving
        // change a day may be 23 or 25 hours.
        expireCalendar.add(Calendar.DATE, passwordPolicy.getPasswordExpiresAfterInDays());
        setPasswordExpireDate(expireCalendar.getTime());
      } else {
        setPasswordExpireDate(null);
      }
    }

    if (passwordPolicy != null) {
      if (passwordPolicy.getPasswordWarningAfterInDays() != null) {
        // Store the warn date computed from the change date.
        java.util.Calendar warnCalendar  = java.util.Calendar.getInstance();
        warnCalendar.setTime(nowDate);
        warnCalendar.add(Calendar.DATE, passwordPolicy.getPasswordWarningAfterInDays());
        setPasswordWarnDate(warnCalendar.getTime());
      } else {
        setPasswordWarnDate(null);
      }
    }

    // isLockedReason goes through getLockedReason(), which reports MANUAL from the stored reason
    // with no time check. A MANUAL lock keeps the lock and both try counts.
    if (passwordOperationType == PasswordChangeType.ADMIN_RESET)  {
      // Change occurred due to administrative password reset.
      // Unlock the account if not manually locked.
      // For manually locked accounts, the account must be unlocked by explicitly unlocking it.
      if (isLockedFlag() && isLockedReason(AttributeSchema.LockedReason.MANUAL)) {

      } else {
        unlock();             // Attempts to recover through password are reset as well (in unlock())
        setLoginTryCount(0);
        setPasswordResetTryCount(0);
      }

      // With Integrated OAAM, don't set the change required flag.
      setPasswordMustChangeFlag(!isIntegratedOAAM);
    }

    // A self reset leaves lock state and try counts as they are.
    if (passwordOperationType == PasswordChangeType.SELF_RESET)  {
      // Change occurred due to a self-service password reset. There should be no change required afterward.
      setPasswordMustChangeFlag(false);
    }

    if (passwordOperationType == PasswordChangeType.SELF_RECOVER)  {
      unlock();                 // User has just recovered the account. So unlock if it was locked and set login attempts to 0.
      setLoginTryCount(0);
      setPasswordResetTryCount(0);
      setPasswordMustChangeFlag(false);
    }

    // Creation always enables and unlocks, whatever state was loaded.
    if (passwordOperationType == PasswordChangeType.ADMIN_CREATE
        || passwordOperationType == PasswordChangeType.SELFREG_CREATE)  {
      // Administrator or self-registration provisioned user.
      setEnabledFlag(true);         // User is created enabled
      unlock();
      setLoginTryCount(0);
      setPasswordResetTryCount(0);

      // Password must change for admin-created users and for generated self-registration passwords
      setPasswordMustChangeFlag(passwordOperationType == PasswordChangeType.ADMIN_CREATE
          || (passwordOperationType == PasswordChangeType.SELFREG_CREATE && isPasswordGenerated));
    }
  }

  private void computePasswordExpiration(PasswordPolicy passwordPolicy) {
    Date nowDate = new Date();
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTime(nowDate);
    
    // A present attribute holding null also counts from now, but unlike the absent case nothing is
    // written back.
    Date passwordChangeDate = nowDate;
    UserStatusAttribute passwordChangeDateAttr = getAttr(AttributeSchema.Id.PW_CHANGE_DATE);
    if (passwordChangeDateAttr != null) {
      passwordChangeDate = (Date)passwordChangeDateAttr.getObject();
      if (passwordChangeDate == null) passwordChangeDate = nowDate;
    } else {
      // Setting it marks the attribute updated, so an updated-only export writes this change date
      // even though only expiration was computed.
      setPasswordChangeDate(passwordChangeDate);    // No change date yet, so set it to now.
    }
    
    // Reset the computed values.
    // Note:  By default the minimum age is reached, so the password can be changed.
    setPasswordMinAgeDateReached(true);
    setDaysFromNowPasswordWillExpire(36500);
    setPasswordExpireDateReached(false);
    setPasswordWarnDateReached(false);

    // With the never-expires flag set, no policy value is consulted. Min age stays reached, days
    // stays 36500, and both stored dates are cleared and marked updated.
    if (isPasswordNeverExpiresFlag()) {
      setPasswordExpireDate(null);
      setPasswordWarnDate(null);
    } else {
      if (passwordPolicy != null) {
        if (passwordPolicy.getMinPasswordAgeInDays() != null ) {
          // Compare now to password change date plus min age
          java.util.Calendar minageCalendar  = java.util.Calendar.getInstance();
          minageCalendar.setTime(passwordChangeDate);
          minageCalendar.add(Calendar.DATE, passwordPolicy.getMinPasswordAgeInDays());
          // The comparison is strict, so at exactly the change date plus the minimum age the
          // minimum age is not yet reached.
          setPasswordMinAgeDateReached(nowCalendar.getTimeInMillis() > minageCalendar.getTimeInMillis());
        }        
      }
        
      boolean computedExpiredState = false;
      UserStatusAttribute passwordExpireAttr = getAttr(AttributeSchema.Id.PW_EXPIRE_DATE);
      // A stored expire date takes precedence over the policy. The policy-derived date is
      // computed, and written back as updated, only when no date is stored.
      if (passwordExpireAttr != null) {
        Date passwordExpireDate = (Date)passwordExpireAttr.getObject();
        
        // If the date was set then use it.
        // Else, if there was no date set then there is no computation to do.
        if (passwordExpireDate != null) {
          // Compare to the stored expire date
          java.util.Calendar expireCalendar = java.util.Calendar.getInstance();
          expireCalendar.setTime(passwordExpireDate);
            
          setPasswordExpireDateReached(nowCalendar.getTimeInMillis() >= expireCalendar.getTimeInMillis());
          // Integer division truncates toward zero. 36 hours left gives 1, and 12 hours past the
          // expire date gives 0 rather than -1, while the reached flag above is already true.
          setDaysFromNowPasswordWillExpire((expireCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 86400000L);
          computedExpiredState = true;
        }
      }
      
      if (!computedExpiredState && passwordPolicy != null) {
        if (passwordPolicy.getPasswordExpiresAfterInDays() != null) {
          // Compare now to password change date plus expiration
          java.util.Calendar expireCalendar  = java.util.Calendar.getInstance();
          expireCalendar.setTime(passwordChangeDate);
          expireCalendar.add(Calendar.DATE, passwordPolicy.getPasswordExpiresAfterInDays());
          setPasswordExpireDate(expireCalendar.getTime());
          
          // Here expiry is judged in whole elapsed days, not against the computed date. With 90
          // days, a change 89 days and 23 hours ago gives 89, so expiry is not yet reached.
          long daysSincePasswordChange = (nowDate.getTime() - passwordChangeDate.getTime()) / 86400000L;
          setPasswordExpireDateReached(daysSincePasswordChange >= passwordPolicy.getPasswordExpiresAfterInDays());
          setDaysFromNowPasswordWillExpire((expireCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 86400000L);
        }
      }
      
      boolean computedWarnState = false;
      UserStatusAttribute passwordWarnAttr = getAttr(AttributeSchema.Id.PW_WARN_DATE);
      if (passwordWarnAttr != null) {
        Date passwordWarnDate = (Date)passwordWarnAttr.getObject();
        
        // If the date was set then use it
        // Else, if there was no date set then there is no computation to do.
        if (passwordWarnDate != null) {
          // Compare to the stored warn date
          java.util.Calendar warnCalendar  = java.util.Calendar.getInstance();
          warnCalendar.setTime(passwordWarnDate);
          
          setPasswordWarnDateReached(nowCalendar.getTimeInMillis() >= warnCalendar.getTimeInMillis());
          computedWarnState = true;
        }
      }
      
      if (!computedWarnState && passwordPolicy != null ) {
        if (passwordPolicy.getPasswordWarningAfterInDays() != null) {
          // Compare now to password change date plus warning in days
          java.util.Calendar warnCalendar  = java.util.Calendar.getInstance();
          warnCalendar.setTime(passwordChangeDate);
          warnCalendar.add(Calendar.DATE, passwordPolicy.getPasswordWarningAfterInDays());
          setPasswordWarnDate(warnCalendar.getTime());
          
          long daysSincePasswordChange = (nowDate.getTime() - passwordChangeDate.getTime()) / 86400000L;
          setPasswordWarnDateReached(daysSincePasswordChange >= passwordPolicy.getPasswordWarningAfterInDays());                
        }
      }
    }
  }

  @Override
  public boolean isPasswordChangeRequiredForAnyReason() {
    return (isAdminInitiatedPasswordChangeRequired() || isPasswordExpireDateReached());
  }

  @Override
  public boolean isAdminInitiatedPasswordChangeRequired() {
    return (isPasswordMustChangeFlag() && !isPasswordCantChangeFlag());
  }

  public void lock(AttributeSchema.LockedReason lockedReason, long lockoutTimeInSeconds) {
    setLockedFlag(true);
    setLockedReason(lockedReason);
    // The lock date is always now. A caller that must keep an older date sets it again after
    // lock(), as the constructor does.
    setLockedDate(new Date());
    // MANUAL and TOO_MANY_PW_RESET_ATTEMPTS always get -1 whatever duration is passed, so only
    // TOO_MANY_LOGIN_ATTEMPTS locks can be timed.
    setLockoutTime((lockedReason == AttributeSchema.LockedReason.MANUAL
                 || lockedReason == AttributeSchema.LockedReason.TOO_MANY_PW_RESET_ATTEMPTS) 
            ? -1 
                : lockoutTimeInSeconds);
  }
  
  public void unlock() {
    setLockedFlag(false);
    setLockedReason(AttributeSchema.LockedReason.NONE);
    setLockedDate(null);
    setLockoutTime(0);
    setLoginTryCount(0);
    setPasswordResetTryCount(0);
  }

  /**
   * This and the other getters below unbox either the stored object or the schema default, so both
   * must be non-null and of the matching type.
   */
  public boolean isEnabledFlag() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.ENABLED_FLAG);
    if (attr != null) return (Boolean)attr.getObject();

    return (Boolean)getSchema().getStatusAttrForId(AttributeSchema.Id.ENABLED_FLAG).getDefaultValue();      // Should be runtime safe.
  }

  public void setEnabledFlag(boolean enabledFlag) {
    setAttr(AttributeSchema.Id.ENABLED_FLAG, enabledFlag);
  }

  /**
   * getLockedReason() decides which rule applies. For MANUAL and reset-attempt locks the stored
   * flag is returned as is. Any other stored reason returns the schema default for LOCKED_FLAG,
   * not the stored flag.
   */
  public boolean isLockedFlag() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.LOCKED_FLAG);
    if (attr != null && (getLockedReason() == AttributeSchema.LockedReason.MANUAL 
                       ||getLockedReason() == AttributeSchema.LockedReason.TOO_MANY_PW_RESET_ATTEMPTS)) {
      // Only way to unlock after manual lock is through explicit unlock. If reset attempts are locked, exceeding lockout time does not unlock.
      return (Boolean)attr.getObject();
    } else if (attr == null || getLockedReason() == AttributeSchema.LockedReason.TOO_MANY_LOGIN_ATTEMPTS) {
      // Only way to unlock after temporary lock is through timer based unlock.
      // Temporary locks are for failed login attempts only.
      long nowTimeInSeconds = System.currentTimeMillis()/1000;
      // For a login-attempt lock, or when no flag attribute exists, the stored flag is ignored.
      // The account is locked only while the absolute lockout time lies in the future, so a lock
      // made with -1 stays in force for the 100 years set in setLockoutTime.
      return (getLockoutTime() > 0  && nowTimeInSeconds < getLockoutTime());
    }
    
    return (Boolean)getSchema().getStatusAttrForId(AttributeSchema.Id.LOCKED_FLAG).getDefaultValue();      // Should be runtime safe.
  }

  private void setLockedFlag(boolean lockedFlag) {
    setAttr(AttributeSchema.Id.LOCKED_FLAG, lockedFlag);
  }
  
  /**
   * A login-attempt lock whose time has passed, or a missing reason attribute with no active
   * lockout time, reports the schema default reason.
   */
  public AttributeSchema.LockedReason getLockedReason() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.LOCKED_REASON);
    AttributeSchema.LockedReason reason = null;
    if (null != attr &&
        (((reason = (AttributeSchema.LockedReason)attr.getObject()) == AttributeSchema.LockedReason.MANUAL) ||
         reason == AttributeSchema.LockedReason.TOO_MANY_PW_RESET_ATTEMPTS)) {
      // Only case when manual lock is no longer locked is when the unlock() method is called.
      return reason;
    }
    else if (attr == null || ((reason = (AttributeSchema.LockedReason)attr.getObject()) == AttributeSchema.LockedReason.TOO_MANY_LOGIN_ATTEMPTS)) {
      // Older accounts lacking locked reason will be interrogated here.
      // Only case when temporary lock is no longer locked is when lockout time is exceeded
      long nowTimeInSeconds = System.currentTimeMillis()/1000;
      if ((getLockoutTime() > 0 && nowTimeInSeconds < getLockoutTime())) 
        return AttributeSchema.LockedReason.TOO_MANY_LOGIN_ATTEMPTS;
    }
    
    return (AttributeSchema.LockedReason)getSchema().getStatusAttrForId(AttributeSchema.Id.LOCKED_REASON).getDefaultValue();      // Should be runtime safe.
  }

  private void setLockedReason(AttributeSchema.LockedReason lockedReason) {
    setAttr(AttributeSchema.Id.LOCKED_REASON, lockedReason);
  }

  public boolean isLockedReason(AttributeSchema.LockedReason lockedReason) {
    return getLockedReason() == lockedReason;
  }

  /**
   * The date is reported only while the lock is in force. Once a timed login lock expires, the
   * schema default is returned.
   */
  public Date getLockedDate() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.LOCKED_DATE);
    AttributeSchema.LockedReason reason = null;
    if ((attr != null) 
        && (((reason = getLockedReason()) == AttributeSchema.LockedReason.MANUAL) ||
           (reason == AttributeSchema.LockedReason.TOO_MANY_PW_RESET_ATTEMPTS))) {
      // Only way to unlock after manual lock is through explicit unlock. Exceeding lockout time does not unlock manual locks.
      return (Date)attr.getObject();
    }
    else if ((attr != null) && (reason == AttributeSchema.LockedReason.TOO_MANY_LOGIN_ATTEMPTS)){
      // Only way to unlock after temporary lock is through timer based unlock.
      // Temporary locks are for failed login attempts only.
      long nowTimeInSeconds = System.currentTimeMillis()/1000;
      if ((getLockoutTime() > 0 && nowTimeInSeconds < getLockoutTime())) 
        return (Date)attr.getObject();
    }
    
    return (Date)getSchema().getStatusAttrForId(AttributeSchema.Id.LOCKED_DATE).getDefaultValue();      // Should be runtime safe.
  }

  private void setLockedDate(Date lockedDate) {
    setAttr(AttributeSchema.Id.LOCKED_DATE, lockedDate);
  }

  public long getLockoutTime() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.LOCKOUT_TIME);
    if (attr != null) return (Long)attr.getObject();

    return (Long)getSchema().getStatusAttrForId(AttributeSchema.Id.LOCKOUT_TIME).getDefaultValue();      // Should be runtime safe.
  }

  /**
   * Converts a relative duration into the absolute time in epoch seconds stored in LOCKOUT_TIME. 0
   * stores 0, meaning unlocked. -1 stores now + 365 * 24 * 60 * 60 * 100 = 3,153,600,000 seconds.
   * Any other value stores now plus that many seconds, e.g. 900 gives now + 900.
   */
  private void setLockoutTime(long lockoutTimeInSeconds) {
    Long futureTime = null;
    if (lockoutTimeInSeconds == 0) futureTime = 0L;              // Indicates it was unlocked
    else if (lockoutTimeInSeconds == -1) futureTime = System.currentTimeMillis()/1000 + (365L * 24 * 60 * 60 * 100);         // 100 years in advance is more than enough
    else futureTime = System.currentTimeMillis()/1000 + lockoutTimeInSeconds;
    
    setAttr(AttributeSchema.Id.LOCKOUT_TIME, futureTime);
  }

  public long getLoginTryCount() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.LOGIN_TRY_COUNT);
    if (attr != null) return (Long)attr.getObject();

    return (Long)getSchema().getStatusAttrForId(AttributeSchema.Id.LOGIN_TRY_COUNT).getDefaultValue();      // Should be runtime safe.
  }

  public void setLoginTryCount(long loginTryCount) {
    setAttr(AttributeSchema.Id.LOGIN_TRY_COUNT, loginTryCount);
  }

  public Date getPasswordChangeDate() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_CHANGE_DATE);
    if (attr != null) return (Date)attr.getObject();

    return (Date)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_CHANGE_DATE).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordChangeDate(Date passwordChangeDate) {
    setAttr(AttributeSchema.Id.PW_CHANGE_DATE, passwordChangeDate);
  }

  public Date getLastSuccessfulLoginDate() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.LAST_SUCCESSFUL_LOGIN_DATE);
    if (attr != null) return (Date)attr.getObject();

    return (Date)getSchema().getStatusAttrForId(AttributeSchema.Id.LAST_SUCCESSFUL_LOGIN_DATE).getDefaultValue();      // Should be runtime safe.
  }

  public void setLastSuccessfulLoginDate(Date lastSuccessfulLoginDate) {
    setAttr(AttributeSchema.Id.LAST_SUCCESSFUL_LOGIN_DATE, lastSuccessfulLoginDate);
  }

  public Date getLastFailedLoginDate() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.LAST_FAILED_LOGIN_DATE);
    if (attr != null) return (Date)attr.getObject();

    return (Date)getSchema().getStatusAttrForId(AttributeSchema.Id.LAST_FAILED_LOGIN_DATE).getDefaultValue();      // Should be runtime safe.
  }

  public void setLastFailedLoginDate(Date lastFailedLoginDate) {
    setAttr(AttributeSchema.Id.LAST_FAILED_LOGIN_DATE, lastFailedLoginDate);
  }

  public boolean isPasswordMustChangeFlag() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_MUST_CHANGE_FLAG);
    if (attr != null) return (Boolean)attr.getObject();

    return (Boolean)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_MUST_CHANGE_FLAG).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordMustChangeFlag(boolean passwordMustChangeFlag) {
    setAttr(AttributeSchema.Id.PW_MUST_CHANGE_FLAG, passwordMustChangeFlag);
  }

  public boolean isPasswordCantChangeFlag() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_CANT_CHANGE_FLAG);
    if (attr != null) return (Boolean)attr.getObject();

    return (Boolean)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_CANT_CHANGE_FLAG).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordCantChangeFlag(boolean passwordCantChangeFlag) {
    setAttr(AttributeSchema.Id.PW_CANT_CHANGE_FLAG, passwordCantChangeFlag);
  }

  public boolean isPasswordNeverExpiresFlag() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_NEVER_EXPIRES_FLAG);
    if (attr != null) return (Boolean)attr.getObject();

    return (Boolean)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_NEVER_EXPIRES_FLAG).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordNeverExpiresFlag(boolean passwordNeverExpiresFlag) {
    setAttr(AttributeSchema.Id.PW_NEVER_EXPIRES_FLAG, passwordNeverExpiresFlag);
  }

  public Date getPasswordExpireDate() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_EXPIRE_DATE);
    if (attr != null) return (Date)attr.getObject();

    return (Date)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_EXPIRE_DATE).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordExpireDate(Date passwordExpireDate) {
    setAttr(AttributeSchema.Id.PW_EXPIRE_DATE, passwordExpireDate);
  }

  public Date getPasswordWarnDate() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_WARN_DATE);
    if (attr != null) return (Date)attr.getObject();

    return (Date)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_WARN_DATE).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordWarnDate(Date passwordWarnDate) {
    setAttr(AttributeSchema.Id.PW_WARN_DATE, passwordWarnDate);
  }

  public long getPasswordResetTryCount() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_RESET_TRY_COUNT);
    if (attr != null) return (Long)attr.getObject();

    return (Long)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_RESET_TRY_COUNT).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordResetTryCount(long passwordResetTryCount) {
    setAttr(AttributeSchema.Id.PW_RESET_TRY_COUNT, passwordResetTryCount);
  }

  public boolean isPasswordGeneratedFlag() {
    UserStatusAttribute attr = getAttr(AttributeSchema.Id.PW_GENERATED_FLAG);
    if (attr != null) return (Boolean)attr.getObject();

    return (Boolean)getSchema().getStatusAttrForId(AttributeSchema.Id.PW_GENERATED_FLAG).getDefaultValue();      // Should be runtime safe.
  }

  public void setPasswordGeneratedFlag(boolean passwordGeneratedFlag) {
    setAttr(AttributeSchema.Id.PW_GENERATED_FLAG, passwordGeneratedFlag);
  }

  /**
   * Returns if the password expire date is reached. Always false if it is set to never expire.
   * 
   * @return <tt>true</tt> if the password expire date is reached and it doesn't neverexpire; <tt>false</tt> otherwise
   */
  public boolean isPasswordExpireDateReached() {
    // This reflects the last computePasswordExpiration result, not the current time. Only the
    // never-expires flag is read live.
    return (passwordExpireDateReached && !isPasswordNeverExpiresFlag());
  }

  private void setPasswordExpireDateReached(boolean passwordExpireDateReached) {
    this.passwordExpireDateReached = passwordExpireDateReached;
  }

  public boolean isPasswordWarnDateReached() {
    return (passwordWarnDateReached && !isPasswordNeverExpiresFlag());
  }

  private void setPasswordWarnDateReached(boolean passwordWarnDateReached) {
    this.passwordWarnDateReached = passwordWarnDateReached;
  }

  public boolean isPasswordMinAgeDateReached() {
    return passwordMinAgeDateReached;
  }

  private void setPasswordMinAgeDateReached(boolean passwordMinAgeDateReached) {
    this.passwordMinAgeDateReached = passwordMinAgeDateReached;
  }

  public long getDaysFromNowPasswordWillExpire() {
    // 36500 matches the field's initial value and the reset value in computePasswordExpiration.
    if (isPasswordNeverExpiresFlag()) return 36500;
    
    return daysFromNowPasswordWillExpire;
  }

  private void setDaysFromNowPasswordWillExpire(long daysFromNowPasswordWillExpire) {
    this.daysFromNowPasswordWillExpire = daysFromNowPasswordWillExpire;
  }

  @Override
  public String toString() {
    String result = "<User Status: ";
    
    int index = 0;
    for (UserStatusAttribute attr : getAttrs().values()) {
      if (attr == null || attr.getSchema().getName().isEmpty()) continue;
      
      result += " " + index + ":" + attr.getSchema().getId() + ":" + attr.getSchema().getName() + "='" + attr.toString() + "'";
      
      // Lockout time is an absolute time in epoch seconds, so the current epoch second is printed
      // next to it for comparison.
      if (attr.getSchema().getId() == AttributeSchema.Id.LOCKOUT_TIME && getLockoutTime() != 0) result += " (current time=" + java.lang.System.currentTimeMillis()/1000 + ")";
      
      result += attr.isUpdated() ? ":u" : "";
      index++;
    }
    
    result += "</UserStatus>";
    
    return result;
  }
}
