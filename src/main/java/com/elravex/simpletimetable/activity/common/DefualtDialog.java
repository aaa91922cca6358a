/*
 * Builds a plain Dialog from the dialog_default layout. The constructor removes the title bar,
 * makes the background transparent, sets fullscreen flags, sizes the window to 80 percent of the
 * screen width and looks up the views. Setters write texts straight into the views and make
 * buttons visible, and show then decides whether the side gap views appear. Every button click
 * runs its listener, if any, and then dismisses the dialog.
 */
package com.elravex.simpletimetable.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elravex.simpletimetable.R;

public class DefualtDialog extends Dialog implements View.OnClickListener {

	TextView m_tvTitle;
	TextView m_tvMessage;
	
	Button m_btnOK;
	Button m_btnCancel;
	Button m_btnNO;

	View m_vGapLeft;
	View m_vGapRight;
	
	View.OnClickListener m_clOK;
	View.OnClickListener m_clCancel;
	View.OnClickListener m_clNO;

	public static final int BUTTON_CANCEL = 1;
	public static final int BUTTON_OK = 2;
	public static final int BUTTON_NO = 3;

	private IConfirmListener m_listener;
	
	public DefualtDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Window features must be requested before setContentView, which follows.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.dialog_default);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		WindowManager wm = (WindowManager) (context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

		// On API 13 and above the width comes from Display.getSize, and below that from getWidth;
		// for example, a 720 px wide screen gives 576 px.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			lp.width = (int) (size.x * 0.8);
		} else {
			lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        }

		this.getWindow().setAttributes(lp);
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initView() {
		m_tvTitle = (TextView)findViewById(R.id.default_tv_title);
		m_tvMessage = (TextView)findViewById(R.id.default_tv_message);
		
		m_btnCancel = (Button)findViewById(R.id.default_btn_cancel);
		m_btnOK = (Button)findViewById(R.id.default_btn_ok);
		m_btnNO = (Button)findViewById(R.id.default_btn_no);
		
		m_vGapLeft = findViewById(R.id.default_ll_gap_for_one_button_left);
		m_vGapRight = findViewById(R.id.default_ll_gap_for_one_button_right);
		
		// All three buttons route to onClick. Their listeners start null, so a click only
		// dismisses the dialog until a setter supplies a listener.
		m_btnCancel.setOnClickListener(this);
		m_btnOK.setOnClickListener(this);
		m_btnNO.setOnClickListener(this);
		
		m_clCancel = null;
		m_clOK = null;
		m_clNO = null;
	}
	
	@Override
	public void setTitle(CharSequence strTitle) {
		// Writes into the layout's title view, because the window's own title bar was removed in
		// the constructor.
		this.m_tvTitle.setText(strTitle);
	}
	
	@Override
	public void setTitle(int nResId) {
		this.m_tvTitle.setText(this.getContext().getResources().getString(nResId));
	}
	
	public void setMessage(CharSequence strTitle) {
		this.m_tvMessage.setText(strTitle);
	}
	
	/**
	 * Buttons become visible only through these setters. Call them before show, because the gap
	 * views are updated only inside show.
	 */
	public void setNegativeButton(String strButtonName, View.OnClickListener listener) {
		this.m_btnCancel.setText(strButtonName);
		this.m_btnCancel.setVisibility(View.VISIBLE);
		this.m_clCancel = listener;
	}

	public void setPositiveButton(String strButtonName, View.OnClickListener listener) {
		this.m_btnOK.setText(strButtonName);
		this.m_btnOK.setVisibility(View.VISIBLE);
		this.m_clOK = listener;
	}

	/**
	 * Sets the label and listener of the default_btn_no button, which onClick handles as its third
	 * case.
	 */
	public void setCancelButton(String strButtonName, View.OnClickListener listener) {
		this.m_btnNO.setText(strButtonName);
		this.m_btnNO.setVisibility(View.VISIBLE);
		this.m_clNO = listener;
	}
	
	@Override
	public void show() {
		setButtonCheck();
		super.show();
	}
	
	/**
	 * Counts the visible buttons. Exactly one, such as only OK giving 3 - 2 = 1, shows both gap
	 * views, while zero, two or three hide them.
	 */
	public void setButtonCheck() {
		int nBtnCnt = 3;
		if(m_btnCancel.getVisibility() != View.VISIBLE) nBtnCnt--;
		if(m_btnOK.getVisibility() != View.VISIBLE) nBtnCnt--;
		if(m_btnNO.getVisibility() != View.VISIBLE) nBtnCnt--;
		
		if(nBtnCnt == 1) {
			m_vGapLeft.setVisibility(View.VISIBLE);
			m_vGapRight.setVisibility(View.VISIBLE);
		} else {
			m_vGapLeft.setVisibility(View.GONE);
			m_vGapRight.setVisibility(View.GONE);
		}
	}
	
	public interface IConfirmListener
	{
		void onConfirmListener(String text);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.default_btn_cancel:
				if(m_clCancel != null) {
					m_clCancel.onClick(v);
				}
				break;
			case R.id.default_btn_ok:
				if (m_clOK!=null)
					m_clOK.onClick(v);
				break;
			case R.id.default_btn_no:
				if (m_clNO!=null)
					m_clNO.onClick(v);
				break;
		}
		// Dismissal follows every click, after any listener has run.
		dismiss();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public void setOnComfirmListener( IConfirmListener listener )
	{
		m_listener = listener;
	}
}
