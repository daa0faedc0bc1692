/*
 * Process-wide singleton that remembers the last chosen index and a repeat counter cycling from 1
 * to 4.
 */
package org.cyvirix.libcommoncollage.widget.background;

public class SelectionTracker {
	private static SelectionTracker instance = null;
	private int lastIndex = -1;
	private int count = -1;

	private SelectionTracker() {
	}

	public static synchronized SelectionTracker getInstance() {
		if (instance == null) {
			instance = new SelectionTracker();
		}
		return instance;
	}

	// A new index restarts the count at 1; repeating the same index cycles it through 1..4.
	public void setIndex(int index) {
		if (this.lastIndex != index) {
			count = 1;
		}else {
			count ++;
			if(count > 4){
				count = 1;
			}
		}
		this.lastIndex = index;
	}
	
	public int getLastIndex() {
		return lastIndex;
	}
	
	/**
	 * Sets count directly with no range check; the next setIndex on the same index adds one to it
	 * and wraps to 1 past 4.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}
	
}
