/*
 * Gathers shared constants: text tokens for commands and data keys, error and status codes held as
 * numeric strings, group codes, size limits, separators, charset names, and the RoomState enum.
 * The fields are static final literals, so javac copies their values into every class that reads
 * them; after changing a value, recompile those classes as well. Among the shown code,
 * ClientUtilities reads COM_LOGOUT, GUEST_ID_PREFIX, MAX_NAME_LENGTH and SERVER_DEFAULT_ENCODING.
 */
package garriNo.common;

public final class Variables
{
	// 部屋のグループ
	public static final String GROUP_NONE = "0000";
	/** グループ制限なし */
	public static final String GROUP_ALL = "0001";
	/**
	 * Group codes are four-character strings, so the leading zeros are part of the value and "11"
	 * would not equal GROUP_SELECT.
	 */
	public static final String GROUP_SELECT = "0011";
	/** デフォルトの部屋の最大人数 */
	public static final int DEFAULT_MAX_ROOM_MEMBER = 2;
	
	/** 部屋の総数のデフォルト値 */
	public static final int DEFAULT_ROOM_TOTAL = 20;

	/** 対戦申し込みに対する回答 */
	public static final String COM_ANSWER_TO_REQUEST_FIGHT = "answer_to_req_fight";
	/** 証明 */
	public static final String COM_CERT = "cert";
	/** コマンド（前につかわれる*/
	public static final String COM_COMMAND = "command";
	/** 入室 */
	public static final String COM_ENTER = "enter";
	/** 対戦が終了したこと */
	public static final String COM_FINISH_TO_FIGHT	= "finish_fight";
	/** 対戦開始の通知 */
	public static final String COM_FIRST_ATTACK	= "first_attack";
	/** 同一サーバ上のプレイヤーの名前リクエスト */
	public static final String COM_GET_NAME	= "get_name";
	/** ログリクエスト */
	public static final String COM_HISTORY = "history";
	/** 勝負の中断 */
	public static final String COM_INTERRUPT = "interrupt";
	/** 部屋のメンバーの名前リストに対する返信 */
	public static final String COM_MEMBER_INFO = "member_info";
	/** 部屋のメンバーの数に対する返信 */
	public static final String COM_MEMBER_NUM	= "member_num";
	/** 部屋内会話用のメッセージ */
	public static final String COM_MESSAGE = "msg";
	/** 部屋内会話用のメッセージログリクエスト */
	public static final String COM_MESSAGE_LOG = "msg_log";
	/**
	 * Every COM_ value here is distinct, which lets a receiver tell commands apart by their text
	 * alone; any new command value must stay unique too.
	 */
	public static final String COM_LOG = "log";
	/** ログイン */
	public static final String COM_LOGIN = "login";
	/** ログアウト */
	public static final String COM_LOGOUT = "logout";
	/** 退室 */
	public static final String COM_OUT = "out";
	/** 対戦データをリクエスト */
	public static final String COM_RECORD = "record";
	/** 詳細対戦データをリクエスト */
	public static final String COM_RECORD_DETAIL = "record_detail";
	/** 詳細対戦データをリクエスト 名前用 */
	public static final String COM_RECORD_DETAIL_BY_NAME = "record_detail_by_name";
	/** 指定した一人を待ち部屋から上げる */
	public static final String COM_REMOVE_ONE = "remove_one";
	/**
	 * ClientVariables holds two related tokens, COM_REPLAY_YES and COM_REPLAY_NO, whose values
	 * differ from this one.
	 */
	public static final String COM_REPLAY = "replay";
	/** 対戦申し込み */
	public static final String COM_REQUEST_TO_FIGHT	= "req_fight";
	/** 乱数の種 */
	public static final String COM_SEED = "seed";
	/** 待ち状態から外す */
	public static final String COM_STOP_WAITING	= "stop_wait";
	/** 待ち状態にする */
	public static final String COM_WAIT	= "wait";
	/** 待ち部屋リクエスト */
	public static final String COM_WAIT_LIST = "wait_list";
	/** 勝者が決まったことを通知 */
	public static final String COM_WINNER = "winner";
	/** 初戦が終了した時のお別れ */
	public static final String COM_GO_OUT = "$out$";
	/** ブロックするためのメッセージを全て削除*/
	public static final String COM_REMOVE_ALL_MESSAGES = "$remove$";
	/** ブロックするワードの入力 */
	public static final String COM_REMOVE_WORD = "$word$";
	
