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
 * Predefined rule used to specify the minimum number of alphanumeral characters
 * that must appear in the user's password.
 * <p>
 *
 */
public class MinAlphanumeralsRule extends PasswordRule
{
    /**
     * Minimum number of alphanumerals allowed in the new password.
     */
    private Integer minAlphanumerals;

    /**
     * Constructor.
     * <p>
     *
     * @param minAlphanumerals
     *     the minimum number of alphanumerals allowed within the new password
     */
    public MinAlphanumeralsRule(Integer minAlphanumerals)
    {
        // No range check is done here. A null value fails only on first use, when unboxing in seed
        // or validate, or toString in getDescription, throws NullPointerException.
        this.minAlphanumerals = minAlphanumerals;
    }

    // Javadoc in superclass
    @Override
    public void seed(PasswordSpace passwordSpace)
    {
        // A negative minimum is rejected only while seeding a generated password. validate does
        // not check it, and any password passes for such a value.
        if (minAlphanumerals < 0)
        {
            String minAlphaNumeralsStr = Integer.toString(minAlphanumerals);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130025", new String[] {minAlphaNumeralsStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        // The buffer may already hold characters added by other rules, so only the shortfall is
        // added. For example, a minimum of 5 with 2 alphanumerals already present adds 3.
        List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        
        // count how many alpha-numeral characters we currently have in the buffer
        int alphaNumericCount = Utils.countAlphanumerals(passwordBuffer);
        
        // if we have less than the minimum number of cahracters required
        if (alphaNumericCount < minAlphanumerals)
        {
            // add some random alpha-numeral characters to the password buffer to match the minimum count
            passwordSpace.addRandomCharsToPasswordBuffer( PasswordCharSet.CharacterCategory.ALPHANUMERALS,
                                                          (minAlphanumerals - alphaNumericCount) );
        }
    }

    /**
     * Makes sure that the password contains enough alphanumeral characters
     * (A-Z, a-z, 0-9) as specified by the internally configured minimum number.
     *
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException
    {
        int numAlphaNumerals = Utils.countAlphanumerals(password);
      
        if (numAlphaNumerals < minAlphanumerals)  {
            throw new InvalidPasswordException( getDescription() );
        }
    }

    /**
     * @return minimum number of alphanumeral characters allowed in the new
     * password
     */
    public Integer getMinAlphaNumerals()
    {
        return minAlphanumerals;
    }
    
    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053047", minAlphanumerals.toString());
    }
}
