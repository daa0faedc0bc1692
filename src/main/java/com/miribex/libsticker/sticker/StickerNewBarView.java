package com.miribex.libsticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import org.cyvirix.lib.ui.HorizontalListView;
import org.cyvirix.lib.util.ScreenUtil;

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

    public static final int MAX_STICKER_COUNT = 8;
    private static final int COLOR_PICKED = 0xFF1FA3A1;

    private OnStickerNewChooseListener listener;
    private int curStickerCount = 0;
    private final List<WBRes> picked = new ArrayList<WBRes>();
    private StickerSource groups;
    private StickerListAdapter groupAdapter;
    private List<WBImageRes> stickers = new ArrayList<WBImageRes>();
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private BaseAdapter stickerAdapter;
    private GridView grid;

    public StickerNewBarView(Context context) {
        this(context, null);
    }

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
                    listener.onStickerChoose(new ArrayList<WBRes>(picked));
                }
            }
        });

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

        final int size = ScreenUtil.dip2px(context, 72);
        stickerAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.size();
            }

            @Override
            public Object getItem(int position) {
                return stickers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setImageBitmap(icons.get(position));
                view.setBackgroundColor(indexOfPicked(stickers.get(position)) >= 0 ? COLOR_PICKED : 0);
                return view;
            }
        };
        grid = (GridView) findViewById(R.id.sticker_grid);
        grid.setAdapter(stickerAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStickerTapped(stickers.get(position));
            }
        });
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
        recycleIcons();
        stickers = group.getStickers();
        for (WBImageRes res : stickers) {
            icons.add(res.getIconBitmap());
        }
        stickerAdapter.notifyDataSetChanged();
    }

    protected void onStickerTapped(WBImageRes res) {
        int at = indexOfPicked(res);
        if (at >= 0) {
            picked.remove(at);
        } else if (curStickerCount + picked.size() >= MAX_STICKER_COUNT) {
            Toast.makeText(getContext(), R.string.max_sticker_toast, Toast.LENGTH_SHORT).show();
        } else {
            picked.add(res);
        }
        stickerAdapter.notifyDataSetChanged();
    }

    protected void onCloseClicked() {
        if (listener != null) {
            listener.onStickerClose();
        }
    }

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

    private void recycleIcons() {
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
    }

    /** Lets go of the adapters and recycles the icons; the view is not used again. */
    public void release() {
        grid.setAdapter(null);
        ((HorizontalListView) findViewById(R.id.sticker_group_list)).setAdapter(null);
        groupAdapter.releaseHolders();
        recycleIcons();
    }
}
