/*
 * Robolectric tests of the app's native ad views and its interstitial screen. Each test builds a
 * view or activity and starts its load, then runs the main looper until the ad's title appears;
 * for the network views it also waits in real time. It then checks the texts, the click callbacks
 * and the counters. Two tests point the app at a LocalServer on a local port through the
 * lisquaresnap.server system property and read back the requests it logged. The rate-config test
 * fills shared preferences that view_native_layout reads after the server has stopped.
 */
package org.cyvirix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import static org.robolectric.Shadows.shadowOf;

import com.miribex.lisquaresnap.R;
import com.zendanex.adsdk.data.InterstitialAdCache;
import com.zendanex.adsdk.nativeads.NativeAdManager;
import com.zendanex.adsdk.nativeads.NativeInterstitialAdActivity;

import org.cyvirix.lib.util.AppUsageInfo;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_dap_native_view;
import org.cyvirix.view.view_kika_native_view;
import org.cyvirix.view.view_native_layout;
import org.cyvirix.lib.util.PreferencesUtil;
import com.miribex.lisquare.activity.HomeActivity;
import localserver.LocalServer;
import org.robolectric.shadows.ShadowChoreographer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Robolectric gives each test a fresh Application, and every view and preference call here
     * uses it as the context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nativeAdLoadsItsTestAdIntoItsLayoutAndAClickIsCounted() {
        // Records the listener's callbacks in call order. The final check compares the whole list,
        // so an extra fail or a second success would break it.
        final List<String> events = new ArrayList<>();
        view_dap_native_view ad = new view_dap_native_view(app, 1003, NatvieAdManagerInterface.ADState.HOMETOP);
        ad.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }

            @Override
            public void onClick(String network) {
                events.add("click " + network);
            }
        });
        // loadAd only starts the load. Idling the main looper then runs what it posted, so the
        // texts are set before the asserts.
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals("Test ad 1003", ((TextView) ad.findViewById(R.id.card_name)).getText().toString());
        assertEquals("Test ad text", ((TextView) ad.findViewById(R.id.card__des)).getText().toString());

        // The click on big_ad reaches the listener with the network name Dap. It is counted under
        // the view's HOMETOP placement and not under SHARE, as the two counters below check.
        ad.findViewById(R.id.big_ad).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[success, click Dap]", events.toString());
        assertEquals(1, AppUsageInfo.getHomeTopAdClickCount(app));
        assertEquals(0, AppUsageInfo.getShareAdClickCount(app));
    }

    @Test
    public void everyNetworkViewShowsItsTestAdInItsOwnLayout() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Makes the shadow package manager report a package of this name as installed before the
        // views are built.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.facebook.katana"));
        NatvieAdManagerInterface.ADState top = NatvieAdManagerInterface.ADState.HOMETOP;
        NatvieAdManagerInterface[] ads = {
                new com.miribex.lisquaresnap.ad.view_batmobi_native_view(app, "batmobi_top", top),
                new com.miribex.lisquaresnap.ad.view_altamob_native_view(app, "altamob_top", top),
                new org.cyvirix.lib_mobpower.view_mobpower_native_view(app, "mobpower_top", top),
                new org.cyvirix.view.view_fb_native_view(app, "fb_top", top)};
        // The views are checked one at a time, with the class name as the assertion message, so a
        // failure names the network.
        for (NatvieAdManagerInterface ad : ads) {
            ad.loadAd();
            View view = (View) ad;
            TextView title = (TextView) view.findViewById(R.id.card_name);
            // Waits up to 500 rounds, about 10 s. Each round sleeps 20 ms of real time for work on
            // other threads and advances the main looper's clock by 20 ms to run what was posted.
            // It stops once the title has text.
            for (int i = 0; i < 500 && title.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            assertTrue(ad.getClassName(), title.getText().toString().startsWith("Test ad "));
            // Each view was built with an id ending in _top, and its title is expected to end with
            // that id.
            assertTrue(ad.getClassName(), title.getText().toString().endsWith("_top"));
            assertEquals(ad.getClassName(), "Test ad text", ((TextView) view.findViewById(R.id.card__des)).getText().toString());
        }
    }

    /** A Kika view's ad is asked of the ad server by the SDK's NativeAdManager, with the app's key, and shows. */
    @Test
    public void kikaAdComesThroughNativeAdManagerFromTheServer() throws Exception {
        ShadowChoreographer.setPaused(true);
        System.setProperty("lisquaresnap.server", "http://127.0.0.1:18094");
        LocalServer.start(18094);
        try {
            new NativeAdManager(app); // the SDK started anew, as the Application starts it, now that the setting names this server
            view_kika_native_view ad = new view_kika_native_view(app, "kika_top", NatvieAdManagerInterface.ADState.HOMETOP);
            ad.loadAd();
            TextView title = (TextView) ad.findViewById(R.id.card_name);
            for (int i = 0; i < 500 && title.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            assertEquals("Local test ad", title.getText().toString());
            assertTrue(ad.getIsSuccess());
            android.graphics.drawable.BitmapDrawable icon = (android.graphics.drawable.BitmapDrawable)
                    ((android.widget.ImageView) ad.findViewById(R.id.card_icon)).getDrawable();
            // The icon was fetched from the server and decoded, and its 48 pixel width shows that
            // a real image arrived.
            assertEquals(48, icon.getBitmap().getWidth());
            LocalServer.Request asked = null;
            // Keeps the last request to the resource path. If none was made, asked stays null and
            // the decode below fails the test.
            for (LocalServer.Request request : LocalServer.requests()) {
                if (request.path.equals("/api/getADResource")) asked = request;
            }
            // The query carries a URL-encoded JSON object, so it is decoded before the key
            // fragments are searched for.
            String query = java.net.URLDecoder.decode(asked.query, "UTF-8");
            assertTrue(query, query.contains("\"obj_id\":\"kika_top\""));
            assertTrue(query, query.contains("\"app_key\":\"lisquaresnap-local\""));
        } finally {
            // Runs even when an assertion fails, so the port and the property are free for later
            // tests.
            LocalServer.stop();
            System.clearProperty("lisquaresnap.server");
        }
    }

    /**
     * A PackageInfo with only the package name set, which is enough for the shadow package manager
     * to install it.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void rateConfigFetchedAtHomeStartOrdersTheNetworks() throws Exception {
        ShadowChoreographer.setPaused(true);
        System.setProperty("lisquaresnap.server", "http://127.0.0.1:18093");
        LocalServer.start(18093);
        try {
            // setup takes the activity through create, start and resume. The loop below only
            // sleeps, so the stored config is waited for in real time, for up to about 10 s.
            Robolectric.buildActivity(HomeActivity.class).setup();
            // The fetched config is stored under rate_info_json in the ad_rate_info preferences,
            // and null means it has not arrived yet.
            for (int i = 0; i < 500 && PreferencesUtil.get(app, "ad_rate_info", "rate_info_json") == null; i++) {
                Thread.sleep(20);
            }
            LocalServer.Request asked = null;
            for (LocalServer.Request request : LocalServer.requests()) {
                if (request.path.equals("/api/public/ad/ratio/getAdRatio")) asked = request;
            }
            assertEquals("POST", asked.method);
            assertTrue(asked.body.contains("app_name=android_lisquaresnap"));
        } finally {
            LocalServer.stop();
            System.clearProperty("lisquaresnap.server");
        }
        // The server is stopped by now, so these layouts decide from the stored config alone. For
        // EXIT the Dap view is allowed and the Kika view is not; for SHARE it is the other way
        // round.
        view_native_layout exit = new view_native_layout(app);
        exit.loadRateInfo(NatvieAdManagerInterface.ADState.EXIT);
        assertTrue(exit.isRateAllowed(new view_dap_native_view(app, 1002, NatvieAdManagerInterface.ADState.EXIT)));
        assertFalse(exit.isRateAllowed(new view_kika_native_view(app, "kika_exit", NatvieAdManagerInterface.ADState.EXIT)));
        view_native_layout share = new view_native_layout(app);
        share.loadRateInfo(NatvieAdManagerInterface.ADState.SHARE);
        assertTrue(share.isRateAllowed(new view_kika_native_view(app, "kika_share", NatvieAdManagerInterface.ADState.SHARE)));
        assertFalse(share.isRateAllowed(new view_dap_native_view(app, 1003, NatvieAdManagerInterface.ADState.SHARE)));
    }

    @Test
    public void interstitialShowsTheAdItWasHanded() {
        // The interstitial activity takes its content from these static fields, so they are filled
        // before the activity is built.
        InterstitialAdCache.coverBitmap = Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888);
        InterstitialAdCache.iconBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        InterstitialAdCache.title = "Cached title";
        InterstitialAdCache.description = "Cached text";
        InterstitialAdCache.callToAction = "Open";
        NativeInterstitialAdActivity activity = Robolectric.buildActivity(NativeInterstitialAdActivity.class).setup().get();
        assertEquals("Cached title", ((TextView) activity.findViewById(R.id.parallax_native_ad_title_text)).getText().toString());
        assertEquals("Cached text", ((TextView) activity.findViewById(R.id.parallax_native_ad_desc_text)).getText().toString());
        assertEquals("Open", ((TextView) activity.findViewById(R.id.parallax_native_ad_action_button)).getText().toString());
        // With its cache filled, the activity must not finish itself.
        assertTrue(!activity.isFinishing());
    }
}
