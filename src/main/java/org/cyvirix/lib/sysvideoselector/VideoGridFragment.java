/*
 * A support-library fragment that shows a list of VideoItem in a GridView and forwards each tapped
 * item to a PhotoSelectedListener. The host calls setSingleSelector, setContext,
 * setOnPhotoItemSelected and setDisplayData, usually before the view exists. setDisplayData builds
 * a fresh VideoGridAdapter each time, and onCreateView reuses that adapter if there is one. The
 * single-selector flag picks both the layout and how thumbnail size and cache capacity are worked
 * out from screen size. clearBitmapMemory and dispose let the host free the adapter's bitmaps.
 */
package org.cyvirix.lib.sysvideoselector;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.video.data.VideoItem;

public class VideoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "PhotoGridFragment";
    private Context context;
    private PhotoSelectedListener itemSelectedListener;
    private VideoGridAdapter mAdapter;
    private List<VideoItem> mData;
    private GridView mGridView;
    /**
     * Must be set before onCreateView and setDisplayData, since both read it to choose the layout
     * and the sizing rule.
     */
    private boolean isSingleSelector = false;

    public interface PhotoSelectedListener {
        void photoItemSelected(VideoItem videoItem);
    }

    /**
     * Puts the given tag in the fragment's arguments; nothing else in this class reads it.
     */
    public static VideoGridFragment newInstance(String tag) {
        VideoGridFragment fragment = new VideoGridFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Safe to call before any data is set, because the adapter may still be null.
     */
    public void clearBitmapMemory() {
        if (this.mAdapter != null) {
            this.mAdapter.recycle();
        }
    }

    @Override
    public void onDestroy() {
        clearBitmapMemory();
        super.onDestroy();
    }

    public void setSingleSelector(boolean isSingleSelector) {
        this.isSingleSelector = isSingleSelector;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContext may not have been called, for example on a restored fragment, so the hosting
        // activity is used instead.
        if (this.context == null) {
            this.context = getActivity();
        }
        View fragment_codecontainer = null;
        if (this.isSingleSelector) {
            fragment_codecontainer = inflater.inflate(R.layout.video_single_image_grid_fragment, container, false);
        } else {
            fragment_codecontainer = inflater.inflate(R.layout.video_mult_image_grid_fragment, container, false);
        }
        this.mGridView = (GridView) fragment_codecontainer.findViewById(R.id.video_sel_gridView);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                // Taps are ignored until a listener is registered; the position is mapped to the
                // item through the current adapter.
                if (VideoGridFragment.this.itemSelectedListener != null) {
                    VideoItem info = (VideoItem) VideoGridFragment.this.mAdapter.getItem(arg2);
                    VideoGridFragment.this.itemSelectedListener.photoItemSelected(info);
                }
            }
        });
        // An adapter already created by setDisplayData is kept here with its data; a new, empty
        // one is made only if none exists.
        if (this.mAdapter == null) {
            this.mAdapter = new VideoGridAdapter(getActivity());
            this.mAdapter.registerDataSetObserver(new AdapterDataObserver());
        }
        this.mAdapter.setGridView(this.mGridView);
        int itemSize;
        int capactiy;
        // Single mode uses three columns: a 1080x1920 screen gives (1080-30)/3 = 350px items and
        // ((1920/350)+2)*3+3 = 24 capacity. Multi mode uses 90px items and (1080/80+1)*(1920/80+1)
        // = 14*25 = 350 capacity.
        if (this.isSingleSelector) {
            itemSize = (ScreenUtil.getWidth(this.context) - 30) / 3;
            capactiy = (((ScreenUtil.getHeight(this.context) / itemSize) + 2) * 3) + 3;
        } else {
            itemSize = 90;
            capactiy = ((ScreenUtil.getWidth(this.context) / 80) + 1) * ((ScreenUtil.getHeight(this.context) / 80) + 1);
        }
        this.mAdapter.setItemSize(itemSize, capactiy);
        this.mGridView.setAdapter(this.mAdapter);
        return fragment_codecontainer;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    public void setOnPhotoItemSelected(PhotoSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Called by the host's onDestroy; it destroys the adapter rather than only recycling its
     * bitmaps.
     */
    public void dispose() {
        if (this.mAdapter != null) {
            this.mAdapter.destroy();
        }
    }

    /**
     * Frees the previous adapter's bitmaps and then replaces the adapter. If the grid does not
     * exist yet, the new adapter is attached and sized later in onCreateView.
     */
    public void setDisplayData(List<VideoItem> data, boolean needInit) {
        clearBitmapMemory();
        this.mData = data;
        this.mAdapter = new VideoGridAdapter(this.context);
        this.mAdapter.setGridView(this.mGridView);
        this.mAdapter.registerDataSetObserver(new AdapterDataObserver());
        this.mAdapter.setData(data);
        if (this.mGridView != null) {
            this.mGridView.setAdapter(this.mAdapter);
            int itemSize;
            int capactiy;
            if (this.isSingleSelector) {
                itemSize = (ScreenUtil.getWidth(this.context) - 30) / 3;
                capactiy = (((ScreenUtil.getHeight(this.context) / itemSize) + 2) * 3) + 3;
                this.mAdapter.setItemSize(itemSize, capactiy);
            } else {
                itemSize = 90;
                capactiy = ((ScreenUtil.getWidth(this.context) / 80) + 1) * ((ScreenUtil.getHeight(this.context) / 80) + 1);
            }
            this.mAdapter.setItemSize(itemSize, capactiy);
        }
    }

    /**
     * Registered on every adapter, but both callbacks are empty, so data changes cause no extra
     * work here.
     */
    class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
        }

        @Override
        public void onInvalidated() {
        }
    }
}
