package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * A text with its style (typeface, colour, optional label background), drawn into a bitmap line
 * by line.
 */
public class TextDrawer {
    protected Context context;
    protected String text;
    protected Typeface typeface = Typeface.DEFAULT;
    protected int textColor = Color.WHITE;
    protected int backgroundColor = Color.TRANSPARENT;
    protected float textSize = 72f;
    private Bitmap bitmap;

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    /** A drawer with this drawer's style and the given text. */
    public TextDrawer copy(String text) {
        TextDrawer td = new TextDrawer(context, text);
        td.typeface = typeface;
        td.textColor = textColor;
        td.backgroundColor = backgroundColor;
        td.textSize = textSize;
        return td;
    }

    /**
     * Draws the text into a new bitmap, sized to the widest line and the line count, and keeps
     * it as the bitmap getBitmap() returns.
     */
    public Bitmap drawBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setShadowLayer(textSize / 20f, 2, 2, 0x80000000);
        String[] lines = (text == null ? "" : text).split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float pad = textSize / 4f;
        int w = (int) Math.ceil(width + 2 * pad);
        int h = (int) Math.ceil(lineHeight * lines.length + 2 * pad);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (backgroundColor != Color.TRANSPARENT) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(backgroundColor);
            canvas.drawRoundRect(new RectF(0, 0, w, h), pad, pad, bg);
        }
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], pad, pad - fm.ascent + i * lineHeight, paint);
        }
        return bitmap;
    }

    /** The bitmap last drawn by drawBitmap(), or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
