/*
 * Runs one Hit and Blow match in a Swing window, between the local player and either the computer
 * (when no opponent id is given) or a remote player reached through client_. The first valid press
 * of the send button fixes the player's secret digits, and every later press submits a guess. The
 * guess is scored by searcher_ against the computer, or by Checker against opponentNumber_ against
 * a human. A result either goes to procResult at once or is queued as an AnswerEvent in events_. A
 * background thread running run() plays queued events, repaints, starts the first turn once both
 * secrets are known and checks for timeout. Turns change hands through setMyTurn, which also sets
 * the guard flag that blocks double sending.
 */
package garriNo.hit_and_blow.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.ne.sk_mine.util.GraphicsFuncs;
import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.SoundPlayer;
import jp.ne.sk_mine.util.WindowFuncs;

import garriNo.common.Member;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.ComPlayerSetting;
import garriNo.common.client.LogViewer;
import garriNo.common.client.event.Events;
import garriNo.common.client.ui.ChatUi;
import garriNo.common.client.ui.TwoPlayerGameFrame;
import garriNo.hit_and_blow.AppVariables;
import garriNo.hit_and_blow.CheckResult;
import garriNo.hit_and_blow.Checker;
import garriNo.hit_and_blow.ConstValues;
import garriNo.hit_and_blow.Searcher;

/**
 * ヒット&ブロー ソフトウェアクライアント
 */
@SuppressWarnings("serial")
public final class GameFrame extends TwoPlayerGameFrame implements Runnable {
    //定数
    private static final int     VIEW_WIDTH = 500;//ゲーム画面の横幅
    private static final int     VIEW_HEIGHT = 520;//ゲーム画面の縦幅
    private static final int     GRAPHICS_AREA_WIDTH = 500;//ゲーム画面内グラフィック部分の横幅
    private static final int     GRAPHICS_AREA_HEIGHT = 120;//ゲーム画面内グラフィック部分の縦幅
    private static final int     CENTER_AREA_HEIGHT = 400;
    private static final int     LOG_AREA_WIDTH = 240;
    private static final int     LOG_AREA_HEIGHT = 200;
    private static final int     VS_COMP_LOG_AREA_HEIGHT = 266;
    private static final int     CHAT_LOG_VIEW_WIDTH = 570;//メッセージログ表示エリアの横幅
    private static final int     CHAT_LOG_VIEW_HEIGHT = 75;//メッセージログ表示エリアの縦幅
    
    /** タイムオーバーまでの分数 */
    private static final int TIMEUP_MIN = 10;
        
    private static final Font    LOG_FONT = new Font("Monospaced", Font.PLAIN, 12);
    private static final Font    NAME_FONT = new Font("Serif", Font.PLAIN, 14);
    private static final Color   WINNER_COLOR = new Color(255, 140, 0);
    private static final Color   LOSER_COLOR = new Color(0, 0, 200);
    static final Font    NUMBER_FONT = new Font("Serif", Font.BOLD, 28);
    
    /**
     * Static, so it is shared by every frame in the JVM and keeps its value when a new frame
     * opens; it decides whether check results are animated or applied at once.
     */
    private static boolean doAnimation__ = true;
    
    private AppPanel             panel_;
    private Client      client_;
    private Events                    events_;//効果音やアニメーションなどのイベント保持
    /**
     * Frames counted since run() started; paintInputNumber uses it to make the prompt arrow bob.
     */
    private int                  counter_;
    /**
     * Null until the player fixes a secret; execActionPerformed uses this null check to tell the
     * first send (set the number) from later sends (guesses).
     */
    private int[]                myNumber_;
    /**
     * In a human game this is the opponent's secret set from outside through setOpponentNumber;
     * against the computer it is only filled in when the game ends, so "????" is drawn until then.
     */
    private int[]                opponentNumber_;
    /**
     * True from the moment a press of the send button is accepted until the turn comes back;
     * further presses return early.
     */
    private boolean              isNumberSended_;
    /**
     * While true, the game thread polls startFirstTurnCheck every frame and gives this side the
     * turn once both secrets are known.
     */
    private boolean              isFirstAttack_;
    private Member      opponent_;
    private boolean              isVsComputer_;
    /**
     * The computer opponent; created when the player fixes a number against the computer and
     * cleared by reset.
     */
    private Searcher                  searcher_;

    //GUIパーツ
    private GraphicsPanel        graphicsPanel_;
    private JCheckBoxMenuItem    animationCheck_;

    /**
     * One combo per digit; the selected index is the digit value itself.
     */
    private JComboBox[]          numberCombos_;
    private JButton              sendButton_;//決定ボタン
    private JButton              randomButton_;
    private JLabel               statusLabel_;
    private JTextArea            myLogArea_;
    private JTextArea            opponentLogArea_;
    private JTextArea            memoArea_;

    /**
     * Volatile so that stop() setting it to null is seen by the loop in run(), which exits once
     * the field no longer holds the running thread.
     */
    private volatile Thread      thread_;

