package com.miribex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libsquare.R;

/**
 * The square screen's title bar: a back button (vTopBack, handled by the screen) and a share
 * button that tells the listener item 3.
 */
public class TopBar extends FrameLayout {

    public static final int ITEM_SHARE = 3;

    public interface TopBarListener {
        void onTopItemClick(int itemId);
    }

    private TopBarListener listener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.libsquare_view_top_bar, this, true);
        findViewById(R.id.libsquare_top_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopItemClick(ITEM_SHARE);
                }
            }
        });
    }

    public void setOnTopBarListener(TopBarListener listener) {
        this.listener = listener;
    }
}
