package oracle.idm.common.ipf.api.password;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.idm.common.ipf.util.Utils;

/**
 * Holds list of characters which can be management during password generation.
 * Provides methods to retrieve these characters. To ensure thread safety
 * execution of methods must be synchronized
 * 
 * 
 */
public class PasswordCharSet {

	/**
	 * Indicates category of character group
	 * 
	 * 
	 */
	public enum CharacterCategory {

		/**
		 * Indicates that the character group to be used contains all the set
		 * of lowercase letters. The content of the character group depends on
		 * other contraints like disallowedlist and characterset
		 * 
		 */
		LOWERCASE,

		/**
		 * Indicates that the character group to be used contains all the sent
		 * of uppercase letters. The content of the character group depends
		 * on other constraints like disallowedlist and characterset
		 * 
		 */
		UPPERCASE,

		/**
		 * Indicates that the character group to be used contains all the sent
		 * of uppercase and lowercase letters both. The content of the
		 * character group depends on other constraints like disallowedlist and
		 * characterset
		 * 
		 */
		ALPHABETS,

		/**
		 * Indicates that the character group to be used contains only numbers.
		 * The content of the character group depends on other constraints like
		 * disallowedlist and characterset
		 * 
		 */
		NUMERALS,

		/**
		 * Indicates that the character group to be used contains alphabets and
		 * numbers. The content of the character group depends on other
		 * constraints like disallowedlist and characterset
		 * 
		 */
		ALPHANUMERALS,

		/**
		 * Indicates that the character group to be used must contain only
		 * special characters Set of special characters {@link PasswordCharSet#SPECIAL_CHARACTERS}.
		 * The content of the character group depends on other constraints
		 * like disallowedlist and characterset
		 * 
		 */
		SPECIAL_CHAR,

		/**
		 * Indicates that the character group to be used must contain only
		 * characters which are not alphabets, numbers or special characters.
		 * The content of the character group depends on other constraints like
		 * disallowedlist and characterset
		 * 
		 */
		UNICODE_CHAR
	}

	/**
	 * Special character set
	 */
	public final static Character[] SPECIAL_CHARACTERS = { '`', '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '_',
			'=', '+', '[', '{', ']', '}', '|', ';', ':', '\'', '"', ',', '>', '<', '.', '?', '/', '\\' };

	/**
	 * Lower case Alphabets
	 */
	private final static Character[] LOWERCASE_ALPHABETS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
			'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	/**
	 * Upper case Alphabets
	 */
	private final static Character[] UPPERCASE_ALPHABETS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * Numbers
	 */
	private final static Character[] NUMERALS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	/**
	 * Sample of non-Latin letters (U+1010 .. U+1028)
	 */
	private final static Character[] UNICODE_ALPHABETS = { '\u1023', '\u1024', '\u1025', '\u1026', '\u1027', '\u1028', '\u1020',
			'\u1021', '\u1022', '\u1010', '\u1011', '\u1012', '\u1013', '\u1014', '\u1015', '\u1016', '\u1017', '\u1018',
			'\u1019' };

	/**
	 * These sets are also the initial groups of currentCharPool. Removals, setAllowedCharacters
	 * and withdrawals change them in place, and getCharList reads them. After a pool switch they
	 * no longer back currentCharPool.
	 */
	private Set<Character> lowercaseAlphabets = Utils.getAsSet(LOWERCASE_ALPHABETS);
	private Set<Character> uppercaseAlphabets = Utils.getAsSet(UPPERCASE_ALPHABETS);
	private Set<Character> numerals = Utils.getAsSet(NUMERALS);
	private Set<Character> specialCharacters = Utils.getAsSet(SPECIAL_CHARACTERS);
	private Set<Character> unicodeCharacters = Utils.getAsSet(UNICODE_ALPHABETS);

	/**
	 * Primary pool of characters from which random character will be selected.
	 * A character selected from this group is moved to secondary character
	 * group
	 */
	private Map<CharacterCategory, Set<Character>> currentCharPool = createDefaultCharPool();

	/**
	 * Character withdrawn from primary pool are added to seconday pool.
	 * 
	 */
	private Map<CharacterCategory, Set<Character>> secondaryCharacterPool = createEmptyCharPool();

