// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

import java.awt.Window;

public class WindowFuncs {
	public static void centering(Window window) {
		window.setLocationRelativeTo(null);
	}

	public static void centering(Window window, Window base) {
		window.setLocationRelativeTo(base);
	}
}
