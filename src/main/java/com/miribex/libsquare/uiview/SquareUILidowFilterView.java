/*
 * Builds one item per entry of FilterRes.OFFERED_TYPES, each backed by a FilterRes whose source is
 * one generated sample bitmap shared by all, so every icon shows its filter on the same picture. A
 * tap updates `selected`, repaints the highlight and calls onFilterItemClick. That method tells
 * the plain listener and, if one is set, the layer listener, choosing the call by the current
 * `layer`. The layer row stays hidden until a layer listener is set. dispose frees the filters'
 * icons and the sample, after which the bar is not used.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libsquare.R;
import com.miribex.libsquare.widget.BarItems;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.OnIconBitmapReadyListener;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * A bar of filters, each shown as a sample picture through the filter, with cancel and done
 * buttons. The editors take the tapped filter through OnFilterToolBarListener. Screens with two
 * layers take OnSquareUiFilterToolBarViewListener: the bar then also shows Front / Back / All, and
 * a tapped filter goes to the layer chosen there (All at first).
 */
public class SquareUILidowFilterView extends LinearLayout {

    /**
     * Told of every tapped filter, whatever the layer choice.
     */
    public interface OnFilterToolBarListener {
        void onFilterChosen(FilterRes res, int pos);

        void onDone();

        void onCancel();
    }

    /**
     * For each tap exactly one of the three filter calls runs, picked by the current layer.
     */
    public interface OnSquareUiFilterToolBarViewListener {
        void onFrontFilterClick(GPUFilterRes res, int pos);

        void onBackFilterClick(GPUFilterRes res, int pos);

        void onAllFilterClick(GPUFilterRes res, int pos);

        void onCancelClicked();

        void onDoneClicked();
    }

    /**
     * This order fixes positions: item i, filters[i] and the pos reported for it all refer to
     * TYPES[i].
     */
    private static final GPUFilterType[] TYPES = FilterRes.OFFERED_TYPES;

    /**
     * These are also the child indices in layerRow, since the three buttons are added in this
     * order.
     */
    private static final int LAYER_FRONT = 0, LAYER_BACK = 1, LAYER_ALL = 2;
    private static final int SELECTED_COLOR = 0xff4fc3f7;

    /**
     * Parallel to TYPES, and filled in the constructor before any item can be clicked.
     */
    private final FilterRes[] filters = new FilterRes[TYPES.length];
    private final LinearLayout items;
    private final LinearLayout layerRow;
    /**
     * One bitmap handed to every FilterRes as its source; dispose recycles it after the icons.
     */
    private final Bitmap sample;
    private OnFilterToolBarListener listener;
    private OnSquareUiFilterToolBarViewListener layerListener;
    private int selected;
    /**
     * Starts at All, so a tap before any layer button is pressed goes to onAllFilterClick.
     */
    private int layer = LAYER_ALL;

    public SquareUILidowFilterView(Context context, int selectedPos) {
        this(context, selectedPos, true);
    }

