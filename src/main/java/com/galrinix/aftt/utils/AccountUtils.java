/*
 * Measures text length by counting each character with code 1 to 126 as one unit and any other as
 * two, and joins two numbers with a separator after padding each below 10 with a zero.
 */
package com.galrinix.aftt.utils;

/**
 * 账户安全工具类
 */
public class AccountUtils {
	public final  static int TEL_LENGTH=11;
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 2;
			}
		}
		return (long) Math.ceil(len);
	}
	/**
	 * 年月日格式化
	 */
	public static String fillZero(int year, int month,String line) {
		String str = "";
		String month1 = ""+month;
		String day = ""+year;
		if(month<10){
			month1 = "0"+month;
		}
		if(year<10){
			day= "0"+day;
		}
		// For example fillZero(5, 3, "-") gives "05-03", while values of 10 or more are used
		// unpadded.
		str=day+line+month1;
		return str;
	}
}
