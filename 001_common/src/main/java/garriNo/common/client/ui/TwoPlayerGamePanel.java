/*
 * Lobby panel for a two-player game client: it keeps per-room state pushed by the server, turns
 * room and fight clicks into wait, stop-waiting and fight-request commands, and opens one game
 * frame per user fight, keyed by group id. Three pieces of state tie the flow together: users with
 * an unanswered request, users in an open fight, and the group-to-frame map. Server callbacks for
 * seed, first attack, replay, finish and interrupt are passed to the frame of their group and
 * dropped for unknown groups. Subclasses build the game frames, and the computer level is restored
 * from a cookie in init and saved back in appStop.
 */
package garriNo.common.client.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.ne.sk_mine.util.I18N;
import jp.ne.sk_mine.util.RandomTool;
import jp.ne.sk_mine.util.WindowFuncs;

import garriNo.common.Groups;
import garriNo.common.Member;
import garriNo.common.TwoPlayersInfo;
import garriNo.common.Utilities;
import garriNo.common.Variables;
import garriNo.common.client.ClientUtilities;
import garriNo.common.client.ClientVariables;
import garriNo.common.client.ComPlayerSetting;
import garriNo.common.client.LogViewer;
import garriNo.common.client.Record;
import garriNo.common.client.TwoPlayerGameClient;
import garriNo.common.client.UtilClient;

public abstract class TwoPlayerGamePanel extends MainPanel implements ActionListener, MainUi 
{
	/**
	 * Users this client has challenged who have not answered yet; clicks on them are ignored until
	 * receiveFightRequest or receiveFightRequestResponce removes the id.
	 */
	private ArrayList<String> requestingOpponentUserIdList_;
	/**
	 * Users with an open fight frame; added in beginFighting and removed in endFighting, so a
	 * second fight with the same user is refused.
	 */
	private ArrayList<String> fightingOpponentUserIdList_;
	/**
	 * At most one versus-user frame per group id; every server callback for a running game finds
	 * its frame here.
	 */
	private HashMap<String,TwoPlayerGameFrame> vsUserFrameMap_;
	/**
	 * Room this client waits in, or null; holding one id means the client can wait in only one
	 * room at a time.
	 */
	private String myWaitingGroupId_;
	private ScoreListFrame scoreListFrame_;
	/**
	 * volatile because the background thread in receiveRecordDetail assigns it while other threads
	 * read and dispose it.
	 */
	private volatile ScoreDetailListFrame scoreDetailListFrame_;
	private TwoPlayerGameClient client_;
	/**
	 * One entry per app group id, in the same order as roomUis_; entries are updated in place and
	 * never replaced.
	 */
	private TwoPlayersInfo[] twoPlayersInfos_;
	// 接続人数,待合せ数ラベル
	private AccessingNumberTotalLabel accessingNumberTotalLabel_ = new AccessingNumberTotalLabel(true);
	private ChatUi chatUi_;
	private TwoPlayerGameFrame vsComputerFrame_;
	// 成績一覧ボタン
	private JButton requestScoreListButton_;
	// コンピューター対戦ボタン
	private JButton vsComputerButton_;
	// メンバー一覧ラベル
	private MemberListLabel memberListLabel_;
	/**
	 * Action command prefix; the text after it is the opponent's user id.
	 */
	private	static final String COMMAND_FIGHT = "fight_";
	private RoomUi[] roomUis_;
	
