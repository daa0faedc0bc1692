/*
 * Keeps a local cache of native recommendations fresh. checkAndFetch runs only on Wi-Fi and at
 * most once per interval, asks RecommendFetcher for new data and stores the response as
 * recNatInfo.tdata. It then downloads missing icon images as .pdata files and deletes .pdata files
 * the new list no longer names. The last update time lives in preferences under
 * rec_apps_native/last_time_dy and is shared by shouldUpdate, saveUpdateTime and the fetch
 * callback. Every path is built from cacheDir, which is an empty string until setCacheDir sets it.
 */
package org.cyvirix.lib.recommend;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.io.FileStore;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.net.onlineImag.ImageDownloader;
import org.cyvirix.lib.recapp.RecommendApp;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理推荐
 *
 */
public class RecommendManager {
	static String cacheDir = "";
	private static int updateInterval = 0; 		//更新时间网络判断间距
	
	public static void setCacheDir(String cacheDir) {
		RecommendManager.cacheDir = cacheDir;
	}
	
	/**
	 * 推荐下载后的缓存清理
	 */
	static ImageDownloader.DownloadListener cacheCleaner = new ImageDownloader.DownloadListener() {
		// A failed download deletes the cached list, so the next fetch no longer matches the old
		// text and runs the image pass again, retrying missing icons.
		@Override
		public void onFailed() {
			File recFile = new File(cacheDir + "/recNatInfo.tdata");
			if (recFile.exists()) {
				recFile.delete();
			}
		}
		
		@Override
		public void onSuccess(Object error) {}
		
		@Override
		public void onProgress(Integer... values) {}
	};
	
	
	/**
	 * 检查并拉取数据,且存储
	 */
	public static void checkAndFetch(String appName,final Activity activity){
		// 3 * 60 * 60 * 1000 = 10,800,000 ms, so a refresh happens at most every three hours; it
		// is set here because shouldUpdate reads this static field.
		updateInterval = 3 * 60 * 60 * 1000;

		if (!isWifi(activity)) {
			return;
		}
		
		//超过更新时间间隔，更新本地文件和图片
		if (!shouldUpdate(activity)){
			return;
		}
		// The timestamp is saved before the request starts, so calls made during the fetch see a
		// fresh time and skip; a null result later resets it.
		saveUpdateTime(activity);
		
		//从新的推荐从网络获取
		RecommendRequest request=new RecommendRequest(activity,appName);
		request.setState(2);
		
		RecommendFetcher fetcher=new RecommendFetcher(request);
		fetcher.setListener(new RecommendFetcher.FetchListener() {
			public void onResult(String result) {
				try {
					FileStore fStore = new FileStore(activity.getBaseContext());
					String natOldInfo = fStore.readFile(cacheDir + "/recNatInfo.tdata");
					
					//网络拉下来的推荐和本地的一样，不再刷新
					if ((natOldInfo != null) && natOldInfo.equals(result)) {
						return;
					}
					if (result == null) {
						// Storing 0 makes the next elapsed time huge, so the next call on Wi-Fi
						// retries at once instead of waiting three hours.
						PreferencesUtil.save(activity,"rec_apps_native", "last_time_dy", "0");
						return;
					}
					// Parsing happens before writing, so a response that is not valid JSON throws
					// and is never stored.
					JSONObject jsonObj = new JSONObject(result);
					fStore.writeFile(cacheDir + "/recNatInfo.tdata", result);
					if(jsonObj == null) {
						return;
					}
					List<RecommendApp> natList = RecommendApp.parseList(jsonObj);
					if ((natList == null) || (natList.size() <= 0)) {
						return;
					}
					ArrayList<String> curFiles = new ArrayList<String>();
					// The list file counts as current too, which also keeps curFiles non-empty for
					// deleteStaleFiles.
					curFiles.add("recNatInfo.tdata");
					
					for (int i=0; i < natList.size(); i++){		
						RecommendApp rApp = natList.get(i);
						if (rApp != null) {
							
							String iconUrl = rApp.getIconUrl();
							if (iconUrl != null) {
								String iconPath = FileStore.urlToFileName(iconUrl);
								if ((iconPath != null)) {
									String saveIconPath = cacheDir +"/" +iconPath + ".pdata";
									// The name is added whether or not the file already exists, so
									// icons cached earlier survive the stale-file sweep.
									curFiles.add(iconPath + ".pdata");
									File ifile = new File(saveIconPath);
									if (!ifile.exists()) {
										ImageDownloader downloader = new ImageDownloader();
										downloader.setListener(cacheCleaner);
										downloader.download(iconUrl, saveIconPath); //下载icon图片
									}
									
									String largeIconUrl = rApp.getLargeIconUrl(); // 大图标，只在icon有效时处理
									if (largeIconUrl != null) {
										String largeIconPath = FileStore.urlToFileName(largeIconUrl);
										if ((largeIconPath != null)) {
											String saveLargeIconPath = cacheDir +"/" +largeIconPath + ".pdata";
											curFiles.add(largeIconPath + ".pdata");
											
											File largeFile = new File(saveLargeIconPath);
											if (!largeFile.exists()) {
												ImageDownloader largeDownloader = new ImageDownloader();
												largeDownloader.setListener(cacheCleaner);
												largeDownloader.download(largeIconUrl, saveLargeIconPath); //下载大图标
											}
										}
									}
								}
							}

						}
					}
					deleteStaleFiles(curFiles);
					
				} 
				catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		fetcher.start();
	}
	
	/**
	 * 遍历目录，收集文件
	 * @param files
	 * @param dir
	 */
	private static void collectFiles(ArrayList<File> files,String dir){
		File f=new File(dir);
		File[] fs=f.listFiles();
		// Recurses into every subdirectory except those whose path contains .thumnail, adding each
		// plain file to the caller's list.
		for (int i=0;i<fs.length;i++){
			File file=fs[i];
			if (file.isFile()){
				files.add(file);
			}
			else{
				if(!file.getAbsolutePath().contains(".thumnail")){
					collectFiles( files,file.getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * 判断当前网络是否wifi连接
	 * @param activity
	 * @return
	 */
	public static boolean isWifi(Activity activity) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	    if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
	        return true;
	    }
	    return false;
	}
	
	
	/** 是不是在已下推荐列表中 */
	private static boolean containsName(String name, ArrayList<String> sortList) {
		boolean isName = false;

		for (String str : sortList) {
			if (str.equals(name)) {
				isName = true;
				break;
			}
		}
		return isName;
	}
	
	/** 判断文件是否删除 */
	private static void deleteStaleFiles(ArrayList<String> curFiles) {
		// 遍历缓存目录文件，对于新的配置中不存在的文件，删除之。
		ArrayList<File> fileList = new ArrayList<File>();
		collectFiles(fileList, cacheDir);

		for (File file : fileList) {
			String fileName = file.getName();
			String[] items = fileName.split("\\.");
			if (items.length < 1) {
				continue;
			}
			String fileExt = items[items.length - 1];
			// Only .pdata files can be deleted; a name like a.b.pdata splits so its last item is
			// pdata. Matching uses the bare file name, so a file in a subdirectory is kept if its
			// name is current.
			if (fileExt.equals("pdata")) {
				if (curFiles != null && curFiles.size() >= 1) {
					if (!containsName(fileName, curFiles)) { //没找到，删除该文件
						file.delete();
					}
				}
			}
		}
	}

	public static boolean shouldUpdate(Activity activity){
		boolean shouldUpdate = true;
		
		String sp = PreferencesUtil.get(activity,"rec_apps_native", "last_time_dy");
		// With no stored time, the current time is saved and true is returned, so the first call
		// fetches and starts the interval.
		if(sp == null){
			saveUpdateTime(activity);
		} else {
			long lst = Long.parseLong(sp);
			long now = new Date().getTime();
			long elapsed = now - lst;
			shouldUpdate = elapsed >= updateInterval;
		}
		
		return shouldUpdate;
	}
	
	//记录更新时间戳
	public static void saveUpdateTime(Activity activity){
		PreferencesUtil.save(activity,"rec_apps_native", "last_time_dy", String.valueOf(new Date().getTime()));
	}
}
