// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the properties bundle at a slash-separated classpath name for the default locale.
 */
public class I18N {
	private ResourceBundle bundle_;

	public I18N(String baseName) {
		try {
			bundle_ = ResourceBundle.getBundle(baseName.replace('/', '.'));
		}
		catch (MissingResourceException e) {
			bundle_ = null;
		}
	}

	/**
	 * A missing bundle or key gives "".
	 */
	public String getMessage(String key) {
		if (bundle_ == null || !bundle_.containsKey(key)) {
			return "";
		}
		return bundle_.getString(key);
	}
}
