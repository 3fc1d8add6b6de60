/*
 * Turns transport callbacks into calls on an OnCallback. Every failure hook builds a message with
 * a numeric code and goes through onError, which forwards only the first error per instance.
 * onComplete parses the response through JSONUtil.getHttpResult and passes the HttpResult on, or
 * reports code 2 or 0 when there is nothing usable. In debug builds each forwarded error is also
 * broadcast through the HttpObservable singleton.
 */
package com.yt.http;

import com.yt.http.core.HttpResult;
import com.yt.http.core.JSONUtil;
import com.yt.http.core.VersionType;
import com.yt.http.listener.MyHttpCompleteListener;
import com.yt.http.listener.MyHttpException;
import com.yt.http.listener.OnCallback;
import com.yt.log.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

public final class HttpListenerImpl implements MyHttpCompleteListener,
		MyHttpException {
	private OnCallback callback;
	/**
	 * Set once the first error has been forwarded and reset only by the constructor, so later
	 * errors on this instance are dropped; the success path in onComplete does not check it.
	 */
	private boolean errorReported = false;

	public HttpListenerImpl(OnCallback callback) {
		this.callback = callback;
		this.errorReported = false;
	}

	/**
	 * IO异常
	 */
	@Override
	public void IOException(IOException e) {
		// Code 0 is shared with the parse-failure case in onComplete, so the code alone does not
		// tell the two apart.
		onError(0, "网络异常(IOException)：" + e.getMessage());

	}

	/**
	 * 连接失败
	 */
	@Override
	public void createConnectionFailed(String eString) {

		onError(1, "连接失败!(createConnectionFailed):" + eString);
	}

	@Override
	public void desKeyError(String eString) {
		// Code 4 is also used by urlError.
		onError(4, "DES加密密钥不正确!(desKeyError):" + eString);
	}

	@Override
	public void onComplete(JSONObject json) {
		if (json == null) {
			// Code 2 is shared with readResponseError.
			onError(2, "返回的JSON对象为空!");
		} else {
			LogUtil.d("HttpEventListener", "服务端下发内容：\n" + json.toString());
			HttpResult result = JSONUtil.getHttpResult(json);
			if (result != null) {
				callback.onComplete(result);
			} else {
				onError(0, "解析JSON后返回空对象");
			}
		}

	}

	/**
	 * 只回调第一次出现的错误
	 */
	@Override
	public void onError(int errCode, String errMsg) {
		// Only the first error is passed to callback.onError; the debug broadcast below sits
		// inside the same guard, so observers also see only that first message.
		if (!errorReported) {
			callback.onError(errCode, errMsg);
			errorReported = true;
			// Observers receive only errMsg; the numeric code is not passed to them.
			if (BaseHttpClient.versionType == VersionType.DEBUG) {
				LogUtil.e("HttpEventListener", "+++ Debug Model +++");
				HttpObservable.getInstance().notifyToObservers(errMsg);
			}
		}
	}

	/**
	 * 其他异常
	 */
	@Override
	public void otherExceptions(String exceptionName, String Content) {
		String message = "其他情况异常!异常名称[" + exceptionName + "],异常内容:\n" + Content;
		LogUtil.e("HttpEventListener", message);
		// Logged here as well as reported because, unlike the other hooks, this message carries
		// the raw exception content.
		onError(9, message);
	}

	/**
	 * 读取返回值异常
	 */
	@Override
	public void readResponseError(IOException e) {
		onError(2, "读取HTTP响应内容异常!(readResponseError):" + e.getMessage());
	}

	/**
	 * 服务端异常
	 */
	@Override
	public void serverError(IOException e) {
		onError(5, "服务端异常!(serverError):" + e.getMessage());
	}

	/**
	 * 连接过程超时
	 */
	@Override
	public void timeOut(String path, SocketTimeoutException eception) {
		onError(3, "连接超时异常!(timeOut):" + eception.getMessage());
	}

	/**
	 * 请求的url路径有误
	 */
	@Override
	public void urlError(String path, IOException eception) {
		onError(4, "请求URL错误!(urlError):" + eception.getMessage());
	}
}