    public static void main(String[] args){
        //AbstractGameFrameに渡すパス情報設定
        ClientVariables.setPackageName(AppVariables.PACKAGE_NAME);
        
        ClientUtilities.setUserId("testId");
        
        //効果音の設定
        ClientUtilities.setSoundPlayer(new SoundPlayer(new JApplet()));
        ClientUtilities.getSoundPlayer().addSounds(ClientVariables.getSoundResourceDirectory());
        
        ClientUtilities.setUiManagerSetting();
        // The level is set before the frame opens because exchangeLevelToSearchers reads it only
        // when the player fixes a number.
        ComPlayerSetting setting = getComPlayerSetting();
        setting.setLevel(ComPlayerSetting.Level.HARD);
        
        AppPanel panel = new AppPanel();
        panel.initCommonSounds();

        // The standalone constructor passes a null opponent id, so this test entry point always
        // plays against the computer.
        GameFrame f = new GameFrame(panel);
        f.setStandalone(true);
        WindowFuncs.centering(f);
        f.setVisible(true);
    }

    //コンストラクタ(スタンドアロン版)
    public GameFrame(AppPanel panel){
        // No client, group, log viewer or opponent, and this side is the base side.
        this(panel, null, null, null, null, true, false);
    }
    
    //コンストラクタ(アプレット版)
    public GameFrame(AppPanel panel, boolean isAppletVersion){
        this(panel, null, null, null, null, true, isAppletVersion);
    }

    //コンストラクタ(ソフトウェアクライアント版)
    public GameFrame(AppPanel panel, Client client, String groupId,
            LogViewer logViewer, String opponentUserId, boolean isBaseMine, boolean isAppletVersion){
        super(panel, client, groupId, isBaseMine);
        this.setTimeupMin(TIMEUP_MIN, TIMEUP_MARGIN_MIN);
        panel_ = panel;
        client_ = client;
        // A null opponent id means a game against the computer; client_ is then null in the short
        // constructors, or from the lobby serves only bug reports, so every use of client_ below is behind !isVsComputer_.
        isVsComputer_ = (opponentUserId == null);

        I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
        // Against the computer the local member gets the placeholder id "-" and the computer
        // member gets the null opponent id.
        if(isVsComputer_){
            //Member
            this.setMine(new Member("-", i18nCommon.getMessage("you")));
            opponent_ = new Member(opponentUserId, i18nCommon.getMessage("computer"));
        } else {
            this.setMine(client_.getMember());
            opponent_ = new Member(opponentUserId, client_.getMemberLists().getUserName(opponentUserId));
        }
        this.setOpponent(opponent_);
        
        this.setAppletVersion(isAppletVersion);
        
        events_ = new Events();
        
        setTitle(isVsComputer_);
        // setup must run before reset(), because reset touches sendButton_, the log areas and the
        // memo area that setup creates; the game thread is started last, once those parts exist.
        setup(logViewer);
        this.reset();
        start();
        
        // Assigned after reset(), so it replaces whatever reset chose; only the side built with
        // isBaseMine false starts the first turn automatically, and against the computer the first
        // turn is chosen on the first send instead.
        isFirstAttack_ = !isBaseMine;
    }
    
