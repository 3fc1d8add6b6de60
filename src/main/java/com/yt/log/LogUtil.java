/*
 * Forwards to Android's Log at the matching level only while HttpConfig.IS_DEBUG is true, reading
 * it on each call, so setDebugEnable and setDebugDisable take effect immediately here.
 */
package com.yt.log;

import android.util.Log;

import com.yt.http.core.HttpConfig;

/**
 * 打印输出日志信息<BR>
 */
public abstract class LogUtil {

	public final static void d(final String SEL,final String MSG){
		if(HttpConfig.IS_DEBUG){
			Log.d(SEL,MSG);
		}
	}
	
	public final static void e(final String SEL,final String MSG){
		if(HttpConfig.IS_DEBUG){
			Log.e(SEL,MSG);
		}
	}
	
	public final static void i(final String SEL,final String MSG){
		if(HttpConfig.IS_DEBUG){
			Log.i(SEL,MSG);
		}
	}
	
	public final static void setDebugDisable(){
		HttpConfig.IS_DEBUG = false;
	}
	
	public final static void setDebugEnable(){
		HttpConfig.IS_DEBUG = true;
	}
	
	public final static void v(final String SEL,final String MSG){
		if(HttpConfig.IS_DEBUG){
			Log.v(SEL,MSG);
		}
	}
	
	public final static void w(final String SEL,final String MSG){
		if(HttpConfig.IS_DEBUG){
			Log.w(SEL,MSG);
		}
	}
}
