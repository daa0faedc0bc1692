/*
 * Base activity that measures the screen in dp and an image content area in pixels. It then calls
 * initIntentParam and initContentView, in that order, from onCreate, so subclasses can use both
 * the measurements and their intent data while building views.
 */
package com.miribex.lisquaresnap.square.activity;

import android.os.Bundle;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.feedback.FeedbackHelper;
import org.cyvirix.lib.util.ScreenUtil;

public abstract class LidowActivityFather extends FragmentActivityTemplate {

	protected FeedbackHelper feedback;
	protected int screenWidthDp;
	protected int screenHeightDp;
	protected int imageContentWidth;
	protected int imageContentHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedback = new FeedbackHelper(this);
		feedback.init();

		screenWidthDp = ScreenUtil.getScreenWidthDp(this);
		screenHeightDp = ScreenUtil.getScreenHeightDp(this);

		// content area excludes the top bar (50dp) and bottom tool area (160dp)
		imageContentWidth = ScreenUtil.dip2px(this, screenWidthDp);
		// E.g. a screen 640 dp tall leaves 640 - 50 - 160 = 430 dp, which is then converted to
		// pixels.
		imageContentHeight = ScreenUtil.dip2px(this, screenHeightDp-50-160);
		
		initIntentParam();
		initContentView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	protected abstract void initIntentParam();

	protected abstract void initContentView();

}
