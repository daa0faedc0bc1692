/*
 * Supplies a ViewPager with one PhotoLabView page for each OnlineEffectGroup in the list given to
 * the constructor, and titles each tab with that group's type name in upper case. Every page built
 * by instantiateItem is also kept in a list, so notifyAllData can later call refresh on each of
 * them.
 */
package com.miribex.libphotolab.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libphotolab.activity.PhotoLabView;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	private List<OnlineEffectGroup> mResList = new ArrayList<>();
	private Context mContext;
	private PhotoLabView mViewPagerItemView;
	/**
	 * Grows by one on each instantiateItem call, and destroyItem does not remove entries, so
	 * notifyAllData also reaches pages the pager has already removed.
	 */
	private List<PhotoLabView> mItemViewList = new ArrayList<PhotoLabView>();

	public MyPagerAdapter(Context context, List<OnlineEffectGroup> datas) {
		super();
		this.mContext = context;
		this.mResList = datas;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mResList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// A null list, an index past the end or a null group gives an empty title instead of an
		// exception.
		if (mResList != null && mResList.size() > position && mResList.get(position) != null) {

			return mResList.get(position).getTypeName().toUpperCase();
		}
		return "";

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		mViewPagerItemView = new PhotoLabView(mContext, mResList.get(position));

		mItemViewList.add(mViewPagerItemView);
		container.addView(mViewPagerItemView); // 添加页卡
		return mViewPagerItemView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its view, so plain identity matches a view to its key.
		return arg0 == arg1;
	}

	public void notifyAllData() {
		for (PhotoLabView mViewPagerItemView : mItemViewList) {
			{
				if (mViewPagerItemView != null) {
					mViewPagerItemView.refresh();
				}
			}
		}
	}
}
