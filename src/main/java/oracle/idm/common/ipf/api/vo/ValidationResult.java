/*
 * Collects error Message objects along with a validity flag. Calling addError appends a message
 * and marks the result invalid. getDisplayValue joins each message's display text, and localize
 * converts every held message in place. PasswordValidationResult builds on this by appending its
 * violation text and messages.
 */
package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class holds the result of a validation and its error messages.
 */
public class ValidationResult implements Serializable {
  private static final String ERROR_MESSAGE_DELIMITER = "\n";

  /**
   * Because this starts false, a result built with the no-arg constructor reads as invalid until
   * setValid(true) is called.
   */
  private boolean isValid = false; // initially valid is false
  private List<Message> messages = new ArrayList<Message>();

  //////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////

  public ValidationResult() {
  }

  ////////////////////////////////////////////////////////////
  ///  Constructor for the class ValidationResult.
  ////////////////////////////////////////////////////////////

  public ValidationResult(boolean isValid) {
    this.isValid = isValid;
  }

  //////////////////////////////////////////////////////////////////
  // Getter and Setter methods
  //////////////////////////////////////////////////////////////////

  public boolean isValid() {
    return isValid;
  }

  public void setValid(boolean isValid) {
    this.isValid = isValid;
  }

  //////////////////////////////////////////////////////////////////
  // Additional methods.
  //////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////
  ///  Localize the error messages to the specified
  ///  locale.
  ////////////////////////////////////////////////////////////

  public void localize(Locale locale) {
    // A null locale leaves every message in its current form.
    if (locale == null) {
      return;
    }

    //////////////////////////////////
    // Localize the error messages.

    for (Message message : messages) {
      message.localize(locale);
    }
  }

  public void addError(String resourceBundleKey, Serializable[] placeHolderValue) {
    Message message = new Message(resourceBundleKey, placeHolderValue);
    messages.add(message);
    // Any added error forces the result invalid, even after an earlier setValid(true). A later
    // setValid(true) would mark it valid again while the messages stay.
    isValid = false;
  }

  public void addError(String resourceBundleKey, String placeHolderValue) {
    Message message = new Message(resourceBundleKey, placeHolderValue);
    messages.add(message);
    isValid = false;
  }

  public List<Message> getMessages() {
    // Returns the live list. PasswordValidationResult overrides this and returns a new list
    // instead.
    return messages;
  }

  ////////////////////////////////////////////////////////////
  ///  Returns a formatted error message.
  ////////////////////////////////////////////////////////////

  public String getDisplayValue() {
    return getDisplayValue(ERROR_MESSAGE_DELIMITER);
  }

  /**
   * The delimiter follows every message, including the last. For example, messages "A" and "B"
   * with "\n" give "A\nB\n", and no messages give "".
   */
  public String getDisplayValue(String delimiter) {
    StringBuffer displayValue = new StringBuffer();

    for (Message message : messages) {
      displayValue.append(message.getDisplayValue());
      displayValue.append(delimiter);
    }

    return displayValue.toString();
  }
}
