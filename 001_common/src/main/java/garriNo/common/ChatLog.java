/*
 * Keeps recent chat messages in memory, grouped by group id, and can write them to a text file or
 * read them back. addMessageToLog appends to a group's list and drops the oldest entry once the
 * cap is reached. getMessageLog returns the newest few messages in oldest-first order, and the
 * remove methods delete entries by user or by word. save writes each ChatData's text form one per
 * line, and load rebuilds the groups by parsing each line back through ChatData's string
 * constructor. The map itself serves as the lock for the synchronized blocks.
 */
package garriNo.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public final class ChatLog {
	/**
	 * Key is the group id. New messages are appended at the end, so each list runs oldest first.
	 */
	private final HashMap<String, LinkedList<ChatData>> messageMap_ = new HashMap<String, LinkedList<ChatData>>();
	private final int initMessageTotal_;	//最初に出すメッセージの数
	private final int messageMax_;			//1グループあたりのチャットの最大数


	public ChatLog() {
		this(30, 30);	//最大数と最初に出すメッセージの数
	}

	public ChatLog(int messageMax, int initMessageTotal) {
		messageMax_ = messageMax;
		initMessageTotal_ = initMessageTotal;
	}

	/**
	 * Only opening the file can throw IOException here, because PrintWriter does not throw on
	 * writes; in that case the exception is ignored and nothing is written.
	 */
	public void save(String filename) {
	    PrintWriter writer = null;

	    try {
	    	writer = new PrintWriter(new FileWriter(filename));
	    	synchronized (messageMap_) {
	    		Iterator<LinkedList<ChatData>> lists = messageMap_.values().iterator();
	    		while (lists.hasNext()) {
	    			LinkedList<ChatData> messageLog = lists.next();
	    			StringBuffer buf = new StringBuffer();
	    			Iterator<ChatData> data = messageLog.iterator();
	    			while (data.hasNext()) {
	    				buf.append(data.next());
	    				buf.append('\n');
	    			}
	    			// The buffer already ends in '\n', so println leaves a blank line after each
	    			// group; load skips empty lines, so the groups still read back correctly.
	    			writer.println(buf.toString());
	    		}
	    	}
	    }
	    catch (IOException ioe) {
	    }
	    finally {
	        if (writer != null) {
	        	writer.close();
	        }
	    }
	}

	/**
	 * The map is cleared only after the file opens, so a missing file leaves the current log as it
	 * was. Lines keep their file order, which keeps each group oldest first. No cap is applied
	 * while loading.
	 */
	public void load(String filename) {
		BufferedReader reader = null;

		try {
		    reader = new BufferedReader(new FileReader(filename));
		    messageMap_.clear();
		    String line;
		    while ((line = reader.readLine()) != null) {
		    	if (line.length() == 0) {
		    		continue;
		    	}
		    	ChatData chatData = new ChatData(line);
		        LinkedList<ChatData> list = messageMap_.get(chatData.getGroupId());
		        if (list == null) {
		        	list = new LinkedList<ChatData>();
		        	messageMap_.put(chatData.getGroupId(), list);
		        }
	            list.add(chatData);
		    }
		}
		catch (IOException ioe) {
		}
		finally {
			try {
	            if (reader != null) {
	            	reader.close();
	            }
	        }
	        catch (IOException ioe) {
	        }
		}
	}

	/**
	 * A group with no list counts as size 0, so it is at the cap only when messageMax_ is 0 or
	 * less.
	 */
	public boolean isMax(String groupId) {
		int size = 0;
		synchronized (messageMap_) {
			LinkedList<ChatData> list = messageMap_.get(groupId);
			if (list != null) {
				size = list.size();
			}
		}

		return (messageMax_ <= size);
	}

	/**
	 * A missing or empty group gives an empty array, never null.
	 */
	public ChatData[] getMessageLog(String groupId) {
		LinkedList<ChatData> list = messageMap_.get(groupId);
		if (list == null || list.size() == 0) {
			return new ChatData[0];
		}

		LinkedList<ChatData> newList = new LinkedList<ChatData>();
		synchronized (messageMap_) {
			// Walks back from the newest entry and adds each one to the front, so the result stays
			// oldest first. For example, with 40 entries and initMessageTotal_ 30, entries 10 to
			// 39 are returned. If initMessageTotal_ is 0 or less, the size never equals it, so
			// every entry is returned.
			ListIterator<ChatData> i = list.listIterator(list.size());
			while (i.hasPrevious()) {
				ChatData chatData = i.previous();
				newList.addFirst(chatData);
				if (newList.size() == initMessageTotal_) {
					break;
				}
			}
		}

		return newList.toArray(new ChatData[newList.size()]);
	}

	public void addMessageToLog(ChatData chatData) {
		synchronized (messageMap_) {
			LinkedList<ChatData> list = messageMap_.get(chatData.getGroupId());
			if (list == null) {
				list = new LinkedList<ChatData>();
				messageMap_.put(chatData.getGroupId(), list);
			}
			list.add(chatData);

			// isMax takes the same monitor again, which Java allows because locks are reentrant.
			// With messageMax_ 30, the add that brings the size to 30 drops the oldest entry, so
			// after any add a list holds at most 29 entries.
			if (isMax(chatData.getGroupId())) {
				list.removeFirst();
			}
		}
	}

	public void removeLatestMessage(String groupId, String userId) {
		synchronized (messageMap_) {
			LinkedList<ChatData> list = messageMap_.get(groupId);
			if (list == null) {
				return;
			}

			// Searches from the end, so only the newest entry by that user is removed and earlier
			// ones stay.
			ListIterator<ChatData> i = list.listIterator(list.size());
			while (i.hasPrevious()) {
				ChatData chatData = i.previous();
				if (chatData.getGroupId().equals(groupId) && chatData.getUserId().equals(userId)) {
					i.remove();
					return;
				}
			}
		}
	}

	public void clearMessageLog(String groupId) {
		synchronized (messageMap_) {
			LinkedList<ChatData> list = messageMap_.get(groupId);
			if (list != null) {
				// The key is kept, so the group later reads as size 0 and not as missing.
				list.clear();
			}
		}
	}

	public void removeMessageLog(String groupId, String word) {
		synchronized (messageMap_) {
			LinkedList<ChatData> list = messageMap_.get(groupId);
			if (list == null) {
				return;
			}

			Iterator<ChatData> i = list.iterator();
			while (i.hasNext()) {
				ChatData chatData = i.next();
				// Substring matching is case-sensitive. Every matching entry is removed, whether
				// the word appears in the name or in the message body.
				if (chatData.getMessageName().contains(word) || chatData.getMessage().contains(word)) {
					i.remove();
				}
			}
		}
	}

}
