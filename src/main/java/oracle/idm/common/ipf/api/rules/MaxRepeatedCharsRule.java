package oracle.idm.common.ipf.api.rules;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * 
 * Defines the maximum number of times a character can be repeated in the password.
 */
public class MaxRepeatedCharsRule extends PasswordRule{

  /**
   * This limits total occurrences of each character anywhere in the password, not consecutive
   * runs.
   */
  private Integer maxRepeatedChars;

  public MaxRepeatedCharsRule(Integer maxRepeatedChars) {
    this.maxRepeatedChars = maxRepeatedChars;
  }  
  
  /**
   * Sets the parameter of this rule as the maximum number of times a character can be repeated in a string.
   * 
   * @param passwordSpace The password space for which the constraint is to be applied.
   */
  @Override
  public void constrain(PasswordSpace passwordSpace) {
    // Unlike the length and special-character rules, a negative value is not checked here.
    passwordSpace.setMaxRepeatedChars(maxRepeatedChars);
  }   

  /**
   * Checks if the password contains any character more than <i>maxRepeatedChars</i> times.
   * 
   * @param passwordChangeType The type of password change about to be validated.
   * @param password The password to be verified.
   * @param userInfo The userInfo object for the user whose password change is
   *          going to be validated.
   * @param appContext A client specific object that contains interceptor / handler specific
   *          information.
   * @throws InvalidPasswordException Thrown if the password contains any character more than <i>maxRepeatedChars</i> times.
   */
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException{
    
    // Occurrences are counted over the whole password, so "abab" counts 'a' twice even though no
    // 'a' is adjacent to another.
    Map<Character, Integer> charToOccurencesMap = new HashMap<Character, Integer>();

    for (int i = 0; i < password.length; i++) {
      Integer numOccurences = charToOccurencesMap.get(password[i]);
      if (numOccurences != null) {
        charToOccurencesMap.put(password[i], numOccurences + 1);
      }
      else {
        charToOccurencesMap.put(password[i], 1);
      }
    }
    
    Collection<Integer> charOccurences = charToOccurencesMap.values();
    
    // An empty password gives an empty map, and the guard avoids Collections.max throwing
    // NoSuchElementException. With a limit of 2, "aabca" has three 'a' and fails.
    if(!charOccurences.isEmpty() && Collections.max(charOccurences) > maxRepeatedChars){
      throw new InvalidPasswordException(getDescription());
    }
  }
  
  /**
   * Returns the maximum value of repeated occurrences of a particular character.
   * 
   * @return The maximum number of times the characters can be repeated.
   */
  public Integer getMaxRepeatedChars() {
	return maxRepeatedChars;
  }  
  
  /** 
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the password rule in terms of its parameterization and constraints.
   */
  @Override
  public PasswordRuleDescription getDescription() {
	// The limit is carried as the description's parameter. A null limit throws here.
	return new PasswordRuleDescription("IAM-3053044", maxRepeatedChars.toString());
  }
}
