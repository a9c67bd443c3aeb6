/*
 * Downloads a list of banned-word patterns over HTTP from a given host and checks input against
 * it. load tries the EUC-JP file first and asks for the Shift_JIS file only if that fails. Each
 * line of the file becomes one pattern. isNgWord lowercases the input and tests each pattern
 * according to its leading marker, falling back to an exact match when there is no marker.
 */
package garriNo.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

public final class NgWordChecker {
	private static final String NG_WORD_FILE_PATH = "/~user/arashi/drowng.txt";
	private static final String SJIS_NG_WORD_FILE_PATH ="/~user/arashi/drowng_sjis.txt";
	private String server_;
	/**
	 * Patterns are kept in file order. Each load appends to this list without clearing it, so
	 * repeated loads add duplicate patterns.
	 */
	private LinkedList<String> ngWordList_;

	/**
	 * チェッカを生成します。
	 * 以後、指定されたサーバに対してNGワードをロードします。
	 * @param server NGワードをWWW経由で取得するサーバ
	 */
	public NgWordChecker(String server) {
		server_ = server;
		ngWordList_ = new LinkedList<String>();
	}

	/**
	 * NGワードをサーバから取得してロードします。
	 * EUC-JP版の取得に失敗した場合、Shift_JIS版を取得します。
	 * @return 取得できなかった場合にfalse
	 */
	public boolean load() {
		return (_load(server_, NG_WORD_FILE_PATH, "EUC-JP") ||
				_load(server_, SJIS_NG_WORD_FILE_PATH, "Shift_JIS"));
	}

	private boolean _load(String server, String filename, String encoding) {
		BufferedReader br = null;
		try {
			// URL(protocol, host, file) uses the default HTTP port, 80.
			URL url = new URL("http", server, filename);
			br = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream(), encoding));
			String word;
			// If reading fails partway, the lines read so far stay in the list, and the Shift_JIS
			// fallback then adds its own lines after them.
			while ((word = br.readLine()) != null) {
				ngWordList_.add(word);
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();

			return false;
		}
		finally {
			if (br != null) {
				try {
					br.close();
				}
				catch (IOException ioe) {
				}
			}
		}

	}

	/**
	 * 引数の文字列がNGワードに一致するか調べます。
	 * NGワードは、以下のような記述をすることができます。
	 * ・ある文字列で始まる場合 ^ほげほげ
	 * ・ある文字列で終わる場合 $ほげほげ
	 * ・ある文字列を含む場合 *ほげほげ
	 * @param word 確認するワード
	 * @return NGワードに含まれていた場合true / NGワードとして適さない場合false
	 */
	public boolean isNgWord(String word) {
		// Only the input is lowercased; patterns are used exactly as stored, so only their
		// lowercase letters can match.
		word = word.toLowerCase();
		Iterator<String> i = ngWordList_.iterator();
		while(i.hasNext()) {
			String ngWord = i.next();
			if (ngWord.startsWith("^")) {
				if (word.startsWith(ngWord.substring(1))) {
					return true;
				}
			}
			else if (ngWord.startsWith("$")) {
				if (word.endsWith(ngWord.substring(1))) {
					return true;
				}
			}
			else if (ngWord.startsWith("*")) {
				// For example, the pattern "*abc" matches "xabcx".
				if (word.indexOf(ngWord.substring(1)) != -1) {
					return true;
				}
			}
			else {
				// A line with no marker must equal the whole input.
				if (word.equals(ngWord)) {
					return true;
				}
			}
		}

		return false;
	}

}
