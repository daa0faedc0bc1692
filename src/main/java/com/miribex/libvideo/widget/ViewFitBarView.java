/*
 * Shows a panel for choosing how a video fills its frame: three mode tiles, a seek bar, and cancel
 * and done buttons, all reporting to one listener. Each mode tap goes through stateClicked. That
 * method recycles and re-decodes every tile bitmap so only the chosen tile shows its pressed
 * image, then moves the seek bar to that mode's preset before the listener hears of the tap. The
 * constructor applies the starting mode first and the starting progress second, so the caller's
 * progress replaces the preset. dispose clears the tile images and recycles the bitmaps currently
 * held.
 */
package com.miribex.libvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libvideo.R;

import org.cyvirix.lib.bitmap.BitmapUtil;

public class ViewFitBarView extends RelativeLayout {
    private OnFitListener mListener = null;
    private boolean mIsShowTopBottom = false;
    private View btn_cancel;
    private View btn_done;

    private TextView txt_original;
    private TextView txt_full;
    private TextView txt_fit;
    private ImageView img_original;
    private ImageView img_full;
    private ImageView img_fit;

    private Bitmap bitmap_original;
    private Bitmap bitmap_full;
    private Bitmap bitmap_fit;

    /**
     * Starting mode from the constructor. Tile taps do not update it.
     */
    private FitState mCurrentState = FitState.FIT;
    private SeekBar fit_seekBar;
    /**
     * Starting seek bar position from the constructor. It is applied after the mode preset.
     */
    private int mCurrentFitProgress = 50;
    private Context mContext;


    public ViewFitBarView(Context context, boolean isTopBottom, FitState fitState, int fitProgress) {
        super(context);
        mContext = context;
        this.mIsShowTopBottom = isTopBottom;
        this.mCurrentState = fitState;
        this.mCurrentFitProgress = fitProgress;
        initView(context);
    }

    /**
     * Decodes fresh normal-state bitmaps for all three tiles and sets every label white. It relies
     * on reset having recycled the previous bitmaps, which stateClicked does first.
     */
    private void init() {
        bitmap_original = BitmapUtil.decodeResource(mContext.getResources(), R.drawable.fit_original);
        bitmap_full = BitmapUtil.decodeResource(mContext.getResources(), R.drawable.fit_full);
        bitmap_fit = BitmapUtil.decodeResource(mContext.getResources(), R.drawable.fit_fit);
        img_original.setImageBitmap(bitmap_original);
        img_full.setImageBitmap(bitmap_full);
        img_fit.setImageBitmap(bitmap_fit);
        txt_original.setTextColor(mContext.getResources().getColor(R.color.white));
        txt_full.setTextColor(mContext.getResources().getColor(R.color.white));
        txt_fit.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_fit, this, true);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });
        btn_done = findViewById(R.id.btn_ok);
        btn_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onDoneClicked();
                }

            }
        });
        img_original = (ImageView) findViewById(R.id.img_original);
        img_full = (ImageView) findViewById(R.id.img_full);
        img_fit = (ImageView) findViewById(R.id.img_fit);
        txt_original = (TextView) findViewById(R.id.txt_original);
        txt_full = (TextView) findViewById(R.id.txt_full);
        txt_fit = (TextView) findViewById(R.id.txt_fit);
        fit_seekBar = (SeekBar) findViewById(R.id.fit_seekBar);
        fit_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                if (mListener != null) {
                    int value = arg1;
                    // Position 0 is reported as 1, so the listener never receives 0. Dragging to 0
                    // gives 1, while 37 gives 37.
                    if (arg1 <= 0) {
                        value = 1;
                    }
                    mListener.onFitProgressBarChanged(value);
                }
            }
        });

        findViewById(R.id.ly_original).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The highlight and seek bar preset are applied before this callback. If the
                // preset moves the bar, the progress change reaches the listener before the mode
                // does.
                stateClicked(FitState.ORIGINAL);
                if (mListener != null) {
                    mListener.onFitButtonClicked(FitState.ORIGINAL);
                }
            }
        });

        findViewById(R.id.ly_full).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stateClicked(FitState.FULL);
                if (mListener != null) {
                    mListener.onFitButtonClicked(FitState.FULL);
                }
            }
        });

        findViewById(R.id.ly_fit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stateClicked(FitState.FIT);
                if (mListener != null) {
                    mListener.onFitButtonClicked(FitState.FIT);
                }
            }
        });
        // Runs before any listener can be set, so neither call reports anything. setProgress comes
        // second, so the caller's progress replaces the 50 or 100 preset.
        stateClicked(mCurrentState);
        fit_seekBar.setProgress(mCurrentFitProgress);
    }

    /**
     * Skips null and already-recycled bitmaps, so reset can run twice in a row, for example
     * dispose after a previous reset.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Detaches the bitmaps from the image views before recycling them, so no view is left drawing
     * a recycled bitmap. The labels go back to white.
     */
    private void reset() {
        img_original.setImageBitmap(null);
        img_full.setImageBitmap(null);
        img_fit.setImageBitmap(null);

        recycleBitmap(bitmap_original);
        recycleBitmap(bitmap_full);
        recycleBitmap(bitmap_fit);

        txt_original.setTextColor(mContext.getResources().getColor(R.color.white));
        txt_full.setTextColor(mContext.getResources().getColor(R.color.white));
        txt_fit.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * Rebuilds all three tile images. Every bitmap is recycled and the normal versions are decoded
     * again, then the chosen tile's bitmap is swapped for its pressed version. ORIGINAL and FIT
     * move the seek bar to 50, and FULL moves it to 100.
     */
    private void stateClicked(FitState state) {
        reset();
        init();
        if (state == FitState.ORIGINAL) {
            img_original.setImageBitmap(null);
            recycleBitmap(bitmap_original);
            bitmap_original = BitmapUtil.decodeResource(mContext.getResources(), R.drawable.fit_original_press);
            img_original.setImageBitmap(bitmap_original);
            fit_seekBar.setProgress(50);
        } else if (state == FitState.FULL) {
            img_full.setImageBitmap(null);
            recycleBitmap(bitmap_full);
            bitmap_full = BitmapUtil.decodeResource(mContext.getResources(), R.drawable.fit_full_press);
            img_full.setImageBitmap(bitmap_full);
            fit_seekBar.setProgress(100);
        } else if (state == FitState.FIT) {
            img_fit.setImageBitmap(null);
            recycleBitmap(bitmap_fit);
            bitmap_fit = BitmapUtil.decodeResource(mContext.getResources(), R.drawable.fit_fit_press);
            img_fit.setImageBitmap(bitmap_fit);
            fit_seekBar.setProgress(50);
        }
    }

    /**
     * Releases the tile bitmaps, after which the tiles show no image.
     */
    public void dispose() {
        reset();
    }


    public void setOnFitListener(OnFitListener listener) {
        mListener = listener;
    }

    public enum FitState {
        ORIGINAL, FULL, FIT
    }


    public interface OnFitListener {
        void onFitButtonClicked(FitState s);
        void onFitProgressBarChanged(int progress);
        void onCancelClicked();
        void onDoneClicked();
    }

}
