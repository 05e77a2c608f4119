/*
 * Builds captcha text and images from one shared SecureRandom. generateTextCode draws each
 * character independently from digits, letters or both, minus any excluded characters.
 * generateImageCode paints a filled background, then random interference lines, then the text one
 * character per slot, so the lines sit beneath the characters. A null color argument means every
 * use of that color picks a fresh random RGB value.
 */
package iuap.portal.login;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 验证码生成工具
 */
public class VerifyCodeUtil {

	/** 数字和字母 */
	public static final int TYPE_NUM_CHAR = 0;
	/** 仅数字 */
	private static final int TYPE_NUM_ONLY = 1;
	/** 仅字母 */
	private static final int TYPE_CHAR_ONLY = 2;

	private static final String NUMBERS = "0123456789";
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final Random random = new SecureRandom();

	/**
	 * 生成随机验证码
	 * @param type 0:数字和字母 1:仅数字 2:仅字母
	 * @param length 长度
	 * @param exChars 排除的字符，可为 null
	 */
	public static String generateTextCode(int type, int length, String exChars) {
		String source;
		// Any type other than 1 or 2, including 0, draws from the digits followed by the letters.
		switch (type) {
		case TYPE_NUM_ONLY:
			source = NUMBERS;
			break;
		case TYPE_CHAR_ONLY:
			source = LETTERS;
			break;
		default:
			source = NUMBERS + LETTERS;
		}
		// If exChars covers the whole source the pool is empty and random.nextInt(0) throws
		// IllegalArgumentException; a length of 0 returns an empty string.
		StringBuilder chars = new StringBuilder();
		for (char c : source.toCharArray()) {
			if (exChars == null || exChars.indexOf(c) < 0) {
				chars.append(c);
			}
		}
		StringBuilder code = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		return code.toString();
	}

	/**
	 * 生成验证码图片
	 * @param textCode 验证码文本
	 * @param interLine 干扰线条数
	 * @param randomLocation 每个字符的高度是否随机
	 * @param backColor 背景色，null 时随机
	 * @param foreColor 字符颜色，null 时随机
	 * @param lineColor 干扰线颜色，null 时随机
	 */
	public static BufferedImage generateImageCode(String textCode, int width, int height, int interLine,
			boolean randomLocation, Color backColor, Color foreColor, Color lineColor) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(backColor == null ? getRandomColor() : backColor);
		g.fillRect(0, 0, width, height);

		for (int i = 0; i < interLine; i++) {
			g.setColor(lineColor == null ? getRandomColor() : lineColor);
			g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
		}

		// Example for a 100x40 image with four characters: fontSize 32, charWidth 100/5 = 20,
		// baseY 40 - 4 - 4 = 32, so the characters start at x = 10, 30, 50 and 70.
		int fontSize = (int) (height * 0.8);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
		int charWidth = width / (textCode.length() + 1);
		int baseY = height - (height - fontSize) / 2 - height / 10;
		for (int i = 0; i < textCode.length(); i++) {
			g.setColor(foreColor == null ? getRandomColor() : foreColor);
			// With random placement y = baseY - r + height/10, where r runs from 0 to height/5;
			// for height 40 that gives 28 to 36 around a baseline of 32.
			int y = randomLocation ? baseY - random.nextInt(height / 5 + 1) + height / 10 : baseY;
			g.drawString(String.valueOf(textCode.charAt(i)), charWidth / 2 + i * charWidth, y);
		}
		g.dispose();
		return image;
	}

	private static Color getRandomColor() {
		return new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
}
