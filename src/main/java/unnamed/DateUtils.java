/*
 * Formats the current day as a yyyy-MM-dd string and counts the whole days between two strings in
 * that same pattern.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {


    /**
     * @return long 当前的time
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间日期
     */
    public static final String getTodayDate() {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe, so
        // one instance must not be shared across threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(getCurrentTimeMillis());
        return formatter.format(curDate);
    }


    public static String daysBetween(String oldDate, String newDate) {
        String days = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date older = format.parse(oldDate);
            Date newer = format.parse(newDate);
            long diff = newer.getTime() - older.getTime();
            // Integer division keeps only whole days. For example, a difference of 172,800,000 ms
            // gives 2, and 36 hours gives 1. The result is negative when oldDate is the later
            // date.
            long day = diff / (1000 * 60 * 60 * 24);
            long hour = diff / (1000 * 60 * 60);
            long mm = diff / (1 * 60 * 1000);
            long second = diff / (1 * 1000);
            long hh = diff / (1 * 60 * 60 * 1000);
            long min = diff / (1 * 60 * 1000);
            days = String.valueOf(day);
        } catch (ParseException e) {
            // If either string fails to parse, the method falls through and returns the empty
            // string it started with.
            e.printStackTrace();
        }
        return days;
    }
}
