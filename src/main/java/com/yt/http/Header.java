/*
 * A process-wide JSONObject that holds the request header: device, network and app details.
 * getIntance lazily creates the single instance, whose constructor seeds the version key with
 * "1.0". initAndroidEnvironment fills the fields from a Context and then publishes the instance to
 * HttpConfig.header, which BaseHttpClient also points at this same object, so later setter calls
 * change what every subsequent request sends. The setters each write one key and print JSON errors
 * instead of throwing.
 */
package com.yt.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.yt.http.core.HttpConfig;
import com.yt.log.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Header extends JSONObject implements Serializable {
	public static final String KEY_ANDROID_MODEL = "andModel";
	public static final String KEY_ANDROID_SDK_VERSION = "sdk";
	public static final String KEY_APP_CODE = "appCode";
	public static final String KEY_APP_VERSION = "appVersion";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_NET_WORK = "netWorkType";
	public static final String KEY_VERIFY_CODE = "verifyCode";
	public static final String KEY_VERSION = "version";
	private static final long serialVersionUID = 1629240298102751617L;
	/**
	 * Set on the first getIntance call; the private constructor means no other Header object is
	 * ever built.
	 */
	private static Header instance = null;
	static final String TAG = Header.class.getSimpleName();

	private Header() {
		try {
			super.put(KEY_VERSION, "1.0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取一个实例
	 * 
	 * @return
	 */
	public static final Header getIntance() {
		if (instance == null) {
			instance = new Header();
		}

		return instance;
	}

	/**
	 * Maps a TelephonyManager network type to a label; NETWORK_TYPE_UNKNOWN yields "unknown",
	 * while any type not listed here, such as LTE, falls to the default label.
	 */
	private final String getNetWorkTypeName(int netType) {
		String typeName = "unknown";
		switch (netType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeName = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeName = "UTMS(联通3G)";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeName = "EDGE(移动3G)";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			typeName = "CDMA(电信2G)";
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			typeName = "unknown";
			break;
		default:
			typeName = "未知";
			break;
		}
		return typeName;
	}

	/**
	 * @return the header
	 */
	public final JSONObject getHeader() {
		// Returns the shared instance itself, so changes made through the result alter the header
		// every request uses.
		return this;
	}

	/**
	 * @param context
	 */
	public final void initAndroidEnvironment(Context context) {
		// A null context leaves the header unchanged.
		if (context != null) {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			PackageManager pakageManager = context.getPackageManager();
			// The package lookup runs before any field is written, so a NameNotFoundException
			// leaves the header untouched.
			try {
				PackageInfo pakageInfo = pakageManager.getPackageInfo(
						context.getPackageName(), 0);
				NetworkInfo netInfo = connManager.getActiveNetworkInfo();
				// With no active network the network-type key keeps whatever value it had before.
				if (netInfo != null) {
					int netType = netInfo.getType();
					if (netType == ConnectivityManager.TYPE_WIFI) {
						this.put(KEY_NET_WORK, "wifi");
					} else if (netType == ConnectivityManager.TYPE_MOBILE) {
						// If reading the mobile network type is refused, that key is left as
						// before and the remaining fields are still filled.
						try {
							this.put(KEY_NET_WORK,
									getNetWorkTypeName(telManager.getNetworkType()));
						} catch (SecurityException e) {
							LogUtil.e(TAG, "读取网络类型失败(SecurityException)!" + e.getMessage());
						}
					} else {
						this.put(KEY_NET_WORK, "未知(netType=" + netType + ")");
					}
				}
				// Both ids share one try, so a refusal on the device id also skips the subscriber
				// id; a null id passed to put removes that key.
				try {
					this.put(KEY_IMEI, telManager.getDeviceId());
					this.put(KEY_IMSI, telManager.getSubscriberId());
				} catch (SecurityException e) {
					LogUtil.e(TAG, "读取IMEI/IMSI失败(SecurityException)!" + e.getMessage());
				}
				this.put(KEY_ANDROID_MODEL, Build.MODEL);
				// Stores the release string such as "13", not the numeric API level.
				this.put(KEY_ANDROID_SDK_VERSION, Build.VERSION.RELEASE);
				this.put(KEY_APP_VERSION, pakageInfo.versionName);
				// versionCode goes in as a number, while versionName above is a string.
				this.put(KEY_APP_CODE, pakageInfo.versionCode);
				LogUtil.d("Header", "初始化android环境成功!");

				// 此处给httpconfig赋值!
				HttpConfig.header = this.instance;

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "初始化Android环境失败(JSONException)!" + e.getMessage());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "初始化Android环境失败(NameNotFoundException)!" + e.getMessage());
			}
		}

	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		try {
			// Uses a literal key rather than one of the KEY_ constants, as do setIP, setLoginTime,
			// setOutTime and setResolution.
			super.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param appVersion
	 *            the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		try {
			super.put(KEY_APP_VERSION, appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param iMEI
	 *            the iMEI to set
	 */
	public void setIMEI(String iMEI) {
		try {
			super.put(KEY_IMEI, iMEI);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param iP
	 *            the iP to set
	 */
	public void setIP(String iP) {
		try {
			super.put("ip", iP);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param imsi
	 *            the imsi to set
	 */
	public void setImsi(String imsi) {
		try {
			super.put(KEY_IMSI, imsi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param loginTime
	 *            the loginTime to set
	 */
	public void setLoginTime(String loginTime) {
		try {
			super.put("loginTime", loginTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param outTime
	 *            the outTime to set
	 */
	public void setOutTime(String outTime) {
		try {
			super.put("outTime", outTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param resolution
	 *            the resolution to set
	 */
	public void setResolution(String resolution) {
		try {
			super.put("resolution", resolution);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个字段
	 * 
	 * @param key
	 *            class.KEY
	 */
	public void setString(String key) {
		try {
			// Stores the key as its own value, e.g. setString("vip") adds "vip":"vip".
			super.put(key, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param verifyCode
	 *            the verifyCode to set
	 */
	public void setVerifyCode(String verifyCode) {
		try {
			super.put(KEY_VERIFY_CODE, verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		try {
			super.put(KEY_VERSION, version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
