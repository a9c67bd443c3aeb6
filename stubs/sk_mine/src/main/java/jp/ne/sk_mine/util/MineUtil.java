// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

public class MineUtil {
	/**
	 * True when the text holds a character that the tab-separated line protocol or the HTML views
	 * cannot carry: a control character (tab, CR, LF ...), '<', '>' or '&'.
	 */
	public static boolean includesInvalidLetter(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isISOControl(c) || c == '<' || c == '>' || c == '&') {
				return true;
			}
		}
		return false;
	}
}
