package oracle.idm.common.ipf.util;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * It loads the jars placed on the IPF HOME custom folder.
 *
 */
public class IPFClassLoaderUtil {
  /**
   * Volatile so that the unsynchronized read in getCustomClassLoader sees a loader only once the
   * synchronized block has fully published it.
   */
  private static volatile ClassLoader cl = null;
  private static final String CLASS_NAME = IPFClassLoaderUtil.class.getName();
  /**
   * Returns a class loader for the jars found in the IPF home folder, creating it on first use.
   *
   * @param logger logger for diagnostic messages, may be null
   * @return the IPF class loader, or null if it could not be created
   */

  public static ClassLoader getCustomClassLoader(Logger logger) {
    ClassLoader result = cl;
    try {
      if (result == null) {
        // The jar scan runs outside the lock. Concurrent first callers may each scan, but only the
        // first loader built is stored and returned to all.
        URL[] urls = jarFinder(new String[] {getIpfDpiJarsPath(logger)}, logger);

        // Parent-first delegation means classes visible to this class's loader win over copies in
        // the IPF jars.
        ClassLoader parentLoader = IPFClassLoaderUtil.class.getClassLoader();
        String version = System.getProperty("java.version");
        if(logger != null){
          logger.info("JAVA version found by IPF class loader: " + version);
        }

        synchronized (IPFClassLoaderUtil.class) {
          // test again now that we are in the synchronized block looking at cl
          // again
          result = cl;
          if (result == null) {
            // Publishes the loader once. Every later call returns this same instance.
            cl = result = new URLClassLoader(urls, parentLoader);
          }
        }


      } else {
        if(logger!=null){
          logger.info("IPF URL class loader already initialized: " + cl);
        }
      }

    } catch (Exception ex) {
      // Failures are only logged. The result stays null and cl is left unset, so a later call
      // tries again.
      if (logger!=null)
        logger.severe("Error getting IPF URL class loader: " + ex.toString());
    }
    return result;
  }

  /**
   * Returns the classpath for ipf/dpi jars.
   *
   * @param logger
   * @return
   */
  private static String getIpfDpiJarsPath(Logger logger) {
    String ipfHome = System.getProperty("oracle.idm.ipf.home");

    if (logger != null) {
      logger.info("IPF HOME: " + ipfHome);
    }
    // Without the property the path is empty, and the jar search runs against it as it is.
    return (ipfHome != null) ? ipfHome : "";
  }

  /**
   * Finds all the jars in the input path array.
   *
   * @param path
   * @param logger
   * @return
   */
  private static URL[] jarFinder(String[] path, Logger logger) {

    ArrayList<URL> urlsList = new ArrayList<URL>();
    // A failure keeps the URLs gathered so far and returns only those.
    try {
      for (int i = 0; i < path.length; i++) {
        urlsList.addAll(jarFinder(path[i], logger));
      }
    } catch (Exception ex) {
      if (logger != null) {
        logger.info("Unable to get URLs for the jars on the IPF custom loader classpath: " +
                    ex.toString());
      }
    }
    URL[] urls = new URL[urlsList.size()];

    int i = 0;
    for (URL url : urlsList) {
      urls[i] = url;
      i++;
    }

    return urls;
  }

  /**
   * Finds all the jars.
   *
   * @param path
   * @param logger
   * @return
   */
  private static ArrayList<URL> jarFinder(String path, Logger logger) {
    // ArrayList of URLs for files in the directory.
    ArrayList<URL> urlsList = new ArrayList<URL>();

    File jarPath = new File(path);

    // If the directory exists, pick the files in it whose extension
    // is one of the ExtFileTypes values
    if (jarPath.exists()) {

      File[] files =
          jarPath.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
              String ext = "";
              // A leading dot does not start an extension. Such names, and names without a dot,
              // get an empty extension, which matches no ExtFileTypes constant.
              if (name.indexOf(".") > 0) {
                ext = name.substring(name.lastIndexOf(".") + 1);
              }
              try {
                // Matching is case-insensitive because the extension is upper-cased. An unknown
                // extension makes valueOf throw, and the catch turns that into rejection.
                if (ExtFileTypes.valueOf(ext.toUpperCase()) == null) {
                  return false;
                } else {
                  return true;
                }
              } catch (Exception ex) {
                return false;
              }
            }
          });

      // For each of the files in the listed files create the
      // URL.
      for (File file : files) {
        // A malformed URL skips only that file; the rest are still added.
        try {
          urlsList.add(new URL("file:" + path + File.separator + file.getName()));

        } catch (MalformedURLException ex) {
          if (logger != null) {
            logger.info("Unable to get URLs for the jars on the IPF custom loader classpath: " +
                        ex.toString());
          }
        }
      }
    }
    return urlsList;
  }
}
