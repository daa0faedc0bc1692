package org.cyvirix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sticker.core.CanvasItem;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.StickerStateCallback;
import org.cyvirix.lib.sticker.util.StickerGestureListener;

/**
 * Transparent view that shows stickers over a picture. A touch on a sticker selects it; it is
 * moved with one finger, scaled and rotated with two, removed through its delete corner, and
 * flipped by a double tap. Call initRenderer, then startRender, before use.
 */
public class StickerCanvasView extends View {
    private StickerRenderer renderer;
    private StickerStateCallback callback;
    private boolean touchResult;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Installs the default renderer. */
    public void initRenderer() {
        setRenderer(new StickerRenderer());
    }

    public void setRenderer(StickerRenderer renderer) {
        this.renderer = renderer;
        renderer.setCallback(new StickerGestureListener() {
            @Override
            public void onRemoveSelected() {
                if (callback != null) callback.onStickerRemove();
            }

            @Override
            public void onFlipSelected() {
                Sticker sticker = getCurRemoveSticker();
                if (callback != null && sticker != null) callback.onStickerFlip(sticker);
            }
        });
        renderer.setupPanel(new ImageTransformPanel(getContext()));
    }

    /** Starts drawing and handling touches. */
    public void startRender() {
        renderer.setRendering(true);
        invalidate();
    }

    public void setStickerCallBack(StickerStateCallback callback) {
        this.callback = callback;
    }

    /** What a touch on no sticker returns: true keeps it from the views below. */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** Adds a sticker drawn through flipMatrix, then scaleMatrix, then positionMatrix. */
    public void addSticker(Sticker sticker, Matrix flipMatrix, Matrix positionMatrix, Matrix scaleMatrix) {
        renderer.getItems().add(new StickerItem(sticker, flipMatrix, positionMatrix, scaleMatrix));
    }

    /** Selects the last added sticker. */
    public void onStickerAdded() {
        List<CanvasItem> items = renderer.getItems();
        if (!items.isEmpty()) {
            renderer.select(items.get(items.size() - 1));
        }
        invalidate();
    }

    public List<StickerItem> getStickers() {
        List<StickerItem> list = new ArrayList<StickerItem>();
        for (CanvasItem item : renderer.getItems()) {
            if (item instanceof StickerItem) {
                list.add((StickerItem) item);
            }
        }
        return list;
    }

    public int getStickersCount() {
        return renderer == null ? 0 : renderer.getItems().size();
    }

    /** The selected sticker, the one a remove request is about; null when none is selected. */
    public Sticker getCurRemoveSticker() {
        CanvasItem item = renderer.getPanel().getSelected();
        return item instanceof StickerItem ? ((StickerItem) item).getSticker() : null;
    }

    public void removeCurSticker() {
        renderer.removeSelected();
        renderer.select(null);
        invalidate();
    }

    /** Mirrors the placed sticker that shows this sticker. */
    public void flipSticker(Sticker sticker) {
        for (StickerItem item : getStickers()) {
            if (item.getSticker() == sticker) {
                item.flip();
            }
        }
        invalidate();
    }

    public void clearStickers() {
        renderer.getItems().clear();
        renderer.select(null);
        invalidate();
    }

    /** A new bitmap of this view's size holding the stickers alone, without frame or corner. */
    public Bitmap getResultBitmap() {
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (renderer != null) {
            for (CanvasItem item : renderer.getItems()) {
                item.draw(canvas);
            }
        }
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null || !renderer.isRendering()) {
            return false;
        }
        ImageTransformPanel panel = renderer.getPanel();
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (panel.isOnDelete(x, y)) {
                if (callback != null) callback.onStickerRemove();
                return true;
            }
            CanvasItem hit = renderer.findAt(x, y);
            if (hit == null) {
                renderer.select(null);
                invalidate();
                if (callback != null) callback.onBlankClick();
                return touchResult;
            }
            renderer.bringToTop(hit);
            renderer.select(hit);
            if (callback != null && hit instanceof StickerItem) {
                callback.onStickerSelect(((StickerItem) hit).getSticker());
            }
        }
        if (renderer.getDetector() != null) {
            renderer.getDetector().onTouchEvent(event);
        }
        if (panel.onTouch(event) && callback != null) {
            callback.onStickerChanged();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
            callback.onStickerRelease();
        }
        invalidate();
        return true;
    }
}
