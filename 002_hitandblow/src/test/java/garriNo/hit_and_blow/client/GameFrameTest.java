/*
 * Plays one whole game against the computer through the GameFrame window, touching Swing only on
 * the event thread through the Ui helpers. The static client settings are made once, as main would
 * make them, before any frame is built. A wrong entry is refused first. The player then guesses
 * from a candidate list narrowed by each score until someone wins, and the replay answer must
 * clear the board.
 */
package garriNo.hit_and_blow.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import jp.ne.sk_mine.util.SoundPlayer;

import org.junit.BeforeClass;
import org.junit.Test;

import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.ComPlayerSetting;
import garriNo.hit_and_blow.Checker;

public class GameFrameTest {
	@BeforeClass
	public static void setUpLikeMain() {
		ClientVariables.setPackageName("hit_and_blow");
		ClientUtilities.setUserId("testId");
		ClientUtilities.setSoundPlayer(new SoundPlayer(new JApplet()));
		ClientUtilities.getSoundPlayer().addSounds(ClientVariables.getSoundResourceDirectory());
		ClientUtilities.setUiManagerSetting();
	}

	@Test
	public void playsAGameAgainstTheComputerToItsEndAndReplays() throws Exception {
		GameFrame.getComPlayerSetting().setLevel(ComPlayerSetting.Level.EASY);
		AppPanel panel = new AppPanel();
		panel.initCommonSounds();
		GameFrame[] frame = new GameFrame[1];
		Ui.edt(() -> {
			frame[0] = new GameFrame(panel);
			frame[0].setVisible(true);
		});
		GameFrame f = frame[0];
		Ui.edt(() -> Ui.button(f.getJMenuBar(), "Animation").doClick());
		List<JComboBox> combos = Ui.findAll(f.getContentPane(), JComboBox.class, c -> true);
		List<JTextArea> logs = Ui.findAll(f.getContentPane(), JTextArea.class, a -> !a.isEditable());

		// A repeated digit is refused and sets no secret (a set secret clears the boxes).
		select(combos, "1123");
		Ui.press(Ui.button(f, "Decide"));
		java.awt.Dialog error = Ui.dialog("Choose four different digits.");
		Ui.press(Ui.button(error, "OK"));
		Ui.waitFor(() -> !error.isShowing());
		assertEquals(1, combos.get(0).getSelectedIndex());

		select(combos, "0123");
		Ui.edt(() -> Ui.button(f, "Decide").doClick());
		assertEquals(0, combos.get(1).getSelectedIndex());

		List<int[]> candidates = new ArrayList<int[]>();
		// Lists every number with four different digits; for example, n = 123 gives 0, 1, 2, 3
		// with a leading zero.
		for (int n = 0; n < 10000; n++) {
			int[] d = { n / 1000, n / 100 % 10, n / 10 % 10, n % 10 };
			if (d[0] != d[1] && d[0] != d[2] && d[0] != d[3] && d[1] != d[2] && d[1] != d[3] && d[2] != d[3]) {
				candidates.add(d);
			}
		}
		String last = "";
		while (f.getWinner() == null) {
			// Guessing the first candidate that still fits every score means the secret itself is
			// never removed.
			int[] guess = candidates.get(0);
			select(combos, "" + guess[0] + guess[1] + guess[2] + guess[3]);
			Ui.edt(() -> Ui.button(f, "Decide").doClick());
			// An empty task waits until the events queued by the click have run, so the log is
			// read after the turn.
			Ui.edt(() -> { });
			String[] lines = logs.get(0).getText().split("\n");
			last = lines[lines.length - 1];
			assertTrue(last, last.endsWith("B"));
			// The last log line ends in a score such as "1H2B", so the hit digit is fourth from
			// the end and the blow digit second from the end.
			int hit = last.charAt(last.length() - 4) - '0';
			int blow = last.charAt(last.length() - 2) - '0';
			candidates.removeIf(c -> {
				garriNo.hit_and_blow.CheckResult r = new Checker().check(c, guess);
				return r.getHit() != hit || r.getBlow() != blow;
			});
			if (f.getWinner() == null) {
				// The computer answered in turn.
				assertEquals(lines.length, logs.get(1).getText().split("\n").length);
			}
		}
		// Only the player's own 4H0B line means a win; otherwise the computer won.
		boolean won = last.endsWith("4H0B");
		assertEquals(won, f.getWinner() == f.getMine());
		Ui.answer(won ? "You win!" : "You lose...", "Yes");
		// Answering Yes replays, which empties the log and clears the winner.
		Ui.waitFor(() -> logs.get(0).getText().isEmpty() && f.getWinner() == null);
		f.dispose();
	}

	private static void select(List<JComboBox> combos, String digits) throws Exception {
		Ui.edt(() -> {
			for (int i = 0; i < 4; i++) {
				combos.get(i).setSelectedIndex(digits.charAt(i) - '0');
			}
		});
	}
}
