package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyvirix.lib.R;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.OnIconBitmapReadyListener;

/**
 * Shows an array of resources as cells of a horizontal list: each cell holds the resource's
 * icon, its label when the resource shows text, and a border on the selected cell. Icons are read
 * once per position and kept until dispose().
 */
public class ResListAdapter extends BaseAdapter {
    private Context context;
    private WBRes[] resources;
    private Bitmap[] icons;
    // cell width, icon side and cell height, in dp
    private int itemWidth = 60;
    private int iconSize = 50;
    private int itemHeight = 60;
    private int selectedPosition = -1;
    private boolean showSelectedBorder = true;
    private Bitmap selectedBorder;

    public ResListAdapter(Context context, WBRes[] resources) {
        this.context = context;
        this.resources = resources;
        this.icons = new Bitmap[resources == null ? 0 : resources.length];
    }

    /** Sizes in dp: (70, 57, 70) gives 70x70 cells with a 57x57 icon in the middle. */
    public void setItemSize(int itemWidth, int iconSize, int itemHeight) {
        this.itemWidth = itemWidth;
        this.iconSize = iconSize;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Whether the selected cell is marked, and the picture to mark it with (null: the default). */
    public void setSelectedBorder(boolean show, Bitmap border) {
        this.showSelectedBorder = show;
        this.selectedBorder = border;
        notifyDataSetChanged();
    }

    /** Drops the icons read so far; the adapter shows no icons afterwards. */
    public void dispose() {
        resources = new WBRes[0];
        icons = new Bitmap[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public Object getItem(int position) {
        return resources[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.res_view_widget_selectitem, parent, false);
        }
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(dp(itemWidth), dp(itemHeight));
        }
        lp.width = dp(itemWidth);
        lp.height = dp(itemHeight);
        convertView.setLayoutParams(lp);

        final ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        icon.getLayoutParams().width = dp(iconSize);
        icon.getLayoutParams().height = dp(iconSize);
        icon.setTag(position);
        icon.setImageBitmap(icons[position]);
        final WBRes res = resources[position];
        if (icons[position] == null) {
            final Bitmap[] owner = icons;
            res.getAsyncIconBitmap(new OnIconBitmapReadyListener() {
                @Override
                public void onIconBitmapReady(Bitmap bmp) {
                    // the list may have been disposed, or the cell rebound, before the icon came
                    if (owner != icons) {
                        return;
                    }
                    icons[position] = bmp;
                    if (Integer.valueOf(position).equals(icon.getTag())) {
                        icon.setImageBitmap(bmp);
                    }
                }
            });
        }

        TextView text = (TextView) convertView.findViewById(R.id.item_text);
        if (res.getIsShowText()) {
            text.setVisibility(View.VISIBLE);
            text.setText(res.getShowText());
            text.setTextColor(res.getTextColor());
            if (res.isSetTextBgColor()) {
                text.setBackgroundColor(res.getTextBgColor());
            } else {
                text.setBackgroundColor(0);
            }
        } else {
            text.setVisibility(View.GONE);
        }

        ImageView select = (ImageView) convertView.findViewById(R.id.imgItemSelect);
        if (showSelectedBorder && position == selectedPosition) {
            if (selectedBorder != null && !selectedBorder.isRecycled()) {
                select.setImageBitmap(selectedBorder);
            } else {
                select.setImageResource(R.drawable.img_item_select);
            }
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
