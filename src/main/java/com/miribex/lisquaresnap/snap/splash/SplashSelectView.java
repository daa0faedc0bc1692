package com.miribex.lisquaresnap.snap.splash;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One shape button of the splash bar. A tap on an unselected button selects it (and unselects the
 * other buttons beside it) and reports onShapeReselect; a tap on the selected button switches its
 * style mode and reports onStyleModeChange. Every tap first reports onShapeClick. The style mode
 * shows as the button drawn in inverted colours for STYLE_2.
 */
public class SplashSelectView extends ImageView {

    public enum StyleBtnMode {
        /** Colour inside the shape, grey outside. */
        STYLE_1(SplashShapeView.STYLE_COLOR_INSIDE),
        /** Grey inside the shape, colour outside. */
        STYLE_2(SplashShapeView.STYLE_COLOR_OUTSIDE);

        public final int styleMode;

        StyleBtnMode(int styleMode) {
            this.styleMode = styleMode;
        }

        StyleBtnMode next() {
            return this == STYLE_1 ? STYLE_2 : STYLE_1;
        }
    }

    public interface OnSplashClickListener {
        void onShapeClick();

        void onStyleModeChange(StyleBtnMode styleBtnMode);

        void onShapeReselect();
    }

    private static final ColorMatrixColorFilter INVERT = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}));

    private StyleBtnMode styleBtnMode = StyleBtnMode.STYLE_1;
    private OnSplashClickListener listener;

    public SplashSelectView(Context context) {
        super(context);
        init();
    }

    public SplashSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShapeClick();
                }
                if (isSelected()) {
                    setStyleBtnMode(styleBtnMode.next());
                    if (listener != null) {
                        listener.onStyleModeChange(styleBtnMode);
                    }
                } else {
                    selectDefault();
                    if (listener != null) {
                        listener.onShapeReselect();
                    }
                }
            }
        });
    }

    /**
     * normalRes shows while unselected, selectedRes while selected.
     */
    public void setBgResource(int normalRes, int selectedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectedRes));
        drawable.addState(new int[]{}, getResources().getDrawable(normalRes));
        setImageDrawable(drawable);
    }

    public void setOnSplashClickListener(OnSplashClickListener listener) {
        this.listener = listener;
    }

    public void setStyleBtnMode(StyleBtnMode styleBtnMode) {
        this.styleBtnMode = styleBtnMode;
        setColorFilter(styleBtnMode == StyleBtnMode.STYLE_2 ? INVERT : null);
    }

    /**
     * Selects this button and unselects the other SplashSelectViews of the same parent, without
     * reporting to the listener.
     */
    public void selectDefault() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof SplashSelectView && child != this) {
                    child.setSelected(false);
                }
            }
        }
        setSelected(true);
    }
}
