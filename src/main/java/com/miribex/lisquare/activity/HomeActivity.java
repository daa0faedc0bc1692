/*
 * Builds the app's home screen in one of two layouts, links each tile to a photo selector, camera,
 * editor or store page, and runs several rotating ad areas and first-run dialogs. onCreate picks
 * the layout from AppConfig and binds views. initHomeState then fetches ad-rate settings in the
 * background, builds the top banner carousel and the exit dialog, and fills the rec button from
 * either a cached recommendation or a ring of button ad managers. Steps share state through fields
 * and PreferencesUtil entries: fromBackHome gates the charge-protection reminder and entry
 * tracking, randomRoll and homeAdRate decide which button ad may show, and currentButtonAd marks
 * where the next showButtonAd walk starts. The back key opens the exit dialog only once its ad
 * layout holds a loaded ad.
 */
package com.miribex.lisquare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.miribex.libphotolab.activity.PhotoLabMainView;
import com.miribex.lisquare.activity.stickercamera.StickerCameraActivity;
import com.miribex.lisquaresnap.AnalyticsEvents;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.recommend.RecAdCarousel;
import com.miribex.lisquaresnap.recommend.RecApp;
import com.miribex.lisquaresnap.recommend.RecButtonManager;
import com.miribex.lisquaresnap.ad.AltamobButtonAdManager;
import com.miribex.lisquaresnap.ad.BatmobiButtonAdManager;
import com.miribex.lisquaresnap.ad.view_altamob_native_view;
import com.miribex.lisquaresnap.ad.view_batmobi_native_view;
import com.miribex.lisquaresnap.ad.view_native_lisnap_layout;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.view.HomeTableView;
import com.miribex.lisquaresnap.view.view_home_top_bg;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.admanager.DapButtonAdManager;
import org.cyvirix.admanager.KikaButtonAdManager;
import org.cyvirix.lib.app.AppInstallChecker;
import org.cyvirix.lib.launcher.HomeLauncher;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib_mobpower.view_mobpower_native_view;
import org.cyvirix.libnativemanager.AdRate.AdRateItem;
import org.cyvirix.libnativemanager.AdRate.HttpAdRateRequest_Dynamic;
import org.cyvirix.libnativemanager.AdRate.onlineRequestItem_Dynamic;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_dap_native_view;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_kika_native_view;
import org.cyvirix.view.view_native_layout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the five top banner views built in setupTopBanners
 * share one handler, onClick, which tells them apart by identity.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * Created and launched by both layout setups right after the tile listeners are bound.
     */
    private HomeLauncher homeLauncher;

    private View snapView;
    private View squareView;
    private View collageView;
    private View freeView;
    private View videoView;

    private View cameraView;
    private View pipView;
    private View blendView;
    private View rateView;

    private View recButton;
    private ImageView recImage;
    private TextView recommendText;
    private View aboutView;

    /**
     * Read from the "backhome" intent extra in initHomeState. When true, it stops
     * AppConfig.enabled from being switched on, suppresses the charge-protection reminder and adds
     * a "home_fromshare" tracking event.
     */
    private boolean fromBackHome = false;
    /**
     * Set in onCreate from AppConfig.isHomePageThemeEnabled: true selects activity_home with
     * setupDefaultLayout, false the themed layout. onResume reads it again because only the
     * default layout assigns newHeartImage.
     */
    private boolean originalTheme = true;

    /**
     * Assigned only in setupPhotoLabTab, which the themed layout does not call, so it stays null
     * there.
     */
    private ImageView newHeartImage;
    /**
     * Created while the activity is constructed on the main thread, so its posts run on that
     * thread; setupTopAds uses it to defer starting the banner carousel.
     */
    private Handler handle = new Handler();
    /**
     * Built lazily on the first PhotoLab tab tap and then kept; onResume refreshes it only once it
     * exists.
     */
    private PhotoLabMainView photoLabView;


    private ImageView cameraButton;
    private View homeIcon;
    private View homeLabel;
    private View photolabIcon;
    private View photolabLabel;
    private FrameLayout photolabContainer;
    /**
     * The five top banners. onClick compares the clicked view against these fields, so they must
     * stay the same instances that were added to homeNativeLayout.
     */
    private view_home_top_bg pipnative;
    private view_home_top_bg blendnative;
    private view_home_top_bg squarenative;
    private view_home_top_bg collagenative;
    private view_home_top_bg videonative;

    /**
     * Found in setupTopBanners, where its height is resized to the banner aspect ratio before
     * homeNativeLayout is added to it.
     */
    ViewGroup nativeAdLayout;
    /**
     * Square and snap both open PhotoSingleSelectorActivity and differ only in the StartType
     * extra: 258 here, 257 for snap.
     */
    private void openSingleSelector() {
        Intent intent = new Intent(HomeActivity.this, PhotoSingleSelectorActivity.class);
        intent.putExtra("StartType", 258);
        startActivity(intent);
    }

    /**
     * Collage passes StartType 2, while the free-collage tile passes 1 to the same multi selector.
     */
    private void openMultiSelector() {
        Intent intent = new Intent(HomeActivity.this, PhotoMultiSelectorActivity.class);
        intent.putExtra("StartType", 2);
        startActivity(intent);
    }

    private void openVideoSelector() {
        Intent intent = new Intent(HomeActivity.this, PhotoVideoSelectorActivity.class);
        startActivity(intent);
    }

    /**
     * Tracked as "camera_homeb" from every caller: the default layout's camera button, the themed
     * camera tile and the whats-new dialog's start button.
     */
    private void openStickerCamera() {
        AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "camera_homeb");
        Intent intent = new Intent(HomeActivity.this, StickerCameraActivity.class);
        startActivity(intent);
    }

    /**
     * Shrinks a dialog window to its content, removes the decor padding and applies the rounded
     * white background. The null check covers a Dialog without a window. Used by both the
     * whats-new and the charge-protection reminder dialogs.
     */
    private void sizeDialogWindow(Dialog dialog) {
        Window win = dialog.getWindow();
        LayoutParams params;
        if (win != null) {
            params = win.getAttributes();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setAttributes(params);
            win.setBackgroundDrawableResource(R.drawable.bg_white_corner);
        }
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the
     * ActivityNotFoundException branch opens the same details page over the web. Any other
     * failure, including one in the fallback, is swallowed.
     */
    private void openMarketPage(Context context, String packageName) {
        try {
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception ex) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化设置推荐广告按钮
     *
     * @param recApp 包含配置信息
     */
    private void setupRecButton(RecApp recApp) {
        // The icon is read from recCacheDir under a name derived from its URL plus a ".pdata"
        // suffix, so createRecCacheDir must run first for the path to point into the cache folder.
        String iconUrl = recApp.getIconSquarePath();
        String fileName = org.cyvirix.lib.io.FileStore.urlToFileName(iconUrl);
        String fileFullName = recCacheDir + "/" + fileName + ".pdata";
        // decodeFile returns null when the file is missing or not an image, and recBitmap then
        // keeps whatever value it already had.
        Bitmap bitmap = BitmapFactory.decodeFile(fileFullName);
        if (bitmap != null) {
            // The decoded source is recycled right after scaling, leaving recBitmap as the only
            // bitmap kept for the button.
            recBitmap = org.cyvirix.lib.bitmap.BitmapUtil.scaleBitmap(bitmap, bitmap.getWidth());
            bitmap.recycle();
        }

        // When the recommendation is not to be shown directly, the entry and its icon go to
        // loadButtonAds, where RecAdCarousel wraps them as the self ad in the ring. Otherwise the
        // button shows the entry itself, and loadRecAds then skips loading button ads because an
        // entry was chosen.
        if (!RecButtonManager.isShowRecommend(this)) {
            //显示广告
            loadButtonAds(recApp, recBitmap);
        } else {
            // Lets onResume replay the button animation; it is set only on this direct-display
            // path.
            recAnimEnabled = true;
            String referId = recApp.getType();
            recImage.setImageBitmap(recBitmap);
            // Each click stores the entry's id flag in "home_btn_ad_config", and loadRecAds skips
            // an entry whose stored value equals its current flag. A clicked campaign therefore
            // stays hidden until a new flag arrives. Example: after a click stores "7", an entry
            // still flagged "7" is skipped on the next launch, while one flagged "8" shows again.
            switch (referId) {
                case "0":
                    //包名
                    recommendText.setText(recApp.getAppName());
                    recButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A type "0" entry is keyed by its package name, so each recommended
                            // app keeps its own clicked flag.
                            String url = recApp.getPackageName();
                            openMarketPage(HomeActivity.this, url);
                            String key = recApp.getPackageName();
                            String value = recApp.getIdFlag();
                            PreferencesUtil.save(HomeActivity.this, "home_btn_ad_config", key, value);
                        }
                    });
                    break;
                case "1":
                    //网址
                    recommendText.setText(org.cyvirix.libdap_ad.R.string.home_button_recommend);
                    recButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All link entries share this one key, so a click hides any link entry
                            // carrying the same flag.
                            String key = "RecGuid_url";
                            String value = recApp.getIdFlag();
                            PreferencesUtil.save(HomeActivity.this, "home_btn_ad_config", key, value);
                            // A malformed link, or no handler for it, ends in the empty catch; the
                            // click then has no visible effect beyond the saved flag.
                            try {
                                Uri uri = Uri.parse(recApp.getRecLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                    break;
                case "2":
                    //appwall
                    recommendText.setText(org.cyvirix.libdap_ad.R.string.home_button_recommend);
                    recButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // App-wall entries likewise share a single key.
                            String key = "RecGuid_appwall";
                            String value = recApp.getIdFlag();
                            PreferencesUtil.save(HomeActivity.this, "home_btn_ad_config", key, value);
                            org.cyvirix.lib_mobvista.AppWallManager.openAppWall(HomeActivity.this, LiSquareSnapApplication.mobvistaAppWallId);
                        }
                    });
                    break;
            }
            // Starts the animation for the first show; onResume restarts it on later returns
            // because recAnimEnabled is set.
            Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, org.cyvirix.libdap_ad.R.anim.rec_button_anim);
            recImage.startAnimation(anim);
        }
    }

    /**
     * 设置首页图标和文字高亮
     */
    private void setHomeTabSelected(boolean isSelected) {
        // The themed layout never assigns homeIcon or homeLabel, so these checks make the call a
        // no-op there.
        if (homeIcon != null) {
            if (isSelected)
                homeIcon.setSelected(true);
            else
                homeIcon.setSelected(false);
        }
        if (homeLabel != null) {
            if (isSelected)
                homeLabel.setSelected(true);
            else
                homeLabel.setSelected(false);
        }
    }

    /**
     * Null is treated as not installed without asking AppInstallChecker.
     */
    private boolean isAppInstalled(String packageName) {
        return null == packageName ? false : AppInstallChecker.isAppInstalled(this, packageName);
    }

    /**
     * true ,显示广告。 false，不显示。
     */
    private boolean canShowButtonAd(ButtonAdManagerInterface bami) {

        // These class-name strings must match getClassName() exactly; renaming a manager class
        // silently stops it from showing. randomRoll is 0 to 99 and the test is exclusive, so a
        // rate of 30 shows for rolls 0 to 29 (30 of 100), a rate of 0 never shows, and
        // any rate of 100 or more always shows.
        return (bami.getClassName().equals("RecUsAdCarousel") && randomRoll < homeAdRate.getSelfAdRate()) ||
                (bami.getClassName().equals("DapButtonAdManager") && randomRoll < homeAdRate.getDapRate()) ||
                (bami.getClassName().equals("KikaButtonAdManager") && randomRoll < homeAdRate.getKikaRate()) ||
                (bami.getClassName().equals("BatmobiButtonAdManager") && randomRoll < homeAdRate.getBatmobRate()) ||
                (bami.getClassName().equals("AltamobButtonAdManager") && randomRoll < homeAdRate.getAltmobRate());
    }

    /**
     * 设置photolab图标和文字高亮
     */
    private void setPhotoLabTabSelected(boolean isSelected) {
        // Same null guard as the home tab pair, for the same layout reason.
        if (photolabIcon != null) {
            if (isSelected)
                photolabIcon.setSelected(true);
            else
                photolabIcon.setSelected(false);
        }
        if (photolabLabel != null) {
            if (isSelected)
                photolabLabel.setSelected(true);
            else
                photolabLabel.setSelected(false);
        }
    }

    /**
     * Stores "1" for a skip and "0" otherwise; isChargeProtectionSkipped counts only "1" as
     * skipped.
     */
    private void saveChargeProtection(boolean isSkip) {
        if (isSkip)
            PreferencesUtil.save(HomeActivity.this, "charge_protection", "skip_charge_protection", "1");
        else
            PreferencesUtil.save(HomeActivity.this, "charge_protection", "skip_charge_protection", "0");

    }

    private void initHomeState() {
        // Defaults to false when the extra is absent.
        fromBackHome = HomeActivity.this.getIntent().getBooleanExtra("backhome", false);
        String isFirstIn = PreferencesUtil.get(HomeActivity.this, "SnapPhoto", "IsFirstIn");
        // The IsFirstIn key is absent until this branch saves "no". So AppConfig.enabled is false
        // on the first launch and true on later ones, unless the activity was reopened with
        // "backhome" set.
        if (isFirstIn == null) {
            AppConfig.enabled = false;
            PreferencesUtil.save(HomeActivity.this, "SnapPhoto", "IsFirstIn", "no");
        } else {
            if (!fromBackHome) {
                AppConfig.enabled = true;
            }
        }
        // The ad-rate config that orders the ad networks, read by the ad layouts at their next load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rate = new HttpAdRateRequest_Dynamic().request(new onlineRequestItem_Dynamic(HomeActivity.this, "android_lisquaresnap"));
                // A null result leaves the previously saved JSON in place. Because the request
                // runs on its own thread, loadAdRate during this same startup may still read the
                // value saved by an earlier run.
                if (rate != null) {
                    PreferencesUtil.save(HomeActivity.this, "ad_rate_info", "rate_info_json", rate);
                }
            }
        }).start();
        // Order matters here. setupTopAds looks up R.id.ly_native, so onCreate must set the
        // content view before calling initHomeState. createRecCacheDir must run before loadRecAds,
        // because prepareAdCache and setupRecButton build paths from recCacheDir.
        setupTopAds();

        setupExitDialog();
        createRecCacheDir();
        loadRecAds();

        //锁屏充电保护
        org.cyvirix.chargelocker.ChargeLockerManager.getInstance().init(this);
    }

    /**
     * A return from sharing logs both "home_fromshare" and "home", so the plain home count
     * includes those returns.
     */
    private void trackHomeEntry() {
        if (fromBackHome) {
            AnalyticsEvents.trackHomeShow(HomeActivity.this, "home_fromshare");
        }
        AnalyticsEvents.trackHomeShow(HomeActivity.this, "home");
    }

    /**
     * Clears both tab highlights before the caller selects one, so exactly one tab ends up
     * highlighted.
     */
    private void resetTabSelection() {
        setHomeTabSelected(false);
        setPhotoLabTabSelected(false);
    }

    private void setupPhotoLabTab() {
        // The marker is made visible only while nothing is stored under "newponit". The first
        // PhotoLab tap saves "clicked", so it is not shown again on later launches.
        newHeartImage = (ImageView) findViewById(R.id.img_photolab_newheart);
        String hasClickNewHeart = PreferencesUtil.get(HomeActivity.this, "home_camera_point", "newponit");
        if (hasClickNewHeart == null) {
            newHeartImage.setVisibility(View.VISIBLE);
        }
        homeIcon = findViewById(R.id.img_home_bottombar_home);
        homeLabel = findViewById(R.id.txt_home_bottom_bar_home);
        photolabIcon = findViewById(R.id.img_home_bottombar_photolab);
        photolabLabel = findViewById(R.id.txt_home_bottombar_photolab);
        setHomeTabSelected(true);
        cameraButton = (ImageView) findViewById(R.id.ly_bottom_btncamera);
        View homeTabView = findViewById(R.id.ly_bottom_btnhome);
        View photolabTabView = findViewById(R.id.ly_bottom_btnphotolab);
        photolabContainer = (FrameLayout) findViewById(R.id.photolab_container);

        photolabTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "photolab");
                PreferencesUtil.save(HomeActivity.this, "home_camera_point", "newponit", "clicked");
                resetTabSelection();
                setPhotoLabTabSelected(true);
                photolabContainer.setVisibility(View.VISIBLE);
                // The view is built once and reused; later taps only toggle the container's
                // visibility.
                if (photoLabView == null) {
                    photoLabView = new PhotoLabMainView(HomeActivity.this);
                    photoLabView.setPhotoSelectorActivity(PhotoSingleSelectorActivity.class);
                    photolabContainer.addView(photoLabView);
                }
            }
        });

        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openStickerCamera();
            }
        });

        homeTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "home");
                resetTabSelection();
                setHomeTabSelected(true);
                // The home tab only hides the container, leaving photoLabView attached with its
                // state.
                photolabContainer.setVisibility(View.GONE);
            }
        });

        // The cast requires ani_camera to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        cameraButton.setBackgroundResource(R.drawable.ani_camera);
        AnimationDrawable wordAnimation = (AnimationDrawable) cameraButton.getBackground();
        wordAnimation.start();
    }

    private void setupDefaultLayout() {
        snapView = findViewById(R.id.ly_snap);
        squareView = findViewById(R.id.ly_square);
        collageView = findViewById(R.id.ly_collage);
        freeView = findViewById(R.id.ly_free);
        videoView = findViewById(R.id.ly_video);
        recButton = findViewById(R.id.ly_rec);
        recImage = (ImageView) findViewById(R.id.img_rec);
        recommendText = (TextView) findViewById(R.id.txt_recommend);
        aboutView = findViewById(R.id.imgAbout);

        // Each tile starts its selector directly. Events use plain names here, while
        // setupThemeLayout logs the same tiles with a "_homeb" suffix so the two layouts can be
        // told apart.
        snapView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "snap");
                Intent intent = new Intent(HomeActivity.this, PhotoSingleSelectorActivity.class);
                intent.putExtra("StartType", 257);
                startActivity(intent);
            }
        });

        squareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "square");
                openSingleSelector();
            }
        });
        collageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "collage");
                openMultiSelector();
            }
        });

        freeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "free_collage");
                Intent intent = new Intent(HomeActivity.this, PhotoMultiSelectorActivity.class);
                intent.putExtra("StartType", 1);
                startActivity(intent);
            }
        });

        videoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "video");
                openVideoSelector();
            }
        });

        // A View holds one click listener, so when setupRecButton later shows a recommendation
        // directly, its listener replaces this one.
        recButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "button_ad");
                // If the recommended package is installed, its start page is launched by explicit
                // component in a new task; otherwise its store page opens through openMarketPage.
                String packageName = org.cyvirix.lib.recommend.RecommendConfig.getRecommendPackageName();
                if (isAppInstalled(packageName)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName componentName = new ComponentName(packageName,
                            "com.miribex.PhotoFeeling.activity.startpage.StartPageActivity");
                    intent.setComponent(componentName);
                    intent.setAction("android.intent.action.VIEW");
                    startActivity(intent);
                } else {
                    openMarketPage(HomeActivity.this, packageName);
                }
            }
        });
        aboutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, HomeSettingActivity.class);
                startActivity(intent);
            }
        });


        // Both layout setups launch HomeLauncher after binding the tiles; only the default layout
        // then adds the bottom tab bar.
        homeLauncher = new HomeLauncher(this);
        homeLauncher.launch();
        setupPhotoLabTab();
    }

    private void setupThemeLayout() {
        // Every tile except aboutView lives inside the HomeTableView's firstPage or secondPage, so
        // the tiles are looked up on those pages rather than on the activity.
        HomeTableView homeTableView = (HomeTableView) findViewById(R.id.home_table_view);
        snapView = homeTableView.firstPage.findViewById(R.id.ly_snap);
        squareView = homeTableView.firstPage.findViewById(R.id.ly_square);
        collageView = homeTableView.firstPage.findViewById(R.id.ly_collage);
        freeView = homeTableView.secondPage.findViewById(R.id.ly_free);
        videoView = homeTableView.secondPage.findViewById(R.id.ly_video);
        recButton = homeTableView.firstPage.findViewById(R.id.ly_rec);
        recImage = (ImageView) homeTableView.firstPage.findViewById(R.id.img_rec);
        recommendText = (TextView) homeTableView.firstPage.findViewById(R.id.txt_recommend);
        aboutView = findViewById(R.id.imgAbout);

        cameraView = homeTableView.firstPage.findViewById(R.id.ly_camera);
        pipView = homeTableView.firstPage.findViewById(R.id.ly_pip);
        blendView = homeTableView.secondPage.findViewById(R.id.ly_blend);
        rateView = homeTableView.secondPage.findViewById(R.id.ly_rate);

        snapView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "snap_homeb");
                Intent intent = new Intent(HomeActivity.this, PhotoSingleSelectorActivity.class);
                intent.putExtra("StartType", 257);
                startActivity(intent);
            }
        });

        squareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "square_homeb");
                openSingleSelector();
            }
        });
        collageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "collage_homeb");
                openMultiSelector();
            }
        });

        freeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "free_collage_homeb");
                Intent intent = new Intent(HomeActivity.this, PhotoMultiSelectorActivity.class);
                intent.putExtra("StartType", 1);
                startActivity(intent);
            }
        });

        videoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "video_homeb");
                openVideoSelector();
            }
        });

        // Same installed-or-store logic as the default layout, logged as "button_ad_homeb".
        recButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "button_ad_homeb");
                String packageName = org.cyvirix.lib.recommend.RecommendConfig.getRecommendPackageName();
                if (isAppInstalled(packageName)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName componentName = new ComponentName(packageName,
                            "com.miribex.PhotoFeeling.activity.startpage.StartPageActivity");
                    intent.setComponent(componentName);
                    intent.setAction("android.intent.action.VIEW");
                    startActivity(intent);
                } else {
                    openMarketPage(HomeActivity.this, packageName);
                }
            }
        });
        aboutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, HomeSettingActivity.class);
                startActivity(intent);
            }
        });

        homeLauncher = new HomeLauncher(this);
        homeLauncher.launch();

        cameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openStickerCamera();
            }
        });
        pipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "pip_homeb");
                openPipEditor();
            }
        });
        blendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "blend_homeb");
                openBlendEditor();
            }
        });

        // Opens this app's own store page with the same market-scheme-then-web fallback as
        // openMarketPage, written inline. The outer catch only prints what the inner handlers let
        // through.
        rateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackHomeItemClick(HomeActivity.this, "rate_homeb");
                try {
                    String packageName = HomeActivity.this.getPackageName();

                    try {
                        String url = "market://details?id=" + packageName;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        HomeActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (Exception e) {
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rec
     */
    private Bitmap recBitmap;
    /**
     * Set by createRecCacheDir to the hidden rec_button folder on external storage; setupRecButton
     * and prepareAdCache both build on it.
     */
    private String recCacheDir = "";

    /**
     * 首页按钮广告显示比例
     */
    AdRateItem homeAdRate = new AdRateItem();
    /**
     * Drawn once per loadAdRate in the range 0 to 99 and shared by every network's test in
     * canShowButtonAd, so the rates overlap rather than add. Example: with a dap rate of 30 and a
     * kika rate of 50, a roll of 40 allows only kika, a roll of 10 allows both, and a roll of 70
     * allows neither.
     */
    int randomRoll = 0;

    /**
     * 创建推荐的缓存目录
     */
    private void createRecCacheDir() {
        // The folder is created when missing, and its path is stored either way.
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + "/.instalens/rec_button");

        if (!file.exists())
            file.mkdirs();
        recCacheDir = file.getPath();
    }

    /**
     * 显示按钮广告
     */
    private void showButtonAd() {
        // The first call starts the walk at batmobiButtonAd. loadButtonAds links the five managers
        // into a ring: dap, kika, batmobi, altamob, self, then back to dap.
        if (currentButtonAd == null) {
            currentButtonAd = batmobiButtonAd;
        }
        // Checks all five managers first, so the loop below runs only when at least one is loaded
        // and allowed by the roll; because the ring contains all five, the walk reaches that one.
        boolean isHasSuccessful = (dapButtonAd.getIsSuccess() && canShowButtonAd(dapButtonAd)) || (kikaButtonAd.getIsSuccess() && canShowButtonAd(kikaButtonAd))
                || (batmobiButtonAd.getIsSuccess() && canShowButtonAd(batmobiButtonAd)) ||
                (altamobButtonAd.getIsSuccess() && canShowButtonAd(altamobButtonAd)) || (selfButtonAd.getIsSuccess() && canShowButtonAd(selfButtonAd));

        if (isHasSuccessful) {
            while (true) {
                // Example: current is batmobi, batmobi has not loaded, and altamob has loaded with
                // a rate above randomRoll. The walk moves to altamob and shows it.
                if (currentButtonAd.getIsSuccess() && canShowButtonAd(currentButtonAd)) {
                    break;
                }
                currentButtonAd = currentButtonAd.getNextButtonAdManager();
            }
            currentButtonAd.showAd(HomeActivity.this, recImage, recButton, recommendText);
            // Moving past the shown manager makes the next call, from onResume or a load listener,
            // try the following network first, so the button ad rotates.
            currentButtonAd = currentButtonAd.getNextButtonAdManager();
        }
    }

    /**
     * The five button ad managers built by loadButtonAds, plus currentButtonAd, the ring position
     * where showButtonAd starts; all stay null until loadButtonAds runs.
     */
    ButtonAdManagerInterface dapButtonAd, kikaButtonAd, selfButtonAd, currentButtonAd, batmobiButtonAd, altamobButtonAd;

    /**
     * 显示首页退出广告
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, 5);
        // exitDialogView is inflated once and reused across shows, and a view can have only one
        // parent. It is therefore detached from the previous dialog's container before a new
        // dialog takes it.
        ViewGroup parentContainer = (ViewGroup) exitDialogView.getParent();
        if (parentContainer != null) {
            parentContainer.removeAllViews();
        }
        builder.setView(exitDialogView);
        // A fresh AlertDialog is built for each show; exitDialog keeps the latest one so the OK
        // button can dismiss it.
        exitDialog = builder.create();
        if (!exitAdLoopDisabled) {
            exitNativeLayout.setIsLoop(false);
            exitNativeLayout.resume();
        }
        // On the second and later shows, the layout refreshes its highlight animation; the flag is
        // set only after the first show.
        if (exitDialogShown) {
            exitNativeLayout.updateLightAnimation();
        }
        exitDialog.show();
        exitDialogShown = true;
    }

    /**
     * 加载推荐广告按钮
     */
    private void loadRecAds() {
        prepareAdCache();
        // Takes the first usable cached entry in list order; types that match no case are passed
        // over and the scan moves on.
        List<RecApp> listApp = RecButtonManager.loadCachedApps(this);
        if (listApp != null && listApp.size() > 0) {
            //显示推荐按钮
            RecApp showApp = null;
            for (RecApp recApp : listApp) {
                String referId = recApp.getType();

                // This break leaves the for loop rather than a switch, so entries after one with a
                // null type are never considered.
                if (referId == null) {
                    break;
                }

                String idFlag;

                switch (referId) {
                    case "0":
                        //包名
                        if (!RecButtonManager.isPackageInstalled(recApp.getPackageName(), this)) {
                            idFlag = recApp.getIdFlag();
                            String key = recApp.getPackageName();
                            String value = PreferencesUtil.get(this, "home_btn_ad_config", key);
                            if (value != null) {
                                // Shown when no flag was stored or the stored flag differs from
                                // this entry's; an equal flag means this campaign was already
                                // clicked.
                                if (!idFlag.equals(value)) {
                                    setupRecButton(recApp);
                                    showApp = recApp;
                                }
                            } else {
                                setupRecButton(recApp);
                                showApp = recApp;
                            }
                        }
                        break;
                    case "1":
                        //网址
                        idFlag = recApp.getIdFlag();
                        String key = "RecGuid_url";
                        String value = PreferencesUtil.get(this, "home_btn_ad_config", key);
                        if (value != null) {
                            if (!idFlag.equals(value)) {
                                setupRecButton(recApp);
                                showApp = recApp;
                            }
                        } else {
                            setupRecButton(recApp);
                            showApp = recApp;
                        }
                        break;
                    case "2":
                        //appwall
                        idFlag = recApp.getIdFlag();
                        key = "RecGuid_appwall";
                        value = PreferencesUtil.get(this, "home_btn_ad_config", key);
                        if (value != null) {
                            if (!idFlag.equals(value)) {
                                setupRecButton(recApp);
                                showApp = recApp;
                            }
                        } else {
                            setupRecButton(recApp);
                            showApp = recApp;
                        }
                        break;
                }
                // setupRecButton has already run for the chosen entry, so the scan stops at the
                // first match.
                if (showApp != null) {
                    break;
                }
            }

            // With no usable recommendation, the button falls back to the ad ring and passes null
            // app and bitmap to RecAdCarousel.
            if (showApp == null) {
                loadButtonAds(null, null);
            }
        } else {
            loadButtonAds(null, null);
        }
    }

    /**
     * 设置推荐应用缓存目录
     */
    private void prepareAdCache() {
        try {
            // Failures in either call are swallowed, and loadRecAds goes on to read the cached
            // list.
            RecButtonManager.setCacheDir(recCacheDir);
            RecButtonManager.loadRecommendations("android_lisquaresnap", this);
        } catch (Exception e) {
        }
    }

    /**
     * Set only by setupRecButton on its direct-display path; onResume reads it to replay the rec
     * animation.
     */
    boolean recAnimEnabled = false;

    /**
     * 处理充电保护
     */
    private void handleChargeProtection() {
        // On the first launch, shows the charge-protection dialog and records the launch. On a
        // later launch after a skip, shows the shorter reminder and stores "0", so the reminder
        // appears on one later launch only. A return from sharing on a later launch shows no
        // reminder and leaves the flag as it is.
        if (isFirstLaunch()) {
            showChargeProtectionDialog();
            markLaunched();
        } else {
            if (isChargeProtectionSkipped()) {
                if (!fromBackHome) {
                    showChargeProtectionExitDialog();
                    saveChargeProtection(false);
                }
            }
        }
    }

    /**
     * Any value stored under "launch_app"/"time" counts as launched; markLaunched stores "1".
     */
    private boolean isFirstLaunch() {
        String time = PreferencesUtil.get(HomeActivity.this, "launch_app", "time");
        if (time == null)
            return true;
        else
            return false;
    }

    private void markLaunched() {
        PreferencesUtil.save(HomeActivity.this, "launch_app", "time", "1");
    }

    /**
     * 开启充电保护提示对话框
     */
    private void showChargeProtectionDialog() {

        View layout = View.inflate(this, org.cyvirix.chargelocker.R.layout.dialog_charge_protection, null);
        // The dialog is not cancelable, so back and outside taps do nothing. The user must pick
        // one of the two buttons; both save the choice, switch the locker and then show the
        // whats-new dialog.
        final Dialog dialog = new Dialog(this, R.style.ChargeProtectionDialogTheme);
        dialog.setCancelable(false);

        //不开启充电保护
        layout.findViewById(R.id.ly_skip_charge_protection).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveChargeProtection(true);
                stopChargeLocker();
                dialog.dismiss();
                //显示升级提示
                showWhatsNewDialog();
            }
        });
        //开启充电保护
        layout.findViewById(R.id.btn_start_charge_protection).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveChargeProtection(false);
                startChargeLocker();
                dialog.dismiss();
                //显示升级提示
                showWhatsNewDialog();
            }
        });

        // Unlike sizeDialogWindow, this sizes the window to the full screen size reported by
        // ScreenUtil.
        Window win = dialog.getWindow();
        if (win != null) {
            LayoutParams params = win.getAttributes();
            params.width = ScreenUtil.getScreenWidth(this);
            params.height = ScreenUtil.getScreenHeight(this);
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setAttributes(params);
        }

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 停止充电保护
     */
    private void stopChargeLocker() {
        org.cyvirix.chargelocker.ChargeLockerManager.getInstance().setEnabled(this, false);
    }

    /**
     * 开启充电保护
     */
    private void startChargeLocker() {
        org.cyvirix.chargelocker.ChargeLockerManager.getInstance().setEnabled(this, true);
    }

    /**
     * 显示更新对话框
     */
    private void showWhatsNewDialog() {
        // Not cancelable. The close control only dismisses the dialog, while the start button also
        // opens the sticker camera.
        View contentView = View.inflate(HomeActivity.this,
                R.layout.exit_dialog_what_new, null);
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.ChargeProtectionDialogTheme);
        dialog.setCancelable(false);

        contentView.findViewById(R.id.ly_close_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.btn_start_what_new).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openStickerCamera();
            }
        });

        sizeDialogWindow(dialog);
        dialog.setContentView(contentView);

        dialog.show();
    }

    /**
     * Shown by handleChargeProtection after an earlier skip. Closing turns the locker off and
     * starting turns it on; neither button touches the saved skip flag, which
     * handleChargeProtection has already reset.
     */
    private void showChargeProtectionExitDialog() {

        View layout = View.inflate(HomeActivity.this, R.layout.exit_dialog_charge_protection, null);
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.ChargeProtectionDialogTheme);
        dialog.setCancelable(false);

        //不开启充电保护
        layout.findViewById(R.id.ly_close_dialog).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                //不开启
                stopChargeLocker();
            }
        });
        //开启充电保护
        layout.findViewById(R.id.btn_start_charge_protection).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                startChargeLocker();
            }
        });

        sizeDialogWindow(dialog);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 是否跳过充电保护
     */
    private boolean isChargeProtectionSkipped() {
        // Only "1" counts as skipped; a missing key or "0" means not skipped.
        String booleanString = PreferencesUtil.get(HomeActivity.this, "charge_protection", "skip_charge_protection");
        return "1".equals(booleanString) ? true : false;
    }

    /**
     * PIP and blend open the same selector with a filepath, modename and effecttype bundle. They
     * differ in effecttype, 0 here and 1 for blend, and blend also passes a bundled background
     * image path.
     */
    private void openPipEditor() {
        Intent intent = new Intent(HomeActivity.this, PhotoSingleSelectorActivity.class);
        Bundle extras = new Bundle();
        extras.putString("filepath", "");
        extras.putInt("modename", 0);
        extras.putInt("effecttype", 0);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void openBlendEditor() {
        Intent intent = new Intent(HomeActivity.this, PhotoSingleSelectorActivity.class);
        Bundle extras = new Bundle();
        extras.putString("filepath", "labimg/blend/blend_bg.jpg");
        extras.putInt("modename", 0);
        extras.putInt("effecttype", 1);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Inflated once by setupExitDialog and reused by every showExitDialog call.
     */
    View exitDialogView;
    private boolean exitDialogShown = false;
    private boolean exitAdLoopDisabled = false;

    /**
     * Exit ad managers built in setupExitAds; onKeyDown takes their being non-null as the sign
     * that setupExitAds ran.
     */
    NatvieAdManagerInterface exitDapAd, exitFbAd, exitBatmobiAd, exitKikaAd, exitAltamobAd, exitMobpowerAd;
    view_native_layout exitNativeLayout;
    view_native_lisnap_layout homeNativeLayout;
    private FrameLayout exitAdContainer;
    /**
     * Any failure while inflating or building the ads, Errors included, is swallowed. The exit
     * fields then stay null, and onKeyDown falls back to a normal back press.
     */
    protected void setupExitDialog() {
        try {
            exitDialogView = View.inflate(HomeActivity.this,
                    R.layout.dialog_exit, null);
            exitAdContainer = (FrameLayout) exitDialogView.findViewById(R.id.ly_home_nativead);
            exitDialogView.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed as well, so its window closes together with the
                    // finishing activity.
                    finish();
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
            // Exit ads are built only above API level 14. On older versions the ad area is hidden
            // and the exit managers stay null, so the back key behaves normally.
            if (Build.VERSION.SDK_INT > 14) {
                setupExitAds();
            } else {
                exitAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * 加载首页按钮广告
     */
    public void loadButtonAds(RecApp recApp, Bitmap recBitmap) {

        // The rate and the roll are refreshed before the managers exist, so canShowButtonAd has
        // current values by the time the first load callback calls showButtonAd.
        loadAdRate(NatvieAdManagerInterface.ADState.BUTTON);
        // Fresh managers are built on every call and replace the fields, forming a new ring.
        dapButtonAd = new DapButtonAdManager(this, LiSquareSnapApplication.dapButtonAdId);
        kikaButtonAd = new KikaButtonAdManager(this, LiSquareSnapApplication.kikaButtonAdId);
        batmobiButtonAd = new BatmobiButtonAdManager(this, LiSquareSnapApplication.batmobiButtonAdId);
        altamobButtonAd = new AltamobButtonAdManager(this, LiSquareSnapApplication.altamobButtonAdId);
        selfButtonAd = new RecAdCarousel(this, recApp, recBitmap);
        try {
            dapButtonAd.loadAd();
            // Each manager's next link is set as it is configured; the final link, from
            // selfButtonAd back to dapButtonAd, closes the ring that showButtonAd walks.
            dapButtonAd.setNextButtonAdManager(kikaButtonAd);
            dapButtonAd.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener() {
                @Override
                public void onSuccess() {
                }
            });

            kikaButtonAd.loadAd();
            kikaButtonAd.setNextButtonAdManager(batmobiButtonAd);
            kikaButtonAd.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener() {
                @Override
                public void onSuccess() {
                }
            });

            batmobiButtonAd.loadAd();
            batmobiButtonAd.setNextButtonAdManager(altamobButtonAd);
            // Only batmobi and altamob successes call showButtonAd at once. A dap or kika success
            // is picked up by the walk at the next showButtonAd call, for example from onResume.
            batmobiButtonAd.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener() {
                @Override
                public void onSuccess() {
                    showButtonAd();
                }
            });

            altamobButtonAd.loadAd();
            altamobButtonAd.setNextButtonAdManager(selfButtonAd);
            altamobButtonAd.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener() {
                @Override
                public void onSuccess() {
                    showButtonAd();
                }
            });

            selfButtonAd.loadAd();
            selfButtonAd.setNextButtonAdManager(dapButtonAd);
            // Shows whatever is already loaded and allowed right after the loads start. If nothing
            // qualifies yet, it does nothing and leaves the work to a load callback or onResume.
            showButtonAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化首页按钮广告显示比例
     *
     * @param adState 广告位置
     */
    public void loadAdRate(NatvieAdManagerInterface.ADState adState) {
        // Reads the JSON saved by initHomeState's background request. A missing string, or one
        // shorter than five characters, keeps the current homeAdRate. When several items target
        // HomeButton, the last one wins.
        String json = PreferencesUtil.get(this, "ad_rate_info", "rate_info_json");
        try {
            //一次随机当前用户是否显示按钮
            randomRoll = (new Random().nextInt(100));
            if (null != json && json.length() >= 5) {
                JSONObject jo = new JSONObject(json);
                // A JSONException from a malformed string is swallowed after the roll has already
                // been drawn, so only the rates keep their earlier values.
                List<AdRateItem> list = AdRateItem.fromJson(jo);
                if (list != null && list.size() >= 1) {
                    for (AdRateItem _item : list) {
                        if (_item.getAdPosition() == AdRateItem.AdPosition.HomeButton) {
                            homeAdRate = _item;
                        }
                    }
                }
            }
        } catch (JSONException e) {

        } catch (Exception e) {
        }
    }

    private Dialog exitDialog;

    public void setupExitAds() {
        // Clears the container so a repeated call does not stack a second layout.
        exitAdContainer.removeAllViews();
        exitDapAd = new view_dap_native_view(this, LiSquareSnapApplication.dapExitAdId, NatvieAdManagerInterface.ADState.EXIT);
        exitDapAd.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onClick(String packageName) {
                // Each exit listener only tracks clicks, tagged with its network so click counts
                // can be compared.
                AnalyticsEvents.trackExitAdClick(HomeActivity.this, "exit_dap");
            }

            @Override
            public void onFail() {
            }
        });

        exitFbAd = new view_fb_native_view(this, LiSquareSnapApplication.fbExitAdId, NatvieAdManagerInterface.ADState.EXIT);

        exitBatmobiAd = new view_batmobi_native_view(this, LiSquareSnapApplication.batmobiExitAdId, NatvieAdManagerInterface.ADState.EXIT);
        exitBatmobiAd.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onClick(String packageName) {
                AnalyticsEvents.trackExitAdClick(HomeActivity.this, "exit_batmobi");
            }

            @Override
            public void onFail() {
            }
        });

        exitKikaAd = new view_kika_native_view(this, LiSquareSnapApplication.kikaExitAdId, NatvieAdManagerInterface.ADState.EXIT);
        exitKikaAd.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onClick(String packageName) {
                AnalyticsEvents.trackExitAdClick(HomeActivity.this, "exit_kika");
            }

            @Override
            public void onFail() {
            }
        });

        exitAltamobAd = new view_altamob_native_view(this, LiSquareSnapApplication.altamobExitAdId, NatvieAdManagerInterface.ADState.EXIT);
        exitAltamobAd.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onClick(String packageName) {
                AnalyticsEvents.trackExitAdClick(HomeActivity.this, "exit_altamob");
            }

            @Override
            public void onFail() {
            }
        });
        exitMobpowerAd = new view_mobpower_native_view(this, LiSquareSnapApplication.mobpowerExitAdId, NatvieAdManagerInterface.ADState.EXIT);
        exitMobpowerAd.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onClick(String packageName) {
                AnalyticsEvents.trackExitAdClick(HomeActivity.this, "exit_mobpower");
            }

            @Override
            public void onFail() {
            }
        });
        try {
            // The layout holding the exit managers; showExitDialog displays it, and onKeyDown asks
            // it through hasSuccessfulAd whether any ad is ready.
            exitNativeLayout = new view_native_layout(this);
            exitNativeLayout.addAdManager(exitDapAd);
            exitNativeLayout.addAdManager(exitBatmobiAd);
            exitNativeLayout.addAdManager(exitKikaAd);
            exitNativeLayout.addAdManager(exitAltamobAd);
            exitNativeLayout.addAdManager(exitMobpowerAd);
            exitAdContainer.addView(exitNativeLayout);
            exitNativeLayout.loadRateInfo(NatvieAdManagerInterface.ADState.EXIT);
            exitNativeLayout.loadAds();
            exitNativeLayout.setNatvieAdManagerlayoutInterface(new org.cyvirix.view.view_native_layout.AdLayoutListener() {
                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdClicked(String packageName) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void setupTopAds() {
        // Uses the same API level 14 threshold as the exit ads.
        if (Build.VERSION.SDK_INT > 14) {
            setupTopBanners();
            // Even with zero delay the post runs after the current main-thread message, so start
            // happens once onCreate and the rest of the setup have returned.
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeNativeLayout.start();
                }
            }, 0);
        }
    }

    public void setupTopBanners() {
        int wdWidth = ScreenUtil.getScreenWidth(this);
        nativeAdLayout = (ViewGroup) findViewById(R.id.ly_native);
        // Height follows width at 43:72; for example, a 1080 px wide screen gives 1080 * 43 / 72 =
        // 645 px.
        nativeAdLayout.getLayoutParams().height = (int) (wdWidth * 43.f / 72.f);
        nativeAdLayout.removeAllViews();
        // Each banner is a local view built from a drawable, with the activity as its click
        // listener.
        pipnative = new view_home_top_bg(HomeActivity.this, R.drawable.home_top_banner_pip);
        pipnative.setOnClickListener(this);

        blendnative = new view_home_top_bg(HomeActivity.this, R.drawable.home_top_banner_blend);
        blendnative.setOnClickListener(this);

        squarenative = new view_home_top_bg(HomeActivity.this, R.drawable.home_top_banner_square);
        squarenative.setOnClickListener(this);

        collagenative = new view_home_top_bg(HomeActivity.this, R.drawable.home_top_banner_collage);
        collagenative.setOnClickListener(this);

        videonative = new view_home_top_bg(HomeActivity.this, R.drawable.home_top_banner_video);
        videonative.setOnClickListener(this);

        try {
            homeNativeLayout = new view_native_lisnap_layout(this);
            homeNativeLayout.addAdManager(pipnative);
            homeNativeLayout.addAdManager(blendnative);
            homeNativeLayout.addAdManager(squarenative);
            homeNativeLayout.addAdManager(collagenative);
            homeNativeLayout.addAdManager(videonative);
            homeNativeLayout.setNatvieLoopDelayed(4 * 1000);

            nativeAdLayout.addView(homeNativeLayout);
            homeNativeLayout.loadRateConfig(NatvieAdManagerInterface.ADState.HOMETOP);
            homeNativeLayout.refreshAds();
            homeNativeLayout.setNatvieAdManagerlayoutInterface(new org.cyvirix.view.view_native_layout.AdLayoutListener() {
                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdClicked(String packageName) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Results are ignored; this class starts every activity with plain startActivity.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the banner fields. Each banner triggers the same action as
        // its tile, but without the tile's tracking event.
        if (v == pipnative) {
            openPipEditor();
        } else if (v == blendnative) {
            openBlendEditor();
        } else if (v == squarenative) {
            openSingleSelector();
        } else if (v == collagenative) {
            openMultiSelector();
        } else if (v == videonative) {
            openVideoSelector();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        originalTheme = AppConfig.isHomePageThemeEnabled(this);
        String appkey = "";
        try {
            // UMENG_APPKEY is read from the manifest meta-data; when metaData is null, appkey
            // keeps its initial value.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appkey = appInfo.metaData.getString("UMENG_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = null;
        // The channel name passed to analytics records which home theme this user got, and the
        // same flag decides which setup method binds the views.
        if (originalTheme) {
            umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(this
                    , appkey
                    , "Google_home_theme_original");
            this.setContentView(R.layout.activity_home);
            setupDefaultLayout();
        } else {
            umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(this
                    , appkey
                    , "Google_home_theme_1");
            this.setContentView(R.layout.activity_home_theme_first);
            setupThemeLayout();
        }
        MobclickAgent.startWithConfigure(umAnalyticsConfig);

        // initHomeState must come before handleChargeProtection and trackHomeEntry, because it
        // sets fromBackHome, which both read.
        initHomeState();
        handleChargeProtection();
        trackHomeEntry();

        //AppsFlyer
        try {
            // A missing permission or service throws, and the catch prints the error and skips the
            // rest of the attribution setup.
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            String device_id = telephonyManager.getDeviceId();
            AppsFlyerLib.getInstance().setImeiData(device_id);
            String deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            AppsFlyerLib.getInstance().setAndroidIdData(deviceId);
            AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Detaches the button bitmap before the managers are disposed. dapButtonAd stays null
            // when a recommendation was shown directly, so the first dispose then throws and the
            // catch skips the rest.
            recImage.setImageBitmap(null);
            dapButtonAd.dispose();
            kikaButtonAd.dispose();
            batmobiButtonAd.dispose();
            altamobButtonAd.dispose();
            selfButtonAd.dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A separate try, so a failure above does not stop the ad layouts from being
            // destroyed; either layout is null if its API-level-guarded setup did not run.
            homeNativeLayout.destroyAds();
            exitNativeLayout.destroy();
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Non-null exit managers show that setupExitAds ran. Returning true consumes the back
            // press and keeps the activity open behind the exit dialog; without a loaded ad, the
            // default handling runs.
            if (exitDapAd == null || exitFbAd == null || exitBatmobiAd == null || exitKikaAd == null) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (exitNativeLayout.hasSuccessfulAd()) {
                    showExitDialog();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * These lifecycle overrides only call through to super.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // newHeartImage exists only in the default layout, so the animation is limited to it.
        if (originalTheme) {
            Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.newheart_anim);
            newHeartImage.startAnimation(anim);
        }

        //显示首页按钮广告
        try {
            // dapButtonAd is non-null only after loadButtonAds has run, so from then on each
            // resume rotates the button ad to the next allowed network.
            if (dapButtonAd != null) {
                showButtonAd();
            }
            // Replays the animation that setupRecButton started, each time the screen returns.
            if (recAnimEnabled) {
                Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, org.cyvirix.libdap_ad.R.anim.rec_button_anim);
                recImage.startAnimation(anim);
            }

        } catch (Exception e) {
        } catch (Throwable e) {
        }

        try {
            // Preloaded on every resume for the type "2" recommendation's app wall; any failure is
            // ignored.
            org.cyvirix.lib_mobvista.AppWallManager.preloadAppWall(LiSquareSnapApplication.mobvistaAppWallId);
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        try {
            // Refreshes the PhotoLab content after returning, but only once the tab has been
            // opened.
            if (photoLabView != null)
                photoLabView.refreshAdapter();
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
