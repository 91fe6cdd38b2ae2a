/*
 * Converts password history and challenge questions and answers between identity-store attribute
 * strings and the IPF value objects, using the shared CryptoHandler for salted hashing. Reading
 * history, comma-separated encrypted entries are decrypted, ordered by their numeric key and
 * re-hashed, while "###"-joined entries are taken as stored hashes; writing always joins hashes
 * with "###". Challenges are stored as two parallel "text@id#" attributes that are paired by
 * position and id. Every hash uses the salt from getSalt(id, false, appContext), so writing and
 * comparing use the same salted form.
 */
package oracle.idm.common.ipf.spi.ipfoblix;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Logger;

import oracle.idm.common.ipf.api.IpfApi;
import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.schema.Schema;
import oracle.idm.common.ipf.api.vo.Challenge;
import oracle.idm.common.ipf.api.vo.UserChallenges;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserPasswordHistory;
import oracle.idm.common.ipf.dpi.IdentityStoreDpi;
import oracle.idm.common.ipf.dpi.PasswordPolicyDpi;
import oracle.idm.common.ipf.spi.IpfSpiInterface;
import oracle.idm.common.ipf.spi.ipf.IpfSpiIpfSchema;
import oracle.idm.common.ipf.spi.util.CryptoHandler;

/**
 * This class implements the required abstract methods defined in IpfApi class
 * for Oblix interaction. The IpfApi is the API for IPF.
 * 
 */
public class IpfSpiIpfOblix extends IpfApi implements IpfSpiInterface {

    /**
     * Shared by all instances; getAttributeSchema returns it, so the password history attribute
     * name always comes from this schema.
     */
    static Schema attrSchema = new IpfSpiIpfSchema();
    /**
     * Used only for hashing here; CryptoHandlerImpl.decrypt can overwrite its cryptKey field, and
     * the encrypted-history path decrypts with its own new instance.
     */
    static CryptoHandler cryptoHandler = new CryptoHandlerImpl();

    public IpfSpiIpfOblix(Logger log, IdentityStoreDpi ids, PasswordPolicyDpi pp, Object appContext) {
        super(log, IpfApi.Mode.OBLIX, ids, pp, appContext);
    }

    @Override
    public Schema getAttributeSchema() {
        return attrSchema;
    }
    
    @Override
    public UserPasswordHistory getPasswordHistoryFromIdStoreAttrs(UserId id, Map<String,Object> userAttributeValues,
                                                      Object appContext) throws PasswordManagementException {

        // Both steps read the same attribute, and its format picks which one adds entries: a value
        // with "###" and no comma feeds only the hashed step, and any other value feeds only the
        // encrypted step.
        UserPasswordHistory passwordHistory = new UserPasswordHistory();

        // Handle encrypted entries
        processEncryptedPasswordHistoryEntries(id, userAttributeValues, passwordHistory, appContext);

        // Handle hashed entries
        processHashedPasswordHistoryEntries(id, userAttributeValues, passwordHistory);

        return passwordHistory;

    }

