/*
 * Supplies a list of sticker icons from a StickerSource chosen by mode (and by group name for
 * ONLINE), showing a check view on each position that matches a currently chosen StickerItem.
 * setMode and setModeAndGroup swap the source. setItems and setItemsForGroup replace the chosen
 * items: they first recycle the bitmaps of every tracked holder, then ask the list to redraw.
 * holders records each view holder created or reused so that its bitmap can be freed.
 */
package com.miribex.libsticker.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.libsticker.R;
import com.miribex.libsticker.sticker.StickerItem;
import com.miribex.libsticker.sticker2.StickerModeManager.StickerMode;

import java.util.ArrayList;
import java.util.List;

public class StickerListAdapter extends BaseAdapter {
    private Context context;
    private List<ViewHolder> holders;
    private List<StickerItem> items;
    private StickerSource source;
    private Handler handler = new Handler();
    private StickerMode mode = StickerMode.STICKER1;
    private String onlineGroup;

    public StickerListAdapter(Context context) {
        this.context = context;

        holders = new ArrayList<ViewHolder>();
        items = new ArrayList<StickerItem>();
        source = StickerModeManager.getSource(this.context, mode);
    }

    /**
     * A position counts as chosen when some item has that index. In ONLINE mode the item's
     * groupName must also equal onlineGroup, which TextUtils.equals compares with null allowed.
     */
    private boolean isSelected(int position) {
        for (StickerItem item : items) {//---当前模式有的才刷
            if (mode == StickerMode.ONLINE) {
                if (item.index == position && TextUtils.equals(item.groupName, onlineGroup)) {
                    return true;
                }
            } else {
                if (item.index == position) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After this, views still on screen show no image until getView runs again, which is why both
     * item setters follow it with notifyDataSetChanged.
     */
    public void releaseHolders() {
        for (ViewHolder holder : holders) {
            holder.recycle();
        }
        holders.clear();
    }

    /**
     * onlineGroup is left as it was, so isSelected in ONLINE mode keeps using the last group set.
     */
    public void setMode(StickerMode mode) {
        this.mode = mode;
        source = StickerModeManager.getSource(context, this.mode);
    }

    public void setModeAndGroup(StickerMode mode, String groupName) {
        this.mode = mode;
        onlineGroup = groupName;
        source = StickerModeManager.getSourceForGroup(context, this.mode, groupName);
    }

    public void setItems(List<StickerItem> items, StickerMode mode) {
        releaseHolders();
        this.items.clear();
        for (StickerItem item : items) {
            if (item.mode == mode) {
                this.items.add(item);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * In ONLINE mode items are filtered only by group name and their mode is ignored; in other
     * modes they are filtered by mode, as in setItems.
     */
    public void setItemsForGroup(List<StickerItem> items, StickerMode mode, String groupName) {
        releaseHolders();
        this.items.clear();
        for (StickerItem item : items) {
            if (mode == StickerMode.ONLINE) {
                if (TextUtils.equals(item.groupName, groupName)) {
                    this.items.add(item);
                }
            } else {
                if (item.mode == mode) {
                    this.items.add(item);
                }
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from the source, not from the chosen items.
        return source != null ? source.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sticker_list_item, parent, false);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_image);
            holder.selectView = (ImageView) convertView.findViewById(R.id.list_item_select_img);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A holder dropped by releaseHolders is tracked again here so the next release frees
            // its bitmap too.
            if (!holders.contains(holder)) {
                holders.add(holder);
            }
            // A reused view still holds the previous position's bitmap, so that bitmap is recycled
            // before the new icon is loaded.
            holder.recycle();
        }

        if (source != null) {
            holder.imageView.setImageBitmap(source.getGroup(position).getIconBitmap(holder.imageView));
        }

            if (isSelected(position)) {//--如果有责增加勾
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.INVISIBLE);
            }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public ImageView selectView;

        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                // The view is cleared before the bitmap is recycled so it never draws a recycled
                // bitmap, and the isRecycled check keeps the bitmap from being recycled twice.
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    BitmapDrawable btDw = (BitmapDrawable) drawable;
                    btDw.setCallback(null);
                    Bitmap bitmap = btDw.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(imageView);
        }
    }
}
