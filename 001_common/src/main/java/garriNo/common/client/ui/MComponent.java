/*
 * Runs a fixed-rate game loop on its own thread and draws through a JPanel. Key handling in
 * _isSystemEventKeyPushed and the focus listener only set flags; run() consumes those flags at the
 * top of each frame, calls the _myRun hook, steps the screen shake and timer text, then repaints.
 * Subclasses fill in the protected hooks _initBeforeLoop, _myRun, _runSuspended and _myPaint,
 * while start(), stop(), suspend() and resume() steer the loop through th_ and isGoing_. Every
 * picture goes through one private _paint method, which chooses the quit, pause or normal picture
 * and overlays the FPS and timer text.
 */
package garriNo.common.client.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import garriNo.common.client.ClientUtilities;

@SuppressWarnings("serial")
public class MComponent extends JPanel implements Runnable, FocusListener {

    // ゲームループ1フレームあたりのミリ秒
    private double runMspf_ = 1000.0 / 30;

    /**
     * This is the displayed frame rate. increaseFPS and decreaseFPS keep it between 11 and 999,
     * and keep mspf_ equal to 1000 divided by it.
     */
    protected double fps_ = 30;
    protected double mspf_ = 1000.0 / fps_;

    /**
     * There are six key slots, index 0 to 5, and setKey or getKey with any other index throws.
     */
    protected char[] key_ = { KeyEvent.VK_I, KeyEvent.VK_K, KeyEvent.VK_J, KeyEvent.VK_L, KeyEvent.VK_Z, KeyEvent.VK_X };  // デフォルトキーの格納

    protected int fpsImageWidth_  = 140;
    protected int fpsImageHeight_ = 40;

    protected boolean isGoing_;

    protected boolean showFPS_;

    private boolean isQuit_;       // ゲームを終了するかどうか判定するメンバ変数
    private boolean isReset_;      // ゲームをリセットするかどうか判定するメンバ変数
    private boolean isPause_;      // ゲームを一時停止中かどうか判定するメンバ変数
    private boolean isSleepTimeUp_;        //FPSを上げるか
    private boolean isSleepTimeDown_;      //FPSを下げるか
    private boolean isSoundSwitched_;          //効果音の再生を切り替えるか
    private boolean isBGMSwitched_;          //BGMの再生を切り替えるか
    private boolean isPauseSwitched_;          //ポーズを切り替えるか

    private boolean isStopIfLostFocus_; //フォーカスを失ったら停止するかどうか

    protected int imgNum_;

    protected int screenOffsetX_; //スクリーンの揺れのパラメータ
    protected int screenOffsetY_; //スクリーンの揺れのパラメータ
    protected int shakeType_;         //スクリーンの揺れのタイプ
    protected int shakeNum_;          //スクリーンの揺れの継続時間
    protected boolean isShake_;         //スクリーンの揺れ表現をするかどうか

    private String timerText_;        //タイマー表示テキスト
    /**
     * _setTimerText sets this to 1, and each running frame counts it up. The text is drawn while
     * the count is above zero, so it shows for counts 1 to 199 and disappears when the count wraps
     * to 0 at 200.
     */
    private int timerTextCount_;      //タイマー表示カウンタ
    private static final int TIMER_TEXT_COUNT_MAX   = 200;

    /**
     * Stays false until run() starts or setDoPaint is called, so until then paintComponent draws
     * only the background.
     */
    private boolean doPaint_;       //paintするかどうか
    /**
     * Limits _initBeforeLoop to one call per component, even if the loop is stopped and started
     * again.
     */
    private boolean isInitedBeforeLoop_;
    long paintStartTime_;
    long paintEndTime_;

    /**
     * Marks the thread that owns the loop. run() continues only while the current thread is this
     * one, so stop() ends the loop by setting it to null. It is volatile so the loop thread sees
     * that change.
     */
    private volatile Thread th_;


