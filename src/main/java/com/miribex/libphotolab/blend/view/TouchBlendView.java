/*
 * Stacks a base image (layer 1), an erasable second layer and a sticker canvas from an inflated
 * layout, and composites them into a blend. The setters for the layer-2 source, gradient mask,
 * blend filter type or shared transform lead to applyBlend. applyBlend calls drawLayer2 to paint
 * layer 2 into a square blendBitmap through drawLayer, and for any type other than BLEND_NORMAL
 * then runs a GPU masked filter over a render of layer 1. The busy flag allows one blend at a
 * time, and each path through applyBlend ends by calling the caller's OnCompleteListener, directly
 * or from a load or filter callback. setLayer1 must supply layer1Bitmap before blending, because
 * the blendBitmap size and drawLayer's scale come from its width.
 */
package com.miribex.libphotolab.blend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.libphotolab.R;
import com.miribex.libphotolab.blend.BlendLayerRes;
import com.miribex.libphotolab.blend.BlendMatrixHolder;
import com.miribex.libphotolab.blend.BlendRes;
import com.miribex.libphotolab.blend.GradientRes;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

public class TouchBlendView extends FrameLayout {
    TouchImageView layer1View;
    EraserView layer2View;
    StickerCanvasView stickerView;

    Context context;
    /**
     * Static, so alpha set on one instance carries over to every instance and to later views;
     * initViews reapplies layer2Alpha to each new layer-2 view. Values go to setImageAlpha, so
     * they range from 0 to 255.
     */
    private static int layer1Alpha = 255;
    private static int layer2Alpha = 255;
    /**
     * true: layer 2 comes from a resource; false: layer 2 is the user's own picture.
     */
    public boolean isResourceLayer = true;
    /**
     * Set while applyBlend's chain of load and filter callbacks runs; calls that arrive meanwhile
     * complete at once without blending.
     */
    boolean busy = false;
    /**
     * BLEND_NORMAL shows blendBitmap as drawn; any other type sends it through a GPU masked filter
     * in applyBlend.
     */
    GPUFilterType blendType = GPUFilterType.BLEND_NORMAL;

    BlendLayerRes layerRes;
    GradientRes gradientRes;
    boolean erasing = false;

    public Bitmap layer1Bitmap;
    public Bitmap layer2Bitmap;
    /** layer2Bitmap as layer2View shows it, through the back filter. */
    Bitmap layer2Filtered;
    /**
     * Square target of drawLayer2, with layer1Bitmap's width on each side; after a non-normal
     * blend it is replaced by the filter output, and a new blendCanvas is made with each new
     * bitmap.
     */
    public Bitmap blendBitmap;
    public Canvas blendCanvas;

