/*
 * Template collage editor built on the shared collage activity. It adds analytics to each
 * bottom-bar tap, its own filter, single-photo filter and sticker bars, and a leave dialog. Before
 * the base onCreate runs, it pushes image quality, ad and low-memory settings into CollageConfig;
 * afterwards it links the text-sticker view to the collage view. Panels opened from the bottom bar
 * go into ly_sub_function or highbarlayout and set isBottomOperationViewShow, and resetBottomBar
 * frees them, so the back key closes an open panel before it asks to leave. The finished bitmap
 * reaches ShareActivity through the application's cached bitmap.
 */
package com.miribex.lisquare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.libsticker.sticker.StickerNewBarView;
import com.miribex.lisquaresnap.AnalyticsEvents;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.viewBackAdNative;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.collage.widget.Collage_AdjustView;
import com.miribex.lisquaresnap.snap.widget.ISShowTextStickerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.libcommoncollage.activity.CollageConfig;
import org.cyvirix.libcommoncollage.activity.Common_Collage_TemplateCollageActivity;
import org.cyvirix.libcommoncollage.part.TemplateBar;

public class CollageActivity extends Common_Collage_TemplateCollageActivity {
    private InstaTextView instaTextView;
    private viewBackAdNative mBackNativeAd;
    private Dialog backadDialog;
    private SquareUILidowFilterView filterBarView;
    private Collage_AdjustView mAdjustView;
    private FilterRes mFilterRes;
    private int mCurrentFilterPos = 0;
    private StickerNewBarView mStickerBarView;
    private SquareUILidowFilterView mSingleFilterView;
    /**
     * Set by the ad view's load callback. onBackImpl puts the ad in the leave dialog only once
     * this is true, so an ad that never loads leaves the plain quit prompt in place.
     */
    boolean mNativeLoaded = false;
    /**
     * Last result bitmap handed to the share screen. It is kept so the previous one can be
     * recycled when the next result arrives.
     */
    private Bitmap shareBitmap;


    /**
     * Runs once from onCreate, and only when ads are enabled. The positive click finishes the
     * screen, and the load callback flips mNativeLoaded.
     */
    private void initBackNativeAd() {
        mBackNativeAd = new viewBackAdNative(this);
        mBackNativeAd.setOnBackAdNativeItemListener(new com.miribex.lisquaresnap.ad.viewBackAdNative.OnBackAdNativeItemListener() {
            @Override
            public void onPositiveClick() {
                // backadDialog is only assigned in onBackImpl, so a click before any leave dialog
                // exists does nothing.
                if (backadDialog != null) {
                    finish();
                    backadDialog.dismiss();
                }
            }

            @Override
            public void onLoadFinished() {
                mNativeLoaded = true;
            }
        });
    }

