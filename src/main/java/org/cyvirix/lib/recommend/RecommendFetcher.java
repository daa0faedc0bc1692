/*
 * Runs RecommendService.fetch on a new background thread and posts the response text back to the
 * listener through a Handler, or null if any exception is thrown.
 */
package org.cyvirix.lib.recommend;

import android.os.Handler;

/**
 * 推荐请求
 *
 */
public class RecommendFetcher {
	/**
	 * Built with no Looper argument, so the Handler binds to the thread that constructs the
	 * fetcher; that thread must have a Looper, and results arrive on it.
	 */
	private final Handler handler=new Handler();

	FetchListener listener;
	RecommendRequest request;
	
	
	public RecommendFetcher(RecommendRequest request) {
		this.request =request;
	}
	public void start(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					final String re=new RecommendService().fetch(request);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener!=null){
								listener.onResult(re);
							}
						}
					});
				}
				catch(Exception e){
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener!=null){
								listener.onResult(null);
							}
						}
					});
				}
			}
		}).start();
	}
	
	public void setListener(FetchListener listener) {
		this.listener = listener;
	}
	public interface FetchListener{
		public void onResult(String result);
	}
	
}
