/*
 * Sends GET and POST requests over HttpURLConnection, turns each response body into a JSONObject
 * for the completion listener, and reports every failure to the MyHttpException handler. CREATOR
 * picks the concrete subclass. The subclass opens and configures the connection and then calls
 * doGet or doPost. doPost checks the URL and the DES key, writes the upload body through
 * writeUploadData, checks the status code, and passes the stream to readResponse, which decrypts
 * and parses it. The encryption setting in HttpConfig.EncryptAlgSetting, ACCEPT_ENCODING and
 * BOUNDARY are static and shared by all instances, while the content type and the compress flag
 * belong to each instance.
 */
package com.yt.http.core;

import android.text.TextUtils;

import com.yt.alg.AlgType;
import com.yt.alg.DesUtil;
import com.yt.http.listener.MyHttpCompleteListener;
import com.yt.http.listener.MyHttpException;
import com.yt.log.ConsoleLogUtil;
import com.yt.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http(s)请求工厂基类，提供get/post两种请求方式.
 */
public abstract class MyHttpAbsFactory{

	
	private static final String logTag = MyHttpAbsFactory.class.getSimpleName();
	
	/** 多部份表单隔离线  */
	protected static final String BOUNDARY = generateBoundary();
	
	/** 最初建立链接类型描述 */
	protected static final String CONTENT_TYPE = "content-type";
	
	/** json 类型描述 */
	protected static final String CONTENT_TYPE_OF_JSON = "application/json;charset=UTF-8"; 
	
	/** 单文件或单表单类型描述 */
	protected static final String CONTENT_TYPE_OF_OCTET_STREAM = "application/octet-stream; charset=UTF-8"; 
	
	/** 多文件或多表单 类型描述 */
	protected static final String CONTENT_TYPE_OF_MULTIPART_FORM = "multipart/form-data;boundary="+BOUNDARY; 
	
	/** 传送内容总长度 */
	protected static final String CONTENT_LENGTH = "content-length";
		
	/** 告诉服务器客户端支持的压缩格式  */
	protected static String ACCEPT_ENCODING = null;
	
	/**是否对提交的文本内容进行压缩.默认是关闭 */
	protected boolean isCompressData = false;
	
	/** 默认的ContentType. 为json模式 */
	protected String defaultContentType = CONTENT_TYPE_OF_JSON;

	
	private static final String generateBoundary(){
		return UUID.randomUUID().toString();
	}
	
	/**
	 * 	定于告诉服务器客户端支持的压缩格式
	 * @param algorithms
	 */
	public static final void setAcceptEncoding(String algorithms){
		// Static, so the value applies to every factory instance, including ones already created;
		// the subclass sends the header only when this is non-null.
		ACCEPT_ENCODING = algorithms;
	}
	
	/**
	 * MyHttp工厂类构造器
	 * @param type 类型(Http/Https)
	 * @return
	 */
	public static MyHttpAbsFactory CREATOR(RequestType type) {
		// Any value other than RequestType.HTTP, null included, yields the HTTPS factory.
		return type == RequestType.HTTP ? MyHttpClientFactory.newInstance() 
				: MyHttpsClientFactory.newInstance();
	}
	
	
	

