package oracle.idm.common.ipf.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.idm.common.ipf.api.exception.ConfigException;
import oracle.idm.common.ipf.api.exception.OperationNotSupportedException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException.PSWDEXCEPTIONTYPE;
import oracle.idm.common.ipf.api.exception.UserDataException;
import oracle.idm.common.ipf.api.password.RandomPasswordGeneratorImpl;
import oracle.idm.common.ipf.api.schema.AttributeSchema;
import oracle.idm.common.ipf.api.schema.AttributeSchema.LockedReason;
import oracle.idm.common.ipf.api.vo.Challenge;
import oracle.idm.common.ipf.api.vo.PasswordChangeResult;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.PasswordValidationResult;
import oracle.idm.common.ipf.api.vo.UserChallenges;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserPasswordHistory;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;
import oracle.idm.common.ipf.api.vo.ValidationResult;
import oracle.idm.common.ipf.api.vo.desc.ChallengePolicyDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordPolicyDescription;
import oracle.idm.common.ipf.dpi.IdentityStoreDpi;
import oracle.idm.common.ipf.dpi.PasswordPolicyDpi;
import oracle.idm.common.ipf.spi.IpfSpiInterface;
import oracle.idm.common.ipf.util.Constants;

/**
 * Implementation of common password management functions to be called by any target application.
 *
 */
public abstract class IpfApi implements IpfSpiInterface {

  /**
   * Values indicating if IPF is running with OAM or not.
   *
   */
  public enum Mode {
    /**
     * IPF is not initialized yet.
     */
    NONE(0),
    /**
     * IPF is running with Identity Store DPI.
     */
    GET_FROM_IDSTORE_DPI(1),
    /**
     * Deprecated. Do not user this. Best compatibilty when non-OAM avaibale is with Oracle Identity Manager (OIM).
     */
    ORACLE(2),
    /**
     * IPF is running with Oracle Access Manager (OAM).
     */
    OBLIX(3);
    private final int id;

    /**
     * Constructor
     * @param id Integer value for the Mode.
     */
    Mode(int id) {
      this.id = id;
    }


    @Override
    public String toString() {
      return name();
    }
  }

  private Logger logger = null;
  private Mode mode = Mode.NONE;
  private IdentityStoreDpi idsProvider = null;
  private PasswordPolicyDpi ppProvider = null;
  /**
   * Passed to UserStatus.getIdStoreAttrs whenever status attributes are written. It is false
   * unless setIsUseNativeAttrValues is called.
   */
  private boolean isUseNativeAttrValues = false;
  
  /**
   * Enum class which has values which control certain behavior of IPF.
   */
  public enum Options {
    /**
     * Skip checking if password is already in password history store.
     */
    SKIP_PWD_HISTORY_VALIDATION;
  }

  /**
   * Returns the identity store provider for this instance.
   * @return the identity store provider.
   */
  protected IdentityStoreDpi getIdsProvider() {
    return idsProvider;
  }

  /**
   * Returns the password policy provider for this instance.
   * @return the password policy provider.
   */
  protected PasswordPolicyDpi getPpProvider() {
    return ppProvider;
  }

  /**
   * Returns the name of the attribute in the identity store to be used as the one that uniquely identifies each user.
   * An example of such attribute is orcuserguid.
   * User can set the attribute in the ExtendSchema of IdentityStore.xml
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The name of the attribute in the identity store to be used as the one that uniquely identifies each user. If no attribute is set, uid is returned.
   */
  protected String getCommonIdAttr(Object appContext) {
    String str = getIdsProvider().getWellKnownSchemaAttributes(appContext).getCommonIdAttr();
    // A blank or whitespace-only setting counts as unset and falls back to "uid". A value that is
    // set is returned untrimmed.
    if ((str == null) || (str.trim().isEmpty())) {
      str = "uid";
    }
    return str;
  }

  /**
   * Returns the name of the attribute in the identity store to be used as the one that identifies each user. 
   * This will typically be the same as the one displayed on the login screen.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The name of the attribute in the identity store to be used as the one that identifies each user. If no attribute is set, uid is returned.
   */
  protected String getLoginIdAttr(Object appContext) {
    String str = getIdsProvider().getWellKnownSchemaAttributes(appContext).getLoginIdAttr();
    if ((str == null) || (str.trim().isEmpty())) {
      str = "uid";
    }
    return str;
  }

  /**
   * Returns the name of the attribute in the identity store to be used as the one that stores the first name.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The name of the attribute in the identity store to be used as the one that stores the first name. If no attribute is set, an empty string is returned.
   */
  protected String getFirstNameAttr(Object appContext) {
    String str = getIdsProvider().getWellKnownSchemaAttributes(appContext).getFirstNameAttr();
    // An empty result means no first-name attribute. Callers test isEmpty and then neither request
    // nor read it.
    if ((str == null) || (str.trim().isEmpty())) {
      str = "";
    }
    return str;
  }

  /**
   * Returns the name of the attribute in the identity store to be used as the one that stores the last name.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The name of the attribute in the identity store to be used as the one that stores the last name. If no attribute is set, an empty string is returned.
   */
  protected String getLastNameAttr(Object appContext) {
    String str = getIdsProvider().getWellKnownSchemaAttributes(appContext).getLastNameAttr();
    if ((str == null) || (str.trim().isEmpty())) {
      str = "";
    }
    return str;
  }

  /**
   * Returns the name of the attribute in the identity store to be used as the one that stores the email.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The name of the attribute in the identity store to be used as the one that stores the email. If no attribute is set, an empty string is returned.
   */
  protected String getEmailAttr(Object appContext) {
    String str = getIdsProvider().getWellKnownSchemaAttributes(appContext).getEmailAttr();
    if ((str == null) || (str.trim().isEmpty())) {
      str = "";
    }
    return str;
  }

  /**
   * Returns the name of the attribute in the identity store to be used as the one that stores the challenge questions
   * . This is only applicable when Challenge Response is stored in the identity store.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The name of the attribute in the identity store to be used as the one that stores the challenge questions
   * . If no attribute is set, orcluserpwdchallengeques is returned.
   */
  protected String getChallengeQuestionsAttr(Object appContext) {
    String str = getIdsProvider().getWellKnownSchemaAttributes(appContext).getChallengeQuestionsAttr();
    if ((str == null) || (str.trim().isEmpty())) {
      str = "orcluserpwdchallengeques";
    }
    return str;
  }

  /**
   * Returns the name of the attribute in the identity store to be used as the one that stores the challenge responses.
   * . This is only applicable when Challenge Response is stored in the identity store.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The name of the attribute in the identity store to be used as the one that stores the challenge responses
   * . If no attribute is set, orcluserpwdchallengeans is returned.
   */
  protected String getChallengeResponsesAttr(Object appContext) {
    String str = getIdsProvider().getWellKnownSchemaAttributes(appContext).getChallengeResponsesAttr();
    if ((str == null) || (str.trim().isEmpty())) {
      str = "orcluserpwdchallengeans";
    }
    return str;
  }

  /**
   * Constructor
   * @param logger The java.util.logging.Logger instance for logging purposes.
   * @param mode The Mode. This specifies if access manager is present in the system or not. IPF deals with this accordingly.
   * @param idsDpi IdentiyStoreDpi to specify which underlying identity store needs to be used for user information.
   * @param ppDpi PasswordPolicyDpi to specify which underlying identity store holds password policy information.
   *
   */
  public IpfApi(Logger logger, Mode mode, IdentityStoreDpi idsDpi, PasswordPolicyDpi ppDpi, Object appContext) {
    // A null logger leaves logging off. Every log call in this class checks for null first.
    if (logger != null) {
      this.logger = logger;
    }

    this.mode = mode;

    idsProvider = idsDpi;
    ppProvider = ppDpi;
    
    // idsDpi must not be null, because its attribute map is read right here. The map translates
    // schema attribute names to the store's own names.
    Map<String, String> cachedAttrMap = idsDpi.getAttributeMap(appContext);
    
    if (cachedAttrMap != null && !cachedAttrMap.isEmpty()) {
      
      // The status attributes of the schema are renamed in place, so later lookups through
      // getAttributeSchema() see the store's names. Empty names are skipped, and unmapped names
      // stay as they are.
      for (int i = 0; i < getAttributeSchema().getStatusAttrs().size(); i++) {
        
        if (!getAttributeSchema().getStatusAttrs().get(i).getName().isEmpty()) {
          
          String mappedName = cachedAttrMap.get(getAttributeSchema().getStatusAttrs().get(i).getName());
          
          if (mappedName != null) {
            getAttributeSchema().getStatusAttrs().get(i).setName(mappedName);
          }
        }
      }
      // The history attribute is remapped only through this exact key.
      String mappedName = cachedAttrMap.get("orclUserPwdHistory");
      if (mappedName != null) {
        getAttributeSchema().setPasswordHistoryAttr(mappedName);
      }
    }
  }

  /**
   * This method will return the Mode value passed in the constructor.
   * @return the mode
   */
  public Mode getMode() {
    return mode;
  }

