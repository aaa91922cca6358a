/*
 * Stand-in for the Cauly ad SDK's settings (com.cauly.android.ad), used by the older version's
 * SimpleTimeTable_AdView. Not rebuilt: it keeps nothing.
 */
package com.cauly.android.ad;

public class AdInfo {

	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String allowCall, int reloadInterval, boolean dynamicReload) {
	}
}
