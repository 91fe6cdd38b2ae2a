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
 * Predefined rule used to specify the minimum number of lower case characters
 * that must appear in the user's password.
 * <p>
 */
public class MinLowerCaseRule extends PasswordRule
{
    /**
     * Minimum number of lower case characters allowed in the new password.
     */
    private Integer minLowerCaseChars;

    /**
     * Constructor.
     * <p>
     * 
     * @param minLowerCaseChars the minimum number of lower case characters
     * allowed within the new password
     */
    public MinLowerCaseRule(Integer minLowerCaseChars)
    {
        // No range check is done here. A null value throws NullPointerException once seed,
        // validate or getDescription unboxes it.
        this.minLowerCaseChars = minLowerCaseChars;
    }

    // Javadoc in superclass
    @Override
    public void seed(PasswordSpace passwordSpace)
    {
        // A negative minimum is rejected only during seeding. validate does not check it, and any
        // password passes for such a value.
        if (minLowerCaseChars < 0)
        {
            String minLowercaseStr = Integer.toString(minLowerCaseChars);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130022", new String[] {minLowercaseStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        // Other rules may already have put lower case characters in the buffer, so only the
        // difference is added. For example, a minimum of 4 with 1 present adds 3.
        List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        
        // count how many lower case characters we currently have in the buffer
        int numLowerCase = Utils.countLowerCaseChars(passwordBuffer);
        
        // if we have less than the minimum number of cahracters required
        if (numLowerCase < minLowerCaseChars)
        {
            // add some random lower case characters to the password buffer to match the minimum count
            passwordSpace.addRandomCharsToPasswordBuffer( PasswordCharSet.CharacterCategory.LOWERCASE,
                                                          (minLowerCaseChars - numLowerCase) );
        }        
    }

    /**
     * Makes sure that the password contains enough lower case characters
     * (a-z) as specified by the internally configured minimum number.
     *
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException
    {
        int numLowerCaseChars = Utils.countLowerCaseChars(password);

        if (numLowerCaseChars < minLowerCaseChars) {
            throw new InvalidPasswordException( getDescription() );
        }
    }

    /**
     * @return minimum number of lowercase chars allowed in the new password
     */
    public Integer getMinLowerCaseChars()
    {
        return minLowerCaseChars;
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053048", minLowerCaseChars.toString());
    }
}
