/*
 * Opens the applet via AppletHost and checks that the level parameter sets the computer level, an
 * unknown value giving NORMAL.
 */
package standin.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuBar;

import org.junit.Test;

import garriNo.common.client.ComPlayerSetting;
import garriNo.hit_and_blow.client.GameApplet;
import garriNo.hit_and_blow.client.GameFrame;

public class GameAppletTest {
	private static String menus(JMenuBar bar) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			buf.append(bar.getMenu(i).getText()).append(':');
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
				buf.append(bar.getMenu(i).getItem(j) == null ? "-" : bar.getMenu(i).getItem(j).getText()).append(',');
			}
			buf.append(' ');
		}
		return buf.toString();
	}

	@Test
	public void levelParameterSetsTheComputerAndHelpJoinsTheMenuBar() throws Exception {
		GameApplet applet = AppletHost.open(new String[] { "../../002_hitandblow/web", "default_computer_level=HARD" });
		assertEquals(ComPlayerSetting.Level.HARD, GameFrame.getComPlayerSetting().getLevel());
		String menus = menus(applet.getJMenuBar());
		assertTrue(menus, menus.startsWith("Game:") && menus.endsWith("Help:Manual,Software info, "));

		AppletHost.open(new String[] { "../../002_hitandblow/web", "default_computer_level=strong" });
		assertEquals(ComPlayerSetting.Level.NORMAL, GameFrame.getComPlayerSetting().getLevel());
	}
}
