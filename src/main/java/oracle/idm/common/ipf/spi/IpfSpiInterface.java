package oracle.idm.common.ipf.spi;

import java.util.Map;

import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.schema.Schema;
import oracle.idm.common.ipf.api.vo.Challenge;
import oracle.idm.common.ipf.api.vo.UserChallenges;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserPasswordHistory;

/**
 * The mode specific part of password management: the attribute schema, and how password history
 * and challenges are stored in and read from the identity store.
 */
public interface IpfSpiInterface {

    /**
     * Returns the schema of the status attributes and the password history attribute.
     */
    Schema getAttributeSchema();

    /**
     * Builds the password history from the identity store attributes.
     */
    UserPasswordHistory getPasswordHistoryFromIdStoreAttrs(UserId userId, Map<String, Object> idStoreAttrs, Object appContext) throws PasswordManagementException;

    /**
     * Builds the identity store attributes that store the password history.
     */
    Map<String, String> getIdStoreAttrsFromPasswordHistory(UserId userId, UserPasswordHistory passwordHistory, Object appContext);

    /**
     * Returns the form in which the password is kept in the password history.
     */
    char[] getHistoryPassword(UserId userId, char[] password, Object appContext) throws PasswordManagementException;

    /**
     * Tells whether the plaintext password matches the password history entry.
     */
    boolean compareHistoryPassword(UserId userId, char[] password, char[] historyPassword, Object appContext) throws PasswordManagementException;

    /**
     * Builds the challenges from the identity store attributes.
     */
    UserChallenges getChallengesFromIdStoreAttrs(UserId userId, Map<String, Object> idStoreAttrs, Object appContext);

    /**
     * Builds the identity store attributes that store the challenges, with the responses encoded.
     */
    Map<String, String> getIdStoreAttrsFromChallenges(UserId userId, UserChallenges challenges, Object appContext) throws PasswordManagementException;

    /**
     * Tells whether the plaintext response of the challenge matches the stored one.
     */
    boolean compareChallengeResponse(UserId userId, Challenge challenge, Challenge idStoreChallenge, Object appContext) throws PasswordManagementException;

    /**
     * Returns the challenges with their responses encoded as they are stored.
     */
    UserChallenges encodeChallenges(UserId userId, UserChallenges challenges, Object appContext) throws PasswordManagementException;
}
