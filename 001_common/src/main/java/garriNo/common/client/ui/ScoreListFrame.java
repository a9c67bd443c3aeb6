/*
 * Shows the member list, with buttons on each row that ask the connected client for a record
 * summary or a detailed record, plus a field for requesting details by name. Results arrive later
 * through update, which writes a formatted string into the member's score label.
 * receiveRecordDetail re-enables the member's detail button, which was disabled when the request
 * was sent. Each button carries its member's array index in its action command, so actionPerformed
 * maps clicks back to members_, the list read once when the frame is built. getRecordString is
 * static and also formats the rows of the per-opponent window.
 */
package garriNo.common.client.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.StringFuncs;

import garriNo.common.Member;
import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.TwoPlayerGameClient;

/**
 * レコード一覧のための JFrame です。
 */
@SuppressWarnings("serial")
public final class ScoreListFrame
        extends JFrame
        implements ActionListener
{
    /**
     * サマリ要求の文字列です。
     */
    private static final String COMMAND_RECORD_SUMMARY = "summary:";
    /**
     * 詳細要求の文字列です。
     */
    private static final String COMMAND_RECORD_DETAIL = "detail:";
    /**
     * 名前指定で詳細要求の文字列です。
     */
    private static final String COMMAND_RECORD_DETAIL_BY_NAME = "by_name";

    /**
     * ユーザIDからスコアーが表示される JLabel を取得する Map です。
     */
    private HashMap<String, JLabel> labelMap_;
    /**
     * プレイヤ一覧です。
     */
    private Member[] members_;
    /**
     * 接続先のクライアントです。
     */
    private TwoPlayerGameClient client_;
    /**
     * 全員のレコードを要求するボタンです。
     */
    private JButton allMembersButton_;
    /**
     * レコード詳細を要求するボタンです。
     */
    private JButton[] scoreDetailButtons_;
    /**
     * 個別指定で詳細を要求する名前入力フィールドです。
     */
    private JTextField nameField_;
    /**
     * 個別指定で詳細を要求するするボタンです。
     */
    private JButton scoreDetailByNameButton_;
    /**
     * close するボタンです。
     */
    private JButton closeButton_;

    /**
     * 新しい ScoreListFrame を生成します。
     * 
     * @param client 接続先のクライアントです。
     */
    public ScoreListFrame(final TwoPlayerGameClient client)
    {
        // The client is stored before setup runs, because setup reads the member list from it.
        client_ = client;

        setup();
    }

    /**
     * UI を設定します。
     */
    private void setup()
    {
        I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);

        setTitle(i18nCommon.getMessage("score_list"));

        JLabel explainLabel = new JLabel(
                i18nCommon.getMessage("score_list_explain"));

        labelMap_ = new HashMap<String, JLabel>();

        // The members are read only here, so later changes to the client's list are not reflected,
        // and every action-command index refers to this array.
        members_ = client_.getMemberLists().get(Variables.GROUP_SELECT);
        // There is one header row plus one row per member. The four column panels share this
        // layout, so row i holds the same member in every column.
        GridLayout gridLayout = new GridLayout(members_.length + 1, 1);
        JPanel namePanel = new JPanel(gridLayout);
        JPanel aboutButtonPanel = new JPanel(gridLayout);
        JPanel detailButtonPanel = new JPanel(gridLayout);
        JPanel scoreLabelPanel = new JPanel(gridLayout);

        allMembersButton_ = new JButton(
                i18nCommon.getMessage("all_members"));
        allMembersButton_.addActionListener(this);
        ClientUtilities.setDefaultHeight(allMembersButton_);
        aboutButtonPanel.add(allMembersButton_);

        // scoreLabelPanel の 最大幅を調べます。
        JLabel emptyLabel = new JLabel(getRecordString(100, 100, 100, 100));
        // The sample label, formatted with 100 for every count, sets the width of the score
        // column. Drawing its text in the background colour hides it while it still fills the
        // header row.
        emptyLabel.setForeground(getBackground());
        ClientUtilities.setDefaultHeight(emptyLabel);
        scoreLabelPanel.add(emptyLabel);

        // 見出し行の空のラベルとボタンです。
        namePanel.add(new JLabel(" "));
        // A hidden button fills the header cell of the detail column. GridLayout places components
        // by their order, so without it every detail button would sit one row too high.
        JButton emptyButton = new JButton();
        emptyButton.setVisible(false);
        detailButtonPanel.add(emptyButton);

        scoreDetailButtons_ = new JButton[members_.length];
        for (int i = 0; i < members_.length; i++)
        {
            JLabel nameLabel = new JLabel(members_[i].getName());
            ClientUtilities.setDefaultHeight(nameLabel);

            JButton aboutButton = new JButton(
                    i18nCommon.getMessage("result_about"));
            aboutButton.addActionListener(this);
            // The command is the prefix plus the member index, for example summary:2 for the third
            // member, which actionPerformed parses back.
            aboutButton.setActionCommand(COMMAND_RECORD_SUMMARY
                    + i);
            ClientUtilities.setDefaultHeight(aboutButton);

            scoreDetailButtons_[i] = new JButton(
                    i18nCommon.getMessage("result_detail"));
            scoreDetailButtons_[i].addActionListener(this);
            scoreDetailButtons_[i].setActionCommand(COMMAND_RECORD_DETAIL
                    + i);
            ClientUtilities.setDefaultHeight(scoreDetailButtons_[i]);

            JLabel scoreLabel = new JLabel(" ");
            // Each score label copies the sample's preferred size, so the column width stays fixed
            // when update changes the text.
            scoreLabel.setPreferredSize(emptyLabel.getPreferredSize());
            // Labels are keyed by user ID so update can find them. If two members share an ID, the
            // later label replaces the earlier one.
            labelMap_.put(members_[i].getUserId(), scoreLabel);
            namePanel.add(nameLabel);
            aboutButtonPanel.add(aboutButton);
            detailButtonPanel.add(scoreDetailButtons_[i]);
            scoreLabelPanel.add(scoreLabel);
        }

        nameField_ = new JTextField(ClientVariables.NAME_FIELD_SIZE);
        // Pressing Enter in the field sends the same by_name command as the button.
        nameField_.addActionListener(this);
        nameField_.setActionCommand(COMMAND_RECORD_DETAIL_BY_NAME);
        scoreDetailByNameButton_ = new JButton(
                i18nCommon.getMessage("result_detail"));
        scoreDetailByNameButton_.addActionListener(this);
        scoreDetailByNameButton_.setActionCommand(COMMAND_RECORD_DETAIL_BY_NAME);
        ClientUtilities.setDefaultHeight(scoreDetailByNameButton_);

        closeButton_ = new JButton(i18nCommon.getMessage("close"));
        closeButton_.addActionListener(this);

        JPanel centerPanel = new JPanel(new FlowLayout());
        centerPanel.add(namePanel);
        centerPanel.add(aboutButtonPanel);
        centerPanel.add(detailButtonPanel);
        centerPanel.add(scoreLabelPanel);

        JPanel byNameExplainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        byNameExplainPanel.add(new JLabel(i18nCommon.getMessage("by_name_explain")));
        JPanel byNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        byNamePanel.add(new JLabel(i18nCommon.getMessage("name")));
        byNamePanel.add(nameField_);
        byNamePanel.add(scoreDetailByNameButton_);
        JPanel closeButtonPanel = new JPanel();
        closeButtonPanel.add(closeButton_);
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.PAGE_AXIS));
        southPanel.add(byNameExplainPanel);
        southPanel.add(byNamePanel);
        southPanel.add(new JSeparator());
        southPanel.add(closeButtonPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(explainLabel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(centerPanel), BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * レコードを更新します。
     * ゲストの場合は表示を更新しません。
     * 
     * @param userId ユーザIDです。
     * @param win 勝ち数です。
     * @param lose 負け数です。
     * @param defaultWin デフォルト勝ち数です。
     * @param defaultLose デフォルト負け数です。
     */
    public void update(final String userId, final int win, final int lose,
            final int defaultWin, final int defaultLose)
    {
        // Guest IDs are ignored. An ID with no label, such as one not in the member list read at
        // setup, is dropped at the next check.
        if (ClientUtilities.isGuest(userId))
        {
            return;
        }
        JLabel label = labelMap_.get(userId);
        if (label == null)
        {
            return;
        }
        label.setText(getRecordString(win, lose, defaultWin, defaultLose));
    }
    
    /**
     * 詳細スコアーを受信したことを通知します。
     * @param userId ユーザIDです。 
     */
    public void receiveRecordDetail(final String userId)
    {
        // Only the first member with a matching ID has its button re-enabled; an unknown ID
        // changes nothing.
        for (int i = 0; i < members_.length; i++)
        {
            if (members_[i].getUserId().equals(userId))
            {
                scoreDetailButtons_[i].setEnabled(true);
                break;
            }
        }
    }

    /**
     * 勝ち星、負け星、勝率、デフォルト勝ち星、デフォルト負け星から適当な表記の文字列を生成します。
     * @param win 勝ち数です。
     * @param lose 負け数です。
     * @param defaultWin デフォルト勝ち数です。
     * @param defaultLose デフォルト負け数です。
     * @return 上記の表記の文字列です。
     */
    public static String getRecordString(final int win, final int lose,
            final int defaultWin, final int defaultLose)
    {
        I18N i18nCommon = new I18N(
                ClientVariables.COMMON_MESSAGE_RESOURCE);
        StringBuffer recordBuf;
        recordBuf = new StringBuffer("  ");
        recordBuf.append(StringFuncs.getFilledString(win, 4, ' '));
        recordBuf.append(i18nCommon.getMessage("wins"));
        recordBuf.append(StringFuncs.getFilledString(lose, 4, ' '));
        recordBuf.append(i18nCommon.getMessage("loses"));
        recordBuf.append("  ");
        recordBuf.append(i18nCommon.getMessage("winning_percentage"));
        // The percentage is truncated: 2 wins and 1 loss give 2.0/3*100 = 66.66, which shows as
        // 66%. With no wins or losses the division yields NaN, and the int cast turns that into 0.
        recordBuf.append((int)(((double)win) / (win + lose) * 100));
        recordBuf.append('%');
        // The default part appears only when a default count is nonzero. For 2 default wins and 0
        // default losses, it adds only the default-wins text and 2 inside the parentheses, with no
        // comma.
        if (defaultWin != 0 || defaultLose != 0)
        {
            recordBuf.append("  ");
            recordBuf.append(i18nCommon.getMessage("opening_parenthesis"));
            if (defaultWin != 0)
            {
                recordBuf.append(i18nCommon.getMessage("default_wins"));
                recordBuf.append(defaultWin);
            }
            if (defaultWin != 0 && defaultLose != 0)
            {
                recordBuf.append(", ");
            }
            if (defaultLose != 0)
            {
                recordBuf.append(i18nCommon.getMessage("default_loses"));
                recordBuf.append(defaultLose);
            }
            recordBuf.append(i18nCommon.getMessage("closing_parenthesis"));
        }
        return recordBuf.toString();
    }

    /**
     * ボタンや入力フィールドの操作を処理します。
     * 
     * @param ae アクションイベントです。
     */
    public void actionPerformed(final ActionEvent ae)
    {
        Object source = ae.getSource();
        String command = ae.getActionCommand();
        // The source is tested first because the all-members and close buttons have no command
        // set, so their command would be their localized button text.
        if (source == allMembersButton_)
        {
            StringBuffer buf = new StringBuffer();
            // This builds one request naming every member ID joined by the separator, so a, b and
            // c become a, separator, b, separator, c. Guests are not filtered out here.
            for (int i = 0; i < members_.length; i++)
            {
                if (i != 0)
                {
                    buf.append(Variables.SMALL_SEPARATOR);
                }
                buf.append(members_[i].getUserId());
            }
            client_.requestScore(buf.toString());
        }
        else if (source == closeButton_)
        {
            dispose();
        }
        else if (command.startsWith(COMMAND_RECORD_SUMMARY))
        {
            // The number after the prefix selects the member. Neither the summary prefix nor the
            // detail prefix starts with the other, so their checks cannot catch each other's
            // commands.
            int index = Integer.parseInt(command.substring(
                    COMMAND_RECORD_SUMMARY.length()));
            String userId = members_[index].getUserId();
            // A guest gets a dialog instead of a request.
            if (ClientUtilities.isGuest(userId))
            {
                ClientUtilities.showDisabledForGuestDialog(this);
                return;
            }
            client_.requestScore(userId);
        }
        else if (command.startsWith(COMMAND_RECORD_DETAIL))
        {
            int index = Integer.parseInt(command.substring(
                    COMMAND_RECORD_DETAIL.length()));
            String userId = members_[index].getUserId();
            if (ClientUtilities.isGuest(userId))
            {
                ClientUtilities.showDisabledForGuestDialog(this);
                return;
            }
            // After the request is sent, the clicked button is disabled, and no further request
            // can come from it until receiveRecordDetail re-enables it for that member.
            client_.requestScoreDetail(userId);
            ((JComponent)source).setEnabled(false);
        }
        else if (command.equals(COMMAND_RECORD_DETAIL_BY_NAME))
        {
            String name = nameField_.getText();
            // A valid name is requested. Empty and all-space names both show the empty-name message,
            // and an invalid letter shows the letter message.
            int ret = ClientUtilities.nameCheck(name);
            if (ret == ClientUtilities.NAME_CHECK_VALID)
            {
                // Only a name that passes the check is sent. Nothing is disabled here, so repeated
                // presses send repeated requests.
                client_.requestScoreDetailByName(name);
            }
            else
            {
                I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
                // If nameCheck returns a code not handled below, the message stays null, but the
                // dialog still opens with the error title.
                String message = null;
                if (ret == ClientUtilities.NAME_CHECK_ERROR_EMPTY)
                {
                    message = i18n.getMessage("ERROR_INPUT_EMPTY_NAME");
                }
                else if (ret == ClientUtilities.NAME_CHECK_ERROR_INVALID_LETTER)
                {
                    message = i18n.getMessage("ERROR_INPUT_LETTER_NAME");
                }
                else if (ret == ClientUtilities.NAME_CHECK_ERROR_ALL_SPACE)
                {
                    message = i18n.getMessage("ERROR_INPUT_EMPTY_NAME");
                }
                // The error dialog is modal and owned by this frame. The field is not cleared, so
                // the typed name stays available for correction.
                JOptionPane.showMessageDialog(
                        this,
                        message,
                        i18n.getMessage("TITLE_ERROR_NAME"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

}
