/*
 * Holds client-side state in static fields: the user and session IDs, server host, web port, ports
 * by ID, the sound player and two flags. Every caller in the JVM shares these fields, and nothing
 * locks them. It also provides helpers for HTTP posting, logout, name and message checks, color
 * formatting and Swing font setup. connectURL appends the stored web port to the host it is given.
 * deleteSession sends a logout only after both setUserId and setSessionId have been called.
 */
package garriNo.common.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.MineUtil;
import jp.ne.sk_mine.util.SoundPlayer;

import garriNo.common.NgWordChecker;
import garriNo.common.Utilities;
import garriNo.common.Variables;

public final class ClientUtilities
{
	/**
	 * These are nameCheck's return codes; nameCheck returns the code of the first check that
	 * fails.
	 */
	public static final int NAME_CHECK_VALID = 0;
	public static final int NAME_CHECK_ERROR_EMPTY = 1;
	public static final int NAME_CHECK_ERROR_INVALID_LETTER = 2;
	public static final int NAME_CHECK_ERROR_ALL_SPACE = 3;
	public static final int NAME_CHECK_ERROR_LENGTH_OVER = 4;
	public static final int NAME_CHECK_ERROR_GUEST_NAME = 5;

	/**
	 * SPECIAL_USER_IDS and SPECIAL_IPS are matched by index: getSpecialIp returns the entry at the
	 * same position as the matched ID, so both arrays must keep the same length and order.
	 */
	private static final String[] SPECIAL_USER_IDS = new String[] {"sato", "suzuki"};
	private static final String[] SPECIAL_NAMES = new String[] {"佐藤","Suzuki"};
    private static final String[] SPECIAL_IPS = new String[] {"203.0.113.10","203.0.113.20"};

	private static boolean isComingBellOn__;
	private static boolean isGuest_;

	/**
	 * Zero means connectURL appends no port to the host.
	 */
	private static int webPort_ = 8080;
	private static String uid__;
	private static String sessionId__;
	private static String server_ = "game-server.example";
	private static HashMap<Integer, Integer> portMap_ = new HashMap<Integer, Integer>();

	private static SoundPlayer soundPlayer__;

// HTTP用
	public static String connectURL(String server, String connectUrl, String data)
	{
		String ret = null;
		PrintStream out = null;
		BufferedReader in = null;

		try
		{	
			// With the default 8080, a host "h" becomes "h:8080"; a web port of 0 leaves the host
			// as given.
			if (webPort_ != 0)
			{
				server += (":" + webPort_);
			}
			// connectUrl goes straight after the host, so it needs its own leading slash, as in
			// "/path".
			URL url = new URL("http://" + server + connectUrl);
			URLConnection connect = url.openConnection();
			// Allowing output and then writing a body makes the request an HTTP POST.
			connect.setDoOutput(true);
			connect.setDoInput(true);
			connect.setUseCaches(false);
			connect.setRequestProperty("Content-type", "text/plain");

			out = new PrintStream(connect.getOutputStream());
			out.print(data);
			out.flush();
			// The body must be written and closed before getInputStream, which sends the request
			// and waits for the reply.
			out.close();
			out = null;
		
			in = new BufferedReader(new InputStreamReader(connect.getInputStream(), Variables.SERVER_DEFAULT_ENCODING));
			try
			{
				// Only the last line is kept: a reply of "a" then "b" returns "b", and a reply
				// with no lines returns null.
				for(;;)
				{
					String line = in.readLine();
					if (line == null) break;
					ret = line;
				}
				in.close();
				in = null;
			}
			catch (Exception e)
			{
				// A failure while reading is logged here; ret keeps the last line read before it
				// and is still returned.
				System.err.println("ClientUtilities.connectURL() " + e.getMessage());
				e.printStackTrace();
			}

		  } catch (Exception e) {
			if (ret != null)
			{
				System.err.println("Error in ClientUtilities.connectURL(): send error : " + ret);
			}
			System.err.println("ClientUtilities.connectURL():send " + e.getMessage());
		}
		finally
		{
		// クローズ
			if (in != null)
			{
				try {in.close();} catch(IOException e){}
			}
			if (out != null)
			{
				out.close();
			}
		}

		// Null if opening the connection, writing the body or getting the response fails.
		return ret;
	}

