/*
 * Gathers the request data that RecommendService sends as form fields: the app name, a state code,
 * and locale and device values.
 */
package org.cyvirix.lib.recommend;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class RecommendRequest {
	private Context context;
	private String appName;
	
	private int state;
	
	public RecommendRequest(Context context, String appName) {
		this.context=context;
		this.appName=appName;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAppName() {
		return appName;
	}


	public String getCountry(){
		Locale l = Locale.getDefault();
		String country = l.getCountry();
		return country;
	}
	
	/**
	 * Maps the default locale to a code: zh with country CN gives 1, zh with TW gives 2, and any
	 * other pair, zh-HK included, gives 0.
	 */
	public int getLanguage(){
		String language = "";
		Locale l = Locale.getDefault();
		language = l.getLanguage();
		String country = "";
		country = Locale.getDefault().getCountry().toLowerCase();
		if ("zh".equals(language)){
			if ("cn".equals(country)) {
				return 1;
			}
			else if ("tw".equals(country)) {
				return 2;
			}
		}
		return 0;
	}
	
	public int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Country codes are compared in lowercase: cn gives 1, the listed regions give 2, and anything
	 * else, an empty country included, gives 0.
	 */
	public int getCountryCode(){
		String country = getCountry();
		country = country.toLowerCase();
		
		if (country.equals("cn")) {
			return 1; //中国大陆
		}
		if (country.equals("hk") ||
				country.equals("mo") ||
				country.equals("tw") ||
				country.equals("th") ||
				country.equals("my") ||
				country.equals("sg") ||
				country.equals("id") ||
				country.equals("ph") ||
				country.equals("jp") ||
				country.equals("kr") ||
				country.equals("in")) {
			
			return 2; //港澳台与其他特定国家 
		}
		
		return 0;
	}

	public String getPhoneModel(){
		String pMode = Build.MODEL;
		// Spaces are stripped, so a model such as Model X 2 is sent as ModelX2.
		pMode = pMode.replaceAll(" ",""); 
		return pMode;
	}
	
	public String getSerial(){
		try {
			// Any exception or error while reading the serial yields an empty string.
			return Build.SERIAL;
		} catch (Exception e) {
			
		}catch (Throwable e) {
			
		}
		return "";
	}
	
	public String getPackageName() {
		return context.getPackageName();
	}

}
