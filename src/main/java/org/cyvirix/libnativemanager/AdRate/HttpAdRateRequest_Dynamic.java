/*
 * Fetches ad-ratio settings from the server by posting a description of the app and device as a
 * form and returning the raw response body. request reads every field from an
 * onlineRequestItem_Dynamic through its getters and takes the endpoint from getRequestUrl. It then
 * makes one blocking HTTP POST with a fresh client, which is shut down afterwards. Android throws
 * on network calls from the main thread, so request must run on a worker thread.
 */
package org.cyvirix.libnativemanager.AdRate;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpAdRateRequest_Dynamic {

	/**
	 * Draws an index in 0..4 from the five-entry list. The entries share one endpoint under the
	 * server base URL, so every draw yields the same address.
	 */
	public String getRequestUrl() {
		List<String> urls = new ArrayList<String>();
		urls.add(org.cyvirix.lib.http.ServerUrls.base() + "/api/public/ad/ratio/getAdRatio");
		urls.add(org.cyvirix.lib.http.ServerUrls.base() + "/api/public/ad/ratio/getAdRatio");
		urls.add(org.cyvirix.lib.http.ServerUrls.base() + "/api/public/ad/ratio/getAdRatio");
		urls.add(org.cyvirix.lib.http.ServerUrls.base() + "/api/public/ad/ratio/getAdRatio");
		urls.add(org.cyvirix.lib.http.ServerUrls.base() + "/api/public/ad/ratio/getAdRatio");
		Random random = new Random();
		int index = random.nextInt(urls.size());
		if (index >= urls.size()) {
			index = 0;
		}
		String url = urls.get(index);
		return url;
	}

	public String request(onlineRequestItem_Dynamic item) {
		String url = getRequestUrl();

		HttpRequestBase httpRequest = new HttpGet(url);
		// The request must be a POST, because the form entity is attached below by casting
		// httpRequest to HttpPost.
		httpRequest = new HttpPost(url);

		// sdk_version and sys_version are appended twice, so each name appears twice in the
		// encoded body. Getters wrapped in String.valueOf turn a null into the text "null";
		// app_name and phone_model are passed unwrapped.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("language", String.valueOf(item
				.getLanguage())));
		list.add(new BasicNameValuePair("statue", String.valueOf(item
				.getStatue())));
		list.add(new BasicNameValuePair("app_name", item.getName()));
		list.add(new BasicNameValuePair("country_code", String.valueOf(item
				.getCountryOSS())));
		list.add(new BasicNameValuePair("country_name", String.valueOf(item
				.getCountry())));
		list.add(new BasicNameValuePair("phone_model", item.getPhoneModel()));
		list.add(new BasicNameValuePair("sdk_version", String.valueOf(item
				.getSDKVersion())));
		list.add(new BasicNameValuePair("sys_version", String.valueOf(item
				.getSysVersion())));
		list.add(new BasicNameValuePair("package_name", String.valueOf(item
				.getPackageName())));
		list.add(new BasicNameValuePair("platform", String.valueOf("android")));
		list.add(new BasicNameValuePair("sdk_version", String.valueOf(item
				.getSDKVersion())));
		list.add(new BasicNameValuePair("sys_version", String.valueOf(item
				.getSysVersion())));
		list.add(new BasicNameValuePair("channel", String.valueOf(item
				.getChannel())));
		list.add(new BasicNameValuePair("device_id", String.valueOf(item
				.getDeviceId())));
		list.add(new BasicNameValuePair("app_version", String.valueOf(item
				.getAppVersion())));

		// A new client is built for each call, and the finally block shuts down its connection
		// manager, so no connection is reused between requests.
		HttpClient client = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			((HttpPost) (httpRequest)).setEntity(formEntity);
			// Connect and read timeouts are both 5000 ms, so a silent server fails the call after
			// about five seconds in either phase.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);

			HttpResponse httpResponse = client.execute(httpRequest);
			// Only status 200 yields the body, decoded by EntityUtils; any other status falls
			// through to return null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				return strResult;
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			client.getConnectionManager().shutdown();
		}
		// null means there is no usable answer: either a non-200 status or an encoding, protocol
		// or I/O failure, all of which are caught without logging.
		return null;
	}
}
