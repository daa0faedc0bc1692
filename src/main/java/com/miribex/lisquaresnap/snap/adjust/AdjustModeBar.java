/*
 * Bottom bar that inflates view_adjust_bar into itself and fills its ResImageLayout with the
 * adjustment entries from AdjustModeAdapter. Clicks from the image layout reach the private
 * BarItemClickListener, which runs onBarItemClicked and then passes view, index and signal on to
 * the listener the owner gave setItemClickListener. show() relies on initView having found
 * imageLayout, and releaseAdapter() expects show() to have created an adapter first.
 */
package com.miribex.lisquaresnap.snap.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;
import org.cyvirix.lib.resource.view.ResImageLayout;

public class AdjustModeBar extends RelativeLayout {
    private ResImageAdapter adapter;
    private ResImageLayout imageLayout;
    private Context context;

    public AdjustModeBar(Context context) {
        super(context);
        this.initView(context);
    }

    public AdjustModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);
        this.context = context;
        this.imageLayout = (ResImageLayout)this.findViewById(R.id.bottomImageLayout);
        // Assigned to the layout's public field; the inner class checks for null, so the owner may
        // set or replace its listener at any time after this.
        this.imageLayout.itemClickListener = new BarItemClickListener();
    }

    private void onBarItemClicked() {
    }

    public ResImageLayout.ItemClickListener itemClickListener;
    public void init() {
        // Each call builds a fresh adapter, decoding all seven icons again, so the previous
        // adapter is disposed before it is dropped.
        if(this.adapter != null) {
            this.adapter.dispose();
            this.adapter = null;
        }

        this.adapter = new AdjustModeAdapter(this.context);
        this.adapter.setImageSize(24, 24);
        this.adapter.setTextColor(this.getContext().getResources().getColor(R.color.bottombar_textcolor));
        this.imageLayout.setSelectImageLocation(0);
        this.imageLayout.setAdapter(this.adapter);
        this.setVisibility(VISIBLE);
    }

    public void dispose() {
        this.adapter.dispose();
    }

    public void setItemClickListener(ResImageLayout.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class BarItemClickListener implements ResImageLayout.ItemClickListener {
        private BarItemClickListener() {
        }

        @Override
        public void onItemClick(View view, int index, String signal) {
            AdjustModeBar.this.onBarItemClicked();
            if(AdjustModeBar.this.itemClickListener != null) {
                AdjustModeBar.this.itemClickListener.onItemClick(view, index, signal);
            }
        }
    }
}
