/*
 * Hosts a single-image square editor: it reads an image Uri from the starting intent, crops it
 * asynchronously into the working bitmap src, shows it in sizeView and gives it a blurred copy of
 * itself as the default background. Most bottom-bar tools first call resetBarViewStats to tear
 * down whatever bar is open. They then add their own bar to toolBarLayout or ly_sub_container, or
 * add a fragment that receives src through the static BitmapHolder.sourceBitmap. Results from
 * other screens set flags in onActivityResult, and resumeHandle applies them on the next onResume.
 * The chosen background is recorded in info so onStart can rebuild what onStop clears, and
 * ShareBitmap composes the square and its text and sticker layer into one bitmap that is passed to
 * the application before ShareActivity starts.
 */
package com.miribex.lisquare.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.libsquare.uiview.SquareUiEditorToolBarView;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBarView;
import com.miribex.libsticker.sticker.StickerNewBarView;
import com.miribex.lisquaresnap.AnalyticsEvents;
import com.miribex.lisquaresnap.ad.viewBackAdNative;
import com.miribex.lisquaresnap.ad.viewDuLockAdNative;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.application.ResourceItem;
import com.miribex.lisquaresnap.snap.widget.ISInstaTextView;
import com.miribex.lisquaresnap.snap.widget.ISShowTextStickerView;
import com.miribex.lisquaresnap.square.activity.AdjustActivity;
import com.miribex.lisquaresnap.square.activity.BottomBar;
import com.miribex.lisquaresnap.square.activity.FlareFragment;
import com.miribex.lisquaresnap.square.activity.GradientFilterFragment;
import com.miribex.lisquaresnap.square.activity.LidowActivityFather;
import com.miribex.lisquaresnap.square.activity.LidowFragmentFather;
import com.miribex.lisquaresnap.square.activity.LightLeakFragment;
import com.miribex.lisquaresnap.square.framebar.BorderResources;
import com.miribex.lisquaresnap.square.framebar.SquareBorderToolBar;
import com.miribex.lisquaresnap.square.lisquare.resource.BgImageRes;
import com.miribex.lisquaresnap.square.lisquare.resource.FrameResList;
import com.miribex.lisquaresnap.square.lisquare.resource.SquareBgBarNewView;
import com.miribex.lisquaresnap.square.lisquare.resource.SquareUiFrameToolBarView;
import com.miribex.lisquaresnap.square.lisquare.view.SizeView;
import com.miribex.lisquaresnap.square.widget.BlurBarView;
import com.miribex.lisquaresnap.square.widget.FilterModeBar;
import com.miribex.lisquaresnap.square.widget.OverlayModeBar;
import com.miribex.lisquaresnap.square.widget.ResourceChangeListener;
import com.miribex.lisquaresnap.square.widget.SquareSubQuickBar;
import com.miribex.lisquaresnap.square.widget.TextModeBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.lib.R;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.BitmapCropper;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.rate.RateHelper;
import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.widget.color.OnColorChangedListener;
import org.cyvirix.lib.widget.colorgallery.ColorGalleryView;
import org.cyvirix.libcommoncollage.widget.background.Common_Collage_BackgroundView;

/**
 * Fields such as feedback, dlg, screenWidthDp and imageContentWidth are used here without being
 * declared, so they come from LidowActivityFather. That class also provides the progress dialog
 * and the initContentView and initIntentParam hooks overridden below.
 */
public class SquareActivityNew extends LidowActivityFather {

    /**
     * BitmapIoCache key of the cropped original. fitPicture stores it there, and the fragment
     * launchers and showAdjustActivity reload src from it when src is null or recycled.
     */
    public static final String oriCacheName = "lisquare_ori_img";
    private View mTopBar;
    private View v_topbar;
    private FrameLayout toolBarLayout;
    private FrameLayout bottomBarLayout;
    private FrameLayout mainViewLayout;

    private StickerNewBarView mStickerBarView;
    FrameLayout ly_sub_container;
    protected SizeView sizeView;

    public InstaTextView3 minstaTextView;
    protected ISInstaTextView instaTextView;

    private BottomBar bottom_bar;

    private View v_back;
    private View v_share;
    private View v_reset;
    private Dialog backadDialog;
    private FrameLayout ly_home_nativead;
    private viewBackAdNative mBackNativeAd;


    /**
     * Request codes compared in onActivityResult. The fragment launchers also pass
     * FILTER_REQUEST_CODE to setIntentAndResult, and showBgBar starts the image picker with
     * BG_REQUEST_CODE.
     */
    public static final int GALLERY_REQUEST_CODE = 1;
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final int FILTER_REQUEST_CODE = 0xFF03;
    public static final int CROP_REQUEST_CODE = 0xFF04;
    public static final int SPLASH_REQUEST_CODE = 0xFF05;
    public static final int MIRROR_REQUEST_CODE = 0xFF06;
    public static final int SHARE_REQUEST_CODE = 0xFF07;
    public static final int BG_REQUEST_CODE = 0xFF08;
    /**
     * Flags for measuresquareview only: DOWNMAINVIEW selects the lowered layout, and any other
     * value, RISEMAINVIEW included, selects the raised one.
     */
    public static final int DOWNMAINVIEW = 0;
    public static final int RISEMAINVIEW = 0xFF17;

    /**
     * True from the start so the first resumeHandle loads the picture. The gallery and camera
     * results set it again after changing srcUri, and resumeHandle clears it after calling
     * fitPicture.
     */
    private boolean FIT_REQUEST = true;
    /**
     * Set by onActivityResult for the filter and crop codes, only when BitmapHolder.resultBitmap
     * is present and not recycled. resumeHandle then takes that bitmap as src and clears the flag.
     */
    private boolean PROCESS_REQUEST = false; // switch to any filter
    /**
     * Set for crop, splash and mirror results. resumeHandle clears it once src is usable and does
     * no other work with it.
     */
    private boolean LAYOUT_REQUEST = false; // doAfterLayout
    /**
     * Set near the end of onDestroy and cleared by resumeHandle. ShareBitmap returns without doing
     * anything while it is true.
     */
    protected boolean destroying = false;
    protected boolean sharing = false;
    /**
     * Working image shared with sizeView, with the fragments through BitmapHolder.sourceBitmap,
     * and with the blur code. fitPicture and the splash and mirror results recycle the old one
     * after first giving sizeView null.
     */
    protected Bitmap src;
    /**
     * Composed export handed to the application by ShareBitmap. It is recycled on the following
     * onResume and in onDestroy.
     */
    protected Bitmap shareBitmap;


    /**
     * Intent extra keys for the edit path of initIntentParam. PICTUREPATH is tried first, and
     * SELECT_PICTURE_PATH only when that yields null.
     */
    private static final String SELECT_PICTURE_PATH = "SelectPicturePath";
    private static final String PICTUREPATH = "PicturePath";

    /**
     * When the starting intent carries collagePic=true, onDestroy deletes the file behind srcUri
     * and its media-store row.
     */
    private boolean isFromCollagePic;
    /**
     * Pixel width of the screen, and pixel height of the area left after removing 100dp of bars.
     * The smaller of the two is the side of the square view.
     */
    private int screenWidth;
    private int screenHeight;
    private Uri srcUri;

    /**
     * Last fragment added by a launcher. The back key and every onActivityResult call clear it,
     * and onKeyDown checks it to decide whether back only drops that record.
     */
    private LidowFragmentFather showFragment;
    private StickerBarView stickerBar;
    private TextModeBar textModeBar;
    private SquareSubQuickBar squareBar;
    private SquareBgBarNewView bgBar;
    private SquareUiFrameToolBarView frameBarView;
    private SquareBorderToolBar borderBarView;
    private OverlayModeBar overlayModeBar;
    private FilterModeBar filterModeBar;
    private SquareUiEditorToolBarView editorToolBarView;
    private ColorGalleryView colorGalleryView;
    private Common_Collage_BackgroundView mBackgroundBarView;
    private BlurBarView blurBar;

    /**
     * Source for blur backgrounds. setBlurBackground fills it from src when it is null or
     * recycled. Turning blur off recycles it only when it is a different bitmap from src, so the
     * working image is not recycled there.
     */
    private Bitmap bgBlurBitmap;
    private SquareUILidowFilterView filterBarView;
    private ResourceChangeListener editScrollbar;

    /**
     * Index-to-cache-key map handed to the background bar. fitPicture adds index 0, pointing at
     * the blurred thumbnail cached as iconBlurBitmap0.
     */
    private Map<Integer, String> mBlurIconUriMaps = new HashMap<Integer, String>();

    /**
     * Position of the last chosen filter, given to each new filter bar so it opens on the same
     * selection.
     */
    private int mCurrentFilterPos = 0;

    FrameResList mFrameManager;
    BorderResources mBorderManager;

    /**
     * Background record read by onStart: defaultMode 0 is white, 1 colour, 2 blur with
     * defaultLevel, 3 image resource and 4 gallery uri. Each mode is written together with the
     * field it needs.
     */
    private ResourceItem info = new ResourceItem();

