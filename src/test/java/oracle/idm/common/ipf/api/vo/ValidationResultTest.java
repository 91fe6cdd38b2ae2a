/*
 * Checks how ValidationResult turns error codes and their values into display text from its
 * message bundle, one line per error, and that a locale with no bundle of its own falls back to
 * English.
 */
package oracle.idm.common.ipf.api.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import org.junit.Test;

public class ValidationResultTest {

  @Test
  public void messagesShowTheBundleTextWithTheirValues() {
    // The result starts valid, but any addError makes isValid false.
    ValidationResult result = new ValidationResult(true);
    result.addError("IAM-0130036", new String[] { "3" });
    result.addError("IAM-3040022", "jdoe");
    // This message has no placeholder, so the empty value leaves the text unchanged.
    result.addError("IAM-3040016", "");

    assertFalse(result.isValid());
    assertEquals("At least 3 challenge answers must be set up to recover the password.\n"
        + "The account jdoe was locked by an administrator.\n"
        + "The account is disabled.\n", result.getDisplayValue());
  }

  @Test
  public void aLocaleWithoutItsOwnBundleShowsEnglish() {
    Locale saved = Locale.getDefault();
    // Setting the default locale to German means an English result cannot come from the JVM
    // default. The finally block restores it because the default is shared across the whole JVM.
    Locale.setDefault(Locale.GERMANY);
    try {
      ValidationResult result = new ValidationResult();
      result.addError("IAM-3040025", new Integer[] { 12 });
      result.localize(Locale.FRENCH);
      // With an empty argument, the single message comes back without the trailing newline that
      // the no-argument form adds.
      assertEquals("Each challenge answer must be at least 12 characters long.", result.getDisplayValue(""));
    } finally {
      Locale.setDefault(saved);
    }
  }
}
