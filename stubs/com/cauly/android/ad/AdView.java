/*
 * Stand-in for the Cauly ad SDK's banner (com.cauly.android.ad). Not rebuilt: a plain View that
 * shows nothing and loads nothing.
 */
package com.cauly.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	// Shows nothing, so it takes no room.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isChargeableAd() {
		return false;
	}
}
