/*
 * Turns a list of item maps into image-over-label views and writes each created view back into its
 * map. ResImageLayout later reads those stored views to swap pictures. Items are only ever
 * appended one by one or all dropped by dispose, which also recycles every item Bitmap that is not
 * yet recycled.
 */
package org.cyvirix.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyvirix.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Items for a ResImageLayout, each a map: "image" (Bitmap), "text" (label), "imageSelAssetFile"
 * (asset path of the selected picture) and "id" (Integer, reported on a click). Each view made
 * for an item is stored back in its map under "ImageViewObgect" and "TextViewObgect".
 */
public class ResImageAdapter extends BaseAdapter {
    protected Context context;
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    // picture size in dp; 0 keeps the picture's own size
    private int imageWidth;
    private int imageHeight;
    /**
     * A null textColor keeps the layout's own text colour. Boxing the int lets an explicit colour
     * be told apart from none set.
     */
    private Integer textColor;

    public ResImageAdapter(Context context) {
        this.context = context;
    }

    public void addItem(Map<String, Object> item) {
        items.add(item);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Recycles the items' pictures and empties the list. */
    public void dispose() {
        for (Map<String, Object> item : items) {
            Object image = item.get("image");
            // The isRecycled check avoids recycling a bitmap a second time. Values under "image"
            // that are not Bitmaps are left untouched.
            if (image instanceof Bitmap && !((Bitmap) image).isRecycled()) {
                ((Bitmap) image).recycle();
            }
        }
        items.clear();
        // The notification lets a registered observer, such as ResImageLayout, rebuild its now
        // empty row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.res_view_image_item, parent, false);
        }
        Map<String, Object> item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        // Resizing happens only when both sizes are positive. Dp become pixels by density with
        // rounding: 45dp at density 1.5 is 67.5, plus 0.5 gives 68.
        if (imageWidth > 0 && imageHeight > 0) {
            float density = context.getResources().getDisplayMetrics().density;
            image.getLayoutParams().width = (int) (imageWidth * density + 0.5f);
            image.getLayoutParams().height = (int) (imageHeight * density + 0.5f);
        }
        Object bmp = item.get("image");
        image.setImageBitmap(bmp instanceof Bitmap ? (Bitmap) bmp : null);
        TextView text = (TextView) convertView.findViewById(R.id.item_text);
        Object label = item.get("text");
        text.setText(label == null ? "" : label.toString());
        if (textColor != null) {
            text.setTextColor(textColor);
        }
        // The views are stored after every bind, so each map points at the views most recently
        // bound for it. ResImageLayout.showSelection reads them from here.
        item.put("ImageViewObgect", image);
        item.put("TextViewObgect", text);
        return convertView;
    }
}
