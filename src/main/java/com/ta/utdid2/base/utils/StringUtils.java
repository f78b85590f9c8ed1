/*
 * Checks for a null or empty string without trimming, so " " counts as not empty.
 */
package com.ta.utdid2.base.utils;

/**
 * String helpers for the utdid code.
 */
public class StringUtils {

	/**
	 * True when the string is null or has length 0.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
