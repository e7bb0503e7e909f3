/*
 * Builds strings of n random ASCII letters from one shared Random. An n of zero or less gives an
 * empty string.
 */
package com.cyvovik.uploadfilebybase64;

import java.util.Random;

/**
 * 随机工具
 * 
 *
 */
public class RandomUtils {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final Random random = new Random();

	/**
	 * 获取指定个数的随机字母
	 * 
	 * @param n 字母个数
	 * @return
	 */
	public static String getRandomLetters(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// nextInt(52) gives an index from 0 to 51, so every upper and lower case letter is
			// equally likely.
			sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		return sb.toString();
	}

}
