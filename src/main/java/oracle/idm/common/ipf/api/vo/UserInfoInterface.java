package oracle.idm.common.ipf.api.vo;

/**
 * The type of the password management information of a user.
 */
public interface UserInfoInterface {
}
