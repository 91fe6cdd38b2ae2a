package oracle.idm.common.ipf.spi.util;

/**
 * Hashes passwords and challenge responses, and decrypts obfuscated values read from the identity
 * store.
 */
public interface CryptoHandler {

    /**
     * Hashes the buffer with the salt.
     *
     * @param buffer the value to hash
     * @param salt the salt
     * @return the hash as lowercase hex text
     */
    String hash(char[] buffer, String salt);

    /**
     * Decrypts the obfuscated bytes.
     *
     * @param buffer the obfuscated value as text bytes
     * @param key the key to decrypt with, or null for the default key
     * @return the decrypted bytes
     */
    byte[] decrypt(byte[] buffer, byte[] key);

    /**
     * Decrypts the obfuscated text with the current key.
     *
     * @param buffer the obfuscated value
     * @return the decrypted bytes, or null for an empty value
     */
    byte[] decrypt(String buffer);
}
