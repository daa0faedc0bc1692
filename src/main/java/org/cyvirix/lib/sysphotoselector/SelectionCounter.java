package org.cyvirix.lib.sysphotoselector;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SelectionCounter
 * @Description: 选择计数器
 * 
 */
public class SelectionCounter {
	/**
	 * Maps an id to how many times it was incremented. An id that is absent counts as 0, and every
	 * stored value is at least 1.
	 */
	private HashMap<String, Integer> counts = new HashMap<String, Integer>();
	private int maxCount = 9;// 默认最大9

	private static SelectionCounter instance = null;

	/**
	 * 构造函数
	 */
	private SelectionCounter() {
	}

	/**
	 * 获取执行的实例
	 * 
	 * @return 返回实例
	 */
	public synchronized static SelectionCounter getInstance() {
		// Created lazily on first use. The method is synchronized, so concurrent first calls still
		// share one instance.
		if (instance == null)
			instance = new SelectionCounter();
		return instance;
	}

	/**
	 * @param maxCount
	 *            设置最大个数
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * 计数器减一
	 * 
	 * @param id
	 *            计数器的id
	 */
	public void decrement(String id) {
		if (this.counts.containsKey(id)) {
			Integer count = Integer.valueOf(counts.get(id)) - 1;
			// Dropping the entry at zero keeps isSelected true only for ids with a positive count.
			if (count <= 0)
				this.counts.remove(id);
			else
				this.counts.put(id, count);
		}
	}

	/**
	 * 增加计数器
	 * 
	 * @param id
	 *            计数器id
	 */
	public void increment(String id) {
		if (this.counts.containsKey(id)) {
			Integer count = Integer.valueOf(counts.get(id)) + 1;

			this.counts.put(id, count);
		} else
			this.counts.put(id, 1);
	}

	/**
	 * 判断是否还可以增加项目
	 * 
	 * @return 返回是否可以
	 */
	public boolean canAddMore() {
		int ct = 0;
		for (Map.Entry<String, Integer> item : this.counts.entrySet()) {
			ct += Integer.valueOf(String.valueOf(item.getValue()));
		}
		// Adds up all counts, not distinct ids. For example, a=2 and b=3 give 5, which is below
		// the default 9.
		return (ct < maxCount);
	}

	/**
	 * 判断是否选择当前图片
	 * 
	 * @param id
	 *            图片id
	 * @return 返回是否选择
	 */
	public boolean isSelected(String id) {
		return this.counts.containsKey(id);
	}

	/**
	 * 获取数字
	 * 
	 * @param id
	 *            计数器的id
	 * @return 返回计数器的数字
	 */
	public int getCount(String id) {
		return (isSelected(id)) ? this.counts.get(id) : 0;
	}

	public void clear() {
		counts.clear();
	}
}
