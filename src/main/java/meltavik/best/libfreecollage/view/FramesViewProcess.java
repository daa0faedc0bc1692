/*
 * Custom view that builds a frame bitmap from a free-frame border resource and draws it stretched
 * over a canvasWidth by canvasHeight rectangle. Callers set canvasWidth, and optionally
 * canvasHeight, before loadFrame, since the bitmap is scaled or rendered at those sizes. loadFrame
 * recycles any earlier bitmap, then either scales the resource's single image or renders the
 * corner and edge pieces through FrameRenderer, and invalidates so onDraw repaints. clearFrame
 * recycles and drops the bitmap and resource but does not invalidate.
 */
package meltavik.best.libfreecollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import meltavik.best.libfreecollage.frame.resource.FreeFrameBorderRes;
import meltavik.best.libfreecollage.resource.border.FrameRenderer;
import meltavik.best.libfreecollage.resource.border.FrameBorderRes;

import org.cyvirix.lib.bitmap.BitmapUtil;

public class FramesViewProcess extends View {

    private Context context;

    Paint paint = new Paint();

    Matrix matrix = new Matrix();
    private Bitmap frameBitmap = null;
    private FreeFrameBorderRes frameRes;
    private boolean frameReady = false;
    public int canvasWidth;
    public int canvasHeight;

    public FramesViewProcess(Context context) {
        super(context);
        this.context = context;
    }

    public FramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void clearFrame() {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        frameRes = null;
    }

    public void loadFrame(FreeFrameBorderRes res) {
        this.frameRes = res;
        // The old bitmap is recycled before the new one is built, so anything still holding it
        // from getBitmap must stop using it.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        // A null resource just empties the view: with the bitmap gone, invalidate makes onDraw
        // draw nothing.
        if (frameRes == null) {
            invalidate();
        } else {
            FrameBorderRes frame = new FrameBorderRes(getContext());
            frame.setName(res.getName());
            frame.setLeftTopImage(res.getLeftTopImage());
            frame.setRightTopImage(res.getRightTopImage());
            frame.setLeftBottomImage(res.getLeftBottomImage());
            frame.setRightBottomImage(res.getRightBottomImage());
            frame.setLeftImage(res.getLeftImage());
            frame.setRightImage(res.getRightImage());
            frame.setTopImage(res.getTopImage());
            frame.setBottomImage(res.getBottomImage());
            // Image borders use one whole bitmap; any other or null border type is rendered from
            // the pieces copied into frame above.
            if (res.getBorderType() != null && res.getBorderType() == FreeFrameBorderRes.BorderType.IMAGE) {

                Bitmap oraBitmap = res.getImageBitmap();
                // scaleBitmap may return a new bitmap or the same instance; the source is recycled
                // only when they differ, so the kept bitmap is never recycled here.
                frameBitmap = BitmapUtil.scaleBitmap(oraBitmap, canvasWidth);
                if (oraBitmap != frameBitmap && !oraBitmap.isRecycled()) {
                    oraBitmap.recycle();
                }

            } else {
                frameBitmap = FrameRenderer.render(context, canvasWidth, canvasHeight, frame, null);
            }

            frameReady = true;
            invalidate();
        }
    }

    /**
     * Returns the live bitmap, or null after clearFrame or a null load; the next loadFrame or
     * clearFrame recycles it.
     */
    public Bitmap getBitmap() {

        return frameBitmap;
    }

    public FreeFrameBorderRes getCurrentRes() {
        return this.frameRes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            // The fallback overwrites the field itself, so later loadFrame calls also render at
            // that square height.
            if (canvasHeight == 0) {
                // no height given: draw as a square
                canvasHeight = canvasWidth;
            }
            // A null source rect draws the whole bitmap; with width 500 and height 0 it fills a
            // 500 by 500 area.
            Rect rect = new Rect(0, 0, canvasWidth, canvasHeight);
            canvas.drawBitmap(frameBitmap, null, rect, paint);

        }
    }
}
