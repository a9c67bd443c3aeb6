/*
 * Queue of events where only the head is run and painted, and each later event is set up as it
 * reaches the head.
 */
package garriNo.common.client.event;

import java.awt.Graphics;
import java.util.ArrayList;

public final class Events
{
  private ArrayList<EventBase> eventList_;

  public Events()
  {
    eventList_ = new ArrayList<EventBase>();
  }

  public void addEvent(final EventBase event)
  {
    eventList_.add(event);
    // Only an event added to an empty list is set up here; later ones are set up when the ended
    // events ahead of them are removed in run().
    if (eventList_.size() == 1) event.init();
  }

  public void insertEvent(final EventBase event)
  {
    // If the list was not empty, the new head is not set up here; its own run() or paint() sets it
    // up.
    eventList_.add(0, event);
    if (eventList_.size() == 1) event.init();
  }

  public void removeEvent(final EventBase event)
  {
    eventList_.remove(event);
  }

  public void clear()
  {
    eventList_.clear();
  }

  public boolean hasEvents()
  {
    return (!eventList_.isEmpty());
  }
  
  /**
   * With [A ended, B ended, C], this removes A and B, sets up B and then C, and returns; C first
   * runs on the next call.
   */
  public void run()
  {
    EventBase event = nextEvent();
    if (event == null) return;
    if (event.isEnded())
    {
      do
      {
        removeEvent(event);
        event = nextEvent();
        if (event != null) event.init();
      } while ((event != null) && event.isEnded());
      return;
    }
    event.run();
  }
  
  public void paint(Graphics g)
  {
    EventBase event = nextEvent();
    if (event != null) event.paint(g);
  }
  
  public EventBase nextEvent()
  {
    return (eventList_.isEmpty()) ? null : eventList_.get(0);
  }

  public int size()
  {
    return eventList_.size();
  }
}
