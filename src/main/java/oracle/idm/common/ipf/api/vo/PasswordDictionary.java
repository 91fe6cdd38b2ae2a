/*
 * Holds where a password dictionary lives and the character that separates its entries.
 */
package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;

public class PasswordDictionary implements Serializable {
    private String passwordDictionaryLocation;
    /**
     * The delimiter is a boxed Character, so it stays null after the no-argument constructor. The
     * constructor and setter take a primitive char and autobox it.
     */
    private Character delimiter;


    public PasswordDictionary(String passwordDictionaryLocation, char delimiter) {
        this.passwordDictionaryLocation = passwordDictionaryLocation;
        this.delimiter = delimiter;
    }


    public PasswordDictionary() {
        super();
    }
    
    
    public String getPasswordDictionaryLocation() {
        return passwordDictionaryLocation;
    }


    public Character getDelimiter() {
        return delimiter;
    }


    public void setPasswordDictionaryLocation(String passwordDictionaryLocation) {
        this.passwordDictionaryLocation = passwordDictionaryLocation;
    }


    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

}
