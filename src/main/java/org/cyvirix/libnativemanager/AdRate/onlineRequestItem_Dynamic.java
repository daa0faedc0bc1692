/*
 * Collects the device and app details that HttpAdRateRequest_Dynamic posts as form fields. Most
 * values are read live, each time a getter is called, from the default Locale, Build fields, the
 * PackageManager or the telephony service. Only name and statue are stored. Several lookups catch
 * their failures and return null, "" or a default, so callers get a value instead of an exception.
 */
package org.cyvirix.libnativemanager.AdRate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class onlineRequestItem_Dynamic {
	private Context mContext;
	private String name;
	/**
	 * Sent as the "statue" field; it stays 0 until setStatue is called.
	 */
	private int statue;

	public onlineRequestItem_Dynamic(Context mContext, String name) {
		super();
		this.mContext = mContext;
		this.name = name;
	}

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

	public String getAppVersion() {
		return getAppVersionName(mContext);
	}

	/**
	 * Reduces the manifest channel to two values. A channel name containing "uc" in any case, such
	 * as "UC_Store", yields "Uc"; a null or any other name yields the default channel string.
	 */
	public String getChannel() {
		String channelName = getChannelName(mContext);
		try {
			if (channelName != null
					&& (channelName.equals("Uc") || channelName.toLowerCase()
							.contains("uc"))) {
				return "Uc";
			}
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return "googleplay";
	}

	/**
	 * Reads the "UMENG_CHANNEL" meta-data string from the app's manifest. Returns null when the
	 * context, package manager, application info or meta-data is missing, when the key is absent,
	 * or when the lookup throws.
	 */
	public String getChannelName(Context ctx) {
		String channelName = null;
		try {
			PackageManager packageManager = null;
			ApplicationInfo applicationInfo = null;
			try {
				if (ctx == null) {
					return null;
				}
				packageManager = ctx.getPackageManager();
				if (packageManager == null) {
					return null;
				}
				applicationInfo = packageManager.getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo == null || applicationInfo.metaData == null) {
					return null;
				}

				channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return channelName;
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Buckets the locale country: "CN" gives 1, any of the eleven listed Asian regions such as
	 * "TW" gives 2, and anything else, for example "US", gives 0.
	 */
	public int getCountryOSS() {
		String code = getCountry().toLowerCase();
		if (code.equals("cn")) {
			return 1;
		} else if (code.equals("hk") || code.equals("mo")
				|| code.equals("tw") || code.equals("th")
				|| code.equals("my") || code.equals("sg")
				|| code.equals("id") || code.equals("ph")
				|| code.equals("jp") || code.equals("kr")
				|| code.equals("in")) {
			return 2;
		} else {
			return 0;
		}

	}

	/**
	 * Returns null when the telephony service is absent or getDeviceId throws, for example when
	 * the phone-state permission is not granted.
	 */
	public String getDeviceId() {
		TelephonyManager tm = null;
		String device_id = null;
		try {
			tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			device_id = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return device_id;

	}

	/**
	 * Numeric form of the language: zh in CN gives 1, zh in TW gives 2, and every other
	 * combination gives 0.
	 */
	public int getLanguage() {
		int language = 0;
		String lang = Locale.getDefault().getLanguage();// 获取语言
		String country = Locale.getDefault().getCountry().toLowerCase();// 获取国家-地区
		if ("zh".equals(lang)) {// 是否中文
			if ("cn".equals(country)) {// 是否中国
				language = 1;
			} else if ("tw".equals(country)) {// 判断台湾
				language = 2;
			}
		}
		return language;
	}

	public String getLanguageName() {
		return Locale.getDefault().getLanguage();// 获取语言

	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return mContext.getPackageName();
	}

	/**
	 * Strips every space, so a model reported as "ABC 10" becomes "ABC10".
	 */
	public String getPhoneModel() {
		String modelName = android.os.Build.MODEL;
		modelName = modelName.replaceAll(" ", "");
		return modelName;
	}

	public int getPlatform() {
		return 0;
	}

	/**
	 * Returns the Build serial string, or "" if reading it throws.
	 */
	public String getSDKVersion() {
		String sdkVersion = "";
		try {
			sdkVersion = android.os.Build.SERIAL;
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return sdkVersion;
	}

	public int getStatue() {
		return statue;
	}

	public int getSysVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

}
