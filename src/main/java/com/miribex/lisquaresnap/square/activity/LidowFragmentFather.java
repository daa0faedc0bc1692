/*
 * Base for editor fragments hosted in SquareActivityNew that imitates activity calls.
 * setContentView inflates into rootView, findViewById searches it, and setResult plus finish
 * report back to the host before removing the fragment. onCreateView copies screen measurements
 * from the host, then calls initIntentParam, initContentView and measureNoAd in that order and
 * returns rootView, so initContentView must call setContentView or the fragment has no view. Page
 * start and end events are logged on resume and pause.
 */
package com.miribex.lisquaresnap.square.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.lisquare.activity.SquareActivityNew;
import com.umeng.analytics.MobclickAgent;

public abstract class LidowFragmentFather extends Fragment {

	private Intent intent;

	protected View rootView;

	protected int screenWidthDp;
	protected int screenHeightDp;
	protected int imageContentWidth;
	protected int imageContentHeight;

	private LayoutInflater inflater;
	private ViewGroup container;
	/**
	 * Stays -1 until setIntentAndResult is called; it is passed unchanged to the host's
	 * onActivityResult.
	 */
	private int requestCode = -1;
	private int resultCode = -1;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = container;
		this.inflater = inflater;
		FragmentActivity fa = this.getActivity();

		if (fa instanceof SquareActivityNew) {
			SquareActivityNew sa = (SquareActivityNew) fa;
			screenWidthDp = sa.getScreenWidthDp();
			screenHeightDp = sa.getScreenHeightDp();
			imageContentWidth = sa.getImageContentWidth();
			imageContentHeight = sa.getImageContentHeight();

		}
		initIntentParam();
		initContentView();
		measureNoAd();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	protected abstract void initIntentParam();

	protected abstract void initContentView();
	
	protected abstract void measureNoAd();
	
	/**
	 * inflater and container are set only in onCreateView, so this works only from there onward.
	 */
	protected void setContentView(int layoutID) {
		rootView = inflater.inflate(layoutID, container, false);
	}

	/**
	 * Returns null until setContentView has run.
	 */
	protected View findViewById(int viewID) {
		if (rootView != null)
			return rootView.findViewById(viewID);
		else
			return null;
	}

	/**
	 * Only the code is kept; the data intent is ignored, and the host instead receives the intent
	 * from setIntent.
	 */
	protected void setResult(int result, Intent data) {
		this.resultCode = result;
	}

	protected void finish() {
		final FragmentActivity fa = this.getActivity();
		// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, and resultCode starts at -1, so
		// finish without setResult reports RESULT_OK to the host.
		if (((resultCode == -1) || (resultCode == 0)) && (fa instanceof SquareActivityNew)) {
			SquareActivityNew snm = (SquareActivityNew) fa;
			snm.onActivityResult(requestCode, resultCode, intent);
			snm.resumeHandle();
		}
		if (handler != null) {
			// The fragment is removed 200 ms later; failures such as a missing activity throwing
			// NullPointerException are caught and printed.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						FragmentTransaction fragmentTransaction = fa.getSupportFragmentManager()
								.beginTransaction();
						fragmentTransaction.remove(LidowFragmentFather.this);
						fragmentTransaction.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 200);
		}
	}

	protected Intent getIntent() {
		return this.intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setIntentAndResult(Intent intent, int requestCode) {
		this.intent = intent;
		this.requestCode = requestCode;
	}

	/**
	 * Both dialog helpers do nothing unless the host is SquareActivityNew.
	 */
	protected void showProcessDialog() {
		FragmentActivity fa = this.getActivity();
		if (fa instanceof SquareActivityNew) {
			((SquareActivityNew) fa).showProcessDialog();
		}
	}

	protected void dismissProcessDialog() {
		FragmentActivity fa = this.getActivity();
		if (fa instanceof SquareActivityNew) {
			((SquareActivityNew) fa).dismissProcessDialog();
		}
	}
}
