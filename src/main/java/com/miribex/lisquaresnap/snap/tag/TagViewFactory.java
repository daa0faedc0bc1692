/*
 * Builds a tag row, an 8 dp dot next to white 15 sp text on a bubble background, inside the given
 * container, and hands it back asynchronously. Each add method posts the build to the handler,
 * then posts a second task 200 ms later that passes the tagRow field to the callback. The
 * container is emptied before each build, so it holds one row at a time, and the callback receives
 * whatever row tagRow holds when it fires, which is the latest build. TagFragment uses it for new
 * tags and TagView uses it for flips.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.util.ScreenUtil;

public class TagViewFactory {
    private Context context;
    private LinearLayout container;
    private Handler handler;
    /**
     * The row most recently built; the build task writes it and the delayed callback task reads
     * it.
     */
    LinearLayout tagRow;

    /**
     * Layout with the dot first and the text to its right, separated by a 5 dp left margin; used
     * for Right-oriented stickers.
     */
    public void addLeftTag(final CharSequence text, final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.removeAllViews();
                    tagRow = new LinearLayout(container.getContext());
                    tagRow.setGravity(Gravity.CENTER_VERTICAL);
                    tagRow.setOrientation(LinearLayout.HORIZONTAL);
                    container.addView(tagRow, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    ImageView iv = new ImageView(container.getContext());
                    iv.setImageDrawable(container.getContext().getResources().getDrawable(R.drawable.img_tag_dot));

                    tagRow.addView(iv, new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 8.0f)
                            , ScreenUtil.dip2px(context, 8.0f)));
                    TextView tv = new TextView(context);
                    tv.setText(text);
                    tv.setTextSize(15);
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_tag_bg));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(ScreenUtil.dip2px(context, 5.0f), 0, 0, 0);
                    tagRow.addView(tv, param);
                }
            }
        });
        // The callback runs 200 ms after the build task is queued; TagSticker then snapshots the
        // row at its current width and height and substitutes 100 for any zero.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onTagReady(tagRow);
            }
        }, 200);
    }

    /**
     * Mirror of addLeftTag: the text comes first on the mirrored background with a 5 dp right
     * margin, then the dot; used when a sticker flips to Left.
     */
    public void addRightTag(final CharSequence text, final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
                tagRow = new LinearLayout(container.getContext());
                tagRow.setGravity(Gravity.CENTER_VERTICAL);
                tagRow.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(tagRow, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView tv = new TextView(context);
                tv.setText(text);
                tv.setTextSize(15);
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_tag_bg_mirror));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, ScreenUtil.dip2px(context, 5.0f), 0);
                tagRow.addView(tv, param);

                ImageView iv = new ImageView(container.getContext());
                iv.setImageDrawable(container.getContext().getResources().getDrawable(R.drawable.img_tag_dot));
                tagRow.addView(iv, new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 8.0f)
                        , ScreenUtil.dip2px(context, 8.0f)));

            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onTagReady(tagRow);
            }
        }, 200);
    }

    /**
     * The Handler binds to the looper of the thread that calls this constructor (here
     * initContentView), so the build and callback tasks run on that thread.
     */
    public TagViewFactory(LinearLayout container) {
        this.container = container;
        this.context = container.getContext();
        this.handler = new Handler();
    }

    /**
     * Receives the built row, or null if no row has been built yet.
     */
    public interface Callback {
        public void onTagReady(View tagView);
    }
}
