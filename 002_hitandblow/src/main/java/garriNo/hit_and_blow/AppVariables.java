/*
 * Shared names: the package name, the area ID that AppPanel builds its room group IDs from, and
 * the command and key strings used to exchange chosen numbers.
 */
package garriNo.hit_and_blow;

public final class AppVariables
{
  /** パッケージ名 */
  public static final String PACKAGE_NAME = "hit_and_blow";
  /** ヒットアンドブローのエリアID */
   public static final int AREA_ID = 101;

   //クライアントコマンド
   /** ネットワーク対戦で、相手に送信する自分が選択した数 */
   public static final String COM_MY_NUMBER = "my_number";

   //サーバーコマンド
   /** ネットワーク対戦で、相手から受信した相手が選択した数 */
   public static final String COM_NUMBER = "number";

   /** 相手の出す数を送信する際のキー */
   public static final String KEY_NUMBER = "number";
  private AppVariables() { }

}
