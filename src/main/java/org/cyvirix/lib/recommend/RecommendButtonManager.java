/*
 * Serves recommendation data cached on disk and checks which packages are installed.
 * getRecommendApps reads recButInfo.tdata from the shared static cacheDir and parses it into
 * RecommendAppList entries. isInstalled asks the PackageManager for every installed package and
 * looks for one name. cacheCleaner removes the cached file when an image download fails.
 */
package org.cyvirix.lib.recommend;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.io.FileStore;
import org.cyvirix.lib.net.onlineImag.ImageDownloader;
import org.cyvirix.lib.recapp.RecommendAppList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理按钮推荐
 *
 */
public class RecommendButtonManager {
	static String cacheDir = "";
	private static int updateInterval = 0; 		//更新时间网络判断间距
	
	/**
	 * 推荐下载后的缓存清理
	 */
	static ImageDownloader.DownloadListener cacheCleaner = new ImageDownloader.DownloadListener() {
		@Override
		public void onFailed() {
			File recFile = new File(cacheDir + "/recButInfo.tdata");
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
	 * 读取本地缓存的推荐列表
	 * @return
	 */
	public static List<RecommendAppList> getRecommendApps(Context con){
		FileStore fStore = new FileStore(con);
		JSONObject jsonObj = null;
		try {
			// A null read, malformed JSON or any exception all end in a null return, so callers
			// must handle null rather than an empty list.
			String butOldInfo = fStore.readFile(cacheDir + "/recButInfo.tdata");
			if (butOldInfo != null) {
			 jsonObj = new JSONObject(butOldInfo);
			}
			else{
				return null;
			}
			if(jsonObj == null){
				jsonObj = null;
				return null;
			}
			List<RecommendAppList> rabList = null;
			rabList = RecommendAppList.parseList(jsonObj);
			return rabList;
		} 
		catch (JSONException e) {
		} catch (Exception e) {
		}
		
		return null;
	}
	
	static  boolean loading = false;
	/**
	 * 检查包名是否在本机已安装包名列表中
	 */
	public static synchronized boolean isInstalled(String pkgName,Context con) {
		if(pkgName==null)
			return false;
		if (loading) {
			return false;
		}
		try {
			// The flag is also cleared in finally, so a PackageManager call that throws does not
			// leave it set and block later checks.
			loading = true;
			List<PackageInfo> pakageinfos = con.getPackageManager().getInstalledPackages(0);
			List<String> names = new ArrayList<String>();
			if(null != pakageinfos){
				for(int k=0;k<pakageinfos.size();k++){
					names.add(pakageinfos.get(k).packageName);
				}
			}
			loading =false;
			return names.contains(pkgName);
		}catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e){
			e.printStackTrace();;
		} finally {
			loading = false;
		}
		return false;
	}
	
}
