/*
 * Header bar that inflates its own layout into this frame and fills the title from an optional XML
 * attribute. It also starts a light animation on the save image as soon as it is built. All three
 * constructors share init; the context-only one passes null attributes, which leaves the layout's
 * title untouched.
 */
package com.miribex.lisquaresnap.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

public class TopBarStyle1 extends FrameLayout {

    private Context context;

    public TopBarStyle1(Context context) {
        super(context);
        init(context, null);
    }

    public TopBarStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopBarStyle1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_topbar_style1, this, true);

        // With null attributes this yields default values, so getString(0) returns null and no
        // title is set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBarStyle1);
        // first attribute of the TopBarStyle1 styleable: the title text
        String title = typedArray.getString(0);
        // A missing title keeps whatever text the layout itself defines.
        if (title != null) {
            TextView textTitle = (TextView) findViewById(R.id.text_title);
            textTitle.setText(title);
        }
        // Recycled right after reading; the typed array must not be touched after this.
        typedArray.recycle();

        ImageView saveLightImage = (ImageView) findViewById(R.id.img_save_light);
        Animation ani_light = AnimationUtils.loadAnimation(this.context, R.anim.light_anim);
        // Started during construction, before the bar is attached to a window.
        saveLightImage.startAnimation(ani_light);
    }
}
