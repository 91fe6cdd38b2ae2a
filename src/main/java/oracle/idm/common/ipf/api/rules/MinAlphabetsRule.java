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
 * 
 * Defines the required number of alphabets in the password.
 */
public class MinAlphabetsRule extends PasswordRule {
	/**
	 * A minimum of 0 or less requires nothing during validation.
	 */
	private Integer minAlphabets;

	public MinAlphabetsRule(Integer minAlphabets) {
		this.minAlphabets = minAlphabets;
	}

	/**
	 * Adds the required number of random alphabets to the password buffer in 
	 * the password space if it has lesser alphabets.
	 * 
	 * @param passwordSpace The password space for which the constraint is to be applied.
	 * @throws InconsistentPasswordRulesException Thrown if minimum alphabets is less than zero.
	 */
	@Override
	public void seed(PasswordSpace passwordSpace) {
		// A negative minimum is reported only when seeding. validate never rejects for it, since
		// any count is at least a negative number.
		if (minAlphabets < 0) {
            String minAlphabetsStr = Integer.toString(minAlphabets);
            InconsistentRulesDescription desc = new InconsistentRulesDescription("IAM-0130023",
                    new String[]{minAlphabetsStr});
            throw new InconsistentPasswordRulesException(desc);
        }
		// The buffer is counted as it stands, so characters seeded by earlier rules count toward
		// the minimum.
		List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
		int numAlphabets = alphabetsCount(passwordBuffer);

		// Only the shortfall is added. With a minimum of 3 and one letter already present, two
		// random alphabet characters are appended.
		if (numAlphabets < minAlphabets) {
			passwordSpace.addRandomCharsToPasswordBuffer(
					PasswordCharSet.CharacterCategory.ALPHABETS, minAlphabets - numAlphabets);
		}
	}
	
	private int alphabetsCount(List<Character> charList) {
        int alphaCount = 0;
        for (Character character : charList) {
            // Character.isLetter accepts letters of any script, such as 'é', not just ASCII. A
            // null element throws on unboxing.
            if (Character.isLetter(character)) {
                alphaCount++;
            }
        }
        return alphaCount;
	}
	
	
	/**
	 * Checks if the number of alphabets in the password equals or exceeds the
	 * minimum required count.
	 * 
	 * @param passwordChangeType
	 *            The type of password change about to be validated.
	 * @param password
	 *            The password to be verified.
	 * @param userInfo
	 *            The userInfo object for the user whose password change is
	 *            going to be validated.
	 * @param appContext
	 *            A client specific object that contains interceptor / handler
	 *            specific information.
	 * @throws InvalidPasswordException
	 *             Thrown if there are lesser alphabets in the password than the
	 *             defined limit (that is, minimum number of alphabets).
	 */

	public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException{
 
		// The same counting is used as in seed, so seeding and validation agree on what a letter
		// is.
		int numAlphabets = alphabetsCount(Utils.toCharacterList(password));
		if(numAlphabets < minAlphabets){
			throw new InvalidPasswordException(getDescription()); 
		}		
	}   
	
	/**
	 * Returns the minimum required number of alphabets.
	 * 
	 * @return The minimum required number of alphabets.
	 */
	public Integer getMinAlphabets(){
		return minAlphabets;
	}
	
	/** 
	 * Returns a {@link PasswordRuleDescription} object describing the problem.
	 * 
	 * @return The description of the password rule in terms of its parameterization and constraints.
	 */
	@Override
	public PasswordRuleDescription getDescription() {
	    return new PasswordRuleDescription("IAM-3053046", minAlphabets.toString());
	}   
}
