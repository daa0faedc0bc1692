// Stand-in for the Mobvista SDK (com.mobvista.msdk)'s Campaign: one plain test ad with blank image
// urls.
package com.mobvista.msdk.out;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Test ad " + unitId;
    }

    public String getAppDesc() {
        return "Test ad text";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }
}
