package oracle.idm.common.ipf.api.exception;

import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * Thrown by a password rule when the password violates it. It carries the description of the
 * violated rule.
 */
public class InvalidPasswordException extends Exception {

	private PasswordRuleDescription description;

	public InvalidPasswordException(PasswordRuleDescription description) {
		super(description.toString());
		this.description = description;
	}

	public PasswordRuleDescription getDescription() {
		return description;
	}
}
