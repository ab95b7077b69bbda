/*
 * Stand-in for Umeng analytics (the SDK can't be had): session calls that record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