    private void processEncryptedPasswordHistoryEntries(UserId id, Map<String,Object> userAttributeValues,
                                                        UserPasswordHistory passwordHistory, Object appContext) throws PasswordManagementException {
        // The attribute value must be a String, or the cast fails.
        String historyValue = (String)userAttributeValues.get(getAttributeSchema().getPasswordHistoryAttr());
        if(historyValue == null || historyValue.trim().isEmpty()) {
            return;
        }

        String[] historyValues = historyValue.trim().split(",");

        CryptoHandler crypto = new CryptoHandlerImpl();
        Map<Integer, String> entries = new HashMap<Integer, String>();
        for(String oldPswdCode : historyValues) {
            // Entries holding "###" are in the hashed format and belong to the other step.
            if(oldPswdCode == null || oldPswdCode.isEmpty() || oldPswdCode.contains("###")) {
                continue;
            }
            // The first character of each entry is dropped before decryption.
            String historyString = oldPswdCode.substring(1);
            try {
                byte[] inBytes = historyString.getBytes("UTF-8");
                // A null key leaves the handler's cryptKey as its constructor set it; the text
                // must start with a two-digit decimal pad followed by hex pairs.
                byte[] decodedEntry = crypto.decrypt(inBytes, null);
                String decryptedEntry = new String(decodedEntry);
                // The decrypted text is expected as "key:encryptedPassword"; only
                // UnsupportedEncodingException is caught, so a non-numeric key or a missing ":"
                // throws out of this method.
                String[] splitEntry = decryptedEntry.split(":");

                // Key each password by the number before the ":" in each element.
                // This will allow us to sort the passwords in the correct order based on that
                // number rather than just using a sorted string array.
                int key = Integer.parseInt(splitEntry[0]);
                String cryptPassword = splitEntry[1];
                inBytes = cryptPassword.getBytes("UTF-8");
                byte[] decodedPassword = crypto.decrypt(inBytes, null);
                // A repeated key overwrites the earlier password.
                entries.put(key, new String(decodedPassword));
            } catch(UnsupportedEncodingException e) {
                // entry skipped
            }
        }

        // If any password history entries found, sort them from "lowest" to "highest" key and
        // store in the returned password history - the keys are sorted
        // numerically;
        if(!entries.isEmpty()) {
            // Keys 10, 2 and 1 come out as 1, 2, 10, where a string sort would give "1", "10",
            // "2".
            TreeSet<Integer> keys = new TreeSet<Integer>(entries.keySet());
            for(Integer currentKey : keys) {
                String plainTextPassword = entries.get(currentKey);
                // Re-hashing the plain text gives the same form that getHistoryPassword stores and
                // compareHistoryPassword checks.
                char[] encodedPassword = encodePassword(id, plainTextPassword.toCharArray(), appContext);
                passwordHistory.getPasswords().add(encodedPassword);
            }
        }
    }
    private void processHashedPasswordHistoryEntries(UserId id, Map<String,Object> userAttributeValues,
                                                     UserPasswordHistory passwordHistory) {
        String historyValue = (String)userAttributeValues.get(getAttributeSchema().getPasswordHistoryAttr());
        if(historyValue == null || historyValue.trim().isEmpty()) {
            return;
        }

        // Hashed entries use ### as a delimiter and contain no comma.
        if(historyValue.contains("###") && !historyValue.contains(",")) {
            // "a###b###" gives ["a", "b"], because split drops the trailing empty string.
            String[] oldPasswords = historyValue.trim().split("###");
            for(String oldPswd : oldPasswords) {
                passwordHistory.getPasswords().add(oldPswd.toCharArray());
            }
        }

    }


    // Builds the password history attribute value, joining the entries with "###".
    @Override
    public Map<String, String> getIdStoreAttrsFromPasswordHistory(UserId id, UserPasswordHistory userPwdHistory, Object appContext) {
        String passwordString = "";

        // Get the current password history and associate with the password history attribute
        if(userPwdHistory != null) {
            for(char[] password : userPwdHistory.getPasswords()) {
                // Each hash gets a trailing "###", so hashes "a" and "b" give "a###b###"; hex
                // hashes contain no comma, so the value is read back by the hashed step.
                passwordString += new String(password) + "###";
            }
        }

        Map<String, String> attrs = new HashMap<String, String>();
        if(!passwordString.isEmpty()) {
            attrs.put(getAttributeSchema().getPasswordHistoryAttr(), passwordString);
        } else {
            // With no entries the attribute is written as an empty string rather than left out,
            // and both reading steps return at once on an empty value.
            attrs.put(getAttributeSchema().getPasswordHistoryAttr(), "");
        }
        return attrs;
    }


    @Override
    public char[] getHistoryPassword(UserId id, char[] password, Object appContext) throws PasswordManagementException {
        // Password stored in hashed format.
        return encodePassword(id, password, appContext);
    }

    @Override
    public boolean compareHistoryPassword(UserId id, char[] newPassword, char[] oldPassword, Object appContext) throws PasswordManagementException {
        // The stored entry must be a hash from encodePassword; the new password is hashed with the
        // same salt and compared char by char.
        return Arrays.equals(encodePassword(id, newPassword, appContext), oldPassword);
    }
    
    private char[] encodePassword(UserId uid, char[] password, Object appContext) throws PasswordManagementException {
        // Hashes the salt bytes then the password bytes with SHA-256, giving 64 lowercase hex
        // characters.
        return cryptoHandler.hash(password, getSalt(uid, false, appContext)).toCharArray();        
    }


