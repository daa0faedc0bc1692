/*
 * Runs RecConfigFetcher on a new background thread and posts the result to a Handler created when
 * the loader is built, so the callback runs on that constructing thread. The callback receives the
 * fetched text, or null when the fetch failed or threw.
 */
package com.miribex.lisquaresnap.recommend;

import android.os.Handler;

import org.cyvirix.lib.info.AppInfo;

/**
 * 
 * 主页按钮的配置下载与加载类
 * 
 * 该类只负责下载并加载中间层转换，并不负责解析配置，也不负责做任何本地存储
 *
 */
public class RecConfigLoader {

	/**
	 * Handler() binds to the Looper of the constructing thread, so the loader must be built on a
	 * thread that has one, such as the main thread.
	 */
	private final Handler handler=new Handler();
	
	AppInfo appInfo;
	
	/**
	 * 构造时，必须传递appInfo信息
	 */
	public RecConfigLoader(AppInfo appInfo) {
		this.appInfo=appInfo;
	}
	
	/**
	 * 异步接收配置
	 */
	public void loadConfig() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Network failures already come back as null; the catch below covers
					// exceptions the fetch lets through, and reports them as null as well.
					final String config=new RecConfigFetcher().fetchConfig(appInfo);
					// 上层为单线程模式，将网络的转换回单线程操作
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// The callback is read when the posted task runs, so it may be set
							// after loadConfig as long as that happens first; if it is still null,
							// the result is dropped.
							if(callback!=null){
								callback.onLoaded(config);
							}
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback!=null){
								callback.onLoaded(null);
							}
						}
					});
				}
			}
		}).start();
	}
	
	ConfigCallback callback;
	
	public void setCallback(ConfigCallback callback) {
		this.callback = callback;
	}
	
	public interface ConfigCallback {
		public void onLoaded(String jsonConfig);
	}
	
}
