/*
 * Sends one form POST per doPost call on a new thread and reports back on the main looper. The
 * worker builds a UTF-8 url-encoded body, posts it with 15-second timeouts and reads the whole
 * reply as UTF-8. An IOException, including one raised for a non-2xx status, leaves the body null.
 * The main-thread runnable then calls onCancelled for null and onResponse otherwise.
 */
package com.dorvafen.unisdk.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 在后台线程POST表单，结果在主线程交给UniHttpListener
 */
public class UniHttpTask {

	private static final int TIMEOUT = 15000;

	/**
	 * The activity is not needed: the answer goes through the main looper.
	 */
	public UniHttpTask(Activity activity) {
	}

	/**
	 * Hands the body to onResponse, or calls onCancelled when the request fails or the status is not 2xx.
	 */
	public void doPost(final String url, final List<NameValuePair> params, final UniHttpListener listener) {
		// Bound to the main looper rather than the caller's thread, so doPost can be called from
		// any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				try {
					body = post(url, params);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Copied into a final local because the inner Runnable can capture only
				// effectively final variables.
				final String response = body;
				handler.post(new Runnable() {
					public void run() {
						if (response == null) {
							listener.onCancelled();
						} else {
							listener.onResponse(response);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String url, List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			// A null value is sent as empty, e.g. name with null becomes "name=". Names and values
			// are URL-encoded, so a=1 and b="x y" give a=1&b=x+y.
			String value = p.getValue() == null ? "" : p.getValue();
			form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Integer division keeps 200 to 299: 204 / 100 is 2, while 404 / 100 is 4 and throws,
			// which doPost turns into onCancelled.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads to the end of the stream in 4 KB chunks and decodes only once all bytes are
			// in, so a multi-byte UTF-8 character split across chunks stays intact.
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on every exception.
			conn.disconnect();
		}
	}
}
