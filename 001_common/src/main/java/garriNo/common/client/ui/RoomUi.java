/*
 * One row of the room list, with the room name and a coloured status on the first line and the
 * player names and a join button on the second. setUserName switches between the four room states,
 * changing text, colour and whether the button can be pressed. The constructor starts every row as
 * empty.
 */
package garriNo.common.client.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import jp.ne.sk_mine.util.I18N;

import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;

/**
 * 部屋のUi
 * 
 */
public class RoomUi extends JPanel {

	/**
	 * Prefix of the join button's action command, followed by the group id: group 3 gives in:3, so
	 * one listener can tell the rooms apart.
	 */
	public final static String COMMAND_IN = "in:";
	private String groupId_;
	private JApplet applet_;
	private JLabel nameLabel_;
	private JLabel statusLabel_;
	private JButton inButton_;

	public RoomUi(
			String groupId,
			String roomName,
			ActionListener listener,
			JApplet applet,
			Color backColor,
			boolean addSeparator) {
		groupId_ = groupId;
		applet_ = applet;
		// 各ラベルの作成
		I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		// Wrapped in html tags so Swing renders any markup in the room name.
		JLabel roomNameLabel = new JLabel("<html><body>" + roomName + "</body></html>");
		statusLabel_ = new JLabel();
		statusLabel_.setFont(new Font(Font.SERIF, Font.BOLD, 14));
		nameLabel_ = new JLabel();
		inButton_ = new JButton(i18nCommon.getMessage("wait_opponent"));
		inButton_.setActionCommand(COMMAND_IN + groupId);
		inButton_.addActionListener(listener);
		// ボタンパネルの作成
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setOpaque(false);
		buttonPanel.add(inButton_);
		// 最初の行の作成
		final JPanel upperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		upperPanel.setOpaque(false);
		upperPanel.add(roomNameLabel);
		upperPanel.add(statusLabel_);
		// 二番目の行の作成
		final JPanel lowerPanel = new JPanel();
		lowerPanel.setLayout(new BoxLayout(lowerPanel, BoxLayout.LINE_AXIS));
		lowerPanel.setOpaque(false);
		lowerPanel.add(nameLabel_);
		lowerPanel.add(buttonPanel);

		// 行の作成
		final JPanel basePanel = new JPanel();
		basePanel.setOpaque(false);
		// Two equal-height rows stacked vertically.
		basePanel.setLayout(new GridLayout(2, 1));
		basePanel.add(upperPanel);
		basePanel.add(lowerPanel);
		// 部屋の配置
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		this.add(basePanel, BorderLayout.CENTER);
		if (addSeparator) {
			this.add(new JSeparator(), BorderLayout.SOUTH);
		}

		//部屋の状態をリセット
		setUserName(Variables.RoomState.EMPTY, null, null, false);
	}

	/** GroupId のgetter */
	public String getGroupId() {
		return groupId_;
	}

	/** 参加者の名前を設定します */
	public void setUserName(
			Variables.RoomState state,
			String user,
			String challenger,
			boolean myState) {
		I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		// EMPTY and WAITING leave the button enabled, while REQUESTING and FIGHTING disable it. In
		// WAITING the caption depends on myState: the waiting player sees the stop-waiting caption
		// and others see the challenge caption.
		switch (state) {
			case EMPTY: //空
				nameLabel_.setText("");
				statusLabel_.setText(i18nCommon.getMessage("state_empty_room"));
				statusLabel_.setForeground(Color.GRAY);
				inButton_.setEnabled(true);
				inButton_.setText(i18nCommon.getMessage("wait_opponent"));
				break;
			case WAITING: //待機中
				nameLabel_.setText("    " + user);
				statusLabel_.setText(i18nCommon.getMessage("state_waiting"));
				statusLabel_.setForeground(Color.BLUE);
				inButton_.setEnabled(true);
				if (myState) {
					inButton_.setText(i18nCommon.getMessage("stop_wait"));
				} else {
					inButton_.setText(i18nCommon.getMessage("challenge"));
				}
				break;
			case REQUESTING: //要求中
				nameLabel_.setText("    " + user);
				statusLabel_.setText(i18nCommon.getMessage("state_requesting"));
				statusLabel_.setForeground(Color.ORANGE);
				inButton_.setEnabled(false);
				inButton_.setText(i18nCommon.getMessage("challenge"));
				break;
			case FIGHTING: //戦闘中
				// Only the fighting state shows both players, as user VS. challenger; challenger
				// is ignored in the other states.
				nameLabel_.setText("    " + user + " VS. " + challenger);
				statusLabel_.setText(i18nCommon.getMessage("state_fighting"));
				statusLabel_.setForeground(Color.RED);
				inButton_.setEnabled(false);
				inButton_.setText(i18nCommon.getMessage("challenge"));
				break;
			// Other states change no labels, but the layout refresh and button height below still
			// run.
			default:
				break;
		}
		if (applet_ != null) {
			//アプレットレイアウト更新
			applet_.getRootPane().revalidate();
		}
		// Re-applied on each call, after the caption has been set.
		ClientUtilities.setDefaultHeight(inButton_);
	}
}
