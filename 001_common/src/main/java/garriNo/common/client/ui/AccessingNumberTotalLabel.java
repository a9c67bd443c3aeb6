/*
 * Label that shows how many challenges are waiting, as localized text in parentheses.
 */
package garriNo.common.client.ui;

import jp.ne.sk_mine.util.I18N;

import garriNo.common.client.ClientVariables;

public final class AccessingNumberTotalLabel
	extends WaitingTotalLabel
{
	public AccessingNumberTotalLabel(final boolean isWaitingLabel)
	{
		super(isWaitingLabel);
	}

	/**
	 * With n = 3, the text is the opening parenthesis, "3", the unit-and-waiting text and the
	 * closing parenthesis.
	 */
	public void setWaitingNumber(final int n)
	{
		I18N i18n =
                        new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		StringBuffer buf = new StringBuffer();
		buf.append(i18n.getMessage("opening_parenthesis"));
		buf.append(n);
		buf.append(i18n.getMessage("unit_and_waiting_challenge"));
		buf.append(i18n.getMessage("closing_parenthesis"));
		setOtherText(buf.toString());
	}
}