    @Override
    public UserChallenges getChallengesFromIdStoreAttrs(UserId id, Map<String,Object> idStoreAttrs, Object appContext) {
        UserChallenges returnChallenges = new UserChallenges();

        if(idStoreAttrs == null || idStoreAttrs.isEmpty()) {
            return returnChallenges;
        }

        String challengeQuestionAttr = getChallengeQuestionsAttr(appContext);
        String challengeRespAttr = getChallengeResponsesAttr(appContext);
        String challengeQuestionVal = (String)idStoreAttrs.get(challengeQuestionAttr);
        String challengeRespVal = (String)idStoreAttrs.get(challengeRespAttr);

        if(challengeQuestionVal == null || challengeQuestionVal.isEmpty() ||
           challengeRespVal == null || challengeRespVal.isEmpty()) {
            // Cannot find challenges and resp
            return returnChallenges;
        }

        // Guarentee the same order between the challenges and responses
        // A question may hold "#" itself: only a "#" after its "@id" ends it.
        String[] challenges = challengeQuestionVal.split("(?<=@[^@#]+)#");
        // Responses are split at every "#", so "blue@1#paris@2#" gives ["blue@1", "paris@2"];
        // there must be at least as many responses as questions.
        String[] challengeAnswers = challengeRespVal.split("#");

        // Associate each question to answer based on index
        int i = 0;
        for(String curChallenge : challenges) {
            String challengeAnswer = challengeAnswers[i];

            // The last "@" is used for questions, since the id after it holds no "@"; for
            // responses the first "@" ends the answer.
            int aproposQPos = curChallenge.lastIndexOf("@");
            int aproposAPos = challengeAnswer.indexOf("@");
            
            String challengeIndex = curChallenge.substring(aproposQPos+1);
            String challengeQuestion = curChallenge.substring(0,aproposQPos);
            String challengeAnswerIndex = challengeAnswer.substring(aproposAPos+1);
            String challengeAns = challengeAnswer.substring(0,aproposAPos);

            // A pair whose ids differ, ignoring case, is dropped, yet the index still advances, so
            // later pairs stay aligned by position.
            if(challengeIndex.equalsIgnoreCase(challengeAnswerIndex)) {
                Challenge challenge = new Challenge(challengeIndex);
                challenge.setDisplayValue(challengeQuestion);
                challenge.setResponse(challengeAns);
                returnChallenges.add(challenge);
            }
            
            i++;
        }

        // Stored responses are already hashes, so encodeChallenges will return this object
        // unchanged.
        returnChallenges.setEncoded(true);

        return returnChallenges;

    }

    @Override
    public Map<String, String> getIdStoreAttrsFromChallenges(UserId id, UserChallenges userChallenges, Object appContext) throws PasswordManagementException {

        // Encoding first means only hashes are written; challenges with null responses are left
        // out.
        UserChallenges encodedChallenges = encodeChallenges(id, userChallenges, appContext);

        Map<String, String> userAttrs = new HashMap<String, String>();

        String challengeQuestionStr = "";
        String challengeAnswerStr = "";
        if(encodedChallenges != null) {
            for(Challenge challenge : encodedChallenges.getChallenges()) {
                // Associate the apropos values
                challengeQuestionStr += challenge.getDisplayValue() + "@" + challenge.getId() + "#";
                challengeAnswerStr += challenge.getResponse() + "@" + challenge.getId() + "#";

            }
         }

        // Unlike the history attribute, these attributes are omitted entirely when there are no
        // challenges.
        if(!challengeQuestionStr.isEmpty()) {
            userAttrs.put(getChallengeQuestionsAttr(appContext), challengeQuestionStr);
        }

        if(!challengeAnswerStr.isEmpty()) {
            userAttrs.put(getChallengeResponsesAttr(appContext), challengeAnswerStr);
        }

        return userAttrs;
        
    }
    @Override
    public boolean compareChallengeResponse(UserId id, Challenge ansToVerify, Challenge idStoreChallenge, Object appContext) throws PasswordManagementException {
        // A null candidate response returns false; otherwise its trimmed, salted hash is compared
        // with the stored hash, ignoring only hex letter case.
        return ansToVerify.getResponse() != null ? 
               encodeChallengeResponse(id, ansToVerify, appContext).equalsIgnoreCase(idStoreChallenge.getResponse()) : false;
    }

    /**
     * Encodes the challenge responses.  Skips null responses.
     */
    public final UserChallenges encodeChallenges(UserId id, UserChallenges plainNewChallenges, Object appContext) throws PasswordManagementException {
        if(plainNewChallenges == null) {
            return null;
        } else if(plainNewChallenges.isEncoded()) {
            // Already-encoded challenges are passed through, so hashes are never hashed again.
            return plainNewChallenges;
        }

        // Encode the response from the stored challenge value
        UserChallenges encodedChallenges = new UserChallenges();
        encodedChallenges.setEncoded(true);

        for(Challenge challenge : plainNewChallenges.getChallenges()) {
            // If the response is null, don't add to the list of challenges
            if(challenge.getResponse() != null) {
                Challenge encoded = new Challenge(challenge.getId());
                encoded.setDisplayValue(challenge.getDisplayValue());
                encoded.setResponse(encodeChallengeResponse(id, challenge, appContext));
                encodedChallenges.add(encoded);
            }
        }

        return encodedChallenges;
    }

    /**
     * Use salted hashing to encode challenge responses.
     * @param challenge challenge with the plain text response
     * @return encoded challenge response
     */
    private String encodeChallengeResponse(UserId id, Challenge challenge, Object appContext) throws PasswordManagementException {
        // Trimming means " blue " and "blue" hash alike, but letter case in the answer still
        // changes the hash.
        return cryptoHandler.hash(challenge.getResponse().trim().toCharArray(), getSalt(id, false, appContext));
    }
}
