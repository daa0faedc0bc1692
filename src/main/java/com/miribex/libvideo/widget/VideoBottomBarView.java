/*
 * Shows a bar of video editing buttons and reports each tap to one listener. Cut, Layout, Blur and
 * Background act as a single-choice toggle. The click handlers built in initView store the current
 * choice in bottomBarState and call TouchClicked, which swaps that tile to its pressed drawable
 * and restores the normal drawable on the other three. Tapping the chosen tile again sets the
 * state back to None and clears every highlight. Rotate and Flip only forward the tap and leave
 * the toggle alone. Five of the six handlers do nothing while no listener is set.
 */
package com.miribex.libvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libvideo.R;

import org.cyvirix.lib.util.ScreenUtil;

public class VideoBottomBarView extends LinearLayout {
    private LinearLayout btnsLayout;
    private ImageView img_cut;
    private ImageView img_layout;
    private ImageView img_blur_bg;
    private ImageView img_bg;
    private ImageView img_rotate;
    private ImageView img_revert;
    private Bitmap bt_cut;
    private Bitmap bt_layout;
    private Bitmap bt_blur_bg;
    private Bitmap bt_bg;
    OnVideoBottomBarItemClickListener mListener = null;
    /**
     * Holds the current toggle choice. It is public, and writing it from outside does not change
     * any icon until TouchClicked is called.
     */
    public VideoBottomItem bottomBarState = VideoBottomItem.None;
    private Context mContext;

    /**
     * Blur tile container, kept so getInitClickedItem can return it.
     */
    View ly_blur;

