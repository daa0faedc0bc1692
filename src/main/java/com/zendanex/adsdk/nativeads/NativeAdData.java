/*
 * Holds the fields of one loaded native ad as a mutable bean with public setters and getters and
 * no validation. A loader fills it, and a view such as the interstitial reads it back. It can also
 * keep a Facebook Audience Network NativeAd and a decoded cover Bitmap, so the ad's text and the
 * SDK object travel together.
 */
package com.zendanex.adsdk.nativeads;

import android.graphics.Bitmap;

import com.facebook.ads.NativeAd;

import java.util.Map;

/**
 * Turns off IDE inspections for missing javadocs and for public members that could be less
 * visible.
 */
@SuppressWarnings({"javadocs", "WeakerAccess"})
public class NativeAdData {
  private String title;
  private String body;
  private String callToAction;
  private String imageUrl;
  private String iconUrl;
  private String clickUrl;
  private String impressionUrl;
  private String privacyUrl;
  private String adChoicesUrl;
  private String socialContext;
  private String adType;
  private String advertiser;
  private String subtitle;
  private String sponsor;
  private String adLabel;
  private String disclaimer;
  // These are primitives, so they read 0 until set; getWidth and getHeight return 0 for an ad
  // whose size was never given, and callers must treat 0 as unknown.
  private int width;
  private int height;
  private String impressionTracker;
  // Both maps are stored and returned by reference, so changes made through the caller's map or
  // the getter's map show up in this object.
  private Map<String, String> assets;
  private Map<String, String> metadata;
  // Defaults to 0 when no rating is supplied. No range is checked.
  private int rating;
  // Keeps the decoded image in memory for as long as this object is reachable.
  private Bitmap coverImage;

  // The Facebook SDK native ad, if this entry came from that network; otherwise it stays null.
  private NativeAd nativeAd;

  public String getAdLabel() {
    return adLabel;
  }

  public void setRating(int rating) {
    this.rating = rating;
  }

  public void setCoverImage(Bitmap coverImage) {
    this.coverImage = coverImage;
  }

  public void setNativeAd(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  public void setAdLabel(String adLabel) {
    this.adLabel = adLabel;
  }

  // Stores the given map itself, not a copy, and null is accepted.
  public void setMetadata(Map<String, String> metadata) {
    this.metadata = metadata;
  }

  public String getTitle() {
    return title;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setImpressionTracker(String impressionTracker) {
    this.impressionTracker = impressionTracker;
  }

  // Same rule as setMetadata: the reference is kept as passed.
  public void setAssets(Map<String, String> assets) {
    this.assets = assets;
  }

  public String getBody() {
    return body;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCallToAction() {
    return callToAction;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setCallToAction(String callToAction) {
    this.callToAction = callToAction;
  }

  public Map<String, String> getMetadata() {
    return metadata;
  }

  public Map<String, String> getAssets() {
    return assets;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setClickUrl(String clickUrl) {
    this.clickUrl = clickUrl;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public void setImpressionUrl(String impressionUrl) {
    this.impressionUrl = impressionUrl;
  }

  public String getImpressionUrl() {
    return impressionUrl;
  }

  public void setPrivacyUrl(String privacyUrl) {
    this.privacyUrl = privacyUrl;
  }

  public String getPrivacyUrl() {
    return privacyUrl;
  }

  public void setAdChoicesUrl(String adChoicesUrl) {
    this.adChoicesUrl = adChoicesUrl;
  }

  public String getAdChoicesUrl() {
    return adChoicesUrl;
  }

  public void setSocialContext(String socialContext) {
    this.socialContext = socialContext;
  }

  public String getSocialContext() {
    return socialContext;
  }

  public void setAdType(String adType) {
    this.adType = adType;
  }

  public String getAdType() {
    return adType;
  }

  public void setAdvertiser(String advertiser) {
    this.advertiser = advertiser;
  }

  public String getAdvertiser() {
    return advertiser;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSponsor(String sponsor) {
    this.sponsor = sponsor;
  }

  public void setDisclaimer(String disclaimer) {
    this.disclaimer = disclaimer;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  // Returns null unless setNativeAd was called.
  public NativeAd getNativeAd() {
    return this.nativeAd;
  }
}
