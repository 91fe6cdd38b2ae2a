package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A message of the message bundle: its key and the values of its placeholders, shown in the
 * locale it was localized to (English until then).
 */
public class Message implements Serializable {
  private static final String BUNDLE_NAME = "oracle.idm.common.ipf.IpfMessages";

  private String key;
  private Serializable[] placeHolderValues;
  private Locale locale = Locale.ENGLISH;

  public Message(String key, String placeHolderValue) {
    this(key, placeHolderValue == null ? null : new Serializable[] { placeHolderValue });
  }

  public Message(String key, Serializable[] placeHolderValues) {
    this.key = key;
    this.placeHolderValues = placeHolderValues == null ? new Serializable[0] : placeHolderValues;
  }

  public void localize(Locale locale) {
    this.locale = locale;
  }

  /**
   * Returns the text of the key in the localized locale, or in English where that locale has no
   * bundle, with the placeholders filled in.
   */
  public String getDisplayValue() {
    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    return new MessageFormat(bundle.getString(key), locale).format(placeHolderValues);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Message)) {
      return false;
    }
    Message other = (Message) obj;
    return key.equals(other.key) && Arrays.equals(placeHolderValues, other.placeHolderValues);
  }

  @Override
  public int hashCode() {
    return 31 * key.hashCode() + Arrays.hashCode(placeHolderValues);
  }

  @Override
  public String toString() {
    return key + ": " + getDisplayValue();
  }
}
