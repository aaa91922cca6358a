/*
 * Shows a dialog with an optional title, an optional message, a vertical list of ListItem table
 * names and up to three buttons, 80% as wide as the screen. The Builder collects everything and
 * passes it in through the fragment's setters, and onCreateDialog reads those fields once, so they
 * must be set before the dialog is shown. A button click is forwarded to the caller's listener and
 * then always dismisses the dialog. A row click goes from the row holder to the adapter, then to
 * this fragment's onItemClick, then to the caller's item listener, and leaves the dialog open.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravex.simpletimetable.R;

import java.util.ArrayList;

/**
 * Implements both listener types so it can sit between the views and the caller's listeners.
 */
public class ListDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RecyclerView mList;
    /**
     * Created only when the list has at least one entry; otherwise it stays null.
     */
    SimpleAdapter mAdapter;

    private TextView m_tvTitle;
    private TextView m_tvMessage;
    private Button m_btnOK;
    private Button m_btnCancel;
    private Button m_btnNO;

    private View.OnClickListener m_clOK;
    private View.OnClickListener m_clCancel;
    private View.OnClickListener m_clNO;
    /**
     * Receives row clicks relayed by onItemClick; without it, row clicks do nothing.
     */
    private AdapterView.OnItemClickListener m_clItem;
    private DialogInterface.OnCancelListener m_dlCancel;
    private DialogInterface.OnDismissListener m_dlDissmiss;

    private String mTitle;
    private String mMessage;
    private String mBtnStringOk;
    private String mBtnStringCancel;
    private String mBtnStirngNo;
    /**
     * Held by reference and handed to the adapter as the same list, so later changes to the
     * caller's list reach the adapter as well.
     */
    private ArrayList<ListItem> mArrayList;

    /**
     * The caller's list, texts and listeners are not saved, so a dialog that the system recreates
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

        dialog.setContentView(R.layout.f_dialog_list);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Context context = getActivity().getApplicationContext();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Display.getSize exists from API 13 on, and getWidth serves older devices. A
        // 720-pixel-wide screen gives a width of 576.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            lp.width = (int) (size.x * 0.8); // 디스플레이 가로 길이
        } else {
            lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); // 디바이스 가로 길이
        }

        dialog.getWindow().setAttributes(lp);

        m_tvTitle = (TextView) dialog.findViewById(R.id.default_tv_title);
        m_tvMessage = (TextView) dialog.findViewById(R.id.default_tv_message);
        m_btnOK = (Button) dialog.findViewById(R.id.default_btn_ok);
        m_btnCancel = (Button) dialog.findViewById(R.id.default_btn_cancel);
        m_btnNO = (Button) dialog.findViewById(R.id.default_btn_no);

        // An empty or null title or message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            m_tvTitle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            m_tvMessage.setText(mMessage);
        }

        // A null or empty list creates no adapter and leaves the RecyclerView at its layout
        // visibility.
        if (mArrayList != null && mArrayList.size() > 0) {
            mList = (RecyclerView) dialog.findViewById(R.id.dialoglist);
            mList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Tells RecyclerView that the list's own size does not depend on its contents, which
            // lets it skip some layout passes.
            mList.setHasFixedSize(true);
            mAdapter = new SimpleAdapter();
            // The adapter reports clicks to this fragment, which forwards them to m_clItem.
            mAdapter.setOnItemClickListener(this);
            mAdapter.setList(mArrayList);
            mList.setAdapter(mAdapter);
            mList.setVisibility(View.VISIBLE);
        }

        // A button appears only when its text is non-empty. A listener given with an empty text is
        // therefore never called.
        if (!TextUtils.isEmpty(mBtnStringOk)) {
            m_btnOK.setText(mBtnStringOk);
            m_btnOK.setVisibility(View.VISIBLE);
            m_btnOK.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(mBtnStringCancel)) {
            m_btnCancel.setText(mBtnStringCancel);
            m_btnCancel.setVisibility(View.VISIBLE);
            m_btnCancel.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(mBtnStirngNo)) {
            m_btnNO.setText(mBtnStirngNo);
            m_btnNO.setVisibility(View.VISIBLE);
            m_btnNO.setOnClickListener(this);
        }
        // The button row is removed only when all three buttons are hidden; if only the Cancel
        // text was set, the row stays with Cancel alone.
        if (m_btnOK.getVisibility() != View.VISIBLE && m_btnCancel.getVisibility() != View.VISIBLE && m_btnNO.getVisibility() != View.VISIBLE) {
            LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.lay_btn);
            ll.setVisibility(View.GONE);
        }

        // Without a cancel listener, back presses and outside touches do not close the dialog.
        if (m_dlCancel == null)
            setCancelable(false);

        return dialog;
    }

    /**
     * These setters only store values that onCreateDialog reads; calling them after the dialog is
     * shown has no visible effect.
     */
    public void setTitle(String strTitle) {
        this.mTitle = strTitle;
    }

    public void setMessage(String strTitle) {
        this.mMessage = strTitle;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        this.mBtnStringOk = text;
        this.m_clOK = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        this.mBtnStringCancel = text;
        this.m_clCancel = listener;
    }

    public void setNeutralButton(String text, View.OnClickListener listener) {
        this.mBtnStirngNo = text;
        this.m_clNO = listener;
    }

    public void setList(ArrayList<ListItem> arr) {
        mArrayList = arr;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        m_clItem = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        m_dlCancel = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        m_dlDissmiss = listener;
    }

    /**
     * Unlike the item dialog's builder, this one also carries the list and the row click listener.
     * The context is used only to look up resource strings.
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
        private AdapterView.OnItemClickListener m_clItem;
        private DialogInterface.OnCancelListener m_dlCancel;
        private DialogInterface.OnDismissListener m_dlDissmiss;


        private ArrayList<ListItem> mArrayList;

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

        public Builder setList(ArrayList<ListItem> arr) {
            mArrayList = arr;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            m_clItem = listener;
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
         * Copies every field into a new fragment without checks, so nulls pass through and result
         * in hidden parts.
         */
        public ListDialogFragment create() {
            ListDialogFragment df = new ListDialogFragment();
            df.setTitle(mTitle);
            df.setMessage(mMessage);
            df.setPositiveButton(mBtnStringOk, m_clOK);
            df.setNegativeButton(mBtnStringCancel, m_clCancel);
            df.setNeutralButton(mBtnStirngNo, m_clNO);
            df.setOnCancelListener(m_dlCancel);
            df.setOnDismissListener(m_dlDissmiss);
            df.setList(mArrayList);
            df.setOnItemClickListener(m_clItem);


            return df;
        }
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs first, then the dialog is dismissed, even when the listener
        // is null or the id matches no case.
        switch (v.getId()) {
            case R.id.default_btn_cancel:
                if (m_clCancel != null)
                    m_clCancel.onClick(v);
                break;
            case R.id.default_btn_ok:
                if (m_clOK != null)
                    m_clOK.onClick(v);
                break;
            case R.id.default_btn_no:
                if (m_clNO != null)
                    m_clNO.onClick(v);
                break;


        }
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position and id come from the adapter. The parent is null because RecyclerView is not an
        // AdapterView.
        if (m_clItem != null)
            m_clItem.onItemClick(parent, view, position, id);
    }

    @Override
    public void onCancel(DialogInterface _dialog) {
        // The base class handles the cancel first, then the caller is told.
        super.onCancel(_dialog);
        if (m_dlCancel != null) {
            m_dlCancel.onCancel( _dialog);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's dismiss listener runs after the base class's dismiss handling, for both
        // button dismissals and cancels.
        super.onDismiss(dialog);
        if (m_dlDissmiss != null) {
            m_dlDissmiss.onDismiss( dialog );
        }
    }

    /**
     * Removes the title bar, makes the window background transparent so the layout draws its own,
     * and sets the window to fullscreen.
     */
    public void setDialogAttribute(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * An inner class, so every adapter is bound to this fragment instance. It adapts RecyclerView
     * rows to the AdapterView-style click callback.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<ListDialogFragment.SimpleAdapter.VerticalItemHolder> {
        private ArrayList<ListItem> mItems;
        private AdapterView.OnItemClickListener mOnItemClickListener;

        @Override
        public ListDialogFragment.SimpleAdapter.VerticalItemHolder onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View root = inflater.inflate(R.layout.f_dialog_list_item, container, false);
            return new ListDialogFragment.SimpleAdapter.VerticalItemHolder(root, this);
        }

        @Override
        public void onBindViewHolder(ListDialogFragment.SimpleAdapter.VerticalItemHolder itemHolder, int position) {
            // Each row shows only the item's table-name field.
            ListItem item = mItems.get(position);
            itemHolder.setListItem(item.mszTableName);

            Log.d("LOG", "onBindViewHolder : " + position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return (null != mItems ? mItems.size() : 0);
        }

        public void setList(ArrayList<ListItem> arr) {
            mItems = arr;
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * RecyclerView has no AdapterView parent to pass, so parent is null. The adapter enables
         * no stable ids, so getItemId yields RecyclerView.NO_ID, and the position is the value
         * callers can rely on.
         */
        private void onItemHolderClick(ListDialogFragment.SimpleAdapter.VerticalItemHolder itemHolder) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                            itemHolder.getPosition(), itemHolder.getItemId());
            }
        }

        /**
         * The whole row view is clickable; the holder passes itself to the adapter, which reads
         * the position from it.
         */
        public class VerticalItemHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            private TextView mListItemText;
            private ListDialogFragment.SimpleAdapter mAdapter;

            /**
             * The adapter is kept so that a click can be reported back through onItemHolderClick.
             */
            public VerticalItemHolder(View itemView, ListDialogFragment.SimpleAdapter adapter) {
                super(itemView);
                itemView.setOnClickListener(this);
                mAdapter = adapter;

                mListItemText = (TextView) itemView.findViewById(R.id.listdialog_list_item);


            }

            @Override
            public void onClick(View v) {
                mAdapter.onItemHolderClick(this);
            }

            /**
             * Sets the row's label; onBindViewHolder calls it each time a row is bound or reused.
             */
            public void setListItem(CharSequence item) {
                mListItemText.setText(item);
            }
        }

    }
}
