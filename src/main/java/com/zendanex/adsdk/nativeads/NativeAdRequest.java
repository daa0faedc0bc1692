/*
 * Collects the parameters for a native ad request in a fluent Builder. Each setter stores one
 * value and returns the same Builder, so calls chain. There is no separate built object: consumers
 * read the values back through the Builder's getters. newBuilder and newBuilderFor are the public
 * entry points.
 */
package com.zendanex.adsdk.nativeads;

import java.util.Map;

public class NativeAdRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Same as newBuilder().setPlacementId(placementId); a null id is stored as null.
     */
    public static Builder newBuilderFor(String placementId) {
        return new Builder().setPlacementId(placementId);
    }

    /**
     * Mutable and not synchronized, so one instance should be filled by one thread before it is
     * read.
     */
    public static class Builder {
        /**
         * Stays 0 until setCount is called. Negative values are stored as given, because nothing
         * checks the range.
         */
        private int count;
        /**
         * Requests are non-test unless setTestMode(true) is called.
         */
        private boolean testMode = false;
        private String title;
        private String body;
        private String callToAction;
        private String iconUrl;
        private String imageUrl;
        private String clickUrl;
        private String placementId;
        private String category;
        private Map<String, String> extras;
        /**
         * Package-private, so code outside this package must start from newBuilder or
         * newBuilderFor.
         */
        Builder() {

        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setTestMode(boolean test) {
            this.testMode = test;
            return this;
        }

        public String getPlacementId() {
            return placementId;
        }

        public int getCount() {
            return count;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public String getBody() {
            return body;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public String getCallToAction() {
            return callToAction;

        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public boolean isTestMode() {
            return testMode;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public String getCategory() {
            return category;
        }
    }

}
