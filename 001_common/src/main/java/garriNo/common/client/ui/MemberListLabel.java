/*
 * Shows a room's member list as HTML in a label inside a titled, scrollable, transparent panel.
 * Callers place getComponent() in their layout and call update whenever member information
 * arrives, or clear to empty it.
 */
package garriNo.common.client.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.ne.sk_mine.util.I18N;

import garriNo.common.Groups;
import garriNo.common.Member;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;

/**
 * プレイヤーリストのラベル
 * 
 */
public final class MemberListLabel {
	/** スクロールバー */
	private JScrollPane scroll_;

	/** リストのラベル */
	private JLabel label_;

	/** コンストラクタ */
	public MemberListLabel(int width, int height, Color backColor, String titleKey) {
		// The border colour is a darker shade of the given background, and the title comes from
		// the common message resource under titleKey.
		I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		//土台パネル
		JPanel basePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		basePanel.setOpaque(false);
		//表示ラベル(小)
		label_ = new JLabel();
		basePanel.add(label_);
		//スクロールバー
		scroll_ = new JScrollPane(basePanel);
		scroll_.setOpaque(false);
		scroll_.getViewport().setOpaque(false);
		// Scrolls 10 pixels per arrow or wheel step.
		scroll_.getVerticalScrollBar().setUnitIncrement(10);
		scroll_.setPreferredSize(new Dimension(width, height));
		//枠の設定
		scroll_.setBorder(
				new TitledBorder(
						new LineBorder(backColor.darker()),
						i18n.getMessage(titleKey),
						TitledBorder.LEFT,
						TitledBorder.TOP));
	}

	/**コンポーネントを取得します */
	public JComponent getComponent() {
		return scroll_;
	}

	/**
	 * ラベルを更新します
	 * @param groupId
	 * @param members
	 * @param groups
	 * @param chatUi
	 */
	public void update(String groupId, Member[] members, Groups groups, ChatUi chatUi) {
		// A null array leaves the current text as it is, while an empty one clears it.
		if (members == null) {
			return;
		}
		if (members.length == 0) { //前回のがまだ残っているかも
			clear();
			return;
		}

		I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);

		//HTML を作る
		StringBuffer sb = new StringBuffer("<html><body>");
		String roomName = groups.getGroupName(groupId);
		// The room name, when known and non-empty, goes on its own line between the localized
		// brackets.
		if (roomName != null && 0 < roomName.length()) {
			sb.append(i18n.getMessage("opening_bracket"));
			sb.append(roomName);
			sb.append(i18n.getMessage("closing_bracket"));
			sb.append("<br>");
		}
		for (int i = 0; i < members.length; ++i) {
			Member member = members[i];
			// Each name is drawn in the member's colour, and names the chat UI has hidden are
			// struck through. Names are escaped so markup in them shows as text.
			String hexColor = ClientUtilities.getColorHex(member.getColor());
			sb.append("<font color=#");
			sb.append(hexColor);
			sb.append(">");
			if (chatUi.getHideUsers().contains(member.getUserId())) {
				sb.append("<s>");
				sb.append(escapeHtml(member.getName()));
				sb.append("</s>");
			} else {
				sb.append(escapeHtml(member.getName()));
			}
			sb.append("</font><br>");
		}
		sb.append("</body></html>");
		label_.setText(sb.toString());
	}

	/** ラベルを消します */
	public void clear() {
		label_.setText("");
	}

	/** 文字列を HTML のテキストとして表示できるように変換します */
	private static String escapeHtml(String text) {
		// Null becomes an empty string. For example, a<b&c becomes a&lt;b&amp;c, and both quote
		// characters are turned into entities.
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
}
