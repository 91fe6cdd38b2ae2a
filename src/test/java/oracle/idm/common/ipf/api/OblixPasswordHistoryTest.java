package oracle.idm.common.ipf.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus.PasswordChangeType;
import oracle.idm.common.ipf.stubs.XmlPasswordPolicyStore;

public class OblixPasswordHistoryTest extends IpfApiTestSupport {

  /**
   * The obfuscated form the OBLIX history entries are kept in: the number of leading pad bytes as
   * two digits, then hex of the padded bytes XORed in little-endian 4-byte words with the key
   * "3549".
   */
  private static String obfuscate(String text) {
    byte[] plain = text.getBytes(StandardCharsets.UTF_8);
    // Pads the byte count up to a multiple of four: 8 bytes give a pad of 0, and 5 bytes give (4 -
    // 1) % 4 = 3.
    int pad = (4 - plain.length % 4) % 4;
    byte[] bytes = new byte[pad + plain.length];
    // The plain bytes go after the zero padding, so the leading bytes are the pad.
    System.arraycopy(plain, 0, bytes, pad, plain.length);
    byte[] key = "3549".getBytes(StandardCharsets.UTF_8);
    // The two-digit pad count comes before the hex text so that a reader can strip the padding
    // again.
    StringBuilder out = new StringBuilder(String.format("%02d", pad));
    for (int i = 0; i < bytes.length; i++) {
      // `& 0xff` keeps negative bytes from being printed as a sign-extended int, so each byte
      // always gives exactly two hex digits.
      out.append(String.format("%02x", (bytes[i] ^ key[i % 4]) & 0xff));
    }
    return out.toString();
  }

  private void storeHistory(String value) throws Exception {
    // Writes the raw attribute, so the API sees exactly the encoded text built by the test.
    store.setAttributes(info(UserInfo.USER_INFO_NONE), null, Collections.<String, Object>singletonMap("orclUserPwdHistory", value), POLICY);
  }

  private List<char[]> history() throws Exception {
    return info(UserInfo.USER_INFO_PASSWORD_HISTORY).getPasswordHistory().getPasswords();
  }

  @Test
  public void encryptedEntriesAreReadInKeyOrderAsHashes() throws Exception {
    // Only the OBLIX API reads entries in this encoded form.
    api = IpfApiMgr.getIpfApi(null, IpfApi.Mode.OBLIX, store, new XmlPasswordPolicyStore(), POLICY);
    // Each entry is "{" followed by the encoding of "key:" plus the encoded password, and entries
    // are separated by ","; the key 2 entry comes first in the text.
    storeHistory("{" + obfuscate("2:" + obfuscate("Second22")) + ",{" + obfuscate("1:" + obfuscate("First111")));

    List<char[]> history = history();
    assertEquals(2, history.size());
    // Key 1 is read first although it is written second, and the entry holds the hash of the
    // password, not the password.
    assertArrayEquals(api.getHistoryPassword(user, "First111".toCharArray(), POLICY), history.get(0));
    assertArrayEquals(api.getHistoryPassword(user, "Second22".toCharArray(), POLICY), history.get(1));
    // A password found in the history fails validation.
    assertFalse(api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET, "First111".toCharArray(), null, LOCALE, null, POLICY).isValid());
  }

  @Test
  public void hashedEntriesAreReadAsWritten() throws Exception {
    api = IpfApiMgr.getIpfApi(null, IpfApi.Mode.OBLIX, store, new XmlPasswordPolicyStore(), POLICY);
    // Two admin changes leave two entries; the starting password given when the user was added is
    // not among them.
    api.setPasswordByAdmin(user, "Second22".toCharArray(), null, LOCALE, false, false, false, POLICY);
    api.setPasswordByAdmin(user, "Third333".toCharArray(), null, LOCALE, false, false, false, POLICY);

    assertEquals(2, history().size());
    assertFalse(api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET, "Second22".toCharArray(), null, LOCALE, null, POLICY).isValid());
    assertTrue(api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET, "Fourth44".toCharArray(), null, LOCALE, null, POLICY).isValid());

    // Non-ASCII passwords are hashed whole, so one that differs only at the end is not in the history.
    api.setPasswordByAdmin(user, "P\u00e4sswort1".toCharArray(), null, LOCALE, false, false, false, POLICY);
    assertTrue(api.validatePasswordAgainstPolicy(user, PasswordChangeType.SELF_RESET, "P\u00e4sswort2".toCharArray(), null, LOCALE, null, POLICY).isValid());
  }
}
