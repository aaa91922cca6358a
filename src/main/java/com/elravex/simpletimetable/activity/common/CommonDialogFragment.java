/*
 * Shows a dialog from a support DialogFragment using the f_dialog_default layout. Texts and click
 * listeners are stored first, through the setters or Builder.create, and are applied only in
 * onCreateDialog, so they must be set before the fragment is shown. A button appears only when it
 * has non-empty text. Each click runs the matching listener and then dismisses the dialog. Cancel
 * and dismiss events are passed on to optional listeners, and without a cancel listener the dialog
 * cannot be cancelled.
 */
package com.elravex.simpletimetable.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravex.simpletimetable.R;

/**
 * Common Dialog
 * - Use DialogFragment
 * - Default layout of f_dialog_default added
 */
public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * EXTEND VARIABLE
	 */
	// VIEW
	TextView m_tvTitle;
	/**
	 * View references are looked up in onCreateDialog and stay null before it runs.
	 */
	TextView m_tvMessage;
	
	Button m_btnOK;
	Button m_btnCancel;
	Button m_btnNO;

	View m_vGapLeft;
	View m_vGapRight;
	
	// Listner
	View.OnClickListener m_clOK;
	View.OnClickListener m_clCancel;
	View.OnClickListener m_clNO;

	/**
	 * Called from onCancel; whether it is null also decides, in onCreateDialog, if the dialog may
	 * be cancelled at all.
	 */
	DialogInterface.OnCancelListener m_dlCancel;
	DialogInterface.OnDismissListener m_dlDissmiss;

	// CONSTRACTOR
	public CommonDialogFragment() {
	}


	/**
	 * EXTEND SETTING FUNCTION
	 */
	private String mTitle;
	/**
	 * These values are plain fields, not fragment arguments, so they live only as long as this
	 * fragment instance.
	 */
	private String mMessage;
	private String mBtnStringOk;
	private String mBtnStringCancel;
	private String mBtnStirngNo;
	/**
	 * SETTING FUNCTION
	 */

	public void setTitle(String strTitle) {
		mTitle = strTitle;
	}

	/**
	 * Stored until onCreateDialog; a null or empty value leaves the layout's message text as it
	 * is.
	 */
	public void setMessage(String strTitle) {
		mMessage = strTitle;
	}

	/**
	 * Text and listener are kept together; a null or empty text keeps the button unshown and
	 * unwired, so its listener is never called.
	 */
	public void setPositiveButton(String text, View.OnClickListener onClickListener) {
		mBtnStringOk = text;
		m_clOK = onClickListener;
	}

	public void setNegativeButton(String text, View.OnClickListener onClickListener) {
		mBtnStringCancel = text;
		m_clCancel = onClickListener;
	}

	public void setNeutralButton(String text, View.OnClickListener onClickListener) {
		mBtnStirngNo = text;
		m_clNO = onClickListener;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener _dlCancel) {
		m_dlCancel = _dlCancel;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener _dlDissmiss) {
		m_dlDissmiss = _dlDissmiss;
	}


	/**
	 * The caller's texts and listeners are not saved, so a dialog that the system recreates (after
	 * a rotation, say) is closed instead of shown empty; the screen shows a new one itself.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	/**
	 * create dialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// setDialogAttribute must run before setContentView, because Android allows
		// requestWindowFeature only before content is added.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		setDialogAttribute(dialog);

		dialog.setContentView(R.layout.f_dialog_default);

		// setSize
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) (
			getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

		// API 13 added Display.getSize, and older versions read getWidth instead. Either way the
		// dialog takes 80 percent of the screen width; for example, 1080 px gives (int)(864.0) =
		// 864 px.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			lp.width = (int) (size.x * 0.8);
		} else {
			lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        }

		dialog.getWindow().setAttributes(lp);

		m_tvTitle = (TextView)dialog.findViewById(R.id.default_tv_title);
		m_tvMessage = (TextView)dialog.findViewById(R.id.default_tv_message);
		m_btnOK = (Button)dialog.findViewById(R.id.default_btn_ok);
		m_btnCancel = (Button)dialog.findViewById(R.id.default_btn_cancel);
		m_btnNO = (Button)dialog.findViewById(R.id.default_btn_no);

		// A null or empty title leaves whatever text the layout provides.
		if(!TextUtils.isEmpty(mTitle)) {
			m_tvTitle.setText(mTitle);
		}

		if(!TextUtils.isEmpty(mMessage)) {
			m_tvMessage.setText(mMessage);
		}

		// Setting Button
		if(!TextUtils.isEmpty(mBtnStringOk)) {
			// Only buttons with text are made visible and routed to onClick; the others keep the
			// visibility set in the layout.
			m_btnOK.setText(mBtnStringOk);
			m_btnOK.setVisibility(View.VISIBLE);
			m_btnOK.setOnClickListener(this);
		}
		
		if(!TextUtils.isEmpty(mBtnStringCancel)) {
			m_btnCancel.setText(mBtnStringCancel);
			m_btnCancel.setVisibility(View.VISIBLE);
			m_btnCancel.setOnClickListener(this);
		}
		
		if(!TextUtils.isEmpty(mBtnStirngNo)) {
			m_btnNO.setText(mBtnStirngNo);
			m_btnNO.setVisibility(View.VISIBLE);
			m_btnNO.setOnClickListener(this);
		}
		
		// If no button ended up visible, the whole button row is hidden, for example for a dialog
		// with a title and message but no button texts.
		if(m_btnOK.getVisibility() != View.VISIBLE
		&& m_btnCancel.getVisibility() != View.VISIBLE
		&& m_btnNO.getVisibility() != View.VISIBLE) {
			LinearLayout m_btnLayout = (LinearLayout)dialog.findViewById(R.id.lay_btn);
			m_btnLayout.setVisibility(View.GONE);
		}
		
		// Without a cancel listener, the back key and outside touches no longer close the dialog;
		// it then closes only through a button or code.
		if(m_dlCancel == null) {
			this.setCancelable(false);
		}

		return dialog;
	}

	/**
	 * CLICK EVENT LISTENER
	 */
	@Override
	public void onClick(View v) {
		
		// All three buttons share this handler, and the view id picks the caller's listener.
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
		// Dismissal follows every click whether or not a listener was set, so the listener runs
		// while the dialog is still showing.
		dismiss();
	}
	
	@Override
	public void onCancel(DialogInterface _dialog) {
		// super runs first, so the fragment's own cancel handling happens before the caller's
		// listener.
		super.onCancel(_dialog);
		if(m_dlCancel != null)
			m_dlCancel.onCancel(_dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancelling a dialog also dismisses it, so a dismiss listener sees both button clicks and
		// cancels.
		super.onDismiss(dialog);
		if(m_dlDissmiss != null)
			m_dlDissmiss.onDismiss(dialog);
	}

	/**
	 * Dialog Attribute
	 */
	public void setDialogAttribute(Dialog dlg) {
		// Removes the title bar, makes the window background transparent so the layout's own
		// background shows, and sets the fullscreen flag.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Builder
	 */
	public static class Builder {

		/**
		 * The Builder collects the same values as the fragment's setters, and create copies them
		 * into a new fragment, a fresh one on each call.
		 */
		private String mTitle;
		private String mMessage;
		private String mBtnStringOk;
		private String mBtnStringCancel;
		private String mBtnStirngNo;

		private View.OnClickListener m_clOK;
		private View.OnClickListener m_clCancel;
		private View.OnClickListener m_clNO;

		private DialogInterface.OnCancelListener m_dlCancel;
		private DialogInterface.OnDismissListener m_dlDissmiss;
		private Context mContext;

		/**
		 * The context is used only to resolve string resource ids.
		 */
		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			// Resource ids are resolved at once with getString, so an unknown id throws
			// Resources.NotFoundException here rather than at show time.
			mTitle = mContext.getResources().getString(titleId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			mMessage = mContext.getResources().getString(messageId);
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			mBtnStringOk = text;
			m_clOK = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			mBtnStringOk = mContext.getResources().getString(textId);
			m_clOK = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			mBtnStringCancel = text;
			m_clCancel = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			mBtnStringCancel = mContext.getResources().getString(textId);
			m_clCancel = listener;
			return this;
		}

		public Builder setNeutralButton(String text, View.OnClickListener listener) {
			mBtnStirngNo = text;
			m_clNO = listener;
			return this;
		}

		public Builder setNeutralButton(int textId, View.OnClickListener listener) {
			mBtnStirngNo = mContext.getResources().getString(textId);
			m_clNO = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener _dlCancel) {
			m_dlCancel = _dlCancel;
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener _dlDissmiss) {
			m_dlDissmiss = _dlDissmiss;
			return this;
		}

		public CommonDialogFragment create() {
			// Values never set on the Builder are passed as null, which onCreateDialog leaves
			// untouched in the layout.
			CommonDialogFragment df = new CommonDialogFragment();
			df.setTitle(mTitle);
			df.setMessage(mMessage);
			df.setPositiveButton(mBtnStringOk, m_clOK);
			df.setNegativeButton(mBtnStringCancel, m_clCancel);
			df.setNeutralButton(mBtnStirngNo, m_clNO);

			df.setOnCancelListener(m_dlCancel);
			df.setOnDismissListener(m_dlDissmiss);

			return df;
		}
	}
}
