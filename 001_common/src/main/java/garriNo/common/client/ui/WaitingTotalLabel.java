/*
 * Pairs a label showing "now N" followed by a waiting or an accessing unit message, picked by the
 * constructor flag, with a second label for free text; clear resets both to blank placeholders.
 */
package garriNo.common.client.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;

import jp.ne.sk_mine.util.I18N;

import garriNo.common.client.ClientVariables;

// 名前はWaitingTotalLabelみたいなものだが、みんな待ってるか入ってるかどっちかなので
// これはどっちにも使えるもの（両方一緒に表示するなら複合とすればいいが、とりあえずここは単一のみ）
public class WaitingTotalLabel
{
	private JLabel accessNumberLabel_ = new JLabel();
	private JLabel otherLabel_ = new JLabel();
	// 待ってるほうか
	private boolean isWaitingLabel_; 
	public WaitingTotalLabel(boolean isWaitingLabel)		
	{
		isWaitingLabel_ = isWaitingLabel;
		clear();	
	}
	
	public JComponent getAccessNumberLabel() {return accessNumberLabel_;}
	public JComponent getOtherLabel() {return otherLabel_;}
	public void set(final int n)
	{
				I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);

				// HTML text, e.g. n=5 gives the "now" message, 5 and the unit message.
				StringBuffer buf = new StringBuffer("<html><body>");
				buf.append(i18n.getMessage("now"));
				buf.append(n);
				buf.append(i18n.getMessage(isWaitingLabel_ ? 
						"unit_and_waiting" : "unit_and_accessing"));
				buf.append("</body></html>");
				accessNumberLabel_.setText(buf.toString());
	}
		
	public void setOtherText(final String text)
	{
			otherLabel_.setText(text);
	}
	public void clear()
	{
			// Blank placeholders keep the labels non-empty.
			accessNumberLabel_.setText("<html><body>&nbsp;</body></html> ");
			otherLabel_.setText(" ");
	}
}