    public VideoBottomBarView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public VideoBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }


    /**
     * Restores the normal drawable on each toggle icon except the one passed in, so the caller's
     * pressed icon is left in place. Passing None, Flip or Rotate resets all four icons.
     */
    private void resetOtherBitmap(VideoBottomItem videoBottomItem) {
        if (videoBottomItem != VideoBottomItem.Cut)
            img_cut.setImageResource(R.drawable.video_cut);
        if (videoBottomItem != VideoBottomItem.Layout)
            img_layout.setImageResource(R.drawable.video_fitfull);
        if (videoBottomItem != VideoBottomItem.Blur)
            img_blur_bg.setImageResource(R.drawable.video_blur_bg);
        if (videoBottomItem != VideoBottomItem.Background)
            img_bg.setImageResource(R.drawable.video_bg);
    }

    /**
     * Highlights the given toggle tile. Any item outside the four toggles, None included, falls
     * through to resetAllStateNone, so TouchClicked(Rotate) clears every highlight. bottomBarState
     * is not changed here.
     */
    public void TouchClicked(VideoBottomItem videoBottomItem) {
        if (videoBottomItem == VideoBottomItem.Cut) {
            img_cut.setImageResource(R.drawable.video_cut_press);
            resetOtherBitmap(videoBottomItem);
        } else if (videoBottomItem == VideoBottomItem.Layout) {
            img_layout.setImageResource(R.drawable.video_fitfull_press);
            resetOtherBitmap(videoBottomItem);
        } else if (videoBottomItem == VideoBottomItem.Blur) {
            img_blur_bg.setImageResource(R.drawable.video_blur_bg_press);
            resetOtherBitmap(videoBottomItem);
        } else if (videoBottomItem == VideoBottomItem.Background) {
            img_bg.setImageResource(R.drawable.video_bg_press);
            resetOtherBitmap(videoBottomItem);
        } else
            resetAllStateNone();


    }

    /**
     * Returns the Blur tile's container view rather than its icon.
     */
    public View getInitClickedItem() {
        return ly_blur;
    }

    /**
     * Inflates the layout into this view and wires every tile. Both constructors call it, so all
     * icon fields are set before any other method can run.
     */
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bottom_bar, this, true);

        img_cut = (ImageView) findViewById(R.id.img_cut);

        findViewById(R.id.ly_cut).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // First tap selects Cut and a second tap in a row returns to None. The
                    // listener receives Cut either way, so it must read bottomBarState to tell the
                    // two apart.
                    if (bottomBarState != VideoBottomItem.Cut) {
                        bottomBarState = VideoBottomItem.Cut;
                        TouchClicked(bottomBarState);

                    } else {
                        bottomBarState = VideoBottomItem.None;
                        TouchClicked(bottomBarState);
                    }

                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Cut);
                }
            }
        });

        img_layout = (ImageView) findViewById(R.id.img_layout);

        findViewById(R.id.ly_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Same toggle as Cut. The callback always carries Layout, even when this tap
                    // deselects it.
                    if (bottomBarState != VideoBottomItem.Layout) {
                        bottomBarState = VideoBottomItem.Layout;
                        TouchClicked(bottomBarState);

                    } else {
                        bottomBarState = VideoBottomItem.None;
                        TouchClicked(bottomBarState);

                    }

                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Layout);
                }
            }
        });


        img_blur_bg = (ImageView) findViewById(R.id.img_blur);
        ly_blur = findViewById(R.id.ly_blur);
        ly_blur.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Same toggle as Cut, applied to the Blur tile.
                    if (bottomBarState != VideoBottomItem.Blur) {
                        bottomBarState = VideoBottomItem.Blur;
                        TouchClicked(bottomBarState);
                    } else {
                        bottomBarState = VideoBottomItem.None;
                        TouchClicked(bottomBarState);

                    }

                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Blur);
                }
            }
        });

        img_bg = (ImageView) findViewById(R.id.img_bg);
        findViewById(R.id.ly_bg).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the Cut, Layout and Blur handlers, the state and icons change here even
                // when no listener is set. Only the callback is guarded.
                if (bottomBarState != VideoBottomItem.Background) {
                    bottomBarState = VideoBottomItem.Background;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = VideoBottomItem.None;
                    TouchClicked(bottomBarState);
                }
                if (mListener != null) {
                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Background);
                }
            }
        });

        img_rotate = (ImageView) findViewById(R.id.img_rotate);
        findViewById(R.id.ly_rotate).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rotate and Flip are one-shot actions: bottomBarState and the toggle icons stay
                // as they were.
                if (mListener != null) {
                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Rotate);
                }
            }
        });

        img_revert = (ImageView) findViewById(R.id.img_flip);
        findViewById(R.id.ly_flip).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnVideoBottomBarItemClick(VideoBottomItem.Flip);
                }
            }
        });

        btnsLayout = (LinearLayout) findViewById(R.id.bottom_button_fl);
        // Gives the button row a minimum width of the whole screen, but never less than 336dp. A
        // 360dp screen gets its full pixel width, while a 320dp screen gets 336dp converted to
        // pixels, which is wider than the screen.
        if (ScreenUtil.getScreenWidthDp(getContext()) > 336) {
            btnsLayout.setMinimumWidth(ScreenUtil.getScreenWidth(getContext()));
        } else {
            btnsLayout.setMinimumWidth(ScreenUtil.dpToPx(getContext(), 336));
        }
    }

    /**
     * Returns all four toggle icons to their normal drawables. It does not touch bottomBarState,
     * so callers that want a full reset must also set it to None.
     */
    public void resetAllStateNone() {
        img_cut.setImageResource(R.drawable.video_cut);
        img_layout.setImageResource(R.drawable.video_fitfull);
        img_blur_bg.setImageResource(R.drawable.video_blur_bg);
        img_bg.setImageResource(R.drawable.video_bg);
    }

    public void setOnVideoBottomBarItemClickListener(
            OnVideoBottomBarItemClickListener listener) {
        mListener = listener;
    }


    /**
     * None means no toggle tile is selected. Flip and Rotate are reported to the listener but are
     * never stored in bottomBarState by the click handlers.
     */
    public enum VideoBottomItem {
        None,//初始
        Cut,//剪切
        Layout,//充满和原比例
        Blur,//虚幻
        Background,//背景
        Flip,
        Rotate//角度
    }

    public interface OnVideoBottomBarItemClickListener {
        void OnVideoBottomBarItemClick(VideoBottomItem item);
    }
}
