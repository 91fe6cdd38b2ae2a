package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.util.Utils;

/**
 * Caps the number of characters that Utils.countUnicodeChars counts in the password.
 */
public class MaxUnicodeCharsRule extends PasswordRule{

  private Integer maxUnicodeChars;

  public MaxUnicodeCharsRule(Integer maxUnicodeChars) {
    this.maxUnicodeChars = maxUnicodeChars;
  }
  
  /**
   * The limit is carried as the description's parameter. A null limit throws here.
   */
  @Override
  public PasswordRuleDescription getDescription() {
    return new PasswordRuleDescription("IAM-3053058", maxUnicodeChars.toString());
  }
  
  /**
   * Sets the parameter of this rule as the maximum number of Unicode characters allowed in the password.
   * 
   * @param passwordSpace The password space for which the constraint is to be applied.
   * @throws InconsistentPasswordRulesException Thrown if maximum Unicode characters is less than zero.
   */
  @Override
  public void constrain(PasswordSpace passwordSpace) {
    // A negative limit is a configuration error. Zero forbids every counted character. A null
    // limit throws on unboxing.
    if (maxUnicodeChars < 0) {
        String maxUnicodeCharsStr = Integer.toString(maxUnicodeChars);
        InconsistentRulesDescription desc = new InconsistentRulesDescription("IAM-0130029",
                new String[]{maxUnicodeCharsStr});
        throw new InconsistentPasswordRulesException(desc);
    }
    // Only the space's Unicode limit is set. Unlike MaxSpecialCharsRule, no per-category maximum
    // is set.
    passwordSpace.setMaxUnicodeChars(maxUnicodeChars);
  }   

  /**
   * Checks if the number of Unicode characters in the password does not exceed the maximum allowed limit.
   * 
   * @param passwordChangeType The type of password change about to be validated.
   * @param password The password to be verified.
   * @param userInfo The userInfo object for the user whose password change is going to be validated.
   * @param appContext A client specific object that contains interceptor / handler specific
   *          information.
   * @throws InvalidPasswordException Thrown if the number of Unicode characters in the password is greater than the maximum allowed limit
   *                                  (that is, the maximum number of Unicode characters allowed in password.)
   */
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException{
	// A count equal to the limit passes.
	if(Utils.countUnicodeChars(password) > maxUnicodeChars){
      throw new InvalidPasswordException(getDescription());
    }  
  }
}
