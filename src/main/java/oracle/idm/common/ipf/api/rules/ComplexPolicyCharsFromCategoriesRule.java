package oracle.idm.common.ipf.api.rules;

import java.util.ArrayList;
import java.util.List;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * 
 * 
 *  Defines the minimum number of character categories in complex character combinations password rule policy.
 */
public class ComplexPolicyCharsFromCategoriesRule extends PasswordRule{
  /**
   * Built once and shared by all instances. Each rule demands at least one character of its own
   * category.
   */
  private static final List<PasswordRule> CHARACTER_CATEGORY_RULES = getCharacterCategoryRules();
  /**
   * Derived from the list, so adding or removing a category rule changes the total here as well.
   */
  private static final Integer    NUM_CHAR_CATEGORIES           = CHARACTER_CATEGORY_RULES.size();
  /**
   * With the five categories above, a password must cover at least three of them.
   */
  private static final int        MIN_CHAR_CATEGORIES           = 3;
  

  /**
   * Returns a list of rules, one for each category of characters. 
   * 
   * @return a list of password rules.
   */
  public static List<PasswordRule> getCharacterCategoryRules(){
    List<PasswordRule> passwordRules = new ArrayList<PasswordRule>();
    passwordRules.add(new MinUpperCaseRule(1));
    passwordRules.add(new MinLowerCaseRule(1));
    passwordRules.add(new MinNumeralsRule(1));
    passwordRules.add(new MinSpecialCharsRule(1));
    passwordRules.add(new MinUnicodeCharsRule(1));
    return passwordRules;
    
  }
  
  /** 
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the problem. 
   */
  @Override
  public PasswordRuleDescription getDescription() {
    return new PasswordRuleDescription("IAM-3053065", null);
  }

  /**
   * Validates the password against the minimum number of character categories required according to the rule's policy.
   * 
   * @param passwordChangeType The type of password change about to be validated.
   * @param password The password to be verified.
   * @param userInfo The userInfo containing the user information whose password change is
   *          going to be validated.
   * @param appContext A client specific object that contains interceptor / handler specific
   *          information.
   * @throws InvalidPasswordException This exception is thrown if the number of character categories in the password string
   *          is less than the minimum required by the rule's policy.
   * @throws PasswordManagementException Propagated from the validation of a character category rule.
   */
  @Override
  public void validate(UserStatus.PasswordChangeType passwordChangeType,
      char[] password, UserInfo userInfo, Object appContext)
          throws InvalidPasswordException, PasswordManagementException {      
    int numCategoriesNotFound = 0;
    int numCategoriesFound = 0;
    
    for(PasswordRule passwordRule : CHARACTER_CATEGORY_RULES){
      try{
        // Only the category rules judge the characters here. userInfo is not passed on to them.
        passwordRule.validate(passwordChangeType, password, null, appContext); 
      }catch(InvalidPasswordException ie){
        // Only InvalidPasswordException counts as a missing category. Any other exception from a
        // category rule propagates.
        numCategoriesNotFound += 1;
      }
    }
    // For example, upper case, lower case and digits only, with no special or Unicode characters,
    // gives 5 - 2 = 3 and passes.
    numCategoriesFound = NUM_CHAR_CATEGORIES - numCategoriesNotFound;
    if(numCategoriesFound < MIN_CHAR_CATEGORIES){
      throw new InvalidPasswordException(getDescription());
    }    
  }
  
  /**
   * Adds the required number of random characters, one for each seeded character category in case the 
   * password buffer in the password space is deficient.
   * 
   * @param space The password space for which the seeds are to be added.
   */
  @Override
  public void seed(PasswordSpace space) {
    // Seeds upper case, numeral and special character categories
    new MinUpperCaseRule(1).seed(space); 
    // Three categories are seeded, matching MIN_CHAR_CATEGORIES; lower case and Unicode are never
    // seeded here.
    new MinNumeralsRule(1).seed(space); 
    new MinSpecialCharsRule(1).seed(space);
  }
  
}
