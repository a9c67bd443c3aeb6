/*
 * Abstract base for a two-player game window. It tracks whose turn it is, the win/loss tally shown
 * in the title, the turn time limit and the replay handshake with an opponent, and it builds the
 * shared game menu whose items report to execActionPerformed. setOpponent decides once whether the
 * opponent is the computer, and that flag then steers which menu items are enabled, how replay
 * works and what dispose tells the server and the owning panel. Incoming state codes arrive
 * through interrupt or receiveFinishToFight and usually end in a result dialog and disposal.
 * Subclasses supply isPlaying and handle any menu actions that execActionPerformed returns false
 * for.
 */
package garriNo.common.client.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import jp.ne.sk_mine.util.ConnectUtil;
import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.WindowFuncs;

import garriNo.common.Member;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.ComPlayerSetting;
import garriNo.common.client.ComPlayerSetting.Level;
import garriNo.common.client.TwoPlayerGameClient;

public abstract class TwoPlayerGameFrame
    extends CommonGameFrame
    implements ActionListener {

  /**
   * Static, so the computer level and turn order chosen in one window are shared by every
   * TwoPlayerGameFrame in the same JVM and persist across resets.
   */
  private static ComPlayerSetting comPlayerSetting__ = new ComPlayerSetting();

  private boolean opponentWantReplay_;
  private boolean iWantReplay_;
  private boolean isBaseMine_;
  private boolean isMyTurn_;
  private boolean isWaitingReplayResponse_;
  // isVsComputer_はsetOpponentでのみ設定されるフィールドです。
  private boolean isVsComputer_;
  /**
   * reset does not clear these totals, so they accumulate over every game played in this window
   * and feed the title string.
   */
  private int winTotal_;
  private int loseTotal_;
  /**
   * Zero means no turn start is recorded; reset sets it to zero and setMyTurn fills it, so
   * isMyTimeup skips the check until a turn has begun.
   */
  private long lastMyCommandTimeMin_; // 最後にコマンドを出した時間(分)
  /**
   * Limit and grace period in whole minutes; isMyTimeup compares their sum against the elapsed
   * minutes.
   */
  private long timeupMin_;
  private long timeupMarginMin_;
  // opponentはisVsComputer_以外では必須です。
  private Member opponent_;
  private ReplayCheckDialog replayCheckDialog_;
  private Member winner_;
  private TwoPlayerGameClient client_;
  private TwoPlayerGamePanel panel_;
  private JMenu computerLevelMenu_;
  private JMenuItem newGameMenuItem_;
  private JMenuItem bugReportMenuItem_;
  private JMenuItem easyMenuItem_;
  private JMenuItem normalMenuItem_;
  private JMenuItem hardMenuItem_;
  private JMenuItem firstTurnMenuItem_;
  private JMenuItem secondTurnMenuItem_;
  private JMenuItem quitMenuItem_;

  /**
   * 共通のComPlayerSettingを外部から取得します。
   * @return 共通のComPlayerSetting
   */
  public static ComPlayerSetting getComPlayerSetting() {
    return comPlayerSetting__;
  }

  /**
   * コンストラクタ
   *
   * @param panel このFrameの親であるGamePanel
   * @param client 対戦相手とやり取りするためのTwoPlayerGameClient
   * @param groupId このゲームをプレイするグループID
   * @param isBaseMine このゲーム画面で自分が基準側かどうか
   */
  public TwoPlayerGameFrame(TwoPlayerGamePanel panel, TwoPlayerGameClient client,
      String groupId, boolean isBaseMine) {
    super(groupId);
    panel_ = panel;
    client_ = client;
    isBaseMine_ = isBaseMine;
  }

  /**
   * このゲーム画面で自分が基準側かを調べます。
   *
   * @return 基準側ならtrue
   */
  public boolean isBaseMine() {
    return isBaseMine_;
  }

  /**
   * このゲームの対戦相手を設定します。
   * ユーザーIDのない相手はコンピュータとみなします。
   * @param opponent 対戦相手
   */
  public void setOpponent(Member opponent) {
    opponent_ = opponent;
    // A null user ID marks the computer; opponent itself must not be null or this line throws. The
    // close operation is set only for computer games, so human games keep whatever the superclass
    // set.
    isVsComputer_ = opponent_.getUserId() == null;
    if (isVsComputer_) {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
  }

  /** 対人戦のタイトルはopponent_を参照するので、
   * 先にsetOpponentを呼び出しておくこと。 */
  protected void setTitle(boolean isVsComputer) {
    setTitle(getTitleString(isVsComputer));
  }

  /**
   * The win/loss suffix appears only after a game has been decided: with 2 wins and 1 loss it is "
   * - 2" + wins text + "1" + loses text, appended to either the practice title or "my name (V.S.
   * opponent)".
   */
  public String getTitleString(boolean isVsComputer) {
    I18N i18nMessage = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
    String result = "";
    if (winTotal_ != 0 || loseTotal_ != 0) {
      StringBuffer buf = new StringBuffer();
      buf.append(" - ");
      buf.append(winTotal_);
      buf.append(i18nMessage.getMessage("wins"));
      buf.append(loseTotal_);
      buf.append(i18nMessage.getMessage("loses"));
      result = buf.toString();
    }
    if (isVsComputer) {
      return i18nMessage.getMessage("practice") + " V.S. "
          + i18nMessage.getMessage("computer") + result;
    } else {
      return getMine().getName() + " (V.S. " + opponent_.getName() + ")" + result;
    }
  }

  public void setTimeupMin(long timeupMin, long timeupMarginMin) {
    timeupMin_ = timeupMin;
    timeupMarginMin_ = timeupMarginMin;
  }

  /**
   * Creates fresh items on each call and stores them in fields, because execActionPerformed
   * matches clicks by comparing the event source to these fields; setOpponent must run first so
   * isVsComputer_ is known when items are enabled.
   */
  protected JMenu getDefaultGameMenu(boolean isFirstTurnSelectNeeded) {
    I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
    newGameMenuItem_ = new JMenuItem(i18n.getMessage("new_game"));
    newGameMenuItem_.addActionListener(this);
    Level level = getComPlayerSetting().getLevel();
    LinkedHashMap<Level, String> levelNameMap = panel_.getComputerLevelAndNamesMap();
    // Each radio item starts selected only if it matches the shared setting, and the ButtonGroup
    // below keeps exactly one level selected afterwards.
    easyMenuItem_ = new JRadioButtonMenuItem(levelNameMap.get(Level.EASY), (level == Level.EASY));
    easyMenuItem_.addActionListener(this);
    normalMenuItem_ = new JRadioButtonMenuItem(levelNameMap.get(Level.NORMAL), (level == Level.NORMAL));
    normalMenuItem_.addActionListener(this);
    hardMenuItem_ = new JRadioButtonMenuItem(levelNameMap.get(Level.HARD), (level == Level.HARD));
    hardMenuItem_.addActionListener(this);
    ButtonGroup levelGroup = new ButtonGroup();
    levelGroup.add(easyMenuItem_);
    levelGroup.add(normalMenuItem_);
    levelGroup.add(hardMenuItem_);
    computerLevelMenu_ = new JMenu(i18n.getMessage("computer_level"));
    computerLevelMenu_.add(easyMenuItem_);
    computerLevelMenu_.add(normalMenuItem_);
    computerLevelMenu_.add(hardMenuItem_);
    boolean isFirstTurn = getComPlayerSetting().isFirstTurnPlayerHuman();
    firstTurnMenuItem_ = new JRadioButtonMenuItem(i18n.getMessage("first_turn_player"), isFirstTurn);
    firstTurnMenuItem_.addActionListener(this);
    secondTurnMenuItem_ = new JRadioButtonMenuItem(i18n.getMessage("second_turn_player"), !isFirstTurn);
    secondTurnMenuItem_.addActionListener(this);
    ButtonGroup firstTurnGroup = new ButtonGroup();
    firstTurnGroup.add(firstTurnMenuItem_);
    firstTurnGroup.add(secondTurnMenuItem_);
    JMenu firstTurnMenu = new JMenu(i18n.getMessage("first_or_second"));
    // Turn order can be chosen only against the computer.
    firstTurnMenu.setEnabled(isVsComputer_);
    firstTurnMenu.add(firstTurnMenuItem_);
    firstTurnMenu.add(secondTurnMenuItem_);
    bugReportMenuItem_ = new JMenuItem(i18n.getMessage("bug_report_title"));
    bugReportMenuItem_.addActionListener(this);
    quitMenuItem_ = new JMenuItem(i18n.getMessage("quit"));
    quitMenuItem_.addActionListener(this);

    // Against a human the new game and level items stay disabled, so a game restarts only through
    // the replay handshake.
    if (!isVsComputer_) {
      newGameMenuItem_.setEnabled(false);
      computerLevelMenu_.setEnabled(false);
    }

    JMenu gameMenu = new JMenu(i18n.getMessage("game_menu"));
    gameMenu.add(newGameMenuItem_);
    gameMenu.addSeparator();
    gameMenu.add(computerLevelMenu_);
    if (isFirstTurnSelectNeeded) {
      gameMenu.add(firstTurnMenu);
    }
    // The bug report and quit items are added only outside the applet version.
    if (!isAppletVersion()) {
      gameMenu.addSeparator();
      gameMenu.add(bugReportMenuItem_);
      gameMenu.addSeparator();
      gameMenu.add(quitMenuItem_);
    }
    return gameMenu;
  }

  /**
   * Clears per-game state but leaves winTotal_ and loseTotal_ untouched; any replay dialog still
   * open is disposed so it cannot send an answer for the finished game.
   */
  public void reset() {
    super.reset();
    isMyTurn_ = false;
    lastMyCommandTimeMin_ = 0;

    winner_ = null;
    if (replayCheckDialog_ != null) {
      replayCheckDialog_.dispose();
      replayCheckDialog_ = null;
    }
    opponentWantReplay_ = iWantReplay_ = false;
    isWaitingReplayResponse_ = false;
  }

  /**
   * 今が自分の手番かを調べます。
   *
   * @return 自分の手番ならtrue
   */
  public boolean isMyTurn() {
    return isMyTurn_;
  }

  /**
   * The clock restarts before the flag changes, so the time limit counts from the moment the turn
   * is set.
   */
  public void setMyTurn(boolean f) {
    resetCommandTime();
    isMyTurn_ = f;
  }

  private void resetCommandTime() {
    lastMyCommandTimeMin_ = getTimeMin();
  }

  /**
   * Whole minutes since the epoch, truncated, so a measured elapsed time can be short by up to a
   * minute.
   */
  private long getTimeMin() {
    return ((new Date()).getTime() / 1000 / 60);
  }

  /**
   * このゲームがプレイ可能な状況であるか(対戦中か)を調べます。
   *
   * @return プレイ可能な状況であればtrue
   */
  public abstract boolean isPlaying();

  public void setSeed(long seed) {
  }

  public void setFirstAttack() {
  }
  
  public String getOpponentUserId() {
    return opponent_.getUserId();
  }

  public String getOpponentName() {
    return opponent_.getName();
  }
  
  /**
   * Identity comparison: the result counts as my win only if member is the same object getMine
   * returns; anything else, including null, counts as a loss. The title is refreshed so the new
   * tally shows at once.
   */
  public void setWinner(Member member) {
    winner_ = member;
    if (getMine() == member) {
      winTotal_++;
    } else {
      loseTotal_++;
    }
    setTitle(isVsComputer_);

  }
  
  public Member getWinner() {
    return winner_;
  }

  public int getWinTotal() {
    return winTotal_;
  }

  public int getLoseTotal() {
    return loseTotal_;
  }

  /* 次回も対戦するかどうかを確認するダイアログを表示します。
   */
  public void showReplayCheckDialog(JFrame parentFrame, ActionListener listener, String message,
      Color messageColor) {
    // An earlier dialog is closed first so only one replay dialog exists at a time.
    closeReplayCheckDialog();
    replayCheckDialog_ = new ReplayCheckDialog(this, this, message, messageColor);
    if (isAppletVersion()) {
      WindowFuncs.centering(replayCheckDialog_);
    } else {
      WindowFuncs.centering(replayCheckDialog_, this);
    }
    replayCheckDialog_.setVisible(true);
  }

  private void closeReplayCheckDialog() {
    if (replayCheckDialog_ != null) {
      replayCheckDialog_.dispose();
      replayCheckDialog_ = null;
    }
  }

  // 相手からの再戦の返答を待っているかどうか
  public boolean isWaitingReplayResponse() {
    return isWaitingReplayResponse_;
  }

  public void setOpponentReplayRequest(int wantReplayRequest) {
    isWaitingReplayResponse_ = false;
    opponentWantReplay_ = (wantReplayRequest == 1);
    I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
    if (opponentWantReplay_) {
      if (iWantReplay_) {
        reset();
      } else {
        JOptionPane.showMessageDialog(this,
            i18n.getMessage("opponent_want_replay"),
            i18n.getMessage("title_opponent_want_replay"),
            JOptionPane.INFORMATION_MESSAGE);
      }
    } else {
      JOptionPane.showMessageDialog(this, i18n.getMessage("not_replay"));
      dispose();
    }
  }
  
  /**
   * If the opponent leaves mid-game it is handled like state -52; after the game has ended the
   * window just tells me and closes.
   */
  public void receiveFinishToFight() {
    if (isPlaying()) {
      opponentInterrupt(opponent_.getUserId(), -53);
    } else {
      I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
      JOptionPane.showMessageDialog(this, opponent_.getName()
          + i18n.getMessage("fight_finished"), i18n.getMessage("title_fight_finished"),
          JOptionPane.INFORMATION_MESSAGE);
      dispose();
    }
  }
  
  /**
   * State -52 and -50 offer me a default win, reported with -53 and -51 respectively; -51 credits
   * the opponent through opponentTimeup; other codes are ignored.
   */
  public void interrupt(int state) {
    switch (state) {
    case -52:
      opponentInterrupt(opponent_.getUserId(), -53);
      break;
    case -51:
      opponentTimeup();
      break;
    case -50:
      opponentInterrupt(opponent_.getUserId(), -51);
      break;
    default:
      break;
    }
  }

  /**
   * Records the opponent as winner, which counts as my loss, shows an error dialog and closes the
   * window.
   */
  private void opponentTimeup() {
    setWinner(opponent_);
    JOptionPane.showMessageDialog(this,
      ConnectUtil.getStateMessage(-50) + ConnectUtil.getStateMessage(-81),
      ConnectUtil.getStateTitle(-50),
      JOptionPane.ERROR_MESSAGE);
    dispose();
  }
  
  public boolean isMyTimeup() {
    // 対人戦の進行中、自分の手番で、制限時間とマージンを超えたらタイムアップ
    if (!isVsComputer_   // 相手がいる
        && isPlaying()   // 進行中
        && lastMyCommandTimeMin_ != 0  // 手番開始時刻が記録されている
        && isMyTurn()    // 自分の手番
        && getWinner() == null) {  // まだ勝負がついていない
      // Example: limit 3 and margin 1 with the turn started at minute 1000 gives true from minute
      // 1004 on, since 3 + 1 <= 1004 - 1000.
      if (timeupMin_ + timeupMarginMin_ <= getTimeMin() - lastMyCommandTimeMin_) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * The opponent is notified with -50 before the local result is recorded, and the window then
   * closes.
   */
  public void timeup() {
    // 自分のタイムアップを相手に通知する
    client_.sendInterrupt(getGroupId(), opponent_.getUserId(), -50);

    setWinner(opponent_);
    JOptionPane.showMessageDialog(this,
        ConnectUtil.getStateMessage(-50) + ConnectUtil.getStateMessage(-83),
        ConnectUtil.getStateTitle(-50),
        JOptionPane.INFORMATION_MESSAGE);
    dispose();
  }
  
  private void opponentInterrupt(String opponentUserId, int state) {
    // If my own time has run out, no win is claimed here and the window stays open.
    if (isMyTimeup()) return;
    
    // The win is counted locally before asking; the no-count choice only decides whether the
    // result is sent to the server, and the local tally keeps it either way.
    setWinner(getMine());
    I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
    String[] yesNo = new String[2];
    yesNo[0] = i18n.getMessage("i_am_winner");
    yesNo[1] = i18n.getMessage("no_count");
    int ret = JOptionPane.showOptionDialog(this,
        i18n.getMessage("default_win_check"),
        i18n.getMessage("default_win_check_title"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        yesNo,
        yesNo[0]);
    // YES_OPTION is the first button, the win choice.
    if (ret == JOptionPane.YES_OPTION) {
      client_.sendWinnerAndLoser(ClientUtilities.getUserId(), opponentUserId, true);
      JOptionPane.showMessageDialog(this,
          ConnectUtil.getStateMessage(state) + ConnectUtil.getStateMessage(-82),
          ConnectUtil.getStateTitle(state),
          JOptionPane.INFORMATION_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(this,
          i18n.getMessage("no_count_message"),
          i18n.getMessage("no_count_title"),
          JOptionPane.INFORMATION_MESSAGE);
    }
    dispose();
  }

  /**
   * このゲームの動作を決定します。
   *
   * @param ae 発生したイベント
   */
  public void actionPerformed(ActionEvent ae) {
    execActionPerformed(ae);
  }
  
  /** このTwoPlayerのメソッドで処理をしたらtrueを返すので、
   * サブクラスの方ではtrueならreturnすればいいようにする。
   */
  public boolean execActionPerformed(ActionEvent ae)  {
    String command = ae.getActionCommand();
    Object source = ae.getSource();
    // Replay answers are recognised by action command rather than by source, since they come from
    // the replay dialog and not from the menu.
    if (command.equals(ClientVariables.COM_REPLAY_YES) || command.equals(ClientVariables.COM_REPLAY_NO)) {
      // 今度も対戦するか (するならYES、しないならNO)
      iWantReplay_ = command.equals(ClientVariables.COM_REPLAY_YES); 
      closeReplayCheckDialog();
      // Against the computer, yes restarts at once and no closes the window except in the applet
      // version.
      if (isVsComputer_) {
        if (iWantReplay_) {
          reset();
        } else if (!isAppletVersion()) {
          this.dispose();
        }
      } else {
        // Against a human my answer is sent first; the game restarts here only if the opponent
        // already said yes, otherwise setOpponentReplayRequest restarts it when their yes arrives.
        client_.sendReplayOrNot(getGroupId(), opponent_.getUserId(), iWantReplay_);
        if (!iWantReplay_) {
          if (!isAppletVersion()) {
            this.dispose();
          }
        } else if (opponentWantReplay_) {
          reset();
        } else {
          isWaitingReplayResponse_ = true;
        }
      }
    } else if (source == newGameMenuItem_) {
      reset();
    } else if (source == easyMenuItem_) {
      // Changing the level restarts the game, while the turn-order items below only store the
      // setting.
      getComPlayerSetting().setLevel(Level.EASY);
      reset();
    } else if (source == normalMenuItem_) {
      getComPlayerSetting().setLevel(Level.NORMAL);
      reset();
    } else if (source == hardMenuItem_) {
      getComPlayerSetting().setLevel(Level.HARD);
      reset();
    } else if (source == firstTurnMenuItem_) {
      getComPlayerSetting().setFirstTurnPlayerHuman(true);
    } else if (source == secondTurnMenuItem_) {
      getComPlayerSetting().setFirstTurnPlayerHuman(false);
    } else if (source == bugReportMenuItem_) {
      // The panel is told which frame the report belongs to before the dialog opens.
      panel_.setBugReportFrame(this);
      BugReportDialog dlg = new BugReportDialog(this, client_);
      dlg.setVisible(true);
    } else if (source == quitMenuItem_) {
      this.dispose();
    } else {
      return false;
    }
    return true;
  }

  /**
   * Every path that ends a game goes through here. A computer game re-enables the panel's computer
   * button unless standalone; a human game leaves the group, tells the opponent the fight is over
   * and has the panel end it, which needs opponent_ to be set.
   */
  public void dispose() {
    closeReplayCheckDialog();
    if (isVsComputer_) {
      if (!isStandalone()) {
        panel_.setVsComputerButtonEnabled(true);
      }
    } else {
      client_.requestOut(getGroupId());
      client_.sendFinishToFight(getGroupId(), opponent_.getUserId());
      panel_.endFighting(getGroupId(), opponent_.getUserId());
    }
    super.dispose();
  }
}
