/*
 * Chat client built on Communicator. It connects to a per-area port and sends a certificate first.
 * After that it turns server lines into updates of the member lists, the chat log and the chat and
 * main UIs. Outgoing requests are token arrays joined by Utilities.join; incoming lines are split
 * back with Utilities.split and dispatched on their first token in _analyzeMessage. The member
 * entry mine_, the ChatLog and the MemberLists are shared state that both directions read and
 * replace. connect must succeed before sending, stop sends an out request for all groups before
 * closing, and an optional background thread polls group member counts.
 */
package garriNo.common.client;

import java.util.Date;
import java.util.HashMap;

import garriNo.common.ChatData;
import garriNo.common.ChatLog;
import garriNo.common.Communicator;
import garriNo.common.Member;
import garriNo.common.Utilities;
import garriNo.common.Variables;
import garriNo.common.client.ui.ChatUi;
import garriNo.common.client.ui.MainUi;

public class CommonClient extends Communicator {
  private final int areaId_;
  private Member mine_;
  private ChatLog chatLog_ = new ChatLog();
  /**
   * Chat views keyed by group id; a view registered under Variables.GROUP_ALL takes precedence for
   * every group, see getChatUi.
   */
  private HashMap<String, ChatUi> chatUis_;
  private MainUi ui_;
  private MemberLists memberLists_;
  private RoomMemberNumChecker roomMemberNumChecker_;
  /**
   * When true, connect announces this member to Variables.GROUP_SELECT right after the
   * certificate; subclasses can clear it through setSendMemberInfoToBaseGroup before connecting.
   */
  private boolean isSendMemberInfoToBaseGroup_;

  public CommonClient(int areaId, MainUi ui, Member mine) {
    // Only the name and color of the given member are kept; the user id comes from ClientUtilities
    // and the IP from _getIp, which is null when there is no socket and the user id is not
    // special.
    mine_ = _makeMember(mine.getName(), mine.getColor());
    areaId_ = areaId;
    ui_ = ui;
    memberLists_ = new MemberLists();
    chatUis_ = new HashMap<String, ChatUi>();
    isSendMemberInfoToBaseGroup_ = true;
  }

  public MemberLists getMemberLists() {
    return memberLists_;
  }

  public void setChatUi(String groupId, ChatUi chatUi) {
    chatUis_.put(groupId, chatUi);
  }

  /**
   * Returns the GROUP_ALL view whenever one is registered, whatever groupId is; otherwise the view
   * for groupId, or null if none was set.
   */
  public ChatUi getChatUi(String groupId) {
    if (chatUis_.containsKey(Variables.GROUP_ALL)) {
      return chatUis_.get(Variables.GROUP_ALL);
    } else {
      return chatUis_.get(groupId);
    }
  }

  /**
   * Uses the port for areaId_ and starts the communicator before sending. The certificate
   * (COM_CERT, user id, session id) is always the first line sent, and member info follows it.
   * Returns false and sends nothing if the connection could not be opened.
   */
  public boolean connect(String host) {
    if (super.connect(host, ClientUtilities.getPort(areaId_), Variables.FROM_SERVER_ENCODING, Variables.TO_SERVER_ENCODING)) {
      start();
      String[] cert = { Variables.COM_CERT, ClientUtilities.getUserId(), ClientUtilities.getSessionId() };
      send(Utilities.join(cert));
      if (isSendMemberInfoToBaseGroup_) {
        sendMemberInfo(Variables.GROUP_SELECT);
      }
      return true;
    }
    return false;
  }

  protected final void setSendMemberInfoToBaseGroup(boolean isSend) {
    isSendMemberInfoToBaseGroup_ = isSend;
  }

  public Member getMember() {
    return mine_;
  }

  private Member _makeMember(String name, int color) {
    return new Member(ClientUtilities.getUserId(), name, color, _getIp());
  }

  public ChatLog getChatLog() {
    return chatLog_;
  }

