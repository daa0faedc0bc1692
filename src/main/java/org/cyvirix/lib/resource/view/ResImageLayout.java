/*
 * Lays out all of the adapter's views at once in a horizontal LinearLayout instead of a scrolling
 * list, and rebuilds every child whenever the adapter reports a change. The selection is a single
 * index. showSelection resets each ImageView to its "image" and decodes the selected item's asset
 * picture into selectedBitmap, which this layout recycles when it is replaced. The views come from
 * the "ImageViewObgect" entries that ResImageAdapter.getView stores, so showSelection runs after
 * rebuild.
 */
package org.cyvirix.lib.resource.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.adapter.ResImageAdapter;

import java.util.Map;

/**
 * A row that shares its width evenly among the items of a ResImageAdapter. Tapping an item
 * selects it, so that it shows its "imageSelAssetFile" picture instead of "image", and then tells
 * itemClickListener the item's view, its "id" (the position when it has none) and its "text".
 */
public class ResImageLayout extends LinearLayout {

    public interface ItemClickListener {
        void onItemClick(View view, int id, String tag);
    }

    public ItemClickListener itemClickListener;
    private ResImageAdapter adapter;
    /**
     * -1 means nothing is selected. An index past the item count also selects nothing.
     */
    private int selectedIndex = -1;
    private Bitmap selectedBitmap;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public ResImageLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ResImageAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering the old observer stops a replaced adapter from rebuilding this layout.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    /** Marks the item at index as selected (-1: none). */
    public void setSelectImageLocation(int index) {
        selectedIndex = index;
        showSelection();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            // Passing a null convertView inflates a fresh child every time, which also refreshes
            // the views stored in each item map.
            final View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(child, index);
                }
            });
            // Width 0 with weight 1 gives each child an equal share of the row: four items in a
            // 400px row are 100px each.
            addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelection();
    }

    private void onItemClicked(View view, int index) {
        Map<String, Object> item = adapter.getItem(index);
        // The selection changes before the listener runs, so the listener finds the new picture
        // already shown.
        setSelectImageLocation(index);
        if (itemClickListener != null) {
            Object id = item.get("id");
            Object text = item.get("text");
            itemClickListener.onItemClick(view, id instanceof Integer ? (Integer) id : index,
                    text == null ? null : text.toString());
        }
    }

    private void showSelection() {
        if (adapter == null) {
            return;
        }
        Bitmap old = selectedBitmap;
        // The field is cleared first so that it ends null when no item gets a selected picture.
        // The previous bitmap waits in old until every view has been rebound away from it.
        selectedBitmap = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<String, Object> item = adapter.getItem(i);
            Object view = item.get("ImageViewObgect");
            if (!(view instanceof ImageView)) {
                continue;
            }
            Object image = item.get("image");
            Object selFile = item.get("imageSelAssetFile");
            Bitmap shown = image instanceof Bitmap ? (Bitmap) image : null;
            if (i == selectedIndex && selFile != null) {
                selectedBitmap = BitmapUtil.getImageFromAsset(getResources(), selFile.toString());
                // When the asset cannot be decoded, the item keeps showing its normal "image".
                if (selectedBitmap != null) {
                    shown = selectedBitmap;
                }
            }
            ((ImageView) view).setImageBitmap(shown);
        }
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }
}
