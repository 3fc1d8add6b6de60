/*
 * Opens a URL on a newly started thread and hands the response body stream and its reported length
 * to a caller-supplied FileDownloadCallBack. URLs starting with "https" are opened with a TLS
 * context built from the platform defaults; any other URL uses a plain HttpURLConnection, both
 * with 20-second connect and read timeouts. Failures are mapped to onError codes, and the stream
 * and connection are closed in finally once onComplete returns.
 */
package com.yt.http;

import android.util.Log;

import com.yt.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**************************************************************************
 * 
 * </p>
 * Desc: 描述-文件下载
 * 
 **************************************************************************/
public abstract class FileDownload {

	public final static void downloadFile(final String urlString,
			final FileDownloadCallBack callback) {
		// 针对网络交互，启动线程访问
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					// A null callback is thrown as a plain Exception and lands in the generic
					// catch below, which only prints the stack trace, so no one is told.
					if (null == callback) {
						throw new Exception(
								"Warning!You must create a new callback method");
					}
					URL url = new URL(urlString);
					// The prefix check is case-sensitive, so a URL beginning with "HTTPS" takes
					// the else branch.
					if (urlString.startsWith("https")) {
						Log.d("FileDownload", "=== https method  ====");
						SSLContext sslcontext = SSLContext.getInstance("TLS");
						// Null key managers, trust managers and random source make init fall back
						// to the platform defaults.
						sslcontext.init(null, null, null);
						HttpsURLConnection httpsConn = (HttpsURLConnection) url
								.openConnection();
						httpsConn.setUseCaches(false);
						httpsConn.setDoInput(true);
						httpsConn.setDoOutput(false);
						httpsConn.setConnectTimeout(20000);
						httpsConn.setReadTimeout(20000);
						httpsConn.setSSLSocketFactory(sslcontext
								.getSocketFactory());
						conn = httpsConn;
						httpsConn.connect();
						// getContentLength returns -1 when the server sends no length, so the
						// callback must accept that value.
						long totalLength = conn.getContentLength();
						is = conn.getInputStream();
						// The stream is closed in finally right after onComplete returns, so the
						// callback must read it fully before returning.
						callback.onComplete(urlString, totalLength, is);
					} else {
						Log.d("FileDownload", "=== http method  ====");
						HttpURLConnection httpConnd = (HttpURLConnection) url
								.openConnection();
						httpConnd.setConnectTimeout(20000);
						httpConnd.setReadTimeout(20000);
						conn = httpConnd;
						httpConnd.connect();
						long totalLength = conn.getContentLength();
						is = conn.getInputStream();
						callback.onComplete(urlString, totalLength, is);
					}
				} catch (KeyManagementException e) {
					e.printStackTrace();
					LogUtil.e("FileDownload", "KeyManagementException:\n"
							+ e.getMessage());
					callback.onError(9, e.getMessage());
				} catch (SocketTimeoutException e) {
					LogUtil.e("FileDownload", "SocketTimeoutException:\n"
							+ e.getMessage());
					callback.onError(3, e.getMessage());
				} catch (SocketException e) {
					LogUtil.e("FileDownload",
							"SocketException:\n" + e.getMessage());
					callback.onError(3, e.getMessage());
				} catch (MalformedURLException e) {
					e.printStackTrace();
					LogUtil.e("FileDownload",
							"MalformedURLException:\n" + e.getMessage());
					callback.onError(9, e.getMessage());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					LogUtil.e("FileDownload",
							"NoSuchAlgorithmException:\n" + e.getMessage());
					callback.onError(9, e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.e("FileDownload", "IOException:\n"
							+ e.getMessage());
					callback.onError(9, e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	public interface FileDownloadCallBack {
		public void onComplete(String url, long totalLength, InputStream is);

		public void onError(int statuCode, String msg);
	}
}
