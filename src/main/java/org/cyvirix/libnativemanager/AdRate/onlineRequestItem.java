/*
 * Describes the running app and device for online requests. It holds a Context and an app id, and
 * derives the version name, locale country, language, platform and SDK level on demand.
 */
package org.cyvirix.libnativemanager.AdRate;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Locale;

public class onlineRequestItem {
	private Context mContext;
	private String appId;
	
	public onlineRequestItem(Context mContext, String appId) {
		super();
		this.mContext = mContext;
		this.appId = appId;
	}
	
	/**
	 * Returns "" when the package lookup throws or the version name is null or empty, so callers
	 * never get null.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	
	public String getAppId() {
		return appId;
	}

	public String getAppVersion(){
		return getAppVersionName(mContext);
	}
	
	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Only Chinese gets a region suffix: zh with country CN gives "zh_cn", zh with TW gives
	 * "zh_tw", and zh with HK stays "zh". Any other language is returned as it is.
	 */
	public String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh_cn";
			} else if ("tw".equals(country)) {
				language = "zh_tw";
			}
		}
		return language;
	}

	public String getPlatform() {
		return "android";
	}

	public int getSysVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
