/*
 * Stand-in for the Daum (Adam) ad SDK's banner (net.daum.mobilead). Not rebuilt: a plain View that
 * shows nothing and loads nothing.
 */
package net.daum.mobilead;

import android.content.Context;
import android.view.View;

public class MobileAdView extends View {

	public MobileAdView(Context context) {
		super(context);
	}

	// Shows nothing, so it takes no room.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAdListener(AdHttpListener listener) {
	}

	public void destroy() {
	}
}
