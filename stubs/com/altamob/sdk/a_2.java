// Stand-in for the Altamob SDK (com.altamob.sdk)'s native ad a_2 (name as the code writes it): one
// plain test ad with blank image urls.
package com.altamob.sdk;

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
        return "";
    }

    // Image url.
    public String c() {
        return "";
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