	/**
	 * SecureRandom so that generated passwords are not predictable from earlier picks.
	 */
	private SecureRandom secureRandom = new SecureRandom();

	/**
	 * Returns all the characters present in character set
	 * 
	 * @return
	 */
	public Set<Character> getCharacters() {
		// Covers only the current pool. Characters withdrawn to the secondary pool are not
		// included until the pools switch.
		Set<Character> allChars = new HashSet<Character>();
		Collection<Set<Character>> charGroups = currentCharPool.values();
		for (Set<Character> charGroup : charGroups) {
			allChars.addAll(charGroup);
		}
		return allChars;
	}

	/**
	 * Retrieves random character allowed in password
	 * 
	 * @return
	 */
	public Character getRandomCharacter() {
		// Drains groups in the fixed order of getCurrentCharGroup. With the default pool, the
		// first 26 calls return distinct lowercase letters and the 27th returns a digit.
		Set<Character> characters = getCurrentCharGroup();
		Character selectedChar = getRandomCharacter(Utils.getAsList(characters));
		withdrawCharacter(selectedChar);
		return selectedChar;
	}

	/**
	 * Retrieves character from remaining characters randomly. This character
	 * will be removed from passed characters unless it is the only one. The
	 * character is not withdrawn from the character pools.
	 * 
	 * @param characters
	 * @return
	 */
	public Character getRandomCharacter(List<Character> characters) {
		// A single remaining element is returned but not removed. Within getRandomChars this is
		// the last pick, so no character repeats. An empty list reaches nextInt(0), which throws
		// IllegalArgumentException.
		if (characters.size() == 1) {
			return characters.get(0);
		}
		int charIndex = secureRandom.nextInt(characters.size());
		Character randomChar = characters.get(charIndex);
		characters.remove(charIndex);
		return randomChar;
	}

	/**
	 * Returns the list of random chars from the particular character category.
	 * {@link PasswordCharSet#withdrawCharacter(Character)}
	 * 
	 * @param charCategory
	 * @param numChars
	 * @return
	 */
	public List<Character> getRandomChars(CharacterCategory charCategory, int numChars) {

		// Candidates come from the category sets, not from currentCharPool. ALPHABETS and
		// ALPHANUMERALS exist only here, as unions of those sets.
		List<Character> charList = getCharList(charCategory);
		// Too few candidates gives an empty list, never a partial one. For example, 11 NUMERALS
		// gives empty. A count of zero or less also gives empty.
		if (charList.size() < numChars) {
			return new ArrayList<Character>();
		}
		List<Character> selectedChars = new ArrayList<Character>();
		for (int i = 0; i < numChars; i++) {
			selectedChars.add(getRandomCharacter(charList));
		}
		// Withdrawn so that later getRandomCharacter calls skip these characters until the pools
		// switch.
		withdrawCharacter(selectedChars);

		return selectedChars;
	}

	/**
	 * Removes set of disallowed characters from current set of allowed
	 * characters
	 * 
	 * @param disallowedCharacters
	 */
	public void remove(Set<Character> disallowedCharacters) {
		for (Character character : disallowedCharacters) {
			// Only the current pool is filtered. A disallowed character already sitting in the
			// secondary pool comes back after the next switch.
			removeFromCharPool(character, currentCharPool);
		}
	}

	/**
	 * Removes all assigned character in character pool. Adds argument to
	 * allowed charters pool.
	 * 
	 * @param allowedChars
	 */
	public void setAllowedCharacters(Set<Character> allowedChars) {
		// Clears the current groups in place before refilling. Characters that fit no supported
		// type are dropped.
		clearCharGroups();
		for (Character character : allowedChars) {
			addToCharPool(character);
		}
	}

