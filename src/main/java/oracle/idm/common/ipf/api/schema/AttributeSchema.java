package oracle.idm.common.ipf.api.schema;

import java.io.Serializable;

/**
 * Describes one user status attribute: which status value it holds, its data type, the name it
 * has in the identity store, its default and the mask bits it is written under.
 */
public class AttributeSchema implements Serializable {

	/**
	 * The user status values.
	 */
	public enum Id {
		ENABLED_FLAG, LOCKED_FLAG, LOCKED_REASON, LOCKED_DATE, LOCKOUT_TIME, LOGIN_TRY_COUNT, PW_CHANGE_DATE,
		LAST_SUCCESSFUL_LOGIN_DATE, LAST_FAILED_LOGIN_DATE, PW_MUST_CHANGE_FLAG, PW_CANT_CHANGE_FLAG,
		PW_NEVER_EXPIRES_FLAG, PW_EXPIRE_DATE, PW_WARN_DATE, PW_RESET_TRY_COUNT, PW_GENERATED_FLAG
	}

	/**
	 * The Java types a status value is held in.
	 */
	public enum DataType {
		Boolean, Date, String, Long, LockedReason
	}

	/**
	 * Why an account is locked.
	 */
	public enum LockedReason {
		NONE, MANUAL, TOO_MANY_LOGIN_ATTEMPTS, TOO_MANY_PW_RESET_ATTEMPTS
	}

	private int mask;
	private Id id;
	private DataType type;
	private String name;
	private boolean valuesOnly;
	private Object defaultValue;

	public AttributeSchema(int mask, Id id, DataType type, String name, boolean valuesOnly, Object defaultValue) {
		this.mask = mask;
		this.id = id;
		this.type = type;
		this.name = name;
		this.valuesOnly = valuesOnly;
		this.defaultValue = defaultValue;
	}

	public int getMask() {
		return mask;
	}

	public Id getId() {
		return id;
	}

	public DataType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Whether only the texts of the values map are accepted from the identity store.
	 */
	public boolean isValuesOnly() {
		return valuesOnly;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
