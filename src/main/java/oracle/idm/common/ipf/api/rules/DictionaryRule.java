package oracle.idm.common.ipf.api.rules;

import java.util.HashSet;
import java.util.Set;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.password.PasswordDictionaryFileReader;
import oracle.idm.common.ipf.api.password.PasswordDictionaryReader;
import oracle.idm.common.ipf.api.vo.PasswordDictionary;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 *
 * 	Checks that the password does not contain any word of the dictionary.
 */
public class DictionaryRule extends PasswordRule{

    /**
     * Matching lower-cases the password, so only lower-case words can match. setDictionaryWords
     * lower-cases its input, but words from the reader are used as returned.
     */
    private Set<String> dictionaryWords = new HashSet<String>();
    /**
     * Not serialized. validate recreates it and reloads the words from passwordDictionary.
     */
    private transient PasswordDictionaryReader dictionaryReader = new PasswordDictionaryFileReader();
	private PasswordDictionary passwordDictionary;

    
    /**
     * Constructs a DictionaryRule with the dictionary defined in the passwordDictionary parameter.
     * 
     * @param passwordDictionary The object representing the dictionary to be used.
     */
    public DictionaryRule(PasswordDictionary passwordDictionary){
    	this.passwordDictionary = passwordDictionary;
    	// Words are loaded once, eagerly, at construction.
    	dictionaryWords = dictionaryReader.getWords(passwordDictionary);
    }

    /**
     * Constructs a DictionaryRule without a dictionary. No dictionary words are loaded
     * unless they are set through {@link #setDictionaryWords(Set)}.
     */
    public DictionaryRule(){}
    
    
    /**
     * Returns a {@link PasswordRuleDescription} object describing the problem.
     *  
     * @return The description of the password rule.
     */    
    @Override
    public PasswordRuleDescription getDescription(){
    	return new PasswordRuleDescription("IAM-3053063", null);
    }
    
    
	/**
	 * Validates the password against the dictionary.
	 * 
	 * @param passwordChangeType The type of password change about to be validated.
	 * @param password The password to be verified.
	 * @param userInfo The userInfo object for the user whose password change is
	 *          going to be validated.
	 * @param appContext A client specific object that contains interceptor / handler specific
	 *          information.
	 * @throws InvalidPasswordException This exception is thrown if the password 
	 * 			contains a word from the dictionary.
	 */
    public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext)  throws InvalidPasswordException{
    	
    	// the transient reader is missing after deserialization, so reload the words
    	if(dictionaryReader == null){
    		dictionaryReader = new PasswordDictionaryFileReader();
    		// The reload replaces any words set through setDictionaryWords. With the no-arg
    		// constructor, passwordDictionary is null here.
    		dictionaryWords = dictionaryReader.getWords(passwordDictionary);
    	}
    	
    	String passwordString = new String(password).toLowerCase();
    	
    	// An exact match is also caught by the loop below; this check just rejects it without
    	// scanning every word.
    	if(dictionaryWords.contains(passwordString)){
            throw new InvalidPasswordException(getDescription());
    	}
    	
        // Any dictionary word inside the password fails it. With "sun" listed, "mysunday1" is
        // rejected.
        for(String dictionaryWord: dictionaryWords){
            if(passwordString.indexOf(dictionaryWord) != -1){
                throw new InvalidPasswordException(getDescription());
            }
        }
    }
    

   
    /**
     * Sets the dictionary words for use by this rule.
     * 
     * @param dictionaryWords The set of words to be used.
     */
    public void setDictionaryWords(Set<String> dictionaryWords) {
        // A fresh set is built, so the caller's set is not retained. A null element throws
        // NullPointerException.
        Set<String> dictionaryWordsInLowerCase = new HashSet<String>();
        
        for (String dictionaryWord: dictionaryWords) {
            dictionaryWordsInLowerCase.add(dictionaryWord.toLowerCase());
        }
        
        this.dictionaryWords = dictionaryWordsInLowerCase;
    }
    
    public PasswordDictionary getPasswordDictionary(){
    	return passwordDictionary;
    }
    
}
