/*
 * Callbacks for each way a request can fail, one method per case: I/O, connection, key, server,
 * response-reading, timeout and URL errors, plus coded and other errors.
 */
package com.yt.http.listener;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 请求过程中的异常处理
 */
public interface MyHttpException {

	void IOException(IOException e);

	void createConnectionFailed(String eString);

	void desKeyError(String eString);

	void onError(int errCode, String errMsg);

	void otherExceptions(String exceptionName, String Content);

	void readResponseError(IOException e);

	void serverError(IOException e);

	void timeOut(String path, SocketTimeoutException eception);

	void urlError(String path, IOException eception);
}
