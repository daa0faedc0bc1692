/*
 * Presents groups of media items as pager pages, one CommonPhotoGridFragment per group.
 * setBudgetList supplies the groups, and getItem builds each page's fragment once and caches it by
 * position in a map. Selection events from every grid are forwarded to the single adapter
 * listener. clearAll asks each cached fragment to release its bitmap memory.
 */
package org.cyvirix.lib.sysphotoselector;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.service.MediaItem;

public class CommonPhotoAdapter extends FragmentPagerAdapter {
	private List<List<MediaItem>> mBudgetList;
	/**
	 * Maps a page position to the fragment created for it; getItem adds entries and nothing here
	 * removes them.
	 */
	private HashMap<Integer, CommonPhotoGridFragment> gridFragmentMap;
	private int isMultiSelector = 1;
	private Context mContext;
	private OnCommonPhotoAdapterItemSelectedListener mListener;

	public CommonPhotoAdapter(FragmentManager fm) {
		super(fm);
		gridFragmentMap = new HashMap<Integer, CommonPhotoGridFragment>();
	}

	public CommonPhotoAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
		gridFragmentMap = new HashMap<Integer, CommonPhotoGridFragment>();
	}

	/**
	 * Only frees bitmaps; the fragments stay in the map and getItem keeps returning them.
	 */
	public void clearAll() {
		for (Map.Entry<Integer, CommonPhotoGridFragment> item : gridFragmentMap.entrySet()) {
			CommonPhotoGridFragment fragment = item.getValue();
			if (fragment != null) {
				fragment.clearBitmapMemory();
			}
		}
	}

	@Override
	public int getCount() {
		return mBudgetList != null ? mBudgetList.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// A position seen before gets its cached fragment back, so a context, selector mode or
		// data set changed later does not reach that fragment.
		if (gridFragmentMap.containsKey(position)) {
			return gridFragmentMap.get(position);
		} else {
			List<MediaItem> list = mBudgetList.get(position);
			CommonPhotoGridFragment gridFragment = new CommonPhotoGridFragment();
			gridFragment.setContext(mContext);
			gridFragment.setMultiSelector(isMultiSelector);
			// The forwarder reads mListener when each event fires, so a listener set after the
			// page was built still receives events; with none set, events are dropped.
			gridFragment.setOnCommonPhotoItemSelectedListener(new CommonPhotoGridFragment.OnCommonPhotoItemSelectedListener() {

				@Override
				public void onSelectionChanged() {
					if (mListener != null)
						mListener.onSelectionChanged();
				}

				@Override
				public void onItemSelected(MediaItem item, View view) {
					if (mListener != null)
						mListener.onItemSelected(item, view);
				}
			});
			gridFragment.setDisplayData(list ,false);
			gridFragmentMap.put(position, gridFragment);
			return gridFragment;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager treat every page as changed on notifyDataSetChanged and ask getItem
		// again.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the first item's bucket name, uppercased; returns an empty title when no list is
		// set, the position is past the end, or the group is null.
		return mBudgetList != null && mBudgetList.size() > position && mBudgetList.get(position) != null ? mBudgetList.get(position).get(0).getBucketName().toUpperCase() : "";
	}

	public void setBudgetList(List<List<MediaItem>> budgetList) {
		this.mBudgetList = budgetList;
	}

	public void setMultiSelector(int isMultiSelector) {
		this.isMultiSelector = isMultiSelector;
	}

	public void setOnCommonPhotoAdapterItemSelectedListener(OnCommonPhotoAdapterItemSelectedListener listener) {
		this.mListener = listener;
	}

	public interface OnCommonPhotoAdapterItemSelectedListener {
		void onItemSelected(MediaItem item, View view);

		void onSelectionChanged();
	}

}
