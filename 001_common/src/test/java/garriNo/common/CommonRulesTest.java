/*
 * Checks the common module's rules through their public calls. A chat log saved to a file and
 * loaded again gives back each line under its own group. A small log keeps only its newest lines
 * and drops lines by user or by text. A wait-list line parses back into the same fields, room ids
 * count on from an area's first id, and name checks report their first failing rule in a fixed
 * order.
 */
package garriNo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Date;

import org.junit.Test;

import garriNo.common.client.ClientUtilities;

public class CommonRulesTest {
	/**
	 * Every field is set, with an arrow character in the message name and markup in the message,
	 * so the save and load round trip is checked on more than plain ASCII text.
	 */
	private static ChatData chat(String groupId, String userId, String message) {
		ChatData data = new ChatData();
		data.setGroupId(groupId);
		data.setUserId(userId);
		data.setToUserId("-");
		data.setColor(0xff0000);
		data.setFontSize(4);
		data.setIp("127.0.0.1");
		data.setDate(new Date(1234567890L));
		data.setMessageName(userId + " \u2192 Bob");
		data.setMessage(message);
		return data;
	}

	@Test
	public void chatLinesSurviveSaveAndLoadPerGroup() throws Exception {
		ChatLog log = new ChatLog();
		ChatData first = chat("0011", "alice", "<b>hello</b> there");
		log.addMessageToLog(first);
		log.addMessageToLog(chat("10111", "bob", "in the room"));
		File file = File.createTempFile("chat", ".log");
		log.save(file.getPath());

		ChatLog loaded = new ChatLog();
		loaded.load(file.getPath());
		ChatData[] lobby = loaded.getMessageLog("0011");
		assertEquals(1, lobby.length);
		// Comparing toString output checks all ten fields at once; the date is also compared as a
		// Date, since the line holds it as epoch milliseconds.
		assertEquals(first.toString(), lobby[0].toString());
		assertEquals(new Date(1234567890L), lobby[0].getDate());
		assertEquals("in the room", loaded.getMessageLog("10111")[0].getMessage());
		// The line the client reads: "msg" first, the group id second.
		assertArrayEquals(new String[] { "msg", "0011" },
				java.util.Arrays.copyOf(Utilities.split(first.toString()), 2));
	}

	@Test
	public void chatLogTrimsRemovesAndFilters() {
		ChatLog log = new ChatLog(3, 2);
		log.addMessageToLog(chat("g", "a", "one"));
		log.addMessageToLog(chat("g", "b", "two"));
		log.addMessageToLog(chat("g", "a", "three"));
		// The third line fills the group to its maximum, so the oldest is dropped.
		ChatData[] shown = log.getMessageLog("g");
		assertEquals(2, shown.length);
		assertEquals("two", shown[0].getMessage());
		assertEquals("three", shown[1].getMessage());

		// After trimming, "two" (by b) and "three" (by a) remain, so a's latest line is "three"
		// and only "two" is left.
		log.removeLatestMessage("g", "a");
		assertEquals("two", log.getMessageLog("g")[0].getMessage());
		// "tw" is only part of "two", yet that line goes, so the group is left empty.
		log.removeMessageLog("g", "tw");
		assertEquals(0, log.getMessageLog("g").length);
	}

	@Test
	public void waitListLineRoundTrips() {
		TwoPlayersInfo info = new TwoPlayersInfo();
		info.groupId = "10111";
		info.userId = "alice";
		info.state = Variables.RoomState.WAITING;
		// The null opponent is written as "-" and is read back as null, as the asserts below show.
		assertEquals("wait_list\t10111\talice\tWAITING\t-", info.toStringFromServer());
		TwoPlayersInfo back = new TwoPlayersInfo(Utilities.split(info.toStringFromServer()));
		assertEquals("alice", back.userId);
		assertNull(back.opponentUserId);
		assertEquals(Variables.RoomState.WAITING, back.state);
	}

	@Test
	public void roomIdsFollowTheArea() {
		Groups groups = new Groups(Utilities.makeGroupIds(20, Utilities.getFirstGroupId(101)), null);
		String[] rooms = groups.getAppGroupIds();
		assertEquals(20, rooms.length);
		// The first id for area 101 is 10111 and the rest count on by one, so the twentieth is
		// 10111 + 19 = 10130.
		assertEquals("10111", rooms[0]);
		assertEquals("10130", rooms[19]);
	}

	@Test
	public void nameCheckReportsTheFirstFailureInOrder() {
		assertEquals(ClientUtilities.NAME_CHECK_ERROR_EMPTY, ClientUtilities.nameCheck(""));
		// An invalid letter is found before the length.
		assertEquals(ClientUtilities.NAME_CHECK_ERROR_INVALID_LETTER, ClientUtilities.nameCheck("a\tbcdefghijklmnopq"));
		assertEquals(ClientUtilities.NAME_CHECK_ERROR_INVALID_LETTER, ClientUtilities.nameCheck("<b>"));
		// Seventeen plain letters are over the length limit, while the sixteen checked last pass.
		assertEquals(ClientUtilities.NAME_CHECK_ERROR_LENGTH_OVER, ClientUtilities.nameCheck("abcdefghijklmnopq"));
		assertEquals(ClientUtilities.NAME_CHECK_ERROR_GUEST_NAME, ClientUtilities.nameCheck("Bob(guest)"));
		// The full-width space U+3000 counts as a space too.
		assertEquals(ClientUtilities.NAME_CHECK_ERROR_ALL_SPACE, ClientUtilities.nameCheck(" \u3000 "));
		assertEquals(ClientUtilities.NAME_CHECK_VALID, ClientUtilities.nameCheck("abcdefghijklmnop"));
	}
}
