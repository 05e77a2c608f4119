/*
 * Encodes bytes as Base58 text by dividing the big-endian number by 58 in place, over and over,
 * and writing each remainder's digit from the end of a char buffer. Each leading zero byte is then
 * restored as a '1'. Example: {0,0,1} gives "112".
 */
package iuap.portal.util;

import java.util.Arrays;

/**
 * Base58 编码(比特币字母表)
 */
public class Base58 {

	private static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();

	public static String encode(byte[] input) {
		if (input.length == 0) {
			return "";
		}
		// 前导 0 字节各编码为一个 '1'
		int zeros = 0;
		while (zeros < input.length && input[zeros] == 0) {
			++zeros;
		}
		// divmod overwrites the array it divides, so working on a copy leaves the caller's bytes
		// unchanged.
		input = Arrays.copyOf(input, input.length);
		char[] encoded = new char[input.length * 2];
		int outputStart = encoded.length;
		for (int inputStart = zeros; inputStart < input.length;) {
			encoded[--outputStart] = ALPHABET[divmod(input, inputStart, 256, 58)];
			if (input[inputStart] == 0) {
				++inputStart;
			}
		}
		// Drops '1' digits the division produced at the top, so only the counted zero bytes turn
		// into '1's.
		while (outputStart < encoded.length && encoded[outputStart] == ALPHABET[0]) {
			++outputStart;
		}
		while (--zeros >= 0) {
			encoded[--outputStart] = ALPHABET[0];
		}
		return new String(encoded, outputStart, encoded.length - outputStart);
	}

	/** number 除以 divisor(原地)，返回余数 */
	private static byte divmod(byte[] number, int firstDigit, int base, int divisor) {
		int remainder = 0;
		for (int i = firstDigit; i < number.length; i++) {
			int digit = (int) number[i] & 0xFF;
			int temp = remainder * base + digit;
			number[i] = (byte) (temp / divisor);
			remainder = temp % divisor;
		}
		return (byte) remainder;
	}
}
