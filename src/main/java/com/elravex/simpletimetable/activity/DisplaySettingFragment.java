/*
 * Shows a settings screen where the user previews and saves how the timetable is drawn: a colour
 * theme, a cell colour style and whether rows use the taller height. onCreateView restores the
 * three saved preferences, wires the rows and buttons, and fills the sample grid once after its
 * first layout. Choosing in a dialog or toggling the checkbox clears the grid and calls fillview
 * again. fillview builds a fixed 30-item sample, loads theme colours through getTableSetting and
 * places each item with setViewAdd. Only the OK button writes the pending choices back to the
 * "BaseTablesetting" preferences.
 */
package com.elravex.simpletimetable.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass that previews and saves the table display settings.
 */
public class DisplaySettingFragment extends Fragment {
    /////////////////////////
    // Attributes (static Attributes, Attributes)
    /////////////////////////
    private int _TableID = 0;
    /**
     * Obtained in onCreateView and used there only to look up the table named by the launching
     * intent's "TableID" extra.
     */
    private SimpleTimeTable_DBMng _dbTableMng = null;

    /**
     * Lock taken around the redraw in the handler; the handler runs on the thread whose looper it
     * was created with.
     */
    private final Object syncObject = new Object();

    private static final int HANDLE_MESSAGE_CMD_ONLOAD = 101;
    private static final int HANDLE_MESSAGE_CMD_ONLOADCOMPLETE = 103;
    /**
     * Sent by both selection dialogs; the handler applies the pending selections and redraws the
     * preview.
     */
    private static final int HANDLE_MESSAGE_CMD_CHANGETEHME = 105;

    private ImageButton _btImageButton, _btCelltypeImageButton;
    private Entity_TableInfo _tableInfo;
    private WebView _mWebView;
    private TextView _displayselecttxt, _displaycelltypeselecttxt;
    private Button _btnDisplayCancel, _btnDisplayOK;

    /**
     * Pending choices from the dialogs. They reach the preview only through the handler and reach
     * the stored preferences only when OK is pressed.
     */
    private int _nDisplaySelect;
    private int _nCelltypeSelect;

    /**
     * Theme and cell style the preview currently draws with; getTableSetting reads them to pick
     * colours.
     */
    private int nTheme;
    private int nCelltype;
    /**
     * Colour strings filled by getTableSetting for themes 0–9: grid line colour, week-header
     * background and the background of even-numbered data rows.
     */
    private String szThemeline = "";
    private String szThemeWeekHeaderBG = "";
    private String szThemeTableLine1BG = "";

    /**
     * Sample grid. fillview only adds cells, so every caller except the first fill clears it
     * before redrawing.
     */
    private GridLayout gl;

    // 요일 문자열 목록
    private List<String> ArrWeekList = new ArrayList<String>();
    /**
     * Starts at -1 and is overwritten from nCelltype on each fill; any value other than 0 or 1
     * draws the left-strip style.
     */
    private int mThemeCelltype = -1; //Color Type (0:박스색, 1:전체색, 2:좌측색)
    private RelativeLayout _btngreateBtnColor, _btngreateBtnCelltype, _btngreateBtnCellHeight;

    // 셀 높이 적용
    private boolean mbAutoFit = true; // 자동채우기(true)/고정크기(false)
    /**
     * Its checked state is what fillview reads for row height, so the saved autofit flag only
     * matters as this box's initial state.
     */
    private CheckBox mCheckcb;


    /**
     * Kept so the listeners and handler can pass the inflated root to fillview.
     */
    private View mRootView;

    // Dialog IDs
    static final int TABLECOLOR_DIALOG_ID = 0;
    static final int CELLDATATYPE_DIALOG_ID = 1;


