/*
 * Keeps the picked stickers in tap order across group changes and ticks grid cells by asking
 * indexOfPicked, which matches stickers by image file name rather than by object. showGroup hands
 * the tab adapter a one-item list for the shown group and the grid adapter that group's stickers.
 * Ok passes the listener a copy of the picked list and does nothing else, so closing the bar is up
 * to the listener.
 */
package com.miribex.libsticker.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.miribex.libsticker.R;
import com.miribex.libsticker.sticker2.StickerGroup;
import com.miribex.libsticker.sticker2.StickerListAdapter;
import com.miribex.libsticker.sticker2.StickerModeManager;
import com.miribex.libsticker.sticker2.StickerModeManager.StickerMode;
import com.miribex.libsticker.sticker2.StickerSource;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.adapter.StickerGridAdapter;
import org.cyvirix.lib.ui.HorizontalListView;

/**
 * Sticker picker: a row of group tabs (the shown group ticked) over a grid of that group's
 * stickers. A tap picks or unpicks a sticker, up to MAX_STICKER_COUNT less the stickers already
 * placed; ok hands the picked stickers to the listener, cancel closes.
 */
public class StickerNewBarView extends FrameLayout {

    public interface OnStickerNewChooseListener {
        void onStickerChoose(List<WBRes> stickers);

        void onStickerClose();
    }

    /**
     * Caps placed and picked stickers together; see onStickerTapped.
     */
    public static final int MAX_STICKER_COUNT = 8;

    private OnStickerNewChooseListener listener;
    /**
     * Stickers already on the picture; zero until setCurStickerCount is called.
     */
    private int curStickerCount = 0;
    /**
     * Picked stickers in tap order; every entry is a WBImageRes, as indexOfPicked casts each one.
     */
    private final List<WBRes> picked = new ArrayList<WBRes>();
    private StickerSource groups;
    private StickerListAdapter groupAdapter;
    private StickerGridAdapter stickerAdapter;
    private GridView grid;

    public StickerNewBarView(Context context) {
        this(context, null);
    }

    /**
     * LibStickerBarView builds through this with its attributes.
     */
    protected StickerNewBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sticker_new_bar, this, true);
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A copy is passed, so later taps don't change the list the listener was
                    // given.
                    listener.onStickerChoose(new ArrayList<WBRes>(picked));
                }
            }
        });

        // Every group is loaded whatever the caller wants; this picker always works in STICKERALL.
        groups = StickerModeManager.getSource(context, StickerMode.STICKERALL);
        groupAdapter = new StickerListAdapter(context);
        groupAdapter.setMode(StickerMode.STICKERALL);
        HorizontalListView groupList = (HorizontalListView) findViewById(R.id.sticker_group_list);
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showGroup(position);
            }
        });

        // The grid adapter asks this view whether each sticker is picked when it draws it.
        stickerAdapter = new StickerGridAdapter(context) {
            @Override
            protected boolean isPicked(WBImageRes res) {
                return indexOfPicked(res) >= 0;
            }
        };
        grid = (GridView) findViewById(R.id.sticker_grid);
        grid.setAdapter(stickerAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStickerTapped(stickerAdapter.getItem(position));
            }
        });
        // With no groups the grid stays empty; showGroup(0) would throw on an empty source.
        if (groups.getCount() > 0) {
            showGroup(0);
        }
    }

    /** Ticks the tab at position and fills the grid with that group's stickers. */
    protected void showGroup(int position) {
        StickerGroup group = groups.getGroup(position);
        List<StickerItem> shown = new ArrayList<StickerItem>();
        shown.add(new StickerItem(position, group.getName(), StickerMode.STICKERALL));
        groupAdapter.setItems(shown, StickerMode.STICKERALL);
        // Picks from other groups stay in picked; only the grid's contents change.
        stickerAdapter.setStickers(group.getStickers());
    }

    protected void onStickerTapped(WBImageRes res) {
        // A new WBImageRes for a file already picked counts as the same sticker.
        int at = indexOfPicked(res);
        if (at >= 0) {
            picked.remove(at);
        } else if (curStickerCount + picked.size() >= MAX_STICKER_COUNT) {
            Toast.makeText(getContext(), R.string.max_sticker_toast, Toast.LENGTH_SHORT).show();
        } else {
            picked.add(res);
        }
        // Redraws the grid so isPicked gives the new ticks.
        stickerAdapter.notifyDataSetChanged();
    }

    protected void onCloseClicked() {
        if (listener != null) {
            listener.onStickerClose();
        }
    }

    /**
     * Linear scan by image file name; the position in picked, or -1 when absent.
     */
    private int indexOfPicked(WBImageRes res) {
        for (int i = 0; i < picked.size(); i++) {
            if (((WBImageRes) picked.get(i)).getImageFileName().equals(res.getImageFileName())) {
                return i;
            }
        }
        return -1;
    }

    /** Stickers already placed on the picture; they count against MAX_STICKER_COUNT. */
    public void setCurStickerCount(int count) {
        curStickerCount = count;
    }

    public void setOnStickerNewChooseListener(OnStickerNewChooseListener listener) {
        this.listener = listener;
    }

    /** Lets go of the adapters and recycles the icons; the view is not used again. */
    public void release() {
        // Both lists are detached first, so neither asks the adapters for views while their
        // holders and icons are released.
        grid.setAdapter(null);
        ((HorizontalListView) findViewById(R.id.sticker_group_list)).setAdapter(null);
        groupAdapter.releaseHolders();
        stickerAdapter.recycleIcons();
    }
}
