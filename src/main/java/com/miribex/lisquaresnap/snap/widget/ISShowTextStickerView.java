/*
 * Adds bitmaps as stickers at a random position and a computed scale, and frees the bitmap held by
 * textDrawer when torn down. addBitmap wraps the bitmap, builds separate flip, move and scale
 * matrices, hands them to stickerCanvasView, then makes it visible and redraws it.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.sticker.core.BitmapSticker;

public class ISShowTextStickerView extends ShowTextStickerView {

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float getHeightRandom() {
        // Random y in [0, height/2), capped at 3/8 of the height; with height 800 the raw value
        // stays below 400 and is capped at 300.
        float size = (float) (Math.random() * getHeight() / 2);
        if (size > getHeight() / 2 - getHeight() / 2 / 4f) {
            size = getHeight() / 2 - getHeight() / 2 / 4f;
        }
        return size;
    }

    /**
     * 随机生成数字
     */
    private int getRandomNum() {
        // The raw value is 1 to 10; 9 and 10 become 9 and 1 becomes 3, so results range from 2 to
        // 9.
        int num = (int) (Math.random() * 10);
        num++;

        if (num >= 9) {
            num = 9;
        }
        if (num <= 1) {
            num = 3;
        }
        return num;
    }

    private float getWithRandom() {
        // Random x in [0, width), capped at three quarters of the width; a width of 1000 gives at
        // most 750.
        float size = (float) (Math.random() * getWidth());
        if (size > getWidth() - getWidth() / 4f) {
            size = getWidth() - getWidth() / 4f;
        }
        return size;
    }

    public void addBitmap(Bitmap bmp) {
        int width = getWidth();
        BitmapSticker sticker = new BitmapSticker(width);
        sticker.setBitmap(bmp);
        // The scale is the canvas's width divided by six and then by sticker.getBitmapWidth(); for
        // example, 1200 / 6 / 400 gives 0.5.
        float scaleSize = stickerCanvasView.getWidth() / 6f / sticker.getBitmapWidth();
        Matrix flipMatrix = new Matrix();
        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate(getWithRandom(), getHeightRandom());
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleSize, scaleSize);

        stickerCanvasView.addSticker(sticker, flipMatrix, moveMatrix, scaleMatrix);
        if (stickerCanvasView.getVisibility() != VISIBLE) {
            stickerCanvasView.setVisibility(VISIBLE);
        }
        stickerCanvasView.startRender();
        stickerCanvasView.invalidate();
    }

    @Override
    public int getStickerCount() {
        if (stickerCanvasView != null) {
            return stickerCanvasView.getStickersCount();
        }
        return 0;
    }

    @Override
    public void release() {
        super.release();
        if (textDrawer != null) {
            Bitmap bmp = textDrawer.getBitmap();
            // An already recycled bitmap is not recycled again; textDrawer is then cleared, so a
            // second release() call skips this block.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            stickerCanvasView.clearStickers();
            textDrawer = null;
        }
        System.gc();
    }

}
