/*
 * Base screen for the game clients. Static fields hold state shared by every panel (cookie, log
 * viewer, applet, maintainer, saved member, game name), so setCommonApplet must run before init or
 * any dialog, because both use the applet. init loads the common sounds, connects the client
 * supplied by getNewClient and then calls the subclass hook _initialize. Server errors and admin
 * messages arrive through procError and procAdminMessage. The back button and three error codes
 * lead to appStop, which stops sounds, closes the help window, saves the member, stops the client
 * and, when running as an applet, writes settings to the cookie.
 */
package garriNo.common.client.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.WindowFuncs;
import jp.ne.sk_mine.util.javascript.Cookie;
import jp.ne.sk_mine.util.javascript.CookieManager;

import garriNo.common.Groups;
import garriNo.common.Member;
import garriNo.common.Utilities;
import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.ComPlayerSetting;
import garriNo.common.client.CommonClient;
import garriNo.common.client.LogViewer;
import garriNo.common.client.Maintainer;

/**
 * このゲームの共通画面クラスです.
 * 
 */
public abstract class MainPanel extends MComponent implements ActionListener {
	/**
	 * Fixed view size, which is also the area the background gradient fills.
	 */
	public static final int VIEW_WIDTH = 780;
	public static final int VIEW_HEIGHT = 540;

	/** リソースフォルダ名 */
	public static final String RESOURCE_DIR = "garriNo/common/resource/";

	/** サウンドフォルダ名 */
	private static final String SOUND_DIR = RESOURCE_DIR + "sound/";

	/** bgmフォルダ名 */
	private static final String BGM_DIR = RESOURCE_DIR + "bgm/";

	/** マニュルを置く位置 */
	private static final String MANUAL_PATH = "/~gardener/java/garriNo/";

	/** クッキー */
	private static Cookie cookie__;

	/** ログ表示パネル */
	private static LogViewer logViewer__;

	/** Appletクラス */
	private static CommonApplet applet__;

	/** メインテナス状態を格納するオブジェクト */
	private static Maintainer maintainer__;

	/** ユーザ情報 */
	private static Member member__;

	/** ゲーム名 */
	private static String areaName__;

	/** クライアント */
	private CommonClient client_;

	/** 部屋リスト */
	private Groups groups_;

	/** 戻るボタン */
	private JButton backButton_;

	/** マニュアル表示ウィンドウ */
	private JFrame helpFrame_;

	/** バグ報告ウィンドウ */
	private CommonGameFrame bugReportingFrame_;

	/**
	 * Builds a panel without a room list, so getGroups then returns null.
	 */
	public MainPanel() {
		this(null);
	}

	/** 
	 * コンストラクタ 
	 */
	public MainPanel(Groups groups) {
		// The preferred size comes from VIEW_WIDTH and VIEW_HEIGHT, so the layout reserves the
		// same area the background paints.
		groups_ = groups;
		setPreferredSize(new Dimension(VIEW_WIDTH, VIEW_HEIGHT));
		setOpaque(false);

		I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		//戻るボタンの作成
		backButton_ = new JButton(i18nCommon.getMessage("back_to_select"));
		// The panel itself handles the click, and execActionPerformed recognises the button by
		// identity and stops the panel.
		backButton_.addActionListener(this);
	}

	/**
	 * パッケージ名を設定します.
	 * ゲーム名はメッセージリソースの title から取得します.
	 * 
	 * @param packageName 各クラスが存在するパッケージ名
	 */
	public void setPackageInfo(String packageName) {
		setPackageInfo(packageName, null);
	}

	/**
	 * パッケージ名とゲーム名を設定します.
	 * 
	 * @param packageName 各クラスが存在するパッケージ名
	 * @param areaName ゲームの名前（null ならメッセージリソースの title）
	 */
	public void setPackageInfo(String packageName, String areaName) {
		// The package name is stored before the game's message resource is read below. The game
		// name goes into a static field shared by every panel.
		ClientVariables.setPackageName(packageName);
		if (areaName == null) {
			I18N i18n = new I18N(ClientVariables.getMessageResource());
			areaName__ = i18n.getMessage("title");
		} else {
			areaName__ = areaName;
		}
	}

