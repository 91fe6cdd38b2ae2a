/*
 * Static helpers for building and checking passwords as characters. They convert between char
 * arrays, Character lists, sets and strings, count character classes, and shuffle a password list.
 * Special characters come from PasswordCharSet.SPECIAL_CHARACTERS, copied into a new set on every
 * lookup. The only shared state is the SecureRandom used for shuffling.
 */
package oracle.idm.common.ipf.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.idm.common.ipf.api.password.PasswordCharSet;

public abstract class Utils {

    /**
     * One SecureRandom instance is shared by every shufflePassword call.
     */
    private static final SecureRandom SHUFFLE_RANDOM = new SecureRandom();

    public static List<Character> toCharacterList(char[] charArray) {
        List<Character> characterList = new ArrayList<Character>();
        for (char character : charArray) {
            characterList.add(character);
        }
        return characterList;
    }

    /**
     * The list order follows the set's iteration order, so a HashSet gives no fixed ordering.
     */
    public static List<Character> getAsList(Set<Character> charSet) {
        List<Character> charList = new ArrayList<Character>();
        charList.addAll(charSet);
        return charList;
    }


    /**
     * Duplicates are counted once, so the list [a, a, B] gives 2.
     */
    public static int countUniqueChars(List<Character> charList) {
        Set<Character> uniqueChars = new HashSet<Character>();
        for (Character character : charList) {
            uniqueChars.add(character);
        }
        return uniqueChars.size();
    }

    public static int countNumerals(List<Character> charList) {
        int numeralsCount = 0;
        for (Character character : charList) {
            if (Character.isDigit(character)) {
                numeralsCount++;
            }
        }
        return numeralsCount;
    }

    public static int countNumerals(char[] charArray) {
        int numeralsCount = 0;
        // Each char is autoboxed to Character before the digit test. The result matches the List
        // overload for the same characters.
        for (Character character : charArray) {
            if (Character.isDigit(character)) {
                numeralsCount++;
            }
        }
        return numeralsCount;
    }

    public static int countUpperCaseChars(List<Character> charList) {
        int count = 0;
        for (Character character : charList) {
            if (Character.isUpperCase(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countUpperCaseChars(char[] charArray) {
        int count = 0;
        for (Character character : charArray) {
            if (Character.isUpperCase(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countLowerCaseChars(List<Character> charList) {
        int count = 0;
        for (Character character : charList) {
            if (Character.isLowerCase(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countLowerCaseChars(char[] charArray) {
        int count = 0;
        for (Character character : charArray) {
            if (Character.isLowerCase(character)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The special-character set is rebuilt on every call, then each array position is checked
     * against it.
     */
    public static int countSpecialChars(char[] charArray) {
        Set<Character> specialChars = getSpecialChars();
        int count = 0;
        for (int i = 0; i < charArray.length; i++) {
            if (specialChars.contains(charArray[i])) {
                count++;
            }
        }
        return count;
    }


    /**
     * Character.isLetter and isDigit accept letters and digits of any script, not just ASCII ones.
     */
    public static int countAlphanumerals(List<Character> charList) {
        int count = 0;

        for (Character character : charList) {
            if (Character.isLetter(character) || Character.isDigit(character)) {
                count++;
            }
        }

        return count;
    }

    public static int countAlphanumerals(char[] charArray) {
        int count = 0;
        for (Character character : charArray) {
            if (Character.isLetter(character) || Character.isDigit(character)) {
                count++;
            }
        }
        return count;
    }

    public static int countUnicodeChars(char[] charArray) {

        // A null or empty array gives 0 instead of throwing.
        if (charArray == null || charArray.length == 0) {
            return 0;
        }

        int numUnicodeChars = 0;

        for (int i = 0; i < charArray.length; i++) {
            if (isUnicodeCharacter(charArray[i])) {
                numUnicodeChars++;
            }
        }

        return numUnicodeChars;
    }

    public static int countUnicodeChars(List<Character> charArray) {

        if (charArray == null || charArray.size() == 0) {
            return 0;
        }

        int numUnicodeChars = 0;

        for (Character c : charArray) {
            if (isUnicodeCharacter(c)) {
                numUnicodeChars++;
            }
        }

        return numUnicodeChars;
    }


    // A letter that is neither lower case nor upper case
    public static boolean isUnicodeCharacter(Character c) {
        // Title-case letters and letters from scripts without case count here. 'a' and 'A' do not.
        return (Character.isLetter(c) && !Character.isLowerCase(c) && !Character.isUpperCase(c));
    }

    /**
     * Builds a new HashSet from the shared array on each call, so changing the returned set never
     * touches PasswordCharSet.
     */
    private static  Set<Character> getSpecialChars() {
        return getAsSet(PasswordCharSet.SPECIAL_CHARACTERS);
    }

    public static Set<Character> getAsSet(Character[] charArray) {
        Set<Character> characters = new HashSet<Character>();
        characters.addAll(Arrays.asList(charArray));
        return characters;
    }

    /**
     * Same counting as the char[] overload, applied to a list of boxed characters.
     */
    public static int countSpecialChars(List<Character> passwordBuffer) {
        int count = 0;
        Set<Character> specialChars = getSpecialChars();

        for (Character character : passwordBuffer) {
            if (specialChars.contains(character)) {
                count++;
            }
        }
        return count;
    }

    public static boolean isSpecialCharacter(Character character) {
        return getSpecialChars().contains(character);
    }


    public static char[] toCharArray(List<Character> charList) {
        int passwordLength = charList.size();
        char[] passwordCharArray = new char[passwordLength];
        for (int i = 0; i < passwordLength; i++) {
            // Each element is unboxed, so a null element in the list throws NullPointerException.
            passwordCharArray[i] = charList.get(i);
        }
        return passwordCharArray;
    }

    public static void shufflePassword(List<Character> passwordCharList) {
        // Lists with fewer than two elements are left unchanged. For size 2, subList(1, 1) is
        // empty, so nothing moves. For size 5, only indices 1 to 3 are permuted. The sublist is a
        // view, so the shuffle writes straight into the caller's list.
        if (passwordCharList == null || passwordCharList.size() < 2) {
            return;
        }
        // Shuffles the inner characters in place; the first and last stay put
        List<Character> shuffledSubList = passwordCharList.subList(1, passwordCharList.size() - 1);
        Collections.shuffle(shuffledSubList, SHUFFLE_RANDOM);
    }

    /**
     * Characters appear in the set's iteration order with no separator.
     */
    public static String getAsString(Set<Character> chars) {
        StringBuffer allowedCharsBuffer = new StringBuffer();
        for (Character character : chars) {
            allowedCharsBuffer.append(character);
        }
        return allowedCharsBuffer.toString();
    }

    /**
     * Joins the strings with " , " after each one, in set iteration order.
     */
    public static String getStringSetAsString(Set<String> strings) {
        StringBuffer buffer = new StringBuffer();
        for (String string : strings) {
            buffer.append(string);
            buffer.append(" , ");
        }
        if (buffer.length() > 0) {
            // Drops the trailing three-character " , ", so {"a", "b"} could give "a , b". An empty
            // set skips this and returns "".
            buffer.setLength(buffer.length() - 3);
        }
        return buffer.toString();
    }



}
