/*
 * Hosts the hit-and-blow client as a browser applet. init sets shared client settings, picks the
 * computer level from an applet parameter, builds the panel and frame, adds a Help menu and takes
 * the frame's root pane as its own. The applet then listens to the menu items and to the info
 * window's close button. start and stop pass the applet lifecycle on to the frame and panel.
 */
package garriNo.hit_and_blow.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import jp.ne.sk_mine.util.AppletFuncs;
import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.SoundPlayer;
import jp.ne.sk_mine.util.WindowFuncs;

import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.ComPlayerSetting;
import garriNo.hit_and_blow.AppVariables;

public class GameApplet
	extends JApplet
	implements ActionListener
{
	/**
	 * Static and filled from the applet's code base in init, so actionPerformed can build manual
	 * paths from it.
	 */
	private static String manualDir__;
	
	private AppPanel panel_;
	private GameFrame frame_;
	
	private JButton closeButton_;
	private JFrame infoFrame_;
	
	private JMenuItem manualMenuItem_;
	private JMenuItem softwareInfoMenuItem_;

	public void init()
	{
		manualDir__ = getCodeBase() + "manual_hit_and_blow_web/";
		
		ClientVariables.setPackageName(AppVariables.PACKAGE_NAME);
		// Every applet instance uses the same fixed user id.
		ClientUtilities.setUserId("applet_ver");
		
		ClientUtilities.setSoundPlayer(new SoundPlayer(new JApplet()));
		ClientUtilities.getSoundPlayer().addSounds(ClientVariables.getSoundResourceDirectory());
		ClientUtilities.setUiManagerSetting();
		
		// Matching ignores case, and any other value keeps NORMAL: "HARD" gives HARD, but "expert"
		// gives NORMAL.
		final String levelString = AppletFuncs.getParamString(this, "default_computer_level", "normal");
		ComPlayerSetting.Level level = ComPlayerSetting.Level.NORMAL;
		if(levelString.equalsIgnoreCase("easy")){
			level = ComPlayerSetting.Level.EASY;
		}else if(levelString.equalsIgnoreCase("normal")){
			level = ComPlayerSetting.Level.NORMAL;
		}else if(levelString.equalsIgnoreCase("hard")){
			level = ComPlayerSetting.Level.HARD;
		}
		// Stored through GameFrame's static accessor before the frame is constructed below.
		GameFrame.getComPlayerSetting().setLevel(level);
		
		panel_ = new AppPanel();
		frame_ = new GameFrame(panel_, true);
		addHelpMenu(frame_);
		// The applet displays the frame's root pane, so the Help menu added to the frame's menu
		// bar shows inside the applet.
		setRootPane(frame_.getRootPane());
	}

	/**
	 * Appends to the frame's existing menu bar, so the frame must already have one. Both new items
	 * report to this applet's actionPerformed.
	 */
	public void addHelpMenu(final GameFrame gameFrame)
	{
		final I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		final JMenu helpMenu = new JMenu(i18nCommon.getMessage("help"));
		manualMenuItem_ = new JMenuItem(i18nCommon.getMessage("manual"));
		manualMenuItem_.addActionListener(this);
		softwareInfoMenuItem_ = new JMenuItem(i18nCommon.getMessage("software_info"));
		softwareInfoMenuItem_.addActionListener(this);
		helpMenu.add(manualMenuItem_);
		helpMenu.add(softwareInfoMenuItem_);
		final JMenuBar menuBar = gameFrame.getJMenuBar();
		menuBar.add(helpMenu);
		gameFrame.setJMenuBar(menuBar);
	}
	
	public void actionPerformed(final ActionEvent ae)
	{
		final Object source = ae.getSource();
		// Items are told apart by identity against the stored fields, so the fields must hold the
		// exact instances that were registered.
		if(source == manualMenuItem_){
			final String manualFilename = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE).getMessage("manual_filename");
			panel_.showHelp(manualDir__ + manualFilename);
		}else if(source == softwareInfoMenuItem_){
			// An earlier info window is disposed first, so repeated clicks leave only one open.
			if(infoFrame_ != null){
				infoFrame_.dispose();
			}
			final I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
			final I18N i18n = new I18N(ClientVariables.getMessageResource());
			final JEditorPane editorPane = new JEditorPane("text/html", "");
			editorPane.setEditable(false);
			editorPane.setText(
				new StringBuilder().append("<b><center><font size=+2>")
					.append(i18n.getMessage("title"))
					.append("</font></center></b><br>")
					.append(i18nCommon.getMessage("distributor"))
					.append("<a href=\"http://distributor.example/\">")
					.append("http://distributor.example/</a>")
					.append("<br><br>")
					.append(i18nCommon.getMessage("online_game_info"))
					.toString());
			// Only activated links are opened, through the applet context in a new browser window.
			// Failures are printed, not thrown.
			editorPane.addHyperlinkListener(new HyperlinkListener(){
					public void hyperlinkUpdate(final HyperlinkEvent he)
					{
						if(he.getEventType() != HyperlinkEvent.EventType.ACTIVATED){
							return;
						}
						try {
							getAppletContext().showDocument(he.getURL(), "_blank");
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			// A new close button replaces the field each time, so only the latest window's button
			// matches in actionPerformed.
			closeButton_ = new JButton(i18nCommon.getMessage("close"));
			closeButton_.addActionListener(this);
			final JPanel buttonPanel = new JPanel();
			buttonPanel.setBackground(Color.WHITE);
			buttonPanel.add(closeButton_);
			infoFrame_ = new JFrame(i18nCommon.getMessage("software_info"));
			infoFrame_.getContentPane().setLayout(new BorderLayout());
			infoFrame_.getContentPane().add(editorPane, BorderLayout.CENTER);
			infoFrame_.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			infoFrame_.pack();
			WindowFuncs.centering(infoFrame_);
			infoFrame_.setVisible(true);
		}else if(source == closeButton_){
			// The null check covers a close event arriving before any info window was built.
			if(infoFrame_ != null){
				infoFrame_.dispose();
			}
		}
	}

	public void start()
	{
		frame_.start();
	}
	
	/**
	 * Stops the panel before the frame.
	 */
	public void stop()
	{
		panel_.stop();
		frame_.stop();
	}
}