    int animationDuration = 300; //ms

    /**
     * Stays -1 until the frame bar reports a selection. It is passed back into each new
     * SquareBorderToolBar, and onLADlockClicked unlocks the item at this position.
     */
    private int position_borderselected = -1;

    /**
     * Toggled by onInsideClicked; true means the picture is shown fitted inside the square.
     */
    private boolean isInside = true;
    /**
     * Dialog content inflated once by initLockNative and reused for every lockdialog that
     * showLockNativeAd builds.
     */
    private View lockdiaView;
    private Dialog lockdialog;

    float curRatio = 0.1f;
    boolean editing = false;
    private float currentScale = 1.0f;

    /**
     * Last colour picked in the colour gallery, starting as white. The blur-off paths restore this
     * colour.
     */
    int curColor = Color.WHITE;

    /**
     * When true, resumeHandle hands a processed result to setCropedPictureImage instead of
     * setPictureImageBitmapWithStatKeep, then clears the flag.
     */
    boolean croped = false;

    boolean isCreate = false;

    /**
     * Set by the back view's onLoadFinished. onBackImpl uses that view as the exit dialog only
     * once this is true.
     */
    boolean mNativeLoaded = false;

    /**
     * Set when the lock view reports onLoadAllComplete. While it is true and the unlock preference
     * is absent, the frame bar's effect item opens the lock dialog instead of applying the effect.
     */
    boolean lockIsLoaded = false;

    private boolean LockADClicked = false;

    /**
     * Returns a blurred bitmap whose radius is 55 times radiusScale, cut to an int; a scale of 0.2
     * gives (int) 11.0 = 11. Images under 400px on either side are blurred directly. Larger ones
     * are first scaled to 400x400, falling back to a 200x200 scale of bgBlurBitmap when that
     * fails. A scale of 0, or an exception from the blur, returns null after the scaled copy is
     * recycled.
     */
    private Bitmap blurPhoto(Bitmap bmp, float radiusScale) {
        // fitPicture passes a 100x100 thumbnail, so its call takes this direct branch with radius
        // 11.
        if (bmp.getHeight() < 400 || bmp.getWidth() < 400) {
            return FastBlurFilter.blur(bmp, (int) (55f * radiusScale), true);
        }

        Bitmap blurBitmap = BitmapUtil.scaleBitmap(bmp, 400, 400);

        if (blurBitmap == null || blurBitmap.isRecycled()) {
            try {
                blurBitmap = BitmapUtil.scaleBitmap(bgBlurBitmap, 200, 200);
            } catch (Exception e) {
            }
        }

        if (radiusScale != 0) {
            try {
                Bitmap outBitmap = FastBlurFilter.blur(blurBitmap, (int) (55f * radiusScale), true);
                // The blur may hand back the same bitmap it was given, so the intermediate is
                // recycled only when a new one was returned; recycling the returned object would
                // destroy the result.
                if (outBitmap != blurBitmap) {
                    blurBitmap.recycle();
                }
                return outBitmap;
            } catch (Exception e) {
            }
        }
        // Reached when the scale is 0 or the blur threw. The scaled copy is released so that null
        // is the only result.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        return null;
    }

    /**
     * Links the ISInstaTextView's show view and the sticker canvas inside sizeView in both
     * directions. This happens once, since the lookup runs only while instaTextView is null.
     * sizeView must already be bound, which is why initContentView calls this after finding it. It
     * runs after iniInstaTextView, so its setStickerCallBack is the later of the two calls made on
     * the same canvas.
     */
    private void initStickerView() {
        if (instaTextView == null) {
            instaTextView = (ISInstaTextView) findViewById(com.miribex.lisquaresnap.R.id.insta_text_view);
            instaTextView.getShowTextView().setStickerCanvasView(sizeView.getStickerCanvasView());
            sizeView.getStickerCanvasView().setStickerCallBack((ISShowTextStickerView) instaTextView.getShowTextView());
        }
    }

    /**
     * Makes the same two-way link for the InstaTextView3 text view, after
     * InstaTextInitializer.init has run with this activity. The null check makes repeated calls do
     * nothing.
     */
    private void iniInstaTextView() {
        if (minstaTextView == null) {
            minstaTextView = (InstaTextView3) findViewById(com.miribex.lisquaresnap.R.id.instaTextView3);
            InstaTextInitializer.init(this);
            minstaTextView.getShowTextView().setStickerCanvasView(sizeView.getStickerCanvasView());
            sizeView.getStickerCanvasView().setStickerCallBack(minstaTextView.getShowTextView());

        }
    }

    /**
     * Inflates the editor layout, binds the bars and the square view, and sizes the square to the
     * smaller usable dimension. It then installs the bottom-bar listener and finally links the
     * text and sticker views, which need sizeView to be bound first.
     */
    @Override
    protected void initContentView() {

        setContentView(com.miribex.lisquaresnap.R.layout.activity_square_new);

        mTopBar = findViewById(com.miribex.lisquaresnap.R.id.ly_topbar);

        v_back = findViewById(com.miribex.lisquaresnap.R.id.btn_topbar_back);
        v_back.setOnClickListener(new BackClickListener());
        v_share = findViewById(com.miribex.lisquaresnap.R.id.btn_topbar_save);
        v_share.setOnClickListener(new ShareClickListener());
        v_topbar = findViewById(org.cyvirix.lib.text.R.id.topbar);
        sizeView = (SizeView) findViewById(com.miribex.lisquaresnap.R.id.squareview);

        // screen height in dp minus top and bottom bars
        screenHeight = ScreenUtil.dip2px(this, ScreenUtil.screenHeightDp(this) - 50 - 50);
        screenWidth = ScreenUtil.screenWidthPx(this);

        // The square side is the smaller of the two: for a 1080px-wide screen whose bar-free
        // height is 1600px the view becomes 1080x1080, and in landscape with 1920 by 900 it
        // becomes 900x900. The params object is changed in place.
        if (screenHeight > screenWidth) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = screenHeight;
            layoutParams.height = screenHeight;
        }

        toolBarLayout = (FrameLayout) findViewById(com.miribex.lisquaresnap.R.id.toolbar);
        bottomBarLayout = (FrameLayout) findViewById(com.miribex.lisquaresnap.R.id.bottombar);
        mainViewLayout = (FrameLayout) findViewById(com.miribex.lisquaresnap.R.id.imgMainlayout);


        ly_sub_container = (FrameLayout) findViewById(com.miribex.lisquaresnap.R.id.ly_sub_container);

        bottom_bar = (BottomBar) findViewById(com.miribex.lisquaresnap.R.id.bottom_bar);


        // Every selection except the inside toggle records the item name through two
        // AnalyticsEvents calls before opening its tool.
        bottom_bar.setListener(new BottomBar.BottomBarListener() {

            @Override
            public void onTextSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "text");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "text", false);

