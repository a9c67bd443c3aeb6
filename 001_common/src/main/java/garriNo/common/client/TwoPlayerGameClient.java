/*
 * Adds two-player game traffic on top of the chat client. Incoming game commands are parsed into
 * numbers and handed to the TwoPlayerGamePanel, and outgoing requests are built as key-value maps.
 * Each outgoing method puts the sub-command under Variables.COM_COMMAND, adds its parameters and
 * passes the map to sendCommand. sendCommand encodes the map with ConnectUtil behind a COM_COMMAND
 * token. Incoming lines reach this class only after CommonClient has declined them.
 */
package garriNo.common.client;

import java.util.HashMap;

import jp.ne.sk_mine.util.ConnectUtil;

import garriNo.common.Member;
import garriNo.common.TwoPlayersInfo;
import garriNo.common.Utilities;
import garriNo.common.Variables;
import garriNo.common.client.ui.MainUi;
import garriNo.common.client.ui.TwoPlayerGamePanel;

public class TwoPlayerGameClient extends CommonClient {
  private TwoPlayerGamePanel twoPlayersGamePanel_;

  public TwoPlayerGameClient(int areaId, MainUi ui, TwoPlayerGamePanel twoPlayerGamePanel, Member mine) {
    super(areaId, ui, mine);
    twoPlayersGamePanel_ = twoPlayerGamePanel;
  }

  /**
   * Any exception while parsing, such as a missing token or a non-numeric field, is printed with
   * the line and returns false, just as for an unknown command.
   */
  @Override
  protected boolean _analyzeMessage(String message) {
    if (super._analyzeMessage(message)) {
      return true;
    }
    try {
      String[] tokens = Utilities.split(message);
      if (tokens[0].equals(Variables.COM_WAIT_LIST)) {
        // The whole token array goes to TwoPlayersInfo for decoding.
        TwoPlayersInfo info = new TwoPlayersInfo(tokens);
        twoPlayersGamePanel_.receiveWaitList(info);
        return true;
      } else if (tokens[0].equals(Variables.COM_RECORD)) {
        String userId = tokens[1];
        int win = Integer.parseInt(tokens[2]);
        int lose = Integer.parseInt(tokens[3]);
        int defaultWin = Integer.parseInt(tokens[4]);
        int defaultLose = Integer.parseInt(tokens[5]);
        twoPlayersGamePanel_.receiveRecord(userId, win, lose, defaultWin, defaultLose);
        return true;
      } else if (tokens[0].equals(Variables.COM_RECORD_DETAIL)) {
        // Layout: command, user id, record count, then five tokens per record. For num = 2 the
        // records start at indexes 3 and 8, so tokens up to index 12 must exist; num = 0 gives an
        // empty array.
        String userId = tokens[1];
        int num = Integer.parseInt(tokens[2]);
        Record[] records = new Record[num];
        for (int i = 0; i < num; i++) {
          int baseIndex = 3 + i * 5;
          Record record = new Record();
          record.userId = tokens[baseIndex];
          record.win = Integer.parseInt(tokens[baseIndex + 1]);
          record.lose = Integer.parseInt(tokens[baseIndex + 2]);
          record.defaultWin = Integer.parseInt(tokens[baseIndex + 3]);
          record.defaultLose = Integer.parseInt(tokens[baseIndex + 4]);
          records[i] = record;
        }
        twoPlayersGamePanel_.receiveRecordDetail(userId, records);
        return true;
      } else if (tokens[0].equals(Variables.COM_REQUEST_TO_FIGHT)) {
        // Layout: command, group, requester id, then wins, losses, default wins and default
        // losses.
        String groupId = tokens[1];
        String userId = tokens[2];
        int win = Integer.parseInt(tokens[3]);
        int lose = Integer.parseInt(tokens[4]);
        int defaultWin = Integer.parseInt(tokens[5]);
        int defaultLose = Integer.parseInt(tokens[6]);
        twoPlayersGamePanel_.receiveFightRequest(groupId, userId, win, lose, defaultWin, defaultLose);
        return true;
      } else if (tokens[0].equals(Variables.COM_ANSWER_TO_REQUEST_FIGHT)) {
        // Here, and in the seed, replay and interrupt branches, index 3 is not read and the value
        // comes from index 4.
        String groupId = tokens[1];
        String userId = tokens[2];
        int res = Integer.parseInt(tokens[4]);
        twoPlayersGamePanel_.receiveFightRequestResponce(groupId, userId, res);
        return true;
      } else if (tokens[0].equals(Variables.COM_SEED)) {
        String groupId = tokens[1];
        String userId = tokens[2];
        // Parsed as a long, the same type that sendSeed writes as a decimal string.
        long seed = Long.parseLong(tokens[4]);
        twoPlayersGamePanel_.receiveSeed(groupId, userId, seed);
        return true;
      } else if (tokens[0].equals(Variables.COM_FIRST_ATTACK)) {
        String groupId = tokens[1];
        twoPlayersGamePanel_.receiveFirstAttack(groupId);
        return true;
      } else if (tokens[0].equals(Variables.COM_REPLAY)) {
        String groupId = tokens[1];
        int res = Integer.parseInt(tokens[4]);
        twoPlayersGamePanel_.receiveWantReplay(groupId, res);
        return true;
      } else if (tokens[0].equals(Variables.COM_FINISH_TO_FIGHT)) {
        String groupId = tokens[1];
        twoPlayersGamePanel_.receiveFinishToFight(groupId);
        return true;
      } else if (tokens[0].equals(Variables.COM_INTERRUPT)) {
        String groupId = tokens[1];
        int state = Integer.parseInt(tokens[4]);
        twoPlayersGamePanel_.receiveInterrupt(groupId, state);
        return true;
      } else if (tokens[0].equals(Variables.ERROR_NOT_EMPTY)) {
        // Both errors are passed to the dialog as their raw code.
        twoPlayersGamePanel_.showErrorDialog(Variables.ERROR_NOT_EMPTY);
        return true;
      } else if (tokens[0].equals(Variables.ERROR_PREVIOUS_VISITOR)) {
        twoPlayersGamePanel_.showErrorDialog(Variables.ERROR_PREVIOUS_VISITOR);
        return true;
      }
      return false;
    } catch (Exception e) {
      System.out.println("Client error occurs at: " + message);
      e.printStackTrace();
      return false;
    }

  }

