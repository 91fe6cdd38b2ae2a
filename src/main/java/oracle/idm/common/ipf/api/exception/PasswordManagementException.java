package oracle.idm.common.ipf.api.exception;

public class PasswordManagementException extends Exception {

	public enum PSWDEXCEPTIONTYPE {
		UNWILLING_TO_PERFORM, INVALID_USER_DATA, NO_POLICY, PWD_GENERATION_FAILED
	};

	/**
	 * Stays null for every constructor that takes no type argument.
	 */
	private PSWDEXCEPTIONTYPE exceptionType;

	/**
	 * @param type
	 * @param message
	 */
	public PasswordManagementException(PSWDEXCEPTIONTYPE type, String message) {
		super(message);
		this.exceptionType = type;
	}

	/**
	 * @param type
	 * @param cause
	 */
	public PasswordManagementException(PSWDEXCEPTIONTYPE type, Throwable cause) {
		// The message is cause.toString(), so cause must be non-null.
		super(cause.toString(), cause);
		this.exceptionType = type;
	}

	/**
	 * @return the exceptionType
	 */
	public PSWDEXCEPTIONTYPE getExceptionType() {
		return exceptionType;
	}

	/**
	 * @param exceptionType
	 *                the exceptionType to set
	 */
	public void setExceptionType(PSWDEXCEPTIONTYPE exceptionType) {
		this.exceptionType = exceptionType;
	}

	public PasswordManagementException() {
	}

	/**
	 * @param message
	 * @param cause
	 */
	public PasswordManagementException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public PasswordManagementException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public PasswordManagementException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * @param e
	 */
	public PasswordManagementException(ConfigException e) {
		// These typed overloads all behave like the Throwable constructor and leave the exception
		// type null.
		super(e);
	}

	/**
	 * @param e
	 */
	public PasswordManagementException(UserDataException e) {
		super(e);
	}

	/**
	 * @param e
	 */
	public PasswordManagementException(OperationNotSupportedException e) {
		super(e);
	}

	/**
	 * @param e
	 */
	public PasswordManagementException(NoSuchPolicyException e) {
		super(e);
	}

	/**
	 * @param e
	 */
	public PasswordManagementException(InvalidPasswordException e) {
		super(e);
	}

}
