/*
 * Shows a full-screen interstitial built entirely in code from an ad held in the static fields of
 * InterstitialAdCache. The layout is a cover image at the top, a small close box over its corner,
 * a centred icon, a title, a description, and a grey panel holding the call-to-action button.
 * Views are filled and listeners attached only when the cache has a cover bitmap. A tap on the
 * background or on the button shows a toast and asks NativeAdManager to dismiss the pending ad.
 * Each exit path finishes the activity, releases the manager and clears the cache, and onDestroy
 * repeats that release.
 */
package com.zendanex.adsdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanex.adsdk.data.InterstitialAdCache;
import com.zendanex.adsdk.common.ErrorUtils;
import com.zendanex.adsdk.utils.CloseButtonView;
import com.zendanex.adsdk.utils.Logger;
import com.zendanex.adsdk.utils.ThreadUtils;

public class NativeInterstitialAdActivity extends Activity {

    private TextView titleView;

    private ImageView coverImage;

    private RelativeLayout rootLayout;

    private ImageView iconImage;

    private TextView descView;

    private Button actionButton;

    private View closeView;

    /**
     * Shared by the click handlers, so the dismiss callbacks cancel the toast from the most recent
     * tap.
     */
    Toast toast;
    /**
     * Pixels per dp, used to turn every dp size below into pixels; at a density of 2.0 the 70dp
     * icon is 140px square.
     */
    private float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged, not rethrown, so the activity stays open with
        // whatever views were built up to that point.
        try {
            // Views are created with the application context, not the activity; only the toasts
            // use the activity.
            Context context = getApplicationContext();

            DisplayMetrics dm = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;

            rootLayout = new RelativeLayout(context);
            rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // set cover image.

            coverImage = new ImageView(context);
            // Ids are set so that siblings can be placed with BELOW rules, which refer to views by
            // id.
            coverImage.setId(R.id.parallax_native_ad_cover_image);
            coverImage.setAdjustViewBounds(true);
            // FIT_XY stretches the bitmap to fill the view, and adjustViewBounds lets the
            // WRAP_CONTENT height follow the bitmap's aspect ratio.
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            coverImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
            RelativeLayout.LayoutParams coverImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // set close button.
            RelativeLayout closeLayout = new RelativeLayout(context);
            closeLayout.setBackgroundColor(Color.parseColor("#F4F4F1"));
            // A 20dp square box 10dp from the top and left; at density 3 that is a 60px box with
            // 30px margins.
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams((int) (20 * density), (int) (20 * density));
            closeLayoutParams.leftMargin = (int) (10 * density);
            closeLayoutParams.topMargin = (int) (10 * density);
            closeLayoutParams.addRule(RelativeLayout.END_OF);
            closeView = new CloseButtonView(context);
            RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A 3dp inset on every side leaves the close glyph 20 - 3 - 3 = 14dp square inside its
            // box.
            closeImageParams.leftMargin = (int) (3 * density);
            closeImageParams.topMargin = (int) (3 * density);
            closeImageParams.rightMargin = (int) (3 * density);
            closeImageParams.bottomMargin = (int) (3 * density);

            // set icon image.
            iconImage = new ImageView(context);
            iconImage.setId(R.id.parallax_native_ad_icon_image);
            iconImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // A 70dp icon, centred, with a 30dp gap below the cover.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (70 * density), (int) (70 * density));
            iconParams.topMargin = (int) (30 * density);
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.addRule(RelativeLayout.BELOW, coverImage.getId());

            // set title textview
            titleView = new TextView(context);
            titleView.setId(R.id.parallax_native_ad_title_text);
            titleView.setTextColor(Color.parseColor("#000000"));
            titleView.setTextSize(18);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // A fixed 50dp height with single-line, end-ellipsized text keeps long titles from
            // pushing the description down.
            RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * density));
            titleViewParams.topMargin = (int) (20 * density);
            titleViewParams.leftMargin = (int) (50 * density);
            titleViewParams.rightMargin = (int) (50 * density);
            titleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleViewParams.addRule(RelativeLayout.BELOW, iconImage.getId());

            // set description textview.
            descView = new TextView(context);
            descView.setId(R.id.parallax_native_ad_desc_text);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            descView.setTextSize(14);

            // The description is capped at two lines, with an ellipsis at the end.
            descView.setMaxLines(2);
            descView.setTextColor(Color.parseColor("#5C5C5C"));
            RelativeLayout.LayoutParams descViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            descViewParams.topMargin = (int) (18 * density);
            descViewParams.leftMargin = (int) (27 * density);
            descViewParams.rightMargin = (int) (27 * density);

            descViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
            descViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // set call to action button.
            RelativeLayout ctaLayout = new RelativeLayout(context);
            ctaLayout.setBackgroundColor(Color.parseColor("#F4F5F7"));
            // The grey panel starts 30dp below the description and fills the rest of the screen.
            RelativeLayout.LayoutParams ctaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ctaLayoutParams.topMargin = (int) (30 * density);

            ctaLayoutParams.addRule(RelativeLayout.BELOW, descView.getId());

            actionButton = new Button(context);
            actionButton.setId(R.id.parallax_native_ad_action_button);
            actionButton.setBackgroundColor(Color.parseColor("#4578FD"));
            actionButton.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams actionButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * density));
            actionButtonParams.leftMargin = (int) (24 * density);
            actionButtonParams.rightMargin = (int) (24 * density);
            actionButtonParams.topMargin = (int) (50 * density);
            actionButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionButtonParams.addRule(RelativeLayout.BELOW, descView.getId());

            // Children draw in the order they are added, so the close box, added after the cover,
            // is drawn on top of it.
            rootLayout.addView(coverImage, coverImageParams);
            rootLayout.addView(closeLayout, closeLayoutParams);
            rootLayout.addView(iconImage, iconParams);
            rootLayout.addView(titleView, titleViewParams);
            rootLayout.addView(descView, descViewParams);
            rootLayout.addView(ctaLayout, ctaLayoutParams);
            ctaLayout.addView(actionButton, actionButtonParams);
            closeLayout.addView(closeView, closeImageParams);
            setContentView(rootLayout, layoutParams);

            // The cover bitmap is the only check for a cached ad. If it is null, the views stay
            // empty and no click listener is attached, not even to the close button.
            if (InterstitialAdCache.coverBitmap != null) {
                Bitmap coverBitmap = InterstitialAdCache.coverBitmap;

                Bitmap iconBitmap = InterstitialAdCache.iconBitmap;

                String titleText = InterstitialAdCache.title;

                String descText = InterstitialAdCache.description;

                String actionButtonText = InterstitialAdCache.callToAction;

                // TextUtils.isEmpty covers both null and "", so a missing description or button
                // label falls back to the default text. A null title or icon is passed through and
                // shows as empty.
                if (TextUtils.isEmpty(descText)) {
                    descText = "Enjoy your life start with this APP";
                }
                if (TextUtils.isEmpty(actionButtonText)) {
                    actionButtonText = "INSTALL NOW";
                }

                titleView.setText(titleText);

                coverImage.setImageBitmap(coverBitmap);

                iconImage.setImageBitmap(iconBitmap);

                descView.setText(descText);

                actionButton.setText(actionButtonText);

                // Teardown runs only when a manager instance exists, so with no manager the cache
                // is not cleared here.
                closeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NativeInterstitialAdActivity.this.finish();
                        if (NativeAdManager.getInstance() != null) {
                            NativeAdManager.getInstance().release();
                            InterstitialAdCache.clear();
                        }
                    }
                });

                // The icon, title and description are not clickable, so taps on them and on any
                // bare area reach this listener. The close box and the action button have their
                // own listeners.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure to show the toast is swallowed, so the ad still opens.
                        try {
                            toast = Toast.makeText(NativeInterstitialAdActivity.this, "ad opening, please wait.", Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (Throwable e) {

                        }
                        // The dismiss request runs in a later main-thread message, after this
                        // click handler has returned.
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (NativeAdManager.getInstance() != null) {
                                    // close the interstitial once the ad has been opened or failed to open
                                    NativeAdManager.getInstance().dismissPendingAd(new NativeAdCallbacks.DismissListener() {

                                        @Override
                                        public void onDismiss() {
                                            if (toast != null) {
                                                toast.cancel();
                                            }
                                            NativeInterstitialAdActivity.this.finish();
                                            NativeAdManager.getInstance().release();
                                            InterstitialAdCache.clear();
                                        }

                                        @Override
                                        public void onResult(String result, String message) {
                                            if (toast != null) {
                                                toast.cancel();
                                            }
                                            NativeInterstitialAdActivity.this.finish();
                                            NativeAdManager.getInstance().release();
                                            InterstitialAdCache.clear();
                                        }
                                    });
                                }
                            }
                        });


                    }
                });


                // This is the same flow as the background tap, so a change to one handler has to
                // be made in both.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            toast = Toast.makeText(NativeInterstitialAdActivity.this, "ad opening, please wait.", Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (Throwable e) {

                        }
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (NativeAdManager.getInstance() != null) {
                                    // close the interstitial once the ad has been opened or failed to open
                                    NativeAdManager.getInstance().dismissPendingAd(new NativeAdCallbacks.DismissListener() {

                                        @Override
                                        public void onDismiss() {
                                            if (toast != null) {
                                                toast.cancel();
                                            }
                                            NativeInterstitialAdActivity.this.finish();
                                            NativeAdManager.getInstance().release();
                                            InterstitialAdCache.clear();
                                        }

                                        @Override
                                        public void onResult(String result, String message) {
                                            if (toast != null) {
                                                toast.cancel();
                                            }
                                            NativeInterstitialAdActivity.this.finish();
                                            NativeAdManager.getInstance().release();
                                            InterstitialAdCache.clear();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // When logging is disabled, the exception is dropped without a trace.
            if (Logger.isEnabled())
                Logger.error(ErrorUtils.getStackTrace(e));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every finish path leads here, so release and clear run again after the handlers' own
        // calls. This also covers leaving the activity with the back key, where no handler runs.
        if (NativeAdManager.getInstance() != null) {
            NativeAdManager.getInstance().release();
            InterstitialAdCache.clear();
        }
    }
}
