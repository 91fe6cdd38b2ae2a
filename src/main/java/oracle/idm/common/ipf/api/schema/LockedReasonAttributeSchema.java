/*
 * An attribute schema fixed to the LockedReason data type that also holds a map from string keys
 * to LockedReason values, set through the constructor or setValues.
 */
package oracle.idm.common.ipf.api.schema;

import java.util.Map;

public class LockedReasonAttributeSchema extends AttributeSchema {
	private Map<String, LockedReason> values;
	
	public LockedReasonAttributeSchema(int mask, Id id, String name, LockedReason defaultValue, Map<String, LockedReason> values) {
		super(mask, id, DataType.LockedReason, name, true, defaultValue);
		setValues(values);
	}
	
	
	public Map<String, LockedReason> getValues() {
		return values;
	}

	
	public void setValues(Map<String, LockedReason> values) {
		this.values = values;
	}
}
