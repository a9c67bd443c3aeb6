/*
 * Modal dialog where the user types a bug report and sends it through the client together with the
 * client's log info. Send shows a thank-you message and then closes the dialog; Close just
 * disposes it. Every caption comes from the shared message resource. The dialog is built and
 * centered over its owner frame in the constructor.
 */
package garriNo.common.client.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.WindowFuncs;

import garriNo.common.client.ClientVariables;
import garriNo.common.client.CommonClient;

public final class BugReportDialog
  extends JDialog
  implements ActionListener
{
  private CommonClient client_;
  private JTextArea textArea_;
  private JButton sendButton_;
  private JButton closeButton_;

  public BugReportDialog(final Frame frame,
                         final CommonClient client)
  {
    // The dialog is modal, so showing it blocks the caller until the dialog is disposed.
    super(frame, true);
    client_ = client;
    setup(frame);
  }
  
  private void setup(final Frame baseFrame)
  {
    I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
    setTitle(i18n.getMessage("bug_report_title"));

    // Wrapping the text in html lets the label wrap a long explanation over several lines.
    JLabel label = new JLabel(("<html>"
                               + i18n.getMessage("bug_report_explain")
                               + "</html>"));
    textArea_ = new JTextArea(18, 15);
    textArea_.setBorder(new LineBorder(Color.GRAY));
    // Long lines wrap inside the 18-row by 15-column area instead of scrolling sideways.
    textArea_.setLineWrap(true);
    JScrollPane scroll = new JScrollPane(textArea_);
    sendButton_ = new JButton(i18n.getMessage("send_message"));
    sendButton_.addActionListener(this);
    closeButton_ = new JButton(i18n.getMessage("close"));
    closeButton_.addActionListener(this);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(sendButton_);
    buttonPanel.add(closeButton_);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(label, BorderLayout.NORTH);
    mainPanel.add(scroll, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    getContentPane().add(mainPanel);

    // The dialog is packed before centering, so its final size is known when it is placed over the
    // frame.
    pack();
    WindowFuncs.centering(this, baseFrame);
  }

  public void actionPerformed(final ActionEvent ae)
  {
    Object source = ae.getSource();
    // The two buttons are told apart by comparing the event source with the stored fields.
    if (source == sendButton_)
    {
      // The thank-you dialog comes straight after this call; nothing here looks at the outcome of
      // the send.
      client_.sendBugReport(textArea_.getText(), client_.getLogInfo());
      I18N i18nCommon
        = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
      JOptionPane.showMessageDialog(this,
                                    i18nCommon.getMessage("bug_report_thanks"),
                                    i18nCommon.getMessage("bug_report_title"),
                                    JOptionPane.PLAIN_MESSAGE);
      dispose();
    }
    else if (source == closeButton_)
    {
      dispose();
    }
  }
}
