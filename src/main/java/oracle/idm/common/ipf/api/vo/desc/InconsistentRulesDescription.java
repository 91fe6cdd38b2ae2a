package oracle.idm.common.ipf.api.vo.desc;

import java.io.Serializable;
import java.util.Locale;

import oracle.idm.common.ipf.api.vo.Message;

/**
 * Describes how the policy should be defined in case of inconsistent rules so
 * that there is no doubt about the defined policy.
 */
public class InconsistentRulesDescription implements Serializable {

  private Message message;

  public InconsistentRulesDescription(String resourceBundleKey, Serializable[] placeHolderValue) {
    message = new Message(resourceBundleKey, placeHolderValue);
  }

  public Message getMessage() {
    return message;
  }

  /**
   * Localizes all the messages of this password policy description element to
   * the passed locale.
   */
  public void localize(Locale locale) {
    if (locale == null) {
      return;
    }

    message.localize(locale);
  }

  /**
   * Provides a String containing all the messages of this description element.
   */
  public String getDisplayValue() {
    return message.getDisplayValue();
  }

}
