/*
 * Adapts IpfApi in ORACLE mode by storing password history and challenge question/answer pairs as
 * delimited strings in identity-store attributes. Both are hashed through one shared
 * CryptoHandlerImpl, salted with getSalt(userId, false, appContext). History entries each end in
 * "###". Challenges are written as "text@id#" in a question attribute and "hash@id#" in a response
 * attribute. They are read back by pairing the two lists by position and keeping only pairs whose
 * ids match. Comparisons hash the candidate and match it against the stored value, so storing and
 * comparing must get the same salt for a user.
 */
package oracle.idm.common.ipf.spi.ipf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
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
import oracle.idm.common.ipf.spi.util.CryptoHandler;

/**
 * Oracle specific implementation of IpfSpiInterface
 *
 */
public class IpfSpiIpf extends IpfApi implements IpfSpiInterface {



    /**
     * Singleton attribute schema definition.
     */
    static Schema attrSchema         = new IpfSpiIpfSchema();


    /**
     * Shared by all instances; only hash is called here, and hash does not read the instance's XOR
     * key.
     */
    static CryptoHandler cryptoHandler  = new CryptoHandlerImpl();


    /**
     * Constructor.
     */
    public IpfSpiIpf(Logger logger, IdentityStoreDpi idsDpi, PasswordPolicyDpi ppDpi, Object appContext) {

        super(logger, IpfApi.Mode.ORACLE, idsDpi , ppDpi , appContext);
    }

    @Override
    public oracle.idm.common.ipf.api.schema.Schema getAttributeSchema() {
        return attrSchema;
    }

    @Override
    public UserPasswordHistory getPasswordHistoryFromIdStoreAttrs(UserId userId, Map<String,Object> attrs, Object appContext) {
        UserPasswordHistory passwordHistory = new UserPasswordHistory();
        String historyValue = (String)attrs.get(getAttributeSchema().getPasswordHistoryAttr());

        // Stored history always ends in "###" (see getIdStoreAttrsFromPasswordHistory), so even
        // one entry passes this check; split drops the trailing empty piece, so "h1###h2###" gives
        // two entries.
        if(historyValue != null && !historyValue.trim().isEmpty() && historyValue.contains("###")){
            String[] oldPasswords = historyValue.split("###");
            for(String oldPswd:oldPasswords){
             passwordHistory.getPasswords().add(oldPswd.toCharArray());
            }
        }
        return passwordHistory;
    }


    @Override
    public Map<String,String> getIdStoreAttrsFromPasswordHistory(UserId userId, UserPasswordHistory passwordHistory, Object appContext) {
        String passwordString = "";
        if (passwordHistory != null){
            for (char[] password:passwordHistory.getPasswords()){
                // Two history hashes h1 and h2 become "h1###h2###".
                passwordString = passwordString + new String(password) + "###" ;
            }
        }

        Map<String, String> attrs = new HashMap<String,String>();
        // An empty or null history writes "" instead of leaving the attribute out, so storing an
        // empty history clears the stored value.
        if(!passwordString.isEmpty())
          attrs.put(getAttributeSchema().getPasswordHistoryAttr(), passwordString);
        else
          attrs.put(getAttributeSchema().getPasswordHistoryAttr(), "");
        return attrs;
    }


    @Override
    public char[] getHistoryPassword(UserId userId, char[] password, Object appContext) throws PasswordManagementException {
        // History entries hold the salted hex hash, never the password itself.
        return encodePassword(userId, password , appContext);
    }


    @Override
    public boolean compareHistoryPassword(UserId userId, char[] password, char[] historyPassword, Object appContext) throws PasswordManagementException {
        // Compares the fresh hash with the stored one character by character, so letter case in
        // the hex must match exactly.
        return Arrays.equals(encodePassword(userId, password, appContext), historyPassword);
    }


    private char[] encodePassword(UserId userId, char[] password, Object appContext) throws PasswordManagementException {
        return cryptoHandler.hash(password , getSalt(userId, false, appContext)).toCharArray();
    }

