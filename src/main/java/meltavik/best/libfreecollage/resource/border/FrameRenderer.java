package meltavik.best.libfreecollage.resource.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.border.res.WBBorderRes;

/**
 * Draws an eight-piece border (asset images) on the edges of a width x height picture. Pieces are
 * made for a 600-pixel picture and scaled by pieceScale: corners keep their shape, the top and
 * bottom pieces are stretched along the width between the corners, the side pieces along the
 * height. A missing piece is left out.
 */
public class FrameRenderer {

    /** Like the other render, with the pieces scaled for the longer side of the picture. */
    public static Bitmap render(Context context, int width, int height, WBBorderRes res, Bitmap content) {
        return render(context, width, height, res, content, Math.max(width, height) / 600f);
    }

    /**
     * A new width x height bitmap: content (when not null) stretched over it, then the border.
     */
    public static Bitmap render(Context context, int width, int height, WBBorderRes res, Bitmap content,
                                float pieceScale) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (content != null && !content.isRecycled()) {
            canvas.drawBitmap(content, null, new RectF(0, 0, width, height), paint);
        }
        if (res == null) {
            return out;
        }
        Bitmap lt = load(context, res.getLeftTopImage());
        Bitmap rt = load(context, res.getRightTopImage());
        Bitmap lb = load(context, res.getLeftBottomImage());
        Bitmap rb = load(context, res.getRightBottomImage());
        float ltW = w(lt, pieceScale), ltH = h(lt, pieceScale);
        float rtW = w(rt, pieceScale), rtH = h(rt, pieceScale);
        float lbW = w(lb, pieceScale), lbH = h(lb, pieceScale);
        float rbW = w(rb, pieceScale), rbH = h(rb, pieceScale);
        Bitmap top = load(context, res.getTopImage());
        Bitmap bottom = load(context, res.getBottomImage());
        Bitmap left = load(context, res.getLeftImage());
        Bitmap right = load(context, res.getRightImage());
        draw(canvas, paint, top, ltW, 0, width - rtW, h(top, pieceScale));
        draw(canvas, paint, bottom, lbW, height - h(bottom, pieceScale), width - rbW, height);
        draw(canvas, paint, left, 0, ltH, w(left, pieceScale), height - lbH);
        draw(canvas, paint, right, width - w(right, pieceScale), rtH, width, height - rbH);
        draw(canvas, paint, lt, 0, 0, ltW, ltH);
        draw(canvas, paint, rt, width - rtW, 0, width, rtH);
        draw(canvas, paint, lb, 0, height - lbH, lbW, height);
        draw(canvas, paint, rb, width - rbW, height - rbH, width, height);
        return out;
    }

    private static Bitmap load(Context context, String name) {
        return name == null ? null : BitmapUtil.getImageFromAsset(context.getResources(), name);
    }

    private static float w(Bitmap bmp, float scale) {
        return bmp == null ? 0 : bmp.getWidth() * scale;
    }

    private static float h(Bitmap bmp, float scale) {
        return bmp == null ? 0 : bmp.getHeight() * scale;
    }

    private static void draw(Canvas canvas, Paint paint, Bitmap bmp, float l, float t, float r, float b) {
        if (bmp != null) {
            canvas.drawBitmap(bmp, null, new RectF(l, t, r, b), paint);
            bmp.recycle();
        }
    }
}