    /**
     * focusGained and focusLost fire only after this has registered the listener.
     */
    public void init() {
        addFocusListener(this);

        screenOffsetY_ = 0;
        screenOffsetX_ = 0;
        shakeNum_      = 0;
        isShake_       = false;
    }

    /**
     * Serves reset requests from F7 or reset(). It clears every pending flag, including isReset_
     * itself so the reset runs once, and hides the timer text. FPS values, keys and shake state
     * are kept.
     */
    public void initialize() {
        Graphics2D g2 = (Graphics2D)getGraphics();
        //ほとんどここでリセットされるはず。
        if (g2 != null) {
            g2.setPaint(null);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
            g2.setTransform(new AffineTransform());
            g2.setStroke(new BasicStroke());
            g2.dispose();
        }

        isSleepTimeDown_ = false;
        isSleepTimeUp_   = false;
        isPause_         = false;
        isReset_         = false;
        isQuit_          = false;
        isPauseSwitched_   = false;
        isBGMSwitched_     = false;
        isSoundSwitched_   = false;
        timerTextCount_ = 0;
    }

    protected void _initBeforeLoop() {
    }

    /**
     * On each pass, quit ends the loop after one last quit picture, and a reset request is handled
     * alone with no sleep. Otherwise pending toggles are applied first. Then either one paced game
     * frame runs, or, when suspended or paused, the suspended hook runs with a direct paint about
     * every 50 ms.
     */
    public final void run() {
        //スレッド実行前に実行されるメソッド
        if (!isInitedBeforeLoop_) {
            _initBeforeLoop();
            isInitedBeforeLoop_ = true;
        }

        //フォーカス取得（キー・マウスリスナーが動くように）
        this.requestFocus();

        doPaint_ = true;       //paintするようにする(1回目)
        long frameStartTime = System.currentTimeMillis();

        // Captured once so the loop can tell when stop() has replaced th_.
        Thread thread = Thread.currentThread();

        while (thread == th_) {
            if (isQuit_) {
                // Sound stops before the quit picture is drawn. The loop then breaks and the
                // thread ends, while th_ still refers to that finished thread.
                ClientUtilities.getSoundPlayer().stopAllSounds();
                _paint();
                sleep(50);
                break;
            } else if (isReset_) {
                initialize();
            } else {
                if (isSleepTimeUp_) {
                    increaseFPS();
                    isSleepTimeUp_ = false;
                }
                if (isSleepTimeDown_) {
                    decreaseFPS();
                    isSleepTimeDown_ = false;
                }
                if (isSoundSwitched_) {
                    ClientUtilities.getSoundPlayer().setPlaySound(!ClientUtilities.getSoundPlayer().getPlaySound());
                    isSoundSwitched_ = false;
                }
                if (isBGMSwitched_) {
                    ClientUtilities.getSoundPlayer().setPlayBgm(!ClientUtilities.getSoundPlayer().getPlayBgm());
                    isBGMSwitched_ = false;
                }
                if (isPauseSwitched_) {
                    isPause_ = !isPause_;
                    isPauseSwitched_ = false;
                }

                if (isGoing_ && !isPause_) {
                    _myRun();

                    // Only types 0 and 1 move here. For types 2 and 3, the offset set by
                    // setScreenShake stays fixed until shakeNum_ runs out or the shake is switched
                    // off.
                    if (isShake_) {
                        switch (shakeType_) {
                        case 0:
                            // Steps the offset toward zero and flips its sign. Starting from -15
                            // it goes 14, -13, 12 and so on, reaching 0 after 15 frames, and on
                            // the next frame the shake switches itself off.
                            if (0 < screenOffsetX_) {
                                screenOffsetX_--;
                                screenOffsetX_ *= -1;
                            } else if (screenOffsetX_ < 0) {
                                screenOffsetX_++;
                                screenOffsetX_ *= -1;
                            } else {
                                setScreenShake(false);
                            }
                            break;
                        case 1:
                            if (0 < screenOffsetY_) {
                                screenOffsetY_--;
                                screenOffsetY_ *= -1;
                            } else if (screenOffsetY_ < 0) {
                                screenOffsetY_++;
                                screenOffsetY_ *= -1;
                            } else {
                                setScreenShake(false);
                            }
                            break;
                        }

                        // A negative count, such as the -1 passed by the shorter overloads, never
                        // counts down, so such a shake ends only when its offset reaches zero.
                        if (0 < shakeNum_) {
                            shakeNum_--;
                            if (shakeNum_ == 0) {
                                setScreenShake(false);
                            }
                        }
                    }
                    // Counts only while the loop runs unpaused, so a pause freezes the timer text
                    // on screen.
                    if (0 < timerTextCount_) {
                        timerTextCount_++;
                        if (TIMER_TEXT_COUNT_MAX <= timerTextCount_) {
                            timerTextCount_ = 0;
                        }
                    }

                    repaint();

                    long frameEndTime = System.currentTimeMillis(); // フレーム終了時の現在時間格納
                    // フレーム開始時からの処理時間
                    if (frameEndTime - frameStartTime < runMspf_) {
                        sleep(runMspf_ - (frameEndTime - frameStartTime));
                    }
                    // Timing restarts after the sleep, so the next frame's budget covers all work
                    // up to its own repaint.
                    frameStartTime = System.currentTimeMillis(); // フレーム開始時間格納
                } else {
                    // When suspended or paused, repaint() is not used; _paint draws straight onto
                    // the component instead.
                    _runSuspended();
                    _paint();
                    sleep(50);
                }
            }
        }
    }

