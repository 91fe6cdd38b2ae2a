/*
 * Hashes a salted char buffer with SHA-256 into lowercase hex, and reverses a hex-encoded XOR
 * transform on byte input. The XOR key is an int built from a string key at construction.
 * decrypt(byte[], byte[]) overwrites that key whenever it is given a non-empty key buffer, so
 * later calls on the same instance use the new key. Decrypt input is text made of a two-digit
 * decimal pad count followed by two hex digits per byte. Those bytes are grouped into
 * little-endian ints, XORed with the key, written back out, and the first pad bytes are dropped.
 */
package oracle.idm.common.ipf.spi.ipf;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import oracle.idm.common.ipf.spi.util.CryptoHandler;

public class CryptoHandlerImpl implements CryptoHandler {
  private String encAlgo = "SHA-256";
  private String key = "CHANGE_ME";
  private int    cryptKey;

  public static final String UTF8      = "UTF-8";

  /**
   * Default constructor.
   */
  public CryptoHandlerImpl() {
    try
    {
     // The key string must encode to at least four UTF-8 bytes, or byteArrayToInt fails with an
     // index exception that this catch does not handle.
     cryptKey = byteArrayToInt(key.getBytes(UTF8));//taking 4 bytes from the key
    }
    catch (java.io.UnsupportedEncodingException e) {
      throw new RuntimeException("Exception in crypto handler ",e);
    }
  }

  /**
   * Hash given password using default algo
   * @param buffer char array that needs to be hashed
   * @param salt String containing the salt for creating the hash
   * @return String representing the hash value of the buffer 
   */  
@Override
public String hash(char[] buffer, String salt) {
      // Any failure, including a null salt or buffer, reaches the caller as an unchecked
      // RuntimeException.
      try {
          MessageDigest messageDigest = MessageDigest.getInstance(encAlgo);
          byte[] hash = new byte[40];
          // The salt bytes are fed to the digest before the password bytes, so the same pair in
          // the other order gives a different hash.
          messageDigest.update(salt.getBytes(UTF8));
          String pswdStr=new String(buffer);
         //a hash using SHA-256 algo has to be of length 32.
          messageDigest.update(pswdStr.getBytes(UTF8)); 
          hash = messageDigest.digest();
          return convertToHex(hash);
      }
      catch(Exception e) {
          throw new RuntimeException(e);
      }
  }
  
  /**
   * Text digest handler method
   * @param data of type byte array
   * @return String representing the hex representation of the given data
   */
   
  private String convertToHex(byte[] data){ 
      StringBuffer buf = new StringBuffer(); 
      for (int i = 0; i < data.length; i++) { 
          // Each byte gives two characters, high nibble first, e.g. 0x3A gives "3a", so a 32-byte
          // SHA-256 digest becomes 64 characters.
          int halfbyte = (data[i] >>> 4) & 0x0F;
          int two_halfs = 0;
          do { 
              if ((0 <= halfbyte) && (halfbyte <= 9)) 
                  buf.append((char) ('0' + halfbyte));
              else 
                  buf.append((char) ('a' + (halfbyte - 10)));
              halfbyte = data[i] & 0x0F; 
          } while(two_halfs++ < 1);
      } 
      return buf.toString(); 
   } 
  
  /**
   * Decryption handler method
   * 
   * @param inBytes
   *        byte array
   * @param cryptKeyBuffer
   *        byte array representing the key to be used for decryption
   * @return byte array containing the decoded value
   */
public byte[] decrypt(byte[] inBytes, byte[] cryptKeyBuffer) {
    String str = null;
    // A null or empty key buffer keeps the current key; otherwise its first four bytes replace the
    // key for this and all later calls.
    if(cryptKeyBuffer!=null && cryptKeyBuffer.length > 0)
      cryptKey = byteArrayToInt(cryptKeyBuffer);
    try
    {
      if(inBytes!=null)
     str = new String(inBytes,UTF8);
      return decrypt(str);
    }
    catch (java.io.UnsupportedEncodingException e) {
      throw new RuntimeException("Exception in decryption",e);
    }
    
}

public byte[] decrypt(String buffer) {
    
    // Null, empty or all-whitespace input yields null rather than an empty array.
    if(buffer==null || buffer.trim().length()==0)
      return null;
    byte[] outArray;
    try
    {
      int inLength = buffer.getBytes(UTF8).length;
      // Drops the two pad characters and halves the rest, e.g. "03" plus 16 hex digits is 18
      // characters, giving 8 bytes.
      inLength = (inLength - 2) / 2;
    
      StringBuffer outBuf = new StringBuffer();
      
      int pad = convert(buffer,outBuf);//get the padding value
      
      byte[] arrayToProcess = new byte[inLength];
      pad = convert(buffer,arrayToProcess);
      
        // Rounds the byte count up to whole ints: 8 bytes give (8+3)>>2 = 2, which matches crypt's
        // int count when the count is a multiple of four.
        outArray = crypt(arrayToProcess,(inLength+3)>>2);
       
      // With pad 3 and 8 decoded bytes, the result is the last 5 bytes.
      if(pad<=0)
        return outArray;
      byte[] finalArray = new byte[outArray.length-pad];
      System.arraycopy(outArray, pad, finalArray, 0, finalArray.length);
      
      // Zeroes the full intermediate array once its tail has been copied out.
      clearArray(outArray);//clear out array
      
      return finalArray;
    }
    catch (java.io.UnsupportedEncodingException e) {
      throw new RuntimeException("Exception in deobfuscation ",e);
    }
    
    
  }
  
