/*
 * Shows light leak resources from a LightLeakProvider in a list, loading each row's icon
 * synchronously from the resource when the row is bound. The selected row swaps its label for
 * mirror and rotate buttons that call the registered LightLeakListener. Row holders are tracked so
 * their bitmaps can be recycled: a reused row recycles its old icon before taking a new one, and
 * setSelected recycles every tracked row before redrawing.
 */
package com.miribex.lisquaresnap.square.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

public class LightLeakAdapter extends BaseAdapter {
    private LightLeakProvider provider;
    private Context context;
    private int selected = 0;
    private List<LightLeakHolder> holders = new ArrayList<LightLeakHolder>();

    /**
     * Recycles only the bitmaps shown in tracked rows; the provider is not touched.
     */
    public void recycleItems() {
        for (LightLeakHolder holder : holders) {
            recycleImage(holder.image);
        }
        holders.clear();
    }

    public LightLeakAdapter(Context context, LightLeakProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    /**
     * With every tracked row recycled and the list cleared, each visible row loads a fresh icon
     * through getIconBitmap when it is rebound.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        recycleItems();
        notifyDataSetChanged();
    }

    /**
     * Detaches the drawable before recycling so the view does not draw a recycled bitmap; a
     * drawable that is not a BitmapDrawable throws at the cast.
     */
    public void recycleImage(ImageView img) {
        if (img != null) {
            Drawable db = img.getDrawable();
            img.setImageBitmap(null);
            if (db != null) {
                BitmapDrawable bd = (BitmapDrawable) db;
                bd.setCallback(null);
                Bitmap bmp = bd.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * Callbacks for the buttons shown on the selected row.
     */
    public interface LightLeakListener {
        void clickMirror();

        void clickRotare();
    }

    public void setListener(LightLeakListener listener) {
        this.listener = listener;
    }

    private LightLeakListener listener;

    @Override
    public int getCount() {
        return provider.getCount();
    }

    @Override
    public Object getItem(int arg0) {
        return provider.getRes(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null != provider) {

            final LightLeakHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_light_leak_item, null);
                holder = new LightLeakHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.list_leak_item_img);
                holder.buttons = convertView.findViewById(R.id.list_leak_item_btns);
                holder.mirror = convertView.findViewById(R.id.list_leak_item_mirror);
                holder.rotate = convertView.findViewById(R.id.list_leak_item_rotare);
                holder.label = (TextView) convertView
                        .findViewById(R.id.list_leak_item_text);
                convertView.setTag(holder);
                // Each newly inflated row is tracked so recycleItems can reach its bitmap.
                holders.add(holder);
            } else {
                // A reused row keeps its holder as the view tag; it is tracked again if
                // setSelected cleared the list.
                holder = (LightLeakHolder) convertView.getTag();
                if (!holders.contains(holder)) {
                    holders.add(holder);
                }
                ImageView image = holder.image;
                if (provider != null) {
                    // Recycles the icon from the previous binding, so a bitmap shown in a row must
                    // not be shared with any other view.
                    recycleImage(image);
                }
            }


            if (provider != null) {
                final WBRes res = provider.getRes(position);

                // Loaded on the calling thread, once per bind.
                Bitmap pbmp = res.getIconBitmap();
                holder.image.setImageBitmap(pbmp);
                if (position == selected) {
                    holder.label.setVisibility(View.INVISIBLE);
                    holder.buttons.setVisibility(View.VISIBLE);
                    // Listeners are reset on each bind and read the listener field when clicked.
                    holder.mirror.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.clickMirror();
                            }
                        }
                    });

                    holder.rotate.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.clickRotare();
                            }
                        }
                    });

                } else {
                    holder.label.setText(provider.getRes(position).getName());
                    holder.label.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the buttons' space in the layout.
                    holder.buttons.setVisibility(View.INVISIBLE);
                }

            }
        }

        return convertView;
    }

    /**
     * Views of one row, found once at inflation.
     */
    private static class LightLeakHolder {
        public ImageView image;
        public View buttons;
        public View mirror;
        public View rotate;
        public TextView label;
    }
}
