package oracle.idm.common.ipf.spi.ipfoblix;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import oracle.idm.common.ipf.spi.util.CryptoHandler;

/**
 * This class implements the CryptoHandler interface.<br>
 * It provides salted hashing and the decryption of obfuscated values.
 */
public class CryptoHandlerImpl
         implements CryptoHandler {


    /** hash algo to use */
    private String encAlgo = "SHA-256";

    private String key = "3549";

    /** The encryption key. */
    private int cryptKey;

    public static final String UTF8 = "UTF-8";
   
    public CryptoHandlerImpl() {
        try {
            cryptKey =  byteArrayToInt(this.key.getBytes(UTF8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Exception in crypto handler ", e);
        }
    }


    @Override
    public String hash(char[] buffer, String salt) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(encAlgo);

            byte[] hash = new byte[40];
            messageDigest.update(salt.getBytes(UTF8));
            String pswdStr = new String(buffer);
            messageDigest.update(pswdStr.getBytes(UTF8));
            hash = messageDigest.digest();
            return convertToHex(hash);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This method returns the lowercase hex string representation of the given bytes
     * @param data
     * @return - Hex String.
     */
    private String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
    
  

    public byte[] decrypt(byte[] buffer, byte[] key) {
        if (key != null && key.length > 0) {
            cryptKey = byteArrayToInt(key);
        }
        String text = null;
        try {
            if (buffer != null) {
                text = new String(buffer, CryptoHandlerImpl.UTF8);
            }

            return decrypt(text);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Exception in decryption", e);
        }
    }


    @Override
    public byte[] decrypt(String buffer) {
        if (buffer == null || buffer.trim().length() == 0) return null;
        try {
            int inLength = buffer.getBytes(CryptoHandlerImpl.UTF8).length;
            inLength = (inLength - 2) / 2; //Skip padding bytes into the calculations

            StringBuffer outBuf = new StringBuffer();
            int pad = convert(buffer, outBuf);

            byte[] arrayToProcess = new byte[inLength];
            pad = convert(buffer, arrayToProcess);

            byte[] outArray = crypt(arrayToProcess, (inLength + 3) >> 2);

            if (pad <= 0)
                return outArray;
            byte[] finalArray = new byte[outArray.length - pad];
            System.arraycopy(outArray, pad, finalArray, 0, finalArray.length);
            clearArray(outArray);
            return finalArray;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Exception in deobfuscation ", e);
        }
    }

    private void clearArray(byte[] array) {
        for (int cnt = 0; cnt < array.length; cnt++) {
            array[cnt] = 0;
        }
    }

    /**
     * This method converts the double hex encoded string into the actual encrypted
     * byte array, which has to be subsequently decrypted.
     * This method also extracts and returns the number of bytes to be skipped.
     * @param buffer
     * @param arrayToProcess
     * @return - Integer pad. Denotes the number of characters to be skipped
     * for extraction of the actual password.
     */
    private int convert(String buffer, byte[] arrayToProcess) {
        String padText = buffer.substring(0, 2);

        int pad = Integer.parseInt(padText);
        int length = buffer.length();
        int j = 0;
        for (int i = 2; i < length; i += 2) {
            String hexEncoded = buffer.substring(i, i + 2);
            arrayToProcess[j++] = (byte) getDecodedInteger(hexEncoded);
        }

        return pad;
    }

    /**
     * This method converts the double hex encoded string into the single hex
     * encoded string representing the obfuscated string.
     * @param inBuffer
     * @param outBuffer
     * @return This method also returns a integer "pad" which corresponds to the
     * characters to be skipped for extraction of the actual password.
     */
    private int convert(String inBuffer, StringBuffer outBuffer) {
        String padText = inBuffer.substring(0, 2);
        int pad = Integer.parseInt(padText);
        for (int i = 2; i < inBuffer.length(); i += 2) {
            String hexEncoded = inBuffer.substring(i, i + 2);
            char ch = getdecodedCharacter(hexEncoded);
            outBuffer.append(ch);
        }
        return pad;
    }

    /**
     * @param buffer
     * @return - character for the ascii value of corres. hex string
     */
    private char getdecodedCharacter(String buffer) {
        buffer = "0x" + buffer;
        return (char) Integer.decode(buffer).intValue();
    }


    private int getDecodedInteger(String str) {
        str = "0x" + str;
        return Integer.decode(str).intValue();
    }


    private byte[] crypt(byte[] in, int nw) {
        int noOfIntegers = in.length / 4;

        int[] inInts = new int[noOfIntegers];
        int start = 0;
        for (int i = 0; i < noOfIntegers; i++) {
            byte[] tempArray = new byte[4];
            System.arraycopy(in, start, tempArray, 0, 4);
            inInts[i] = byteArrayToInt(tempArray);
            start += 4;
        }

        int[] outInts = new int[nw];
        for (int i = 0; i < nw; i++) {
            outInts[i] = inInts[i] ^ cryptKey;
        }
        byte[] outBytes = new byte[noOfIntegers * 4];
        for (int i = 0; i < noOfIntegers; i++) {
            byte[] byteTemp = intToByteArray(outInts[i]);
            System.arraycopy(byteTemp, 0, outBytes, i * 4, 4);

        }

        return outBytes;
    }

    private int byteArrayToInt(byte[] b) {
        int l = 0;
        l |= b[3] & 0xFF;
        l <<= 8;
        l |= b[2] & 0xFF;
        l <<= 8;
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[0] & 0xFF;
        return l;
    }

    /**
     * 
     * @param value
     * @return a byte array of size 4(32 bits)
     */
    private byte[] intToByteArray(int value) {
        byte[] b = new byte[4];
        b[3] = (byte) ((value >>> 24) & 0xFF);
        b[2] = (byte) ((value >>> 16) & 0xFF);
        b[1] = (byte) ((value >>> 8) & 0xFF);
        b[0] = (byte) (value & 0xFF);
        return b;
    }


}