    /**
     * Returns true for the system keys, which only set flags that run() acts on in its next frame.
     * F3 is the exception and flips the FPS display at once. Any other key returns false, leaving
     * it to the caller.
     */
    protected boolean _isSystemEventKeyPushed(final int c) {
        switch (c) {
        case KeyEvent.VK_ESCAPE:
            isQuit_ = true;
            return true;
        case KeyEvent.VK_F1:
            isSleepTimeDown_ = true;
            return true;
        case KeyEvent.VK_F2:
            isSleepTimeUp_ = true;
            return true;
        case KeyEvent.VK_F3:
            setShowFPS(!getShowFPS());
            return true;
        case KeyEvent.VK_F4:
            isSoundSwitched_ = true;
            return true;
        case KeyEvent.VK_F5:
            isBGMSwitched_ = true;
            return true;
        case KeyEvent.VK_F7:
            isReset_ = true;
            return true;
        case KeyEvent.VK_F8:
            // This is toggled rather than set, so two F8 presses within one frame cancel out and
            // the pause state stays as it was.
            isPauseSwitched_ = !isPauseSwitched_;
            return true;
        default:
            return false;
        }
    }

    public final void reset() {
        isReset_ = true;
    }

    public final void quit() {
        isQuit_ = true;
    }

    public boolean isQuit() {
        return isQuit_;
    }

    protected void _myRun() {
    }

    protected void _runSuspended() {
    }

    /**
     * Skips drawing before the first run() or setDoPaint, and when the clock reads earlier than
     * the end of the last paint. Quit draws only the quit picture. Otherwise it draws the pause or
     * subclass picture, then puts the FPS and timer text on top.
     */
    private final void _paint(final Graphics g) {
        if (!doPaint_) {
            return;
        }
        paintStartTime_ = System.currentTimeMillis();
        if (paintStartTime_  < paintEndTime_) {
            return;
        }
        if (isQuit_) {
            _paintQuit(g);
            return;
        }
        if (isPause_) {
            _paintPause(g);
        } else {
            _myPaint(g);
        }

        if (showFPS_) {
            _showFPS(g);
        }
        if (0 < timerTextCount_) {
            g.setColor(Color.red);
            g.setFont(new Font("Halvetica", Font.PLAIN, 20));
            g.drawString(timerText_, 5, 30); //TODO 正しい座標に
        }
        paintEndTime_ = System.currentTimeMillis();
    }

