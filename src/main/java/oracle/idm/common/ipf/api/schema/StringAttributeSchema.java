package oracle.idm.common.ipf.api.schema;

import java.util.Map;

public class StringAttributeSchema extends AttributeSchema {
	private Map<String, String> values;

	/**
	 * The values map, keyed by lower-case store text, may be null; then any string text is accepted.
	 */
	public StringAttributeSchema(int mask, Id id, String name, String defaultValue, Map<String, String> values) {
		super(mask, id, DataType.String, name, false, defaultValue);
		this.values = values;
	}

	public Map<String, String> getValues() {
		return values;
	}
}
