/*
 * Sticker whose picture is a snapshot of an Android view, normally a tag row from TagViewFactory.
 * renderView draws the source view into an ARGB_8888 bitmap. getWidth and getHeight report that
 * bitmap's size, so they read 0 before renderView and after recycleBitmap. draw paints the bitmap
 * through the base class's transformMatrix with its alpha. The text and orientation are stored so
 * a flip can rebuild the row with the same words on the other side.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.sticker.core.Sticker;

public class TagSticker extends Sticker {
    private View sourceView;
    private Bitmap bitmap;
    private CharSequence text;

    /**
     * Passes the screen width to the Sticker base class; no bitmap exists until renderView is
     * called.
     */
    public TagSticker(Context context, View sourceView) {
        super(ScreenUtil.getScreenWidth(context));
        this.sourceView = sourceView;
    }

    /**
     * Right is the default and matches rows built by addLeftTag, dot first; TagView.onStickerFlip
     * toggles it.
     */
    private TagTextDrawer.TagOrientation orientation = TagTextDrawer.TagOrientation.Right;

    private Bitmap createViewBitmap(View v, int width, int height) {
        // A zero width or height is replaced by 100, because Bitmap.createBitmap rejects zero
        // sizes; a view that has not been measured yields a 100 by 100 bitmap instead of an
        // exception.
        Bitmap screenShot = Bitmap.createBitmap(
                width == 0 ? 100 : width,
                height == 0 ? 100 : height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenShot);
        c.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        v.draw(c);
        return screenShot;
    }

    public void renderView() {
        // Replaces the bitmap reference without recycling the old one, so TagView's flip handler
        // calls recycleBitmap first.
        bitmap = createViewBitmap(sourceView, sourceView.getWidth(), sourceView.getHeight());
    }

    public void setSourceView(View sourceView) {
        this.sourceView = sourceView;
    }

    public void setOrientation(TagTextDrawer.TagOrientation orientation) {
        this.orientation = orientation;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            Matrix matrix = this.transformMatrix;
            if (bitmap != null) {
                float scale = 1.0f;
                float sx = (float) bitmap.getWidth() / (float) bitmap.getWidth();
                float sy = (float) bitmap.getHeight() / (float) bitmap.getHeight();
                if (sx < sy) {
                    scale = sx;
                } else {
                    scale = sy;
                }
                matrix.postScale(scale, scale);

            }
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            paint.setAntiAlias(true);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    @Override
    public int getWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return 0;
    }

    /**
     * 当绘制的bitmap不在使用的时候进行释放
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Clearing the field makes getWidth and getHeight return 0, turns draw into a no-op and
        // makes a second call harmless.
        bitmap = null;
    }

    public TagTextDrawer.TagOrientation getOrientation() {
        return orientation;
    }

    public CharSequence getText() {
        return text;
    }

}