	/**
	 * Adds argument in given character pool. Supported character
	 * types are lowercase, uppercase, numbers, special and unicode characters.
	 * Unsupported characters will be silently ignored.
	 * 
	 * @param character
	 * @param characterPool
	 */
	private void addCharacterToPool(Character character, Map<CharacterCategory, Set<Character>> characterPool) {

		// The Character checks run first, so cased non-Latin letters and non-ASCII digits land in
		// LOWERCASE, UPPERCASE or NUMERALS. Caseless letters such as UNICODE_ALPHABETS fall
		// through to the Utils checks.
		if (Character.isLowerCase(character)) {
			characterPool.get(CharacterCategory.LOWERCASE).add(character);
		} else if (Character.isUpperCase(character)) {
			characterPool.get(CharacterCategory.UPPERCASE).add(character);
		} else if (Character.isDigit(character)) {
			characterPool.get(CharacterCategory.NUMERALS).add(character);
		} else if (Utils.isSpecialCharacter(character)) {
			characterPool.get(CharacterCategory.SPECIAL_CHAR).add(character);
		}  else if (Utils.isUnicodeCharacter(character)) {
			characterPool.get(CharacterCategory.UNICODE_CHAR).add(character);
		}
	}

	private void addToCharPool(Character character) {
		addCharacterToPool(character, this.currentCharPool);
	}

	private void addToSecondaryCharPool(Character character) {
		addCharacterToPool(character, this.secondaryCharacterPool);
	}
	/**
	 * Clears all the characters present in character pool.
	 */
	private void clearCharGroups() {
		Collection<Set<Character>> charGroups = currentCharPool.values();
		for (Set<Character> charGroup : charGroups) {
			charGroup.clear();
		}
	}

	private Map<CharacterCategory, Set<Character>> createDefaultCharPool() {
		// Shares the field sets instead of creating new ones, unlike createEmptyCharPool.
		Map<CharacterCategory, Set<Character>> charPool = new HashMap<CharacterCategory, Set<Character>>();
		charPool.put(CharacterCategory.LOWERCASE, lowercaseAlphabets);
		charPool.put(CharacterCategory.UPPERCASE, uppercaseAlphabets);
		charPool.put(CharacterCategory.NUMERALS, numerals);
		charPool.put(CharacterCategory.SPECIAL_CHAR, specialCharacters);
		charPool.put(CharacterCategory.UNICODE_CHAR, unicodeCharacters);
		return charPool;
	}

	/**
	 * Creates a new empty character pool.
	 * 
	 * @return
	 */
	private Map<CharacterCategory, Set<Character>> createEmptyCharPool() {
		// Only the five stored categories get keys. ALPHABETS and ALPHANUMERALS have no pool
		// entry, and every pool lookup must use one of these five.
		Map<CharacterCategory, Set<Character>> charPool = new HashMap<CharacterCategory, Set<Character>>();
		charPool.put(CharacterCategory.LOWERCASE, new HashSet<Character>());
		charPool.put(CharacterCategory.UPPERCASE, new HashSet<Character>());
		charPool.put(CharacterCategory.NUMERALS, new HashSet<Character>());
		charPool.put(CharacterCategory.SPECIAL_CHAR, new HashSet<Character>());
		charPool.put(CharacterCategory.UNICODE_CHAR, new HashSet<Character>());

		return charPool;
	}

	/**
	 * Gets set of alphabetic characters.
	 * 
	 * @return
	 */
	private Set<Character> getAlphabeticChars() {
		Set<Character> alphabets = new HashSet<Character>();
		alphabets.addAll(lowercaseAlphabets);
		alphabets.addAll(uppercaseAlphabets);
		return alphabets;
	}

	/**
	 * Gets list of alphabetic characters.
	 * 
	 * @return
	 */
	private List<Character> getAlphabetsList() {
		return Utils.getAsList(getAlphabeticChars());
	}

	/**
	 * Gets list of alphabetic characters and numerals.
	 * 
	 * @return
	 */
	private List<Character> getAlphaNumerals() {
		List<Character> alphanumeralsList = new ArrayList<Character>();
		alphanumeralsList.addAll(getAlphabetsList());
		alphanumeralsList.addAll(Utils.getAsList(numerals));
		return alphanumeralsList;
	}

	/**
	 * Gets list of characters which are allowed in password
	 * 
	 * @param charCategory
	 * @return
	 */
	private List<Character> getCharList(CharacterCategory charCategory) {
		
		switch (charCategory) {
		
		case UPPERCASE:
			return Utils.getAsList(uppercaseAlphabets);

		case LOWERCASE:
			return Utils.getAsList(lowercaseAlphabets);

		case ALPHABETS:
			return Utils.getAsList(getAlphabeticChars());

		case NUMERALS:
			return Utils.getAsList(numerals);

		case ALPHANUMERALS:
			return getAlphaNumerals();

		case SPECIAL_CHAR:
			return Utils.getAsList(specialCharacters);

		case UNICODE_CHAR:
			return Utils.getAsList(unicodeCharacters);
		
		default:
			return new ArrayList<Character>();
		}
	}

