/*
 * Screen that blends a user photo (layer 1) with a second image (layer 2) inside a square
 * TouchBlendView, then saves the result for sharing. onCreate picks the source from the launching
 * intent: a shared image stream, a "uri" extra, or the bitmap held by ActivityNetUtils. The first
 * onResume crops or takes that bitmap, scales it, redraws it through the gray matrix and hands
 * both layers to the view. Bottom bar items either add text or open one tool bar in
 * ly_sub_function (adjust, effects, filter, sticker), and resetBottomBar closes it. The destroying
 * and sharing flags stop the asynchronous save from running twice or acting after destruction.
 */
package com.miribex.libphotolab.blend;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miribex.libphotolab.R;
import com.miribex.libphotolab.activity.ActivityNetUtils;
import com.miribex.libphotolab.blend.view.BlendAdjustToolBar;
import com.miribex.libphotolab.blend.view.BlendEffectToolBar;
import com.miribex.libphotolab.blend.view.TouchBlendView;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;
import com.miribex.libphotolab.pip.view.PIPBottomBar;
import com.miribex.libphotolab.pip.view.PIPEffectRes;
import com.miribex.lisquaresnap.snap.widget.ISInstaTextView;
import com.miribex.lisquaresnap.snap.widget.ISShowTextStickerView;
import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.libsticker.sticker.StickerNewBarView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

public class BlendActivity extends FragmentActivityTemplate {

    /**
     * Effect index from the "modename" extra; it only seeds effectbarSelecPos.
     */
    private int mPosition;

    private View mTopBar;

    private FrameLayout ly_mainview_container;
    /**
     * Holds the open tool bar; screenUp slides it in and resetBottomBar empties it.
     */
    private FrameLayout ly_sub_function;

    private PIPBottomBar mBottomBar;

    /**
     * Square blend surface that owns both layers, their alphas and filters, and the sticker canvas
     * the text views draw on.
     */
    TouchBlendView mainView;

    private BlendEffectToolBar mEffectToolBar;


    /**
     * Source of layer 2: an asset path, or, when isOnlineDefaultRes is true, a directory that
     * contains main.data.
     */
    private String photolab_filepath;
    /**
     * containerWidth is the smaller of screen width and usable height; containerSize is the side
     * in pixels of the square mainView, set by fitBlendViewSize and used by onCropFinish to scale
     * layer 1.
     */
    int containerWidth = 0;
    private int containerSize = 0;

    /**
     * Set on the first onResume so the image is loaded only once, not each time the screen comes
     * back.
     */
    boolean isCropedImage = false;

    /**
     * Length in milliseconds of every slide and shift animation.
     */
    private int animationDuration = 300;

    private boolean isOnlineDefaultRes = false;


    /**
     * imageUri and layer1Bitmap are the two possible sources; onCropFinish replaces layer1Bitmap
     * with its scaled, gray copy, and resultBitmap keeps the last blended output taken for saving.
     */
    Uri imageUri;
    Bitmap layer1Bitmap, layer2Bitmap;
    Bitmap resultBitmap;

    private StickerNewBarView mStickerBarView;

    private BlendAdjustToolBar mAdjustToolBar;

    private InstaTextView3 instaTextView3;

    private ISInstaTextView instaTextView;

