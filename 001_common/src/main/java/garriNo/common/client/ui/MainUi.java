package garriNo.common.client.ui;

import garriNo.common.Member;

/**
 * ゲームのユーザインターフェイス．
 *
 */
public interface MainUi {

	/**
	 * エラーメッセージを表示します
	 * @param errorCode
	 */
	public void procError(String errorCode);

	/**
	 * 管理者からのメッセージを表示します
	 * @param message
	 */
	public void procAdminMessage(String message);

	/**
	 * メンバー情報を受け取ります
	 * @param groupId
	 * @param members
	 */
	public void procMemberInfo(String groupId, Member[] members);

	/**
	 * グループの参加人数を受け取ります
	 * @param groupId
	 * @param n
	 */
	public void procGroupMemberNum(String groupId, int n);
}
