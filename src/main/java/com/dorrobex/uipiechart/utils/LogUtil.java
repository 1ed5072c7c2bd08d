package com.dorrobex.uipiechart.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "uipiechart";

    /**
     * Writes msg to the Android log at info level.
     */
    public static void logi(String msg) {
        Log.i(TAG, msg);
    }
}
