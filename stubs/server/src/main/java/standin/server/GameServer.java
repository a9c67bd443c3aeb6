// Stand-in for the game's server, which is not part of this project: a plain relay that lets the
// client's own code run. It keeps members, rooms and records in memory and the chat log in a
// file, and answers only what it was told.
package standin.server;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import garriNo.common.ChatData;
import garriNo.common.ChatLog;
import garriNo.common.Communicator;
import garriNo.common.TwoPlayersInfo;
import garriNo.common.Utilities;
import garriNo.common.Variables.RoomState;
import garriNo.common.client.ClientUtilities;

public final class GameServer {
	private final ChatLog chatLog_ = new ChatLog();
	private final String chatLogFile_;
	private final HashMap<String, Connection> connections_ = new HashMap<String, Connection>();
	private final HashMap<String, LinkedHashSet<String>> groups_ = new HashMap<String, LinkedHashSet<String>>();
	private final HashMap<String, String[]> members_ = new HashMap<String, String[]>();
	private final LinkedHashMap<String, TwoPlayersInfo> rooms_ = new LinkedHashMap<String, TwoPlayersInfo>();
	private final HashMap<String, int[]> totals_ = new HashMap<String, int[]>();
	private final HashMap<String, LinkedHashMap<String, int[]>> versus_ = new HashMap<String, LinkedHashMap<String, int[]>>();

