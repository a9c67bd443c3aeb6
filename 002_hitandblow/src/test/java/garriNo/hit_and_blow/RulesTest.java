/*
 * Checks the hit-and-blow logic: scoring a guess, narrowing the candidate numbers, and keeping or
 * putting back candidates after a score.
 */
package garriNo.hit_and_blow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RulesTest {
	@Test
	public void checkerPrintsBlowsThenHits() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			// Against 1234, the guess 1253 has 1 and 2 in place (2 hits) and 3 in the wrong place
			// (1 blow), printed blows first as "1 2".
			Checker.main(new String[] { "1234", "1253" });
		} finally {
			System.setOut(out);
		}
		assertEquals("1 2", buf.toString().trim());
	}

	@Test
	public void hardSearcherNarrowsToTheSecret() {
		int[] secret = { 9, 0, 4, 7 };
		Searcher searcher = new Searcher(Searcher.LEVEL_HARD);
		int[] guess = null;
		// Each guess removes every candidate that does not fit its score; the loop stops when none
		// are left, and the last guess must then be the secret.
		for (int turn = 0; turn < 12 && searcher.listSize() > 0; turn++) {
			guess = searcher.oneOfNumbers();
			searcher.remove(guess, new Checker().check(secret, guess));
		}
		assertEquals(0, searcher.listSize());
		assertArrayEquals(secret, guess);
	}

	@Test
	public void numberListStartsWithAll5040AndKeepsOnlyMatches() {
		NumberList list = new NumberList();
		// Four different digits give 10*9*8*7 = 5040 numbers.
		assertEquals(5040, list.listSize());
		// 0H0B on 0123 keeps the 6*5*4*3 = 360 numbers made of 4 to 9.
		list.removeUnmatch(new int[] { 0, 1, 2, 3 }, 0, 0);
		assertEquals(360, list.listSize());
		list.removeUnmatch(new int[] { 4, 5, 6, 7 }, 4, 0);
		assertEquals(1, list.listSize());
		assertArrayEquals(new int[] { 4, 5, 6, 7 }, list.oneOfNumbers());
	}

	@Test
	public void removeUnmatchWithALimitPutsTheRestBack() {
		NumberList list = new NumberList();
		list.removeUnmatch(new int[] { 0, 1, 2, 3 }, 0, 0, 400);
		assertEquals(5040 - 400, list.listSize());
	}
}
