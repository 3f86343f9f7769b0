/*
 * Passes the pattern and arguments straight to String.format.
 */
package cn.velvinor.service.text;

public class StringFormatter {
	private static StringFormatter instance = null;

	public static String format(String string, Object... args) {
		return String.format(string, args);
	}
}