    public TouchBlendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with attachToRoot true adds the layout's children to this frame, so initViews
        // can find them by id right away.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_blend, this, true);
        initViews();
    }

    /**
     * offsetWidth and offsetHeght are the source bitmap's own size, which the center-crop fit
     * below uses when no shared transform is set.
     */
    private void drawLayer(Canvas canvas, Bitmap bitmap, int offsetWidth, int offsetHeght) {
        // A resource layer with nothing selected leaves the canvas untouched; user-picture layers
        // skip this check.
        if (isResourceLayer) {
            if (layerRes == null) {
                return;
            }
        }

        // Drawing with CLEAR wipes the whole canvas to transparent so the previous layer does not
        // show through; the mode is removed again before the bitmap is drawn.
        Paint mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        mPaint.setXfermode(null);

        Matrix transform = new Matrix();
        // The shared transform is in layer-2 view coordinates; post-scaling by layer-1 width over
        // view width maps it to blend-bitmap pixels, e.g. a 500 px view over a 1000 px layer 1
        // doubles every scale and offset.
        if (BlendMatrixHolder.transform != null) {
            transform.set(BlendMatrixHolder.transform);

            int layerViewWidth = layer2View.getWidth();
            float scale = (float) layer1Bitmap.getWidth() / layerViewWidth;
            transform.postScale(scale, scale);

        } else {
            // scale the shorter side to the layer width and center the other side
            float scale;
            // Example: an 800x600 source with layer 1 1000 px wide takes the else branch, so scale
            // = 1000/600 ≈ 1.667, the scaled width is ≈ 1333, and offWidth = (1333 - 1000)/2 ≈ 167
            // shifts it left to center the square crop.
            if (offsetWidth < offsetHeght) {
                scale = (float) layer1Bitmap.getWidth() / offsetWidth;
            } else {
                scale = (float) layer1Bitmap.getWidth() / offsetHeght;
            }
            transform.postScale(scale, scale);

            if (offsetWidth < offsetHeght) {
                float offHeight = (offsetHeght * scale - layer1Bitmap.getWidth()) / 2.0f;
                transform.postTranslate(0, -offHeight);
            } else {
                float offWidth = (offsetWidth * scale - layer1Bitmap.getWidth()) / 2.0f;
                transform.postTranslate(-offWidth, 0);
            }
        }
        canvas.drawBitmap(bitmap, transform, mPaint);

        // A gradient other than gradient0 is drawn with SRC_IN over the layer, which keeps the
        // gradient only where the layer has alpha; the layer is then drawn again on top with the
        // gradient's own blend mode.
        if (gradientRes != null && !gradientRes.getName().equalsIgnoreCase("gradient0")) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Bitmap bmp = gradientRes.getLocalImageBitmap();

            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mPaint);
            mPaint.setXfermode(new PorterDuffXfermode(gradientRes.getBlendMode()));
            bmp.recycle();
        }
        // Without a gradient the paint has no xfermode here, so the same bitmap is drawn a second
        // time in normal mode over the first.
        canvas.drawBitmap(bitmap, transform, mPaint);
    }

    private void applyBlend(final OnCompleteListener listener) {
        // Without layer 1 there is nothing to blend onto, and a blend that is still running blocks
        // new ones; in both cases the listener fires right away.
        if (!busy && layer1Bitmap != null) {
            busy = true;
            drawLayer2(new OnCompleteListener() {
                @Override
                public void complete() {
                    // drawLayer2 produced no blend bitmap, e.g. the resource failed to load or no
                    // user picture was cached, so only the busy flag is released.
                    if (blendBitmap == null) {
                        busy = false;
                        if (listener != null) {
                            listener.complete();
                        }
                    } else if (blendType == GPUFilterType.BLEND_NORMAL) {
                        // A normal blend shows the drawn layer directly, with no GPU pass.
                        layer2View.setImageBitmap(blendBitmap);
                        layer2View.invalidate();
                        busy = false;
                        if (listener != null) {
                            listener.complete();
                        }
                    } else {
                        // Other blend types build a GPU filter masked by blendBitmap and run it
                        // over a square render of layer 1 at the view's width.
                        GPUImageFilter filter = GpuFilterUtils.createMaskedFilter(getContext(), blendType, blendBitmap);
                        final Bitmap layer1Render = layer1View.renderBitmap(getWidth(), getWidth(), 1, 1);
                        GpuFilterUtils.filterBitmapWithListener(layer1Render, filter, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bitmap) {
                                // A null result is reported as out of memory and leaves the
                                // current blend bitmap in place.
                                if (bitmap == null) {
                                    Toast.makeText(getContext(), R.string.memoryfull, Toast.LENGTH_LONG).show();
                                } else {
                                    // Detaches and recycles the old blend bitmap before the filter
                                    // output takes its place with a fresh canvas.
                                    clearBlendBitmap();
                                    blendBitmap = bitmap;
                                    blendCanvas = new Canvas(blendBitmap);
                                    layer2View.setImageBitmap(blendBitmap);
                                    layer2View.invalidate();
                                }
                                // busy is cleared and the listener is called on both outcomes, so
                                // a failed filter does not block later blends.
                                busy = false;
                                if (listener != null) {
                                    listener.complete();
                                }
                                // The layer-1 render only fed the filter and is recycled after the
                                // listener has run.
                                if (layer1Render != null && !layer1Render.isRecycled()) {
                                    layer1Render.recycle();
                                }
                            }
                        });
                    }
                }
            });
        } else if (listener != null) {
            listener.complete();
        }
    }

    private void initViews() {
        // CENTER draws layer 1 at its own size in the middle of the view, with no scaling.
        layer1View = (TouchImageView) findViewById(R.id.img_layer1);
        layer1View.setScaleType(ImageView.ScaleType.CENTER);

        layer2View = (EraserView) findViewById(R.id.img_layer2);
        // Reapplies the static layer-2 alpha, which may hold a value set on an earlier instance.
        setLayer2Alpha(layer2Alpha);

        stickerView = (StickerCanvasView) findViewById(R.id.img_facial);
        // The sticker renderer is initialised before rendering starts.
        stickerView.initRenderer();
        stickerView.startRender();
    }

    /**
     * Dropping the shared transform makes the next drawLayer fall back to the center-crop fit.
     */
    public void reset() {
        clearBlendBitmap();
        clearLayer2Matrix();
    }

    /**
     * Draws layer 2 (resource image or the user's picture) into the blend bitmap.
     */
    public void drawLayer2(final OnCompleteListener listener) {
        // The resource loads asynchronously, so the listener fires from the load callbacks, on
        // failure as well as on success.
        if (layerRes != null && isResourceLayer) {
            layerRes.getImageBitmap(getContext(), new WBImageRes.OnResImageLoadListener() {
                @Override
                public void onImageLoadFaile() {
                    Toast.makeText(getContext(), "Resource Load faile !", Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        listener.complete();
                    }
                }

                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    if (bitmap != null) {
                        // A recycled blend bitmap is discarded and recreated as a square with
                        // layer-1 width per side; a live one is reused, and drawLayer clears it.
                        if (blendBitmap != null && blendBitmap.isRecycled()) {
                            blendBitmap = null;
                        }
                        if (blendBitmap == null) {
                            blendBitmap = Bitmap.createBitmap(layer1Bitmap.getWidth(), layer1Bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                            blendCanvas = new Canvas(blendBitmap);
                        }
                        drawLayer(blendCanvas, bitmap, bitmap.getWidth(), bitmap.getHeight());
                        // The loaded source is recycled right after drawing; only blendBitmap
                        // keeps its pixels.
                        bitmap.recycle();
                    }
                    if (listener != null) {
                        listener.complete();
                    }
                }
            });
        } else if (isResourceLayer && listener != null) {
            // A resource layer with nothing selected completes at once without drawing.
            listener.complete();
        }
        // The user-picture path runs synchronously from the bitmap cached under userPic; if none
        // is cached nothing is drawn, but the listener still fires.
        if (!isResourceLayer) {
            Bitmap bitmap = BitmapIoCache.getBitmap("userPic");
            if (bitmap != null) {
                if (blendBitmap != null && blendBitmap.isRecycled()) {
                    blendBitmap = null;
                }
                if (blendBitmap == null) {
                    blendBitmap = Bitmap.createBitmap(layer1Bitmap.getWidth(), layer1Bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                    blendCanvas = new Canvas(blendBitmap);
                }
                drawLayer(blendCanvas, bitmap, bitmap.getWidth(), bitmap.getHeight());
                bitmap.recycle();
            }
            if (listener != null) {
                listener.complete();
            }
        }
    }

    public void clearLayer2Matrix() {
        BlendMatrixHolder.transform = null;
    }

    public void clearBlendBitmap() {
        // The view drops the bitmap before it is recycled, since Android throws when a view draws
        // a recycled bitmap.
        layer2View.setImageBitmap(null);

        if (blendBitmap != null && !blendBitmap.isRecycled()) {
            blendBitmap.recycle();
            blendBitmap = null;
        }
        blendBitmap = null;
    }

    /**
     * Detaches both layer views and frees the eraser's bitmap, then recycles layer1Bitmap and
     * blendBitmap and nulls the fields so later checks see them as gone.
     */
    public void release() {
        layer1View.setImageBitmap(null);
        layer2View.setImageBitmap(null);
        layer2View.releaseClearBitmap();

        if (layer1Bitmap != null) {
            if (!layer1Bitmap.isRecycled()) {
                layer1Bitmap.recycle();
            }
            layer1Bitmap = null;
        }

        if (blendBitmap != null) {
            if (!blendBitmap.isRecycled()) {
                blendBitmap.recycle();
            }
            blendBitmap = null;
        }
    }

    public int getAlphaResult() {
        return layer2Alpha;
    }

    public String getLayerResName() {
        // Returns an empty string when no resource layer is selected.
        return layerRes != null ? layerRes.getName() : "";
    }

    /**
     * The result has the size of the layer-1 render at the view's size: filtered layer 2 stretched
     * at the bottom, the layer-1 render over it, and the sticker output on top. It returns null
     * when layer 1 is missing or recycled.
     */
    public Bitmap getResultBitmap() {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap result = null;
        if (layer1Bitmap != null && !layer1Bitmap.isRecycled()) {
            Bitmap res = layer1View.renderBitmap(getWidth(), getHeight(), layer2Alpha, 1);

            result = Bitmap.createBitmap(res.getWidth(), res.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // The draw filter turns on anti-aliasing and bitmap filtering for every draw,
            // smoothing the stretched layers.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Layer 2 is drawn first so that layer 1 and the stickers sit above it; the result
            // uses layer2Filtered, not blendBitmap.
            if (layer2Filtered != null && !layer2Filtered.isRecycled()) {
                Rect dstRect = new Rect(0, 0, res.getWidth(), res.getHeight());
                canvas.drawBitmap(layer2Filtered, null, dstRect, mPaint);
            }
            if (layer1Bitmap != null && !layer1Bitmap.isRecycled()) {
                Rect dstRect = new Rect(0, 0, res.getWidth(), res.getHeight());
                canvas.drawBitmap(res, null, dstRect, mPaint);

                // The sticker bitmap is stretched over the whole result and then recycled, as is
                // the layer-1 render.
                Bitmap faceBitmap = stickerView.getResultBitmap();
                canvas.drawBitmap(faceBitmap, new Rect(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight()), new Rect(0, 0, res.getWidth(), res.getHeight()), null);
                if (faceBitmap != null && !faceBitmap.isRecycled()) {
                    faceBitmap.recycle();
                }

                if (res != null && !res.isRecycled()) {
                    res.recycle();
                }

            } else {
                result = null;
            }
        }
        return result;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerView;
    }

    public int getViewLayer1Alpha() {
        return layer1Alpha;
    }

    public int getViewLayer2Alpha() {
        return layer2Alpha;
    }

    /**
     * res must be a BlendRes; choosing the current filter type again completes without reblending.
     */
    public void setBlendRes(WBRes res, final OnCompleteListener listener) {
        if (res == null) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        BlendRes blendRes = (BlendRes) res;
        if (blendType == blendRes.getFilterType()) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        blendType = blendRes.getFilterType();
        applyBlend(listener);

    }

    /**
     * Switches layer 2 to the user picture from BitmapIoCache after discarding the current blend
     * and transform.
     */
    public void setCustomLayer2(final OnCompleteListener listener) {
        reset();
        isResourceLayer = false;

        applyBlend(listener);
    }

    /**
     * Clears the blend bitmap and shared transform, then selects res as the layer-2 resource.
     */
    public void setDefaultLayer2(WBRes res, OnCompleteListener listener) {
        reset();
        setResourceLayer2(res, listener);
    }

    public void setEraserSize(int size) {
        layer2View.setPathWidth(size);
    }

    public void setErasering(boolean erasing) {
        // The flag is stored here and also passed to layer 2 to turn erasing on or off.
        this.erasing = erasing;
        layer2View.setClearable(this.erasing);
    }

    /**
     * Each filter runs on the unfiltered layer1Bitmap, so a new choice replaces the old one
     * instead of stacking on it; only the view receives the output. A null filter does nothing.
     */
    public void setFilterImgLayer1(GPUFilterRes filter) {
        if (filter != null) {
            GpuFilterUtils.filterBitmapAsync(context, layer1Bitmap, filter.getFilterType(), new OnPostFilteredListener() {

                @Override
                public void postFiltered(Bitmap bitmap) {
                    layer1View.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Same as layer 1, but the output is also kept in layer2Filtered, so getResultBitmap draws the
     * filtered version.
     */
    public void setFilterImgLayer2(GPUFilterRes filter) {
        if (filter != null) {
            GpuFilterUtils.filterBitmapAsync(context, layer2Bitmap, filter.getFilterType(), new OnPostFilteredListener() {

                @Override
                public void postFiltered(Bitmap bitmap) {
                    layer2Filtered = bitmap;
                    layer2View.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * res must be a GradientRes; a null res or a case-insensitive name match completes without
     * reblending.
     */
    public void setGradientRes(WBRes res, OnCompleteListener listener) {
        if (res == null) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        if (gradientRes != null && gradientRes.getName().equalsIgnoreCase(res.getName())) {
            if (listener != null) {
                listener.complete();
            }

            return;
        }
        gradientRes = (GradientRes) res;
        applyBlend(listener);
    }

    /**
     * 设置第一层图片。
     */
    public void setLayer1(Bitmap bitmap) {
        // A null bitmap is ignored; the previous layer-1 bitmap is recycled unless it is the same
        // object, so callers must not use it after passing in a new one.
        if (bitmap != null) {
            if (layer1Bitmap != null && !layer1Bitmap.isRecycled() && layer1Bitmap != bitmap) {
                layer1Bitmap.recycle();
                layer1Bitmap = null;
            }

            layer1Bitmap = bitmap;

            layer1View.setImageBitmap(bitmap);
        }
    }

    /**
     * Does the same as setViewLayer2Alpha: stores the shared alpha and applies it to the layer-2
     * view.
     */
    public void setLayer2Alpha(int alpha) {
        layer2Alpha = alpha;
        layer2View.setImageAlpha(layer2Alpha);
    }

    /**
     * Reblends only when a shared transform has been set; otherwise it completes at once.
     */
    public void setLayer2Matrix(final OnCompleteListener listener) {

        if (BlendMatrixHolder.transform == null) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        applyBlend(listener);
    }

    /**
     * Dispatches on the type string; any other value does nothing and never calls the listener.
     */
    public void setRes(WBRes res, String type, OnCompleteListener listener) {

        if ("LayerRes".equals(type)) {
            setResourceLayer2(res, listener);
        } else if ("GradientRes".equals(type)) {
            setGradientRes(res, listener);
        } else if ("BlendRes".equals(type)) {
            setBlendRes(res, listener);
        }
    }

    /**
     * Selecting the same name again (case-insensitive) completes without reloading; otherwise the
     * old blend and transform are cleared before the new resource is drawn.
     */
    public void setResourceLayer2(WBRes res, final OnCompleteListener listener) {
        if (res == null) {
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        if (layerRes != null && layerRes.getName().equalsIgnoreCase(res.getName())) {
            if (listener != null) {
                listener.complete();
            }

            return;
        }
        reset();

        layerRes = (BlendLayerRes) res;
        isResourceLayer = true;

        applyBlend(listener);

    }

    public void setViewLayer1Alpha(int alpha) {
        layer1Alpha = alpha;
        // Before API 16, ImageView.setAlpha(int) is used instead; both calls take a value from 0
        // to 255.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layer1View.setAlpha(layer1Alpha);
        } else {
            layer1View.setImageAlpha(layer1Alpha);
        }
    }

    public void setViewLayer2Alpha(int alpha) {
        layer2Alpha = alpha;
        layer2View.setImageAlpha(layer2Alpha);
    }

    public void setlayer2(Bitmap bitmap) {
        if (bitmap != null) {
            // Same recycle rule as setLayer1: the old layer-2 bitmap is freed unless it is the
            // same object.
            if (layer2Bitmap != null && !layer2Bitmap.isRecycled() && layer2Bitmap != bitmap) {
                layer2Bitmap.recycle();
                layer2Bitmap = null;
            }

            layer2Bitmap = bitmap;

            // The bitmap goes through the GPU path with NOFILTER; the view and getResultBitmap
            // show the filter output, while layer2Bitmap keeps the original for later filters.
            GpuFilterUtils.filterBitmapAsync(context, bitmap, GPUFilterType.NOFILTER, new OnPostFilteredListener() {

                @Override
                public void postFiltered(Bitmap bitmap) {
                    layer2Filtered = bitmap;
                    layer2View.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Fired when a blend step finishes, whether it succeeded or not.
     */
    public static interface OnCompleteListener {
        public void complete();
    }
}