    @Override
    public UserChallenges getChallengesFromIdStoreAttrs(UserId userId, Map<String,Object> idStoreAttrs, Object appContext) {
      UserChallenges returnChallenges = new UserChallenges();
      // Missing attributes give an empty result that is not marked as encoded.
      if(idStoreAttrs==null || idStoreAttrs.isEmpty())
          return returnChallenges;
      String challengeQuestionAttr = this.getChallengeQuestionsAttr(appContext);
      String challengeRespAttr = this.getChallengeResponsesAttr(appContext);
      String challengeQuestionVal = (String) idStoreAttrs.get(challengeQuestionAttr);
      String challengeRespVal = (String) idStoreAttrs.get(challengeRespAttr);
      if(challengeQuestionVal == null || challengeQuestionVal.isEmpty() || challengeRespVal == null || challengeRespVal.isEmpty())
          return returnChallenges;

      // A question may hold "#" itself: only a "#" after its "@id" ends it.
      String[] challenges = challengeQuestionVal.split("(?<=@[^@#]+)#");
      // Stored answers are hex hashes followed by "@id", so splitting on each "#" works as long as
      // ids hold no "#".
      String[] challengeAnswers = challengeRespVal.split("#");

      int i=0;
      for(String curChallenge:challenges){
          // Pairs the i-th question with the i-th answer; this needs at least as many answers as
          // questions.
          String challengeAnswer = challengeAnswers[i];
          // The question text may contain "@", so the id is taken after the last "@"; e.g. "Pet
          // name?@3" gives id "3" and text "Pet name?".
          int aproposQPos = curChallenge.lastIndexOf("@");
          int aproposAPos = challengeAnswer.indexOf("@");
          String challengeIndex = curChallenge.substring(aproposQPos+1);
          String challengeQuestion = curChallenge.substring(0, aproposQPos);
          String challengeAnswerIndex = challengeAnswer.substring(aproposAPos+1);
          String challengeAns = challengeAnswer.substring(0, aproposAPos);
          // Ids match case-insensitively, and a pair whose ids differ is left out without an
          // error.
          if(challengeIndex.equalsIgnoreCase(challengeAnswerIndex)){
              Challenge challenge = new Challenge(challengeIndex);
              challenge.setDisplayValue(challengeQuestion);
              challenge.setResponse(challengeAns);
              returnChallenges.add(challenge);
          }
          i++;
      }
      // Marking the result as encoded lets encodeChallenges pass it through without hashing the
      // stored hashes again.
      returnChallenges.setEncoded(true);
      return returnChallenges;
  }

    @Override
    public Map<String,String> getIdStoreAttrsFromChallenges(UserId userId, UserChallenges challenges, Object appContext) throws PasswordManagementException {

        // Plain challenges are hashed here; challenges already marked encoded are written as they
        // are.
        UserChallenges encodedChallenges  = encodeChallenges(userId, challenges, appContext);

        Map<String, String> userAttrs = new HashMap<String,String>();
        String challengeQuestionStr = "";
        String challengeAnswerStr = "";

        if (encodedChallenges != null){
            for (Challenge challenge:encodedChallenges.getChallenges()){
                // Question text "Pet?" with id "3" and response hash h becomes "Pet?@3#" and
                // "h@3#".
                challengeQuestionStr = challengeQuestionStr+ challenge.getDisplayValue()+"@"+challenge.getId()+"#" ;
                challengeAnswerStr = challengeAnswerStr+ challenge.getResponse()+"@"+challenge.getId()+"#" ;
            }
        }
        // Unlike password history, an empty challenge set leaves both attributes out of the map
        // rather than writing "".
        if(!challengeQuestionStr.isEmpty())
          userAttrs.put(getChallengeQuestionsAttr(appContext), challengeQuestionStr);
        if(!challengeAnswerStr.isEmpty())
          userAttrs.put(getChallengeResponsesAttr(appContext), challengeAnswerStr);
        return userAttrs;
    }


    @Override
    public boolean compareChallengeResponse(UserId userId, Challenge challenge, Challenge idStoreChallenge ,
     Object appContext) throws PasswordManagementException {
    // A null response never matches. Otherwise the trimmed response is hashed and compared with
    // the stored hash, ignoring case.
    return challenge.getResponse() != null ? encodeChallengeResponse(userId, challenge, appContext).equalsIgnoreCase(idStoreChallenge.getResponse()):false;
    }

        /**
     * Gets a hash of a challenges.
     *
     * <p/>If a passed user challenges instance is encoded, this method returns
     * the same instance without further modifications.
     *
     * @param userId of type UserId
     * @param challenges Challenges to hash.
     * @param appContext
     * Application context object
     *
     * @return A hashed copy of the passed challenges.
     *
     */
    public final UserChallenges encodeChallenges(UserId userId, UserChallenges challenges , Object appContext) throws PasswordManagementException {
      if (challenges == null) {
          return null;
      }
      // An instance that is already encoded is returned as it is, so its responses are not hashed
      // a second time.
      if (challenges.isEncoded()) {
          return challenges;
      }

      UserChallenges encodedChallenges = new UserChallenges();
      encodedChallenges.setEncoded(true);
      for (Challenge challenge: challenges.getChallenges()) {
          // Challenges with no response are left out of the encoded copy entirely.
          if (challenge.getResponse() ==  null) {
              continue;
          }

          Challenge encoded = new Challenge(challenge.getId());
          encoded.setDisplayValue(challenge.getDisplayValue()); // not hashed
          encoded.setResponse(encodeChallengeResponse(userId, challenge, appContext));

          encodedChallenges.add(encoded);
      }
      return encodedChallenges;
    }


    /**
     * Encodes the response of the passed challenge.
     *
     * @param id
     *
     * @param challenge
     *
     * @return hashed response
     */
    private String encodeChallengeResponse(UserId id, Challenge challenge , Object appContext) throws PasswordManagementException {
      // The response is trimmed before hashing, so " blue " and "blue" match, but case is kept, so
      // "Blue" gives a different hash; the response must be non-null.
      return cryptoHandler.hash(challenge.getResponse().trim().toCharArray() , getSalt(id, false, appContext));
    }

}