    /**
     * Receives the rendered collage. The earlier share bitmap is recycled first, if it is not
     * already, so two full results are not held at once. The new one is then cached on the
     * application and the share screen is started.
     */
    @Override
    public void getResultBitmapSuccess(Bitmap bitmap) {
        dismissProcessDialog();
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        shareBitmap = bitmap;
        LiSquareSnapApplication application = (LiSquareSnapApplication) getApplication();
        application.setCachedBitmap(null);
        application.setCachedBitmap(shareBitmap);
        Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAdjustItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "adjust");
        AnalyticsEvents.recordCollagePath(this, "adjust", false);
        super.onAdjustItemClicked();
    }

    /**
     * Logs the exit, then builds a fresh dialog on every back press. With ads on and the ad
     * loaded, the ad view is the whole dialog content; otherwise the dialog is a yes/no quit
     * prompt whose yes finishes the screen.
     */
    @Override
    public void onBackImpl() {
        AnalyticsEvents.trackExitShareItemClick(this, "collage_exit");
        AnalyticsEvents.recordCollagePath(this, "exit", true);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        if (AppConfig.enabled && mNativeLoaded) {
            // The same ad view is reused for each new dialog, so it must be detached from the
            // previous dialog's layout first; adding a view that still has a parent throws.
            ViewGroup parent = (ViewGroup) mBackNativeAd.getParent();
            if (parent != null) {
                parent.removeView(mBackNativeAd);
            }
            dialog.setView(mBackNativeAd);
        } else {
            dialog.setTitle(R.string.quit_string).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // Kept in a field so onDestroy and the ad's positive click can dismiss it.
        backadDialog = dialog.create();

        backadDialog.show();
    }

    @Override
    public void onBgItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "bg");
        AnalyticsEvents.recordCollagePath(this, "bg", false);
        super.onBgItemClicked();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // The shared collage module reads these settings while the base activity sets up
        int imageMaxSize = AppConfig.getImageMaxSize("high", true);
        CollageConfig.enabled = AppConfig.enabled;
        CollageConfig.imageQuality = imageMaxSize;
        CollageConfig.useSmallSize = LiSquareSnapApplication.isLowMemory;

        // The layout and tlView are set up by the base activity here, and the lookups below depend
        // on them, so they must come after this call.
        super.onCreate(saveInstanceState);

        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);
        // Links the two views both ways: the text view draws on the collage's surface view, and
        // the collage holds the text view as its text sticker view.
        instaTextView.getShowTextView()
                .setStickerCanvasView(tlView.getSfcView_faces());
        tlView.setTextStickerView(instaTextView.getShowTextView());

        // mBackNativeAd stays null when ads are off; onBackImpl tests AppConfig.enabled before
        // touching it.
        if (AppConfig.enabled) {
            initBackNativeAd();
        }

        AnalyticsEvents.trackOnCreateRatio(this,"collage");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base teardown, and the ad view is released after it.
        if (backadDialog != null && backadDialog.isShowing()) {
            backadDialog.dismiss();
        }
        super.onDestroy();
        if (mBackNativeAd != null) {
            mBackNativeAd.release();
            mBackNativeAd = null;
        }
    }

    /**
     * Toggles the all-photos filter bar. A second tap while it is open calls onToolBarDone;
     * otherwise other panels are cleared, the filter tab is marked and a new bar opens.
     */
    @Override
    public void onFilterItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "filter");
        AnalyticsEvents.recordCollagePath(this, "filter", false);
        if (filterBarView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.FILTER);
            }
            isBottomOperationViewShow = true;
            // mCurrentFilterPos is shared with the single-photo bar, so either bar opens at the
            // position last chosen in either one.
            filterBarView = new SquareUILidowFilterView(this, mCurrentFilterPos);
            filterBarView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnFilterToolBarListener() {
                @Override
                public void onDone() {
                    onToolBarDone();
                }

                @Override
                public void onFilterChosen(FilterRes filterRes, int pos) {
                    // The choice is applied to every photo at once and remembered in mFilterRes.
                    mFilterRes = filterRes;
                    mCurrentFilterPos = pos;
                    tlView.setAllFilter(mFilterRes);
                }

                @Override
                public void onCancel() {
                    onToolBarDone();
                }
            });
            ly_sub_function.addView(filterBarView);
            screenUp();
        }
    }

    @Override
    public void onFrameItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "frame");
        AnalyticsEvents.recordCollagePath(this, "frame", false);
        super.onFrameItemClicked();
    }

    /**
     * Back key order: a registered mViewOnKeyDownAction gets the first chance, then an open panel
     * is closed, and only with no panel open is the leave dialog shown. Other keys are left
     * unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mViewOnKeyDownAction != null && mViewOnKeyDownAction.onKeyEvent(keyCode, event)) {
                return true;
            }
            if (isBottomOperationViewShow) {
                onToolBarDone();
                return true;
            }
            onBackImpl();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent session tracking follows the activity lifecycle, pausing here and resuming
        // in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onScaleItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "scale");
        AnalyticsEvents.recordCollagePath(this, "scale", false);
        super.onScaleItemClicked();
    }

    @Override
    public void onShadowItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "shadow");
        AnalyticsEvents.recordCollagePath(this, "shadow", false);
        super.onShadowItemClicked();
    }

    /**
     * Same toggle as the filter bar but for one photo, through tlView.setFilter instead of
     * setAllFilter. It does not call resetBottomBar first, mark a tab or log analytics.
     */
    @Override
    public void onSingleFilterItemClicked() {
        if (mSingleFilterView != null) {
            closeSingleFilterView();
        } else {
            isBottomOperationViewShow = true;
            mSingleFilterView = new SquareUILidowFilterView(this, mCurrentFilterPos);
            mSingleFilterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnFilterToolBarListener() {
                @Override
                public void onDone() {
                    closeSingleFilterView();
                }

                @Override
                public void onFilterChosen(FilterRes filterRes, int pos) {
                    mCurrentFilterPos = pos;
                    tlView.setFilter(filterRes);
                }

                @Override
                public void onCancel() {
                    closeSingleFilterView();
                }
            });
            ly_sub_function.addView(mSingleFilterView);
            screenUp();
        }
    }

    /** Takes the one-photo filter bar off the screen and frees it: a second tap, done or cancel. */
    private void closeSingleFilterView() {
        // Requires mSingleFilterView to be non-null. The toggle checks this first, and the bar's
        // own done and cancel callbacks only fire while it exists.
        ly_sub_function.removeView(mSingleFilterView);
        mSingleFilterView.dispose();
        mSingleFilterView = null;
        isBottomOperationViewShow = false;
        screenDown();
    }

    /**
     * Tapping the sticker button while the bar is open only resets the bottom bar, which releases
     * it. Otherwise a new bar slides up from below inside highbarlayout.
     */
    @Override
    public void onStickerItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "sticker");
        AnalyticsEvents.recordCollagePath(this, "sticker", false);
        if (mStickerBarView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;
            mStickerBarView = new StickerNewBarView(getApplicationContext());

            if (instaTextView != null) {
                ISShowTextStickerView textSticker = (ISShowTextStickerView) instaTextView.getShowTextView();
                // The bar is told how many stickers already sit on the text layer, the same view
                // that loaded bitmaps are added to.
                mStickerBarView.setCurStickerCount(textSticker.getStickerCount());
            }

            // A new bar may have no layout params; it then gets full width and the bottom bar's
            // height.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
            int bottomBarHeight = ScreenUtil.getBottomBarHeight(this);
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
            }
            mStickerBarView.setLayoutParams(lp);
            // The slide starts one bottom-bar height below the final place. For example, with a
            // 150 px bar the view starts 150 px down and moves to 0 over 300 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, bottomBarHeight, 0);
            animation.setDuration(300);
            highbarlayout.addView(mStickerBarView);
            mStickerBarView.startAnimation(animation);

            mStickerBarView
                    .setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {

                        @Override
                        public void onStickerChoose(final List<WBRes> stickerList) {
                            // An empty choice closes the bar at once. Each chosen sticker is
                            // loaded asynchronously and added as a bitmap when it is ready.
                            if (stickerList.size() == 0) {
                                resetBottomBar();
                            }
                            for (WBRes wbRes : stickerList) {
                                WBImageRes res = (WBImageRes) wbRes;
                                res.getImageBitmap(CollageActivity.this, new WBImageRes.OnResImageLoadListener() {

                                    @Override
                                    public void onImageLoadFinish(Bitmap bm) {
                                        if (instaTextView != null) {
                                            ISShowTextStickerView textSticker = (ISShowTextStickerView) instaTextView.getShowTextView();
                                            if (textSticker != null) {
                                                textSticker.addBitmap(bm);
                                                // Runs after each loaded sticker. The first call
                                                // releases the bar, and later calls find
                                                // mStickerBarView already null.
                                                resetBottomBar();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onImageLoadFaile() {
                                        Toast.makeText(CollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onStickerClose() {
                            resetBottomBar();
                        }
                    });

        }
    }

    @Override
    public void onTemplateItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "template");
        AnalyticsEvents.recordCollagePath(this, "template", false);
        super.onTemplateItemClicked();
    }

    @Override
    public void onTextItemClicked() {
        AnalyticsEvents.trackCollageBottomItemClick(this, "text");
        AnalyticsEvents.recordCollagePath(this, "text", false);
        super.onTextItemClicked();
    }

    @Override
    public void onTopShareClick() {
        AnalyticsEvents.trackExitShareItemClick(this, "collage_share");
        AnalyticsEvents.recordCollagePath(this, "share", true);
        super.onTopShareClick();
    }

    /**
     * Base reset first, then each panel this class owns is disposed or released and its field
     * cleared. This way the next tap on its button builds a new panel instead of toggling a stale
     * one.
     */
    @Override
    public void resetBottomBar() {
        super.resetBottomBar();
        if (filterBarView != null) {
            filterBarView.dispose();
            filterBarView = null;
        }
        if (mSingleFilterView != null) {
            mSingleFilterView.dispose();
            mSingleFilterView = null;
        }
        if (mStickerBarView != null) {
            mStickerBarView.release();
            mStickerBarView = null;
        }
        if (mAdjustView != null) {
            mAdjustView = null;
        }
    }
}
