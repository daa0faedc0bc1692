package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.miribex.libsquare.manager.res.border.BorderRes;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/**
 * A picture over a background, in four layers: the background (a colour, an image or a blurred
 * copy of the picture), the picture (filtered, with at most one of the shadow, feather and
 * overlapping effects, moved by touch), the stickers, and a frame drawn over everything.
 * createResultBitmap composes the same layers at a requested size.
 */
public class SquareView extends FrameLayout {

    public interface OnGetResultBitmapListener {
        void getResultBitmapSuccess(Bitmap bitmap);
    }

    /** The colour of a solid background, kept by the hosts. */
    public int backgroundColor = Color.WHITE;
    protected Drawable backgroundDrawable;
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected PictureView imageView;
    protected StickerLayer stickerView;
    protected FrameView effectView;
    protected OnGetResultBitmapListener resultListener;

    private View backgroundView;
    private final AlphaAnimation fadeAnimation = new AlphaAnimation(0f, 1f);
    private Bitmap sourceBitmap;
    private Bitmap filteredBitmap;
    private Bitmap effectBitmap;
    private Bitmap blurBitmap;
    private WBRes filterRes;
    private boolean shadow;
    private boolean feather;
    private boolean overlapping;
    private boolean isBlurBackground;

    public SquareView(Context context) {
        super(context);
        init(context);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        fadeAnimation.setDuration(800);
        backgroundView = new View(context);
        addView(backgroundView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new PictureView(context);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerView = new StickerLayer(context);
        stickerView.initRenderer();
        stickerView.startRender();
        addView(stickerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        effectView = new FrameView(context);
        addView(effectView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows a new picture without the user's moves, through the chosen filter; null clears it. */
    public void setImage(Bitmap bitmap) {
        if (filteredBitmap != null && filteredBitmap != bitmap && filteredBitmap != sourceBitmap && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        sourceBitmap = bitmap;
        filteredBitmap = null;
        imageView.setImageBitmap(null);
        refresh();
        if (bitmap != null && filterRes != null) {
            setFilter(filterRes, null);
        }
    }

    /**
     * True holds the picture where the view places it; false lets the user move, zoom and turn
     * it with the fingers.
     */
    public void setSquareMode(boolean held) {
        imageView.setLockTouch(held);
        imageView.setScaleEnabled(!held);
        imageView.setRotationEnabled(!held);
    }

    public void setSquareBackground(Drawable drawable, boolean useAnimation) {
        backgroundDrawable = drawable;
        isBlurBackground = false;
        backgroundView.setBackgroundDrawable(drawable);
        if (useAnimation) {
            backgroundView.startAnimation(fadeAnimation);
        }
    }

    /**
     * Uses a blurred copy of the (filtered) picture as the background, cut to the view's shape.
     * The blur radius is 55 times ratio in pixels of a copy at most 400 pixels long. The last
     * blur is reused while the ratio stays, the background is a blur and the picture has not
     * changed (changePic false).
     */
    public void setBlurBackground(float oldRatio, float ratio, boolean changePic) {
        Bitmap picture = currentPicture();
        if (picture == null) {
            return;
        }
        if (changePic || oldRatio != ratio || !isBlurBackground || blurBitmap == null || blurBitmap.isRecycled()) {
            Bitmap small = getWidth() > 0 && getHeight() > 0
                    ? BitmapUtil.scaleBitmap(picture, 400, Math.max(1, 400 * getHeight() / getWidth()))
                    : BitmapUtil.scaleDown(picture, 400);
            int radius = (int) (55 * ratio);
            Bitmap blurred = radius >= 1 ? FastBlurFilter.blur(small, radius, true) : small;
            if (blurred != small) {
                small.recycle();
            }
            Bitmap old = blurBitmap;
            blurBitmap = blurred;
            setSquareBackground(new BitmapDrawable(getResources(), blurBitmap), false);
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
        } else {
            setSquareBackground(new BitmapDrawable(getResources(), blurBitmap), false);
        }
        isBlurBackground = true;
    }

    public boolean getIsBlurBackground() {
        return isBlurBackground;
    }

    /** Filters the picture; the listener is told once the filtered picture shows. */
    public void setFilter(WBRes res, final OnFilterFinishedListener listener) {
        filterRes = res;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            if (listener != null) listener.postFinished();
            return;
        }
        FilterProcessor.process(getContext(), sourceBitmap, res, null, null, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                if (filteredBitmap != null && filteredBitmap != sourceBitmap && filteredBitmap != bitmap && !filteredBitmap.isRecycled()) {
                    filteredBitmap.recycle();
                }
                filteredBitmap = bitmap;
                refresh();
                if (listener != null) listener.postFinished();
            }
        });
    }

    /** A drop shadow around the picture; turning it on removes the frame. */
    public void setShadow(boolean on) {
        shadow = on;
        if (on) effectView.setBorder(null);
    }

    /** Edges of the picture fading out over a ninth of its longer side; removes the frame. */
    public void setFeatherBitmap(boolean on) {
        feather = on;
        if (on) effectView.setBorder(null);
    }

    /** Three copies of the picture stacked at -4, +4 and 0 degrees; removes the frame. */
    public void setOverlapping(boolean on) {
        overlapping = on;
        if (on) effectView.setBorder(null);
    }

    /**
     * Draws a frame over the whole view: an image resource stretched over it, or a border of
     * pieces; a resource without an image removes the frame.
     */
    public void setBorder(WBRes res, OnFilterFinishedListener listener) {
        shadow = false;
        feather = false;
        overlapping = false;
        effectView.setBorder(res);
        refresh();
        if (listener != null) listener.postFinished();
    }

    /** Shows the picture again with the current filter and effects. */
    public void refresh() {
        Bitmap picture = currentPicture();
        Bitmap shown = picture == null ? null : applyEffects(picture);
        imageView.setImageBitmapWithStatKeep(shown);
        if (effectBitmap != null && effectBitmap != shown && effectBitmap != picture && !effectBitmap.isRecycled()) {
            effectBitmap.recycle();
        }
        effectBitmap = shown != picture ? shown : null;
        effectView.invalidate();
    }

    public void setPicFill() {
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
    }

    /** Fits the picture in the view and moves its centre to the view's centre. */
    public void setPicToCenter() {
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        RectF rect = imageView.getBitmapRect();
        if (rect != null) {
            imageView.postTranslate(getWidth() / 2f - rect.centerX(), getHeight() / 2f - rect.centerY());
        }
    }

    public void rotateTo(float degrees) {
        imageView.setRotateDegree(degrees);
    }

    public void rotateBy(float degrees) {
        imageView.setSizeRotation(degrees);
    }

    public void zoomTo(float scale) {
        imageView.setImageScale(scale);
    }

    /** Back to the fitted picture without the user's moves. */
    public void setOrignial() {
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setImageBitmap(imageView.getShownBitmap());
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerView;
    }

    public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
        resultListener = listener;
    }

    public void requestResultBitmap(int size) {
        createResultBitmap(size);
    }

    /**
     * Composes the layers at the view's shape with the longer side size (white, background,
     * picture, stickers, frame) and hands the bitmap to the listener.
     */
    public void createResultBitmap(int size) {
        int w = size;
        int h = size;
        if (getWidth() > getHeight()) {
            h = (int) (size * ((float) getHeight() / getWidth()));
        } else if (getHeight() > 0) {
            w = (int) (size * ((float) getWidth() / getHeight()));
        }
        Bitmap result = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(Color.WHITE);
        Rect dst = new Rect(0, 0, result.getWidth(), result.getHeight());
        if (backgroundDrawable != null) {
            Rect old = backgroundDrawable.copyBounds();
            backgroundDrawable.setBounds(dst);
            backgroundDrawable.draw(canvas);
            backgroundDrawable.setBounds(old);
        }
        Bitmap picture = imageView.getImageBitmap();
        if (picture != null) {
            canvas.drawBitmap(picture, null, dst, imageView.getLeakPaint());
        }
        for (Bitmap layer : new Bitmap[]{stickerView.createStickerBitmap(dst.width(), dst.height()), effectView.getResultBitmap()}) {
            if (layer != null) {
                canvas.drawBitmap(layer, null, dst, imageView.getLeakPaint());
                layer.recycle();
            }
        }
        if (resultListener != null) {
            resultListener.getResultBitmapSuccess(result);
        }
    }

    /** Frees the bitmaps this view made; the host's picture is left to the host. */
    public void release() {
        imageView.setImageBitmap(null);
        imageView.releaseShown();
        if (isBlurBackground) {
            setSquareBackground(null, false);
        }
        for (Bitmap b : new Bitmap[]{filteredBitmap, effectBitmap, blurBitmap}) {
            if (b != null && b != sourceBitmap && !b.isRecycled()) b.recycle();
        }
        filteredBitmap = null;
        effectBitmap = null;
        blurBitmap = null;
        sourceBitmap = null;
        effectView.setBorder(null);
    }

    private Bitmap currentPicture() {
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) return filteredBitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) return sourceBitmap;
        return null;
    }

    private Bitmap applyEffects(Bitmap picture) {
        if (overlapping) return overlap(picture);
        if (feather) return feather(picture);
        if (shadow) return SizeViewRename.addShadow(picture, 0xff000000, Math.max(picture.getWidth(), picture.getHeight()) / 40);
        return picture;
    }

    /** The picture with each edge faded to transparent over a ninth of its longer side. */
    static Bitmap feather(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight(), d = Math.max(w, h) / 9;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        int clear = 0x00ffffff, full = 0xffffffff;
        paint.setShader(new LinearGradient(0, 0, d, 0, clear, full, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, d, h, paint);
        paint.setShader(new LinearGradient(w - d, 0, w, 0, full, clear, Shader.TileMode.CLAMP));
        canvas.drawRect(w - d, 0, w, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, d, clear, full, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, d, paint);
        paint.setShader(new LinearGradient(0, h - d, 0, h, full, clear, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h - d, w, h, paint);
        return out;
    }

    /** Three copies at 85% size about the centre, turned -4, +4 and 0 degrees, on transparency. */
    static Bitmap overlap(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (float degrees : new float[]{-4f, 4f, 0f}) {
            canvas.save();
            canvas.rotate(degrees, w / 2f, h / 2f);
            canvas.scale(0.85f, 0.85f, w / 2f, h / 2f);
            canvas.drawBitmap(src, 0, 0, paint);
            canvas.restore();
        }
        return out;
    }

    /** The picture layer. getImageBitmap gives the picture as shown, at the view's size. */
    public static class PictureView extends ImageViewTouch {
        private final Paint leakPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private Bitmap shown;

        public PictureView(Context context) {
            super(context);
        }

        /** The paint the picture is drawn with when composed. */
        public Paint getLeakPaint() {
            return leakPaint;
        }

        /** The bitmap this view draws, before its placement. */
        public Bitmap getShownBitmap() {
            return mBitmap;
        }

        /**
         * A bitmap of the view's size holding the picture where it shows (transparent around it),
         * or null without a picture or a size. The same bitmap is reused by the next call.
         */
        @Override
        public Bitmap getImageBitmap() {
            if (mBitmap == null || mBitmap.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            if (shown == null || shown.isRecycled() || shown.getWidth() != getWidth() || shown.getHeight() != getHeight()) {
                releaseShown();
                shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                shown.eraseColor(Color.TRANSPARENT);
            }
            Canvas canvas = new Canvas(shown);
            canvas.drawBitmap(mBitmap, getImageViewMatrix(), leakPaint);
            return shown;
        }

        void releaseShown() {
            if (shown != null && !shown.isRecycled()) shown.recycle();
            shown = null;
        }
    }

    /** The sticker layer, able to give its stickers at another size. */
    public static class StickerLayer extends StickerCanvasView {
        public StickerLayer(Context context) {
            super(context);
        }

        /** The stickers scaled to width x height, or null before the view has a size. */
        public Bitmap createStickerBitmap(int width, int height) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            Bitmap own = getResultBitmap();
            if (own.getWidth() == width && own.getHeight() == height) {
                return own;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(own, width, height, true);
            own.recycle();
            return scaled;
        }
    }

    /** The frame layer: an image stretched over the view or a border of pieces. */
    public static class FrameView extends View {
        private WBRes border;
        private Bitmap frame;

        public FrameView(Context context) {
            super(context);
        }

        void setBorder(WBRes res) {
            if (frame != null && !frame.isRecycled()) frame.recycle();
            frame = res instanceof WBImageRes ? ((WBImageRes) res).getLocalImageBitmap() : null;
            border = res instanceof BorderRes ? res : null;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawFrame(canvas, getWidth(), getHeight());
        }

        private void drawFrame(Canvas canvas, int w, int h) {
            if (frame != null && !frame.isRecycled()) {
                canvas.drawBitmap(frame, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
            } else if (border != null) {
                ((BorderRes) border).drawOn(canvas, w, h);
            }
        }

        /** A new bitmap of the view's size holding the frame alone (transparent without one). */
        public Bitmap getResultBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            drawFrame(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
            return bitmap;
        }
    }
}
