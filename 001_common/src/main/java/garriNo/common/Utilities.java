package garriNo.common;

import jp.ne.sk_mine.util.I18N;

public final class Utilities {
	private Utilities() {
	}

	/**
	 * Same id as the lobby in isLobbyGroup and makeGroupIds.
	 */
	public static String getDefaultInitialGroupId() {
		return "0011";
	}

	/**
	 * For example, area 2 gives 211.
	 */
	public static int getFirstGroupId(int areaId) {
		return 100 * areaId + 11;
	}

	/**
	 * Index 0 is "0001", index 1 the lobby, then roomTotal consecutive ids. roomTotal 3 starting
	 * from 211 gives "211", "212", "213". Generated ids are not zero-padded.
	 */
	public static String[] makeGroupIds(int roomTotal, int firstGroupId) {
		String[] groupIds = new String[roomTotal + 2];
		groupIds[0] = "0001";
		groupIds[1] = "0011";
		for (int i = 2; i < groupIds.length; i++) {
			groupIds[i] = Integer.toString(firstGroupId + i - 2);
		}
		return groupIds;
	}

	/**
	 * Tab-joined, matching split.
	 */
	public static String join(String[] tokens) {
		return join(tokens, "\t");
	}

	public static String join(String[] tokens, String separator) {
		// An empty array yields null, not an empty string.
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
		StringBuffer sb = new StringBuffer("" + numbers[0]);
		for (int i = 1; i < numbers.length; i++) {
			sb.append(separator);
			sb.append(numbers[i]);
		}
		return sb.toString();
	}

	public static String[] split(String message) {
		// String.split drops trailing empty fields, so a line ending in empty tokens yields fewer
		// elements.
		return message.split("\t");
	}

	public static int[] toIntArray(String[] tokens) {
		int[] ret = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			try {
				// An unparsable token is logged and left as 0.
				ret[i] = Integer.valueOf(tokens[i]).intValue();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static boolean isLobbyGroup(String groupId) {
		return groupId.equals("0011");
	}

	/**
	 * Maps a status code to a title, and unknown codes give null. Each call builds a new I18N.
	 */
	public static String getStatusTitle(String state) {
		I18N i18n = new I18N("garriNo/common/resource/message/message");
		if (state.equals("-99")) {
			return i18n.getMessage("TITLE_NO_ERROR");
		}
		if (state.equals("-2")) {
			return i18n.getMessage("TITLE_ERR_CONNECT_DB");
		}
		if (state.equals("-3")) {
			return i18n.getMessage("TITLE_ERR_CONNECT_CERT");
		}
		if (state.equals("-4")) {
			return i18n.getMessage("TITLE_ERR_CERT_FAILED");
		}
		if (state.equals("-5")) {
			return i18n.getMessage("TITLE_ERR_DUP_NAME");
		}
		if (state.equals("-6")) {
			return i18n.getMessage("TITLE_ERR_DECRYPTION");
		}
		if (state.equals("-1")) {
			return i18n.getMessage("TITLE_ERR_RANK_OUT");
		}
		if (state.equals("0")) {
			return i18n.getMessage("TITLE_ERR_UNDER_RECORD");
		}
		if (state.equals("-7")) {
			return i18n.getMessage("TITLE_ERR_DATA_FORMAT");
		}
		if (state.equals("-8")) {
			return i18n.getMessage("TITLE_ERR_NO_DATA");
		}
		if (state.equals("-9")) {
			return i18n.getMessage("TITLE_ERR_SESSION_INVALID");
		}
		if (state.equals("-10")) {
			return i18n.getMessage("TITLE_ERR_CONNECT_SERVER");
		}
		if (state.equals("-11")) {
			return i18n.getMessage("TITLE_ERR_FULL_CLIENTS");
		}
		if (state.equals("-12")) {
			return i18n.getMessage("TITLE_ERR_FULL_ROOM");
		}
		if (state.equals("-13")) {
			return i18n.getMessage("TITLE_ERR_DISCONNECT");
		}
		if (state.equals("-14")) {
			return i18n.getMessage("TITLE_ERR_FATAL");
		}
		if (state.equals("-98")) {
			return i18n.getMessage("admin_message");
		}
		if (state.equals("-101")) {
			return i18n.getMessage("TITLE_ERROR_NOT_EMPTY");
		}
		if (state.equals("-102")) {
			return i18n.getMessage("TITLE_ERROR_PREVIOUS_VISITOR");
		}
		if (state.equals("-103")) {
			return i18n.getMessage("TITLE_ERROR_WAIT_TIME_OUT");
		}
		if (state.equals("-104")) {
			return i18n.getMessage("TITLE_ERROR_FIGHT_REQUEST_REFUSED");
		}
		if (state.equals("-105")) {
			return i18n.getMessage("TITLE_ERROR_ALREADY_FIGHTING");
		}
		if (state.equals("-106")) {
			return i18n.getMessage("TITLE_ERROR_CANNOT_WAIT_TWO_ROOM");
		}

		return null;
	}

	/**
	 * Same codes as getStatusTitle except "-98", which has no message here and returns null.
	 */
	public static String getStatusMessage(String state) {
		I18N i18n = new I18N("garriNo/common/resource/message/message");
		if (state.equals("-99")) {
			return i18n.getMessage("NO_ERROR");
		}
		if (state.equals("-2")) {
			return i18n.getMessage("ERR_CONNECT_DB");
		}
		if (state.equals("-3")) {
			return i18n.getMessage("ERR_CONNECT_CERT");
		}
		if (state.equals("-4")) {
			return i18n.getMessage("ERR_CERT_FAILED");
		}
		if (state.equals("-5")) {
			return i18n.getMessage("ERR_DUP_NAME");
		}
		if (state.equals("-6")) {
			return i18n.getMessage("ERR_DECRYPTION");
		}
		if (state.equals("-1")) {
			return i18n.getMessage("ERR_RANK_OUT");
		}
		if (state.equals("0")) {
			return i18n.getMessage("ERR_UNDER_RECORD");
		}
		if (state.equals("-7")) {
			return i18n.getMessage("ERR_DATA_FORMAT");
		}
		if (state.equals("-8")) {
			return i18n.getMessage("ERR_NO_DATA");
		}
		if (state.equals("-9")) {
			return i18n.getMessage("ERR_SESSION_INVALID");
		}
		if (state.equals("-10")) {
			return i18n.getMessage("ERR_CONNECT_SERVER");
		}
		if (state.equals("-11")) {
			return i18n.getMessage("ERR_FULL_CLIENTS");
		}
		if (state.equals("-12")) {
			return i18n.getMessage("ERR_FULL_ROOM");
		}
		if (state.equals("-13")) {
			return i18n.getMessage("ERR_DISCONNECT");
		}
		if (state.equals("-14")) {
			return i18n.getMessage("ERR_FATAL");
		}
		if (state.equals("-101")) {
			return i18n.getMessage("ERROR_NOT_EMPTY");
		}
		if (state.equals("-102")) {
			return i18n.getMessage("ERROR_PREVIOUS_VISITOR");
		}
		if (state.equals("-103")) {
			return i18n.getMessage("ERROR_WAIT_TIME_OUT");
		}
		if (state.equals("-104")) {
			return i18n.getMessage("ERROR_FIGHT_REQUEST_REFUSED");
		}
		if (state.equals("-105")) {
			return i18n.getMessage("ERROR_ALREADY_FIGHTING");
		}
		if (state.equals("-106")) {
			return i18n.getMessage("ERROR_CANNOT_WAIT_TWO_ROOM");
		}

		return null;
	}
}
