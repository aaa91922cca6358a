package com.elravex.simpletimetable.util;

import android.content.res.Resources;

/**
 * dp and px conversion with the system display metrics, so no Context is needed.
 */
public class DisplayUtil {

	public static int dp2px(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int px2dp(int px) {
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}
}
