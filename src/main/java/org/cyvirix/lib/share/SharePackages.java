package org.cyvirix.lib.share;

/**
 * Package names of the apps that share buttons send to directly.
 */
public class SharePackages {
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";
    /** Second Instagram target, used when a screen swaps its share buttons. */
    public static final String INSTAGRAM_ALT = "com.instagram.lite";
    public static final String TWITTER = "com.twitter.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String LINE = "jp.naver.line.android";
    public static final String TUMBLR = "com.tumblr";
}