    /**
     * Effect index passed to BlendEffectToolBar when it is built; each effect pick updates it, so
     * a rebuilt bar receives the last choice.
     */
    private int effectbarSelecPos;
    private SquareUILidowFilterView filterBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);

        // Two launch routes: a system share of an image (ACTION_SEND with an image/ type) gives
        // the Uri in EXTRA_STREAM; any other start expects extras with a "uri" key and, when that
        // is absent, falls back to a bitmap stored earlier in ActivityNetUtils.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            // getExtras() must not be null on this route, or this line throws.
            imageUri = intent.getExtras().getParcelable("uri");
            if (imageUri == null) {
                layer1Bitmap = ActivityNetUtils.getCropBitmap();
            }
        }

        // A share with a non-image type, or no Uri and no stored bitmap, ends here with a toast.
        // Otherwise the order matters: initLabMode reads the extras, initView finds mainView, and
        // initInstaTextView needs mainView for its sticker canvas.
        if (imageUri == null && layer1Bitmap == null) {
            Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
            finish();
        } else {
            initLabMode();
            initView();
            initInstaTextView();
        }
    }


    /**
     * Links each text view to mainView's sticker canvas both ways: the text view draws onto the
     * canvas, and the canvas reports sticker events back to it. The null check wires
     * instaTextView3 only once, while instaTextView is looked up and wired on every call.
     */
    private void initInstaTextView() {
        if (instaTextView3 == null) {
            instaTextView3 = (InstaTextView3) findViewById(R.id.instaTextView3);
            InstaTextInitializer.init(this);
            instaTextView3.getShowTextView().setStickerCanvasView(mainView.getStickerCanvasView());
            mainView.getStickerCanvasView().setStickerCallBack(instaTextView3.getShowTextView());
        }

        instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);
        instaTextView.getShowTextView().setStickerCanvasView(mainView.getStickerCanvasView());
        mainView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
    }


    /**
     * Reads the blend settings from the extras. Example: with no "filepath" extra and isOnlineRes
     * false, layer 2 loads from the bundled asset labimg/blend/blend_bg.jpg.
     */
    private void initLabMode() {
        mPosition = getIntent().getExtras().getInt("modename");
        photolab_filepath = getIntent().getExtras().getString("filepath");
        if (photolab_filepath == null) {
            photolab_filepath = "labimg/blend/blend_bg.jpg";
        }
        isOnlineDefaultRes = getIntent().getExtras().getBoolean("isOnlineRes");
        effectbarSelecPos = mPosition;
    }

    /**
     * Finds the views and routes top bar and bottom bar clicks to the handlers below; it must run
     * before initInstaTextView or onResume touch mainView.
     */
    private void initView() {
        mainView = (TouchBlendView) findViewById(R.id.blendView);

        ly_mainview_container = (FrameLayout) findViewById(R.id.ly_mainview_container);
        ly_sub_function = (FrameLayout) findViewById(R.id.ly_toolsbar_viewgroup);

        mTopBar = findViewById(R.id.pip_topbar);
        findViewById(R.id.btn_topbar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });
        findViewById(R.id.btn_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });

        mBottomBar = (PIPBottomBar) findViewById(R.id.pip_bottombar);
        mBottomBar.setOnBottomBarClickListener(new PIPBottomBar.OnPIPBottomBarItemClickListener() {
            @Override
            public void onAdjustClick() {
                onAdjustItemClicked();
            }

            @Override
            public void onTextClick() {
                onTextItemClicked();
            }

            @Override
            public void onStickerClick() {
                onStickerItemClicked();
            }

            @Override
            public void onEffectsClick() {
                onEffectsItemClicked();
            }

            @Override
            public void onFilterClick() {
                onFilterItemClicked();
            }
        });
    }

    /**
     * Asks for confirmation before leaving; only the positive button finishes the activity, while
     * the negative one just closes the dialog.
     */
    public void onBackImpl() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(R.string.quit_string);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setView(null);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.setView(null);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackImpl();
        }
        return false;
    }

    /**
     * Slides the bottom bar back, clears its selection, empties ly_sub_function and drops every
     * tool bar reference. The click handlers build a bar only when its field is null, so clearing
     * them is what lets the next click build a fresh bar. The filter bar is disposed and the
     * sticker bar released first; the effect and adjust bars are only dropped.
     */
    private void resetBottomBar() {
        screenDown();
        mBottomBar.resetSelected();
        ly_sub_function.removeAllViews();

        if (mEffectToolBar != null) {
            mEffectToolBar = null;
        }

        if (filterBarView != null) {
            filterBarView.dispose();
            filterBarView = null;
        }

        if (mStickerBarView != null) {
            mStickerBarView.release();
            mStickerBarView = null;
        }
        if (mAdjustToolBar != null) {
            mAdjustToolBar = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume; onDestroy sets it again.
        destroying = false;

        // Runs only on the first resume. With a Uri, the image is decoded and cropped in the
        // background to AppConfig's "middle" maximum size, and onCropFinish runs in the callback;
        // a null result skips it and leaves the view empty. Without a Uri, the stored bitmap goes
        // straight to onCropFinish. In both branches dismissProcessDialog follows onCropFinish,
        // which also closes the dialog that onCropFinish opens.
        if (!isCropedImage) {
            isCropedImage = true;
            if (imageUri != null) {
                showProcessDialog();
                int cropSize = AppConfig.getImageMaxSize("middle", true);
                org.cyvirix.lib.bitmap.BitmapCropper.cropAsync(this, imageUri, cropSize, new org.cyvirix.lib.bitmap.OnBitmapCropListener() {
                    public void onBitmapCropFinish(Bitmap bmp) {
                        if (bmp != null) {
                            onCropFinish(bmp);
                        }
                        dismissProcessDialog();
                    }
                });
            } else {
                onCropFinish(layer1Bitmap);
                dismissProcessDialog();
            }
        }

    }

    /**
     * Makes mainView a square whose side is the smaller of the screen width and the screen height
     * less 230 dp. Example: a 1080 px wide screen with 1700 px left after the cut gives
     * containerWidth 1080 and s about 0.64, so the view becomes 1080 x 1080. On a wide screen s is
     * exactly 1 and the side is screenH.
     */
    private void fitBlendViewSize() {
        int screenH = ScreenUtil.getScreenHeightDp(this) - 230;
        screenH = ScreenUtil.dip2px(this, screenH);
        int screenW = ScreenUtil.getScreenWidthPx(this);
        if (screenH > screenW) {
            containerWidth = screenW;
        } else {
            containerWidth = screenH;
        }

        float s = (float) containerWidth / screenH;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        if (s < 1f) {
            containerSize = containerWidth;
            layoutParams.height = containerWidth;
            layoutParams.width = containerWidth;
        } else {
            containerSize = screenH;
            layoutParams.height = screenH;
            layoutParams.width = screenH;
        }
    }

    /**
     * fitBlendViewSize must run first because the scaling uses containerSize. Layer 1 is scaled so
     * its shorter side equals containerSize, then redrawn through getMatrixBitmap with position 1,
     * the gray matrix. Layer 2 comes from an asset, or from main.data inside photolab_filepath
     * when the intent marks the resource as online.
     */
    private void onCropFinish(Bitmap bmp) {
        if (bmp == null) {
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        fitBlendViewSize();
        layer1Bitmap = fitBmpToContainer(bmp, containerSize);
        layer1Bitmap = getMatrixBitmap(layer1Bitmap, 1);
        showProcessDialog();

        new BlendResProvider(this);

        mainView.setLayer1(layer1Bitmap);

        if (!isOnlineDefaultRes) {
            Bitmap layer2Bmp = org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAsset(
                    getApplication().getResources(), photolab_filepath);
            mainView.setlayer2(layer2Bmp);
        } else {
            Bitmap layer2Bmp = org.cyvirix.lib.bitmap.BitmapUtil.decodeFile(photolab_filepath + "/main.data");
            mainView.setlayer2(layer2Bmp);
        }

        isCropedImage = true;
        mainView.invalidate();
    }

    /**
     * Scales bmp so its shorter side equals containerSize while keeping the aspect ratio, so the
     * longer side may exceed the container. Example: 600 x 800 with containerSize 1080 takes the
     * bW < bH branch and becomes 1080 x 1440 (800 * 1080 / 600). The multiplication comes before
     * the integer division, so fractions are truncated. Null or recycled input returns null.
     */
    public Bitmap fitBmpToContainer(Bitmap bmp, int containerSize) {
        Bitmap retBMP = null;
        if (bmp != null && !bmp.isRecycled()) {
            int bW = bmp.getWidth();
            int bH = bmp.getHeight();

            if (bW < bH) {
                retBMP = getZoomBitmap(bmp, containerSize, bH * containerSize / bW);

            } else {
                retBMP = getZoomBitmap(bmp, bW * containerSize / bH, containerSize);

            }
        }
        return retBMP;
    }

    /**
     * 修改bitmap 宽度高度
     */
    public Bitmap getZoomBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        Bitmap zoomBitmap = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix matrix = new Matrix();

            // Each axis is scaled on its own, so the output is exactly screenWidth x screenHeight
            // even if that changes the aspect ratio; createBitmap filters while scaling. Null
            // input returns null.
            float scaleWidth = ((float) screenWidth / w);
            float scaleHeight = ((float) screenHeight / h);

            matrix.postScale(scaleWidth, scaleHeight);
            zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return zoomBitmap;
    }

    @Override
    protected void onDestroy() {
        // destroying is set before anything is freed, so a save that finishes later does not open
        // the share screen.
        destroying = true;
        if (mainView != null) {
            mainView.release();
        }
        if (layer1Bitmap != null && !layer1Bitmap.isRecycled()) {
            layer1Bitmap.recycle();
        }
        layer1Bitmap = null;

        if (layer2Bitmap != null && !layer2Bitmap.isRecycled()) {
            layer2Bitmap.recycle();
        }
        layer2Bitmap = null;

        // The cropped bitmap kept in ActivityNetUtils and the static BlendMatrixHolder.transform
        // are cleared here, so neither outlives this screen.
        Bitmap cutbmp = ActivityNetUtils.getCropBitmap();
        ActivityNetUtils.setCropBitmap(null);

        if (cutbmp != null && !cutbmp.isRecycled()) {
            cutbmp.recycle();
        }

        BlendMatrixHolder.transform = null;


        super.onDestroy();
    }

    /**
     * Opens a tool bar visually: ly_sub_function slides up from 150 dp below its place, while the
     * top bar and main container shift up by 50 dp.
     */
    private void screenUp() {
        TranslateAnimation ta = new TranslateAnimation(0, 0,
                ScreenUtil.dip2px(this, 150), 0);
        ta.setDuration(animationDuration);
        ly_sub_function.startAnimation(ta);
        screenResize(0, -ScreenUtil.dip2px(this, 50));
    }

    /**
     * Reverses screenUp: the bottom bar slides up from 60 dp below, and the top bar and main
     * container move from -50 dp back to 0.
     */
    private void screenDown() {

        TranslateAnimation ta = new TranslateAnimation(0, 0,
                ScreenUtil.dip2px(this, 60), 0);
        ta.setDuration(animationDuration);
        mBottomBar.startAnimation(ta);
        screenResize(-ScreenUtil.dip2px(this, 50), 0);
    }

    /**
     * Animates translationY of the top bar and main container from 'from' to 'to'. API 17 and up
     * move the full distance, API 12 to 16 move half of it, and API 11 and below skip the
     * animation.
     */
    private void screenResize(float from, float to) {
        Object[] ts = new Object[]{mTopBar,
                ly_mainview_container};
        if (Build.VERSION.SDK_INT >= 17) {
            for (Object t : ts) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(t, "translationY",
                        from, to);
                oa.setDuration(animationDuration).setInterpolator(
                        new AccelerateDecelerateInterpolator());
                oa.start();
            }
        } else if (Build.VERSION.SDK_INT > 11) {
            for (Object t : ts) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(t, "translationY",
                        from * 0.5f, to * 0.5f);
                oa.setDuration(animationDuration).setInterpolator(
                        new AccelerateDecelerateInterpolator());
                oa.start();
            }
        }
    }

    /**
     * destroying is true once onDestroy starts; sharing is true while a save runs. Both are
     * checked, so a second tap or a late callback does nothing.
     */
    boolean destroying = false;
    boolean sharing = false;

    /**
     * Saves the current blend as a JPEG to SaveDIR.PICTURESAPPDIR and, once saved, opens the class
     * from getShareActivity with the saved Uri as the string extra "uri". resultBitmap is fetched
     * before the guard, so even an ignored tap refreshes it.
     */
    private void onShareClicked() {
        resultBitmap = mainView.getResultBitmap();

        if (destroying || sharing) {
            return;
        }
        if (resultBitmap == null) {
            Toast.makeText(BlendActivity.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        if (resultBitmap.isRecycled()) {
            Toast.makeText(BlendActivity.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            return;
        }

        sharing = true;
        showProcessDialog();
        BitmapSaver.saveBitmap(getApplicationContext(), resultBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG,
                new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String filepath, Uri uri) {
                        // Cleared in both callbacks, so another tap can save again even after a
                        // failure.
                        sharing = false;
                        dismissProcessDialog();
                        // The activity may have been destroyed during the save; in that case the
                        // share screen is not started.
                        if (destroying) {
                            return;
                        }

                        Intent intent = new Intent(BlendActivity.this, getShareActivity());
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onSavingException(Exception e) {
                        sharing = false;
                        dismissProcessDialog();
                    }
                });
    }

    /**
     * Returns null here; onShareClicked builds its share intent from whatever class this returns.
     */
    public Class getShareActivity() {
        return null;
    }

    /**
     * Opens the alpha bar, seeded with each layer's current alpha. Each slider change goes
     * straight to mainView, and done and back both only close the bar, so changes stay either way.
     */
    private void onAdjustItemClicked() {

        if (mAdjustToolBar == null) {
            mAdjustToolBar = new BlendAdjustToolBar(this, mainView.getViewLayer1Alpha(), mainView.getViewLayer2Alpha());
            mAdjustToolBar.setBlendAdjustToolBarClickListener(new BlendAdjustToolBar.BlendAdjustListener() {
                @Override
                public void onFrontAlphaChanged(int alpha) {
                    mainView.setViewLayer1Alpha(alpha);
                }

                @Override
                public void onBackAlphaChanged(int alpha) {
                    mainView.setViewLayer2Alpha(alpha);
                }

                @Override
                public void onDoneClick() {
                    resetBottomBar();
                }

                @Override
                public void onBackClick() {
                    resetBottomBar();
                }
            });
            ly_sub_function.addView(mAdjustToolBar);
            screenUp();
        }
    }

    /**
     * Closes any open bar first, then adds a text through instaTextView3 if it has been set up.
     */
    private void onTextItemClicked() {
        resetBottomBar();
        if (instaTextView3 != null) {
            instaTextView3.addText(false);
        }
    }

    /**
     * An effect pick replaces layer 2 at once. Asset items load their path directly; other items
     * load main.data inside their path, the same layout onCropFinish uses for online resources.
     * Back does not restore the earlier layer 2.
     */
    private void onEffectsItemClicked() {
        if (mEffectToolBar == null) {
            mEffectToolBar = new BlendEffectToolBar(this, effectbarSelecPos);
            mEffectToolBar.setBlendEffectToolBarClickListen(new BlendEffectToolBar.BlendEffectListener() {
                @Override
                public void onItemClick2(int position, OnlineEffectItem data) {
                    effectbarSelecPos = position;
                    if (data.getContentLocationType() == WBRes.LocationType.ASSERT) {
                        String maskAssert = data
                                .getPath();
                        Bitmap bmp = org.cyvirix.lib.bitmap.BitmapUtil
                                .getImageFromAsset(getApplication().getResources(), maskAssert);
                        mainView.setlayer2(bmp);
                    } else {
                        String maskAssert = data
                                .getPath()
                                + "/main.data";
                        Bitmap bmp = org.cyvirix.lib.bitmap.BitmapUtil
                                .decodeFile(maskAssert);
                        mainView.setlayer2(bmp);
                    }

                }

                @Override
                public void onDoneClick() {
                    resetBottomBar();
                }

                @Override
                public void onBackClick() {
                    resetBottomBar();
                }
            });
            ly_sub_function.addView(mEffectToolBar);
            screenUp();
        }
    }

    /**
     * Opens the sticker bar and tells it how many stickers the text canvas already holds. When the
     * bar has no layout params, it gets full width and the device's bottom tool bar height.
     */
    private void onStickerItemClicked() {
        if (mStickerBarView == null) {
            mStickerBarView = new StickerNewBarView(getApplicationContext());
            if (instaTextView != null) {
                ISShowTextStickerView stickerCanvasView = (ISShowTextStickerView) instaTextView.getShowTextView();
                mStickerBarView.setCurStickerCount(stickerCanvasView.getStickerCount());
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStickerBarView
                    .getLayoutParams();

            int toolBarHeight = ScreenUtil.getBottomToolBarHeight(this);
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        toolBarHeight);
            }
            mStickerBarView.setLayoutParams(lp);
            ly_sub_function.addView(mStickerBarView);
            mStickerBarView.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {
                @Override
                public void onStickerChoose(List<WBRes> resList) {
                    // An empty choice just closes the bar. Each chosen resource is loaded
                    // asynchronously and added to the text canvas when ready, and the bar is reset
                    // after each added bitmap; a failed load only shows a toast.
                    if (resList.size() == 0) {
                        resetBottomBar();
                    }
                    for (WBRes res : resList) {
                        ((WBImageRes) res).getImageBitmap(BlendActivity.this, new WBImageRes.OnResImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(Bitmap bmp) {
                                if (instaTextView != null) {
                                    ISShowTextStickerView stickerCanvasView = (ISShowTextStickerView) instaTextView.getShowTextView();
                                    if (stickerCanvasView != null) {
                                        stickerCanvasView.addBitmap(bmp);
                                        resetBottomBar();

                                    }
                                }
                            }

                            @Override
                            public void onImageLoadFaile() {
                                Toast.makeText(BlendActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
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

    /**
     * Opens the filter bar: front filters go to layer 1, back filters to layer 2, and all filters
     * to both; a null filter is ignored. Cancel and done both only close the bar, so applied
     * filters remain.
     */
    private void onFilterItemClicked() {
        if (filterBarView == null) {
            filterBarView = new SquareUILidowFilterView(this, 0);
            filterBarView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
                @Override
                public void onFrontFilterClick(GPUFilterRes gpuFilter, int position) {
                    if (gpuFilter != null) {
                        mainView.setFilterImgLayer1(gpuFilter);
                    }
                }

                @Override
                public void onBackFilterClick(GPUFilterRes gpuFilter, int position) {
                    if (gpuFilter != null) {
                        mainView.setFilterImgLayer2(gpuFilter);
                    }
                }

                @Override
                public void onAllFilterClick(GPUFilterRes gpuFilter, int position) {
                    if (gpuFilter != null) {
                        mainView.setFilterImgLayer1(gpuFilter);
                        mainView.setFilterImgLayer2(gpuFilter);
                    }
                }

                @Override
                public void onCancelClicked() {
                    resetBottomBar();
                }

                @Override
                public void onDoneClicked() {
                    resetBottomBar();
                }
            });
            ly_sub_function.addView(filterBarView);
            screenUp();
        }
    }

    /**
     * Reads the first line of filePath/info.txt and parses it as a PIPEffectRes. A missing file, a
     * read error or JSON that fails to parse returns null.
     */
    private PIPEffectRes getBlendEffectResFromJson(String filePath) {
        PIPEffectRes res = null;
        String jsonFile = filePath + "/info.txt";

        if (new File(jsonFile).exists()) {
            FileReader fin;
            try {
                fin = new FileReader(jsonFile);
                BufferedReader br = new BufferedReader(fin);
                String strRead = br.readLine();
                br.close();

                res = JSON.parseObject(strRead, PIPEffectRes.class);

            } catch (Exception e) {

            }

        }
        return res;
    }

    /**
     * Copies preset 0 (brighten), 1 (gray) or 2 (contrast) from ColorMatrices into the shared
     * mColorMatrix and returns that array. Any other position returns the array as the previous
     * call left it. The array is reused, so the next call changes its contents.
     */
    private float[] getColorMatrix(int posi) {
        if (posi == 0) {
            for (int i = 0; i < 20; i++) {
                mColorMatrix[i] = ColorMatrices.brightenMatrix[i];
            }
        }
        if (posi == 1) {
            for (int i = 0; i < 20; i++) {
                mColorMatrix[i] = ColorMatrices.grayMatrix[i];
            }
        }
        if (posi == 2) {
            for (int i = 0; i < 20; i++) {
                mColorMatrix[i] = ColorMatrices.contrastMatrix[i];
            }
        }
        return mColorMatrix;
    }

    /**
     * Draws bitmap into a new ARGB_8888 bitmap of the same size through the chosen matrix, leaving
     * the source as it is. Preset 1, used by onCropFinish, sets red, green, blue and alpha each to
     * 0.4 x (r + g + b). A pixel (100, 50, 0) becomes (60, 60, 60) with alpha 60, black becomes
     * fully transparent, and white's 306 clamps to 255.
     */
    private Bitmap getMatrixBitmap(Bitmap bitmap, int position) {
        Bitmap resultBmp = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(getColorMatrix(position));
        Canvas canvas = new Canvas(resultBmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBmp;
    }

    /**
     * Scratch array of 20 entries, the 4 x 5 layout ColorMatrix expects, filled by getColorMatrix.
     */
    private float[] mColorMatrix = new float[20];
}
