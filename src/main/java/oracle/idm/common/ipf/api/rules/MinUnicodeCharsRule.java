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
 * Predefined rule used to specify the minimum number of UNICODE characters
 * that must appear in the user's password.
 * <p>
 */
public class MinUnicodeCharsRule extends PasswordRule
{
    /**
     * Minimum number of Unicode characters allowed in the new password.
     */
    private Integer minUnicodeChars;

    /**
     * Constructor.
     * <p>
     *
     * @param minUnicodeChars the minimum number of Unicode characters
     * allowed within the new password
     */
    public MinUnicodeCharsRule(Integer minUnicodeChars)
    {
        // No range check is done here. A null value throws NullPointerException once constrain,
        // seed, validate or getDescription uses it.
        this.minUnicodeChars = minUnicodeChars;
    }

    // Javadoc in superclass
    @Override
    public void constrain(PasswordSpace passwordSpace)
    {
        // The same negative check runs again in seed, so each phase rejects a negative minimum on
        // its own, with the same message key.
        if (minUnicodeChars < 0)
        {
            String minUnicodeCharsStr = Integer.toString(minUnicodeChars);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130027", new String[] {minUnicodeCharsStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        // seed stores this same value again, so calling either phase leaves the space with the
        // configured minimum.
        passwordSpace.setMinUnicodeChars(minUnicodeChars);
    }
  
    // Javadoc in superclass
    @Override
    public void seed(PasswordSpace passwordSpace)
    {
        if (minUnicodeChars < 0)
        {
            String minUnicodeCharsStr = Integer.toString(minUnicodeChars);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130027", new String[] {minUnicodeCharsStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        // Unicode characters already in the buffer count toward the minimum. For example, a
        // minimum of 3 with 1 present adds 2.
        List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        
        // count how many unicode characters we currently have in the buffer
        int numUnicodeChars = Utils.countUnicodeChars(passwordBuffer);
        
        // if we have less than the minimum number of cahracters required
        if (numUnicodeChars < minUnicodeChars)
        {
            // add some random unicode characters to the password buffer to match the minimum count
            passwordSpace.addRandomCharsToPasswordBuffer( PasswordCharSet.CharacterCategory.UNICODE_CHAR,
                                                          (minUnicodeChars - numUnicodeChars) );
        }
        
        // the same value is also set in the constrain method
        passwordSpace.setMinUnicodeChars(minUnicodeChars);
    }

    /**
     * Makes sure that the password doesn't contain less than the indicated
     * amount of Unicode characters
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException
    {
        // There is no negative check here, so a negative minimum lets every password pass.
        if (Utils.countUnicodeChars(password) < minUnicodeChars) {
            throw new InvalidPasswordException( getDescription() );
        }
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053057", minUnicodeChars.toString());
    }
}