	/**
	 * 	坚持了长度和其他一些请求前的必备参数
	 * @param urlString
	 * @param myHttpException
	 */
	protected final void chkConditionBeforeTransaction(String urlString,MyHttpException myHttpException){
		if(urlString == null || urlString.length() == 0)
			myHttpException.urlError(urlString, new IOException("请求URL地址错误[url is null or url length eq 0]"));
		else if(!urlString.startsWith("http://") && !urlString.startsWith("https://"))
			myHttpException.urlError(urlString, new IOException("请求URL地址错误! url isn't start with http or https "));
	}
	
	
	/**
	 * Writes the upload string as the request body, encoded by the global encryption type:
	 * DES_ONLY writes raw ciphertext bytes, DES_WITH_BASE_64 writes the Base64 form, and other
	 * enum values reach the default branch and write no body.
	 */
	@SuppressWarnings("deprecation")
	private final void writeUploadData(HttpURLConnection urlConnection,HttpParams httpParams,MyHttpException myHttpException) 
			throws IOException{
		ConsoleLogUtil.writeLog("单表单提交");
		String upStr = httpParams.getUploadString();
		// An empty or null upload string writes nothing and skips the flush, leaving an empty
		// body.
		if(upStr == null || upStr.length() == 0){
			ConsoleLogUtil.writeLog("提交数据内容为空");
		}else{
			if(HttpConfig.EncryptAlgSetting.encryptType != null){
				switch (HttpConfig.EncryptAlgSetting.encryptType) {
				case DES_ONLY:
					byte[] enByte = DesUtil.encrypt(upStr, HttpConfig.EncryptAlgSetting.desKeyString);
					urlConnection.getOutputStream().write(enByte);
					break;
				case DES_WITH_BASE_64:
					byte[] certifyByte64 = DesUtil.encrypt64(upStr, HttpConfig.EncryptAlgSetting.desKeyString);
					urlConnection.getOutputStream().write(certifyByte64);
					break;
				default:
					break;
				}	
			}else
				urlConnection.getOutputStream().write(upStr.getBytes());
			urlConnection.getOutputStream().flush();
		}
	}
	
	
	
