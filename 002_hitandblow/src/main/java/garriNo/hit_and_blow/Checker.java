/*
 * Scores one digit array against another. main turns two command-line digit strings into arrays by
 * subtracting '0' from each character, then prints the score.
 */
package garriNo.hit_and_blow;

public final class Checker
{

	public static void main(String[] args)
	{
	    if (args.length < 2)
	    {
	        System.out.println("usage: Checker numberA numberB");
	        System.exit(1);
	    }
	    int[] numberA = new int[ConstValues.DIGIT_MAX];
	    int[] numberB = new int[ConstValues.DIGIT_MAX];
	    for (int i = 0; i < numberA.length; i++)
	    {
	        numberA[i] = args[0].charAt(i) - '0';
	        numberB[i] = args[1].charAt(i) - '0';
	    }
      Checker checker = new Checker();
	    CheckResult result = checker.check(numberA, numberB);
	    System.out.println(result.getBlow() + " " + result.getHit());
	}

  /**
   * Every pair of equal digits counts as a hit when the two indexes match and as a blow otherwise.
   * For example, 1234 against 1243 gives 2 hits and 2 blows, and swapping the two arguments gives
   * the same counts.
   */
  public CheckResult check(int[] numbersA, int[] numbersB)
  {
    int hit = 0;
    int blow = 0;
    for (int b = 0; b < numbersB.length; b++)
    {
      for (int a = 0; a < numbersA.length; a++)
      {
        if (numbersB[b] == numbersA[a])
        {
          if (b == a)
          {
            hit++;
          }
          else
          {
            blow++;
          }
        }
      }
    }
    return new CheckResult(hit, blow);
  }

}
