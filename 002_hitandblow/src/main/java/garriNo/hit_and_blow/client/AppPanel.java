/*
 * Lobby panel of the hit and blow client. It builds the room groups for this game's area, lays out
 * the room list, member list, chat and buttons, and connects a Client that joins the default
 * group. Subclass hooks create the Client and the GameFrames for network or computer matches.
 * Opponent data is routed by group ID to the open frame through receiveOpponentNumber and
 * receiveOpponentAnswer, and the background is a grid of faint random digits.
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
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.ne.sk_mine.util.GraphicsFuncs;
import jp.ne.sk_mine.util.I18N;

import garriNo.common.Groups;
import garriNo.common.Utilities;
import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.ComPlayerSetting;
import garriNo.common.client.CommonClient;
import garriNo.common.client.LogViewer;
import garriNo.common.client.ui.ChatUi;
import garriNo.common.client.ui.MemberListLabel;
import garriNo.common.client.ui.RoomUi;
import garriNo.common.client.ui.TwoPlayerGameFrame;
import garriNo.common.client.ui.TwoPlayerGamePanel;
import garriNo.hit_and_blow.AppVariables;
import garriNo.hit_and_blow.ConstValues;

/**
 *  クライアントパネル
 */
public final class AppPanel extends TwoPlayerGamePanel
{
  private static final int MEMBER_LIST_WIDTH = 200;
  private static final int NORTH_PANEL_HEIGHT = 40;
  private static final int MESSAGE_PANEL_HEIGHT = 165;
  private static final int SOUTH_PANEL_HEIGHT = 260;
  private static final int MEMBER_LIST_HEIGHT = 240;
  private static final int LIST_WIDTH = 580;
  private static final int LIST_HEIGHT = 240;
  private static final int COMPONENT_MARGIN = 4;
  private static final Color BACK_COLOR = new Color(0, 200, 0);
  private static final Color EDITOR_BACK_COLOR = Color.WHITE;

  private Client client_;
  /**
   * Random digits for the background, one per cell; this stays null until the first paint creates
   * it.
   */
  private int[][] backNumbers_;

  /**
   * コンストラクタ
   */
  public AppPanel()
  {
    // The groups are made from DEFAULT_ROOM_TOTAL IDs based on this game's area ID, paired with
    // the same number of default room names.
    super(new Groups(Utilities.makeGroupIds(Variables.DEFAULT_ROOM_TOTAL, Utilities.getFirstGroupId(AppVariables.AREA_ID)),
        makeDefaultGroupNames(Variables.DEFAULT_ROOM_TOTAL)));
    setPackageInfo(AppVariables.PACKAGE_NAME);
  }

  /**
   * サブクラスで、クライアントを追加するためのオーバーライドメソッド
   */
  protected CommonClient getNewClient()
  {
    return new Client(this, loadMember());
  }

  protected TwoPlayerGameFrame getNewGameFrame(String groupId, LogViewer logViewer, String opponentUserId, boolean isBaseMine)
  {
    // A network match frame is bound to this panel's client, the room's group ID and the opponent
    // user.
    return new GameFrame(this, client_, groupId, getLogViewer(), opponentUserId, isBaseMine, false);
  }

  protected TwoPlayerGameFrame getNewGameFrameForComputerMatch()
  {
    // A computer match has no group ID, log viewer or opponent, and it passes true where a network
    // match passes isBaseMine.
    return new GameFrame(this, client_, null, null, null, true, false);
  }

