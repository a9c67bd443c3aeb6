/*
 * Shows a window of check boxes, one for each member of the chat's current group, for choosing
 * which users to hide. Each box starts ticked if that user's id is already in the hide list passed
 * in, and the box's action command holds the user id. Pressing apply edits that same list object
 * in place, so the caller's list sees the change, and then asks the chat view and the member view
 * to redraw. Any other button closes the window.
 */
package garriNo.common.client.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.WindowFuncs;

import garriNo.common.Member;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.CommonClient;

@SuppressWarnings("serial")
public final class HideUserFrame extends JFrame implements ActionListener {

    /**
     * This is the caller's own list, held by reference, and apply adds and removes ids on it
     * directly.
     */
    private ArrayList<String> hideUsers_;
    private ChatUi chatUi_;
    private Color    backColor_;
    private CommonClient client_;
    /**
     * Holds one box per member, in member-array order, and stays null when the group has no member
     * array.
     */
    private JCheckBox[] checks_;
    private MainUi ui_;

    public HideUserFrame(final CommonClient client, final MainUi ui, final ChatUi chatUi, final Color backColor, final ArrayList hideUsers) {
        super(new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE)
                                           .getMessage("shut_out"));
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        client_ = client;
        ui_ = ui;
        chatUi_ = chatUi;
        backColor_ = backColor;
        hideUsers_ = hideUsers;

        // Disposes the window on the close button, matching the default close operation set above.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent we) {
                //閉じるボタンの押下時に、パネルを閉じる
                dispose();
            }
        });

        _setup();
    }


    private void _setup() {
        I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);

        setBackground(backColor_);

        JLabel label = new JLabel(i18nCommon.getMessage("shut_out_explain"));

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
        centerPanel.setOpaque(false);
        // These are the members of the chat's current group. A null result leaves checks_ null and
        // the centre panel empty.
        Member[] members = client_.getMemberLists().get(chatUi_.getGroupId());
        if (members != null) {
            checks_ = new JCheckBox[members.length];
            for (int i = 0; i < checks_.length; i++) {
                Member member = members[i];
                checks_[i] = new JCheckBox(member.getName(), (hideUsers_.contains(member.getUserId())));
                checks_[i].setActionCommand(member.getUserId());
                centerPanel.add(checks_[i]);
            }
        }

        JButton okButton = new JButton(i18nCommon.getMessage("apply"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(i18nCommon.getMessage("close"));
        cancelButton.setActionCommand("finish");
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(label,       BorderLayout.NORTH);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack() runs first, so the window already has its laid-out size when it is centred.
        pack();

        WindowFuncs.centering(this);
    }


    @Override
    public void actionPerformed(ActionEvent ae) {
        // With no check boxes, the apply button falls through to the else branch and closes the
        // window instead.
        if (ae.getActionCommand().equals("ok") && (checks_ != null)) {
            boolean isChanged = false;
            for (int i = 0; i < checks_.length; i++) {
                String userId = checks_[i].getActionCommand();

                // Only ids whose box disagrees with the list change it. Each id is added at most
                // once, and ids that are unticked and not in the list are left alone.
                if (checks_[i].isSelected() && !hideUsers_.contains(userId)) {
                    hideUsers_.add(userId);
                    isChanged = true;
                } else if (!checks_[i].isSelected() && hideUsers_.contains(userId)) {
                    hideUsers_.remove(userId);
                    isChanged = true;
                }
            }
            // Redraws only when at least one id changed: the message view is rebuilt from the
            // client's chat log, and the member info is refreshed for the same group id.
            if (isChanged) {
                chatUi_.repaintMessageView(client_.getChatLog());
                ui_.procMemberInfo(chatUi_.getGroupId(), client_.getMemberLists().get(chatUi_.getGroupId()));
            }
        }
        else {
            // Reached for the close button, and also for apply when there are no members.
            dispose();
        }
    }
}
