/*
 * Static helpers used by the group and message classes. They build group-id lists, join and split
 * protocol fields on DATA_SEPARATOR, parse numbers leniently, and map status codes to localized
 * titles and messages through an I18N bundle. Every method is static and the constructor is
 * private, so the class is never instantiated.
 */
package garriNo.common;

import jp.ne.sk_mine.util.I18N;

public final class Utilities {
	private Utilities() {
	}

	/**
	 * New clients start in the lobby group, which isLobbyGroup recognises.
	 */
	public static String getDefaultInitialGroupId() {
		return Variables.GROUP_SELECT;
	}

	/**
	 * Each area gets its own block of 100 ids, starting at 11: area 2 gives 211 and area 0 gives
	 * 11.
	 */
	public static int getFirstGroupId(int areaId) {
		return 100 * areaId + 11;
	}

	/**
	 * The result holds roomTotal + 2 ids: GROUP_ALL, GROUP_SELECT, then consecutive room numbers.
	 * For example, roomTotal 3 with firstGroupId 211 gives ALL, SELECT, "211", "212", "213". A
	 * roomTotal of 0 gives only the two fixed ids.
	 */
	public static String[] makeGroupIds(int roomTotal, int firstGroupId) {
		String[] groupIds = new String[roomTotal + 2];
		groupIds[0] = Variables.GROUP_ALL;
		groupIds[1] = Variables.GROUP_SELECT;
		for (int i = 2; i < groupIds.length; i++) {
			groupIds[i] = Integer.toString(firstGroupId + i - 2);
		}
		return groupIds;
	}

	public static String join(String[] tokens) {
		return join(tokens, Variables.DATA_SEPARATOR);
	}