	/**
	 * セッションを削除
	 */
	public static void deleteSession()
	{
		// Sends nothing unless both IDs are set, and the stored IDs are not cleared afterwards.
		if (uid__ != null && sessionId__ != null)
		{
			UtilClient com = new UtilClient();
			com.connectAndReceive(Utilities.join(new String[]{Variables.COM_LOGOUT, uid__, sessionId__}));
		}
	}

	public static String getUserId()
	{
		return uid__;
	}

	public static void setUserId(String userId)
	{
		uid__ = userId;
	}

	public static String getSessionId()
	{
		return sessionId__;
	}

	public static void setSessionId(String id)
	{
		sessionId__ = id;
	}

	public static void setServer(String server)
	{
		server_ = server;
	}

	public static String getServer()
	{
		return server_;
	}
	
	public static void setWebPort(int port)
	{
		webPort_ = port;
	}

	public static int getWebPort()
	{
		return webPort_;
	}

	public static void setPort(int id, int port)
	{
		portMap_.put(id, port);
	}

	public static int getPort(int id)
	{
		// An ID never passed to setPort yields 0.
		Integer intPort = portMap_.get(id);
		if (intPort != null) return intPort;
		return 0;
	}

	public static void setSoundPlayer(SoundPlayer soundPlayer)
	{
		soundPlayer__ = soundPlayer;
	}

	public static SoundPlayer getSoundPlayer()
	{
		return soundPlayer__;
	}

	public static void setComingBellOn(boolean f)
	{
		isComingBellOn__ = f;
	}

	public static boolean isComingBellOn()
	{
		return isComingBellOn__;
	}

	public static void setGuest(boolean f)
	{
		isGuest_ = f;
	}

	public static boolean isGuest()
	{
		return isGuest_;
	}

	public static boolean isGuest(String userId)
	{
		return userId.startsWith(Variables.GUEST_ID_PREFIX);
	}

	public static void showGuestDisabledDialog(Component parent)
	{
		// A new I18N is built on each call; showMessageDialog is modal and blocks until the user
		// closes it.
		I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		JOptionPane.showMessageDialog(
			parent,
			i18nCommon.getMessage("guest_disabled"),
			i18nCommon.getMessage("title_guest_disabled"),
			JOptionPane.INFORMATION_MESSAGE);
		
	}

	public static void showDisabledForGuestDialog(Component parent)
	{
		I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		JOptionPane.showMessageDialog(
			parent,
			i18nCommon.getMessage("disabled_for_guest"),
			i18nCommon.getMessage("title_disabled_for_guest"),
			JOptionPane.INFORMATION_MESSAGE);
		
	}

