package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.Date;

import oracle.idm.common.ipf.api.exception.UserDataException;
import oracle.idm.common.ipf.api.schema.AttributeSchema;
import oracle.idm.common.ipf.api.schema.BooleanAttributeSchema;
import oracle.idm.common.ipf.api.schema.DateAttributeSchema;
import oracle.idm.common.ipf.api.schema.LockedReasonAttributeSchema;
import oracle.idm.common.ipf.api.schema.LongAttributeSchema;
import oracle.idm.common.ipf.api.schema.StringAttributeSchema;
import oracle.idm.common.ipf.util.DateUtils;

/**
 * Holds one user status value converted to the Java type its schema names: Boolean, Date, String,
 * Long or LockedReason.
 */
public class UserStatusAttribute implements Serializable {
  private AttributeSchema schema = null;
  private Object object = null;
  private boolean updated = false;

  /**
   * Only null or a whitespace-only String counts as empty. Any other object, including false or 0,
   * counts as a value.
   */
  private boolean isValueEmpty(Object value) {
    if (value == null) { return true; }
    if (value instanceof String) {
      return ((String) value).trim().isEmpty();
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  protected UserStatusAttribute(AttributeSchema attrSchema, Object value)
  throws UserDataException {
    // The schema must be non-null, since every branch reads its type.
    setSchema(attrSchema);

    // An empty value takes the schema default. Any text other than "true" (in any case) first
    // parses to false; then the schema's values map, keyed by the lowercase text, overrides that.
    // An unmapped text throws only when the schema is values-only and has a map.
    if (schema.getType() == AttributeSchema.DataType.Boolean) {
      if (isValueEmpty(value)) {
        setObject(attrSchema.getDefaultValue());
      }
      else {
        if (value instanceof Boolean) {
          setObject(value);
        }
        else {
          // Set the attribute value to a boolean of the string. 
          // If the string is not "true" or "false", then the value will be false.
          setObject(new Boolean(value.toString().toLowerCase()));
          if (((BooleanAttributeSchema)attrSchema).getValues() != null) {
            // If the string is accepted by Values, map it to the correct boolean value.
            Boolean mappedValue = ((BooleanAttributeSchema)schema).getValues().get(value.toString().toLowerCase());
            if (mappedValue != null) {
              setObject(mappedValue);
            }
            else {
              // If the string is not accepted by Values and only values are 
              // allowed then throw an exception.
              if (schema.isValuesOnly()) {
                throw new UserDataException("Invalid value '" + value.toString().trim() + "' for " +
                          schema.getType().toString() + " IPF attribute '" + schema.getId().toString() + "'");
              }
            }
          }
        }
      }
    }
    else if (schema.getType() == AttributeSchema.DataType.Date) {
      // An empty value, or one that is neither a Date nor a String, leaves the object null, and
      // toString then returns "". Any parse failure becomes a UserDataException.
      if (!isValueEmpty(value)) {
        if (value instanceof Date) {
          setObject(value);
        }
        else if (value instanceof String) {
          try {
            setObject(DateUtils.getDate((String)value, ((DateAttributeSchema)schema).getFormat()));
          }
          catch (Exception e) {
            throw new UserDataException("Invalid value '" + value + "' for " +
                                              schema.getType().toString() + " IPF attribute '" +
                                              schema.getId().toString() + "'");
          }
        }
      }
    }
    else if (schema.getType() == AttributeSchema.DataType.String) {
      // An empty value takes the schema default unless that default is "", in which case the raw
      // value (null or blank) is kept. For "  ", a default of "N/A" gives "N/A", while a default
      // of "" gives "  ". The default must be a non-null String.
      setObject(isValueEmpty(value)? (((String)schema.getDefaultValue()).isEmpty()? value:schema.getDefaultValue()) :
                value.toString());
      if (!isValueEmpty(value) && ((StringAttributeSchema)schema).getValues() != null) {
        // If the string is accepted by Values, map it to the correct string value.
        String mappedValue = ((StringAttributeSchema)schema).getValues().get(value.toString().toLowerCase());
        if (mappedValue != null) {
          setObject(mappedValue);
        }
        else {
          // If the string is not accepted by Values and only values are
          // allowed then throw an exception.
          if (schema.isValuesOnly()) {
            throw new UserDataException("Invalid value '" + value + "' for " +
                                              schema.getType().toString() + " IPF attribute '" +
                                              schema.getId().toString() + "'");
          }
        }
      }
    }
    else if (schema.getType() == AttributeSchema.DataType.Long) {
      // An empty value takes the schema default. Other types, such as a Date, leave the object
      // null.
      if (isValueEmpty(value)) {
        setObject(schema.getDefaultValue());
      }
      else {
        if (value instanceof Long) {
          setObject(value);
        }
        else if (value instanceof Number) {
          // The number is parsed from its text, so Integer 5 becomes 5L, but 5.0 throws
          // NumberFormatException.
          setObject(Long.parseLong(value.toString()));
        }
        else if (value instanceof String) {
          try {
            setObject(new Long((String)value));
          }
          catch (NumberFormatException e) {
            // A text that is not a number is taken only when the schema's values map it.
            if (((LongAttributeSchema)schema).getValues() == null
                || ((LongAttributeSchema)schema).getValues().get(value.toString().toLowerCase()) == null) {
              throw new UserDataException("Invalid value '" + value + "' for " +
                                                schema.getType().toString() + " IPF attribute '" +
                                                schema.getId().toString() + "'");
            }
          }
          if (((LongAttributeSchema)schema).getValues() != null) {
            // If the string is accepted by Values, map it to the correct long value.
            Long mappedValue = ((LongAttributeSchema)schema).getValues().get(value.toString().toLowerCase());
            if (mappedValue != null) {
              setObject(mappedValue);
            }
            else {
              // If the string is not accepted by Values and only values are
              // allowed then throw an exception.
              if (schema.isValuesOnly()) {
                throw new UserDataException("Invalid value '" + value + "' for " +
                                                  schema.getType().toString() + " IPF attribute '" +
                                                  schema.getId().toString() + "'");
              }
            }
          }
        }
      }
    }
    else if (schema.getType() == AttributeSchema.DataType.LockedReason) {
      // Starts from the default, so an empty value, or an unmapped one when the schema is not
      // values-only, keeps the default.
      setObject(schema.getDefaultValue());
      if (!isValueEmpty(value) && ((LockedReasonAttributeSchema)schema).getValues() != null) {
        // If the string is accepted by Values, map it to the correct locked reason.
        AttributeSchema.LockedReason mappedValue = ((LockedReasonAttributeSchema)schema).getValues().get(value.toString().toLowerCase());
        if (mappedValue != null) {
          setObject(mappedValue);
        }
        else {
          // If the string is not accepted by Values and only values are
          // allowed then throw an exception.
          if (schema.isValuesOnly()) {
            throw new UserDataException("Invalid value '" + value + "' for " +
                                              schema.getType().toString() + " IPF attribute '" +
                                              schema.getId().toString() + "'");
          }
        }
      }
    }
  }
  
  /////////////////////////////////////////////////////////////
  ///  Returns a string representation of this object, for
  ///  debugging purposes.
  ////////////////////////////////////////////////////////////

  @Override
  public String toString() {
    // A null object gives "".
    if (object == null) { return ""; }

    if (schema.getType() == AttributeSchema.DataType.Boolean) {
      // Booleans print as the schema's true or false label rather than "true" or "false".
      return (((Boolean)object).booleanValue() ? ((BooleanAttributeSchema)schema).getTrueValue() :
                                                      ((BooleanAttributeSchema)schema).getFalseValue());
    }
    else if (schema.getType() == AttributeSchema.DataType.Date) {
      return DateUtils.getDate((Date)object, ((DateAttributeSchema)schema).getFormat());
    }
    else if (schema.getType() == AttributeSchema.DataType.String) {
      return (String)object;
    }
    else if (schema.getType() == AttributeSchema.DataType.Long) {
      return ((Long)object).toString();
    }
    else if (schema.getType() == AttributeSchema.DataType.LockedReason) {
      return ((AttributeSchema.LockedReason)object).toString();
    }
    else {
      return "";
    }
  }

  //////////////////////////////////////////////////////////////////
  // Getter and Setter methods
  //////////////////////////////////////////////////////////////////

  public AttributeSchema getSchema() {
    return schema;
  }

  public void setSchema(AttributeSchema attrSchema) {
    this.schema = attrSchema;
  }
  
  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public boolean isUpdated() {
    return updated;
  }

  public void setUpdated(boolean updated) {
    this.updated = updated;
  }

}
