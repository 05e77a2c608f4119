/*
 * Checks HashUtil.hash against a reference built here with MessageDigest and BigInteger, for a
 * salted text, null inputs and the varargs form.
 */
package iuap.portal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class HashUtilTest {

	/** SHA-512 of salt then text, digested 8 times more, in Base58 (Bitcoin alphabet). */
	private static String expected(String text, String salt) throws Exception {
		MessageDigest d = MessageDigest.getInstance("SHA-512");
		d.update(salt.getBytes(StandardCharsets.UTF_8));
		// digest(text) hashes the salt given to update followed by the text, then resets the
		// digest, so each loop pass hashes only the previous 64-byte result.
		byte[] bytes = d.digest(text.getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < 8; i++) {
			bytes = d.digest(bytes);
		}
		String alphabet = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
		StringBuilder sb = new StringBuilder();
		// Dividing by 58 produces digits least significant first, hence the reverse at the end;
		// signum 1 reads the bytes as unsigned.
		for (BigInteger n = new BigInteger(1, bytes); n.signum() > 0; n = n.divide(BigInteger.valueOf(58))) {
			sb.append(alphabet.charAt(n.mod(BigInteger.valueOf(58)).intValue()));
		}
		// Each leading zero byte adds a '1', appended before the reverse so that it ends up in
		// front.
		for (int i = 0; i < bytes.length && bytes[i] == 0; i++) {
			sb.append('1');
		}
		return sb.reverse().toString();
	}

	@Test
	public void hashesSaltThenTextIteratedAndBase58Encoded() throws Exception {
		assertEquals(expected("layout", "portal"), HashUtil.hash("layout", "portal"));
		// null text and salt count as empty
		assertEquals(expected("", ""), HashUtil.hash(null, (String) null));
		assertNotEquals(HashUtil.hash("layout", "a"), HashUtil.hash("layout", "b"));
	}

	@Test
	public void varargsHashTheirListWithThePortalSalt() throws Exception {
		assertEquals(expected("[a, b, c]", "portal"), HashUtil.hash("a", "b", "c"));
		assertEquals(expected("[x]", "portal"), HashUtil.hash("x"));
	}
}
