/*
 * Hosts several native ad views in one FrameLayout and rotates which one is visible. init inflates
 * the layout, reads per-placement rates from preferences and rolls one number from 0 to 99 that
 * stays fixed for this instance. loadAdManagers filters the list, links the remaining views into a
 * ring through setNextButtonAdManager, adds each to the container, starts its load and hides it.
 * scheduleNext posts loopRunnable, which moves along the ring to a view that is both loaded and
 * allowed by its rate, hides every view, shows that one and schedules itself again. destroy
 * disposes the views and stops the loop.
 */
package org.cyvirix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.libnativemanager.AdRate.AdRateItem;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.libnativemanager.R;
import org.json.JSONException;
import org.json.JSONObject;

public class view_native_layout extends RelativeLayout {
    private FrameLayout adContainer;
    /**
     * The view_fb_native_view entry that survives filtering, if any; rotation prefers it as a
     * starting point, and scheduleNext gives it the longer delay.
     */
    NatvieAdManagerInterface facebookAdManager;
    NatvieAdManagerInterface currentAdManager;
    /**
     * loadAdManagers replaces this with the list it receives and removes entries from that same
     * list, so the caller's list is changed too.
     */
    private List<NatvieAdManagerInterface> adManagers = new ArrayList<NatvieAdManagerInterface>();
    private Context context;
    private boolean destroyed = false;

    public interface AdLayoutListener {
        public void onAdClicked(String network);
        public void onAdSwitch();
    }

