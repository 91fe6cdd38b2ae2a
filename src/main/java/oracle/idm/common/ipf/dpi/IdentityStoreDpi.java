package oracle.idm.common.ipf.dpi;

import java.util.List;
import java.util.Map;

import oracle.idm.common.ipf.api.exception.OperationNotSupportedException;
import oracle.idm.common.ipf.api.exception.UserDataException;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserInfo;

/**
 * The identity store as password management sees it. The caller of the library implements it
 * over its own store of users.
 */
public interface IdentityStoreDpi {

    /**
     * Returns the mode and the names of the well known user attributes in this store.
     */
    WellKnownSchemaAttributes getWellKnownSchemaAttributes(Object appContext);

    /**
     * Returns the store's names for the password management attribute names, keyed by the latter.
     * Null or empty when the store uses the names as they are.
     */
    Map<String, String> getAttributeMap(Object appContext);

    /**
     * Returns the requested attributes of the user.
     */
    Map<String, Object> getAttributes(UserId userId, List<String> attrNames, Object appContext) throws UserDataException, OperationNotSupportedException;

    /**
     * Writes the attributes of the user; the object classes are those the attributes need.
     */
    void setAttributes(UserInfo userInfo, List<String> objclassValues, Map<String, Object> attrs, Object appContext) throws UserDataException, OperationNotSupportedException;

    /**
     * Sets the password of the user. A current password, when given, must be the user's password.
     */
    void setPassword(UserInfo userInfo, char[] currentPassword, char[] newPassword, Object appContext) throws UserDataException, OperationNotSupportedException;

    /**
     * Tells whether the password is the user's password.
     */
    boolean validatePassword(UserId userId, char[] password, Object appContext) throws UserDataException, OperationNotSupportedException;
}
