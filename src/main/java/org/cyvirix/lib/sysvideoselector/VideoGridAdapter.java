/*
 * Feeds a GridView with square cells for a list of videos, handing each cell's image view to
 * VideoResourceManager.loadThumbnail together with this adapter's cache. The cache is an
 * access-ordered LinkedHashMap bounded by capacity, so it holds the most recently used thumbnails.
 * setGridView matters only for recycle, which detaches the shown cells before their bitmaps are
 * recycled; destroy does that and then drops the data and the grid.
 */
package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.video.data.VideoItem;
import org.cyvirix.lib.video.data.VideoResourceManager;

/**
 * Square thumbnail cells for a list of videos. Thumbnails are decoded in the background and kept
 * in a cache of at most capacity bitmaps (least recently used dropped first).
 */
public class VideoGridAdapter extends BaseAdapter {
    private Context context;
    private GridView gridView;
    private List<VideoItem> data = new ArrayList<VideoItem>();
    private int itemSize = 90;
    private int capacity = 30;
    /**
     * Access order true: each get or put moves the entry to the end, so the eldest is the least
     * recently used.
     */
    private final Map<Long, Bitmap> cache = new LinkedHashMap<Long, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Bitmap> eldest) {
            // Checked after each put, removing at most one entry then: with capacity 30 the 31st
            // thumbnail drops the least recently used one. After capacity is lowered the map
            // shrinks by one entry per put.
            return size() > capacity;
        }
    };

    public VideoGridAdapter(Context context) {
        this.context = context;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setData(List<VideoItem> data) {
        this.data = data != null ? data : new ArrayList<VideoItem>();
        notifyDataSetChanged();
    }

    /** itemSize is the cell's side in px; capacity the number of thumbnails kept in memory. */
    public void setItemSize(int itemSize, int capacity) {
        this.itemSize = itemSize;
        this.capacity = capacity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.video_view_video_item, parent, false);
        }
        // Applied on every bind, not only on inflate, so a size from setItemSize reaches reused
        // cells too.
        view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        ImageView thumb = (ImageView) view.findViewById(R.id.video_sel_imgView);
        VideoResourceManager.loadThumbnail(thumb, data.get(position), cache);
        return view;
    }

    /** Takes the thumbnails off the shown cells and recycles every cached bitmap. */
    public void recycle() {
        if (gridView != null) {
            for (int i = 0; i < gridView.getChildCount(); i++) {
                ImageView thumb = (ImageView) gridView.getChildAt(i).findViewById(R.id.video_sel_imgView);
                if (thumb != null) {
                    // Cells are cleared first so none draws a bitmap recycled below.
                    thumb.setImageBitmap(null);
                }
            }
        }
        for (Bitmap bmp : cache.values()) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        cache.clear();
    }

    public void destroy() {
        recycle();
        // Replaced with an empty list rather than null, so getCount stays valid.
        data = new ArrayList<VideoItem>();
        gridView = null;
    }
}
