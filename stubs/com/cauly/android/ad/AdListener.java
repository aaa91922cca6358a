/*
 * Stand-in for the Cauly ad SDK's listener (com.cauly.android.ad). The stand-in AdView never calls
 * it.
 */
package com.cauly.android.ad;

public interface AdListener {
	void onFailedToReceiveAd(boolean bFail);

	void onCloseInterstitialAd();

	void onReceiveAd();
}
