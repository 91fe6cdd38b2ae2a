package oracle.idm.common.ipf.util;

import java.util.logging.Logger;

/**
 * The logger of password management, used where the caller gives none.
 */
public class IPFLogger {

  public static Logger getLogger() {
    return Logger.getLogger("oracle.idm.common.ipf");
  }
}
