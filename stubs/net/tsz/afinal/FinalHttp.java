package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * Replacement for the afinal library's FinalHttp, written from this app's callers: GET, POST and
 * file downloads over HttpURLConnection (so the JVM proxy settings apply), each on a daemon thread
 * with its callbacks on the main looper. Bodies reach onSuccess as a String.
 */
public class FinalHttp {
	private int retryCount = 0;
	private int timeout = 30 * 1000;

	/**
	 * How many more times a request is tried after an IOException. Default 0.
	 */
	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	/**
	 * Connect and read timeout in milliseconds. Default 30 s.
	 */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		new HttpHandler<T>(callBack, url, null, null, false, timeout, retryCount);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		new HttpHandler<T>(callBack, url, params == null ? new AjaxParams() : params, null, false,
				timeout, retryCount);
	}

	/**
	 * Writes the body to target. With isResume an existing target of length L is asked for from L
	 * on and appended to when the server answers 206; a 200 answer rewrites it.
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume,
			AjaxCallBack<File> callBack) {
		return new HttpHandler<File>(callBack, url, null, target, isResume, timeout, retryCount);
	}
}
