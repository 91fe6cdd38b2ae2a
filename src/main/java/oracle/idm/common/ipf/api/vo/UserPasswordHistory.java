package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.spi.IpfSpiInterface;

/***************************************************************/
/**  This class is used to store a history of user passwords. 
  ***************************************************************/

public class UserPasswordHistory implements Serializable {

  //////////////////////////////////////////////////////////////////
  // Instance variables
  //////////////////////////////////////////////////////////////////

  private List<char[]> passwords = new ArrayList<char[]>();

  //////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////

  public UserPasswordHistory() {
  }

  ////////////////////////////////////////////////////////////
  ///  Adds a new user password to this password history
  ///  object.
  ////////////////////////////////////////////////////////////

  public void add(IpfSpiInterface ipfSpi, UserId userId, char[] password, PasswordPolicy passwordPolicy, Object appContext)
   throws PasswordManagementException {

    // A null SPI or policy makes this a no-op: nothing is removed and nothing is added.
    if (ipfSpi == null || passwordPolicy == null) {
      return;
    }

    //////////////////////////////////////////////////////////////////
    // Remove the oldest passwords to make room within the policy's
    // history size
    //////////////////////////////////////////////////////////////////

    int numPasswords = passwordPolicy.getNumPasswordsInHistory();
    // The oldest entries (index 0) are dropped until the size is below the limit, so after the add
    // the size equals the limit. With a limit of 3, [a,b,c] becomes [b,c] and then [b,c,d]. A
    // limit of 0 or less empties the list, leaving only the new entry.
    while (!passwords.isEmpty() && passwords.size() >= numPasswords) {
      passwords.remove(0);
    }

    //////////////////////////////////////////////////////////////////
    // Add the new password to the history
    //////////////////////////////////////////////////////////////////

    passwords.add(ipfSpi.getHistoryPassword(userId, password, appContext));
  }

  ////////////////////////////////////////////////////////////
  ///  Returns whether this history password object includes
  ///  a password.
  ////////////////////////////////////////////////////////////

  public boolean contains(IpfSpiInterface ipfSpi, UserId userId, char[] password, Object appContext)
   throws PasswordManagementException {
    // Entries are compared through the SPI from oldest to newest, stopping at the first match. An
    // empty history returns false without using ipfSpi; otherwise ipfSpi must be non-null.
    for (char[] historyPassword : passwords) {
      if (ipfSpi.compareHistoryPassword(userId, password, historyPassword, appContext) == true) {
        return true;
      }
    }

    return false;
  }

  //////////////////////////////////////////////////////////////////
  // Getter and Setter methods
  //////////////////////////////////////////////////////////////////

  public List<char[]> getPasswords() {
    // Returns the live list, so changes made by callers change the history.
    return passwords;
  }

  /**
   * The list is stored by reference, and a null list makes add, contains and toString throw
   * NullPointerException.
   */
  public void setPasswords(List<char[]> passwords) {
    this.passwords = passwords;
  }

  ////////////////////////////////////////////////////////////
  ///  Returns a string representation of this object, for
  ///  debugging purposes.
  ////////////////////////////////////////////////////////////

  @Override
  public String toString() {

    // An empty history gives "", which lets UserInfo.toString leave out the history line.
    if (passwords.size() == 0) {
      return "";
    }

    String str = "<PW History:";
    int i = 0;
    for (char[] historyPassword : passwords) {
      str = str + " " + i + ":'" + new String(historyPassword) + "'";
        i++;
    }
    str = str + ">";

    return str;
  }

}
