/*
 * Static helpers for string checks, dp conversion, day arithmetic, yyyy-MM-dd formatting, screen
 * width, paging, storage state and opening the dialer.
 */
package net.welterex.app.extranet.cmls.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class BasicUtils {
    private static final String yyyyMMddTwo = "yyyy-MM-dd";

    /** 非null且非空时返回true */
    public static boolean checkNullLength(String s) {
        return s != null && s.length() > 0;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: at density 1.5, 5dp gives 7.5 + 0.5 = 8
        // pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getFormatTime_yyyyMMddTwo() {
        return getDateFormat_yyyyMMddTwo(new Date());
    }

    public static Date timeNowToDateFormat_yyyyMMdd() {
        // Returns the current moment as is, time of day included; no formatting is applied.
        return new Date();
    }

    public static Date getDateBefore(Date date, int days) {
        return getDateAfter(date, -days);
    }

    public static Date getDateAfter(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // add carries into month and year, so adding 3 days to the 30th of a 30-day month gives
        // the 3rd of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static String getDateFormat_yyyyMMddTwo(Date date) {
        return new SimpleDateFormat(yyyyMMddTwo, Locale.CHINA).format(date);
    }

    public static int getScreentWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** 当前页已是最后一页时返回true */
    public static boolean isNextPage(int pageIndex, int pageSize, int total) {
        // With pageSize 20 and total 55, page 3 gives 60 >= 55, so true; page 2 gives 40, so
        // false.
        return pageIndex * pageSize >= total;
    }

    public static boolean isSDCardExist(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static class TelephoneUtils {
        /** 打开拨号界面 */
        public static void callTel(Context context, String phone) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // ACTION_DIAL only fills in the number; NEW_TASK lets this start from a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
