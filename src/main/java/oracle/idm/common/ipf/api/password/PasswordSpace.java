/*
 * Holds the evolving limits for one generated password plus a buffer of characters seeded so far,
 * and rejects any limit that conflicts with limits already stored by throwing
 * InconsistentPasswordRulesException. Each setter compares its new value only against values set
 * earlier, so a conflicting pair is reported by whichever setter runs second. Rules first narrow
 * the limits and character pool, then seed the buffer through the add methods, which stay within
 * maxLength. getPasswordMinLength then gives the target length that a generator fills up to with
 * getRandomCharacter.
 */
package oracle.idm.common.ipf.api.password;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.password.PasswordCharSet.CharacterCategory;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;

public class PasswordSpace {
    /**
     * Floor for the target length in getPasswordMinLength, lowered only when an explicit maxLength
     * is smaller.
     */
    public static final int DEFAULT_PASSWORD_LENGTH = 8;

    /**
     * Characters seeded by rules; its size counts against maxLength in every length check here.
     */
    private List<Character> passwordBuffer = new ArrayList<Character>();
    private PasswordCharSet passwordCharSet = new PasswordCharSet();
    /**
     * Zero means no minimum was set, as isMinLengthSet tests.
     */
    private int minLength = 0;
    /**
     * Integer.MAX_VALUE means no maximum was set, as isMaxLengthSet tests.
     */
    private int maxLength = Integer.MAX_VALUE;
    private int maxRepeatedChars;
    private int minSpecialChars = 0;
    private int maxSpecialChars = Integer.MAX_VALUE;
    private int minUnicodeChars = 0;
    private int maxUnicodeChars = Integer.MAX_VALUE;
    private boolean startsWithChars;
    
    private Set<Character> requiredChars = new HashSet<Character>();
    private Set<Character> disallowedChars = new HashSet<Character>();
    /**
     * Read here only to build the error message of removeCharacters.
     */
    private Set<Character> allowedChars = new HashSet<Character>();

    /**
     * Per-category caps; a category never set has no entry, so getMaxOccurences unboxes null and
     * throws NullPointerException.
     */
    private Map<CharacterCategory, Integer> charCategoryMaxOccurences =
        new HashMap<CharacterCategory, Integer>();

    //--------- Getters ---------//

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    /**
     * Returns the live list, so callers that change it skip the maxLength checks; the generator
     * copies it before filling.
     */
    public List<Character> getPasswordBuffer() {
        return passwordBuffer;
    }

    public Set<Character> getPasswordCharacters() {
        return passwordCharSet.getCharacters();
    }

    //--------- Setters with Constraints---------//

    public void removeCharacters(Set<Character> disallowedCharacters) {
        // Replaces the earlier disallowed set and is stored before the emptiness check, so it
        // stays in place even when the exception is thrown.
        this.disallowedChars = disallowedCharacters;
        this.passwordCharSet.remove(disallowedCharacters);
        // An empty pool would leave getRandomCharacter nothing to draw from, so removal that
        // empties it is rejected.
        if (this.passwordCharSet.getCharacters().isEmpty()) {
            InconsistentRulesDescription desc = 
                new InconsistentRulesDescription("IAM-3053031", new String[]{
                    allowedChars.toString(), disallowedCharacters.toString()
                });
            throw new InconsistentPasswordRulesException(desc);
        }
    }