  private void clearArray(byte[] array)
  {
    for(int cnt = 0;cnt<array.length;cnt++)
    { 
        array[cnt] = 0;
    }
  }
  
  private int convert(String buffer, byte[] arrayToProcess) {
    String str = buffer.substring(0, 2);
    // The pad count is read as decimal, e.g. "03" gives 3; non-digit characters throw
    // NumberFormatException.
    int pad = Integer.parseInt(str);
    int length = buffer.length();
    int j = 0;
    for (int i = 2; i < length; i = i + 2) {
      String hexEncoded = buffer.substring(i, i + 2);
     
      // Each pair is read as hex and narrowed to a byte, e.g. "ff" gives 255, stored as -1.
      arrayToProcess[j++] = (byte)getDecodedInteger(hexEncoded);
    }
    return pad;
  }
  
  private int convert(String inBuffer,StringBuffer outBuffer)
  {
    String str = inBuffer.substring(0, 2);
    int pad = Integer.parseInt(str);
    for (int i = 2; i < inBuffer.length(); i = i + 2) {
      String hexEncoded = inBuffer.substring(i, i + 2);
      char ch = getdecodedCharacter(hexEncoded);
      outBuffer.append(ch);
    }
    
    return pad;
  }
  
  private char getdecodedCharacter(String buffer) {
    buffer = "0x" + buffer;
    
    return (char) Integer.decode(buffer).intValue();
  }
  
  private int getDecodedInteger(String str) {
    str = "0x"+str;
    return Integer.decode(str).intValue();
  }
  
private byte[] crypt(byte[] in,int nw)
  {
    int noOfIntegers = in.length/4;

    int[] inInts = new int[noOfIntegers];
    int start = 0;
    for(int i=0;i<noOfIntegers;i++)
    {
      byte[] tempArray = new byte[4]; 
      System.arraycopy(in, start, tempArray, 0, 4);
      inInts[i] = byteArrayToInt(tempArray);
      start += 4;
    }

    int[] outInts = new int[nw];
    for(int i=0; i<nw ; i++)//XOR each int with the key
      outInts[i] = inInts[i]^cryptKey; 

    byte[] outBytes = new byte[noOfIntegers*4];
    for(int i=0;i<noOfIntegers;i++)
    {
        byte[] byteTemp = intToByteArray(outInts[i]);
        System.arraycopy(byteTemp, 0, outBytes, i*4, 4);
    }

      return outBytes;
  }

  /**
   * Little-endian: b[0] is the low byte, so {0x01,0x02,0x03,0x04} gives 0x04030201; only the first
   * four bytes are read.
   */
  private int byteArrayToInt(byte[] b)
  {
    int l = 0;
    l |= b[3] & 0xff; l <<= 8;
    l |= b[2] & 0xff; l <<= 8;
    l |= b[1] & 0xff; l <<= 8;
    l |= b[0] & 0xff;
    return l;
  }

  /**
   * Inverse of byteArrayToInt: 0x04030201 becomes {0x01,0x02,0x03,0x04}.
   */
  private byte[] intToByteArray(int value) {
    byte[] b = new byte[4];
    b[3] = (byte) ((value >>> 24) & 0xff);
    b[2] = (byte) ((value >>> 16) & 0xff);
    b[1] = (byte) ((value >>> 8) & 0xff);
    b[0] = (byte) ((value) & 0xff);
    return b;
}  
  
}