    /**
     * With withButtons false the cancel and done row is left out.
     */
    protected SquareUILidowFilterView(Context context, int selectedPos, boolean withButtons) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xff262626);
        selected = selectedPos;
        // Made first, because createFilter hands it to each filter and createItem sizes the icon
        // slots from it; it is a 56 dp square.
        sample = createSample(ScreenUtil.dip2px(context, 56));

        layerRow = new LinearLayout(context);
        int[] layerTexts = {R.string.libsquare_layer_front, R.string.libsquare_layer_back, R.string.libsquare_layer_all};
        for (int i = 0; i < layerTexts.length; i++) {
            // A final copy per button, so each click sets its own layer.
            final int which = i;
            BarItems.add(layerRow, layerTexts[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLayer(which);
                }
            });
        }
        // Hidden until setOnSquareUiFilterToolBarViewListener is given a non-null layer listener.
        layerRow.setVisibility(GONE);
        addView(layerRow);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        items = new LinearLayout(context);
        scroll.addView(items);
        addView(scroll);
        for (int i = 0; i < TYPES.length; i++) {
            // filters[i] must exist before createItem(context, i), which reads filters[pos] to ask
            // for its icon.
            filters[i] = createFilter(context, TYPES[i]);
            items.addView(createItem(context, i));
        }
        // Highlights selectedPos once all items exist; an out-of-range value marks nothing.
        markSelected();
        // The field already holds LAYER_ALL; this call paints the All button's highlight.
        setLayer(LAYER_ALL);

        if (withButtons) {
            LinearLayout buttons = new LinearLayout(context);
            BarItems.add(buttons, R.string.libsquare_cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both kinds of listener are told when set, so one bar can serve an editor and
                    // a two-layer screen at the same time.
                    if (listener != null) listener.onCancel();
                    if (layerListener != null) layerListener.onCancelClicked();
                }
            });
            BarItems.add(buttons, R.string.libsquare_done, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onDone();
                    if (layerListener != null) layerListener.onDoneClicked();
                }
            });
            addView(buttons);
        }
    }

    /**
     * This overload only stores the plain listener; the layer row's visibility is left as it is.
     */
    public void setOnSquareUiFilterToolBarViewListener(OnFilterToolBarListener listener) {
        this.listener = listener;
    }

    /** Two-layer use: shows the Front / Back / All choice. */
    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.layerListener = listener;
        // Passing null hides the row again; layer keeps its last value.
        layerRow.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /** Frees the sample pictures; the bar is not used afterwards. */
    public void dispose() {
        // Listeners are cleared so that later taps reach no one.
        listener = null;
        layerListener = null;
        for (FilterRes res : filters) {
            // Each filter's icon is released before the shared sample is recycled.
            res.recycleIcon();
        }
        if (!sample.isRecycled()) {
            sample.recycle();
        }
    }

    /** A tapped filter, told to the listeners. Subclasses may tell their own listener. */
    protected void onFilterItemClick(FilterRes res, int pos) {
        // The plain listener always goes first, then the layer listener.
        if (listener != null) {
            listener.onFilterChosen(res, pos);
        }
        if (layerListener != null) {
            if (layer == LAYER_FRONT) {
                layerListener.onFrontFilterClick(res, pos);
            } else if (layer == LAYER_BACK) {
                layerListener.onBackFilterClick(res, pos);
            } else {
                layerListener.onAllFilterClick(res, pos);
            }
        }
    }

    private void setLayer(int which) {
        // Highlights the button whose child index equals which; all others become transparent.
        layer = which;
        for (int i = 0; i < layerRow.getChildCount(); i++) {
            layerRow.getChildAt(i).setBackgroundColor(i == which ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    private void markSelected() {
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setBackgroundColor(i == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    private View createItem(Context context, final int pos) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ScreenUtil.dip2px(context, 4);
        item.setPadding(pad, pad, pad, pad);
        final ImageView icon = new ImageView(context);
        // The icon slot takes the sample's size, so the picture shows at 56 dp.
        item.addView(icon, new LayoutParams(sample.getWidth(), sample.getHeight()));
        TextView name = new TextView(context);
        // The caption comes from the type, not from the lower-case name given to the FilterRes.
        name.setText(FilterRes.label(TYPES[pos]));
        name.setTextColor(Color.WHITE);
        name.setTextSize(10);
        item.addView(name);
        // The icon arrives through a callback; the ImageView stays empty until then.
        filters[pos].getAsyncIconBitmap(new OnIconBitmapReadyListener() {
            @Override
            public void onIconBitmapReady(Bitmap bmp) {
                icon.setImageBitmap(bmp);
            }
        });
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected is set before the repaint, and the listeners are told after it.
                selected = pos;
                markSelected();
                onFilterItemClick(filters[pos], pos);
            }
        });
        return item;
    }

    private FilterRes createFilter(Context context, GPUFilterType type) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        // The name is the enum constant's name in lower case.
        res.setName(type.name().toLowerCase());
        res.setFilterType(type);
        res.setSrcBitmap(sample);
        return res;
    }

    /** A square of the hues left to right, fading to grey at the bottom: filters show on it. */
    private static Bitmap createSample(int size) {
        // A mutable ARGB_8888 bitmap, so the canvas can draw on it in full colour with alpha.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // First pass: the six colours are spread evenly left to right, because the positions array
        // is null, and clamped past the edges.
        paint.setShader(new LinearGradient(0, 0, size, 0, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, size, size, paint);
        // Second pass, drawn on top: it runs from transparent at the top to grey at the bottom, so
        // the top row keeps its full hues and the bottom row turns grey.
        paint.setShader(new LinearGradient(0, 0, 0, size, Color.TRANSPARENT, Color.GRAY, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, size, size, paint);
        return bitmap;
    }
}