  public LinkedHashMap<ComPlayerSetting.Level, String> getComputerLevelAndNamesMap()
  {
    // LinkedHashMap keeps insertion order, so the levels are listed easy, normal, hard. The hard
    // label comes from this game's message resource and the other two from the common resource.
    LinkedHashMap<ComPlayerSetting.Level, String> map = new LinkedHashMap<ComPlayerSetting.Level, String>();
    I18N i18n = new I18N(ClientVariables.getMessageResource());
    I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
    map.put(ComPlayerSetting.Level.EASY, i18nCommon.getMessage("easy_level"));
    map.put(ComPlayerSetting.Level.NORMAL, i18nCommon.getMessage("normal_level"));
    map.put(ComPlayerSetting.Level.HARD, i18n.getMessage("hard_level"));
    return map;
  }
  /**
   *  初期化
   */
  protected void _initialize()
  {
    // Superclass initialisation runs before the client and the UI parts are fetched and built.
    super.initialize();
    String initialGroupId = Utilities.getDefaultInitialGroupId();
    client_ = (Client) getClient();
    ChatUi chatUi = new ChatUi(this, this, client_, initialGroupId, getLogViewer(), EDITOR_BACK_COLOR, 772, 157);
    setChatUi(chatUi);
    setMemberListLabel(new MemberListLabel(MEMBER_LIST_WIDTH, MEMBER_LIST_HEIGHT, BACK_COLOR, "access_members"));
    // Loads the sounds that AnswerEvent later plays by name through the same sound player.
    ClientUtilities.getSoundPlayer().addSounds(ClientVariables.getSoundResourceDirectory());
    // The layout is built first. Then the chat UI is registered for the initial group, and only
    // after that does the client enter the group and ask for its members, a fresh message log and
    // the wait list.
    _setup(chatUi);
    client_.setChatUi(initialGroupId, chatUi);
    client_.requestEnter(initialGroupId);
    client_.requestMemberInfo(initialGroupId);
    client_.clearMessageLog(initialGroupId);
    client_.requestMessageLog(initialGroupId);
    client_.requestWaitList();
    // This applies only outside application mode and when a cookie store exists. The first time,
    // the computer first-turn key defaults to "false"; its stored value then sets whether the
    // human moves first against the computer.
    if (!ClientVariables.isApplication() && getCookie() != null)
    {
      if (getCookie().get(getComputerFirstTurnKey()) == null)
      {
        getCookie().set(getComputerFirstTurnKey(), Boolean.toString(false));
      }
      GameFrame.getComPlayerSetting().setFirstTurnPlayerHuman(
          Boolean.parseBoolean(getCookie().get(getComputerFirstTurnKey()).getValue()));
    }
  }

