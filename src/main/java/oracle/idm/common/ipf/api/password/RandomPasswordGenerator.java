package oracle.idm.common.ipf.api.password;

import java.util.List;

import oracle.idm.common.ipf.api.rules.PasswordRule;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;

/**
 * Generates random passwords that satisfy password rules.
 */
public interface RandomPasswordGenerator {

    /**
     * Generates a password that satisfies the given rules.
     *
     * @param passwordRules the rules the password must satisfy
     * @param appContext the application context
     * @return the generated password
     */
    char[] generatePasswordForRules(List<PasswordRule> passwordRules, Object appContext);

    /**
     * Generates a password that satisfies the rules of the given policy.
     *
     * @param passwordPolicy the policy the password must satisfy, or null for any password
     * @param appContext the application context
     * @return the generated password
     */
    char[] generatePassword(PasswordPolicy passwordPolicy, Object appContext);
}
