/*
 * Holds one member's user id, name, color and IP address. The shorter constructors fill the
 * missing fields with empty strings and color 0, and only the name can be changed afterwards.
 */
package garriNo.common;

public class Member {
	private int color_;
	private String userId_;
	private String name_;
	private String ip_;

	public Member(String name) {
		this("", name, 0, "");
	}

	public Member(String userId, String name) {
		this(userId, name, 0, "");
	}

	public Member(String userId, String name, int color, String ip) {
		userId_ = userId;
		name_ = name;
		color_ = color;
		ip_ = ip;
	}

	public String getUserId() {
		return userId_;
	}

	public void setName(String name) {
		name_ = name;
	}

	public String getName() {
		return name_;
	}

	public int getColor() {
		return color_;
	}

	public String getIp() {
		return ip_;
	}

}
