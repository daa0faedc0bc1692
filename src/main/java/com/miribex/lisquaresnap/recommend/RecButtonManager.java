/*
 * Keeps the home recommendation config as a JSON file named recButInfo.tdata and the entries'
 * icons as .pdata files under a shared static cache directory. setCacheDir must be called before
 * any other method, since every path is built from it. loadRecommendations runs only on Wi-Fi and
 * after the refresh interval has passed; it stamps the time, fetches the config asynchronously
 * through RecConfigLoader, and when the config differs from the cache it writes the file, clears
 * the click records, downloads missing icons and deletes .pdata files no longer listed.
 * loadCachedApps and isShowRecommend read the same cached file, and a failed icon download deletes
 * it so that the next fetch rewrites it.
 */
package com.miribex.lisquaresnap.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.info.AppInfo;
import org.cyvirix.lib.io.FileStore;
import org.cyvirix.lib.net.onlineImag.ImageDownloader;
import org.cyvirix.lib.util.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

// 主页推荐按钮的配置缓存与刷新管理
public class RecButtonManager {

	
	/** 缓存刷新时间间隔（毫秒）. */
	private static int refreshIntervalMs=0;
	
	/** 缓存目录. */
	static String cacheDir = "";



	public static void setCacheDir(String cacheDir) {
		RecButtonManager.cacheDir=cacheDir;
	}


