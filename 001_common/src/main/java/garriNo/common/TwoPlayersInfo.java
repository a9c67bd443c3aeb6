/*
 * Describes one two-player room: its group, the waiting user, the opponent and its RoomState. The
 * array constructor reads tokens 1 to 4 of a split message, ignoring token 0, and turns EMPTY_DATA
 * into null. toStringFromServer does the reverse, putting COM_WAIT_LIST in front, so a message it
 * builds can be parsed back. load copies all four fields from another instance.
 */
package garriNo.common;

public final class TwoPlayersInfo {
	public String groupId;
	public String userId;
	public String opponentUserId;
	public Variables.RoomState state = Variables.RoomState.EMPTY;

	public TwoPlayersInfo() {
	}

	public TwoPlayersInfo(String [] paramTokens) {
		this();
		groupId = paramTokens[1];
		userId = paramTokens[2];
		// paramTokens needs at least 5 entries. valueOf throws IllegalArgumentException when token
		// 3 is not the name of a RoomState constant.
		state = Variables.RoomState.valueOf(paramTokens[3]);
		opponentUserId = paramTokens[4];

		if (userId.equals(Variables.EMPTY_DATA)) {
			userId = null;
		}
		if (opponentUserId.equals(Variables.EMPTY_DATA)) {
			opponentUserId = null;
		}
	}

	public String toStringFromServer() {
		String userId = (this.userId == null) ? Variables.EMPTY_DATA : this.userId;
		String opponentUserId = (this.opponentUserId == null) ? Variables.EMPTY_DATA : this.opponentUserId;
		return Utilities.join(
				new String[] {
						Variables.COM_WAIT_LIST,
						groupId,
						userId,
						state + "",
						opponentUserId
				}
		);
	}

	public void load(TwoPlayersInfo newInfo) {
		groupId = newInfo.groupId;
		userId = newInfo.userId;
		state = newInfo.state;
		opponentUserId = newInfo.opponentUserId;
	}
}
