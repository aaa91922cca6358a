/*
 * Stand-in for the Daum (Adam) ad SDK's listener (net.daum.mobilead). The stand-in view never calls
 * it.
 */
package net.daum.mobilead;

public interface AdHttpListener {
	void didDownloadAd_AdListener();

	void failedDownloadAd_AdListener(int errorCode, String errorMessage);
}
