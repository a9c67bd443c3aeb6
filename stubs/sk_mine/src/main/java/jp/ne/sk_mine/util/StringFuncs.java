// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

public class StringFuncs {
	/**
	 * The value right-aligned to width, filled on the left.
	 */
	public static String getFilledString(int value, int width, char fill) {
		StringBuffer buf = new StringBuffer(Integer.toString(value));
		while (buf.length() < width) {
			buf.insert(0, fill);
		}
		return buf.toString();
	}
}
