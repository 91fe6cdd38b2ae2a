package oracle.idm.common.ipf.api.rules;

import java.util.List;
import java.util.Set;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.util.CharArray;
import oracle.idm.common.ipf.util.Utils;

/**
 * 
 * Defines a set of disallowed substrings.
 */
public class DisallowedSubstringsRule extends PasswordRule{

  /**
   * Stored as given, not copied. An empty set lets every password pass.
   */
  private Set<String> disallowedSubstrings;
  
  public DisallowedSubstringsRule(Set<String> disallowedSubstrings) {
    this.disallowedSubstrings = disallowedSubstrings;
  }

  /**
   * Checks if the password contains any of the disallowed substrings.
   * 
   * @param passwordChangeType The type of password change about to be validated.
   * @param password The password to be verified.
   * @param userInfo The userInfo object for the user whose password change is
   *          going to be validated.
   * @param appContext A client specific object that contains interceptor / handler specific
   *          information.
   * @throws InvalidPasswordException Thrown if the password contains any of the disallowed substrings.
   */
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException{
    
      // The raw characters are compared without any case folding, unlike DictionaryRule.
      CharArray passwordArray = new CharArray(password);
      for(String disallowedSubstring : disallowedSubstrings){
          if(passwordArray.contains(new CharArray(disallowedSubstring.toCharArray()))){
              throw new InvalidPasswordException(getDescription());
          }
      }
  }
  
  /**
   * If the password fails the validation check, the provided password character list is shuffled to improve the chances that it passes the check.
   * 
   * <p>The <i>passwordCharList</i> object is not checked for modifications that happened while <i>reorder</i> was running.</p>
   *  
   * @param passwordCharList	The list of characters to be reordered.
   * @param appContext 	A client specific object that contains interceptor / handler specific
   *          					information.
   */
  @Override
public void reorder(List<Character> passwordCharList, Object appContext){    
    // The list is converted to an array so that validate can be reused. This rule never reads the
    // change type or the user info.
    char[] password = Utils.toCharArray(passwordCharList);
    try{
        validate(null, password, null, appContext);     
    }catch(InvalidPasswordException ie){
        // The list is shuffled in place once, and the new order is not checked again here.
        Utils.shufflePassword(passwordCharList);
    } 
  }
  
  /** 
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the password rule in terms of its parameterization and constraints.
   */
  @Override
  public PasswordRuleDescription getDescription() {
    // The description lists every disallowed substring.
    return new PasswordRuleDescription("IAM-3053043", Utils.getStringSetAsString(disallowedSubstrings));
  }
}
