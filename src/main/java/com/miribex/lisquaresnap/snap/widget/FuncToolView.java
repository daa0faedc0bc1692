/*
 * A LinearLayout that fills its parent and holds one child inflated from R.layout.view_func_tool;
 * both constructors run the same setup.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.lisquaresnap.R;

public class FuncToolView extends LinearLayout {

    public FuncToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FuncToolView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with no parent drops the root's own layout attributes, so the MATCH_PARENT
        // params given to addView apply instead.
        View view = inflater.inflate(R.layout.view_func_tool, null);
        this.setLayoutParams(params);
        this.addView(view, params);
    }

}
