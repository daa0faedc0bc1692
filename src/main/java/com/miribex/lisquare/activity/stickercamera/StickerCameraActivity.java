/*
 * Ties the library's sticker camera to this app's screens by returning the preview, share, video
 * share, photo selector and settings classes. It also sends the library's three event hooks to
 * analytics. The hook names do not match their targets: sendUMengStickerEvents goes to
 * trackCameraItemClick, and sendUmengEvents goes to trackCameraStickersItemClick. Umeng session
 * timing is paired with the activity's pause and resume.
 */
package com.miribex.lisquare.activity.stickercamera;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraActivity;

import com.miribex.lisquare.activity.ShareActivity;
import com.miribex.lisquaresnap.AnalyticsEvents;
import com.umeng.analytics.MobclickAgent;

public class StickerCameraActivity extends TemplateStickerCameraActivity {
    private View lockdiaView;
    private Dialog lockdialog;
    private FrameLayout ly_home_nativead;
    boolean lockIsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public Class getPreviewActivity() {
        return PreviewActivity.class;
    }
    @Override
    public Class getCameraShareVideoActivity() {
        return  VideoShareActivity.class;
    }
    @Override
    public Class getCameraPhotoSelectorActivity() {
        return CameraPhotoSelectorActivity.class;
    }
    @Override
    public Class getCameraSettingActivity() {
        return SettingActivity.class;
    }
    @Override
    public Class getCameraShareActivity() {
        return ShareActivity.class;
    }

    @Override
    public String getOriCacheName() {
        return super.getOriCacheName();
    }

    @Override
    public void sendUMengStickerEvents(String s) {
        AnalyticsEvents.trackCameraItemClick(this,s);
    }

    @Override
    public void sendUmengEvents(String s) {
        AnalyticsEvents.trackCameraStickersItemClick(this,s);
    }

    @Override
    public void sendUmengToolsEvents(String s) {
        AnalyticsEvents.trackCameraToolsItemClick(this,s);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng pause and resume calls are made after the matching super calls, so each visible
        // period of this screen is counted as one session span.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
