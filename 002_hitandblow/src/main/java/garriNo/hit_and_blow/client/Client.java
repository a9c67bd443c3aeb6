/*
 * Bridges the hit-and-blow panel and the two-player game connection. Incoming messages go to the
 * superclass parser first, and only those it rejects are split into tokens here and forwarded to
 * the panel as the opponent's number or guess. Outgoing numbers are packed into key-value maps and
 * handed to sendCommand.
 */
package garriNo.hit_and_blow.client;

import java.util.HashMap;

import garriNo.common.Member;
import garriNo.common.Utilities;
import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.TwoPlayerGameClient;
import garriNo.hit_and_blow.AppVariables;

final class Client extends TwoPlayerGameClient
{
	private AppPanel panel_;

	Client(final AppPanel panel, final Member mine)
	{
		super(AppVariables.AREA_ID, panel, panel, mine);
		panel_ = panel;
	}

	/**
	 * Returns true once some handler takes the message. Tokens 1, 2 and 4 are read as group,
	 * opponent id and number, and token 3 is skipped.
	 */
	protected boolean _analyzeMessage(final String message)
	{
		if(super._analyzeMessage(message)){
			return true;
		}
		try {
			final String[] tokens = Utilities.split(message);
			if(tokens[0].equals(AppVariables.COM_MY_NUMBER)){
				final String group = tokens[1];
				final String opponentUserId = tokens[2];
				final String number = tokens[4];
				panel_.receiveOpponentNumber(group, opponentUserId, number);
				return true;
			}else if(tokens[0].equals(AppVariables.COM_NUMBER)){
				final String group = tokens[1];
				final String opponentUserId = tokens[2];
				final String number = tokens[4];
				panel_.receiveOpponentAnswer(group, opponentUserId, number);
				return true;
			}else{
				System.out.println("Client error occurs at: " + message);
				return false;
			}
		}
		catch(Exception e){
			System.out.println("Client error occurs at: " + message);
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sends this user's own number with the group, own user id and opponent id, under the command
	 * that _analyzeMessage routes to receiveOpponentNumber.
	 */
	void sendMyNumber(final String groupId, final String opponentUserId, final String number)
	{
		final HashMap dataMap = new HashMap();
		dataMap.put(Variables.COM_COMMAND, AppVariables.COM_MY_NUMBER);
		dataMap.put(Variables.KEY_GROUP_ID, groupId);
		dataMap.put("uid", ClientUtilities.getUserId());
		dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
		dataMap.put(AppVariables.KEY_NUMBER, number);
		sendCommand(dataMap);
	}
	
	/**
	 * Same fields as sendMyNumber, but under COM_NUMBER, which _analyzeMessage routes to
	 * receiveOpponentAnswer.
	 */
	void sendNumber(final String groupId, final String opponentUserId, final String number)
	{
		final HashMap dataMap = new HashMap();
		dataMap.put(Variables.COM_COMMAND, AppVariables.COM_NUMBER);
		dataMap.put(Variables.KEY_GROUP_ID, groupId);
		dataMap.put("uid", ClientUtilities.getUserId());
		dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
		dataMap.put(AppVariables.KEY_NUMBER, number);
		sendCommand(dataMap);
	}
}
