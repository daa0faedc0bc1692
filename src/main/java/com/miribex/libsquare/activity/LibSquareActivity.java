/*
 * Edits one photo into a square composition: onCreate reads the photo's Uri from the launching
 * intent, and onResume crops it asynchronously and hands the result to sizeView, which draws the
 * photo over a square background. Bottom-bar taps go through onBottomItemClickImpl to per-tool
 * methods that first tear every open panel down with resetBarViewStats, then add their own panel
 * to the toolbar frame and slide it up; tapping the same tool again closes it. Every background
 * choice (colour, image, gradient, blur, mosaic) ends in sizeView.setSquareBackground, and bgState
 * records which kind is active. Sharing renders sizeView at the configured width, draws the text
 * overlay on top and passes the bitmap to onShareImpl, an empty hook here. The cropped photo
 * (oriBitmap), the blur source (bgBitmap) and the eyedropper and open-panel flags are shared by
 * all these paths.
 */
package com.miribex.libsquare.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libsquare.AppConfig;
import com.miribex.libsquare.OnKeyDownAction;
import com.miribex.libsquare.R;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.miribex.libsquare.manager.image.ImageBgRes;
import com.miribex.libsquare.manager.res.GradientRes;
import com.miribex.libsquare.view.SizeViewRename;
import com.miribex.libsquare.widget.CommonBarView;
import com.miribex.libsquare.widget.EffectBarView;
import com.miribex.libsquare.widget.GradientBarView;
import com.miribex.libsquare.widget.LibSquareBottomBar;
import com.miribex.libsquare.widget.MosaicUtil;
import com.miribex.libsquare.widget.SizeEditBarView;
import com.miribex.lisquaresnap.square.lisquare.resource.SquareBgBarNewView;
import com.miribex.lisquaresnap.square.lisquare.resource.SquareFrameBarView;
import com.miribex.libsquare.widget.TopBar;
import com.miribex.lisquaresnap.snap.widget.ISShowTextStickerView;
import com.miribex.libsticker.sticker2.LibStickerBarView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.BitmapCropper;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.io.IntentUriResolver;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.text.TextEditUtil;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.lib.widget.color.OnColorChangedListener;
import org.cyvirix.lib.widget.colorgradient.ColorGradientDialogView;

public class LibSquareActivity extends ActivityFather implements CommonBarView.CommonClickListener, EffectBarView.FilterChangeListener, GradientBarView.GradientChangeListener, SizeEditBarView.SizeEditListener, SquareFrameBarView.FrameChangedListener, TopBar.TopBarListener, OnColorChangedListener {


    static final int FILTER_REQUEST_CODE = 1110;
    static final int CROP_REQUEST_CODE = 16;
    static final int TONE_REQUEST_CODE = 1929;
    /**
     * Request code for the gallery pick that supplies a new blur source; onActivityResult matches
     * it, and request code 1 is routed to onImagePickReturn instead.
     */
    static final int BG_PICK_IMAGE = 3;
    static final int MIRROR_PICK_IMAGE = 569;
    private Uri imageUri;
    private String fileName;
    /**
     * False means onResume must still crop imageUri. It is set true before the crop starts so a
     * second resume cannot start another crop, and onImagePickReturn clears it so a newly picked
     * photo is cropped on the next resume.
     */
    private boolean isCropedImage = false;
    private View vBack;


    private CommonBarView common_bar;
    private EffectBarView effect_bar;
    private SizeEditBarView size_eidt_bar;
    private SquareFrameBarView mFrameBar;

    //处理菜单底部那条
    private SquareBgBarNewView mViewSizeBg;
    private SeekBar blurSeekBar;
    private SeekBar mosaicSeekBar;
    private FrameLayout toolbar;
    protected TopBar mTopBar;
    private TextView txtmessage;
    private SizeViewRename sizeView;

    public RelativeLayout rootLayout;
    private LibSquareBottomBar mBottomBar;

    /**
     * Last bitmap rendered for sharing. It is recycled before every new render and in onDestroy,
     * so a bitmap handed to onShareImpl stays valid only until the next share or until the screen
     * is destroyed.
     */
    Bitmap shareBitmap = null;
    private Bitmap newbmp;
    /**
     * The cropped photo set by onCropFinish. It is the default blur source and the mosaic source,
     * it can share its object with bgBitmap, and it is recycled in onDestroy.
     */
    private Bitmap oriBitmap;

    /**
     * Set when a result with code 256 arrives; onResume then reopens the sticker bar and clears
     * the flag.
     */
    private boolean updateStickerBarFlag;

    private LibStickerBarView mViewStickerBar;
    /**
     * True while a tool panel is meant to be showing, so the back key closes panels instead of
     * leaving the screen; resetBarViewStats clears it.
     */
    protected boolean isBottomOperationViewShow = false;
    private int imgLastTopMargin;
    /**
     * Running product of the zoom factors applied through the size edit bar; onSizeEditItemClick
     * reads it to decide which step to apply.
     */
    private float currentScale = 1f;
    /**
     * Blur slider position, 0 to 100. The blur radius is 55 times position/100, so the default 20
     * gives radius 11.
     */
    int mBlurProgress = 20;
    /**
     * Mosaic slider position, 0 to 10; setMosaicBackground raises anything below 2 to 2.
     */
    int mMosaicProgress = 2;
    /**
     * Active background kind: 0 for colour, image or gradient, 1 for blur, 2 for mosaic.
     */
    int bgState = 0;
    /**
     * Copied from the ispre argument of setMosaicBackground and read when the mosaic finishes, so
     * clearing it before then (the shadow toggle does) stops that result from setting a mosaic
     * intensity.
     */
    boolean isFeather = false;
    boolean isMirrorBack = false;
    float currentFrame = 0;
    /**
     * Labels of the last chosen filter, frame and background, built when each choice is made and
     * read in onTopShareClick.
     */
    private String useFilterString = "";
    private String useShotString = "";
    private String useFrameString = "";
    private String useBackString = "";
    private boolean isUseShadow = false;
    /**
     * True when CommonClicked found the blur slider already showing. In that state a second tap on
     * blur opens the gallery for a new blur source instead of showing the slider again.
     */
    private boolean isSelectNewBg = false;
    /**
     * Mosaic intensity from the last finished mosaic: the source photo's longer side divided by 9.
     */
    private int mMosaicSize = 0;
    /**
     * Source image for the blur background. It may be the very object held by oriBitmap, which is
     * why recycling code compares the two references before recycling it.
     */
    private Bitmap bgBitmap;


