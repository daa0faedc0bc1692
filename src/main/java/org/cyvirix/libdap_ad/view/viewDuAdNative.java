/*
 * Inflates a large native ad card with an icon, title, description, main image, call-to-action
 * button, progress bar and a white background view. adListener receives the SDK callbacks: errors
 * and clicks are only logged, and onAdLoaded hands the ad to bindAd. bindAd fills the text and
 * icon, hides the white view, registers only the button through the nativeAd field, and starts
 * loading the main image; the progress bar is hidden when that image finishes. Every constructor
 * runs initView and then onPostInit.
 */
package org.cyvirix.libdap_ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.cyvirix.libdap_ad.R;

public class viewDuAdNative extends RelativeLayout {
    private RelativeLayout adContainer;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView imageView;
    private TextView ctaView;
    private ProgressBar progressBar;
    /**
     * Keeps its inflated visibility until bindAd sets it GONE.
     */
    private View whiteBg;

    private ImageLoader imageLoader;// 图片加载库

    /**
     * Static, so all instances of this class share one value.
     */
    private static int pid = 12204;

    private DuNativeAd nativeAd;

    private Context context;

    public viewDuAdNative(Context context) {
        super(context);
        this.context = context;

        initView();
        onPostInit();

    }

    public viewDuAdNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        onPostInit();
    }

    public viewDuAdNative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        onPostInit();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_duad_native, this, true);
        adContainer = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        imageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        progressBar = (ProgressBar) findViewById(com.miribex.lisquaresnap.R.id.load_view);
        whiteBg = findViewById(com.miribex.lisquaresnap.R.id.white_bg);
        imageLoader = ImageLoaderProvider.getImageLoader(context);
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
        }

        @Override
        public void onAdLoaded(final DuNativeAd ad) {
            Log.d("ShowAdActivity", "onAdLoaded : " + ad.getTitle());
            // Exceptions and errors from binding are swallowed here; a failure part way through
            // leaves later steps undone, such as the main image load and hiding the progress bar.
            try {
                bindAd(ad);
            } catch (Exception e) {

            } catch (Throwable tr) {

            }

        }
    };

    private void bindAd(DuNativeAd ad) {
        adContainer.setVisibility(View.VISIBLE);
        titleView.setText(ad.getTitle());
        imageLoader.displayImage(ad.getIconUrl(), iconView);
        descView.setText(ad.getShortDesc());
        ctaView.setText(ad.getCallToAction());

        // Hidden before registration and the image request, so it is gone even if one of those
        // later steps throws.
        whiteBg.setVisibility(View.GONE);

        // Only the call-to-action view is registered, not the whole card.
        nativeAd = ad;
        nativeAd.registerViewForInteraction(ctaView);

        // The progress bar is hidden once the main image load completes, fails or is cancelled.
        imageLoader.displayImage(ad.getImageUrl(), imageView,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Hides the progress bar once the image has loaded.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
