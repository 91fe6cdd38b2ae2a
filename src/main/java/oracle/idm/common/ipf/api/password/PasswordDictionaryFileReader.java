package oracle.idm.common.ipf.api.password;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import oracle.idm.common.ipf.api.vo.PasswordDictionary;

/**
 * Retrieves words list from password dictionary
 */
public class PasswordDictionaryFileReader implements PasswordDictionaryReader {

	/**
	 * Cache of passwrod dictionaries. Value of each dictionary is set of
	 * words listed in it.
	 */
	private Map<String, Set<String>> passwdDictionaryCache = new WeakHashMap<String, Set<String>>();

	public Set<String> getWords(PasswordDictionary dictionary) {
		String dictionaryFilePath = dictionary.getPasswordDictionaryLocation();
		// Keys are path strings in a WeakHashMap, so an entry can disappear once the key is
		// unreferenced, and the file is parsed again.
		if (passwdDictionaryCache.containsKey(dictionaryFilePath)) {
			return passwdDictionaryCache.get(dictionaryFilePath);
		}
		Set<String> dictionaryWords = parse(dictionary);
		// A missing or unreadable file throws UncheckedIOException, and nothing is cached for it.
		passwdDictionaryCache.put(dictionaryFilePath, dictionaryWords);
		return dictionaryWords;
	}

	/**
	 * Reads words from password dictionary in local file system
	 * 
	 * @param dictionary
	 * @return
	 */
	private Set<String> parse(PasswordDictionary dictionary) {
		Set<String> dictionaryWords = new HashSet<String>();
		StringBuffer dictionaryFileContents = new StringBuffer();
		// FileReader decodes with the platform default charset.
		// Until a delimiter is set, line breaks alone split words.
		char delimiter = dictionary.getDelimiter() != null ? dictionary.getDelimiter().charValue() : '\n';
		try (BufferedReader reader = new BufferedReader(new FileReader(dictionary.getPasswordDictionaryLocation()))) {
			String currLine;
			while ((currLine = reader.readLine()) != null) {
				dictionaryFileContents.append(currLine);
				// The delimiter is appended after each line so that line breaks also split words.
				// With ',', the lines "a,b" and "c" become "a,b,c," and give a, b and c.
				dictionaryFileContents.append(delimiter);
			}
			StringTokenizer tokenizer = new StringTokenizer(dictionaryFileContents.toString(), new String(new char[] { delimiter }));
			while (tokenizer.hasMoreTokens()) {
				// StringTokenizer skips empty tokens, but a token of only spaces trims to "" and
				// is still added.
				dictionaryWords.add(tokenizer.nextToken().trim());
			}

		} catch (FileNotFoundException e) {
			throw new UncheckedIOException("Password dictionary not found: " + dictionary.getPasswordDictionaryLocation(), e);
		} catch (IOException e) {
			throw new UncheckedIOException("Password dictionary not readable: " + dictionary.getPasswordDictionaryLocation(), e);
		}
		return dictionaryWords;
	}
}
