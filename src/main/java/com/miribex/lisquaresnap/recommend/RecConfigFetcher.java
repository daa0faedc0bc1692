/*
 * Fetches the recommendation config with a blocking HTTP POST and returns the response body as a
 * string, or null. A server URL is picked at random, the device and app details from AppInfo are
 * sent as a UTF-8 form body, and the body is returned only on HTTP 200. Because the call blocks
 * for up to the timeouts, RecConfigLoader runs it on a background thread.
 */
package com.miribex.lisquaresnap.recommend;

import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cyvirix.lib.info.AppInfo;

public class RecConfigFetcher {

	/**
	 * The five entries are the same base plus path, so nextInt(5), which yields 0 to 4, always
	 * returns the same URL.
	 */
	public String randomServerUrl(){
    	ArrayList<String> list=new ArrayList<String>();
		list.add(org.cyvirix.lib.http.ServerUrls.base() + "/button_recommend_offerwall_src/public/index");
    	list.add(org.cyvirix.lib.http.ServerUrls.base() + "/button_recommend_offerwall_src/public/index");
    	list.add(org.cyvirix.lib.http.ServerUrls.base() + "/button_recommend_offerwall_src/public/index");
    	list.add(org.cyvirix.lib.http.ServerUrls.base() + "/button_recommend_offerwall_src/public/index");
    	list.add(org.cyvirix.lib.http.ServerUrls.base() + "/button_recommend_offerwall_src/public/index");
    	
        Random r = new Random();
        int idx=r.nextInt(list.size());
        if(idx>=list.size())idx=0;
        return list.get(idx);
    }
	
	/**
	 * 根据appInfo传递的信息进行配置下载
	 */
	public String fetchConfig(AppInfo appInfo){
		String serverUrl = randomServerUrl();
	    HttpPost post;
	    post = new HttpPost(serverUrl);
	    
	    //封装发送参数 
	    ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
	    // Language, country code, model and versions come from AppInfo, while "statue" is the
	    // fixed "2" and "platform" the fixed "0".
	    params.add(new BasicNameValuePair("language", String.valueOf(appInfo.getLanguage())));
	    params.add(new BasicNameValuePair("statue", "2"));
	    params.add(new BasicNameValuePair("app_name", appInfo.getAppName())); 
	    params.add(new BasicNameValuePair("country_code", String.valueOf(appInfo.getCountryCode()))); // 国家代码
	    params.add(new BasicNameValuePair("platform", "0"));
	    // The channel is read from a static field of the application class at the moment of the
	    // call.
	    params.add(new BasicNameValuePair("channel", LiSquareSnapApplication.channel));
	    params.add(new BasicNameValuePair("phone_model", appInfo.getPhoneModel())); // 手机型号
	    params.add(new BasicNameValuePair("sdk_version", String.valueOf(appInfo.getSdkVersion()))); // SDK版本号
	    params.add(new BasicNameValuePair("sys_version", String.valueOf(appInfo.getSysVersion()))); // 手机系统版本信息
	    params.add(new BasicNameValuePair("package_name", String.valueOf(appInfo.getPackageName()))); // 包名
	    // phone_model, sdk_version, sys_version and package_name are each added twice, so each of
	    // those keys appears twice in the encoded body.
	    params.add(new BasicNameValuePair("phone_model", appInfo.getPhoneModel())); // 手机型号
	    
	    params.add(new BasicNameValuePair("sdk_version", String.valueOf(appInfo.getSdkVersion()))); // SDK版本号
	    params.add(new BasicNameValuePair("sys_version", String.valueOf(appInfo.getSysVersion()))); // 手机系统版本信息
	    params.add(new BasicNameValuePair("package_name", String.valueOf(appInfo.getPackageName()))); // 包名
	 
	    //设置编码 
	    UrlEncodedFormEntity entity = null;
		try {
			// Encodes the form as UTF-8; if the encoding is not supported, the method returns null
			// before any request is made.
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		    post.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	   
	    DefaultHttpClient client = new DefaultHttpClient();
	    HttpParams httpParameters = client.getParams();
	    // Allows 5000 ms to connect and 5000 ms between reads, so a stalled server ends the call
	    // with an IOException and a null result.
	    HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	    HttpConnectionParams.setSoTimeout(httpParameters, 5000);
	    try {
	    	HttpResponse response = client.execute(post);
	        int resCode = response.getStatusLine().getStatusCode();
	        // Any status other than 200 falls through and returns null without reading the body.
	        if (resCode == HttpStatus.SC_OK) {
	            String retSrc = EntityUtils.toString(response.getEntity()); 
	            return retSrc;
	        } 
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// The connection manager is shut down after every call, so each fetch uses a new
			// client.
			client.getConnectionManager().shutdown();
		}
	    
	    return null;
	}
	
}
