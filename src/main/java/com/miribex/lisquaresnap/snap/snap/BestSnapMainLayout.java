package com.miribex.lisquaresnap.snap.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * One caption: the background image across the full width (imageHeight tall) and the text on it
 * topMargin from the top. Without an image the caption is the text alone on the translucent black
 * bar. The fields keep what the editor needs to reopen the caption.
 */
public class BestSnapMainLayout extends RelativeLayout {
    public static final int BAR_COLOR = 0x88000000;

    public TextView tagText;
    public int topMargin;
    public int imageHeight;
    public int backgroundColor;
    public boolean hasImage;
    public TagBackgroundRes tagRes;

    /**
     * width is the caption's width in pixels; it scales the background's ratios.
     */
    public BestSnapMainLayout(Context context, CharSequence text, TagBackgroundRes res, int width) {
        super(context);
        tagRes = res;
        Bitmap bmp = null;
        if (res != null && !"framenone".equals(res.getName())) {
            // Its own decode, so recycling the editor's copy of the image leaves the caption intact.
            bmp = BitmapUtil.getImageFromAsset(context.getResources(), res.getImageFileName());
        }
        hasImage = bmp != null && !bmp.isRecycled();
        if (hasImage) {
            backgroundColor = Color.TRANSPARENT;
            topMargin = (int) (width * res.topRatio() * 1f / res.widthRatio());
            imageHeight = (int) (width * res.heightRatio() * 1f / res.widthRatio());
            ImageView tagImage = new ImageView(context);
            tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
            tagImage.setImageBitmap(bmp);
            addView(tagImage, new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight));
        } else {
            backgroundColor = BAR_COLOR;
            topMargin = 0;
            imageHeight = ScreenUtil.dpToPx(context, 30);
        }

        tagText = new TextView(context);
        tagText.setText(text);
        tagText.setTextColor(Color.WHITE);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tagText.setGravity(Gravity.CENTER);
        tagText.setBackgroundColor(backgroundColor);
        tagText.setMinHeight(hasImage ? 0 : imageHeight);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        addView(tagText, lp);
    }
}
