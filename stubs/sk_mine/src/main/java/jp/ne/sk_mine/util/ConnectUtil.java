// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectUtil {
	/**
	 * The map as key=value pairs joined by '&', keys and values URL-encoded in UTF-8, so the
	 * result holds no tab.
	 */
	public static String getParameterString(HashMap map) {
		StringBuffer buf = new StringBuffer();
		Iterator i = map.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			if (buf.length() != 0) {
				buf.append('&');
			}
			buf.append(URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8));
			buf.append('=');
			buf.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
		}
		return buf.toString();
	}

	/**
	 * Text for the game-state codes: -50 own time up, -51 the opponent's time up, -53 the
	 * opponent left; the endings -81 a loss, -82 a win by default, -83 a loss by default.
	 */
	public static String getStateMessage(int state) {
		switch (state) {
		case -50: return "Your time is up. ";
		case -51: return "Your opponent's time is up. ";
		case -53: return "Your opponent has left the game. ";
		case -81: return "You lose.";
		case -82: return "You win by default.";
		case -83: return "You lose by default.";
		default: return "";
		}
	}

	public static String getStateTitle(int state) {
		switch (state) {
		case -50:
		case -51: return "Time up";
		case -53: return "Opponent left";
		default: return "";
		}
	}
}
