/*
 * Inflates the sticker bar layout and wires its grid and its two buttons to the object that
 * StickerManager2.getInstance returns, which supplies the stickers and holds the current picks.
 * Grid taps toggle a sticker there and redraw the grid. The adapter asks the same object, for each
 * sticker, whether to show it as picked. Ok passes its selected list to the listener. Cancel
 * clears the picks, then calls onClose. The picks are held there rather than in this view.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.adapter.StickerGridAdapter;
import org.cyvirix.libcommoncollage.R;

/**
 * Sticker picker: a tap picks or unpicks a sticker (picked ones show highlighted), ok hands the
 * picked stickers to the listener, close leaves without any.
 */
public class Common_Collage_StickerBarView extends FrameLayout {

    public interface OnStickerChooseListener {
        void onStickersChosen(List<WBRes> list);

        void onClose();
    }

    private OnStickerChooseListener listener;
    private StickerGridAdapter adapter;

    public Common_Collage_StickerBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_collage_sticker_bar, this, true);
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picks are cleared before onClose runs.
                StickerManager2.getInstance().clearSelected();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Unlike cancel, ok leaves the picks as they are.
                    listener.onStickersChosen(StickerManager2.getInstance().getSelected());
                }
            }
        });
        adapter = new StickerGridAdapter(context) {
            @Override
            protected boolean isPicked(WBImageRes res) {
                // The picked state is read from the manager each time a cell is drawn, not stored
                // in the adapter.
                return StickerManager2.getInstance().isSelected(res);
            }
        };
        adapter.setStickers(StickerManager2.getInstance().getStickers(context));
        GridView grid = (GridView) findViewById(R.id.grid_sticker);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerManager2.getInstance().toggleSelected(adapter.getItem(position));
                // The highlight is read only when cells are redrawn, so without this call a
                // toggled sticker would keep its old look.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }

    /** Recycles the icons; the view is not used again. */
    public void dispose() {
        ((GridView) findViewById(R.id.grid_sticker)).setAdapter(null);
        // The grid is detached from the adapter before the icons are recycled, so it no longer
        // draws cells from them.
        adapter.recycleIcons();
    }
}
