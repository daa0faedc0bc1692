/*
 * Sends a periodic report ("beat") of device identifiers, locale, app version and usage counters
 * to a server. Each onStartCommand calls beatIfDue, which reads the last send time from the
 * beat_config preferences. When no time is stored, or at least beatIntervalMs has passed, it calls
 * sendBeat and stores the current time. sendBeat checks connectivity, builds the form fields with
 * buildParams and posts them through BeatHttpClient. The generated device id and ANDROID_ID are
 * cached in the same preferences, so later beats reuse them.
 */
package com.miribex.lib_beat_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

import org.cyvirix.lib.util.AppUsageInfo;
import org.cyvirix.lib.util.PreferencesUtil;

public class BeatCommonService extends Service {
    public static String prefsName = "beat_config";
    public static String lastTimeKey = "beat_last_time";
    public static String deviceIdKey = "beat_deviceid";
    public static String androidIdKey = "beat_androidid";
    /**
     * Four hours in milliseconds: 4*60*60*1000 = 14,400,000, which fits in an int.
     */
    public static int beatIntervalMs = 4 * 60 * 60 * 1000;


    /**
     * Returns the uppercase 32-character hex MD5 of str, or 32 zeros if MD5 is unavailable or
     * anything throws.
     */
    private String md5(String str){
        String ret = "00000000000000000000000000000000";
        try {
            MessageDigest alg = null;
            try {
                alg = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return ret;
            }
            alg.update(str.getBytes(), 0, str.length());
            byte[] digest = alg.digest();

            StringBuffer hexString=new StringBuffer();
            for (int i=0;i<digest.length;i++){
                int n = digest[i] & 0xFF;
                // Pads bytes below 0x10 with a leading 0 so each byte gives exactly two hex
                // characters, e.g. 0x0A becomes 0a rather than a.
                if (n <= 0xF) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(n));
            }
            ret = hexString.toString().toUpperCase();
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }


    private static String getBeatUrl() {
        return org.cyvirix.lib.http.ServerUrls.base() + "/userinfo.php";
    }