    public void setStartsWithCharsConstrain(boolean startsWithChar) {
        // The flag is stored before the check, so it remains set if the exception is thrown.
        this.startsWithChars = startsWithChar;
        if (startsWithChars && maxLength == 0) {
            String maxLengthStr = Integer.toString(maxLength);
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-0130030", new String[] { maxLengthStr }
                    );
            throw new InconsistentPasswordRulesException(desc);
        }
    }

    public void setMaxLength(int maxLength) {
        // Descriptions are collected so one exception can report every conflict with the new
        // maximum at once.
        InconsistentPasswordRulesException ipre = null;
        if (maxLength == 0) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-0130033", new String[] { }
                    );
            if (ipre == null) {
                ipre = new InconsistentPasswordRulesException();
            }
            ipre.addDesc(desc);
        }
        // Example: minUnicodeChars 10 and setMaxLength(6) adds IAM-0130002 with {10, 6}.
        if (minUnicodeChars > maxLength) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-0130002", new Integer[] { minUnicodeChars, maxLength }
                    );
            if (ipre == null) {
                ipre = new InconsistentPasswordRulesException();
            }
            ipre.addDesc(desc);
        }
        if (minLength > maxLength) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053014", new Integer[] { minLength, maxLength });
            if (ipre == null) {
                ipre = new InconsistentPasswordRulesException();
            }
            ipre.addDesc(desc);
        }
        // Characters already seeded must still fit, e.g. a buffer of 9 rejects a maximum of 8.
        if (passwordBuffer.size() > maxLength) {
            String maxLengthStr = Integer.toString(maxLength);
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053074", new String[] { maxLengthStr });
            if (ipre == null) {
                ipre = new InconsistentPasswordRulesException();
            }
            ipre.addDesc(desc);
        }
        // This case throws on its own at once, ahead of any descriptions collected above.
        if (startsWithChars && maxLength == 0) {
            String maxLengthStr = Integer.toString(maxLength);
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-0130030", new String[] { maxLengthStr }
                    );
            throw new InconsistentPasswordRulesException(desc);
        }
        if (ipre != null && ipre.getDesc() != null &&
                ipre.getDesc().size() != 0) {
            throw ipre;
        }
        // Assigned only after every check passes, so a rejected value leaves the old maximum in
        // place.
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        // Example: with maxLength 6, setMinLength(10) throws IAM-3053014 with {10, 6}; with no
        // maximum set, any value passes.
        if (minLength > maxLength) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053014", new Integer[] { minLength, maxLength });
            throw new InconsistentPasswordRulesException(desc);
        }
        this.minLength = minLength;
    }

    public void setMaxSpecialChars(int maxSpecialChars) {
        if (minSpecialChars > maxSpecialChars) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053019", new Integer[] { minSpecialChars, maxSpecialChars });
            throw new InconsistentPasswordRulesException(desc);
        }
        this.maxSpecialChars = maxSpecialChars;
    }

    public void setMinSpecialChars(int minSpecialChars) {
        if (minSpecialChars > maxSpecialChars) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053019", new Integer[] { minSpecialChars, maxSpecialChars });
            throw new InconsistentPasswordRulesException(desc);
        }
        this.minSpecialChars = minSpecialChars;
    }

    public void setMaxUnicodeChars(int maxUnicodeChars) {
        // Follows the same collect-then-throw pattern as setMaxLength, except that a minimum above
        // the new maximum throws alone at once.
        InconsistentPasswordRulesException ipre = null;
        if (maxUnicodeChars == 0) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-0130032", new String[] { }
                    );
            if (ipre == null) {
                ipre = new InconsistentPasswordRulesException();
            }
            ipre.addDesc(desc);
        }
        if (minUnicodeChars > maxUnicodeChars) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053010", new Integer[] { minUnicodeChars, maxUnicodeChars });
            throw new InconsistentPasswordRulesException(desc);
        }
        // Compares the whole seeded buffer with the new Unicode maximum.
        if (passwordBuffer.size() > maxUnicodeChars) {
            String maxLengthStr = Integer.toString(maxUnicodeChars);
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-0130031", new String[] { maxLengthStr });
            if (ipre == null) {
                ipre = new InconsistentPasswordRulesException();
            }
            ipre.addDesc(desc);
        }
        if (startsWithChars && maxLength == 0) {
            String maxLengthStr = Integer.toString(maxLength);
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-0130030", new String[] { maxLengthStr }
                    );
            throw new InconsistentPasswordRulesException(desc);
        }
        if (ipre != null && ipre.getDesc() != null &&
                ipre.getDesc().size() != 0) {
            throw ipre;
        }
        this.maxUnicodeChars = maxUnicodeChars;
    }

    public void setMinUnicodeChars(int minUnicodeChars) {
        if (minUnicodeChars > maxUnicodeChars) {
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053010", new Integer[] { minUnicodeChars, maxUnicodeChars });
            throw new InconsistentPasswordRulesException(desc);
        }
        this.minUnicodeChars = minUnicodeChars;
    }

    public void setPasswordCharacters(Set<Character> passwordCharacters) {
        this.allowedChars = passwordCharacters;
        this.passwordCharSet.setAllowedCharacters(passwordCharacters);
    }

    /**
     * Rejects growing the buffer past maxLength; e.g. buffer 6, maxLength 8, adding 3 gives 9 > 8
     * and throws IAM-3053074 carrying 3.
     */
    private void checkMaxLengthConstraint(int numCharsToAdd) {
        InconsistentPasswordRulesException ipre = null;
        if (passwordBuffer.size() + numCharsToAdd > maxLength) {
            String numCharsToAddStr = Integer.toString(numCharsToAdd);
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                    "IAM-3053074", new String[] { numCharsToAddStr });
            if (ipre == null) {
                ipre = new InconsistentPasswordRulesException();
            }
            ipre.addDesc(desc);
        }
        if (ipre != null && ipre.getDesc() != null &&
                ipre.getDesc().size() != 0) {
            throw ipre;
        }
    }

    /**
     * Target length: the larger of the default and minLength, capped by maxLength when one is set.
     * Examples: min 5, no max gives 8; min 12, max 20 gives 12; no min, max 6 gives 6; min 5, max
     * 6 gives 6.
     */
    public int getPasswordMinLength() {
        if (isMinLengthSet()) {
            int passwordMinLength = Math.max(DEFAULT_PASSWORD_LENGTH, minLength);
            if (isMaxLengthSet()) {
                return Math.min(maxLength, passwordMinLength);
            }
            return passwordMinLength;
        } else {
            if (isMaxLengthSet()) {
                return Math.min(DEFAULT_PASSWORD_LENGTH, maxLength);
            }
            return DEFAULT_PASSWORD_LENGTH;

        }
    }

    private boolean isMinLengthSet() {
        return minLength != 0;
    }

    private boolean isMaxLengthSet() {
        return maxLength != Integer.MAX_VALUE;
    }

    public Character getRandomCharacter() {
        return passwordCharSet.getRandomCharacter();
    }

    public void addCharactersToBuffer(int numChars) {
        // Unlike the other add methods, this appends without checking maxLength.
        for (int i = 0; i < numChars; i++) {
            passwordBuffer.add(getRandomCharacter());
        }
    }

    public void addCharacterToBuffer(Character character) {
        // Checked before adding so a full buffer is left unchanged.
        checkMaxLengthConstraint(1);
        passwordBuffer.add(character);
    }

    public void setRequiredChars(Set<Character> requiredChars) {
        // Stored before the check, so the new set stays even when the check throws.
        this.requiredChars = requiredChars;
        checkConstraint();
    }

    /**
     * Rejects any character that is both required and disallowed, e.g. required {a, b} with
     * disallowed {b} throws IAM-3053030; with either set empty nothing is checked.
     */
    private void checkConstraint() {
        if (!requiredChars.isEmpty() && !disallowedChars.isEmpty()) {
            for (Character currentChar : requiredChars) {
                if (disallowedChars.contains(currentChar)) {
                    InconsistentRulesDescription desc =
                        new InconsistentRulesDescription("IAM-3053030",
                            new String[] { requiredChars.toString(),
                                           disallowedChars.toString() });
                    throw new InconsistentPasswordRulesException(desc);
                }
            }
        }
    }

    public void setDisallowedChars(Set<Character> disallowedChars) {
        // Runs the same overlap check from the other side, so the conflict is caught whichever set
        // arrives last.
        this.disallowedChars = disallowedChars;
        checkConstraint();
    }

    public int getMaxRepeatedChars() {
        return maxRepeatedChars;
    }

    public void setMaxRepeatedChars(int maxRepeatedChars) {
        // Stored without validation; nothing in this class enforces it.
        this.maxRepeatedChars = maxRepeatedChars;
    }

    public void addRandomCharsToPasswordBuffer(CharacterCategory charCategory, int numChars) {
        // Capacity is checked first, so a request that would overflow maxLength fails before any
        // characters are drawn.
        checkMaxLengthConstraint(numChars);
        List<Character> randomChars = 
            passwordCharSet.getRandomChars(charCategory, numChars);
        // Example: asking for 3 characters of a category with only 2 left in the pool returns 2
        // and throws IAM-3053073 with {3, category}.
        if (randomChars.size() < numChars) {
            String charCategoryStr = charCategory.name();
            String numCharsStr = Integer.toString(numChars);
            InconsistentRulesDescription desc =
                new InconsistentRulesDescription(
                        "IAM-3053073",
                        new String[] {
                                      numCharsStr, charCategoryStr });
            throw new InconsistentPasswordRulesException(desc);
        }
        // Added only after both checks pass, so a failed request leaves the buffer untouched.
        passwordBuffer.addAll(randomChars);
    }

    public void setMaxOccurences(CharacterCategory charCategory, int maxChars) {
        // A later call for the same category overwrites the earlier cap.
        charCategoryMaxOccurences.put(charCategory, maxChars);
    }

    public int getMaxOccurences(CharacterCategory charCategory) {
        return charCategoryMaxOccurences.get(charCategory);
    }
}
