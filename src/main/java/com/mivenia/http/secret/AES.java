/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text and using SECRET_KEY unless a key is passed. Both directions return the input
 * unchanged when Constants.AES is false, so sender and receiver must agree on that flag.
 */
package com.mivenia.http.secret;

import android.util.Base64;

import com.mivenia.myproject.app.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	
    public static final String SECRET_KEY = "YOUR_AES_KEY_16B";
    
	public static final String KEY_ALGORITHM = "AES";
	public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	public static String encrypt(String content){
		return encrypt(content, SECRET_KEY);
	}
	
	public static String encrypt(String content, String key) {
		
		if(Constants.AES){
			try {
				// The key's bytes are used as they are, so their length must be 16, 24 or 32 or
				// cipher.init fails.
				SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), KEY_ALGORITHM);
				Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				
				byte[] encrypted = cipher.doFinal(content.getBytes());
				// Base64.DEFAULT adds line breaks to the output, and decrypt reads it back with
				// the same flag.
				return Base64.encodeToString(encrypted, Base64.DEFAULT);
				
			} catch (Exception e) {
				// Every failure, such as a bad key length, is rethrown unchecked and keeps only
				// the cause's message.
				throw new UnsupportedOperationException(String.format("aes codec encrypt error, message: %s", e.getMessage()));
			}
		}
		else{
			return content;
		}
	}
	
 
	public static String decrypt(String content){
		return decrypt(content, SECRET_KEY);
	}
	
	public static String decrypt(String content, String key) {
		
		if(Constants.AES){
			try {                
				SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), KEY_ALGORITHM);
				Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                
				byte[] original = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
				// The bytes become text with the platform default charset, the same one getBytes()
				// used in encrypt.
				return new String(original);
			} catch (Exception e) {
				throw new UnsupportedOperationException(String.format("aes codec decrypt error, message: %s", e.getMessage()));
			}
		}
		else{
			return content;
		}
	}
	
}
