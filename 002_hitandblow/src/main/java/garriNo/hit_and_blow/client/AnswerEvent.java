/*
 * Animates one answer in a match and then hands it to the frame. The guessed number slides across
 * the draw component, turns into its hit-and-blow result, which rises and falls, then pauses, and
 * end() passes the result to GameFrame.procResult. _run advances one tick through the MOVE, BURST
 * and WAIT phases, setPhase plays the matching sound and repositions the text, and _paint draws
 * both players' names and numbers with the moving text on top.
 */
package garriNo.hit_and_blow.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

import jp.ne.sk_mine.util.GraphicsFuncs;

import garriNo.common.client.ClientUtilities;
import garriNo.common.client.event.EventBase;
import garriNo.hit_and_blow.CheckResult;
import garriNo.hit_and_blow.ConstValues;

final class AnswerEvent extends EventBase
{
  private static final int PHASE_MOVE = 0;
  private static final int PHASE_BURST = 1;
  private static final int PHASE_WAIT = 2;
  /**
   * The number font of GameFrame, 8 points larger.
   */
  private static final Font NUMBER_FONT;
  static
  {
    Font baseFont = GameFrame.NUMBER_FONT;
    NUMBER_FONT = new Font(baseFont.getFontName(), baseFont.getStyle(), baseFont.getSize() + 8);
  }

  private boolean isMyAnswer_;
  private int count_;
  private int numberCenterX_;
  private int numberCenterY_;
  private int phase_;
  private int[] number_;
  private CheckResult result_;
  private GameFrame frame_;

  AnswerEvent(GameFrame frame, JComponent drawComponent, int[] number, CheckResult result, boolean isMyAnswer)
  {
    super(drawComponent);
    frame_ = frame;
    number_ = number;
    result_ = result;
    isMyAnswer_ = isMyAnswer;
    setPhase(PHASE_MOVE);
    // My answers start at 1/5 of the width and travel right; the opponent's start at 4/5 and
    // travel left. For example, a width of 800 starts at 160 or at 640.
    numberCenterX_ = (isMyAnswer ? 1 : 4) * getDrawComponent().getWidth() / 5;
    numberCenterY_ = frame.getNumberCenterY(getDrawComponent());
  }

  protected void _init()
  {
  }

  private void setPhase(int phase)
  {
    if (phase == PHASE_MOVE)
    {
      ClientUtilities.getSoundPlayer().playSound("shot");
    }
    else if (phase == PHASE_BURST)
    {
      // The sound follows the result: nothing matched, four hits, some hits, or blows only.
      if (result_.getHit() == 0 && result_.getBlow() == 0)
      {
        ClientUtilities.getSoundPlayer().playSound("no_blow");
      }
      else if (result_.getHit() == ConstValues.DIGIT_MAX)
      {
        ClientUtilities.getSoundPlayer().playSound("4_hit");
      }
      else if (result_.getHit() > 0)
      {
        ClientUtilities.getSoundPlayer().playSound("hit");
      }
      else
      {
        ClientUtilities.getSoundPlayer().playSound("blow");
      }
      // Snaps the text to the end point, since the 12-pixel steps can overshoot it.
      numberCenterX_ = (isMyAnswer_ ? 4 : 1) * getDrawComponent().getWidth() / 5;
    }
    else if (phase == PHASE_WAIT)
    {
      // Restores the resting height, undoing the extra step taken on the tick that ended the
      // burst.
      numberCenterY_ = frame_.getNumberCenterY(getDrawComponent());
    }
    phase_ = phase;
    count_ = 0;
  }

  public void end()
  {
    frame_.procResult(number_, result_, isMyAnswer_);
    super.end();
  }

  protected void _run()
  {
    if (phase_ == PHASE_MOVE)
    {
      // Moves 12 pixels per tick toward the far fifth. From 1/5 to 4/5 of an 800-pixel width that
      // is 480 / 12 = 40 ticks.
      int speedX = (isMyAnswer_ ? 1 : -1) * 12;
      numberCenterX_ += speedX;
      if (isMyAnswer_)
      {
        if (numberCenterX_ >= 4 * getDrawComponent().getWidth() / 5)
        {
          setPhase(PHASE_BURST);
          return;
        }
      }
      else
      {
        if (numberCenterX_ <= getDrawComponent().getWidth() / 5)
        {
          setPhase(PHASE_BURST);
          return;
        }
      }
    }
    else if (phase_ == PHASE_BURST)
    {
      // The angle grows 6 degrees per tick. y rises while the cosine is positive and falls back
      // after 90 degrees, and the phase ends at count 31, when 186 degrees passes pi.
      double rad = count_ * 6 * Math.PI / 180;
      int speedY = (int) (5 * Math.cos(rad));
      numberCenterY_ -= speedY;
      if (Math.PI < rad)
      {
        setPhase(PHASE_WAIT);
      }
    }
    else if (phase_ == PHASE_WAIT)
    {
      // Waits until the counter passes 15, then delivers the result.
      if (count_ > 15)
      {
        end();
      }
    }
    count_++;
  }

  protected void _paint(Graphics g)
  {
    frame_.paintMyNameAndNumber(g, getDrawComponent());
    frame_.paintOpponentNameAndNumber(g, getDrawComponent());

    g.setFont(NUMBER_FONT);
    if (phase_ == PHASE_MOVE)
    {
      GraphicsFuncs.drawCenteringShadedString(
          g, frame_.getNumberString(number_), numberCenterX_, numberCenterY_,
          new Color(180, 0, 0), new Color(120, 0, 0), 1);
    }
    else if (phase_ == PHASE_BURST || phase_ == PHASE_WAIT)
    {
      Color color;
      Color roundColor;
      if (result_.getHit() == 0 && result_.getBlow() == 0)
      {
        color = new Color(180, 180, 255);
        roundColor = new Color(0, 0, 200);
      }
      else
      {
        color = new Color(255, 160, 0);
        roundColor = new Color(200, 100, 0);
      }
      GraphicsFuncs.drawCenteringRoundedString(g, result_.toString(), numberCenterX_, numberCenterY_,
          color, roundColor, 1);
    }
  }
}