  /**
   * Returns the logger instance in effect.
   * @return the logger
   */
  public Logger getLogger() {
    return logger;
  }

  /**
   * Specifies the java.util.logging.Logger instance for logging purposes.
   * @param logger the logger to set
   */
  public void setLogger(Logger logger) {
    // Passing null turns logging off, since every log call checks for it.
    this.logger = logger;
  }

  /**
   * This method collects password management related information for the given user
   * and returns it to the caller.
   * @param userId Representation of the user
   * @param mask This specifies what information IPF will collect for the user. Bits: 1 status, 2 password history, 4 challenges, 8 state; 0x8000000 skips determining the policy while building the status.
   * @param stateSchemaAttrs When mask includes the state bit, this specifies what user attributes will be collected and returned as UserInfo.state. If null or empty, no state information will be collected.This should be native identity store schema attribute names.
   * @param passwordPolicy The ApplicablePolicy instance associated with the given UserId. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy.
   * @param locale The Locale to express localized information with. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return UserInfo created from the UserId passed in by taking only the requested information as specified by the mask.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final UserInfo getInfo(UserId userId, int mask, List<String>stateSchemaAttrs, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    if (logger != null) {
      logger.log(Level.FINER, "Enter IPF getInfo with mask=" + Integer.toHexString(mask) + " {0}", new Object[] { userId });
    }

    // Identify all Attributes to be collected in underlying Identity Store
    List<String> idStoreSchemaAttrs = new ArrayList<String>();

    // Always add CommondId
    idStoreSchemaAttrs.add(getCommonIdAttr(appContext));

    // add the attrs needed for Status data if specified by mask
    if ((mask & UserInfo.USER_INFO_STATUS) > 0) {
      // add all needed fields for UserStatus from UserInfo Schema definition
      for (AttributeSchema attrSchema : getAttributeSchema().getStatusAttrs()) {
        if (!attrSchema.getName().isEmpty()) {
          idStoreSchemaAttrs.add(attrSchema.getName());
        }
      }

      // add logindId and FName, LName, Email
      idStoreSchemaAttrs.add(getLoginIdAttr(appContext));
      if (!getFirstNameAttr(appContext).isEmpty()) {
        idStoreSchemaAttrs.add(getFirstNameAttr(appContext));
      }
      if (!getLastNameAttr(appContext).isEmpty()) {
        idStoreSchemaAttrs.add(getLastNameAttr(appContext));
      }
      if (!getEmailAttr(appContext).isEmpty()) {
        idStoreSchemaAttrs.add(getEmailAttr(appContext));
      }

    }

    // add attrs needed for PasswordHistory if specified
    if ((mask & UserInfo.USER_INFO_PASSWORD_HISTORY) > 0) {
      idStoreSchemaAttrs.add(getAttributeSchema().getPasswordHistoryAttr());
    }

    // add attrs needed for Challenge Response if specified
    if ((mask & UserInfo.USER_INFO_CHALLENGES) > 0) {
      idStoreSchemaAttrs.add(getChallengeQuestionsAttr(appContext));
      idStoreSchemaAttrs.add(getChallengeResponsesAttr(appContext));
    }

    // add attrs needed for State if specified
    if (((mask & UserInfo.USER_INFO_STATE) > 0) && (stateSchemaAttrs != null)) {
      idStoreSchemaAttrs.addAll(stateSchemaAttrs);
    }

    // Call the underlying Identity Store to collect data for UserInfo
    Map<String, Object> idStoreAttrs = null;
    // Provider failures are mapped to PasswordManagementException: UserDataException becomes
    // INVALID_USER_DATA and OperationNotSupportedException becomes UNWILLING_TO_PERFORM.
    try {
      idStoreAttrs = getIdsProvider().getAttributes(userId, idStoreSchemaAttrs, appContext);
    } catch (UserDataException e) {
      throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.INVALID_USER_DATA, e);
    } catch (OperationNotSupportedException e) {
      throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.UNWILLING_TO_PERFORM, e);
    }

    // Now call to process idStoreAttrs into UserInfo
    return getInfoFromIdStoreAttrs(userId, mask, idStoreAttrs, stateSchemaAttrs, passwordPolicy, locale, appContext);
  }

  /**
   * This method collects password management related information for the given user
   * and returns it to the caller.
   * @param userId Representation of the user
   * @param mask This specifies what information IPF will collect for the user.
   * @param idStoreAttrs <String, Object> mapping for user attributes needed to construct UserInfo. UserInfo includes UserId information plus data from each of the Status, Pwd History, Challenges, and state attribute.
   * @param stateSchemaAttrs When mask includes the state bit, this specifies what user attributes will be collected and returned as UserInfo.state. If null or empty, no state information will be collected.This should be native identity store schema attribute names.
   * @param passwordPolicy The ApplicablePolicy instance associated with the given UserId. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy.
   * @param locale The Locale to express localized information with. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return UserInfo created from the UserId passed in by taking only the requested information as specified by the mask.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final UserInfo getInfoFromIdStoreAttrs(UserId userId, int mask, Map<String, Object> idStoreAttrs, List<String>stateSchemaAttrs, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    if (logger != null) {
      logger.log(Level.FINER, "Enter IPF getInfoFromIdStoreAttrs with mask=" + Integer.toHexString(mask) + " {0}", new Object[] { userId });
    }

    UserInfo userInfo = new UserInfo(userId, mask);

    /*
     * ------------------- STEP 1: populate userInfo with any remaining UserId fields or informational fields that were not fetched by identity store.
     */

    // Any data from UserId object that is missing needs to be added here.
    if ((userInfo.getCommonId() == null) || (userInfo.getCommonId().trim().isEmpty())) {
      // The common id is taken from the store only when the UserId lacks one. getInfo always
      // requests that attribute for this reason. The value must be a String, or the cast fails.
      userInfo.setCommonId((String) idStoreAttrs.get(getCommonIdAttr(appContext)));
    }

    // for fields that are also informational in userInfo
    if ((mask & UserInfo.USER_INFO_STATUS) > 0) {
      userInfo.setLoginId((String) idStoreAttrs.get(getLoginIdAttr(appContext)));

      // attributes might not be defined for these, cannot fetch data for null attrs
      if (!getFirstNameAttr(appContext).isEmpty()) {
        userInfo.setFirstName((String) idStoreAttrs.get(getFirstNameAttr(appContext)));
      }
      if (!getLastNameAttr(appContext).isEmpty()) {
        userInfo.setLastName((String) idStoreAttrs.get(getLastNameAttr(appContext)));
      }
      if (!getEmailAttr(appContext).isEmpty()) {
        userInfo.setEmail((String) idStoreAttrs.get(getEmailAttr(appContext)));
      }

      // The policy is looked up only when the caller gave none and
      // USER_INFO_SKIP_PW_POLICY_FOR_STATUS is clear. With that bit set, UserStatus is built with a
      // null policy. The bit affects this status step only; the challenge step below still looks
      // the policy up.
      if (passwordPolicy == null  && (mask & UserInfo.USER_INFO_SKIP_PW_POLICY_FOR_STATUS) == 0) { 
        passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
      }

      // WARNING!! potential infinite loop ..if later on something comes here needing data from pwdpolicy
      // maybe then pass in the policy to UserStatus
      userInfo.setStatus(new UserStatus(mask, getAttributeSchema(), passwordPolicy, idStoreAttrs));
    }

    /*
     * ------------------- STEP 2: now set Password History in userInfo if requested
     */

    // Create PasswordHistory if requested
    if ((mask & UserInfo.USER_INFO_PASSWORD_HISTORY) > 0) {
      userInfo.setPasswordHistory(getPasswordHistoryFromIdStoreAttrs(userId, idStoreAttrs, appContext));
    }

    /*
     * ------------------- STEP 3.1: Fetch Challenge Response attrs from idStore when requested and populate userInfo with it
     */

    if ((mask & UserInfo.USER_INFO_CHALLENGES) > 0) {
      userInfo.setChallenges(getChallengesFromIdStoreAttrs(userId, idStoreAttrs, appContext));

      UserChallenges challenges = userInfo.getChallenges();

      // If Challenge Response Setup is a mandatory step for user to follow upon first login
      // verify this and set this in userInfo.
      // user needs to have a minimum number of
      // challenge responses setup based on Challenge Policy.
      if (passwordPolicy == null) {
          passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
      }

      if (passwordPolicy != null) {
        // A missing minimum-questions setting counts as 1. For example, with a minimum of 3 and 1
        // stored challenge, setup is required and 3 - 1 = 2 challenges remain to be set up. When
        // challenges are disabled the flag is false and the count is left unset.
        int chMinQuestions = (passwordPolicy.getChMinQuestions() != null) ? passwordPolicy.getChMinQuestions() : 1;
        userInfo.setChallengeSetupMustBeDone(passwordPolicy.isChEnabled() && (challenges.getSize() < chMinQuestions));
        if (userInfo.isChallengeSetupMustBeDone()) {
          userInfo.setNumChallengesToSetup(chMinQuestions - challenges.getSize());
        }
      }
    }

