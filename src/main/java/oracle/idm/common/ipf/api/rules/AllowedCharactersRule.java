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
 * Defines a list of allowed characters.
 */
public class AllowedCharactersRule extends PasswordRule{

  /**
   * The set keeps insertion order, so the description lists the characters in the order they were
   * given.
   */
  private LinkedHashSet<Character> allowedChars;

  /**
   * The set is stored as given, not copied, so later changes by the caller affect validation and
   * the getter.
   */
  public AllowedCharactersRule(LinkedHashSet<Character> allowedChars) {
    this.allowedChars = allowedChars;
  } 
  
  /**
   * Adds the allowed characters to the password space.
   * 
   * @param passwordSpace The password space for which the constraint is to be applied.
   */
  @Override
  public void constrain(PasswordSpace passwordSpace) {
    // The space receives this same set instance, so the allowed characters are shared with it.
    passwordSpace.setPasswordCharacters(allowedChars);
  }   

  /**
   * Validates the password against the allowed characters rule.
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
    // Every character must be in the set. An empty password passes, and an empty set rejects any
    // non-empty password.
    for (char ch : password) {
      if (!allowedChars.contains(ch)) {
        throw new InvalidPasswordException(getDescription());
      }
    }
  }
  
  /**
   * Returns a set containing the allowed characters.
   * 
   * @return The set of allowed characters.
   */
  public Set<Character> getAllowedChars() {
	return allowedChars;
  }
  
  /** 
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the password rule.
   */
  @Override
  public PasswordRuleDescription getDescription() {
	return new PasswordRuleDescription("IAM-3053040", Utils.getAsString(allowedChars));
  }
 
}
