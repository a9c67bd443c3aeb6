/*
 * Keeps one ordered member list per group id, with at most one entry per user id within a group,
 * which update enforces. The outer map is locked while a group list is created or all groups are
 * scanned, and each list is locked while it is read or changed. get returns a new array, so
 * callers can iterate without holding a lock. Lookups return null, and get returns an empty array,
 * when the group or user is unknown.
 */
package garriNo.common.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import garriNo.common.Member;

public final class MemberLists {
  private HashMap<String, ArrayList<Member>> memberLists_;

  public MemberLists() {
    memberLists_ = new HashMap<String, ArrayList<Member>>();
  }

  /**
   * A member whose user id is already listed is replaced at the same index, so order is kept:
   * updating b in [a, b, c] removes index 1 and inserts the new b there. New members go to the
   * end, and a null member is ignored.
   */
  public void update(String groupId, Member member) {
    if (member == null) {
      return;
    }
    
	ArrayList<Member> list;
	// The list is created under the map lock, so two threads cannot each install a separate list
	// for the same group.
	synchronized (memberLists_) {
	  list = memberLists_.get(groupId);
	  if (list == null) {
	    list = new ArrayList<Member>();
	    memberLists_.put(groupId, list);
	  }
	}
	synchronized (list) {
		for (int i = 0; i < list.size(); i++) {
		  Member m = list.get(i);
		  if (m.getUserId().equals(member.getUserId())) {
		    list.remove(m);
		    list.add(i, member);
		    return;
		  }
		}
		list.add(member);
	}
    return;
  }

  /**
   * Removes only the first entry with that user id; an unknown group or user is ignored.
   */
  public void remove(String groupId, String userId) {
    ArrayList<Member> list = memberLists_.get(groupId);
    if (list == null) {
      return;
    }
    synchronized (list) {
      for (int i = 0; i < list.size(); i++) {
        Member member = list.get(i);
        if (member.getUserId().equals(userId)) {
          list.remove(member);
          return;
        }
      }
    }
  }
  
  /**
   * Searches every group in HashMap order and returns the user id of the first member with that
   * name, or null; with duplicate names the result depends on that order.
   */
  public String getUserId(String name) {
	  synchronized (memberLists_) {
		  Iterator<String> groupIds = memberLists_.keySet().iterator();
		  while (groupIds.hasNext()) {
			  String groupId = groupIds.next();
			  ArrayList<Member> list = memberLists_.get(groupId);
			  synchronized (list) {
				  for (int i = 0; i < list.size(); i++) {
					  Member member = list.get(i);
					  if (member.getName().equals(name)) {
						  return member.getUserId();
					  }
				  }
			  }
				  
		  }
		  return null;
	  }
  }

  public String getUserName(String groupId, String userId) {
    
    // Null ids give null instead of reaching the list.
    if (groupId == null || userId == null) {
      return null;
    }
    ArrayList<Member> list = memberLists_.get(groupId);
    if (list == null) {
      return null;
    }
    synchronized (list) {
      for (int j = 0; j < list.size(); j++) {
        Member member = list.get(j);
        if (member.getUserId().equals(userId)) {
          return member.getName();
        }
      }
    }
    return null;
  }
  
  /**
   * Like the two-argument form, but across all groups, returning the first match in map order.
   */
  public String getUserName(String userId) {
	    
	    if (userId == null) {
	      return null;
	    }	    
	    synchronized (memberLists_) {
	    	Iterator<String> itr = memberLists_.keySet().iterator();
	    	while (itr.hasNext()) {
	    		ArrayList<Member> list = memberLists_.get(itr.next());
	    		synchronized (list) {
	    			for (int j = 0; j < list.size(); j++) {
	    				Member member = list.get(j);
	    				if (member.getUserId().equals(userId)) {
	    					return member.getName();
	    				}
	    			}
	    		}
	    	}
	    	return null;
	    }
	  }
  
  public Member getMember(String userId) {
	    
	    if (userId == null) {
	      return null;
	    }	    
	    synchronized (memberLists_) {
	    	Iterator itr = memberLists_.keySet().iterator();
	    	while (itr.hasNext()) {
	    		ArrayList<Member> list = memberLists_.get(itr.next());
	    		synchronized (list) {
	    			for (int j = 0; j < list.size(); j++) {
	    				Member member = list.get(j);
	    				if (member.getUserId().equals(userId)) {
	    					return member;
	    				}
	    			}
	    		}
	    	}
	    	return null;
	    }
	  }

  public Member[] get(String groupId) {
    ArrayList<Member> list = memberLists_.get(groupId);
    if (list == null) {
      return new Member[0];
    }
    synchronized (list) {
      return list.toArray(new Member[list.size()]);
    }
  }

  /**
   * Empties the list but keeps the group key, so later updates reuse the same list object.
   */
  public void clear(String groupId) {
    ArrayList<Member> list = memberLists_.get(groupId);
    if (list == null) {
      return;
    }
    synchronized (list) {
      list.clear();
    }
  }
}
