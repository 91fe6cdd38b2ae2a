package oracle.idm.common.ipf.api.vo.desc;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import oracle.idm.common.ipf.api.vo.Message;

/**
 * Describes a password policy.
 * 
 * <p/>
 * An instance of this class contains a list of password rule descriptions for
 * all the rules that are part of password policy.
 * 
 * <p/>
 * This description element provides a method
 * {@link #localize(java.util.Locale)} to localize all the messages to a
 * corresponding locale. An instance of this decription element can also be
 * converted to String.
 */
public class PasswordPolicyDescription implements Serializable {

  private Message headerMessage = new Message("IAM-3053062", (String) null);

  private List<PasswordRuleDescription> passwordRulesDescription;

  public PasswordPolicyDescription(List<PasswordRuleDescription> passwordRulesDescription) {
    this.passwordRulesDescription = passwordRulesDescription;
  }

  public List<PasswordRuleDescription> getPasswordRulesDescription() {
    return passwordRulesDescription;
  }

  /**
   * Returns the header message of the password policy.
   */
  public Message getHeaderMessage() {
    return headerMessage;
  }

  /**
   * Provides a String containing all the messages of the password policy; one
   * below the other separated by a newline character.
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

  /**
   * Localizes all the messages of this password policy description element to
   * the passed locale.
   */
  public PasswordPolicyDescription localize(Locale locale) {
    if (locale == null) {
      return this;
    }

    headerMessage.localize(locale);
    for (PasswordRuleDescription passwordRuleDescription : passwordRulesDescription) {
      passwordRuleDescription.localize(locale);
    }

    return this;
  }

  /**
   * Determines if input object equals this PasswordPolicyDescription instance.
   * 
   * 
   * @param obj Object - Object to compare against.
   * @return boolean
   * 
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj == null || (!(obj instanceof PasswordPolicyDescription))) {
      return false;
    }

    PasswordPolicyDescription other = (PasswordPolicyDescription) obj;

    return this.passwordRulesDescription.equals(other.getPasswordRulesDescription());
  }

  @Override
  public int hashCode() {
    return this.passwordRulesDescription.hashCode();
  }

  /**
   * Gets a string representation of the PasswordPolicyDescription instance.
   * 
   * @return A string representing the PasswordPolicyDescription instance
   */
  @Override
  public String toString() {

    String str = "<Password Policy Description: " + getPasswordRulesDescription().size() + " rules. Rules:";

    int i = 0;
    for (PasswordRuleDescription rule : getPasswordRulesDescription()) {
      if (rule != null) {
        str = str + " " + i + ":" + rule.getDisplayValue();
        i++;

      }
    }
    str = str + ">";
    return str;

  }
}
