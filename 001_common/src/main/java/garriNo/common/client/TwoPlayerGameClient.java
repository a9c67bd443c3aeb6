package garriNo.common.client;

import java.util.HashMap;

import jp.ne.sk_mine.util.ConnectUtil;

import garriNo.common.Member;
import garriNo.common.TwoPlayersInfo;
import garriNo.common.Utilities;
import garriNo.common.client.ui.MainUi;
import garriNo.common.client.ui.TwoPlayerGamePanel;

/**
 * Adds the two-player game commands on top of the chat client and hands each one to the game
 * panel.
 */
public class TwoPlayerGameClient extends CommonClient {
  private TwoPlayerGamePanel twoPlayersGamePanel_;

  public TwoPlayerGameClient(int areaId, MainUi ui, TwoPlayerGamePanel twoPlayerGamePanel, Member mine) {
    super(areaId, ui, mine);
    twoPlayersGamePanel_ = twoPlayerGamePanel;
  }

  /**
   * Lines the chat client handles never reach here. Any exception while parsing is printed and the
   * line is reported as unhandled instead of being thrown.
   */
  @Override
  protected boolean _analyzeMessage(String message) {
    if (super._analyzeMessage(message)) {
      return true;
    }
    try {
      String[] tokens = Utilities.split(message);
      if (tokens[0].equals("wait_list")) {
        TwoPlayersInfo info = new TwoPlayersInfo(tokens);
        twoPlayersGamePanel_.receiveWaitList(info);
        return true;
      } else if (tokens[0].equals("record")) {
        String userId = tokens[1];
        int win = Integer.parseInt(tokens[2]);
        int lose = Integer.parseInt(tokens[3]);
        int defaultWin = Integer.parseInt(tokens[4]);
        int defaultLose = Integer.parseInt(tokens[5]);
        twoPlayersGamePanel_.receiveRecord(userId, win, lose, defaultWin, defaultLose);
        return true;
      } else if (tokens[0].equals("record_detail")) {
        String userId = tokens[1];
        int num = Integer.parseInt(tokens[2]);
        Record[] records = new Record[num];
        for (int i = 0; i < num; i++) {
          // Each record takes five tokens after the user id and count. For example, i = 1 starts
          // at token 8 (3 + 1 * 5) and ends at 12.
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
      } else if (tokens[0].equals("req_fight")) {
        String groupId = tokens[1];
        String userId = tokens[2];
        int win = Integer.parseInt(tokens[3]);
        int lose = Integer.parseInt(tokens[4]);
        int defaultWin = Integer.parseInt(tokens[5]);
        int defaultLose = Integer.parseInt(tokens[6]);
        twoPlayersGamePanel_.receiveFightRequest(groupId, userId, win, lose, defaultWin, defaultLose);
        return true;
      } else if (tokens[0].equals("answer_to_req_fight")) {
        String groupId = tokens[1];
        String userId = tokens[2];
        // Token 3 is skipped and the value is read from token 4. seed, replay and interrupt use
        // the same position.
        int res = Integer.parseInt(tokens[4]);
        twoPlayersGamePanel_.receiveFightRequestResponce(groupId, userId, res);
        return true;
      } else if (tokens[0].equals("seed")) {
        String groupId = tokens[1];
        String userId = tokens[2];
        long seed = Long.parseLong(tokens[4]);
        twoPlayersGamePanel_.receiveSeed(groupId, userId, seed);
        return true;
      } else if (tokens[0].equals("first_attack")) {
        String groupId = tokens[1];
        twoPlayersGamePanel_.receiveFirstAttack(groupId);
        return true;
      } else if (tokens[0].equals("replay")) {
        String groupId = tokens[1];
        int res = Integer.parseInt(tokens[4]);
        twoPlayersGamePanel_.receiveWantReplay(groupId, res);
        return true;
      } else if (tokens[0].equals("finish_fight")) {
        String groupId = tokens[1];
        twoPlayersGamePanel_.receiveFinishToFight(groupId);
        return true;
      } else if (tokens[0].equals("interrupt")) {
        String groupId = tokens[1];
        int state = Integer.parseInt(tokens[4]);
        twoPlayersGamePanel_.receiveInterrupt(groupId, state);
        return true;
      } else if (tokens[0].equals("-101")) {
        twoPlayersGamePanel_.showErrorDialog("-101");
        return true;
      } else if (tokens[0].equals("-102")) {
        twoPlayersGamePanel_.showErrorDialog("-102");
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
   * Sent as a "command" line whose second token is the map encoded by
   * ConnectUtil.getParameterString.
   */
  public void sendCommand(HashMap dataMap) {
    send(Utilities.join(new String[] { "command", ConnectUtil.getParameterString(dataMap) }));
  }

  public void requestWaitList() {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "wait_list");
    sendCommand(dataMap);
  }

  public void requestScore(String userId) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "record");
    dataMap.put("uid", userId);
    sendCommand(dataMap);
  }

  public void requestScoreDetail(String userId) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "record_detail");
    dataMap.put("uid", userId);
    sendCommand(dataMap);
  }

  public void requestScoreDetailByName(String name) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "record_detail_by_name");
    dataMap.put("name", name);
    sendCommand(dataMap);
  }

  public void sendAnswerToRequestFight(String groupId, String opponentUserId, int res) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "answer_to_req_fight");
    dataMap.put("group_id", groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put("oppo_uid", opponentUserId);
    dataMap.put("yes_no", "" + res);
    sendCommand(dataMap);
  }

  public void sendReplayOrNot(String groupId, String opponentUserId, boolean wantReplay) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "replay");
    dataMap.put("group_id", groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put("oppo_uid", opponentUserId);
    // The flag is sent as "1" or "0".
    dataMap.put("want_replay", (wantReplay ? "1" : "0"));
    sendCommand(dataMap);
  }

  /**
   * Guest ids are replaced by "___" before the result is sent.
   */
  public void sendWinnerAndLoser(String winnerUserId, String loserUserId, boolean isDefault) {
    if (ClientUtilities.isGuest(winnerUserId)) {
      winnerUserId = "___";
    }
    if (ClientUtilities.isGuest(loserUserId)) {
      loserUserId = "___";
    }
    HashMap dataMap = new HashMap();
    dataMap.put("command", "winner");
    dataMap.put("winner_uid", winnerUserId);
    dataMap.put("loser_uid", loserUserId);
    dataMap.put("is_default", (isDefault ? "1" : "0"));
    sendCommand(dataMap);
  }

  public void sendInterrupt(String groupId, String opponentUserId, int state) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "interrupt");
    dataMap.put("group_id", groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put("oppo_uid", opponentUserId);
    dataMap.put("interrupt_state", "" + state);
    sendCommand(dataMap);
  }

  public void sendFinishToFight(String groupId, String opponentUserId) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "finish_fight");
    dataMap.put("group_id", groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put("oppo_uid", opponentUserId);
    sendCommand(dataMap);
  }

  public void sendSeed(String groupId, String opponentUserId, long seed) {
    HashMap dataMap = new HashMap();
    dataMap.put("command", "seed");
    dataMap.put("group_id", groupId);
    dataMap.put("uid", ClientUtilities.getUserId());
    dataMap.put("oppo_uid", opponentUserId);
    dataMap.put("seed", "" + seed);
    sendCommand(dataMap);
  }

}
