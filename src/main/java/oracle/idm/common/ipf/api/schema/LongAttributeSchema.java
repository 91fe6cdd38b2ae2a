package oracle.idm.common.ipf.api.schema;

import java.util.Map;

public class LongAttributeSchema extends AttributeSchema {
	private Map<String, Long> values;

	/**
	 * The values map, keyed by lower-case store text, may be null; then any long text is accepted.
	 */
	public LongAttributeSchema(int mask, Id id, String name, Long defaultValue, Map<String, Long> values) {
		super(mask, id, DataType.Long, name, false, defaultValue);
		this.values = values;
	}

	public Map<String, Long> getValues() {
		return values;
	}
}
