package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordCharSet;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.util.Utils;

/**
 * 
 * Defines the maximum number of special characters in the password.
 */
public class MaxSpecialCharsRule extends PasswordRule{

  private Integer maxSpecialChars;

  public MaxSpecialCharsRule(Integer maxSpecialChars) {
    this.maxSpecialChars = maxSpecialChars;
  }  
  
  /**
   * Sets the parameter of this rule as the maximum number of special characters allowed in the password.
   * 
   * @param passwordSpace The password space for which the constraint is to be applied.
   * @throws InconsistentPasswordRulesException Thrown if maximum special chars is less than zero.
   */
  @Override
  public void constrain(PasswordSpace passwordSpace) {
    // A negative limit is a configuration error. Zero is valid and means no special characters are
    // allowed. A null limit throws on unboxing.
    if (maxSpecialChars < 0) {
        String maxSpecialCharsStr = Integer.toString(maxSpecialChars);
        InconsistentRulesDescription desc = new InconsistentRulesDescription("IAM-0130028",
                new String[]{maxSpecialCharsStr});
        throw new InconsistentPasswordRulesException(desc);
    }
    // The limit is recorded both as the space's overall special-character limit and as the
    // per-category maximum for SPECIAL_CHAR.
    passwordSpace.setMaxSpecialChars(maxSpecialChars);
    passwordSpace.setMaxOccurences(PasswordCharSet.CharacterCategory.SPECIAL_CHAR, maxSpecialChars);
  }   

  /**
   * Checks if the number of special characters in the password does not exceed the maximum allowed limit.
   * 
   * @param passwordChangeType The type of password change about to be validated.
   * @param password The password to be verified.
   * @param userInfo The userInfo object for the user whose password change is going to be validated.
   * @param appContext A client specific object that contains interceptor / handler specific
   *          information.
   * @throws InvalidPasswordException Thrown if the number of special characters in the password is greater than the maximum allowed limit
   *                                  (that is, the maximum number of special characters allowed in password.)
   */
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException{
    // Which characters count as special is decided by Utils.countSpecialChars. A count equal to
    // the limit passes, and a limit of 0 rejects any special character.
    if(Utils.countSpecialChars(password) > maxSpecialChars){
      throw new InvalidPasswordException(getDescription());
    }
  }
  
  /**
   * Returns the maximum number of special characters allowed in the password string.
   * 
   * @return The maximum number of special characters allowed.
   */
  public Integer getMaxSpecialChars() {
	return maxSpecialChars;
  }  
  
  /** 
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the password rule in terms of its parameterization and constraints.
   */
  @Override
  public PasswordRuleDescription getDescription() {
	// The limit is carried as the description's parameter.
	return new PasswordRuleDescription("IAM-3053045", maxSpecialChars.toString());
  }
}
