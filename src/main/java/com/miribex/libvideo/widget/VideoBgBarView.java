/*
 * Shows a fixed palette of 42 colours as square swatches in a scrolling strip, and forwards the
 * blur, cancel and done buttons and swatch taps to one listener. The palette is built first, then
 * one SwatchView per colour is added in palette order. selectedIndex is the state that setPointTo
 * and every swatch's onDraw share: setPointTo sets it and redraws the strip, and each swatch draws
 * a frame only when its index matches. Until a listener is set, taps still move the frame but
 * report nothing.
 */
package com.miribex.libvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.miribex.libvideo.R;

/**
 * Background panel: a blur button and a strip of colour swatches. A swatch sets a plain colour
 * background through setBgColor and is framed as the current one; the blur button asks for the
 * blurred background again through setBlurBgFromColor.
 */
public class VideoBgBarView extends FrameLayout {
    /**
     * Fully opaque greys, from lightest to darkest; they take the first six palette slots.
     */
    private static final int[] GREYS = {0xFFFFFFFF, 0xFFCCCCCC, 0xFF999999, 0xFF666666, 0xFF333333, 0xFF000000};

    private HorizontalScrollView scroll;
    private LinearLayout colorsLayout;
    private int[] colors;
    /**
     * -1 means no swatch is framed; it stays -1 after setPointTo is given a colour that is not in
     * the palette.
     */
    private int selectedIndex = -1;
    /**
     * One paint is shared by every swatch, and onDraw switches its colour between the two rings.
     */
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnVideoBgListener mListener;

    public VideoBgBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_video_bg, this, true);
        scroll = (HorizontalScrollView) findViewById(R.id.bg_color_scroll);
        colorsLayout = (LinearLayout) findViewById(R.id.ly_bg_colors);

        // Six greys, then twelve hues 30 degrees apart, each pale, full and dark.
        colors = new int[GREYS.length + 36];
        // After the copy, n is 6, the first free slot for the hues.
        System.arraycopy(GREYS, 0, colors, 0, GREYS.length);
        int n = GREYS.length;
        // 12 hues times 3 shades gives 36 entries, which fills the array exactly; changing the
        // step or the shades without resizing colors overflows it.
        for (int hue = 0; hue < 360; hue += 30) {
            colors[n++] = Color.HSVToColor(new float[]{hue, 0.35f, 1f});
            colors[n++] = Color.HSVToColor(new float[]{hue, 1f, 1f});
            colors[n++] = Color.HSVToColor(new float[]{hue, 1f, 0.6f});
        }

        float density = getResources().getDisplayMetrics().density;
        markPaint.setStyle(Paint.Style.STROKE);
        // Sizes are in dp times density: at density 2, the stroke is 4 px, a swatch is 80 px
        // square and each side margin is 6 px.
        markPaint.setStrokeWidth(2 * density);
        int size = Math.round(40 * density);
        int margin = Math.round(3 * density);
        for (int i = 0; i < colors.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            // The index passed here is the swatch's palette index, and setPointTo finds a swatch
            // again with getChildAt(selectedIndex).
            colorsLayout.addView(new SwatchView(context, i), lp);
        }

        findViewById(R.id.ly_bg_blur).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.setBlurBgFromColor();
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDoneClicked();
                }
            }
        });
    }

    public void setOnVideoBgListener(OnVideoBgListener listener) {
        mListener = listener;
    }

    /**
     * Frames the swatch of this colour, if the strip has it, and scrolls it into view.
     */
    public void setPointTo(int color) {
        // Resetting first means an unknown colour clears the old frame; if a colour appeared
        // twice, the first match would win.
        selectedIndex = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
                break;
            }
        }
        // Every swatch is redrawn, not only the new one, so the swatch framed before drops its
        // frame.
        for (int i = 0; i < colorsLayout.getChildCount(); i++) {
            colorsLayout.getChildAt(i).invalidate();
        }
        if (selectedIndex >= 0) {
            final View swatch = colorsLayout.getChildAt(selectedIndex);
            // The scroll is posted so it runs after layout has given the swatch a position; it
            // stops one swatch width short, e.g. left 300 and width 80 scroll to 220.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.smoothScrollTo(swatch.getLeft() - swatch.getWidth(), 0);
                }
            });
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
                    // The frame moves before the listener is told, so it updates even when no
                    // listener is set.
                    setPointTo(colors[SwatchView.this.index]);
                    if (mListener != null) {
                        mListener.setBgColor(colors[SwatchView.this.index]);
                    }
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(colors[index]);
            if (index == selectedIndex) {
                // Insetting by half the stroke keeps the white ring inside the view: with a 4 px
                // stroke it covers 0–4 px, and the grey ring, inset 6 px, covers 4–8 px just
                // inside it.
                float half = markPaint.getStrokeWidth() / 2;
                markPaint.setColor(Color.WHITE);
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, markPaint);
                markPaint.setColor(Color.DKGRAY);
                canvas.drawRect(half * 3, half * 3, getWidth() - half * 3, getHeight() - half * 3, markPaint);
            }
        }
    }

    public interface OnVideoBgListener {
        void onDoneClicked();

        void onCancelClicked();

        void setBgColor(int color);

        void setBlurBgFromColor();
    }
}
