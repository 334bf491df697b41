/*
 * http_post encodes its pairs as a URL-encoded form, and uploadpic builds a multipart body with a
 * uid field and one JPEG file. Both pass the bytes to send, which POSTs them with
 * HttpURLConnection and reads the reply through read.
 */
package com.old.tools;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求: each call runs on its own thread and hands the reply body to the handler as message
 * what, with "" when the request fails.
 */
public class Internet {

	/**
	 * Pairs are joined in list order; an empty list posts an empty body.
	 */
	public static void http_post(final String url, final Handler h, final int what,
			final List<NameValuePair> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = "";
				try {
					StringBuilder form = new StringBuilder();
					for (NameValuePair p : params) {
						if (form.length() > 0) {
							form.append('&');
						}
						// Names and values are UTF-8 URL-encoded; a null value still sends its
						// name, as in "a+b=" for the name "a b".
						form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
						if (p.getValue() != null) {
							form.append(URLEncoder.encode(p.getValue(), "UTF-8"));
						}
					}
					body = send(url, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
				} catch (Exception e) {
					body = "";
				}
				// Sent from the worker thread; the handler processes it on its own looper's thread
				// with obj set to the body String.
				h.sendMessage(h.obtainMessage(what, body));
			}
		}).start();
	}

	public static void uploadpic(final String path, final Handler h, final String url,
			final String uid, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = "";
				try {
					// The boundary is made unique per call from the current time; it must not
					// appear in the uid or in the file bytes.
					String boundary = "----cynodor" + System.currentTimeMillis();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Field uid comes first, then the part headers for field file, which use the
					// file's base name and are always labelled image/jpeg.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n"
							+ uid + "\r\n--" + boundary
							+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ new File(path).getName()
							+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					// The whole file is read into memory before sending, so the upload size is
					// bounded by heap space.
					out.write(read(new FileInputStream(path)));
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					// The boundary given in the header has to match the one written into the body.
					body = send(url, "multipart/form-data; boundary=" + boundary, out.toByteArray());
				} catch (Exception e) {
					body = "";
				}
				h.sendMessage(h.obtainMessage(what, body));
			}
		}).start();
	}

	private static String send(String url, String type, byte[] data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 10 seconds; a timeout throws, and the callers turn
		// that into "".
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", type);
		OutputStream os = conn.getOutputStream();
		os.write(data);
		os.close();
		try {
			// Any status other than 200 yields "" with the body unread, so callers can't tell a
			// server error from a network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new String(read(conn.getInputStream()), "UTF-8");
		} finally {
			// Runs on both the "" path and the success path.
			conn.disconnect();
		}
	}

	/**
	 * Reads until end of stream in 4096-byte chunks and closes the stream itself, so callers must
	 * not use it afterwards.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
