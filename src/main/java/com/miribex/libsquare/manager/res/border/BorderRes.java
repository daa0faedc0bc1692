package com.miribex.libsquare.manager.res.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.cyvirix.lib.resource.WBRes;

/**
 * A frame made of eight pieces: four corners and four edges. The paddings are the frame's width
 * on each side, in pixels of the picture it is drawn on. A border whose paddings are all 0 draws
 * nothing.
 */
public class BorderRes extends WBRes {

    private EResType resType = EResType.ASSET;
    private LocationType locationType = LocationType.ASSERT;
    private String leftFileName, rightFileName, topFileName, bottomFileName;
    private String leftTopFileName, rightTopFileName, leftBottomFileName, rightBottomFileName;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public BorderRes(Context context) {
        setContext(context);
    }

    public void setResType(EResType resType) {
        this.resType = resType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public void setLeftFileName(String name) {
        leftFileName = name;
    }

    public void setRightFileName(String name) {
        rightFileName = name;
    }

    public void setTopFileName(String name) {
        topFileName = name;
    }

    public void setBottomFileName(String name) {
        bottomFileName = name;
    }

    public void setLeftTopFileName(String name) {
        leftTopFileName = name;
    }

    public void setRightTopFileName(String name) {
        rightTopFileName = name;
    }

    public void setLeftBottomFileName(String name) {
        leftBottomFileName = name;
    }

    public void setRightBottomFileName(String name) {
        rightBottomFileName = name;
    }

    public void setPaddingLeft(int padding) {
        paddingLeft = padding;
    }

    public void setPaddingTop(int padding) {
        paddingTop = padding;
    }

    public void setPaddingRight(int padding) {
        paddingRight = padding;
    }

    public void setPaddingBottom(int padding) {
        paddingBottom = padding;
    }

    /**
     * Draws the frame over the edges of a width x height canvas: each edge piece is stretched
     * along its side between the corners, each corner piece fills the square where two sides
     * meet. Pieces that cannot be read are left out.
     */
    public void drawOn(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int l = paddingLeft, t = paddingTop, r = paddingRight, b = paddingBottom;
        draw(canvas, topFileName, new RectF(l, 0, width - r, t), paint);
        draw(canvas, bottomFileName, new RectF(l, height - b, width - r, height), paint);
        draw(canvas, leftFileName, new RectF(0, t, l, height - b), paint);
        draw(canvas, rightFileName, new RectF(width - r, t, width, height - b), paint);
        draw(canvas, leftTopFileName, new RectF(0, 0, l, t), paint);
        draw(canvas, rightTopFileName, new RectF(width - r, 0, width, t), paint);
        draw(canvas, leftBottomFileName, new RectF(0, height - b, l, height), paint);
        draw(canvas, rightBottomFileName, new RectF(width - r, height - b, width, height), paint);
    }

    private void draw(Canvas canvas, String file, RectF dst, Paint paint) {
        if (dst.width() <= 0 || dst.height() <= 0) {
            return;
        }
        LocationType type = resType == EResType.CACHE ? LocationType.CACHE : locationType;
        Bitmap piece = decode(context, type, file);
        if (piece != null) {
            canvas.drawBitmap(piece, null, dst, paint);
            piece.recycle();
        }
    }
}
