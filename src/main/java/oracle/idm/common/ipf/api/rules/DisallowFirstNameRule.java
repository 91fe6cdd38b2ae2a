package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * Disallows the user's first name in the password, compared ignoring case.
 */
public class DisallowFirstNameRule extends DisallowUserAttributeRule {

  @Override
  public PasswordRuleDescription getDescription() {
    return new PasswordRuleDescription("IAM-3053059", null);
  }

  @Override
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext) throws InvalidPasswordException {
    // Without user information there is nothing to compare.
    if (userInfo != null) {
      validateAttribute(password, userInfo.getFirstName());
    }
  }
}
