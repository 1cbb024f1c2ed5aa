package net.tsz.afinal.http;

/**
 * Replacement for the afinal library's AjaxCallBack, written from this app's callers. FinalHttp
 * calls these on the main looper: onStart first, then onLoading (downloads), then one of onSuccess,
 * onFailure or onCancelled.
 */
public abstract class AjaxCallBack<T> {

	protected Object userTag;

	public void onStart() {
	}

	/**
	 * count is the total size in bytes, current the bytes received so far.
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * errorNo is the HTTP status, or 0 when no answer came.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	public void onCancelled() {
	}

	public void setUserTag(Object tag) {
		this.userTag = tag;
	}

	public Object getUserTag() {
		return userTag;
	}
}
