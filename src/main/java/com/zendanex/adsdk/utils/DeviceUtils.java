package com.zendanex.adsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zendanex.adsdk.nativeads.a.AdResponseItem;

import org.cyvirix.lib.util.PreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Device and app facts sent with ad requests, and the device checks the ad SDK makes. */
public class DeviceUtils {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The "zendanex_app_key" meta-data of the application, or null. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("zendanex_app_key");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A random id made on first use and kept in the preferences file "zendanex_sdk". */
    public static synchronized String getDuid(Context context) {
        String duid = PreferencesUtil.get(context, "zendanex_sdk", "duid");
        if (duid == null) {
            duid = UUID.randomUUID().toString();
            PreferencesUtil.save(context, "zendanex_sdk", "duid", duid);
        }
        return duid;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperator();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The Google advertising id needs Play services, which this build does not hold: none. */
    public static String getGaid(Context context) {
        return null;
    }

    /** "wifi", "mobile" or another network type name in lower case; null when offline or unnamed. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || info.getTypeName() == null ? null : info.getTypeName().toLowerCase(Locale.US);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** MD5 (hex) of the request JSON followed by start and limit. */
    public static String getRequestSignature(Context context, String requestJson, int start, int limit) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((requestJson + start + limit).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The items whose app is not installed; in debug mode all of them. */
    public static List<AdResponseItem> filterInstalledApps(Context context, List<AdResponseItem> items, boolean isDebugModel) {
        if (isDebugModel) {
            return items;
        }
        List<AdResponseItem> result = new ArrayList<AdResponseItem>();
        for (AdResponseItem item : items) {
            try {
                context.getPackageManager().getPackageInfo(item.getPkgName(), 0);
            } catch (Exception e) {
                result.add(item);
            }
        }
        return result;
    }

    /** Downloads and decodes an image on the calling thread; null when that fails. */
    public static Bitmap loadBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
