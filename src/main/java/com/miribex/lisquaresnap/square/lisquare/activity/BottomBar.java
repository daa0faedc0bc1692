/*
 * Hosts a ResImageLayout bar, relays its item clicks to an outside listener, and then marks the
 * clicked item. After forwarding a click, the handler walks the adapter's item maps. It colours
 * the text view of the item whose "id" matches with Color.rgb(255, 54, 92) and colours every other
 * one black. For id 17 it also clears the background of item 5's image view and calls
 * PreferencesUtil.save for click_new_flare_btn, but only while PreferencesUtil.get returns null
 * for that key.
 */
package com.miribex.lisquaresnap.square.lisquare.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

import java.util.Map;

import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.util.PreferencesUtil;

public class BottomBar extends RelativeLayout {

    /**
     * The context.
     */
    private Context context;

    private ResImageLayout imageLayout;

    private org.cyvirix.lib.resource.adapter.ResImageAdapter adapter;

    public BottomBar(Context context) {
        super(context);
        initView(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_square_bottom_bar, this, true);
        this.context = context;
        imageLayout = (ResImageLayout) findViewById(R.id.bottomImageLayout);
        // ItemClickHandler is stored in imageLayout's field itemClickListener and implements ResImageLayout.ItemClickListener.
        imageLayout.itemClickListener = new ItemClickHandler();
    }

    public ResImageLayout.ItemClickListener itemClickListener;

    /**
     * Without a listener, clicks are neither forwarded nor shown as selected.
     */
    public void setItemClickListener(ResImageLayout.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class ItemClickHandler implements ResImageLayout.ItemClickListener {

        @Override
        public void onItemClick(View itemView, int id, String tag) {

            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView, id, tag);

                if (adapter != null)
                    adapter.notifyDataSetChanged();
                try {
                    // Null items are skipped. An entry without an Integer "id", or any other
                    // failure in this block, ends the loop through the catch below and leaves the
                    // remaining labels untouched.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Map<String, Object> item = adapter.getItem(i);
                        if (item == null)
                            continue;
                        int itemId = ((Integer) item.get("id")).intValue();
                        if (id == itemId) {
                            Object obj = item.get("TextViewObgect");
                            if (obj instanceof TextView)
                                ((TextView) obj).setTextColor(Color.rgb(255, 54, 92));
                        } else {
                            Object obj = item.get("TextViewObgect");
                            if (obj instanceof TextView)
                                ((TextView) obj).setTextColor(Color.BLACK);
                        }
                    }

                    if (id == 17) {
                        Object o = PreferencesUtil.get(getContext(), "temp", "click_new_flare_btn");
                        if (o == null) {
                            Object iconObj = adapter.getItem(5).get("ImageViewObgect");
                            if (iconObj instanceof View) {
                                ((View) iconObj).setBackgroundColor(Color.TRANSPARENT);
                            }

                            PreferencesUtil.save(getContext(), "temp", "click_new_flare_btn", "yes");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
