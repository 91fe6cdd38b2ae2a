package oracle.idm.common.ipf.api.vo.desc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.idm.common.ipf.api.vo.Message;

/**
 * Specifies password rules that have been violated.
 */
public class PasswordPolicyViolationsDescription implements Serializable {
  private Message headerMessage = new Message("IAM-3053067", (String) null);

  private List<PasswordRuleDescription> passwordRulesDescription = new ArrayList<PasswordRuleDescription>();

  public PasswordPolicyViolationsDescription() {

  }

  /**
   * Adds a rule-violation description.
   * 
   * @param passwordRuleDescription This passed description is added to the
   * list of violations.
   */
  public void addViolatedRuleDescription(PasswordRuleDescription passwordRuleDescription) {
    passwordRulesDescription.add(passwordRuleDescription);
  }

  /**
   * Retrieves the header message.
   */
  public Message getHeaderMessage() {
    return headerMessage;
  }

  /**
   * Returns the password rule-violation descriptions.
   */
  public List<PasswordRuleDescription> getPasswordRulesDescription() {
    return passwordRulesDescription;
  }

  /**
   * Localizes this PasswordPolicyViolationsDescription for the locale specified
   * in the {@link java.util.Locale} argument.
   * 
   * @param locale The {@link java.util.Locale} to use in the localization
   * process.
   */
  public void localize(Locale locale) {
    if (locale == null) {
      return;
    }

    headerMessage.localize(locale);
    for (PasswordRuleDescription passwordRuleDescription : passwordRulesDescription) {
      passwordRuleDescription.localize(locale);
    }
  }

  /**
   * Returns a String representation of this
   * PasswordPolicyViolationsDescription.
   */
  public String getDisplayValue() {
    StringBuffer displayValue = new StringBuffer();
    displayValue.append(headerMessage.getDisplayValue());
    displayValue.append("\n");
    for (PasswordRuleDescription desc : passwordRulesDescription) {
      displayValue.append(desc.getDisplayValue());
      displayValue.append("\n");
    }

    return displayValue.toString();
  }
}
