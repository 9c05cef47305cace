package com.obronex.utils.crypto;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA for the offline request cache, under a key pair made once per process.
 */
public class RSAUtil {

	private static KeyPair keyPair;

	private static synchronized KeyPair getKeyPair() throws Exception {
		if (keyPair == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keyPair = generator.generateKeyPair();
		}
		return keyPair;
	}

	/**
	 * Decrypts Base64 text that was encrypted under this process's public key.
	 */
	public static byte[] decrypt(String base64Data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKeyPair().getPrivate());
		return cipher.doFinal(Base64.getDecoder().decode(base64Data));
	}
}
