/*
 * Shows one folder's pictures as a three-column grid of square cells and turns taps into picks.
 * Data comes in through setDisplayData, onCreateView builds the grid, and each cell asks
 * loadThumbnail for its picture, which is decoded on a pool thread and put in the fragment's cache
 * on the main thread. In multi mode picks are counted in the shared SelectionCounter instance, and
 * the cells read those counts back on every bind to show them. clearBitmapMemory, also run from
 * onDestroy, detaches and recycles every cached thumbnail.
 */
package org.cyvirix.lib.sysphotoselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.R;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.service.MediaItem;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Three-column grid of one folder's pictures. In single mode (multiSelector 0) a tap is passed on
 * as onItemSelected. In multi mode a tap counts the picture once more in SelectionCounter, while
 * it allows more, and then calls onItemSelected and onSelectionChanged; a cell shows how often
 * its picture is picked.
 */
public class CommonPhotoGridFragment extends Fragment {
    private static final int SPACING = 4;
    /**
     * Brings decoded thumbnails back to the main thread, where the cache and the views are
     * touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnCommonPhotoItemSelectedListener {
        void onItemSelected(MediaItem item, View view);

        void onSelectionChanged();
    }

    private Context context;
    /**
     * 0 selects single mode; any other value, including the default 1, selects multi mode.
     */
    private int isMultiSelector = 1;
    private OnCommonPhotoItemSelectedListener listener;
    private List<MediaItem> data = new ArrayList<MediaItem>();
    private GridView gridView;
    private GridAdapter adapter;
    private int itemSize;
    /**
     * Decoded thumbnails by picture id; written only from the main-thread callback in
     * loadThumbnail.
     */
    private final Map<Long, Bitmap> cache = new HashMap<Long, Bitmap>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMultiSelector(int isMultiSelector) {
        this.isMultiSelector = isMultiSelector;
    }

    public void setOnCommonPhotoItemSelectedListener(OnCommonPhotoItemSelectedListener listener) {
        this.listener = listener;
    }

    /** needClear first frees the thumbnails of the previous data. */
    public void setDisplayData(List<MediaItem> data, boolean needClear) {
        if (needClear) {
            // Done before the swap, so the old folder's thumbnails are taken off the cells and
            // recycled before new ones load.
            clearBitmapMemory();
        }
        // A null list is stored as empty, so the adapter's count and lookups need no null checks.
        this.data = data != null ? data : new ArrayList<MediaItem>();
        // The adapter exists only after onCreateView; data set earlier is picked up when the grid
        // is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the hosting activity when setContext was not called.
        if (context == null) {
            context = getActivity();
        }
        // Cell side is the screen width less the two gaps between three columns, split three ways:
        // a 1080 px screen gives (1080 - 8) / 3 = 357 px.
        itemSize = (ScreenUtil.getWidth(context) - 2 * SPACING) / 3;
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(SPACING);
        gridView.setVerticalSpacing(SPACING);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClick(data.get(position), view);
            }
        });
        return gridView;
    }

    private void onPhotoClick(MediaItem item, View view) {
        // Single mode hands the tap straight on and never touches SelectionCounter.
        if (isMultiSelector == 0) {
            if (listener != null) {
                listener.onItemSelected(item, view);
            }
            return;
        }
        SelectionCounter counter = SelectionCounter.getInstance();
        // When the counter allows no more, the tap counts nothing and onItemSelected is skipped,
        // but onSelectionChanged below still runs.
        if (counter.canAddMore()) {
            counter.increment(String.valueOf(item.getId()));
            // Rebinds the cells so the tapped one shows its new count.
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(item, view);
            }
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /** Takes the thumbnails off the shown cells and recycles every decoded one. */
    public void clearBitmapMemory() {
        if (gridView != null) {
            // Image views are cleared before recycling so no shown cell keeps drawing a recycled
            // bitmap.
            for (int i = 0; i < gridView.getChildCount(); i++) {
                ImageView img = (ImageView) gridView.getChildAt(i).findViewById(R.id.photo_sel_item_img);
                if (img != null) {
                    img.setImageBitmap(null);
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

    @Override
    public void onDestroy() {
        clearBitmapMemory();
        super.onDestroy();
    }

    /**
     * Shows item's picture in view, decoded off the main thread with its longer side at most size
     * and kept in cache by picture id; a reused view that shows another item by then is left as is.
     */
    public static void loadThumbnail(final ImageView view, final MediaItem item, final int size, final Map<Long, Bitmap> cache) {
        // The tag records which item the view should show; a finished decode is applied only if it
        // still matches.
        view.setTag(item);
        Bitmap cached = cache.get(item.getId());
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return;
        }
        // Clears the picture from the view's previous use while the decode runs.
        view.setImageBitmap(null);
        // The background task holds the application context rather than the view's context.
        final Context appContext = view.getContext().getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = BitmapUtil.loadBitmap(appContext, item.getImgUri(), size);
                // A failed decode leaves the view blank and caches nothing.
                if (bmp == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cached even when the view has moved on, so the item shows at once when
                        // it is bound again.
                        cache.put(item.getId(), bmp);
                        // Identity check: a reused cell rebound to another item carries a
                        // different tag and keeps its newer picture.
                        if (view.getTag() == item) {
                            view.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    private class GridAdapter extends BaseAdapter {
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
                view = LayoutInflater.from(context).inflate(R.layout.common_photo_grid_item, parent, false);
                // Only new views need the square params; reused views already carry them.
                view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            }
            MediaItem item = data.get(position);
            loadThumbnail((ImageView) view.findViewById(R.id.photo_sel_item_img), item, itemSize, cache);
            TextView count = (TextView) view.findViewById(R.id.photo_sel_item_count);
            // Read fresh on each bind, which is why notifyDataSetChanged after a pick updates the
            // count.
            int picked = SelectionCounter.getInstance().getCount(String.valueOf(item.getId()));
            // The count shows only in multi mode and only for pictures picked at least once.
            count.setVisibility(isMultiSelector != 0 && picked > 0 ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(picked));
            return view;
        }
    }
}
