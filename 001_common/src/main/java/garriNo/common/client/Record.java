/*
 * Plain holder for one user's win, loss and default counts.
 */
package garriNo.common.client;

public final class Record {
  public String userId;
  public String name;
  public int win;
  public int lose;
  public int defaultWin;
  public int defaultLose;
}
