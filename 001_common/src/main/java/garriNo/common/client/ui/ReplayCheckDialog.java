/*
 * Non-modal dialog that shows a game result message in the given colour and asks whether to watch
 * the replay. Both buttons send their action command to the supplied listener, which tells Yes
 * from No by COM_REPLAY_YES and COM_REPLAY_NO.
 */
package garriNo.common.client.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.ne.sk_mine.util.I18N;

import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;

/**
 * リプレイ確認ダイアログ.
 */
public final class ReplayCheckDialog extends JDialog {
	public ReplayCheckDialog(
			JFrame parentFrame,
			ActionListener listener,
			String message,
			Color messageColor) {
		// false makes the dialog non-modal, so the parent frame stays usable while it is open.
		super(parentFrame, false);
		setup(listener, message, messageColor);
	}

	/** リプレイ確認ダイアログの構成 */
	private void setup(ActionListener listener, String message, Color messageColor) {
		//国際化対応メッセージの取得
		I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		//ダイアログ名の設定
		setTitle(i18nCommon.getMessage("replay_check"));
		//ゲーム結果のラベルの設定
		JLabel resultLabel = new JLabel();
		resultLabel.setFont(new Font(Font.SERIF, Font.BOLD, 20));
		resultLabel.setText(message);
		resultLabel.setForeground(messageColor);
		//リプレイ表示確認のラベルの作成
		JLabel replayCheckLabel = new JLabel(i18nCommon.getMessage("replay_check"));
		//Yesボタンの作成
		JButton replayYesButton = new JButton(i18nCommon.getMessage("yes"));
		// The action command, not the button object, identifies the answer, so one listener can
		// serve several dialogs.
		replayYesButton.setActionCommand(ClientVariables.COM_REPLAY_YES);
		replayYesButton.addActionListener(listener);
		ClientUtilities.setDefaultHeight(replayYesButton);
		//Noボタンの作成
		JButton replayNoButton = new JButton(i18nCommon.getMessage("no"));
		replayNoButton.setActionCommand(ClientVariables.COM_REPLAY_NO);
		replayNoButton.addActionListener(listener);
		ClientUtilities.setDefaultHeight(replayNoButton);
		//ゲーム結果のパネル
		JPanel resultPanel = new JPanel();
		resultPanel.setOpaque(false);
		resultPanel.add(resultLabel);
		//YesNoボタンパネルの作成
		JPanel yesNoPanel = new JPanel();
		yesNoPanel.setOpaque(false);
		yesNoPanel.add(replayYesButton);
		yesNoPanel.add(replayNoButton);
		//リプレイ表示確認パネルの作成
		JPanel replayPanel = new JPanel();
		replayPanel.setOpaque(false);
		replayPanel.add(replayCheckLabel);
		//リプレイ確認ダイアログの中身の設定
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(resultPanel, BorderLayout.NORTH);
		getContentPane().add(replayPanel, BorderLayout.CENTER);
		getContentPane().add(yesNoPanel, BorderLayout.SOUTH);
		// pack computes the natural size first. The width is then widened by half, so 200 pixels
		// become 300, while the height stays as packed.
		pack();
		//リプレイ確認ダイアログのサイズを設定.
		setSize(3 * getWidth() / 2, getHeight());
	}
}