    /*
     * ------------------- STEP 4: populate userInfo state as a Map<String, String> with clear text values for specified attributes of state field
     */

    if ((mask & UserInfo.USER_INFO_STATE) > 0)
    {
      // With USER_INFO_STATE requested but no attribute list, that bit is cleared from the
      // returned mask. This keeps getIdStoreAttrsFromInfo from reading a state map that was never
      // set.
      if (stateSchemaAttrs == null)
      {
        userInfo.setMask(userInfo.getMask() & ~UserInfo.USER_INFO_STATE);
      } else
      {
        HashMap<String, Object> stateIdStoreAttrs = new HashMap<String, Object>();

        // Every requested state attribute becomes a key, with a null value when the store returned
        // nothing for it.
        for (String stateAttr : stateSchemaAttrs) {
          stateIdStoreAttrs.put(stateAttr, idStoreAttrs.get(stateAttr));
        }
        userInfo.setState(stateIdStoreAttrs);
      }
    }

    if (logger != null) {
      logger.log(Level.FINER, "Exit IPF getInfoFromIdStoreAttrs with {0}", userInfo);
    }

    return userInfo;

  }

  /**
   * This method updates the underlying identity store with the password management related information in the given userInfo as requested by the mask.
   * @param userInfo The UserInfo instance which has the information to be updated in the underlying identity store. UserInfo instance should have information about the user created by calling the getInfo method initially.
   * @param mask This specifies what information present in the userInfo needs to be updated in the underlying identity store.
   * @param updatedOnly If this flag is set to true, we only add fields to idStoreAttrs where userInfo has been updated.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @throws PasswordManagementException
   */
  public final void setInfo(UserInfo userInfo, int mask, boolean updatedOnly, Object appContext) throws PasswordManagementException {
    if (logger != null) {
      logger.log(Level.FINER, "Enter IPF setInfo with mask=" + Integer.toHexString(mask) + ", updatedOnly=" + updatedOnly + " {0}", new Object[] { userInfo });
    }

    Map<String, Object> idStoreAttrs = getIdStoreAttrsFromInfo(userInfo, mask, false, updatedOnly, appContext);

    // An empty attribute map skips the provider call entirely, so a call with nothing to update
    // never reaches the store.
    if (idStoreAttrs.size() > 0) {
      try {
        getIdsProvider().setAttributes(userInfo, getAttributeSchema().getObjclassValues(), idStoreAttrs, appContext);
      } catch (UserDataException e) {
        throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.INVALID_USER_DATA, e);
      } catch (OperationNotSupportedException e) {
        throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.UNWILLING_TO_PERFORM, e);
      }
    }

    if (logger != null) {
      logger.log(Level.FINER, "Exit IPF setInfo");
    }
  }

  /**
   * This method updates the underlying identity store with any password history, password status and challenge response information as required, as a part of performing any other functions on this user.
   * @param userInfo The UserInfo instance which has the information to be updated in the underlying identity store.
   * @param userIdForApplicablePolicy If specified explicitly, this is used if the ApplicablePolicy is to be determined. This is specified because in case of changing password for new user, the userInfo may not have details of all the groups that the user belongs to till this call has been made. But getApplicablePolicy should have knowledge of the groups the user has been added to.
   * @param passwordChangeType The operation type for which this will be validated.
   * @param password The plaintext password to be set. If null, password will be generated.
   * @param challenges The plaintext challenge response which will be used to update the underlying identity store. 
   * @param passwordPolicy The PasswordPolicy to be used in determining if given password matches or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param isPasswordGenerated Has password been generated for this user.
   * @param skipPasswordPolicyValidation Should the password policy validation be skipped.
   * @param skipChallengePolicyValidation Should the Challenge Response policy validation be skipped.
   * @param skipPasswordHistoryUpdate Should the password history be skipped.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordChangeResult The result of performing this operation which includes the generated/changed password and the result of validating against password policy if applicable.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final PasswordChangeResult updateInfoForNewUser(UserInfo userInfo, UserId userIdForApplicablePolicy, PasswordChangeType passwordChangeType, char[] password, UserChallenges challenges, PasswordPolicy passwordPolicy, Locale locale, boolean isPasswordGenerated, boolean skipPasswordPolicyValidation, boolean skipChallengePolicyValidation, boolean skipPasswordHistoryUpdate, Object appContext) throws PasswordManagementException {

    // Nothing is written to the identity store here, not even the password. The returned result
    // and the updated userInfo carry what the caller must persist, for example through setInfo.
    PasswordChangeResult result = new PasswordChangeResult();

    if (userIdForApplicablePolicy == null) {
      userIdForApplicablePolicy = userInfo;
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userIdForApplicablePolicy, locale, appContext);
    }

    // Validate password
    if (!skipPasswordPolicyValidation && !isPasswordGenerated && (passwordPolicy != null) && (password != null)) {
      // The minimum-age rule is switched off for the validation and the caller's setting restored
      // afterwards. A new user has no previous password for the age to apply to.
      boolean ignoreMinimumAge = userInfo.isIgnoreMinimumAgeRule();
      userInfo.setIgnoreMinimumAgeRule(true);
      ValidationResult vResult = validatePasswordAgainstPolicyForNewUser(userInfo, passwordChangeType, password, passwordPolicy, locale, appContext);
      result.setValidationResult(vResult);
      userInfo.setIgnoreMinimumAgeRule(ignoreMinimumAge);
      // When policy validation fails, the result carries only that validation result. No password
      // is generated and userInfo is left unchanged.
      if (!vResult.isValid()) {
        return result;
      }
    }

    // If password generation is needed
    if (password == null) {
      password = generateRandomPassword(userInfo, passwordChangeType, passwordPolicy, appContext);
      isPasswordGenerated = true;
    }
    result.setPassword(password);

    // set the Status and Pwd History data into idStore via target UserInfo and underlying IdStore provider
    userInfo.setMask(UserInfo.USER_INFO_STATUS | (skipPasswordHistoryUpdate ? UserInfo.USER_INFO_NONE : UserInfo.USER_INFO_PASSWORD_HISTORY) | (challenges != null ? UserInfo.USER_INFO_CHALLENGES : UserInfo.USER_INFO_NONE));
    // A fresh UserStatus replaces any status the caller had on userInfo. The mask set just above
    // also drops every other bit, state included.
    userInfo.setStatus(new UserStatus(userInfo.getMask(), getAttributeSchema()));

    if (!skipPasswordHistoryUpdate) {
      updatePasswordHistoryAfterPasswordChange(userInfo, password, passwordPolicy, appContext);
    }

    userInfo.getStatus().updateForPasswordChange(passwordChangeType, isPasswordGenerated, passwordPolicy, false);

    // (TODO) Need to assess if the underlying identity store keeps track of lastWrite and set respective lastTimestamp fields updated

    if (challenges != null) {
      // The challenges are validated in replace mode, so anything already stored is ignored. The
      // challenge result overwrites any password validation result. On failure the result still
      // carries the password, and the status and history in userInfo are already updated.
      if (!skipChallengePolicyValidation) {
        result.setValidationResult(validateChallengesAgainstPolicy(userInfo, challenges, passwordPolicy, locale, true, appContext));
        if (!result.getValidationResult().isValid()) {
          return result;
        }
      }
      userInfo.setChallenges(challenges);
    }

    return result;
  }

  /**
   * Internal method to create Map <String, Object> for Identity Store to take in to modify user info for given target Details.
   * @param userInfo The UserInfo information for which the Map need to be created
   * @param mask This specifies what information present in the userInfo is to be included.
   * @param exactMatch If true the create Map would be created with the same Attribute names as defined in the another UserInfo object. If both Userinfo objects are created by same code
   * keeping this value as true increases processing performance
   * @param updatedOnly - If true then we will only include those attrbiutes for which there is an update in the UserInfo Object passed
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return Map of String, Object of underlying identity store attributes to populate based on UserInfo passed.
   * @throws PasswordManagementException Thrown when there was an exception while evaluating the Expressions defined in the Schema file.
   * @see UserStatus#getIdStoreAttrs
   */
  public final Map<String, Object> getIdStoreAttrsFromInfo(UserInfo userInfo, int mask, boolean exactMatch, boolean updatedOnly, Object appContext) throws PasswordManagementException {
    Map<String, Object> idStoreAttrs = new HashMap<String, Object>();
    // set the Status and Pwd History data into idStore if needed
    if (((userInfo.getMask() & mask & UserInfo.USER_INFO_STATUS) > 0))
    {
      Map<String, Object> statusAttrs = userInfo.getStatus().getIdStoreAttrs(mask, isUseNativeAttrValues, exactMatch, updatedOnly);
      idStoreAttrs.putAll(statusAttrs);
    }

    if ((userInfo.getMask() & mask & UserInfo.USER_INFO_PASSWORD_HISTORY) > 0)
    {
      Map<String, String> pwhistoryAttrs = getIdStoreAttrsFromPasswordHistory(userInfo, userInfo.getPasswordHistory(), appContext);
      idStoreAttrs.putAll(pwhistoryAttrs);
    }

    if ((userInfo.getMask() & mask & UserInfo.USER_INFO_CHALLENGES) > 0) {
      Map<String, String> challengeAttrs = getIdStoreAttrsFromChallenges(userInfo, userInfo.getChallenges(), appContext);

      idStoreAttrs.putAll(challengeAttrs);
    }

    // check if state is set into userInfo
    if (((userInfo.getMask() & mask & UserInfo.USER_INFO_STATE) > 0)) {
      Map<String, Object> stateAttrs = userInfo.getState();
      idStoreAttrs.putAll(stateAttrs);
    }

    return idStoreAttrs;
  }

  /**
   * This method sets the password for the given user on administrative request. However it performs any functions needed for password management like validate the new password and return it or update the password history to and so on.
   * @param userId Representation of the user. If this is a UserInfo it must contain status and password history.
   * @param newPassword The new password to be set. If null, password will be generated.
   * @param passwordPolicy The PasswordPolicy to be used in determining if given password matches or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param isGenerated Has password been generated for this user.
   * @param skipPasswordPolicyValidationForNewPassword Should the password policy validation be skipped.
   * @param isIntegratedOAAM Is function performed by integrated OAAM.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordChangeResult The result of performing this operation which includes the generated/changed password and the result of validating against password policy if applicable.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final PasswordChangeResult setPasswordByAdmin(UserId userId, char[] newPassword, PasswordPolicy passwordPolicy, Locale locale, boolean isGenerated, boolean skipPasswordPolicyValidationForNewPassword, boolean isIntegratedOAAM, Object appContext) throws PasswordManagementException {
    // The policy is resolved before getInfo, so getInfo receives it and does not look it up again.
    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    UserInfo userInfo = null;
    // A passed UserInfo must already carry status and history (USER_INFO_STATUS and
    // USER_INFO_PASSWORD_HISTORY). Otherwise both are fetched.
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }

      if ((userInfo.getMask() & UserInfo.USER_INFO_PASSWORD_HISTORY) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Password History");
      }
    } else {

      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_PASSWORD_HISTORY, null, passwordPolicy, locale, appContext);
    }

    // An admin reset passes no current password to the store.
    return setUserPassword(userInfo, PasswordChangeType.ADMIN_RESET, null, newPassword, passwordPolicy, locale, isGenerated, skipPasswordPolicyValidationForNewPassword, isIntegratedOAAM, appContext);
  }

  /**
   * This method sets the password for the given user on self request. However it performs any functions needed for password management like validating the current password and new password and return it or update the password history to and so on.
   * @param userId Representation of the user. If this is a UserInfo it must contain status and password history.
   * @param password The value of the current password to be specified since this is a self-service change of password. This is ignored if skipValidationOfCurrentPassword is true
   * @param newPassword The new password to be set. If null, password will be generated.
   * @param passwordPolicy The PasswordPolicy to be used in determining if given password matches or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param skipValidationOfCurrentPassword Should the current password validation be skipped.
   * @param skipPasswordPolicyValidationForNewPassword Should the password policy validation be skipped.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordChangeResult
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final PasswordChangeResult setPasswordBySelf(UserId userId, char[] password, char[] newPassword, PasswordPolicy passwordPolicy, Locale locale, boolean skipValidationOfCurrentPassword, boolean skipPasswordPolicyValidationForNewPassword, Object appContext) throws PasswordManagementException {
    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }

      if ((userInfo.getMask() & UserInfo.USER_INFO_PASSWORD_HISTORY) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Password History");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_PASSWORD_HISTORY, null, passwordPolicy, locale, appContext);
    }

    ValidationResult vresult = canSelfChangePassword(userInfo, locale, appContext);
    if (!vresult.isValid()) {
      return handleFailedValidation(vresult);
    }

    // The current password is checked against the store only after the eligibility check has
    // passed.
    if (!skipValidationOfCurrentPassword) {
      try {
      boolean success = validatePassword(userId, password, appContext);

      if (!success) {
        // The error is added to the passing eligibility result, which is then returned as the
        // failure.
        vresult.addError("IAM-3040012", "");
        return handleFailedValidation(vresult);
      }
      } catch (UserDataException e) {
        throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.INVALID_USER_DATA, e);
      } catch (OperationNotSupportedException e) {
        throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.UNWILLING_TO_PERFORM, e);
      }

    }

    // The current password is passed on to the store even when its check was skipped, so it may be
    // null or unchecked here.
    return setUserPassword(userInfo, PasswordChangeType.SELF_RESET, password, newPassword, passwordPolicy, locale, false, skipPasswordPolicyValidationForNewPassword, false, appContext);
  }

  /**
   * This method sets the password for the given user on self recovery i.e. when user can no longer remember their password. This call will validate the challenge responses and then update the password if successful.
   * @param userId Representation of the user. If this is a UserInfo it must contain status, password history and challenges.
   * @param challengeResponses The UserChallenges instance which has the challenge responses provided by the user.
   * @param newPassword The new password to be set. If null, password will be generated.
   * @param passwordPolicy The PasswordPolicy to be used in determining if given password matches or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param skipValidationOfChallengeResponses Should the challenge responses validation be skipped.
   * @param skipPasswordPolicyValidationForNewPassword Should the password policy validation be skipped.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordChangeResult
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final PasswordChangeResult setPasswordBySelfRecovery(UserId userId, UserChallenges challengeResponses, char[] newPassword, PasswordPolicy passwordPolicy, Locale locale, boolean skipValidationOfChallengeResponses, boolean skipPasswordPolicyValidationForNewPassword, Object appContext) throws PasswordManagementException {
    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }

      if ((userInfo.getMask() & UserInfo.USER_INFO_PASSWORD_HISTORY) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Password History");
      }

      if ((userInfo.getMask() & UserInfo.USER_INFO_CHALLENGES) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Challenges");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_PASSWORD_HISTORY | UserInfo.USER_INFO_CHALLENGES, null, passwordPolicy, locale, appContext);
    }

    // Eligibility (enabled, lock reason, challenges configured) is checked before any response is
    // compared. An ineligible user therefore never has an attempt recorded.
    ValidationResult vresult = canSelfRecoverPassword(userInfo, passwordPolicy, locale, appContext);
    if (!vresult.isValid()) {
      return handleFailedValidation(vresult);
    }

    // If challenge validation is needed
    if (!skipValidationOfChallengeResponses) {
      vresult = validateChallengeResponses(userInfo, challengeResponses, passwordPolicy, locale, appContext);

      // Now that we have a validation result for challenge validation
      // 1. we update the userInfo Status with data
      // 2. update userInfo into underlying idStore
      userInfo.getStatus().updateForPasswordRecoveryAttempt(vresult.isValid(), passwordPolicy);

      // A failed attempt writes only the changed status attributes, so the recorded attempt
      // survives even though no password changes. After a successful attempt the status change is
      // written later, together with the new password, by setUserPassword.
      if (!vresult.isValid()) {
        // TODO : restricting the scope of object to update to just the account lockout related attrs.
        // should we do this within this code or should this method be internally called to do this ?
        setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, appContext);
        // The status is read after the attempt was recorded. This error is therefore added when
        // this very failure caused the lock for too many reset attempts.
        if (userInfo.getStatus().isLockedFlag() && userInfo.getStatus().isLockedReason(LockedReason.TOO_MANY_PW_RESET_ATTEMPTS)) {
          vresult.addError("IAM-3040021", "");
        }

        return handleFailedValidation(vresult);
      }
    }

    return setUserPassword(userInfo, PasswordChangeType.SELF_RECOVER, null, newPassword, passwordPolicy, locale, false, skipPasswordPolicyValidationForNewPassword, false, appContext);
  }

  /**
   * This method determines if a given user can change his or her password or not. A user may be prevented from changing their password because the user has been locked out of the system or if the user has been disabled or the password cannot be changed because of some global settings defined in IPF or underlying identity store.
   * @param userId Representation of the user. If this is a UserInfo it must contain status.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return ValidationResult - a result encapsulating whether the check for the user being allowed to change password is successful.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final ValidationResult canSelfChangePassword(UserId userId, Locale locale, Object appContext) throws PasswordManagementException {
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS, null, null, locale, appContext);
    }

    ValidationResult result = new ValidationResult(true);

    // Only the first failing condition is reported, checked in this order: disabled, then locked
    // for any reason, then password not changeable.
    if (!userInfo.getStatus().isEnabledFlag()) {
      result.addError("IAM-3040016", "");
    } else if (userInfo.getStatus().isLockedFlag()) {
      result.addError("IAM-3040017", "");
    } else if (userInfo.getStatus().isPasswordCantChangeFlag()) {
      result.addError("IAM-0130015", "");
    }

    localize(result, locale);

    return result;
  }

  /**
   * This method determines if a given user can recover his or her password by providing correct challenge responses. A user may be prevented from recovery password because the user has been locked out of the system or if the user has been disabled or the password cannot be changed because of some global settings defined in IPF or underlying identity store or Challenge Response has not been set by user or System does not have at least X number of challenges set by the user.
   * @param userId Representation of the user. If this is a UserInfo it must contain status and challenges.
   * @param passwordPolicy The PasswordPolicy to be used in determining if user can recover password or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return ValidationResult - a result encapsulating whether user can recover password or not.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final ValidationResult canSelfRecoverPassword(UserId userId, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }

      if ((userInfo.getMask() & UserInfo.USER_INFO_CHALLENGES) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Challenges");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_CHALLENGES | UserInfo.USER_INFO_SKIP_PW_POLICY_FOR_STATUS, null, null, locale, appContext);
    }

    ValidationResult result = new ValidationResult(true);

    if (!userInfo.getStatus().isEnabledFlag()) {
      result.addError("IAM-3040016", "");
    } else if (userInfo.getStatus().isLockedFlag() && userInfo.getStatus().getLockedReason() == LockedReason.TOO_MANY_PW_RESET_ATTEMPTS) {
      result.addError("IAM-3040017", "");
    }else if (userInfo.getStatus().isLockedFlag() && userInfo.getStatus().getLockedReason() == LockedReason.MANUAL) {
      result.addError("IAM-3040022", userInfo.getLoginId());
    } else if (userInfo.getStatus().isPasswordCantChangeFlag()) {
      result.addError("IAM-0130015", "");
    } else { // If Challenge validation is needed

      if (passwordPolicy == null) {
        passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
      }

      // A missing policy is an exception, not a validation error, because the challenge settings
      // cannot be judged without one.
      if (passwordPolicy == null) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
      }

      if (!passwordPolicy.isChEnabled()) {
        result.addError("IAM-0130035", "");
      } else {
        UserChallenges idStoreChallenges = userInfo.getChallenges();
        // A missing minimum-answers setting counts as 1. For example, with a minimum of 3 and 2
        // stored challenges, the error is added with "3".
        int chMinAnswers = (passwordPolicy.getChMinAnswers() != null) ? passwordPolicy.getChMinAnswers() : 1;

        if ((idStoreChallenges == null) || idStoreChallenges.isEmpty()) {
          result.addError("IAM-3040002", "");
        } else if (idStoreChallenges.getSize() < chMinAnswers) {
          result.addError("IAM-0130036", new String[] { String.valueOf(chMinAnswers) });
        }
      }
    }

    localize(result, locale);

    return result;
  }

  /**
   * This method validates a plaintext password against the user stored in the underlying identity store. For example, validation could include bind operations on the underlying identity store to check if this password is correct or not.
   * @param userId Representation of the user
   * @param password user password provided by caller. This should not be null.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return boolean value which indicates if this is a valid password or not.
   * @throws oracle.idm.common.ipf.api.exception.UserDataException
   * @throws OperationNotSupportedException
   */

  public boolean validatePassword(UserId userId, char[] password, Object appContext) throws UserDataException, OperationNotSupportedException {
    return getIdsProvider().validatePassword(userId, password, appContext);
  }
  /**
   * This method validates a plaintext password against the password policy. For example, validation could include policy rules like password lengths, invalid words, password history and so on.
   * @param userId If this is to be explicitly specified, this is used if the ApplicablePolicy is to be determined. This is specified because in case of changing password for new user, the userinfo may not have details of all the groups that the user belongs to till this call has been made. But getApplicablePolicy should have knowledge of the groups the user has been added to.
   * @param passwordChangeType The operation type for which this will be validated.
   * @param password The plaintext password which has to be compared
   * @param passwordPolicy The PasswordPolicy to be used in determining if given password matches or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordValidationResult The result of calling the validatePassword method for this PasswordPolicy.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   * @see #validatePasswordAgainstPolicy(oracle.idm.common.ipf.api.vo.UserId, oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType, char[], oracle.idm.common.ipf.api.vo.PasswordPolicy, java.util.Locale, java.util.Map, java.lang.Object)
   */
  @Deprecated
  public final PasswordValidationResult validatePasswordAgainstPolicy(UserId userId, PasswordChangeType passwordChangeType, char[] password, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    return validatePasswordAgainstPolicy(userId, passwordChangeType, password, passwordPolicy, locale, null, appContext);
  }

  public final PasswordValidationResult validatePasswordAgainstPolicyForNewUser(UserInfo userInfo, PasswordChangeType passwordChangeType, char[] password, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userInfo, locale, appContext);
    }

    // With no applicable policy every password passes.
    if (passwordPolicy == null) {
      return (PasswordValidationResult) localize(new PasswordValidationResult(true), locale);
    }

    // Unlike validatePasswordAgainstPolicy, this method does not require status or history bits
    // and does not fetch the user. It also leaves the minimum-age rule off while validating.
    boolean ignoreMinimumAgeRule = userInfo.isIgnoreMinimumAgeRule();
    userInfo.setIgnoreMinimumAgeRule(true);

    PasswordValidationResult validationResult = passwordPolicy.validatePassword(passwordChangeType, password, userInfo, appContext);

    userInfo.setIgnoreMinimumAgeRule(ignoreMinimumAgeRule);

    return (PasswordValidationResult) localize(validationResult, locale);
  }
  
  /**
   * This method returns the ApplicablePasswordPolicyDescription for this user. If the ApplicablePasswordPolicy has not been determined, that also needs to be done first.
   * @param userId Representation of the user
   * @param passwordPolicy The ApplicablePolicy instance associated with the given UserId. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordPolicyDescription - List of password rules associated with this password policy.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final PasswordPolicyDescription getApplicablePasswordPolicyDescription(UserId userId, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    if (logger != null) {
      logger.log(Level.FINER, "Enter IPF getApplicablePasswordPolicyDescription with {0} {1}", new Object[] { userId, passwordPolicy });
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    PasswordPolicyDescription ppd = passwordPolicy.getPasswordPolicyDescription().localize(locale);

    if (logger != null) {
      logger.log(Level.FINER, "Exit IPF getApplicablePasswordPolicyDescription with {0}", ppd);
    }

    return ppd;
  }

  /**
   * This method returns challenge policy description for this user. If the PasswordPolicy has not been determined, that also needs to be done first.
   * @param userId Representation of the user
   * @param passwordPolicy The ApplicablePolicy instance associated with the given UserId. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param mode The mode in which challenge response will be presented by the end user to update their challenge responses.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return ChallengePolicyDescription, a list of challenge policy rules associated with this challenge policy.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final ChallengePolicyDescription getChallengePolicyDescription(UserId userId, PasswordPolicy passwordPolicy, Locale locale, ChallengePolicyDescription.Mode mode, Object appContext) throws PasswordManagementException {
    if (logger != null) {
      logger.log(Level.FINER, "Enter IPF getChallengePolicyDescription with {0} {1} {2}", new Object[] { userId, passwordPolicy, mode });
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    ChallengePolicyDescription cpd = passwordPolicy.getChallengePolicyDescription(mode).localize(locale);

    if (logger != null) {
      logger.log(Level.FINER, "Exit IPF getChallengePolicyDescription with {0}", cpd);
    }

    return cpd;
  }

  /**
   * This method creates a random password whose value satisfies the PasswordPolicy if applicable.
   * @param userInfo The UserInfo instance which has the information about the user. UserInfo instance should have information about the user created by calling the getInfo method initially.
   * @param passwordChangeType The password change scenario for which this random password is being generated. This will affect whether this generated password will be validated against the password history store or not and this can affect the performance of this operation.
   * @param passwordPolicy The ApplicablePolicy instance associated with the given UserId. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return generated random password. This will satisfy the PasswordPolicy for this user if that is available and will return a random password if not.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final char[] generateRandomPassword(UserInfo userInfo, PasswordChangeType passwordChangeType, PasswordPolicy passwordPolicy, Object appContext) throws PasswordManagementException {
    if (passwordPolicy == null) {
      // The policy lookup here passes no locale.
      passwordPolicy = getApplicablePasswordPolicy(userInfo, null, appContext);
    }

    RandomPasswordGeneratorImpl pwGenerator = new RandomPasswordGeneratorImpl();

    // At most 10 candidates are generated. Each is checked against the policy with the minimum-age
    // rule off, and the caller's setting is restored afterwards. If all 10 fail,
    // PWD_GENERATION_FAILED is thrown.
    for (int i = 0; i < 10; i++) {
      char[] password = pwGenerator.generatePassword(passwordPolicy, appContext);

      // Without a policy the first candidate is returned unchecked.
      if (passwordPolicy == null) {
        return password;
      }

      // Only need to check for min age here , as really doesnt matter if anyother policy rule gets violated
      // Sicne in case of passwordGeneration we always understand that human interaction is not there.
      boolean ignoreMinimumAge = userInfo.isIgnoreMinimumAgeRule();
      userInfo.setIgnoreMinimumAgeRule(true);
      PasswordValidationResult result = passwordPolicy.validatePassword(passwordChangeType, password, userInfo, appContext);
      userInfo.setIgnoreMinimumAgeRule(ignoreMinimumAge);

      if (result.isValid()) {
        return password;
      }
    }

    throw new PasswordManagementException(PSWDEXCEPTIONTYPE.PWD_GENERATION_FAILED, "An error occurred while generating the random password.");
  }

  /**
   * This method validates challenge responses set by an end user against challenge policy specified in the PasswordPolicy. For example, the validation could include policy rules like number of minimum questions, maximum number of responses allowed, minimum length of challenge responses and so on.
   * @param userId Representation of the user. If this is a UserInfo it must contain challenges.
   * @param challenges Challenge Response provided by the user.
   * @param passwordPolicy The ApplicablePolicy instance associated with the given UserId. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param replaceChallenges Whether the given challenges replace the existing ones rather than being added to them.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return ValidationResult - a result encapsulating whether this ChallengeResponse is valid according to Challenge Policy.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final ValidationResult validateChallengesAgainstPolicy(UserId userId, UserChallenges challenges, PasswordPolicy passwordPolicy, Locale locale, boolean replaceChallenges, Object appContext) throws PasswordManagementException {
    // The result starts valid. Each check below only appends errors, so several can be reported in
    // one call.
    ValidationResult result = localize(new ValidationResult(true), locale);

    // if the incoming challenges object is null then we add an error
    if (challenges == null) {
      result.addError("IAM-3040002", "");
      return localize(result, locale);
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    if (!passwordPolicy.isChEnabled()) {
      result.addError("IAM-0130035", "");
      return localize(result, locale);
    }

    UserInfo userInfo = null;
    // The user's stored challenges are used only by the add-mode count below. A passed UserInfo
    // without USER_INFO_CHALLENGES still throws, even when replaceChallenges is true.
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_CHALLENGES) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Challenges");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_CHALLENGES, null, passwordPolicy, locale, appContext);
    }

    // Right now from UI perspective we are setting the challenge display value to null if it is not set.
    // Hence doing null check for display value.
    // QUES!!! shall we even care about what is set from UI or if the user of this API is not from
    // IDM UI but has their own UI implementation

    // Also check there are no special characters used inside the questions
    // should we enforce a check to see if a reserved word a is being used in the questions

    int numChallenges = 0;
    for (Challenge challenge : challenges.getChallenges()) {
      // Any null or blank question adds one error and stops the scan. Blank questions are also
      // skipped by the predefined-set check further down, so they are reported only here.
      if (challenge.getDisplayValue() == null || challenge.getDisplayValue().trim().isEmpty()) {
        result.addError("IAM-0130014", "");
        break;
      }
    }

    for (Challenge challenge : challenges.getChallenges()) {
      if (challenge.getDisplayValue() != null) {
        // The characters ':', '@' and '#' are rejected in questions. Only the first offending
        // question is reported.
        if ((challenge.getDisplayValue().indexOf(":") != -1) || (challenge.getDisplayValue().indexOf("@") != -1) || (challenge.getDisplayValue().indexOf("#") != -1)) {
          result.addError("IAM-0130013", "");
          break;
        }
      }
    }

    int chResponseMinLength = (passwordPolicy.getChResponseMinLength() != null ? passwordPolicy.getChResponseMinLength() : 0);

    // (1) If minimum length for response is set then
    // it checks if all are of appropriate length
    // else it adds an error
    // this check is being done irrespective of the challenge is
    // pre defined or custom
    int numChallengesIncorrect = 0;
    for (Challenge challenge : challenges.getChallenges()) {
      // A minimum length of 0, whether unset or explicit, turns this check off. When a minimum is
      // set, null and empty responses count as too short. The error is added once, however many
      // responses fail, and carries the minimum length.
      if (chResponseMinLength != 0 && (challenge.getResponse() == null || challenge.getResponse().isEmpty() || challenge.getResponse().length() < chResponseMinLength)) {
        numChallengesIncorrect++;
      }
      // numChallenges counts every non-empty response, even one that failed the length check just
      // above. So the count check below can pass while the length error is still reported.
      if (challenge.getResponse() != null && !challenge.getResponse().isEmpty()) {
        numChallenges++;
      }
    }

    if (numChallengesIncorrect > 0) {
      result.addError("IAM-3040025", new String[] { String.valueOf(chResponseMinLength) });
    }

    // (2) If minimum number of questions is set then
    // it checks if the user has set atleast the minimum
    // else it adds an error.
    // This check does not deal with whether they are unique challenges or unique responses
    if (passwordPolicy.getChMinQuestions() != null) {
      int chMinQuestions = passwordPolicy.getChMinQuestions();

      boolean isEnoughChallenges = false;
      int numRequiredChallenges = 0 ;
      // When replacing the challenges, pre-existing challenges are ignored
      if (replaceChallenges) {
        // In replace mode only the new non-empty responses count. In add mode the stored
        // challenges count as well. For example, with a minimum of 3, one stored challenge and one
        // new response: add mode tests 1 + 1 >= 3, which fails, and reports 3 - 1 = 2. Replace
        // mode tests 1 >= 3, which also fails, and reports 3.
        isEnoughChallenges = (numChallenges >= chMinQuestions);
        numRequiredChallenges = chMinQuestions;
      }
      // When a user adds to his own challenge responses
      // we need to get the old existing challenges and add the new ones.
      else {
        isEnoughChallenges = (numChallenges + userInfo.getChallenges().getSize() >= chMinQuestions);
        numRequiredChallenges = chMinQuestions - userInfo.getChallenges().getSize();
      }

      if (!isEnoughChallenges) {
        result.addError("IAM-3040001", new String[] { String.valueOf(numRequiredChallenges) });
      }
    }

    boolean checkDuplicateAnswers = !passwordPolicy.isChAllowDuplicateResponses();

    // doing a double loop with unique checks on questions and responses
    List<Challenge> challengesList = new ArrayList<Challenge>();
    challengesList.addAll(challenges.getChallenges());

    int listSize = challengesList.size();
    boolean keepgoing = true;

    // Every pair is compared once, i < j, with trimmed, case-insensitive matching. Both loops stop
    // after the first matching pair. That pair can add both the duplicate-response error and the
    // duplicate-question error, but no later pair is examined.
    for (int i = 0; (keepgoing) && (i < listSize); i++)
    {
      for (int j = i + 1; (keepgoing) && (j < listSize); j++)
      {
        Challenge chalHead = challengesList.get(i);
        Challenge chalCurrent = challengesList.get(j);
        // Duplicate responses are rejected only when the policy disallows them. Duplicate
        // questions are rejected in every case.
        if (checkDuplicateAnswers) {
          if (chalHead.getResponse() != null && chalCurrent.getResponse() != null) {
            if (chalHead.getResponse().trim().equalsIgnoreCase(chalCurrent.getResponse().trim()))
            {
              result.addError("IAM-3040024", "");
              keepgoing = false;
            }
          }
        }

        if (chalHead.getDisplayValue() != null && chalCurrent.getDisplayValue() != null) {
          if (chalHead.getDisplayValue().trim().equalsIgnoreCase(chalCurrent.getDisplayValue().trim()))
          {
            result.addError("IAM-0130034", "");
            keepgoing = false;
          }
        }
      }
    }

    // (3) if it is pre-defined set only then
    // check if the user set values is in the pre-defined set
    // if not add an error
    if (passwordPolicy.getChSource() == Constants.CH_SOURCE_ADMIN) {
      for (Challenge challenge : challenges.getChallenges()) {
        if (challenge.getDisplayValue() != null && !challenge.getDisplayValue().trim().isEmpty()) {
          boolean matched = false;
          for (String question : passwordPolicy.getChDefaultSetOfQuestions()) {
            if (challenge.getDisplayValue().trim().equalsIgnoreCase(question)) {
              matched = true;
              break;
            }
          }
          if (!matched) {
            result.addError("IAM-3040026", "");
            break;
          }
        }
      }
    }

    return localize(result, locale);
  }

  /**
   * This method sets the challenges for the given user. However it performs any functions needed for challenge management like validate the new response against challenge policy or any other validation like length of answers and so on.
   * @param userId Representation of the user. If this is a UserInfo it must contain challenges.
   * @param challenges The new challenge questions and responses to be set by the end user.
   * @param passwordPolicy The ApplicablePolicy instance associated with the given UserId. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param skipChallengesValidation Should the challenge validation be skipped or not.
   * @param replaceChallenges Should the end user replace the previous challenge responses setup or add the new ones provided.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return ValidationResult - a result encapsulating whether this ChallengeResponse is valid according to Challenge Policy.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final ValidationResult setChallenges(UserId userId, UserChallenges challenges, PasswordPolicy passwordPolicy, Locale locale, boolean skipChallengesValidation, boolean replaceChallenges, Object appContext) throws PasswordManagementException {
    ValidationResult validationResult = new ValidationResult(true);

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    // With challenges disabled the error is returned before the user's data is fetched.
    if (!passwordPolicy.isChEnabled()) {
      validationResult.addError("IAM-0130035", "");
      return localize(validationResult, locale);
    }

    /*
     * A UserInfo passed in must already contain the challenges; otherwise they are fetched with getInfo().
     */
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_CHALLENGES) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Challenges");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_CHALLENGES, null, passwordPolicy, locale, appContext);
    }

    /*
     * Lets validate challenge responses before setting into idStore.
     */
    if (!skipChallengesValidation) {
      // The same replace or add mode is used for validation as for building the new set below.
      validationResult = validateChallengesAgainstPolicy(userInfo, challenges, passwordPolicy, locale, replaceChallenges, appContext);
      if (!validationResult.isValid()) {
        return validationResult;
      }
    }

    UserChallenges newChallenges = new UserChallenges();

    // When adding to challenges already stored, the stored ones are kept as they are and only the
    // new ones go through encodeChallenges. The combined set is then flagged as encoded. When
    // replacing, or when nothing is stored yet, the new challenges are copied in the form the
    // caller gave them and the encoded flag is left untouched.
    if (!replaceChallenges && (userInfo.getChallenges().getSize() != 0)) {
      newChallenges.addAll(userInfo.getChallenges().getChallenges());
      newChallenges.addAll(encodeChallenges(userId, challenges, appContext).getChallenges());
      newChallenges.setEncoded(true);
    } else {
      newChallenges.addAll(challenges.getChallenges());
    }

    UserInfo userInfoWithNewChallenges = new UserInfo(userInfo, UserInfo.USER_INFO_CHALLENGES);
    // setChallenges is never called on the caller's userInfo. A separate UserInfo with
    // USER_INFO_CHALLENGES carries the combined set, so the following setInfo call writes only the
    // challenge attributes. The caller's object keeps the challenges it had before.
    userInfoWithNewChallenges.setChallenges(newChallenges);

    setInfo(userInfoWithNewChallenges, UserInfo.USER_INFO_CHALLENGES, true, appContext);

    return validationResult;
  }

  /**
   * This method validates challenge responses set by an end user against the underlying identity store. This would be used as a part of Self Recovery where the user would enter the plaintext challenge answer set by user. The server would then do a comparison using the details from identity store to determine if the challenge responses match or not.
   * @param userId Representation of the user. If this is a UserInfo it must contain challenges.
   * @param challengeResponses The UserChallenges object which has the challenge responses provided by the user.
   * @param passwordPolicy The PasswordPolicy to be used in determining if user can recover password or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return ValidationResult - a result encapsulating whether challenge responses entered by the user match with the challenge responses provided by the given user that are part of the user profile.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final ValidationResult validateChallengeResponses(UserId userId, UserChallenges challengeResponses, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    // The result starts invalid and becomes valid only when enough answers match.
    ValidationResult result = new ValidationResult(false);

    // A null set of responses returns an invalid result with no error attached and without
    // localization.
    if (challengeResponses == null) {
      return result;
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    if (!passwordPolicy.isChEnabled()) {
      result.addError("IAM-0130035", "");
      return localize(result, locale);
    }

    /*
     * A UserInfo passed in must already contain the challenges; otherwise they are fetched with getInfo().
     */
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_CHALLENGES) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Challenges");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_CHALLENGES, null, passwordPolicy, locale, appContext);
    }

    int goodAnswers = 0;
    // Stored and supplied challenges are paired by id, trimmed and ignoring case. Each pair with
    // the same id is compared through compareChallengeResponse; a stored challenge counts once.
    for (Challenge idStoreChallenge : userInfo.getChallenges().getChallenges()) {
      for (Challenge clearTextChallenge : challengeResponses.getChallenges()) {
        if (!idStoreChallenge.getId().trim().equalsIgnoreCase(clearTextChallenge.getId().trim())) {
          continue;
        }
        if (compareChallengeResponse(userId, clearTextChallenge, idStoreChallenge, appContext)) {
          goodAnswers++;
          break;
        }
      }
    }

    // A missing minimum-answers setting counts as 1. For example, with a minimum of 2, answering 2
    // of 3 stored challenges correctly is valid.
    if (goodAnswers >= ((passwordPolicy.getChMinAnswers() != null) ? passwordPolicy.getChMinAnswers() : 1)) {
      result.setValid(true);
    } else {
      result.addError("IAM-3040018", "");
    }

    localize(result, locale);

    return result;
  }

  /**
   * Determines and returns the password policy that is applicable to this user, as provided by the password policy provider.
   * @param userId Representation of the user
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return An applicable PasswordPolicy for the given user. Null if no PasswordPolicy is applicable.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final PasswordPolicy getApplicablePasswordPolicy(UserId userId, Locale locale, Object appContext) throws PasswordManagementException {
    if (logger != null) {
      logger.log(Level.FINER, "Enter IPF getApplicablePasswordPolicy with {0}", new Object[] { userId });
    }

    PasswordPolicy passwordPolicy = null;

    try {
      passwordPolicy = getPpProvider().getApplicablePolicy(userId, getIdsProvider(), locale, appContext);

      // The returned policy is bound to this instance and the user before it is handed out. A null
      // policy is returned as null.
      if (passwordPolicy != null) {
        passwordPolicy.setIpfState(this, userId);
      }
    } catch (ConfigException e) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.UNWILLING_TO_PERFORM, e);
    }

    if (logger != null) {
      logger.log(Level.FINER, "Exit IPF getApplicablePasswordPolicy with {0}", passwordPolicy);
    }

    return passwordPolicy;
  }

  public final void lock(UserId userId, AttributeSchema.LockedReason lockedReason, long lockoutTimeInSeconds, Locale locale, Object appContext) throws PasswordManagementException {
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS, null, null, locale, appContext);
    }

    // Only the status is changed, and setInfo writes only the attributes marked as updated.
    userInfo.getStatus().lock(lockedReason, lockoutTimeInSeconds);
    setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, appContext);
  }

  public final void unlock(UserId userId, Locale locale, Object appContext) throws PasswordManagementException {
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS, null, null, locale, appContext);
    }

    userInfo.getStatus().unlock();
    setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, appContext);
  }

  public final void updateForLoginAttempt(UserId userId, boolean loginSuccess, PasswordPolicy passwordPolicy, Locale locale, Object appContext) throws PasswordManagementException {
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS, null, null, locale, appContext);
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    // A missing policy throws before any status change is made or written.
    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    userInfo.getStatus().updateForLoginAttempt(loginSuccess, passwordPolicy);

    setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, appContext);

  }

  // TODO: why do we need passwordOperationType here ?
  public final void updateForPasswordChange(UserId userId, PasswordChangeType passwordOperationType, PasswordPolicy passwordPolicy, Locale locale, boolean isPasswordGenerated, boolean isIntegratedOAAM, Object appContext) throws PasswordManagementException {
    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS, null, null, locale, appContext);
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    userInfo.getStatus().updateForPasswordChange(passwordOperationType, isPasswordGenerated, passwordPolicy, isIntegratedOAAM);

    setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, appContext);
  }

  // TODO : need to consider if this methods is needed at all in a PI

  public void updateForPasswordRecoveryAttempt(UserId userId, PasswordPolicy passwordPolicy, Locale locale, boolean resetSuccess, Object appContext) throws PasswordManagementException {

    UserInfo userInfo = null;
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }
    } else {
      // TODO : Instead of calling getInfo to create UserInfo here , remove the dependency on UserInfo.
      // So we pass userId, newpwd, policy and other info. Need to refactor updatePasswordHistory and all to achieve this.
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS, null, null, locale, appContext);
    }

    if (passwordPolicy == null) {
      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    }

    if (passwordPolicy == null) {
      throw new PasswordManagementException(PSWDEXCEPTIONTYPE.NO_POLICY, "Internal Error. Could not find applicable policy.");
    }

    userInfo.getStatus().updateForPasswordRecoveryAttempt(resetSuccess, passwordPolicy);

    setInfo(userInfo, UserInfo.USER_INFO_STATUS, true, appContext);
  }

  /**
   * This method sets the password for the given user. However it performs any functions needed for password management like validate the new password and return it or update the password history to and so on.
   * @param userInfo The UserInfo instance which has the information about the user. UserInfo instance should have information about the user created by calling the getInfo method initially.
   * @param passwordChangeType The password change scenario for which this random password is being generated. This will affect whether this generated password will be validated against the password history store or not and this can affect the performance of this operation.
   * @param currentpassword The value of currentPassword to be specified since this is a self-service change of password. This is ignored if null.
   * @param newPassword The new password to be set. If null, password will be generated.
   * @param passwordPolicy The PasswordPolicy to be used in determining if given password matches or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param isGenerated Has password been generated for this user.
   * @param skipPasswordPolicyValidation Should the password policy validation be skipped.
   * @param isIntegratedOAAM Is function performed by integrated OAAM.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordChangeResult - result of the password change operation which includes the changed password and the result of validating against password policy.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  private PasswordChangeResult setUserPassword(UserInfo userInfo, PasswordChangeType passwordChangeType, char[] currentpassword, char[] newPassword, PasswordPolicy passwordPolicy, Locale locale, boolean isGenerated, boolean skipPasswordPolicyValidation, boolean isIntegratedOAAM, Object appContext) throws PasswordManagementException {
    PasswordChangeResult result = new PasswordChangeResult();

    // Validate password
    if (!skipPasswordPolicyValidation && !isGenerated && (passwordPolicy != null) && (newPassword != null)) {
      ValidationResult vresult = validatePasswordAgainstPolicy(userInfo, passwordChangeType, newPassword, passwordPolicy, locale, null, appContext);

      result.setValidationResult(vresult);
      if (!vresult.isValid()) {
        return result;
      }
    }

    // If password generation is needed
    if (newPassword == null) {
      newPassword = generateRandomPassword(userInfo, passwordChangeType, passwordPolicy, appContext);
      isGenerated = true;
    }

    result.setPassword(newPassword);

    // call to the underlying Identity Store to actually change the password
    try {
      // The store password is changed first. History and status are updated only after it
      // succeeds, so a rejected password leaves both untouched.
      getIdsProvider().setPassword(userInfo, currentpassword, newPassword, appContext);
      updatePasswordHistoryAfterPasswordChange(userInfo, newPassword, passwordPolicy, appContext);
      userInfo.getStatus().updateForPasswordChange(passwordChangeType, isGenerated, passwordPolicy, isIntegratedOAAM);
      // updatedOnly is false, so all status and history attributes are written, not just those
      // marked as changed.
      setInfo(userInfo, UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_PASSWORD_HISTORY, false, appContext);
    } catch (UserDataException e) {
      throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.INVALID_USER_DATA, e);
    } catch (OperationNotSupportedException e) {
      throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.UNWILLING_TO_PERFORM, e);
    }

    return result;
  }

  private PasswordChangeResult handleFailedValidation(ValidationResult validationResult) {
    PasswordChangeResult result = new PasswordChangeResult();
    result.setValidationResult(validationResult);

    return result;
  }

  // ALL APIS return desriptions or messages in their results
  // this methods is created to read through the descriptions in the result and localize them
  private ValidationResult localize(ValidationResult validationResult, Locale locale) {
    // Only failed results are localized. A valid result is returned unchanged, and the same
    // instance is returned in both cases.
    if (!validationResult.isValid()) {
      validationResult.localize(locale);
    }

    return validationResult;
  }

  private void updatePasswordHistoryAfterPasswordChange(UserInfo userInfo, char[] password, PasswordPolicy passwordPolicy, Object appContext) throws PasswordManagementException {
    // Without a policy the history is left as it is.
    if (passwordPolicy != null) {
      if (passwordPolicy.containsHistoryRule()) {
        if (userInfo.getPasswordHistory() == null) {
          userInfo.setPasswordHistory(new UserPasswordHistory());
        }

        // A missing history is created before the new password is added to it.
        userInfo.getPasswordHistory().add(this, userInfo, password, passwordPolicy, appContext);
      } else {
        // we need to clear the history if there is any since we do not need
        // to keep a track of it when the policy has no history rule.
        userInfo.setPasswordHistory(new UserPasswordHistory());
      }
    }
  }

  /**
   * Returns the salt context to be used when generating the hash for the password.
   * @param userId Representation of the user
   * @param isCanonic Whether a custom user id of canonic type may be used directly.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return The input value as the string to be used for generating the hash for the password for this user.
   */
  protected String getSalt(UserId userId, boolean isCanonic, Object appContext) throws PasswordManagementException {
    // A CUSTOM id of custom type CANONIC_ID is used directly only when isCanonic is true. A COMMON
    // id is always used directly.
    if ((((isCanonic) && (userId.getType() == UserId.Type.CUSTOM) &&
         ("CANONIC_ID".equals(userId.getCustomType()))) || (userId.getType() ==
                                                                        UserId.Type.COMMON)))
    {
      return userId.getValue();
    }
    
    // Next the common id already held by userId is used. Only as a last resort is the common id
    // attribute read from the store, and that value may be null.
    if (userId.getCommonId() != null && !userId.getCommonId().trim().isEmpty()) {
      return userId.getCommonId();
    }
    
    String commonIdAttr = getCommonIdAttr(appContext);

    List<String> idStoreSchemaAttrs = new ArrayList<String>();
    idStoreSchemaAttrs.add(commonIdAttr);

    Map<String, Object> idStoreAttrs = null;
    try {
      idStoreAttrs = getIdsProvider().getAttributes(userId, idStoreSchemaAttrs, appContext);
    } catch (UserDataException e) {
      throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.INVALID_USER_DATA, e);
    } catch (OperationNotSupportedException e) {
      throw new PasswordManagementException(PasswordManagementException.PSWDEXCEPTIONTYPE.UNWILLING_TO_PERFORM, e);
    }

    return (String) idStoreAttrs.get(commonIdAttr);
  }

  /**
   * This method allows the calling application to set the dpi implementation to natively use the identity store attribute values instead of the common friendly name values for status attributes.
   * However this is only for the, locked state, lockedReason and lockedStartTime The default behavior is to not use the native identity store attribute values.
   * @param isUseNativeAttrValues If set to true, the dpi implementation will be told to use the native identity store attribute values instead of the common friendly name values. If set to false default behavior of using the commont values will be used.
   */
  public void setIsUseNativeAttrValues(boolean isUseNativeAttrValues) {
    this.isUseNativeAttrValues = isUseNativeAttrValues;
  }

  /**
   * This method allows the caller to determine if the IPF dpi is using the native identity store attribute values instead of the common friendly name values for status attributes. Caller can use this value to determine if the return values have been store
   * in the UserInfo object and consume them
   * @return true if the local dpi is set to use the native values, or false if the local dpi is set to use the common friendly name values
   */
  public boolean isUseNativeAttrValues() {
    return isUseNativeAttrValues;
  }
  
  /**
   * This method validates a plaintext password against the password policy. For example, validation could include policy rules like password lengths, invalid words, password history and so on.
   * @param userId If this is to be explicitly specified, this is used if the ApplicablePolicy is to be determined. This is specified because in case of changing password for new user, the userinfo may not have details of all the groups that the user belongs to till this call has been made. But getApplicablePolicy should have knowledge of the groups the user has been added to.
   * @param passwordChangeType The operation type for which this will be validated.
   * @param password The plaintext password which has to be compared
   * @param passwordPolicy The PasswordPolicy to be used in determining if given password matches or not. Null if this has not been determined for this user. If specified, this is stored into the UserStatus and also used in determining whether to collect ChallengePolicy. Null if this has not been determined for this user.
   * @param locale The Locale to be used for localized strings. If null, English locale will be used.
   * @param options The HashMap with enabling some of the IPF APIs like skipping password history check. If null, all of the password history will be checked.
   * @param appContext The application context instance. This is not used by IPF and is passed down to the underlying identity store profile that implements the IdentityStoreDpi interface to.
   * @return PasswordValidationResult The result of calling the validatePassword method for this PasswordPolicy.
   * @throws PasswordManagementException Thrown when there was an exception thrown by the underlying identity store or when there was an error in performing this operation.
   */
  public final PasswordValidationResult validatePasswordAgainstPolicy(UserId userId, PasswordChangeType passwordChangeType, char[] password, PasswordPolicy passwordPolicy, Locale locale, Map<Options, Object> options, Object appContext) throws PasswordManagementException {
    if (passwordPolicy == null) {

      passwordPolicy = getApplicablePasswordPolicy(userId, locale, appContext);
    } else {
      // A policy supplied by the caller is bound to this instance and user here. A policy that was
      // looked up is bound inside getApplicablePasswordPolicy.
      passwordPolicy.setIpfState(this, userId);
    }

    if (passwordPolicy == null) {
      // With no applicable policy at all, every password passes.
      return (PasswordValidationResult) localize(new PasswordValidationResult(true), locale);
    }

    /*
     * A UserInfo passed in must already contain status and password history; otherwise they are fetched with getInfo().
     */
    UserInfo userInfo = null;
    // A passed UserInfo must carry status and history (USER_INFO_STATUS and
    // USER_INFO_PASSWORD_HISTORY). Otherwise both are fetched here.
    if (userId instanceof UserInfo) {
      userInfo = (UserInfo) userId;
      if ((userInfo.getMask() & UserInfo.USER_INFO_STATUS) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Status");
      }

      if ((userInfo.getMask() & UserInfo.USER_INFO_PASSWORD_HISTORY) == 0) {
        throw new PasswordManagementException(PSWDEXCEPTIONTYPE.INVALID_USER_DATA, "UserInfo does not contain Password History");
      }
    } else {
      userInfo = getInfo(userId, UserInfo.USER_INFO_STATUS | UserInfo.USER_INFO_PASSWORD_HISTORY, null, passwordPolicy, locale, appContext);
    }

    // The option value must be a Boolean, or the cast fails. The flag is set on the UserInfo
    // itself and this method does not clear it, so a UserInfo passed in keeps it for later calls.
    if ((options != null) && (options.get(Options.SKIP_PWD_HISTORY_VALIDATION) != null) && ((Boolean) options.get(Options.SKIP_PWD_HISTORY_VALIDATION))) {
      userInfo.setSkipPwdHistoryRule(true);
    }

    PasswordValidationResult validationResult = passwordPolicy.validatePassword(passwordChangeType, password, userInfo, appContext);

    return (PasswordValidationResult) localize(validationResult, locale);
  }
}
