package oracle.idm.common.ipf.api.exception;

/**
 * Thrown when account is not associated with any PPE.
 */
public class NoSuchPolicyException extends Exception {

	/**
	 * Holds a message only; no cause can be attached.
	 */
	public NoSuchPolicyException(String message) {
		super(message);
	}
}
