/*
 * Inflates the top bar layout into this full-width, wrap-height linear layout, then offers two
 * setters that find child views by id: one swaps the share button's image and the other sets the
 * title from a string resource. Both constructors run init first, so the setters can rely on the
 * inflated views being present.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

public class TopBar extends LinearLayout{
    private Context context;
    public TopBar(Context context) {
        super(context);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutParams lpMain = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lpMain);
        // Kept only so setTitle can resolve string resources.
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        // With a null root the inflated layout's own root layout attributes are dropped, so lpMain
        // is passed to addView to make it full width and wrap height.
        View lyMain = inflater.inflate(R.layout.view_top_bar, null);
        addView(lyMain, lpMain);
    }

    public void setNextButtonIcon(){
        // Searches this bar's view tree, which after init includes the inflated layout.
        ImageView btShare = (ImageView) findViewById(R.id.btShare);
        btShare.setImageResource(R.drawable.xml_top_next);
        btShare.invalidate();
    }

    public void setTitle(int resid){
        TextView title = (TextView) findViewById(R.id.top_Bar_title);
        // resid must name a string resource, otherwise getString throws
        // Resources.NotFoundException.
        title.setText(context.getResources().getString(resid));
    }
}