	/** args: game port, cert port, chat-log file */
	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args[2]);
		server.listen(Integer.parseInt(args[1]), true);
		server.listen(Integer.parseInt(args[0]), false);
	}

	public GameServer(String chatLogFile) {
		chatLogFile_ = chatLogFile;
		chatLog_.load(chatLogFile);
	}

	/** Accepts loopback connections on its own thread. */
	public void listen(int port, final boolean isCert) throws IOException {
		final ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Socket socket = serverSocket.accept();
						Communicator c = isCert ? new CertConnection() : new Connection();
						c.connect(socket, "MS932", isCert ? "EUC-JP" : "MS932");
						c.start();
					}
					catch (IOException e) {
						return;
					}
				}
			}
		}).start();
	}

	final class CertConnection extends Communicator {
		protected boolean _analyzeMessage(String message) {
			String[] t = Utilities.split(message);
			if (t[0].equals("get_name")) {
				String[] names = new String[t.length + 1];
				names[0] = "get_name";
				names[1] = "-99";
				synchronized (GameServer.this) {
					for (int i = 1; i < t.length; i++) {
						String[] m = members_.get(t[i]);
						names[i + 1] = (m == null) ? "-" : m[1];
					}
				}
				send(Utilities.join(names));
			} else if (t[0].equals("logout")) {
				send("logout\t-99");
			}
			return true;
		}
	}

	final class Connection extends Communicator {
		String uid_;

		protected boolean _analyzeMessage(String message) {
			synchronized (GameServer.this) {
				handle(this, message);
			}
			return true;
		}

		public void stop() {
			if (isStopped()) {
				return;
			}
			super.stop();
			synchronized (GameServer.this) {
				closed(this);
			}
		}
	}

	private void handle(Connection from, String line) {
		String[] t = Utilities.split(line);
		String c = t[0];
		if (c.equals("cert")) {
			from.uid_ = t[1];
			connections_.put(t[1], from);
		} else if (c.equals("member_info") && t.length == 2) {
			for (String uid : group(t[1])) {
				String[] m = members_.get(uid);
				from.send(Utilities.join(new String[] { "member_info", t[1], uid, m[1], m[2], m[3] }));
			}
		} else if (c.equals("member_info")) {
			members_.put(t[2], new String[] { t[2], t[3], t[4], t[5] });
			if (group(t[1]).contains(t[2])) {
				sendToGroup(t[1], line);
			}
		} else if (c.equals("enter")) {
			members_.put(t[2], new String[] { t[2], t[3], t[4], t[5] });
			group(t[1]).add(t[2]);
			sendToGroup(t[1], line);
		} else if (c.equals("out")) {
			out(t[1], t[2]);
		} else if (c.equals("msg")) {
			ChatData chatData = new ChatData(line);
			chatData.setDate(new Date());
			chatLog_.addMessageToLog(chatData);
			chatLog_.save(chatLogFile_);
			sendToGroup(chatData.getGroupId(), chatData.toString());
		} else if (c.equals("msg_log")) {
			for (ChatData chatData : chatLog_.getMessageLog(t[1])) {
				from.send(chatData.toString());
			}
		} else if (c.equals("remove_one")) {
			chatLog_.removeLatestMessage(t[1], t[2]);
			chatLog_.save(chatLogFile_);
			sendToGroup(t[1], line);
		} else if (c.equals("member_num")) {
			for (Map.Entry<String, LinkedHashSet<String>> g : groups_.entrySet()) {
				if (!g.getValue().isEmpty()) {
					from.send("member_num\t" + g.getKey() + "\t" + g.getValue().size());
				}
			}
		} else if (c.equals("log")) {
			appendBugReport(line);
		} else if (c.startsWith("$") && ClientUtilities.isSpecialUserId(from.uid_)) {
			if (c.equals("$remove$")) {
				chatLog_.clearMessageLog(t[1]);
			} else if (c.equals("$word$")) {
				chatLog_.removeMessageLog(t[1], t[2]);
			} else if (c.equals("$out$")) {
				send(t[2], "out\t" + t[1] + "\t" + t[2]);
				out(t[1], t[2]);
				return;
			}
			chatLog_.save(chatLogFile_);
			sendToGroup(t[1], line);
		} else if (c.equals("command")) {
			command(from, params(t[1]));
		}
	}

	private void command(Connection from, HashMap<String, String> p) {
		String c = p.get("command");
		String me = from.uid_;
		if (c.equals("wait")) {
			TwoPlayersInfo room = room(p.get("group_id"));
			if (room.state != RoomState.EMPTY) {
				from.send("-101");
				return;
			}
			setRoom(room, RoomState.WAITING, me, null);
		} else if (c.equals("stop_wait")) {
			for (TwoPlayersInfo room : rooms_.values()) {
				if (room.state == RoomState.WAITING && me.equals(room.userId)) {
					setRoom(room, RoomState.EMPTY, null, null);
				}
			}
		} else if (c.equals("wait_list")) {
			for (TwoPlayersInfo room : rooms_.values()) {
				from.send(room.toStringFromServer());
			}
		} else if (c.equals("req_fight")) {
			String oppo = p.get("oppo_uid");
			for (TwoPlayersInfo room : rooms_.values()) {
				if (room.state == RoomState.WAITING && oppo.equals(room.userId)) {
					int[] r = total(me);
					send(oppo, Utilities.join(new String[] { "req_fight", room.groupId, me,
							"" + r[0], "" + r[1], "" + r[2], "" + r[3] }));
					setRoom(room, RoomState.REQUESTING, oppo, me);
					return;
				}
			}
			from.send("-102");
		} else if (c.equals("answer_to_req_fight")) {
			relay(p, "yes_no");
			TwoPlayersInfo room = room(p.get("group_id"));
			if (p.get("yes_no").equals("1")) {
				setRoom(room, RoomState.FIGHTING, room.userId, room.opponentUserId);
			} else {
				setRoom(room, RoomState.WAITING, room.userId, null);
			}
		} else if (c.equals("seed")) {
			relay(p, "seed");
		} else if (c.equals("my_number") || c.equals("number")) {
			relay(p, "number");
		} else if (c.equals("replay")) {
			relay(p, "want_replay");
		} else if (c.equals("interrupt")) {
			relay(p, "interrupt_state");
		} else if (c.equals("finish_fight")) {
			send(p.get("oppo_uid"), Utilities.join(new String[] { c, p.get("group_id"), p.get("uid"), p.get("oppo_uid") }));
			setRoom(room(p.get("group_id")), RoomState.EMPTY, null, null);
		} else if (c.equals("winner")) {
			boolean isDefault = p.get("is_default").equals("1");
			String winner = p.get("winner_uid");
			String loser = p.get("loser_uid");
			int win = isDefault ? 2 : 0;
			total(winner)[win]++;
			total(loser)[win + 1]++;
			versus(winner, loser)[win]++;
			versus(loser, winner)[win + 1]++;
		} else if (c.equals("record")) {
			for (String uid : p.get("uid").split(",")) {
				from.send("record\t" + uid + "\t" + join(total(uid)));
			}
		} else if (c.equals("record_detail")) {
			from.send(detail(p.get("uid")));
		} else if (c.equals("record_detail_by_name")) {
			String uid = null;
			for (String[] m : members_.values()) {
				if (m[1].equals(p.get("name"))) {
					uid = m[0];
				}
			}
			from.send(uid == null ? "record_detail\t-\t0" : detail(uid));
		}
	}

	/** The opponent gets "command group uid oppoUid value". */
	private void relay(HashMap<String, String> p, String valueKey) {
		send(p.get("oppo_uid"), Utilities.join(new String[] {
				p.get("command"), p.get("group_id"), p.get("uid"), p.get("oppo_uid"), p.get(valueKey) }));
	}

	private String detail(String uid) {
		LinkedHashMap<String, int[]> records = versus_.get(uid);
		StringBuffer buf = new StringBuffer("record_detail\t" + uid + "\t" + (records == null ? 0 : records.size()));
		if (records != null) {
			for (Map.Entry<String, int[]> e : records.entrySet()) {
				buf.append("\t" + e.getKey() + "\t" + join(e.getValue()));
			}
		}
		return buf.toString();
	}

	private void closed(Connection c) {
		if (c.uid_ == null || connections_.get(c.uid_) != c) {
			return;
		}
		connections_.remove(c.uid_);
		out("0001", c.uid_);
		for (TwoPlayersInfo room : rooms_.values()) {
			if (c.uid_.equals(room.userId) || c.uid_.equals(room.opponentUserId)) {
				setRoom(room, RoomState.EMPTY, null, null);
			}
		}
	}

	/** "0001" takes the user out of every group. */
	private void out(String groupId, String uid) {
		for (Map.Entry<String, LinkedHashSet<String>> g : groups_.entrySet()) {
			if ((groupId.equals("0001") || groupId.equals(g.getKey())) && g.getValue().remove(uid)) {
				sendToGroup(g.getKey(), "out\t" + g.getKey() + "\t" + uid);
			}
		}
	}

	private void setRoom(TwoPlayersInfo room, RoomState state, String userId, String opponentUserId) {
		room.state = state;
		room.userId = userId;
		room.opponentUserId = opponentUserId;
		for (Connection c : new ArrayList<Connection>(connections_.values())) {
			c.send(room.toStringFromServer());
		}
	}

	private TwoPlayersInfo room(String groupId) {
		TwoPlayersInfo room = rooms_.get(groupId);
		if (room == null) {
			room = new TwoPlayersInfo();
			room.groupId = groupId;
			rooms_.put(groupId, room);
		}
		return room;
	}

	private LinkedHashSet<String> group(String groupId) {
		LinkedHashSet<String> group = groups_.get(groupId);
		if (group == null) {
			group = new LinkedHashSet<String>();
			groups_.put(groupId, group);
		}
		return group;
	}

	private void sendToGroup(String groupId, String line) {
		for (String uid : group(groupId)) {
			send(uid, line);
		}
	}

	private void send(String uid, String line) {
		Connection c = connections_.get(uid);
		if (c != null) {
			c.send(line);
		}
	}

	/** win, lose, default win, default lose */
	private int[] total(String uid) {
		int[] r = totals_.get(uid);
		if (r == null) {
			r = new int[4];
			totals_.put(uid, r);
		}
		return r;
	}

	private int[] versus(String uid, String oppo) {
		LinkedHashMap<String, int[]> records = versus_.get(uid);
		if (records == null) {
			records = new LinkedHashMap<String, int[]>();
			versus_.put(uid, records);
		}
		int[] r = records.get(oppo);
		if (r == null) {
			r = new int[4];
			records.put(oppo, r);
		}
		return r;
	}

	private static String join(int[] r) {
		return Utilities.join(r, "\t");
	}

	private static HashMap<String, String> params(String text) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return p;
	}

	private void appendBugReport(String line) {
		File file = new File(new File(chatLogFile_).getAbsoluteFile().getParentFile(), "bug_reports.txt");
		try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
			writer.println(new Date() + "\t" + line);
		}
		catch (IOException e) {
		}
	}
}
