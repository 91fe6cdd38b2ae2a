/*
 * Stand-in for the caller's identity store (a directory server): keeps users, their attributes and
 * their passwords in memory. Used by the tests and the example.
 */
package oracle.idm.common.ipf.stubs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.idm.common.ipf.api.exception.UserDataException;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.dpi.IdentityStoreDpi;
import oracle.idm.common.ipf.dpi.WellKnownSchemaAttributes;

public class InMemoryIdentityStore implements IdentityStoreDpi {
    private final WellKnownSchemaAttributes wellKnownSchemaAttributes;
    private final Map<String, String> attributeMap;
    /** Attributes of each user, names compared ignoring case as a directory does, keyed by common id. */
    private final Map<String, Map<String, Object>> users = new HashMap<String, Map<String, Object>>();
    private final Map<String, char[]> passwords = new HashMap<String, char[]>();

    public InMemoryIdentityStore(WellKnownSchemaAttributes wellKnownSchemaAttributes) {
        this(wellKnownSchemaAttributes, null);
    }

    /**
     * @param attributeMap the store's names for password management attribute names, or null
     */
    public InMemoryIdentityStore(WellKnownSchemaAttributes wellKnownSchemaAttributes, Map<String, String> attributeMap) {
        this.wellKnownSchemaAttributes = wellKnownSchemaAttributes;
        this.attributeMap = attributeMap;
    }

    /**
     * Adds a user with the attributes and password; the common id is stored under the common id
     * attribute (uid unless the store names another).
     */
    public void addUser(String commonId, Map<String, Object> attrs, char[] password) {
        Map<String, Object> userAttrs = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        userAttrs.putAll(attrs);
        String commonIdAttr = wellKnownSchemaAttributes.getCommonIdAttr();
        userAttrs.put(commonIdAttr == null || commonIdAttr.trim().isEmpty() ? "uid" : commonIdAttr, commonId);
        users.put(commonId, userAttrs);
        passwords.put(commonId, password.clone());
    }

    @Override
    public WellKnownSchemaAttributes getWellKnownSchemaAttributes(Object appContext) {
        return wellKnownSchemaAttributes;
    }

    @Override
    public Map<String, String> getAttributeMap(Object appContext) {
        return attributeMap;
    }

    @Override
    public Map<String, Object> getAttributes(UserId userId, List<String> attrNames, Object appContext) throws UserDataException {
        Map<String, Object> userAttrs = users.get(findCommonId(userId));
        Map<String, Object> result = new HashMap<String, Object>();
        for (String name : attrNames) {
            if (userAttrs.containsKey(name)) {
                result.put(name, userAttrs.get(name));
            }
        }
        return result;
    }

    @Override
    public void setAttributes(UserInfo userInfo, List<String> objclassValues, Map<String, Object> attrs, Object appContext) throws UserDataException {
        Map<String, Object> userAttrs = users.get(findCommonId(userInfo));
        for (Map.Entry<String, Object> attr : attrs.entrySet()) {
            if (attr.getValue() == null || "".equals(attr.getValue())) {
                userAttrs.remove(attr.getKey());
            } else {
                userAttrs.put(attr.getKey(), attr.getValue());
            }
        }
        if (objclassValues != null) {
            @SuppressWarnings("unchecked")
            Set<String> objectClasses = (Set<String>) userAttrs.computeIfAbsent("objectClass", name -> new LinkedHashSet<String>());
            objectClasses.addAll(objclassValues);
        }
    }

    @Override
    public void setPassword(UserInfo userInfo, char[] currentPassword, char[] newPassword, Object appContext) throws UserDataException {
        String commonId = findCommonId(userInfo);
        if (currentPassword != null && !Arrays.equals(passwords.get(commonId), currentPassword)) {
            throw new UserDataException("The current password of user " + commonId + " is not correct");
        }
        passwords.put(commonId, newPassword.clone());
    }

    @Override
    public boolean validatePassword(UserId userId, char[] password, Object appContext) throws UserDataException {
        return Arrays.equals(passwords.get(findCommonId(userId)), password);
    }

    /**
     * The user named by the common id, or by the value of the attribute a CUSTOM id names.
     */
    private String findCommonId(UserId userId) throws UserDataException {
        if (userId.getType() == UserId.Type.COMMON && users.containsKey(userId.getValue())) {
            return userId.getValue();
        }
        if (userId.getType() == UserId.Type.CUSTOM) {
            for (Map.Entry<String, Map<String, Object>> user : users.entrySet()) {
                if (userId.getValue() != null && userId.getValue().equals(user.getValue().get(userId.getCustomType()))) {
                    return user.getKey();
                }
            }
        }
        throw new UserDataException("No user " + userId);
    }
}
