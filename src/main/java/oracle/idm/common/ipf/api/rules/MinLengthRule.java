package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * Predefined rule used to specify the minimum number of characters
 * that must appear in the password.
 * <p>
 */
public class MinLengthRule extends PasswordRule
{
    /**
     * Minimum password length
     */
    protected Integer minLength;

    /**
     * Constructor.
     * <p>
     * 
     * @param minLength the minimum password length
     */
    public MinLengthRule(Integer minLength)
    {
        // A null value throws NullPointerException on unboxing in constrain or validate, and in
        // getDescription.
        this.minLength = minLength;
    }

    // Javadoc in superclass
    @Override
    public void constrain(PasswordSpace passwordSpace)
    {
        // This rule only records the minimum on the space and adds no characters itself. A
        // negative value is rejected here but not in validate.
        if (minLength < 0)
        {
            String minLengthStr = Integer.toString(minLength);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130020", new String[] {minLengthStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        passwordSpace.setMinLength(minLength);
    }

    /**
     * Rule used to check if the password meets the specified min-length
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException
    {
        // A null password fails with the rule's description rather than a NullPointerException. A
        // length of exactly minLength passes.
        if (password == null || password.length < minLength)
            throw new InvalidPasswordException( getDescription() );
    }

    /**
     * @return minimum length of password
     */
    public Integer getMinLength()
    {
        return minLength;
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053056", minLength.toString());
    }
}
