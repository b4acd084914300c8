package org.pelrirel.ishi.util;

/**
 * log discards every message, but callers still build their argument strings.
 */
public class IshiLogger {
	// Logging is disabled; messages are discarded
	public static void log(String tag, String message) {
	}
}
