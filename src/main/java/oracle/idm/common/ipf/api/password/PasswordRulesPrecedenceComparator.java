/*
 * Orders password rules by a fixed precedence table keyed on each rule's exact class, so sorting
 * with it puts lower-numbered rules first. Character-set rules rank first at 0, then required
 * characters, then length limits, then starts-with-alphabet, then per-case minimums, then alphabet
 * and numeral minimums, and alphanumerals last at 6. Rules that share a number compare as equal.
 */
package oracle.idm.common.ipf.api.password;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import oracle.idm.common.ipf.api.rules.AllowedCharactersRule;
import oracle.idm.common.ipf.api.rules.DisallowedCharactersRule;
import oracle.idm.common.ipf.api.rules.MaxLengthRule;
import oracle.idm.common.ipf.api.rules.MinAlphabetsRule;
import oracle.idm.common.ipf.api.rules.MinAlphanumeralsRule;
import oracle.idm.common.ipf.api.rules.MinLengthRule;
import oracle.idm.common.ipf.api.rules.MinLowerCaseRule;
import oracle.idm.common.ipf.api.rules.MinNumeralsRule;
import oracle.idm.common.ipf.api.rules.MinUpperCaseRule;
import oracle.idm.common.ipf.api.rules.PasswordRule;
import oracle.idm.common.ipf.api.rules.RequiredCharsRule;
import oracle.idm.common.ipf.api.rules.StartsWithAlphabetRule;

/**
 * Determines precedence of password rules
 * 
 * 
 */
public class PasswordRulesPrecedenceComparator implements Comparator<PasswordRule> {

	/**
	 * Represents rule precedence
	 */
	private static final Map<Class<?>, Integer> PASSWORD_RULES_PRECEDENCE = getPasswordRulesPrecedence();

	public int compare(PasswordRule rule1, PasswordRule rule2) {
		// A class missing from the table, including any subclass of a listed rule, ties with every
		// other rule.
		if (PASSWORD_RULES_PRECEDENCE.get(rule1.getClass()) == null || PASSWORD_RULES_PRECEDENCE.get(rule2.getClass()) == null) {
			return 0;
		}
		// The difference of the ranks gives the order: MinLengthRule (2) against MinLowerCaseRule
		// (4) yields 2 - 4 = -2, so the length rule sorts first.
		return PASSWORD_RULES_PRECEDENCE.get(rule1.getClass()).intValue()
													- PASSWORD_RULES_PRECEDENCE.get(rule2.getClass()).intValue();
	}

	private static Map<Class<?>, Integer> getPasswordRulesPrecedence() {
		Map<Class<?>, Integer> passwordRulesPrecedence = new HashMap<Class<?>, Integer>();

		// Disallowed and allowed characters share rank 0, so neither is placed ahead of the other.
		passwordRulesPrecedence.put(DisallowedCharactersRule.class, Integer.valueOf(0));
		passwordRulesPrecedence.put(AllowedCharactersRule.class, Integer.valueOf(0));
		passwordRulesPrecedence.put(RequiredCharsRule.class, Integer.valueOf(1));
		passwordRulesPrecedence.put(MinLengthRule.class, Integer.valueOf(2));
		passwordRulesPrecedence.put(MaxLengthRule.class, Integer.valueOf(2));
		passwordRulesPrecedence.put(StartsWithAlphabetRule.class, Integer.valueOf(3));
		passwordRulesPrecedence.put(MinLowerCaseRule.class, Integer.valueOf(4));
		passwordRulesPrecedence.put(MinUpperCaseRule.class, Integer.valueOf(4));
		passwordRulesPrecedence.put(MinAlphabetsRule.class, Integer.valueOf(5));
		passwordRulesPrecedence.put(MinNumeralsRule.class, Integer.valueOf(5));
		passwordRulesPrecedence.put(MinAlphanumeralsRule.class, Integer.valueOf(6));
		
		return passwordRulesPrecedence;
	}
}
