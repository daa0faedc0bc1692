package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.cyvirix.lib.sticker.a.BitmapSticker;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;
import org.cyvirix.lib.text.TextDrawer;

/**
 * Puts texts on a sticker canvas (a) as bitmap stickers and answers the canvas's callbacks:
 * the delete corner removes the selected sticker, a double tap mirrors it. b is the last text.
 */
public class ShowTextStickerView extends FrameLayout implements StickerStateCallback {
    protected StickerCanvasView a;
    protected TextDrawer b;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        this.a = view;
    }

    /** Draws the text and adds it centred, at most two thirds of the canvas wide, selected. */
    public void addTextSticker(TextDrawer td) {
        b = td;
        Bitmap bmp = td.a();
        BitmapSticker sticker = new BitmapSticker(a.getWidth());
        sticker.setBitmap(bmp);
        float scale = Math.min(1f, a.getWidth() * 2 / 3f / bmp.getWidth());
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate((a.getWidth() - bmp.getWidth() * scale) / 2f,
                (a.getHeight() - bmp.getHeight() * scale) / 2f);
        a.addSticker(sticker, new Matrix(), moveMatrix, scaleMatrix);
        a.setVisibility(VISIBLE);
        a.startRender();
        a.onStickerAdded();
    }

    public int getStickerCount() {
        return a == null ? 0 : a.getStickersCount();
    }

    public void setSurfaceVisibility(int visibility) {
        if (a != null) {
            a.setVisibility(visibility);
        }
    }

    /** The canvas's stickers as a bitmap of the canvas's size, or null without a canvas. */
    public Bitmap getResultBitmap() {
        return a == null ? null : a.getResultBitmap();
    }

    /** Tear-down: recycles the bitmaps of the bitmap stickers on the canvas. */
    public void e() {
        if (a == null) {
            return;
        }
        for (StickerItem item : a.getStickers()) {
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
        a.removeCurSticker();
    }

    @Override
    public void onStickerFlip(Sticker sticker) {
        a.flipSticker(sticker);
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
