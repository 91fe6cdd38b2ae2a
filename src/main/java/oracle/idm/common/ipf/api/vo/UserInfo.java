package oracle.idm.common.ipf.api.vo;

import java.util.HashMap;

/************************************************************/
/**  This class represents a user user structure containg
 * a user's status, password history, challenges and other data.  Some parts of this structure
 * are optional and are controlled through the mask attribute.
 *
 * The mask values can be combined using a logical arithmetic operator to indicate one or more objects to perform some
 * operation on (e.g. UserInfo.USER_INFO_PASSWORD_HISTORY | UserInfo.USER_INFO_CHALLENGES to indicate password
 * history object and the challenges object).
 *
 * Mask values are defined as follows:
 *  UserInfo.USER_INFO_ALL - Return information for status, password history and challenges.
 *  UserInfo.USER_INFO_NONE - Do not return any information.
 *  UserInfo.USER_INFO_CHALLENGES - Return information for challenges.
 *  UserInfo.USER_INFO_PASSWORD_HISTORY - Return information for password history.
 *  UserInfo.USER_INFO_STATUS - Return information for status.
 *  UserInfo.USER_INFO_STATE - Return information for state.
 *************************************************************************************************/
 
public class UserInfo extends UserId implements UserInfoInterface {

  //////////////////////////////////////////////////////////////////
  // Constants for mask
  //////////////////////////////////////////////////////////////////
  /** No information */
  public static final int USER_INFO_NONE = 0x00000000;
  /** User status */
  public static final int USER_INFO_STATUS = 0x00000001;
  /** User password history */
  public static final int USER_INFO_PASSWORD_HISTORY = 0x00000002;
  /** User challenges */
  public static final int USER_INFO_CHALLENGES = 0x00000004;
  /** State information */
  public static final int USER_INFO_STATE = 0x00000008;
  /** Mask to skip password policy checks when getting user status */
  public static final int USER_INFO_SKIP_PW_POLICY_FOR_STATUS = 0x08000000;
  /** Mask to skip password expiration checks when getting user status */
  public static final int USER_INFO_SKIP_PW_EXPIRATION_FOR_STATUS = 0x04000000;
  /** User status with lock information */
  public static final int USER_INFO_STATUS_LOCK = 0x00010001;
  /** Status, password history and challenges */
  public static final int USER_INFO_ALL = 0x00000007;

  //////////////////////////////////////////////////////////////////
  // Instance variables
  //////////////////////////////////////////////////////////////////

  private UserStatus status = null;
  /**
   * Status, history, challenges and state start null and stay null until set. The history and
   * challenge setters ignore null, so once set they cannot be cleared; the status and state
   * setters accept null.
   */
  private UserPasswordHistory passwordHistory = null;
  private UserChallenges challenges = null;
  private boolean challengeSetupMustBeDone = false;
  private int numChallengesToSetup = 0;
  private HashMap<String, Object> state = null;
  /**
   * The name fields start as "" and their setters ignore null, so their getters never return null.
   * setEmail accepts null, so getEmail can return null.
   */
  private String loginId = "";
  private String firstName = "";
  private String lastName = "";
  private String email = "";
  private boolean ignoreMinimumAgeRule = false;
  private boolean skipPwdHistoryRule = false;

  //////////////////////////////////////////////////////////////////
  // mask value: NONE.  Initialize empty user object with no data
  //////////////////////////////////////////////////////////////////

  int mask = 0;


  //////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////

  public UserInfo() {}

  /**
   * The mask is stored as given and is a combination of bits, for example USER_INFO_STATUS |
   * USER_INFO_CHALLENGES = 0x5. USER_INFO_ALL is 0x7 and does not include USER_INFO_STATE (0x8).
   * USER_INFO_STATUS_LOCK (0x00010001) includes the status bit. The two skip flags sit in high
   * bits that never overlap the data bits.
   */
  public UserInfo(UserId id, int mask) {
    super(id);
    this.mask = mask;
  }

  /**
   * Returns the same object as getStatus, typed as the read-only interface.
   */
  public UserStatusInterface getStatusInterface() {
    return status;
  }

  public String getLoginId() {
    return loginId;
  }
  
  public void setLoginId(String loginId) {
    if (loginId != null) {
      this.loginId = loginId;
    }
  }

  public String getFirstName() {
    return firstName;
  }
  
  public void setFirstName(String firstName) {
    if (firstName != null) {
      this.firstName = firstName;
    }
  }

  public String getLastName() {
    return lastName;
  }
  
