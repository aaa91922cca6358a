/*
 * Shows a full-screen, translucent loading dialog that the user cannot cancel, with an optional
 * message line, and closes it after a delay through an inner Handler. show() and setEnalbeAutoHide
 * each remove any queued close message before queuing a new one, so only the latest delay applies.
 * dismiss() removes it too, so no stale close arrives later. The Handler is built along with the
 * dialog, so it runs on the looper of the thread that constructed it.
 */
package com.elravex.simpletimetable.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elravex.simpletimetable.Constant.Constant;
import com.elravex.simpletimetable.R;

public class LoadingDialog extends Dialog{
	CloseHandler m_hClose = new CloseHandler();	
	
	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);	
		
		setCancelable(false);
		setContentView(R.layout.dialog_loading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		m_hClose.removeMessages(MSG_CLOSE);
	}
	
	@Override
	public void show() {
		super.show();

		m_hClose.removeMessages(MSG_CLOSE);
		// show() waits twice LODING_AUTO_TIMEOUT, while setEnalbeAutoHide waits that timeout plus
		// ten seconds; turning auto-hide off also stops show() from queuing a close.
		if(m_bAutoHide)
			m_hClose.sendEmptyMessageDelayed(MSG_CLOSE, Constant.LODING_AUTO_TIMEOUT * 2);
	}
	
	public void setFullScreen()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private static final int MSG_CLOSE = 0;
	private boolean m_bAutoHide = true;
	public void setEnalbeAutoHide(boolean bAuto)
	{
		m_bAutoHide = bAuto;
		
		m_hClose.removeMessages(MSG_CLOSE);
		if(bAuto)
			m_hClose.sendEmptyMessageDelayed(MSG_CLOSE, Constant.LODING_AUTO_TIMEOUT + 10000);
	}
	
	/**
	 * Ids of zero or below count as no message and hide the line.
	 */
	public void setMessage(int nMsgId)
	{
		if(nMsgId > 0)
			setMessage(getContext().getString(nMsgId));
		else
			setMessage("");
	}
	
	public void setMessage(String strMessage)
	{
		TextView txtMessage = (TextView)findViewById(R.id.progress_msg);
		
		if(TextUtils.isEmpty(strMessage))
			txtMessage.setVisibility(View.GONE);
		else
			txtMessage.setVisibility(View.VISIBLE);
				
		txtMessage.setText(strMessage);
	}
	
	class CloseHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			removeMessages(MSG_CLOSE);
			LoadingDialog.this.dismiss();
		}
	}
}
