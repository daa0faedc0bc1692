/*
 * Shows a list of WBImageRes as fixed-size square cells. Every icon is decoded up front in
 * setStickers and kept in a list that runs parallel to the stickers, index for index. Subclasses
 * choose the highlight through isPicked, which is asked on every getView, so notifyDataSetChanged
 * after a pick changes refreshes the backgrounds.
 */
package org.cyvirix.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * A sticker grid's cells: each sticker's icon in a 72dp square, a picked sticker on the picked
 * colour. The sticker bars say which stickers are picked.
 */
public abstract class StickerGridAdapter extends BaseAdapter {
    private static final int COLOR_PICKED = 0xFF1FA3A1;

    private final Context context;
    private final int size;
    private List<? extends WBImageRes> stickers = new ArrayList<WBImageRes>();
    private final List<Bitmap> icons = new ArrayList<Bitmap>();

    public StickerGridAdapter(Context context) {
        this.context = context;
        // The 72dp cell side is converted to pixels once, at construction.
        this.size = ScreenUtil.dip2px(context, 72);
    }

    protected abstract boolean isPicked(WBImageRes res);

    /** Shows these stickers; the icons of those shown before are recycled. */
    public void setStickers(List<? extends WBImageRes> stickers) {
        // The old icons are recycled and cleared before the new ones are added. This keeps icons
        // the same length as stickers, so icons.get(position) in getView matches the sticker at
        // that position.
        recycleIcons();
        this.stickers = stickers;
        for (WBImageRes res : stickers) {
            // getIconBitmap decodes on the calling thread and may return null, which leaves that
            // cell empty.
            icons.add(res.getIconBitmap());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public WBImageRes getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setLayoutParams(new GridView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(icons.get(position));
        // A colour of 0 is fully transparent, which clears the highlight on a reused view.
        view.setBackgroundColor(isPicked(stickers.get(position)) ? COLOR_PICKED : 0);
        return view;
    }

    public void recycleIcons() {
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
    }
}
