/*
 * Requires a password to begin with a letter. During building, constrain first checks whether the
 * buffer already starts with a non-letter, which would make the rules contradict each other. If
 * not, it adds one random letter and marks the space as carrying a starts-with constraint. During
 * checking, validate rejects any password whose first character is not a letter.
 */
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

public class StartsWithAlphabetRule extends PasswordRule {

    @Override
    public void constrain(PasswordSpace passwordSpace) {
        List<Character> passwordBuffer = passwordSpace.getPasswordBuffer();
        // Only index 0 is inspected and an empty buffer never conflicts. For example, a buffer
        // seeded as ['#'] throws here, while ['a'] or [] goes on.
        if (!passwordBuffer.isEmpty() && !Character.isLetter(passwordBuffer.get(0))) {
            throw new InconsistentPasswordRulesException(
                    new InconsistentRulesDescription("IAM-0130018",null));
        }
        // One random character from the alphabet category is added, then the flag is set on the
        // space.
        passwordSpace.addRandomCharsToPasswordBuffer(PasswordCharSet.CharacterCategory.ALPHABETS, 1);
        passwordSpace.setStartsWithCharsConstrain(true);
    }

    public void validate(UserStatus.PasswordChangeType passwordChangeType,
                         char[] password,
                         UserInfo userInfo,
                         Object appContext) throws InvalidPasswordException {
        if(isPasswordNotValid(password)) {
            throw new InvalidPasswordException(getDescription());
        }
    }

    private boolean isPasswordNotValid(char[] password) {
        // Null and empty passwords count as invalid. Character.isLetter accepts any Unicode
        // letter, so "é1" passes and "1abc" fails.
        if(password == null || password.length == 0 || (!Character.isLetter(password[0]))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always true for this rule, whatever the password.
     */
    public Boolean isStartsWithAlphabet() {
        return true;
    }

    @Override
    public PasswordRuleDescription getDescription() {
        return new PasswordRuleDescription("IAM-3053054", null);
    }
}
