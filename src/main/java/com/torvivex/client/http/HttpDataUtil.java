/*
 * Builds a new pooled HttpClient for each request, with 20-second connect and read timeouts.
 * postData sends a UTF-8 form and returns the body, and getVcodeImageData fetches and decodes an
 * image. Both return null on any non-200 status or exception, and both release the response and
 * then the client in finally. getHttpGet only builds a request carrying the app's User-Agent, and
 * responseClose lets callers release a response they executed themselves.
 */
package com.torvivex.client.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvivex.client.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP helpers for the forum and product servers (plain http).
 */
public class HttpDataUtil {

	/**
	 * In milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * Each call makes its own connection manager, so connections are never shared between calls,
	 * and closing the returned client shuts down that pool.
	 */
	public static CloseableHttpClient getHttpClient() {
		// Only "http" is registered: the servers are plain http, and an SSL socket factory is
		// not needed.
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build());
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).build();
		return HttpClients.custom().setConnectionManager(manager)
				.setDefaultRequestConfig(config).build();
	}

	public static HttpGet getHttpGet(String url, Context c) {
		HttpGet get = new HttpGet(url);
		get.setHeader("User-Agent", CommonUtil._getDefaultUserAgent(c));
		return get;
	}

	public static void responseClose(HttpResponse response) {
		if (response == null) {
			return;
		}
		try {
			// Draining the entity first lets its connection go back to the pool before the close.
			EntityUtils.consumeQuietly(response.getEntity());
			if (response instanceof CloseableHttpResponse) {
				((CloseableHttpResponse) response).close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the parameters as a UTF-8 form; the body on 200, else null.
	 */
	public static String postData(String url, HashMap<String, String> params) {
		CloseableHttpClient client = getHttpClient();
		CloseableHttpResponse response = null;
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// A null params map throws here and is caught, which gives null like any other
			// failure.
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			// UTF-8 is only the fallback; a charset named in the response's Content-Type takes
			// precedence.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			release(client, response);
		}
	}

	/**
	 * Fetches the captcha image; null when it can't be had or decoded.
	 */
	public static Bitmap getVcodeImageData(Context c, String url, String referer, String userAgent) {
		CloseableHttpClient client = getHttpClient();
		CloseableHttpResponse response = null;
		try {
			HttpGet get = new HttpGet(url);
			get.setHeader("Referer", referer);
			get.setHeader("User-Agent", userAgent);
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			// decodeByteArray gives null for bytes that are not a decodable image, so an HTML page
			// sent with status 200 also ends as null.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		} finally {
			release(client, response);
		}
	}

	private static void release(CloseableHttpClient client, HttpResponse response) {
		// The response is released first so its entity is consumed before the client's pool
		// closes.
		responseClose(response);
		try {
			client.close();
		} catch (Exception e) {
		}
	}
}
