/*
 * A RelativeLayout that holds a list of native ad manager views and rotates them inside one
 * container on a Handler timer. attachAds drops null entries and any Facebook view whose roll
 * fails, adds each remaining view to the container, starts its load, hides it, and links the views
 * into a ring through setNextButtonAdManager. scheduleNextAd chooses a delay and posts a tick.
 * Each tick walks the ring from currentAd to the next allowed, loaded manager, shows only that one
 * with slide animations, and posts the next tick. attachAds and isAllowed read randomRoll and
 * adRate, so loadRateConfig must run before attachAds for the configured rates to apply.
 */
package com.miribex.lisquaresnap.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.lisquaresnap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.libnativemanager.AdRate.AdRateItem;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_native_layout;
import org.json.JSONException;
import org.json.JSONObject;

public class view_native_lisnap_layout extends RelativeLayout {
    /**
     * The last Facebook view that attachAds found. showCurrentAd starts from it and sets currentAd
     * back to it after each show.
     */
    NatvieAdManagerInterface facebookAd;
    org.cyvirix.view.view_native_layout.AdLayoutListener adListener;
    /**
     * attachAds replaces this with the caller's list object itself, so its removals also change
     * the caller's list.
     */
    private List<NatvieAdManagerInterface> adManagers = new ArrayList();
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that built the
     * view, and every tick runs there.
     */
    Handler handler = new Handler();
    /**
     * Recomputed on every scheduleNextAd call from the three delays below, or set to 500 ms when
     * no allowed ad is showing.
     */
    int currentDelay = 8000;
    //delay time for each native
    boolean started = false;
    /**
     * -1 until the first tick shows an ad. After that it is the list index of the view that must
     * slide out.
     */
    int lastShownIndex = -1;
    boolean hasShowingAd = false;
    /**
     * The three delays are in milliseconds. Normal is used when no Facebook ad is loaded or
     * current, banner when the current ad is "nativebg", and fb in every other case.
     */
    private int normalDelay = 8000;
    private int fbDelay = 13000;
    private int bannerDelay = 5000;
    private FrameLayout adContainer;
    NatvieAdManagerInterface currentAd;
    /**
     * When false, ticks keep being posted only while no allowed ad reports itself as showing.
     */
    boolean isLoop = true;
    private boolean bigImageLightShow = false;

    /**
     * Stays at its default values until loadRateConfig finds an item for the requested position.
     */
    AdRateItem adRate = new AdRateItem();
    /**
     * Between 0 and 99 once loadRateConfig has run. Until then it is 0, which passes any rate above
     * 0.
     */
    int randomRoll = 0;

    /**
     * Stays true until the first ad is shown, so that first ad appears without a slide-in.
     */
    boolean isFirst = true;


    /**
     * A manager passes when the roll is under the rate for its class name, e.g. roll 42
     * passes with rate 50 and fails with rate 42. "nativebg" always passes, and any other class
     * name never does.
     */
    private boolean isAllowed(NatvieAdManagerInterface adManager) {
        return (adManager.getClassName().equals("view_fb_native_view") && randomRoll < adRate.getFacebookRate())
                || (adManager.getClassName().equals("view_dap_native_view") && randomRoll < adRate.getDapRate())
                || (adManager.getClassName().equals("view_kika_native_view") && randomRoll < adRate.getKikaRate())
                || (adManager.getClassName().equals("view_batmobi_native_view") && randomRoll < adRate.getBatmobRate())
                || (adManager.getClassName().equals("view_pingstart_native_view") && randomRoll < adRate.getSoloRate())
                || (adManager.getClassName().equals("view_altamob_native_view") && randomRoll < adRate.getAltmobRate())
                || (adManager.getClassName().equals("view_mobjoy_native_view") && randomRoll < adRate.getMobjoyRate())
                || (adManager.getClassName().equals("view_pubnative_native_view") && randomRoll < adRate.getPubnativeRate())
                || (adManager.getClassName().equals("view_mobvista_native_view") && randomRoll < adRate.getMobvistaRate())
                || adManager.getClassName().equals("nativebg");
    }

