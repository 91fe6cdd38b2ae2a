package oracle.idm.common.ipf.api.vo.desc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.idm.common.ipf.api.vo.Message;

/**
 * Describes a password rule.
 * 
 * <p/>
 * An instance of this class contains a description of a password rule.
 * 
 * <p/>
 * This class can be initialized using a message Key and value to be used for a
 * possible placeholder in the message corresponding to the key.
 * 
 * <p/>
 * This description element provides a method
 * {@link #localize(java.util.Locale)} to localize the message to a corresponding
 * locale. An instance of this decription element can also be converted to
 * String.
 */
public class PasswordRuleDescription implements Serializable {

  private Message message;

  private boolean isComplex;
  private List<PasswordRuleDescription> componentRuleDescriptions;

  public PasswordRuleDescription(String resourceBundleKey, String placeHolderValue) {
    message = new Message(resourceBundleKey, placeHolderValue);
  }

  public Message getMessage() {
    return message;
  }

  /**
   * Localizes the description message.
   */
  public void localize(Locale locale) {
    if (locale == null) {
      return;
    }

    message.localize(locale);

    if (isComplex) {
      for (PasswordRuleDescription componentRuleDescription : componentRuleDescriptions) {
        componentRuleDescription.localize(locale);
      }
    }

  }

  /**
   * Returns a String representation of this PasswordRuleDescription.
   */
  public String getDisplayValue() {
    return message.getDisplayValue();
  }

  /**
   * Provides a means to check if this rule is complex, that is, if it is
   * composed of other rules.
   * 
   */
  public boolean isComplex() {
    return isComplex;
  }

  /**
   * Sets the complex flag and creates the component rule descriptions.
   * 
   * @param isComplex
   */
  public void setComplex(boolean isComplex) {
    this.isComplex = isComplex;
    createComponentRuleDescriptionsForComplexRule();
  }

  private void createComponentRuleDescriptionsForComplexRule() {
    componentRuleDescriptions = new java.util.ArrayList<PasswordRuleDescription>();
    componentRuleDescriptions.add(new PasswordRuleDescription("IAM-3053056", "6"));
    componentRuleDescriptions.add(new PasswordRuleDescription("IAM-3053065", null));
    componentRuleDescriptions.add(new PasswordRuleDescription("IAM-3053066", null));
  }

  public List<PasswordRuleDescription> getComponentRuleDescriptions() {
    return componentRuleDescriptions;
  }

  /**
   * Determines if input object equals this PasswordRuleDescription instabce.
   * Compares the underlying messages using Message.equals().
   * 
   * @param obj Object - Object to compare against.
   * @return boolean
   */
  public boolean equals(Object obj) {
    if (obj == null || (!(obj instanceof PasswordRuleDescription))) {
      return false;
    }

    PasswordRuleDescription other = (PasswordRuleDescription) obj;
    return (this.message.equals(other.getMessage()));
  }

  /**
   * Hash code generated based on the underlying Message object within this
   * PasswordRuleDescription.
   * 
   * @return int Hash code representing an instance of PasswordRuleDescription.
   */
  public int hashCode() {
    return this.message.hashCode();
  }

  /**
   * Gets a string representation of the PasswordRuleDescription instance.
   * 
   * @return A string representing the PasswordRuleDescription instance
   */
  public String toString() {
    return this.message.toString();
  }

}
