package oracle.idm.common.ipf.api.rules;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.util.Utils;

/**
 * 
 * Defines a list of disallowed characters.
 */
public class DisallowedCharactersRule extends PasswordRule{
    
  /**
   * Insertion order is kept, so the description lists the characters in the order they were given.
   */
  private LinkedHashSet<Character> disallowedCharacters;

  /**
   * The set is stored as given, not copied. The getter and the password space share this instance.
   */
  public DisallowedCharactersRule(LinkedHashSet<Character> disallowedCharacters) {
    this.disallowedCharacters = disallowedCharacters;
  } 
  
  /**
   * Removes the disallowed characters from the password space.
   * 
   * @param passwordSpace The password space for which the constraint is to be applied.
   */
  @Override
  public void constrain(PasswordSpace passwordSpace) {
    // The set is recorded on the space first, and then those characters are removed from the
    // space's candidate characters.
    passwordSpace.setDisallowedChars(disallowedCharacters);
    passwordSpace.removeCharacters(disallowedCharacters);
  }  
  
  /**
   * Validates the password against the disallowed characters rule.
   * 
   * @param passwordChangeType The type of password change about to be validated.
   * @param password The password to be verified.
   * @param userInfo The userInfo object for the user whose password change is
   *          going to be validated.
   * @param appContext A client specific object that contains interceptor / handler specific
   *          information.
   * @throws InvalidPasswordException This exception is thrown if the password
   *           contains a character which is not allowed.
   */
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo,
      Object appContext) throws InvalidPasswordException {
    // A single disallowed character fails the password. An empty password, or an empty set, always
    // passes.
    for (char ch : password) {
      if (disallowedCharacters.contains(ch)) {
        throw new InvalidPasswordException(getDescription());
      }
    }
  }
  
  /**
   * Returns a set containing the disallowed characters.
   * 
   * @return The set of disallowed characters.
   */
  public Set<Character> getDisallowedChars() {
	return disallowedCharacters;
  }
  
  /** 
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the rule in terms of its parameterization and constraints.
   */
  @Override
  public PasswordRuleDescription getDescription() {
	return new PasswordRuleDescription("IAM-3053042", Utils.getAsString(disallowedCharacters));
  }  
}
