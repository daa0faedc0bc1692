/*
 * Shows a scrolling row of plain colour swatches, one for each entry of a palette built once in
 * the constructor, and reports the colour of a tapped swatch. The constructor puts a horizontal
 * LinearLayout inside the scroll view and calls setGalleryItemSize with 30 by 50 dp, 4 dp gaps and
 * no mark. Calling setGalleryItemSize again rebuilds every swatch. Each swatch is an inner view
 * that knows only its index. A tap goes to onSwatchClicked, which stores the index, redraws all
 * swatches so the frame moves, then calls the listener.
 */
package org.cyvirix.lib.widget.colorgallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.cyvirix.lib.widget.color.OnColorChangedListener;

/**
 * A horizontally scrolling strip of plain colour swatches. Tapping a swatch reports its colour to
 * the OnColorChangedListener. The palette is six greys from white to black, then 24 hues 15
 * degrees apart, each as a pale, a full and a dark tone.
 */
public class ColorGalleryView extends HorizontalScrollView {
    private LinearLayout container;
    private OnColorChangedListener listener;
    private int[] colors;
    /**
     * -1 means no swatch has been tapped yet, so no swatch draws the frame.
     */
    private int selectedIndex = -1;
    private boolean markSelected = false;
    private Paint markPaint;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // If the swatches are narrower than the view, the row is stretched to the view's width.
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setStyle(Paint.Style.STROKE);
        colors = buildPalette();
        setGalleryItemSize(30, 50, 4, false);
    }

    private static int[] buildPalette() {
        int[] greys = {0xFFFFFFFF, 0xFFCCCCCC, 0xFF999999, 0xFF666666, 0xFF333333, 0xFF000000};
        // 6 greys plus 24 hues of three tones each makes 78 entries.
        int[] palette = new int[greys.length + 24 * 3];
        System.arraycopy(greys, 0, palette, 0, greys.length);
        int i = greys.length;
        // hue runs 0, 15, … 345, which is 24 steps, and each step writes three entries.
        for (int hue = 0; hue < 360; hue += 15) {
            // Pale tone has saturation 0.35 at full brightness, full tone has saturation 1, and
            // dark tone keeps saturation 1 at brightness 0.6.
            palette[i++] = Color.HSVToColor(new float[]{hue, 0.35f, 1f});
            palette[i++] = Color.HSVToColor(new float[]{hue, 1f, 1f});
            palette[i++] = Color.HSVToColor(new float[]{hue, 1f, 0.6f});
        }
        return palette;
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the swatches: width and height of each and the gap between them, all in dp. With
     * markSelected the last tapped swatch is framed.
     */
    public void setGalleryItemSize(int width, int height, int spacing, boolean markSelected) {
        this.markSelected = markSelected;
        float density = getResources().getDisplayMetrics().density;
        int w = Math.round(width * density);
        int h = Math.round(height * density);
        // Each side gets half the gap, so two neighbours sit a full gap apart. For example, 4 dp
        // at density 2 gives 4 px on each side and 8 px between swatches.
        int margin = Math.round(spacing * density / 2);
        markPaint.setStrokeWidth(2 * density);
        // Old swatches are dropped, but selectedIndex is kept, so the same index stays framed
        // after a rebuild.
        container.removeAllViews();
        for (int i = 0; i < colors.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            container.addView(new SwatchView(getContext(), i), lp);
        }
    }

    private void onSwatchClicked(int index) {
        selectedIndex = index;
        // Every swatch is redrawn because the one framed before is not tracked.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).invalidate();
        }
        if (listener != null) {
            // The colour is reported whether or not markSelected is on.
            listener.onColorChanged(colors[index]);
        }
    }

    private class SwatchView extends View {
        private final int index;

        SwatchView(Context context, int index) {
            super(context);
            this.index = index;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwatchClicked(SwatchView.this.index);
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(colors[index]);
            if (markSelected && index == selectedIndex) {
                // Inset by half the stroke so the white ring lies inside the swatch. The dark
                // ring, drawn at three halves, sits just inside it. With a 2 dp stroke, white
                // covers 0–2 dp from the edge and dark covers 2–4 dp, so the frame shows on both
                // light and dark colours.
                float half = markPaint.getStrokeWidth() / 2;
                markPaint.setColor(Color.WHITE);
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, markPaint);
                markPaint.setColor(Color.DKGRAY);
                canvas.drawRect(half * 3, half * 3, getWidth() - half * 3, getHeight() - half * 3, markPaint);
            }
        }
    }
}
