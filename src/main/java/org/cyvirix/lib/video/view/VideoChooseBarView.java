/*
 * Keeps items and the container's child views in step: addItem appends to both, and the delete
 * handler removes the same index from both, so item i is always shown by child i. Thumbnails are
 * decoded through VideoResourceManager into a cache owned by this view, which dispose recycles.
 * performChoose reports the selection as file Uris and item copies.
 */
package org.cyvirix.lib.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.sysvideoselector.R;
import org.cyvirix.lib.video.data.VideoItem;
import org.cyvirix.lib.video.data.VideoResourceManager;

/**
 * Horizontal strip of the videos picked so far, in pick order, each with a delete mark. At most
 * max items are kept; the same video may be picked more than once.
 */
public class VideoChooseBarView extends FrameLayout {

    public interface OnChooseClickListener {
        void ItemDelete();

        void choosedClick(List<Uri> uri);

        void choosedClick2(List<Uri> uri, List<VideoItem> item);
    }

    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private List<VideoItem> items = new ArrayList<VideoItem>();
    /**
     * Keyed by video id and shared by all item views, so a video picked twice is decoded once.
     */
    private final Map<Long, Bitmap> cache = new HashMap<Long, Bitmap>();
    /**
     * setMax does not trim items already in the bar; a lower max only blocks further adds.
     */
    private int max = 9;
    private OnChooseClickListener listener;

    public VideoChooseBarView(Context context) {
        this(context, null);
    }

    public VideoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_selector_bar_view, this, true);
        scrollView = (HorizontalScrollView) findViewById(R.id.video_sel_ChooseScrollView1);
        container = (LinearLayout) findViewById(R.id.video_sel_linearLayout1);
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** Ignored once max items are in the bar. */
    public void addItem(VideoItem item) {
        // A max of zero or less rejects every add.
        if (items.size() >= max) {
            return;
        }
        items.add(item);
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.video_selector_item_view, container, false);
        VideoResourceManager.loadThumbnail((ImageView) itemView.findViewById(R.id.video_sel_item_icon), item, cache);
        itemView.findViewById(R.id.video_sel_delete_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time because earlier deletes shift positions:
                // with A, B, C, deleting A moves C from 2 to 1. It is negative once dispose has
                // cleared the container.
                int index = container.indexOfChild(itemView);
                if (index < 0) {
                    return;
                }
                container.removeViewAt(index);
                // Removing by index, not by object, keeps items aligned with the children when the
                // same video appears twice.
                items.remove(index);
                if (listener != null) {
                    listener.ItemDelete();
                }
            }
        });
        container.addView(itemView);
        // Posted so the scroll runs after layout has measured the new child; scrolling at once
        // would use the old width.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * A new list on each call; each Uri is a file Uri built from the item's path.
     */
    public List<Uri> getChoosedUris() {
        List<Uri> uris = new ArrayList<Uri>();
        for (VideoItem item : items) {
            uris.add(Uri.fromFile(new File(item.getPath())));
        }
        return uris;
    }

    /** Hands the picked videos, in pick order, to both listener callbacks. */
    public void performChoose() {
        if (listener != null) {
            List<Uri> uris = getChoosedUris();
            listener.choosedClick(uris);
            // Both callbacks get the same Uri list; the item list is a copy, so the listener
            // cannot change the bar's items.
            listener.choosedClick2(uris, new ArrayList<VideoItem>(items));
        }
    }

    public void dispose() {
        // Listener and max are kept, so the bar can be filled again; new adds decode their
        // thumbnails anew because the cache is emptied.
        container.removeAllViews();
        items.clear();
        // Recycling frees the pixel memory of every cached bitmap; loadThumbnail skips recycled
        // bitmaps it finds in the cache.
        for (Bitmap bmp : cache.values()) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        cache.clear();
    }
}
