/*
 * Plain implementation of the base factory. It opens an HttpURLConnection from the URL with
 * timeouts from HttpConfig, sets the method and headers, and hands the connection to the base
 * doGet or doPost. For GET it appends the parameter string from HttpParams when the URL has no
 * "?". For POST it logs the upload data and configures the body, then delegates. Failures in
 * opening or configuring go to the MyHttpException handler and end the call.
 */
package com.yt.http.core;

import com.yt.http.listener.MyHttpCompleteListener;
import com.yt.http.listener.MyHttpException;
import com.yt.log.ConsoleLogUtil;
import com.yt.log.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Built only through newInstance, which the base CREATOR calls for RequestType.HTTP.
 */
public final class MyHttpClientFactory extends MyHttpAbsFactory {

	private static final String logTag = MyHttpClientFactory.class.getSimpleName();
	
	
	private MyHttpClientFactory(){
		super();
	}

	
	/**
	 * 	创建新的实例
	 * @return
	 */
	static final MyHttpClientFactory newInstance(){
		return new MyHttpClientFactory();
	}
	
	/** 
	 * 	根据URL地址获取HttpURLConnection对象.
	 * @param urlString
	 * @param myHttpException
	 * @return HttpURLConnection instance or null
	 */
	private final HttpURLConnection openConnection(String urlString,final MyHttpException myHttpException){
		// Returns null after reporting a malformed URL or an I/O error, so callers must check for
		// null before use.
		URLConnection tempConnection = null;
		try {
			URL url = new URL(urlString);
			tempConnection = url.openConnection();
			// Caching and both timeouts are set on the unconnected connection, before any request
			// is sent.
			tempConnection.setUseCaches(false);
			tempConnection.setReadTimeout(HttpConfig.READ_TIME_OUT);
			tempConnection.setConnectTimeout(HttpConfig.CONNECT_TIME_OUT);
		} catch (MalformedURLException e) {
			if(myHttpException != null)
				myHttpException.urlError(urlString, e);
			else
				e.printStackTrace();
		} catch (IOException e) {
			if(myHttpException != null)
				myHttpException.IOException(e);
			else e.printStackTrace();
		}
		// The cast also holds for "https" URLs, since HttpsURLConnection extends
		// HttpURLConnection.
		return tempConnection != null ? (HttpURLConnection)tempConnection : null;
	}
	
	
	/**
	 * 	对单文件,多文件以及多表单提交配置HttpURLConnection对象请求内容之前的信息配置工作
	 * @param urlConnection
	 * @throws ProtocolException
	 */
	private final void configurePost(final HttpURLConnection urlConnection,HttpParams httpParams) throws ProtocolException{
		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("connection", "Keep-Alive");
		// The accept header is set to the same value as the request content type.
		urlConnection.setRequestProperty("accept", super.getContentType());
		if(ACCEPT_ENCODING != null)
			urlConnection.setRequestProperty("Accept-Encoding", ACCEPT_ENCODING);
		urlConnection.setRequestProperty("charset", "UTF-8");
		
		ConcurrentHashMap<String, String> userProxyMap = httpParams.getDefinedHttpProxy();
		// Entries from the parameters are applied after the fixed headers, so a matching key
		// replaces connection, accept or charset.
		for(String key : userProxyMap.keySet()){
			urlConnection.setRequestProperty(key, userProxyMap.get(key));
		}
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setAllowUserInteraction(false);
		// Set last, so this content type wins over a user entry with the same key.
		urlConnection.setRequestProperty(CONTENT_TYPE, getContentType());
	}

