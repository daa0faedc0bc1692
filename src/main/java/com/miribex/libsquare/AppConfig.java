package com.miribex.libsquare;

/**
 * Sizes used by the square library's screen: the side a picked photo is cropped to, and the side
 * of the square picture it shares.
 */
public class AppConfig {

    private static AppConfig instance;
    private final Config config = new Config();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private int width = 960;
        private int cropSize = 960;

        /** Side, in pixels, of the shared square picture. */
        public int getWidth() {
            return width;
        }

        /** Longest side, in pixels, that a picked photo is decoded to. */
        public int getCropSize() {
            return cropSize;
        }
    }
}