	/**
	 * Returns null when the file is absent, when it is not valid JSON, or when parseList finds no
	 * usable entries.
	 */
	public static List<RecApp> loadCachedApps(Context context){
		FileStore io = new FileStore(context);
		
		try {
			String loadCache = io.readFile(RecButtonManager.cacheDir +"/recButInfo.tdata");
			if(loadCache !=null){
				JSONObject jobj = new JSONObject(loadCache);
				if(jobj!=null){
					return RecApp.parseList(jobj);
				}
			}
		} catch (JSONException e1) {
			return null;
		} catch (Exception e1) {
			return null;
		}	
		return null;
	}
	
	
	public static void loadRecommendations(String appName, final Activity activity) {
		// 2*60*60*1000 = 7,200,000 ms, or two hours; shouldRefresh compares against this field, so
		// until this line has run it sees 0 and returns true for any stored time.
		refreshIntervalMs=2*60*60*1000; // 设置刷新频率
		// 判断上一次更新时间，如果距现在已超过指定时间，则更新
		if (!isWifiConnected(activity)) return;
		if (!shouldRefresh(activity)) return;
		// The timestamp is saved before the fetch starts, so a slow or failed fetch does not
		// trigger a second request; the null-config branch below resets it to allow a retry.
		saveRefreshTime(activity);
		AppInfo appInfo = new AppInfo(activity, appName);
		appInfo.setStatus(2);
		RecConfigLoader configLoader = new RecConfigLoader(appInfo);
		configLoader.setCallback(new RecConfigLoader.ConfigCallback() {
			@Override
			public void onLoaded(String jsonConfig) {
				try {
					FileStore io = new FileStore(activity.getBaseContext());
					String key = cacheDir + "/recButInfo.tdata";
					String cacheConfig = io.readFile(key);
					// An identical config skips everything below, so click records are kept and no
					// icons are downloaded or deleted.
					if(cacheConfig != null && cacheConfig.equals(jsonConfig))return;
		            
		            if(jsonConfig !=null){
		    			JSONObject jobj = new JSONObject(jsonConfig);
		    			io.writeFile(key, jsonConfig);
		    			if(jobj!=null){
		    				// Clears the records that RecAdCarousel writes on each click, because
		    				// they refer to the entries of the old config.
		    				SharedPreferences preferences = activity.getSharedPreferences("home_btn_ad_config", Context.MODE_PRIVATE);
		    				if (preferences != null) {
		    					SharedPreferences.Editor editor = preferences.edit();
		    					editor.clear();
		    					editor.commit();
		    				}
		    				List<RecApp> listRecApp = RecApp.parseList(jobj);
		    				if(listRecApp!=null && listRecApp.size()>0){
		    					ArrayList<String> names = new ArrayList<String>();
		    					// Collects the names to keep; deleteStaleImages only considers
		    					// .pdata files, so the config name in this list has no effect
		    					// there.
		    					names.add("recButInfo.tdata");
		    					for(int i=0; i<listRecApp.size(); i++){
		    						RecApp recApp = listRecApp.get(i);
		    						if(recApp!=null){
		    							String recCachepathURL = recApp.getIconSquarePath();
		    							if(recCachepathURL!=null){
		    								String filename = FileStore.urlToFileName(recCachepathURL);
		    								if(filename!=null){
		    									// The icon's cache name comes from its URL via
		    									// FileStore.urlToFileName plus ".pdata", so the same
		    									// URL always maps to the same file.
		    									String imagePath = cacheDir + "/" + filename + ".pdata";
		    									names.add(filename + ".pdata");
		    									// 本地不存在图片时下载
		    									File file = new File(imagePath);
		    									// Only missing icons are downloaded; an icon that
		    									// exists is reused, even if its content on the
		    									// server has changed.
		    									if (!file.exists()){
		    										ImageDownloader ai = new ImageDownloader();
		    										ai.setListener(cleanupCallback);
		    										ai.download(recCachepathURL, imagePath);
		    									}
		    								}
		    							}
		    						}
		    					}
		    					// The keep list holds every icon named by the new config, whether
		    					// it was just requested or already present, so only icons of
		    					// dropped entries are removed.
		    					deleteStaleImages(names);
		    				}
		    			}
		            }else{
		            	// Writing "0" makes the next shouldRefresh compute elapsed as the current
		            	// time minus 0, which is far above two hours, so the next call on Wi-Fi
		            	// fetches again.
		            	PreferencesUtil.save(activity, "rec_apps_button", "last_time_dy", "0");
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		configLoader.loadConfig();
	}
	
	/**
	 * Shared by every icon download; a failure deletes the cached config, so the next fetched
	 * config no longer matches the cache and the icon download is tried again.
	 */
	private static ImageDownloader.DownloadListener cleanupCallback = new ImageDownloader.DownloadListener() {

		@Override
		public void onSuccess(Object param) {
		}

		@Override
		public void onProgress(Integer... ints) {
		}

		@Override
		public void onFailed() {
			
			File file = new File(cacheDir + "/recButInfo.tdata");
    		if(file.exists())file.delete();
    		
		}
		
	};
	
	/**
	 * Walks the directory tree recursively, adding plain files and skipping any subdirectory whose
	 * path contains ".thumnail".
	 */
	private static void collectFiles(ArrayList<File> array, String dirPath) {
		File[] files = new File(dirPath).listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				array.add(file);
			} else {
				if (!file.getAbsolutePath().contains(".thumnail")) {
					collectFiles(array, file.getAbsolutePath());
				}
			}
		}
	}


	// 检查当前是否在WIFI环境下
	public static boolean isWifiConnected(Activity activity){
		// Returns false when there is no active network as well as when the active one is not
		// Wi-Fi.
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		    return true;
		}
		return false;
	}
	
	// 根据包名检查是否已安装
	public static boolean isPackageInstalled(String pkgName, Context ctx){
	    // A null name gives false; otherwise the name is matched exactly against every installed
	    // package name.
	    boolean bFlag = false;
	    if (pkgName != null){
	        PackageManager pm = ctx.getPackageManager();
	        List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);
	        ArrayList<String> pkgNames = new ArrayList<String>();
	        if (pkgInfos != null) {
	            for (int i=0; i<pkgInfos.size(); i++) {
	                pkgNames.add(pkgInfos.get(i).packageName);
	            }
	        }
	        bFlag = pkgNames.contains(pkgName);
	    }
	    return bFlag;
	}
	
	private static boolean isListed(String name, ArrayList<String> names){
		boolean bool = false;
		for(String n : names){
			// Exact, case-sensitive match on the bare file name.
			if(n.equals(name)){
				bool = true;
				break;
			}
		}
		return bool;
	}
	
	/**
	 * Takes the extension as the text after the last dot; for example, "a1b2.pdata" is deleted
	 * unless it is listed, while "recButInfo.tdata" and files without "pdata" as the extension are
	 * kept.
	 */
	private static void deleteStaleImages(ArrayList<String> names){
		ArrayList<File> files = new ArrayList<File>();
		collectFiles(files, RecButtonManager.cacheDir);
		for (File file : files) {
			String name = file.getName();
			String[] nameSposed = name.split("\\.");
			if(nameSposed.length>=1){
				String ext = nameSposed[nameSposed.length-1];
				if(ext.equals("pdata")){
					// An empty or null keep list deletes nothing, so an empty config never wipes
					// the icons.
					if(names!=null && names.size()>=1){
						if(!isListed(name, names)){
							file.delete();							
						}
					}
				}
			}
		}
	}
	
	/** 获取是否需要刷新. */
	public static boolean shouldRefresh(Activity mActivity){
		// With no stored time, it stores the current time and returns true; with a stored time of
		// T, a check at T + 3,600,000 ms gives one hour, below two hours, and returns false.
		String key="last_time_dy";
		String valStr=PreferencesUtil.get(mActivity, "rec_apps_button", key);
		if(valStr==null){
			saveRefreshTime(mActivity);
			//如果从未加载过
			return true;	
		}
		
		// The stored text must be a decimal number; any other text makes parseLong throw a
		// NumberFormatException.
		Long val=Long.parseLong(valStr);
		long elapse=new Date().getTime()-val;
		if(elapse<refreshIntervalMs){
			return false;
		}
		return true;
	}
	
	// 判断是否需要显示推荐跳转
	public static boolean isShowRecommend(Context ctx){
		// Returns true only when the cached config has "showType" equal to the text "1"; a missing
		// file, missing key or bad JSON all give false.
		FileStore io = new FileStore(ctx);
		try{
			String cacheConfig=io.readFile(cacheDir + "/recButInfo.tdata");
	    	if(cacheConfig!=null){
	    		JSONObject jsonObject=new JSONObject(cacheConfig);
	    		if(jsonObject.getString("showType").equals("1")){
	    			return true;
	    		}
	    	}
		}catch (JSONException e) {
		} catch (Exception e) {}
		
		return false;
	}
	
		/** 保存本次刷新的日期. */
	public static void saveRefreshTime(Activity mActivity){
		String key="last_time_dy";
		
		// Stores epoch milliseconds as decimal text, which shouldRefresh parses back with
		// Long.parseLong.
		long curTime=new Date().getTime();
		PreferencesUtil.save(mActivity, "rec_apps_button", key, String.valueOf(curTime));
	}
	
	
	
}
