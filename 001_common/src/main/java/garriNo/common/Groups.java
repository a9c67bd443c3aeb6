/*
 * Holds parallel arrays of group ids and display names, copied on the way in and on the way out.
 * getAppGroupIds drops GROUP_ALL and the lobby id, leaving only room ids, and getAppGroupIndex
 * gives a position within that filtered list.
 */
package garriNo.common;

import java.util.ArrayList;

public final class Groups {
	private String[] ids_;
	private String[] names_;

	public Groups(String[] ids, String[] names) {
		ids_ = (ids == null) ? null : ids.clone();
		names_ = (names == null) ? null : names.clone();
	}

	public String[] getGroupIds() {
		return (ids_ == null) ? null : ids_.clone();
	}

	public String[] getAppGroupIds() {
		if (ids_ == null) {
			return new String[0];
		}

		ArrayList<String> idList = new ArrayList<String>();
		for (int i = 0; i < ids_.length; i++) {
			if (ids_[i].equals(Variables.GROUP_ALL) || Utilities.isLobbyGroup(ids_[i])) {
				continue;
			}
			idList.add(ids_[i]);
		}

		return idList.toArray(new String[idList.size()]);
	}

	/**
	 * The index refers to the filtered list, not to ids_. With ids ALL, SELECT, "111", "112", the
	 * id "112" gives 1. An absent id, or either of the two excluded ids, gives -1.
	 */
	public int getAppGroupIndex(String groupId) {
		String[] appGroupIds = getAppGroupIds();
		for (int i = 0; i < appGroupIds.length; i++) {
			if (appGroupIds[i].equals(groupId)) {
				return i;
			}
		}

		return -1;
	}

	public String getGroupName(String groupId) {
		if (names_ == null) {
			return null;
		}

		// Looks up the name at the same index as the id, so names_ must be at least as long as
		// ids_.
		for (int i = 0; i < ids_.length; i++) {
			if (ids_[i].equals(groupId)) {
				return names_[i];
			}
		}

		return null;
	}
}
