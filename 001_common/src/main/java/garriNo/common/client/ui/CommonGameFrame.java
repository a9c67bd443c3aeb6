/*
 * Base JFrame for game windows. It keeps a static count of open frames and stops all sounds when
 * the last one is disposed; closing the window triggers dispose through a window listener.
 * Standalone frames also end the JVM on dispose.
 */
package garriNo.common.client.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import garriNo.common.Member;
import garriNo.common.client.ClientUtilities;

/**
 * ゲームUIの基底フレームです。
 */
public class CommonGameFrame extends JFrame {

	/** 実行FPS(フレーム／秒) */
	public static final int RUN_FPS = 30;
	/** 実行間隔時間 */
	public static final int SLEEP_TIME = 1000 / RUN_FPS;
	/** 残り時間マージン */
	public static final int TIMEUP_MARGIN_MIN = 2;

	public static final String DRAW_MARK = " - ";

	/**
	 * Incremented by each constructor and decremented by dispose; the guard in dispose keeps it
	 * from going below zero.
	 */
	private static int frameNum__ = 0;
	private boolean isStandalone_;
	private boolean isAppletVersion_;
	private String groupId_;
	private Member member_;

	public CommonGameFrame(String groupId) {
		groupId_ = groupId;
		frameNum__++;

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dispose();
			}
		});
	}

	/**
	 * ゲームをリセットします
	 */
	public void reset() {
		ClientUtilities.getSoundPlayer().stopAllSounds();
	}

	public String getGroupId() {
		return groupId_;
	}

	public void setMine(Member member) {
		member_ = member;
	}

	public Member getMine() {
		return member_;
	}

	public void setStandalone(boolean f) {
		isStandalone_ = f;
	}

	public boolean isStandalone() {
		return isStandalone_;
	}

	public void setAppletVersion(boolean f) {
		isAppletVersion_ = f;
	}

	public boolean isAppletVersion() {
		return isAppletVersion_;
	}

	/**
	 * ゲーム情報文字列を取得します。
	 */
	public String getGameInfoString() {
		// The base frame returns an empty string.
		return "";
	}

	/**
	 * ゲームウィンドウを閉じます
	 */
	public void dispose() {
		// Sounds stop only when the count reaches zero, so closing one of several frames leaves
		// sound playing.
		if (0 < frameNum__) {
			frameNum__--;
			if (frameNum__ == 0) {
				// サウンドを停止
				ClientUtilities.getSoundPlayer().stopAllSounds();
			}
		}
		super.dispose();
		// Runs after super.dispose, so the window is released before System.exit ends the whole
		// process.
		if (isStandalone_) {
			System.exit(0);
		}
	}
}