  public void setLastName(String lastName) {
    if (lastName != null) {
      this.lastName = lastName;
    }
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  //////////////////////////////////////////////////////////////////
  // mask value: USER_INFO_PASSWORD_HISTORY
  //////////////////////////////////////////////////////////////////

  public UserPasswordHistory getPasswordHistory() {
    return passwordHistory;
  }

  public void setPasswordHistory(UserPasswordHistory passwordHistory) {
    if (passwordHistory != null) {
      this.passwordHistory = passwordHistory;
    }
  }

  //////////////////////////////////////////////////////////////////
  // mask value: USER_INFO_CHALLENGES
  //////////////////////////////////////////////////////////////////

  public void setChallenges(UserChallenges challenges) {
    if (challenges != null) {
      this.challenges = challenges;
    }
  }

  public UserChallenges getChallenges() {
    return challenges;
  }
  
  //////////////////////////////////////////////////////////////////
  // mask value: USER_INFO_STATUS
  //////////////////////////////////////////////////////////////////

  public UserStatus getStatus() {
    return status;
  }

  public void setStatus(UserStatus status) {
    this.status = status;
  }

  //////////////////////////////////////////////////////////////////
  // Mask accessor methods
  //////////////////////////////////////////////////////////////////

  public int getMask() {
    return mask;
  }

  public void setMask(int mask) {
    this.mask = mask;
  }

  //////////////////////////////////////////////////////////////////
  // Getter and Setter methods
  //////////////////////////////////////////////////////////////////  
  
  public boolean isChallengeSetupMustBeDone() {
    return challengeSetupMustBeDone;
  }

  public void setChallengeSetupMustBeDone(boolean challengeSetupMustBeDone) {
    this.challengeSetupMustBeDone = challengeSetupMustBeDone;
  }

  /**
   * Any int is accepted, with no range check.
   */
  public void setNumChallengesToSetup(int numChallengesToSetup) {
    this.numChallengesToSetup = numChallengesToSetup;
  }

  public int getNumChallengesToSetup() {
    return numChallengesToSetup;
  }

  /**
   * The map is returned and stored by reference, so changes made by callers show up here.
   */
  public HashMap<String, Object> getState() {
    return state;
  }

  public void setState(HashMap<String, Object> state) {
    this.state = state;
  }

  /*
   * When set to true, the rule checking the minimum age of the password
   * (minimum days between password changes) is skipped.
   */
  
  public boolean isIgnoreMinimumAgeRule() {
  	return ignoreMinimumAgeRule;
  }
  
  public void setIgnoreMinimumAgeRule(boolean ignoreMinimumAgeRule) {
  	this.ignoreMinimumAgeRule = ignoreMinimumAgeRule;
  }

  
  
  /*
   * When set to true, the rule checking the password history
   * (number of passwords in history) is skipped.
   */
  
  public boolean isSkipPwdHistoryRule() {
  	return skipPwdHistoryRule;
  }
  
  public void setSkipPwdHistoryRule(boolean skipPwdHistoryRule) {
  	this.skipPwdHistoryRule = skipPwdHistoryRule;
  }
  

  /////////////////////////////////////////////////////////////
  /// Returns a string representation of this object, for
  /// debugging purposes.
  ////////////////////////////////////////////////////////////

  @Override
  public String toString() {
    // The mask is printed in hex without a prefix, so USER_INFO_ALL shows as "7". A section is
    // added only when its bit is set, and that object must then be non-null because its toString
    // is called. Sections whose text is empty are left out.
    String str = "<UserInfo mask=" + Integer.toHexString(getMask()) + ", challengeSetupMustBeDone=" +
                 isChallengeSetupMustBeDone() + ", numChallengesToSetup=" + getNumChallengesToSetup();
    String s = super.toString();
    if (!s.isEmpty()) {
      str = str + "\n   " + s;
    }

    //////////////////////////////////////////////////////////////////
    // mask value: USER_INFO_STATUS
    //////////////////////////////////////////////////////////////////
    if ((mask & USER_INFO_STATUS) == USER_INFO_STATUS) {
      // This also runs for USER_INFO_STATUS_LOCK, since 0x00010001 & 0x1 equals USER_INFO_STATUS.
      s = getStatus().toString();
      if (!s.isEmpty()) {
        str = str + "\n   " + s;
      }
    }

    //////////////////////////////////////////////////////////////////
    // mask value: USER_INFO_PASSWORD_HISTORY
    //////////////////////////////////////////////////////////////////
    if ((mask & USER_INFO_PASSWORD_HISTORY) == USER_INFO_PASSWORD_HISTORY) {
      s = getPasswordHistory().toString();
      if (!s.isEmpty()) {
        str = str + "\n   " + s;
      }
    }

    //////////////////////////////////////////////////////////////////
    // mask value: USER_INFO_CHALLENGES
    //////////////////////////////////////////////////////////////////
    if ((mask & USER_INFO_CHALLENGES) == USER_INFO_CHALLENGES) {
      s = getChallenges().toString();
      if (!s.isEmpty()) {
        str = str + "\n   " + s;
      }
    }

    str = str + "\n</UserInfo>";

    return str;
  }

}
