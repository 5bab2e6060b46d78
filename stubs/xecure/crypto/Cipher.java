/*
 * STAND-IN for the XecureWeb server library (a commercial product that no package registry
 * serves). It holds only the members that eiwaf's XecureWeb plug-in calls.
 */
package xecure.crypto;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

/**
 * Encrypts text with AES under a key derived from the session id, and gives it as Base64.
 */
public class Cipher {
	private static final String DEFAULT_CHARSET = "UTF-8";
	private final String charset;

	public Cipher(XecureConfig config) {
		this(config, DEFAULT_CHARSET);
	}

	public Cipher(XecureConfig config, String charset) {
		this.charset = (charset == null) ? DEFAULT_CHARSET : charset;
	}

	public String BlockEncrypt(XecureSession session, String plainText) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(session.getId().getBytes(DEFAULT_CHARSET)), 16);
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(charset)));
	}
}
