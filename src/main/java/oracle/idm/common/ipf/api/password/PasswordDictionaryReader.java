package oracle.idm.common.ipf.api.password;

import java.util.Set;

import oracle.idm.common.ipf.api.vo.PasswordDictionary;

/**
 * An abstraction of reading words from dictionary
 * 
 *
 */
public interface PasswordDictionaryReader {

	/**
	 * Returns list of words present in dictionary
	 * 
	 * @param dictionary
	 * @return
	 */
	public Set<String> getWords(PasswordDictionary dictionary);
}