  public void clearMessageLog(String groupId) {
    chatLog_.clearMessageLog(groupId);
    ChatUi chatUi = getChatUi(groupId);
    if (chatUi != null) {
      chatUi.clearChatLog();
    }
  }

  /**
   * Communicator gets the line first. Returns true when the line was consumed, including when the
   * target group has no chat view, and false for unknown commands so a subclass such as
   * TwoPlayerGameClient can try them.
   */
  @Override
  protected boolean _analyzeMessage(String message) {
    if (super._analyzeMessage(message)) {
      return true;
    }
    String[] tokens = Utilities.split(message);
    if (tokens[0].equals(Variables.COM_MEMBER_INFO)) {
      ChatUi chatUi = getChatUi(tokens[1]);
      if (chatUi == null) {
        return true;
      }
      // Tokens follow the layout sendMemberInfo writes: command, group, user id, name, color, IP.
      Member member = new Member(tokens[2], tokens[3], Integer.parseInt(tokens[4]), tokens[5]);
      memberLists_.update(tokens[1], member);
      chatUi.setToUserList(memberLists_.get(tokens[1]));
      ui_.procMemberInfo(tokens[1], memberLists_.get(tokens[1]));
    }
    else if (tokens[0].equals(Variables.COM_MEMBER_NUM)) {
      ui_.procGroupMemberNum(tokens[1], Integer.parseInt(tokens[2]));
    }
    else if (tokens[0].equals(Variables.COM_ENTER)) {
      // The entry hook runs before the member list for the entered group is requested again.
      _enterProc(tokens);
      requestMemberInfo(tokens[1]);
    }
    else if (tokens[0].equals(Variables.COM_MESSAGE)) {
      ChatUi chatUi = getChatUi(tokens[1]);
      if (chatUi == null) {
        return true;
      }
      // The whole line is reparsed as ChatData; when the log reports its maximum for the group,
      // the view is redrawn from the whole log instead of being given just the new entry.
      ChatData chatData = new ChatData(message);
      chatLog_.addMessageToLog(chatData);
      if (chatLog_.isMax(chatData.getGroupId())) {
        chatUi.repaintMessageView(chatLog_);
      } else {
        chatUi.addMessage(chatData);
      }
    }
    // 直前のメッセージの削除
    else if (tokens[0].equals(Variables.COM_REMOVE_ONE)) {
      ChatUi chatUi = getChatUi(tokens[1]);
      if (chatUi == null) {
        return true;
      }
      // tokens[2] is the user id whose latest message is removed, matching what
      // requestRemoveLatestMessage sends.
      chatLog_.removeLatestMessage(tokens[1], tokens[2]);
      chatUi.repaintMessageView(getChatLog());
    }
    else if (tokens[0].equals(Variables.COM_OUT)) {
      ChatUi chatUi = getChatUi(tokens[1]);
      if (chatUi == null) {
        return true;
      }
      memberLists_.remove(tokens[1], tokens[2]);
      chatUi.setToUserList(memberLists_.get(tokens[1]));
      ui_.procMemberInfo(tokens[1], memberLists_.get(tokens[1]));
    }
    // メッセージ消去
    else if (tokens[0].equals(Variables.COM_REMOVE_ALL_MESSAGES)) {
      clearMessageLog(tokens[1]);
    } else if (tokens[0].equals(Variables.COM_REMOVE_WORD)) {
      // The log is changed even when the group has no view; only the repaint is skipped.
      chatLog_.removeMessageLog(tokens[1], tokens[2]);
      ChatUi chatUi = getChatUi(tokens[1]);
      if (chatUi == null) {
        return true;
      }
      chatUi.repaintMessageView(chatLog_);
    } else if (tokens[0].equals(Variables.ERR_FULL_CLIENTS) || tokens[0].equals(Variables.ERR_CERT_FAILED) || tokens[0].equals(Variables.ERR_SESSION_INVALID)) {
      ui_.procError(tokens[0]);
      stop();
    } else if (tokens[0].equals(Variables.ERR_FULL_ROOM)) {
      ui_.procError(tokens[0]);
    } else if (tokens[0].equals(Variables.ADMIN_MESSAGE)) {
      ui_.procAdminMessage(tokens[1]);
    } else {
      return false;
    }
    return true;
  }

