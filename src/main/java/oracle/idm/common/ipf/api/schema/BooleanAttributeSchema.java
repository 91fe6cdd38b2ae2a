package oracle.idm.common.ipf.api.schema;

import java.util.HashMap;
import java.util.Map;

public class BooleanAttributeSchema extends AttributeSchema {
	private String trueValue;
	private String falseValue;
	private Map<String, Boolean> values = new HashMap<String, Boolean>();

	/**
	 * The true and false texts are what is written to the identity store; read back in any case,
	 * they are the only texts accepted.
	 */
	public BooleanAttributeSchema(int mask, Id id, String name, Boolean defaultValue, String trueValue, String falseValue) {
		super(mask, id, DataType.Boolean, name, true, defaultValue);
		this.trueValue = trueValue;
		this.falseValue = falseValue;
		values.put(trueValue.toLowerCase(), Boolean.TRUE);
		values.put(falseValue.toLowerCase(), Boolean.FALSE);
	}

	public Map<String, Boolean> getValues() {
		return values;
	}

	public String getTrueValue() {
		return trueValue;
	}

	public String getFalseValue() {
		return falseValue;
	}
}
