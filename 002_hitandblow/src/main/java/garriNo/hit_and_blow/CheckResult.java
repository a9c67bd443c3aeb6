/*
 * Holds the hit and blow counts of one scored guess and has no setters. It counts as correct when
 * the hits equal DIGIT_MAX, and it prints as, for example, 2H1B.
 */
package garriNo.hit_and_blow;

public final class CheckResult
{
  private int hit_;
  private int blow_;
  public CheckResult(int hit, int blow)
  {
    hit_ = hit;
    blow_ = blow;
  }
  public int getHit()
  {
    return hit_;
  }
  public int getBlow()
  {
    return blow_;
  }
  public boolean isCorrect()
  {
    if (hit_ == ConstValues.DIGIT_MAX)
    {
      return true;
    }
    return false;
  }
  public String toString()
  {
    return hit_ + "H" + blow_ + "B";
  }
}
