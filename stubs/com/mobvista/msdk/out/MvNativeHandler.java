// Stand-in for the Mobvista SDK (com.mobvista.msdk)'s MvNativeHandler: load() answers on the main
// looper with "ad_num" plain test campaigns (default 1) for the unit id; a click on a registered
// view reports onAdClick and opens nothing.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int templateType);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }

    public interface NativeTrackingListener {
        boolean onInterceptDefaultLoadingDialog();

        void onStartRedirection(Campaign campaign, String url);

        void onShowLoading(Campaign campaign);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadProgress(int progress);

        void onDownloadFinish(Campaign campaign);

        void onDismissLoading(Campaign campaign);
    }

    public static class Template {
        final int type;

        // The stand-in answers with "ad_num" campaigns whatever the template asks for.
        public Template(int type, int adNum) {
            this.type = type;
        }
    }

    private final Map<String, Object> properties;
    private final List<Template> templates = new ArrayList<Template>();
    private final List<View> registeredViews = new ArrayList<View>();
    private NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void addTemplate(Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    // A click opens nothing, so there is no redirection or download to report.
    public void setTrackingListener(NativeTrackingListener trackingListener) {
    }

    /**
     * Builds the campaigns in memory and makes no network request, unlike the real SDK, which
     * fetches its ads from Mobvista's servers; the answer still arrives later on the main looper
     * and never within this call.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // release() clears the listener, so a released handler does not answer.
                if (listener == null) {
                    return;
                }
                Object adNum = properties.get("ad_num");
                List<Campaign> campaigns = new ArrayList<Campaign>();
                for (int i = 0; i < (adNum != null ? (Integer) adNum : 1); i++) {
                    campaigns.add(new Campaign((String) properties.get("unit_id")));
                }
                listener.onAdLoaded(campaigns, templates.isEmpty() ? 0 : templates.get(0).type);
            }
        });
    }

    public void registerView(View adView, List<View> clickViews, final Campaign campaign) {
        for (View view : clickViews) {
            registeredViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick(campaign);
                    }
                }
            });
        }
    }

    public void release() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        listener = null;
    }
}
