package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.Map;

import oracle.idm.common.ipf.api.schema.AttributeSchema;

/*************************************************************/
/**  This class is an interface for the user status structure
 * and specifies whether the user exists and is enabled.  
 * Additionally, the user's lock state (if locked) and 
 * lock reason are returned.
 ************************************************************/

public interface UserStatusInterface extends Serializable {

  /**
   * This is a read-only view of the user status. UserInfo.getStatusInterface returns its status
   * object through this type, so callers can query the flags but have no setters.
   */
  public boolean isEnabledFlag();

  public boolean isLockedFlag();

  public AttributeSchema.LockedReason getLockedReason();

  public boolean isLockedReason(AttributeSchema.LockedReason lockedReason);

  public boolean isPasswordMustChangeFlag();

  public boolean isPasswordCantChangeFlag();

  public boolean isPasswordNeverExpiresFlag();

  public boolean isPasswordGeneratedFlag();

  public boolean isPasswordExpireDateReached();
  
  public boolean isPasswordWarnDateReached();

  public boolean isPasswordMinAgeDateReached();

  public boolean isPasswordChangeRequiredForAnyReason();

  public boolean isAdminInitiatedPasswordChangeRequired();

  public Map<String, Object> getIdStoreAttrs(int mask, boolean raw, boolean exactMatch, boolean updatedOnly);

  public void updateForLoginAttempt(boolean loginSuccess, PasswordPolicy passwordPolicy);

  public void updateForPasswordRecoveryAttempt(boolean resetSuccess, PasswordPolicy passwordPolicy);

  public void updateForPasswordChange(UserStatus.PasswordChangeType passwordOperationType, boolean isPasswordGenerated, PasswordPolicy passwordPolicy, boolean isIntegratedOAAM);

}
