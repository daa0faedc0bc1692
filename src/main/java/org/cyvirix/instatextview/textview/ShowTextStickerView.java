package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.cyvirix.lib.sticker.core.BitmapSticker;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;
import org.cyvirix.lib.text.TextDrawer;

/**
 * Puts texts on a sticker canvas as bitmap stickers and answers the canvas's callbacks: the
 * delete corner removes the selected sticker, a double tap mirrors it. textDrawer is the last
 * text.
 */
public class ShowTextStickerView extends FrameLayout implements StickerStateCallback {
    protected StickerCanvasView stickerCanvasView;
    protected TextDrawer textDrawer;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        this.stickerCanvasView = view;
    }

    /** Draws the text and adds it centred, at most two thirds of the canvas wide, selected. */
    public void addTextSticker(TextDrawer td) {
        textDrawer = td;
        Bitmap bmp = td.drawBitmap();
        BitmapSticker sticker = new BitmapSticker(stickerCanvasView.getWidth());
        sticker.setBitmap(bmp);
        float scale = Math.min(1f, stickerCanvasView.getWidth() * 2 / 3f / bmp.getWidth());
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate((stickerCanvasView.getWidth() - bmp.getWidth() * scale) / 2f,
                (stickerCanvasView.getHeight() - bmp.getHeight() * scale) / 2f);
        stickerCanvasView.addSticker(sticker, new Matrix(), moveMatrix, scaleMatrix);
        stickerCanvasView.setVisibility(VISIBLE);
        stickerCanvasView.startRender();
        stickerCanvasView.onStickerAdded();
    }

    public int getStickerCount() {
        return stickerCanvasView == null ? 0 : stickerCanvasView.getStickersCount();
    }

    public void setSurfaceVisibility(int visibility) {
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(visibility);
        }
    }

    /** The canvas's stickers as a bitmap of the canvas's size, or null without a canvas. */
    public Bitmap getResultBitmap() {
        return stickerCanvasView == null ? null : stickerCanvasView.getResultBitmap();
    }

    /** Tear-down: recycles the bitmaps of the bitmap stickers on the canvas. */
    public void release() {
        if (stickerCanvasView == null) {
            return;
        }
        for (StickerItem item : stickerCanvasView.getStickers()) {
            if (item.getSticker() instanceof BitmapSticker) {
                Bitmap bmp = ((BitmapSticker) item.getSticker()).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    @Override
    public void onStickerRemove() {
        stickerCanvasView.removeCurSticker();
    }

    @Override
    public void onStickerFlip(Sticker sticker) {
        stickerCanvasView.flipSticker(sticker);
    }

    // The canvas itself selects, moves and deselects; these need nothing more here.
    @Override
    public void onBlankClick() {
    }

    @Override
    public void onStickerChanged() {
    }

    @Override
    public void onStickerRelease() {
    }

    @Override
    public void onStickerSelect(Sticker sticker) {
    }
}
