package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;

/**
 * Identifies a user: by the common id, or by the value of a custom attribute named by the custom
 * type (for example CANONIC_ID).
 */
public class UserId implements Serializable {

  public enum Type {
    COMMON, CUSTOM
  }

  private Type type = Type.COMMON;
  private String value;
  private String customType;
  private String commonId;

  public UserId() {
  }

  public UserId(UserId userId) {
    this.type = userId.type;
    this.value = userId.value;
    this.customType = userId.customType;
    this.commonId = userId.commonId;
  }

  /**
   * @param type how the value identifies the user
   * @param value the common id, or the value of the custom attribute
   * @param customType the custom attribute, for a CUSTOM id
   */
  public UserId(Type type, String value, String customType) {
    this.type = type;
    this.value = value;
    this.customType = customType;
    if (type == Type.COMMON) {
      this.commonId = value;
    }
  }

  public Type getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public String getCustomType() {
    return customType;
  }

  public String getCommonId() {
    return commonId;
  }

  public void setCommonId(String commonId) {
    this.commonId = commonId;
  }

  @Override
  public String toString() {
    return "<UserId type=" + type + (customType == null ? "" : "/" + customType) + ", value=" + value + ", commonId=" + commonId + ">";
  }
}