    private int mCropMaxSize = 960;
    private int mOutputMaxSize = 960;
    /**
     * Height in dp kept free for bars around the square image. initView subtracts it from the
     * screen height, and resizeToTopAd raises it to 230 before initView runs.
     */
    protected int mOtherHeightDp = 150;
    /**
     * Panel that gets the first chance to handle the back key; only the colour panel registers
     * here, and resetBarViewStats clears it.
     */
    OnKeyDownAction mViewOnKeyDownAction;
    /**
     * Eyedropper mode. Bottom item 8 toggles it, and every other bottom item, top item, activity
     * result and back press turns it off.
     */
    private boolean strawing = false;
    /**
     * Holds the blur or mosaic slider; resetBarViewStats empties it.
     */
    FrameLayout seekbarlayout;

    private TextEditUtil mEditTextUtil;
    public ISShowTextStickerView stickerView;
    File vFile;
    private static final String PICTUREPATH = "uri";

    //region ini
    private void iniInstaTextView() {
        // Must run after initView, because the sticker canvas is taken from sizeView, which
        // initView assigns.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.text_root);
        stickerView = (ISShowTextStickerView) findViewById(R.id.show_text_view);
        mEditTextUtil = new TextEditUtil(frameLayout, stickerView);
        InstaTextInitializer.init(this);
        // The ad is hidden while the text editor is open and shown again when it closes.
        mEditTextUtil.setListener(new TextEditUtil.TextEditListener() {
            @Override
            public void onShow() {
                hideAD();
            }

            @Override
            public void onHide() {
                showAD();
            }
        });

        //设置文字拖动画布
        mEditTextUtil.getStickerHelper().setStickerCanvasView(sizeView.getStickerCanvasView());
        // Wires both directions: the helper draws text stickers on sizeView's canvas, and the
        // canvas reports sticker events back to the helper.
        sizeView.getStickerCanvasView().setStickerCallBack(mEditTextUtil.getStickerHelper());
    }
    //endregion

    //region 处理裁剪或选图完成后回调
    private void onCropFinish(Bitmap newbMap) {

        // Shows the cropped photo, enables scaling, hides the hint text, keeps the bitmap as
        // oriBitmap and marks the crop done so onResume does not crop again.
        sizeView.setPictureImageBitmap(newbMap);
        sizeView.setSizeScaleEnable(true);
        txtmessage.setVisibility(View.INVISIBLE);
        oriBitmap = newbMap;
        isCropedImage = true;

    }
    //endregion

