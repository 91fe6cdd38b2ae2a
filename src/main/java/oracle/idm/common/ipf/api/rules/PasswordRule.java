package oracle.idm.common.ipf.api.rules;

import java.io.Serializable;

import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * Base class of every rule of a password policy: a rule validates a password and takes part in
 * generating one. Rules are serialized with their policy; state that must not travel is kept in
 * transient fields.
 */
public abstract class PasswordRule extends PasswordGenerationRule implements PasswordValidationRule, Serializable {

    /**
     * Returns a {@link PasswordRuleDescription} object describing the rule.
     *
     * @return The description of the rule.
     */
    public abstract PasswordRuleDescription getDescription();
}
