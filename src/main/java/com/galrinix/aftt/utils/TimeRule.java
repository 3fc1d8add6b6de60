package com.galrinix.aftt.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 时间显示工具类
 * <p>
 * Every time handled here is epoch milliseconds, as the server sends them and the models keep
 * them (GoodsBean.publish_time, CommentBean.create_time, MessageBean.time ...).
 */
public class TimeRule {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 按 yyyy-MM-dd 格式化时间, e.g. 2016-05-03
     */
    public static String getDateByLong(long time) {
        return getDateByLong(time, DEFAULT_DATE_FORMAT);
    }

    /**
     * 按给定格式格式化时间
     */
    public static String getDateByLong(long time, String fmt) {
        return new SimpleDateFormat(fmt).format(new Date(time));
    }

    /**
     * 星期几, e.g. 星期二
     */
    public static String getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /**
     * 距现在过去的毫秒数 (now - time). A future time gives a negative value.
     */
    public static long getdiffer(long time) {
        return System.currentTimeMillis() - time;
    }

    /**
     * 相对时间: "刚刚" under one minute (or in the future), then "N分钟前", "N小时前", "N天前" up to
     * seven days; older times fall back to the plain date.
     */
    public static String getGeneralTimeFormat(long time) {
        long differ = getdiffer(time);
        if (differ < MINUTE) {
            return "刚刚";
        }
        if (differ < HOUR) {
            return differ / MINUTE + "分钟前";
        }
        if (differ < DAY) {
            return differ / HOUR + "小时前";
        }
        if (differ < 7 * DAY) {
            return differ / DAY + "天前";
        }
        return getDateByLong(time);
    }
}
