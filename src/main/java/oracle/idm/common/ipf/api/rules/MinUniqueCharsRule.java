package oracle.idm.common.ipf.api.rules;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.util.Utils;

/**
 * Policy rule to specify the minimum number of unique characters allowed in the
 * new password.
 * <p>
 */
public class MinUniqueCharsRule extends PasswordRule
{
    /**
     * Minimum number of unique characters allowed in the new password.
     */
    private Integer minUniqueChars;

    /**
     * Constructor.
     * <p>
     * 
     * @param numUniqueChars the minimum number of unique characters allowed in
     * the new password
     */
    public MinUniqueCharsRule(Integer numUniqueChars)
    {
        // Unlike the other minimum rules, there is no negative check. A zero or negative value
        // never adds characters and never fails validation, and a null value throws
        // NullPointerException on unboxing.
        minUniqueChars = numUniqueChars;
    }

    // Javadoc in superclass
    @Override
    public void seed(PasswordSpace passwordSpace)
    {
        List <Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        
        int uniqueCharsCount  = Utils.countUniqueChars(passwordBuffer);
        
        // For example, a buffer "aabb" has 2 unique characters, so a minimum of 5 requests 3 more.
        // No character category is given here, unlike the other seeding rules.
        if (uniqueCharsCount < minUniqueChars)
            passwordSpace.addCharactersToBuffer(minUniqueChars - uniqueCharsCount);
    }

    /**
     * Makes sure that the password contains at least the configured minimum
     * number of unique characters.
     *
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                          throws InvalidPasswordException
    {
        // count the number of unique cahracters in the password
        Set<Character> uniqueChars = new HashSet<Character>();
        
        // Characters are compared exactly, so 'a' and 'A' count as two. A null password throws
        // NullPointerException on password.length.
        for (int i=0; i<password.length; i++)
            uniqueChars.add(password[i]);
        
        // check if the set of unique characters has at least minUniqueChars elements
        if (uniqueChars.size()<minUniqueChars)
            throw new InvalidPasswordException( getDescription());
    }

    /**
     * @return minimum number of unique characters allowed in the new password
     */
    public Integer getMinUniqueChars()
    {
        return minUniqueChars;
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053051", minUniqueChars.toString());
    }
};
