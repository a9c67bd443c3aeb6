/*
 * Shows one player's per-opponent records in a window with opponent names on the left and
 * formatted results on the right, then a totals row. The constructor builds everything once
 * through setup. While adding the rows, setup sums the four counts across all records and formats
 * them with ScoreListFrame.getRecordString. The close button only disposes the window.
 */
package garriNo.common.client.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.ne.sk_mine.util.I18N;

import garriNo.common.client.ClientVariables;
import garriNo.common.client.Record;

/**
 * 対戦相手別のレコード一覧のための JFrame です。
 * 
 */
@SuppressWarnings("serial")
public final class ScoreDetailListFrame
        extends JFrame
        implements ActionListener
{
    /**
     * close するボタンです。
     */
    private JButton closeButton_;

    /**
     * 新しい ScoreDetailListFrame を生成します。
     * 
     * @param name プレイヤ名です
     * @param records 対戦相手別のレコード一覧です。
     */
    public ScoreDetailListFrame(final String name, final Record[] records)
    {
        setup(name, records);
    }

    /**
     * UI を設定します。
     * 
     * @param name プレイヤ名です
     * @param records 対戦相手別のレコード一覧です。
     */
    private void setup(final String name, final Record[] records)
    {
        I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
        setTitle(name + i18nCommon.getMessage("ones_score"));

        // The rows are one heading, one per record, one blank spacer and one total, so three
        // records give six rows. Both panels share this layout, so their rows line up.
        GridLayout layout = new GridLayout(records.length + 3, 1);
        JPanel namePanel = new JPanel(layout);
        namePanel.setOpaque(false);

        JPanel scorePanel = new JPanel(layout);
        scorePanel.setOpaque(false);
        namePanel.add(new JLabel(i18nCommon.getMessage("vs")));
        scorePanel.add(new JLabel("     " + i18nCommon.getMessage("win_lose")));
        // These are running totals for the final row. They start at zero, so an empty record array
        // yields a total of all zeros, which shows as 0%.
        int win = 0;
        int lose = 0;
        int defaultWin = 0;
        int defaultLose = 0;
        for (int i = 0; i < records.length; i++)
        {
            JLabel nameLabel = new JLabel(records[i].name);

            JLabel scoreLabel = new JLabel(ScoreListFrame.getRecordString(
                    records[i].win, records[i].lose, records[i].defaultWin, records[i].defaultLose));
            namePanel.add(nameLabel);
            scorePanel.add(scoreLabel);

            win += records[i].win;
            lose += records[i].lose;
            defaultWin += records[i].defaultWin;
            defaultLose += records[i].defaultLose;
        }
        // The blank pair separates the per-opponent rows from the total. The total is wrapped in
        // the localized brackets, split across the name label and the score label.
        namePanel.add(new JLabel());
        scorePanel.add(new JLabel());
        namePanel.add(new JLabel(i18nCommon.getMessage("opening_bracket")
                + i18nCommon.getMessage("score_total")));
        scorePanel.add(new JLabel(ScoreListFrame.getRecordString(win, lose,
              defaultWin, defaultLose)
                + i18nCommon.getMessage("closing_bracket")));

        JPanel centerPanel = new JPanel(new FlowLayout());
        centerPanel.add(namePanel);
        centerPanel.add(scorePanel);

        closeButton_ = new JButton(i18nCommon.getMessage("close"));
        closeButton_.addActionListener(this);

        JPanel closeButtonPanel = new JPanel();
        closeButtonPanel.add(closeButton_);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(centerPanel), BorderLayout.CENTER);
        getContentPane().add(closeButtonPanel, BorderLayout.SOUTH);
        // pack sizes the window from the labels' preferred sizes. The window is not made visible
        // here, so the caller must show it.
        pack();
    }

    /**
     * ボタンの操作を処理します。
     * 
     * @param ae アクションイベントです。
     */
    public void actionPerformed(final ActionEvent ae)
    {
        Object source = ae.getSource();
        if (source == closeButton_)
        {
            dispose();
        }
    }

}
