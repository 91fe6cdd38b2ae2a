package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * Disallows the user's login id in the password, compared ignoring case.
 */
public class DisallowUserIdRule extends DisallowUserAttributeRule {

  @Override
  public PasswordRuleDescription getDescription() {
    return new PasswordRuleDescription("IAM-3053061", null);
  }

  @Override
  public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext) throws InvalidPasswordException {
    // Without user information or a login id there is nothing to compare.
    if (userInfo == null || password == null || userInfo.getLoginId() == null || userInfo.getLoginId().trim().isEmpty()) {
      return;
    }

    if (new String(password).toLowerCase().contains(userInfo.getLoginId().trim().toLowerCase())) {
      throw new InvalidPasswordException(getDescription());
    }
  }
}