    /**
     * Handler created without a Looper, so messages run on the thread that constructed the
     * fragment, after the dialog click that posted them has returned.
     */
    private Handler _mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MESSAGE_CMD_ONLOAD: {
                    synchronized (syncObject) {

                    }
                }
                break;
                case HANDLE_MESSAGE_CMD_CHANGETEHME: {
                    synchronized (syncObject) {
                        // Promotes the dialog choices to the values getTableSetting reads, then
                        // rebuilds the grid from scratch.
                        nTheme = _nDisplaySelect;
                        nCelltype = _nCelltypeSelect;
                        gl.removeAllViews();
                        fillview(mRootView);
                    }
                }
                break;
            }
        }//end handleMessage
    };//end Handler

    /**
     * Shared by the three setting rows; the view is matched by identity against the fields set in
     * onCreateView.
     */
    private View.OnClickListener OnClick_Event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggling the checkbox from the cell-height row fires OnCheckedListener, which
            // redraws the preview, so the row and the box behave the same.
            if (v == _btngreateBtnColor) {
                showDialogColor();
            }
            else if (v == _btngreateBtnCelltype) {
                showDialogCelldata();
            }
            // 셀높이 라인 클릭 시
            else if (v == _btngreateBtnCellHeight) {

                // 체크되어 있는 상태 변경
                mCheckcb.setChecked(!mCheckcb.isChecked());

            }
        }
    };

    /**
     * Cast to Button holds because only the OK and Cancel buttons are given this listener.
     */
    private View.OnClickListener OnClick_Confirm_Event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button btnview = (Button) v;
            // Cancel closes the activity without writing preferences or setting a result.
            if (btnview == _btnDisplayCancel) {
                getActivity().finish();
            } else if (btnview == _btnDisplayOK) {
                // Writes the pending theme and cell type plus the current checkbox state under the
                // same keys onCreateView and the dialogs read.
                SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("DisplaySetting", _nDisplaySelect);
                edit.putInt("CelltypeSetting", _nCelltypeSelect);
                edit.putBoolean("CellAutofit", mCheckcb.isChecked());
                // commit writes synchronously, so the values are stored before the activity
                // finishes.
                edit.commit();

                // Returns the launching intent itself as the result data together with RESULT_OK.
                Intent intent = getActivity().getIntent();
                getActivity().setResult(getActivity().RESULT_OK, intent);

                getActivity().finish();
            }
        }
    };


    /**
     * Any change of the height checkbox redraws the whole sample with the new row height.
     */
    private CheckBox.OnCheckedChangeListener OnCheckedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // 샘플 표를 다시 그린다.
            gl.removeAllViews();
            // Cells are cleared first because fillview appends new cells and never removes old
            // ones.
            fillview(mRootView);

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }//end onCreate


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_display_setting, container, false);

        DLog.d("onCreateView");

        // The table ID defaults to 0 when the intent carries no "TableID" extra.
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(getActivity());
        _TableID = getActivity().getIntent().getIntExtra("TableID", 0);
        _tableInfo = _dbTableMng.getTableInfo(_TableID);

        _btnDisplayOK = (Button) mRootView.findViewById(R.id.btnDisplayOK);
        _btnDisplayCancel = (Button) mRootView.findViewById(R.id.btnDisplayCancel);

        // Both buttons share one listener that tells them apart by reference.
        _btnDisplayOK.setOnClickListener(OnClick_Confirm_Event);
        _btnDisplayCancel.setOnClickListener(OnClick_Confirm_Event);

        _displayselecttxt = (TextView) mRootView.findViewById(R.id.display_selecttxt);
        _displaycelltypeselecttxt = (TextView) mRootView.findViewById(R.id.display_celltypeselecttxt);

        _btngreateBtnColor = (RelativeLayout) mRootView.findViewById(R.id.greatetablecolor);
        _btngreateBtnColor.setOnClickListener(OnClick_Event);
        _btngreateBtnCelltype = (RelativeLayout) mRootView.findViewById(R.id.greatecelltype);
        _btngreateBtnCelltype.setOnClickListener(OnClick_Event);
        _btngreateBtnCellHeight = (RelativeLayout) mRootView.findViewById(R.id.lay_cell_height);
        _btngreateBtnCellHeight.setOnClickListener(OnClick_Event);

        // 체크 박스 버튼
        mCheckcb = (CheckBox)mRootView.findViewById(R.id.cell_height_checkBox);

        // Saved settings default to theme 0, cell type 0 and autofit on when nothing has been
        // stored.
        SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
        nTheme = pref.getInt("DisplaySetting", 0);
        nCelltype = pref.getInt("CelltypeSetting", 0);

        // 자동채우기 사용 또는 고정
        mbAutoFit = pref.getBoolean("CellAutofit", true);
        // The checked state is set before the listener is attached; otherwise restoring it could
        // trigger fillview while gl is still null, since gl is looked up further down.
        mCheckcb.setChecked(mbAutoFit);
        mCheckcb.setOnCheckedChangeListener(OnCheckedListener);

        // Pending selections start equal to the saved ones, so pressing OK without changes writes
        // the same values back.
        _nDisplaySelect = nTheme;
        String[] szDisplaySetting = getResources().getStringArray(R.array.strdisplaysetting);
        // The saved index is used directly as an array position, so it must stay within the length
        // of the resource array.
        _displayselecttxt.setText("[" + szDisplaySetting[_nDisplaySelect] + "]");
        _nCelltypeSelect = nCelltype;
        String[] szCelltypeSetting = getResources().getStringArray(R.array.strcelltypesetting);
        _displaycelltypeselecttxt.setText("[" + szCelltypeSetting[_nCelltypeSelect] + "]");


        // Cells depend on this grid; it must be found before any redraw can run.
        gl = (GridLayout) mRootView.findViewById(R.id.grid_sample);

        // Gridlayout 가 마지막에 화면에 표시 시
        final ViewTreeObserver vto = gl.getViewTreeObserver();
        // The first fill waits for a layout pass so the grid is attached and measured before cells
        // are added.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Grid is empty at this point, so no removeAllViews is needed before this first
                // fill.
                fillview(mRootView);

                ViewTreeObserver obs = gl.getViewTreeObserver();

                // Removing the listener keeps later layout passes from appending a second set of
                // cells.
                obs.removeGlobalOnLayoutListener(this);
            }
        });


        return mRootView;
    }


    // ##################################
    // ## Life Cycle - Applicaion LifeCycle Methods.
    // ##################################

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    // ##################################
    // ## Business Logic Methods
    // ##################################
    public ArrayList<Entity_TableItemInfo> getTimeItemList() {
        // Builds 30 sample items, six columns of five rows, listed column by column so their order
        // matches fillview's placement order. nDayofWeek gives the column and nPeriod the row.
        // Each item spans one row and has ID 0.
        ArrayList<Entity_TableItemInfo> listAllItem = new ArrayList<>();

        // Column 0, row 0 is the empty top-left corner cell.
        Entity_TableItemInfo TimeItem = new Entity_TableItemInfo();
        TimeItem.set_nDayofWeek(0);
        TimeItem.set_nPeriod(0);
        TimeItem.set_nRunning(1);
        TimeItem.set_nUsed(0);
        TimeItem.set_szColor("");
        TimeItem.set_szSubject("");
        TimeItem.set_szClassroom("");
        TimeItem.set_szTeacher("");
        TimeItem.set_szMemo("");
        TimeItem.set_nID(0);
        listAllItem.add(TimeItem);
        // Column 0 items carry the period numbers "1" to "4", which setViewAdd shows as row
        // labels.
        Entity_TableItemInfo TimeItem1 = new Entity_TableItemInfo();
        TimeItem1.set_nDayofWeek(0);
        TimeItem1.set_nPeriod(1);
        TimeItem1.set_nRunning(1);
        TimeItem1.set_nUsed(1);
        TimeItem1.set_szColor("");
        TimeItem1.set_szSubject("1");
        TimeItem1.set_szClassroom("");
        TimeItem1.set_szTeacher("");
        TimeItem1.set_szMemo("");
        TimeItem1.set_nID(0);
        listAllItem.add(TimeItem1);
        Entity_TableItemInfo TimeItem2 = new Entity_TableItemInfo();
        TimeItem2.set_nDayofWeek(0);
        TimeItem2.set_nPeriod(2);
        TimeItem2.set_nRunning(1);
        TimeItem2.set_nUsed(1);
        TimeItem2.set_szColor("");
        TimeItem2.set_szSubject("2");
        TimeItem2.set_szClassroom("");
        TimeItem2.set_szTeacher("");
        TimeItem2.set_szMemo("");
        TimeItem2.set_nID(0);
        listAllItem.add(TimeItem2);
        Entity_TableItemInfo TimeItem3 = new Entity_TableItemInfo();
        TimeItem3.set_nDayofWeek(0);
        TimeItem3.set_nPeriod(3);
        TimeItem3.set_nRunning(1);
        TimeItem3.set_nUsed(1);
        TimeItem3.set_szColor("");
        TimeItem3.set_szSubject("3");
        TimeItem3.set_szClassroom("");
        TimeItem3.set_szTeacher("");
        TimeItem3.set_szMemo("");
        TimeItem3.set_nID(0);
        listAllItem.add(TimeItem3);
        Entity_TableItemInfo TimeItem4 = new Entity_TableItemInfo();
        TimeItem4.set_nDayofWeek(0);
        TimeItem4.set_nPeriod(4);
        TimeItem4.set_nRunning(1);
        TimeItem4.set_nUsed(1);
        TimeItem4.set_szColor("");
        TimeItem4.set_szSubject("4");
        TimeItem4.set_szClassroom("");
        TimeItem4.set_szTeacher("");
        TimeItem4.set_szMemo("");
        TimeItem4.set_nID(0);
        listAllItem.add(TimeItem4);
        // Day 1 starts the first real weekday column; its period 0 entry lands in the header row
        // and is replaced by a week label.
        Entity_TableItemInfo TimeItem5 = new Entity_TableItemInfo();
        TimeItem5.set_nDayofWeek(1);
        TimeItem5.set_nPeriod(0);
        TimeItem5.set_nRunning(1);
        TimeItem5.set_nUsed(0);
        TimeItem5.set_szColor("");
        TimeItem5.set_szSubject("");
        TimeItem5.set_szClassroom("");
        TimeItem5.set_szTeacher("");
        TimeItem5.set_szMemo("");
        TimeItem5.set_nID(0);
        listAllItem.add(TimeItem5);
        Entity_TableItemInfo TimeItem6 = new Entity_TableItemInfo();
        TimeItem6.set_nDayofWeek(1);
        TimeItem6.set_nPeriod(1);
        TimeItem6.set_nRunning(1);
        TimeItem6.set_nUsed(1);
        // Eight-digit form is accepted by Color.parseColor as alpha plus RGB.
        TimeItem6.set_szColor("#FF334455");
        TimeItem6.set_szSubject("English");
        TimeItem6.set_szClassroom("A 201");
        TimeItem6.set_szTeacher("John");
        TimeItem6.set_szMemo("");
        TimeItem6.set_nID(0);
        listAllItem.add(TimeItem6);
        Entity_TableItemInfo TimeItem7 = new Entity_TableItemInfo();
        TimeItem7.set_nDayofWeek(1);
        TimeItem7.set_nPeriod(2);
        TimeItem7.set_nRunning(1);
        TimeItem7.set_nUsed(0);
        // Subject is empty, so setViewAdd takes the blank-cell branch and never parses this colour
        // string.
        TimeItem7.set_szColor("#");
        TimeItem7.set_szSubject("");
        TimeItem7.set_szClassroom("");
        TimeItem7.set_szTeacher("");
        TimeItem7.set_szMemo("");
        TimeItem7.set_nID(0);
        listAllItem.add(TimeItem7);
        Entity_TableItemInfo TimeItem8 = new Entity_TableItemInfo();
        TimeItem8.set_nDayofWeek(1);
        TimeItem8.set_nPeriod(3);
        TimeItem8.set_nRunning(1);
        TimeItem8.set_nUsed(0);
        TimeItem8.set_szColor("");
        TimeItem8.set_szSubject("");
        TimeItem8.set_szClassroom("");
        TimeItem8.set_szTeacher("");
        TimeItem8.set_szMemo("");
        TimeItem8.set_nID(0);
        listAllItem.add(TimeItem8);
        Entity_TableItemInfo TimeItem9 = new Entity_TableItemInfo();
        TimeItem9.set_nDayofWeek(1);
        TimeItem9.set_nPeriod(4);
        TimeItem9.set_nRunning(1);
        TimeItem9.set_nUsed(1);
        TimeItem9.set_szColor("#FF5555");
        TimeItem9.set_szSubject("Science");
        TimeItem9.set_szClassroom("B 301");
        TimeItem9.set_szTeacher("");
        TimeItem9.set_szMemo("");
        TimeItem9.set_nID(0);
        listAllItem.add(TimeItem9);
        Entity_TableItemInfo TimeItem10 = new Entity_TableItemInfo();
        TimeItem10.set_nDayofWeek(2);
        TimeItem10.set_nPeriod(0);
        TimeItem10.set_nRunning(1);
        TimeItem10.set_nUsed(0);
        TimeItem10.set_szColor("#");
        TimeItem10.set_szSubject("");
        TimeItem10.set_szClassroom("");
        TimeItem10.set_szTeacher("");
        TimeItem10.set_szMemo("");
        TimeItem10.set_nID(0);
        listAllItem.add(TimeItem10);
        Entity_TableItemInfo TimeItem11 = new Entity_TableItemInfo();
        TimeItem11.set_nDayofWeek(2);
        TimeItem11.set_nPeriod(1);
        TimeItem11.set_nRunning(1);
        TimeItem11.set_nUsed(1);
        TimeItem11.set_szColor("#CCAAAA");
        TimeItem11.set_szSubject("News Media");
        TimeItem11.set_szClassroom("C 302");
        TimeItem11.set_szTeacher("");
        TimeItem11.set_szMemo("");
        TimeItem11.set_nID(0);
        listAllItem.add(TimeItem11);
        Entity_TableItemInfo TimeItem12 = new Entity_TableItemInfo();
        TimeItem12.set_nDayofWeek(2);
        TimeItem12.set_nPeriod(2);
        TimeItem12.set_nRunning(1);
        TimeItem12.set_nUsed(1);
        TimeItem12.set_szColor("#226677");
        TimeItem12.set_szSubject("Compo");
        TimeItem12.set_szClassroom("D 401");
        TimeItem12.set_szTeacher("");
        TimeItem12.set_szMemo("");
        TimeItem12.set_nID(0);
        listAllItem.add(TimeItem12);
        Entity_TableItemInfo TimeItem13 = new Entity_TableItemInfo();
        TimeItem13.set_nDayofWeek(2);
        TimeItem13.set_nPeriod(3);
        TimeItem13.set_nRunning(1);
        TimeItem13.set_nUsed(1);
        TimeItem13.set_szColor("");
        TimeItem13.set_szSubject("");
        TimeItem13.set_szClassroom("");
        TimeItem13.set_szTeacher("");
        TimeItem13.set_szMemo("");
        TimeItem13.set_nID(0);
        listAllItem.add(TimeItem13);
        Entity_TableItemInfo TimeItem14 = new Entity_TableItemInfo();
        TimeItem14.set_nDayofWeek(2);
        TimeItem14.set_nPeriod(4);
        TimeItem14.set_nRunning(1);
        TimeItem14.set_nUsed(1);
        TimeItem14.set_szColor("#FF7777");
        TimeItem14.set_szSubject("listening");
        TimeItem14.set_szClassroom("E 101");
        TimeItem14.set_szTeacher("");
        TimeItem14.set_szMemo("");
        TimeItem14.set_nID(0);
        listAllItem.add(TimeItem14);
        Entity_TableItemInfo TimeItem15 = new Entity_TableItemInfo();
        TimeItem15.set_nDayofWeek(3);
        TimeItem15.set_nPeriod(0);
        TimeItem15.set_nRunning(1);
        TimeItem15.set_nUsed(0);
        TimeItem15.set_szColor("#");
        TimeItem15.set_szSubject("");
        TimeItem15.set_szClassroom("");
        TimeItem15.set_szTeacher("");
        TimeItem15.set_szMemo("");
        TimeItem15.set_nID(0);
        listAllItem.add(TimeItem15);
        Entity_TableItemInfo TimeItem16 = new Entity_TableItemInfo();
        TimeItem16.set_nDayofWeek(3);
        TimeItem16.set_nPeriod(1);
        TimeItem16.set_nRunning(1);
        TimeItem16.set_nUsed(1);
        TimeItem16.set_szColor("#57CAA0");
        TimeItem16.set_szSubject("History");
        TimeItem16.set_szClassroom("C 301");
        TimeItem16.set_szTeacher("");
        TimeItem16.set_szMemo("");
        TimeItem16.set_nID(0);
        listAllItem.add(TimeItem16);
        Entity_TableItemInfo TimeItem17 = new Entity_TableItemInfo();
        TimeItem17.set_nDayofWeek(3);
        TimeItem17.set_nPeriod(2);
        TimeItem17.set_nRunning(1);
        TimeItem17.set_nUsed(1);
        TimeItem17.set_szColor("#FFaabb");
        TimeItem17.set_szSubject("Music");
        TimeItem17.set_szClassroom("D 301");
        TimeItem17.set_szTeacher("");
        TimeItem17.set_szMemo("");
        TimeItem17.set_nID(0);
        listAllItem.add(TimeItem17);
        Entity_TableItemInfo TimeItem18 = new Entity_TableItemInfo();
        TimeItem18.set_nDayofWeek(3);
        TimeItem18.set_nPeriod(3);
        TimeItem18.set_nRunning(1);
        TimeItem18.set_nUsed(1);
        TimeItem18.set_szColor("#FDE26C");
        TimeItem18.set_szSubject("listening");
        TimeItem18.set_szClassroom("");
        TimeItem18.set_szTeacher("");
        TimeItem18.set_szMemo("");
        TimeItem18.set_nID(0);
        listAllItem.add(TimeItem18);
        Entity_TableItemInfo TimeItem19 = new Entity_TableItemInfo();
        TimeItem19.set_nDayofWeek(3);
        TimeItem19.set_nPeriod(4);
        TimeItem19.set_nRunning(1);
        TimeItem19.set_nUsed(1);
        TimeItem19.set_szColor("#FF1122");
        TimeItem19.set_szSubject("Health");
        TimeItem19.set_szClassroom("E 101");
        TimeItem19.set_szTeacher("");
        TimeItem19.set_szMemo("");
        TimeItem19.set_nID(0);
        listAllItem.add(TimeItem19);
        Entity_TableItemInfo TimeItem20 = new Entity_TableItemInfo();
        TimeItem20.set_nDayofWeek(4);
        TimeItem20.set_nPeriod(0);
        TimeItem20.set_nRunning(1);
        TimeItem20.set_nUsed(0);
        // Period 0 falls in the header row, where setViewAdd shows the week label instead of this
        // subject; with no classroom or teacher, nothing is appended.
        TimeItem20.set_szColor("#FDE26C");
        TimeItem20.set_szSubject("listening");
        TimeItem20.set_szClassroom("");
        TimeItem20.set_szTeacher("");
        TimeItem20.set_szMemo("");
        TimeItem20.set_nID(0);
        listAllItem.add(TimeItem20);
        Entity_TableItemInfo TimeItem21 = new Entity_TableItemInfo();
        TimeItem21.set_nDayofWeek(4);
        TimeItem21.set_nPeriod(1);
        TimeItem21.set_nRunning(1);
        TimeItem21.set_nUsed(1);
        TimeItem21.set_szColor("#57CAA0");
        TimeItem21.set_szSubject("History");
        TimeItem21.set_szClassroom("C 301");
        TimeItem21.set_szTeacher("");
        TimeItem21.set_szMemo("");
        TimeItem21.set_nID(0);
        listAllItem.add(TimeItem21);
        Entity_TableItemInfo TimeItem22 = new Entity_TableItemInfo();
        TimeItem22.set_nDayofWeek(4);
        TimeItem22.set_nPeriod(2);
        TimeItem22.set_nRunning(1);
        TimeItem22.set_nUsed(1);
        TimeItem22.set_szColor("#FFaabb");
        TimeItem22.set_szSubject("Music");
        TimeItem22.set_szClassroom("D 301");
        TimeItem22.set_szTeacher("");
        TimeItem22.set_szMemo("");
        TimeItem22.set_nID(0);
        listAllItem.add(TimeItem22);
        Entity_TableItemInfo TimeItem23 = new Entity_TableItemInfo();
        TimeItem23.set_nDayofWeek(4);
        TimeItem23.set_nPeriod(3);
        TimeItem23.set_nRunning(1);
        TimeItem23.set_nUsed(1);
        TimeItem23.set_szColor("");
        TimeItem23.set_szSubject("");
        TimeItem23.set_szClassroom("");
        TimeItem23.set_szTeacher("");
        TimeItem23.set_szMemo("");
        TimeItem23.set_nID(0);
        listAllItem.add(TimeItem23);
        Entity_TableItemInfo TimeItem24 = new Entity_TableItemInfo();
        TimeItem24.set_nDayofWeek(4);
        TimeItem24.set_nPeriod(4);
        TimeItem24.set_nRunning(1);
        TimeItem24.set_nUsed(1);
        TimeItem24.set_szColor("");
        TimeItem24.set_szSubject("");
        TimeItem24.set_szClassroom("");
        TimeItem24.set_szTeacher("");
        TimeItem24.set_szMemo("");
        TimeItem24.set_nID(0);
        listAllItem.add(TimeItem24);
        Entity_TableItemInfo TimeItem25 = new Entity_TableItemInfo();
        TimeItem25.set_nDayofWeek(5);
        TimeItem25.set_nPeriod(0);
        TimeItem25.set_nRunning(1);
        TimeItem25.set_nUsed(0);
        TimeItem25.set_szColor("");
        TimeItem25.set_szSubject("");
        TimeItem25.set_szClassroom("");
        TimeItem25.set_szTeacher("");
        TimeItem25.set_szMemo("");
        TimeItem25.set_nID(0);
        listAllItem.add(TimeItem25);
        Entity_TableItemInfo TimeItem26 = new Entity_TableItemInfo();
        TimeItem26.set_nDayofWeek(5);
        TimeItem26.set_nPeriod(1);
        TimeItem26.set_nRunning(1);
        TimeItem26.set_nUsed(1);
        TimeItem26.set_szColor("#FF5555");
        TimeItem26.set_szSubject("History");
        TimeItem26.set_szClassroom("C 301");
        TimeItem26.set_szTeacher("");
        TimeItem26.set_szMemo("");
        TimeItem26.set_nID(0);
        listAllItem.add(TimeItem26);
        Entity_TableItemInfo TimeItem27 = new Entity_TableItemInfo();
        TimeItem27.set_nDayofWeek(5);
        TimeItem27.set_nPeriod(2);
        TimeItem27.set_nRunning(1);
        TimeItem27.set_nUsed(1);
        TimeItem27.set_szColor("#FFaabb");
        TimeItem27.set_szSubject("Music");
        TimeItem27.set_szClassroom("D 301");
        TimeItem27.set_szTeacher("");
        TimeItem27.set_szMemo("");
        TimeItem27.set_nID(0);
        listAllItem.add(TimeItem27);
        Entity_TableItemInfo TimeItem28 = new Entity_TableItemInfo();
        TimeItem28.set_nDayofWeek(5);
        TimeItem28.set_nPeriod(3);
        TimeItem28.set_nRunning(1);
        TimeItem28.set_nUsed(1);
        TimeItem28.set_szColor("");
        TimeItem28.set_szSubject("");
        TimeItem28.set_szClassroom("");
        TimeItem28.set_szTeacher("");
        TimeItem28.set_szMemo("");
        TimeItem28.set_nID(0);
        listAllItem.add(TimeItem28);
        Entity_TableItemInfo TimeItem29 = new Entity_TableItemInfo();
        TimeItem29.set_nDayofWeek(5);
        TimeItem29.set_nPeriod(4);
        TimeItem29.set_nRunning(1);
        TimeItem29.set_nUsed(1);
        TimeItem29.set_szColor("#FF1122");
        TimeItem29.set_szSubject("Health");
        TimeItem29.set_szClassroom("E 101");
        TimeItem29.set_szTeacher("");
        TimeItem29.set_szMemo("");
        TimeItem29.set_nID(0);
        listAllItem.add(TimeItem29);
        return  listAllItem;
    }

    // 테이블 항목 채우기
    public void fillview(View rootview) {

        // Fixed at 6 columns by 5 rows to match the 30 sample items: one label column plus five
        // days, one header row plus four periods.
        gl.setColumnCount(6);
        gl.setRowCount(5);

        // 테이블 구조 정의
        int nRow = gl.getRowCount();
        int nColumnCount = gl.getColumnCount();

        // Header row height and label column width are fixed at 30dp. Data rows use 60dp when the
        // checkbox is checked and 40dp otherwise.
        int nTableHeaderHeight = DisplayUtil.dp2px(30);
        int nTableRowNoIndexWidth = DisplayUtil.dp2px(30);
        int idealChildHeight;
        if (mCheckcb.isChecked())
            idealChildHeight = DisplayUtil.dp2px(60);
        else
            idealChildHeight = DisplayUtil.dp2px(40);

        int idealChildWidth = DisplayUtil.dp2px(60);

        // Rebuilt on every fill; setViewAdd reads entry c-1 for header column c, so the array
        // needs at least five entries.
        String[] strWeek = getResources().getStringArray(R.array.weekday);
        ArrWeekList.clear();
        for (int nloop = 0;nloop < strWeek.length;nloop++)
        {
            ArrWeekList.add(strWeek[nloop]);
        }

        ArrayList<Entity_TableItemInfo> listAllItem = getTimeItemList();
        // Must run before placing cells, since setViewAdd reads the colour fields and
        // mThemeCelltype it sets.
        getTableSetting();

        // One flag per item, all false; setViewAdd marks the slots covered by a cell that spans
        // several rows.
        List<Boolean> arrBlank = new ArrayList<Boolean>();
        // Blank Array 인덱스 공간 확보
        for (int i=0;i < listAllItem.size();i++) {
            arrBlank.add(i, false);
        }
        DLog.d("nColumnCount * nRow:" + (nColumnCount * nRow) + "/listAllItem:" + listAllItem.size());
        // Row starts at -1 so the first increment puts item 0 at column 0, row 0.
        int nCalculColumnIndex =0;
        int nCalculRowIndex = -1;

        for (int i=0;i < listAllItem.size();i++) {
            // Fills top to bottom, then moves right. After row 4 the next item goes to row 0 of
            // the next column. Item i lands at column i/5, row i%5; for example item 7 goes to
            // column 1, row 2.
            if ((nRow-1) <= nCalculRowIndex) {
                nCalculColumnIndex++;
                nCalculRowIndex = 0;
            } else {
                nCalculRowIndex++;
            }

            Entity_TableItemInfo item = listAllItem.get(i);

            // Sizes are passed in the order header height, data height, label width, data width.
            setViewAdd(nCalculColumnIndex, nCalculRowIndex, nTableHeaderHeight, idealChildHeight, nTableRowNoIndexWidth, idealChildWidth, item, arrBlank);

        }



    }

    /**
     * Inflates one cell for the given column and row, sizes it, colours it from the theme and cell
     * style, sets its text, tags it with the item and appends it to gl. Row 0 gets header
     * treatment, column 0 gets label treatment and other cells follow mThemeCelltype.
     */
    private void setViewAdd (int nCalculColumnIndex, int nCalculRowIndex,
                             int idealtitleHeight, int idealChildHeight, int idealtitleWidth, int idealChildWidth,
                             Entity_TableItemInfo item, List<Boolean> arrBlank)
    {


        // Inflated with a null parent, so the GridLayout params set below are the only layout
        // params the cell has.
        GridLayout.LayoutParams param =new GridLayout.LayoutParams();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_layout, null, false);

        // 높이 설정
        if (nCalculRowIndex == 0) {
            // Header row height, 30dp as passed in by fillview.
            param.height = idealtitleHeight;
        }
        else {
            param.height = idealChildHeight;
        }
        DLog.d("nCalculColumnIndex:" + nCalculColumnIndex + "/nCalculRowIndex:" + nCalculRowIndex);

        // 넓이 설정
        if (nCalculColumnIndex == 0) {
            // Label column width, 30dp as passed in by fillview.
            param.width = idealtitleWidth;
        } else {
            param.width = idealChildWidth;
        }

        param.setGravity(Gravity.CENTER);

        // 항목위치 설정
        param.columnSpec = GridLayout.spec(nCalculColumnIndex);
        // Explicit column and row specs pin each cell to its slot regardless of the order of
        // addView calls.
        param.rowSpec = GridLayout.spec(nCalculRowIndex);

        view.setLayoutParams(param);
        // Outer view colour shows through the padding as the cell border or strip, while the inner
        // item_root holds the fill colour.
        view.setBackgroundColor(Color.parseColor ("#334455"));
        View vitem_root = view.findViewById (R.id.item_root);
        TextView tv1 = (TextView)view.findViewById(R.id.t_text1);
        String szText = "";
        String szSubJectData = "";
        String szLineBG = "#FFFFFF";


        // Header row: the corner cell hides its text; other columns take the week label.
        if (nCalculRowIndex == 0) {
            if (nCalculColumnIndex == 0) {
                tv1.setVisibility(View.GONE);
            } else {
                // Week labels are offset by one because column 0 is the label column, so column 1
                // shows the first entry.
                szSubJectData = ArrWeekList.get(nCalculColumnIndex-1);
            }
            view.setPadding(0,DisplayUtil.dp2px(5),0,DisplayUtil.dp2px(1));
            // Blank colour strings fall back to white so parseColor always gets a value in this
            // branch.
            view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(szThemeline) ? "#FFFFFF" : szThemeline));
            vitem_root.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(szThemeWeekHeaderBG) ? "#FFFFFF" : szThemeWeekHeaderBG));
        }
        else {
            if (nCalculColumnIndex == 0) {
                // In the label column the item's subject is the period number.
                szSubJectData = item.get_szSubject();
                Log.d("aaa", "szTimeData[0]:" + szSubJectData);
            }
            else {
                // 셀 높이 계산하여 커버하기
                if (item.get_nRunning() > 1) {
                    // Multi-row items stretch down by nRunning rows; every sample item has
                    // nRunning 1, so this branch is not taken for them.
                    int nRowSpanCnt = item.get_nRunning();
                    // 다음 위치 제공
                    int nNextBlankIndex = (gl.getRowCount() * nCalculColumnIndex) + nCalculRowIndex +1;

                    // Span and height grow together. Running 3 in column 2, row 1 spans rows 1–3
                    // at three times the data height. nNextBlankIndex is 5*2+1+1 = 12, and indices
                    // 12 and 13 are marked, which are the list positions of column 2 rows 2 and 3.
                    param.rowSpec = GridLayout.spec(nCalculRowIndex, nRowSpanCnt);
                    param.height = idealChildHeight * nRowSpanCnt;
                    // Marks running-1 slots; the cell's own slot is not included.
                    for (int nBI=0;nBI < nRowSpanCnt-1 ; nBI++) {
                        arrBlank.set(nNextBlankIndex, true);

                        Log.d("aaa", "nNextBlankIndex:" + nNextBlankIndex);
                        nNextBlankIndex++;
                    }
                }

                szSubJectData = item.get_szSubject();
                item.get_szClassroom();
            }
            // Default background for data rows. Only even rows that are labels or empty cells
            // switch to the theme's alternate colour.
            szLineBG = "#FFFFFF";

            // Row 2 of the label column under theme 2 gets "#eff7ff", while row 1 stays white.
            if ((nCalculRowIndex % 2 == 0) && ((nCalculColumnIndex == 0) || TextUtils.isEmpty(szSubJectData))) {
                szLineBG = szThemeTableLine1BG;
            }

            // Labels and empty cells draw a 1px right border in the theme line colour. Item
            // colours are parsed only in the else branch, so an empty-subject item's colour string
            // is never read.
            if ((nCalculColumnIndex == 0) || TextUtils.isEmpty(szSubJectData)) {
                view.setPadding(0,0,1,0);
                view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(szThemeline) ? "#FFFFFF" : szThemeline));
                vitem_root.setBackgroundColor(Color.parseColor(szLineBG));
            } else {

                // Cell type 0: a 6dp top strip in the item colour, or in the row colour when the
                // item has none, over the row background.
                if (mThemeCelltype == 0) {
                    // 1. 박스색일 때, (상단 여백에 색 채우기)
                    view.setPadding(1,DisplayUtil.dp2px(6),1,1);
                    // Empty item colour falls back to szLineBG, which here is always white because
                    // non-empty cells never take the alternate colour.
                    view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor()) ? szLineBG : item.get_szColor()));
                    vitem_root.setBackgroundColor(Color.parseColor(szLineBG));
                } else if (mThemeCelltype == 1) {
                    // 2. 전체색 (테두리 1픽셀)
                    view.setPadding(1,1,1,1);
                    // Cell type 1: a fixed dark 1px border with the whole inner area in the item
                    // colour.
                    view.setBackgroundColor(Color.parseColor ("#334455"));
                    szLineBG = TextUtils.isEmpty(item.get_szColor()) ? szLineBG : item.get_szColor();
                    vitem_root.setBackgroundColor(Color.parseColor(szLineBG));
                } else {
                    // 3. 좌측색
                    view.setPadding(DisplayUtil.dp2px(6),1,1,1);
                    // Any other cell type draws a 6dp left strip in the item colour over the row
                    // background.
                    view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor()) ? szLineBG : item.get_szColor()));
                    vitem_root.setBackgroundColor(Color.parseColor(szLineBG));
                }
            }
        }
        // Stores the grid position on the item and tags the cell with it, so the view carries its
        // own item.
        item.set_nGridColumnIndex(nCalculColumnIndex);
        item.set_nGridRowIndex(nCalculRowIndex);
        view.setTag(item);
        // Text is the subject or week label, then classroom and teacher on separate lines when
        // present; for example day 1, period 1 shows "English", "A 201" and "John".
        szText = szSubJectData;
        if (!TextUtils.isEmpty(item.get_szClassroom()))
            szText += "\n" + item.get_szClassroom();
        if (!TextUtils.isEmpty(item.get_szTeacher())) {
            szText += "\n" + item.get_szTeacher();
        }

        tv1.setText(szText);
        DLog.d("### nCalculColumnIndex:" + nCalculColumnIndex + "/nCalculRowIndex:" + nCalculRowIndex);
        // addView follows the param specs set above, so cells keep their slots even after a
        // removeAllViews and refill.
        gl.addView(view);
        if (gl.getColumnCount() > 6) {
            DLog.d("### gl.getColumnCount():" + gl.getColumnCount());
        }
    }

    /**
     * Maps nTheme 0–9 to three colour strings in pairs. Even themes use a white week header and
     * the following odd theme a tinted one, with the same line and row colours. Other values leave
     * the strings as they were.
     */
    private void getTableSetting() {
        int theme = nTheme;
        mThemeCelltype = nCelltype;

        // Also copies nCelltype into mThemeCelltype, so both preview settings are refreshed
        // together on each fill.
        if (theme == 0) {
            szThemeline = "#787878";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#F8F8F8";
        }
        else if (theme == 1) {
            szThemeline = "#787878";
            szThemeWeekHeaderBG = "#E0E0E0";
            szThemeTableLine1BG = "#F8F8F8";
        }
        else if (theme == 2) {
            szThemeline = "#94c3ef";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#eff7ff";
        } else if (theme == 3) {
            szThemeline = "#94c3ef";
            szThemeWeekHeaderBG = "#bbddff";
            szThemeTableLine1BG = "#eff7ff";
        } else if (theme == 4) {
            szThemeline = "#aada14";
            szThemeWeekHeaderBG = "#ffffff";

            szThemeTableLine1BG = "#f5ffd9";
        }
        else if (theme == 5) {
            szThemeline = "#aada14";
            szThemeWeekHeaderBG = "#ddffaa";
            szThemeTableLine1BG = "#f5ffd9";
        } else if (theme == 6) {
            szThemeline = "#ed8cf2";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#fff0ff";
        }
        else if (theme == 7) {
            szThemeline = "#ed8cf2";
            szThemeWeekHeaderBG = "#f4c8ff";
            szThemeTableLine1BG = "#fff0ff";
        } else if (theme == 8) {
            szThemeline = "#FF9900";
            szThemeWeekHeaderBG = "#ffffff";
            szThemeTableLine1BG = "#FFDDDD";
        }
        else if (theme == 9) {
            szThemeline = "#FF9900";
            szThemeWeekHeaderBG = "#FFCC00";
            szThemeTableLine1BG = "#FFDDDD";
        }
    }


    /**
     * Single-choice dialog over the theme names; a tap updates the label and pending selection,
     * then asks the handler to redraw.
     */
    private void showDialogColor() {
        // Preselected entry comes from the saved preference, not from _nDisplaySelect, so an
        // unsaved choice is not highlighted on reopening.
        int nprefId = getActivity().getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE).getInt("DisplaySetting", 0);
        // Dialog Settings
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.drawable.alert_dialog_icon);
        dialog.setTitle(getText(R.string.dispalysettingtxt));
        // Item indices match the strdisplaysetting array order, and getTableSetting treats the
        // same index as the theme number.
        dialog.setSingleChoiceItems(R.array.strdisplaysetting, nprefId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
                DLog.d("SelctItem : " + whichButton);
                String[] szDisplaySetting = getResources().getStringArray(R.array.strdisplaysetting);
                _displayselecttxt.setText("[" + szDisplaySetting[whichButton] + "]");

                // Updated before the message is sent, so the handler copies the new value into
                // nTheme.
                _nDisplaySelect = whichButton;
                Message msg = new Message();
                msg.what = HANDLE_MESSAGE_CMD_CHANGETEHME;
                // Redraw is deferred through the handler; the dialog closes first and the grid is
                // rebuilt when the message is handled.
                _mHandler.sendMessage(msg);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same flow as showDialogColor, but for cell style: preselects the saved cell type, updates
     * the cell type label and pending index, and triggers a redraw.
     */
    private void showDialogCelldata () {
        // Local value shadows the nCelltype field; it only chooses the preselected entry.
        int nCelltype = getActivity().getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE).getInt("CelltypeSetting", 0);
        // Dialog Settings
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.drawable.alert_dialog_icon);
        dialog.setTitle(getText(R.string.dispaly_celltype_select));
        dialog.setSingleChoiceItems(R.array.strcelltypesetting, nCelltype, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
                DLog.d("SelctItem : " + whichButton);
                String[] szDisplaySetting = getResources().getStringArray(R.array.strcelltypesetting);
                _displaycelltypeselecttxt.setText("[" + szDisplaySetting[whichButton] + "]");
                // This index becomes mThemeCelltype on the next fill, where 0 and 1 choose
                // top-strip and full styles and other values the left strip.
                _nCelltypeSelect = whichButton;
                Message msg = new Message();
                msg.what = HANDLE_MESSAGE_CMD_CHANGETEHME;
                _mHandler.sendMessage(msg);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
