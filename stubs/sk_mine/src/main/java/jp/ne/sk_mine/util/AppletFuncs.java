// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

import java.applet.Applet;

public class AppletFuncs {
	/**
	 * The applet's parameter, or the default when it has none.
	 */
	public static String getParamString(Applet applet, String name, String defaultValue) {
		String value = applet.getParameter(name);
		return (value == null) ? defaultValue : value;
	}
}
