/*
 * Builds a colour picker panel on the blur layout. The constructor inflates the layout, sets the
 * panel height, fills the horizontal list from a fixed table of colours through an inline adapter,
 * and wires the tap and back handlers. A tap records the position and redraws the list so that
 * cell is framed. When a listener is set, the tap also hands it a new ColorRes named "color" plus
 * the position. Back only reports onCancel, and the selection stays.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;

/**
 * Colour panel of the background view (the same panel as the blur list): a row of colours; a
 * tap reports the colour, back closes the panel.
 */
public class Common_Collage_BackgroundView_ColorView extends FrameLayout {
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};

    public interface OnCommonCollageBackgroundColorChooseListener {
        void onCancel();

        void onColorSelected(ColorRes color);
    }

    private OnCommonCollageBackgroundColorChooseListener listener;
    private int selected = -1;

    /** minHeight is the panel height in pixels, at least 70dp. */
    public Common_Collage_BackgroundView_ColorView(Context context, AttributeSet attrs, int minHeight) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_collage_background_blur, this, true);
        ViewGroup.LayoutParams lp = findViewById(R.id.ly_root).getLayoutParams();
        // The panel is never lower than 70dp; a minHeight of 0, say, still gives 70dp.
        lp.height = Math.max(minHeight, ScreenUtil.dip2px(context, 70));
        final int size = ScreenUtil.dip2px(context, 50);
        final int margin = ScreenUtil.dip2px(context, 5);
        // size and margin are final so the inner adapter can read them. Each cell is the 50dp
        // swatch plus a 5dp margin on every side, 60dp square.
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return COLORS.length;
            }

            @Override
            public Object getItem(int position) {
                return COLORS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells keep their swatch as child 0, so the swatch is added only to a
                // new cell and is only recoloured afterwards.
                FrameLayout cell = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(size + 2 * margin, size + 2 * margin));
                // The cell background shows in the margin around the swatch, which frames the
                // selected colour; 0 leaves it transparent.
                cell.setBackgroundColor(position == selected ? 0xFF1FA3A1 : 0);
                View swatch = cell.getChildCount() > 0 ? cell.getChildAt(0) : new View(getContext());
                if (cell.getChildCount() == 0) {
                    FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(size, size);
                    slp.setMargins(margin, margin, margin, margin);
                    cell.addView(swatch, slp);
                }
                swatch.setBackgroundColor(COLORS[position]);
                return cell;
            }
        };
        WBHorizontalListView list = (WBHorizontalListView) findViewById(R.id.hrzBackgroundBlur);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getView reads selected, so it is set before notifyDataSetChanged redraws the
                // cells.
                selected = position;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // A fresh ColorRes is made on each tap. Its name follows the position, so
                    // tapping the third colour gives color2.
                    ColorRes res = new ColorRes();
                    res.setContext(getContext());
                    res.setName("color" + position);
                    res.setColor(COLORS[position]);
                    listener.onColorSelected(res);
                }
            }
        });
        findViewById(R.id.ly_background_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * The listener may be set after construction, since the click handlers read the field when
     * they run; null keeps taps silent.
     */
    public void setOnCommonCollageBackgroundColorChooseListener(OnCommonCollageBackgroundColorChooseListener listener) {
        this.listener = listener;
    }
}
