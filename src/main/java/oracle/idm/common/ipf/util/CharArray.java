package oracle.idm.common.ipf.util;

public class CharArray {

	private static final int INVALID_INDEX = -1;
	private char[] chars;

	public CharArray(char[] chars) {
		this.chars = chars;
	}

	/**
	 * True when the given chars occur as one contiguous run in this array; an empty argument always
	 * does. An argument longer than this array can never fit, so it is rejected before any scan.
	 */
	public boolean contains(CharArray charArray) {

		final char[] otherChars = charArray.getChars();
		if (otherChars.length == 0) {
			return true;
		}
		if (otherChars.length > chars.length) {
			return false;
		}

		return match(0, otherChars);
	}

	private boolean match(int currentIndex, char[] otherChars) {

		int startIndex = getStartIndexForMatching(currentIndex, otherChars);
		if (startIndex == INVALID_INDEX) {
			return false;
		}

		int charsMatched = 0;
		int j = startIndex;

		for (int i = 0; i < otherChars.length && j < chars.length; i++, j++) {
			if (otherChars[i] != chars[j]) {
				break;
			} else {
				charsMatched++;
			}
		}

		if (otherChars.length == charsMatched) {
			return true;
		}

		// After a mismatch, retry from the next position so that overlapping candidate starts are
		// still tried.
		return match(startIndex + 1, otherChars);
	}

	private int getStartIndexForMatching(int currentIndex, char[] otherChars) {
		char firstCharInOtherArray = otherChars[0];

		int indexInThisArray = INVALID_INDEX;

		for (int i = currentIndex; i < chars.length; i++) {

			if (chars[i] == firstCharInOtherArray) {
				indexInThisArray = i;
				break;
			}
		}

		// A start too near the end cannot hold the whole argument.
		if (indexInThisArray + otherChars.length > chars.length) {
			return INVALID_INDEX;
		}

		return indexInThisArray;
	}

	private char[] getChars() {
		return chars;
	}
}