	 public TwoPlayerGamePanel(Groups groups) 
	 {
		 super(groups);
		 requestingOpponentUserIdList_ = new ArrayList<>();
		 fightingOpponentUserIdList_ = new ArrayList<>();
		 vsUserFrameMap_ = new HashMap<>();		
      	 // Each TwoPlayersInfo starts with only its group id set; its state comes later from
      	 // receiveWaitList.
      	 String[] appGroupIds = getGroups().getAppGroupIds(); 
      	 twoPlayersInfos_ = new TwoPlayersInfo[appGroupIds.length];
      	 for(int i=0; i<twoPlayersInfos_.length; i++)
		 {
			 twoPlayersInfos_[i] = new TwoPlayersInfo();
			 twoPlayersInfos_[i].groupId = appGroupIds[i];
		 }
		 
      	 I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
       	 roomUis_ = new RoomUi[appGroupIds.length];
       	 for(int i=0; i<appGroupIds.length; i++)
       	 {
        	 // Room i is labelled with number i+1, so the first room is "room 1" between the
        	 // bracket messages.
        	 String roomName = i18nCommon.getMessage("opening_bracket") +
        			 i18nCommon.getMessage("room")+ (i+1) + i18nCommon.getMessage("closing_bracket");     	 	        		
        	 // The last constructor argument is true for every room except the last one.
        	 roomUis_[i] = new RoomUi(twoPlayersInfos_[i].groupId, 
        			 roomName,	 this, getMainApplet(), Color.BLACK, i<appGroupIds.length-1);
       	 }
       	 
       	 requestScoreListButton_ = new JButton(i18nCommon.getMessage("score_list"));
       	 requestScoreListButton_.addActionListener(this);
       	 vsComputerButton_ = new JButton(i18nCommon.getMessage("vs_computer"));
       	 vsComputerButton_.addActionListener(this);
     	ClientUtilities.setDefaultHeight(vsComputerButton_);
	 }
	 
	 abstract protected TwoPlayerGameFrame getNewGameFrame(String groupId,
			 LogViewer logViewer, String opponentUserId, boolean isBaseMine);

	 abstract protected TwoPlayerGameFrame getNewGameFrameForComputerMatch();
	 
	 @Override
	 public void init()
	 {
		super.init();
		client_ = (TwoPlayerGameClient)getClient();	
       	// The cookie is used only when not running as an application.
       	if(!ClientVariables.isApplication() && getCookie() != null)
  	  {
  		  // クッキーがあれば
  		  // コンピュータレベルを復元
  		  String computerLevelKey = getComputerLevelKey();
  		  // With no saved level, the current level is stored first so the read below finds a
  		  // value.
  		  if(getCookie().get(computerLevelKey ) == null)
  		  {
  			  getCookie().set(computerLevelKey, 
  					  TwoPlayerGameFrame.getComPlayerSetting().getLevel().toString());
  		  }
       	
  		  // EASY stays the level when the stored text is not a valid enum name and valueOf throws.
  		  ComPlayerSetting.Level level = ComPlayerSetting.Level.EASY;
  		  try
  		  {
  			  level = ComPlayerSetting.Level.valueOf(getCookie().get(computerLevelKey).getValue());
  		  }
  		  // enumと異なる値が書き込まれた場合もあるかも
  		  catch(Exception e){}
  		  TwoPlayerGameFrame.getComPlayerSetting().setLevel(level);
       	  }
	 }
	 
	 protected String getComputerLevelKey()
	 {
		return ClientVariables.getPackageName() + "_computer_level"; 
	 }
	 protected String getComputerFirstTurnKey()
	 {
		 return ClientVariables.getPackageName() + "_computer_first_turn"; 
	 }
	 public void setChatUi(ChatUi chatUi){chatUi_ = chatUi;}
	 
	 public RoomUi[] getRoomUis(){return roomUis_;}
	 
	 public JButton getRequestScoreListButton() {return requestScoreListButton_;}
	 public JButton getVsComputerButton() {return vsComputerButton_;}
	 void setVsComputerButtonEnabled(boolean f)
	 {
		 if(vsComputerButton_ != null)
		 {
			 vsComputerButton_.setEnabled(f);
		 }
	 }
	 
	 public AccessingNumberTotalLabel getAccessingNumberTotalLabel(){return accessingNumberTotalLabel_;}
	 public void setMemberListLabel(MemberListLabel memberListLabel){memberListLabel_ = memberListLabel;}
	 public MemberListLabel getMemberListLabel(){return memberListLabel_;}
	 
