package oracle.idm.common.ipf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts dates to and from the text the identity store holds, in UTC.
 */
public class DateUtils {

  /**
   * Parses the text with the format.
   *
   * @throws ParseException if the text does not match the format
   */
  public static Date getDate(String date, String format) throws ParseException {
    return getFormat(format).parse(date);
  }

  /**
   * Formats the date with the format.
   */
  public static String getDate(Date date, String format) {
    return getFormat(format).format(date);
  }

  private static SimpleDateFormat getFormat(String format) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    dateFormat.setLenient(false);
    return dateFormat;
  }
}
