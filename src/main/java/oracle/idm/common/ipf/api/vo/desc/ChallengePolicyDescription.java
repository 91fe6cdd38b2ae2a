package oracle.idm.common.ipf.api.vo.desc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.idm.common.ipf.api.vo.Message;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.util.Constants;

/**
 * Describes the password policy for challenges and challenge collection.
 * 
 * <p/>
 * This class is initialized with the actual password policy. If challenges are
 * not enabled, the list of messages stays empty. Otherwise messages for the
 * policy are initialized.
 */
public class ChallengePolicyDescription implements Serializable {
  /**
   * Enumerates the modes in which this class is used. Different messages are
   * collected based on the initialized mode.
   */
  public enum Mode {
    CHALLENGE_COLLECTION, PASSWORD_RECOVERY_USING_CHALLENGES
  }

  private Message headerMessage = new Message("IAM-0130037", (String) null);

  private PasswordPolicy policy;
  private Mode mode;

  /**
   * Initializes the policy description element with the passed policy. Based on
   * the mode and the passed policy, the appropriate messages are initialized.
   */
  public ChallengePolicyDescription(PasswordPolicy policy, Mode mode) {
    this.policy = policy;
    this.mode = mode;
    if (policy.isChEnabled()) {
      if (mode.equals(Mode.CHALLENGE_COLLECTION)) {
        if (policy.getChResponseMinLength() != null && policy.getChResponseMinLength().intValue() > 0) {
          messages.add(new Message("IAM-0130038", policy.getChResponseMinLength().toString()));
        }
        if (!policy.isChAllowDuplicateResponses()) {
          messages.add(new Message("IAM-0130039", (String) null));
        }
        if (Constants.CH_SOURCE_USER_AND_ADMIN.equals(policy.getChSource()) || Constants.CH_SOURCE_USER.equals(policy.getChSource())) {
          messages.add(new Message("IAM-0130040", (String) null));
        }
      } else {
        if (policy.getChMinAnswers() != null && policy.getChMinAnswers().intValue() > 0) {
          messages.add(new Message("IAM-0130041", policy.getChMinAnswers().toString()));
        }
      }
    }
  }

  private List<Message> messages = new ArrayList<Message>(3);

  /**
   * Returns the header message for this challenge policy description element.
   */
  public Message getHeaderMessage() {
    return headerMessage;
  }

  /**
   * Provides a String containing all the messages of this description element.
   */
  public String getDisplayValue() {
    StringBuffer displayValue = new StringBuffer();
    if (!messages.isEmpty()) {
      displayValue.append(headerMessage.getDisplayValue());
      displayValue.append("\n");
      for (Message message : messages) {
        displayValue.append(message.getDisplayValue());
        displayValue.append("\n");
      }
    }

    return displayValue.toString();
  }

  /**
   * Localizes all the messages of this password policy description element to
   * the passed locale.
   */
  public ChallengePolicyDescription localize(Locale locale) {
    if (locale == null) {
      return this;
    }

    headerMessage.localize(locale);
    for (Message message : messages) {
      message.localize(locale);
    }

    return this;
  }
}
