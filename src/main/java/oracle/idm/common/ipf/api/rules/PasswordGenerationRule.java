package oracle.idm.common.ipf.api.rules;

import java.util.List;

import oracle.idm.common.ipf.api.password.PasswordSpace;

/**
 * Abstract definition of a password generation rule. Each method is called
 * at a particular point of the password generation.
 * <p>
 */
public abstract class PasswordGenerationRule
{
    /**
     * Constrains the space of possible characters in the password space.
     * 
     * @param passwordSpace the password space object.
     */
    public void constrain(PasswordSpace passwordSpace) { };
    
    /**
     * Implements the specific generator behavior on the associated password space.
     * 
     * @param passwordSpace the password space object.
     */
    public void seed(PasswordSpace passwordSpace) { };
    
    /**
     * Reorders the password characters specified in a list according to the rule.
     * 
     * @param passwordCharList the current list of chars forming the passwords being generated.
     * @param appContext the current application context for consultation.
     */
    public void reorder(List <Character> passwordCharList, Object appContext) { };
}
