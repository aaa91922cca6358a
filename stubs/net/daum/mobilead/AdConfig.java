/*
 * Stand-in for the Daum (Adam) ad SDK's settings (net.daum.mobilead), used by the older version's
 * SimpleTimeTable_AdView. Not rebuilt: it keeps nothing.
 */
package net.daum.mobilead;

public class AdConfig {

	public static void setClientId(String clientId) {
	}
}
