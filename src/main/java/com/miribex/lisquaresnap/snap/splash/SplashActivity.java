/*
 * Lets the user apply one of six splash shapes and a style mode to a source image shown in a
 * SplashShapeView, then returns the rendered result. The source comes from intent extras: a cache
 * key loaded at once from BitmapIoCache, or a URI decoded asynchronously by BitmapCropper.
 * initIntentParam reads the extras, initContentView wires the top bar and six shape buttons, and
 * onResume builds the view only once, since it checks whether mSplashShapeView already exists. The
 * buttons and the view share mCurSplashShape and styleBtnMode. Confirming draws onto a new bitmap,
 * which goes back to the caller through BitmapHolder.resultBitmap.
 */
package com.miribex.lisquaresnap.snap.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.widget.LidowFragmentFather;
import com.miribex.lisquaresnap.snap.widget.TopBar;

import org.cyvirix.lib.bitmap.BitmapCropper;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;

/**
 * 喷溅形状选择界面
 */
public class SplashActivity extends LidowFragmentFather {

    private SplashShapeView mSplashShapeView;
    /**
     * Shape number from 1 to 6 that was last reselected; it starts at 1 to match
     * shape1.selectDefault() and the setSplashShape(1) call made when the view is created.
     */
    private int mCurSplashShape = 1;
    /**
     * Bitmap the view edits; this activity recycles it in onDestroy.
     */
    private Bitmap src;
    private Uri srcUri;
    private boolean mDestroyed = false;

    private View ly_splashShape_x;

    private SplashSelectView shape1;
    private SplashSelectView shape2;
    private SplashSelectView shape3;
    private SplashSelectView shape4;
    private SplashSelectView shape5;
    private SplashSelectView shape6;

    /**
     * Style mode last reported by any shape button; resetButtonBar copies it to all six buttons.
     */
    private SplashSelectView.StyleBtnMode styleBtnMode = SplashSelectView.StyleBtnMode.STYLE_1;
    /**
     * Set from the "srcCacheName" extra; when it is non-null, onResume loads from the cache
     * instead of decoding srcUri.
     */
    private String cacheKey = null;

    /**
     * Called only when the reselected shape differs from mCurSplashShape, so every button shows
     * the shared style mode after the user switches shapes.
     */
    private void resetButtonBar() {
        shape1.setStyleBtnMode(styleBtnMode);
        shape2.setStyleBtnMode(styleBtnMode);
        shape3.setStyleBtnMode(styleBtnMode);
        shape4.setStyleBtnMode(styleBtnMode);
        shape5.setStyleBtnMode(styleBtnMode);
        shape6.setStyleBtnMode(styleBtnMode);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_splash);

