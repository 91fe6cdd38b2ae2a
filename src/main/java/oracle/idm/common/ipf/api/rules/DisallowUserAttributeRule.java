package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;

/**
 * Sub-class of {@link oracle.idm.common.ipf.api.rules.PasswordRule PasswordRule}.
 * 
 * 
 * It validates that the specified password does not contain
 * certain user attributes like login id, first name or last name.
 */
public abstract class DisallowUserAttributeRule extends PasswordRule {
  

  /**
   * 
   * Validates the password against the user attributes.
   * 
     * @param passwordChangeType The type of password change about to be validated.
     * @param password The password to be verified.
     * @param userInfo The userInfo object for the user whose password change is
     *          going to be validated.
     * @param appContext A client specific object that contains interceptor / handler specific
     *          information.
     * @throws InvalidPasswordException This exception is thrown if the password 
     *             contains the a user attribute.
   */
  public abstract void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException;

  /**
   * Rejects the password if it contains the attribute value, compared ignoring case. A missing or
   * blank value leaves nothing to compare.
   */
  protected void validateAttribute(char[] password, String attributeValue) throws InvalidPasswordException {
    if (password != null && attributeValue != null && !attributeValue.trim().isEmpty()
        && new String(password).toLowerCase().contains(attributeValue.trim().toLowerCase())) {
      throw new InvalidPasswordException(getDescription());
    }
  }
    
}
