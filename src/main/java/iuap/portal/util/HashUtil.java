/*
 * Turns a salt and a plaintext into Base58 text by hashing them with SHA-512 and then rehashing
 * the result a fixed number of times; a missing algorithm or encoding is rethrown as
 * SecurityException.
 */
package iuap.portal.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class HashUtil {

	private static String hashAlgorithm = "SHA-512";

	private static String encoding = "UTF-8";

	private static int iterations = 8;
	
	public static String hash(String plaintext, String salt) {
		if (plaintext == null)
			plaintext = "";
		if (salt == null)
			salt = "";
		byte[] bytes = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
			digest.reset();
			// The salt is fed in before the plaintext, and swapping the order would change every
			// output.
			digest.update(salt.getBytes(encoding));
			digest.update(plaintext.getBytes(encoding));
			bytes = digest.digest();
			// Eight more rounds follow the first digest, so each result is nine SHA-512 passes
			// deep; each round hashes only the previous 64-byte digest.
			for (int i = 0; i < iterations; i++) {
				digest.reset();
				bytes = digest.digest(bytes);
			}

			return Base58.encode(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("Can't find hash algorithm "
					+ hashAlgorithm, e);
		} catch (UnsupportedEncodingException ex) {
			throw new SecurityException("Can't find encoding for " + encoding,
					ex);
		}
			
	}

	public static String hash(String... plaintext) {
		// The arguments are joined by Arrays.toString, so ("a","b") becomes "[a, b]", and then
		// hashed with the fixed salt "portal".
		return hash(Arrays.toString(plaintext), "portal");
	}

}
