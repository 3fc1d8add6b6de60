/*
 * Prints to stdout or stderr only if HttpConfig.IS_DEBUG was true when the class loaded; null
 * prints a blank line.
 */
package com.yt.log;

import com.yt.http.core.HttpConfig;

public abstract class ConsoleLogUtil {

	private static boolean debugEnabled = false;
	static {
		debugEnabled = HttpConfig.IS_DEBUG;
	}
	
	public static void writeErrorLog(String str){
		if(debugEnabled){
			System.err.println(null==str?"":str);
		}
	}
	
	public static void writeLog(String str){
		if(debugEnabled){
			System.out.println(null==str?"":str);
		}
	}
}
