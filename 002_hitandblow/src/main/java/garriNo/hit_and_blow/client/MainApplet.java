/*
 * Starts the online client as a desktop window. main copies its arguments into ClientUtilities'
 * static settings and registers one MainApplet with MainPanel as its applet, log viewer and
 * maintainer. It then hands that applet an AppPanel, and setMain shows the frame and starts the
 * panel. The frame holds the applet above a status line that showError and the status methods
 * write to, and resetMain ends the whole process.
 */
package garriNo.hit_and_blow.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jp.ne.sk_mine.util.SoundPlayer;

import garriNo.common.Member;
import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.LogViewer;
import garriNo.common.client.Maintainer;
import garriNo.common.client.ui.CommonApplet;
import garriNo.common.client.ui.MainPanel;
import garriNo.hit_and_blow.AppVariables;

/**
 * The online client's start: shows the lobby panel in a window with a status line under it.
 */
public final class MainApplet
	extends CommonApplet
	implements Maintainer, LogViewer
{
	private JFrame frame_;
	private JLabel statusLabel_;
	private MainPanel mainPanel_;

	/**
	 * args: server host, game port, cert port, user id, session id, display name.
	 */
	public static void main(final String[] args)
	{
		// These settings are made before setMain, whose frame title reads the user id.
		ClientVariables.setIsApplication(true);
		ClientUtilities.setServer(args[0]);
		ClientUtilities.setPort(AppVariables.AREA_ID, Integer.parseInt(args[1]));
		ClientUtilities.setPort(Variables.CERT_ID, Integer.parseInt(args[2]));
		ClientUtilities.setUserId(args[3]);
		ClientUtilities.setSessionId(args[4]);
		ClientUtilities.setSoundPlayer(new SoundPlayer(new JApplet()));
		ClientUtilities.setUiManagerSetting();

		final MainApplet applet = new MainApplet();
		MainPanel.setCommonApplet(applet);
		MainPanel.setLogViewer(applet);
		MainPanel.setMaintainer(applet);
		MainPanel.saveMember(new Member(args[5]));
		applet.setMain(new AppPanel());
	}

	public MainApplet()
	{
		statusLabel_ = new JLabel(" ");
		frame_ = new JFrame();
		// Closing does nothing by default, so the window listener alone decides how the client
		// leaves.
		frame_.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Closing the window leaves like the back button: MainPanel.stop reaches resetMain.
		frame_.addWindowListener(new WindowAdapter(){
				public void windowClosing(final WindowEvent we)
				{
					mainPanel_.stop();
				}
			});
		frame_.getContentPane().add(this, BorderLayout.CENTER);
		frame_.getContentPane().add(statusLabel_, BorderLayout.SOUTH);
	}

	public void setMain(final MainPanel mainPanel)
	{
		mainPanel_ = mainPanel;
		// The title is the area name and the user id, such as "Hit and Blow - alice".
		frame_.setTitle(mainPanel.getAreaName() + " - " + ClientUtilities.getUserId());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		frame_.pack();
		frame_.setVisible(true);
		// The panel is set up and started only after the frame has been packed and shown.
		mainPanel.init();
		mainPanel.start();
	}

	public void resetMain(final boolean hasLost)
	{
		// hasLost is not read here: the session is deleted, the window is disposed and the JVM
		// exits.
		ClientUtilities.deleteSession();
		frame_.dispose();
		System.exit(0);
	}

	public void showError(final String errorMessage)
	{
		showStatusMessage(errorMessage, true);
	}

	public void showStatusMessage(final String statusMessage, final boolean isErrorMessage)
	{
		statusLabel_.setForeground(isErrorMessage ? Color.RED : Color.BLACK);
		statusLabel_.setText(statusMessage);
	}

	public void clearStatusMessage()
	{
		// A single space rather than an empty string keeps the label one line tall.
		statusLabel_.setText(" ");
	}
}
