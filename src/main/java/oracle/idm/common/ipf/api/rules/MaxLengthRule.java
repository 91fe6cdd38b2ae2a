package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * 
 * 
 * Defines the maximum length of the password.
 */
public class MaxLengthRule extends PasswordRule{

  private Integer maxLength;
		
  public MaxLengthRule(Integer maxLength) {
    this.maxLength = maxLength;
  }  
  
  /**
   * Sets the parameter of this rule as the maximum number of characters for the password buffer held by the specified password space.
   * 
   * @param passwordSpace The password space for which the constraint is to be applied.
   * @throws InconsistentPasswordRulesException Thrown if maximum length is less than zero.
   */
  @Override
  public void constrain(PasswordSpace passwordSpace) {   
    // A negative limit is a configuration error and is reported before the space is changed. Zero
    // is accepted. A null limit throws on unboxing.
    if (maxLength < 0) {
        String maxLengthStr = Integer.toString(maxLength);
        InconsistentRulesDescription desc = new InconsistentRulesDescription("IAM-0130019",
                new String[]{maxLengthStr});
        throw new InconsistentPasswordRulesException(desc);
    }
    
    // The generated password buffer is capped at this length.
    passwordSpace.setMaxLength(maxLength);   
  } 

  /**
   * Checks if the password length is less than or equal to the maximum length.
   * 
   * @param passwordChangeType The type of password change about to be validated.
   * @param password The password to be verified.
   * @param userInfo The userInfo object for the user whose password change is
   *          going to be validated.
   * @param appContext A client specific object that contains interceptor / handler specific
   *          information.
   * @throws InvalidPasswordException Thrown if the password is null or its length is greater than the maximum length.
   */
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException{
	 
	// A null password is rejected here instead of failing later. A length equal to the limit
	// passes: with a limit of 8, 8 characters pass and 9 fail.
	if(password == null || password.length > maxLength){
      throw new InvalidPasswordException(getDescription()); 
    }
  }
  
  /**
   * Returns the maximum length for the passwords.
   * 
   * @return The maximum number of characters in the password.
   */
  public Integer getMaxLength() {
	return maxLength;
  }  
  
  /** 
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the password rule in terms of its parameterization and constraints.
   */
  @Override
  public PasswordRuleDescription getDescription() {
	// The limit is carried as the description's parameter.
	return new PasswordRuleDescription("IAM-3053055", maxLength.toString());
  }
}