  protected void _enterProc(String[] tokens) {
    // The arrival sound plays only for lobby groups, only when someone other than this user
    // enters, and only with the bell setting on.
    if (Utilities.isLobbyGroup(tokens[1])) {
      if (!tokens[2].equals(ClientUtilities.getUserId())) {
        if (ClientUtilities.isComingBellOn()) {
          ClientUtilities.getSoundPlayer().playSound("coming");
        }
      }
    }
  }

  /**
   * Posts an entry notice as ordinary chat data with empty user fields, the view's color and font
   * size, and a date of epoch zero; nothing is sent if the group has no view.
   */
  protected void _sendEnterMessage(String groupId, String name) {
    ChatUi chatUi = getChatUi(groupId);
    if (chatUi == null) {
      return;
    }
    ChatData chatData = new ChatData();
    chatData.setGroupId(groupId);
    chatData.setUserId(Variables.EMPTY_DATA);
    chatData.setToUserId(Variables.EMPTY_DATA);
    chatData.setColor(chatUi.getColor().getRGB());
    chatData.setFontSize(chatUi.getFontSize());
    chatData.setIp(Variables.EMPTY_DATA);
    chatData.setDate(new Date(0));
    chatData.setMessageName(Variables.EMPTY_DATA);
    chatData.setMessage("<font color=#ff8800>★</font>&nbsp;" + mine_.getName() + "さんが入室しました．");
    send(chatData.toString());
  }

  public void requestMessageLog(String groupId) {
    send(Utilities.join(new String[] { Variables.COM_MESSAGE_LOG, groupId }));
  }

  public void requestMemberInfo(String groupId) {
    send(Utilities.join(new String[] { Variables.COM_MEMBER_INFO, groupId }));
  }

  public void sendMessage(String message, String messageName, String groupId, String toUserId, int color, int size) {
    ChatData chatData = new ChatData();
    chatData.setGroupId(groupId);
    chatData.setUserId(ClientUtilities.getUserId());
    chatData.setToUserId(toUserId);
    chatData.setColor(color);
    chatData.setFontSize(size);
    chatData.setIp(_getIp());
    chatData.setDate(new Date(0));
    chatData.setMessageName(messageName);
    chatData.setMessage(message);
    send(chatData.toString());
  }

  public void requestChangeColor(String groupId, int color) {
    // The same color is a no-op; otherwise mine_ is rebuilt and the new info goes only to the
    // given group.
    if (color == mine_.getColor()) {
      return;
    }
    mine_ = _makeMember(mine_.getName(), color);
    sendMemberInfo(groupId);
  }

  public void requestChangeName(String groupId, String name) {
    if (name.equals(mine_.getName())) {
      return;
    }
    mine_ = _makeMember(name, mine_.getColor());
    sendMemberInfo(groupId);
  }

  public void sendMemberInfo(String groupId) {
    String[] command = { Variables.COM_MEMBER_INFO, groupId, ClientUtilities.getUserId(), mine_.getName(), "" + mine_.getColor(),
        _getIp() };
    send(Utilities.join(command));
  }

  public void requestRemoveLatestMessage(String groupId) {
    send(Utilities.join(new String[] { Variables.COM_REMOVE_ONE, groupId, ClientUtilities.getUserId() }));
  }

  public void requestGroupMemberNum() {
    send(Variables.COM_MEMBER_NUM);
  }

  public void requestEnter(String groupId) {
    send(Utilities.join(
        new String[] { Variables.COM_ENTER, groupId, ClientUtilities.getUserId(), mine_.getName(), "" + mine_.getColor(), _getIp() }));
  }

