/*
 * Shows a photo through a GPU light-leak blend filter and lets touch gestures tune the leak: a
 * pinch changes its scale, a mostly horizontal drag its hue and a mostly vertical drag its
 * opacity. handleTouch is the entry point. It feeds each event to the scale detector first, and
 * only when no scaling happened does it move the indicator and feed the scroll detector. The
 * listeners change scaleOffset, hueOffset and alphaOffset, and the apply methods clamp those
 * values and push them to the filter. Values are kept even before a filter exists, and setImage
 * with a filter installs it and then applies all three.
 */
package com.miribex.lisquaresnap.square.lightleak;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.square.resource.AlphaProgressView;
import com.miribex.lisquaresnap.square.widget.HueProgressView;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.util.ScreenUtil;

public class LightLeakView extends FrameLayout {
    private GPUImageLightLeakBlendFilter lightLeakFilter;
    private GPUImageView gpuImageView;
    /**
     * Kept between 0 and 0.5 by applyScale.
     */
    private float scaleOffset;      //LightLeak scale
    /**
     * Kept between 0 and 360 by applyHue; the hue indicator shows it as a percentage of 360.
     */
    private float hueOffset;        //LightLeak Hue
    /**
     * Kept between 0 and 1 by applyAlpha and passed to the filter as its mix; starts fully mixed
     * at 1.
     */
    private float alphaOffset = 1.0f; //LightLeak Alpha

    private GestureDetector gestureDetector;             //LightLeak手势识别
    private ScaleGestureDetector scaleGestureDetector;

    private RelativeLayout topLayout;

    private AlphaProgressView alphaProgress;
    private HueProgressView hueProgress;

    /**
     * Reset to false at the start of every handleTouch call, so it only tells whether the current
     * event was a scale step.
     */
    private boolean scaled;     //是否曾有过缩放
    /**
     * The scaleOffset recorded when the scale detector last reported a factor of exactly 1; later
     * pinch factors are added to it.
     */
    private float scaleBase;

    private Bitmap promptBitmap;

    /**
     * True when the current drag changes alpha, false when it changes hue; only meaningful once
     * scrollDecided is true.
     */
    private boolean alphaScroll = false;
    /**
     * Set on the first drag step that passes the slop check and cleared on ACTION_UP, so each drag
     * keeps the one direction it started with.
     */
    private boolean scrollDecided = false;

    private int indicatorSize;
    /**
     * Left and top margins shared by both indicators, updated by moveIndicator.
     */
    private Point indicatorPos;

    /**
     * Horizontal gap kept between the touch point and the indicator; initView replaces 20 with the
     * value ScreenUtil.dip2px returns for it.
     */
    private int threshold = 20;

