/*
 * Exercises the parts of the common client that reach other programs or the screen: the NG word
 * list fetched over HTTP, a form posted to a web path, the first lines a client sends over its
 * game socket, and falling paper fragments drawn into an image. The servers are the JDK's built-in
 * HttpServer and a plain ServerSocket on the loopback address. Each HTTP server is stopped in a
 * finally block, and the socket is closed by try-with-resources.
 */
package garriNo.common.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

import javax.swing.JPanel;

import jp.ne.sk_mine.util.RandomTool;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import garriNo.common.Member;
import garriNo.common.NgWordChecker;
import garriNo.common.client.ui.MainUi;
import garriNo.common.client.ui.PaperFragment;

public class LibraryCallsTest {
	/**
	 * Serves one fixed reply, encoded in the given charset, at one path, and stores the request
	 * body in received[0] so the caller can check what was posted; port 0 lets the system pick a
	 * free port.
	 */
	private static HttpServer web(int port, String path, String reply, String charset, String[] received) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, exchange -> {
			received[0] = new String(exchange.getRequestBody().readAllBytes());
			byte[] body = reply.getBytes(Charset.forName(charset));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void ngWordsComeFromTheShiftJisFileWhenTheEucOneIsMissing() throws Exception {
		HttpServer server = web(80, "/~user/arashi/drowng_sjis.txt", "^bad\n$end\n*mid\n\u304a\u3070\u304b\n", "Shift_JIS", new String[1]);
		try {
			NgWordChecker checker = new NgWordChecker("127.0.0.1");
			assertTrue(checker.load());
			// Each prefix sets where a word must match: "^bad" matches "BADLY" at its start
			// whatever the case, "$end" matches "the end" at its end but not "endless", and "*mid"
			// matches inside "amidst".
			assertTrue(checker.isNgWord("BADLY"));
			assertTrue(checker.isNgWord("the end"));
			assertTrue(checker.isNgWord("amidst"));
			assertTrue(checker.isNgWord("\u304a\u3070\u304b"));
			assertFalse(checker.isNgWord("endless"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void connectUrlPostsOnTheWebPortAndReturnsTheLastLine() throws Exception {
		String[] received = new String[1];
		HttpServer server = web(0, "/cgi/post", "first\nlast\n", "EUC-JP", received);
		try {
			// connectURL must be pointed at the server's chosen port; of the reply "first\nlast\n"
			// only the last line comes back.
			ClientUtilities.setWebPort(server.getAddress().getPort());
			assertEquals("last", ClientUtilities.connectURL("127.0.0.1", "/cgi/post", "a=1"));
			assertEquals("a=1", received[0]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void roomMemberNumCheckerAsksTheServer() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			ClientUtilities.setPort(7, serverSocket.getLocalPort());
			ClientUtilities.setUserId("alice");
			CommonClient client = new CommonClient(7, new MainUi() {
				public void procError(String errorCode) { }
				public void procAdminMessage(String message) { }
				public void procMemberInfo(String groupId, Member[] members) { }
				public void procGroupMemberNum(String groupId, int n) { }
			}, new Member("Alice"));
			assertTrue(client.connect("127.0.0.1"));
			client.startRoomMemberNumChecker();
			Socket socket = serverSocket.accept();
			socket.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "MS932"));
			// The lines arrive in MS932 in this order: the cert line with the user id, then the
			// member_info line for group 0011 with the user id and display name, then member_num
			// from the checker.
			assertTrue(in.readLine().startsWith("cert\talice"));
			assertTrue(in.readLine().startsWith("member_info\t0011\talice\tAlice"));
			assertEquals("member_num", in.readLine());
			client.stop();
			socket.close();
		}
	}

	@Test
	public void paperFragmentsFallAndAreDrawn() {
		JPanel panel = new JPanel();
		panel.setSize(200, 100);
		PaperFragment[] fragments = PaperFragment.getRandomFragments(50, 150, 40, new RandomTool(), panel);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		for (int step = 0; step < 60; step++) {
			for (PaperFragment fragment : fragments) {
				fragment.run();
			}
		}
		for (PaperFragment fragment : fragments) {
			fragment.paint(image.getGraphics());
		}
		int drawn = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				// TYPE_INT_RGB starts all black, so any pixel with a red component was painted by
				// a fragment after its 60 steps of run.
				drawn += (image.getRGB(x, y) & 0xff0000) != 0 ? 1 : 0;
			}
		}
		assertTrue(drawn > 0);
	}
}
