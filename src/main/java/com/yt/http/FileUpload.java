/*
 * Uploads files as one multipart POST through the Apache HTTP client on a new thread and reports
 * the decrypted JSON reply through an UploadCallBack. Before sending, it checks that HttpConfig
 * holds an encryption type, a DES key and a header, then packs the header as a DES-encrypted,
 * Base64-encoded "apiRequest" part followed by one part per file. The reply body is read fully,
 * decrypted according to the configured algorithm, parsed into an HttpResult and passed to
 * uploadComplete; failures along the way go to uploadError with a short message. The class also
 * implements FileUploadCallBack by forwarding to the callback stored by the most recent upload
 * call.
 */
package com.yt.http;

import com.yt.alg.AlgType;
import com.yt.alg.Base64;
import com.yt.alg.DesUtil;
import com.yt.http.core.HttpConfig;
import com.yt.http.core.HttpResult;
import com.yt.http.core.JSONUtil;
import com.yt.http.listener.FileUploadCallBack;
import com.yt.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************************
 * 
 * </p>
 * Desc: 描述---文件上传
 * 
 **************************************************************************/
public final class FileUpload implements FileUploadCallBack {

	/**
	 * Content type given to every file part, whatever the file actually contains.
	 */
	public static final String JPG = "image/jpeg";
	/**
	 * Written by the worker thread when it starts and read in finally for the elapsed-time log; as
	 * an instance field, a second upload on the same object overwrites it.
	 */
	long startTime = 0;
	private UploadCallBack callBack;


	@Override
	public void onComplete(JSONObject json) {

		// uploadByApache must have been called first, since the forwarded callback is only set
		// there.
		callBack.uploadComplete(JSONUtil.getHttpResult(json));
	}

	@Override
	public void onError(String excptionMessage) {

		callBack.uploadError(excptionMessage);
	}

