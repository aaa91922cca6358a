package com.elravex.simpletimetable.util;

import android.util.Log;

import com.elravex.simpletimetable.Constant.Constant;

/**
 * Debug log of the app. Writes only while Constant.DEBUG_LOG is on.
 */
public class DLog {

	private static final String TAG = "SimpleTimeTable";

	public static void d(String szMsg) {
		if (Constant.DEBUG_LOG)
			Log.d(TAG, szMsg);
	}

	public static void e(String szMsg) {
		if (Constant.DEBUG_LOG)
			Log.e(TAG, szMsg);
	}
}
