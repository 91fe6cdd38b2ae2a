package oracle.idm.common.ipf.util;

/**
 * Extensions, upper case, of the archives loaded from the custom folder of IPF home.
 */
public enum ExtFileTypes {
  JAR, ZIP
}
