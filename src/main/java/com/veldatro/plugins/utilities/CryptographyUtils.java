/*
 * Encrypts and decrypts strings with AES in CBC mode, passing ciphertext around as Base64 text.
 * Both general methods build the key and IV from the UTF-8 bytes of the given strings, log any
 * exception and return null instead of throwing; the shorter methods only fix the padding
 * transformation and the algorithm.
 */
package com.veldatro.plugins.utilities;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptographyUtils {

	public static final String ENCODING_FORMAT = "UTF-8";

	public static final String ALGO_AES = "AES";

	public static final String TRANSFORMATION_ZERO_PADDING = "AES/CBC/ZeroBytePadding";

	public static final String TRANSFORMATION_PKCS5_PADDING = "AES/CBC/PKCS5Padding";

	public static final String TAG = "Crypto Utils";

	/**
	 * Base64-decodes the input, decrypts it and builds the result with the platform default
	 * charset. The key string must encode to 16, 24 or 32 UTF-8 bytes and the IV to exactly 16, as
	 * AES-CBC requires; otherwise init throws and null is returned.
	 */
	public static String decryptData(String encryptedData, String encryptionKey, String encryptionIV, String algo,
			String transformation) {

		String decryptedData = null;
		try {
			byte[] encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance(transformation);
			SecretKeySpec key = new SecretKeySpec(encryptionKey.getBytes(ENCODING_FORMAT), algo);
			IvParameterSpec iv = new IvParameterSpec(encryptionIV.getBytes(ENCODING_FORMAT));

			cipher.init(Cipher.DECRYPT_MODE, key, iv);

			decryptedData = new String(cipher.doFinal(encryptedBytes));

			RGPluginsLog.d("Data decrypted");
		} catch (Exception e) {
			RGPluginsLog.e(e.getMessage());
		}

		return decryptedData;
	}

	public static String decryptDataZeroBytePadding(String encryptedData, String encryptionKey, String encryptionIV) {
		return decryptData(encryptedData, encryptionKey, encryptionIV, ALGO_AES, TRANSFORMATION_ZERO_PADDING);
	}

	public static String decryptDataPKCS5Padding(String encryptedData, String encryptionKey, String encryptionIV) {
		return decryptData(encryptedData, encryptionKey, encryptionIV, ALGO_AES, TRANSFORMATION_PKCS5_PADDING);
	}

	/**
	 * Takes transformation before algo, the reverse of decryptData, so argument order matters when
	 * calling it directly. Base64.DEFAULT wraps long output with line breaks and ends it with a
	 * newline; the decode in decryptData accepts that form.
	 */
	public static String encryptData(String plainString, String encryptionKey, String encryptionIV,
			String transformation, String algo) {
		String encrypedString = null;

		try {
			
			Cipher cipher = Cipher.getInstance(transformation);
			SecretKeySpec key = new SecretKeySpec(encryptionKey.getBytes(ENCODING_FORMAT), ALGO_AES);
			IvParameterSpec iv = new IvParameterSpec(encryptionIV.getBytes(ENCODING_FORMAT));

			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			byte[] byteEncrypted = cipher.doFinal(plainString.getBytes(ENCODING_FORMAT));

			encrypedString = Base64.encodeToString(byteEncrypted, Base64.DEFAULT);
			
			RGPluginsLog.d("Encrypted Data: " + encrypedString);

		} catch (Exception e) {
			RGPluginsLog.e(e.getMessage());
		}

		return encrypedString;
	}

	public static String encryptData(String plainString, String encryptionKey, String encryptionIV) {
		return encryptData(plainString, encryptionKey, encryptionIV, TRANSFORMATION_PKCS5_PADDING, ALGO_AES);
	}
}
