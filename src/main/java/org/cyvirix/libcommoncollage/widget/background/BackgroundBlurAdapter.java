/*
 * Backs a list of blurred photo icons. The constructor reads each icon from BitmapIoCache once.
 * getView shows each icon in a 60dp square cell, and setSelectedIndex frames one cell by tinting
 * the padding around it. release recycles the icons and empties the list, so nothing is shown
 * after it.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Map;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * One cell per photo, showing its blurred icon from BitmapIoCache (iconPaths: photo index to
 * cache key); the selected cell is framed.
 */
public class BackgroundBlurAdapter extends BaseAdapter {
    private static final int COLOR_SELECTED = 0xFF1FA3A1;

    private Context context;
    private Bitmap[] icons;
    private int selectedIndex = -1;

    public BackgroundBlurAdapter(Context context, Map<Integer, String> iconPaths) {
        this.context = context;
        // Keys are looked up as 0 to size-1. A map {0:"a", 2:"b"} therefore gives two cells, and
        // the second is empty because key 1 is absent.
        icons = new Bitmap[iconPaths.size()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = iconPaths.get(i) == null ? null : BitmapIoCache.getBitmap(iconPaths.get(i));
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /** Recycles the icons; the adapter shows nothing afterwards. */
    public void release() {
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        // An empty array, rather than the recycled bitmaps, makes getCount 0, so getView never
        // hands a recycled bitmap to an ImageView.
        icons = new Bitmap[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = ScreenUtil.dip2px(context, 60);
        int pad = ScreenUtil.dip2px(context, 3);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setPadding(pad, pad, pad, pad);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(icons[position]);
        // The 3dp padding leaves a band of this background around the image, which is the frame of
        // the selected cell; 0 leaves it transparent.
        view.setBackgroundColor(position == selectedIndex ? COLOR_SELECTED : 0);
        return view;
    }
}
