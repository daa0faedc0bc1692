/*
 * Adds analytics and an ad-backed exit dialog to the library video editor screen. Bottom-bar
 * clicks, share and exit are logged before the library handles them. Share then opens
 * ViedoShareActivity with the convert parameters. Pressing back shows the preloaded native ad view
 * as the exit dialog when ads are enabled and the ad has reported it finished loading; otherwise
 * it shows a yes/no quit confirmation. The dialog and the ad view are shared through fields: they
 * are set up in onCreate and onBackImpl, and torn down in onDestroy.
 */
package com.miribex.lisquare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.miribex.libvideo.activity.LibVideoActivity;
import com.miribex.libvideo.activity.LibVideoConfig;
import com.miribex.libvideo.ffmpeg.VideoConvertParam;
import com.miribex.libvideo.widget.VideoBottomBarView;
import com.miribex.lisquaresnap.AnalyticsEvents;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.viewBackAdNative;
import com.miribex.lisquaresnap.application.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends LibVideoActivity {
    private AlertDialog dialog;
    private boolean nativeAdLoadSuccess = false;

    private viewBackAdNative mBackNativeAd;
    private Dialog backadDialog;

    /**
     * Set only by the ad's onLoadFinished callback and never reset, so once one load finishes
     * every later back press uses the ad dialog.
     */
    boolean mNativeLoaded = false;

    /**
     * Called only when AppConfig.enabled, so mBackNativeAd stays null otherwise; onBackImpl checks
     * the same flag before touching it.
     */
    private void initBackNativeAd() {
        mBackNativeAd = new viewBackAdNative(this);

        mBackNativeAd.setOnBackAdNativeItemListener(new com.miribex.lisquaresnap.ad.viewBackAdNative.OnBackAdNativeItemListener() {
            @Override
            public void onPositiveClick() {
                // backadDialog is non-null only after onBackImpl has built a dialog, so a positive
                // click before any back press does nothing.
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

    @Override
    public void OnVideoBottomBarItemClick(VideoBottomBarView.VideoBottomItem item) {
        if (item == VideoBottomBarView.VideoBottomItem.Cut) {
            AnalyticsEvents.trackVideoBottomItemClick(VideoActivity.this, "cut");
            AnalyticsEvents.recordVideoPath(VideoActivity.this, "cut", false);
        } else if (item == VideoBottomBarView.VideoBottomItem.Blur) {
            AnalyticsEvents.trackVideoBottomItemClick(VideoActivity.this, "blur");
            AnalyticsEvents.recordVideoPath(VideoActivity.this, "blur", false);
        } else if (item == VideoBottomBarView.VideoBottomItem.Background) {
            AnalyticsEvents.trackVideoBottomItemClick(VideoActivity.this, "bg");
            AnalyticsEvents.recordVideoPath(VideoActivity.this, "bg", false);
        } else if (item == VideoBottomBarView.VideoBottomItem.Flip) {
            AnalyticsEvents.trackVideoBottomItemClick(VideoActivity.this, "flip");
            AnalyticsEvents.recordVideoPath(VideoActivity.this, "flip", false);
        } else if (item == VideoBottomBarView.VideoBottomItem.Rotate) {
            AnalyticsEvents.trackVideoBottomItemClick(VideoActivity.this, "rotate");
            AnalyticsEvents.recordVideoPath(VideoActivity.this, "rotate", false);
        } else if (item == VideoBottomBarView.VideoBottomItem.Layout) {
            AnalyticsEvents.trackVideoBottomItemClick(VideoActivity.this, "fit");
            AnalyticsEvents.recordVideoPath(VideoActivity.this, "fit", false);
        }
        super.OnVideoBottomBarItemClick(item);
    }

    @Override
    public void goshare(VideoConvertParam videoConvertParam, Boolean isSaved) {
        // Share and exit record the video path with true, while the bottom-bar tools pass false.
        AnalyticsEvents.trackExitShareItemClick(this, "video_share");
        AnalyticsEvents.recordVideoPath(this,"share",true);

        // The library's share handling runs first, then the share screen starts with the same
        // param and isSaved values under request code 1005.
        super.goshare(videoConvertParam,isSaved);
        Intent shareIntent = new Intent(VideoActivity.this, ViedoShareActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("param", videoConvertParam);
        shareIntent.putExtras(b);
        shareIntent.putExtra("isSaved", isSaved);
        startActivityForResult(shareIntent, 1005);
    }

    @Override
    public void onBackImpl() {
        AnalyticsEvents.trackExitShareItemClick(this, "video_exit");
        AnalyticsEvents.recordVideoPath(this,"exit",true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Show the loaded native ad as the exit dialog, otherwise a plain yes/no confirmation
        if(AppConfig.enabled && mNativeLoaded){
            // The same ad view is reused on every back press and may still be attached to the
            // previous dialog's content; a View can have only one parent, so it is detached first
            // or setView would throw IllegalStateException.
            ViewGroup p = (ViewGroup) mBackNativeAd.getParent();
            if(p != null){
                p.removeView(mBackNativeAd);
            }
            builder.setView(mBackNativeAd);
        }else{
            builder.setTitle(R.string.quit_string);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // Each back press builds a new dialog and overwrites the field, so only the latest one is
        // dismissed in onDestroy.
        backadDialog = builder.create();
        backadDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the library's setup already sees the app name.
        LibVideoConfig.savedApplicationName = getResources().getString(com.altamob.sdk.R.string.app_name);
        super.onCreate(savedInstanceState);

        Map<String, String> value = new HashMap<String, String>();
        value.put("video_top_event","loadAd");
        // Logs a "loadAd" value for video_top_event with a count of 1 each time the screen is
        // created.
        MobclickAgent.onEventValue(this, "video_top_event", value,1);

        dialog = new AlertDialog.Builder(VideoActivity.this).create();

        if(AppConfig.enabled){
            initBackNativeAd();
        }
        AnalyticsEvents.trackOnCreateRatio(this,"video");
    }


    @Override
    protected void onDestroy() {
        // A leave dialog still showing is dismissed so its window does not outlive the screen.
        if(backadDialog != null && backadDialog.isShowing()){
            backadDialog.dismiss();
        }
        super.onDestroy();
        // Releasing the ad and nulling it lets a later onDestroy call skip it.
        if(mBackNativeAd != null){
            mBackNativeAd.release();
            mBackNativeAd = null;
        }
    }
}
