// Small working replacement for the XGetter link resolver, which no registry here serves. find()
// fetches the page off the main thread and reports on the main thread: a video response is the
// direct link; a page naming sd_src / hd_src gives the two qualities; else the first quoted .mp4
// URL in the page, or null; an IOException or an HTTP error status gives onError().
package com.htetznaing.xgetter;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XGetter {
	private static final Pattern MP4 = Pattern.compile("[\"'](https?://[^\"']+?\\.mp4)[\"']");

	private final Handler handler;
	private OnTaskCompleted listener;

	public XGetter(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void onFinish(OnTaskCompleted listener) {
		this.listener = listener;
	}

	public void find(final String link) {
		new Thread() {
			@Override
			public void run() {
				try {
					resolve(link);
				} catch (IOException e) {
					handler.post(() -> listener.onError());
				}
			}
		}.start();
	}

	private void resolve(final String link) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		try {
			if (connection.getResponseCode() >= 400) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			String type = connection.getContentType();
			if (type != null && type.startsWith("video/")) {
				handler.post(() -> listener.onTaskCompleted(link));
				return;
			}
			String page = read(connection.getInputStream());
			final String sd = source(page, "sd_src");
			final String hd = source(page, "hd_src");
			if (sd != null || hd != null) {
				handler.post(() -> listener.onFbTaskCompleted(sd, hd));
				return;
			}
			Matcher mp4 = MP4.matcher(page);
			final String url = mp4.find() ? mp4.group(1) : null;
			handler.post(() -> listener.onTaskCompleted(url));
		} finally {
			connection.disconnect();
		}
	}

	private static String source(String page, String field) {
		Matcher m = Pattern.compile(field + "[\"']?\\s*[:=]\\s*[\"']([^\"']+)[\"']").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	public interface OnTaskCompleted {
		void onTaskCompleted(String url);

		void onFbTaskCompleted(String sdlink, String hdlink);

		void onError();
	}
}
