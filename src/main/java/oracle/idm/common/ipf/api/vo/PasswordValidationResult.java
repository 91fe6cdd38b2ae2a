package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.idm.common.ipf.api.vo.desc.PasswordPolicyDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordPolicyViolationsDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * This class is used to return the result of validating passwords.  In addition to the standard
 * validation result items, it returns information about the password policy and
 * a description of any password policy rules violated.
 */
public class PasswordValidationResult extends ValidationResult implements Serializable {
  /**
   * Each of these three fields is optional and may stay null; getDisplayValue, getMessages and
   * localize check for null before using them.
   */
  private PasswordPolicyDescription passwordPolicyDescription;
  private PasswordPolicyViolationsDescription passwordPolicyViolationsDescription;
  private PasswordPolicyInfo passwordPolicyInfo;

  //////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////

  public PasswordValidationResult() {
  }

  ////////////////////////////////////////////////////////////
  ///  Constructor for the class PasswordValidationResult.
  ////////////////////////////////////////////////////////////

  public PasswordValidationResult(boolean isValid) {
    super(isValid);
  }

  //////////////////////////////////////////////////////////////////
  // Getter and Setter methods
  //////////////////////////////////////////////////////////////////

  /**
   * Retrieves a description of the password policy.  This is a convenience
   * parameter, and does not have to be set.  The return value could be null.
   *
   * @return description of the password policy
   */
  public PasswordPolicyDescription getPasswordPolicyDescription() {
    return passwordPolicyDescription;
  }

  /**
   * Sets a description of the password policy.  This is a convenience
   * parameter, and does not have to be set.
   *
   * @param passwordPolicyDescription a description of the password policy
   */
  public void setPasswordPolicyDescription(PasswordPolicyDescription passwordPolicyDescription) {
    this.passwordPolicyDescription = passwordPolicyDescription;
  }

  /**
   * Retrieves a description of the password policy rules that were violated.  This is a convenience
   * parameter, and does not have to be set.  The return value could be null.
   *
   * @return description of the password policy rules that were violated
   */
  public PasswordPolicyViolationsDescription getPasswordPolicyViolationsDescription() {
    return passwordPolicyViolationsDescription;
  }

  /**
   * Sets a description of the password policy rules that were violated.  This is a convenience
   * parameter, and does not have to be set.
   *
   * @param passwordPolicyViolationsDescription a description of the password policy rules that were violated
   */
  public void setPasswordPolicyViolationsDescription(PasswordPolicyViolationsDescription passwordPolicyViolationsDescription) {
    this.passwordPolicyViolationsDescription = passwordPolicyViolationsDescription;
  }

  /**
   * Retrieves the PasswordPolicyInfo object.  This is a convenience
   * parameter, and does not have to be set.  The return value could be null.
   *
   * @return the PasswordPolicyInfo object.
   */
  public PasswordPolicyInfo getPasswordPolicyInfo() {
    return passwordPolicyInfo;
  }

  /**
   * Sets the PasswordPolicyInfo object.  This is a convenience
   * parameter, and does not have to be set.
   *
   * @param passwordPolicyInfo the PasswordPolicyInfo object.
   */
  public void setPasswordPolicyInfo(PasswordPolicyInfo passwordPolicyInfo) {
    this.passwordPolicyInfo = passwordPolicyInfo;
  }

  //////////////////////////////////////////////////////////////////
  // Additional methods.
  //////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////
  ///  Returns a formatted error message.
  ////////////////////////////////////////////////////////////

  @Override
  public String getDisplayValue(String delimiter) {
    // The base messages come first, each followed by the delimiter, and the violations text is
    // appended after them with no delimiter of its own. For example, base messages "a" and "b"
    // with "\n" give "a\nb\n" and then the violations text.
    StringBuffer displayValue = new StringBuffer();

    displayValue.append(super.getDisplayValue(delimiter));

    if (passwordPolicyViolationsDescription != null) {
      displayValue.append(passwordPolicyViolationsDescription.getDisplayValue());
    }

    return displayValue.toString();
  }

  @Override
  public List<Message> getMessages() {
    // A new list is built on each call, so adding to or removing from the returned list leaves the
    // stored base messages alone. It holds the base messages first, then one message per violated
    // rule description. The capacity of 10 is only the starting size.
    List<Message> messages = new ArrayList<Message>(10);
    messages.addAll(super.getMessages());

    if (passwordPolicyViolationsDescription != null) {
      for (PasswordRuleDescription desc : passwordPolicyViolationsDescription.getPasswordRulesDescription()) {
        messages.add(desc.getMessage());
      }
    }
    return messages;
  }

  //////////////////////////////////
  // Localize error message to the specified locale

  @Override
  public void localize(Locale locale) {
    // A null locale leaves everything as it was, including the base messages, which matches the
    // base class.
    if (locale == null) {
      return;
    }

    super.localize(locale);

    // The policy and violation descriptions are localized only for an invalid result. A valid
    // result keeps them in their earlier locale, while the base messages are localized in either
    // case.
    if (!isValid()) {
      if (passwordPolicyDescription != null) {
        passwordPolicyDescription.localize(locale);
      }
      if (passwordPolicyViolationsDescription != null) {
        passwordPolicyViolationsDescription.localize(locale);
      }

    }
  }

}
