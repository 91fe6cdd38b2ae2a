package oracle.idm.common.ipf.api.vo;

public class PasswordChangeResult {

    public PasswordChangeResult() {
        super();
    }
    
    public PasswordChangeResult(ValidationResult result) {
        super();
        this.validationResult = result;
    }
    
    /**
     * Result of validating the password for a given principal. 
     */
    private ValidationResult validationResult;

    /**
     * The new password.
     */
    private char[] password;

    /**
     * Get the validationResult.
     * @return the validationResult.
     */
    public ValidationResult getValidationResult() {
        return validationResult;
    }

    /**
     * Set the validationResult.
     * @param validationResult the validationResult.
     */
    public void setValidationResult(ValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    /**
     * Was the operation successful?
     * @return If no validationResult then return true else return the
     *         isValid() attribute from the validationResult.
     */
    public boolean isSuccess() {
        // With no validation result this counts as success. For example, the no-arg constructor
        // gives isSuccess() true.
        return this.validationResult == null ? true : this.validationResult.isValid();
    }

    /**
     * Get the password.
     * @return the password.
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * Set the password.
     * @param password the password.
     */
    public void setPassword(char[] password) {
        // The array is stored by reference, and getPassword returns that same array, so changes by
        // either side are shared.
        this.password = password;
    }
}