    private final void _paint() {
        // Zeroing the end time makes sure the clock check in _paint(Graphics) passes for this
        // direct draw.
        paintEndTime_ = 0;
        Graphics g = getGraphics();
        if (g != null) {
            _paint(g);
            g.dispose();
        }
    }

    protected void _myPaint(final Graphics g) {
    }

    /**
     * Draws 3-pixel strips outward from the middle, one above and one below per step, each step 3
     * levels darker and clamped at black. For a 400-pixel-tall panel there are 69 steps, running
     * from gray 255 down to 51. The message is then centred horizontally, with its baseline at the
     * middle plus the font descent.
     */
    protected void _paintQuit(final Graphics g) {
        final int width = this.getWidth();
        final int height = this.getHeight();
        int gray = 255;

        // for文の指定でブラインドの目の幅・数が変わる
        for (int i = 0; i <= (height / 2) + 6; i += 3) {
            // 0-255で色を変えて白からブラインドにしている
            g.setColor(new Color (gray, gray, gray));
            // ブラインドの１本は画面の横幅まで行く
            // 書き込む座標は場合による
            g.fillRect(0, (height / 2) + i + 3, width, 3);
            g.fillRect(0, (height / 2) - i, width, 3);
            gray -= 3;

            if (gray < 0) {
                gray = 0;
            }
        }

        g.setFont(new Font("Serif", Font.BOLD, 26));

        final String message = "See you again!";
        final FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.red);
        g.drawString(message, (width - fm.stringWidth(message)) / 2,
                     (height / 2) + (fm.getDescent()));
    }

    /**
     * Draws the word three times: a black copy 2 pixels down-right, a white copy 1 pixel up-left,
     * and the orange text on top, giving it an outline.
     */
    protected void _paintPause(final Graphics g) {
        final int width = this.getWidth();
        final int height = this.getHeight();

        g.setColor(Color.white);

        g.setFont(new Font("Serif", Font.BOLD, 32));

        final String message = "Pause";
        final FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.black);
        g.drawString(message, (width - fm.stringWidth(message)) / 2 + 2,
                     (height / 2) + fm.getDescent() + 2);
        g.setColor(Color.white);
        g.drawString(message, (width - fm.stringWidth(message)) / 2 - 1,
                     (height / 2) + fm.getDescent() - 1);
        g.setColor(new Color(255, 140, 0));
        g.drawString(message, (width - fm.stringWidth(message)) / 2,
                     (height / 2) + (fm.getDescent()));
    }

    /**
     * Setting the count to 1 starts the display, and run() counts it up from there.
     */
    protected void _setTimerText(String text) {
        timerText_ = text;
        timerTextCount_ = 1;
    }


    protected void _paintLoadImages(int num, int imgNum) {
    }

    /**
     * Every Swing repaint, including the ones run() requests, clears the background first and then
     * uses the same _paint path.
     */
    @Override
    public final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        _paint(g);
    }

    public final void setDoPaint() {
        doPaint_ = true;
    }

    /**
     * Turning the shake on sets the start offset to -15 on X for types 0 and 2, or on Y for types
     * 1 and 3, and uses shakeNum as the frame limit. Turning it off zeroes both offsets and the
     * count. For any other type, the offsets stay as they were.
     */
    public final void setScreenShake(final boolean f,
                                     final int shakeType,
                                     final int shakeNum) {
        isShake_  = f;
        shakeType_ = shakeType;

        if (!f) {
            shakeNum_ = 0;
            screenOffsetY_ = 0;
            screenOffsetX_ = 0;
        } else {
            //画面が揺れる長さを設定
            shakeNum_ = shakeNum;
            switch (shakeType) {
            case 0:
            case 2:
                screenOffsetX_ = -15;
                break;
            case 1:
            case 3:
                screenOffsetY_ = -15;
                break;
            }
        }
    }

    public final void setScreenShake(final boolean f, final int shakeType) {
        //画面揺れ状態をセットする → fがtrueのときに揺れる
        setScreenShake(f, shakeType, -1);
    }

    public final void setScreenShake(final boolean f) {
        //画面揺れ状態をセットする → fがtrueのときに揺れる
        setScreenShake(f, 0, -1);
    }


    public final void setShowFPS(boolean b) {
        showFPS_ = b;
    }

    public final boolean getShowFPS() {
        return showFPS_;
    }

    /**
     * Stops at 999: from 998 one more call gives 999, and later calls do nothing. The new value is
     * shown as timer text only while the FPS overlay is off, since otherwise it is already on
     * screen.
     */
    public final void increaseFPS() {
        if (fps_ < 999) {
            fps_++;
            mspf_ = 1000.0 / fps_;

            if (!showFPS_) {
                _setTimerText("FPS : " + (int)getFPS());
            }
        }
    }

    public final void decreaseFPS() {
        // The lowest value reachable this way is 11.
        if (fps_ > 11) {
            fps_--;
            mspf_ = 1000.0 / fps_;

            if (!showFPS_) {
                _setTimerText("FPS : " + (int)getFPS());
            }
        }
    }

    /**
     * Values outside the open range from 1 to 999 are ignored without an error.
     */
    public final void setFPS(double fps) {
        if (1 < fps && fps < 999) {
            fps_ = fps;
            mspf_ = 1000.0 / fps_;
        }
    }

    public final double getFPS() {
        return fps_;
    }

    protected void _showFPS(Graphics g) {
        g.setColor(Color.red);
        g.setFont(new Font("Halvetica", Font.PLAIN, 20));
        g.drawString("FPS : " + (int)getFPS(), 5, 30); //TODO 正しい座標に
    }

    /**
     * Sets the real loop pacing used in run(). Like setFPS, it ignores any value not strictly
     * between 1 and 999.
     */
    protected void setRunFPS(final double fps) {
        if (1 < fps && fps < 999) {
            runMspf_ = 1000.0 / fps;
        }
    }


    public final void setKey(int num, char key) {
        key_[num] = key;
    }

    /**
     * Accepts a single character, or SHIFT or CTRL in any letter case. Any other string leaves the
     * slot unchanged.
     */
    public final void setKey(int num, String key) {
        if (key.length() == 1) {
            key_[num] = key.charAt(0);
        }
        if (key.equalsIgnoreCase("SHIFT")) {
            key_[num] = KeyEvent.VK_SHIFT;
        }
        if (key.equalsIgnoreCase("CTRL")) {
            key_[num] = KeyEvent.VK_CONTROL;
        }
    }

    public final char getKey(int num) {
        return key_[num];
    }

    /**
     * A thread is created only when th_ is null, so a later call just sets isGoing_. After stop()
     * a fresh thread is made, while after a quit th_ still holds the finished thread.
     */
    public void start() {
        if (th_ == null) {
            th_ = new Thread(this);
            th_.start();
        }
        isGoing_ = true;
    }

    /**
     * The loop notices that th_ no longer matches at its next check and exits, after any sleep
     * already under way has finished.
     */
    public void stop() {
        th_ = null;
        isGoing_ = false;
    }

    public final void resume() {
        isGoing_ = true;
    }

    public final void suspend() {
        isGoing_ = false;
    }

    public final boolean isSuspended() {
      return !(isGoing_);
    }

    public final void setStopIfLostFocus(boolean f) {
        isStopIfLostFocus_ = f;
    }

    /**
     * The delay is truncated to whole milliseconds. An interrupt is swallowed: it only cuts the
     * sleep short and does not end the loop.
     */
    private final void sleep(final double sleepTime) {
        try {
            Thread.sleep((int)sleepTime);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Pausing on focus change is opt-in through setStopIfLostFocus. It works through isGoing_, so
     * regaining focus also undoes a suspend() made by other code.
     */
    public final void focusGained(final FocusEvent fe) {
        // フォーカス取得時
        if (isStopIfLostFocus_) {
            resume();
        }
    }

    public final void focusLost(final FocusEvent fe) {
        // フォーカス喪失時
        if (isStopIfLostFocus_) {
            suspend();
        }
    }
}
