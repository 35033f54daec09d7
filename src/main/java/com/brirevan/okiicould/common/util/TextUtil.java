/*
 * Checks strings for emptiness and formats byte counts as B, kB, MB or G text with two decimals.
 */
package com.brirevan.okiicould.common.util;

import java.text.DecimalFormat;

/**
 * Text utils. Do some formatting work.
 */
public class TextUtil {
	public static boolean isTextEmpty(String str) {
		// Trims first, so whitespace-only text counts as empty; the CharSequence overload below
		// does not trim.
		return (str == null || "".equals(str.trim()));
	}

	public static boolean isTextEmpty(CharSequence str) {
		return (str == null || str.length() == 0);
	}

	public static String formatNumber(float number) {
		// The pattern "#.00" drops a lone leading zero: 0.5 gives ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(number);
	}

	public static String getSizeString(float size) {
		String sizesString = "";
		if (size < 1024.00) {
			sizesString = formatNumber(size) + "B";
		} else if (1024.00 <= size && size < 1048576.00) {
			// For example, 1,536 becomes 1.5 and is formatted as "1.50kB".
			sizesString = formatNumber(size / 1024.0f) + "kB";
		} else if (1048576.00 <= size && size < 1073741824.00) {
			sizesString = formatNumber(size / 1024.0f / 1024.0f) + "MB";
		} else if (1073741824.00 <= size) {
			sizesString = formatNumber(size / 1024.0f / 1024.0f / 1024.0f)
					+ "G";
		}
		return sizesString;
	}
}
