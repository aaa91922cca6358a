/*
 * Shows one timetable item's day of week, period range, teacher and memo in a dialog 80% as wide
 * as the screen, and lets the user edit the memo and save it. The Builder collects the title,
 * item, button texts and listeners and passes them in through the fragment's setters.
 * onCreateDialog reads those fields once, so setItem has to be called before the dialog is
 * created. The memo area switches between a read-only text with an edit button and an EditText
 * with OK and Cancel, and the visibility of the memo TextView is the only mode flag. OK writes the
 * edited text into the item and updates that item in the database.
 */
package com.elravex.simpletimetable.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;

/**
 * Handles its own edit, OK, Cancel and neutral button clicks; every button's listener is set to
 * this fragment.
 */
public class ItemInfoDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView m_tvTitle;
    TextView m_tvdayofweek;
    TextView m_tvPeriod;
    TextView m_tvTeacher;
    /**
     * Besides showing the memo, m_tvMemo's visibility records the mode: VISIBLE means read mode
     * and GONE means edit mode, and setTextMemo decides by it.
     */
    TextView m_tvMessage,m_tvMemo;
    ScrollView m_tvMemo_scroll;

    Button m_btnMemoEnable;
    EditText m_etMemo;

    View m_vGapLeft;
    View m_vGapRight;
    Button m_btnOK;
    Button m_btnCancel;
    Button m_btnNO;
    View.OnClickListener m_clOK;
    View.OnClickListener m_clCancel;
    View.OnClickListener m_clNO;
    DialogInterface.OnCancelListener m_dlCancel;
    DialogInterface.OnDismissListener m_dlDissmiss;

    private String mTitle;
    private String mMessage;
    private String mBtnStringOk;
    private String mBtnStringCancel;
    private String mBtnStirngNo;
    /**
     * The same object is displayed and changed in place when the memo is saved, so the caller's
     * reference sees the new memo after OK.
     */
    private Entity_TableItemInfo mCellItem;
    LinearLayout m_ll;

    /**
     * The caller's item, texts and listeners are not saved, so a dialog that the system recreates
     * (after a rotation, say) is closed instead of shown without them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before setContentView, because a window feature can only be requested before
        // content is added.
        setDialogAttribute(dialog);

        dialog.setContentView(R.layout.f_dialog_iteminfo);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Context context = getActivity().getApplicationContext();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Display.getSize exists from API 13 on; older devices fall back to getWidth. Either way a
        // 1080-pixel-wide screen gives a dialog width of 864.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            lp.width = (int) (size.x * 0.8); // 디스플레이 가로 길이
        } else {
            lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); // 디바이스 가로 길이
        }

        // The width change only takes effect once the edited attributes are written back to the
        // window.
        dialog.getWindow().setAttributes(lp);

        m_tvTitle = (TextView) dialog.findViewById(R.id.default_tv_title);
        m_tvdayofweek = (TextView)dialog.findViewById(R.id.default_tv_week);
        String[] strWeek = getResources().getStringArray(R.array.weekday);
        // get_nDayofWeek is 1-based: 1 picks strWeek[0]. It must lie between 1 and the length of
        // the weekday array, or the lookup throws.
        m_tvdayofweek.setText(getString(R.string.dayofweek) + " : " + strWeek[mCellItem.get_nDayofWeek() - 1]);
        m_tvPeriod = (TextView)dialog.findViewById(R.id.default_tv_period);
        String szPeriod = "";
        // A single-period item shows its period alone, for example "3". Otherwise the last period
        // is start + running - 1, so period 3 running 2 shows "3~4".
        if(mCellItem.get_nRunning() == 1)
            szPeriod = String.valueOf(mCellItem.get_nPeriod());
        else
            szPeriod = mCellItem.get_nPeriod() + "~" + (mCellItem.get_nPeriod() + mCellItem.get_nRunning() -1);
        DLog.d("get_nRunning : " + mCellItem.get_nRunning() + "");
        m_tvPeriod.setText(getString(R.string.period) + " : " +  szPeriod);

        m_tvTeacher = (TextView)dialog.findViewById(R.id.default_tv_teacher);
        // With no teacher, the row keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(mCellItem.get_szTeacher())) {
            m_tvTeacher.setText(getString(R.string.teacher) + " : " + mCellItem.get_szTeacher());
            m_tvTeacher.setVisibility(View.VISIBLE);
        }

        m_tvMessage = (TextView)dialog.findViewById(R.id.default_tv_message);
        // This view only carries the memo label; the text set through setMessage is not displayed.
        m_tvMessage.setText(getString(R.string.memo) + " : ");
        m_tvMemo = (TextView)dialog.findViewById(R.id.default_tv_memo);
        m_tvMemo_scroll = (ScrollView)dialog.findViewById(R.id.default_tv_memo_scroll);
        m_etMemo = (EditText)dialog.findViewById(R.id.default_et_memo);
        m_btnMemoEnable = (Button)dialog.findViewById(R.id.btnMemoEnable);
        m_btnMemoEnable.setOnClickListener(this);
        m_btnOK = (Button)dialog.findViewById(R.id.default_btn_ok);
        m_btnCancel = (Button)dialog.findViewById(R.id.default_btn_cancel);
        m_btnNO = (Button)dialog.findViewById(R.id.default_btn_no);

        if (!TextUtils.isEmpty(mTitle)) {
            m_tvTitle.setText(mTitle);
        }

        // OK and Cancel always use the fixed resource texts, not the builder's texts. They stay
        // hidden until edit mode.
        m_btnOK.setText(getString(R.string.dialog_btn_confirm));
        m_btnOK.setVisibility(View.GONE);
        m_btnOK.setOnClickListener(this);
        m_btnCancel.setText(getString(R.string.dialog_btn_cancel));
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(this);
        // The neutral button is the only one that takes the builder's text and listener; with no
        // text it stays in its layout state and gets no click handler.
        if (!TextUtils.isEmpty(mBtnStirngNo)) {
            m_btnNO.setText(mBtnStirngNo);
            m_btnNO.setVisibility(View.VISIBLE);
            m_btnNO.setOnClickListener(this);
        }
        m_ll = (LinearLayout)dialog.findViewById(R.id.lay_btn);
        m_ll.setVisibility(View.GONE);

        // The starting mode comes from the layout's initial visibility of the memo TextView.
        setTextMemo();



        // When no cancel listener was supplied, back presses and outside touches do not cancel the
        // dialog.
        if (m_dlCancel == null) {
            setCancelable(false);
            setOnCancelListener(this);
        }
        return dialog;
    }

    // Switches between read-only memo view and edit mode, depending on whether the memo text view is visible
    private void setTextMemo(){
        if(m_tvMemo.getVisibility() == View.VISIBLE){
            m_tvMemo_scroll.setVisibility(View.VISIBLE);
            m_tvMemo.setText(mCellItem.get_szMemo());
            m_btnMemoEnable.setVisibility(View.VISIBLE);
            m_etMemo.setVisibility(View.GONE);
            m_ll.setVisibility(View.GONE);
            m_btnOK.setVisibility(View.GONE);
            m_btnCancel.setVisibility(View.GONE);

        }else{
            // Edit mode: the memo is copied into the EditText, and the next line puts the cursor
            // after its last character.
            m_tvMemo_scroll.setVisibility(View.GONE);
            m_tvMemo.setVisibility(View.GONE);
            m_etMemo.setText(mCellItem.get_szMemo());
            m_etMemo.setSelection(m_etMemo.getText().length());
            m_btnMemoEnable.setVisibility(View.GONE);
            m_ll.setVisibility(View.VISIBLE);
            m_btnOK.setVisibility(View.VISIBLE);
            m_btnCancel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as an implicit request, the counterpart of the
     * HIDE_IMPLICIT_ONLY used by hideIME.
     */
    private void showIME(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(m_etMemo, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideIME(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
        imm.hideSoftInputFromWindow(m_etMemo.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * These setters only store values; onCreateDialog reads them, so calls made after the dialog
     * exists change nothing on screen.
     */
    public void setTitle(String strTitle) {
        mTitle = strTitle;
    }

    public void setMessage(String strTitle) {
        mMessage = strTitle;
    }

    public void setItem(Entity_TableItemInfo tableItem){
        mCellItem = tableItem;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        mBtnStringOk = text;
        m_clOK = listener;
    }
    public void setNegativeButton(String text, View.OnClickListener listener) {
        mBtnStringCancel = text;
        m_clCancel = listener;
    }
    public void setNeutralButton(String text, View.OnClickListener listener) {
        mBtnStirngNo = text;
        m_clNO = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        m_dlCancel = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        m_dlDissmiss = listener;
    }

    /**
     * The context is used only to resolve resource ids into strings. Unset fields stay null and
     * are passed on unchanged.
     */
    public static class Builder {
        private Context mContext;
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
        private Entity_TableItemInfo mCellItem;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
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

        public Builder setItem(Entity_TableItemInfo tableItem){
            mCellItem = tableItem;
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

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            m_dlCancel = listener;
            return this;
        }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            m_dlDissmiss = listener;
            return this;
        }

        /**
         * No checks are made here; a missing item only fails later, in onCreateDialog.
         */
        public ItemInfoDialogFragment create() {
            ItemInfoDialogFragment df = new ItemInfoDialogFragment();
            df.setTitle(mTitle);
            df.setMessage(mMessage);
            df.setItem(mCellItem);
            df.setPositiveButton(mBtnStringOk, m_clOK);
            df.setNegativeButton(mBtnStringCancel, m_clCancel);
            df.setNeutralButton(mBtnStirngNo, m_clNO);
            df.setOnCancelListener(m_dlCancel);
            df.setOnDismissListener(m_dlDissmiss);


            return df;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The visibility flag is set to read mode before setTextMemo so that it takes the read
            // branch and displays the memo that was just stored. The database update follows the
            // change to the item.
            case R.id.default_btn_ok:
                mCellItem.set_szMemo(m_etMemo.getText().toString());
                m_tvMemo.setVisibility(View.VISIBLE);
                m_etMemo.setVisibility(View.GONE);
                setTextMemo();

                SimpleTimeTable_DBMng.getInstance(getActivity()).Update_TimeItem(mCellItem);
                hideIME();
                break;
            // The edit is discarded: read mode shows the item's unchanged memo again.
            case R.id.default_btn_cancel:
                m_tvMemo.setVisibility(View.VISIBLE);
                m_etMemo.setVisibility(View.GONE);
                setTextMemo();
                hideIME();
                break;
            // The flag is switched to edit mode first, so setTextMemo loads the current memo into
            // the EditText.
            case R.id.btnMemoEnable:
                m_tvMemo.setVisibility(View.GONE);
                m_etMemo.setVisibility(View.VISIBLE);
                m_etMemo.requestFocus();
                showIME();
                setTextMemo();
                break;
            // The neutral click is forwarded without dismissing; closing the dialog is left to the
            // listener.
            case R.id.default_btn_no:
                if (m_clNO != null)
                    m_clNO.onClick(v);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface _dialog) {
        // The keyboard is hidden first, while the EditText still has a window token.
        hideIME();
        super.onCancel(_dialog);
        if (m_dlCancel != null) {
            m_dlCancel.onCancel( _dialog);
        }
        DLog.d("onCancel");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DLog.d("onCancel 2 onDismiss");
        // The base class runs its dismiss handling before the caller's listener is told.
        super.onDismiss(dialog);
        if (m_dlDissmiss != null) {
            m_dlDissmiss.onDismiss( dialog );
        }
    }

    /**
     * Removes the title bar, makes the window background transparent so only the layout's own
     * background shows, and sets the window to fullscreen.
     */
    public void setDialogAttribute(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
