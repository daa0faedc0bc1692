/*
 * Holds one gradient preset's colors, angle, spread and mirror flag and produces its list icon.
 * getAsyncIconBitmap renders a mask with GradientBitmapRenderer sized by the source's aspect
 * ratio, soft-light blends it onto the source through the GPU filter helper and hands the outcome
 * to the caller; later calls reuse that bitmap until it is recycled.
 */
package com.miribex.lisquaresnap.square.resource;

import android.graphics.Bitmap;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

/**
 * A preset whose icon is the source bitmap soft-light blended with a rendered gradient mask. The
 * result is cached until recycleIcon() recycles it.
 */
public class GradientColorResource extends GPUFilterRes {

    /**
     * -1 marks an unset color; for color3 it selects the two-color gradient.
     */
    private int color1 = -1;
    private int color2 = -1;
    private int color3 = -1;

    private float mixAmount;
    private int blendAlpha;
    private float spreadX = 0.5f;
    private float spreadY = 0.5f;

    private boolean mirror;

    /**
     * Set through setSrcBitmap; also the lock object during icon rendering.
     */
    private Bitmap source = null;
    /**
     * Filled by the filter callback and returned to later icon requests.
     */
    private Bitmap result = null;


    public void setMixAmount(final float mixAmount) {
        this.mixAmount = mixAmount;
    }


    @Override
    public void setSrcBitmap(Bitmap bmp) {
        source = bmp;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setSpreadX(float spreadX) {
        this.spreadX = spreadX;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    /**
     * The reference is kept, so the next getAsyncIconBitmap sees a recycled bitmap and renders
     * again.
     */
    @Override
    public void recycleIcon() {
        if (result != null && !result.isRecycled()) {
            result.recycle();
        }
    }

    public void setSpreadY(float spreadY) {
        this.spreadY = spreadY;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public int getColor1() {
        return color1;
    }

    public void setBlendAlpha(int blendAlpha) {
        this.blendAlpha = blendAlpha;
    }

    public int getColor2() {
        return color2;
    }

    public int getColor3() {
        return color3;
    }

    public float getMixAmount() {
        return mixAmount;
    }


    @Override
    public void getAsyncIconBitmap(final org.cyvirix.lib.resource.OnIconBitmapReadyListener callback) {
        // Use the cached result if it is available
        if (result != null && !result.isRecycled()) {
            callback.onIconBitmapReady(result);
        } else {

            try {
                // A source must already be set through setSrcBitmap. Otherwise the lock throws and
                // the catch hands the callback null.
                synchronized (source) {
                    final GPUImageSoftLightBlendFilter softLightBlendFilter = new GPUImageSoftLightBlendFilter();
                    GradientBitmapRenderer gradientBitmapRenderer = new GradientBitmapRenderer();

                    float bitmapRatio=1f;

                    if(source!=null&&!source.isRecycled()){
                        // A 1200 by 800 source gives 1.5, so a mirrored mask is 300 by 200.
                        bitmapRatio=(float)source.getWidth()/source.getHeight();

                    }

                    // blendAlpha goes in as the angle, spreadX as the stop center and spreadY as
                    // the stop length.
                    final Bitmap  maskBitmap= gradientBitmapRenderer.renderItem(this,getBlendAlpha(),getSpreadX(),getSpreadY(),bitmapRatio,isMirror());

                    softLightBlendFilter.setBitmap(maskBitmap);
                    softLightBlendFilter.setMix(mixAmount);

                    // When filtering finishes the output is cached and delivered before the mask
                    // is recycled.
                    org.cyvirix.instafilter.GpuFilterUtils.filterBitmapWithListener(source, softLightBlendFilter, new OnPostFilteredListener() {


                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            result = bitmap;
                            callback.onIconBitmapReady(result);
                            if(maskBitmap!=null&&!maskBitmap.isRecycled()){
                                maskBitmap.recycle();
                            }
                        }
                    });
                }

            } catch (Throwable e) {
                // Any failure in rendering or filtering reports null to the caller instead of
                // propagating.
                callback.onIconBitmapReady(null);
            }


        }
    }

    public int getBlendAlpha() {
        return blendAlpha;
    }


    public float getSpreadX() {
        return spreadX;
    }

    public float getSpreadY() {
        return spreadY;
    }

    public boolean isMirror() {
        return mirror;
    }
}
