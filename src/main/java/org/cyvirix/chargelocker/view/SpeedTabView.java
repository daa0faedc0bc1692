/*
 * Shows three stage labels and highlights the one that matches a battery level: the lit tab is
 * opaque and the others sit at 0.3 alpha. While started, a self-reposting runnable flips the lit
 * tab between full and half alpha every 500 ms. Stop cancels it and restores the steady look.
 */
package org.cyvirix.chargelocker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.chargelocker.R;

/**
 * The three charging stages side by side: speed (below 80%), continuous (80-99%) and trickle
 * (100%). The stage of the battery level is lit; while started, it blinks.
 */
public class SpeedTabView extends LinearLayout {
    private static final int[] LABELS = {R.string.org_cl_speed_tab_speed,
            R.string.org_cl_speed_tab_continuous, R.string.org_cl_speed_tab_trickle};
    private final TextView[] tabs = new TextView[LABELS.length];
    private int current = -1;
    private boolean running = false;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // With no stage lit, the runnable still reposts itself, so blinking resumes as soon as
            // a level is set.
            if (current >= 0) {
                TextView tab = tabs[current];
                tab.setAlpha(tab.getAlpha() < 1f ? 1f : 0.5f);
            }
            postDelayed(this, 500);
        }
    };

    public SpeedTabView(Context context) {
        this(context, null);
    }

    public SpeedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            tabs[i] = new TextView(context);
            tabs[i].setText(LABELS[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setTextColor(0xffffffff);
            addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showCurrent();
    }

    /** Lights the stage of the battery level (0-100). */
    public void setChangeTab(int level) {
        // For example, 79 gives speed, 80 and 99 give continuous, and 100 or more gives trickle.
        current = level < 80 ? 0 : (level < 100 ? 1 : 2);
        showCurrent();
    }

    /** No stage lit, as when the charger is unplugged. */
    public void reset() {
        current = -1;
        showCurrent();
    }

    public void start() {
        // Prevents a second chain of the runnable from running alongside the first.
        if (!running) {
            running = true;
            post(blink);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(blink);
        // Puts the lit tab back to full alpha, since the blink may have left it at half.
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == current);
            tabs[i].setAlpha(i == current ? 1f : 0.3f);
        }
    }
}
