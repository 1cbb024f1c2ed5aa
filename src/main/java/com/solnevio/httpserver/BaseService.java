/*
 * Sends GET and POST requests through one FinalHttp client and turns each response body into an
 * object of type T with fastjson. Every request URL gets a fresh random UUID query parameter
 * first, so no two requests share a URL. The outcome goes to an IServicObject callback: Succes
 * with the parsed object, or Error when the request fails or parsing throws. post copies a string
 * map into AjaxParams, adds a "random" form field and passes them to submit, which does the actual
 * POST.
 */
package com.solnevio.httpserver;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zaltetia.qqsend.util.Loger;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BaseService<T> {
	/**
	 * One client per service instance, so the retry and timeout settings from the constructor
	 * apply to every call made through this instance.
	 */
	private FinalHttp fh = new FinalHttp();
	/**
	 * Class that response text is parsed into. It is read when each response arrives, not when the
	 * request is sent.
	 */
	private Class<T> entityClass;
	private Context context;
	
	public static String BASE_URL ="http://service.example/";
	@SuppressWarnings("unchecked")
	public BaseService(Context context) {
		// Failed requests are retried three times, and the timeout is 10 * 1000 ms, which is 10
		// seconds.
		fh.configRequestExecutionRetryCount(3);
		fh.configTimeout(10 * 1000);
		// T is recovered by reflection, which works only from a subclass that fixes T, such as new
		// BaseService<Foo>(ctx){}, giving Foo. A plain new BaseService<Foo>(ctx) has Object as its
		// superclass, not a ParameterizedType, so the cast throws ClassCastException.
		entityClass = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		this.context = context;
	}
	
	/**
	 * For callers that pass the class directly. This constructor sets the retry count but leaves
	 * the client's default timeout.
	 */
	public BaseService(Context context, Class<T> clazz) {
		fh.configRequestExecutionRetryCount(3);
		entityClass = clazz;
		this.context = context;
	}

	/**
	 * Changes the parse target for every later response, including requests already sent but not
	 * yet answered.
	 */
	public void setClass(Class<T> clazz){
		entityClass=clazz;
	}

	public void post(String url, HashMap<String, String> maps,
			final IServicObject<T> object) {
		Loger.i("POST");
		AjaxParams params = new AjaxParams();

		// Each entry becomes a form field. A null map throws NullPointerException here, before any
		// request is made.
		Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			params.put(key, val);
		}
		// This form field is added on top of the random query parameter that submit appends to the
		// URL.
		params.put("random", UUID.randomUUID().toString());
		submit(url, object, params);

	}

	public void get(String url, final IServicObject<T> object) {
		// Example: "a/b?x=1" becomes "a/b?x=1&random=<uuid>", and "a/b" becomes
		// "a/b?random=<uuid>".
		boolean hasQuery = url.contains("?");
		String finalUrl;
		if(hasQuery){
			finalUrl= url+ "&random="+UUID.randomUUID();
		}else {
			finalUrl = url + "?random="+UUID.randomUUID();
		}
		AjaxCallBack<Object> call = new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				obj.toString();

				try {
					// An exception thrown inside Succes is also caught here, so the callback can
					// receive Error after Succes has started.
					T t = JSON.parseObject(obj.toString(), entityClass);
					object.Succes(t);

				} catch (Exception e) {
					object.Error();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				object.Error();
				Log.i("lhb2","泡椒 errorNo = "+errorNo+"   strMsg"+strMsg);
			}
		};
		fh.get(finalUrl, call);
	}


	/**
	 * params travel as the POST body, and the random value goes into the URL.
	 */
	public void submit(String url, final IServicObject<T> object,
			AjaxParams params) {
		boolean hasQuery = url.contains("?");
		String finalUrl;
		if(hasQuery){
			finalUrl= url+ "&random="+UUID.randomUUID();
		}else {
			finalUrl = url + "?random="+UUID.randomUUID();
		}
		fh.post(finalUrl, params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					object.Error();
				}
				@Override
				public void onSuccess(Object obj) {
					super.onSuccess(obj);
					try {
						T t = JSON.parseObject(obj.toString(), entityClass);
						object.Succes(t);

					} catch (Exception e) {
						object.Error();
						e.printStackTrace();
					}
				}
			});
	}

}
