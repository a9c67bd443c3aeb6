/*
 * Keeps the candidate secret numbers as int arrays and narrows them as guesses are scored. The
 * constructor enumerates every candidate once, removeUnmatch drops the ones inconsistent with a
 * score, remove deletes one exact number, and oneOfNumbers picks a random survivor.
 */
package garriNo.hit_and_blow;

import java.util.ArrayList;
import java.util.Arrays;

final class NumberList
{
  private ArrayList list_;

  NumberList()
  {
    list_ = new ArrayList();
    setNumbersList(list_);
  }

  /**
   * Backtracking: slot i moves to the next digit above its current value that is not used in slots
   * 0..i, then the search advances and resets the next slot to -1. At slot 3 each such digit
   * stores a copy, because the working array is reused. An exhausted slot steps back, and the
   * search ends when i drops below 0. The result is all 5040 numbers with distinct digits, in
   * ascending order.
   */
  private void setNumbersList(ArrayList list)
  {
    int[] array = new int[ConstValues.DIGIT_MAX];
    Arrays.fill(array, -1);
    int i = 0;
    int j = 0;
    while (0 <= i)
    {
      for (j = 0; j < ConstValues.RADIX; j++)
      {
        if (!isIncludes(array, j, i))
        {
          if (j > array[i])
          {
            array[i] = j;
            if (i != 3)
            {
              i++;
              array[i] = -1;
              break;
            }
            else
            {
              list.add(array.clone());
            }
          }
        }
      }
      if (j == ConstValues.RADIX)
      {
        i--;
      }
    }
  }

  private boolean isIncludes(int[] array, int number, int lastIndex)
  {
    for (int i = 0; i < array.length && i <= lastIndex; i++)
    {
      if (array[i] == number)
      {
        return true;
      }
    }
    return false;
  }

  void remove(int[] number)
  {
    for (int i = 0; i < list_.size(); i++)
    {
      int[] n = (int[]) list_.get(i);
      if (Arrays.equals(n, number))
      {
        list_.remove(n);
        break;
      }
    }
  }

  void removeUnmatch(int[] number, int hit, int blow)
  {
    removeUnmatch(number, hit, blow, -1);
  }

  /**
   * The i-- revisits the index that each removal shifted down. With a limit, only that many
   * removals stand and the rest go back at random; for example, 1000 removed with a limit of 400
   * puts 600 back.
   */
  void removeUnmatch(int[] number, int hit, int blow, int limit)
  {
    Checker checker = new Checker();
    ArrayList removed = new ArrayList();
    for (int i = 0; i < list_.size(); i++)
    {
      int[] n = (int[]) list_.get(i);
      CheckResult result = checker.check(n, number);
      if (result.getHit() != hit || result.getBlow() != blow)
      {
        list_.remove(n);
        removed.add(n);
        i--;
      }
    }

    if (limit != -1 && limit < removed.size())
    {
      int removedSize = removed.size();
      for (int i = 0; i < removedSize - limit; i++)
      {
        int index = ConstValues.RANDOM.nextInt(removed.size());
        list_.add(removed.remove(index));
      }
    }
  }

  int[] oneOfNumbers()
  {
    int n = listSize();
    int index = ConstValues.RANDOM.nextInt(n);
    return (int[]) list_.get(index);
  }

  int listSize()
  {
    return list_.size();
  }

  void printList()
  {
    for (int i = 0; i < list_.size(); i++)
    {
      int[] numbers = (int[]) list_.get(i);
      for (int j = 0; j < numbers.length; j++)
      {
        System.out.print(numbers[j] + " ");
      }
      System.out.println("");
    }
  }

}
