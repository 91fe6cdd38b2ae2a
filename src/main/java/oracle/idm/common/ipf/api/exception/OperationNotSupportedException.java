package oracle.idm.common.ipf.api.exception;

/**
 * Thrown when a provider does not support the requested operation.
 */
public class OperationNotSupportedException extends Exception {

	public OperationNotSupportedException(String message) {
		super(message);
	}
}
