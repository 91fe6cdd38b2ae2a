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
 * Predefined rule used to specify the minimum number of uppercase characters
 * that must appear in the user's password.
 * <p>
 */
public class MinUpperCaseRule extends PasswordRule
{
    /**
     * Minimum number of uppercase characters allowed in the new password.
     */
    private Integer minUpperCaseChars;

    /**
     * Constructor.
     * <p>
     * 
     * @param minUpperCaseChars the minimum number of uppercase characters
     * allowed within the new password
     */
    public MinUpperCaseRule(Integer minUpperCaseChars)
    {
        // No range check is done here. A null value throws NullPointerException once seed,
        // validate or getDescription unboxes it.
        this.minUpperCaseChars = minUpperCaseChars;
    }

    // Javadoc in superclass
    @Override
    public void seed(PasswordSpace passwordSpace)
    {
        // A negative minimum is rejected only during seeding. validate has no such check, so any
        // password passes for a negative value.
        if (minUpperCaseChars < 0)
        {
            String minUpperCaseCharsStr = Integer.toString(minUpperCaseChars);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130021", new String[] {minUpperCaseCharsStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        // Uppercase characters already in the buffer count toward the minimum. For example, a
        // minimum of 2 with 1 present adds 1.
        List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        
        // count how many uppercase characters we currently have in the buffer
        int numUpperCaseChars = Utils.countUpperCaseChars(passwordBuffer);
        
        // if we have less than the minimum number of cahracters required
        if (numUpperCaseChars < minUpperCaseChars)
        {
            // add some random uppercase characters to the password buffer to match the minimum count
            passwordSpace.addRandomCharsToPasswordBuffer( PasswordCharSet.CharacterCategory.UPPERCASE,
                                                          (minUpperCaseChars - numUpperCaseChars) );
        }
    }

    /**
     * Makes sure that the password contains enough uppercase characters
     * (A-Z) as specified by the internally configured minimum number.
     *
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException
    {
        if (Utils.countUpperCaseChars(password) < minUpperCaseChars)
            throw new InvalidPasswordException( getDescription() );
    }

    /**
     * @return minimum number of uppercase chars allowed in the new password
     */
    public Integer getMinUpperCase()
    {
        return minUpperCaseChars;
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053052", minUpperCaseChars.toString());
    }
}
