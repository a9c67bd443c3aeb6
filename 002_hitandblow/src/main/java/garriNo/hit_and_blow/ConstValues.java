/*
 * Game-wide constants: four digit positions, base-ten digits, a version string and one random
 * source that the rest of the code shares.
 */
package garriNo.hit_and_blow;

import jp.ne.sk_mine.util.RandomTool;

public final class ConstValues
{
  public static final String VERSION = "2.00";
  public static final int DIGIT_MAX = 4;
  public static final int RADIX = 10;
  public static final RandomTool RANDOM = new RandomTool();
}
