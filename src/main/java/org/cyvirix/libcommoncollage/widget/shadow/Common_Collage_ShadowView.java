/*
 * Inflates a panel with two seek bars and forwards their progress to one ShadowBarListener: the
 * shadow bar goes to onShadowChanged and the corner bar to onCornerChanged. The constructor stores
 * the requested height and both starting progress values before calling initView, because initView
 * reads them to size the root layout and to preset the bars. The root height is never below 70dp.
 * The presets are applied inside the constructor, before any listener can be attached, so they are
 * not reported to a listener.
 */
package org.cyvirix.libcommoncollage.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;

public class Common_Collage_ShadowView extends RelativeLayout {
    private ShadowBarListener shadowListener;
    /**
     * Requested root height in pixels; initView replaces any value at or below the 70dp size with
     * that size.
     */
    int minHeight = 0;
    private Context context;
    private int shadowProgress = 0;
    private int cornerProgress = 0;

    public Common_Collage_ShadowView(Context context, AttributeSet attrs,
                                     int height, int shadowProgress, int cornerProgress) {
        super(context, attrs);
        this.context = context;
        this.minHeight = height;
        this.shadowProgress = shadowProgress;
        this.cornerProgress = cornerProgress;

        // initView reads minHeight, shadowProgress and cornerProgress, so all three must be
        // assigned before this call.
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_shadow, this, true);

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.ly_root);
        LayoutParams rootlp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // root height is at least 70dp
        int systemSmall = ScreenUtil.dip2px(context, 70.0F);
        // Example: if dip2px returns 210 for 70dp, a requested 150 becomes 210 and 300 stays 300;
        // an exact 210 takes the else branch with the same result.
        if (minHeight > systemSmall) {
            rootlp.height = minHeight;
        } else {
            rootlp.height = systemSmall;
        }

        SeekBar shadowSeekBar = (SeekBar) findViewById(R.id.shadowSeekBar);
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Both user drags and programmatic setProgress calls arrive here, because fromUser
                // is not checked; with no listener set, the change is dropped.
                if (shadowListener != null) {
                    shadowListener.onShadowChanged(progress);
                }
            }
        });

        // shadowListener is still null during construction, so this initial value reaches no
        // listener.
        shadowSeekBar.setProgress(shadowProgress);

        SeekBar cornerSeekBar = (SeekBar) findViewById(R.id.cornerSeekBar);
        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (shadowListener != null) {
                    shadowListener.onCornerChanged(progress);
                }
            }
        });

        cornerSeekBar.setProgress(cornerProgress);
    }

    public void setOnCommonCollageShadowBarClickListener(
            ShadowBarListener shadowBarListener) {
        // Replaces any earlier listener; passing null stops forwarding from both bars.
        this.shadowListener = shadowBarListener;
    }

    public interface ShadowBarListener {
        public void onShadowChanged(int progress);

        public void onCornerChanged(int progress);
    }
}
