/*
 * Plays the guessing side of the game. It offers a random surviving candidate as the next guess,
 * and after each score it removes that guess plus the candidates inconsistent with the score; the
 * level caps how many of those go per turn. It also owns a secret number and scores guesses
 * against it through Checker. main runs the solver at the hard level against answers typed on the
 * console.
 */
package garriNo.hit_and_blow;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * ヒットアンドブロー
 * ソルバー
 */
public final class Searcher
{
  private NumberList numberList_;
  /**
   * レベル(簡単)
   */
  public static final int LEVEL_EASY = 0;
  /**
   * レベル(普通)
   */
  public static final int LEVEL_NORMAL = 1;
  /**
   * レベル(プロ)
   */
  public static final int LEVEL_HARD = 2;

  private int level_;
  private int[] myNumber_;

  /**
   * テスト用メイン
   * @param args
   */
  public static void main(String[] args)
  {
    Searcher searcher = new Searcher(LEVEL_HARD);
    // One reader for the whole run, so piped answers it buffers are not lost.
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    int turn = 1;
    while (true)
    {
      System.out.println("turn: " + turn);
      // Each turn guesses a random surviving candidate, so a turn repeated after a malformed
      // answer draws a fresh guess.
      int[] next = searcher.oneOfNumbers();
      printNumber(next);
      System.out.print("hit&blow? : ");
      int blow = 0;
      int hit = 0;
      try
      {
        String line = reader.readLine();
        if (line != null)
        {
          // An answer is the hit count, then the blow count, separated by one space; for example,
          // "1 2" means 1 hit and 2 blows.
          String[] tokens = line.split(" ");
          hit = Integer.parseInt(tokens[0]);
          blow = Integer.parseInt(tokens[1]);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A malformed answer scores nothing: the turn is asked again.
        continue;
      }
      searcher.remove(next, new CheckResult(hit, blow));
      int n = searcher.listSize();
      // After a four-hit answer only the guess itself still matches, and remove then deletes it,
      // so the list empties; main takes that as solved.
      if (n == 0)
      {
        System.out.print("Your number is ");
        printNumber(next);
        break;
      }
      System.out.println("remain: " + n);
      turn++;
    }
  }

  private static void printNumber(int[] number)
  {
    for (int i = 0; i < number.length; i++)
    {
      System.out.print(number[i]);
    }
    System.out.println();
  }

  /**
   * 普通レベルに設定します
   */
  public Searcher()
  {
    this(LEVEL_NORMAL);
  }

  /**
   * 指定したレベルに設定します
   */
  public Searcher(int level)
  {
    numberList_ = new NumberList();
    level_ = level;
    // The secret is drawn before any pruning, so it comes from the full candidate set.
    myNumber_ = oneOfNumbers();
  }

  /**
   * 自分の数字を返します
   * @return
   */
  public int[] getMyNumber()
  {
    // Returns a copy so that callers cannot change the secret.
    return myNumber_ == null ? null : myNumber_.clone();
  }

  /**
   * チェックします
   * @param number
   * @return
   */
  public CheckResult check(int[] number)
  {
    Checker checker = new Checker();
    return checker.check(myNumber_, number);
  }

  /**
   * 推測可能な数字をランダムに返します
   * @return
   */
  public int[] oneOfNumbers()
  {
    return numberList_.oneOfNumbers();
  }

  /**
   * 残り何通りあるかを返します
   * @return
   */
  public int listSize()
  {
    return numberList_.listSize();
  }

  /**
   * 現在のレベルを返します
   */
  public int getLevel()
  {
    return level_;
  }

  /**
   * 結果に合わない候補と、推測した数字を候補から除外します。
   * @param number
   * @param result
   */
  public void remove(int[] number, CheckResult result)
  {
    // Inconsistent candidates removed per turn: at most 400 on easy, at most 800 on normal, and
    // all of them on hard; the ones kept remain as possible guesses. Any other level removes only
    // the guess.
    if (level_ == LEVEL_EASY)
    {
      numberList_.removeUnmatch(number, result.getHit(), result.getBlow(), 400);
    }
    else if (level_ == LEVEL_NORMAL)
    {
      numberList_.removeUnmatch(number, result.getHit(), result.getBlow(), 800);
    }
    else if (level_ == LEVEL_HARD)
    {
      numberList_.removeUnmatch(number, result.getHit(), result.getBlow());
    }
    numberList_.remove(number);
  }
}
