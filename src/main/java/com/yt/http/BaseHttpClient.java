/*
 * Queues GET and POST requests over plain HTTP or HTTPS onto a shared fixed thread pool and hands
 * each one to a lazily created request factory for its protocol. Each public entry point checks
 * its arguments, makes sure the matching factory exists, and submits a task that runs
 * execHttpTranslation or execHttpsTranslation off the caller's thread. Those methods wrap the
 * caller's OnCallback in an HttpListenerImpl, choose transByGet or transByPost by the method name,
 * and log how long the factory call took. The thread pool and both factories are static, so every
 * instance of this class shares them.
 */
package com.yt.http;

import android.text.TextUtils;

import com.yt.http.core.HttpConfig;
import com.yt.http.core.HttpParams;
import com.yt.http.core.MyHttpAbsFactory;
import com.yt.http.core.RequestType;
import com.yt.http.core.VersionType;
import com.yt.http.listener.OnCallback;
import com.yt.log.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**************************************************************************
 * 
 * </p>
 * Desc: 描述--数据请求类
 * 
 **************************************************************************/
public class BaseHttpClient {
	/**
	 * Created once in the static block with three threads per available processor, e.g. 4 cores
	 * give 12 threads; tasks beyond that wait in the pool's queue.
	 */
	private static ExecutorService threadPool = null;
	private static final String TAG = BaseHttpClient.class.getSimpleName();
	/**
	 * Built on the first HTTP request and then reused by every instance, like httpsFactory below
	 * for HTTPS.
	 */
	private static MyHttpAbsFactory httpFactory;
	private static MyHttpAbsFactory httpsFactory;
	public static VersionType versionType = VersionType.RELEASE;
	static {
		// Runs before any request is queued, so HttpConfig.header already refers to the shared
		// Header instance when the first task executes.
		HttpConfig.header = Header.getIntance().getHeader();
		// 初始化线程池
		threadPool = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * 3);
	}

	public final boolean doGetByHttp(final String url, final HttpParams params,
			final OnCallback callback) {
		// An empty url or a null callback is rejected at once with false; true only means the task
		// was queued, not that the request succeeded.
		if (TextUtils.isEmpty(url) || callback == null) {
			return false;
		}
		if (httpFactory == null) {
			httpFactory = MyHttpAbsFactory.CREATOR(RequestType.HTTP);
		}
		// The task runs on a pool thread, so the callback is invoked from that thread rather than
		// the caller's.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				execHttpTranslation("get", url, params, callback);
			}
		});

		return true;
	}

	public final boolean doGetByHttps(final String url,
			final HttpParams params, final OnCallback callback) {
		if (TextUtils.isEmpty(url) || callback == null) {
			return false;
		}

		if (httpsFactory == null) {
			httpsFactory = MyHttpAbsFactory.CREATOR(RequestType.HTTPS);
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				execHttpsTranslation("get", url, params, callback);
			}
		});
		return true;
	}

	public final boolean doPostByHttp(final String url,
			final HttpParams params, final OnCallback callback) {
		if (TextUtils.isEmpty(url) || callback == null) {
			return false;
		}
		if (httpFactory == null) {
			httpFactory = MyHttpAbsFactory.CREATOR(RequestType.HTTP);
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				execHttpTranslation("post", url, params, callback);
			}
		});
		return true;
	}

	public final boolean doPostByHttps(final String url,
			final HttpParams params, final OnCallback callback) {
		if (TextUtils.isEmpty(url) || callback == null) {
			return false;
		}

		if (httpsFactory == null) {
			httpsFactory = MyHttpAbsFactory.CREATOR(RequestType.HTTPS);
		}
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				execHttpsTranslation("post", url, params, callback);
			}
		});

		return true;
	}

	/**
	 * @param method
	 *            请求方式
	 * @param url
	 *            请求链接
	 * @param params
	 *            请求参数
	 * @param callback
	 *            回调接口
	 */
	protected void execHttpTranslation(final String method, final String url,
			final HttpParams params, OnCallback callback) {
		long startTime = System.currentTimeMillis();
		// 根据接口包装新接口
		HttpListenerImpl httpListener = new HttpListenerImpl(callback);
		// Checked again because this protected method can be reached without going through the
		// public entry points, e.g. from a subclass.
		if (httpFactory == null) {
			httpFactory = MyHttpAbsFactory.CREATOR(RequestType.HTTP);
		}
		// A method name other than get or post matches neither branch, so nothing is sent but the
		// time is still logged.
		if (method.equalsIgnoreCase("get")) {
			// The one wrapper object is passed for both listener parameters of the factory call.
			this.httpFactory.transByGet(url, params, httpListener, httpListener);
		} else if (method.equalsIgnoreCase("post")) {
			this.httpFactory.transByPost(url, params, httpListener,
					httpListener);
		}
		// The logged duration spans only the factory call made above.
		long endTime = System.currentTimeMillis();
		LogUtil.d(TAG, "Translate OK!Time costs [" + (endTime - startTime) + "]");
	}

	/**
	 * 启用https协议
	 */
	private void execHttpsTranslation(final String method, final String url,
			final HttpParams params, OnCallback callback) {
		long startTime = System.currentTimeMillis();
		// 根据接口包装新接口
		HttpListenerImpl httpListener = new HttpListenerImpl(callback);
		if (httpsFactory == null) {
			httpsFactory = MyHttpAbsFactory.CREATOR(RequestType.HTTPS);
		}
		if (method.equalsIgnoreCase("get")) {
			this.httpsFactory.transByGet(url, params, httpListener,
					httpListener);
		} else if (method.equalsIgnoreCase("post")) {
			this.httpsFactory.transByPost(url, params, httpListener,
					httpListener);
		}
		long endTime = System.currentTimeMillis();
		LogUtil.d(TAG, "Translate OK!Time costs [" + (endTime - startTime) + "]");
	}

}
