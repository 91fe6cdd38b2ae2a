package oracle.idm.common.ipf.api.exception;

/**
 * Thrown when user data read from or written to the identity store is invalid.
 */
public class UserDataException extends Exception {

	public UserDataException(String message) {
		super(message);
	}
}
