package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the afinal library's HttpHandler, written from this app's callers: one request
 * of FinalHttp, run with HttpURLConnection on a daemon thread, its callbacks posted to the main
 * looper. stop() ends a download soon after, and onCancelled follows instead of onFailure.
 */
public class HttpHandler<T> {
	private final AjaxCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean stop;

	/**
	 * Used by FinalHttp: posts onStart and starts the request at once. params null means a GET,
	 * target non-null a download to that file.
	 */
	public HttpHandler(AjaxCallBack<T> callBack, final String url, final AjaxParams params,
			final String target, final boolean isResume, final int timeout, final int retryCount) {
		this.callBack = callBack;
		mainHandler.post(() -> callBack.onStart());
		Thread thread = new Thread(() -> execute(url, params, target, isResume, timeout, retryCount),
				"FinalHttp");
		thread.setDaemon(true);
		thread.start();
	}

	public AjaxCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}

	/**
	 * Tries once, then again on an IOException up to retryCount times.
	 */
	private void execute(String url, AjaxParams params, String target, boolean isResume, int timeout,
			int retryCount) {
		for (int attempt = 0;; attempt++) {
			HttpURLConnection conn = null;
			try {
				if (stop) {
					mainHandler.post(() -> callBack.onCancelled());
					return;
				}
				conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				File file = target == null ? null : new File(target);
				long have = 0;
				if (file != null && isResume && file.exists()) {
					have = file.length();
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				if (params != null) {
					params.writeTo(conn);
				}
				final int code = conn.getResponseCode();
				if (code < 200 || code > 299) {
					final String msg = conn.getResponseMessage();
					failure(new IOException("HTTP " + code + " " + msg), code, msg);
					return;
				}
				if (file == null) {
					byte[] body;
					try (InputStream in = conn.getInputStream()) {
						body = in.readAllBytes();
					}
					finish(new String(body, StandardCharsets.UTF_8));
				} else {
					download(conn, file, code == 206 ? have : 0);
				}
				return;
			} catch (IOException e) {
				if (stop) {
					mainHandler.post(() -> callBack.onCancelled());
					return;
				}
				if (attempt >= retryCount) {
					failure(e, 0, e.toString());
					return;
				}
			} catch (RuntimeException e) {
				failure(e, 0, e.toString());
				return;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Appends to file when have is above 0 (a 206 answer), otherwise rewrites it.
	 */
	private void download(HttpURLConnection conn, File file, long have) throws IOException {
		long length = conn.getContentLengthLong();
		final long total = length < 0 ? -1 : have + length;
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		long current = have;
		long last = 0;
		try (InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, have > 0)) {
			byte[] buf = new byte[8192];
			int n;
			while (!stop && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = System.nanoTime() / 1000000;
				if (now - last >= 200) {
					last = now;
					final long c = current;
					mainHandler.post(() -> callBack.onLoading(total < 0 ? 0 : total, c));
				}
			}
		}
		if (!stop) {
			final long c = current;
			mainHandler.post(() -> callBack.onLoading(total < 0 ? c : total, c));
		}
		finish(file);
	}

	@SuppressWarnings("unchecked")
	private void finish(final Object result) {
		if (stop) {
			mainHandler.post(() -> callBack.onCancelled());
		} else {
			mainHandler.post(() -> callBack.onSuccess((T) result));
		}
	}

	private void failure(final Throwable t, final int errorNo, final String strMsg) {
		mainHandler.post(() -> callBack.onFailure(t, errorNo, strMsg));
	}
}