	public static boolean isSpecialUserId(String uid)
	{
		// This is an exact, case-sensitive match against SPECIAL_USER_IDS; a null uid returns
		// false.
		for (int i = 0; i < SPECIAL_USER_IDS.length; i++)
		{
			if (SPECIAL_USER_IDS[i].equals(uid))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isSpecialName(String name)
	{
		// Both sides are lowercased, so "SUZUKI" matches "Suzuki"; a null name throws
		// NullPointerException.
		name = name.toLowerCase();
		for (int i = 0; i < SPECIAL_NAMES.length; i++)
		{
			if (SPECIAL_NAMES[i].toLowerCase().equals(name))
			{
				return true;
			}
		}
		return false;
	}

	public static String getSpecialIp(String uid)
	{
		for (int i = 0; i < SPECIAL_USER_IDS.length; i++)
		{
			if (SPECIAL_USER_IDS[i].equals(uid))
			{
				return SPECIAL_IPS[i];
			}
		}
		return null;
	}

	public static String getColorHex(int color)
	{
		// The top byte is dropped. For 0x0A0B0C each part comes back as one digit, "a", "b" and
		// "c", and is padded to two, giving "0a0b0c".
		String red = Integer.toHexString((color & 0xff0000) >>> 16);
		String green = Integer.toHexString((color & 0x00ff00) >>> 8);
		String blue = Integer.toHexString(color & 0x0000ff);
		if (red.length() == 1)
		{
			red = "0" + red;
		}
		if (green.length() == 1)
		{
			green = "0" + green;
		}
		if (blue.length() == 1)
		{
			blue = "0" + blue;
		}

		return red + green + blue;
	}

	public static String replaceTagInMessage(String message)
	{
		// Only the exact lowercase text "<img" is escaped; all other markup stays unchanged.
		return message.replace("<img", "&lt;img");
	}

	public static boolean isValidMessage(String message, NgWordChecker ngWordChecker)
	{
		if (message == null || message.length() == 0)
		{
			return false;
		}

		// With a null checker, any non-empty message passes.
		if (ngWordChecker != null)
		{
			if (ngWordChecker.isNgWord(message))
			{
				return false;
			}
		}

		return true;
	}

	public static int nameCheck(String name)
	{
		// The checks run in a fixed order and the first failure wins: a name of twenty spaces
		// gives NAME_CHECK_ERROR_LENGTH_OVER, not NAME_CHECK_ERROR_ALL_SPACE, unless MineUtil
		// flags a letter first.
		if (name == null || name.length() == 0)
		{
			return NAME_CHECK_ERROR_EMPTY;
		}

		if (MineUtil.includesInvalidLetter(name))
		{
			return NAME_CHECK_ERROR_INVALID_LETTER;
		}

		if (Variables.MAX_NAME_LENGTH < name.length())
		{
			return NAME_CHECK_ERROR_LENGTH_OVER;
		}

		I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		// The guest postfix matches anywhere in the name, not only at its end.
		if (name.indexOf(i18nCommon.getMessage("guest_name_postfix")) != -1)
		{
			return NAME_CHECK_ERROR_GUEST_NAME;
		}

		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Only the half-width space and the full-width space U+3000 count as blank here, so a
			// single other character makes the name valid.
			if (c != ' ' && c != '　')
			{
				return NAME_CHECK_VALID;
			}
		}

		return NAME_CHECK_ERROR_ALL_SPACE;
	}

	/**
	 * components height is set to default
	 */
	public static void setDefaultHeight(JComponent component)
	{
		// Keeps the current preferred width and fixes the height at BUTTON_HEIGHT, 22 pixels.
		component.setPreferredSize(new Dimension(component.getPreferredSize().width, ClientVariables.BUTTON_HEIGHT));
	}

	public static void setUiManagerSetting()
	{
		// A component reads UIManager defaults when it installs its UI, so call this before
		// building components; components created earlier keep their old fonts.
		Font baseFont = new Font("Dialog", Font.PLAIN, 14);
		Font buttonFont = new Font("Dialog", Font.PLAIN, 12);

		UIManager.put("Button.font", buttonFont);
		UIManager.put("CheckBox.font", buttonFont);
		UIManager.put("ComboBox.font", buttonFont);
		UIManager.put("EditorPane.font", baseFont);
		UIManager.put("Label.font", baseFont);
		UIManager.put("Panel.font", baseFont);
		UIManager.put("RadioButton.font", buttonFont);
		UIManager.put("TextPane.font", baseFont);
		UIManager.put("TextField.font", baseFont);
		UIManager.put("TabbedPane.font", baseFont);
		UIManager.put("TitledBorder.font", baseFont);
		UIManager.put("Menu.font", baseFont);
		UIManager.put("MenuItem.font", baseFont);
		UIManager.put("RadioButtonMenuItem.font", baseFont);
		UIManager.put("CheckBoxMenuItem.font", baseFont);

		UIManager.put("ComboBox.background", Color.WHITE);
	}
}
