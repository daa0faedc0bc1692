/*
 * Shows a finished video with a preview frame, lets the user send the file to a chosen app, and
 * fills a container with native ad views. onCreate reads the video path from the "uri" extra.
 * setupViews then wires the buttons, extracts the preview frame and finds adContainer. initAds
 * loads the stored ad rate before setupNativeAds builds the ad views, so videoPath and adContainer
 * must be set before those two run. The per-app share buttons all go through shareToApp, while the
 * "more" and email buttons build their own intents.
 */
package com.miribex.lisquare.activity.stickercamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.view_altamob_native_view;
import com.miribex.lisquaresnap.ad.view_batmobi_native_view;
import com.miribex.lisquaresnap.application.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.cyvirix.lib.share.SharePackages;
import org.cyvirix.libnativemanager.AdRate.AdRateItem;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_dap_native_view;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_kika_native_view;
import org.cyvirix.view.view_native_layout;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoShareActivity extends Activity {
    private ImageView pictureShowView;
    private Bitmap previewBitmap;
    private ImageView shareTopPreview;
    private String videoPath;
    private ViewGroup adContainer;
    /**
     * Back and home taps are ignored while this is true.
     */
    private boolean isBusy = false;
    private boolean flagM = false;
    /**
     * When true, the FACEBOOK button sends to SharePackages.INSTAGRAM and the INSTAGRAM button
     * sends to SharePackages.INSTAGRAM_ALT.
     */
    private boolean useAltTarget = false;
    /**
     * Cache folder path, set in onCreate and handed to RecommendManager in onResume; it is empty
     * only before onCreate has run.
     */
    private String recordingDir = "";

    public void setupViews() {
        // Home starts disabled and is re-enabled by the runnable posted below, so taps in the
        // first 500 ms of the screen do nothing.
        findViewById(R.id.share_home).setEnabled(false);
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                if (!VideoShareActivity.this.isBusy) {
                    Log.i("VideoCreator", "finish");
                    // Back returns result code 1006 with isSaved=true, while home closes without
                    // setResult, so its caller gets the default canceled result.
                    Intent intent = new Intent();
                    intent.putExtra("isSaved", true);
                    VideoShareActivity.this.setResult(1006, intent);
                    VideoShareActivity.this.finish();
                }
            }
        });
        findViewById(R.id.share_home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                if (!VideoShareActivity.this.isBusy) {
                    VideoShareActivity.this.finish();
                }
            }
        });
        findViewById(com.miribex.libvideo.R.id.share_instagram).setOnClickListener(new VideoShareActivity.InstagramShareListener());
        findViewById(com.miribex.libvideo.R.id.share_facebook).setOnClickListener(new VideoShareActivity.FacebookShareListener());
        findViewById(com.miribex.libvideo.R.id.share_whatsapp).setOnClickListener(new VideoShareActivity.WhatsAppShareListener());
        findViewById(R.id.share_twitter).setOnClickListener(new VideoShareActivity.TwitterShareListener());
        findViewById(com.miribex.libvideo.R.id.share_email).setOnClickListener(new VideoShareActivity.EmailShareListener());
        findViewById(com.miribex.libvideo.R.id.share_more).setOnClickListener(new VideoShareActivity.ShareMoreListener());
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                VideoShareActivity.this.findViewById(R.id.share_home).setEnabled(true);
            }
        }, 500L);
        // The frame is decoded on the UI thread during onCreate, so a long video delays first
        // display. A null result just leaves share_top_preview empty, because setImageBitmap(null)
        // clears the view.
        this.previewBitmap = extractFrame(this.videoPath);
        if (previewBitmap != null)
            Log.i("VideoShare", "previewBitmap  " + this.previewBitmap.getWidth());
        findViewById(R.id.top_preview).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                // Opens the file in any viewer registered for video/mp4, and does nothing when the
                // path is null or the file is gone.
                if (VideoShareActivity.this.videoPath == null)
                    return;
                File file = new File(VideoShareActivity.this.videoPath);
                if (file != null && file.exists()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                    VideoShareActivity.this.startActivity(intent);
                }
            }
        });
        this.pictureShowView = (ImageView) findViewById(R.id.picture_show);
        this.shareTopPreview = (ImageView) findViewById(R.id.share_top_preview);
        this.shareTopPreview.setImageBitmap(this.previewBitmap);
        // Makes picture_show a square of imageSize pixels per side, centred; the cast requires its
        // parent to be a FrameLayout, and the change takes effect at the first layout pass.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pictureShowView.getLayoutParams();
        layoutParams.width = this.imageSize;
        layoutParams.height = this.imageSize;
        layoutParams.gravity = Gravity.CENTER;
        // setupNativeAds empties and fills this container, so it must be looked up here before
        // initAds runs.
        this.adContainer = (FrameLayout) findViewById(org.cyvirix.chargelocker.R.id.native_layout);
    }

    /**
     * paramString is a package name. The method returns silently when the name is null or empty,
     * when videoPath is null or when the file is missing, and shows a long toast if the package is
     * not installed. Otherwise setPackage limits the ACTION_SEND intent to that one app, which
     * receives the file as EXTRA_STREAM plus the shared text, under request code 10001.
     */
    public void shareToApp(String paramString) {
        if (paramString != null && paramString.length() > 0 && this.videoPath != null) {
            File file = new File(this.videoPath);
            if (file == null || !file.exists())
                return;
            if (!org.cyvirix.lib.app.AppInstallChecker.isAppInstalled(this, paramString)) {
                Toast.makeText(this, getResources().getString(org.cyvirix.lib.R.string.warning_no_installed), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                intent.setPackage(paramString);
                intent.setType("video/mp4");
                intent.putExtra("android.intent.extra.TITLE", "sharevideo");
                intent.putExtra("android.intent.extra.TEXT", org.cyvirix.lib.bitmap.output.share.ShareTextUtil.getShareText(this));
                startActivityForResult(intent, 10001);
            }
        }
    }

    /**
     * adRandomValue is redrawn in 0..99 on each call, before the length check, so it changes even
     * when no JSON is stored. A string shorter than five characters, or any parse failure, leaves
     * homeAdRate unchanged. Otherwise the loop keeps the last item whose position is HomeButton:
     * with two such items, the second wins.
     */
    public void loadAdRate(NatvieAdManagerInterface.ADState aDState) {
        String str = org.cyvirix.lib.util.PreferencesUtil.get(this, "ad_rate_info", "rate_info_json");
        try {
            adRandomValue = new Random().nextInt(100);
            if (str == null || str.length() < 5)
                return;
            List<AdRateItem> list = AdRateItem.fromJson(new JSONObject(str));
            if (list != null) {
                int i = list.size();
                if (i >= 1)
                    for (AdRateItem adRateItem : list) {
                        if (adRateItem.getAdPosition() == AdRateItem.AdPosition.HomeButton)
                            this.homeAdRate = adRateItem;
                    }
            }
        } catch (JSONException jSONException) {

        } catch (Exception exception) {

        }
        return;
    }

    int imageSize;
    NatvieAdManagerInterface dapAdView;
    NatvieAdManagerInterface fbAdView;
    NatvieAdManagerInterface kikaAdView;
    NatvieAdManagerInterface batmobiAdView;
    NatvieAdManagerInterface altamobAdView;
    view_native_layout nativeLayout;
    /**
     * Starts as a default item, so setupNativeAds can read its flags even when no rate JSON was
     * ever saved.
     */
    AdRateItem homeAdRate = new AdRateItem();
    int adRandomValue = 0;
    Handler handler = new Handler();

    // Returns a frame of the video at the given path, or null if it cannot be read.
    public Bitmap extractFrame(String paramString) {
        Log.i("VideoShare", "v  filePath:" + paramString);
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // A bad or null path and a failed decode are both caught below, which leaves bitmap
            // null. The IllegalArgumentException catch must come first because it is a subclass of
            // RuntimeException, and Java rejects the reverse order.
            mediaMetadataRetriever.setDataSource(paramString);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        } finally {
            // release runs in finally, so the native retriever is freed on success and failure
            // alike. Its own exception is caught, so it cannot replace the returned bitmap.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception runtimeException) {
                runtimeException.printStackTrace();
            }
        }
        return bitmap;
    }

    protected void initAds() {
        // The rate is loaded first so that setupNativeAds sees the current homeAdRate.
        loadAdRate(NatvieAdManagerInterface.ADState.BUTTON);

        try {

            // Ads are set up only on API levels above 14. Any Exception or Error from setup is
            // caught, so the share screen still opens without ads.
            if (Build.VERSION.SDK_INT > 14) {
                setupNativeAds();
                // If creating the layout failed inside setupNativeAds, nativeLayout is still null
                // here and the resulting exception lands in the catch below.
                nativeLayout.setIsLoop(false);
                nativeLayout.resume();
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }

    }

    public void setupNativeAds() {
        // Emptying the container first means a repeat call replaces the old layout rather than
        // stacking a second one.
        adContainer.removeAllViews();
        dapAdView = new view_dap_native_view(this, 16834, NatvieAdManagerInterface.ADState.SHARE);
        fbAdView = new view_fb_native_view(this, AppConfig.fbPlacementIdTwo, NatvieAdManagerInterface.ADState.SHARE);
        fbAdView = new view_fb_native_view(this, "YOUR_FB_PLACEMENT_ID", NatvieAdManagerInterface.ADState.SHARE);
        if (homeAdRate != null && homeAdRate.getIsFbCanAllViewClick()) {
            ((view_fb_native_view) fbAdView).setIsCanAllViewClick(true);
        }

        // The full-view click flag is enabled when homeAdRate allows it or when AppConfig.flag is
        // set. The cast holds because fbAdView was just created as a view_fb_native_view.
        if ((homeAdRate != null && homeAdRate.getIsFbCanAllViewClick()) || AppConfig.flag) {
            ((view_fb_native_view) fbAdView).setIsCanAllViewClick(true);
        }
        kikaAdView = new view_kika_native_view(this, "share_native", NatvieAdManagerInterface.ADState.SHARE);
        batmobiAdView = new view_batmobi_native_view(this, "YOUR_BATMOBI_PLACEMENT_ID", NatvieAdManagerInterface.ADState.SHARE);
        // Load success and failure are ignored here; a click reports the share-ad event through
        // AdClickEvents.
        dapAdView.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onClick(String packageName) {
                org.cyvirix.lib.util.AdClickEvents.onShareAdClick(VideoShareActivity.this);
            }
        });
        kikaAdView.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onClick(String packageName) {
                org.cyvirix.lib.util.AdClickEvents.onShareAdClick(VideoShareActivity.this);
            }
        });

        batmobiAdView.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onClick(String packageName) {
                org.cyvirix.lib.util.AdClickEvents.onShareAdClick(VideoShareActivity.this);
            }
        });
        altamobAdView = new view_altamob_native_view(this, "YOUR_ALTAMOB_PLACEMENT_ID", NatvieAdManagerInterface.ADState.SHARE);
        try {

            // All five managers are registered on one layout, which is attached to adContainer
            // before loadRateInfo and loadAds run. Any exception here is printed, and the screen
            // keeps going without ads.
            nativeLayout = new view_native_layout(this);
            nativeLayout.addAdManager(dapAdView);
            nativeLayout.addAdManager(fbAdView);
            nativeLayout.addAdManager(kikaAdView);
            nativeLayout.addAdManager(batmobiAdView);
            nativeLayout.addAdManager(altamobAdView);

            adContainer.addView(nativeLayout);
            nativeLayout.loadRateInfo(NatvieAdManagerInterface.ADState.SHARE);
            nativeLayout.loadAds();
            // Clicks reported by the layout itself send the same share-ad event as the per-view
            // listeners above.
            nativeLayout.setNatvieAdManagerlayoutInterface(new org.cyvirix.view.view_native_layout.AdLayoutListener() {

                @Override
                public void onAdSwitch() {

                }

                @Override
                public void onAdClicked(String packageName) {
                    org.cyvirix.lib.util.AdClickEvents.onShareAdClick(VideoShareActivity.this);
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // requestWindowFeature has to run before setContentView, because the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_share_video_new);
        // If the starting intent lacks "uri", videoPath stays null. extractFrame then catches the
        // failure and returns null, and the share handlers return without acting.
        this.videoPath = getIntent().getStringExtra("uri");
        setupViews();
        initAds();
        // Prepares .squaremaker/rec_native under external storage as the recommendation cache.
        // File.delete removes only an empty directory, so a folder that still holds files stays in
        // place and mkdirs returns false.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.squaremaker/rec_native");
        if (!file.exists()) {
            file.mkdirs();
        } else {
            file.delete();
            file.mkdirs();
        }
        recordingDir = file.getPath();
        // A second loadAdRate draws a new adRandomValue and rereads homeAdRate after the ads were
        // already built from the first read.
        loadAdRate(NatvieAdManagerInterface.ADState.BUTTON);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is detached from the view before recycle, so the view never draws a recycled
        // bitmap. Setting the field to null stops a second recycle.
        if (this.shareTopPreview != null)
            this.shareTopPreview.setImageBitmap(null);
        if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }

    }

    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to the analytics agent in pairs.
        MobclickAgent.onPause(VideoShareActivity.this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(VideoShareActivity.this);
        // onResume always follows onCreate, so recordingDir already holds the cache path by this
        // point.
        org.cyvirix.lib.recommend.RecommendManager.setCacheDir(recordingDir);
        org.cyvirix.lib.recommend.RecommendManager.checkAndFetch("android_SquareMaker", this);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Sends to the FACEBOOK package, or to INSTAGRAM when useAltTarget is set; a missing app shows
     * the not-installed toast from shareToApp.
     */
    private class FacebookShareListener implements View.OnClickListener {
        private FacebookShareListener() {
        }

        public void onClick(View param1View) {
            if (VideoShareActivity.this.useAltTarget) {
                VideoShareActivity.this.shareToApp(SharePackages.INSTAGRAM);
                return;
            }
            VideoShareActivity.this.shareToApp(SharePackages.FACEBOOK);
        }
    }

    /**
     * Sends to the INSTAGRAM package, or to INSTAGRAM_ALT when useAltTarget is set.
     */
    private class InstagramShareListener implements View.OnClickListener {
        private InstagramShareListener() {
        }

        public void onClick(View param1View) {
            if (VideoShareActivity.this.useAltTarget) {
                VideoShareActivity.this.shareToApp(SharePackages.INSTAGRAM_ALT);
                return;
            }
            VideoShareActivity.this.shareToApp(SharePackages.INSTAGRAM);
        }
    }

    private class ShareMoreListener implements View.OnClickListener {
        private ShareMoreListener() {
        }

        public void onClick(View param1View) {
            // Unlike shareToApp, this intent has no package and no install check, so the system
            // offers every matching app. It is started without a request code.
            if (VideoShareActivity.this.videoPath != null) {
                File file = new File(VideoShareActivity.this.videoPath);
                if (file == null || !file.exists())
                    return;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                intent.setType("video/mp4");
                intent.putExtra("android.intent.extra.TITLE", "sharevideo");
                intent.putExtra("android.intent.extra.TEXT", org.cyvirix.lib.bitmap.output.share.ShareTextUtil.getShareText(VideoShareActivity.this));
                VideoShareActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Opens a chooser titled "share" when the file exists. The MIME type is "plain/text", so the offered apps
     * are those that accept that type.
     */
    private class EmailShareListener implements View.OnClickListener {
        private EmailShareListener() {
        }

        public void onClick(View param1View) {
            // Returns quietly when videoPath is null or the file is missing. The chooser is
            // started for result with the same request code 10001 that shareToApp uses.
            if (VideoShareActivity.this.videoPath == null || !new File(VideoShareActivity.this.videoPath).exists())
                return;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT", "Video");
            intent.putExtra("android.intent.extra.TEXT", "Video create by " + " FaceStickerCamera");
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(VideoShareActivity.this.videoPath)));
            intent.setType("plain/text");
            VideoShareActivity.this.startActivityForResult(Intent.createChooser(intent, "share"), 10001);
        }
    }

    private class TwitterShareListener implements View.OnClickListener {
        private TwitterShareListener() {
        }

        public void onClick(View param1View) {
            // Goes through shareToApp, so the file and install checks apply here as well.
            VideoShareActivity.this.shareToApp(SharePackages.TWITTER);
        }
    }

    private class WhatsAppShareListener implements View.OnClickListener {
        private WhatsAppShareListener() {
        }

        public void onClick(View param1View) {
            // Same path as the TWITTER button, only with the WHATSAPP package.
            VideoShareActivity.this.shareToApp(SharePackages.WHATSAPP);
        }
    }
}
