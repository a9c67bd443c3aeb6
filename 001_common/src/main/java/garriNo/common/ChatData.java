package garriNo.common;

import java.util.Date;

/**
 * One chat line. toString writes the tab-separated "msg" line that ChatData(String) reads back:
 * msg, group id, user id, to-user id ("-" for everyone), color, font size, ip, date as epoch
 * milliseconds, message name, message.
 */
public final class ChatData {
	private String groupId_;
	private String userId_;
	private String toUserId_ = Variables.EMPTY_DATA;
	private int color_;
	private int fontSize_;
	private String ip_;
	private Date date_ = new Date(0);
	private String messageName_;
	private String message_;

	public ChatData() {
	}

	public ChatData(String line) {
		// The message is the last field, so any tab inside it stays part of it.
		String[] tokens = line.split(Variables.DATA_SEPARATOR, 10);
		groupId_ = tokens[1];
		userId_ = tokens[2];
		toUserId_ = tokens[3];
		color_ = Integer.parseInt(tokens[4]);
		fontSize_ = Integer.parseInt(tokens[5]);
		ip_ = tokens[6];
		date_ = new Date(Long.parseLong(tokens[7]));
		messageName_ = tokens[8];
		message_ = tokens[9];
	}

	public String toString() {
		return Utilities.join(new String[] {
				Variables.COM_MESSAGE, groupId_, userId_, toUserId_, "" + color_, "" + fontSize_, ip_,
				"" + date_.getTime(), messageName_, message_ });
	}

	public String getGroupId() {
		return groupId_;
	}

	public void setGroupId(String groupId) {
		groupId_ = groupId;
	}

	public String getUserId() {
		return userId_;
	}

	public void setUserId(String userId) {
		userId_ = userId;
	}

	public String getToUserId() {
		return toUserId_;
	}

	public void setToUserId(String toUserId) {
		toUserId_ = toUserId;
	}

	public int getColor() {
		return color_;
	}

	public void setColor(int color) {
		color_ = color;
	}

	public int getFontSize() {
		return fontSize_;
	}

	public void setFontSize(int fontSize) {
		fontSize_ = fontSize;
	}

	public String getIp() {
		return ip_;
	}

	public void setIp(String ip) {
		ip_ = ip;
	}

	public Date getDate() {
		return date_;
	}

	public void setDate(Date date) {
		date_ = date;
	}

	public String getMessageName() {
		return messageName_;
	}

	public void setMessageName(String messageName) {
		messageName_ = messageName;
	}

	public String getMessage() {
		return message_;
	}

	public void setMessage(String message) {
		message_ = message;
	}
}
