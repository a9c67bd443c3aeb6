// Stand-in for the absent outside library jp.ne.sk_mine.util: only the members this project calls.
package jp.ne.sk_mine.util;

import java.util.Random;

public class RandomTool {
	private Random random_ = new Random();

	/**
	 * In [0, n).
	 */
	public int nextInt(int n) {
		return random_.nextInt(n);
	}

	/**
	 * In [min, max].
	 */
	public int nextInt(int min, int max) {
		return min + random_.nextInt(max - min + 1);
	}
}
