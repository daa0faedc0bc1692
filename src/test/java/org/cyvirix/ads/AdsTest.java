package org.cyvirix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;
import com.zendanex.adsdk.data.InterstitialAdCache;
import com.zendanex.adsdk.nativeads.NativeInterstitialAdActivity;

import org.cyvirix.lib.util.AppUsageInfo;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_dap_native_view;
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
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nativeAdLoadsItsTestAdIntoItsLayoutAndAClickIsCounted() {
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
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        assertEquals("Test ad 1003", ((TextView) ad.findViewById(R.id.card_name)).getText().toString());
        assertEquals("Test ad text", ((TextView) ad.findViewById(R.id.card__des)).getText().toString());

        ad.findViewById(R.id.big_ad).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[success, click Dap]", events.toString());
        assertEquals(1, AppUsageInfo.getHomeTopAdClickCount(app));
        assertEquals(0, AppUsageInfo.getShareAdClickCount(app));
    }

    @Test
    public void interstitialShowsTheAdItWasHanded() {
        InterstitialAdCache.coverBitmap = Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888);
        InterstitialAdCache.iconBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        InterstitialAdCache.title = "Cached title";
        InterstitialAdCache.description = "Cached text";
        InterstitialAdCache.callToAction = "Open";
        NativeInterstitialAdActivity activity = Robolectric.buildActivity(NativeInterstitialAdActivity.class).setup().get();
        assertEquals("Cached title", ((TextView) activity.findViewById(R.id.parallax_native_ad_title_text)).getText().toString());
        assertEquals("Cached text", ((TextView) activity.findViewById(R.id.parallax_native_ad_desc_text)).getText().toString());
        assertEquals("Open", ((TextView) activity.findViewById(R.id.parallax_native_ad_action_button)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
