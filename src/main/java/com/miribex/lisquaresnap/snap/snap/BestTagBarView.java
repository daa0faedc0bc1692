/*
 * Builds the bar in code as a 60 dp strip: a row holding an add button, a scrolling strip of
 * background icons and a done button. The host's EditText and InputMethodManager are passed in, so
 * show, dismiss and the keyboard callback act on the host's editor. An icon tap clears the
 * highlight from every icon, highlights the tapped one and reports its resource. No icon is
 * highlighted until the first tap.
 */
package com.miribex.lisquaresnap.snap.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * The caption bar: an add button, the caption backgrounds of TagBackgroundManager and a done
 * button. The bar works on the host's caption editor (editText) and keyboard: show opens the
 * keyboard when the editor is already up, dismiss closes it, and the keyboard going away while the
 * editor is up finishes the caption like the done button.
 */
public class BestTagBarView extends FrameLayout {

    public interface OnTagNewListener {
        void onAddTagClick();

        void onTagSelected(WBRes res);

        void onTagDone();
    }

    /**
     * The highlight behind the chosen icon; every other icon has a transparent background.
     */
    private static final int SELECTED_COLOR = 0xff3fa9f5;

    private final EditText editText;
    private final InputMethodManager imm;
    private final LinearLayout itemLayout;
    private OnTagNewListener listener;

    public BestTagBarView(Context context, EditText editText, InputMethodManager imm) {
        super(context);
        this.editText = editText;
        this.imm = imm;
        // These are FrameLayout parameters, so Gravity.BOTTOM places the bar only when its parent
        // is a FrameLayout.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 60), Gravity.BOTTOM));
        setBackgroundColor(0xee222222);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView add = createButton(context, R.string.snap_tag_add);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddTagClick();
                }
            }
        });
        row.addView(add);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        itemLayout = new LinearLayout(context);
        scrollView.addView(itemLayout);
        // Width 0 with weight 1 gives the strip whatever space the two wrap-content buttons leave,
        // and it scrolls when the icons are wider.
        row.addView(scrollView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        TextView done = createButton(context, R.string.snap_tag_done);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagDone();
                }
            }
        });
        row.addView(done);

        // There is one icon per resource, in the manager's order, each 50 dp square with 3 dp
        // padding.
        final TagBackgroundManager manager = TagBackgroundManager.getInstance(context);
        int size = ScreenUtil.dpToPx(context, 50);
        int pad = ScreenUtil.dpToPx(context, 3);
        for (int i = 0; i < manager.getCount(); i++) {
            final TagBackgroundRes res = manager.getResource(i);
            final ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setPadding(pad, pad, pad, pad);
            icon.setImageBitmap(res.getIconBitmap());
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every icon first keeps exactly one icon highlighted after a tap.
                    for (int k = 0; k < itemLayout.getChildCount(); k++) {
                        itemLayout.getChildAt(k).setBackgroundColor(Color.TRANSPARENT);
                    }
                    icon.setBackgroundColor(SELECTED_COLOR);
                    if (listener != null) {
                        listener.onTagSelected(res);
                    }
                }
            });
            itemLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    private TextView createButton(Context context, int textId) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dpToPx(context, 12);
        button.setPadding(pad, 0, pad, 0);
        // The button is added to the LinearLayout row, so it takes LinearLayout parameters that
        // fill the row's height.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    public void setOnTagNewListenerListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The editor is made focusable before requestFocus, because a view that cannot take focus
        // refuses it and the keyboard would not open.
        if (editText.getVisibility() == View.VISIBLE) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    public void dismiss() {
        setVisibility(View.GONE);
        // Hides the keyboard whether or not the editor is showing, using the editor's window
        // token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * h and oldh are the editor root's new and old heights: a larger h means the keyboard went
     * away, which ends the caption being typed.
     */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        // All four conditions must hold. For example, oldh 1200 and h 1800 (keyboard closed) ends
        // the caption, while 1800 to 1200 (keyboard opened) is ignored. After dismiss has hidden
        // the bar, a later keyboard close does not call onTagDone again.
        if (h > oldh && getVisibility() == View.VISIBLE && editText.getVisibility() == View.VISIBLE
                && listener != null) {
            listener.onTagDone();
        }
    }
}
