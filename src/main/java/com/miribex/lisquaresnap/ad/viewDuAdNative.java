/*
 * Renders a single native ad card with title, icon, description, call-to-action text and cover
 * image inside a container that starts invisible. The adListener field receives the SDK callbacks:
 * a load fills the card through bindAd, registers bigAdLayout for interaction and tells the host
 * listener, and a click tells the host listener again through the same method. No method here
 * requests an ad, so the card only fills once adListener is attached to one. The delete button
 * destroys the ad and hides the container.
 */
package com.miribex.lisquaresnap.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.cyvirix.libdap_ad.view.ImageLoaderProvider;

public class viewDuAdNative extends RelativeLayout {


    private DuNativeAd duNativeAd;
    private Context context;
    private FrameLayout adContainer;
    private RelativeLayout bigAdLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView coverImageView;
    //用于点击的按钮
    private TextView callToActionView;
    //关闭按钮
    private ImageView deleteButton;
    private ImageLoader imageLoader;
    private int pid = -1;

    public viewDuAdNative(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated before imageLoader is fetched, and bindAd needs both.
        initView();
        initState();
    }

    public viewDuAdNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initState();
    }

    public viewDuAdNative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        initState();
    }

    private void initState() {
        imageLoader = ImageLoaderProvider.getImageLoader(context);
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_duad_native, this, true);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);

        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        coverImageView = (ImageView) findViewById(R.id.card_image);
        callToActionView = (TextView) findViewById(R.id.card_btn);

        deleteButton = (ImageView) findViewById(R.id.ad_delete);
        deleteButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        destroyAd();
                        adContainer.setVisibility(View.INVISIBLE);
                    }
                });

        // Starts hidden; only bindAd makes it visible.
        adContainer.setVisibility(View.INVISIBLE);

    }

    /**
     * Package-visible so it can be attached to an ad; destroyAd sets it to null.
     */
    DuAdListener adListener = new DuAdListener() {
        @Override
        public void onAdLoaded(DuNativeAd duNativeAd) {

            Log.d("ShowAdActivity", "onAdLoaded : " + duNativeAd.getTitle());
            bindAd(duNativeAd);
            if (listener != null) {
                listener.onNativeLoadAllComplete(duNativeAd);
            }

        }

        @Override
        public void onError(DuNativeAd duNativeAd, AdError adError) {
            Log.d("ShowAdActivity", "onError : " + adError.getErrorCode());
        }

        // A click calls the same onNativeLoadAllComplete as a load, so the host gets it once on
        // load and again on each click.
        @Override
        public void onClick(DuNativeAd duNativeAd) {
            Log.d("ShowAdActivity", "onClick : click ad");
            if (listener != null) {
                listener.onNativeLoadAllComplete(duNativeAd);
            }
        }
    };

    /**
     * Text and image URLs come from the ad passed in, which is stored in the duNativeAd field
     * and registered for interaction.
     */
    private void bindAd(DuNativeAd duNativeAd) {
        // The container becomes visible before any image arrives; image failures are only logged
        // and do not hide it.
        adContainer.setVisibility(View.VISIBLE);
        titleView.setText(duNativeAd.getTitle());
        imageLoader.displayImage(duNativeAd.getIconUrl(), iconView);
        descView.setText(duNativeAd.getShortDesc());
        callToActionView.setText(duNativeAd.getCallToAction());
        //变成可以点击的
        this.duNativeAd = duNativeAd;
        this.duNativeAd.registerViewForInteraction(bigAdLayout);
        //加载封面图
        imageLoader.displayImage(duNativeAd.getImageUrl(), coverImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Log.i("displayImage", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.i("displayImage", "onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                Log.i("displayImage", "onLoadingComplete");
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Log.i("displayImage", "onLoadingCancelled");
            }
        });


    }

    public void setPID(int ID) {
        this.pid = ID;
    }

    public void destroyAd() {

        try {
            // Before any load duNativeAd is null; the call then throws inside the try, the throw
            // is swallowed, and adListener is left set.
            duNativeAd.unregisterView();
            duNativeAd.destory();
            // Runs only when unregister and destroy both succeed.
            adListener = null;
        } catch (Exception e) {

        } catch (Throwable t) {

        }

    }


    public interface OnNativeLoadAllCompleteListener {

        void onNativeLoadAllComplete(DuNativeAd duNativeAd);

    }

    /**
     * Public, so it can also be set directly; both callbacks check it for null.
     */
    public OnNativeLoadAllCompleteListener listener;

    /**
     * Only shows the button; its click handler is set in initView.
     */
    public void setBtnDelete() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置广告的观察者
     *
     * @param onNativeLoadAllCompleteListener
     */
    public void setOnNativeLoadAllCompleteListener(OnNativeLoadAllCompleteListener onNativeLoadAllCompleteListener) {
        this.listener = onNativeLoadAllCompleteListener;
    }

}