  private void _setup(ChatUi chatUi)
  {
    // The score-list and back buttons take the vs-computer button's preferred width.
    int leftButtonWidth = getVsComputerButton().getPreferredSize().width;
    getRequestScoreListButton().setPreferredSize(new Dimension(leftButtonWidth, ClientVariables.BUTTON_HEIGHT));
    
    JPanel fightersPanel = new JPanel();
    fightersPanel.setOpaque(false);
    fightersPanel.setBackground(Color.WHITE);
    RoomUi[] roomUis = getRoomUis();
    // One row per room. The panel and the scroll viewport are non-opaque, so the painted
    // background shows behind the list.
    fightersPanel.setLayout(new GridLayout(roomUis.length, 1));
    for (int i = 0; i < roomUis.length; i++)
    {
      fightersPanel.add(roomUis[i]);
    }
    JScrollPane fighterScroll = new JScrollPane(fightersPanel,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    fighterScroll.setOpaque(false);
    fighterScroll.getViewport().setOpaque(false);
    fighterScroll.setPreferredSize(new Dimension(LIST_WIDTH, LIST_HEIGHT));
    
    getBackButton().setPreferredSize(new Dimension(leftButtonWidth, ClientVariables.BUTTON_HEIGHT));
    JPanel scorePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    scorePanel.setOpaque(false);
    scorePanel.add(getRequestScoreListButton());

    JPanel vsComputerButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    vsComputerButtonPanel.setOpaque(false);
    vsComputerButtonPanel.add(getVsComputerButton());
    
    JPanel optionPanel = new JPanel(new BorderLayout());
    optionPanel.setOpaque(false);
    optionPanel.add(chatUi.getOptionPanel(), BorderLayout.CENTER);
    optionPanel.add(vsComputerButtonPanel, BorderLayout.EAST);
    
    JComponent chatOptionButtonPanel = chatUi.getButtonPanelWithoutCancelMessageButton();
    
    JPanel backButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    backButtonPanel.setOpaque(false);
    backButtonPanel.add(getBackButton());
      
    // Top operation row: the message field, with the canned-message combo added into it, and the
    // score-list button on the right.
    JComponent opeNorthCenterPanel = chatUi.getMessageField();
    opeNorthCenterPanel.add(chatUi.getSimpleMessageCombo());
    JPanel opeNorthPanel = new JPanel(new BorderLayout());
    opeNorthPanel.setOpaque(false);
    opeNorthPanel.add(opeNorthCenterPanel, BorderLayout.CENTER);
    opeNorthPanel.add(scorePanel, BorderLayout.EAST);

    // Bottom operation row: the chat buttons without the cancel-message button, and the back
    // button on the right.
    JPanel opeSouthPanel = new JPanel(new BorderLayout());
    opeSouthPanel.setOpaque(false);
    opeSouthPanel.add(chatOptionButtonPanel, BorderLayout.CENTER);
    opeSouthPanel.add(backButtonPanel, BorderLayout.EAST);
    
    JPanel opePanel = new JPanel(new BorderLayout());
    opePanel.setPreferredSize(new Dimension(VIEW_WIDTH, 90));
    opePanel.setOpaque(false);
    opePanel.add(opeNorthPanel, BorderLayout.NORTH);
    opePanel.add(optionPanel, BorderLayout.CENTER);
    opePanel.add(opeSouthPanel, BorderLayout.SOUTH);
    
    // South area: the message view above the three operation rows.
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setPreferredSize(new Dimension(VIEW_WIDTH, 257));
    southPanel.setOpaque(false);
    southPanel.add(chatUi.getMessageView(), BorderLayout.NORTH);
    southPanel.add(opePanel, BorderLayout.CENTER);
    
    JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    northPanel.setOpaque(false);
    northPanel.add(getAccessingNumberTotalLabel().getAccessNumberLabel());
    northPanel.add(getAccessingNumberTotalLabel().getOtherLabel());
    
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setOpaque(false);
    centerPanel.add(northPanel, BorderLayout.NORTH);
    centerPanel.add(fighterScroll, BorderLayout.CENTER);
    
    // Main layout: the access counts above the room list in the centre, the member list on the
    // east, and chat and buttons on the south.
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setOpaque(false);
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    mainPanel.add(getMemberListLabel().getComponent(), BorderLayout.EAST);
    mainPanel.add(southPanel, BorderLayout.SOUTH);
    add(mainPanel, BorderLayout.CENTER);
    repaint();
  }

  void receiveOpponentNumber(String groupId, String opponentUserId, String numberString)
  {
    // When getFrame gives null for the group, the message is dropped. Otherwise the frame converts
    // the string and stores it as the opponent's number.
    GameFrame frame = (GameFrame) getFrame(groupId);
    if (frame == null)
    {
      return;
    }
    frame.setOpponentNumber(frame.getNumberArray(numberString));
  }

  void receiveOpponentAnswer(String groupId, String opponentUserId, String numberString)
  {
    GameFrame frame = (GameFrame) getFrame(groupId);
    if (frame == null)
    {
      return;
    }
    // Same routing as receiveOpponentNumber, but the converted number is handed over as the
    // opponent's answer.
    frame.acceptOpponentAnswer(frame.getNumberArray(numberString));
  }

  private void initBackNumbers(int width, int height)
  {
    // There are two extra cells per axis because painting shifts the grid one cell up and left, so
    // the cells cover both edges. For example, cells 20 wide over 780 pixels give 41 columns
    // spanning x = -20 to 780.
    backNumbers_ = new int[VIEW_WIDTH / width + 2][VIEW_HEIGHT / height +2];
    for (int i = 0; i < backNumbers_.length; i++)
    {
      for (int j = 0; j < backNumbers_[i].length; j++)
      {
        backNumbers_[i][j] = ConstValues.RANDOM.nextInt(ConstValues.RADIX);
      }
    }
  }

  /**
   * 背景を表示します。
   * @param g
   */
  protected void _paintMainBackground(Graphics g)
  {
    Color backColor = new Color(255, 255, 240);
    Color darkBackColor = new Color(240, 240, 225);
    Font backNumbersFont = new Font("Monospaced", Font.BOLD, 28);

    g.setColor(backColor);
    g.fillRect(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
    g.setFont(backNumbersFont);
    FontMetrics fm = g.getFontMetrics();
    // The cell width is the average of the digit width and the line height; for example, 17 and 33
    // give 25.
    int letterWidth = (fm.stringWidth("0") + fm.getHeight()) / 2;
    int letterHeight = fm.getHeight();
    // The digits are created on the first paint and reused, so the background stays the same
    // across repaints. The cell counts use that first paint's font metrics.
    if (backNumbers_ == null)
    {
      initBackNumbers(letterWidth, letterHeight);
    }
    for (int i = 0; i < backNumbers_.length; i++)
    {
      for (int j = 0; j < backNumbers_[i].length; j++)
      {
        int x = (i - 1) * letterWidth;
        int y = (j - 1) * letterHeight;
        // Both colours are close to the fill, so the digits stay faint.
        GraphicsFuncs.drawRoundedString(g, "" + backNumbers_[i][j], x, y, backColor, darkBackColor, 2);
      }
    }
  }

  public boolean execActionPerformed(ActionEvent ae)
  {
    // Each action draws and discards one value from the shared random source, so later draws
    // depend on how many actions came before.
    ConstValues.RANDOM.nextInt(2);
    return super.execActionPerformed(ae);
  }

  /**
   * アプレットの動作を終了します。
   */
  public void appStop(boolean isSessionInvalid)
  {
    super.appStop(isSessionInvalid);
    // After the superclass stops, the maintainer, if there is one, is reset with the same session
    // flag.
    if( getMaintainer() != null )
    {
      getMaintainer().resetMain(isSessionInvalid);
    }
  }

}
