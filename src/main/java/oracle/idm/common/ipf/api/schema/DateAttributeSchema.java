package oracle.idm.common.ipf.api.schema;

import java.util.Date;

public class DateAttributeSchema extends AttributeSchema {
	private String format;

	/**
	 * The format is the date pattern the value is written and read with.
	 */
	public DateAttributeSchema(int mask, Id id, String name, Date defaultValue, String format) {
		super(mask, id, DataType.Date, name, false, defaultValue);
		this.format = format;
	}

	public String getFormat() {
		return format;
	}
}