	/**
	 * Gets character Set which contains at least one character. Switches to
	 * the secondary pool when all primary character groups are empty.
	 * 
	 * @return Set of characters which are allowed in password
	 */
	private Set<Character> getCurrentCharGroup() {
		// This order decides the order of characters in generated passwords: lowercase, then
		// numerals, uppercase, special, unicode.
		if (currentCharPool.get(CharacterCategory.LOWERCASE).size() != 0) {
			return currentCharPool.get(CharacterCategory.LOWERCASE);
		}

		if (currentCharPool.get(CharacterCategory.NUMERALS).size() != 0) {
			return currentCharPool.get(CharacterCategory.NUMERALS);
		}

		if (currentCharPool.get(CharacterCategory.UPPERCASE).size() != 0) {
			return currentCharPool.get(CharacterCategory.UPPERCASE);
		}

		if (currentCharPool.get(CharacterCategory.SPECIAL_CHAR).size() != 0) {
			return currentCharPool.get(CharacterCategory.SPECIAL_CHAR);
		}
		
		if (currentCharPool.get(CharacterCategory.UNICODE_CHAR).size() != 0) {
			return currentCharPool.get(CharacterCategory.UNICODE_CHAR);
		}
		
		/*
		 * We are here because all primary character pools are empty. Swithc
		 * primary character pool with secondary character pool.
		 */
		switchCharPools();

		// Ends only if the secondary pool holds at least one character, so callers must keep some
		// allowed character in play.
		return getCurrentCharGroup();

	}

	/**
	 * Removes character from the given pool.
	 * 
	 * @param character
	 * @param charPool
	 */
	private void removeFromCharPool(Character character, Map<CharacterCategory, Set<Character>> charPool) {

		// Must classify exactly like addCharacterToPool so a character is removed from the same
		// group it was added to.
		if (Character.isLowerCase(character)) {
			charPool.get(CharacterCategory.LOWERCASE).remove(character);
		} else if (Character.isUpperCase(character)) {
			charPool.get(CharacterCategory.UPPERCASE).remove(character);
		} else if (Character.isDigit(character)) {
			charPool.get(CharacterCategory.NUMERALS).remove(character);
		} else if (Utils.isSpecialCharacter(character)) {
			charPool.get(CharacterCategory.SPECIAL_CHAR).remove(character);
		}  else if (Utils.isUnicodeCharacter(character)) {
			charPool.get(CharacterCategory.UNICODE_CHAR).remove(character);
		}
	}
	
	/**
	 * Exchange the reference of character pool with secondary character pool. It
	 * again initializes reference of secondary character pool to empty pool
	 */
	private void switchCharPools() {
		// The withdrawn characters become the new pool. For example, after 26 lowercase picks, the
		// letters come back once every group is empty.
		this.currentCharPool = this.secondaryCharacterPool;

		// Initialize secondary character Pool.
		this.secondaryCharacterPool = createEmptyCharPool();
	}

	/**
	 * Removes character from primary character pool and adds it to secondary
	 * character pool. Character pool from which character will be withdrawn is
	 * not passsed as argument.Caller must call this method only with characters
	 * which it has retrieved from this class. The sole purpose of this method
	 * is to prevent duplicaiton of characters in password.
	 * 
	 * @param selectedChar
	 */
	private void withdrawCharacter(Character selectedChar) {

		// The character is added to the secondary pool even if it was not in the current one.
		removeFromCharPool(selectedChar, this.currentCharPool);

		addToSecondaryCharPool(selectedChar);
	}

	/**
	 * Removes character from current character pool and adds it to secondary
	 * character pool. Calls {@link PasswordCharSet#withdrawCharacter(Character)}
	 * repeatedly.
	 * 
	 * @param selectedChars
	 */
	private void withdrawCharacter(List<Character> selectedChars) {
		for (Character character : selectedChars) {
			withdrawCharacter(character);
		}
	}
}