    /**
     * Starts as true, so an exception such as a null manager reports the network as available. It
     * returns false only when there is no active network or that network is not available.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isValid = true;
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mgr.getActiveNetworkInfo() != null) {
                isValid = mgr.getActiveNetworkInfo().isAvailable();
            } else {
                isValid = false;
            }
        } catch (Exception ex) {
        }
        return isValid;
    }


    /**
     * Reads versionName through the context stored by AppContext.start. Returns an empty string if
     * the package is not found.
     */
    private static String getAppVersion() {
        String v = "";
        try {
            v = AppContext.getInstance().getContext().getPackageManager()
                    .getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return v;
    }

    /**
     * If any step of the identity block throws, an empty map is returned and all fields are
     * dropped. Failures among the usage counters are swallowed, and the fields added before the
     * failure are kept.
     */
    private Map<String, String> buildParams(Context context) {
        HashMap<String, String> map = null;

        try {
            map = new HashMap<String, String>();
            map.put("package_name", String.valueOf(context.getPackageName()));

            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            // Only the country is lowercased; the language is used as Locale returns it.
            String country = locale.getCountry().toLowerCase();
            map.put("language", lang);
            map.put("country", country);

            String v = getAppVersion();
            map.put("version", v);
            map.put("plat_type", "android");

            // Spaces are removed from the model name, e.g. "Pixel 7" becomes "Pixel7". The
            // phone_sdk_version field is filled with Build.SERIAL.
            map.put("phone_model", Build.MODEL.replaceAll(" ", ""));
            map.put("phone_sdk_version", Build.SERIAL);
            map.put("phone_sys_version", Build.VERSION.RELEASE);

            String deviceid = PreferencesUtil.get(context, prefsName, deviceIdKey);
            // A device id is generated and saved only when none is stored, so later beats send the
            // same value.
            if (deviceid == null) {
                deviceid = generateDeviceId();
                PreferencesUtil.save(context, prefsName, deviceIdKey, deviceid);
            }
            map.put("deviceId", deviceid);

            String channelName = AppUsageInfo.getChannelName(context);
            map.put("channel_name", channelName);

            String android_id = PreferencesUtil.get(context, prefsName, androidIdKey);
            // A stored ANDROID_ID that is missing or empty is read again. An empty result from a
            // failed read is also saved, and because empty counts as missing, it is retried on the
            // next beat.
            if (android_id == null || android_id.length() <= 0) {
                try {
                    android_id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } catch (Exception iex) {
                    android_id = "";
                }
                PreferencesUtil.save(context, prefsName, androidIdKey, android_id);
            }
            map.put("android_id", android_id);


            // device_id is read fresh from TelephonyManager on every beat, unlike the cached
            // deviceId above. It becomes an empty string if the read throws, for example on a
            // SecurityException.
            String _device_id = "";
            try {
                TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                _device_id = tMgr.getDeviceId();
            } catch (Exception e) {
                _device_id = "";
            }
            map.put("device_id", _device_id);
        } catch (Exception ex) {
            return new HashMap<String, String>();
        }


        try {
            // login_count is the counter that AppContext.start increments on each start.
            map.put("login_count", String.valueOf(AppUsageInfo.getLoginCount(context)));
            map.put("hometop_adclick_count", String.valueOf(AppUsageInfo.getHomeTopAdClickCount(context)));
            map.put("homebutton_adclick_count", String.valueOf(AppUsageInfo.getHomeButtonAdClickCount(context)));
            map.put("share_adclick_count", String.valueOf(AppUsageInfo.getShareAdClickCount(context)));
            map.put("charge_adclick_count", String.valueOf(AppUsageInfo.getChargeAdClickCount(context)));
            map.put("other_adclick_count", String.valueOf(AppUsageInfo.getOtherAdClickCount(context)));
            map.put("exit_adclick_count", String.valueOf(AppUsageInfo.getExitAdClickCount(context)));
        }
        catch (Exception ex) {
            //Ignore it.
        }



        return map;
    }

    /**
     * Builds an id from the MD5 of device id and MAC address followed by the zero-padded current time.
     */
    private String generateDeviceId() {
        String device = "0000000000000000000000000000000000000000000000000000000000000000";

        try {
            String didMd5 = "";
            String did = this.getDeviceId2();
            String mac = this.getMacAddress2();

            // Missing values are skipped. When neither the device id nor the MAC address is
            // available, the MD5 of the empty string is used.
            if (!TextUtils.isEmpty(did)) {
                didMd5 += did;
            }

            if (!TextUtils.isEmpty(mac)) {
                didMd5 += mac;
            }

            didMd5 = md5(didMd5);
            if (didMd5.length() != 32) {
                didMd5 = "00000000000000000000000000000000";
            }

            // The millisecond time is left-padded with zeros to 32 characters, so a 13-digit value
            // gets 19 leading zeros. A value longer than 32 digits is cut to 31.
            String timeStr = String.valueOf((new Date()).getTime());
            int diff = 32 - timeStr.length();
            if (diff < 0) {
                timeStr = timeStr.substring(0, 31);
            } else {
                while (diff > 0) {
                    timeStr = "0" + timeStr;
                    diff--;
                }
            }

            // Normally 32 hash characters plus 32 time characters gives 64, so the cut below does
            // not apply.
            device = didMd5 + timeStr;
            if (device.length() > 64) {
                device = device.substring(0, 63);
            }
        } catch (Exception ex) {
            //Ignore it.
        }

        return device;
    }

    /**
     * Returns an empty string when the telephony read throws. getDeviceId can also return null,
     * which TextUtils.isEmpty in generateDeviceId treats as empty.
     */
    private String getDeviceId2() {
        String deviceId = "";
        try {
            deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Returns an empty string when the Wi-Fi lookup throws.
     */
    private String getMacAddress2() {
        String macAddress = "";
        try {
            WifiInfo wifiInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * The time is saved as soon as sendBeat returns, before the asynchronous post finishes. A
     * failed post, or a send skipped while offline, therefore still delays the next try by
     * beatIntervalMs.
     */
    public void beatIfDue() {
        //默认 4 小时检测一次
        try {
            if (!AppContext.started || AppContext.getInstance().getContext() == null) {
                return;
            }
            Context context = AppContext.getInstance().getContext();
            String lastTimeStr = PreferencesUtil.get(context, prefsName, lastTimeKey);
            if (TextUtils.isEmpty(lastTimeStr)) {
                this.sendBeat(context);

                Date date = new Date();
                PreferencesUtil.save(context, prefsName, lastTimeKey, String.valueOf(date.getTime()));
            } else {
                // A stored value that is not a number throws NumberFormatException, which is
                // caught below. No beat is sent, and the bad value stays in place.
                long lastTime = Long.parseLong(lastTimeStr);
                Date date = new Date();
                long currTime = date.getTime();

                // The check uses >=, so a gap of exactly the interval counts as due: lastTime 0
                // and currTime 14,400,000 trigger a beat.
                if ((currTime - lastTime) >= beatIntervalMs) {
                    this.sendBeat(context);
                    PreferencesUtil.save(context, prefsName, lastTimeKey, String.valueOf(date.getTime()));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when the network is unavailable. Both callbacks only log, and they run on the
     * thread whose looper BeatHttpClient's Handler was created on.
     */
    public void sendBeat(Context context) {
        try {
            if (isNetworkAvailable(context)) {

                BeatHttpClient.post(getBeatUrl(), buildParams(context), new BeatHttpClient.Callback() {
                    @Override
                    public void onSuccess(String json) {
                        Log.i("BeatCommonService", "request success");
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        Log.i("BeatCommonService","requestFailure: " + e.toString());
                    }
                });
            }
        } catch (Exception ex) {
            //Ignore it.
        }
    }

    public BeatCommonService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        beatIfDue();
        // START_STICKY asks the system to recreate the service after it is killed. A restart with
        // a null intent still runs beatIfDue.
        return START_STICKY;
    }
}
