/*
 * Inflates a native ad card without a progress bar; the card is INVISIBLE until an ad is bound,
 * and load and click events go to an optional NoProgressAdListener. adListener receives the SDK
 * callbacks: onError logs, onClick logs and calls listener.onAdClicked, and onAdLoaded runs bindAd
 * and then calls listener.onAdLoadComplete in every case. bindAd fills title, icon, description
 * and button text, registers the container through the nativeAd field, and requests the main image
 * with callbacks that only log. Because pid is static, setPID affects every instance.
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

public class viewDuAdNativeNoProgress extends RelativeLayout {
    private RelativeLayout adContainer;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView imageView;
    private TextView ctaView;

    /**
     * Public field; it can be assigned directly or through setOnNativeLoadAllCompleteListener.
     * While it is null, events are only logged.
     */
    public NoProgressAdListener listener;

    private ImageLoader imageLoader;// 图片加载库

    private static int pid = 12204;

    private DuNativeAd nativeAd;

    private Context context;

    public viewDuAdNativeNoProgress(Context context) {
        super(context);
        this.context = context;

        initView();
        onPostInit();

    }

    /**
     * One listener receives both the load-complete and click events; setting null silences both.
     */
    public void setOnNativeLoadAllCompleteListener(
            NoProgressAdListener onNativeLoadAllCompleteListener) {
        this.listener = onNativeLoadAllCompleteListener;
    }

    public viewDuAdNativeNoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        onPostInit();
    }

    public viewDuAdNativeNoProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        onPostInit();
    }

    /**
     * Writes the static pid, so the new value applies to every viewDuAdNativeNoProgress, not just
     * this one.
     */
    public void setPID(int i) {
        pid = i;
    }

    //初始化视图
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_duad_native_nopro, this, true);
        adContainer = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        imageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);

        // INVISIBLE keeps the card's layout space reserved while it waits; bindAd is the only
        // place in this class that shows it.
        adContainer.setVisibility(View.INVISIBLE);
    }

    private void onPostInit() {
        imageLoader = ImageLoaderProvider.getImageLoader(context);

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
            // All exceptions and errors from bindAd are dropped, so control always reaches the
            // completion callback below.
            try {
                bindAd(ad);
            } catch (Exception e) {

            } catch (Throwable tr) {

            }

            // Called after every load, including ones where binding failed part way, so a receiver
            // cannot rely on the card being filled.
            if (listener != null) {
                listener.onAdLoadComplete();
            }
        }
    };

    private void bindAd(DuNativeAd ad) {
        adContainer.setVisibility(View.VISIBLE);
        titleView.setText(ad.getTitle());
        imageLoader.displayImage(ad.getIconUrl(), iconView);
        descView.setText(ad.getShortDesc());
        ctaView.setText(ad.getCallToAction());

        // The container is registered instead of the single button.
        nativeAd = ad;
        nativeAd.registerViewForInteraction(adContainer);

        // The main image arrives through the image library's asynchronous load; its four callbacks
        // only write log lines, so the card looks the same whether the image loads, fails or is
        // cancelled.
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

    public interface NoProgressAdListener {
        void onAdLoadComplete();

        void onAdClicked();
    }
}
