// Stand-in for the Altamob SDK (com.altamob.sdk)'s native ad a_2 (name as the code writes it): one
// plain test ad whose icon and image are the local server's test ad image, at a url of its own (the
// query names the placement).
package com.altamob.sdk;

import org.cyvirix.lib.http.ServerUrls;

public class a_2 {
    private final String placementId;

    a_2(String placementId) {
        this.placementId = placementId;
    }

    // Title.
    public String a() {
        return "Test ad " + placementId;
    }

    // Icon url.
    public String b() {
        return ServerUrls.base() + "/ads/test_ad.png?ad=" + placementId;
    }

    // Image url.
    public String c() {
        return b();
    }

    // Description.
    public String d() {
        return "Test ad text";
    }

    // Call to action.
    public String e() {
        return "Install";
    }
}