        TopBar topBar = (TopBar) findViewById(R.id.layout_top);
        topBar.setTitle(R.string.snap_bottom_splash);
        topBar.setNextButtonIcon();
        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back returns RESULT_CANCELED with no data, so BitmapHolder.resultBitmap is not
                // set on this path.
                SplashActivity.this.setResult(Activity.RESULT_CANCELED, null);
                SplashActivity.this.finish();
            }
        });

        findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The view or source may not exist yet, for example while the asynchronous decode
                // is still running or after a load failed, so confirming then cancels instead of
                // rendering.
                if (mSplashShapeView == null || src == null || src.isRecycled()) {
                    SplashActivity.this.setResult(Activity.RESULT_CANCELED, null);
                    SplashActivity.this.finish();
                    return;
                }

                // The canvas takes the source's full pixel size rather than the scaled on-screen
                // size; its content comes entirely from mSplashShapeView.drawOnto.
                Bitmap newbitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newbitmap);

                mSplashShapeView.drawOnto(canvas);
                if (newbitmap != src && newbitmap != null && !newbitmap.isRecycled()) {
                    // setResult passes null data, so the caller must read the output from this
                    // static holder after RESULT_OK.
                    BitmapHolder.resultBitmap = newbitmap;
                }
                SplashActivity.this.setResult(Activity.RESULT_OK, null);
                dismissProcessDialog();
                SplashActivity.this.finish();
            }
        });


        shape1 = (SplashSelectView) findViewById(R.id.shape1);
        shape2 = (SplashSelectView) findViewById(R.id.shape2);
        shape3 = (SplashSelectView) findViewById(R.id.shape3);
        shape4 = (SplashSelectView) findViewById(R.id.shape4);
        shape5 = (SplashSelectView) findViewById(R.id.shape5);
        shape6 = (SplashSelectView) findViewById(R.id.shape6);
        shape1.setBgResource(R.drawable.splash_s1, R.drawable.splash_s2);
        // The six listeners differ only in their shape number. onShapeClick only changes the
        // view's shape, while onShapeReselect also records the number and resets the button bar.
        // The null checks cover taps made before onResume has created the view.
        shape1.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {
            @Override
            public void onShapeClick() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(1);
                }
            }

            @Override
            public void onStyleModeChange(SplashSelectView.StyleBtnMode styleBtnMode) {
                // Stored before the view is updated, so resetButtonBar can later copy this mode to
                // the other buttons even if the view does not exist yet.
                SplashActivity.this.styleBtnMode = styleBtnMode;
                if (mSplashShapeView != null) {
                    mSplashShapeView.setStyleMode(styleBtnMode.styleMode);
                }
            }

            @Override
            public void onShapeReselect() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(1);
                }
                // Compares against the old value before overwriting it, so reselecting the current
                // shape leaves the other buttons alone.
                if (mCurSplashShape != 1) {
                    resetButtonBar();
                }
                mCurSplashShape = 1;
            }
        });

        shape2.setBgResource(R.drawable.splash_c1, R.drawable.splash_c2);
        shape2.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {
            @Override
            public void onShapeClick() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(2);
                }
            }

            @Override
            public void onStyleModeChange(SplashSelectView.StyleBtnMode styleBtnMode) {
                SplashActivity.this.styleBtnMode = styleBtnMode;
                if (mSplashShapeView != null) {
                    mSplashShapeView.setStyleMode(styleBtnMode.styleMode);
                }
            }

            @Override
            public void onShapeReselect() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(2);
                }

                if (mCurSplashShape != 2) {
                    resetButtonBar();
                }
                mCurSplashShape = 2;
            }
        });

        shape3.setBgResource(R.drawable.splash_i1, R.drawable.splash_i2);
        shape3.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {
            @Override
            public void onShapeClick() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(3);
                }
            }

            @Override
            public void onStyleModeChange(SplashSelectView.StyleBtnMode styleBtnMode) {
                SplashActivity.this.styleBtnMode = styleBtnMode;
                if (mSplashShapeView != null) {
                    mSplashShapeView.setStyleMode(styleBtnMode.styleMode);
                }
            }

            @Override
            public void onShapeReselect() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(3);
                }

                if (mCurSplashShape != 3) {
                    resetButtonBar();
                }
                mCurSplashShape = 3;
            }
        });

        shape4.setBgResource(R.drawable.splash_4, R.drawable.splash_4_press);
        shape4.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {
            @Override
            public void onShapeClick() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(4);
                }
            }

            @Override
            public void onStyleModeChange(SplashSelectView.StyleBtnMode styleBtnMode) {
                SplashActivity.this.styleBtnMode = styleBtnMode;
                if (mSplashShapeView != null) {
                    mSplashShapeView.setStyleMode(styleBtnMode.styleMode);
                }
            }

            @Override
            public void onShapeReselect() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(4);
                }

                if (mCurSplashShape != 4) {
                    resetButtonBar();
                }
                mCurSplashShape = 4;
            }
        });

        shape5.setBgResource(R.drawable.splash_5, R.drawable.splash_5_press);
        shape5.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {
            @Override
            public void onShapeClick() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(5);
                }
            }

            @Override
            public void onStyleModeChange(SplashSelectView.StyleBtnMode styleBtnMode) {
                SplashActivity.this.styleBtnMode = styleBtnMode;
                if (mSplashShapeView != null) {
                    mSplashShapeView.setStyleMode(styleBtnMode.styleMode);
                }
            }

            @Override
            public void onShapeReselect() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(5);
                }

                if (mCurSplashShape != 5) {
                    resetButtonBar();
                }
                mCurSplashShape = 5;
            }
        });

        shape6.setBgResource(R.drawable.splash_6, R.drawable.splash_6_press);
        shape6.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {
            @Override
            public void onShapeClick() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(6);
                }
            }

            @Override
            public void onStyleModeChange(SplashSelectView.StyleBtnMode styleBtnMode) {
                SplashActivity.this.styleBtnMode = styleBtnMode;
                if (mSplashShapeView != null) {
                    mSplashShapeView.setStyleMode(styleBtnMode.styleMode);
                }
            }

            @Override
            public void onShapeReselect() {
                if (mSplashShapeView != null) {
                    mSplashShapeView.setSplashShape(6);
                }

                if (mCurSplashShape != 6) {
                    resetButtonBar();
                }
                mCurSplashShape = 6;
            }
        });

        // Starts on shape1, consistent with mCurSplashShape being 1 and the view starting with
        // shape 1.
        shape1.selectDefault();

    }


    @Override
    protected void initIntentParam() {
        Intent intent = getIntent();
        String uriPath = null;
        if (intent != null) {
            // Two possible sources: "uri" holds a string for Uri.parse, and "srcCacheName" holds a
            // BitmapIoCache key.
            uriPath = intent.getStringExtra("uri");
            cacheKey = intent.getStringExtra("srcCacheName");
        }

        // Gives up only when both are missing; an empty URI string counts as missing here, but an
        // empty cache key does not.
        if ((uriPath == null || uriPath.equals("")) && cacheKey == null) {
            Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED, null);
            SplashActivity.this.finish();
        } else {
            // srcUri stays null when no "uri" extra was given, and onResume relies on that when it
            // checks for a source.
            if (uriPath != null) {
                srcUri = Uri.parse(uriPath);
            }
        }
    }


    @Override
    protected void measureNoAd() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;

        if (mSplashShapeView != null) {
            // Detaches the bitmap from the view before src is recycled below, so the view no
            // longer refers to a recycled bitmap.
            mSplashShapeView.setImageBitmap(null, 0);
            mSplashShapeView.release();
        }
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        src = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the source check, this time also treating an empty cache key as missing, because
        // onResume runs even after initIntentParam has called finish.
        if (srcUri != null || (cacheKey != null && !cacheKey.equals(""))) {

        } else {
            setResult(Activity.RESULT_CANCELED, null);
            SplashActivity.this.finish();
            Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }

        // The view is built only on the first resume; later resumes keep the existing view and its
        // current shape and style.
        if (mSplashShapeView != null) {

        } else {
            if (cacheKey != null) {
                // Cache path: the bitmap is fetched synchronously, so no progress dialog is shown.
                src = BitmapIoCache.getBitmap(cacheKey);
                mSplashShapeView = new SplashShapeView(LiSquareSnapApplication.getAppContext());
                if (src == null || src.isRecycled()) {
                    setResult(Activity.RESULT_CANCELED, null);
                    SplashActivity.this.finish();
                    Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
                    return;
                }
                int w = src.getWidth();
                int h = src.getHeight();
                // Aspect ratios decide which side fills the area. Example: with a 1080x1440
                // content area (0.75), a 2000x1000 image (2.0) is wider, so scale = 1080/2000 =
                // 0.54 and the height becomes 540. A 1000x2000 image (0.5) uses scale = 1440/2000
                // = 0.72, giving a width of 720.
                float imgVal = w * 1f / h;

                int nowWidth = imageContentWidth;
                int nowHeight = imageContentHeight;
                float scale;

                // 按图片比例适配显示区域
                float frmVal = imageContentWidth * 1f / imageContentHeight;
                if (imgVal <= frmVal) {

                    // Fits the height; the width shrinks by the same factor, so it never exceeds
                    // the area width.
                    scale = imageContentHeight / (float) h;
                    nowWidth = (int) (w * scale);
                } else {

                    // Fits the width; the height shrinks by the same factor, so it never exceeds
                    // the area height.
                    scale = imageContentWidth / (float) w;
                    nowHeight = (int) (h * scale);
                }

                mSplashShapeView.setSplashShape(1);
                // Receives the same scale used for the view's size, so the view can map between
                // on-screen and bitmap coordinates.
                mSplashShapeView.setImageBitmap(src, scale);
                // The view is sized to the scaled image, not to the whole area, and Gravity.CENTER
                // leaves equal margins on the unfilled sides.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nowWidth, nowHeight);
                params.gravity = Gravity.CENTER;
                ((FrameLayout) findViewById(R.id.image)).addView(mSplashShapeView, params);
            } else {
                // URI path: nMaxSize from AppConfig.getImageMaxSize("high", false) is passed to
                // cropAsync as the size limit for decoding.
                int nMaxSize = AppConfig.getImageMaxSize("high", false);


                // The dialog stays up until the callback below dismisses it, or until the activity
                // finishes on failure.
                showProcessDialog();
                BitmapCropper.cropAsync(LiSquareSnapApplication.getAppContext(), srcUri, nMaxSize, new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        if (mDestroyed) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        // A null or recycled result ends the screen with RESULT_CANCELED and the
                        // "no image" toast.
                        if (bitmap == null || bitmap.isRecycled()) {
                            setResult(Activity.RESULT_CANCELED, null);
                            SplashActivity.this.finish();
                            Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // From here the callback repeats the cache branch's fitting steps, so the
                        // view is created only after decoding has finished.
                        src = bitmap;
                        mSplashShapeView = new SplashShapeView(LiSquareSnapApplication.getAppContext());
                        int w = src.getWidth();
                        int h = src.getHeight();
                        float imgVal = w * 1f / h;

                        int nowWidth = imageContentWidth;
                        int nowHeight = imageContentHeight;
                        float scale;

                        // 按图片比例适配显示区域
                        float frmVal = imageContentWidth * 1f / imageContentHeight;
                        if (imgVal <= frmVal) {

                            scale = imageContentHeight / (float) h;
                            nowWidth = (int) (w * scale);
                        } else {

                            scale = imageContentWidth / (float) w;
                            nowHeight = (int) (h * scale);
                        }

                        mSplashShapeView.setSplashShape(1);
                        mSplashShapeView.setImageBitmap(src, scale);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nowWidth, nowHeight);
                        params.gravity = Gravity.CENTER;
                        ((FrameLayout) findViewById(R.id.image)).addView(mSplashShapeView, params);
                        // Dismissed only after the view has been added, so the dialog covers the
                        // whole wait for decoding and layout.
                        dismissProcessDialog();
                    }
                });
            }
        }
    }

}