    /**
     * Rolls a new randomRoll, then parses the stored JSON rate list and keeps the item whose
     * position matches adState. SAVE and SHARE both use the SharePage entry. The loop has no
     * break, so when several items match, the last one wins.
     */
    public void loadRateConfig(NatvieAdManagerInterface.ADState adState) {
        String rateStr = PreferencesUtil.get(this.context, "ad_rate_info", "rate_info_json");
        try {
            // The roll happens before parsing, so a new roll is taken even when the stored string
            // is missing or fails to parse.
            randomRoll = new Random().nextInt(100);
            // Strings shorter than 5 characters are treated as having no config, and adRate keeps
            // its previous value.
            if ((rateStr != null) && (rateStr.length() >= 5)) {
                JSONObject obj = new JSONObject(rateStr);
                List<AdRateItem> rates = AdRateItem.fromJson(obj);
                if ((rates != null) && (rates.size() >= 1))
                    for (AdRateItem item : rates) {
                        if ((adState == NatvieAdManagerInterface.ADState.HOMETOP) && (item.getAdPosition() == AdRateItem.AdPosition.HomeTop)) {
                            adRate = item;
                        } else if ((adState == NatvieAdManagerInterface.ADState.EXIT) && (item.getAdPosition() == AdRateItem.AdPosition.ExitApp)) {
                            adRate = item;
                        } else if ((adState == NatvieAdManagerInterface.ADState.SHARE) && (item.getAdPosition() == AdRateItem.AdPosition.SharePage)) {
                            adRate = item;
                        } else if ((adState == NatvieAdManagerInterface.ADState.BANNER) && (item.getAdPosition() == AdRateItem.AdPosition.MainPage)) {
                            adRate = item;
                        } else if ((adState == NatvieAdManagerInterface.ADState.SAVE) && (item.getAdPosition() == AdRateItem.AdPosition.SharePage)) {
                            adRate = item;
                        }
                    }
            }
        } catch (JSONException e) {

        } catch (Exception e) {

        }
    }

    /**
     * Assigned by every constructor before initView runs. loadRateConfig passes it to
     * PreferencesUtil.
     */
    private Context context;

