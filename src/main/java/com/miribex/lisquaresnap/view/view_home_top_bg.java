/*
 * Fills a native-ad slot with a fixed drawable resource instead of fetched ad content. showAd
 * decodes the resource id into a bitmap, displays it and makes the view visible, while hideAd only
 * makes it invisible. dispose clears the image and recycles the bitmap half a second later on the
 * handler. getIsSuccess always reports true, the next-ad link is only stored and returned, and the
 * load, click, listener and animation methods do nothing.
 */
package com.miribex.lisquaresnap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

public class view_home_top_bg extends RelativeLayout implements NatvieAdManagerInterface {
    private int resId;
    ImageView imageView;
    NatvieAdManagerInterface nextAdManager;
    public view_home_top_bg(Context context,int id) {
        super(context);
        resId = id;

        imageView = new ImageView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // CENTER_INSIDE shrinks the image to fit fully within the view without enlarging smaller
        // images.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(imageView);
    }
    Bitmap bitmap;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this view.
     */
    Handler handler = new Handler();
    @Override
    public void dispose() {
        // The image is detached from the ImageView before recycling so the view never draws a
        // recycled bitmap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(null);
                // This check makes dispose harmless before any showAd and when called twice.
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        },500);

    }

    @Override
    public String getClassName() {
        return "nativebg";
    }

    @Override
    public boolean getIsShow() {
        return (this.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean getIsSuccess() {
        return true;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextAdManager;
    }

    @Override
    public void hideAd() {
        // The bitmap stays in memory while hidden; only dispose releases it.
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void onClick(String s, ADState adState) {

    }

    @Override
    public void setBigImageLightShow(boolean b) {

    }

    @Override
    public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener natvieAdLoadSuccessListener) {

    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface natvieAdManagerInterface) {
        nextAdManager = natvieAdManagerInterface;
    }

    @Override
    public void showAd() {
        // decodeResource scales the image to the screen density and decodes a new bitmap on each
        // call.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        imageView.setImageBitmap(bitmap);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void startLightTranslateAnimation() {

    }
}
