// Stand-in for the browser's applet container, which no JDK here has: it does the host's part for
// GameApplet and no more. Code base and document base are the folder named first on the command
// line; name=value arguments are the applet's parameters; showDocument prints the address.
package standin.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;

import garriNo.hit_and_blow.client.GameApplet;

public final class AppletHost implements AppletStub, AppletContext {
	private URL base_;
	private HashMap<String, String> params_ = new HashMap<String, String>();

	/** args: code base folder, then name=value parameters */
	public static void main(String[] args) throws Exception {
		open(args);
	}

	public static GameApplet open(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		host.base_ = new URL(new File(args[0]).getAbsoluteFile().toURI().toString().replaceAll("/?$", "/"));
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			host.params_.put(pair[0], pair[1]);
		}
		final GameApplet applet = new GameApplet();
		applet.setStub(host);
		final JFrame frame = new JFrame("Applet host");
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.getContentPane().add(applet);
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
		return applet;
	}

	/**
	 * True even before start and after stop, unlike a browser host, which marks the applet active
	 * only between them.
	 */
	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base_;
	}

	public URL getCodeBase() {
		return base_;
	}

	public String getParameter(String name) {
		return params_.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Ignores the size, where a browser host would resize the applet.
	 */
	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
	}

	/**
	 * Drops the stream, where a browser context would keep it for getStream.
	 */
	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