  /**
   * Replaces mine_ before sending, so later member info and notices use this name and color.
   */
  public void requestEnter(String groupId, String name, int color) {
    mine_ = _makeMember(name, color);
    send(Utilities
        .join(new String[] { Variables.COM_ENTER, groupId, ClientUtilities.getUserId(), name, "" + color, mine_.getIp() }));
  }

  public void requestOut(String groupId) {
    send(Utilities.join(new String[] { Variables.COM_OUT, groupId, ClientUtilities.getUserId() }));
  }

  /**
   * Same shape as _sendEnterMessage, but with an exit notice, and also skipped when the group has
   * no view.
   */
  public void sendOutMessage(String groupId) {
    ChatUi chatUi = getChatUi(groupId);
    if (chatUi == null) {
      return;
    }

    ChatData chatData = new ChatData();
    chatData.setGroupId(groupId);
    chatData.setUserId(Variables.EMPTY_DATA);
    chatData.setToUserId(Variables.EMPTY_DATA);
    chatData.setColor(chatUi.getColor().getRGB());
    chatData.setFontSize(chatUi.getFontSize());
    chatData.setIp(Variables.EMPTY_DATA);
    chatData.setDate(new Date(0));
    chatData.setMessageName(Variables.EMPTY_DATA);
    chatData.setMessage("<font color=#ff8800>★</font>&nbsp;" + mine_.getName() + "さんが退室しました．");
    send(chatData.toString());
  }

  public void sendBugReport(String message, String data) {
    send(Utilities.join(new String[] { Variables.COM_LOG, mine_.getUserId(), message, data }));
  }

  public String getLogInfo() {
    return "";
  }

  /**
   * Every failed send, from any caller, is reported to the UI as ERR_DISCONNECT.
   */
  @Override
  public boolean send(String message) {
    boolean ret = super.send(message);
    if (!ret)
      ui_.procError(Variables.ERR_DISCONNECT);
    return ret;
  }

  /**
   * Special user ids get their configured IP; otherwise the socket's local address, or null when
   * there is no socket.
   */
  private String _getIp() {
    return ClientUtilities.isSpecialUserId(ClientUtilities.getUserId()) ?
        ClientUtilities.getSpecialIp(ClientUtilities.getUserId()) : getSocket() == null ? null
            : getSocket().getLocalAddress().getHostAddress();
  }

  /**
   * Repeated calls do nothing. The checker is stopped and the out request for GROUP_ALL is sent
   * while the connection is still open, before Communicator closes it.
   */
  @Override
  public void stop() {
    if (isStopped()) {
      return;
    }
    stopRoomMemberNumChecker();
    requestOut(Variables.GROUP_ALL);
    super.stop();
  }

  /**
   * Polls group member counts, first after 800 ms and then every 8 seconds. An interrupt during
   * the first sleep is ignored, and one during the loop ends the thread. After stopCheck the
   * thread exits once its current sleep ends, up to 8 seconds later.
   */
  class RoomMemberNumChecker extends Thread {
    private volatile boolean isRunning_ = true;
    private static final int CHECK_TIME_MILLIS = 8000;

    @Override
    public void run() {
      try {
        sleep(800);
      } catch (Exception e) {
      }
      while (isRunning_) {
        requestGroupMemberNum();
        try {
          sleep(CHECK_TIME_MILLIS);
        } catch (Exception e) {
          break;
        }
      }
    }

    void stopCheck() {
      isRunning_ = false;
    }
  }

  /**
   * Any previous checker is stopped first, so only one is referenced; the old thread may still be
   * finishing its last sleep.
   */
  public void startRoomMemberNumChecker() {
    stopRoomMemberNumChecker();
    roomMemberNumChecker_ = new RoomMemberNumChecker();
    roomMemberNumChecker_.start();
  }

  public void stopRoomMemberNumChecker() {
    if (roomMemberNumChecker_ != null) {
      roomMemberNumChecker_.stopCheck();
      roomMemberNumChecker_ = null;
    }
  }

}
