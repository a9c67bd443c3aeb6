package garriNo.common.client;

import garriNo.common.Communicator;
import garriNo.common.Utilities;
import garriNo.common.Variables;

public class UtilClient extends Communicator
{
  private volatile boolean isFinished_;
  private volatile String data_;
 
  @Override
  protected boolean _analyzeMessage(final String message)
  {
    // The first message received completes the exchange: it is kept, marked finished, and the
    // communicator is stopped.
    data_ = message;
    isFinished_ = true;
    stop();
    return true;
  }

  public String getData()
  {
    return data_;
  }

  public boolean isFinished()
  {
    return isFinished_;
  }

  /**
   * コネクトして送信して返ってくる結果を受け取る
   * @param data 送信するデータ
   * @return 返ってきたデータ
   */
  public String[] connectAndReceive(final String data)
  {
    // Defaults read replies from the server as EUC-JP and write requests to it as MS932.
    return connectAndReceive(data, Variables.SERVER_DEFAULT_ENCODING, Variables.TO_SERVER_ENCODING);
  }

  /**
   * コネクトして送信して返ってくる結果を受け取る
   * @param data 送信するデータ
   * @param inEncoding サーバーからの読み込みエンコード
   * @param outEncoding サーバーへの書き出しエンコード
   * @return 返ってきたデータ
   */
  public String[] connectAndReceive(final String data, final String inEncoding, final String outEncoding)
  {
    connect(ClientUtilities.getServer(),
            ClientUtilities.getPort(Variables.CERT_ID),
            inEncoding, outEncoding);
    start();
    send(data);
    // Polls every 50 ms until a reply arrives or the communicator stops; stopping without a reply
    // yields null. An interrupt just continues polling.
    do
    {
      try
      {
        Thread.sleep(50);
      }
      catch (InterruptedException ie)
      {
        // do nothing
      }
      if (isFinished())
      {
        stop();
        return Utilities.split(getData());
      }
    } while (!isStopped());
    // The reply may have come, and stopped the communicator, after the check above.
    return isFinished() ? Utilities.split(getData()) : null;
  }
}