	/**
	 * @param url
	 *            上传地址
	 * @param files
	 *            上传文件
	 */
	public final void uploadByApache(final String url, final File[] files,
			final UploadCallBack callBack) throws Exception {
		// Only files and callBack are checked here; an empty array passes and produces a request
		// carrying only the apiRequest part.
		if (files == null || callBack == null) {
			throw new Exception("文件为空或者未设置回调接口");
		}
		this.callBack = callBack;
		new Thread(new Runnable() {
			@Override
			public void run() {
				UploadCallBack uploadCallBack = callBack;
				startTime = System.currentTimeMillis();

				JSONObject header = HttpConfig.header;// 消息头
				AlgType algType = HttpConfig.EncryptAlgSetting.encryptType;// 加密算法
				String deskey = HttpConfig.EncryptAlgSetting.desKeyString;// 秘钥
				// 检查加密算法设置
				if (algType == null || deskey == null) {
					uploadCallBack.uploadError("未指定加密算法类型或者密钥");
					Thread.currentThread().interrupt();
					return;
				}
				// 检查头信息
				if (header == null) {
					uploadCallBack.uploadError("协议包头(header)无效");
					Thread.currentThread().interrupt();
					return;
				}
				LogUtil.d("FileUpload", "开启线程=>开始上传图片...");
				HttpClient client = new DefaultHttpClient();
				try {
					// 设置http协议版本
					client.getParams().setParameter(
							CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
					// 创建post请求方法
					HttpPost post = new HttpPost(url);
					// 创建多部分实体
					MultipartEntity mutiEntity = new MultipartEntity();
					// 加密header
					String headerJson = "{header:" + header.toString() + "}";
					LogUtil.d("FileUpload", "headerString:" + headerJson);
					// The plaintext is the header JSON wrapped as {header:...} with an unquoted
					// key; the DES output is then Base64-encoded so it can travel as a text part.
					byte[] encryptBytes = DesUtil.encrypt(headerJson, deskey);// 加密由字符串转bytes数组
					String base64Header = Base64.encodeToString(encryptBytes, 0);
					mutiEntity.addPart("apiRequest",
							new StringBody(base64Header));
					// 循环添加文件
					int count = 1;
					// Parts are named in array order, e.g. three files become file1, file2 and
					// file3.
					for (File f : files) {
						String fileKey = "file" + count++;
						LogUtil.d("FileUpload", "正在写入文件" + fileKey);
						mutiEntity.addPart(fileKey,
								new FileBody(f, JPG));
					}
					post.setEntity(mutiEntity);
					HttpResponse res = client.execute(post);
					int code = res.getStatusLine().getStatusCode();
					LogUtil.d("FileUpload", "HTTP响应码:" + code);
					// Any status other than 200 ends the upload here; 5xx codes such as 503 give
					// the server-error message and everything else, including other 2xx codes,
					// gives the generic one. The return still runs finally, so the connection
					// manager is shut down.
					if (code != HttpStatus.SC_OK) {
						switch (code / 100) {
						case 5:
							uploadCallBack.uploadError("服务端异常!");
							break;
						default:
							uploadCallBack.uploadError("交互异常!");
							break;
						}
						return;
					}
					HttpEntity entity = res.getEntity();
					// A null entity ends the upload with neither callback method called.
					if (entity != null) {
						InputStream ins = entity.getContent();
						int len = 0;
						byte[] buf = new byte[1024];
						ByteArrayOutputStream bos = new ByteArrayOutputStream();// 包装字节流
						while ((len = ins.read(buf)) != -1) {
							bos.write(buf, 0, len);
						}
						String json = null;
						byte[] data = bos.toByteArray();// 获取到总缓冲
						if (data.length > 0) {
							// Any algType other than these two leaves json null, which is then
							// reported as empty server data.
							switch (algType) {
							case DES_ONLY:
								// 解密
								json = DesUtil.decrypt(data, deskey);
								break;
							case DES_WITH_BASE_64:
								// 先base64解码，再des解密
								byte[] baseDecodedData = Base64.decode(data, 0);
								json = DesUtil.decrypt(baseDecodedData, deskey);
								break;
							}
						} else {
							ins.close();
							bos.close();
							uploadCallBack.uploadError("响应数据为空");
							return;
						}
						if (json != null && !"".equals(json)) {
							LogUtil.d("FileUpload", "服务端下发内容:\n" + json);
							// Only text that starts with { and ends with } is parsed; anything
							// else is reported as non-JSON.
							if (json.startsWith("{") && json.endsWith("}")) {
								JSONObject jsonObject = new JSONObject(json);
								HttpResult httpResult = JSONUtil
										.getHttpResult(jsonObject);
								// If getHttpResult yields null, neither callback method is called.
								if (httpResult != null) {
									uploadCallBack.uploadComplete(httpResult);
								}
							} else {
								uploadCallBack.uploadError("服务端返回数据非json格式");
							}
						} else {
							uploadCallBack.uploadError("服务端返回数据为空");
						}
						entity.consumeContent();
						// 关闭流
						ins.close();
						bos.close();
					}
				} catch (ClientProtocolException e) {
					uploadCallBack.uploadError("创建连接失败!");
				} catch (SocketTimeoutException e) {

					uploadCallBack.uploadError("连接超时!");
				} catch (SocketException e) {
					uploadCallBack.uploadError("连接超时!");
				} catch (FileNotFoundException e) {

					uploadCallBack.uploadError("文件不存在!");
				} catch (ParseException e) {

					uploadCallBack.uploadError("解析数据流异常!");
				} catch (IOException e) {

					uploadCallBack.uploadError("IO异常!" + e.getMessage());
				} catch (JSONException e) {

					uploadCallBack.uploadError("JSON解析异常!" + e.getMessage());
				} finally {
					// 关闭连接管理器
					client.getConnectionManager().shutdown();
					// This runs in finally, so the elapsed time is logged after failures as well
					// as successes.
					long payTime = System.currentTimeMillis() - startTime;
					LogUtil.d("FileUpload", "上传文件成功!本次耗时[" + payTime
							+ "]");
				}
			}
		}).start();

	}

	public interface UploadCallBack {
		public void uploadComplete(HttpResult result);

		public void uploadError(String errorMessage);
	}

}
