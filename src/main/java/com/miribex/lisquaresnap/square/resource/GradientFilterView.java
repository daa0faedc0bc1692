package com.miribex.lisquaresnap.square.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;

/**
 * Previews a gradient preset soft-light blended over the picture, and lets touches place it: one
 * finger slides the colour stops along the gradient, two fingers spread them apart (pinch) and
 * turn the gradient (rotate). The preview runs on a copy whose longer side is at most 640 px; the
 * offsets it keeps are the ones GradientBitmapRenderer.renderItem takes for the full-size result.
 */
public class GradientFilterView extends GPUImageView {
    private static final int PREVIEW_SIZE = 640;
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private GradientColorResource gradientRes;
    private Bitmap preview;
    private Bitmap mask;
    private float rotateOffset;
    private float moveOffset = 0.5f;
    private float scaleOffset = 0.5f;
    private float alphaOffset = 1.0f;
    private float imgWHScale = 1.0f;

    private int mode = NONE;
    private float lastX, lastY;
    private float startDistance, startAngle, startScale, startRotate;

    public GradientFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a scaled copy of image (null clears the view); the image itself is not kept or
     * recycled. Its width / height ratio sizes the radial gradients.
     */
    @Override
    public void setImage(Bitmap image) {
        Bitmap old = preview;
        preview = BitmapUtil.scaleDown(image, PREVIEW_SIZE);
        if (image != null && !image.isRecycled()) {
            imgWHScale = (float) image.getWidth() / image.getHeight();
            updateGradient();
        }
        super.setImage(preview);
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    /**
     * Shows a copy of the preset and starts from its values: angle blendAlpha, stop centre
     * spreadX, stop distance spreadY and strength mixAmount. Colour changes go to the copy only.
     */
    public void setGradientColorRes(GradientColorResource res) {
        GradientColorResource copy = new GradientColorResource();
        copy.setName(res.getName());
        copy.setColor1(res.getColor1());
        copy.setColor2(res.getColor2());
        copy.setColor3(res.getColor3());
        copy.setMixAmount(res.getMixAmount());
        copy.setBlendAlpha(res.getBlendAlpha());
        copy.setSpreadX(res.getSpreadX());
        copy.setSpreadY(res.getSpreadY());
        copy.setMirror(res.isMirror());
        gradientRes = copy;
        rotateOffset = res.getBlendAlpha();
        moveOffset = res.getSpreadX();
        scaleOffset = res.getSpreadY();
        alphaOffset = res.getMixAmount();
        updateGradient();
    }

    public GradientColorResource getGradientRes() {
        return gradientRes;
    }

    /**
     * Gives the gradient new colours; -1 as color3 makes it a two-colour gradient.
     */
    public void setColor(int color1, int color2, int color3) {
        if (gradientRes == null) {
            return;
        }
        gradientRes.setColor1(color1);
        gradientRes.setColor2(color2);
        gradientRes.setColor3(color3);
        updateGradient();
    }

    /**
     * Renders the mask for the current offsets and shows the picture blended with it.
     */
    private void updateGradient() {
        if (gradientRes == null) {
            return;
        }
        Bitmap old = mask;
        mask = new GradientBitmapRenderer().renderItem(gradientRes, (int) rotateOffset, moveOffset, scaleOffset,
                imgWHScale, gradientRes.isMirror());
        GPUImageSoftLightBlendFilter filter = new GPUImageSoftLightBlendFilter();
        filter.setBitmap(mask);
        filter.setMix(alphaOffset);
        setFilter(filter);
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = scaleOffset;
                    startRotate = rotateOffset;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The gradient runs top to bottom at angle 0 and turns clockwise with the
                    // angle; the stops move by the drag along that direction, measured against
                    // the diagonal of the view (the stops span the diagonal).
                    double a = Math.toRadians(rotateOffset);
                    float along = (float) ((event.getX() - lastX) * -Math.sin(a) + (event.getY() - lastY) * Math.cos(a));
                    moveOffset += along / diagonal();
                    lastX = event.getX();
                    lastY = event.getY();
                    updateGradient();
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    scaleOffset = Math.max(0f, Math.min(1f, startScale + (distance(event) - startDistance) / diagonal()));
                    rotateOffset = startRotate + angle(event) - startAngle;
                    updateGradient();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
    }

    /**
     * Ends a gesture in progress, so touches still arriving no longer move the gradient.
     */
    public void finishEditing() {
        mode = NONE;
    }

    private float diagonal() {
        return Math.max(1f, (float) Math.hypot(getWidth(), getHeight()));
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    public float getRotateOffset() {
        return rotateOffset;
    }

    /**
     * Angle in degrees; 100 on the adjust slider is 360.
     */
    public void setRotateOffset(float rotateOffset) {
        this.rotateOffset = rotateOffset;
        updateGradient();
    }

    /**
     * Centre of the colour stops along the gradient, 0.5 in the middle.
     */
    public float getMoveOffset() {
        return moveOffset;
    }

    /**
     * Distance between the colour stops, 0 (a hard edge) to 1.
     */
    public float getScaleOffset() {
        return scaleOffset;
    }

    public void setScaleOffset(float scaleOffset) {
        this.scaleOffset = scaleOffset;
        updateGradient();
    }

    /**
     * Blend strength 0..1, the mix of the soft-light filter.
     */
    public float getAlphaOffset() {
        return alphaOffset;
    }

    public void setAlphaOffset(float alphaOffset) {
        this.alphaOffset = alphaOffset;
        updateGradient();
    }

    /**
     * Width / height of the last picture given to setImage.
     */
    public float getImgWHScale() {
        return imgWHScale;
    }

    /**
     * True for a radial gradient.
     */
    public boolean isMirrored() {
        return gradientRes != null && gradientRes.isMirror();
    }
}
