/*
 * Validates form input (password and user name length, six-digit codes, mobile numbers), produces
 * a shortened MD5 hex string, and turns "yyyy-MM-dd HH:mm:ss" timestamps into relative-time
 * labels. Both time methods parse that format in the device's default time zone but measure the
 * gap differently: getTime counts elapsed minutes, while getExactTime compares calendar fields one
 * at a time.
 */
package com.galrinix.aftt.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataFormatUtil {
    // 判断密码长度是否有效
    public static boolean isUserPwdValid(String pass) {
        // Null or fewer than six characters fails; there is no upper limit and no character check.
        if (null != pass && pass.length() >= 6)
            return true;
        else
            return false;

    }

    // 判断验证码
    public static boolean isCheckCodeNumber(String string) {
        if (string == null || TextUtils.isEmpty(string))
            return false;

        // matches() requires the whole string to be exactly six digits, so "1234567" fails.
        Pattern p = Pattern.compile("\\d{6}");
        Matcher m = p.matcher(string);
        return m.matches();
    }


    // 判断手机号
    public static boolean isMobileNumber(String mobiles) {
        if (mobiles == null || TextUtils.isEmpty(mobiles))
            return false;

        // Eleven digits: a 1, then 3, 5, 7 or 8, then nine more; "13800000000" passes while
        // "12800000000" does not.
        Pattern p = Pattern.compile("[1][3578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    // 判断用户名长度是否有效
    public static boolean isUserNameValid(String name) {
        if (name != null && name.length() >= 6)
            return true;
        else
            return false;
    }

    //md5
    public static String getMd5Code(String key) {
        if (key == null) {
            return null;
        }
        String value = null;

        try {
            // Surrounding whitespace is trimmed first, so " abc " and "abc" hash the same.
            key = key.trim();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(key.getBytes("UTF-8"));
            byte[] encrypted = md5.digest();

            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < encrypted.length; i++) {
                int codeByte = encrypted[i];
                // Java bytes are signed: adding 256 turns -1 into 255, which gives "ff", and
                // values below 16 get a leading 0, so 5 becomes "05". Each byte thus yields two
                // hex characters.
                if (codeByte < 0) {
                    codeByte += 256;
                }
                if (codeByte < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(codeByte));
            }
            value = sb.toString();
            // Keeps characters 8 through 23 of the 32-character digest, a 16-character result.
            value = value.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            value = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = "";
        }

        return value;

    }

    /**
     * Null or empty input comes back unchanged, and unparseable input or the epoch instant gives
     * "". A future time, or one under 2 minutes old, gives a just-now label, and under an hour
     * gives "N分钟前". An older time that falls after today's local midnight shows its clock time;
     * anything earlier returns the input string.
     */
    public static String getTime(String time) {
        String result = time;

        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date reviseDate = null;
            try {
                reviseDate = format.parse(time);
            } catch (ParseException e) {
                reviseDate = null;
            }
            if (reviseDate != null) {
                long date = reviseDate.getTime();
                if (date == 0) {
                    return "";
                } else {
                    long nowDate = System.currentTimeMillis();

                    if (date > nowDate) {
                        return "刚刚";
                    }

                    // Integer division floors the gap, so 119 seconds count as 1 minute.
                    long passTime = (nowDate - date) / 60000;// 换算成分钟

                    if (passTime < 2) {
                        return "刚刚";
                    }

                    if (passTime >= 2 && passTime < 60) {
                        // 小于一小时
                        return (passTime + "分钟前");// 如果小于一小时
                    }

                    Date now = new Date(date);
                    Time now_time = new Time(System.currentTimeMillis());
                    // Minutes since local midnight right now; at 10:30 this is 630, so a time 180
                    // minutes old shows its clock time, while one 720 minutes old keeps the raw
                    // string.
                    long sum_Day_minute = (now_time.getHours() * 60)
                            + (now_time.getMinutes());

                    if (passTime >= 60 && passTime < sum_Day_minute) {
                        // 今天之内，显示 时:分，否则保留原字符串
                        result = "" + DateFormat.format("kk':'mm", now);// 距离大于1小时
                    }
                }
            } else {
                result = "";
            }
        }

        return result;

    }


    /**
     * Returns the difference in the first calendar field that differs, checked from year down to
     * minute. A time late on the last day of one year, seen two minutes into the next year, gives
     * "1年前", and 09:59 seen at 10:01 gives "1小时前".
     */
    public static String getExactTime(String time) {
        String result = time;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date reviseDate = null;
            try {
                reviseDate = format.parse(time);
            } catch (ParseException e) {
                reviseDate = null;
            }
            // Unparseable text gives "", while null or empty input falls through and is returned
            // as is.
            if (reviseDate == null) {
                return "";
            }


            long nowDate = System.currentTimeMillis();
            long targetDate = reviseDate.getTime();

            if (targetDate > nowDate) {
                return "刚刚";
            }

            Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
            Calendar targetCalendar = Calendar.getInstance(Locale.CHINA);
            nowCalendar.setTimeInMillis(nowDate);
            targetCalendar.setTimeInMillis(targetDate);

            int nowYear = nowCalendar.get(Calendar.YEAR);
            int targetYear = targetCalendar.get(Calendar.YEAR);

            if (targetYear != nowYear) {
                return (nowYear - targetYear + "年前");
            }

            int nowMonth = nowCalendar.get(Calendar.MONTH);
            int targetMonth = targetCalendar.get(Calendar.MONTH);
            if (targetMonth != nowMonth) {
                return nowMonth - targetMonth + "个月前";
            }

            int nowDay =  nowCalendar.get(Calendar.DAY_OF_MONTH);
            int targetDay = targetCalendar.get(Calendar.DAY_OF_MONTH);
            if (targetDay != nowDay) {
                return nowDay - targetDay + "天前";
            }

            int nowHour =  nowCalendar.get(Calendar.HOUR_OF_DAY);
            int targetHour  = targetCalendar.get(Calendar.HOUR_OF_DAY);
            if (targetHour  != nowHour) {
                return nowHour - targetHour + "小时前";
            }

            int nowMinute =  nowCalendar.get(Calendar.MINUTE);
            int targetMinute  = targetCalendar.get(Calendar.MINUTE);
            if (targetMinute  != nowMinute) {
                return nowMinute - targetMinute + "分钟前";
            }



                // Reached only when every field from year to minute matches, or when the time is
                // in the future (checked earlier).
                return "刚刚";


        }
        return result;
    }
}
