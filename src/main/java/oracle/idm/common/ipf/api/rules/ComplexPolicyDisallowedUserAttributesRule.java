package oracle.idm.common.ipf.api.rules;

import java.util.StringTokenizer;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * 
 *         Defines the policy which prohibits the user's attributes like
 *         first name, last name or login name in the password string.
 */
public class ComplexPolicyDisallowedUserAttributesRule extends PasswordRule {
  /**
   * Attributes and tokens of this length or shorter are skipped, so only three or more characters
   * are checked.
   */
  private static final int MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION = 2;

  /**
   * Returns a {@link PasswordRuleDescription} object describing the problem.
   * 
   * @return The description of the problem.
   */
  @Override
  public PasswordRuleDescription getDescription() {
    return new PasswordRuleDescription("IAM-3053066", null);
  }

  /**
   * Validates the password against the policy which does not allow the
   * user's attributes like first name, last name or login name in the
   * password string.
   * 
   * @param passwordChangeType
   *          The type of the password change about to be validated.
   * @param password
   *          The password to be verified.
   * @param userInfo
   *          The userInfo containing the user information whose password
   *          change is going to be validated.
   * @param appContext
   *          A client specific object that contains interceptor / handler
   *          specific information.
   * @throws InvalidPasswordException
   *           This exception is thrown if there is a section of user's
   *           attribute like first name or last name or login name in the
   *           password string.
   */

  @Override
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password,
      UserInfo userInfo, Object appContext) throws InvalidPasswordException {
    // Without user information there is nothing to compare, so the password passes.
    if (userInfo == null) {
      return;
    }

    // All three attributes are checked before throwing, and one exception is raised whichever of
    // them matched.
    boolean failure = false;

    // first name should not be present in password string
    String firstName = userInfo.getFirstName();
    // Both sides are lower-cased, so matching ignores case. The length test uses the untrimmed
    // value.
    if (firstName != null && !firstName.trim().isEmpty()
        && firstName.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION
        && passwordContainsAnySectionOfName(firstName.toLowerCase(), new String(
            password).toLowerCase())) {
      failure = true;
    }

    // last name should not be present in password string
    String lastName = userInfo.getLastName();
    if (lastName != null && !lastName.trim().isEmpty()
        && lastName.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION
        && passwordContainsAnySectionOfName(lastName.toLowerCase(), new String(
            password).toLowerCase())) {
      failure = true;
    }

    // login id should not be present in password string
    String userID = userInfo.getLoginId();
    if (userID != null && !userID.trim().isEmpty()
        && userID.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION
        && passwordContainsAnySectionOfName(userID.toLowerCase(), new String(
            password).toLowerCase())) {
      failure = true;
    }

    if (failure) {
      throw new InvalidPasswordException(getDescription());
    }
  }

  /**
   * This method is used to check if there is a section of name like first name
   * or last name or login name present in password string.
   * 
   * @param name
   *          The user's name like first name or last name or login name.
   * @param password
   *          The password to be verified.
   * @return <code>true</code> if there is a section of name like first name or
   *         last name or login name present in password string. Otherwise
   *         returns <code>false</code>.
   * 
   */
  public boolean passwordContainsAnySectionOfName(String name, String password) {
    // The name is split on comma, period, hyphen, underscore, space, hash and tab.
    String delimiters = ",.-_ #\t";

    // delimiters used below to split the first/last/login id into tokens

    if (name != null) {
      // extract the tokens using delimiter list to find section of name like first name
      // or last name or login name contained in password string.
      StringTokenizer st = new StringTokenizer(name, delimiters);

      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        // For example, "mary-ann lee" gives the tokens "mary", "ann" and "lee", so "xxlee99"
        // matches on "lee". A token such as "jo" is skipped.
        if (token != null && token.length() > MIN_LENGTH_OF_USER_ATTRIBUTE_FOR_VALIDATION) {
          // check if token contained in password string
          int index = password.indexOf(token);
          if (index != -1) {
            return true;
          }
        }
      }
      // check if input name itself contained in password string
      if (password.indexOf(name) != -1) {
        // The whole name is still tested, which catches a name like "al-bo" whose tokens are all
        // too short to check.
        return true;
      }
    }
    // A null name, or no match at all, returns false.
    return false;
  }

}
