package oracle.idm.common.ipf.api.exception;

/**
 * Thrown when the password management configuration, such as the password policy provider, cannot be loaded or used.
 */
public class ConfigException extends Exception {

	public ConfigException(Exception cause) {
		super(cause);
	}
}
