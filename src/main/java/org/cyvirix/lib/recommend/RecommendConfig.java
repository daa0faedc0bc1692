package org.cyvirix.lib.recommend;

/**
 * The app that the home screen's recommend tile promotes: opened at its start page when it is
 * installed, otherwise shown in the store.
 */
public class RecommendConfig {
    private static final String RECOMMEND_PACKAGE_NAME = "com.miribex.PhotoFeeling";

    public static String getRecommendPackageName() {
        return RECOMMEND_PACKAGE_NAME;
    }
}
