/*
 * Screen for changing table display settings that, in this code, only sets its layout on top of
 * BaseActivity and logs its creation.
 */
package com.elravex.simpletimetable.activity;

import android.os.Bundle;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.util.DLog;

/**
 * 테이블의 설정값을 변경하기 위한 화면
 */
public class SimpleTimeTable_DisplaySetting2 extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_displaysetting);
        DLog.d("onCreate");
	}

}