                // Text has no bar of its own: fitForKeepPhotoRatio closes any open tool and adds a
                // text entry.
                fitForKeepPhotoRatio();
            }

            @Override
            public void onStickerSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "sticker");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "sticker", false);

                onStickerClicked();
            }

            @Override
            public void onLightLeakSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "leaky");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "leaky", false);
                showLightLeakFragment();
            }

            @Override
            public void onFrameSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "frame");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "frame", false);
                showFrameBar();

            }

            @Override
            public void onFlareSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "flare");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "flare", false);
                showFlareFragment();
            }

            @Override
            public void onFilterSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "filter");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "filter", false);
                showFilterActivity();
            }

            @Override
            public void onEditSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "edit");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "edit", false);
                showEditBar();
            }

            // The inside/fill toggle records nothing and only switches the picture's fit.
            @Override
            public void onInsideSelected() {
                onInsideClicked();
            }

            @Override
            public void onColorFilterSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "color");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "color", false);
                showGradientFilterFragment();
            }

            @Override
            public void onBgSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "bg");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "bg", false);
                showBgBar();
            }

            @Override
            public void onAdjustSelected() {
                AnalyticsEvents.trackSquareBottomItemClick(SquareActivityNew.this, "adjust");
                AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "adjust", false);
                showAdjustActivity();
            }

        });

        iniInstaTextView();
        initStickerView();
    }

    /**
     * Chooses srcUri from the launching intent. An ACTION_SEND with an image/ type supplies it as
     * EXTRA_STREAM; any other intent supplies it as the PICTUREPATH or SELECT_PICTURE_PATH extra.
     * When no uri is found a warning toast is shown and the activity finishes. The collagePic flag
     * is read first so onDestroy knows whether srcUri is a temporary file.
     */
    @Override
    protected void initIntentParam() {
        Intent i = getIntent();
        String action = i.getAction();
        String type = i.getType();

        isFromCollagePic = i.getBooleanExtra("collagePic", false);

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                srcUri = (Uri) i.getParcelableExtra(Intent.EXTRA_STREAM);

                if (srcUri == null) {
                    Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {// Call to picture edit
            srcUri = (Uri) i.getParcelableExtra(PICTUREPATH);
            if (srcUri == null) {
                srcUri = (Uri) i.getParcelableExtra(SELECT_PICTURE_PATH);
                if (srcUri == null) {
                    Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
        }

        // The edit path's failure is the only branch that returns before this line.
        isCreate = true;

    }

    /**
     * Closes any open tool, clears the bottom-bar selection, and asks minstaTextView to add a text
     * with the argument false.
     */
    private void fitForKeepPhotoRatio() {
        resetBarViewStats();
        minstaTextView.addText(false);
    }

    /**
     * Sets up the raised-layout quick bar: it resizes the square, unlocks touch and resets
     * sizeView through setOrignial. It then adds a SquareSubQuickBar to the sub container, whose
     * callbacks change the square background or the blur strength.
     */
    private void fitInstagram() {
        resetBarViewStats();
        // resetBarViewStats has just lowered the main view, so it is raised again here to make
        // room for the sub bar; swapping the two calls would leave it lowered.
        measuresquareview(RISEMAINVIEW);
        // squareview layout params

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();

        if (screenHeight > screenWidth) {
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;

        } else {
            layoutParams.width = screenHeight;
            layoutParams.height = screenHeight;

        }

        sizeView.setTouchLocked(false);
        sizeView.setLayoutParams(layoutParams);
        sizeView.setOrignial();

        squareBar = new SquareSubQuickBar(SquareActivityNew.this);
        ly_sub_container.addView(squareBar);
        squareBar.setVisibility(View.VISIBLE);
        squareBar.setOnSquareSubQuickBarListener(new SquareSubQuickBar.OnSquareSubQuickBarListener() {

            @Override
            public void onBackgroundResSelected(WBRes mRes) {
                // Image resources go through setImageBackground and colour resources become a flat
                // ColorDrawable; other resource types are ignored.
                if (mRes instanceof WBImageRes) {
                    setImageBackground(mRes, 0.1f);
                } else if (mRes instanceof ColorRes) {
                    ColorRes colorRes = (ColorRes) mRes;
                    ColorDrawable drawable = new ColorDrawable(colorRes.getColor());
                    sizeView.setSquareBackground(drawable);
                }
            }

            @Override
            public void onHide() {
                squareBar.setVisibility(View.INVISIBLE);
                measuresquareview(DOWNMAINVIEW);
            }

            @Override
            public void onBlurProgressChanged(int radiuRate) {
                // Progress 0 to 100 becomes a scale of 0 to 1: progress 50 gives 0.5 and a blur
                // radius of (int) 27.5 = 27.
                setBlurBackground(radiuRate / 100.0f);
            }

            @Override
            public void onBlurStateChanged(boolean radiuRate) {
                if (radiuRate) {
                    setBlurBackground(0.1f);
                } else {
                    sizeView.setSquareBackground(new ColorDrawable(curColor));
                    // Falls back to the last picked colour. bgBlurBitmap is recycled only when it
                    // is a separate bitmap, because it may be src itself.
                    if (src != bgBlurBitmap && bgBlurBitmap != null
                            && !bgBlurBitmap.isRecycled()) {
                        bgBlurBitmap.recycle();
                        bgBlurBitmap = null;
                    }
                }
            }
        });
    }

    /**
     * Central teardown, run before each tool opens and on every done, cancel or toggle-off. It
     * empties and hides toolBarLayout, empties the sub container, lowers the main view and shows
     * the top bar, then disposes each bar and nulls its field. Each opener tests its own field to
     * decide whether a second tap should close it, so nulling here is what lets the next tap open
     * the tool again. blurBar is not cleared, so showBlurBar reuses one instance.
     */
    private void resetBarViewStats() {
        toolBarLayout.setVisibility(View.INVISIBLE);
        toolBarLayout.removeAllViews();
        ly_sub_container.removeAllViews();
        measuresquareview(DOWNMAINVIEW);


        if (v_topbar != null) {
            v_topbar.setVisibility(View.VISIBLE);
        }
        // The scroll bar is reset and given a null selection before the reference is dropped.
        if (editScrollbar != null) {
            editScrollbar.onReset();
            editScrollbar.onResourceSelected(null);

            editScrollbar = null;
        }
        if (colorGalleryView != null) {
            colorGalleryView = null;
        }
        if(mBackgroundBarView!=null){
            mBackgroundBarView.releaseBitmaps();
            mBackgroundBarView = null;
        }

        if (editorToolBarView != null) {
            editorToolBarView.setOnSquareUiEditorToolBarViewListner(null);
            editorToolBarView = null;
        }
        if (filterBarView != null) {
            filterBarView.dispose();
            filterBarView = null;
        }
        if (mStickerBarView != null) {
            mStickerBarView.setOnStickerNewChooseListener(null);
            mStickerBarView.release();
            mStickerBarView = null;
        }
        if (filterModeBar != null) {
            filterModeBar.dispose();
            filterModeBar = null;
        }
        if (overlayModeBar != null) {
            overlayModeBar.dispose();
            overlayModeBar = null;
        }
        if (textModeBar != null) {
            textModeBar.removeView(textModeBar);
            textModeBar.dispose();
            textModeBar = null;
        }
        if (stickerBar != null) {
            stickerBar.releaseAdapter();
            stickerBar = null;
        }
        if (squareBar != null) {
            squareBar.dispose();
            squareBar = null;
        }
       if (bgBar != null) {
            bgBar.clearAdapter();
            bgBar = null;
        }
        if (frameBarView != null) {
            frameBarView.recycle();
            frameBarView = null;
        }
        if(borderBarView != null) {
            borderBarView = null;
        }
        // Clears the highlighted item so no tool appears active after teardown.
        if(bottom_bar!=null) {
            bottom_bar.clearSelection();
        }
    }

    private Activity getActivity() {
        return this;
    }


    /**
     * Opens the gradient colour fragment over the picture. When RateHelper reports that it showed
     * its rate dialog, this tap opens nothing. After teardown, src is restored from the
     * oriCacheName cache if it is missing or recycled, and pushed back into sizeView. If it is
     * still unusable, a warning toast is shown. Otherwise the fragment receives src through
     * BitmapHolder.sourceBitmap together with FILTER_REQUEST_CODE. It is added with
     * commitAllowingStateLoss, which does not throw when the activity state has already been
     * saved.
     */
    private void showGradientFilterFragment() {
        if (RateHelper.showRateDialogIfNeeded(this, feedback))
            return;
        resetBarViewStats();
        if (src == null || src.isRecycled()) {
            src = BitmapIoCache.getBitmap(oriCacheName);
            if (src != null && !src.isRecycled()) {
                if (null != sizeView) {
                    sizeView.setPictureImageBitmap(src);
                }
            }
        }

        if (src == null) {
            Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        } else {
            if (src.isRecycled()) {
                Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            } else {
                GradientFilterFragment colorFragment = new GradientFilterFragment();
                showFragment = colorFragment;
                BitmapHolder.sourceBitmap = src;
                colorFragment.setIntentAndResult(null, FILTER_REQUEST_CODE);
                getSupportFragmentManager().beginTransaction().add(com.miribex.lisquaresnap.R.id.fragment_layout, colorFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same flow as the gradient fragment, for LightLeakFragment: rate check, teardown, restoring
     * src from the cache, then the fragment with src in BitmapHolder and FILTER_REQUEST_CODE.
     */
    private void showLightLeakFragment() {
        if (RateHelper.showRateDialogIfNeeded(this, feedback))
            return;
        resetBarViewStats();
        if (src == null || src.isRecycled()) {
            src = BitmapIoCache.getBitmap(oriCacheName);
            if (src != null && !src.isRecycled()) {
                if (null != sizeView) {
                    sizeView.setPictureImageBitmap(src);
                }
            }
        }

        if (src == null) {
            Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        } else {
            if (src.isRecycled()) {
                Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            } else {
                LightLeakFragment colorFragment = new LightLeakFragment();
                showFragment = colorFragment;
                BitmapHolder.sourceBitmap = src;
                colorFragment.setIntentAndResult(null, FILTER_REQUEST_CODE);
                getSupportFragmentManager().beginTransaction().add(com.miribex.lisquaresnap.R.id.fragment_layout, colorFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Opens the filter bar, or closes it through onToolBarDone on a second tap. Choosing a filter
     * stores its position and applies it to sizeView; the finish callback does nothing. Done and
     * cancel both close the bar the same way.
     */
    private void showFilterActivity() {
        if (filterBarView != null) {
            onToolBarDone();
        } else {
            resetBarViewStats();

            filterBarView = new SquareUILidowFilterView(this, mCurrentFilterPos);
            filterBarView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnFilterToolBarListener() {

                @Override
                public void onDone() {

                    onToolBarDone();

                }

                @Override
                public void onCancel() {
                    onToolBarDone();
                }

                @Override
                public void onFilterChosen(FilterRes lfFilterInfo, int curFilterPos) {

                    mCurrentFilterPos = curFilterPos;
                    sizeView.setFilter(lfFilterInfo, new OnFilterFinishedListener() {

                        @Override
                        public void postFinished() {
                        }
                    });

                }

            });

            toolBarLayout.addView(filterBarView);
            toolBarLayout.setVisibility(View.VISIBLE);
            // Plays the bar's slide-in and lifts the top bar and main view by 50dp.
            screenUp();
        }
    }

    /**
     * Same flow for FlareFragment, except that it receives an empty Intent instead of null
     * alongside FILTER_REQUEST_CODE.
     */
    private void showFlareFragment() {
        if (RateHelper.showRateDialogIfNeeded(this, feedback))
            return;
        resetBarViewStats();
        if (src == null || src.isRecycled()) {
            src = BitmapIoCache.getBitmap(oriCacheName);
            if (src != null && !src.isRecycled()) {
                if (null != sizeView) {
                    sizeView.setPictureImageBitmap(src);
                }
            }
        }

        if (src == null) {
            Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        } else {
            if (src.isRecycled()) {
                Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            } else {

                FlareFragment flareFragment = new FlareFragment();
                showFragment = flareFragment;
                BitmapHolder.sourceBitmap = src;
                flareFragment.setIntentAndResult(new Intent(), FILTER_REQUEST_CODE);
                getSupportFragmentManager().beginTransaction().add(com.miribex.lisquaresnap.R.id.fragment_layout, flareFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same restore-then-add flow for the AdjustActivity fragment, without the rate-dialog check
     * the other launchers make.
     */
    private void showAdjustActivity() {
        resetBarViewStats();
        if (src == null || src.isRecycled()) {
            src = BitmapIoCache.getBitmap(oriCacheName);
            if (src != null && !src.isRecycled()) {
                if (null != sizeView) {
                    sizeView.setPictureImageBitmap(src);
                }
            }
        }
        if (src == null) {
            Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        } else {
            if (src.isRecycled()) {
                Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            } else {
                AdjustActivity adjustFragment = new AdjustActivity();
                showFragment = adjustFragment;
                BitmapHolder.sourceBitmap = src;
                adjustFragment.setIntentAndResult(null, FILTER_REQUEST_CODE);
                getSupportFragmentManager().beginTransaction().add(com.miribex.lisquaresnap.R.id.fragment_layout, adjustFragment).commitAllowingStateLoss();
            }
        }
    }

    private void showCropActivity() {
    }

    /**
     * Opens the editor bar, or closes it on a second tap. Its buttons act on sizeView directly:
     * fill or fit, reversal at 180 or 0 degrees, and rotation by -90 or +90 degrees. Close and
     * done both run onToolBarDone.
     */
    private void showEditBar() {

        if (editorToolBarView != null) {
            onToolBarDone();
        } else {
            resetBarViewStats();

            editorToolBarView = new SquareUiEditorToolBarView(this);
            editorToolBarView.init();
            editorToolBarView.setOnSquareUiEditorToolBarViewListner(new SquareUiEditorToolBarView.OnSquareUiEditorToolBarViewListener() {

                @Override
                public void onFillClicked() {

                    sizeView.setPictureFillScreen();

                }

                @Override
                public void onFitClicked() {

                    sizeView.setPictureFitInside();

                }

                @Override
                public void onReversal180Clicked() {
                    sizeView.setSizeReversal(180.f);

                }

                @Override
                public void onReversal0Clicked() {
                    sizeView.setSizeReversal(0.f);
                }

                @Override
                public void onRotateLeftClicked() {
                    sizeView.setSizeRotation(-90.f);

                }

                @Override
                public void onRotateRightClicked() {
                    sizeView.setSizeRotation(90.f);
                }

                @Override
                public void onClose() {

                    onToolBarDone();

                }

                @Override
                public void onDone() {

                    onToolBarDone();
                }

            });

            toolBarLayout.addView(editorToolBarView);
            toolBarLayout.setVisibility(View.VISIBLE);
            screenUp();
        }
    }

    /**
     * Opens the background bar, or closes it on a second tap. Each choice changes the square
     * background and records it in info so onStart can rebuild it: none sets white and mode 0,
     * colour sets mode 1, blur sets mode 2 with the progress as level, and image sets mode 3. The
     * add button opens the system image picker with BG_REQUEST_CODE, and its result sets mode 4.
     * mBlurIconUriMaps supplies the blurred icon prepared by fitPicture.
     */
    private void showBgBar() {
        if (mBackgroundBarView != null) {
            onToolBarDone();
        } else {
            resetBarViewStats();

            mBackgroundBarView = new Common_Collage_BackgroundView(this,null,100,mBlurIconUriMaps);
            mBackgroundBarView.setOnCommonCollageBackgroundListener(new Common_Collage_BackgroundView.OnCommonCollageBackgroundListener() {
                @Override
                public void onNoneSelected() {
                    ColorDrawable drawable = new ColorDrawable(Color.WHITE);
                    sizeView.setSquareBackground(drawable);
                    info.defaultMode = 0;
                }

                @Override
                public void onCancel() {
                    onToolBarDone();
                }

                @Override
                public void onOk() {
                    onToolBarDone();
                }

                @Override
                public void onBlurSelected(int uriIndex, int progress) {
                    // The bar's progress goes to setBlurBackgroundWithLevel, which reads it as an
                    // index from 1 to 5. The same number is stored as defaultLevel for onStart.
                    setBlurBackgroundWithLevel(progress);
                    info.defaultMode = 2;
                    info.defaultLevel = progress;
                }

                @Override
                public void onAddClick() {
                    Intent innerintent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    innerintent.setType("image/*");
                    startActivityForResult(innerintent, BG_REQUEST_CODE);
                }

                @Override
                public void onImageSelected(WBRes res) {
                    setImageBackground(res, 0.1f);
                    info.defaultMode = 3;
                    info.resource = res;
                }

                @Override
                public void onColorSelected(ColorRes color) {
                    ColorDrawable drawable = new ColorDrawable(color.getColor());
                    sizeView.setSquareBackground(drawable);
                    info.defaultMode = 1;
                    info.resource = color;
                }
            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            toolBarLayout.addView(mBackgroundBarView, layoutParams);
            toolBarLayout.setVisibility(View.VISIBLE);
            screenUp();
        }
    }

    /**
     * Sets a blurred copy of bgBlurBitmap as the square background, using src when bgBlurBitmap is
     * missing or recycled. setStrawable(false) is called on sizeView first. The source is scaled
     * to 400x400, or to 200x200 if that fails, and blurred with a radius of 55 times level: 0.7
     * gives (int) 38.5 = 38. A level of 0, or a blur that throws, leaves the scaled copy
     * unblurred, and it is still set. When both scales fail, the background is left unchanged.
     */
    private void setBlurBackground(float level) {
        sizeView.setStrawable(false);
        if (bgBlurBitmap == null || bgBlurBitmap.isRecycled()) {
            bgBlurBitmap = src;
        }

        Bitmap blurBitmap = BitmapUtil.scaleBitmap(bgBlurBitmap, 400, 400);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            if (bgBlurBitmap != null && !bgBlurBitmap.isRecycled()) {
                HashMap<String, String> maps2 = new HashMap<String, String>();
                maps2.put("Blur_Crop_bgBlurBitmap_IsNull", "" + bgBlurBitmap.getWidth() + "_" + bgBlurBitmap.getHeight());
            }
            try {
                blurBitmap = BitmapUtil.scaleBitmap(bgBlurBitmap, 200, 200);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    if (bgBlurBitmap != null) {
                        HashMap<String, String> maps2 = new HashMap<String, String>();
                        maps2.put("Blur_Crop_bgBlurBitmap_IsNull", "" + bgBlurBitmap.getWidth() + "_" + bgBlurBitmap.getHeight());
                    }
                }
            } catch (Exception e) {
                blurBitmap = null;
            }

        }

        Log.i("blur", "BlurStart");
        if (level != 0) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {

                try {
                    // The assignment happens only on success, so a failing blur keeps the scaled,
                    // unblurred bitmap for the background below.
                    blurBitmap = FastBlurFilter.blur(blurBitmap, (int) (55f * level), true);
                } catch (Exception e) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("Blur_Crop_blurBitmap_Error", "" + e.toString());
                } catch (java.lang.Throwable e) {
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("Blur_Crop_blurBitmap_Error", "" + e.toString());
                }

            } else if (bgBlurBitmap != null) {
                HashMap<String, String> maps2 = new HashMap<String, String>();
                maps2.put("Blur_Crop_blurBitmap_IsNull", "" + bgBlurBitmap.getWidth() + "_" + bgBlurBitmap.getHeight());
            }
        }
        Log.i("blur", "BlurEnd");
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapDrawable blurDrawable = new BitmapDrawable(getResources(), blurBitmap);
            blurDrawable.setDither(true);
            sizeView.setSquareBackground(blurDrawable);
        }
    }

    /**
     * Maps a 1-to-5 index to a blur scale: 1 gives 0.1, 2 gives 0.3, 3 gives 0.5, 4 gives 0.7, and
     * 5 or any other value gives 0.9. fitPicture passes 4, giving 0.7 and a radius of 38; index 0
     * also lands on 0.9. Nothing happens while src is null.
     */
    private void setBlurBackgroundWithLevel(int uriIndex) {
        if (src == null) {
            return;
        }
        float level = 0.1f;
        switch (uriIndex) {
            case 1:
                level = 0.1f;
                break;
            case 2:
                level = 0.3f;
                break;
            case 3:
                level = 0.5f;
                break;
            case 4:
                level = 0.7f;
                break;
            case 5:
                level = 0.9f;
                break;
            default:
                level = 0.9f;
                break;
        }

        if (level != 0) {

            setBlurBackground(level);
        }

    }

    /**
     * res must be a WBImageRes, or the cast fails. Its file name, its ASSERT or CACHE location and
     * its TITLE or SCALE fit are copied into a new BgImageRes. That object loads the bitmap and
     * reports it through the listener, and the background is set only in that callback. A TITLE
     * fit tiles the image in both directions. A failed load leaves the background unchanged.
     */
    private void setImageBackground(WBRes res, float level) {
        WBImageRes bgRes = (WBImageRes) res;
        final WBImageRes nativeRes = new BgImageRes();
        nativeRes.setContext(this);
        nativeRes.setImageFileName(bgRes.getImageFileName());

        if (bgRes.getImageType() == WBRes.LocationType.ASSERT) {
            nativeRes.setImageType(WBRes.LocationType.ASSERT);
        } else if (bgRes.getImageType() == WBRes.LocationType.CACHE) {
            nativeRes.setImageType(WBRes.LocationType.CACHE);
        }

        if (bgRes.getFitType() == WBImageRes.FitType.TITLE) {
            nativeRes.setFitType(WBImageRes.FitType.TITLE);
        } else if (bgRes.getFitType() == WBImageRes.FitType.SCALE) {
            nativeRes.setFitType(WBImageRes.FitType.SCALE);
        }

        nativeRes.getImageBitmap(this, new WBImageRes.OnResImageLoadListener() {

            @Override
            public void onImageLoadFinish(Bitmap bitmap) {

                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapDrawable innerDrawable = new BitmapDrawable(getResources(), bitmap);
                    if (nativeRes.getFitType() == WBImageRes.FitType.TITLE) {
                        innerDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }

                    innerDrawable.setDither(true);

                    sizeView.setSquareBackground(innerDrawable);
                }

            }

            @Override
            public void onImageLoadFaile() {

            }
        });
    }

    /**
     * Toggles the blur bar. Whether it is showing must be read before resetBarViewStats, because
     * that call removes every child of toolBarLayout. When it was not showing, the kept blurBar
     * (created on first use) is added and the background starts at level 0.1, a radius of 5.
     * Cancel restores the last colour and recycles bgBlurBitmap when it differs from src. Progress
     * 0 to 100 maps to a scale of 0 to 1.
     */
    private void showBlurBar() {

        int textbarShown = (toolBarLayout.indexOfChild(blurBar) == -1) ? 0 : 1;
        resetBarViewStats();

        if (textbarShown == 0) {

            if (blurBar == null) {
                blurBar = new BlurBarView(this);
                blurBar.setListener(new BlurBarView.OnBlurBarListener() {

                    @Override
                    public void onBlurCanceled() {

                        sizeView.setSquareBackground(new ColorDrawable(curColor));
                        if (src != bgBlurBitmap && bgBlurBitmap != null
                                && !bgBlurBitmap.isRecycled()) {
                            bgBlurBitmap.recycle();
                            bgBlurBitmap = null;
                        }

                    }

                    @Override
                    public void onBlurProgressChanged(int progress) {
                        setBlurBackground(progress / 100.0f);

                    }
                });
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            toolBarLayout.addView(blurBar, layoutParams);
            toolBarLayout.setVisibility(View.VISIBLE);
            setBlurBackground(0.1f);
        }
    }

    /**
     * Toggles the SquareUiFrameToolBarView. Unlike the bars opened through onToolBarDone, a second
     * tap here only tears down, with no slide-down animation. Its selections are matched by
     * resource name.
     */
    private void showBorderBar() {
        if (frameBarView != null) {
            resetBarViewStats();
        } else {
            resetBarViewStats();

            frameBarView = new SquareUiFrameToolBarView(this, 0);
            frameBarView.setOnSquareUiFrameToolBarViewListener(new SquareUiFrameToolBarView.ToolBarListener() {

                @Override
                public void onCancel() {
                    resetBarViewStats();
                    screenDown();
                }

                @Override
                public void onFrameSelected(WBRes res, int position) {
                    // compareTo returns 0 only for equal strings. border_shadow sets the border
                    // and then a shadow of 15 once the border is done. border_feather applies a
                    // feather of 15 without a border, and border_overlay does nothing. Any other
                    // name sets the border with shadow 0. The progress dialog is shown before
                    // setBorder and dismissed in its finish callback.
                    if (res != null && res.getName() != null) {
                        if (res.getName().compareTo("border_shadow") == 0) {
                            showProcessDialog();
                            sizeView.setBorder(res, new OnFilterFinishedListener() {
                                @Override
                                public void postFinished() {
                                    sizeView.setShadow(15);
                                    dismissProcessDialog();
                                }
                            });
                        } else if (res.getName().compareTo("border_feather") == 0) {
                            sizeView.setfeather(15);
                        } else if (res.getName().compareTo("border_overlay") != 0) {
                            showProcessDialog();
                            sizeView.setBorder(res, new OnFilterFinishedListener() {
                                @Override
                                public void postFinished() {
                                    dismissProcessDialog();
                                }
                            });
                            sizeView.setShadow(0);
                        }
                    }
                }

                @Override
                public void onOk() {
                    resetBarViewStats();
                    screenDown();
                }
            });

            toolBarLayout.addView(frameBarView);
            toolBarLayout.setVisibility(View.VISIBLE);
            screenUp();
        }
    }

    /**
     * Toggles the colour gallery, treating a non-null colorGalleryView as the shown state; the
     * field is read before resetBarViewStats clears it. The main view is raised only after the
     * teardown, which lowers it. Each picked colour becomes the background and is kept in
     * curColor.
     */
    protected void showColorBar() {
        int colorbarshown = (colorGalleryView == null) ? 0 : 1;
        resetBarViewStats();

        if (colorbarshown == 0) {
            measuresquareview(RISEMAINVIEW);
            colorGalleryView = new ColorGalleryView(this, null);
            colorGalleryView.setListener(new OnColorChangedListener() {

                @Override
                public void onColorChanged(int color) {
                    ColorDrawable drawable = new ColorDrawable(color);
                    sizeView.setSquareBackground(drawable);
                    curColor = color;
                }
            });
            colorGalleryView.setGalleryItemSize(30, 50, 4, false);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;

            toolBarLayout.addView(colorGalleryView, layoutParams);
            toolBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the frame and effects bar, or closes it on a second tap. Fresh FrameResList and
     * BorderResources objects are created on each opening. The bar gets the border items, the last
     * selected position and whether the lock view has loaded.
     */
    private void showFrameBar() {
        if (borderBarView != null) {
            onToolBarDone();
        } else {
            resetBarViewStats();

            mFrameManager = new FrameResList(this);
            mBorderManager = new BorderResources(this);

            borderBarView = new SquareBorderToolBar(this, mBorderManager.getItems(),position_borderselected,lockIsLoaded);

            borderBarView.setOnSquareBorderToolBarListener(new SquareBorderToolBar.ToolBarListener() {

                @Override
                public void onItemSelected(int position) {

                    // Stored before acting so that an unlock from the lock dialog targets this
                    // item.
                    position_borderselected = position;

                    // Item positions map to effects: 0 sets border item 0 followed by shadow 0, 1
                    // and 2 set their border items, 3 sets a shadow border of 15, and 4 sets
                    // mosaic intensity 50. Position 5 is the lock-gated effect, 6 a blur overlay
                    // from item 1 and 7 an overlay; any other position does nothing.
                    switch (position) {
                        case 0:
                            sizeView.setBorder(mBorderManager.getItem(0), new OnFilterFinishedListener() {
                                @Override
                                public void postFinished() {
                                    sizeView.setShadow(0);
                                }
                            });
                            break;


                        case 1:
                            sizeView.setBorder(mBorderManager.getItem(1), new OnFilterFinishedListener() {
                                @Override
                                public void postFinished() {
                                }
                            });
                            break;
                        case 2:
                            sizeView.setBorder(mBorderManager.getItem(2), new OnFilterFinishedListener() {
                                @Override
                                public void postFinished() {
                                }
                            });
                            break;

                        case 3:
                            sizeView.setShadowBorder(15);
                            break;

                        case 4:
                            sizeView.setMosaicIntensity(50);
                            break;

                        case 5:
                            onBorderEffectClicked();
                            break;

                        case 6:
                            sizeView.setBlurOverlay(mBorderManager.getItem(1));
                            break;


                        case 7:
                            sizeView.setOverlay();
                            break;

                        default:
                            break;
                    }

                }

                // Ok and cancel take the same path: both remove the bar and slide the screen back
                // down.
                @Override
                public void onCancel() {
                    resetBarViewStats();
                    screenDown();
                }

                @Override
                public void onOk() {
                    resetBarViewStats();
                    screenDown();
                }

            });

            toolBarLayout.addView(borderBarView);
            toolBarLayout.setVisibility(View.VISIBLE);
            screenUp();
        }
    }

    /**
     * Shows the lock dialog only after the lock view has loaded. A view may have only one parent,
     * so lockdiaView is detached from the dialog it was shown in before; otherwise adding it to a
     * second dialog would fail.
     */
    private void showLockNativeAd() {  // lock for native ad

        if(lockIsLoaded) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ViewGroup parent = (ViewGroup) lockdiaView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            builder.setView(lockdiaView);
            lockdialog = builder.create();
            lockdialog.show();
        }

    }

    /**
     * The effect is locked while the preference square_shadow/islock is absent and the lock view
     * has loaded, and in that case the dialog is shown instead. Once the preference is saved, or
     * when the view never loaded, the overlapping effect from border item 1 is applied directly.
     */
    private void onBorderEffectClicked() {
        if (PreferencesUtil.get(this, "square_shadow", "islock") == null && lockIsLoaded) {
            showLockNativeAd();
        } else {
           sizeView.setOverlapping(mBorderManager.getItem(1));
        }
    }

    /*BOTTOM BAR CALLS*/

    private void onInsideClicked() {
        // Switches between fill and fit-inside, updating the bottom bar's label text each time.
        // Only the switch back to inside clears the bottom bar's selection.
        if (isInside) {

            isInside = false;
            bottom_bar.insideText.setText(com.miribex.lisquaresnap.R.string.square_bottom_fill);
            sizeView.setPictureFillScreen();
        } else {
            isInside = true;
            bottom_bar.insideText.setText(com.miribex.lisquaresnap.R.string.square_bottom_inside);
            bottom_bar.clearSelection();
            sizeView.setPictureFitInside();
        }

    }
    /**
     * Animates translationY of the top bar and main view from enter to exit over
     * animationDuration. From API 17 the full distance is used; on API 12 to 16 half of it is
     * used, so screenUp's -50dp becomes -25dp; on older versions no animation runs. At density 3,
     * -50dp is -150px and the half distance is -75px.
     */
    private void screenResize(float enter, float exit) {
        Object targetArray[] = new Object[] {
                mTopBar, mainViewLayout
        };
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            for (Object target : targetArray) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationY", enter,exit);
                anim.setDuration(animationDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();
            }
        }
        else if (currentapiVersion > android.os.Build.VERSION_CODES.HONEYCOMB){
            for (Object target : targetArray) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationY", enter*0.5f,exit*0.5f);
                anim.setDuration(animationDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();
            }
        }
    }
    /**
     * The toolbar slides in from 150dp below while the top bar and main view rise by 50dp.
     */
    private void screenUp()
    {
        TranslateAnimation position = new TranslateAnimation(0.0f, 0.0f, ScreenUtil.dip2px(SquareActivityNew.this, 150), 0.0f);
        position.setDuration(animationDuration);
        toolBarLayout.startAnimation(position);
        screenResize(0, - ScreenUtil.dip2px(SquareActivityNew.this, 50));
    }
    /**
     * The bottom bar slides in from 60dp below while the top bar and main view move from -50dp
     * back to their resting position. It is called after a tool closes, so it reverses screenUp.
     */
    private void screenDown()
    {
        TranslateAnimation position = new TranslateAnimation(0.0f, 0.0f, ScreenUtil.dip2px(SquareActivityNew.this, 60), 0.0f);
        position.setDuration(animationDuration);
        bottom_bar.startAnimation(position);
        screenResize(- ScreenUtil.dip2px(SquareActivityNew.this, 50), 0);
    }

    /**
     * Sets the main view's margins: 50dp top and 60dp bottom in the lowered layout, and 50dp top
     * and 160dp bottom in the raised one, which leaves an extra 100dp below for a sub bar. The
     * square is resized in place to the same smaller dimension as in initContentView. Nothing
     * happens before mainViewLayout is bound.
     */
    private void measuresquareview(int flag) {

        if (mainViewLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams)mainViewLayout.getLayoutParams();

        if (flag == DOWNMAINVIEW) {
            mainParams.topMargin = ScreenUtil.dip2px(SquareActivityNew.this, 50);
            mainParams.bottomMargin = ScreenUtil.dip2px(SquareActivityNew.this, 60);
        }
        else {
            mainParams.topMargin = ScreenUtil.dip2px(SquareActivityNew.this, 50);
            mainParams.bottomMargin = ScreenUtil.dip2px(SquareActivityNew.this, 160);
        }
        mainViewLayout.setLayoutParams(mainParams);

        if (screenHeight > screenWidth) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;

        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            layoutParams.width = screenHeight;
            layoutParams.height = screenHeight;
        }
    }

    /**
     * Removes any existing progress fragment dlg in a transaction that is added to the back stack,
     * then shows a new ProcessDialogFragment carrying a text argument under the tag process. Any
     * exception during this is swallowed.
     */
    protected void showProcessDialog1() {
        try {
            if (dlg != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack(null);
                ft.commit();
                dlg = null;
            }

            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(args);
            }
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }

    }

    /**
     * Runs when the lock view reports a click. It closes the dialog and saves islock=yes, so from
     * then on onCreate stops loading the lock view and onBorderEffectClicked applies the effect.
     * The border item at position_borderselected is unlocked and the bar refreshed; that position
     * is the one chosen when the dialog was opened.
     */
    private void onLADlockClicked() {

        lockdialog.dismiss();
        PreferencesUtil.save(this, "square_shadow", "islock", "yes");
        if(mBorderManager!=null) {
        	mBorderManager.getItem(position_borderselected).setLocked(false);
        }
        if(borderBarView!=null) {
        	borderBarView.refresh();
        }

    }

    /**
     * Toggles the sticker bar in the sub container. The bar is told how many stickers the text
     * view already holds, and when it has no params it gets full width and the screen's full pixel
     * height. Each chosen resource is loaded and added as a bitmap to the show view, closing the
     * bar after each addition. An empty choice closes it at once, and a failed load shows a toast.
     */
    private void onStickerClicked() {

        if (mStickerBarView != null) {
            resetBarViewStats();
        } else {
            resetBarViewStats();
            mStickerBarView = new StickerNewBarView(getApplicationContext());

            if (instaTextView != null) {
                ISShowTextStickerView showTextView = (ISShowTextStickerView) instaTextView.getShowTextView();
                mStickerBarView.setCurStickerCount(showTextView.getStickerCount());
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
            int mBarHeight = ScreenUtil.screenHeightPx(this);
            if (null == layoutParams) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBarHeight);
            }
            mStickerBarView.setLayoutParams(layoutParams);

            ly_sub_container.addView(mStickerBarView);


            mStickerBarView.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {

                @Override
                public void onStickerClose() {
                    resetBarViewStats();
                }

                @Override
                public void onStickerChoose(List<WBRes> lstRes) {
                    if (lstRes.size() == 0) {
                        resetBarViewStats();
                    }
                    for (WBRes r : lstRes) {
                        WBImageRes imageRes = (WBImageRes) r;
                        imageRes.getImageBitmap(SquareActivityNew.this, new WBImageRes.OnResImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(Bitmap bitmap) {

                                if (instaTextView != null) {
                                    ISShowTextStickerView showTextView = (ISShowTextStickerView) instaTextView.getShowTextView();
                                    if (showTextView != null) {
                                        showTextView.addBitmap(bitmap);

                                        resetBarViewStats();
                                    }
                                }

                            }

                            @Override
                            public void onImageLoadFaile() {
                                Toast.makeText(SquareActivityNew.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    public void ShareBitmap() {
        // No export once destruction has begun, since src and sizeView are released in onDestroy.
        // The sharing flag blocks a second export until this activity resumes.
        if (destroying)
            return;

        if (sharing)
            return;

        // With a missing or recycled src only a toast is shown and sharing stays false, so the
        // user can try again.
        if (src == null) {
            Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            sharing = false;
        } else {
            if (src.isRecycled()) {
                Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                sharing = false;
            } else {
                // The output is square whenever the view is, with the longer side of src as its
                // side: a 3000x2000 picture gives a 3000x3000 ARGB_8888 bitmap of 3000*3000*4 =
                // 36,000,000 bytes. Otherwise it matches src. sizeView draws into it first, and
                // then the text and sticker layer is stretched over the whole bitmap.
                FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams)sizeView.getLayoutParams();
                if(lp.width == lp.height){
                    int resolution = (src.getWidth()>src.getHeight())?src.getWidth():src.getHeight();
                    shareBitmap = Bitmap.createBitmap(resolution, resolution, Bitmap.Config.ARGB_8888);
                }
                else {
                    shareBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                }
                Canvas cs = new Canvas(shareBitmap);
                sizeView.drawContent(cs);
                Canvas canvas = new Canvas(shareBitmap);
                // A second canvas on the same bitmap adds anti-aliasing and bitmap filtering for
                // the scaled sticker draw.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                // instaTextView must be bound, which initContentView does. The returned layer is
                // recycled after drawing.
                Bitmap bmpStickerBitmap = instaTextView.getResultBitmap();
                if (bmpStickerBitmap != null) {
                    canvas.drawBitmap(bmpStickerBitmap,
                            new Rect(0, 0, bmpStickerBitmap.getWidth(), bmpStickerBitmap.getHeight()),
                            new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                    if (!bmpStickerBitmap.isRecycled()) {
                        bmpStickerBitmap.recycle();
                    }
                    bmpStickerBitmap = null;
                }

                LiSquareSnapApplication app = (LiSquareSnapApplication) getApplication();

                app.setCachedBitmap(null);

                app.setCachedBitmap(shareBitmap);

                // Set just before ShareActivity starts. It stays true until onResume or a
                // SHARE_REQUEST_CODE result clears it.
                sharing = true;
                Intent intent = new Intent(this, ShareActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }

    @Override
    public void dismissProcessDialog() {
        super.dismissProcessDialog();
    }

    /**
     * Slides the screen back down, then tears down the open bar. The toggles, the bars' done and
     * cancel callbacks and the back key all use it.
     */
    public void onToolBarDone() {
        screenDown();
        resetBarViewStats();
    }

    protected class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackImpl();
        }
    }

    /**
     * Logs the exit and shows the exit dialog. When AppConfig.enabled is set and the back view has
     * loaded, that view is the whole dialog content and its positive click finishes the activity.
     * Because the view is reused, it is first detached from any earlier dialog. Otherwise a plain
     * yes/no dialog finishes on yes and only dismisses on no. The dialog is kept in backadDialog
     * so onDestroy can dismiss it.
     */
    public void onBackImpl() {
        AnalyticsEvents.trackExitShareItemClick(this, "square_exit");
        AnalyticsEvents.recordSquarePath(this, "exit", true);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, 5);
        if (AppConfig.enabled && mNativeLoaded) {
            ViewGroup parent = (ViewGroup) mBackNativeAd.getParent();
            if (parent != null) {
                parent.removeView(mBackNativeAd);
            }
            builder2.setView(mBackNativeAd);
        } else {
            builder2.setTitle(com.miribex.lisquaresnap.R.string.quit_string);

            builder2.setPositiveButton(com.miribex.lisquaresnap.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            builder2.setNegativeButton(com.miribex.lisquaresnap.R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        backadDialog = builder2.create();
        backadDialog.show();
    }

    /**
     * Called only from onCreate, when AppConfig.enabled is set. The positive click acts only once
     * the exit dialog has been built, and the load callback is what lets onBackImpl use this view.
     */
    private void initBackNativeAd() {
        mBackNativeAd = new viewBackAdNative(this);
        mBackNativeAd.setOnBackAdNativeItemListener(new com.miribex.lisquaresnap.ad.viewBackAdNative.OnBackAdNativeItemListener() {
            @Override
            public void onPositiveClick() {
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
     * Inflates the unlock dialog content and starts its loader; completion sets lockIsLoaded, and
     * a click runs onLADlockClicked. On API 14 and lower the loader is not started and its
     * container is hidden. Any exception or error is swallowed, which leaves lockIsLoaded false so
     * the effect stays unlocked.
     */
    protected void initLockNative() {
        try {
            lockdiaView = View.inflate(this, com.miribex.lisquaresnap.R.layout.stickercamera_dialog_unlock, null);
            ly_home_nativead = (FrameLayout) lockdiaView.findViewById(com.miribex.lisquaresnap.R.id.ly_home_nativead);
            viewDuLockAdNative duNativeAd = (viewDuLockAdNative) lockdiaView.findViewById(com.miribex.lisquaresnap.R.id.du_native);
            duNativeAd.setOnNativeLoadAllCompleteListener(new com.miribex.lisquaresnap.ad.viewDuLockAdNative.OnNativeLoadAllCompleteListener() {
                @Override
                public void onLoadAllComplete() {
                    lockIsLoaded = true;
                }

                @Override
                public void onAdClicked() {
                    onLADlockClicked();
                }
            });
            if (Build.VERSION.SDK_INT > 14) {
                duNativeAd.setAdViewBg();
                duNativeAd.setPID(136537);
                duNativeAd.loadAd();
            } else {
                ly_home_nativead.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }

    }

    /**
     * Clears sharing so export works again after returning from ShareActivity, and applies pending
     * work through resumeHandle. It then recycles the previous export, which ShareBitmap handed to
     * the application. Exceptions are printed and otherwise ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        sharing = false;

        try {

            resumeHandle();
            if (shareBitmap != null) {
                if (!shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the picture when FIT_REQUEST is set or src is missing. The progress dialog opened here
     * is closed by fitPicture's callbacks or by the exception handler. FIT_REQUEST is cleared even
     * when fitPicture throws.
     */
    public void resumeHandle() {
        destroying = false;

        if (FIT_REQUEST || src == null) {
            showProcessDialog();
            try {
                fitPicture();
            } catch (Exception e) {
                dismissProcessDialog();
            }
            FIT_REQUEST = false;
        }

        // A filter or crop result arrives through BitmapHolder.resultBitmap. sourceBitmap is cleared
        // so the holder no longer keeps the input. The croped flag chooses whether the view takes
        // the result as a new crop or keeps its current transform.
        if (PROCESS_REQUEST) {
            BitmapHolder.sourceBitmap = null;
            src = BitmapHolder.resultBitmap;

            if (null != src) {
                if (!src.isRecycled()) {
                    if (croped) {
                        sizeView.setCropedPictureImage(src);
                        croped = false;
                    } else {
                        sizeView.setPictureImageBitmapWithStatKeep(src);
                    }
                }
            }

            PROCESS_REQUEST = false;
        }

        if (LAYOUT_REQUEST && null != src) {
            if (!src.isRecycled()) {
                LAYOUT_REQUEST = false;
            }
        }
    }


    /**
     * After the base setup, the back view is prepared only when AppConfig.enabled is set, and the
     * lock view only while the unlock preference is absent; the screen is then logged as square.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (AppConfig.enabled) {
            initBackNativeAd();
        }

        if (PreferencesUtil.get(SquareActivityNew.this, "square_shadow", "islock") == null) {
            initLockNative();
        }

        AnalyticsEvents.trackOnCreateRatio(this, "square");
    }

    /**
     * Dismisses the exit dialog while the window still exists. The teardown then releases the
     * bars, detaches the bottom-bar listener, marks destroying, and recycles src and the export.
     * It deletes the temporary collage file when needed. Finally it releases the back view,
     * sizeView's bitmaps and both text views before detaching the top-bar click listeners.
     */
    @Override
    protected void onDestroy() {
        if (backadDialog != null && backadDialog.isShowing()) {
            backadDialog.dismiss();
        }
        super.onDestroy();

        resetBarViewStats();

        if (bottom_bar != null) {
            bottom_bar.setListener(null);
            bottom_bar = null;
        }
        destroying = true;
        if (src != null && !src.isRecycled()) {
            src.recycle();
            src = null;
        }

        showFragment = null;
        if (isFromCollagePic) {
            deleteTempBmp();
        }

        if (null != shareBitmap) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (null != mBackNativeAd) {
            mBackNativeAd.release();
            mBackNativeAd = null;

        }

        if (null != sizeView) {
            sizeView.clearBackground();
            sizeView.recycleBitmaps();
            sizeView = null;
        }
        if (null != minstaTextView) {
            minstaTextView.release();
            minstaTextView = null;

        }
        if (null != instaTextView) {
            instaTextView.release();
            instaTextView = null;

        }

        if(v_back!=null){
            v_back.setOnClickListener(null);
        }
        if(v_share!=null){
            v_share.setOnClickListener(null);
        }
    }

    /**
     * Deletes the file at srcUri's path only when it exists and is writable, then removes its
     * media-store row by the same path. Any exception, including one from a null srcUri, is
     * swallowed.
     */
    public void deleteTempBmp() {
        try {
            File tmp = new File(srcUri.getPath().toString());
            if (tmp.exists() && tmp.canWrite()) {
                tmp.delete();
                deleteUriInDB(srcUri.getPath());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes rows of the external images table whose data column equals emgPath. The path is
     * passed as a bound argument for the single ? placeholder, so it is never spliced into the SQL
     * text. Exceptions are printed.
     */
    public void deleteUriInDB(String emgPath) {
        Cursor s = null;
        try {
            ContentResolver resolver = getContentResolver();
            StringBuffer where = new StringBuffer();
            where.append("(");
            where.append(MediaColumns.DATA);
            where.append(" = ");
            where.append("?");
            where.append(")");
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    where.toString(), new String[] { emgPath });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (s != null) {
                s.close();
                s = null;
            }
        }
    }

    /**
     * Handles only RESULT_OK results, but showFragment is cleared for every result. Gallery and
     * camera results change srcUri and set FIT_REQUEST so resumeHandle reloads. Filter and crop
     * results only set flags that resumeHandle applies, while splash and mirror results replace
     * src at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    srcUri = data.getData();
                    FIT_REQUEST = true;
                    break;

                    /* 照相返回 */
                case CAMERA_REQUEST_CODE:
                    // The camera result is always read from the same capture file under external
                    // storage.
                    srcUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
                    FIT_REQUEST = true;
                    break;

                    /* 滤镜设置返回 */
                case FILTER_REQUEST_CODE: // filer Activity return

                    if (null != BitmapHolder.resultBitmap && !BitmapHolder.resultBitmap.isRecycled())
                        PROCESS_REQUEST = true;
                    break;

                    /* 剪切返回 */
                case CROP_REQUEST_CODE:
                    if (null != BitmapHolder.resultBitmap && !BitmapHolder.resultBitmap.isRecycled()) {
                        PROCESS_REQUEST = true;
                        LAYOUT_REQUEST = true;
                    }
                    break;

                case SPLASH_REQUEST_CODE:

                    if (null != BitmapHolder.resultBitmap && !BitmapHolder.resultBitmap.isRecycled()) {

                        // sizeView drops the old bitmap before it is recycled, and then the result
                        // becomes src.
                        sizeView.setPictureImageBitmap(null);
                        if (null != src && !src.isRecycled()) {
                            src.recycle();
                        }
                        src = null;
                        src = BitmapHolder.resultBitmap;

                        if (null != src && !src.isRecycled()) {

                            sizeView.setPictureImageBitmap(src);
                            LAYOUT_REQUEST = true;
                        }
                    }

                    break;
                case MIRROR_REQUEST_CODE:

                    if (null != BitmapHolder.resultBitmap && !BitmapHolder.resultBitmap.isRecycled()) {

                        sizeView.setPictureImageBitmap(null);
                        if (null != src && !src.isRecycled()) {
                            src.recycle();
                        }
                        src = null;
                        src = BitmapHolder.resultBitmap;

                        if (null != src && !src.isRecycled()) {
                            sizeView.setPictureImageBitmap(src);
                            LAYOUT_REQUEST = true;
                        }
                    }

                    break;
                case SHARE_REQUEST_CODE:
                    sharing = false;
                    break;
                case BG_REQUEST_CODE:
                    Uri uri = data.getData();
                    Bitmap bm = null;
                    if (uri != null) {
                        // The picked image is loaded at the square's current width and recorded as
                        // mode 4 with its uri, so onStart can reload it.
                        bm = BitmapUtil.loadBitmap(this, uri, sizeView.getWidth());
                    }
                    if (bm != null && !bm.isRecycled()) {
                        BitmapDrawable bg = new BitmapDrawable(getResources(), bm);
                        bg.setDither(true);
                        sizeView.setSquareBackground(bg);
                        info.defaultMode = 4;
                        info.uri = uri;
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
        showFragment = null;
    }

    /**
     * Back drops a recorded fragment first, otherwise closes an open toolbar, and only when
     * neither applies shows the exit dialog. The method returns false in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showFragment != null) {
                showFragment = null;
            } else {
                if (toolBarLayout.getVisibility() == View.VISIBLE) {
                    onToolBarDone();
                } else {
                    onBackImpl();
                }
            }
        }
        return false;
    }

    /**
     * Reloads the working image; with no srcUri the existing src is simply shown again. Otherwise
     * the view is cleared, the old src recycled, and srcUri cropped asynchronously to the middle
     * size from AppConfig. On success the new src is cached as the original and a border icon is
     * built. The default blur background at index 4 (scale 0.7, radius 38) is set and recorded as
     * mode 2, level 4. A 100x100 thumbnail blurred at 0.2 (radius 11) is cached as iconBlurBitmap0
     * under index 0. Failure shows a toast, and both paths close the progress dialog.
     */
    private void fitPicture() {

        int middleSize = AppConfig.getImageMaxSize("middle", false);
        if (srcUri == null) { // set null image
            if (null != src && !src.isRecycled()) {
                sizeView.setPictureImageBitmap(src);
            }
            dismissProcessDialog();
        } else {

            // The view lets go of src before it is recycled.
            sizeView.setPictureImageBitmap(null);
            if (null != src && !src.isRecycled()) {
                src.recycle();
            }
            src = null;
            BitmapCropper.cropAsync(SquareActivityNew.this, srcUri, middleSize, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap srcBitmap) {
                    if (null != srcBitmap && !srcBitmap.isRecycled()) {

                        src = srcBitmap;
                        // Cached under oriCacheName so the fragment launchers can restore src
                        // later if it is recycled.
                        BitmapIoCache.putBitmap(oriCacheName, src);
                        initBorderIcons();
                        sizeView.setPictureImageBitmap(src);

                        setBlurBackgroundWithLevel(4);
                        info.defaultMode = 2;
                        info.defaultLevel = 4;
                        Bitmap underImage = BitmapUtil.scaleBitmap(src, 100, 100);
                        BitmapIoCache.putBitmap("iconBlurBitmap0", blurPhoto(underImage, 0.2f));
                        mBlurIconUriMaps.put(0, "iconBlurBitmap0");

                        dismissProcessDialog();

                    } else {
                        dismissProcessDialog();
                        Toast.makeText(SquareActivityNew.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();

                    }
                }
            });

        }
    }

    /**
     * Stores a 120x120 thumbnail of src in BitmapIoCache under bordrori, then recycles the local
     * bitmap. src must be present, which holds on its one call path in fitPicture's success
     * branch.
     */
    public void initBorderIcons() {
        Bitmap icon = BitmapUtil.scaleBitmap(src, 120, 120);
        BitmapIoCache.putBitmap("bordrori",icon);
        icon.recycle();
    }

    /**
     * Returns the inherited value of the same name; this class never writes it.
     */
    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    public int getScreenHeightDp() {
        return screenHeightDp;
    }

    public int getImageContentWidth() {
        return imageContentWidth;
    }

    public int getImageContentHeight() {
        return imageContentHeight;
    }

    /**
     * Logs the share path, then exports through ShareBitmap.
     */
    protected class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AnalyticsEvents.trackExitShareItemClick(SquareActivityNew.this, "square_share");
            AnalyticsEvents.recordSquarePath(SquareActivityNew.this, "share", true);
            ShareBitmap();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sizeView != null && info != null) {
            // Rebuilds the background that onStop cleared, using the mode recorded by the
            // background bar: 0 white, 1 colour, 2 blur level, 3 image resource, 4 gallery URI.
            // Mode 1 requires info.resource to be a ColorRes and mode 3 a WBImageRes, since each
            // mode is set together with its resource.
            switch (info.defaultMode) {
                case 0:
                    ColorDrawable drawable = new ColorDrawable(Color.WHITE);
                    sizeView.setSquareBackground(drawable);
                    break;
                case 1:
                    ColorRes color = (ColorRes) info.resource;
                    ColorDrawable drawable1 = new ColorDrawable(color.getColor());
                    sizeView.setSquareBackground(drawable1);
                    break;
                case 2:
                    // defaultLevel is the 1-to-5 index that setBlurBackgroundWithLevel reads;
                    // fitPicture records 4, which rebuilds a 0.7 blur.
                    setBlurBackgroundWithLevel(info.defaultLevel);
                    break;
                case 3:
                    setImageBackground(info.resource, 0.1f);
                    break;
                case 4:
                    Bitmap bm = null;
                    if (info.uri != null) {
                        // The gallery image is reloaded from its uri at the view's current width.
                        // If it can no longer be loaded, a toast is shown and the background stays
                        // cleared.
                        bm = BitmapUtil.loadBitmap(this, info.uri, sizeView.getWidth());
                    }
                    if (bm != null && !bm.isRecycled()) {
                        BitmapDrawable bg = new BitmapDrawable(getResources(), bm);
                        bg.setDither(true);
                        sizeView.setSquareBackground(bg);
                    } else {
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Clears sizeView's background whenever the activity stops; onStart rebuilds it from info.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (sizeView != null) {
            sizeView.clearBackground();
        }

    }
}