	public String getAreaName() {
		return areaName__;
	}

	/** クライアントのgetter */
	protected CommonClient getClient() {
		return client_;
	}

	/** 部屋リストのgetter */
	public Groups getGroups() {
		return groups_;
	}

	/** ユーザ情報のgetter */
	public static Member loadMember() {
		return member__;
	}

	/** ユーザ情報のsetter */
	public static void saveMember(Member member) {
		member__ = member;
	}

	/** クッキーのsetter */
	public static void setCookie(Cookie cookie) {
		cookie__ = cookie;
	}

	/** クッキーのgetter */
	public static Cookie getCookie() {
		return cookie__;
	}

	/** ログ表示パネルのsetter */
	public static void setLogViewer(LogViewer logViewer) {
		logViewer__ = logViewer;
	}

	/** ログ表示パネルのgetter */
	public static LogViewer getLogViewer() {
		return logViewer__;
	}

	/** Appletのsetter */
	public static void setCommonApplet(CommonApplet applet) {
		applet__ = applet;
	}

	/** Appletのgetter */
	public static CommonApplet getMainApplet() {
		return applet__;
	}

	/** maintainer__のsetter */
	public static void setMaintainer(Maintainer maintainer) {
		maintainer__ = maintainer;
	}

	/** maintainer__のgetter */
	public static Maintainer getMaintainer() {
		return maintainer__;
	}

	/** 戻るボタンのgetter */
	public JButton getBackButton() {
		return backButton_;
	}

	/** CPUレベル名前テーブル */
	public LinkedHashMap<ComPlayerSetting.Level, String> getComputerLevelAndNamesMap() {
		// Returns a new map on each call. LinkedHashMap keeps the order EASY, NORMAL, HARD, so
		// anything built from it lists the levels in that order.
		LinkedHashMap<ComPlayerSetting.Level, String> comLevelMap =
			new LinkedHashMap<ComPlayerSetting.Level, String>();
		I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		comLevelMap.put(ComPlayerSetting.Level.EASY, i18n.getMessage("easy_level"));
		comLevelMap.put(ComPlayerSetting.Level.NORMAL, i18n.getMessage("normal_level"));
		comLevelMap.put(ComPlayerSetting.Level.HARD, i18n.getMessage("hard_level"));
		return comLevelMap;
	}

	/**
	 * 初期化処理を行います
	 */
	@Override
	public void init() {
		// Sounds are added before connecting, so the player already has them when the failure path
		// below plays a beep.
		super.init();
		initCommonSounds();

		//***** 通信準備 *****
		client_ = getNewClient();
		// A subclass may return null to run without a server, and only a failed connect aborts. On
		// failure the beep and error dialog are shown, the panel stops and _initialize is skipped.
		if (client_ != null && !client_.connect(ClientUtilities.getServer())) {
			ClientUtilities.getSoundPlayer().playSound("beep");
			this.showErrorDialog(Variables.ERR_CONNECT_SERVER);
			stop();
			return;
		}
		//***** 各ゲームごとの設定 *****
		_initialize();
		//アプレットレイアウト更新
		applet__.getRootPane().revalidate();
		this.setDoPaint();
	}

	/**
	 * 共通のサウンドとBGMを読み込みます．
	 */
	public void initCommonSounds() {
		//***** サウンドを取得 *****
		ClientUtilities.getSoundPlayer().addSounds(SOUND_DIR);
		//***** BGM を取得 *****
		ClientUtilities.getSoundPlayer().addBgms(BGM_DIR);
	}

	/** 各ゲームに応じたクライアントを取得します */
	protected abstract CommonClient getNewClient();

	/** 各ゲームに応じた初期化を行います. */
	protected void _initialize() {
	}

