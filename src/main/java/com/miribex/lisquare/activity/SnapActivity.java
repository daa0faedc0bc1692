/*
 * Runs the photo editing screen. It loads the image named by the launch intent's Uri, crops and
 * scales it off the main thread, and shows it in a SnapPicView over a blurred background. Most
 * bottom bar items open one panel at a time (filter, frame, background, blur, editor, sticker,
 * text tag). Each opener first clears the screen through resetBottomBar, and tapping the same item
 * again closes that panel. The splash, tag, noise, texture, flare and adjust tools are added as
 * fragments over fragment_layout. They get the working image through BitmapHolder.sourceBitmap or
 * the src_cache entry and return a result through onActivityResult under SPLASH_REQUEST_CODE. The
 * save button asks the view for a result bitmap, which arrives in getResultBitmapSuccess, is
 * stored on the application and opens ShareActivity.
 */
package com.miribex.lisquare.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libsquare.manager.res.GradientRes;
import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.libsquare.uiview.SquareUiBackgroundToolBarView;
import com.miribex.libsquare.uiview.SquareUiBlurAdjustView;
import com.miribex.libsquare.uiview.SquareUiEditorToolBarView;
import com.miribex.libsquare.uiview.SquareUiFrameToolBarView;
import com.miribex.libsquare.view.SquareView;
import com.miribex.libsticker.sticker.StickerNewBarView;
import com.miribex.lisquaresnap.AnalyticsEvents;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.viewBackAdNative;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.adjust.AdjustActivity;
import com.miribex.lisquaresnap.snap.flare.FlareFragment;
import com.miribex.lisquaresnap.snap.snap.BestDragSnapView;
import com.miribex.lisquaresnap.snap.snap.BestKeyboardLayout;
import com.miribex.lisquaresnap.snap.snap.BestSnapMainLayout;
import com.miribex.lisquaresnap.snap.snap.BestTagBarView;
import com.miribex.lisquaresnap.snap.snap.TagBackgroundManager;
import com.miribex.lisquaresnap.snap.snap.TagBackgroundRes;
import com.miribex.lisquaresnap.snap.snap.TagBackgroundUtil;
import com.miribex.lisquaresnap.snap.splash.SplashActivity;
import com.miribex.lisquaresnap.snap.tag.TagFragment;
import com.miribex.lisquaresnap.snap.widget.ISShowTextStickerView;
import com.miribex.lisquaresnap.snap.widget.LidowFragmentFather;
import com.miribex.lisquaresnap.snap.widget.OverlayActivity;
import com.miribex.lisquaresnap.snap.widget.SnapBottomBar;
import com.miribex.lisquaresnap.snap.widget.SnapPicView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.BitmapCropper;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Serves as both the square view's result-bitmap listener and the drag snap view's tap listener.
 * initInstaTextView registers the first and initSnap registers the second, so saving and tag
 * editing only work after both have run in onCreate.
 */
