/*
 * Builds and drives the Swing chat widgets for one group: a read-only HTML message view, name and
 * message fields, combos for canned messages, font size and recipient, and buttons for message
 * color, removing the latest message, clearing the log and hiding users. The class is its own
 * ActionListener, so actionPerformed routes the events of the widgets it registers on, by source
 * or action command, into requests on the CommonClient. Messages reach the view through
 * repaintMessageView, which rebuilds it from a ChatLog, or addMessage, which appends one row; both
 * build rows with _getMessageRow on the Swing event thread and skip users in hideUsers_.
 */
package garriNo.common.client.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import jp.ne.sk_mine.util.GraphicsFuncs;
import jp.ne.sk_mine.util.I18N;

import garriNo.common.ChatData;
import garriNo.common.ChatLog;
import garriNo.common.Member;
import garriNo.common.Utilities;
import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.CommonClient;
import garriNo.common.client.LogViewer;

public final class ChatUi implements ActionListener {

	/**
	 * Shared by messageField_ and sendMessageButton_, so pressing Enter in the field and clicking
	 * the button take the same branch in actionPerformed.
	 */
	private static final String COMMAND_SEND_MESSAGE = "send_message";
	public static final int SEND_FIELD_SIZE = 17;

	private int fontSize_;
	public static final int DEFAULT_FONT_SIZE = 4;
	/**
	 * Maps fontSizeCombo_ indices to HTML font sizes. Entry 0 matches the combo's "font_size"
	 * title row, so leaving the title selected gives DEFAULT_FONT_SIZE. For example, index 2
	 * ("font_size_small") yields 3 and index 5 ("font_size_maximum") yields 6.
	 */
	static final int[] FONT_SIZE_LIST = { DEFAULT_FONT_SIZE, 2, 3, 4, 5, 6 };
	/**
	 * User ids whose messages are left out of the view. getHideUsers returns this same list
	 * instance, and it is handed to HideUserFrame, so filtering uses whatever those holders leave
	 * in it.
	 */
	private ArrayList<String> hideUsers_;
	private Color messageViewColor_;
	private Color color_;
	/**
	 * Chooses which group's log repaintMessageView reads and is sent with each client request. It
	 * is read when a call or a queued repaint runs, so setGroupId affects every later repaint and
	 * request.
	 */
	private String groupId_;
	private CommonClient client_;
	private Component parentComponent_;
	private LogViewer logViewer_;
	private MainUi mainUi_;

	private JButton sendMessageButton_;
	private JButton colorButton_;
	private JButton removeMessageButton_;
	private JButton clearLogButton_;
	private JButton shutOutButton_;
	private JComboBox simpleMessageCombo_;
	private JComboBox fontSizeCombo_;
	private JComboBox toUserCombo_;
	private JEditorPane messageView_;
	private JPanel messageFieldPanel_;
	private JScrollPane messageScroll_;
	private JTextField nameField_;
	private JTextField messageField_;
	private HideUserFrame hideUserFrame_;

	/**
	 * messageViewColor_ is assigned before setup because clearChatLog and the message field
	 * background read it. setup must also run before setMessageColor, which writes to the button
	 * and field that setup creates. A null client gives an empty name and a black message color.
	 */
	public ChatUi(Component parentComponent, MainUi mainUi, CommonClient client,
			String groupId, LogViewer logViewer, Color messageViewColor,
			int messageViewWidth, int messageViewHeight) {
		parentComponent_ = parentComponent;
		mainUi_ = mainUi;
		client_ = client;
		groupId_ = groupId;
		logViewer_ = logViewer;
		messageViewColor_ = messageViewColor;
		hideUsers_ = new ArrayList<String>();
		color_ = Color.BLACK;
		fontSize_ = DEFAULT_FONT_SIZE;
		setup(messageViewWidth, messageViewHeight);
		setMessageColor(client_ == null ? Color.BLACK : new Color(client_
				.getMember().getColor()));
	}

	public String getGroupId() {
		return groupId_;
	}

	public void setGroupId(String groupId) {
		groupId_ = groupId;
	}

