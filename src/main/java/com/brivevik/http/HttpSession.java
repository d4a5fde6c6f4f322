/*
 * Fetches a URL with a GET and returns the whole body as bytes, or null on any exception or on a
 * status other than 200.
 */
package com.brivevik.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSession {
	/**
	 * An HTTP GET: the body, or null when the request fails.
	 */
	public static byte[] getByteArray(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Only a 200 counts as success. A 200 with an empty body gives an empty array, not
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			// This runs on every path, the early null returns included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
