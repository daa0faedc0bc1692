/*
 * Inflates a native ad card that stays INVISIBLE until an ad is bound, and reports load and click
 * events to an optional BackAdListener. adListener receives the SDK callbacks: onError only logs,
 * onClick logs and calls listener.onAdClicked, and onAdLoaded runs bindAd and then always calls
 * listener.onAdLoadComplete, even when binding threw. bindAd shows and fills the card, registers
 * the container through the nativeAd field, and loads the main image with callbacks that only log.
 * setPID writes a static field, so the value is shared by every instance.
 */
package org.cyvirix.libdap_ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.cyvirix.libdap_ad.R;

public class viewDuAdNativeBack extends RelativeLayout {
    private RelativeLayout adContainer;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView imageView;
    private TextView ctaView;

    /**
     * Public, so it can be set directly or through the setter; while it is null, click and load
     * events are only logged.
     */
    public BackAdListener listener;

    private ImageLoader imageLoader;// 图片加载库

    private static int pid = 12204;

    private DuNativeAd nativeAd;

    private Context context;

    public viewDuAdNativeBack(Context context) {
        super(context);
        this.context = context;

        initView();
        onPostInit();

    }

    /**
     * The listener set here receives both onAdLoadComplete and onAdClicked; passing null stops
     * both.
     */
    public void setOnNativeLoadAllCompleteListener(
            BackAdListener onNativeLoadAllCompleteListener) {
        this.listener = onNativeLoadAllCompleteListener;
    }

    public viewDuAdNativeBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        onPostInit();
    }

    public viewDuAdNativeBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        onPostInit();
    }

    /**
     * pid is static, so calling this on one view changes the value for every viewDuAdNativeBack,
     * including ones already created.
     */
    public void setPID(int i) {
        pid = i;
    }

    //初始化视图
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_duad_native_back, this, true);
        adContainer = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        imageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        imageLoader = ImageLoaderProvider.getImageLoader(context);

        // INVISIBLE rather than GONE, so the empty card still takes its layout space until bindAd
        // makes it VISIBLE.
        adContainer.setVisibility(View.INVISIBLE);
    }

    private void onPostInit() {

    }

    //绑定广告数据
    DuAdListener adListener = new DuAdListener() {

        @Override
        public void onError(DuNativeAd ad, AdError error) {
            Log.d("ShowAdActivity", "onError : " + error.getErrorCode());
        }

        @Override
        public void onClick(DuNativeAd ad) {
            Log.d("ShowAdActivity", "onClick : click ad");
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded(final DuNativeAd ad) {
            Log.d("ShowAdActivity", "onAdLoaded : " + ad.getTitle());
            // Catching everything here guarantees that the completion callback below still runs
            // when binding fails.
            try {
                bindAd(ad);
            } catch (Exception e) {

            } catch (Throwable tr) {

            }

            // Runs whether or not bindAd succeeded, so the listener cannot tell a filled card from
            // a failed bind.
            if (listener != null) {
                listener.onAdLoadComplete();
            }
        }
    };

    private void bindAd(DuNativeAd ad) {
        nativeAd = ad;
        adContainer.setVisibility(View.VISIBLE);
        titleView.setText(ad.getTitle());
        imageLoader.displayImage(ad.getIconUrl(), iconView);
        descView.setText(ad.getShortDesc());
        ctaView.setText(ad.getCallToAction());

        // adContainer is registered rather than only ctaView.
        nativeAd.registerViewForInteraction(adContainer);

        // The image outcome is only logged, and no view changes depend on it. The image library
        // loads asynchronously, so onAdLoadComplete may fire before the image appears.
        imageLoader.displayImage(ad.getImageUrl(), imageView,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.i("displayImage", "onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        Log.i("displayImage", "onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        Log.i("displayImage", "onLoadingComplete");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.i("displayImage", "onLoadingCancelled");
                    }
                });
    }

    public interface BackAdListener {
        void onAdLoadComplete();

        void onAdClicked();
    }
}
