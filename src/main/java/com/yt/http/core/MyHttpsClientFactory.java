/*
 * Sends GET and POST requests over HTTPS. Each call builds an HttpsURLConnection with keep-alive
 * and content-type headers, the headers from getDefinedHttpProxy() and the configured timeouts,
 * then connects it and hands it to the parent's doGet or doPost. One static TLS context, created
 * by the first instance, supplies the socket factory for every connection. Checked failures are
 * printed and reported through the optional MyHttpException instead of being thrown.
 */
package com.yt.http.core;

import com.yt.http.listener.MyHttpCompleteListener;
import com.yt.http.listener.MyHttpException;
import com.yt.log.ConsoleLogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 外部通过这个类来构造https访问类
 */
public final class MyHttpsClientFactory extends MyHttpAbsFactory {

	/**
	 * Shared by all instances and created by the first constructor call; both request paths take
	 * their socket factory from it.
	 */
	private static SSLContext sslContext = null;

	/*
	 * 第一次进行https访问时需要初始化上下文对象<BR>
	 */
	MyHttpsClientFactory() {
		// 第一次启动
		if (null == sslContext) {
			try {
				// Passing null for all three arguments makes init use the installed default key
				// managers, trust managers and random source.
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(
						null,
						null,
						null);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建符合构造post请求的HttpsUrlConnection实例<BR>
	 * 
	 * @param url
	 * @throws IOException
	 * @return HttpsURLConnection
	 */
	private final HttpsURLConnection openPostConnection(final URL url,
			final HttpParams httpparams) throws IOException {
		HttpsURLConnection connection = null;
		// Needs a non-null httpparams, which transByPost checks first; the cast throws
		// ClassCastException when the URL does not open an HTTPS connection.
		connection = (HttpsURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("connection", "keep-alive");
		connection.setRequestProperty("accept", defaultContentType);
		connection.setRequestProperty("content-type",
				defaultContentType);

		// 为用户添加的头信息
		final ConcurrentHashMap<String, String> userHeaders = httpparams
				.getDefinedHttpProxy();
		// Applied after the defaults, so a user header named connection, accept or content-type
		// replaces the default value.
		for (String name : userHeaders.keySet()) {
			connection.setRequestProperty(name, userHeaders.get(name));
		}
		connection.setUseCaches(false);
		connection.setDoInput(true);
		// Output is enabled so a request body can be written to this connection.
		connection.setDoOutput(true);
		// in milliseconds
		connection.setConnectTimeout(HttpConfig.CONNECT_TIME_OUT);
		// 读取时间
		connection.setReadTimeout(HttpConfig.READ_TIME_OUT);
		// 为当前连接设置静态变量sslContext创建的SSLContext对象
		connection.setSSLSocketFactory(sslContext.getSocketFactory());
		// The socket factory is set before connect(), so the handshake done here uses the shared
		// context; the connection is returned already open.
		connection.connect();
		return connection;
	}

	/**
	 * Returns a new factory; the shared TLS context is set up on the first call.
	 */
	static final MyHttpsClientFactory newInstance() {
		return new MyHttpsClientFactory();
	}

	/**
	 * 
	 * <p>
	 * Title:重写父类中的方法---GET____此处</p>
	 * <p>
	 * Description:</p>
	 * 
	 * @param address
	 *            请求的URL
	 * @param getHttpParams
	 *            请求的参数
	 * @param exception
	 *            请求过程中的异常
	 * @param listener
	 *            请求过程中的监听，成功触发
	 */
	@Override
	public void transByGet(String address, final HttpParams getHttpParams,
			final MyHttpException exception, final MyHttpCompleteListener listener) {
		chkConditionBeforeTransaction(address, exception);

		HttpsURLConnection connection = null;
		try {
			// Arguments are appended only when the address has no '?' yet, so an address that
			// already carries a query is used unchanged; getUrlArguments() text is concatenated as
			// is, with no separator added here.
			if (!address.contains("?") && null != getHttpParams) {
				// 如果参数不为NULL，则拼接URL链接
				String urlArguments = getHttpParams.getUrlArguments();
				if (null != urlArguments) {
					ConsoleLogUtil.writeLog("=>url参数内容:\n" + urlArguments);
					address += urlArguments;
				}
			}
			ConsoleLogUtil.writeLog("=>请求的URL是:\n" + address);
			URL url = new URL(address);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("accept", defaultContentType);
			connection.setRequestProperty("content-type",
					defaultContentType);
			// 为用户添加的头信息
			if (null != getHttpParams) {
				final ConcurrentHashMap<String, String> userHeaders = getHttpParams
						.getDefinedHttpProxy();
				for (String name : userHeaders.keySet()) {
					connection.setRequestProperty(name, userHeaders.get(name));
				}
			}
			connection.setUseCaches(false);

			// in milliseconds
			connection.setConnectTimeout(HttpConfig.CONNECT_TIME_OUT);
			connection.setReadTimeout(HttpConfig.READ_TIME_OUT);

			// 为当前连接设置静态变量sslContext创建的SSLContext对象
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
			connection.connect();
			// 调用父类的方法
			super.doGet(connection, address, exception, listener);
		} catch (SocketTimeoutException e) {
			// These clauses must come before the IOException clause because all three exception
			// types extend IOException: timeouts go to timeOut, bad URLs to otherExceptions, and
			// everything else to IOException.
			e.printStackTrace();
			if (null != exception) {
				exception.timeOut("transByGet", e);
			}
		} catch (final ProtocolException e) {
			e.printStackTrace();
			ConsoleLogUtil.writeErrorLog("=>错误信息：\n" + e.getMessage());
			if (null != exception) {
				exception.IOException(e);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (null != exception) {
				exception.otherExceptions("MalformedURLException",
						"MalformedURLException错误!" + e.getMessage());
			}
		} catch (final IOException e) {
			e.printStackTrace();
			if (null != exception) {
				exception.IOException(e);
			}
		}
	}

	@Override
	public void transByPost(final String address, final HttpParams postHttpParams,
			final MyHttpException exception, final MyHttpCompleteListener listener) {
		ConsoleLogUtil.writeLog("执行 https...");
		HttpsURLConnection connection = null;
		// A null or empty address is reported through urlError and the call ends without any
		// network access.
		if (null == address || "".equals(address)) {
			if (null != exception) {
				exception.urlError(address, new IOException("请求的URL为空!"));
			}
			return;
		}
		// With null postHttpParams no connection is opened and neither callback is invoked.
		if (null != postHttpParams) {
			try {
				connection = openPostConnection(new URL(address),
						postHttpParams);
				// 调用父类的方法
				super.doPost(connection, address, postHttpParams, exception, listener);
			} catch (final MalformedURLException e) {
				e.printStackTrace();
				if (null != exception) {
					exception.IOException(e);
				}
			} catch (final ClassCastException e) {
				// Reached when the address is not https, for example a plain http URL, because the
				// cast in openPostConnection then fails.
				if (null != exception) {
					exception.urlError(address, new IOException("类强制转换异常"));
				}
			} catch (final IOException e) {
				e.printStackTrace();
				if (null != exception) {
					exception.IOException(e);
				}
			}
		}
	}
}
