package org.cyvirix.lib.info;

import android.content.Context;
import android.os.Build;

import org.cyvirix.lib.recommend.RecommendRequest;

/**
 * Device and app facts sent with a recommendation config request. The locale, model, SDK and
 * package getters come from RecommendRequest.
 */
public class AppInfo extends RecommendRequest {

    public AppInfo(Context context, String appName) {
        super(context, appName);
    }

    /** The request status sent to the server. */
    public void setStatus(int status) {
        setState(status);
    }

    /** The Android release string, such as "14". */
    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