	@Override
	public void transByGet(String urlString, HttpParams httpParams,
			MyHttpException myHttpException,
			MyHttpCompleteListener myHttpCompleteListener) {
		
		chkConditionBeforeTransaction(urlString, myHttpException);
		try{
			// 保留下方的超时异常处理
			if(false){
				throw (SocketTimeoutException) null;
			}
			{ // 处理请求地址
				// Arguments are appended only when the URL has no "?" yet, so a URL that already
				// carries a query string is sent unchanged.
				if(!urlString.contains("?") && httpParams != null){
						String urlArguments = httpParams.getUrlArguments();
						if(urlArguments != null){
							urlString += urlArguments;
						}
				}
			}

			LogUtil.d(logTag, "get url is :\n"+urlString);
			final HttpURLConnection connection = openConnection(urlString,myHttpException);
			// get方法不需要加密
			if(connection != null){
				// Headers and method must be set here, before doGet calls getInputStream, which
				// sends the request.
				initConfigBeforeGet(connection, httpParams);
				super.doGet(connection,urlString, myHttpException, myHttpCompleteListener);
			}else{
				if(myHttpException != null)
					myHttpException.createConnectionFailed("创建HttpURLConnection连接失败");
			}
		}catch(SocketTimeoutException e){
			e.printStackTrace();
			if(myHttpException != null)
				myHttpException.timeOut("transByGet", e);
		}catch(ProtocolException pe){
			pe.printStackTrace();
			ConsoleLogUtil.writeErrorLog("=>错误信息：\n"+pe.getMessage());
			if(myHttpException != null)
				myHttpException.IOException(pe);
		}
		
	}


	
	@Override
	public void transByPost(String urlString, HttpParams httpParams,
			MyHttpException myHttpException,
			MyHttpCompleteListener myHttpCompleteListener) {
		ConsoleLogUtil.writeLog("==>>执行 http...");
		// With null parameters no request is made and no callback fires.
		if(httpParams != null){
			// Logs the upload string before any encryption is applied in the base writeUploadData.
			ConsoleLogUtil.writeLog("请求完整数据包:\n"+httpParams.getUploadString());
			HttpURLConnection connection;
			try {
				// 保留下方的超时异常处理
				if(false){
					throw (SocketTimeoutException) null;
				}
				connection = openConnection(urlString, myHttpException);
				if(connection != null){
					configurePost(connection, httpParams);
				}else{
					if(myHttpException != null)
						myHttpException.createConnectionFailed("创建HttpURLConnection失败!");
					return;
				}
			
			} catch(SocketTimeoutException e){
				ConsoleLogUtil.writeErrorLog("=>连接超时:\n"+e.getMessage());
				if(myHttpException != null)
					myHttpException.timeOut("transByPost", e);
				return;
			}catch(ProtocolException pe){
				ConsoleLogUtil.writeErrorLog("=>错误信息：\n"+pe.getMessage());
				if(myHttpException != null)
					myHttpException.IOException(pe);
				return;
			}
			
			// Reached only after the connection was opened and configured; doPost connects, writes
			// the body and disconnects.
			super.doPost(connection,urlString, httpParams, myHttpException, myHttpCompleteListener);
			
		}
	}


	protected final void initConfigBeforeGet(HttpURLConnection urlConnection,
			HttpParams httpParams) throws ProtocolException {
		// The content-type header is sent even on GET, using the instance content type or its JSON
		// fallback.
		urlConnection.setRequestProperty(CONTENT_TYPE, super.getContentType());
		urlConnection.setRequestProperty("connection", "keep-alive");
		urlConnection.setRequestProperty("charset", "UTF-8");
		if(ACCEPT_ENCODING !=null)
			urlConnection.setRequestProperty("Accept-Encoding", ACCEPT_ENCODING);
		urlConnection.setRequestMethod("GET"); 
		
		if(httpParams != null){
			ConcurrentHashMap<String, String> userProxyMap = httpParams.getDefinedHttpProxy();
			// User headers are applied after the fixed ones, so they replace matching keys,
			// content-type included.
			for(String key : userProxyMap.keySet()){
				urlConnection.setRequestProperty(key, userProxyMap.get(key));
			}
		}
	}

}