    public view_native_layout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public view_native_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public view_native_layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_native_layout, this, true);
        adContainer = (FrameLayout) findViewById(R.id.native_layout);

        // init resets the list and flags so a freshly built layout starts with no views and
        // looping enabled.
        adManagers.clear();

        isLoop = true;
        destroyed = false;

        try {
            // The rate lookup here is always for HOMETOP; if it fails, the default AdRateItem and
            // a roll of 0 remain in place.
            loadRateInfo(NatvieAdManagerInterface.ADState.HOMETOP);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * Delays in milliseconds between rotations; the setters below change them for later scheduling
     * only.
     */
    private int normalDelay = 10000;
    private int fbDelay = 15000;
    /**
     * When false, loopRunnable stops rescheduling once an ad is showing, and resume switches views
     * once through showNextAd.
     */
    boolean isLoop = true;

    /**
     * Switches once without rate checks: it starts from the view_fb_native_view entry or the first
     * view, walks the ring to a loaded view, shows only that one, then resets currentAdManager to
     * facebookAdManager.
     */
    private void showNextAd() {
        if (adManagers.size() > 0) {
            if (currentAdManager == null) {
                if (facebookAdManager != null) {
                    currentAdManager = facebookAdManager;
                } else {
                    currentAdManager = adManagers.get(0);
                }
            }

            boolean isSuccess = false;
            for (int i = 0; i < adManagers.size(); i++) {
                if (adManagers.get(i).getIsSuccess()) {
                    isSuccess = true;
                }
            }
            if (isSuccess) {
                if (layoutListener != null) {
                    layoutListener.onAdSwitch();
                }
                // Follows the ring links set in loadAdManagers until it reaches a view whose load
                // has succeeded.
                while (!currentAdManager.getIsSuccess()) {
                    currentAdManager = currentAdManager.getNextButtonAdManager();
                }
                for (int i = 0; i < adManagers.size(); i++) {
                    adManagers.get(i).hideAd();
                }
                currentAdManager.showAd();
                currentAdManager = facebookAdManager;
            }
        }
    }

    public void loadAds() {
        try {
            loadAdManagers(adManagers);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void loadAdManagers(List<NatvieAdManagerInterface> adManagerList){
        adManagers = adManagerList;

        for (int i = 0; i < adManagers.size(); i++) {
            // After a removal, decrementing i makes the element that shifted into index i get
            // checked on the next pass.
            if (adManagers.get(i) == null) {
                adManagers.remove(i);
                i--;
                continue;
            }
            // The facebook view is dropped when the roll reaches its rate. Otherwise a configured
            // ID longer than 5 characters replaces its placement.
            if(adManagerList.get(i) instanceof view_fb_native_view && randomRoll >= rateItem.getFacebookRate()){
                ((view_fb_native_view)adManagerList.get(i)).hideAd();
                adManagers.remove(i);
                i--;
                continue;
            } else if(adManagerList.get(i) instanceof view_fb_native_view && rateItem.getFacebookID() != null && rateItem.getFacebookID().length() > 5){
                ((view_fb_native_view)adManagerList.get(i)).setPLACEMENT_ID(rateItem.getFacebookID());
            }
            // A view_fb_native_view entry kept by the rate check can also be made clickable across
            // its whole area when the rate item's flag is set.
            if(adManagerList.get(i) instanceof view_fb_native_view && rateItem.getIsFbCanAllViewClick()){
                ((view_fb_native_view)adManagerList.get(i)).setIsCanAllViewClick(true);
            }
        }

        // Links form a ring over the filtered list; with A, B, C the links are A to B, B to C and
        // C to A, while a single view gets no link at all.
        for (int i = 0; i < adManagerList.size(); i++) {
            adContainer.addView((View) adManagerList.get(i));
            // Each view starts its load and is hidden right away, so nothing shows until the loop
            // or showNextAd reveals it.
            adManagerList.get(i).loadAd();
            adManagerList.get(i).hideAd();
            if (adManagerList.size() > 1) {
                if (i < adManagerList.size() - 1) {
                    adManagerList.get(i).setNextButtonAdManager(adManagerList.get(i + 1));
                } else {
                    adManagerList.get(i).setNextButtonAdManager(adManagerList.get(0));
                }

            }
            if (adManagerList.get(i) instanceof view_fb_native_view) {
                facebookAdManager = adManagerList.get(i);

                // Only the view_fb_native_view entry gets a listener from this layout; the loop
                // learns about the other views by polling getIsSuccess.
                facebookAdManager.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

                    @Override
                    public void onSuccess() {
                        // A successful load makes it the next view to show; it starts the loop if
                        // that has not started yet, otherwise it switches to it immediately.
                        currentAdManager = facebookAdManager;
                        if (!started) {
                            scheduleNext();
                        } else {
                            try {
                                showNextAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed load only starts the loop, so the other networks can still
                        // rotate.
                        if (!started) {
                            scheduleNext();
                        }
                    }

                    @Override
                    public void onClick(String network) {
                        if (layoutListener != null) {
                            layoutListener.onAdClicked("FaceBook");
                        }

                    }
                });
            }
        }

    }

    AdLayoutListener layoutListener;
    /**
     * Default rates stay in use until loadRateInfo finds a matching stored item.
     */
    AdRateItem rateItem = new AdRateItem();

    public void loadRateInfo(NatvieAdManagerInterface.ADState adState) {
        String js = PreferencesUtil.get(context, "ad_rate_info", "rate_info_json");
        try {
            int random = 0;
            Random rand = new Random();
            // The roll is 0 to 99 and a network passes when roll < rate. A rate of 0 never passes,
            // and a rate of 100 or more always passes.
            random = rand.nextInt(100);
            randomRoll = random;
            // Stored JSON shorter than 5 characters is ignored and the default rates are kept.
            if (js != null && js.length() >= 5) {
                JSONObject jsonObject = new JSONObject(js);
                List<AdRateItem> itemsList = AdRateItem.fromJson(jsonObject);
                if (itemsList != null &&itemsList.size() >= 1) {
                    // The first item is the fallback, and later items that match override it, so
                    // the last match wins; BANNER and CHARGE both match MainPage, and SHARE and
                    // SAVE both match SharePage.
                    rateItem = itemsList.get(0);

                    for (AdRateItem adRateItem : itemsList) {
                        if (adState == NatvieAdManagerInterface.ADState.HOMETOP && adRateItem.getAdPosition() == AdRateItem.AdPosition.HomeTop) {
                            rateItem = adRateItem;
                        } else if (adState == NatvieAdManagerInterface.ADState.EXIT && adRateItem.getAdPosition() == AdRateItem.AdPosition.ExitApp) {
                            rateItem = adRateItem;
                        } else if (adState == NatvieAdManagerInterface.ADState.SHARE && adRateItem.getAdPosition() == AdRateItem.AdPosition.SharePage) {
                            rateItem = adRateItem;
                        } else if (adState == NatvieAdManagerInterface.ADState.BANNER && adRateItem.getAdPosition() == AdRateItem.AdPosition.MainPage) {
                            rateItem = adRateItem;
                        } else if (adState == NatvieAdManagerInterface.ADState.CHARGE && adRateItem.getAdPosition() == AdRateItem.AdPosition.MainPage) {
                            rateItem = adRateItem;
                        } else if (adState == NatvieAdManagerInterface.ADState.SAVE && adRateItem.getAdPosition() == AdRateItem.AdPosition.SharePage) {
                            rateItem = adRateItem;
                        }
                    }
                }
            }
        } catch (JSONException e) {

        } catch (Exception e) {
        }

    }

    public void addAdManager(NatvieAdManagerInterface admanager) {
        adManagers.add(admanager);
    }

    public void setNatvieAdManagerlayoutInterface(AdLayoutListener listener) {
        layoutListener = listener;
    }

    int delayMs = 10000;
    boolean started = false;

    Handler handler = new Handler();
    /**
     * Like showNextAd, but every choice is filtered by isRateAllowed; after showing a view it
     * moves currentAdManager one step along the ring, so the next tick begins after the view just
     * shown.
     */
    Runnable loopRunnable = new Runnable() {

        @Override
        public void run() {
            if (adManagers.size() > 0) {
                if (currentAdManager == null) {
                    if (facebookAdManager != null && randomRoll < rateItem.getFacebookRate()) {
                        currentAdManager = facebookAdManager;
                    } else {
                        currentAdManager = adManagers.get(0);
                    }
                }

                boolean isSuccess = false;
                for (int i = 0; i < adManagers.size(); i++) {
                    if (isRateAllowed(adManagers.get(i)) && adManagers.get(i).getIsSuccess()) {
                        isSuccess = true;
                    }
                }
                if (isSuccess) {
                    if (layoutListener != null) {
                        layoutListener.onAdSwitch();
                    }
                    // Stops at the first view in ring order that is both rate-allowed and loaded.
                    while (!isRateAllowed(currentAdManager) || !currentAdManager.getIsSuccess()) {
                        currentAdManager = currentAdManager.getNextButtonAdManager();
                    }


                    for (int i = 0; i < adManagers.size(); i++) {
                        adManagers.get(i).hideAd();
                    }
                    if (isRateAllowed(currentAdManager) && currentAdManager.getIsSuccess()) {
                        currentAdManager.showAd();
                    }
                    currentAdManager = currentAdManager.getNextButtonAdManager();

                }
            }
            // It reschedules while looping, or while the last scheduleNext found nothing visible;
            // destroyed stops it in both cases.
            if (!hasShowingAd || isLoop) {
                if (!destroyed) {
                    scheduleNext();
                }
            }
        }
    };

    boolean hasShowingAd = false;

    /**
     * The delay is fbDelay, 15000 ms by default, when the view_fb_native_view entry has loaded or
     * is current, otherwise normalDelay, 10000 ms; it drops to 500 ms while no rate-allowed view
     * is visible.
     */
    public void scheduleNext() {
        try {
            if (facebookAdManager != null && (facebookAdManager.getIsSuccess() || currentAdManager == facebookAdManager)) {
                delayMs = fbDelay;
            } else {
                delayMs = normalDelay;
            }

            hasShowingAd = false;
            for (int i = 0; i < adManagers.size(); i++) {
                if (isRateAllowed(adManagers.get(i)) && adManagers.get(i).getIsShow()) {
                    hasShowingAd = true;
                }
            }
            // nothing is visible yet, so retry soon
            if (!hasShowingAd) {
                delayMs = 500;
            }
            started = true;
            handler.postDelayed(loopRunnable, delayMs);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches a view by the name its getClassName returns and compares the roll with that
     * network's rate; for example, with a roll of 42, a rate of 50 allows the view and a rate of
     * 30 does not. Unlisted names are never allowed.
     */
    public boolean isRateAllowed(NatvieAdManagerInterface admanager) {
        if (admanager.getClassName().equals("view_fb_native_view") && randomRoll < rateItem.getFacebookRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_dap_native_view") && randomRoll < rateItem.getDapRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_kika_native_view") && randomRoll < rateItem.getKikaRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_batmobi_native_view") && randomRoll < rateItem.getBatmobRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_pingstart_native_view") && randomRoll < rateItem.getSoloRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_altamob_native_view") && randomRoll < rateItem.getAltmobRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_mobjoy_native_view") && randomRoll < rateItem.getMobjoyRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_pubnative_native_view") && randomRoll < rateItem.getPubnativeRate()) {
            return true;
        }
        if (admanager.getClassName().equals("view_mobvista_native_view") && randomRoll < rateItem.getMobvistaRate()) {
            return true;
        }

        if (admanager.getClassName().equals("view_yeahmobi_native_view") && randomRoll < rateItem.getYeahmobRate()) {
            return true;
        }

        if (admanager.getClassName().equals("view_mobpower_native_view") && randomRoll < rateItem.getMobPowerRate()) {
            return true;
        }


        return false;
    }

    /**
     * True when at least one rate-allowed view has loaded, the same test loopRunnable uses before
     * it switches views.
     */
    public boolean hasSuccessfulAd() {
        boolean hasSuccess = false;
        for (int i = 0; i < adManagers.size(); i++) {
            if (isRateAllowed(adManagers.get(i)) && adManagers.get(i).getIsSuccess()) {
                hasSuccess = true;
            }
        }
        return hasSuccess;
    }

    int randomRoll = 0;

    /**
     * Views are disposed first; the flags then keep a runnable that is already executing from
     * rescheduling, and removeCallbacks drops the one still pending.
     */
    public void destroy() {

        try {
            for (int i = 0; i < adManagers.size(); i++) {
                adManagers.get(i).dispose();
            }
            hasShowingAd = true;
            isLoop = false;
            destroyed = true;
            handler.removeCallbacks(loopRunnable);
            loopRunnable = null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * It starts the loop if it never started; with looping off it switches once; with looping on
     * it does nothing, because the loop is already running.
     */
    public void resume(){
        if (!started) {
            scheduleNext();
        } else if (!isLoop) {
            showNextAd();
        }
    }

    /**
     * Pushes the current flag to every view and restarts each view's sweep, which
     * setBigImageLightShow alone does not do.
     */
    public void updateLightAnimation() {
        for (int i = 0; i < adManagers.size(); i++) {
            adManagers.get(i).setBigImageLightShow(bigImageLightShow);
            adManagers.get(i).startLightTranslateAnimation();
        }
    }

    public AdRateItem getAdRateItem(){
        return rateItem;
    }

    public NatvieAdManagerInterface getCurrentNatvieManagerInterface(){return currentAdManager;}

    /**
     * Returns the first view in list order that is VISIBLE, or null when every view is hidden.
     */
    public NatvieAdManagerInterface getVisiableInterface(){
        for(NatvieAdManagerInterface adManager:adManagers){
            if(((View)adManager).getVisibility() == View.VISIBLE){
                return adManager;
            }
        }
        return null;
    }

    private boolean bigImageLightShow = false;

    /**
     * Stores the flag and copies it to each view; the change takes effect at their next
     * startLightTranslateAnimation call.
     */
    public void setBigImageLightShow(boolean bigImageLightShow) {
        this.bigImageLightShow = bigImageLightShow;
        if (adManagers != null && adManagers.size() > 0) {
            for (int i = 0; i < adManagers.size(); i++) {
                adManagers.get(i).setBigImageLightShow(this.bigImageLightShow);
            }
        }
    }

    public void setFbLoopDelayed(int fbLoopDelayed) {
        fbDelay = fbLoopDelayed;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setNatvieLoopDelayed(int natvieLoopDelayed) {
        normalDelay = natvieLoopDelayed;
    }

}
