// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util.javascript;

import java.util.HashMap;

/**
 * Name and value pairs of the browser's cookie.
 */
public class Cookie {
	private HashMap<String, Entry> entries_ = new HashMap<String, Entry>();

	public static class Entry {
		private String value_;

		Entry(String value) {
			value_ = value;
		}

		public String getValue() {
			return value_;
		}
	}

	public void set(String name, String value) {
		entries_.put(name, new Entry(value));
	}

	/**
	 * Null when the name was never set.
	 */
	public Entry get(String name) {
		return entries_.get(name);
	}
}
