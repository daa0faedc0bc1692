/*
 * Builds the three style lists once in the constructor, then serves each page as a four-column
 * GridView of preview bitmaps. The previews live in previews, indexed by page position and then by
 * style position, and exist only between loadImage and releaseImage. grids holds the adapters of
 * the pages currently instantiated, so both calls can refresh them. Before loadImage and after
 * releaseImage, every cell shows no bitmap.
 */
package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.lib.R;
import org.cyvirix.lib.text.TextDrawer;

/**
 * Three pages of text styles, each a grid of previews: text colours, fonts, and coloured labels.
 * A tapped style goes to the owner's a(TextDrawer) as a drawer with empty text.
 */
public class LabelPagerAdapter extends PagerAdapter {
    /**
     * Each colour yields one drawer on the colour page and one on the label page, so each of those
     * pages has ten styles.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00,
            0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60};
    /**
     * Indexed by pager position, so its order must match the order in which the constructor adds
     * the pages.
     */
    private static final int[] TITLES = {R.string.text_page_colors, R.string.text_page_fonts,
            R.string.text_page_labels};

    private ListLabelView owner;
    private List<List<TextDrawer>> pages = new ArrayList<List<TextDrawer>>();
    private List<List<Bitmap>> previews = new ArrayList<List<Bitmap>>();
    private List<BaseAdapter> grids = new ArrayList<BaseAdapter>();

    public LabelPagerAdapter(ListLabelView owner) {
        this.owner = owner;
        Context context = owner.getContext();
        List<TextDrawer> colors = new ArrayList<TextDrawer>();
        List<TextDrawer> fonts = new ArrayList<TextDrawer>();
        List<TextDrawer> labels = new ArrayList<TextDrawer>();
        for (int color : COLORS) {
            TextDrawer td = new TextDrawer(context, "");
            td.setTextColor(color);
            colors.add(td);
            TextDrawer label = new TextDrawer(context, "");
            label.setBackgroundColor(color);
            // Label text is black only on the white background, and white on every other colour.
            label.setTextColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
            labels.add(label);
        }
        // The font page is fixed when the adapter is built. It holds the six system faces, plus
        // the asset fonts only if InstaTextInitializer.init ran earlier.
        for (Typeface typeface : InstaTextInitializer.getTypefaces()) {
            TextDrawer td = new TextDrawer(context, "");
            td.setTypeface(typeface);
            fonts.add(td);
        }
        pages.add(colors);
        pages.add(fonts);
        pages.add(labels);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return owner.getContext().getString(TITLES[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final List<TextDrawer> styles = pages.get(position);
        // 56 density-independent pixels converted to screen pixels; at density 2.0 each cell is
        // (int)(56 * 2.0) = 112 px high.
        final int cellHeight = (int) (56 * container.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(4);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return styles.size();
            }

            @Override
            public Object getItem(int i) {
                return styles.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(parent.getContext());
                    iv.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // Relies on previews having one list per page, in page order, as loadImage builds
                // it; while previews is empty the cell shows nothing.
                iv.setImageBitmap(previews.isEmpty() ? null : previews.get(position).get(i));
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The copy has empty text, so EditLabelView.editWith keeps what was typed and
                // takes only the style.
                owner.onLabelSelected(styles.get(i).copy(""));
            }
        });
        // The tag lets destroyItem remove this adapter from grids when it is given only the page
        // view.
        grid.setTag(adapter);
        grids.add(adapter);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        grids.remove(((View) object).getTag());
        container.removeView((View) object);
    }

    /** Draws a sample text in every style; does nothing while the previews exist. */
    public void loadImage() {
        // Without this guard, a second call would append another set of lists while getView kept
        // reading the first.
        if (!previews.isEmpty()) {
            return;
        }
        String sample = owner.getContext().getString(R.string.text_label_sample);
        for (List<TextDrawer> styles : pages) {
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            for (TextDrawer td : styles) {
                // The sample text goes on a copy, so the stored style drawers keep their empty
                // text.
                bitmaps.add(td.copy(sample).drawBitmap());
            }
            previews.add(bitmaps);
        }
        // Grids already shown redraw with the new bitmaps; pages instantiated later read previews
        // directly.
        notifyGrids();
    }

    /** Recycles the previews. */
    public void releaseImage() {
        for (List<Bitmap> bitmaps : previews) {
            for (Bitmap bmp : bitmaps) {
                bmp.recycle();
            }
        }
        // Clearing and then notifying makes every grid rebind to no bitmap instead of drawing the
        // recycled ones.
        previews.clear();
        notifyGrids();
    }

    private void notifyGrids() {
        for (BaseAdapter adapter : grids) {
            adapter.notifyDataSetChanged();
        }
    }
}
