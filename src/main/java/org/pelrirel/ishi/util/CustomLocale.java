package org.pelrirel.ishi.util;

import java.util.Locale;

public class CustomLocale {
	/**
	 * Formats the given string using the English locale
	 * 
	 * @param format
	 *            a format string
	 * @return the formatted string
	 */
	public static String defaultFormat(final String format) {
		// Locale.ENGLISH keeps digits and separators the same on every device, so generated region
		// names and preference keys do not change with the user's locale. A "%d" here with no
		// argument throws.
		return String.format(Locale.ENGLISH, format);
	}

	/**
	 * Formats the given string with the given arguments using the English
	 * locale
	 * 
	 * @param format
	 *            a format string
	 * @param args
	 *            Arguments referenced by the format specifiers in the format
	 *            string. If there are more arguments than format specifiers,
	 *            the extra arguments are ignored.
	 * @return a formatted string
	 */
	public static String defaultFormat(final String format, final Object... args) {
		// Used for keys such as "level%dHighScore": level 3 gives "level3HighScore".
		return String.format(Locale.ENGLISH, format, args);
	}

}
