/*
 * Base for one step in a sequence of events that are run and painted on a Swing component. Setup
 * is done once, the first time the event is run or painted. After end(), run() does nothing more.
 * Exceptions from the subclass hooks are printed rather than thrown.
 */
package garriNo.common.client.event;

import java.awt.Graphics;

import javax.swing.JComponent;

public abstract class EventBase
{
  private int state_;
  private boolean isEnded_;
  private boolean isInited_;
  private JComponent drawComponent_;
  
  public EventBase(final JComponent drawComponent)
  {
    drawComponent_ = drawComponent;
  }

  public void setState(int state)
  {
    state_ = state;
  }

  public int getState()
  {
    return state_;
  }

  public JComponent getDrawComponent()
  {
    return drawComponent_;
  }

  /**
   * The flag is set only after _init returns, so an _init that throws is tried again on the next
   * call.
   */
  public synchronized void init()
  {
    if (isInited_) return;
    _init();
    isInited_ = true;
  }

  protected abstract void _init();

  public boolean isInited() { return isInited_; }

  public void end()
  {
    isEnded_ = true;
  }

  public boolean isEnded()
  {
    return isEnded_;
  }

  public void run()
  {
    if (!isInited_) init();
    if (isEnded_) return;
    try
    {
      _run();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected abstract void _run();

  /**
   * This does not check isEnded_, so an ended event keeps painting until its owner removes it.
   */
  public void paint(Graphics g)
  {
    if (!isInited_) init();
    try
    {
      _paint(g);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected abstract void _paint(Graphics g);
}