	/**
	 * Toggles only the widgets used for posting. The name field, font and recipient combos, and
	 * the clear and shut-out buttons keep their state.
	 */
	public void setEnabled(boolean f) {
		messageField_.setEnabled(f);
		sendMessageButton_.setEnabled(f);
		simpleMessageCombo_.setEnabled(f);
		colorButton_.setEnabled(f);
		removeMessageButton_.setEnabled(f);
	}

	public JComponent getMessageView() {
		return messageScroll_;
	}

	public JComponent getNameField() {
		return nameField_;
	}

	/**
	 * Builds a new panel on every call. A Swing component has only one parent, so adding
	 * nameField_ here moves it out of any panel an earlier call returned.
	 */
	public JComponent getNameFieldPanel() {
		I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		JLabel nameLabel = new JLabel(i18n.getMessage("name"));
		JPanel nameFieldPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		nameFieldPanel.setOpaque(false);
		nameFieldPanel.add(nameLabel);
		nameFieldPanel.add(nameField_);
		return nameFieldPanel;
	}

	public JComponent getMessageField() {
		return messageFieldPanel_;
	}

	public JComponent getSimpleMessageCombo() {
		return simpleMessageCombo_;
	}

	public JComponent getColorButton() {
		return colorButton_;
	}

	public JComponent getFontSizeCombo() {
		return fontSizeCombo_;
	}

	public JComponent getCancelMessageButton() {
		return removeMessageButton_;
	}

	public JComponent getClearLogButton() {
		return clearLogButton_;
	}

	public JComponent getToUserCombo() {
		return toUserCombo_;
	}

	public JComponent getShutOutButton() {
		return shutOutButton_;
	}

	public void focusToMessageField() {
		messageField_.requestFocus();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it apply to the next repaint or
	 * added message.
	 */
	public ArrayList<String> getHideUsers() {
		return hideUsers_;
	}

	public Color getColor() {
		return color_;
	}

	public void setColor(Color color) {
		color_ = color;
	}

	public int getFontSize() {
		return fontSize_;
	}

	public void setFontSize(int size) {
		fontSize_ = size;
	}

	/**
	 * フォントコンボ＋発言先コンボ＋色ボタンのパネル(オプション設定用パネル)
	 */
	public JComponent getOptionPanel() {
		// Like getNameFieldPanel, each call re-parents the shared combos and button into the new
		// panel, so only the most recently built option panel holds them.
		JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionPanel.setOpaque(false);
		optionPanel.add(getFontSizeCombo());
		optionPanel.add(getToUserCombo());
		optionPanel.add(getColorButton());
		return optionPanel;
	}

	public JComponent getOptionPanelWithoutToUserCombo() {
		JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionPanel.setOpaque(false);
		optionPanel.add(getFontSizeCombo());
		optionPanel.add(getColorButton());
		return optionPanel;
	}

	public JComponent getButtonPanelWithoutCancelMessageButton() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setOpaque(false);
		buttonPanel.add(getClearLogButton());
		buttonPanel.add(getShutOutButton());
		return buttonPanel;
	}

