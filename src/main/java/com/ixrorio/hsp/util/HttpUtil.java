package com.ixrorio.hsp.util;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Runs an org.apache.http request description over HttpURLConnection.
 */
public final class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 10000;

	/** How the response body is returned by HttpResult.getContent(): a String or a Bitmap. */
	public enum ResponseType {
		STRING, BITMAP
	}

	public static final class HttpResult {
		private final int mStatusCode;
		private final Object mContent;

		HttpResult(int statusCode, Object content) {
			mStatusCode = statusCode;
			mContent = content;
		}

		public int getStatusCode() {
			return mStatusCode;
		}

		public Object getContent() {
			return mContent;
		}
	}

	private HttpUtil() {
	}

	public static HttpResult queryRESTUrlWithGET(String url, List<NameValuePair> headers, ResponseType type) {
		HttpGet request = new HttpGet(url);
		if (headers != null) {
			for (NameValuePair pair : headers) {
				request.addHeader(pair.getName(), pair.getValue());
			}
		}
		return queryRESTurl(request, type);
	}

	/** Returns null if the request could not be made. */
	public static HttpResult queryRESTurl(HttpRequestBase request, ResponseType type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) request.getURI().toURL().openConnection();
			conn.setRequestMethod(request.getMethod());
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			for (Header header : request.getAllHeaders()) {
				conn.addRequestProperty(header.getName(), header.getValue());
			}
			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				if (entity != null) {
					conn.setDoOutput(true);
					if (entity.getContentType() != null) {
						conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					}
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
				}
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			Object content = null;
			if (in != null) {
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				if (type == ResponseType.BITMAP) {
					content = BitmapFactory.decodeStream(in);
				} else {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						bytes.write(buf, 0, n);
					}
					content = bytes.toString("UTF-8");
				}
				in.close();
			}
			Log.d(TAG, request.getMethod() + " " + request.getURI() + " -> " + status);
			return new HttpResult(status, content);
		} catch (Exception e) {
			Log.w(TAG, "request failed: " + request.getURI(), e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