    /**
     * Builds the window from the top down: the animation panel, then the logs beside the number
     * entry and memo, then the chat (human games only) and the status bar (applet only). pack()
     * sizes the frame last because the frame cannot be resized.
     */
    private void setup(LogViewer logViewer){
        this.setResizable(false);
        
        //create parts
        int panelOffset = 10;
        I18N i18n = new I18N(ClientVariables.getMessageResource());
        I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
        
        graphicsPanel_ = new GraphicsPanel(GRAPHICS_AREA_WIDTH, GRAPHICS_AREA_HEIGHT);
        graphicsPanel_.setBorder(new LineBorder(Color.GRAY, 3));
        JPanel graphicsBasePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, panelOffset, panelOffset));
        graphicsBasePanel.setOpaque(false);
        graphicsBasePanel.add(graphicsPanel_);
        
        //対戦履歴
        myLogArea_ = new JTextArea();
        myLogArea_.setEditable(false);
        myLogArea_.setFont(LOG_FONT);
        JScrollPane myLogScroll = new JScrollPane(myLogArea_,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        myLogScroll.setOpaque(false);
        myLogScroll.setBorder(new TitledBorder(new LineBorder(Color.GRAY), i18n.getMessage("my_log")));

        opponentLogArea_ = new JTextArea();
        opponentLogArea_.setEditable(false);
        opponentLogArea_.setFont(LOG_FONT);
        JScrollPane opponentLogScroll = new JScrollPane(opponentLogArea_,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        opponentLogScroll.setOpaque(false);
        opponentLogScroll.setBorder(new TitledBorder(new LineBorder(Color.GRAY), i18n.getMessage("opponent_log")));
        
        JPanel logPanel = new JPanel(new GridLayout(1, 2));
        logPanel.setOpaque(false);
        // The log area is taller against the computer because no chat panel sits below it.
        logPanel.setPreferredSize(new Dimension(LOG_AREA_WIDTH,
                isVsComputer_ ? VS_COMP_LOG_AREA_HEIGHT : LOG_AREA_HEIGHT));
        logPanel.setBorder(new TitledBorder(new LineBorder(Color.GRAY), i18n.getMessage("log")));
        logPanel.add(myLogScroll);
        logPanel.add(opponentLogScroll);
        
        //数字選択部分
        String[] numberStrings = new String[ConstValues.RADIX];
        for(int i = 0; i < numberStrings.length; i++){
            numberStrings[i] = " " + i;
        }
        numberCombos_ = new JComboBox[ConstValues.DIGIT_MAX];
        for(int i = 0; i < numberCombos_.length; i++){
            numberCombos_[i] = new JComboBox(numberStrings);
            numberCombos_[i].setMaximumRowCount(ConstValues.RADIX);
            final int index = i;
            numberCombos_[i].addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent ke){
                    // Typing a digit key selects that digit directly, for example '7' - '0' gives
                    // index 7.
                    if(Character.isDigit(ke.getKeyChar())){
                        numberCombos_[index].setSelectedIndex(ke.getKeyChar() - '0');
                    }
                }
            });
        }
        JPanel numberPanel = new JPanel(new FlowLayout());
        numberPanel.setOpaque(false);

        for(int i = 0; i < numberCombos_.length; i++){
            numberPanel.add(numberCombos_[i]);
        }
        sendButton_ = new JButton(i18nCommon.getMessage("decide"));
        // The frame listens to both buttons; execActionPerformed tells them apart by the event
        // source.
        sendButton_.addActionListener(this);
        randomButton_ = new JButton(i18nCommon.getMessage("random"));
        randomButton_.addActionListener(this);
        numberPanel.add(sendButton_);
        numberPanel.add(randomButton_);
        
        memoArea_ = new JTextArea();
        memoArea_.setLineWrap(true);
        memoArea_.setFont(new Font("Monospaced", Font.PLAIN, 16));
        
        statusLabel_ = new JLabel(" ");
        // The minimum width matches the animation area so the status bar does not shrink below it.
        statusLabel_.setMinimumSize(new Dimension(GRAPHICS_AREA_WIDTH, statusLabel_.getPreferredSize().height));
        
        JScrollPane memoScroll = new JScrollPane(memoArea_);
        memoScroll.setOpaque(false);
        memoScroll.setBorder(new TitledBorder(new LineBorder(Color.GRAY), i18n.getMessage("memo")));
        
        JPanel operationPanel = new JPanel(new BorderLayout());
        operationPanel.setOpaque(false);
        operationPanel.add(numberPanel, BorderLayout.NORTH);
        operationPanel.add(memoScroll, BorderLayout.CENTER);
        
        JPanel operationBasePanel = new JPanel(new BorderLayout());
        operationBasePanel.setOpaque(false);
        operationBasePanel.add(logPanel, BorderLayout.WEST);
        operationBasePanel.add(operationPanel, BorderLayout.CENTER);
        
        JPanel centerBasePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, panelOffset, panelOffset));
        centerBasePanel.setOpaque(false);
        centerBasePanel.add(operationBasePanel);
        
        JPanel parentPanel = new BackPanel();
        parentPanel.setLayout(new BoxLayout(parentPanel, BoxLayout.PAGE_AXIS));
        parentPanel.add(graphicsBasePanel);
        parentPanel.add(centerBasePanel);
        
        // The chat is registered with client_ under this game's group id, and that group's earlier
        // messages are cleared before the view is built.
        if(!isVsComputer_){
            //チャットUi
            ChatUi chatUi = new ChatUi(this, panel_, client_, this.getGroupId(), logViewer, Color.WHITE,
                    CHAT_LOG_VIEW_WIDTH, CHAT_LOG_VIEW_HEIGHT);
            client_.setChatUi(this.getGroupId(), chatUi);
            //メッセージログの初期化
            client_.clearMessageLog(this.getGroupId());
            JPanel viewPanel = new JPanel();
            viewPanel.setOpaque(false);
            viewPanel.add(chatUi.getMessageView(), BorderLayout.CENTER);
            //simpleMessageCombo
            chatUi.getMessageField().add(chatUi.getSimpleMessageCombo());
            JPanel inputPanel = new JPanel(new BorderLayout());
            inputPanel.setOpaque(false);
            inputPanel.add(chatUi.getMessageField(), BorderLayout.CENTER);
            inputPanel.add(chatUi.getNameFieldPanel(), BorderLayout.EAST);
            JPanel chatPanel = new JPanel();
            chatPanel.setOpaque(false);
            chatPanel.setLayout(new BoxLayout(chatPanel, BoxLayout.PAGE_AXIS));
            chatPanel.add(viewPanel);
            chatPanel.add(inputPanel);
            chatPanel.add(chatUi.getOptionPanelWithoutToUserCombo());//OptionPanel
            chatPanel.add(chatUi.getButtonPanelWithoutCancelMessageButton());//Button
            parentPanel.add(chatPanel);
        }

        
        // statusLabel_ is placed only in the applet version, and setWinner updates its text only
        // in that case.
        if(isAppletVersion()){
            JPanel statusBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            statusBarPanel.setOpaque(false);
            statusBarPanel.add(statusLabel_);

            
            parentPanel.add(statusBarPanel);
        }
        
        this.getContentPane().add(parentPanel);
        
        setMenuBar();
        pack();
    }

    /**
     * The Game menu comes from the base class; the environment menu holds the animation check,
     * started from the static flag so a new frame shows the current setting.
     */
    private void setMenuBar(){
        I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
        
        JMenuBar menuBar = new JMenuBar();
        //Game Menu
        JMenu gameMenu = this.getDefaultGameMenu(true);
        
        //environment menu
        animationCheck_ 
                = new JCheckBoxMenuItem(i18nCommon.getMessage("animation"), doAnimation__);
        animationCheck_.addActionListener(this);
        JMenu environmentMenu = new JMenu(i18nCommon.getMessage("environment"));
        environmentMenu.add(animationCheck_);
        
        //add menu
        menuBar.add(gameMenu);
        menuBar.add(environmentMenu);

        this.setJMenuBar(menuBar);
    }

    public boolean execActionPerformed(ActionEvent ae) {
        
        // Actions the base class handles stop here; the rest are matched by source below, and
        // false is returned for anything unknown.
        if(super.execActionPerformed(ae)){
            return true;
        }
        
        ConstValues.RANDOM.nextInt(2);
        
        Object source = ae.getSource();
        // Only fills the combos with a candidate from a fresh Searcher; nothing is sent or
        // checked.
        if(source == randomButton_){
            int[] number = new Searcher().oneOfNumbers();
            for(int i = 0; i < numberCombos_.length; i++){
                numberCombos_[i].setSelectedIndex(number[i]);
            }
        }else if(source == sendButton_){
            // Setting the flag before any other step makes a second press during the same turn a
            // no-op.
            if(isNumberSended_){
                return true;
            }
            isNumberSended_ = true;
            
            //タイムアップチェック
            if(isMyTimeup()){
                timeup();
                isNumberSended_ = false;
                return true;
            }
            
            //選択されたのがおかしくないかどうかチェック
            int[] number = new int[ConstValues.DIGIT_MAX];
            for(int i = 0; i < number.length; i++){
                number[i] = numberCombos_[i].getSelectedIndex();
            }
            // Only repeated digits are rejected; the combos already limit each digit to the range.
            // The guard is released so the player can correct and press again.
            if(!isValidNumber(number)){
                I18N i18n = new I18N(ClientVariables.getMessageResource());
                JOptionPane.showMessageDialog(this,
                        i18n.getMessage("error_number"),
                        i18n.getMessage("error_number_title"),
                        JOptionPane.ERROR_MESSAGE);
                isNumberSended_ = false;
                return true;
            }
            
            // The turn is given away before the number is used, which disables the button and
            // keeps the guard set until the turn returns.
            setMyTurn(false);
            if(myNumber_ == null){
                setMyNumber(number);
                //ready to start
                if(isVsComputer_){
                    //コンピュータと対戦。
                    setSearcher(new Searcher(exchangeLevelToSearchers()));
                    // If the human moves first the turn is given straight back; otherwise the
                    // computer guesses at once.
                    if(getComPlayerSetting().isFirstTurnPlayerHuman()){
                        //先番
                        setMyTurn(true);
                    }else{
                        //後番
                        computerAnswer();
                    }
                }else {
                    //対人対戦 自分の番号を相手に伝える
                    client_.sendMyNumber(
                            this.getGroupId(), opponent_.getUserId(), getNumberString(number));
                }
            }else{
                if(isVsComputer_){
                    acceptMyAnswersCheckResult(number, searcher_.check(number));
                }else{//対人対戦勝負
                    //数字送信
                    client_.sendNumber(
                            this.getGroupId(), opponent_.getUserId(), getNumberString(number));
                    acceptMyAnswersCheckResult(number, new Checker().check(opponentNumber_, number));
                }
            }
        } else if(source == animationCheck_){
            //doAnimationを変更
            doAnimation__ = animationCheck_.isSelected();
        }else{
            return false;
        }
        return true;
    }
    
    /**
     * コンピュータの強さをSearcherのレベル値に変換する
     * @return Searcherのレベル値
     */
    private  int exchangeLevelToSearchers(){
        // Maps the setting onto the Searcher levels; any other value falls back to easy.
        switch(getComPlayerSetting().getLevel()){
        case EASY:
            return Searcher.LEVEL_EASY;
        case NORMAL:
            return Searcher.LEVEL_NORMAL;
        case HARD:
            return Searcher.LEVEL_HARD;
        default:
            return Searcher.LEVEL_EASY;
        }
    }
    
    /**
     * Who starts the next game: against the computer the setting decides; in a human game the
     * loser of the finished game starts, and otherwise the current value is kept. The winner is
     * read before the base reset runs.
     */
    public void reset(){
    	if(isVsComputer_){
            isFirstAttack_ = getComPlayerSetting().isFirstTurnPlayerHuman();
    	}
    	else if(getWinner() != null && ! getWinner().equals(getMine())){
	        isFirstAttack_ = true; //負けた側から始める
    	}
        super.reset();

        // Passing null shows no dialog and plays no sound, and the combos go back to 0.
        setOpponentNumber(null);
        setMyNumber(null);
        setSearcher(null);
        isNumberSended_ = false;
        // Re-enables the button directly because setMyTurn is not called here.
        sendButton_.setEnabled(true);
        clearLog();
        clearMemo();
        // Drops any animation still queued from the finished game.
        events_.clear();
    }

    
    /**
    自分の手のチェック結果を受け取った時の処理
    @param number 自分の手
    @param result チェックの結果
    */
    public void acceptMyAnswersCheckResult(int[] number, CheckResult result){
        // With animation on, the result is queued as an AnswerEvent for the game thread to play;
        // otherwise procResult applies it at once.
        if(doAnimation__){
            events_.addEvent(new AnswerEvent(this, graphicsPanel_,
                number, result, true));
        }else{
            procResult(number, result, true);
        }
    }
    
    /**
    普通の処理（アニメーションはさんで来ることもあり）
    @param number 数字
    @param result チェックの結果
    @param isMyAnswer trueなら自分の手
    */
    void procResult(int[] number, CheckResult result, boolean isMyAnswer){
        // The log line is always written first. A correct answer ends the game; any other answer
        // passes the turn to the side that did not just answer.
        addLog(isMyAnswer, number, result);
        if(result.isCorrect()){
            setWinner(isMyAnswer);
            
            if(isVsComputer_){
              // Reveals the computer's secret so paintOpponentNameAndNumber can draw it instead of
              // "????".
              setOpponentNumber(searcher_.getMyNumber());
            }
        }else{
            setMyTurn(!isMyAnswer);
            // Against the computer, a missed guess by the player triggers the computer's reply
            // right away.
            if(isVsComputer_ && isMyAnswer){
                computerAnswer();
            }
        }
    }
    
    /**
    コンピュータの解答
    */
    public void computerAnswer(){
        //コンピュータの手を決める
        int[] opponentAnswer = searcher_.oneOfNumbers();
        //アニメーション投げ
        CheckResult opponentResult = acceptOpponentAnswer(opponentAnswer);
        //チェック結果から候補を絞り込む
        searcher_.remove(opponentAnswer, opponentResult);
    }
    
    /**
    相手から手が来た時の処理
    @param number 相手の手
    */
    public CheckResult acceptOpponentAnswer(int[] number){
        // The opponent's guess, from the network or from the computer, is always scored here
        // against this side's own secret.
        CheckResult result = new Checker().check(myNumber_, number);

        if(doAnimation__){
            events_.addEvent(new AnswerEvent(this, graphicsPanel_,
                number, result, false));
        }
        else{
            procResult(number, result, false);
        }
        return result;
    }
    
    /**
     * Records the winner, plays the sound, shows the replay dialog and, in the applet, resets the
     * status text.
     */
    void setWinner(boolean winnerIsMe) {
        String message = "";
        Color messageColor = Color.BLACK;
        I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
        
        if (winnerIsMe) {
            this.setWinner(this.getMine());
            //勝ち負けの効果音
            ClientUtilities.getSoundPlayer().playSound("win");
            
            // In a human game only the winning side reports the result to the server.
            if(!isVsComputer_){client_.sendWinnerAndLoser(ClientUtilities.getUserId(), this.getOpponentUserId(), false);}
            
            message = i18nCommon.getMessage("you_win");
            messageColor = WINNER_COLOR;
        }else {
            this.setWinner(opponent_);
            //勝ち負けの効果音
            ClientUtilities.getSoundPlayer().playSound("lose");
            
            message = i18nCommon.getMessage("you_lose");
            messageColor = LOSER_COLOR;
        }
        showReplayCheckDialog(this, this, message, messageColor);
        if(isAppletVersion()){statusLabel_.setText(getTitleString(isVsComputer_));}
        
    }

    /**
    ログに1行追加
    */
    void addLog(final boolean isMyLog, final int[] number, final CheckResult result){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                JTextArea logArea = isMyLog ? myLogArea_ : opponentLogArea_;
                // Counted inside the queued task, so lines already appended by earlier tasks are
                // counted and numbers stay in order.
                int turn = getTurn(logArea);//現在のターン数（行数）
                StringBuffer buf = new StringBuffer();
                // Only turns 0 to 9 get the extra space, so numbers up to 99 line up.
                if(turn / 10 == 0){
                    buf.append(" ");
                }
                buf.append(turn);
                buf.append("  ");
                for(int i = 0; i < number.length; i++){
                    buf.append(number[i]);
                }
                buf.append("  ");
                buf.append(result.getHit());
                buf.append("H");
                buf.append(result.getBlow());
                buf.append("B");
                buf.append('\n');
                logArea.append(buf.toString());
            }
        });
    }
    private void clearLog(){
        myLogArea_.setText("");
        opponentLogArea_.setText("");
    }
    private void clearMemo(){
        memoArea_.setText("");
    }
    
    /**
    エリアの現在の行数を数える
    */
    private int getTurn(JTextArea logArea){
        // One more than the number of newlines: an empty area gives 1, and after one logged line
        // (ending in '\n') it gives 2.
        String log = logArea.getText();
        int turn = 1;
        for(int i = 0; i < log.length(); i++){
            if(log.charAt(i) == '\n'){
                turn++;
            }
        }
        return turn;
    }
    
    /** 自分のターンかどうかセットする　ボタンの更新は
     * SwingUtilities.invokeLaterで包む
     */
    public void setMyTurn(final boolean myTurn){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                sendButton_.setEnabled(myTurn);
            }
        });
        super.setMyTurn(myTurn);
        isNumberSended_ = !myTurn;
    }

    /**
    手が正しい数字か確かめる
    @param number 数字の配列（{1,2,3,4}とか{9,5,1,0}とか
    @return 正しい 数字なら true
    */
    private boolean isValidNumber(int[] number){
        // Compares every pair once, e.g. {1,2,1,3} fails at i=0, j=2; an empty array passes.
        for(int i = 0; i < number.length; i++){
            for(int j = i + 1; j < number.length; j++){
                if(number[i] == number[j]){
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
    自分のチェックすべき番号をセットする
    @param number 番号
    */
    private void setMyNumber(int[] number){
        // The combos go back to 0 after the secret is fixed, so the first guess starts from zeros;
        // the sound plays only for a real number, not for a reset.
        myNumber_ = number;
        for(int i = 0; i < numberCombos_.length; i++){
            numberCombos_[i].setSelectedIndex(0);
        }
        //効果音
        if(number != null){
            ClientUtilities.getSoundPlayer().playSound("set_number");
        }
    }
    
    void setOpponentNumber(int[] number){
        opponentNumber_ = number;
        // The notice appears only in a human game when the opponent fixes a number before this
        // side; showMessageDialog blocks the caller until it is closed.
        if((! isVsComputer_) && number != null && myNumber_ == null){
            I18N i18n = new I18N(ClientVariables.getMessageResource());
            JOptionPane.showMessageDialog(this, i18n.getMessage("opponent_decide_number"),
                    i18n.getMessage("title_opponent_decide_number"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    private void setSearcher(Searcher searcher){
        searcher_ = searcher;
        // Renames the computer member to include its level, e.g. the "computer" text followed by
        // the level name in parentheses. The hard label comes from the app resource; the others
        // come from the common one.
        if(isVsComputer_ && searcher != null){
            int level = searcher.getLevel();
            I18N i18n = new I18N(ClientVariables.getMessageResource());
            I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
            String levelName = null;
            if(level == Searcher.LEVEL_EASY){ levelName = i18nCommon.getMessage("easy_level"); }
            else if(level == Searcher.LEVEL_NORMAL){ levelName = i18nCommon.getMessage("normal_level"); }
            else if(level == Searcher.LEVEL_HARD){ levelName = i18n.getMessage("hard_level"); }
            opponent_.setName(i18nCommon.getMessage("computer") + i18nCommon.getMessage("opening_parenthesis") + levelName + i18nCommon.getMessage("closing_parenthesis"));
        }
    }

    /**
    数字の配列を解析して文字列にする
    @param number 数字の配列
    @return 数字の文字列
    */
    String getNumberString(int[] number){
        // Digits are joined with no separator, e.g. {9,5,1,0} gives "9510", so each element must
        // be a single digit for getNumberArray to reverse it.
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < number.length; i++){
            buf.append(number[i]);
        }
        return buf.toString();
    }
    
    /**
    文字列を数字の配列に変換する
    @param number 数字の文字列
    @return 数字の配列
    */
    int[] getNumberArray(String number){
        // Reads one digit per character, e.g. "9510" gives {9,5,1,0}; a non-digit character makes
        // Integer.parseInt throw NumberFormatException.
        int[] ret = new int[number.length()];
        for(int i = 0; i < ret.length; i++){
            ret[i] = Integer.parseInt(""+number.charAt(i));
        }
        return ret;
    }
    
    public void setFirstAttack(){
        // Picked up by the game thread, which gives the turn once both secrets are known.
        isFirstAttack_ = true;
    }

    private void startFirstTurnCheck(){
        if(isFirstAttack_){
            // Both secrets must be known; clearing the flag first means the turn is granted only
            // once.
            if(myNumber_ != null && opponentNumber_ != null){
                isFirstAttack_ = false;
                setMyTurn(true);
            }
        }
    }

    //ゲーム中だったらtrue
    public boolean isPlaying(){
        // True only between both secrets being fixed and a winner being set.
        return myNumber_ != null && opponentNumber_ != null && getWinner() == null;
    }
    
    /** スレッドを止めてから破棄する */
    public void dispose(){
        // Clearing the thread field lets run() leave its loop after the current frame.
        stop();
        super.dispose();
    }
    //run
    public void run(){
        // Each frame plays queued events, repaints, checks the first turn and the timeout, then
        // sleeps for what is left of SLEEP_TIME. A frame 5 ms long sleeps SLEEP_TIME - 5 ms, and a
        // frame longer than SLEEP_TIME does not sleep. An interrupt is ignored; only stop() ends
        // the loop.
        counter_ = 0;
        while(thread_ == Thread.currentThread()){
            long frameStartTime = System.currentTimeMillis();
            if(events_.hasEvents()){
                events_.run();
            }
            // In the applet the whole root pane is repainted.
            if(isAppletVersion()){this.getRootPane().repaint();}
            else{
                this.repaint();
            }
            
            if(isFirstAttack_){
                startFirstTurnCheck();
            }
            
            //タイムアップチェック
            if(isMyTimeup()){
                timeup();
            }
            
            long frameEndTime = System.currentTimeMillis();
            if(frameEndTime - frameStartTime < SLEEP_TIME){
                try{
                    Thread.sleep(SLEEP_TIME - (frameEndTime - frameStartTime));
                }catch(InterruptedException ie){
                }
            }
            counter_++;
        }
    }

    /**
     * Paints the window background as a grid of random digits, generated on the first paint from
     * the panel's size and kept after that.
     */
    static final class BackPanel extends JPanel {
        
        private int[][] backNumbers_;

        public void paintComponent(Graphics g){
            Color backColor = new Color(255, 255, 240);
            Color darkBackColor = new Color(240, 240, 225);
            Font backNumbersFont = new Font("Monospaced", Font.BOLD, 28);
            
            g.setColor(backColor);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(backNumbersFont);
            FontMetrics fm = g.getFontMetrics();
            // The cell width is the mean of the width of "0" and the line height, e.g. 17 and 33
            // give cells 25 wide.
            int letterWidth = (fm.stringWidth("0") + fm.getHeight()) / 2;//だいたい0は幅より高さのほうが大きい
            int letterHeight = fm.getHeight();
            //initialize
            if(backNumbers_ == null){
                initBackNumbers(letterWidth, letterHeight);
            }
            //draw
            for(int i = 0; i < backNumbers_.length; i++){
                for(int j = 0; j < backNumbers_[i].length; j++){
                    int x = i * letterWidth;
                    int y = j * letterHeight;
                    GraphicsFuncs.drawRoundedString(g, "" + backNumbers_[i][j], x, y, backColor, darkBackColor, 2);
                }
            }
        }
        
        private void initBackNumbers(int letterWidth, int letterHeight){
            // The extra row and column cover the edges: a 500-wide panel with cells 25 wide gets
            // 21 columns.
            backNumbers_ = new int[getWidth() / letterWidth + 1][getHeight() / letterHeight + 1];
            for(int i = 0; i < backNumbers_.length; i++){
                for(int j = 0; j < backNumbers_[i].length; j++){
                    backNumbers_[i][j] = ConstValues.RANDOM.nextInt(ConstValues.RADIX);
                }
            }
        }
    }
    
    final class GraphicsPanel extends JPanel {
        GraphicsPanel(int width, int height) {
            this.setPreferredSize(new Dimension(width, height));
        }

        /**
         * Order of precedence: a running animation, then the input prompt before the secret is
         * fixed, then names and numbers with either the result or the whose-turn line. A
         * translucent white fill is drawn first.
         */
        public void paintComponent(Graphics g) {
            g.setColor(new Color(255, 255, 255, 140));
            g.fillRect(0, 0, getWidth(), getHeight());
            if (events_.hasEvents()) {
                events_.paint(g);
                return;
            } 
            
            if (myNumber_ == null) {
                paintInputNumber(g);
                return;
            }
            paintMyNameAndNumber(g, this);
            paintOpponentNameAndNumber(g, this);
            
            if (getWinner() != null) {//勝敗が決していたらゲームは終了
                // Once the game is over, the wait-for-reply line replaces the win or lose text.
                if(isWaitingReplayResponse()){//再戦要求の返答待ち
                    int fontSize = 18;
                    g.setFont(new Font("Serif", Font.PLAIN, fontSize));
                    g.setColor(Color.BLUE);
                    GraphicsFuncs.drawCenteringString(g,
                            new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE).getMessage("wait_replay_response"), getWidth() / 2, getHeight() - fontSize);
                }else{
                    int fontSize = 24;
                    String messageKey;
                    if((getWinner().equals(getMine()))){
                        messageKey = "you_win";
                        g.setColor(WINNER_COLOR);
                    }
                    else{
                        messageKey = "you_lose";
                        g.setColor(LOSER_COLOR);
                    }
                    g.setFont(new Font("Serif", Font.BOLD, fontSize));
                    GraphicsFuncs.drawCenteringString(g,
                            new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE).getMessage(messageKey), getWidth() / 2, getHeight() - fontSize);
                }
                return;
            }
            
            String messageKey = null;
            I18N i18n = null;
            // Only a human opponent can still be choosing a number; the computer's number exists
            // from the start.
            if((! isVsComputer_) && opponentNumber_ == null){
                messageKey = "opponent_thinking_number";
                i18n = new I18N(
                        ClientVariables.getMessageResource());
            }else{
                messageKey = isMyTurn() ? "your_turn" : "opponents_turn";
                i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
            }
            int fontSize = 18;
            g.setFont(new Font("Serif", Font.PLAIN, fontSize));
            g.setColor(Color.BLUE);
            GraphicsFuncs.drawCenteringString(g,
                    i18n.getMessage(messageKey), getWidth() / 2, getHeight() - fontSize);
        }

        /**
         * Draws the prompt shifted left by the arrow's width, then a downward arrow just to its
         * right.
         */
        private void paintInputNumber(Graphics g){
            String inputMessage = new I18N(ClientVariables.getMessageResource()).getMessage("message_input_my_number");
            g.setFont(new Font("Serif", Font.BOLD, 24)); // フォントと色を設定
            g.setColor(Color.BLUE);
            int arrowWidth = 40;
            GraphicsFuncs.drawCenteringString(g, inputMessage, (getWidth() - arrowWidth) / 2, getHeight() / 2);
            // Points are relative to the arrow's tip: with width 40, x runs
            // {-20,-10,-10,10,10,20,0} and y runs {0,0,-20,-20,0,0,20}, a shaft above a head
            // pointing down.
            int[][] arrow = { {-arrowWidth / 2, -arrowWidth / 4, -arrowWidth / 4, arrowWidth / 4, arrowWidth / 4, arrowWidth / 2, 0},
                    {0, 0, -arrowWidth / 2, -arrowWidth / 2, 0, 0, arrowWidth / 2}};

            Point xy = GraphicsFuncs.getStringPosition(g, inputMessage, 0, 0);
            int stringX = xy.x + (getWidth() - arrowWidth) / 2;
            // The code takes the x offset returned for a string centred at 0 as minus half its
            // width, so doubling and negating it gives the full width.
            int stringWidth = -xy.x * 2;
            
            int arrowX = stringX + stringWidth + 15;
            // Bobs by up to 40/8 = 5 px; at 10 degrees per frame, |sin| repeats every 18 frames.
            int arrowY = getHeight() / 2 + (int)(arrowWidth / 8 * Math.abs(Math.sin(counter_ * 10 * Math.PI / 180)));
            for(int i = 0; i < arrow[0].length; i++){
                arrow[0][i] += arrowX;
                arrow[1][i] += arrowY;
            }
            g.fillPolygon(arrow[0], arrow[1], arrow[0].length);
        }
    }
    
    /**
     * The player's name and number are centred at one fifth of the width; names are drawn at a
     * quarter of the height and numbers at half, e.g. 30 and 60 on the 120-high panel.
     */
    void paintMyNameAndNumber(Graphics g, JComponent drawComponent){
        if(myNumber_ == null){
            return;
        }
        g.setFont(NAME_FONT);
        g.setColor(Color.BLACK);
        GraphicsFuncs.drawCenteringString(g, getMine().getName(), drawComponent.getWidth() / 5, getNameCenterY(drawComponent));
        g.setFont(NUMBER_FONT);
        GraphicsFuncs.drawCenteringShadedString(g, getNumberString(myNumber_), drawComponent.getWidth() / 5, getNumberCenterY(drawComponent), new Color(0, 0, 200), new Color(200, 200, 255), 1);
    }
    void paintOpponentNameAndNumber(Graphics g, JComponent drawComponent){
        g.setFont(NAME_FONT);
        g.setColor(Color.BLACK);
        GraphicsFuncs.drawCenteringString(g, opponent_.getName(), 4 * drawComponent.getWidth() / 5, getNameCenterY(drawComponent));
        g.setFont(NUMBER_FONT);
        String opponentNumber = null;
        // The opponent's number is shown only after a winner exists and the number is known;
        // before that the placeholder is drawn.
        if(getWinner() != null && opponentNumber_ != null){
            opponentNumber = getNumberString(opponentNumber_);
        }
        else{opponentNumber = "????";}
        GraphicsFuncs.drawCenteringShadedString(g, opponentNumber, 4 * drawComponent.getWidth() / 5, getNumberCenterY(drawComponent), new Color(0, 0, 200), new Color(200, 200, 255), 1);
    }
    
    int getNameCenterY(JComponent drawComponent){
        return 1 * drawComponent.getHeight() / 4;
    }
    
    int getNumberCenterY(JComponent drawComponent){
        return 3 * drawComponent.getHeight() / 6;
    }
    
    public void start(){
        // Each call starts a new thread and replaces the field, so a thread started earlier exits
        // its loop at its next check.
        thread_ = new Thread(this);
        thread_.start();
    }
    
    public void stop(){
        // Does not interrupt the thread; the loop in run() exits at its next check because the
        // field no longer holds the running thread.
        thread_ = null;
    }


}