    public LightLeakView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initView();
    }

    /**
     * 移动指示手势的位置 X轴为滑动方向的位置
     */
    private void moveIndicator(float tx, float ty) {
        // The indicator is centred vertically on the touch only while the touch lies more than
        // half its size from the top and bottom edges. For example, with size 200 and height 1000,
        // ty 500 gives y 400, while ty 50 leaves y unchanged.
        if (ty > this.indicatorSize / 2 && ty < this.getHeight() - this.indicatorSize / 2) {
            this.indicatorPos.y = (int) ty - this.indicatorSize / 2;
        }

        // The indicator sits left of the finger, its right edge threshold pixels away. With size
        // 200 and threshold 60, tx 300 gives x 40, while tx 250 leaves x unchanged, so this branch
        // never sets a negative margin.
        if (tx > this.indicatorSize + threshold) {
            this.indicatorPos.x = (int) tx - this.indicatorSize - threshold;
        }
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_light_leak, this, true);

        gpuImageView = (GPUImageView) this.findViewById(R.id.gpu_img);

        gpuImageView.setBackgroundColor(AppConfig.backgroundColor);

        topLayout = (RelativeLayout) findViewById(R.id.top_view_layout);
        // Both indicators are square, a quarter of the value ScreenUtil.screenWidth returns.
        this.indicatorSize = ScreenUtil.screenWidth(this.getContext()) / 4;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
        this.indicatorPos = new Point();

        alphaProgress = new AlphaProgressView(getContext());
        topLayout.addView(alphaProgress, params);
        // Each indicator stays hidden until a drag starts changing the value it shows.
        alphaProgress.setVisibility(INVISIBLE);

        hueProgress = new HueProgressView(getContext());
        params = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
        topLayout.addView(hueProgress, params);
        hueProgress.setVisibility(INVISIBLE);

        // ScrollListener handles hue and alpha drags and ScaleListener handles pinches;
        // handleTouch decides which of them sees each event.
        this.gestureDetector = new GestureDetector(this.getContext(), new ScrollListener());
        this.scaleGestureDetector = new ScaleGestureDetector(this.getContext(), new ScaleListener());

        this.threshold = ScreenUtil.dip2px(this.getContext(), this.threshold);

        // The prompt image is shown only while PreferencesUtil.get returns null for
        // light_leak_prompt; handleTouch calls PreferencesUtil.save for that key on the first touch
        // and removes the prompt.
        Object o = PreferencesUtil.get(this.getContext(), ".temp", "light_leak_prompt");
        if (o == null) {
            promptBitmap = BitmapUtil.getImageFromAsset(this.getResources(), "lightleaks/prompt/gesture.png");
            if (promptBitmap != null && !promptBitmap.isRecycled()) {
                topLayout.setBackgroundDrawable(new BitmapDrawable(promptBitmap));
            }
        }
    }

    /**
     * Clamps and applies the hue, then shows the hue indicator at indicatorPos. Progress is the
     * hue as a percent of 360, so 180 gives 50.
     */
    private void updateHueIndicator() {
        applyHue();

        if (hueProgress.getVisibility() != View.VISIBLE)
            hueProgress.setVisibility(View.VISIBLE);

        // Writing the margins back through setLayoutParams is what moves the indicator inside the
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hueProgress.getLayoutParams();
        layoutParams.leftMargin = this.indicatorPos.x;
        layoutParams.topMargin = this.indicatorPos.y;

        hueProgress.setLayoutParams(layoutParams);
        hueProgress.setProgress((int) (hueOffset * 100 / 360));
    }

    /**
     * Clamps and applies the alpha, then shows the alpha indicator at indicatorPos with progress
     * alpha times 100, so 0.75 gives 75.
     */
    private void updateAlphaIndicator() {
        applyAlpha();

        if (alphaProgress.getVisibility() != View.VISIBLE) {
            alphaProgress.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) alphaProgress.getLayoutParams();
        layoutParams.leftMargin = this.indicatorPos.x;
        layoutParams.topMargin = this.indicatorPos.y;

        alphaProgress.setLayoutParams(layoutParams);
        alphaProgress.setProgress((int) (alphaOffset * 100));
    }

    /**
     * Restores the defaults only; nothing reaches the filter until an apply method or setter runs.
     */
    public void reset() {
        this.scaleOffset = 0;
        this.hueOffset = 0;
        this.alphaOffset = 1.0f;
    }

    public void handleTouch(MotionEvent event) {
        // On the first touch while the key is unset, this stores "yes" through PreferencesUtil.save,
        // clears the prompt background and recycles the prompt bitmap.
        Object o = PreferencesUtil.get(this.getContext(), ".temp", "light_leak_prompt");
        if (o == null) {
            PreferencesUtil.save(this.getContext(), ".temp", "light_leak_prompt", "yes");
            topLayout.setBackgroundColor(Color.TRANSPARENT);
            if (promptBitmap != null && !promptBitmap.isRecycled()) {
                promptBitmap.recycle();
                promptBitmap = null;
            }
        }

        int[] location = new int[2];
        this.getLocationOnScreen(location);

        // Events whose coordinates fall outside the rectangle built from the view's screen
        // position and size are ignored, except a finger lift.
        RectF frame = new RectF(location[0], location[1], location[0] + this.getWidth(), location[1] + this.getHeight());
        if (!frame.contains(event.getX(), event.getY()) && event.getAction() != MotionEvent.ACTION_UP) {
            return;
        }

        // The scale detector runs first. If it reports a scale step, indicator and drag handling
        // are skipped for this event, so a pinch does not also change hue or alpha.
        this.scaled = false;
        this.scaleGestureDetector.onTouchEvent(event);

        if (!this.scaled) {

            // Touch coordinates become offsets from the view's screen position before the
            // indicator is moved.
            float dx = event.getX() - location[0];
            float dy = event.getY() - location[1];

            this.moveIndicator(dx, dy);
            this.gestureDetector.onTouchEvent(event);

        }

        // When the finger lifts, both indicators are hidden and the next drag chooses its
        // direction anew.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.scrollDecided = false;

            this.alphaProgress.setVisibility(INVISIBLE);
            this.hueProgress.setVisibility(INVISIBLE);
        }
    }

    /**
     * Clamps scaleOffset to 0..0.5 and, when a filter is set, passes it on and requests a new
     * render; without a filter the clamped value is just kept.
     */
    public void applyScale() {
        if (this.scaleOffset < 0) {
            this.scaleOffset = 0;
        }

        if (this.scaleOffset > 0.5f) {
            this.scaleOffset = 0.5f;
        }

        if (lightLeakFilter != null) {
            lightLeakFilter.setLightLeakScale(this.scaleOffset);
            gpuImageView.requestRender();
        }

    }

    /**
     * Works like applyScale, with the hue held between 0 and 360.
     */
    public void applyHue() {
        if (this.hueOffset < 0) {
            this.hueOffset = 0;
        }

        if (this.hueOffset > 360) {
            this.hueOffset = 360;
        }


        if (lightLeakFilter != null) {
            lightLeakFilter.setHue(hueOffset);
            gpuImageView.requestRender();
        }
    }

    /**
     * Works like applyScale, with the value held between 0 and 1 and sent to the filter as its
     * mix.
     */
    public void applyAlpha() {
        if (this.alphaOffset < 0) {
            this.alphaOffset = 0;
        }

        if (this.alphaOffset > 1) {
            this.alphaOffset = 1;
        }

        if (lightLeakFilter != null) {
            lightLeakFilter.setMix(alphaOffset);
            gpuImageView.requestRender();
        }

    }

    public void onPause() {
        gpuImageView.onPause();
    }


    public float getAlphaOffset() {
        return alphaOffset;
    }

    public GPUImageLightLeakBlendFilter getFilter() {
        return lightLeakFilter;
    }

    public float getHueOffset() {
        return hueOffset;
    }

    public float getScaleOffset() {
        return scaleOffset;
    }

    /**
     * Overrides View.setAlpha without calling the superclass, so it sets the light-leak mix and
     * does not change this view's own transparency.
     */
    @Override
    public void setAlpha(float alpha) {
        alphaOffset = alpha;
        applyAlpha();
    }

    public void setHue(float hue) {
        hueOffset = hue;
        applyHue();
    }

    public void setImage(Bitmap image) {
        gpuImageView.setImage(image);
    }

    /**
     * Installs the filter and its light-leak bitmap, then reapplies the stored scale, alpha and
     * hue so that values set before the filter existed take effect. filter must not be null,
     * because setBitmap is called on it.
     */
    public void setImage(Bitmap image, Bitmap lightLeakBit, GPUImageLightLeakBlendFilter filter) {
        this.lightLeakFilter = filter;
        lightLeakFilter.setBitmap(lightLeakBit);
        gpuImageView.setImage(image);
        gpuImageView.setFilter(filter);
        gpuImageView.requestRender();

        this.applyScale();
        this.applyAlpha();
        this.applyHue();
    }

    public void setScale(float scale) {
        scaleOffset = scale;
        applyScale();
    }

    //透明度和色调手势识别监听
    public class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            if (e1 == null || e2 == null || getContext() == null) {
                return false;
            }

            // Each call computes the slop by passing 5 to ScreenUtil.dip2px.
            int slop = ScreenUtil.dip2px(LightLeakView.this.getContext(), 5f);

            // Until a direction is chosen, at least one axis must move past the slop
            if (!scrollDecided && ((Math.abs(e2.getX() - e1.getX()) < slop) && (Math.abs(e2.getY() - e1.getY()) < slop))) {
                return false;
            }

            // The first step past the slop fixes the direction: more horizontal than vertical
            // movement selects hue, otherwise alpha, so ties go to alpha.
            if (!scrollDecided) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    alphaScroll = false;
                    scrollDecided = true;
                } else {
                    alphaScroll = true;
                    scrollDecided = true;
                }
            }

            // distanceX is the previous x minus the current x, so a drag of 10 pixels to the right
            // adds 10 to the hue. distanceY is measured the same way, so a drag 100 pixels up adds
            // 0.15 to alpha.
            if (!alphaScroll) {
                hueOffset += -distanceX;
                updateHueIndicator();
            } else {
                alphaOffset += distanceY * 0.0015f;
                updateAlphaIndicator();
            }

            return false;
        }
    }

    //滤底镜缩放手势识别监听
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A pinch hides both drag indicators.
            if (alphaProgress.getVisibility() == View.VISIBLE)
                alphaProgress.setVisibility(View.INVISIBLE);
            if (hueProgress.getVisibility() == View.VISIBLE)
                hueProgress.setVisibility(View.INVISIBLE);

            // The factor is applied relative to scaleBase. With a base of 0.1, a factor of 1.2
            // gives 0.3, and 1.6 gives 0.7, which applyScale clamps to 0.5. A factor of exactly 1
            // instead records the current offset as the new base.
            float delta = detector.getScaleFactor() - 1;
            if (delta != 0) {
                scaleOffset = scaleBase + delta;
                applyScale();
            } else {
                scaleBase = scaleOffset;
            }

            // Tells handleTouch to skip drag handling for this event.
            scaled = true;

            return false;
        }
    }
}
