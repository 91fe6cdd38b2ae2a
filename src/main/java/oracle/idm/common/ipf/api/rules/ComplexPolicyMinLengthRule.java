package oracle.idm.common.ipf.api.rules;

/**
 * Minimum length rule of the complex policy. It starts from the complex policy's default minimum
 * of 6 characters, which a minimum length set on the policy overrides.
 */
public class ComplexPolicyMinLengthRule extends MinLengthRule
{
    /**
     * Default minimum password length of the complex policy.
     */
    private static final int COMPLEX_POLICY_MIN_LENGTH = 6;

    public ComplexPolicyMinLengthRule()
    {
        super(COMPLEX_POLICY_MIN_LENGTH);
    }

    /**
     * Replaces the default minimum with the one set on the policy.
     *
     * @param minLength the minimum password length
     */
    public void overrideMinLength(Integer minLength)
    {
        this.minLength = minLength;
    }
}