    public view_native_lisnap_layout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public view_native_lisnap_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public view_native_lisnap_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated into this view itself. Its FrameLayout native_layout becomes the
        // parent of every ad view.
        inflater.inflate(R.layout.view_home_native_layout, this, true);
        this.adContainer = ((FrameLayout) findViewById(R.id.native_layout));
        this.adManagers.clear();
    }

    /**
     * Re-runs attachAds on the current list. Views already in the container are not added twice,
     * but each one is loaded, hidden and relinked again.
     */
    public void refreshAds() {
        try {
            attachAds(this.adManagers);

        } catch (Exception e) {

            e.printStackTrace();
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    /**
     * The one-shot path that start uses once the timer has run with looping off. Unlike a tick, it
     * ignores isAllowed and plays no animation. If any manager reports success, it walks the ring
     * to a loaded one, hides all the others and shows that one.
     */
    private void showCurrentAd() {
        if (this.adManagers.size() > 0) {
            if (this.currentAd == null) {
                if (this.facebookAd != null) {
                    this.currentAd = this.facebookAd;
                } else {
                    this.currentAd = ((NatvieAdManagerInterface) this.adManagers.get(0));
                }
            }
            boolean hasSuccess = false;
            for (int k = 0; k < this.adManagers.size(); k++) {
                NatvieAdManagerInterface tAd = (NatvieAdManagerInterface) this.adManagers.get(k);
                if (tAd.getIsSuccess()) {
                    hasSuccess = true;
                }
            }
            if (hasSuccess) {
                if (this.adListener != null) {
                    this.adListener.onAdSwitch();
                }
                while (!this.currentAd.getIsSuccess()) {
                    this.currentAd = this.currentAd.getNextButtonAdManager();
                }
                for (int k = 0; k < this.adManagers.size(); k++) {
                    ((NatvieAdManagerInterface) this.adManagers.get(k)).hideAd();
                }
                this.currentAd.showAd();
                // Sets the start point back to facebookAd, which may be null, so the next call
                // begins again from Facebook or from the first list item.
                this.currentAd = facebookAd;
            }
        }
    }

    /**
     * The first pass filters the list in place. After each removal, i-- re-checks the index that
     * the next element shifted into. For example, with roll 70, a Facebook view is removed at rate
     * 60 and kept at rate 80.
     */
    public void attachAds(List<NatvieAdManagerInterface> managers) {
        adManagers = managers;

        for (int i = 0; i < adManagers.size(); i++) {
            if (adManagers.get(i) == null) {
                adManagers.remove(i);
                i--;
                continue;
            }


            // A Facebook view is dropped when the roll reaches its rate. When it is kept, a
            // configured id longer than 5 characters becomes its placement id.
            if (managers.get(i) instanceof view_fb_native_view
                    && (randomRoll >= adRate.getFacebookRate())) {
                adManagers.remove(i);
                i--;
                continue;
            } else if (managers.get(i) instanceof view_fb_native_view
                    && adRate.getFacebookID() != null
                    && adRate.getFacebookID().length() > 5) {
                ((view_fb_native_view) (managers.get(i))).setPLACEMENT_ID(adRate
                        .getFacebookID());
            }
            // Applied only to Facebook views that survived the roll check above.
            if (managers.get(i) instanceof view_fb_native_view && adRate.getIsFbCanAllViewClick()) {
                ((view_fb_native_view) (managers.get(i))).setIsCanAllViewClick(true);
            }
        }

        // Skips addView when the view is already a child of adContainer, so calling this again
        // through refreshAds does not add duplicates.
        for (int i = 0; i < managers.size(); i++) {
            if (((View) managers.get(i)).getParent() != adContainer)
                adContainer.addView((View) managers.get(i));
            // Each ad starts loading hidden and becomes visible only when a tick or showCurrentAd
            // calls showAd.
            managers.get(i).loadAd();
            managers.get(i).hideAd();
            // chain the ads into a ring so each one points to the next
            if (managers.size() > 1)
                if (i < managers.size() - 1) {
                    managers.get(i).setNextButtonAdManager(managers.get(i + 1));
                } else {
                    managers.get(i).setNextButtonAdManager(managers.get(0));
                }
            // If there are several Facebook views, each gets a listener, but facebookAd ends up as
            // the last one.
            if (managers.get(i) instanceof view_fb_native_view) {
                facebookAd = managers.get(i);

                facebookAd.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
                    public void onSuccess() {
                        // A successful load points currentAd at Facebook, so the next tick starts
                        // its walk from it.
                        currentAd = facebookAd;
                        if (!started) {

                        }
                    }

                    public void onFail() {
                        if (!started) {
                        }
                    }

                    //add listener of the onclick
                    public void onClick(String adName) {
                        if (adListener != null) {
                            // Reports the fixed name "FaceBook" and ignores the adName that was
                            // passed in.
                            adListener.onAdClicked("FaceBook");
                        }
                    }
                });
            }
        }
    }

    /**
     * Only appends to the list. The view is not added to the container or linked into the ring
     * until refreshAds or attachAds runs.
     */
    public void addAdManager(NatvieAdManagerInterface adImpl) {
        this.adManagers.add(adImpl);
    }


    /**
     * Picks the delay for the next tick and posts it. For example, with no Facebook view the delay
     * is normalDelay (8000). With Facebook loaded and a "nativebg" current ad it is bannerDelay
     * (5000). Otherwise it is fbDelay (13000).
     */
    public void scheduleNextAd() {
        try {
            if ((this.facebookAd == null) ||
                    ((!this.facebookAd.getIsSuccess()) &&
                            (this.currentAd != this.facebookAd))) {
                this.currentDelay = this.normalDelay;
            } else if (this.currentAd.getClassName().equals("nativebg")) {
                this.currentDelay = this.bannerDelay;
            } else {
                this.currentDelay = this.fbDelay;
            }
            this.hasShowingAd = false;
            for (int j = 0; j < this.adManagers.size(); j++) {
                // Counts only managers that pass the roll and report getIsShow. If none do, the
                // delay drops to 500 ms so the check repeats quickly.
                if ((isAllowed(this.adManagers.get(j))) && this.adManagers.get(j).getIsShow()) {
                    this.hasShowingAd = true;
                }
            }
            if (!this.hasShowingAd) {
                this.currentDelay = 500;
            }
            // Set before posting, so a later start call shows an ad directly instead of starting a
            // second chain of ticks.
            this.started = true;
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    if (view_native_lisnap_layout.this.adManagers.size() > 0) {

                        if (view_native_lisnap_layout.this.currentAd == null) {
                            // With no current ad, Facebook is chosen only if the roll is under its
                            // rate. Otherwise the walk starts at the first list item.
                            if ((view_native_lisnap_layout.this.facebookAd != null && (view_native_lisnap_layout.this.randomRoll < view_native_lisnap_layout.this.adRate.getFacebookRate()))) {
                                view_native_lisnap_layout.this.currentAd = view_native_lisnap_layout.this.facebookAd;
                            } else {
                                view_native_lisnap_layout.this.currentAd = ((NatvieAdManagerInterface) view_native_lisnap_layout.this.adManagers.get(0));
                            }
                        }
                        boolean hasSuccess = false;
                        for (int k = 0; k < view_native_lisnap_layout.this.adManagers.size(); k++) {
                            NatvieAdManagerInterface tAd = (NatvieAdManagerInterface) view_native_lisnap_layout.this.adManagers.get(k);
                            // Only allowed and loaded managers count, which gives the walk below
                            // something to stop on.
                            if ((isAllowed(tAd)) && tAd.getIsSuccess()) {
                                hasSuccess = true;
                            }
                        }
                        if (hasSuccess) {
                            if (view_native_lisnap_layout.this.adListener != null) {
                                view_native_lisnap_layout.this.adListener.onAdSwitch();
                            }
                            // Follows the ring links from attachAds, skipping managers that fail
                            // the roll or have not loaded yet.
                            while (!(isAllowed(view_native_lisnap_layout.this.currentAd)) || !view_native_lisnap_layout.this.currentAd.getIsSuccess()) {
                                view_native_lisnap_layout.this.currentAd = view_native_lisnap_layout.this.currentAd.getNextButtonAdManager();
                            }

                            // Hides every view first, so only the chosen one is visible
                            // afterwards.
                            for (int k = 0; k < view_native_lisnap_layout.this.adManagers.size(); k++) {
                                view_native_lisnap_layout.this.adManagers.get(k).hideAd();
                            }
                            if ((isAllowed(view_native_lisnap_layout.this.currentAd)) && view_native_lisnap_layout.this.currentAd.getIsSuccess()) {
                                view_native_lisnap_layout.this.currentAd.showAd();
                                if (view_native_lisnap_layout.this.lastShownIndex != -1) {
                                    // Slides the previous view from 0 to minus its own width over
                                    // 500 ms. The new view slides in from plus one width.
                                    TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);

                                    outAnimation.setDuration(500L);
                                    // When the new ad is "nativebg" and it replaces a different
                                    // view, that previous view is disposed.
                                    if (view_native_lisnap_layout.this.currentAd.getClassName().equals("nativebg")
                                            && view_native_lisnap_layout.this.adManagers.get(view_native_lisnap_layout.this.lastShownIndex) != view_native_lisnap_layout.this.currentAd) {
                                        ((NatvieAdManagerInterface) view_native_lisnap_layout.this.adManagers.get(view_native_lisnap_layout.this.lastShownIndex)).dispose();
                                    }
                                    ((View) view_native_lisnap_layout.this.adManagers.get(view_native_lisnap_layout.this.lastShownIndex)).setAnimation(outAnimation);
                                }
                                if (!view_native_lisnap_layout.this.isFirst) {
                                    TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);

                                    inAnimation.setDuration(500L);
                                    ((View) view_native_lisnap_layout.this.currentAd).setAnimation(inAnimation);
                                }
                                view_native_lisnap_layout.this.isFirst = false;
                            }
                            // indexOf returns -1 when currentAd is no longer in the list, and the
                            // next tick then skips the slide-out.
                            view_native_lisnap_layout.this.lastShownIndex = view_native_lisnap_layout.this.adManagers.indexOf(view_native_lisnap_layout.this.currentAd);

                            // Advances before the next tick, so the getter then returns the next
                            // ad in the ring, not the one on screen.
                            view_native_lisnap_layout.this.currentAd = view_native_lisnap_layout.this.currentAd.getNextButtonAdManager();
                        }
                    }
                    // hasShowingAd is the value computed when this tick was posted, not after the
                    // ad it just showed.
                    if ((!view_native_lisnap_layout.this.hasShowingAd) || (view_native_lisnap_layout.this.isLoop)) {
                        view_native_lisnap_layout.this.scheduleNextAd();
                    }
                }
            }, this.currentDelay);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Disposes the ads and removes any tick already posted.
     */
    public void destroyAds() {
        try {
            // A null token removes every pending callback on this handler, which stops the tick
            // chain before the managers are disposed.
            this.handler.removeCallbacksAndMessages(null);
            for (int i = 0; i < this.adManagers.size(); i++) {
                ((NatvieAdManagerInterface) this.adManagers.get(i)).dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call starts the timer chain. Later calls show an ad at once, but only when looping
     * is off.
     */
    public void start() {
        if (!this.started) {
            scheduleNextAd();
        } else if (!this.isLoop) {
            showCurrentAd();
        }
    }

    /**
     * After any tick this is already the next manager in the ring, not the view that is visible.
     */
    public NatvieAdManagerInterface getCurrentNatvieManagerInterface() {
        return this.currentAd;
    }


    /**
     * Pushes the flag to the managers in the list now. Managers added later do not receive it.
     */
    public void setBigImageLightShow(boolean isbiglightShow) {
        this.bigImageLightShow = isbiglightShow;
        if ((this.adManagers != null) && (this.adManagers.size() > 0)) {
            for (int i = 0; i < this.adManagers.size(); i++) {
                this.adManagers.get(i).setBigImageLightShow(this.bigImageLightShow);
            }
        }
    }

    /**
     * Takes effect the next time scheduleNextAd picks the fb delay.
     */
    public void setFbLoopDelayed(int fbDelay) {
        this.fbDelay = fbDelay;
    }

    /**
     * Read at the end of each tick to decide whether to post another one.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }


    /**
     * Receives onAdSwitch before each switch and onAdClicked when the Facebook view reports a
     * click.
     */
    public void setNatvieAdManagerlayoutInterface(org.cyvirix.view.view_native_layout.AdLayoutListener natvielayout) {
        this.adListener = natvielayout;
    }

    /**
     * Takes effect on the next scheduleNextAd call that picks the normal delay.
     */
    public void setNatvieLoopDelayed(int normalDelay) {
        this.normalDelay = normalDelay;
    }
}
