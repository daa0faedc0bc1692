/*
 * Shows a panel with four tabs (inner, outter, corner and shadow) that share one seek bar, plus
 * cancel and ok buttons. Each tab keeps its own stored progress value. Selecting a tab marks that
 * tab selected and bold, and moves the seek bar to the tab's value. Moving the bar writes the new
 * value into whichever tab is selected and reports it through the matching callback of
 * OnCollageAdjustBarClickListener, while cancel and ok are forwarded as they are. The constructor
 * supplies the four starting values, and the inner tab is selected before construction ends.
 */
package org.cyvirix.libcommoncollage.widget.adjust;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.cyvirix.libcommoncollage.R;

public class Common_Collage_AdjustView extends RelativeLayout {
    private View btnCancel, btnOk;
    int style = 0;
    private Context context;


    private org.cyvirix.libcommoncollage.widget.adjust.Common_Collage_AdjustView.OnCollageAdjustBarClickListener listener;

    /**
     * Each change callback receives the seek bar's raw progress, which SeekBar keeps within its
     * own range, for one of the four values.
     */
    public static interface OnCollageAdjustBarClickListener {
        public void onInnerChanged(int progress);
        public void onOutterChanged(int progress);
        public void onCornerChanged(int progress);
        public void onShadowChanged(int progress);
        public void onCancel();
        public void onOk();
    }

    /**
     * The four arguments seed the stored progress of each tab and replace the field defaults
     * declared below, because Java runs field initializers after super() returns and before the
     * rest of this body.
     */
    public Common_Collage_AdjustView(Context context, AttributeSet attr, int style, int inner, int outter, int corner, int shadow) {
        super(context, attr);
        this.context = context;
        this.style = style;
        this.innerProgress = inner;
        this.outterProgress = outter;
        this.cornerProgress = corner;
        this.shadowProgress = shadow;
        initViews();
    }

    private int innerProgress = 20;
    private int outterProgress = 20;
    private int cornerProgress = 0;
    private int shadowProgress = 0;

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.common_collage_adjust, this, true);

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        // The labels are looked up before any select method runs, because every select method and
        // resetTabs dereference all four of them.
        innerText = (TextView) findViewById(R.id.tv_inner);
        outterText = (TextView) findViewById(R.id.tv_outter);
        cornerText = (TextView) findViewById(R.id.tv_corner);
        shadowText = (TextView) findViewById(R.id.tv_shadow);

        findViewById(R.id.tv_inner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectInner();
            }
        });

        findViewById(R.id.tv_outter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOutter();
            }
        });

        findViewById(R.id.tv_corner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCorner();
            }
        });

        findViewById(R.id.tv_shadow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectShadow();
            }
        });

        adjustSeekBar = (SeekBar) findViewById(R.id.adjust_seekbar);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values are stored only while a listener is set. With no listener, moving the bar
                // changes its position but not the stored value, so selecting the tab again puts
                // the bar back at the old value.
                if (listener != null) {
                    // the seek bar edits the value of the selected tab
                    switch (selectedMode) {
                        // SeekBar also calls this method when a select method's setProgress
                        // changes the value, with fromUser false. That call writes the same value
                        // back and notifies the listener again.
                        case INNER_MODE:
                            innerProgress = progress;
                            listener.onInnerChanged(progress);
                            break;
                        case OUTTER_MODE:
                            outterProgress = progress;
                            listener.onOutterChanged(progress);
                            break;
                        case CORNER_MODE:
                            cornerProgress = progress;
                            listener.onCornerChanged(progress);
                            break;
                        case SHADOW_MODE:
                            shadowProgress = progress;
                            listener.onShadowChanged(progress);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // This runs last, after the labels and the seek bar exist. No listener can be set yet, so
        // the first setProgress only moves the bar; for example, inner=20 moves the bar to 20 and
        // sends no callback.
        selectInner();
    }

    /**
     * These codes need only be distinct, since they record which stored value the seek bar edits.
     * selectedMode starts as OUTTER_MODE, but initViews switches it to INNER_MODE before
     * construction ends.
     */
    private static final int INNER_MODE = 2;
    private static final int OUTTER_MODE = 1;
    private static final int CORNER_MODE = 3;
    private static final int SHADOW_MODE = 4;
    private int selectedMode = 1;

    private SeekBar adjustSeekBar;

    private TextView innerText, outterText, cornerText, shadowText;

    /**
     * The mode is set before setProgress, so any progress callback fired by setProgress writes to
     * the shadow value and not to the previous tab's value. The other three select methods follow
     * the same order.
     */
    private void selectShadow() {
        selectedMode = SHADOW_MODE;

        resetTabs();

        shadowText.setSelected(true);
        shadowText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        adjustSeekBar.setProgress(shadowProgress);
    }

    private void selectCorner() {
        selectedMode = CORNER_MODE;

        resetTabs();

        cornerText.setSelected(true);
        cornerText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        adjustSeekBar.setProgress(cornerProgress);
    }

    private void selectOutter() {
        selectedMode = OUTTER_MODE;

        resetTabs();

        outterText.setSelected(true);
        outterText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        adjustSeekBar.setProgress(outterProgress);
    }

    private void selectInner() {
        selectedMode = INNER_MODE;

        resetTabs();

        innerText.setSelected(true);
        innerText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        adjustSeekBar.setProgress(innerProgress);
    }

    /**
     * Clears the selected state and the bold face from all four labels, so only the tab chosen
     * next stands out.
     */
    private void resetTabs() {
        innerText.setSelected(false);
        outterText.setSelected(false);
        cornerText.setSelected(false);
        shadowText.setSelected(false);

        innerText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        outterText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        cornerText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        shadowText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * A new listener is not sent the current values; it hears only changes made after it is set.
     */
    public void setOnCollageAdjustBarClickListener(org.cyvirix.libcommoncollage.widget.adjust.Common_Collage_AdjustView.OnCollageAdjustBarClickListener listener) {
        this.listener = listener;
    }
}
