package oracle.idm.common.ipf.api.rules;

import java.util.List;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordCharSet;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.util.Utils;

/**
 * Predefined rule used to specify the minimum number of special characters
 * that must appear in the user's password.
 * <p>
 */
public class MinSpecialCharsRule extends PasswordRule
{
    /**
     * Minimum number of special characters allowed in the new password.
     */
    private Integer minSpecialChars;

    /**
     * Constructor.
     * <p>
     * 
     * @param minSpecialChars the minimum number of special characters
     * allowed within the new password
     */
    public MinSpecialCharsRule(Integer minSpecialChars)
    {
        // No range check is done here. A null value throws NullPointerException once seed,
        // validate or getDescription unboxes it.
        this.minSpecialChars = minSpecialChars;
    }

    // Javadoc in superclass
    @Override
    public void seed(PasswordSpace passwordSpace)
    {
        // A negative minimum is rejected only during seeding. validate has no such check, and any
        // password passes for a negative value.
        if (minSpecialChars < 0)
        {
            String minSpecialCharsStr = Integer.toString(minSpecialChars);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130026", new String[] {minSpecialCharsStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        // Special characters already present count toward the minimum. For example, a minimum of 2
        // with none present adds 2, and with 3 present adds none.
        List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        
        // count how many special characters we currently have in the buffer
        int numSpecialChars = Utils.countSpecialChars(passwordBuffer);
        
        // if we have less than the minimum number of cahracters required
        if (numSpecialChars < minSpecialChars)
        {
            // add some random special characters to the password buffer to match the minimum count
            passwordSpace.addRandomCharsToPasswordBuffer( PasswordCharSet.CharacterCategory.SPECIAL_CHAR,
                                                          (minSpecialChars - numSpecialChars) );
        }
        
        // The minimum is recorded on the space even when no characters were added, so the space
        // holds the configured count after every successful seed.
        passwordSpace.setMinSpecialChars(minSpecialChars);
    }

    /**
     * Makes sure that the password contains enough special characters
     * as specified by the internally configured minimum number.
     *
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException
    {
        int numSpecialChars = Utils.countSpecialChars(password);

        if (numSpecialChars < minSpecialChars) {
            throw new InvalidPasswordException( getDescription() );
        }
    }

    /**
     * @return minimum number of special chars allowed in the new password
     */
    public Integer getMinSpecialChars()
    {
        return minSpecialChars;
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053050", minSpecialChars.toString());
    }
}
