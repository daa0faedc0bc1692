// Stand-in for the Mobpower SDK (com.mobpower.api)'s Ad: one plain test ad with blank image urls.
package com.mobpower.api;

public class Ad {
    private final String placementId;

    public Ad(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Test ad " + placementId;
    }

    public String getBody() {
        return "Test ad text";
    }

    public String getCta() {
        return "Install";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }
}
