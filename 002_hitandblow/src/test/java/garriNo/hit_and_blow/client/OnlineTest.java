/*
 * Runs three players and one GameServer on two free loopback ports and drives their windows
 * through the Ui helpers, waiting on what each window shows. The server keeps its chat log in a
 * temporary directory, and the bug report file is read from the same place. Helpers find
 * components by trait: the chat view as the first editor pane, the member list as the label with
 * line breaks, the chat field by its width in columns, and rooms by action command. Each test
 * leaves rooms, games and shut-out settings as the next one expects them.
 */
package garriNo.hit_and_blow.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.ne.sk_mine.util.I18N;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import garriNo.common.ChatLog;
import standin.server.GameServer;

/**
 * Each player runs MainApplet.main in a class loader of its own, as in a JVM of its own (the
 * client keeps its user in static fields), against the server stand-in on loopback ports. The
 * tests run in name order, each going on with the clients as the one before left them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
	private static File dir;
	private static JFrame alice;
	private static JFrame bob;
	private static JFrame sato;

	@BeforeClass
	public static void startServerAndClients() throws Exception {
		dir = Files.createTempDirectory("online").toFile();
		int gamePort;
		int certPort;
		// Binding port 0 lets the system pick two free ports, and the sockets close at the end of
		// the try so the server can listen on them.
		try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
			gamePort = a.getLocalPort();
			certPort = b.getLocalPort();
		}
		GameServer server = new GameServer(new File(dir, "chat.log").getPath());
		server.listen(certPort, true);
		server.listen(gamePort, false);
		// start returns only once the player's lobby window shows, so the players start one after
		// another.
		alice = start(gamePort, certPort, "alice", "Alice");
		bob = start(gamePort, certPort, "bob", "Bob");
		sato = start(gamePort, certPort, "sato", "Sato");
	}

	private static JFrame start(int gamePort, int certPort, String uid, String name) throws Exception {
		// The platform loader is the parent, so the client, common and I18N classes, with their
		// static fields, are loaded afresh for each player.
		URLClassLoader loader = new URLClassLoader(new URL[] { location(MainApplet.class), location(ChatLog.class),
				location(I18N.class) }, ClassLoader.getPlatformClassLoader());
		// The arguments follow MainApplet.main's order; the cast passes the array as the one
		// argument instead of spreading it as varargs.
		loader.loadClass(MainApplet.class.getName()).getMethod("main", String[].class).invoke(null,
				(Object) new String[] { "127.0.0.1", "" + gamePort, "" + certPort, uid, "s-" + uid, name });
		// setMain titles the frame with the area name and the user id.
		return frame("Hit and Blow - " + uid);
	}

	private static URL location(Class<?> c) {
		return c.getProtectionDomain().getCodeSource().getLocation();
	}

	private static JFrame frame(String title) throws Exception {
		JFrame[] found = new JFrame[1];
		// If more than one showing frame has the title, the last one listed is returned.
		Ui.waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && title.equals(f.getTitle())) {
					found[0] = (JFrame) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String chatView(Component c) {
		return Ui.find(c, JEditorPane.class, p -> true).getText();
	}

	private static String members(Component c) {
		// Shut-out members appear in this label struck through, as <s>Name</s>.
		return Ui.find(c, JLabel.class, l -> l.getText() != null && l.getText().contains("<br>")).getText();
	}

	private static void say(Component c, String message) throws Exception {
		// postActionEvent sends the line as if Enter were pressed.
		JTextField field = Ui.find(c, JTextField.class, f -> f.getColumns() == 17);
		Ui.edt(() -> {
			field.setText(message);
			field.postActionEvent();
		});
	}

	/** The room's button: rooms are listed in order, one button each. */
	private static AbstractButton room(Component c, int index) {
		return Ui.findAll(c, AbstractButton.class, b -> b.getActionCommand() != null
				&& b.getActionCommand().startsWith("in:")).get(index);
	}

	private static String bugReports() {
		// A missing file reads as empty, so a wait on it keeps polling.
		try {
			return new String(Files.readAllBytes(new File(dir, "bug_reports.txt").toPath()));
		} catch (java.io.IOException e) {
			return "";
		}
	}

	private static void ok(String message) throws Exception {
		Ui.answer(message, "OK");
	}

	@Test
	public void test1LobbyChatPrivateMessageAndShutOut() throws Exception {
		// All three players must be listed before the first line is sent.
		Ui.waitFor(() -> members(alice).contains("Sato") && members(alice).contains("Bob"));
		say(alice, "hello everyone");
		Ui.waitFor(() -> chatView(bob).contains("hello everyone") && chatView(sato).contains("hello everyone"));

		Ui.edt(() -> Ui.find(alice, JComboBox.class, b -> "To everyone".equals(b.getItemAt(0))).setSelectedItem("Bob"));
		say(alice, "just for bob");
		Ui.waitFor(() -> chatView(bob).contains("just for bob"));
		// An absence can't be waited for, so the sleep gives a wrongly sent line time to arrive
		// before Sato's view is checked.
		Thread.sleep(300);
		assertFalse(chatView(sato).contains("just for bob"));
		Ui.edt(() -> Ui.find(alice, JComboBox.class, b -> "To everyone".equals(b.getItemAt(0))).setSelectedIndex(0));

		Ui.press(Ui.button(alice, "Shut out"));
		Window hide = frame("Shut out");
		Ui.edt(() -> {
			// Ticking Bob and applying hides his lines from Alice only; Sato still sees them
			// below.
			Ui.button(hide, "Bob").doClick();
			Ui.button(hide, "Apply").doClick();
			hide.dispose();
		});
		Ui.waitFor(() -> members(alice).contains("<s>Bob</s>"));
		say(bob, "can you hear me");
		Ui.waitFor(() -> chatView(sato).contains("can you hear me"));
		Thread.sleep(300);
		assertFalse(chatView(alice).contains("can you hear me"));
	}

	@Test
	public void test2RoomsAndChallenges() throws Exception {
		// A room someone waits in shows "Play" to the others, and an empty one shows "Wait";
		// Alice's second press of room 0 stops her waiting and the third starts it again.
		Ui.press(room(alice, 0));
		Ui.waitFor(() -> "Play".equals(room(bob, 0).getText()));
		Ui.press(room(alice, 1));
		ok("You are already waiting in another room.");
		Ui.press(room(alice, 0));
		Ui.waitFor(() -> "Wait".equals(room(bob, 0).getText()));
		Ui.press(room(alice, 0));
		Ui.waitFor(() -> "Play".equals(room(bob, 0).getText()));

		// While a dialog holds Bob's line reader, Bob still shows what he knew before it.
		Ui.press(room(bob, 0));
		Ui.answer("Do you accept the challenge?", "No");
		Ui.dialog("Alice refused your challenge.");
		Ui.press(room(sato, 2));
		Ui.waitFor(() -> "Quit".equals(room(sato, 2).getText()));
		// A plain button with the same font measures "Quit" in full, so the room button must be at
		// least that wide.
		JButton whole = new JButton("Quit");
		whole.setFont(room(sato, 2).getFont());
		assertTrue(whole.getPreferredSize().width <= room(sato, 2).getPreferredSize().width);
		Ui.press(room(bob, 2));
		ok("Alice refused your challenge.");
		ok("That room is not empty.");
		Ui.press(room(sato, 2));
		Ui.waitFor(() -> "Wait".equals(room(bob, 2).getText()));
		// Bob took the room as his own when he asked for it: pressing it again stops that.
		Ui.press(room(bob, 2));

		// Sato waits again, and Bob challenges Alice in room 0, which she accepts.
		Ui.press(room(sato, 2));
		Ui.waitFor(() -> "Play".equals(room(bob, 2).getText()) && room(bob, 0).isEnabled());
		Ui.press(room(bob, 0));
		Ui.answer("Do you accept the challenge?", "Yes");
		Ui.dialog("Alice accepted your challenge.");
		Ui.press(room(sato, 2));
		Ui.waitFor(() -> "Wait".equals(room(sato, 2).getText()));
		Ui.press(room(bob, 2));
		ok("Alice accepted your challenge.");
		ok("Another player took that room first.");
		// Each game window is titled with the player and the opponent.
		frame("Alice (V.S. Bob)");
		frame("Bob (V.S. Alice)");
		Ui.waitFor(() -> Ui.find(sato, JLabel.class, l -> "Playing".equals(l.getText())) != null);

		// Bob, already playing Alice, waits; Alice's challenge to him is refused at once.
		Ui.press(room(bob, 4));
		Ui.waitFor(() -> "Play".equals(room(alice, 4).getText()));
		Ui.press(room(alice, 4));
		ok("You are already playing that member.");
		Ui.press(room(bob, 4));
		Ui.waitFor(() -> "Wait".equals(room(alice, 4).getText()));
	}

	private static void guess(JFrame frame, String digits) throws Exception {
		// The four digit boxes are the combo boxes with ten items; Decide is clicked in the same
		// event-thread task.
		List<JComboBox> combos = Ui.findAll(frame.getContentPane(), JComboBox.class, c -> c.getItemCount() == 10);
		Ui.edt(() -> {
			for (int i = 0; i < 4; i++) {
				combos.get(i).setSelectedIndex(digits.charAt(i) - '0');
			}
			Ui.button(frame, "Decide").doClick();
		});
	}

	private static String log(JFrame frame, int index) {
		// Index 0 holds the window's own guesses and index 1 the opponent's, as the checks below
		// show.
		return Ui.findAll(frame.getContentPane(), JTextArea.class, a -> !a.isEditable()).get(index).getText();
	}

	@Test
	public void test3GameBugReportReplayInterruptionAndTimeUp() throws Exception {
		JFrame aliceGame = frame("Alice (V.S. Bob)");
		JFrame bobGame = frame("Bob (V.S. Alice)");
		guess(aliceGame, "1234");
		ok("Your opponent has decided a number.");
		guess(bobGame, "5678");
		// The challenger moves first; each guess is scored on both sides.
		Ui.waitFor(() -> Ui.button(bobGame, "Decide").isEnabled());
		assertFalse(Ui.button(aliceGame, "Decide").isEnabled());
		guess(bobGame, "1243");
		// 1243 against Alice's 1234 has 1 and 2 in place and 4 and 3 swapped, so it scores 2H2B.
		Ui.waitFor(() -> log(aliceGame, 1).contains("1243  2H2B") && log(bobGame, 0).contains("1243  2H2B"));
		Ui.waitFor(() -> Ui.button(aliceGame, "Decide").isEnabled());
		guess(aliceGame, "5670");
		// 5670 against Bob's 5678 has 5, 6 and 7 in place and no 0, so it scores 3H0B.
		Ui.waitFor(() -> log(bobGame, 1).contains("5670  3H0B") && Ui.button(bobGame, "Decide").isEnabled());

		// Bob's name field is found by its text; the new name shows with his next chat line in
		// Alice's game window.
		JTextField name = Ui.find(bobGame, JTextField.class, f -> "Bob".equals(f.getText()));
		Ui.edt(() -> {
			name.setText("Bobby");
			name.postActionEvent();
		});
		say(bobGame, "renamed");
		Ui.waitFor(() -> chatView(aliceGame).contains("Bobby") && chatView(aliceGame).contains("renamed"));

		Ui.press(Ui.button(aliceGame.getJMenuBar(), "Bug report"));
		Window report = Ui.dialog("Send");
		Ui.edt(() -> Ui.find(report, JTextArea.class, a -> true).setText("the arrow overlaps the text"));
		Ui.press(Ui.button(report, "Send"));
		ok("Thank you for your report.");

		// 1234 is Alice's secret, so Bob wins; both agree to play again, and their logs are
		// cleared.
		guess(bobGame, "1234");
		Ui.answer("You win!", "Yes");
		ok("Your opponent wants to play again.");
		Ui.answer("You lose...", "Yes");
		Ui.waitFor(() -> log(aliceGame, 0).isEmpty() && log(bobGame, 0).isEmpty());
		assertTrue(bugReports().contains("the arrow overlaps"));

		// Closing a window mid-game tells the opponent, who takes the win by default.
		guess(aliceGame, "9876");
		ok("Your opponent has decided a number.");
		guess(bobGame, "0123");
		Ui.waitFor(() -> Ui.button(aliceGame, "Decide").isEnabled());
		// Quitting from the menu ends Bob's side; Alice counts it as her win, and her window
		// closes as room 0 shows empty to Sato.
		Ui.press(Ui.button(bobGame.getJMenuBar(), "Quit"));
		Ui.answer("The game has ended early. Count it as your win?", "Count my win");
		ok("Your opponent has left the game. You win by default.");
		Ui.waitFor(() -> !aliceGame.isShowing() && "Wait".equals(room(sato, 0).getText()));
		// The room Alice waited in held that game, so she may wait in another one now.
		Ui.press(room(alice, 1));
		Ui.waitFor(() -> "Play".equals(room(bob, 1).getText()));
		Ui.press(room(alice, 1));
		Ui.waitFor(() -> "Wait".equals(room(bob, 1).getText()));

		// With no time left, the player to move (the challenger, Alice) loses by default.
		Ui.press(room(bob, 5));
		Ui.waitFor(() -> "Play".equals(room(alice, 5).getText()));
		Ui.press(room(alice, 5));
		Ui.answer("Do you accept the challenge?", "Yes");
		ok("Bob accepted your challenge.");
		JFrame[] games = new JFrame[2];
		// games[0] is Alice's window and games[1] is Bob's, titled "Bob (V.S. Alice)".
		Ui.waitFor(() -> (games[0] = vsFrame("Alice (")) != null && (games[1] = vsFrame(" Alice)")) != null);
		guess(games[0], "1357");
		ok("Your opponent has decided a number.");
		guess(games[1], "2468");
		Ui.waitFor(() -> Ui.button(games[0], "Decide").isEnabled());
		// The window's class comes from Alice's own class loader, so setTimeupMin is reached by
		// reflection instead of a cast to this test's GameFrame.
		games[0].getClass().getMethod("setTimeupMin", long.class, long.class).invoke(games[0], 0L, 0L);
		Ui.answer("The game has ended early. Count it as your win?", "Count my win");
		ok("Your opponent's time is up. You win by default.");
		ok("Your time is up. You lose by default.");
	}

	private static JFrame vsFrame(String part) {
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f.getTitle().contains("(V.S.") && f.getTitle().contains(part)) {
				return (JFrame) f;
			}
		}
		return null;
	}

	@Test
	public void test4ScoreList() throws Exception {
		Ui.press(Ui.button(sato, "Score list"));
		JFrame list = frame("Score list");
		Ui.press(Ui.button(list, "All members"));
		// Bob won the first game and lost the second by default.
		Ui.waitFor(() -> Ui.find(list, JLabel.class, l -> l.getText().contains("1 wins") && l.getText().contains("Default losses 1")) != null);
		// The second Detail button opens Bob's record, as the awaited title shows.
		Ui.press(Ui.findAll(list, AbstractButton.class, b -> "Detail".equals(b.getText())).get(1));
		JFrame detail = frame("Bob's record");
		assertTrue(Ui.find(detail, JLabel.class, l -> "Alice".equals(l.getText())) != null);
		Ui.edt(detail::dispose);
		// A known name opens that member's record; an unknown one shows a message instead.
		byName(list, "Alice");
		frame("Alice's record");
		byName(list, "Nobody");
		ok("No member has that name.");
	}

	private static void byName(JFrame list, String name) throws Exception {
		JTextField field = Ui.find(list, JTextField.class, f -> true);
		Ui.edt(() -> {
			field.setText(name);
			field.postActionEvent();
		});
	}

	@Test
	public void test5VsComputerFromTheLobby() throws Exception {
		AbstractButton vsComputer = Ui.button(alice, "Vs computer");
		// While the practice game is open the lobby's button stays disabled, and the menu shows
		// the level chosen in the dialog.
		Ui.press(vsComputer);
		Window choose = Ui.dialog("Choose the computer's level.");
		Ui.edt(() -> Ui.find(choose, JComboBox.class, c -> true).setSelectedItem("Hard"));
		Ui.press(Ui.button(choose, "OK"));
		JFrame game = frame("Practice V.S. Computer");
		assertFalse(vsComputer.isEnabled());
		assertTrue(Ui.button(game.getJMenuBar(), "Hard").isSelected());
		Ui.press(Ui.button(game.getJMenuBar(), "Bug report"));
		Window report = Ui.dialog("Send");
		Ui.edt(() -> Ui.find(report, JTextArea.class, a -> true).setText("digits box stuck"));
		Ui.press(Ui.button(report, "Send"));
		ok("Thank you for your report.");
		Ui.waitFor(() -> bugReports().contains("digits box stuck"));
		Ui.press(Ui.button(game.getJMenuBar(), "Quit"));
		Ui.waitFor(() -> vsComputer.isEnabled());
	}

	@Test
	public void test6AdminCommands() throws Exception {
		// Sato types the commands as chat lines: "$word$ spam" takes the lines holding that word,
		// after "$remove$" "kept line" is gone from Alice's view too, and "$out$ bob" removes Bob
		// from the lobby.
		say(bob, "spam spam");
		say(alice, "kept line");
		Ui.waitFor(() -> chatView(sato).contains("spam spam") && chatView(sato).contains("kept line"));
		say(sato, "$word$ spam");
		Ui.waitFor(() -> !chatView(sato).contains("spam spam") && chatView(sato).contains("kept line"));
		say(sato, "$remove$");
		Ui.waitFor(() -> !chatView(alice).contains("kept line"));
		JComboBox<?> to = Ui.find(alice, JComboBox.class, b -> "To everyone".equals(b.getItemAt(0)));
		// Bob is made Alice's private target first, so his removal must reset it.
		Ui.edt(() -> {
			for (int i = 1; i < to.getItemCount(); i++) {
				if (to.getItemAt(i).toString().startsWith("Bob")) {
					to.setSelectedIndex(i);
				}
			}
		});
		assertTrue(to.getSelectedIndex() > 0);
		say(sato, "$out$ bob");
		Ui.waitFor(() -> !members(alice).contains("Bob"));
		// With the private target gone, Alice's lines go to everyone again, not to herself.
		Ui.waitFor(() -> to.getSelectedIndex() == 0);
	}
}