	/**
	 * KEY_SEED and COM_SEED hold the same text, "seed", so any table that mixes data keys with
	 * command tokens would treat the two as one entry.
	 */
	public static final String KEY_GROUP_ID	= "group_id";
	public static final String KEY_HISTORY_DATA	= "history_data";
	public static final String KEY_HISTORY_DATA_VERSION = "history_data_version";
	public static final String KEY_INTERRUPT_STATE = "interrupt_state";
	public static final String KEY_IS_DEFAULT = "is_default";
	public static final String KEY_IS_DRAW	= "is_draw";
	public static final String KEY_LOSER_USER_ID = "loser_uid";
	public static final String KEY_OPPONENT_USER_ID	= "oppo_uid";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_REQUIRE_USER_ID = "require_uid";
	public static final String KEY_SEED = "seed";
	public static final String KEY_STATE = "state";
	public static final String KEY_WANT_REPLAY = "want_replay";
	public static final String KEY_WINNER_USER_ID = "winner_uid";
	public static final String KEY_YES_NO = "yes_no";

	/** 再ログインが必要 */
	public static final String ERR_UNDER_RECORD	= "0";
	/**
	 * Error and status codes are strings, not ints, so compare them with equals. The values are
	 * "0", "-1" to "-14", "-98", "-99" and "-101" to "-106", with no repeats; in text order "-10"
	 * sorts before "-2".
	 */
	public static final String ERR_RANK_OUT	= "-1";
	/** データベース接続エラー */
	public static final String ERR_CONNECT_DB = "-2";
	/** 認証接続エラー */
	public static final String ERR_CONNECT_CERT	= "-3";
	/** 認証エラー */
	public static final String ERR_CERT_FAILED = "-4";
	/** 重複エラー */
	public static final String ERR_DUP_NAME	= "-5";
	/** 復号エラー */
	public static final String ERR_DECRYPTION = "-6";
	/** データフォーマットエラー */
	public static final String ERR_DATA_FORMAT = "-7";
	/** データ不正エラー */
	public static final String ERR_NO_DATA = "-8";
	/** セッション切れエラー */
	public static final String ERR_SESSION_INVALID = "-9";
	/** 一般的な接続エラー */
	public static final String ERR_CONNECT_SERVER = "-10";
	/** ユーザーＩＤオーバーエラー */
	public static final String ERR_FULL_CLIENTS = "-11";
	/** 部屋オーバーエラー */
	public static final String ERR_FULL_ROOM = "-12";
	/** 切断エラー */
	public static final String ERR_DISCONNECT = "-13";
	/** クライアントソフトのエラー */
	public static final String ERR_FATAL = "-14";
	
	/** 管理者からのメッセージ */
	public static final String ADMIN_MESSAGE = "-98";
	
	/** no error */
	public static final String NO_ERROR = "-99";
	
	/** 部屋が空いてない */
	public static final String ERROR_NOT_EMPTY = "-101";
	/** 直前の時点で別のプレイヤーが入ったせいでその部屋に入れなかった場合 */
	public static final String ERROR_PREVIOUS_VISITOR = "-102";
	/** 相手を呼んだが待ち時間の時間切れ */
	public static final String ERROR_WAIT_TIME_OUT = "-103";
	/** 相手が対戦を断った */
	public static final String ERROR_FIGHT_REQUEST_REFUSED = "-104";
	/** 既に対戦中 */
	public static final String ERROR_ALREADY_FIGHTING = "-105";
	/** 既に他の部屋で待ち受けている */
	public static final String ERROR_CANNOT_WAIT_TWO_ROOM = "-106";
	
	/**
	 * nameCheck compares this with String.length(), which counts UTF-16 units, so a name of 16
	 * full-width letters passes just as one of 16 ASCII letters does.
	 */
	public static final int MAX_NAME_LENGTH = 16;
	public static final String DATA_SEPARATOR = "\t";
	public static final String SMALL_SEPARATOR = ",";
	public static final String EMPTY_DATA = "-";
	/**
	 * A single space; ClientUtilities.nameCheck rejects names made only of half- or full-width
	 * spaces, so a name that passes that check never equals EMPTY_NAME.
	 */
	public static final String EMPTY_NAME = " ";
	/**
	 * isGuest(String) treats any ID that starts with these three underscores as a guest, so
	 * "___abc" is a guest ID and "__abc" is not.
	 */
	public static final String GUEST_ID_PREFIX = "___";

	/** CERTサーバーとの通信リクエスト用のアプリケーションＩＤ */
	public static final int CERT_ID = 1;
	/**
	 * Charset names in the form Java's Charset lookup accepts; connectURL decodes each HTTP
	 * response with SERVER_DEFAULT_ENCODING.
	 */
	public static final String TO_SERVER_ENCODING = "MS932";
	public static final String FROM_SERVER_ENCODING = "MS932";
	public static final String SERVER_DEFAULT_ENCODING = "EUC-JP";

	/**
	 * The constants are declared in the order EMPTY, WAITING, REQUESTING, FIGHTING; moving one
	 * changes its ordinal() and compareTo results.
	 */
	public enum RoomState
	{
		/** 部屋は空いている */
		EMPTY
		/** 待たされている状態 */
		,WAITING
		/** 対戦申し込み中 */
		,REQUESTING
		/** 対戦中 */
		,FIGHTING
	}
}