	/**
	 * 	通过HttpURLConnection.get方式工作并处理响应结果
	 * @param urlConnection
	 * @param urlString
	 * @param myHttpException
	 * @param myHttpCompleteListener
	 */
	protected final void doGet(final HttpURLConnection urlConnection,final String urlString,final MyHttpException myHttpException
			,final MyHttpCompleteListener myHttpCompleteListener){ 
		{
			InputStream inputStream = null;
			try {
				// The request is sent here; headers and method must already be set by the caller.
				inputStream = urlConnection.getInputStream();
				if(inputStream == null){
					myHttpException.IOException(new IOException("inputstream is NULL"));
					return;
				}
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				// The whole body is buffered in memory in 512-byte reads until read returns -1.
				byte[] buffer = new byte[512];
				int readlen = inputStream.read(buffer);
				while(readlen >= 0){
					bout.write(buffer, 0, readlen);
					readlen = inputStream.read(buffer);
				}
				byte[] data = bout.toByteArray();
				if(data == null){
					myHttpException.IOException(new IOException("data is NULL"));
					return;
				}
				// GET responses are never decrypted, unlike the POST path through readResponse.
				String result = new String(data, "utf-8");
				{ // 防止服务端在发生异常时返回的非JSON情况应对
					// Only a body starting with "{" counts as JSON, so a top-level array such as
					// "[1,2]" is reported as a server error.
					if(!TextUtils.isEmpty(result) && !result.startsWith("{")){ // 返回结果不是json模式结构
						if(myHttpException != null){
								myHttpException.serverError(new IOException("服务端返回结果非JSON格式"));
							}
						
					}else if(TextUtils.isEmpty(result)){
						myHttpException.IOException(new IOException("result is empty"));
					}else{
						if(myHttpCompleteListener != null){
							// The handler is called without a null check on the empty-result
							// branch, while the listener is only called when non-null.
							myHttpCompleteListener.onComplete(new JSONObject(result));
						}					
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				if(myHttpException != null){
					myHttpException.IOException(e);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				if(myHttpException != null){
					myHttpException.IOException(new IOException("JSON解析异常!"+e.getMessage()));
				}
			}finally{
				try{
					if(inputStream != null){
						inputStream.close();
					}
					// Runs on every path, including the early returns, so the connection is always
					// released after a GET.
					urlConnection.disconnect();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	
	/**
	 * Does nothing without a handler; otherwise getResponseCode sends the request if needed. Any
	 * code other than 200 is reported: 503/100 = 5 gives serverError, while 404/100 = 4 and also
	 * 201 or 302 give IOException.
	 */
	protected void chkResponseException(HttpURLConnection httpURLConnection,MyHttpException myHttpException) throws IOException{
		if(myHttpException == null)
			return;
		int responseCode = httpURLConnection.getResponseCode();
		ConsoleLogUtil.writeLog("http响应码:"+responseCode);
		if(HttpURLConnection.HTTP_OK != responseCode){
			switch (responseCode/100) {
			case 5:
				myHttpException.serverError(new IOException("服务端异常!http响应状态码=>"+responseCode));
				break;
			default:
				myHttpException.IOException(new IOException("交互出现异常!http响应状态码=>"+responseCode));
				break;
			}
			
		}		
	}
	
	/**
	 * 	通过HttpURLConnection.post方式工作,提交数据并处理响应结果.
	 * @param urlConnection HttpURLConnection
	 * @param urlString	请求的URL地址
	 * @param myHttpException 异常处理类
	 * @param myHttpCompleteListener 完成的相应实例
	 */
	protected final void doPost(final HttpURLConnection urlConnection,final String urlString,HttpParams httpParams,
			final MyHttpException myHttpException,final MyHttpCompleteListener myHttpCompleteListener) {
		
		{  // start  Check parameter : 
			chkConditionBeforeTransaction(urlString, myHttpException);
			// A null parameter set ends the call with no callback at all and without
			// disconnecting.
			if(httpParams == null){
				return;
			}
			// With encryption on and a bad key, checkDesKey has already reported desKeyError, so
			// the handler gets two callbacks for one failure.
			if(HttpConfig.EncryptAlgSetting.encryptType != null && !checkDesKey(myHttpException)){
				myHttpException.otherExceptions("noEncrypt", "未对数据进行加密处理");
				return;
			}
		}  // end  Check parameter : 

		
		{
			try {
				urlConnection.connect();
				writeUploadData(urlConnection, httpParams, myHttpException);
				// Closing the output stream finishes the request body before the status code is
				// read.
				OutputStream urlOutputStream = urlConnection.getOutputStream(); 
				urlOutputStream.close();
				chkResponseException(urlConnection, myHttpException);
				// The non-200 case was already reported by chkResponseException, if a handler was
				// given.
				if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return;
				InputStream inputStream = urlConnection.getInputStream();
				if(inputStream != null){
					readResponse(inputStream, myHttpException,myHttpCompleteListener);
				}else{
					myHttpException.IOException(new IOException("Inpustream is NULL"));
				}
			} catch(SocketException e2){
				e2.printStackTrace();
				String eString = "Socket异常！\n"+e2.getMessage();
				myHttpException.IOException(new IOException(eString));
				
			}catch(SocketTimeoutException e){
				ConsoleLogUtil.writeErrorLog("=>连接超时:\n"+e.toString());
				myHttpException.timeOut("doPost", e);
			} catch(IllegalArgumentException e3){
				e3.printStackTrace();
				ConsoleLogUtil.writeErrorLog("=>错误信息[IllegalArgumentException]:\n"+e3.getMessage());
				myHttpException.IOException(new IOException(e3.getMessage()));
			} catch (IOException e) {
				ConsoleLogUtil.writeErrorLog("=>错误信息:\n"+e.getMessage());
				myHttpException.IOException(e);
			}  finally{
				// Disconnects on every path after connect, including success.
				urlConnection.disconnect();
			}
			
		}
		
	}
	
	
	/**
	 * 	检查加密所需key的正确性
	 * @param myHttpException
	 * @return
	 */
	private final boolean checkDesKey(MyHttpException myHttpException){
		// Accepts only a key of exactly 8 characters: "12345678" passes, while "1234567" or ""
		// each report desKeyError and return false.
		String key = HttpConfig.EncryptAlgSetting.desKeyString;
		if(key != null && key.length() > 0){
			if(key.length() == 8){
				return true;
			}else{
				if(myHttpException != null)
				{myHttpException.desKeyError("加密失败！密钥长度必须为8位.");
					}
			}
		}else{
			if(myHttpException != null){
				myHttpException.desKeyError("加密失败！未给定加密密钥。请按照提示设置："
						+"HttpClientFactory.Settings.desKeyString=\"xxx\".");
				
			}
		}
		return false;
	}
	
	

	/**
	 * 	处理服务端影响处理返回结果。会将inputStream 自动close。如果该方法在外部被调用，则不需要在执行inputStream.close()方法
	 * @param inputStream InputStream
	 * @param myHttpException 异常处理类
	 * @param myHttpCompleteListener 完成的相应实例
	 */
	protected final void readResponse(final InputStream inputStream,final MyHttpException myHttpException
			,final MyHttpCompleteListener myHttpCompleteListener){
		// Reads with 1024-byte chunks, decrypts with the global setting, and hands JSON to the
		// listener; the listener must be non-null, since it is called without a check.
		if(inputStream == null)
			return;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			do{
				int readLen = inputStream.read(buffer);
				if(readLen == -1)
					break;
				bout.write(buffer, 0, readLen);
			}while(true);
			byte[] data = bout.toByteArray();
			if(data == null){
				myHttpException.IOException(new IOException("inputstream is empty"));
				return;
			}
			String responseString = new String(data, "utf-8");
			LogUtil.i(logTag, "服务端下发内容:\n"+responseString);
			// An empty body or the text "null" in any letter case is reported as otherExceptions
			// instead of being parsed.
			if(!TextUtils.isEmpty(responseString) && !responseString.equalsIgnoreCase("null")){
				String resultJSONStr = null;
				{ // 3. 处理加密数据
					if(HttpConfig.EncryptAlgSetting.encryptType != null){
						switch (HttpConfig.EncryptAlgSetting.encryptType) {
						case DES_ONLY:
							// DES_ONLY decrypts the raw bytes, while DES_WITH_BASE_64 first builds
							// a String with the platform default charset; a null decryption result
							// is reported as readResponseError.
							resultJSONStr = DesUtil.decrypt(data, HttpConfig.EncryptAlgSetting.desKeyString);
							break;
						case DES_WITH_BASE_64:
							resultJSONStr = DesUtil.decrypt64(new String(data), HttpConfig.EncryptAlgSetting.desKeyString);
							break;
						}
					}else{
						resultJSONStr = responseString;
					}
					
				}
				
				if(resultJSONStr != null ){
					{ // 防止服务端在发生异常时返回的非JSON情况应对
						if(!resultJSONStr.startsWith("{")){ // 返回结果不是json模式结构
							if(myHttpException != null){
									ConsoleLogUtil.writeErrorLog(resultJSONStr);
									myHttpException.serverError(new IOException("服务端返回结果非JSON格式"));
								}
							return ;
						}
						myHttpCompleteListener.onComplete(new JSONObject(resultJSONStr));	
					}
				}else{
					LogUtil.e(logTag, "result为空!");
					if(myHttpException != null)
						myHttpException.readResponseError(new IOException("处理加密数据结果失败"));
				}
			}else
				myHttpException.otherExceptions("StringException", "responseString is empty or null");
		} catch(IOException e){
	
			if(myHttpException != null){
				myHttpException.readResponseError(e);
			}else {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			if(myHttpException != null) {
				myHttpException.otherExceptions("JSONException", e.getMessage());
			}else e.printStackTrace();
		}finally{
			// Closes the stream on every path, which is why callers must not close it again.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				if(myHttpException != null){
					myHttpException.IOException(e);
				}else e.printStackTrace();
			}
		}
	}


	public final boolean isCompressData() {
		return isCompressData;
	}


	/**
	 * 	是否对提交的文本部份内容进行压缩
	 * @param isCompressData
	 */
	public final void setCompressData(boolean isCompressData) {
		this.isCompressData = isCompressData;
	}
	

	/**
	 * 	设置当前发送数据的ContentType.
	 * @param contentType 具体ContentType
	 */
	public void setContentType(String contentType) {
		this.defaultContentType = contentType;
	}


	/**
	 * A null or empty value falls back to the JSON content type, so callers never receive an empty
	 * header value.
	 */
	public final String getContentType() {
		return defaultContentType == null || defaultContentType.length() == 0 
				? CONTENT_TYPE_OF_JSON : defaultContentType;
	}


	/**
	 * Implementations build the URL, open the connection and delegate to doGet.
	 */
	public abstract void transByGet(String urlString,HttpParams httpParams,
			MyHttpException myHttpException,MyHttpCompleteListener myHttpCompleteListener);

	
	/**
	 * Implementations open and configure the connection and delegate to doPost.
	 */
	public abstract void transByPost(String urlString,HttpParams httpParams
			,final MyHttpException myHttpException,final MyHttpCompleteListener myHttpCompleteListener);


}
