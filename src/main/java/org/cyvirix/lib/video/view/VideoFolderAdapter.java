/*
 * Backs a ListView of video folders, one row per bucket taken from VideoBucketData, each row
 * showing the first video's thumbnail, the folder name and the number of videos. getView passes
 * each row's image view, the bucket's first video and one shared Long-to-Bitmap map to
 * VideoResourceManager.loadThumbnail. recycle later recycles every bitmap held in that map and
 * empties it. setListView must be called before recycle for the visible rows to drop their images
 * first. dispose runs recycle, then empties the data and forgets the list view.
 */
package org.cyvirix.lib.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.sysvideoselector.R;
import org.cyvirix.lib.video.data.VideoBucketData;
import org.cyvirix.lib.video.data.VideoItem;
import org.cyvirix.lib.video.data.VideoResourceManager;

/**
 * One row per video folder: the newest video's thumbnail, the folder name and its video count.
 * getItem returns the folder's list of videos.
 */
public class VideoFolderAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    /**
     * Starts as an empty list, so getCount returns 0 until setData is called.
     */
    private List<List<VideoItem>> buckets = new ArrayList<List<VideoItem>>();
    private final Map<Long, Bitmap> cache = new HashMap<Long, Bitmap>();

    public VideoFolderAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(VideoBucketData data) {
        // The adapter keeps the list that getBuckets returns and redraws its rows from it.
        buckets = data.getBuckets();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it names a different folder after setData.
        return position;
    }

    public String getBucketName(int position) {
        // The folder's first video supplies the name, so every bucket is assumed to hold at least
        // one video.
        return buckets.get(position).get(0).getBucketName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.video_view_list_bucket, parent, false);
        }
        List<VideoItem> bucket = buckets.get(position);
        ((TextView) view.findViewById(R.id.video_sel_title)).setText(getBucketName(position));
        ((TextView) view.findViewById(R.id.video_sel_info)).setText(String.valueOf(bucket.size()));
        // The first video of the bucket stands for the whole folder.
        VideoResourceManager.loadThumbnail((ImageView) view.findViewById(R.id.video_sel_img), bucket.get(0), cache);
        return view;
    }

    /** Takes the thumbnails off the shown rows and recycles the cached ones. */
    public void recycle() {
        // Rows let go of their bitmaps before those bitmaps are recycled, so no visible row is
        // left holding a recycled bitmap.
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                ImageView img = (ImageView) listView.getChildAt(i).findViewById(R.id.video_sel_img);
                if (img != null) {
                    img.setImageBitmap(null);
                }
            }
        }
        for (Bitmap bmp : cache.values()) {
            // A bitmap in the map may already be recycled; this check skips it.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        // Emptying the map stops later loads from getting entries that were recycled here.
        cache.clear();
    }

    public void dispose() {
        recycle();
        // A new empty list makes getCount return 0.
        buckets = new ArrayList<List<VideoItem>>();
        listView = null;
    }
}
