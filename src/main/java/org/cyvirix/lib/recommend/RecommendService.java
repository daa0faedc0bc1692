/*
 * Sends one recommendation request as an HTTP form POST and returns the response body. fetch takes
 * a URL from serverUrl, encodes the RecommendRequest fields as UTF-8 form pairs and posts them
 * with 5 second timeouts. It returns the body text only for status 200; other statuses and I/O
 * failures give null, while other runtime exceptions reach the caller.
 */
package org.cyvirix.lib.recommend;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RecommendService {
	public String serverUrl(){
		ArrayList<String> serverList = new ArrayList<String>();
		
		serverList.add(org.cyvirix.lib.http.ServerUrls.base() + "/native_recommend_src/public/index");
		serverList.add(org.cyvirix.lib.http.ServerUrls.base() + "/native_recommend_src/public/index");
		serverList.add(org.cyvirix.lib.http.ServerUrls.base() + "/native_recommend_src/public/index");
		serverList.add(org.cyvirix.lib.http.ServerUrls.base() + "/native_recommend_src/public/index");
		serverList.add(org.cyvirix.lib.http.ServerUrls.base() + "/native_recommend_src/public/index");
		
		Random random = new Random();
		// nextInt(5) yields 0 to 4, and all five entries are the same base plus path, so every
		// pick returns that one URL.
		int rd = random.nextInt(serverList.size());
		if (rd >= serverList.size()) {
			rd = 0;
		}
		
		return serverList.get(rd);
	}
	
	public String fetch(RecommendRequest recommendRequest){
		String serverUrl = serverUrl();
		
		String content = null;
		HttpPost httppost = new HttpPost(serverUrl);
		 
		// Add your data
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The server field names stand as written: statue carries getState, sdk_version carries
		// the serial and sys_version carries the SDK level.
		nameValuePairs.add(new BasicNameValuePair("language", String.valueOf(recommendRequest.getLanguage())));
		nameValuePairs.add(new BasicNameValuePair("statue", String.valueOf(recommendRequest.getState())));
		
		nameValuePairs.add(new BasicNameValuePair("app_name", recommendRequest.getAppName()));
		nameValuePairs.add(new BasicNameValuePair("country_code", String.valueOf(recommendRequest.getCountryCode())));
		nameValuePairs.add(new BasicNameValuePair("phone_model", recommendRequest.getPhoneModel()));
		nameValuePairs.add(new BasicNameValuePair("sdk_version", String.valueOf(recommendRequest.getSerial())));
		
		nameValuePairs.add(new BasicNameValuePair("sys_version", String.valueOf(recommendRequest.getSdkVersion())));
		nameValuePairs.add(new BasicNameValuePair("package_name", String.valueOf(recommendRequest.getPackageName())));
		// These four names were already added above, so each appears twice in the form body.
		nameValuePairs.add(new BasicNameValuePair("phone_model", recommendRequest.getPhoneModel()));
		
		nameValuePairs.add(new BasicNameValuePair("sdk_version", String.valueOf(recommendRequest.getSerial())));
		nameValuePairs.add(new BasicNameValuePair("sys_version", String.valueOf(recommendRequest.getSdkVersion())));
		nameValuePairs.add(new BasicNameValuePair("package_name", String.valueOf(recommendRequest.getPackageName())));
		
		//使用execute方法发送HTTP POST请求，并返回HttpResponse对象
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpParams httpParams = httpClient.getParams();
			// Both the connect wait and the read wait are capped at 5000 ms; a timeout is an
			// IOException, which is caught below, so fetch returns null.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpResponse response = httpClient.execute(httppost);
			
			//如果状态码为200,获取返回的数据
			if (response.getStatusLine().getStatusCode() ==200) {
				HttpEntity entity = response.getEntity();
				content = EntityUtils.toString(entity);
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// The connection manager is shut down whatever the outcome, which releases the
			// connections of the client made for this call.
			httpClient.getConnectionManager().shutdown();
		}
		return content;
	}
}
