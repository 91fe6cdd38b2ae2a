package oracle.idm.common.ipf.api.password;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.rules.PasswordRule;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.util.Utils;

/**
 * Represents standard implementation of Password Generator. This
 * implementation generates a minimal password by constraining password
 * rules and then seeding them with random characters.
 */
public class RandomPasswordGeneratorImpl implements RandomPasswordGenerator {

    @Override
    public char[] generatePasswordForRules(
        List<PasswordRule> passwordRules, Object appContext) {

        // With no rules, a default-length password is built from a fresh, unconstrained
        // PasswordSpace.
        if (passwordRules == null || passwordRules.size() == 0) {
            return generatePassword();
        }
        // The list is sorted in place, so the caller's list is reordered too. All three passes
        // walk the rules in this order.
        Collections.sort(passwordRules, new PasswordRulesPrecedenceComparator());

        PasswordSpace passwordSpace = new PasswordSpace();

        // PASS 1 - Constraining of Password Space and Seeding
        constrainAndSeed(passwordRules, passwordSpace);

        // PASS 2 - Generating Password - Filling Remaining Spaces
        List<Character> passwordBuffer = generate(passwordSpace);

        // PASS 3 - Reordering of Password Characters
        reorder(passwordRules, passwordBuffer, appContext);

        return Utils.toCharArray(passwordBuffer);
    }

    /**
     * Constraining of password space using password rules. Due to iterating for
     * every rule the method tries to group any thrown
     * InconsistentPasswordRulesException and then pass it for the upper layer.
     * 
     * @param passwordRules
     *            - provides the list of password rules
     * @param passwordSpace
     *            - provides password space to be constrained and seeded by
     *            password rules
     * @throws InconsistentPasswordRulesException
     */
    private void constrainAndSeed(List<PasswordRule> passwordRules,
        PasswordSpace passwordSpace) {
        // The first caught exception becomes the carrier. Later ones add only their single
        // description to it.
        InconsistentPasswordRulesException ipe = null;
        
        // First constrain all rules
        for (PasswordRule passwordRule : passwordRules) {
            try {
                passwordRule.constrain(passwordSpace);
            } catch (InconsistentPasswordRulesException ex) {
              if(ipe == null)
              {
                ipe = ex;
              }
              else
              {
                  ipe.addDesc(ex.getSingleDesc());
              }
            }
        }
        
        // then seed all rules
        for (PasswordRule passwordRule : passwordRules) {
            // Every rule is constrained before any rule is seeded, so seeding sees the fully
            // narrowed space. Seeding still runs after constrain failures, so all conflicts are
            // reported together.
            try {
                passwordRule.seed(passwordSpace);
            } catch (InconsistentPasswordRulesException ex) {
                if(ipe == null)
                {
                  ipe = ex;
                }
                else
                {
                  ipe.addDesc(ex.getSingleDesc());
                }
            }
        }

        // Thrown once, after both passes have run.
        if (ipe != null) {
            throw ipe;
        }
    }

    /**
     * Reorder password characters iteratively by going through all rules
     * 
     * @param passwordRules
     *            - provides the list of password rules
     * @param passwordBuffer
     *            - provides generated password to be reordered
     * @param appContext
     *            - App context for Rule's execution
     */
    private void reorder(List<PasswordRule> passwordRules,
        List<Character> passwordBuffer, Object appContext) {

        // Each rule reorders the buffer left by the previous one, so later rules see and may
        // change the earlier result.
        for (PasswordRule passwordRule : passwordRules) {
            passwordRule.reorder(passwordBuffer, appContext);
        }
    }

    /**
     * Generates password based on seeded rules by adding remaining chars to
     * initial password
     * 
     * @param passwordSpace
     *            - provides Password Space original password, password buffer,
     *            password length and available public methods for generation
     * @return list of characters representing password
     */
    private List<Character> generate(PasswordSpace passwordSpace) {

        // The buffer is copied, so filling never touches the space's own buffer. A seeded buffer
        // already at or above the minimum length is returned unchanged.
        List<Character> passwordBuffer = new ArrayList<Character>();
        passwordBuffer.addAll(passwordSpace.getPasswordBuffer());
        if (passwordBuffer.size() < passwordSpace.getPasswordMinLength()) {
            fillRemainingSpaces(passwordBuffer, passwordSpace);
        }

        return passwordBuffer;

    }

    /**
     * Generates simple password if no rules were provided
     * 
     * @return char array representing password
     */
    private char[] generatePassword() {
        return Utils.toCharArray(generate(new PasswordSpace()));
    }

    /**
     * Adds random characters to password space
     * 
     * @param password
     *            - list of characters to be filled
     * @param passwordSpace
     *            - representing password space to take characters from
     */
    private void fillRemainingSpaces(List<Character> password,
        PasswordSpace passwordSpace) {
        // Draws through getRandomCharacter with no category given. For example, 3 seeded
        // characters and a minimum of 8 add 5 random ones.
        int numCharsToFill = passwordSpace.getPasswordMinLength() - password.size();
        for (int i = 0; i < numCharsToFill; i++) {
            password.add(passwordSpace.getRandomCharacter());
        }
    }

    @Override
    public char[] generatePassword(PasswordPolicy passwordPolicy, Object appContext) {
        // A null policy yields the default password rather than an exception.
        if(passwordPolicy == null)
        {
            return generatePassword();
        }
        else
        {
            return generatePasswordForRules(passwordPolicy.getPasswordRules(), appContext);
        }
    }
}
