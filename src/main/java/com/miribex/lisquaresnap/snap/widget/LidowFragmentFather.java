/*
 * Base fragment that acts like an Activity inside SnapActivity: it carries a request code, result
 * code and intent, and on finish reports them to the host and removes itself. onCreateView saves
 * the inflater and container and copies screen and image-content sizes from a SnapActivity host.
 * It then calls initIntentParam, initContentView and measureNoAd, in that order. initContentView
 * is expected to call setContentView, so that rootView is non-null when returned. Process dialogs
 * are also shown through the host.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.lisquare.activity.SnapActivity;

public abstract class LidowFragmentFather extends Fragment {

    protected static final int RESULT_OK = Activity.RESULT_OK;
    protected static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    private int requestCode = -1;
    /**
     * Starts at -1, which equals Activity.RESULT_OK, so finish reports success unless setResult
     * changed it.
     */
    private int resultCode = -1;
    private Intent intent;
    protected View rootView;
    private Handler handler = new Handler();
    protected int screenWidthDp, screenHeightDp, imageContentWidth, imageContentHeight;

    private ViewGroup container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        FragmentActivity activity = getActivity();
        if (activity instanceof SnapActivity) {
            SnapActivity showMasterActivity = ((SnapActivity) activity);
            this.screenWidthDp = showMasterActivity.getScreenWidthDp();
            this.screenHeightDp = showMasterActivity.getScreenHeightDp();
            this.imageContentWidth = showMasterActivity.getImageContentWidth();
            this.imageContentHeight = showMasterActivity.getImageContentHeight();
        }

        // Order matters: parameters are read before the layout is built, and measureNoAd runs
        // after initContentView so it can use views in rootView.
        initIntentParam();
        initContentView();
        measureNoAd();

        return rootView;
    }


    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    protected abstract void measureNoAd() ;
    protected abstract void initContentView();

    protected void setContentView(int layoutId) {
        // Uses the inflater and container saved in onCreateView, so it works only from
        // initContentView onward; attachToRoot is false because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(layoutId, container, false);
    }

    protected abstract void initIntentParam();
    public void setIntentAndResult(Intent data, int requestCode) {
        this.intent = data;
        this.requestCode = requestCode;
    }

    protected View findViewById(int viewId) {
        if (rootView != null) {
            // Returns null until setContentView has created rootView.
            return rootView.findViewById(viewId);
        } else {
            return null;
        }
    }


    protected void setResult(int resultCode, Intent intent) {
        // Only the code is stored; the intent passed to the host is the one set by
        // setIntentAndResult or setIntent.
        this.resultCode = resultCode;
    }

    protected void finish() {
        final FragmentActivity activity = getActivity();
        // Results are delivered only for RESULT_OK or RESULT_CANCELED and only to a SnapActivity
        // host; any other code goes straight to removal.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && (activity instanceof SnapActivity)) {
            ((SnapActivity)activity).onActivityResult(requestCode, resultCode, intent);
            ((SnapActivity)activity).resumeHandle();
        }

        if (handler != null) {
            // Removal is posted 200 ms later. If the fragment had no activity or the transaction
            // is refused, the exception is caught and printed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.remove(LidowFragmentFather.this);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    protected Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }


    protected void showProcessDialog() {
        // Does nothing unless the host is a SnapActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof SnapActivity) {
            ((SnapActivity)activity).showProcessDialog();
        }
    }

    protected void dismissProcessDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SnapActivity) {
            ((SnapActivity)activity).dismissProcessDialog();
        }
    }

}
