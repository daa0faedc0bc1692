package com.miribex.libsquare.fx.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap through two matrices: the base matrix places the whole
 * bitmap in the view as the display type says, and the supplementary matrix holds what the user
 * did to it since (zoom, pan, rotation, mirror), about the view centre. The image view matrix is
 * base followed by supplementary.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The bitmap keeps its own size, centred. */
        NONE,
        /** The whole bitmap fits inside the view, centred. */
        FIT_TO_SCREEN,
        /** The bitmap covers the whole view, centred; the overflow is cut. */
        FILL_TO_SCREEN,
        /** Like FIT_TO_SCREEN, but a bitmap smaller than the view keeps its size. */
        FIT_IF_BIGGER
    }

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    protected Bitmap mBitmap;
    protected DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;
    /** Total rotation applied through the supplementary matrix, in degrees. */
    protected float mRotation = 0f;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != mDisplayType) {
            mDisplayType = type;
            updateBaseMatrix();
            applyMatrix();
        }
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    /**
     * Shows a new bitmap from its starting place: the user's zoom, pan and rotation are dropped.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mSuppMatrix.reset();
        mRotation = 0f;
        setImageBitmapWithStatKeep(bitmap);
    }

    /**
     * Shows a new bitmap (a filtered or framed version of the same picture) and keeps the user's
     * zoom, pan and rotation.
     */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        updateBaseMatrix();
        applyMatrix();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /**
     * Places the bitmap again for the current display type and view size, keeping the user's
     * changes.
     */
    public void refreshDisplay() {
        updateBaseMatrix();
        applyMatrix();
    }

    /** A new matrix: the base placement followed by the user's changes. */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        return matrix;
    }

    /** The user's zoom factor (1 is the display type's own size). */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    /** Multiplies the zoom by factor about the view centre. */
    public void postScale(float factor) {
        mSuppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /** Zooms to an absolute factor about the view centre. */
    public void zoomTo(float scale) {
        float current = getScale();
        if (current > 0) {
            postScale(scale / current);
        }
    }

    /** Turns the picture by degrees about the view centre. */
    public void postRotate(float degrees) {
        mSuppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        mRotation = (mRotation + degrees) % 360f;
        applyMatrix();
    }

    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Bounds of the shown bitmap in view coordinates, or null without a bitmap. */
    public RectF getBitmapRect() {
        if (mBitmap == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    protected void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
        applyMatrix();
    }

    /**
     * FIT scales by the smaller of view/bitmap width and height ratios, FILL by the larger; the
     * result is centred. Example: 400x200 in a 300x300 view fits at 0.75 (300x150, top 75) and
     * fills at 1.5 (600x300, left -150).
     */
    protected void updateBaseMatrix() {
        mBaseMatrix.reset();
        int vw = getWidth();
        int vh = getHeight();
        if (mBitmap == null || mBitmap.isRecycled() || vw <= 0 || vh <= 0) {
            return;
        }
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        float fit = Math.min(vw / bw, vh / bh);
        float scale;
        switch (mDisplayType) {
            case FILL_TO_SCREEN:
                scale = Math.max(vw / bw, vh / bh);
                break;
            case FIT_IF_BIGGER:
                scale = Math.min(1f, fit);
                break;
            case NONE:
                scale = 1f;
                break;
            default:
                scale = fit;
                break;
        }
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
    }
}
