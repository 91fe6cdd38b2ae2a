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
 * Predefined rule used to specify the minimum number of numeral characters
 * that must appear in the user's password.
 * <p>
 */
public class MinNumeralsRule extends PasswordRule
{
    /**
     * Minimum number of numeral characters allowed in the new password.
     */
    private Integer minNumerals;

    /**
     * Constructor.
     * <p>
     * 
     * @param minNumerals the minimum number of numeral characters
     * allowed within the new password
     */
    public MinNumeralsRule(Integer minNumerals)
    {
        // No range check is done here. A null value throws NullPointerException once seed,
        // validate or getDescription uses it.
        this.minNumerals = minNumerals;
    }

    // Javadoc in superclass
    @Override
    public void seed(PasswordSpace passwordSpace)
    {
        // A negative minimum is rejected only during seeding. validate has no such check, so any
        // password passes for a negative value.
        if (minNumerals < 0)
        {
            String minNumeralsStr = Integer.toString(minNumerals);
            
            InconsistentRulesDescription desc =
                    new InconsistentRulesDescription("IAM-0130024", new String[] {minNumeralsStr});
            
            throw new InconsistentPasswordRulesException(desc);
        }
        
        // Numerals already placed by other rules count toward the minimum. For example, a minimum
        // of 3 with 1 numeral present adds 2.
        List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        
        // count how many numeral characters we currently have in the buffer
        int numeralsCount = Utils.countNumerals(passwordBuffer);
        
        // if we have less than the minimum number of cahracters required
        if (numeralsCount < minNumerals)
        {
            // add some random numeral characters to the password buffer to match the minimum count
            passwordSpace.addRandomCharsToPasswordBuffer( PasswordCharSet.CharacterCategory.NUMERALS,
                                                          (minNumerals - numeralsCount) );
        }        
    }

    /**
     * Makes sure that the password contains enough numeral characters
     * (0-9) as specified by the internally configured minimum number.
     *
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException
    {
        int numNumerals = Utils.countNumerals(password);

        if (numNumerals < minNumerals) {
            throw new InvalidPasswordException( getDescription() );
        }
    }

    /**
     * @return minimum number of numeral chars allowed in the new password
     */
    public Integer getMinNumerals()
    {
        return minNumerals;
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053049", minNumerals.toString());
    }
}