    //region 处理选图或拍照完成后回调-选图
    private void onImagePickReturn(Intent data) {
        // A null result only shows a toast; imageUri and isCropedImage keep their previous values.
        if (data == null) {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
        } else {
            imageUri = data.getData();
            if (imageUri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // With no data URI, the result carries only a thumbnail in the "data" extra.
                    // The full image is expected at fileName, so that path becomes the URI and the
                    // thumbnail is recycled at once. With no fileName there is no image to edit.
                    Bitmap b = (Bitmap) bundle.get("data");
                    if (b != null && fileName != null) {
                        imageUri = Uri.fromFile(new File(fileName));
                        if (!b.isRecycled()) {
                            b.recycle();
                        }
                    } else {
                        Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            // Clearing the flag makes the next onResume crop the new imageUri.
            isCropedImage = false;
        }
    }

    /**
     * Id mapping: 2 edit bar, 4 filters, 5 background, 7 colour panel, 8 eyedropper, 17 frames, 18
     * text, 19 common style bar, 20 stickers, 21 mirror. Every id except 8 also switches the
     * eyedropper off on sizeView.
     */
    protected void onBottomItemClickImpl(int itemId) {
        // Eyedropper mode ends as soon as another tool is chosen; id 8 toggles the flag itself.
        if (itemId != 8) {
            strawing = false;
        }
        switch (itemId) {
            case 2://编辑
                sizeView.setStrawable(false);
                onBottomEditClick();
                break;
            case 4://滤镜按钮
                sizeView.setStrawable(false);
                onBottomEffectClick();
                break;
            case 5:
                sizeView.setStrawable(false);
                onBottomBgClick();
                break;
            case 7://调色板
                sizeView.setStrawable(false);
                onBottomColorPickerClick();
                break;
            case 8://吸管
                onBottomColorStrawClick();
                break;
            case 20:
                sizeView.setStrawable(false);
                onBottomStickerClick();
                break;
            case 18://文字
                sizeView.setStrawable(false);
                onBottomLabelClick();
                break;

            case 17: {
                sizeView.setStrawable(false);
                onFrameChangeClick();
            }
            break;
            case 19:
                sizeView.setStrawable(false);
                onBottomCommonClick();
                break;
            case 21:
                sizeView.setStrawable(false);
                onBottomMirrorClick();
                break;
        }
        // Set after the switch for every id, including ids that match no case, so the next back
        // press goes through resetBarViewStats before it can leave the screen.
        isBottomOperationViewShow = true;
    }

    protected void onBottomColorStrawClick() {
        // Each call flips the mode; sizeView is invalidated so it redraws to match the new state.
        strawing = !strawing;
        sizeView.setStrawable(strawing);
        sizeView.invalidate();
    }

    /**
     * 底部子菜单
     */
    //编辑
    protected void onBottomEditClick() {
        // Toggle: an open edit bar is closed together with all other panels; otherwise the other
        // panels are closed and a new edit bar is created, attached and slid in.
        if (size_eidt_bar != null) {
            resetBarViewStats();
            size_eidt_bar = null;
        } else {
            resetBarViewStats();
            if (size_eidt_bar == null) {
                size_eidt_bar = new SizeEditBarView(this);
                size_eidt_bar.setOnSizeEditBarViewListener(this);
            }
            // Reuses the view's layout params if it has any; otherwise the bar spans the full
            // width at its own height, pinned to the bottom.
            android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) size_eidt_bar.getLayoutParams();
            if (lp == null) {
                lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            // Adding a view that already has a parent throws IllegalStateException, so the bar is
            // added, and animated, only when it is not yet a child.
            if (toolbar.indexOfChild(size_eidt_bar) < 0) {
                toolbar.addView(size_eidt_bar, lp);
                // Slides the bar up from 70 dp below its final place.
                startAnimation(size_eidt_bar, ScreenUtil.dip2px(this, 70.0F));
            }
        }
    }

    //滤镜
    protected void onBottomEffectClick() {
        // Same toggle as the edit bar; the filter bar is dismissed before it is detached.
        if (effect_bar != null) {
            effect_bar.dismiss();
            resetBarViewStats();
            effect_bar = null;
        } else {
            resetBarViewStats();
            if (effect_bar == null) {
                effect_bar = new EffectBarView(this);
                effect_bar.setOnFilterBarViewListener(this);
            }
            android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) effect_bar.getLayoutParams();
            if (lp == null) {
                lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(effect_bar) < 0) {
                toolbar.addView(effect_bar, lp);
                startAnimation(effect_bar, ScreenUtil.dip2px(this, 70.0F));
            }
        }
    }

    //边框
    protected void onFrameChangeClick() {
        // Same toggle as the edit bar, for the frame bar, whose selections arrive in
        // onFrameSelected.
        if (mFrameBar != null) {
            resetBarViewStats();
            mFrameBar = null;
        } else {
            resetBarViewStats();
            if (mFrameBar == null) {
                mFrameBar = new SquareFrameBarView(this);
                mFrameBar.setOnSquareFrameChangedListener(this);
            }
            android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mFrameBar.getLayoutParams();
            if (lp == null) {
                lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(mFrameBar) < 0) {
                toolbar.addView(mFrameBar, lp);
                startAnimation(mFrameBar, ScreenUtil.dip2px(this, 70.0F));
            }
        }
    }

    //文字
    protected void onBottomLabelClick() {
        // Opens the text editor over the image with the ad hidden, then refreshes the bottom bar
        // so its highlight matches.
        resetBarViewStats();
        hideAD();
        mEditTextUtil.showEditor();
        if (mBottomBar != null) {
            mBottomBar.refresh();
        }
    }

    //贴纸
    protected void onBottomStickerClick() {
        onStickerItemClicked();

    }

    //调色板
    protected void onBottomColorPickerClick() {
        // If the colour panel is open it is only closed; otherwise a new panel is created and
        // registered as the back-key handler, so it can consume back presses first.
        if (mViewSizeBg != null) {
            resetBarViewStats();
        } else {
            resetBarViewStats();
            mViewSizeBg = new SquareBgBarNewView(this);
            mViewOnKeyDownAction = mViewSizeBg;
            mViewSizeBg.setOnNewBgItemClickListener(new SquareBgBarNewView.BgItemClickListener() {


                @Override
                public void onBgSelected(WBRes bgRes, int tag) {
                    // An image background resets the hue to 0, then copies file name, location
                    // type and fit type into a fresh ImageBgRes and loads its bitmap through that
                    // copy. Only the ASSERT and CACHE location types and the TITLE and SCALE fit
                    // types are copied; any other value leaves ImageBgRes's own default.
                    if (bgRes != null) {
                        if (bgRes instanceof WBImageRes) {
                            sizeView.setHueValue(0);
                            useBackString = "ImageBg_" + bgRes.getName();
                            WBImageRes imgRes = (WBImageRes) bgRes;
                            final WBImageRes imageRes = new ImageBgRes();
                            imageRes.setContext(LibSquareActivity.this);
                            imageRes.setImageFileName(imgRes.getImageFileName());
                            if (imgRes.getImageType() == WBRes.LocationType.ASSERT) {
                                imageRes.setImageType(WBRes.LocationType.ASSERT);
                            } else if (imgRes.getImageType() == WBRes.LocationType.CACHE) {
                                imageRes.setImageType(WBRes.LocationType.CACHE);
                            }
                            if (imgRes.getFitType() == WBImageRes.FitType.TITLE) {
                                imageRes.setFitType(WBImageRes.FitType.TITLE);
                            } else if (imgRes.getFitType() == WBImageRes.FitType.SCALE) {
                                imageRes.setFitType(WBImageRes.FitType.SCALE);
                            }
                            imageRes.getImageBitmap(LibSquareActivity.this, new WBImageRes.OnResImageLoadListener() {

                                @Override
                                public void onImageLoadFinish(Bitmap bmp) {
                                    if (bmp != null) {
                                        if (!bmp.isRecycled()) {
                                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                                            // TITLE fit repeats the image in both directions to
                                            // fill the square; any other fit uses the drawable
                                            // without tiling.
                                            if (imageRes.getFitType() == WBImageRes.FitType.TITLE) {
                                                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                            }
                                            drawable.setDither(true);
                                            bgState = 0;
                                            sizeView.setSquareBackground(drawable);
                                        }
                                    }
                                }

                                // A failed load leaves the current background unchanged.
                                @Override
                                public void onImageLoadFaile() {
                                }
                            });
                        } else if (bgRes instanceof ColorRes) {
                            // A colour background is also stored in sizeView.color, next to the
                            // drawable.
                            int iColor = ((ColorRes) bgRes).getColor();
                            useBackString = "Color" + String.valueOf(iColor);
                            ColorDrawable backRes = new ColorDrawable(iColor);
                            sizeView.color = iColor;
                            bgState = 0;
                            sizeView.setSquareBackground(backRes);
                        }
                    }
                }


                // Hue slider: updates the hue and reapplies the colour filter to the current
                // background.
                @Override
                public void onHueChanged(float progress) {
                    sizeView.setHueValue(progress);
                    bgState = 0;
                    sizeView.applyColorFilter();
                }
            });

            android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mViewSizeBg.getLayoutParams();
            if (lp == null) {
                lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(mViewSizeBg) < 0) {
                toolbar.addView(mViewSizeBg, lp);

                // This panel slides in from 90 dp below, not the 70 dp used by the other panels.
                startAnimation(mViewSizeBg, ScreenUtil.dip2px(this, 90.0F));
            }

        }
    }

    //背景
    protected void onBottomBgClick() {
        // Protected hook that here only closes the open panels.
        resetBarViewStats();
    }
    //响应底部镜像
    protected void onBottomMirrorClick() {
        // Protected hook that here only closes the open panels.
        resetBarViewStats();
    }

    //响应自由风格底部按钮，显示风格定制bar
    protected void onBottomCommonClick() {
        // Opens the common style bar only when neither it nor the gradient bar (opened from its
        // item 3) is showing. If either is up, both are closed, so tapping this item while the
        // gradient bar shows closes it rather than reopening the style bar.
        if (common_bar == null && gradientBar == null) {
            resetBarViewStats();
            if (common_bar == null) {
                common_bar = new CommonBarView(this);
                common_bar.setOnCommonClickedListener(this);
            }
            isBottomOperationViewShow = true;
            android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) common_bar.getLayoutParams();
            if (lp == null) {
                lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(common_bar) < 0) {
                toolbar.addView(common_bar, lp);
                startAnimation(common_bar, ScreenUtil.dip2px(this, 70.0F));
            }
            // Each opening resets the blur source to the cropped photo and passes it to the bar's
            // blur item.
            bgBitmap = oriBitmap;
            common_bar.setBlurImage(bgBitmap);
            // The image-add marker stays hidden until setBlurSeekBar attaches the blur slider.
            common_bar.setImgAddVisible(false);
        } else {
            resetBarViewStats();
            common_bar = null;
            gradientBar = null;
        }
    }
    //endregion

