/*
 * Enforces that a password contains every character of a configured set, in two roles. When a
 * password is being built, seed registers the set with the PasswordSpace and puts each character
 * into its buffer. When a password is checked, validate fails unless each configured character
 * appears at least once. The same set feeds the error description.
 */
package oracle.idm.common.ipf.api.rules;

import java.util.HashSet;
import java.util.Set;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordSpace;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.util.Utils;

public class RequiredCharsRule extends PasswordRule {

    private Set<Character> reqdChars;

    public RequiredCharsRule(Set<Character> reqdChars) {
        this.reqdChars = reqdChars;
    }

    @Override
    public void seed(PasswordSpace passwordSpace) {
        passwordSpace.setRequiredChars(reqdChars);
        // add the required characters to the password buffer.
        for (Character character : reqdChars) {
            // Putting each required character into the buffer makes sure a built password holds
            // all of them.
            passwordSpace.addCharacterToBuffer(character);
        }
    }

    public void validate(UserStatus.PasswordChangeType passwordChangeType,
                         char[] password,
                         UserInfo userInfo,
                         Object appContext) throws InvalidPasswordException {
        // The distinct characters of the password go into a set so each lookup below is a hash
        // check; repeats add nothing. The password must not be null, since its length is read
        // directly.
        Set<Character> passwordChars  = new HashSet<Character>();
        for (int i = 0; i < password.length; i++) {
            passwordChars.add(password[i]);
        }

        // Stops at the first missing character. For example, with required {'#','7'}, "ab#1" fails
        // on '7'. An empty required set always passes.
        for (Character reqdChar : reqdChars) {
            if (!passwordChars.contains(reqdChar)) {
                throw new InvalidPasswordException(getDescription());
            }
        }
    }

    public Set<Character> getRequiredChars() {
        return reqdChars;
    }

    @Override
    public PasswordRuleDescription getDescription() {
        // The message arguments are the required set rendered as one string by Utils.getAsString.
        return new PasswordRuleDescription("IAM-3053053", Utils.getAsString(this.reqdChars));
    }
}
