// Stand-in for the absent outside library jp.ne.sk_mine.util: stands in for the browser's cookie
// store that the applet reaches. There is no browser here, so it only keeps the cookie.
package jp.ne.sk_mine.util.javascript;

import javax.swing.JApplet;

public class CookieManager {
	private static Cookie cookie__;

	public CookieManager(JApplet applet) {
	}

	public void setCookie(Cookie cookie) {
		cookie__ = cookie;
	}
}