	/** デフォルトの部屋名配列を作成します */
	public static String[] makeDefaultGroupNames(int roomTotal) {
		// Two leading entries are left empty and rooms are numbered from 1 after them. For
		// roomTotal 3 the array has 5 entries, and indices 2, 3 and 4 hold the room message
		// followed by 1, 2 and 3.
		String[] groupNames = new String[roomTotal + 2];
		groupNames[0] = "";
		groupNames[1] = "";
		I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		String roomNameBase = i18n.getMessage("room");
		for (int i = 2; i < groupNames.length; i++) {
			groupNames[i] = roomNameBase + (i - 2 + 1);
		}
		return groupNames;
	}

	/** マニュアルを表示します */
	public void showHelp() {
		// The manual is fetched over HTTP from the same server the client connects to, at
		// MANUAL_PATH plus the package-qualified file name from getHelpFilename.
		this.showHelp("http://" + ClientUtilities.getServer() + MANUAL_PATH + getHelpFilename());
	}

	/** 指定した場所にあるマニュアルを表示します */
	public void showHelp(String helpAddress) {
		try {
			//編集箇所の作成
			final JEditorPane editor = new JEditorPane("text/html", "");
			// setPage runs before any window is built. If the page cannot be loaded, the exception
			// skips the rest of the method and no help window appears.
			editor.setPage(helpAddress);
			editor.setEditable(false);
			editor.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent he) {
					// Only activated links are followed; entered and exited events are ignored.
					if (he.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
						return;
					}
					try {
						editor.setPage(he.getURL());
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			});

			//表示パネルの作成
			JScrollPane scroll = new JScrollPane(editor);
			scroll.setPreferredSize(new Dimension(530, 327));

			//閉じるボタンの作成
			if (helpFrame_ != null) {
				// Only one help window is kept, so an older one is closed before its replacement
				// is created.
				helpFrame_.dispose();
			}
			I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
			helpFrame_ = new JFrame(i18nCommon.getMessage("manual") + " - " + areaName__);
			// The close button disposes this frame and clears helpFrame_, so appStop and the next
			// showHelp find nothing left to close.
			final JFrame frame = helpFrame_;
			JButton button = new JButton(i18nCommon.getMessage("close"));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					frame.dispose();
					helpFrame_ = null;
				}
			});

			//閉じるボタンパネルの作成
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonPanel.setBackground(Color.WHITE);
			buttonPanel.add(button);

			//全体配置
			Container c = frame.getContentPane();
			c.setLayout(new BorderLayout());
			c.add(scroll, BorderLayout.CENTER);
			c.add(buttonPanel, BorderLayout.SOUTH);

			//レイアウトを更新
			frame.pack();

			//中央表示
			WindowFuncs.centering(frame);
			//表示
			frame.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** グループの参加人数を受け取ります */
	public void procGroupMemberNum(String groupId, int n) {
		// Ignores the count here; a subclass can override it to use it.
		return;
	}

	/** メッセージを表示します */
	public void procAdminMessage(String message) {
		JOptionPane.showMessageDialog(
				applet__,
				message,
				Utilities.getStatusTitle(Variables.ADMIN_MESSAGE),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/** ステータスに応じたダイアログを表示します */
	public void showErrorDialog(String errorCode) {
		JOptionPane.showMessageDialog(
				applet__,
				Utilities.getStatusMessage(errorCode),
				Utilities.getStatusTitle(errorCode),
				JOptionPane.ERROR_MESSAGE);
	}

	/** サーバからのエラーコード受信時の処理をします */
	public void procError(String errorCode) {
		// A disconnect only goes to the log viewer's status line, while every other code opens an
		// error dialog.
		if (errorCode.equals(Variables.ERR_DISCONNECT)) {
			getLogViewer().showStatusMessage(Utilities.getStatusMessage(errorCode), true);
		} else {
			showErrorDialog(errorCode);
		}
		//サーバとの接続状態による処理
		if (errorCode.equals(Variables.ERR_FULL_CLIENTS) ||
				errorCode.equals(Variables.ERR_CERT_FAILED) ||
				errorCode.equals(Variables.ERR_SESSION_INVALID)) {
			// A full server, failed certification or invalid session ends the panel with
			// appStop(true), after the message has been shown.
			appStop(true);
		}
	}

	/** マニュアルのファイル名をパッケージ名付きで取得します */
	public String getHelpFilename() {
		// Uses the game's own manual_filename and falls back to the common resource when that is
		// empty. For example, package foo and file index.html give foo/index.html.
		I18N i18n = new I18N(ClientVariables.getMessageResource());
		String manualFilename = i18n.getMessage("manual_filename");
		if (manualFilename.length() == 0) {
			manualFilename =
				(new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE)).getMessage("manual_filename");
		}
		return ClientVariables.getPackageName() + '/' + manualFilename;
	}

	/** 不具合報告ウィンドウをセットします */
	public void setBugReportFrame(CommonGameFrame frame) {
		bugReportingFrame_ = frame;
	}

	/** ゲームの各種情報を文字列として出力します */
	public String getGameInfoString() {
		// Without a registered bug report window, the game info is an empty string.
		if (bugReportingFrame_ == null) {
			return "";
		}
		return bugReportingFrame_.getGameInfoString();
	}

	/**
	 * アクションを捕らえるメソッドです
	 */
	public void actionPerformed(ActionEvent ae) {
		execActionPerformed(ae);
	}

	/**
	 * アクションを捕らえるメソッドです.
	 * @return 戻るボタンを処理した場合 true
	 */
	public boolean execActionPerformed(ActionEvent ae) {
		// Every action first clears the status line, whichever component sent it.
		getLogViewer().clearStatusMessage();
		Object source = ae.getSource();
		// Returns true only for the back button, so a subclass calling this can handle its own
		// sources when it returns false.
		if (source == backButton_) {
			//終了
			this.stop();
			return true;
		}
		return false;
	}

	/**
	 * 青系のグラデーションで背景を描画します.
	 */
	@Override
	protected void _myPaint(Graphics g) {
		_paintMainBackground(g);
	}

	protected void _paintMainBackground(Graphics g) {
		// Starts at (120,120,250) and raises each channel by 1 per 2-pixel band, capped at 255.
		// Blue saturates after 5 bands, and red and green after 135 bands, at y = 270, so the
		// lower half of the 540-pixel view is white.
		int red = 120;
		int green = 120;
		int blue = 250;
		int bandWidth = 2;
		for (int y = 0; y < VIEW_HEIGHT; y += bandWidth) {
			g.setColor(new Color(red, green, blue));
			g.fillRect(0, y, VIEW_WIDTH, y + bandWidth);
			if (255 < ++red) {
				red = 255;
			}
			if (255 < ++green) {
				green = 255;
			}
			if (255 < ++blue) {
				blue = 255;
			}
		}
	}

	/** スレッドを停止させます */
	@Override
	public void stop() {
		appStop(false);
	}

	/**
	 * The member is read from the client before the client is stopped. The cookie then stores that
	 * saved member's colour together with the current sound, BGM and bell settings.
	 */
	public void appStop(boolean isSessionInvalid) {
		ClientUtilities.getSoundPlayer().stopAllSounds();
		if (helpFrame_ != null) {
			helpFrame_.dispose();
			helpFrame_ = null;
		}
		if (client_ != null) {
			saveMember(client_.getMember());
			client_.stop();
		}
		super.stop();
		//アプレット実行時のみ設定をクッキーに保存
		if (!ClientVariables.isApplication() && cookie__ != null) {
			cookie__.set("color", Integer.toString(member__.getColor()));
			cookie__.set("sound", Boolean.toString(ClientUtilities.getSoundPlayer().getPlaySound()));
			cookie__.set("bgm", Boolean.toString(ClientUtilities.getSoundPlayer().getPlayBgm()));
			cookie__.set("coming_bell",
					Boolean.toString(ClientUtilities.isComingBellOn()));
			new CookieManager(applet__).setCookie(cookie__);
		}
	}
}
