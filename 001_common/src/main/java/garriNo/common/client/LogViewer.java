/*
 * Callbacks for showing errors and status messages, with an error flag.
 */
package garriNo.common.client;

public interface LogViewer {
  public void showError(String errorMessage);

  public void showStatusMessage(String statusMessage, boolean isErrorMessage);

  public void clearStatusMessage();
}
