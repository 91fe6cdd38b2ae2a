package oracle.idm.common.ipf.util;

/**
 * Constants shared by password management.
 */
public class Constants {

  /**
   * Sources of the challenge questions of a policy. The values are small enough that boxing
   * always yields the same Integer instances, so they may be compared with == as well as equals.
   */
  public static final Integer CH_SOURCE_USER = Integer.valueOf(1);
  public static final Integer CH_SOURCE_ADMIN = Integer.valueOf(2);
  public static final Integer CH_SOURCE_USER_AND_ADMIN = Integer.valueOf(3);
}