    //region top bar 按键点击响应
    private void onTopShareClick() {

        try {
            if (useFrameString != null && useFrameString != "") {
                Map<String, String> event = new HashMap<String, String>();
                event.put("FrameUse", useFrameString);
            }
            if (useFilterString != null && useFilterString != "") {
                Map<String, String> event = new HashMap<String, String>();
                event.put("FilterUse", useFilterString);
            }
            if (useBackString != null && useBackString != "") {
                Map<String, String> event = new HashMap<String, String>();
                event.put("BackUse", useBackString);
            }
            if (useShotString != null && useShotString != "") {
                Map<String, String> event = new HashMap<String, String>();
                event.put("ShotUse", useShotString);
            }
        } catch (Exception e) {

        }

        //render bitmap
        int size = AppConfig.getInstance().getConfig().getWidth();
        // Only one share bitmap is kept: the previous one is recycled before the new render.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        // Renders the square at the configured width, then draws the text overlay across the whole
        // output through src and dst rectangles, so an overlay of any size is stretched to fit;
        // the overlay is recycled once drawn.
        try {
            shareBitmap = sizeView.renderBitmap(size);
            Canvas canvas = new Canvas(shareBitmap);
            // The filter's first argument clears no paint flags and its second adds anti-aliasing
            // and bitmap filtering to every draw on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Bitmap mGlobalOverlayBitmap = mEditTextUtil.getOverlayBitmap();
            if (mGlobalOverlayBitmap != null) {

                canvas.drawBitmap(mGlobalOverlayBitmap, new Rect(0, 0, mGlobalOverlayBitmap.getWidth(), mGlobalOverlayBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                if (!mGlobalOverlayBitmap.isRecycled()) {
                    mGlobalOverlayBitmap.recycle();
                }
            }
        } catch (Throwable exception) {
            // Any throwable from the first attempt triggers a retry at 90 percent of the width,
            // and an OutOfMemoryError from that one a retry at 81 percent, worked left to right in
            // integers: width 1080 gives 972, then 1080*9/10*9/10 = 874. The retries skip the text
            // overlay. Only OutOfMemoryError is caught in the inner tries.
            System.gc();
            size = AppConfig.getInstance().getConfig().getWidth() * 9 / 10;
            try {
                shareBitmap = sizeView.renderBitmap(size);
            } catch (OutOfMemoryError exception1) {
                System.gc();
                size = AppConfig.getInstance().getConfig().getWidth() * 9 / 10 * 9 / 10;
                try {
                    shareBitmap = sizeView.renderBitmap(size);
                } catch (OutOfMemoryError error) {
                    // If the retried renders throw, shareBitmap can still be null when it reaches
                    // onShareImpl, so overrides must check it.
                    dismissProcessDialog();
                }
            }

        }
        onShareImpl(shareBitmap);
    }

    //endregion

    //响应正式发布Button事件
    public void onShareImpl(Bitmap shareBmp) {

    }

    //region 切换背景



    private void setBlurBackground(float ratio) {
        // Builds the blur background: scales the source to 400x400 (200x200 if that fails), blurs
        // it with radius 55*ratio, and shows the result. A ratio of 0 shows the scaled image
        // without blur.
        sizeView.setStrawable(false);
        // Falls back to the cropped photo when no usable blur source is set.
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            bgBitmap = oriBitmap;
        }
        // Blurring a fixed-size copy keeps the cost independent of the photo's size.
        Bitmap blurBitmap = BitmapUtil.scaleBitmap(bgBitmap, 400, 400);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                Map<String, String> event = new HashMap<String, String>();
                event.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));
            }
            try {
                blurBitmap = BitmapUtil.scaleBitmap(bgBitmap, 200, 200);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    if (bgBitmap != null) {
                        Map<String, String> event = new HashMap<String, String>();
                        event.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));
                    }
                }
            } catch (Exception e) {

            }
        }
        Log.i("blur", "BlurStart");
        // The blur filter runs only for a nonzero ratio; if it throws, blurBitmap keeps the
        // unblurred scaled copy, which is still shown.
        if (ratio != 0) {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                // Example: slider position 40 gives ratio 0.4 and radius (int)(55*0.4) = 22.
                int radius = (int) (55 * ratio);
                try {
                    blurBitmap = FastBlurFilter.blur(blurBitmap, radius, true);
                } catch (Exception exception) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("Blur_Crop_blurBitmap_Error", exception.toString());
                } catch (Throwable throwable) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("Blur_Crop_blurBitmap_Error", throwable.toString());
                }
            } else {
                if (bgBitmap != null) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("Blur_Crop_blurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));
                }
            }
        }
        Log.i("blur", "BlurEnd");
        // The background changes only when a usable bitmap exists; otherwise the previous
        // background stays.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            BitmapDrawable backRes = new BitmapDrawable(getResources(), blurBitmap);
            backRes.setDither(true);
            sizeView.setSquareBackground(backRes);
        }
    }


    /**
     * Creates the slider once (range 0 to 100, starting at mBlurProgress) and adds it to
     * seekbarlayout, then applies the stored blur level at once so the background matches the
     * slider as soon as it appears.
     */
    private void setBlurSeekBar() {
        if (bgBitmap != null && common_bar != null) {
            common_bar.setBlurImage(bgBitmap);
        }

        if (blurSeekBar == null) {
            blurSeekBar = new SeekBar(this);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(mBlurProgress);
            blurSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));
            blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // The blur is computed once, on release, at the final position, not on every step
                // of a drag.
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    mBlurProgress = arg0.getProgress();
                    float ratio = (arg0.getProgress()) / 100f;
                    setBlurBackground(ratio);
                    bgState = 1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    float ratio = (arg0.getProgress()) / 100f;

                    // During a drag only position 0 is applied at once, showing the plain image
                    // without waiting for release.
                    if (ratio == 0) {
                        setBlurBackground(ratio);
                    }
                    bgState = 1;
                }
            });
        }

        ViewGroup.LayoutParams layoutParams = blurSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The guard stops a second add; the image-add marker is shown only when the slider is
        // newly attached.
        if (seekbarlayout.indexOfChild(blurSeekBar) < 0) {
            seekbarlayout.addView(blurSeekBar, layoutParams);
            if (common_bar != null) {
                common_bar.setImgAddVisible(true);
            }

        }

        float ratio = (mBlurProgress) / 100f;
        setBlurBackground(ratio);
        bgState = 1;
    }

    //endregion

    //region sizeView
    public Bitmap getOriBitmap() {
        // Returns the live field, which onDestroy recycles; callers must not recycle it
        // themselves.
        return oriBitmap;
    }



    //endregion

    protected boolean isPadScreenMode() {
        // Always false here; a subclass can override it.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: ends eyedropper mode and gives the registered panel handler the first chance.
        // If the handler consumes the key nothing else happens. Otherwise an open panel is closed
        // and the bottom bar reset to NONE, and only with no panel open does onBackImpl run, the
        // one path that returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sizeView.setStrawable(false);
            strawing = false;
            if (mViewOnKeyDownAction != null) {
                if (!mViewOnKeyDownAction.handleKeyDown(keyCode, event)) {
                    if (isBottomOperationViewShow) {
                        resetBarViewStats();
                        if (mBottomBar != null) {
                            mBottomBar.state = LibSquareBottomBar.BottomBarState.NONE;
                            mBottomBar.refresh();
                        }
                    } else {
                        onBackImpl();
                        return true;
                    }
                }
            } else {
                if (isBottomOperationViewShow) {
                    resetBarViewStats();
                    if (mBottomBar != null) {
                        mBottomBar.state = LibSquareBottomBar.BottomBarState.NONE;
                        mBottomBar.refresh();
                    }

                } else {
                    onBackImpl();
                    return true;
                }
            }
        }
        return false;
    }

    //返回底部
    public void onBackImpl() {
    }


    /**
     * View.setBackground exists only from API 16; the annotation only silences lint, so callers
     * must check the version themselves.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackground16(ImageView img, Drawable dr) {
        img.setBackground(dr);

    }

    /**
     * Sends the top back button to onBackImpl, which is an empty hook here.
     */
    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackImpl();
        }
    }

    /**
     * Click listener that does nothing; setting it on sizeView in initView makes the view
     * clickable with no action.
     */
    protected class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public void onGradientBackOnClick() {
        // Closes every panel and then calls onBottomCommonClick, which reopens the style bar
        // because both bar fields are null at that point.
        resetBarViewStats();
        sizeView.setStrawable(false);
        strawing = false;
        onBottomCommonClick();
    }

    @Override
    public void onGradientSeekbarChanged(float progress) {
        // Updates the hue and reapplies the colour filter to the current background.
        sizeView.setHueValue(progress);
        sizeView.applyColorFilter();
    }

    @Override
    public void onGradientResourceChanged(WBRes wBRes) {
        // The resource is cast to GradientRes. The colour filter is reapplied afterwards, so the
        // current hue carries over to the new gradient.
        GradientDrawable gradientDrawable = ((GradientRes) wBRes).getGradientDrawable();
        sizeView.setSquareBackground(gradientDrawable);
        bgState = 0;
        sizeView.applyColorFilter();
    }

    @Override
    public void onGradientResourceChangedByPressItem(WBRes wBRes) {
        // Picking a gradient by pressing an item resets the hue to 0 and does not reapply the
        // filter.
        sizeView.setHueValue(0f);
        GradientDrawable gradientDrawable = ((GradientRes) wBRes).getGradientDrawable();
        bgState = 0;
        sizeView.setSquareBackground(gradientDrawable);

    }

    @Override
    protected void onDestroy() {
        // Order matters: panels are detached and sizeView reset before the bitmaps it may still
        // draw are recycled.
        if (mBottomBar != null) {
            mBottomBar.release();
        }
        resetBarViewStats();

        sizeView.reset();
        if (oriBitmap != null && !oriBitmap.isRecycled()) {
            oriBitmap.recycle();
        }
        oriBitmap = null;

        if (newbmp != null) {
            if (!newbmp.isRecycled()) {
                newbmp.recycle();
            }

            newbmp = null;
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }

            shareBitmap = null;
        }

        // bgBitmap can be the same object as oriBitmap, which is already recycled above; the
        // isRecycled check stops a second recycle.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        super.onDestroy();

    }

    /**
     * Positions: 0 reset, 1 eyedropper, 2 blur, 3 gradient bar, 4 shadow toggle, 5 display-type
     * toggle, 6 mosaic. Whatever the position, any blur or mosaic slider is detached first, and
     * the background label is updated.
     */
    @Override
    public void CommonClicked(int position) {
        if (position != 1) {
            strawing = false;
        }
        // Records whether the blur slider was showing, which decides what a blur tap does below.
        if (blurSeekBar != null) {
            isSelectNewBg = true;
            blurSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(blurSeekBar);
            if (common_bar != null) {
                common_bar.setImgAddVisible(false);
            }

            blurSeekBar = null;
        } else {
            isSelectNewBg = false;
        }

        if (mosaicSeekBar != null) {
            mosaicSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(mosaicSeekBar);
            if (common_bar != null) {
                common_bar.setImgAddVisible(false);
            }

            mosaicSeekBar = null;
        }
        useBackString = "Common_" + String.valueOf(position);

        if (position == 0) {
            resetPic();
        }

        if (position == 1) {
            onBottomColorStrawClick();

        } else if (position == 2)   //模糊

        {
            sizeView.setStrawable(false);
            // A blur tap while the slider was showing opens the system image picker for a new blur
            // source; the result arrives in onActivityResult under BG_PICK_IMAGE. Otherwise the
            // slider is shown.
            if (bgBitmap != null && isSelectNewBg) {
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, BG_PICK_IMAGE);
            } else {
                setBlurSeekBar();
            }
        } else if (position == 3) {
            sizeView.setStrawable(false);
            // Toggles the gradient bar. Opening it closes the style bar and keeps the bottom bar
            // in COMMON state; unlike the other panels it is added without the slide-in animation.
            if (gradientBar != null) {
                resetBarViewStats();

                gradientBar = null;
            } else {
                resetBarViewStats();

                if (gradientBar == null) {
                    gradientBar = new GradientBarView(this, null);
                    gradientBar.setOnGradientBgChangedListener(this);
                }
                isBottomOperationViewShow = true;
                mBottomBar.state = LibSquareBottomBar.BottomBarState.COMMON;
                mBottomBar.setState(mBottomBar.state);
                android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) gradientBar.getLayoutParams();
                if (lp == null) {
                    lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                lp.gravity = Gravity.BOTTOM;
                if (toolbar.indexOfChild(gradientBar) < 0) {
                    toolbar.addView(gradientBar, lp);

                }
            }

        } else if (position == 4)   //阴影
        {
            sizeView.setStrawable(false);
            // The shadow alternates between 15 and 0. isFeather is cleared, so a mosaic that
            // finishes later does not apply its intensity.
            isFeather = false;
            if (!isUseShadow) {
                sizeView.setShadow(15);
                isUseShadow = true;
            } else {
                sizeView.setShadow(0);
                isUseShadow = false;
            }
            if (common_bar != null) {
                common_bar.setShadowSelected(isUseShadow);
            }
        } else if (position == 5) {
            sizeView.setStrawable(false);
            // Toggles how sizeView fits the photo; the style bar receives false when the new type
            // is FIT_TO_SCREEN and true for any other type.
            sizeView.toggleDisplayType();
            if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                if (common_bar != null) {
                    common_bar.setFitToScreen(false);
                }

            } else {
                if (common_bar != null) {
                    common_bar.setFitToScreen(true);
                }

            }

        } else if (position == 6) {
            // Starts a mosaic at index 2, then attaches the slider, which starts another at
            // mMosaicProgress. setMosaicIntensity uses the size from the last finished mosaic (0
            // before any has finished). The shadow is switched off.
            setMosaicBackground(2, oriBitmap, true, false);
            sizeView.setStrawable(false);
            setMosaicSeekBar();
            sizeView.setMosaicIntensity(mMosaicSize);
            sizeView.setShadow(0);
            isUseShadow = false;

            if (common_bar != null) {
                common_bar.setShadowSelected(isUseShadow);
            }

        }
    }

    @Override
    public void resourceFilterChanged(WBRes wbRes, String filterName, int filterType, int effectType) {
        // The progress dialog stays up until sizeView reports the filter has been applied.
        showProcessDialog();
        useFilterString = "Filter_" + wbRes.getName();
        sizeView.setFilter(wbRes, new OnFilterFinishedListener() {

            @Override
            public void postFinished() {


                dismissProcessDialog();

            }
        });
    }

    @Override
    public void onFrameSelected(WBRes wbRes) {
        // The progress dialog stays up until sizeView reports the frame has been applied.
        showProcessDialog();
        useFrameString = "Frame_" + wbRes.getName();
        sizeView.setBorder(wbRes, new OnFilterFinishedListener() {

            @Override
            public void postFinished() {


                dismissProcessDialog();

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default background is restored on every resume.
        sizeView.showDefaultBackground();
        if (!isCropedImage) {
            // The flag is set before the async crop so a resume during cropping starts no second
            // crop; the crop callback stores the result and shows the bottom bar.
            isCropedImage = true;
            showProcessDialog();
            int cropSize = AppConfig.getInstance().getConfig().getCropSize();
            BitmapCropper.cropAsync(this, imageUri, cropSize, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bmp) {
                    onCropFinish(bmp);
                    dismissProcessDialog();
                    mBottomBar.show();
                }
            });
        }
        // onActivityResult runs before onResume, so a result with code 256 reopens the sticker bar
        // here.
        if (updateStickerBarFlag) {
            resetBarViewStats();
            onStickerItemClicked();
            updateStickerBarFlag = false;
        }
        // The ad stays hidden while the sticker bar is open.
        if (mViewStickerBar != null) {
            hideAD();
        }

        mEditTextUtil.resume();
    }




    /**
     * Back to the default look: no shadow, no mosaic and a white background, with the style bar's
     * shadow marker cleared.
     */
    private void resetPic() {
        sizeView.setStrawable(false);
        sizeView.setShadow(0);
        sizeView.setMosaicIntensity(0);
        isUseShadow = false;
        ColorDrawable backRes = new ColorDrawable(Color.WHITE);
        sizeView.color = Color.WHITE;
        sizeView.setSquareBackground(backRes);
        if (common_bar != null) {
            common_bar.setShadowSelected(isUseShadow);
        }


    }


    /**
     * Slider range is 0 to 10 and starts at mMosaicProgress. Only the release applies a new level,
     * and the stored level is applied right after attaching.
     */
    private void setMosaicSeekBar() {

        if (mosaicSeekBar == null) {
            mosaicSeekBar = new SeekBar(this);
            mosaicSeekBar.setMax(10);
            mosaicSeekBar.setProgress(mMosaicProgress);
            mosaicSeekBar.setThumb(getResources().getDrawable(R.drawable.effect_frosted_glass_seekthumb));
            mosaicSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.effect_frosted_glass_seekbar));
            mosaicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    mMosaicProgress = arg0.getProgress();

                    setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
                    bgState = 2;

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {


                }
            });
        }
        ViewGroup.LayoutParams layoutParams = mosaicSeekBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekbarlayout.indexOfChild(mosaicSeekBar) < 0) {
            seekbarlayout.addView(mosaicSeekBar, layoutParams);
        }


        setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
        bgState = 2;


    }


    /**
     * Pixelates a scaled copy of bitmap and shows it as the background. The index is at least 2.
     * The 400 target becomes the next multiple of the index above 400: index 3 gives 400 % 3 = 1,
     * so 400 + 3 - 1 = 402 = 134*3, and index 2 gives 402 too. If scaling fails it retries at
     * 200x200 and returns without change if that fails as well.
     */
    public void setMosaicBackground(int mozaikIndex, final Bitmap bitmap, final boolean ispre, final boolean isSave) {
        isFeather = ispre;
        if (mozaikIndex < 2) {
            mozaikIndex = 2;
        }
        int Resolution = 400;
        Resolution += mozaikIndex - (Resolution % mozaikIndex);
        Bitmap blurBitmap = BitmapUtil.scaleBitmap(bitmap, Resolution, Resolution);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            try {
                Resolution = 200;
                Resolution += Resolution % mozaikIndex;
                blurBitmap = BitmapUtil.scaleBitmap(bitmap, 200, 200);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");

                    return;
                }
            } catch (Exception e) {

            }
        }


        // On success the intensity is the source's longer side divided by 9, e.g. 1080x720 gives
        // 120. It is applied only if isFeather is still set when the callback runs, through the
        // two-argument overload with true when isSave is set. Failures are ignored.
        MosaicUtil.applyMosaic(blurBitmap, mozaikIndex, new MosaicUtil.MosaicListener() {

            @Override
            public void onMosaicFinished(Bitmap result) {
                if (result != null && !result.isRecycled()) {
                    BitmapDrawable backRes = new BitmapDrawable(getResources(), result);
                    backRes.setDither(true);
                    int size;
                    if (bitmap.getWidth() > bitmap.getHeight())
                        size = bitmap.getWidth() / 9;
                    else
                        size = bitmap.getHeight() / 9;
                    mMosaicSize = size;
                    sizeView.setSquareBackground(backRes);
                    if (isFeather) {
                        if (!isSave) {
                            sizeView.setMosaicIntensity(size);
                        } else {
                            sizeView.setMosaicIntensity(size, true);
                        }
                    }


                }
            }

            @Override
            public void onMosaicFailed(String errorMsg) {
            }
        }, true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Picks are handled only for RESULT_OK; code 256 is checked separately below for any
        // request.
        if (resultCode == Activity.RESULT_OK) {
            sizeView.setStrawable(false);
            strawing = false;
            switch (requestCode) {

                case 1:
                    onImagePickReturn(data);
                    break;

                case BG_PICK_IMAGE:
                    // This local imageUri hides the field, so a background pick never replaces the
                    // main photo's Uri.
                    Uri imageUri = data.getData();
                    if (imageUri == null && data.getExtras() != null) {
                        imageUri = IntentUriResolver.resolve(data);
                        // With no resolvable Uri, the bitmap in the "data" extra becomes the blur
                        // source directly. The old source is recycled first unless it is the
                        // cropped photo.
                        if (imageUri == null) {
                            Bundle bundle = data.getExtras();
                            if (bgBitmap != oriBitmap && bgBitmap != null && !bgBitmap.isRecycled()) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            bgBitmap = (Bitmap) bundle.get("data");
                            setBlurSeekBar();
                            return;
                        }
                    }
                    if (imageUri != null) {
                        // The old blur source is recycled when it is a separate object from
                        // oriBitmap, or when there is no oriBitmap; a shared object is left alone.
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            if (oriBitmap != null && bgBitmap != oriBitmap) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                            if (oriBitmap == null) {
                                bgBitmap.recycle();
                                bgBitmap = null;
                            }
                        }
                        // Loads the picked image (size argument 400) as the new blur source and
                        // reopens the slider, which applies the blur at once.
                        bgBitmap = BitmapUtil.loadBitmap(this, imageUri, 400);

                        setBlurSeekBar();
                    } else
                        Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                    break;
            }

        }
        if (resultCode == 256) {
            updateStickerBarFlag = true;
        }

    }


    @Override
    public void onSizeEditItemClick(int itemID) {
        try {
            String strItemID = "Edit_" + String.valueOf(itemID);
            Map<String, String> event = new HashMap<String, String>();
            event.put(strItemID, strItemID);
        } catch (Exception e) {

        }
        // Id 1 applies a 1.1 factor while currentScale is at least 1, and steps back by 1/0.9
        // while it is below 0.95; id 2 mirrors this with 0.9 and 1/1.1. From 1.0, two id-2 taps
        // give 0.81, and two id-1 taps then give 0.9 and roughly 1.0. Values in [0.95, 1) for id
        // 1, and in (1, 1.05] for id 2, change nothing.
        switch (itemID) {
            case 1: { // zoom out
                if (currentScale >= 1f) {
                    sizeView.setPosition(1.1f);
                    currentScale *= 1.1f;
                } else if (currentScale < 0.95f) {
                    sizeView.setPosition(1 / 0.9f);
                    currentScale = currentScale * 1.0f / 0.9f;
                }
            }
            break;
            case 2: { // zoom in
                if (currentScale <= 1f) {
                    sizeView.setPosition(0.9f);
                    currentScale *= 0.9f;
                } else if (currentScale > 1.05f) {
                    sizeView.setPosition(1 / 1.1f);
                    currentScale = currentScale * 1.0f / 1.1f;
                }
            }
            break;
            // Ids 3 and 4 rotate by plus and minus 90 degrees, 5 and 6 set the flip to 180 or 0,
            // and 7 restores the photo's original placement.
            case 3: { // rotate right
                sizeView.setSizeRotation(90.0f);

            }
            break;
            case 4: { // rotate left
                sizeView.setSizeRotation(-90.0f);

            }
            break;
            case 5: { // flip 180
                sizeView.setSizeReversal(180.0f);
            }
            break;
            case 6: { // flip 0
                sizeView.setSizeReversal(0.0f);

            }
            break;
            case 7: { // original
                sizeView.setOrignial();
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.square_activity_size);
        // Forces the AsyncTask class to load here on the main thread. Any throwable from ad setup
        // is swallowed. getAdSetting returns NOAD here, so the top ad is set up only when a
        // subclass overrides it.
        try {
            Class.forName("android.os.AsyncTask");

            if (getAdSetting() == EADEnum.TOP) {

                resizeToTopAd();
                loadAdView((LinearLayout) findViewById(R.id.ad_banner));


            }

        } catch (Throwable e) {
        }
        // initView must come before iniInstaTextView, which reads sizeView. It also comes after
        // resizeToTopAd, so the raised mOtherHeightDp is used in sizing.
        initView();
        iniInstaTextView();
        imageUri = getIntent().getParcelableExtra("SelectPicturePath");
        // Without the "SelectPicturePath" extra there is no photo, so the screen closes.
        if (imageUri == null) {
            Toast.makeText(LibSquareActivity.this, "load image failed", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    protected void initView() {

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        txtmessage = (TextView) findViewById(R.id.txtmessage);

        mBottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
        mBottomBar.setOnBottomBarListener(new LibSquareBottomBar.BottomBarListener() {


            @Override
            public void onBottomItemClick(int itemId) {
                onBottomItemClickImpl(itemId);
            }
        });

        mTopBar = (TopBar) findViewById(R.id.top_Bar);
        mTopBar.setOnTopBarListener(this);


        vBack = (View) findViewById(R.id.vTopBack);
        vBack.setOnClickListener(new BackClickListener());
        sizeView = (SizeViewRename) findViewById(R.id.size);
        sizeView.setOnClickListener(new EmptyClickListener());
        final View container = (View) findViewById(R.id.image_container);

        // The square's side is the smaller of the free height and the screen width minus 30
        // pixels. On a 1080-pixel-wide screen with 1470 pixels free in height, both the container
        // height and the square become 1050.
        int maxHeight = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - mOtherHeightDp);
        int maxWidth = ScreenUtil.getScreenWidth(this) - 30;
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        FrameLayout.LayoutParams sizeViewLayoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
        if (maxHeight > maxWidth) {
            containerLayoutParams.height = maxWidth;
            sizeViewLayoutParams.width = maxWidth;
            sizeViewLayoutParams.height = maxWidth;
        } else {
            containerLayoutParams.height = maxHeight;
            sizeViewLayoutParams.width = maxHeight;
            sizeViewLayoutParams.height = maxHeight;
        }
        sizeViewLayoutParams.gravity = Gravity.CENTER;

    }

    /**
     * Default ad placement is none; subclasses override it to enable a banner.
     */
    protected EADEnum getAdSetting() {
        return EADEnum.NOAD;
    }

    protected void loadAdmobNormalAd() {
    }

    @Override
    protected void loadAdView(ViewGroup adViewLayout) {
    }

    /**
     * Used for a top banner: the image moves down 52 dp. When the screen height minus 230 still
     * exceeds the status bar height, the image also gets a 130 dp bottom margin and 230 dp is
     * reserved in mOtherHeightDp.
     */
    protected void resizeToTopAd() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.image_container).getLayoutParams();
        if (lp != null) {
            lp.topMargin = ScreenUtil.dip2px(this, 52.0F);
            if (ScreenUtil.getScreenHeight(LibSquareActivity.this) - 50 - 50 - 130 > ScreenUtil.getStatusBarHeight(LibSquareActivity.this)) {
                lp.bottomMargin = ScreenUtil.dip2px(this, 130.0F);
                mOtherHeightDp = 230;
            }

        }
        RelativeLayout.LayoutParams adLp = (RelativeLayout.LayoutParams) findViewById(R.id.ad_banner).getLayoutParams();
        if (adLp != null) {
            adLp.topMargin = ScreenUtil.dip2px(this, 50.0F);
        }
    }

    /**
     * Central teardown used by every panel opener in this class before it adds its own panel,
     * which keeps at most one panel on screen. It detaches and nulls each panel, empties the
     * slider host and clears the open-panel flag, the back-key handler and isSelectNewBg.
     */
    public void resetBarViewStats() {
        showAD();
        txtmessage.setVisibility(View.INVISIBLE);

        if (size_eidt_bar != null) {
            toolbar.removeView(size_eidt_bar);
            size_eidt_bar = null;
        }

        if (common_bar != null) {
            toolbar.removeView(common_bar);
            common_bar = null;
        }
        if (effect_bar != null) {
            effect_bar.dismiss();
            toolbar.removeView(effect_bar);
            effect_bar = null;
        }
        if (mFrameBar != null) {
            mFrameBar.dismiss();
            toolbar.removeView(mFrameBar);
            mFrameBar = null;
        }
        if (mViewSizeBg != null) {
            mViewSizeBg.clearAdapter();
            toolbar.removeView(mViewSizeBg);
            mViewSizeBg = null;
        }

        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            toolbar.removeView(blurSeekBar);
            blurSeekBar = null;
        }
        if (mosaicSeekBar != null) {
            mosaicSeekBar.destroyDrawingCache();
            toolbar.removeView(mosaicSeekBar);
            mosaicSeekBar = null;
        }
        // The sticker bar lives in rootLayout, not the toolbar, so it is removed from there.
        if (mViewStickerBar != null) {
            rootLayout.removeView(mViewStickerBar);
            mViewStickerBar.dismiss();
            mViewStickerBar = null;
        }
        if (gradientBar != null) {
            gradientBar.dismiss();
            toolbar.removeView(gradientBar);
            gradientBar = null;
        }
        // The blur and mosaic sliders are hosted here, and this call empties it.
        seekbarlayout.removeAllViews();


        isBottomOperationViewShow = false;
        mViewOnKeyDownAction = null;
        isSelectNewBg = false;
    }

    //region onSipckerListener
    public void onStickerItemClicked() {
        // Opens the sticker bar at the bottom of rootLayout with the ad hidden. Without layout
        // params its height comes from ScreenUtil.getBottomBarHeight.
        resetBarViewStats();
        hideAD();
        isBottomOperationViewShow = true;

        mViewStickerBar = new LibStickerBarView(this, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewStickerBar.getLayoutParams();
        int paddingBottom = ScreenUtil.getBottomBarHeight(this);
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, paddingBottom);
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mViewStickerBar.setLayoutParams(lp);
        rootLayout.addView(mViewStickerBar);
        mViewStickerBar.setOnStickerChooseListener(new LibStickerBarView.StickerChooseListener() {
            @Override
            public void onCancel() {
                if (mViewStickerBar != null) {
                    mViewStickerBar.dismiss();
                }
                rootLayout.removeView(mViewStickerBar);
                mViewStickerBar = null;
            }

            @Override
            public void onStickerSelected(WBRes wBRes) {
                final WBImageRes imgRes = (WBImageRes) wBRes;
                imgRes.getImageBitmap(LibSquareActivity.this, new WBImageRes.OnResImageLoadListener() {

                    @Override
                    public void onImageLoadFinish(Bitmap bmp) {
                        // At most 8 stickers; past that the chosen image is not added and a toast
                        // is shown.
                        if (stickerView.getStickerCount() >= 8) {
                            String msg = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(LibSquareActivity.this, msg, Toast.LENGTH_LONG).show();
                        } else {
                            stickerView.addBitmap(bmp);
                            if (mViewStickerBar != null) {
                                mViewStickerBar.dismiss();
                            }
                            rootLayout.removeView(mViewStickerBar);
                            mViewStickerBar = null;
                        }
                    }

                    @Override
                    public void onImageLoadFaile() {
                        if (mViewStickerBar != null) {
                            mViewStickerBar.dismiss();
                        }
                        rootLayout.removeView(mViewStickerBar);
                        mViewStickerBar = null;
                        Toast.makeText(LibSquareActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
                // The bar is dismissed and removed right after the load is requested, whatever the
                // outcome; the callbacks check for null before dismiss because the field may
                // already be cleared.
                if (mViewStickerBar != null) {
                    mViewStickerBar.dismiss();
                }
                rootLayout.removeView(mViewStickerBar);
                mViewStickerBar = null;
            }
        });
    }
    //endregion


    public void onFilterBarDisappear() {
        // Closes every panel.
        resetBarViewStats();
    }

    public void onSizeEditBarDisappear() {
        // Closes every panel.
        resetBarViewStats();
    }

    /**
     * Sets a plain colour background. Unlike the colour panel path, bgState and sizeView.color are
     * left as they are.
     */
    @Override
    public void onColorChanged(int color) {
        ColorDrawable color1 = new ColorDrawable(color);
        sizeView.setSquareBackground(color1);
    }

    ColorGradientDialogView colorGradientView;
    AlertDialog colorGradientDialog;
    /**
     * Opened from item 3 of the style bar; onBottomCommonClick treats it together with common_bar
     * when deciding whether to open or close.
     */
    private GradientBarView gradientBar;
    @Override
    public void onTopItemClick(int itemId) {
        // Any top item ends eyedropper mode; only item 3, share, does anything more.
        sizeView.setStrawable(false);
        strawing = false;
        switch (itemId) {
            case 3://分享按键
                onTopShareClick();
                break;

        }
    }


    /**
     * Layout without an ad: 100 dp below the image, the bottom bar container on the bottom edge,
     * the toolbar 50 dp up, and the banner made invisible, which still keeps its space.
     */
    @Override
    protected void withoutAd() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.image_container).getLayoutParams();
        if (lp != null) {


            lp.bottomMargin = ScreenUtil.dip2px(this, 100.0F);

        }
        RelativeLayout.LayoutParams adLp = (RelativeLayout.LayoutParams) findViewById(R.id.libsquare_bottombar_conatiner).getLayoutParams();
        if (adLp != null) {
            adLp.bottomMargin = ScreenUtil.dip2px(this, 0.0F);
        }
        RelativeLayout.LayoutParams adLp1 = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        if (adLp1 != null) {
            adLp1.bottomMargin = ScreenUtil.dip2px(this, 50.0F);
        }
        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    /**
     * Ad placement choice; onCreate acts only on TOP, and getAdSetting returns NOAD here.
     */
    public static enum EADEnum {
        TOP, BOTTOM, NOAD;
    }

    /**
     * Slide-in time for panels, in milliseconds.
     */
    int animationDuration = 300;

    /**
     * Draws the view moving from fromY pixels below its place up to its place. It moves only the
     * drawing; layout and touch areas stay put.
     */
    protected void startAnimation(View view, int fromY) {

        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, 0);
        animation.setDuration(animationDuration);
        view.startAnimation(animation);

    }
}
