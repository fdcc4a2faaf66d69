package com.dalviria.iqqijni.preference;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls a REST service (a "json/syncreply" operation) with form parameters and returns the
 * reply body. setParam starts the parameter list, addParam appends to it; callService posts
 * them url-encoded and returns the body of a 200 reply, or "" when the call fails, so that
 * WebServiceResultDatalizer finds no items in it.
 */
public class WebServiceREST {
	public static final String TAG = "WebServiceREST";
	private static final int TIMEOUT = 15000;

	private String mUrl;
	private StringBuilder mParams = new StringBuilder();

	public WebServiceREST(String url) {
		mUrl = url;
	}

	public void setParam(String key, String value) {
		mParams.setLength(0);
		addParam(key, value);
	}

	public void addParam(String key, String value) {
		try {
			if (mParams.length() > 0) {
				mParams.append('&');
			}
			mParams.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String callService() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			connection.setRequestProperty("Accept", "application/json");
			byte[] body = mParams.toString().getBytes("UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				iqlog.i(TAG, "callService() HTTP " + connection.getResponseCode());
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8").trim();
		} catch (Exception e) {
			iqlog.i(TAG, "callService() " + e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
