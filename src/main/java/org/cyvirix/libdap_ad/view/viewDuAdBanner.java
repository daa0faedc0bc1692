/*
 * Inflates a banner ad card and, when a DuNativeAd finishes loading, fills in its title, icon,
 * short description and call-to-action text. adListener receives the SDK callbacks: errors and
 * clicks are only logged, while onAdLoaded hands the ad to bindAd. bindAd makes the container
 * visible, registers the whole banner through the nativeAd field, and then shows the button and
 * label on a white background. Every constructor runs initView and then onPostInit, so the child
 * views are found before any callback can use them.
 */
package org.cyvirix.libdap_ad.view;

import android.content.Context;
import android.graphics.Color;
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

import org.cyvirix.libdap_ad.R;

public class viewDuAdBanner extends RelativeLayout {

    private RelativeLayout adContainer;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private TextView ctaView;

    private ImageLoader imageLoader;// 图片加载库

    /**
     * Static, so all banner instances share one value.
     */
    private static int pid = 12204;

    private DuNativeAd nativeAd;

    private Context context;

    public viewDuAdBanner(Context context) {
        super(context);
        this.context = context;

        initView();
        onPostInit();

    }

    public viewDuAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        onPostInit();
    }

    public viewDuAdBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        onPostInit();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_duad_banner, this, true);
        adContainer = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        ctaView = (TextView) findViewById(R.id.card_btn);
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
        }

        @Override
        public void onAdLoaded(final DuNativeAd ad) {
            Log.d("ShowAdActivity", "onAdLoaded : " + ad.getTitle());
            // Any Exception or Throwable from binding is caught and logged, so nothing propagates
            // out of the SDK callback; the card may be left partly filled.
            try {
                bindAd(ad);
            } catch (Exception e) {
                Log.e("ShowAdActivity", "bindAd failed", e);
            } catch (Throwable tr) {
                Log.e("ShowAdActivity", "bindAd failed", tr);
            }

        }
    };

    private void bindAd(DuNativeAd ad) {
        adContainer.setVisibility(View.VISIBLE);
        titleView.setText(ad.getTitle());
        imageLoader.displayImage(ad.getIconUrl(), iconView);
        descView.setText(ad.getShortDesc());
        ctaView.setText(ad.getCallToAction());

        // The whole banner view, not a single child, is passed to registerViewForInteraction.
        nativeAd = ad;
        nativeAd.registerViewForInteraction(this);

        // These steps run after registration, so if an earlier step throws, the button, white
        // background and label keep their inflated state.
        ctaView.setVisibility(View.VISIBLE);
        this.setBackgroundColor(Color.WHITE);
        findViewById(R.id.card_label).setVisibility(View.VISIBLE);
    }

}
