/*
 * Builds a photo toolbar whose five buttons (back, filter, rotate, horizontal flip and vertical
 * flip) each forward a click to one optional SinglePhotoListener. It also owns a background Bitmap
 * that is loaded from the assets into img_bg at construction; clearBitmap detaches it from the
 * ImageView and recycles it. Both constructors run the same initView, so the buttons and the
 * background exist as soon as the view is created.
 */
package org.cyvirix.libcommoncollage.widget.single;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.libcommoncollage.R;

public class Common_Collage_SinglePhotoView extends RelativeLayout {
    /**
     * The only reference this view keeps to the background it loaded; clearBitmap recycles it and
     * sets it to null.
     */
    private Bitmap bitmap;
    private ImageView bgImage;

    private View backView;
    private View filterView;
    private View rotateView;
    private View flipHView;
    private View flipVView;

    private SinglePhotoListener listener;

    public Common_Collage_SinglePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Common_Collage_SinglePhotoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_singlephoto, this, true);

        bgImage = (ImageView) findViewById(R.id.img_bg);

        backView = findViewById(R.id.ly_back);
        // Each click handler reads listener at click time, so a listener set after construction
        // still gets clicks; while it is null, clicks are ignored.
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        filterView = findViewById(R.id.ly_filter);
        filterView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterClick();
                }
            }
        });

        rotateView = findViewById(R.id.ly_rotate);
        rotateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateClick();
                }
            }
        });

        flipHView = findViewById(R.id.ly_hflip);
        flipHView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHFlipClick();
                }
            }
        });

        flipVView = findViewById(R.id.ly_vflip);
        flipVView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVFlipClick();
                }
            }
        });

        // Same release order as clearBitmap: the ImageView is detached first so it never draws a
        // recycled bitmap, then the old bitmap is recycled. At first construction the field is
        // still null, so only the detach has any effect.
        bgImage.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        // If BitmapUtil returns null, img_bg ends up with no image, because setImageBitmap(null)
        // clears it.
        bitmap = BitmapUtil.getImageFromAsset(getResources(),
                "photoselector/img_photoselector_common_top_bg.png", 4);
        bgImage.setImageBitmap(bitmap);
    }

    /**
     * Detaches, recycles and nulls the background in that order; a second call finds null and
     * skips the recycle. Nothing shown here reloads the background afterwards, so the view stays
     * without it.
     */
    public void clearBitmap() {
        bgImage.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Replaces any earlier listener; null makes all five buttons do nothing.
     */
    public void setOnSinglePhotViewListener(SinglePhotoListener singlePhotoListener) {
        this.listener = singlePhotoListener;
    }

    public interface SinglePhotoListener {
        public void onBackClick();

        public void onFilterClick();

        public void onRotateClick();

        public void onHFlipClick();

        public void onVFlipClick();
    }
}
