/*
 * Downloads one URL into a local file on a new thread and reports through DownloadListener. start2
 * stores the URLs and starts the thread. run calls download and then posts the boolean result
 * through the Handler. Progress is posted the same way while bytes arrive. onError is called
 * directly on the worker thread.
 */
package org.cyvirix.libcommoncollage.widget.bg_online;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

	private String[] urls;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the task, so
	 * posted callbacks run on that thread, and that thread must have a Looper.
	 */
	private Handler handler = new Handler();
	private int bytesRead = 0;
	private long downloadedBytes = 0;
	private int contentLength = 0;

	/**
	 * urls[0] is the source URL and urls[1] the target file path.
	 */
	public void start2(String... urls) {
		this.urls = urls;
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * 下载 urls[0] 到文件 urls[1]
	 */
	protected boolean download() {
		boolean completed = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0])
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Only status 200 is accepted; any other code is thrown with the code as its message,
			// caught below, and reported through onError.
			if (conn.getResponseCode() == 200) {
				contentLength = conn.getContentLength();
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = conn.getInputStream();
					fos = new FileOutputStream(urls[1]);
					byte[] buff = new byte[4096];
					while ((bytesRead = is.read(buff)) != -1) {
						downloadedBytes += bytesRead;
						if (contentLength > 0) {
							// Progress is posted only when the length is known. The runnable reads
							// downloadedBytes when it runs, so it may report a later count; for
							// example, 5000 of 10000 bytes gives 50.
							handler.post(new Runnable() {

								@Override
								public void run() {
									notifyProgress((int) (downloadedBytes * 100 / contentLength));
								}
							});
						}
						fos.write(buff, 0, bytesRead);
					}
				} finally {
					// The nested finally blocks close the stream, then the file, then the
					// connection, and each step still runs if an earlier close throws.
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							conn.disconnect();
						}
					}
				}
				completed = true;
			} else {
				throw new RuntimeException(String.valueOf(conn
						.getResponseCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
		}
		// Success means the byte count equals a nonzero reported length, or, when no length is
		// reported, that the stream was read to its end. Any earlier failure leaves this false.
		return urls[1] != null && contentLength != 0
				&& (contentLength == downloadedBytes || (contentLength < 0 && completed));
	}

	@Override
	public void run() {
		// download runs on the worker thread, and only its result is posted back.
		final boolean result = download();
		handler.post(new Runnable() {

			@Override
			public void run() {
				notifyResult(result);
			}
		});
	}

	private DownloadListener listener;

	public interface DownloadListener {
		public void onProgress(Integer... values);

		public void onResult(Object result);

		public void onError();
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	protected void notifyResult(boolean result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	protected void notifyProgress(Integer... values) {
		if (listener != null) {
			listener.onProgress(values);
		}
	}
}
