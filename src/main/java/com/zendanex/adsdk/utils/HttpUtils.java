package com.zendanex.adsdk.utils;

import org.cyvirix.lib.http.AsyncHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Blocking HTTP GET on the calling thread. */
public class HttpUtils {
    /** The response body of url, or fallback when the request fails or is not answered with 200. */
    public static String get(String url, String fallback) {
        try {
            HttpURLConnection connection = AsyncHttpRequest.connect(url);
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return fallback;
        }
    }
}
