package meltavik.best.libfreecollage.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.sticker.core.BitmapSticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/**
 * The free collage's text layer. Its canvas holds the texts and the picture stickers; the photos
 * lie on a canvas of their own (see FreeView), so every sticker here is a non-photo one.
 */
public class ISShowTextStickerView extends ShowTextStickerView {

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap bmp) {
        addBitmapSticker(stickerCanvasView, bmp);
    }

    /** The stickers and texts on the canvas, the photos not counted. */
    public int getStickerNoFreeCount() {
        return getStickerCount();
    }

    /** Adds bmp to the canvas, a third of the canvas wide, centred and selected. */
    public static void addBitmapSticker(StickerCanvasView canvas, Bitmap bmp) {
        BitmapSticker sticker = new BitmapSticker(canvas.getWidth());
        sticker.setBitmap(bmp);
        float scale = canvas.getWidth() / 3f / bmp.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate((canvas.getWidth() - bmp.getWidth() * scale) / 2f,
                (canvas.getHeight() - bmp.getHeight() * scale) / 2f);
        canvas.addSticker(sticker, new Matrix(), moveMatrix, scaleMatrix);
        canvas.setVisibility(VISIBLE);
        canvas.startRender();
        canvas.onStickerAdded();
    }
}
