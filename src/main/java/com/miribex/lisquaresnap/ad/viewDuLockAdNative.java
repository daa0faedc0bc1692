/*
 * Shows a single DU native ad inside an inflated card layout, and the card stays hidden until an
 * ad binds. A caller sets the placement id with setPID, can add a listener, and then calls loadAd,
 * which creates the DuNativeAd and attaches adListener. When the SDK reports a load, bindAd fills
 * the text, registers the big layout for interaction and fetches the icon, which is cropped to a
 * circle and kept in iconBitmap. On a load error the whole view is hidden, and the delete button
 * or unregisterAd detaches the ad from the layout.
 */
package com.miribex.lisquaresnap.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.libdap_ad.view.ImageLoaderProvider;

/**
 * Native ad view. It can be added to any ViewGroup.
 */
public class viewDuLockAdNative extends RelativeLayout {

    /**
     * informed when the ad is loaded or clicked
     */
    public interface OnNativeLoadAllCompleteListener {
        /**
         * load complete
         */
        void onLoadAllComplete();

        /**
         * on ad clicked
         */
        void onAdClicked();
    }

    /**
     * Public, and also set through setOnNativeLoadAllCompleteListener; it may stay null, and every
     * callback checks for that.
     */
    public OnNativeLoadAllCompleteListener listener;

    /**
     * Kept from the constructor and used by loadAd both for the image loader and for the ad unit.
     */
    private Context context;
    //ad layout
    private RelativeLayout adContainer, bigAdLayout;
    //title
    private TextView titleView;
    //icon
    private ImageView iconView;
    //desc
    private TextView descView;
    //image view
    private ImageView bigImageView;
    //action button
    private TextView ctaView;
    //delete button
    private ImageView deleteButton;
    //loader util
    private ImageLoader imageLoader;
    //ad object
    private DuNativeAd nativeAd;
    //pid
    private int pid = -1;
    //icon bitmap
    Bitmap iconBitmap;
    //native ad listener
    DuAdListener adListener = new DuAdListener() {
        // Called by the SDK once an ad is ready; the ad is bound before the listener is told, so
        // the listener sees filled views.
        public void onAdLoaded(com.duapps.ad.DuNativeAd ad) {
            Log.d("DuLockAdNative", "onAdLoaded : " + ad.getTitle());
            bindAd(ad);
            if (listener != null) {
                listener.onLoadAllComplete();
            }
        }

        // A failed load hides this whole view with GONE so it takes no layout space; the listener
        // is not told about the failure.
        public void onError(com.duapps.ad.DuNativeAd ad, AdError arg1) {
            //ad load fail
            Log.d("DuLockAdNative", "onError : " + arg1.getErrorCode());
            //hidden
            setVisibility(View.GONE);
        }

        // Clicks are only forwarded; the listener can be null, in which case the click is just
        // logged.
        public void onClick(com.duapps.ad.DuNativeAd ad) {
            Log.d("DuLockAdNative", "onClick : click ad");
            if (listener != null) {
                listener.onAdClicked();
            }
        }

    };

    /**
     * Every constructor inflates the layout and then calls afterInit; no ad is requested until
     * loadAd is called.
     */
    public viewDuLockAdNative(Context context) {
        super(context);
        this.context = context;
        initViews();
        afterInit();
    }

    public viewDuLockAdNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        afterInit();
    }

    public viewDuLockAdNative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        afterInit();
    }

    /**
     * init me
     */
    private void afterInit() {
    }

    /**
     * bind nativead view
     *
     * @param ad   native ad bean
     */
    private void bindAd(com.duapps.ad.DuNativeAd ad) {
        // Both this view and the inner container are made visible, because initViews leaves the
        // container INVISIBLE and an earlier error may have set this view to GONE.
        setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
        titleView.setText(ad.getTitle());
        descView.setText(ad.getShortDesc());
        // The call-to-action label is fixed text and is not taken from the ad.
        ctaView.setText("Unlock Now");
        // Interaction on bigAdLayout is registered on the unit created in loadAd, and unregisterAd
        // undoes this.
        nativeAd.registerViewForInteraction(bigAdLayout);
        // The icon is fetched asynchronously, and the listener below puts it on iconView when it
        // arrives; failures are only logged.
        imageLoader.loadImage(ad.getIconUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.v("LibADManager", failReason.toString());
            }

            @Override
            public void onLoadingComplete(String uri, View viewer, Bitmap bitmap) {
                // A null result leaves the current icon unchanged.
                if (bitmap == null)
                    return;
                // The previous circular icon is recycled first, so each bind holds at most one
                // cropped bitmap in iconBitmap; any exception or error from cropping is swallowed.
                try {
                    //yuan bitmap
                    if (iconBitmap != null) {
                        if (!iconBitmap.isRecycled()) {
                            iconBitmap.recycle();
                            iconBitmap = null;
                        }
                    }
                    //clip new
                    iconBitmap = BitmapUtil.toCircleBitmap(bitmap, bitmap.getWidth());

                    //yuan bitmap
                    if (bitmap != iconBitmap) {
                        // The downloaded bitmap is recycled only when toCircleBitmap returned a
                        // different object, because recycling the same object would leave iconView
                        // with a recycled bitmap.
                        if (bitmap != null) {
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                    //show
                    iconView.setImageBitmap(iconBitmap);

                } catch (Exception e) {

                } catch (Throwable e) {

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * init view
     */
    private void initViews() {
        // Inflates with attach set to true, so the ids below are found among this view's new
        // children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_duad_lock_native, this, true);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        bigImageView = (ImageView) findViewById(R.id.card_image);
        ctaView = (TextView) findViewById(R.id.card_btn);
        deleteButton = (ImageView) findViewById(R.id.ad_delete);
        // The delete button detaches the ad and hides only the container; this view keeps its own
        // visibility, and a later bindAd shows the container again.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //unregister
                unregisterAd();
                //hide
                adContainer.setVisibility(View.INVISIBLE);
            }
        });
        // The container stays INVISIBLE, which keeps its layout space, until bindAd runs.
        adContainer.setVisibility(View.INVISIBLE);

    }

    //unregister ad
    public void unregisterAd() {
        // If loadAd has not run yet, nativeAd is null; that exception, like any SDK failure, is
        // caught and ignored.
        try {
            nativeAd.unregisterView();
        } catch (Exception e) {

        } catch (Throwable e) {

        }
    }

    /**
     * ad load method
     */
    public void loadAd() {
        // The image loader is obtained here, so bindAd depends on loadAd having run first; setPID
        // must come before this, or the default pid of -1 is used.
        imageLoader = ImageLoaderProvider.getImageLoader(context);
        //init ad unit
        nativeAd = new DuNativeAd(context, pid, 2);
        // Each call builds a new unit and replaces the field; the earlier unit is not unregistered
        // here.
        if (nativeAd != null) {
            //set listener
            nativeAd.setMobulaAdListener(adListener);
            //load ad
            nativeAd.load();
        }

    }

    /**
     * set ad bg
     */
    public void setAdViewBg() {
        // Changes only the big layout's background, to a fixed color.
        bigAdLayout.setBackgroundColor(0x00000FFF);
    }

    /**
     * close button
     */
    public void setBtnDelete() {
        // Shows the delete button; nothing here hides it again.
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * set Listener
     *
     * @param listener listener
     */
    public void setOnNativeLoadAllCompleteListener(OnNativeLoadAllCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * set pid
     *
     * @param pid ad pid
     */
    public void setPID(int pid) {
        this.pid = pid;
    }

}
