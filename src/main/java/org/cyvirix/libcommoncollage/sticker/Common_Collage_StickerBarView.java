package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;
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

    private static final int COLOR_PICKED = 0xFF1FA3A1;

    private OnStickerChooseListener listener;
    private List<StickerRes> stickers;
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private BaseAdapter adapter;

    public Common_Collage_StickerBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_collage_sticker_bar, this, true);
        stickers = StickerManager2.getInstance().getStickers(context);
        for (StickerRes res : stickers) {
            icons.add(res.getIconBitmap());
        }
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    listener.onStickersChosen(StickerManager2.getInstance().getSelected());
                }
            }
        });
        final int size = ScreenUtil.dip2px(context, 72);
        adapter = new BaseAdapter() {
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
                view.setBackgroundColor(StickerManager2.getInstance().isSelected(stickers.get(position)) ? COLOR_PICKED : 0);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.grid_sticker);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerManager2.getInstance().toggleSelected(stickers.get(position));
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
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
    }
}