	/**
	 * An empty array gives null, not an empty string, and a single token is returned unchanged.
	 * For example, {"a", "b", "c"} with "," gives "a,b,c".
	 */
	public static String join(String[] tokens, String separator) {
		if (tokens.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer(tokens[0]);
		for (int i = 1; i < tokens.length; i++) {
			sb.append(separator);
			sb.append(tokens[i]);
		}
		return sb.toString();
	}

	public static String join(int[] numbers, String separator) {
		if (numbers.length == 0) {
			return null;
		}
		// Concatenating with "" turns the int into a String first; passing the int directly would
		// call StringBuffer(int), which only sets the capacity.
		StringBuffer sb = new StringBuffer("" + numbers[0]);
		for (int i = 1; i < numbers.length; i++) {
			sb.append(separator);
			sb.append(numbers[i]);
		}
		return sb.toString();
	}

	public static String[] split(String message) {
		// String.split treats the separator as a regular expression and drops trailing empty
		// fields, so fields that were empty at the end of a joined string do not come back.
		return message.split(Variables.DATA_SEPARATOR);
	}

	public static int[] toIntArray(String[] tokens) {
		int[] ret = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			try {
				// A token that cannot be parsed leaves 0 in its slot after the stack trace is
				// printed, so {"5", "x"} gives {5, 0}. The returned array always has the same
				// length as the input.
				ret[i] = Integer.valueOf(tokens[i]).intValue();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Only GROUP_SELECT counts as the lobby. groupId must not be null.
	 */
	public static boolean isLobbyGroup(String groupId) {
		return groupId.equals(Variables.GROUP_SELECT);
	}

	public static String getStatusTitle(String state) {
		// A new bundle handle is created on each call. The state codes are compared one after
		// another, and state must not be null.
		I18N i18n = new I18N("garriNo/common/resource/message/message");
		if (state.equals(Variables.NO_ERROR)) {
			return i18n.getMessage("TITLE_NO_ERROR");
		}
		if (state.equals(Variables.ERR_CONNECT_DB)) {
			return i18n.getMessage("TITLE_ERR_CONNECT_DB");
		}
		if (state.equals(Variables.ERR_CONNECT_CERT)) {
			return i18n.getMessage("TITLE_ERR_CONNECT_CERT");
		}
		if (state.equals(Variables.ERR_CERT_FAILED)) {
			return i18n.getMessage("TITLE_ERR_CERT_FAILED");
		}
		if (state.equals(Variables.ERR_DUP_NAME)) {
			return i18n.getMessage("TITLE_ERR_DUP_NAME");
		}
		if (state.equals(Variables.ERR_DECRYPTION)) {
			return i18n.getMessage("TITLE_ERR_DECRYPTION");
		}
		if (state.equals(Variables.ERR_RANK_OUT)) {
			return i18n.getMessage("TITLE_ERR_RANK_OUT");
		}
		if (state.equals(Variables.ERR_UNDER_RECORD)) {
			return i18n.getMessage("TITLE_ERR_UNDER_RECORD");
		}
		if (state.equals(Variables.ERR_DATA_FORMAT)) {
			return i18n.getMessage("TITLE_ERR_DATA_FORMAT");
		}
		if (state.equals(Variables.ERR_NO_DATA)) {
			return i18n.getMessage("TITLE_ERR_NO_DATA");
		}
		if (state.equals(Variables.ERR_SESSION_INVALID)) {
			return i18n.getMessage("TITLE_ERR_SESSION_INVALID");
		}
		if (state.equals(Variables.ERR_CONNECT_SERVER)) {
			return i18n.getMessage("TITLE_ERR_CONNECT_SERVER");
		}
		if (state.equals(Variables.ERR_FULL_CLIENTS)) {
			return i18n.getMessage("TITLE_ERR_FULL_CLIENTS");
		}
		if (state.equals(Variables.ERR_FULL_ROOM)) {
			return i18n.getMessage("TITLE_ERR_FULL_ROOM");
		}
		if (state.equals(Variables.ERR_DISCONNECT)) {
			return i18n.getMessage("TITLE_ERR_DISCONNECT");
		}
		if (state.equals(Variables.ERR_FATAL)) {
			return i18n.getMessage("TITLE_ERR_FATAL");
		}
		if (state.equals(Variables.ADMIN_MESSAGE)) {
			return i18n.getMessage("admin_message");
		}
		if (state.equals(Variables.ERROR_NOT_EMPTY)) {
			return i18n.getMessage("TITLE_ERROR_NOT_EMPTY");
		}
		if (state.equals(Variables.ERROR_PREVIOUS_VISITOR)) {
			return i18n.getMessage("TITLE_ERROR_PREVIOUS_VISITOR");
		}
		if (state.equals(Variables.ERROR_WAIT_TIME_OUT)) {
			return i18n.getMessage("TITLE_ERROR_WAIT_TIME_OUT");
		}
		if (state.equals(Variables.ERROR_FIGHT_REQUEST_REFUSED)) {
			return i18n.getMessage("TITLE_ERROR_FIGHT_REQUEST_REFUSED");
		}
		if (state.equals(Variables.ERROR_ALREADY_FIGHTING)) {
			return i18n.getMessage("TITLE_ERROR_ALREADY_FIGHTING");
		}
		if (state.equals(Variables.ERROR_CANNOT_WAIT_TWO_ROOM)) {
			return i18n.getMessage("TITLE_ERROR_CANNOT_WAIT_TWO_ROOM");
		}

		// An unrecognized state gives null, so callers need to handle a missing title.
		return null;
	}

	/**
	 * Uses the same codes as getStatusTitle, but looks up message keys without the TITLE_ prefix.
	 * ADMIN_MESSAGE has no branch here, so it gives null like any other unlisted code.
	 */
	public static String getStatusMessage(String state) {
		I18N i18n = new I18N("garriNo/common/resource/message/message");
		if (state.equals(Variables.NO_ERROR)) {
			return i18n.getMessage("NO_ERROR");
		}
		if (state.equals(Variables.ERR_CONNECT_DB)) {
			return i18n.getMessage("ERR_CONNECT_DB");
		}
		if (state.equals(Variables.ERR_CONNECT_CERT)) {
			return i18n.getMessage("ERR_CONNECT_CERT");
		}
		if (state.equals(Variables.ERR_CERT_FAILED)) {
			return i18n.getMessage("ERR_CERT_FAILED");
		}
		if (state.equals(Variables.ERR_DUP_NAME)) {
			return i18n.getMessage("ERR_DUP_NAME");
		}
		if (state.equals(Variables.ERR_DECRYPTION)) {
			return i18n.getMessage("ERR_DECRYPTION");
		}
		if (state.equals(Variables.ERR_RANK_OUT)) {
			return i18n.getMessage("ERR_RANK_OUT");
		}
		if (state.equals(Variables.ERR_UNDER_RECORD)) {
			return i18n.getMessage("ERR_UNDER_RECORD");
		}
		if (state.equals(Variables.ERR_DATA_FORMAT)) {
			return i18n.getMessage("ERR_DATA_FORMAT");
		}
		if (state.equals(Variables.ERR_NO_DATA)) {
			return i18n.getMessage("ERR_NO_DATA");
		}
		if (state.equals(Variables.ERR_SESSION_INVALID)) {
			return i18n.getMessage("ERR_SESSION_INVALID");
		}
		if (state.equals(Variables.ERR_CONNECT_SERVER)) {
			return i18n.getMessage("ERR_CONNECT_SERVER");
		}
		if (state.equals(Variables.ERR_FULL_CLIENTS)) {
			return i18n.getMessage("ERR_FULL_CLIENTS");
		}
		if (state.equals(Variables.ERR_FULL_ROOM)) {
			return i18n.getMessage("ERR_FULL_ROOM");
		}
		if (state.equals(Variables.ERR_DISCONNECT)) {
			return i18n.getMessage("ERR_DISCONNECT");
		}
		if (state.equals(Variables.ERR_FATAL)) {
			return i18n.getMessage("ERR_FATAL");
		}
		if (state.equals(Variables.ERROR_NOT_EMPTY)) {
			return i18n.getMessage("ERROR_NOT_EMPTY");
		}
		if (state.equals(Variables.ERROR_PREVIOUS_VISITOR)) {
			return i18n.getMessage("ERROR_PREVIOUS_VISITOR");
		}
		if (state.equals(Variables.ERROR_WAIT_TIME_OUT)) {
			return i18n.getMessage("ERROR_WAIT_TIME_OUT");
		}
		if (state.equals(Variables.ERROR_FIGHT_REQUEST_REFUSED)) {
			return i18n.getMessage("ERROR_FIGHT_REQUEST_REFUSED");
		}
		if (state.equals(Variables.ERROR_ALREADY_FIGHTING)) {
			return i18n.getMessage("ERROR_ALREADY_FIGHTING");
		}
		if (state.equals(Variables.ERROR_CANNOT_WAIT_TWO_ROOM)) {
			return i18n.getMessage("ERROR_CANNOT_WAIT_TWO_ROOM");
		}

		return null;
	}
}