	 private void updateTwoPlayersInfoList(final TwoPlayersInfo info)
	 {		
		// Swing components are changed on the event dispatch thread; the info object is read when
		// the task runs, not when it is queued.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				RoomUi roomUi = null;
				// A group id that matches no room ends the update with nothing changed.
				for(int i=0; i<roomUis_.length; i++)
				{
					if(roomUis_[i].getGroupId().equals(info.groupId))
					{
						roomUi = roomUis_[i];
						break;
					}
				}
				if(roomUi == null)
				{
					return;
				}
				String userName = getClient().getMemberLists().getUserName(info.userId);
				String opponentName = getClient().getMemberLists().getUserName(info.opponentUserId);
				String myUserId = ClientUtilities.getUserId();
				// True only when the room's user is this client; a room with no user id is never
				// "mine".
				boolean isMyState =	info.userId != null && myUserId.equals(info.userId);
				roomUi.setUserName(info.state, userName, opponentName, isMyState);
		
				// The waiting total is counted over all rooms each time, e.g. three rooms of which
				// two are WAITING gives 2.
				int waitingNum = 0;
				for(int i=0; i<twoPlayersInfos_.length; i++)
				{
					if(twoPlayersInfos_[i].state == Variables.RoomState.WAITING)
					{
						waitingNum ++;
					}
				}
				getAccessingNumberTotalLabel().setWaitingNumber(waitingNum);
			}
		});
	 }
	 
	 /**
	  * Linear search; null for an unknown group id.
	  */
	 private TwoPlayersInfo getTwoPlayersInfo(String groupId)
	 {
		 for(int i=0; i<twoPlayersInfos_.length; i++)
		 {
			 if(twoPlayersInfos_[i].groupId.equals(groupId))
			 {
				 return twoPlayersInfos_[i];
			 }
		 }
		 return null;
	 }
		
	 public TwoPlayerGameFrame getFrame(String groupId)
	 {
		 return vsUserFrameMap_.get(groupId);
	 }
	 
     public void receiveWaitList(TwoPlayersInfo newInfo)
     {
    	 TwoPlayersInfo info = getTwoPlayersInfo(newInfo.groupId);
    	 if(info == null)
    	 {
    		 return;
    	 }
    	 // Copies into the existing entry so the array order, and its match with roomUis_, is
    	 // kept.
    	 info.load(newInfo);
  		 updateTwoPlayersInfoList(info);
     }

	 public void procMemberInfo(final String groupId, final Member[] members)
	 {
		 // 今は、プレイヤーリストだけ
		 if(!groupId.equals(Variables.GROUP_SELECT))
		 {
			 return;
		 }
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					memberListLabel_.update(groupId, members, getGroups(), chatUi_);
					// The total shown is the member count of that group list.
					accessingNumberTotalLabel_.set(members.length);
				}
			});
	 }
	 
	 private void requestToWaitOpponent(String groupId)
	 {
		 HashMap<String, String> dataMap = new HashMap<>();
		 dataMap.put(Variables.COM_COMMAND, Variables.COM_WAIT);
		 dataMap.put(Variables.KEY_GROUP_ID, groupId);
		 client_.sendCommand(dataMap);
  	   getMainApplet().getRootPane().revalidate();
			// The waiting room is recorded after the command is sent, without waiting for a server
			// reply.
			myWaitingGroupId_ = groupId;	 
	 }
	 private void requestToStopWaiting()
	 {
		 HashMap<String, String> dataMap = new HashMap<>();
		 dataMap.put(Variables.COM_COMMAND, Variables.COM_STOP_WAITING);
		 client_.sendCommand(dataMap);
  	   getMainApplet().getRootPane().revalidate();
		 myWaitingGroupId_ = null;
	 }
	 
	private void requestToFight(String opponentUserId)
	{
		 HashMap<String, String> dataMap = new HashMap<>();
		 dataMap.put(Variables.COM_COMMAND, Variables.COM_REQUEST_TO_FIGHT);
		 dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
		 // Added before sending, so a further click on this user is ignored until an answer
		 // arrives.
		 requestingOpponentUserIdList_.add(opponentUserId);
		 client_.sendCommand(dataMap);		 				
	}
	 public void receiveFightRequest(String groupId, String opponentUserId, 
			 int win, int lose, int defaultWin, int defaultLose)
	 {
		 // A challenge from a user clears any request this client had pending toward that user.
		 requestingOpponentUserIdList_.remove(opponentUserId);	
		 I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		 
		 String[] message = {
				i18nCommon.getMessage("challenger") +
				client_.getMemberLists().getUserName(opponentUserId) +
				" "+i18nCommon.getMessage("opening_parenthesis") +
						getRecordString(win, lose, defaultWin, defaultLose) +
						i18nCommon.getMessage("closing_parenthesis"),
				 i18nCommon.getMessage("challenge_message")
		 };
		 
		 ClientUtilities.getSoundPlayer().playSound("challenge");
		 // Modal dialog; the code below runs only after the player answers.
		 int value = JOptionPane.showConfirmDialog(this, 
				 message, 
				i18nCommon.getMessage("title_challenge"), JOptionPane.YES_NO_OPTION);
		
		 // １：いいえ
		if(value == JOptionPane.YES_OPTION)
		{
				// Even after YES, a user already being fought is refused with an error and no
				// answer is sent to the server.
				if(fightingOpponentUserIdList_.contains(opponentUserId))
				{		
					JOptionPane.showMessageDialog(this,
							i18nCommon.getMessage("ERROR_ALREADY_FIGHTING"),
							i18nCommon.getMessage("TITLE_ERROR_ALREADY_FIGHTING"), JOptionPane.ERROR_MESSAGE);									 
				  return;
				}
				 // This code answers 1 on accept and 0 on decline.
				 client_.sendAnswerToRequestFight(groupId, opponentUserId, 1); 
				 // The room we waited in now holds this fight, so we wait nowhere.
				 myWaitingGroupId_ = null;

				 // The accepting side passes isBaseMine true; the requesting side passes false in
				 // receiveFightRequestResponce.
				 TwoPlayerGameFrame frame = beginFighting(groupId, opponentUserId, true);
				 frame.setVisible(true);
				 frame.reset();
		 }
		 else
		 {
				 client_.sendAnswerToRequestFight(groupId, opponentUserId, 0); 
		 }
	}
	 /**
	  * Builds "wins/loses" text plus an optional bracket for default counts, e.g. 3,1,0,2 gives 3
	  * wins 1 loses followed by a bracket holding only default_loses and 2; the bracket appears
	  * only when either default count is non-zero, and the comma only when both are.
	  */
	 private String getRecordString(int win, int lose, int defaultWin, int defaultLose)
	 {
		 I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		 
		 StringBuffer recordBuf = new StringBuffer();
 
			 recordBuf.append(win);
			 recordBuf.append(i18nCommon.getMessage("wins"));
			 recordBuf.append(lose);
			 recordBuf.append(i18nCommon.getMessage("loses"));
			 if(defaultWin != 0 || defaultLose != 0)
			 {
				 recordBuf.append(i18nCommon.getMessage("opening_parenthesis"));
				if(defaultWin != 0)
				{
					recordBuf.append(i18nCommon.getMessage("default_wins"));
					recordBuf.append(defaultWin);
				}
				if(defaultWin != 0 && defaultLose != 0)
				{
					recordBuf.append(", ");
				}
				if(defaultLose != 0)
				{
					recordBuf.append(i18nCommon.getMessage("default_loses"));
					recordBuf.append(defaultLose);
				}
			 recordBuf.append(i18nCommon.getMessage("closing_parenthesis"));
			 }
		 
		 return recordBuf.toString();
	 }
	 public void receiveSeed(String groupId, String opponentUserId, long seed)
	 {
			TwoPlayerGameFrame frame = vsUserFrameMap_.get(groupId);
			if(frame == null) return;
			frame.setSeed(seed);
	 }
	 
	 public void receiveFirstAttack(String groupId)
	 {
			TwoPlayerGameFrame frame = vsUserFrameMap_.get(groupId);
			if(frame == null) return;
			frame.setFirstAttack();
	 }

	/**
	 * Marks the fight, sends requestEnter, builds and centres the frame, shifts it by
	 * random.nextInt(-20, 20) on each axis so stacked frames do not cover each other exactly, then
	 * registers it; the caller shows and resets it.
	 */
	private TwoPlayerGameFrame beginFighting(String groupId, String opponentUserId, boolean isBaseMine)
	{
		fightingOpponentUserIdList_.add(opponentUserId);

		client_.requestEnter(groupId);
		TwoPlayerGameFrame frame = getNewGameFrame(groupId, getLogViewer(), opponentUserId, isBaseMine);
		WindowFuncs.centering(frame);

		RandomTool random = new RandomTool();
		frame.setLocation(frame.getX()+random.nextInt(-20, 20), frame.getY()+random.nextInt(-20, 20));
		vsUserFrameMap_.put(groupId, frame);
		return frame;
	}
	 public void receiveFightRequestResponce(String groupId, String opponentUserId, int res)
	 {
		  // The pending request is cleared whatever the answer is.
		  requestingOpponentUserIdList_.remove(opponentUserId);	
		  I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
		  // This check runs before the answer is read, so a refusal is not reported while already
		  // fighting that user.
		  if(fightingOpponentUserIdList_.contains(opponentUserId))
		  {		
			    JOptionPane.showMessageDialog(this,
						i18nCommon.getMessage("ERROR_ALREADY_FIGHTING"),
						i18nCommon.getMessage("TITLE_ERROR_ALREADY_FIGHTING"), JOptionPane.ERROR_MESSAGE);								 
					return;
		 }
		// ok -> start fight
		if(res == 1)
		{
		 // The frame is built before the dialog but shown only after the player closes it.
		 TwoPlayerGameFrame frame = beginFighting(groupId, opponentUserId, false);
		 ClientUtilities.getSoundPlayer().playSound("challenge");
		 JOptionPane.showMessageDialog(this,
				 client_.getMemberLists().getUserName(opponentUserId)
				 + i18nCommon.getMessage("response_ok"), 
				 i18nCommon.getMessage("title_response_ok"),
				 JOptionPane.INFORMATION_MESSAGE);										 
		 frame.setVisible(true);
		 frame.reset();
		}
		else
		{
		 JOptionPane.showMessageDialog(this,
				 client_.getMemberLists().getUserName(opponentUserId)
				 + i18nCommon.getMessage("ERROR_FIGHT_REQUEST_REFUSED"),
				 i18nCommon.getMessage("TITLE_ERROR_FIGHT_REQUEST_REFUSED"),
				 JOptionPane.INFORMATION_MESSAGE);										 
		}
	}
	 
	 /**
	  * Frees both the user and the group, allowing a new fight against that user or in that room.
	  */
	 public void endFighting(String groupId, String opponentUserId)
	 {
		fightingOpponentUserIdList_.remove(opponentUserId);
		vsUserFrameMap_.remove(groupId);
	 }
		
	 /**
	  * This and the two handlers below forward to the group's frame and do nothing when no frame
	  * is registered.
	  */
	 public void receiveWantReplay(String groupId, int res)
	 {
		 TwoPlayerGameFrame frame = vsUserFrameMap_.get(groupId);
		 if(frame == null) return;
		 frame.setOpponentReplayRequest(res);
	 }
	 
	 public void receiveFinishToFight(String groupId)
	 {
		 TwoPlayerGameFrame frame = vsUserFrameMap_.get(groupId);
		 if(frame == null) return;
		 frame.receiveFinishToFight();
	 }
	 
	 public void receiveInterrupt(String groupId, int state)
	 {
		 TwoPlayerGameFrame frame = vsUserFrameMap_.get(groupId);
		 if(frame == null) return;
		 frame.interrupt(state);
	 }

	 public void receiveRecord(String userId, int win, int lose, int defaultWin, int defaultLose)
	 {
		// Records that arrive while no score list frame is open are dropped.
		if(scoreListFrame_ == null) return; 
 		scoreListFrame_.update(userId, win, lose, defaultWin, defaultLose);
	 }
	
	 public void receiveRecordDetail(final String userId, final Record[] records)
	 {
			I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
			// An EMPTY_DATA user id is shown as an error, over the score list frame when it
			// exists, and no detail frame opens.
			if(userId.equals(Variables.EMPTY_DATA))
			{
				// 一応結果をユーザーに知らせるため
				Component component = this;
				if(scoreListFrame_ != null) component = scoreListFrame_;
				 JOptionPane.showMessageDialog(component,
							i18nCommon.getMessage("ERROR_NO_NAME_IN_DB"),
							i18nCommon.getMessage("TITLE_ERROR_SCORE"), JOptionPane.ERROR_MESSAGE);									 
					return;				
			}
			// 一人用とする
			if(scoreDetailListFrame_ != null)
			{
				scoreDetailListFrame_.dispose();
			}
			if(scoreListFrame_ != null)
			{
				scoreListFrame_.receiveRecordDetail(userId);
			}
			
	  // Names come from local member lists where possible; expired users and guests get fixed
	  // labels and other unknown ids are collected for a server lookup.
	  ArrayList<String> noNameIdList = new ArrayList<>();
	  for(int i=0; i<records.length; i++)
	  {
		  if(records[i].userId.equals(Variables.EMPTY_DATA))
		  {
			  records[i].name = i18nCommon.getMessage("expired_user");
		  }
		  else if(ClientUtilities.isGuest(records[i].userId))
		  {
			  records[i].name = i18nCommon.getMessage("guest_name_postfix");
		  }
		  else
		  {
			  String name = client_.getMemberLists().getUserName(records[i].userId);
			  if(name == null)
			  {
				  noNameIdList.add(records[i].userId);
			  }
			  else
			  {
				  records[i].name = name;
			  }
		  }
	  }
	  // The detailed user's own id, when unknown, is added last, which is why its name is read
	  // from the last token below.
	  String name = client_.getMemberLists().getUserName(userId);
	  if(name == null)
	  {
		  noNameIdList.add(userId);
	  }

	  final String[] noNameIds = noNameIdList.toArray(new String[noNameIdList.size()]);
	  // ここでサーバと接続して通信する
	  new Thread(new Runnable()
	  {
		@Override
		public void run()
		{
	       // The request is COM_GET_NAME followed by the unknown ids, joined into one command.
	       String[] command = new String[noNameIds.length+1];
	       command[0] = Variables.COM_GET_NAME;
	       System.arraycopy(noNameIds, 0, command, 1, noNameIds.length);
	       UtilClient com = new UtilClient();
	       String[] tokens = com.connectAndReceive(Utilities.join(command));
	       // With no reply, a beep is played and no detail frame is shown.
	       if(tokens == null)
	       {
				 ClientUtilities.getSoundPlayer().playSound("beep");
				 return;
	       }     
	       
	       // 受信した名前で未設定の名前を埋める
	       int tokensIndex = 2;
    	 for(int i=0; i<records.length && tokensIndex < tokens.length; i++)
    	 {
    		 if(records[i].name == null)
    		 {
    			 records[i].name = tokens[tokensIndex++];
    		 }
    	 }
	       String name = client_.getMemberLists().getUserName(userId);
	       if(name == null)
	       {
	    	   name = tokens[tokens.length-1];
	       }
			// Assigned here, on the background thread, which is why the field is volatile.
			scoreDetailListFrame_ = new ScoreDetailListFrame(name, records);
			WindowFuncs.centering(scoreDetailListFrame_);
			scoreDetailListFrame_.setVisible(true);
		}
	  }).start();
	 }
	 @Override
	 public boolean execActionPerformed(ActionEvent ae) 
	 {
		 // The parent class handles the event first; only unhandled events are examined here.
		 if(super.execActionPerformed(ae))
		 {
			 return true;
		 }
		Object source = ae.getSource();
		String command = ae.getActionCommand();
		
		// Room buttons send COMMAND_IN followed by the room's group id.
		if(command.startsWith(RoomUi.COMMAND_IN))
		{
			String groupId = command.substring(RoomUi.COMMAND_IN.length());
			TwoPlayersInfo info = getTwoPlayersInfo(groupId);
			// Clicking an empty room toggles waiting: start when waiting nowhere, stop when
			// waiting in this room, error when waiting in another.
			if(info.state == Variables.RoomState.EMPTY)
			{
				if(myWaitingGroupId_ == null)
				{
					requestToWaitOpponent(groupId);
				}
				else
				{
					// 現在待機状態なら
					if(myWaitingGroupId_.equals(groupId))
					{
						requestToStopWaiting();
					}
					else
					{
						showErrorDialog(Variables.ERROR_CANNOT_WAIT_TWO_ROOM);
					}
				}
			}
			else if(info.state == Variables.RoomState.WAITING)
			{
				// Clicking a waiting room stops waiting when it is this client's own, otherwise
				// challenges the user waiting there, subject to the same pending and fighting
				// checks as COMMAND_FIGHT.
				String opponentUserId = info.userId;
				if(opponentUserId.equals(ClientUtilities.getUserId()))
				{
					requestToStopWaiting();	
				}
				else
				{
					if(requestingOpponentUserIdList_.contains(opponentUserId)) return true;
					 if(fightingOpponentUserIdList_.contains(opponentUserId))
					 {				 
						 	I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
							 JOptionPane.showMessageDialog(this,
									 i18n.getMessage("ERROR_ALREADY_FIGHTING"),
									 i18n.getMessage("TITLE_ERROR_ALREADY_FIGHTING"), JOptionPane.ERROR_MESSAGE);									 
						 return true;
					 }
						requestToFight(opponentUserId);	
				 }
			}
		}
		else if(command.startsWith(COMMAND_FIGHT))
		{
					// Challenges a user by id directly, skipped while a request is pending and
					// refused with an error while already fighting them.
					String opponentUserId = command.substring(COMMAND_FIGHT.length());
					if(requestingOpponentUserIdList_.contains(opponentUserId)) return true;
					 if(fightingOpponentUserIdList_.contains(opponentUserId))
					 {				 
						 	I18N i18n = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
							 JOptionPane.showMessageDialog(this,
									 i18n.getMessage("ERROR_ALREADY_FIGHTING"),
									 i18n.getMessage("TITLE_ERROR_ALREADY_FIGHTING"), JOptionPane.ERROR_MESSAGE);									 
						 return true;
					 }
						requestToFight(opponentUserId);			
		}
		else if(source == requestScoreListButton_)
		{
			// Only one score list frame at a time; the old one is closed and a fresh one built.
			if(scoreListFrame_ != null)
			{
				scoreListFrame_.dispose();
			}
		 scoreListFrame_ = new ScoreListFrame(client_);
		 WindowFuncs.centering(scoreListFrame_);
	 	scoreListFrame_.setVisible(true);		
		}
		else if(source == vsComputerButton_)
		{
			// すでに対戦中のフレームがあれば何もしない
			if(vsComputerFrame_ != null && vsComputerFrame_.isVisible())
			{
				return true;
			}
			// ここでレベルの選択
			LinkedHashMap<ComPlayerSetting.Level, String> levelMap = getComputerLevelAndNamesMap();
			I18N i18nCommon = new I18N(ClientVariables.COMMON_MESSAGE_RESOURCE);
			String[] computerLevels = levelMap.values().toArray(new String[0]);				Object ret = JOptionPane.showInputDialog(this,
					i18nCommon.getMessage("please_select_com_level"),
					i18nCommon.getMessage("vs_computer"), 
					JOptionPane.INFORMATION_MESSAGE, null, computerLevels, 
					levelMap.get(TwoPlayerGameFrame.getComPlayerSetting().getLevel()));
			// Cancelling the dialog returns null and nothing starts.
			if(ret == null)
			{
				return true;
			}
			
			// If no name matches, EASY is used.
			ComPlayerSetting.Level level = ComPlayerSetting.Level.EASY;
			for(int i=0;i<computerLevels.length;i++)
			{
				if(computerLevels[i].equals(ret))
				{
					level = levelMap.keySet().toArray(new ComPlayerSetting.Level[computerLevels.length])[i];
					break;
				}
			}
			
			TwoPlayerGameFrame.getComPlayerSetting().setLevel(level);
			if(vsComputerFrame_ != null)
			{
				vsComputerFrame_.dispose();
			}
			vsComputerFrame_ = getNewGameFrameForComputerMatch();
			WindowFuncs.centering(vsComputerFrame_);
			// 対戦ボタンを対戦中は不可に
			setVsComputerButtonEnabled(false);
			vsComputerFrame_.setVisible(true);
			
			// frame内リセット
			vsComputerFrame_.reset();
		}
		else return false;
		return true;
	 }

	 @Override
	public void appStop(boolean isSessionInvalid) 
	{
		 if(vsComputerFrame_ != null)
		 {
			 vsComputerFrame_.dispose();
		 }
		
		 if(scoreDetailListFrame_ != null)
		 {
			 scoreDetailListFrame_.dispose();
		 }
		 if(scoreListFrame_ != null)
		 {
			 scoreListFrame_.dispose();
		 }
		if(myWaitingGroupId_ != null)
		{
			requestToStopWaiting();	
		}
		// Frames are disposed but the map is not cleared.
		Iterator<TwoPlayerGameFrame> itr = vsUserFrameMap_.values().iterator();
		while(itr.hasNext())
		{
			TwoPlayerGameFrame frame = itr.next();
			if(frame != null)
			{			
				frame.dispose();
			}
		}

		if(!ClientVariables.isApplication() && getCookie() != null)
	    	{
			getCookie().set(getComputerLevelKey(), 
					 TwoPlayerGameFrame.getComPlayerSetting().getLevel().toString());
	    	}

		 super.appStop(isSessionInvalid);
	 }
}
