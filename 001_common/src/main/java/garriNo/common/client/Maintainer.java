/*
 * Contract to attach a MainPanel and reset it, given a hasLost flag.
 */
package garriNo.common.client;

import garriNo.common.client.ui.MainPanel;

public interface Maintainer {
  
  public void setMain(MainPanel mainPanel);

  public void resetMain(boolean hasLost);
}
