package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;

/**
 * Definition of a validator rule for checking validity of a password in a
 * specific context.
 * <p>
 */
public interface PasswordValidationRule
{
    /**
     * Validates the given password
     *
     * @param passwordChangeType type of password change the password is used for
     * @param password Password to be validated
     * @param userInfo UserInfo for the user whose password is being validated
     * @param appContext Optional application context information
     *
     * @throws InvalidPasswordException thrown if the password is not valid
     * @throws PasswordManagementException generic password management exception
     */
    void validate( UserStatus.PasswordChangeType passwordChangeType,
                   char[] password,
                   UserInfo userInfo,
                   Object appContext )
                   throws InvalidPasswordException, PasswordManagementException;
}
