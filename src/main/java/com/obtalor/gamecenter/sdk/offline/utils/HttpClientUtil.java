/*
 * Builds a form-encoded body from the pairs and can move the request to the base address held in
 * the SERVER_BASE system property. It then POSTs the body over HttpURLConnection and returns the
 * answer, read as UTF-8 text by FileUtil.readStream, which also closes the stream.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpClientUtil {
	/**
	 * The setting that sends every request to another base address, the path kept, e.g.
	 * -Dsdk.server.base=http://127.0.0.1:8080 for the server stand-in.
	 */
	public static final String SERVER_BASE = "sdk.server.base";

	/**
	 * Posts the parameters form-encoded and returns the answer's body.
	 */
	public static String postString(String url, List<? extends NameValuePair> params) throws Exception {
		// Pairs join as name=value with '&' between them, in list order, so an empty list posts an
		// empty body.
		StringBuilder body = new StringBuilder();
		for (NameValuePair param : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = param.getValue() == null ? "" : param.getValue();
			body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		String base = System.getProperty(SERVER_BASE, "");
		if (!"".equals(base)) {
			url = base + new URL(url).getFile();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For a status of 400 or above, getInputStream throws, so the caller gets an
			// IOException instead of the error body.
			return FileUtil.readStream(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