	/**
	 * Index 0 is always the localized "all users" entry and members follow at index i + 1. The
	 * previous pick survives only if that name is still present.
	 */
	public void setToUserList(Member[] members) {
		String[] userNames = new String[members.length + 1];
		userNames[0] = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE)
				.getMessage("all_users");
		for (int i = 0; i < members.length; i++) {
			userNames[i + 1] = members[i].getName();
		}
		// Read before setModel, which replaces both the items and the selection.
		String selectedName = (String) toUserCombo_.getSelectedItem();
		int selectedIndex = toUserCombo_.getSelectedIndex();
		DefaultComboBoxModel model = new DefaultComboBoxModel(userNames);
		toUserCombo_.setModel(model);
		// Example: if "Bob" was at index 2 and the new members lack Bob, toIndex stays -1 and "all
		// users" is selected. A previous pick of index 0, or no pick (null, -1), also resets to
		// index 0.
		if (selectedName != null && selectedIndex != 0) {
			int toIndex = -1;
			for (int i = 1; i < userNames.length; i++) {
				if (selectedName.equals(userNames[i]))
					toIndex = i;
			}
			if (toIndex == -1)
				toUserCombo_.setSelectedIndex(0);
			else
				toUserCombo_.setSelectedItem(selectedName);
		} else {
			toUserCombo_.setSelectedIndex(0);
		}
	}

	/**
	 * Creates every widget and wires this object as the listener of the name field, message field,
	 * send button, canned-message combo and the four other buttons. The font and recipient combos
	 * get no listener and are only read when sending.
	 */
	private void setup(int messageViewWidth, int messageViewHeight) {
		I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);

		// ----- メッセージログエリア -----
		messageView_ = new JEditorPane("text/html", "");
		messageView_.setMargin(new Insets(0, 0, 0, 0));
		messageView_.setOpaque(false); // 背景透明
		messageView_.setEditable(false);
		// Called before the scroll pane exists because it needs only messageView_ and
		// messageViewColor_. It seeds the table that addMessage later appends to.
		clearChatLog();
		messageScroll_ = new JScrollPane(messageView_);
		messageScroll_.setPreferredSize(new Dimension(messageViewWidth,
				messageViewHeight));
		messageScroll_.setOpaque(false);
		messageScroll_.getViewport().setOpaque(false);
		messageScroll_.setBorder(new LineBorder(Color.GRAY));
		

		// ----- メッセージ投稿部 -----
		nameField_ = new JTextField(client_ == null ? "" : client_.getMember()
				.getName(), ClientVariables.NAME_FIELD_SIZE);
		// The name field sets no action command, so its events reach actionPerformed through the
		// source == nameField_ branch.
		nameField_.addActionListener(this);
		nameField_.addInputMethodListener(new InputMethodListener() {
			// 名前を16文字までに切り詰める
			@Override
			public void caretPositionChanged(InputMethodEvent e) {
			}

			@Override
			public void inputMethodTextChanged(InputMethodEvent e) {
				// This listener fires on input-method text changes. Text longer than
				// MAX_NAME_LENGTH is cut to that many leading characters.
				if (Variables.MAX_NAME_LENGTH < nameField_.getText().length()) {
					String name = nameField_.getText();
					if (0 < name.length())
						nameField_.setText(name.substring(0, Variables.MAX_NAME_LENGTH));
				}
			}
		});
		// The name cannot be edited when ClientUtilities.isGuest() reports a guest.
		nameField_.setEnabled(!ClientUtilities.isGuest());
		JLabel messageLabel = new JLabel(i18n.getMessage("message"));
		messageField_ = new JTextField(SEND_FIELD_SIZE);
		messageField_.setActionCommand(COMMAND_SEND_MESSAGE);
		messageField_.addActionListener(this);
		messageField_.setBackground(messageViewColor_);
		sendMessageButton_ = new JButton(i18n.getMessage("send_message"));
		sendMessageButton_.setActionCommand(COMMAND_SEND_MESSAGE);
		sendMessageButton_.addActionListener(this);
		ClientUtilities.setDefaultHeight(sendMessageButton_);
		messageFieldPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
		messageFieldPanel_.setOpaque(false);
		messageFieldPanel_.add(messageLabel);
		messageFieldPanel_.add(messageField_);
		messageFieldPanel_.add(sendMessageButton_);
		String[] simpleMessageKeys = getSimpleMessageKeys();
		String[] simpleMessages = new String[simpleMessageKeys.length];
		// Row 0 shows the combo's own title. The other rows show the "<key>_title" text, while
		// actionPerformed sends the text of the plain key. For example, index 2 displays
		// "simple_message_tel_title" but sends "simple_message_tel".
		simpleMessages[0] = i18n.getMessage(simpleMessageKeys[0]);
		for (int i = 1; i < simpleMessageKeys.length; i++)
			simpleMessages[i] = i18n
					.getMessage(simpleMessageKeys[i] + "_title");
		simpleMessageCombo_ = new JComboBox(simpleMessages);
		simpleMessageCombo_.setBackground(Color.WHITE);
		simpleMessageCombo_.addActionListener(this);

		// ----- フォントサイズ -----
		String[] fontSizeTitle = { i18n.getMessage("font_size"),
				i18n.getMessage("font_size_minimum"),
				i18n.getMessage("font_size_small"),
				i18n.getMessage("font_size_medium"),
				i18n.getMessage("font_size_large"),
				i18n.getMessage("font_size_maximum") };
		fontSizeCombo_ = new JComboBox(fontSizeTitle);
		fontSizeCombo_.setBackground(Color.WHITE);
		// Fixed width of 100 pixels, with the height shared by the buttons.
		fontSizeCombo_.setPreferredSize(new Dimension(100, ClientVariables.BUTTON_HEIGHT));

		// ----- カラーボタン -----
		colorButton_ = new JButton(i18n.getMessage("message_color"));
		ClientUtilities.setDefaultHeight(colorButton_);
		colorButton_.addActionListener(this);

		setMessageColor(client_ == null ? Color.BLACK : new Color(client_
				.getMember().getColor()));

		// ----- 発言を非表示にするユーザを設定
		shutOutButton_ = new JButton(i18n.getMessage("shut_out"));
		ClientUtilities.setDefaultHeight(shutOutButton_);
		shutOutButton_.addActionListener(this);

		// ----- 発言先コンボボックス
		toUserCombo_ = new JComboBox();
		// Starts empty until setToUserList fills it. Until then getSelectedIndex is -1, which
		// _isPrivateMessage treats as a public message.
		toUserCombo_.setBackground(Color.WHITE);
		toUserCombo_.setPreferredSize(new Dimension(160, ClientVariables.BUTTON_HEIGHT));

		// ----- 直前メッセージ取り消しボタン -----
		removeMessageButton_ = new JButton(
				i18n.getMessage("remove_latest_message"));
		ClientUtilities.setDefaultHeight(removeMessageButton_);
		removeMessageButton_.addActionListener(this);

		// ----- ログクリア -----
		clearLogButton_ = new JButton(i18n.getMessage("clear_message"));
		ClientUtilities.setDefaultHeight(clearLogButton_);
		clearLogButton_.addActionListener(this);
	}

	/**
	 * メッセージの色をセットします
	 */
	public void setMessageColor(Color color) {
		// The color button's foreground doubles as the stored message color, which getMessageColor
		// reads back when sending.
		colorButton_.setForeground(color);
		messageField_.setForeground(color);
	}

	public Color getMessageColor() {
		return colorButton_.getForeground();
	}

	public int getMessageFontSize() {
		// -1 (nothing selected) falls back to DEFAULT_FONT_SIZE; otherwise FONT_SIZE_LIST
		// translates the row.
		int index = fontSizeCombo_.getSelectedIndex();
		if (index == -1)
			return DEFAULT_FONT_SIZE;
		else
			return FONT_SIZE_LIST[index];
	}

	/**
	 * メッセージを消します
	 */
	public void clearChatLog() {
		// Writes an empty table with the background color. addMessage looks for the last
		// "</table>" to know where to insert rows.
		messageView_.setText("<html><body bgcolor=#"
				+ GraphicsFuncs.getColorHex(messageViewColor_.getRGB())
				+ "><table><!-- --></table></body></html>");
	}

	/**
	 * メッセージ投稿用入力フィールドをクリアします
	 */
	public void clearMessageField() {
		messageField_.setText("");
	}

	/**
	 * チャット欄のユーザ名を返します
	 */
	public String getName() {
		return nameField_.getText();
	}

	/**
	 * チャット欄のユーザ名を設定します
	 */
	public void setName(String name) {
		nameField_.setText(name);
	}

	/**
	 * メッセージエリアにチャットログを表示します
	 */
	public void repaintMessageView(final ChatLog chatLog) {
		// Runs on the event thread, and getGroupId is read only when the task runs. The whole
		// document is rebuilt, so rows hidden or filtered since the last draw disappear.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ChatData[] log = chatLog.getMessageLog(getGroupId());
				StringBuffer sb = new StringBuffer();
				sb.append("<html><body bgcolor=#");
				sb.append(ClientUtilities
						.getColorHex(messageViewColor_.getRGB()));
				sb.append("><table border=0>");
				for (int i = 0; i < log.length; i++) {
					// Rows from hidden users are skipped here, and _getMessageRow also returns
					// null for them and for private messages not involving this user.
					if (hideUsers_.contains(log[i].getUserId())) {
						continue;
					}
					String message = _getMessageRow(log[i]);
					if (message != null) {
						sb.append(message);
					}
				}
				sb.append("</table></body></html>");
				messageView_.setText(sb.toString());
			}
		});
	}

	/**
	 * メッセージエリアに1件追加します
	 */
	public void addMessage(final ChatData chatData) {
		// Checked before queuing and again inside _getMessageRow, which also drops private
		// messages meant for other users.
		if (hideUsers_.contains(chatData.getUserId())) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String message = _getMessageRow(chatData);
				if (message == null)
					return;

				String oldMessages = messageView_.getText();
				StringBuffer sb = new StringBuffer();
				// If the current HTML has no "</table>", a fresh header is written. Otherwise the
				// text is cut at the last "</table>" and closed again after the new row. For
				// example, "...<tr>A</tr></table></body></html>" becomes "...<tr>A</tr>" + row +
				// "</table></body></html>".
				if (oldMessages.lastIndexOf("</table>") == -1) {
					sb.append("<html><body bgcolor=#");
					sb.append(ClientUtilities.getColorHex(messageViewColor_
							.getRGB()));
					sb.append("><table border=0>");
				} else {
					sb.append(oldMessages);
					sb.delete(sb.lastIndexOf("</table>"), sb.length());
				}
				sb.append(message);
				sb.append("</table></body></html>");
				messageView_.setText(sb.toString());
			}
		});
	}

	/**
	 * チャットデータから行用メッセージを取得します
	 */
	private String _getMessageRow(ChatData chatData) {
		if (hideUsers_.contains(chatData.getUserId())) {
			return null;
		}

		boolean isPm = false;
		// A toUserId equal to EMPTY_DATA means a public message. Otherwise the row is shown only
		// to its sender or recipient, with the name in italics.
		if (!chatData.getToUserId().equals(Variables.EMPTY_DATA)) {
			if (!chatData.getUserId().equals(ClientUtilities.getUserId()) &&
					!chatData.getToUserId().equals(ClientUtilities.getUserId())) {
				return null;
			} else {
				isPm = true;
			}
		}

		StringBuffer sb = new StringBuffer();
		// Each row has three cells: the name, a two-space spacer, and the message followed by a
		// small grey timestamp. The font size and color come from the ChatData itself, not from
		// this window's settings.
		sb.append("<tr><td valign=top><nobr><font size="
				+ chatData.getFontSize());
		sb.append(" color=#");
		sb.append(ClientUtilities.getColorHex(chatData.getColor()));
		sb.append(">");
		if (chatData.getMessageName().equals(Variables.EMPTY_DATA)) {
			// ・ユーザ名未設定時は空白を入れる
			sb.append("&nbsp;");
		} else {
			if (isPm) {
				sb.append("<i>");
				sb.append(chatData.getMessageName());
				sb.append("</i>");
			} else {
				sb.append(chatData.getMessageName());
			}
		}
		sb.append("</font></nobr></td><td>&nbsp;&nbsp;</td>"
				+ "<td valign=top><font size=" + chatData.getFontSize());
		sb.append(" color=#");
		sb.append(ClientUtilities.getColorHex(chatData.getColor()));
		sb.append(">");
		sb.append(chatData.getMessage());
		// Pattern gives month and day without leading zeros and 24-hour time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d HH:mm");
		sb.append("  <font size=2 color=#888888>[");
		sb.append(dateFormat.format(chatData.getDate()));
		sb.append("]</font>");
		sb.append("</font></td></tr>");
		return sb.toString();
	}

	/**
	 * チャット欄用のユーザ名が正しいかどうか調べます
	 * @return 正しい名前ならtrue
	 */
	public boolean nameCheck(String name) {
		// Returns true only for NAME_CHECK_VALID. Guest and invalid-letter codes share one
		// message, and all-space shares the empty-name message. Without a logViewer_, or for other
		// codes, it returns false with no message shown.
		int ret = ClientUtilities.nameCheck(name);
		if (ret == ClientUtilities.NAME_CHECK_VALID) {
			return true;
		}
		if (logViewer_ != null) {
			I18N i18n = new I18N(
					ClientVariables.COMMON_MESSAGE_RESOURCE);
			if (ret == ClientUtilities.NAME_CHECK_ERROR_EMPTY) {
				logViewer_.showError(i18n.getMessage("ERROR_INPUT_EMPTY_NAME"));
			} else if (ret == ClientUtilities.NAME_CHECK_ERROR_INVALID_LETTER || ret == ClientUtilities.NAME_CHECK_ERROR_GUEST_NAME) {
				logViewer_.showError(i18n
						.getMessage("ERROR_INPUT_LETTER_NAME"));
			} else if (ret == ClientUtilities.NAME_CHECK_ERROR_ALL_SPACE) {
				logViewer_.showError(i18n.getMessage("ERROR_INPUT_EMPTY_NAME"));
			} else if (ret == ClientUtilities.NAME_CHECK_ERROR_LENGTH_OVER) {
				logViewer_.showError(i18n
						.getMessage("ERROR_INPUT_LENGTH_OVER_NAME"));
			}
		}
		return false;
	}

	private boolean _isPrivateMessage() {
		// Index 0 is "all users" and -1 means nothing is selected, so only a member row counts as
		// private.
		return 0 < toUserCombo_.getSelectedIndex();
	}

	private String[] getSimpleMessageKeys() {
		// Index 0 is the combo title and never sent. The trailing numbers count entries up to that
		// point.
		String[] simpleMessageKeys = { "simple_message_title",
				"simple_message_rom", "simple_message_tel",
				"simple_message_tadaima", "simple_message_okaeri",
				"simple_message_yoroshiku", "simple_message_thank_you", // 7
				"simple_message_...", "simple_message_long_thinking",
				"simple_message_coming", "simple_message_win",
				"simple_message_lose", "simple_message_one_more_turn", // 13
				"simple_message_musical_notation", "simple_message_heart",
				"simple_message_born", "simple_message_smile",
				"simple_message_dark_smile", "simple_message_relax", // 19
				"simple_message_bikkuri", "simple_message_hatena",
				"simple_message_left", "simple_message_up",
				"simple_message_right", "simple_message_down" // 25
		};
		return simpleMessageKeys;
	}

	/**
	 * メッセージ(特権コマンドを含む)を送ります
	 */
	private boolean sendMessage(String message) {
		// A changed name must pass nameCheck before anything is sent; a failure returns false, so
		// callers keep the typed text. The rename request is issued before the message itself.
		String name = nameField_.getText();
		if (!name.equals(client_.getMember().getName())) {
			if (!nameCheck(name)) {
				return false;
			}
			client_.requestChangeName(getGroupId(), name);
		}
		// The message is cut to its first MESSAGE_LENGTH_MAX characters.
		if (ClientVariables.MESSAGE_LENGTH_MAX < message.length()) {
			message = message.substring(0, ClientVariables.MESSAGE_LENGTH_MAX);
		}
		// When isValidMessage rejects the text nothing is sent, yet the method still returns true,
		// so callers clear the field.
		if (ClientUtilities.isValidMessage(message, null)) {
			String toName = toUserCombo_.getSelectedItem() == null ? Variables.EMPTY_DATA
					: (String) toUserCombo_.getSelectedItem();
			String toUserId = Variables.EMPTY_DATA;
			if (_isPrivateMessage()) {
				// The recipient's display name is resolved to a user id via the member lists; an
				// unknown name returns false. The sender name becomes "name → recipient".
				toUserId = client_.getMemberLists().getUserId(toName);
				if (toUserId == null)
					return false;
				name = name + " \u2192 " + toName;
			}
			// Messages starting with an admin command prefix are sent raw through client_.send,
			// with the current group filled in when absent. All others go through sendMessage with
			// the color and size chosen here.
			if (message.startsWith(Variables.COM_REMOVE_ALL_MESSAGES)) {
				String[] tokens = addToGroupIdToAdminCommand(message, 1);
				client_.send(Utilities.join(tokens));
			} else if (message.startsWith(Variables.COM_GO_OUT)) {
				String[] tokens = addToGroupIdToAdminCommand(message, 2);
				client_.send(Utilities.join(tokens));
			} else if (message.startsWith(Variables.COM_REMOVE_WORD)) {
				String[] tokens = addToGroupIdToAdminCommand(message, 2);
				client_.send(Utilities.join(tokens));
			} else {
				client_.sendMessage(message, name, getGroupId(), toUserId,
						getMessageColor().getRGB(), getMessageFontSize());
			}
		}
		return true;
	}

	/**
	 * 特権コマンドでルームを指定していない場合は現在のルームを設定します
	 */
	private String[] addToGroupIdToAdminCommand(String message, int shortTotal) {
		// Splits on single spaces. If there are at most shortTotal tokens, the group id is
		// inserted after the command. With shortTotal 2, "CMD x" becomes ["CMD", groupId, "x"],
		// while "CMD room x" (three tokens) is left unchanged.
		String[] tokens = message.split(" ");
		if (tokens.length <= shortTotal) {
			String[] newTokens = new String[tokens.length + 1];
			newTokens[0] = tokens[0];
			newTokens[1] = getGroupId();
			System.arraycopy(tokens, 1, newTokens, 2, tokens.length - 1);
			tokens = newTokens;
		}
		return tokens;
	}

	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		String command = ae.getActionCommand();

		// ----- 定型文 -----
		if (source == simpleMessageCombo_) {
			// Resetting the combo to 0 after a send fires another event, which this guard ignores,
			// as it does -1.
			int index = simpleMessageCombo_.getSelectedIndex();
			if (index <= 0) {
				return;
			}
			if (sendMessage(new I18N(
					ClientVariables.COMMON_MESSAGE_RESOURCE)
					.getMessage(getSimpleMessageKeys()[index]))) {
				simpleMessageCombo_.setSelectedIndex(0);
			}
			focusToMessageField();
		} else if (command.equals(COMMAND_SEND_MESSAGE)) {
			// ----- メッセージ送信 -----
			String message = ClientUtilities.replaceTagInMessage(messageField_
					.getText());
			if (message.length() == 0)
				return;
			if (sendMessage(message)) {
				messageField_.setText("");
			}
		} else if (source == nameField_) {
			// ----- 名前変更 -----
			String name = nameField_.getText();
			if (!name.equals(client_.getMember().getName())) {
				if (nameCheck(name)) {
					client_.requestChangeName(getGroupId(), name);
				}
			}
		} else if (source == colorButton_) {
			// ----- 文字色 -----
			I18N i18n = new I18N(
					ClientVariables.COMMON_MESSAGE_RESOURCE);
			// showDialog returns null when cancelled, which leaves the color unchanged and sends
			// no request.
			Color color = JColorChooser.showDialog(parentComponent_,
					i18n.getMessage("message_color"), getMessageColor());
			if (color != null) {
				setMessageColor(color);
				client_.requestChangeColor(getGroupId(), color.getRGB());
			}
		} else if (source == removeMessageButton_) {
			// ----- 直前のメッセージ取消 -----
			client_.requestRemoveLatestMessage(getGroupId());
		} else if (source == clearLogButton_) {
			// ----- チャットログの消去 -----
			client_.clearMessageLog(getGroupId());
		} else if (source == shutOutButton_) {
			// ----- 発言を非表示にするユーザを設定
			if (hideUserFrame_ != null) {
				hideUserFrame_.dispose();
			}
			hideUserFrame_ = new HideUserFrame(client_, mainUi_, this,
					messageViewColor_, hideUsers_);
			hideUserFrame_.setVisible(true);
		}
	}
}