  /**
   * Every game request passes through here; the map becomes a parameter string via ConnectUtil,
   * and a failed send is reported through CommonClient.send.
   */
  public void sendCommand(HashMap dataMap) {
    send(Utilities.join(new String[] { Variables.COM_COMMAND, ConnectUtil.getParameterString(dataMap) }));
  }

  /**
   * Only the sub-command is sent; a COM_WAIT_LIST line is handled by the branch above.
   */
  public void requestWaitList() {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_WAIT_LIST);
    sendCommand(dataMap);
  }

  public void requestScore(String userId) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_RECORD);
    dataMap.put("uid", userId);
    sendCommand(dataMap);
  }

  /**
   * The user goes under the key uid; the by-name variant below uses the key name instead.
   */
  public void requestScoreDetail(String userId) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_RECORD_DETAIL);
    dataMap.put("uid", userId);
    sendCommand(dataMap);
  }

  public void requestScoreDetailByName(String name) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_RECORD_DETAIL_BY_NAME);
    dataMap.put("name", name);
    sendCommand(dataMap);
  }

  /**
   * Sends this client's own id as uid next to the opponent's id; res goes as its decimal string.
   */
  public void sendAnswerToRequestFight(String groupId, String opponentUserId, int res) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_ANSWER_TO_REQUEST_FIGHT);
    dataMap.put(Variables.KEY_GROUP_ID, groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
    dataMap.put(Variables.KEY_YES_NO, "" + res);
    sendCommand(dataMap);
  }

  /**
   * wantReplay is encoded as "1" or "0".
   */
  public void sendReplayOrNot(String groupId, String opponentUserId, boolean wantReplay) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_REPLAY);
    dataMap.put(Variables.KEY_GROUP_ID, groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
    dataMap.put(Variables.KEY_WANT_REPLAY, (wantReplay ? "1" : "0"));
    sendCommand(dataMap);
  }

  /**
   * Guest ids are replaced by GUEST_ID_PREFIX before sending, so every guest is reported under the
   * same id; isDefault goes as "1" or "0".
   */
  public void sendWinnerAndLoser(String winnerUserId, String loserUserId, boolean isDefault) {
    if (ClientUtilities.isGuest(winnerUserId)) {
      winnerUserId = Variables.GUEST_ID_PREFIX;
    }
    if (ClientUtilities.isGuest(loserUserId)) {
      loserUserId = Variables.GUEST_ID_PREFIX;
    }
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_WINNER);
    dataMap.put(Variables.KEY_WINNER_USER_ID, winnerUserId);
    dataMap.put(Variables.KEY_LOSER_USER_ID, loserUserId);
    dataMap.put(Variables.KEY_IS_DEFAULT, (isDefault ? "1" : "0"));
    sendCommand(dataMap);
  }

  /**
   * state is sent as its decimal string together with both user ids and the group.
   */
  public void sendInterrupt(String groupId, String opponentUserId, int state) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_INTERRUPT);
    dataMap.put(Variables.KEY_GROUP_ID, groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
    dataMap.put(Variables.KEY_INTERRUPT_STATE, "" + state);
    sendCommand(dataMap);
  }

  public void sendFinishToFight(String groupId, String opponentUserId) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_FINISH_TO_FIGHT);
    dataMap.put(Variables.KEY_GROUP_ID, groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
    sendCommand(dataMap);
  }

  /**
   * The seed is sent as a decimal string, matching the Long.parseLong on the receiving branch
   * above.
   */
  public void sendSeed(String groupId, String opponentUserId, long seed) {
    HashMap dataMap = new HashMap();
    dataMap.put(Variables.COM_COMMAND, Variables.COM_SEED);
    dataMap.put(Variables.KEY_GROUP_ID, groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put(Variables.KEY_OPPONENT_USER_ID, opponentUserId);
    dataMap.put(Variables.KEY_SEED, "" + seed);
    sendCommand(dataMap);
  }

}
