/*
 * Feeds gradient presets from a GradientColorProvider into a list, one row per preset, whose icon
 * arrives through the resource's asynchronous icon request. The row at the selected position hides
 * its label and shows two buttons whose clicks go to the registered GradientColorListener. Every
 * row holder seen by getView is kept in holders so recycleItems can recycle the displayed bitmaps
 * and then ask the provider to recycle its cached icons.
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

public class GradientColorAdapter extends BaseAdapter {
    private GradientColorProvider provider;
    private Context context;

    /**
     * Position drawn with buttons instead of a label; starts at the first row.
     */
    private int selected = 0;
    private List<GradientColorHolder> holders = new ArrayList<GradientColorHolder>();

    /**
     * The bitmaps shown in rows are the resources' cached icons, so the provider's recycleAll then
     * passes over any already recycled here.
     */
    public void recycleItems() {
        for (GradientColorHolder holder : holders) {
            recycleImage(holder.image);
        }

        if (provider != null) {
            provider.recycleAll();
        }
        holders.clear();
    }

    public GradientColorAdapter(Context context, GradientColorProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    /**
     * Clears the holder list without recycling anything; rows register again when getView binds
     * them after notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;

        holders.clear();
        notifyDataSetChanged();
    }

    /**
     * Unhooks the drawable from the view before recycling so the view does not draw a recycled
     * bitmap; a drawable that is not a BitmapDrawable throws ClassCastException at the cast.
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
     * Callbacks for the two buttons shown on the selected row.
     */
    public interface GradientColorListener {
        void clickAdjust();

        void clickColors();
    }

    public void setListener(GradientColorListener listener) {
        this.listener = listener;
    }

    private GradientColorListener listener;

    @Override
    public int getCount() {
        // Unlike getView, this reads the provider without a null check, so a null provider fails
        // here.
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

            final GradientColorHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gradient_color_list_item, null);

                holder = new GradientColorHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.gradient_color_item_img);
                holder.buttons = convertView.findViewById(R.id.gradient_color_item_btns);

                holder.adjust = convertView.findViewById(R.id.gradient_color_item_adjust);
                holder.colors = convertView.findViewById(R.id.gradient_color_item_colors);
                holder.label = (TextView) convertView.findViewById(R.id.gradient_color_item_text);

                convertView.setTag(holder);

                // Rows are recorded when inflated, or when reused after holders was cleared, so each
                // view appears once in holders.
                holders.add(holder);

            } else {
                // A reused row carries its holder as the view tag, set when it was inflated.
                holder = (GradientColorHolder) convertView.getTag();
                if (!holders.contains(holder)) {
                    holders.add(holder);
                }
            }

            if (provider != null) {
                final GradientColorHolder captured = holder;
                // Stamps the holder with the position it now shows; the callback compares it so an
                // icon finishing late for a row since reused for another position is dropped.
                holder.position = position;
                final GradientColorResource res = (GradientColorResource)provider.getRes(position);
                // A cached icon is delivered at once; otherwise it arrives after GPU filtering, or
                // as null on failure, which the check below ignores.
                res.getAsyncIconBitmap(new org.cyvirix.lib.resource.OnIconBitmapReadyListener() {

                    @Override
                    public void onIconBitmapReady(Bitmap bmp) {
                        if (captured != null && captured.position == position && bmp != null && !bmp.isRecycled()) {
                            captured.image.setImageBitmap(bmp);
                        }
                    }


                });

                if (position == selected) {
                    holder.label.setVisibility(View.INVISIBLE);
                    holder.buttons.setVisibility(View.VISIBLE);
                    // Click listeners are set on each bind and read the listener field at click
                    // time, so a later setListener still takes effect.
                    holder.adjust.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.clickAdjust();
                            }
                        }
                    });

                    holder.colors.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.clickColors();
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
     * Views of one row, found once at inflation, plus the position last bound to it.
     */
    private static class GradientColorHolder {
        public ImageView image;
        public View buttons;
        public View adjust;
        public View colors;
        public TextView label;
        public int position;
    }
}