public class SnapActivity
        extends FragmentActivityTemplate
        implements SquareView.OnGetResultBitmapListener, BestDragSnapView.OnSnapListener {


    private TextView squaretextview;
    private SnapPicView squareMainView;
    private View ly_back;
    private View ly_done;
    private View mTopBar;
    private View ly_bottombar;
    private View func_tool_view;

    private InstaTextView instaTextView;
    private InstaTextView3 instaTextView3;
    private SnapBottomBar mBottomBar;
    private SquareUiEditorToolBarView editorToolBarView;
    private SquareUiBackgroundToolBarView backgroundBarView;
    private SquareUiFrameToolBarView frameBarView;
    private RelativeLayout layout_sub_toolbar;
    private FrameLayout highbarlayout;
    private SquareUILidowFilterView filterBarView;
    private FilterRes mFilterRes;
    private SquareUiBackgroundToolBarView bgBarView;
    private StickerNewBarView mStickerBarView;

    /**
     * Pixel size of the area left for the picture, computed once in onCreate and exposed through
     * the getters further down.
     */
    protected int imageContentWidth;
    protected int imageContentHeight;

    protected int screenWidthDp;
    protected int screenHeightDp;

    private Uri imageUri;

    /**
     * Passed to every tool fragment launched from this screen, and it is the only request code
     * onActivityResult acts on.
     */
    public static final int SPLASH_REQUEST_CODE = 0xFF01;
    public static final int RISEMAINVIEW = 0xFF17;
    /**
     * measuresquareview compares its tag against this value; any other tag gives the taller bottom
     * margin.
     */
    public static final int DOWNMAINVIEW = 0;
    private SquareUiBlurAdjustView blurAdjustBarView;

    /**
     * Key under which the cropped source is stored in BitmapIoCache. Tool launchers reload
     * oriBitmap from it when it is gone, and the splash and tag fragments receive it as the
     * "srcCacheName" extra.
     */
    private String srcCacheName = "src_cache";
    private String tempCacheName = "splash_cache";

    /**
     * Tool fragment currently added over the screen. The back key is forwarded to it first;
     * onKeyDown and onActivityResult both clear it.
     */
    private LidowFragmentFather showFragment;

    /**
     * Working image shown in squareMainView. It is replaced by tool results, recycled on
     * replacement and in onDestroy, and restored from the cache entry when a launcher finds it
     * null or recycled.
     */
    private Bitmap oriBitmap;
    /**
     * Last bitmap produced for sharing; the previous one is recycled before a new one is stored.
     */
    private Bitmap shareBitmap;
    /**
     * True while a panel opened by one of the panel openers is on screen, so the back key closes
     * that panel instead of showing the quit dialog.
     */
    private boolean isBottomOperationViewShow = false;

    /**
     * The three positions are handed to the panel constructors when a panel is reopened, and are
     * updated from the panel callbacks.
     */
    private int mCurrentFilterPos;

    private int mCurrentFramePos;

    private int mCurrentBackgroundPos;

    /**
     * Zero means no blur ratio has been chosen yet; the crop callback and the blur panel then fall
     * back to 0.5.
     */
    private float mCurrentBlurRatio;
    /**
     * Toggled between 0 and 1 by onSquareClicked to alternate between the square layout and the
     * original layout.
     */
    private int isSquare = 0;

    boolean square = true;
    /**
     * True only when the source width divided by height is exactly 1; see the crop callback.
     */
    boolean square_oriBmp = true;
    /**
     * Width-to-height ratios of the source image and of the picture container; resetPicWH compares
     * them to size the view.
     */
    float imageWHR = 1.0f;
    float containerWHR = 1.0f;
    /**
     * Counts zooms done by the blur panel, so the 0.8 zoom for a square source is applied only on
     * the first opening.
     */
    int square_zoom = 0;
    FrameLayout vw_tool;
    BestTagBarView tagNewBar;
    ImageView snapImageView;
    boolean isBottomShow = false;
    boolean isTagBarShown = false;
    RelativeLayout root;
    BestKeyboardLayout root_tag_text;
    BestDragSnapView dragSnapView;
    EditText editTagText;
    ImageView editTagImageView;
    /**
     * Style for the next tag text. It is set by clearEditTagText, by tag bar selections and by
     * double-tapping an existing tag, and it is passed to addSnapText when the text is committed.
     */
    TagBackgroundRes tagBackgroundRes;
    /**
     * Bitmap loaded from assets for the one-time snap prompt; it is recycled when the prompt is
     * tapped away.
     */
    Bitmap snapBitmap = null;

    private viewBackAdNative mBackNativeAd;
    /**
     * Set by the native view's load callback; onBackImpl shows that view in the quit dialog only
     * once this is true.
     */
    boolean mNativeLoaded = false;
    /**
     * Last quit dialog created by onBackImpl; onDestroy dismisses it if it is still showing.
     */
    private Dialog backadDialog;

    private View mainViewLayout;
    InputMethodManager imm;

    /**
     * Duration in milliseconds shared by every slide and translation animation on this screen.
     */
    int animationDuration = 300;

    /**
     * Set at the end of onCreate and cleared on the first onResume.
     */
    boolean isCreate;

    private int containerWidth;

    /**
     * Returns the screen to its idle state. It empties both toolbar containers, clears the bottom
     * bar selection, releases and nulls every panel view, removes the tag bar and restores the
     * back and save buttons. Each panel opener calls this first and decides between opening and
     * closing by testing its own field for non-null. Nulling the fields here is what makes the
     * next tap on an item build a fresh panel.
     */
    private void resetBottomBar() {
        func_tool_view.setVisibility(View.INVISIBLE);
        layout_sub_toolbar.removeAllViews();
        highbarlayout.removeAllViews();
        mBottomBar.clearSelection();

        // clear edit bottom bar
        if (editorToolBarView != null) {
            // The editor and blur views get no release call; they are only dropped after
            // removeAllViews above has detached them.
            editorToolBarView = null;
        }
        //clear blur adjust bottom bar
        if (blurAdjustBarView != null) {
            blurAdjustBarView = null;
        }

        //clear background tool bar
        if (bgBarView != null) {
            bgBarView.release();
            bgBarView = null;
        }
        //clear sticker bar
        if (mStickerBarView != null) {
            mStickerBarView.release();
            mStickerBarView = null;
        }
        //clear filter
        if (filterBarView != null) {
            filterBarView.dispose();
            filterBarView = null;
        }
        //clear frame
        if (frameBarView != null) {
            frameBarView.release();
            frameBarView = null;
        }
        //clear square background
        if (backgroundBarView != null) {
            backgroundBarView.release();
            backgroundBarView = null;
        }
        //clear new bar
        if (tagNewBar != null) {
            // The tag bar lives in vw_tool, not in the sub toolbar. It is removed and dismissed
            // here before vw_tool itself is emptied and hidden.
            vw_tool.removeView(tagNewBar);
            tagNewBar.dismiss();
            tagNewBar = null;
        }

        isBottomOperationViewShow = false;
        vw_tool.removeAllViews();
        vw_tool.setVisibility(View.INVISIBLE);
        // tagBtnClick hides these two buttons while the tag bar is shown; any reset brings them
        // back.
        ly_done.setVisibility(View.VISIBLE);
        ly_back.setVisibility(View.VISIBLE);
        isBottomShow = false;
        isTagBarShown = false;
    }

    /**
     * Decodes the picked image asynchronously at the larger of the configured middle size and
     * containerWidth. For example, a size of 960 and a containerWidth of 1080 request 1080. The
     * result is then scaled down to that same bound. The scaled bitmap becomes oriBitmap, is
     * cached and shown over a blurred background, and its aspect ratio sizes the view. The
     * progress dialog opened by initData is dismissed whether or not decoding produced a bitmap.
     */
    private void cropBitmapImpl(final Uri uri) {
        int size = AppConfig.getImageMaxSize("middle", false);
        int requestSize = size > containerWidth ? size : containerWidth;
        final int targetSize = requestSize;
        BitmapCropper.cropAsync(this, uri, requestSize, new OnBitmapCropListener() {

            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap != null) {

                    Bitmap request = BitmapUtil.scaleDown(bitmap, targetSize);
                    // Only the original is recycled, and only when scaleDown returned a
                    // different, live bitmap.
                    if (request != bitmap && request != null && !request.isRecycled()) {
                        bitmap.recycle();
                    }

                    // Cached so the tool launchers can recover the image when oriBitmap has been
                    // recycled or cleared.
                    BitmapIoCache.putBitmap(srcCacheName, request);

                    oriBitmap = request;

                    squareMainView.setImage(oriBitmap);
                    // A zero ratio means none was chosen yet, so the first blur uses 0.5.
                    if (mCurrentBlurRatio == 0) {
                        setBlurBackground(0.5f, false);
                    } else {
                        setBlurBackground(mCurrentBlurRatio, false);
                    }
                    // A 1200 by 1600 source gives 0.75, so square_oriBmp is false; only an exact
                    // width-equals-height source counts as square.
                    imageWHR = ((float) oriBitmap.getWidth() / (float) oriBitmap.getHeight());
                    square_oriBmp = imageWHR == 1f ? true : false;
                    resetPicWH();

                    // Clears any shadow, feather or overlay effect before square mode is set. The
                    // filter and frame panels then start from positions 0 and 1.
                    resetBorder();
                    squareMainView.setSquareMode(true);
                    mCurrentFilterPos = 0;
                    mCurrentFramePos = 1;

                }
                dismissProcessDialog();
            }
        });
    }

    /**
     * Recycles and clears both shared BitmapHolder bitmaps before finishing, so the static holder
     * keeps no image alive after this screen closes.
     */
    private void finishActivity() {
        if (BitmapHolder.resultBitmap != null && !BitmapHolder.resultBitmap.isRecycled()) {
            BitmapHolder.resultBitmap.recycle();
            BitmapHolder.resultBitmap = null;
        }
        if (BitmapHolder.sourceBitmap != null && !BitmapHolder.sourceBitmap.isRecycled()) {
            BitmapHolder.sourceBitmap.recycle();
            BitmapHolder.sourceBitmap = null;
        }
        getActivity().finish();
    }

    private Activity getActivity() {
        return this;
    }


    /**
     * Only called from onCreate when AppConfig.enabled is set. The positive click finishes only if
     * a quit dialog has been created, and the load callback sets mNativeLoaded, which onBackImpl
     * checks.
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

    private void initButton() {

    }

    /**
     * Binds the top bar, bottom bar and toolbar containers and wires the back, save and bottom bar
     * clicks. This must run before initData, whose crop callback writes into squareMainView.
     */
    private void initViewImpl() {
        layout_sub_toolbar = (RelativeLayout) findViewById(R.id.layout_sub_toolbar);
        highbarlayout = (FrameLayout) findViewById(R.id.highbarlayout);
        mTopBar = findViewById(R.id.ly_topbar);
        ly_bottombar = findViewById(R.id.ly_bottombar);
        func_tool_view = findViewById(R.id.func_tool_view);
        ly_back = findViewById(R.id.btn_topbar_back);
        ly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });

        ly_done = findViewById(R.id.btn_topbar_save);
        ly_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save path asks for the result at the larger of the middle size and
                // containerWidth. The progress dialog opened here is dismissed in
                // getResultBitmapSuccess when the bitmap arrives.
                AnalyticsEvents.trackExitShareItemClick(SnapActivity.this, "snap_share");
                AnalyticsEvents.recordSnapPath(SnapActivity.this, "share", true);
                int size = AppConfig.getImageMaxSize("middle", false);
                int requestSize = size > containerWidth ? size : containerWidth;
                showProcessDialog();
                squareMainView.requestResultBitmap(requestSize);
            }
        });

        squareMainView = (SnapPicView) findViewById(R.id.squareMainView);
        squaretextview = (TextView) findViewById(R.id.bottom_square_text);
        // This container comes from the library's resources. It is the view that screenResize
        // moves and measuresquareview re-margins.
        mainViewLayout = findViewById(com.miribex.libsquare.R.id.layout_container);

        mBottomBar = (SnapBottomBar) findViewById(R.id.snap_bottom_bar);
        // Routes each bottom bar item to its opener. Some items record analytics first; the
        // square, text and tool items do their own recording or none.
        mBottomBar.setOnSnapBottomBarItemClickListener(new SnapBottomBar.OnSnapBottomBarItemClickListener() {
            @Override
            public void onSquareClick() {
                onSquareClicked();
            }

            @Override
            public void onSnapClick() {
                AnalyticsEvents.trackSnapBottomItemClick(SnapActivity.this, "snap");
                AnalyticsEvents.recordSnapPath(SnapActivity.this, "snap", false);
                // false marks a new tag, so tagBtnClick clears the editor text and resets the tag
                // style.
                tagBtnClick(false);
            }

            @Override
            public void onSplashClick() {
                AnalyticsEvents.trackSnapBottomItemClick(SnapActivity.this, "splash");
                AnalyticsEvents.recordSnapPath(SnapActivity.this, "splash", false);
                onSplashItemClickImpl();
            }

            @Override
            public void onFilterClick() {
                AnalyticsEvents.trackSnapBottomItemClick(SnapActivity.this, "filter");
                AnalyticsEvents.recordSnapPath(SnapActivity.this, "filter", false);
                onFilterItemClickImpl();
            }

            @Override
            public void onTextClick() {
                onTextItemClicked();
            }

            @Override
            public void onTextureClick() {
                onToolsTextureItemClickImpl();
            }

            @Override
            public void onNoiseClick() {
                onToolsNoiseItemClickImpl();
            }

            @Override
            public void onFlareClick() {
                onToolsFlareItemClickImpl();
            }

            @Override
            public void onAdjustClick() {
                onToolsAdjustItemClickImpl();
            }

            @Override
            public void onStickerClick() {
                AnalyticsEvents.trackSnapBottomItemClick(SnapActivity.this, "sticker");
                AnalyticsEvents.recordSnapPath(SnapActivity.this, "sticker", false);
                onStickerItemClicked();
            }

            @Override
            public void onEditClick() {
                AnalyticsEvents.trackSnapBottomItemClick(SnapActivity.this, "edit");
                AnalyticsEvents.recordSnapPath(SnapActivity.this, "edit", false);
                onEditorItemClickImpl();
            }
        });


    }

    /**
     * Toggles the sticker panel. It passes the current sticker count from the text sticker view,
     * sizes the panel to the full screen height and slides it up from one screen height below. The
     * panel goes into highbarlayout rather than the sub toolbar.
     */
    public void onStickerItemClicked() {
        if (mStickerBarView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;

            mStickerBarView = new StickerNewBarView(getApplicationContext());
            if (instaTextView != null) {
                ISShowTextStickerView textStickerView = (ISShowTextStickerView) instaTextView.getShowTextView();
                mStickerBarView.setCurStickerCount(textStickerView.getStickerCount());
            }
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
            int h = ScreenUtil.getScreenHeightPx(SnapActivity.this);
            if (mlp == null) {
                mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }

            mStickerBarView.setLayoutParams(mlp);
            TranslateAnimation showAction = new TranslateAnimation(0, 0, h, 0);
            showAction.setDuration(animationDuration);


            highbarlayout.addView(mStickerBarView);
            mStickerBarView.startAnimation(showAction);
            mStickerBarView.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {

                @Override
                public void onStickerClose() {
                    resetBottomBar();
                }

                @Override
                public void onStickerChoose(List<WBRes> reses) {
                    // An empty selection just closes the panel. Otherwise each resource loads
                    // asynchronously. The first bitmap to finish closes the panel after being
                    // added, and later ones are still added because the text sticker view remains.
                    if (reses.size() == 0) {
                        resetBottomBar();
                    }
                    for (WBRes res : reses) {
                        // Each chosen resource must be a WBImageRes for this cast to succeed.
                        WBImageRes imageRes = (WBImageRes) res;
                        imageRes.getImageBitmap(SnapActivity.this, new WBImageRes.OnResImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(Bitmap bitmap) {
                                if (instaTextView != null) {
                                    ISShowTextStickerView textStickerView = (ISShowTextStickerView) instaTextView.getShowTextView();
                                    if (textStickerView != null) {
                                        textStickerView.addBitmap(bitmap);
                                        resetBottomBar();
                                    }
                                }
                            }

                            @Override
                            public void onImageLoadFaile() {
                                // A failed load only shows a toast; the panel stays open.
                                Toast.makeText(SnapActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Toggles the background panel, which slides in from 100dp below. A non-null choice updates
     * mCurrentBackgroundPos and is applied according to its kind: a color (also stored in the
     * view's backgroundColor), a gradient sized to the view, or an image that is tiled or
     * stretched.
     */
    public void onSquareBgItemClicked() {
        if (backgroundBarView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;

            backgroundBarView = new SquareUiBackgroundToolBarView(this, mCurrentBackgroundPos);
            backgroundBarView.setOnSquareUiBackgroundToolBarViewListener(new SquareUiBackgroundToolBarView.OnBackgroundToolBarListener() {
                @Override
                public void onBackgroundChosen(WBRes res, int pos) {
                    if (res != null) {
                        mCurrentBackgroundPos = pos;
                        if (res instanceof ColorRes) {
                            ColorRes colorRes = (ColorRes) res;
                            ColorDrawable drawable = new ColorDrawable(((ColorRes) res).getColor());
                            squareMainView.backgroundColor = colorRes.getColor();
                            squareMainView.setSquareBackground(drawable, false);
                        } else if (res instanceof GradientRes) {
                            GradientRes gradientRes = (GradientRes) res;
                            GradientDrawable gradientDrawable = gradientRes.getGradientDrawable();
                            // Gradient bounds are set to the view's current size, so a view that
                            // has not been laid out yet gets zero bounds.
                            gradientDrawable.setBounds(0, 0, squareMainView.getWidth(), squareMainView.getHeight());
                            squareMainView.setSquareBackground(gradientDrawable, false);
                        } else if (res instanceof WBImageRes) {
                            WBImageRes bkgImageRes = (WBImageRes) res;
                            // Builds a fresh resource that carries only the file name, the asset
                            // location and the fit type of the chosen one, and then loads its
                            // bitmap locally.
                            WBImageRes t = new WBImageRes();
                            t.setContext(SnapActivity.this);
                            t.setImageFileName(bkgImageRes.getImageFileName());
                            // The location is copied only for ASSERT; any other type keeps the new
                            // resource's default.
                            if (bkgImageRes.getImageType() == WBRes.LocationType.ASSERT) {
                                t.setImageType(WBRes.LocationType.ASSERT);
                            }
                            if (bkgImageRes.getFitType() == WBImageRes.FitType.TITLE) {
                                t.setFitType(WBImageRes.FitType.TITLE);
                            } else if (bkgImageRes.getFitType() == WBImageRes.FitType.SCALE) {
                                t.setFitType(WBImageRes.FitType.SCALE);
                            }
                            // TITLE repeats the bitmap in both directions and SCALE stretches it
                            // to the view's bounds. Any other fit type applies no background.
                            if (bkgImageRes.getFitType() == WBImageRes.FitType.TITLE) {
                                Bitmap bmp = t.getLocalImageBitmap();
                                BitmapDrawable bmd = new BitmapDrawable(
                                        SnapActivity.this.getResources(), bmp);
                                bmd.setTileModeXY(Shader.TileMode.REPEAT,
                                        Shader.TileMode.REPEAT);
                                bmd.setDither(true);

                                squareMainView.setSquareBackground(bmd, false);
                            } else if (bkgImageRes.getFitType() == WBImageRes.FitType.SCALE) {
                                t.setFitType(WBImageRes.FitType.SCALE);

                                Bitmap bmp = t.getLocalImageBitmap();
                                BitmapDrawable bmd = new BitmapDrawable(
                                        SnapActivity.this.getResources(), bmp);
                                bmd.setBounds(0, 0, squareMainView.getWidth(),
                                        squareMainView.getHeight());

                                squareMainView.setSquareBackground(bmd, false);
                            }
                        }
                    }

                }
            });

            int h = ScreenUtil.dpToPx(SnapActivity.this, 100);

            TranslateAnimation showAction = new TranslateAnimation(0, 0, h, 0);
            showAction.setDuration(animationDuration);

            layout_sub_toolbar.addView(backgroundBarView);
            backgroundBarView.startAnimation(showAction);

        }

    }

    /**
     * Toggles the frame panel, which slides in from 100dp below. resetBorder runs before each
     * choice, so at most one of the shadow, feather and overlay effects is active at a time. The
     * three names are matched exactly; any other name is passed to setBorder.
     */
    private void onFrameItemClicked() {
        if (frameBarView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;

            frameBarView = new SquareUiFrameToolBarView(this, mCurrentFramePos);
            frameBarView.setOnSquareUiFrameToolBarViewListener(new SquareUiFrameToolBarView.OnFrameToolBarListener() {
                @Override
                public void onFrameChosen(WBRes res, int pos) {
                    if (null != res && null != res.getName()) {
                        mCurrentFramePos = pos;
                        resetBorder();
                        if (0 == res.getName().compareTo("border_shadow")) {
                            squareMainView.setShadow(true);
                        } else if (0 == res.getName().compareTo("border_feather")) {
                            squareMainView.setFeatherBitmap(true);
                        } else if (0 == res.getName().compareTo("border_overlay")) {
                            squareMainView.setOverlapping(true);
                        } else {
                            squareMainView.setBorder(res, null);
                        }
                    }
                }
            });

            TranslateAnimation showAction = new TranslateAnimation(0, 0, ScreenUtil.dpToPx(SnapActivity.this, 100), 0);
            showAction.setDuration(animationDuration);

            layout_sub_toolbar.addView(frameBarView);
            frameBarView.startAnimation(showAction);
        }
    }

    /**
     * Toggles the editor panel. A second tap goes through onToolBarDone rather than
     * resetBottomBar, because this panel was opened with screenUp and the screen must slide back
     * down.
     */
    private void onEditorItemClickImpl() {
        if (editorToolBarView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;

            editorToolBarView = new SquareUiEditorToolBarView(this);
            editorToolBarView.setOnSquareUiEditorToolBarViewListner(new SquareUiEditorToolBarView.OnSquareUiEditorToolBarViewListener() {
                @Override
                public void onFillClicked() {
                    squareMainView.setPicFill();
                }

                @Override
                public void onFitClicked() {
                    squareMainView.setPicToCenter();
                }

                @Override
                public void onReversal180Clicked() {
                    // The two reversal buttons pass fixed angles to rotateTo, while the rotate
                    // buttons pass plus or minus 90 degrees to rotateBy.
                    squareMainView.rotateTo(180.0f);
                }

                @Override
                public void onReversal0Clicked() {
                    squareMainView.rotateTo(0.0f);
                }

                @Override
                public void onRotateLeftClicked() {
                    squareMainView.rotateBy(-90.0f);
                }

                @Override
                public void onRotateRightClicked() {
                    squareMainView.rotateBy(90.0f);
                }

                @Override
                public void onDone() {
                    onToolBarDone();
                }

                @Override
                public void onClose() {
                    onToolBarDone();
                }

            });

            layout_sub_toolbar.addView(editorToolBarView);
            // Slides the sub toolbar up from 150dp below and shifts the top bar and picture 50dp
            // up; onToolBarDone reverses this.
            screenUp();
        }
    }

    /**
     * Toggles the blur panel, which is sized and slid in from 100dp below. The slider starts at
     * the stored ratio, or at 0.5 when none was chosen yet. Its reset callback replaces the blur
     * with a plain white color background.
     */
    private void onAdustItemClickImpl() {
        if (blurAdjustBarView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;

            blurAdjustBarView = new SquareUiBlurAdjustView(this);

            if (mCurrentBlurRatio == 0) {
                blurAdjustBarView.setCurrentRatio(0.5f);
            } else {
                blurAdjustBarView.setCurrentRatio(mCurrentBlurRatio);
            }
            blurAdjustBarView.setOnSquareUiBlurAdjustViewListener(new SquareUiBlurAdjustView.OnBlurAdjustListener() {
                @Override
                public void onResetBlur() {
                    ColorRes bkgRes = new ColorRes();
                    bkgRes.setContext(SnapActivity.this);
                    bkgRes.setColor(0xffffffff);
                    ColorDrawable drawable = new ColorDrawable(bkgRes.getColor());
                    squareMainView.backgroundColor = bkgRes.getColor();
                    // Passes true where the background panel passes false, distinguishing this
                    // reset from ordinary background choices.
                    squareMainView.setSquareBackground(drawable, true);
                }

                @Override
                public void onBlurChanged(float ratio) {
                    setBlurBackground(ratio, false);
                }
            });

            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) blurAdjustBarView.getLayoutParams();
            int h = ScreenUtil.dpToPx(SnapActivity.this, 100);
            if (mlp == null) {
                mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
            }
            blurAdjustBarView.setLayoutParams(mlp);

            TranslateAnimation showAction = new TranslateAnimation(0, 0, h, 0);
            showAction.setDuration(animationDuration);

            layout_sub_toolbar.addView(blurAdjustBarView);
            blurAdjustBarView.startAnimation(showAction);

            // For an exactly square source, only the first opening zooms to 0.8 because
            // square_zoom is then 1. For a non-square source, the view size is recomputed only
            // when square is false.
            if (square_oriBmp) {
                if (square_zoom == 0) {
                    squareMainView.zoomTo(0.8f);
                    square_zoom++;
                }
            } else {
                if (!square) {
                    resetPicWH();
                }
            }

        }
    }

    /**
     * Hands the view both the previous and the new ratio before storing the new one. The order
     * matters: storing first would pass the same value twice. For example, going from 0.5 to 0.8
     * calls the view with 0.5 and 0.8, and the field then holds 0.8.
     */
    private void setBlurBackground(float ratio, boolean changePic) {
        squareMainView.setBlurBackground(mCurrentBlurRatio, ratio, changePic);
        mCurrentBlurRatio = ratio;
    }

    /**
     * Toggles the filter panel, opened with screenUp and closed with onToolBarDone. Each choice
     * shows the progress dialog, which postFinished dismisses once the view has applied the
     * filter.
     */
    private void onFilterItemClickImpl() {
        if (filterBarView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;

            filterBarView = new SquareUILidowFilterView(this, mCurrentFilterPos);
            filterBarView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnFilterToolBarListener() {

                                                                     @Override
                                                                     public void onFilterChosen(FilterRes res, int pos) {
                                                                         showProcessDialog();
                                                                         mFilterRes = res;

                                                                         mCurrentFilterPos = pos;
                                                                         squareMainView.setFilter(mFilterRes, new OnFilterFinishedListener() {

                                                                             @Override
                                                                             public void postFinished() {
                                                                                 // The blur is re-applied with changePic true only
                                                                                 // when a ratio was chosen and the view reports a
                                                                                 // blurred background. Otherwise it stays as it is.
                                                                                 if (!(mCurrentBlurRatio == 0)) {
                                                                                     if (squareMainView.getIsBlurBackground())
                                                                                         setBlurBackground(mCurrentBlurRatio, true);
                                                                                 }
                                                                                 dismissProcessDialog();
                                                                             }

                                                                         });
                                                                     }

                                                                     @Override
                                                                     public void onDone() {
                                                                         onToolBarDone();
                                                                     }

                                                                     @Override
                                                                     public void onCancel() {
                                                                         onToolBarDone();
                                                                     }
                                                                 }

            );

            layout_sub_toolbar.addView(filterBarView);
            screenUp();
        }
    }

    /**
     * Closes any panel and opens instaTextView3's editor for a new text.
     */
    private void onTextItemClicked() {
        resetBottomBar();
        // instaTextView3 is bound in initInstaTextView, which onCreate never reaches when the
        // intent carries no Uri.
        if (instaTextView3 != null) {
            instaTextView3.addText(false);
        }
    }

    @Override
    public void getResultBitmapSuccess(Bitmap getBitmap) {
        // Closes the dialog opened by the save click. The previous share bitmap is recycled unless
        // already recycled, and the application cache is cleared and then set to the new bitmap
        // before ShareActivity starts.
        dismissProcessDialog();

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled())
                shareBitmap.recycle();
            shareBitmap = null;
        }
        shareBitmap = getBitmap;

        LiSquareSnapApplication app = ((LiSquareSnapApplication) getApplication());
        app.setCachedBitmap(null);
        app.setCachedBitmap(shareBitmap);

        startActivity(new Intent(SnapActivity.this, ShareActivity.class));
    }

    /**
     * Attaches both text views to the picture's sticker canvas and registers this activity for
     * result bitmaps. instaTextView3 is bound only once, while instaTextView is bound again on
     * every call. The canvas callback is set twice, ending with instaTextView's view.
     */
    private void initInstaTextView() {

        if (instaTextView3 == null) {
            instaTextView3 = (InstaTextView3) this.findViewById(R.id.instaTextView3);
            InstaTextInitializer.init(SnapActivity.this);
            instaTextView3.getShowTextView().setStickerCanvasView(squareMainView.getStickerCanvasView());
            squareMainView.getStickerCanvasView().setStickerCallBack(instaTextView3.getShowTextView());
        }

        instaTextView = (InstaTextView) this.findViewById(R.id.instaTextView);
        InstaTextInitializer.init(SnapActivity.this);
        instaTextView.getShowTextView().setStickerCanvasView(squareMainView.getStickerCanvasView());
        squareMainView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());

        squareMainView.setOnGetResultBitmapListener(this);
    }

    /**
     * The progress dialog shown here is dismissed at the end of the crop callback, whether or not
     * a bitmap was produced.
     */
    private void initData(Uri uri) {
        showProcessDialog();
        cropBitmapImpl(uri);
    }

    /**
     * Handles back in priority order: an open tool fragment first, then text being edited (not
     * consumed), then an open panel, and finally the quit dialog. Any other key returns false
     * without being handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (showFragment != null) {
                // The reference is dropped right after forwarding, so a second back press falls
                // through to the checks below.
                showFragment.onBackPressed();
                showFragment = null;
                return true;
            }

            if (instaTextView != null && instaTextView.isEditing()) {
                return false;
            }

            if (isBottomOperationViewShow) {
                onToolBarDone();
                return true;
            }

            onBackImpl();
            return false;
        }
        return false;
    }

    /**
     * Reverses screenUp by sliding the bottom bar in from 60dp and moving the top bar and picture
     * back from -50dp, then clears all panels.
     */
    public void onToolBarDone() {
        screenDown();
        resetBottomBar();
    }

    /**
     * Wires the tag editing views. Keyboard size changes are forwarded to the tag bar, and the
     * editor's Done action or back key commits the text and closes the tag bar. onEditorAction
     * returns true for every action id, so other IME actions are consumed without effect.
     */
    private void initSnap() {
        root = (RelativeLayout) findViewById(R.id.root_layout);
        root_tag_text = (BestKeyboardLayout) findViewById(R.id.root_tag_text);
        root_tag_text.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean isShow, int w, int h, int oldh) {
                if (tagNewBar != null) {
                    tagNewBar.onKeyboardSizeChanged(w, h, oldh);
                }
            }
        });

        dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
        dragSnapView.setOnSnapListener(this);

        editTagText = (EditText) findViewById(R.id.edit_tag_text);
        editTagImageView = (ImageView) findViewById(R.id.edit_tag_imageView);

        editTagText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagNewBar != null) {
                        tagNewBar.dismiss();
                    }
                    doneEditText();
                    resetBottomBar();
                }
                return true;
            }
        });

        editTagText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean mask = false;
                // Back inside the tag editor commits the text like Done and consumes the key, so
                // it does not reach onKeyDown.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tagNewBar != null) {
                        tagNewBar.dismiss();
                    }
                    doneEditText();
                    resetBottomBar();
                    mask = true;
                }
                return mask;
            }
        });

        // Kept for showing and hiding the soft keyboard in showEditViewWithClearText and
        // doneEditText.
        imm = (InputMethodManager) editTagText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        snapImageView = (ImageView) findViewById(R.id.img_snap_prompt);
        vw_tool = (FrameLayout) findViewById(R.id.vw_tool);

    }

    /**
     * Binds the views before reading the Uri, because the crop started by initData reports back
     * into squareMainView. The Uri comes from the intent data, or else from the "uri" extra.
     * Without either, the screen shows a toast and finishes before any loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.square_activity_main);

        initViewImpl();
        initSnap();

        Intent intent = getIntent();
        imageUri = intent.getData();
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        initData(imageUri);

        initInstaTextView();

        screenWidthDp = ScreenUtil.getScreenWidthDp(this);
        screenHeightDp = ScreenUtil.getScreenHeightDp(this);
        // Width is the full screen width. Height subtracts 50dp and 160dp, so a 640dp tall screen
        // leaves 430dp, converted to pixels.
        imageContentWidth = ScreenUtil.dpToPx(this, screenWidthDp);
        imageContentHeight = ScreenUtil.dpToPx(this, screenHeightDp - 50 - 160);

        isCreate = true;
        // The native view for the quit dialog is created only when AppConfig.enabled is set;
        // onBackImpl checks the same flag.
        if (AppConfig.enabled) {
            initBackNativeAd();
        }

        AnalyticsEvents.trackOnCreateRatio(this, "snap");
    }

    /**
     * Clears showFragment for every result. The image is replaced only for RESULT_OK under
     * SPLASH_REQUEST_CODE with a live BitmapHolder.resultBitmap; any other result leaves the
     * picture unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        showFragment = null;
        if (resultCode == Activity.RESULT_OK) {
            resetBottomBar();
            switch (requestCode) {
                case SPLASH_REQUEST_CODE: {
                    if (BitmapHolder.resultBitmap != null && !BitmapHolder.resultBitmap.isRecycled()) {

                        // The view drops its image before oriBitmap is recycled, so it never keeps
                        // a reference to a recycled bitmap.
                        squareMainView.setImage((Bitmap) null);

                        if (oriBitmap != null && !oriBitmap.isRecycled()) {
                            oriBitmap.recycle();
                        }
                        oriBitmap = null;
                        oriBitmap = BitmapHolder.resultBitmap;
                        // Taken, so a later tool that returns OK with no new picture finds none.
                        BitmapHolder.resultBitmap = null;

                        if (oriBitmap != null && !oriBitmap.isRecycled()) {
                            squareMainView.setImage(oriBitmap);
                            // The new image gets a fresh 0.5 blur with changePic true, whatever
                            // ratio was in use before.
                            setBlurBackground(0.5f, true);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not leaked along with
        // the activity.
        if (backadDialog != null && backadDialog.isShowing()) {
            backadDialog.dismiss();
        }
        super.onDestroy();
        squareMainView.release();

        // Launchers point this at oriBitmap. It is only cleared here, because the bitmap itself is
        // recycled just below.
        BitmapHolder.sourceBitmap = null;

        if (oriBitmap != null && !oriBitmap.isRecycled()) {
            oriBitmap.recycle();
        }
        oriBitmap = null;

        if (mBackNativeAd != null) {
            mBackNativeAd.release();
            mBackNativeAd = null;
        }

    }

    /**
     * Positive finishes the activity and negative only closes the dialog.
     */
    public void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.miribex.libvideo.R.string.tips);

        builder.setMessage(R.string.quit_string);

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

        builder.show();
    }

    /**
     * Builds a new quit dialog on each call. When the native view has loaded, it becomes the
     * dialog body and its own positive click finishes the activity. Otherwise a plain yes/no
     * dialog is used.
     */
    public void onBackImpl() {
        AnalyticsEvents.trackExitShareItemClick(this, "snap_exit");
        AnalyticsEvents.recordSnapPath(this, "exit", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        if (AppConfig.enabled && mNativeLoaded) {
            // The same native view is reused across dialogs. It is first removed from its previous
            // parent, because Android refuses to add a view that already has one.
            ViewGroup parent = (ViewGroup) mBackNativeAd.getParent();
            if (parent != null) {
                parent.removeView(mBackNativeAd);
            }
            builder.setView(mBackNativeAd);
        } else {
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

        backadDialog = builder.create();
        backadDialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes MobclickAgent's session tracking together with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isCreate) {
            isCreate = false;
        }
    }

    /**
     * Sets the picture container's margins to 50dp on top, and 60dp at the bottom for DOWNMAINVIEW
     * or 140dp for any other tag.
     */
    private void measuresquareview(int tag) {
        if (mainViewLayout != null) {
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) mainViewLayout.getLayoutParams();
            if (tag == DOWNMAINVIEW) {
                mlp.setMargins(0, ScreenUtil.dpToPx(this, 50), 0, ScreenUtil.dpToPx(this, 60));
            } else {
                mlp.setMargins(0, ScreenUtil.dpToPx(this, 50), 0, ScreenUtil.dpToPx(this, 140));
            }
            mainViewLayout.setLayoutParams(mlp);
        }
    }

    /**
     * The sub toolbar slides up from 150dp below while the top bar and picture move from 0 to
     * -50dp.
     */
    private void screenUp() {
        TranslateAnimation showAction = new TranslateAnimation(0, 0, ScreenUtil.dpToPx(this, 150), 0);
        showAction.setDuration(animationDuration);

        layout_sub_toolbar.startAnimation(showAction);
        screenResize(0, -ScreenUtil.dpToPx(this, 50));
    }

    private void screenDown() {
        TranslateAnimation showAction = new TranslateAnimation(0, 0, ScreenUtil.dpToPx(this, 60), 0);
        showAction.setDuration(animationDuration);

        ly_bottombar.startAnimation(showAction);
        screenResize(-ScreenUtil.dpToPx(this, 50), 0);
    }

    /**
     * Animates translationY of the top bar and picture container. From SDK 17 the full offsets are
     * used, for SDK 12 to 16 they are halved (for example -50dp becomes -25dp), and at SDK 11 or
     * below nothing moves.
     */
    private void screenResize(float scrn1, float scrn2) {

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            View[] views = new View[]{

                    mTopBar, mainViewLayout
            };
            for (View view : views) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", scrn1, scrn2);
                oa.setDuration(animationDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                oa.start();
            }
        } else if (android.os.Build.VERSION.SDK_INT > 11) {
            View[] views = new View[]{

                    mTopBar, mainViewLayout
            };
            for (View view : views) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", 0.5f * scrn1, 0.5f * scrn2);
                oa.setDuration(animationDuration)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                oa.start();
            }
        }
    }

    public int getImageContentWidth() {
        return imageContentWidth;
    }

    public int getImageContentHeight() {
        return imageContentHeight;
    }

    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    public int getScreenHeightDp() {
        return screenHeightDp;
    }

    /**
     * Alternates two layouts. The first tap makes the view a screen-width square, zooms an exactly
     * square source to 0.8 and calls setSquareMode(false). The next tap clears the bar selection,
     * restores the ratio-based size, calls setOrignial and calls setSquareMode(true).
     */
    private void onSquareClicked() {
        AnalyticsEvents.trackSnapBottomItemClick(this, "square");
        AnalyticsEvents.recordSnapPath(this, "square", false);
        if (isSquare == 0) {
            isSquare++;
            int screenWidthDp = ScreenUtil.getScreenWidthDp(this);
            int w = ScreenUtil.dpToPx(this, screenWidthDp);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) squareMainView.getLayoutParams();
            lp.width = w;
            lp.height = w;
            squareMainView.setLayoutParams(lp);
            if (square_oriBmp) {
                squareMainView.zoomTo(0.8f);
            }
            squareMainView.setSquareMode(false);
        } else {
            isSquare = 0;
            mBottomBar.clearSelection();
            resetPicWH();
            squareMainView.setOrignial();
            squareMainView.setSquareMode(true);
        }
    }


    /**
     * Clears panels and makes sure a live working image exists, reloading it from the cache if
     * needed. It then publishes the image in BitmapHolder.sourceBitmap, passes the cache key and
     * adds TagFragment under SPLASH_REQUEST_CODE. The other tool launchers below follow the same
     * recovery and hand-off.
     */
    private void onTagItemClickImpl() {
        resetBottomBar();
        if (oriBitmap == null || oriBitmap.isRecycled()) {
            oriBitmap = BitmapIoCache.getBitmap(srcCacheName);
            // The reloaded bitmap is shown only if the cache returned a live one; otherwise the
            // checks below show a toast.
            if (oriBitmap != null && !oriBitmap.isRecycled() && squareMainView != null) {
                squareMainView.setImage(oriBitmap);
            }
        }

        if (oriBitmap == null) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else if (oriBitmap.isRecycled()) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            BitmapHolder.sourceBitmap = oriBitmap;

            TagFragment pf = new TagFragment();
            showFragment = pf;
            Intent splashIntent = new Intent();
            splashIntent.putExtra("srcCacheName", srcCacheName);
            pf.setIntentAndResult(splashIntent, SPLASH_REQUEST_CODE);
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, at the cost of the fragment not being restored with that state.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, pf).commitAllowingStateLoss();
        }
    }

    /**
     * Same recovery as the tag launcher, but the splash tool gets only the cache key;
     * BitmapHolder.sourceBitmap is not set here.
     */
    private void onSplashItemClickImpl() {
        resetBottomBar();
        if (oriBitmap == null || oriBitmap.isRecycled()) {
            oriBitmap = BitmapIoCache.getBitmap(srcCacheName);
            if (oriBitmap != null && !oriBitmap.isRecycled() && squareMainView != null) {
                squareMainView.setImage(oriBitmap);
            }
        }

        if (oriBitmap == null) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else if (oriBitmap.isRecycled()) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            SplashActivity pf = new SplashActivity();
            showFragment = pf;
            Intent splashIntent = new Intent();
            splashIntent.putExtra("srcCacheName", srcCacheName);
            pf.setIntentAndResult(splashIntent, SPLASH_REQUEST_CODE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, pf).commitAllowingStateLoss();
        }
    }

    /**
     * Same recovery and hand-off as the tag launcher. The noise and texture launchers both add
     * OverlayActivity and differ only in the "type" extra, 6 here and 5 in the texture launcher.
     */
    private void onToolsNoiseItemClickImpl() {
        resetBottomBar();
        if (oriBitmap == null || oriBitmap.isRecycled()) {
            oriBitmap = BitmapIoCache.getBitmap(srcCacheName);
            if (oriBitmap != null && !oriBitmap.isRecycled() && squareMainView != null) {
                squareMainView.setImage(oriBitmap);
            }
        }

        if (oriBitmap == null) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else if (oriBitmap.isRecycled()) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            BitmapHolder.sourceBitmap = oriBitmap;

            OverlayActivity flourishActivity = new OverlayActivity();
            showFragment = flourishActivity;
            Intent splashIntent = new Intent();
            splashIntent.putExtra("type", 6);
            flourishActivity.setIntentAndResult(splashIntent, SPLASH_REQUEST_CODE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, flourishActivity).commitAllowingStateLoss();
        }
    }

    /**
     * Same recovery and hand-off as the tag launcher, with an empty intent for FlareFragment.
     */
    private void onToolsFlareItemClickImpl() {
        resetBottomBar();
        if (oriBitmap == null || oriBitmap.isRecycled()) {
            oriBitmap = BitmapIoCache.getBitmap(srcCacheName);
            if (oriBitmap != null && !oriBitmap.isRecycled() && squareMainView != null) {
                squareMainView.setImage(oriBitmap);
            }
        }

        if (oriBitmap == null) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else if (oriBitmap.isRecycled()) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            BitmapHolder.sourceBitmap = oriBitmap;

            FlareFragment pf = new FlareFragment();
            showFragment = pf;
            Intent splashIntent = new Intent();
            pf.setIntentAndResult(splashIntent, SPLASH_REQUEST_CODE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, pf).commitAllowingStateLoss();
        }
    }

    private void onToolsTextureItemClickImpl() {
        resetBottomBar();
        if (oriBitmap == null || oriBitmap.isRecycled()) {
            oriBitmap = BitmapIoCache.getBitmap(srcCacheName);
            if (oriBitmap != null && !oriBitmap.isRecycled() && squareMainView != null) {
                squareMainView.setImage(oriBitmap);
            }
        }

        if (oriBitmap == null) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else if (oriBitmap.isRecycled()) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            BitmapHolder.sourceBitmap = oriBitmap;

            OverlayActivity alphamapActivity = new OverlayActivity();
            showFragment = alphamapActivity;
            Intent splashIntent = new Intent();
            splashIntent.putExtra("type", 5);
            alphamapActivity.setIntentAndResult(splashIntent, SPLASH_REQUEST_CODE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, alphamapActivity).commitAllowingStateLoss();
        }
    }

    /**
     * Same recovery and hand-off, but AdjustActivity receives a null intent together with the
     * request code.
     */
    private void onToolsAdjustItemClickImpl() {
        resetBottomBar();
        if (oriBitmap == null || oriBitmap.isRecycled()) {
            oriBitmap = BitmapIoCache.getBitmap(srcCacheName);
            if (oriBitmap != null && !oriBitmap.isRecycled() && squareMainView != null) {
                squareMainView.setImage(oriBitmap);
            }
        }

        if (oriBitmap == null) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else if (oriBitmap.isRecycled()) {
            Toast.makeText(SnapActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            BitmapHolder.sourceBitmap = oriBitmap;

            AdjustActivity pf = new AdjustActivity();
            showFragment = pf;
            pf.setIntentAndResult(null, SPLASH_REQUEST_CODE);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, pf).commitAllowingStateLoss();
        }
    }

    //for new tagView
    public void tagBtnClick(final boolean isDoubleClick) {
        // Toggles the tag bar in vw_tool and hides back and save while it is shown. A fresh tag
        // (isDoubleClick false) clears the editor and resets the style. A double-click keeps the
        // text and style that doubleTapSnap loaded.
        if (tagNewBar != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomShow = true;
            tagNewBar = new BestTagBarView(this, editTagText, imm);
            ly_done.setVisibility(View.GONE);
            ly_back.setVisibility(View.GONE);
            isTagBarShown = true;
            if (isDoubleClick == false) {
                clearEditTagText();
            }
            tagNewBar.setOnTagNewListenerListener(new BestTagBarView.OnTagNewListener() {
                @Override
                public void onAddTagClick() {
                    addTagClick(false);
                }

                @Override
                public void onTagSelected(WBRes res) {
                    if (res instanceof TagBackgroundRes) {
                        tagBackgroundRes = (TagBackgroundRes) res;
                        // "framenone" means no background image: a translucent black color, a top
                        // margin of only the fixed 100dp and a 30dp image area.
                        if (res.getName().compareTo("framenone") == 0) {
                            recycleImageView(editTagImageView);
                            editTagText.setBackgroundColor(Color.parseColor("#88000000"));
                            setEditTagTextMagin(0);
                            setEditTagImageViewHeight(ScreenUtil.dpToPx(SnapActivity.this, 30));
                        } else {
                            tagBackgroundRes = TagBackgroundUtil.loadBackground(tagBackgroundRes, SnapActivity.this);
                            Bitmap bmp = tagBackgroundRes.getLocalImageBitmap();

                            // A style whose bitmap fails to load leaves the editor's current look
                            // unchanged.
                            if (bmp != null && !bmp.isRecycled()) {
                                recycleImageView(editTagImageView);
                                editTagText.setBackgroundColor(Color.TRANSPARENT);
                                editTagImageView.setImageBitmap(bmp);

                                // Scales the style's ratios to the screen width. A 1080px screen
                                // with topRatio 20, heightRatio 60 and widthRatio 100 gives a top
                                // of 216px and a height of 648px.
                                int top = (int) ((float) (ScreenUtil.getScreenWidthPx(SnapActivity.this) * tagBackgroundRes.topRatio() * 1.f / tagBackgroundRes.widthRatio()));
                                setEditTagTextMagin(top);

                                int height = (int) ((float) (ScreenUtil.getScreenWidthPx(SnapActivity.this) * tagBackgroundRes.heightRatio() * 1.f / tagBackgroundRes.widthRatio()));
                                setEditTagImageViewHeight(height);
                            }
                        }
                    }
                }

                @Override
                public void onTagDone() {
                    // Commits the text before the one-time prompt and the reset, because
                    // resetBottomBar does not add the tag itself.
                    tagNewBar.dismiss();
                    doneEditText();
                    popupSnapPromptImage();
                    resetBottomBar();
                }
            });
            vw_tool.addView(tagNewBar);
            vw_tool.setVisibility(View.VISIBLE);

            tagNewBar.show();
        }
    }


    /**
     * Resets the editor to an empty text with the translucent black background and the first
     * resource from TagBackgroundManager. It recycles any image shown in the tag image view and
     * restores the 30dp image height.
     */
    public void clearEditTagText() {
        editTagText.setText("");
        editTagText.setBackgroundColor(Color.parseColor("#88000000"));
        tagBackgroundRes = TagBackgroundUtil.loadBackground(TagBackgroundManager.getInstance(this).getResource(0), this);
        recycleImageView(editTagImageView);
        setEditTagTextMagin(0);
        setEditTagImageViewHeight(ScreenUtil.dpToPx(SnapActivity.this, 30));
    }

    /**
     * Makes the editor and its image visible, then focuses the editor and raises the keyboard.
     */
    public void addTagClick(boolean isDoubleClick) {
        editTagText.setVisibility(View.VISIBLE);
        editTagImageView.setVisibility(View.VISIBLE);
        showEditViewWithClearText(isDoubleClick);
    }

    /**
     * When prepareEdit accepts the tapped tag, its text, margin, image height, color, image and
     * style are copied into the editor, with the cursor placed after the text. When prepareTagBar
     * accepts it, the editor is shown and the tag bar opens in double-click mode, so this text is
     * kept.
     */
    @Override
    public void doubleTapSnap(BestSnapMainLayout mainLayout) {
        if (dragSnapView.prepareEdit(mainLayout)) {
            editTagText.setText("");
            editTagText.setText(mainLayout.tagText.getText());
            editTagText.setSelection(editTagText.length());

            setEditTagTextMagin(mainLayout.topMargin);
            setEditTagImageViewHeight(mainLayout.imageHeight);

            editTagText.setBackgroundColor(mainLayout.backgroundColor);
            if (mainLayout.hasImage == true) {
                editTagImageView.setImageBitmap(mainLayout.tagRes.getLocalImageBitmap());
            } else {
                editTagImageView.setImageBitmap(null);
            }
            tagBackgroundRes = mainLayout.tagRes;
        }
        if (dragSnapView.prepareTagBar(mainLayout)) {
            editTagText.setVisibility(View.VISIBLE);
            editTagImageView.setVisibility(View.VISIBLE);
            onDoubleTapToShowTagBar();
        }
    }

    /**
     * Only the height changes; the other layout rules of the image view stay as they are.
     */
    public void setEditTagImageViewHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editTagImageView.getLayoutParams();
        params.height = height;
        editTagImageView.setLayoutParams(params);
    }

    @Override
    public void longPressSnap() {

    }

    /**
     * Adds a fixed 100dp to the given offset. For example, a top of 216px on a density-3 screen
     * gives 216 plus 300, so 516px.
     */
    public void setEditTagTextMagin(int top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editTagText.getLayoutParams();
        int padding = top + ScreenUtil.dpToPx(SnapActivity.this, 100);
        params.topMargin = padding;
        editTagText.setLayoutParams(params);
    }

    /**
     * Focusability is turned back on here because doneEditText turns it off. The keyboard is
     * requested with no flags.
     */
    public void showEditViewWithClearText(boolean isDoubleClick) {
        if (isDoubleClick) {
            editTagText.setText("");
        }
        editTagText.setFocusable(true);
        editTagText.setFocusableInTouchMode(true);
        editTagText.requestFocus();
        imm.showSoftInput(editTagText, 0);
    }


    public void doneEditText() {
        // A blank editor adds no tag; the editor is still hidden and the keyboard closed.
        if (editTagText.getText().toString() != null && !editTagText.getText().toString().equals("")) {
            dragSnapView.addSnapText(editTagText.getText(), tagBackgroundRes);
        }
        editTagText.setFocusable(false);
        editTagText.setFocusableInTouchMode(false);
        editTagText.setVisibility(View.INVISIBLE);
        editTagImageView.setVisibility(View.INVISIBLE);
        isTagBarShown = false;
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(editTagText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Clears the view's image before recycling, so the view never draws a recycled bitmap. The
     * drawable must be a BitmapDrawable for the cast to succeed.
     */
    private void recycleImageView(ImageView targetImageView) {
        if (targetImageView != null) {
            Drawable current = targetImageView.getDrawable();
            targetImageView.setImageBitmap(null);
            if (current != null) {
                BitmapDrawable bmpDraw = (BitmapDrawable) current;
                bmpDraw.setCallback(null);
                Bitmap bmp = bmpDraw.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    public void onDoubleTapToShowTagBar() {
        tagBtnClick(true);
    }

    public void recordHavePopupSnapImage() {
        PreferencesUtil.save(SnapActivity.this, "bestsquare_popup_snap_flag", "snap_popup_flag", "1");
    }

    /**
     * True only when the stored flag is exactly "1"; a missing value counts as not yet shown.
     */
    public boolean isHasPopupSnapPromptImage() {
        String flag = PreferencesUtil.get(SnapActivity.this, "bestsquare_popup_snap_flag", "snap_popup_flag");
        if (flag != null && 0 == flag.compareTo("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the child views of the drag snap view.
     */
    public int getDragSnapViewCount() {
        return dragSnapView.getChildCount();
    }


    public void resumeHandle() {
    }

    /**
     * Shows the asset prompt the first time a tag is done. The flag is saved immediately, so the
     * prompt does not return even if it is never tapped. Tapping it removes it from root and
     * recycles its bitmap.
     */
    private void popupSnapPromptImage() {
        if (isHasPopupSnapPromptImage() == false) {
            snapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    root.removeView(snapImageView);
                    if (snapImageView != null) {
                        snapImageView.setImageBitmap(null);
                        snapImageView.setVisibility(View.INVISIBLE);
                    }
                    if (snapBitmap != null && !snapBitmap.isRecycled()) {
                        snapBitmap.recycle();
                    }
                    snapBitmap = null;
                }
            });
            snapImageView.setVisibility(View.VISIBLE);
            snapBitmap = BitmapUtil.getImageFromAsset(getResources(), "snap_prompt.png");
            snapImageView.setImageBitmap(snapBitmap);
            recordHavePopupSnapImage();
        }
    }

    /**
     * Turns off the shadow, feather and overlay effects together and redraws. Frame choices call
     * this before applying, so only one of these effects is active at a time.
     */
    private void resetBorder() {
        squareMainView.setOverlapping(false);
        squareMainView.setFeatherBitmap(false);
        squareMainView.setShadow(false);
        squareMainView.refresh();
    }

    /**
     * Fits the image ratio into a container that is the screen width by the screen height minus
     * 180dp. With a 1080 by 1380 pixel container (ratio about 0.78), a 4:3 image gets 1080 by 810
     * and a 3:4 image gets 1035 by 1380.
     */
    private void resetPicWH() {
        int screenWidthDp = ScreenUtil.getScreenWidthDp(this);
        int w = ScreenUtil.dpToPx(this, screenWidthDp);
        int h = ScreenUtil.dpToPx(this, ScreenUtil.getScreenHeightDp(this) - 180);
        containerWHR = ((float) w) / ((float) h);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) squareMainView.getLayoutParams();
        if (containerWHR == imageWHR) {
            lp.width = w;
            lp.height = h;
        } else if (containerWHR < imageWHR) {
            lp.width = w;
            lp.height = (int) ((float) w / imageWHR);
        } else {
            lp.height = h;
            lp.width = (int) ((float) h * imageWHR);
        }
        squareMainView.setLayoutParams(lp);
    }
}
