/*
 * Configuration screen for a home-screen widget. It reads the widget id from the launching intent,
 * loads any saved settings for that id from the database, and fills a transparency slider, a
 * cell-height slider and an auto-fit checkbox. When no settings exist, it starts from defaults and
 * opens a dialog to pick a table, or offers to create one if none exist. Pressing OK writes the
 * chosen table and the label values back under the widget id, returns the id as the activity
 * result and broadcasts an update action. The slider listeners keep the text labels in step, and
 * it is those labels that get saved.
 */
package com.elravex.simpletimetable.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.activity.SimpleTimeTable_MakeTable;
import com.elravex.simpletimetable.activity.common.CommonDialogFragment;
import com.elravex.simpletimetable.activity.common.ListDialogFragment;
import com.elravex.simpletimetable.activity.common.ListItem;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableWidgetInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;

import java.util.ArrayList;

public class WidgetConfig extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private TextView tvTableName, tvTranceRate, tvCellHeight, tvWidgetID;
    private SeekBar mSBTranceBar, mSBCellHeight;
    private int mTableID;

    private Button mBtn_calcel, mBtn_ok;
    private SimpleTimeTable_DBMng mDBManager;
    private int mAppWidgetId;
    private int widgetId;
    private RemoteViews remoteView;
    private AppWidgetManager appWidgetManager;
    private CheckBox mCBAutoFit;
    private LinearLayout mllCellHeight;

    private ListItem mSelectTable;
    /**
     * Offset for the cell-height slider: the shown height is this value plus the slider progress,
     * so progress 20 means a height of 40.
     */
    private int nCellHheightMin = 20;
    public DialogFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_widget_config);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            DLog.d("widgetId 111111");
            DLog.d("widgetId:" + (extras != null));
            // If the extras lack the id, widgetId becomes INVALID_APPWIDGET_ID. If there are no
            // extras at all, it keeps its field default of 0. Either value is still used for the
            // lookup below.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            DLog.d("widgetId 1:" + widgetId);
        }
        else {
            DLog.d("widgetId 2222222");
        }

        mDBManager = SimpleTimeTable_DBMng.getInstance(this);
        // 위젯 ID로 저장된 위젯 정보를 가져온다
        Entity_TableWidgetInfo info = mDBManager.getWidgetInfo(widgetId);

        // 설정에 필요한 UI 요소들을 설정하고 초기화합니다
        tvWidgetID = (TextView) findViewById(R.id.txtWidgetID);

        DLog.d("widgetId 2:" + widgetId);
        tvWidgetID.setText(String.valueOf(widgetId));

        tvTableName = (TextView) findViewById(R.id.txtTableName);
        tvCellHeight = (TextView) findViewById(R.id.txtCellHeight);
        tvTranceRate = (TextView) findViewById(R.id.txtTranceRate);

        mBtn_calcel = (Button)findViewById(R.id.default_btn_cancel);
        mBtn_ok = (Button)findViewById(R.id.default_btn_ok);

        mBtn_calcel.setOnClickListener(this);
        mBtn_ok.setOnClickListener(this);

        mSBTranceBar = (SeekBar) findViewById(R.id.sbTranceRate);
        mSBTranceBar.setOnSeekBarChangeListener(this);

        mSBCellHeight = (SeekBar) findViewById(R.id.sbCellHeight);
        mSBCellHeight.setOnSeekBarChangeListener(this);

        LinearLayout ll_autofit = (LinearLayout)findViewById(R.id.lay_autofit);
        mCBAutoFit = (CheckBox) findViewById(R.id.ckautofit);

        // The auto-fit listener is attached only on Jelly Bean and later; on older versions the
        // auto-fit row is hidden at the end of onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mCBAutoFit.setOnCheckedChangeListener(this);
        }

        mllCellHeight = (LinearLayout)findViewById(R.id.lay_cell_height);

        // 저장된 위젯 정보가 없으면 기본값으로 초기화하고 테이블을 선택하게 한다
        if (info == null || info.get_TableID() <= -1) {
            tvTranceRate.setText(String.valueOf(50));
            mSBTranceBar.setProgress(50);
            tvCellHeight.setText(String.valueOf(40));
            mSBCellHeight.setProgress(50 - nCellHheightMin);
            // With the listener attached, a change of checked state goes through onCheckedChanged,
            // which hides the manual cell-height row while auto-fit is on.
            mCBAutoFit.setChecked(true);

            ArrayList<Entity_TableInfo> arr = SimpleTimeTable_DBMng.getInstance(this).gsetTablelist();
            DLog.d("AAA size:" + arr.size());

            // Declared final so the item-click listener below can read it when a row is picked.
            final ArrayList<ListItem> arrItem = new ArrayList<>();

            for (int nLoop = 0 ; nLoop < arr.size() ; nLoop ++) {
                ListItem item = new ListItem();
                item.setTableId(arr.get(nLoop).get_ID());
                item.setTableName(arr.get(nLoop).get_TableTitle());
                arrItem.add(item);
                DLog.d("AAA :" + arr.get(nLoop).get_TableTitle());

            }

            // With no tables stored, the user is asked to create one. Confirm opens the
            // table-creation screen and closes this one; cancel just closes it.
            if (arrItem.size() == 0) {
                dialog = new CommonDialogFragment.Builder(this)
                        .setTitle(getString(R.string.timetablecreate))
                        .setMessage(getString(R.string.question_create))
                        .setPositiveButton(getString(R.string.dialog_btn_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //테이블 생성으로
                                Intent intent = new Intent(WidgetConfig.this, SimpleTimeTable_MakeTable.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_btn_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .create();
            }
            else {
                // Otherwise the user picks a table from the list. The pick sets mSelectTable and
                // the name label, which are later read by the OK handler. Cancel closes the screen
                // without setting a result.
                dialog = new ListDialogFragment.Builder(this)
                        .setTitle(getString(R.string.selecttable))
                        .setList(arrItem)
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mSelectTable = arrItem.get(position);
                                tvTableName.setText(mSelectTable.getTableName());
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .create();
            }
            dialog.show(getSupportFragmentManager(), "");

        }
        else {
            tvTableName.setText(info.get_TableName());
            // The transparency label is not set directly here; setProgress fires onProgressChanged
            // when the value changes, and that writes the label.
            mSBTranceBar.setProgress(info.get_Trancerate());
            tvCellHeight.setText(String.valueOf(info.get_CellHeight()));
            // The stored height is turned back into slider progress by subtracting the offset,
            // e.g. a stored 45 gives progress 25.
            mSBCellHeight.setProgress(info.get_CellHeight() - nCellHheightMin);
            mCBAutoFit.setChecked(info.get_TableAutoFit());

            mSelectTable = new ListItem();
            mSelectTable.setTableId(info.get_TableID());
            mSelectTable.setTableName(info.get_TableName());

        }

        // Before Jelly Bean, auto-fit is hidden and forced off, its listener is cleared, and the
        // cell-height row is always shown, so the height must be set by hand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ll_autofit.setVisibility(View.GONE);
            mCBAutoFit.setChecked(false);
            mCBAutoFit.setOnCheckedChangeListener(null);
            mllCellHeight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult, so the activity returns its default
        // RESULT_CANCELED to the caller.
        switch (v.getId()){
            case R.id.default_btn_cancel:
                finish();
                break;
            case R.id.default_btn_ok:
                // The height, transparency and name are parsed from the text labels rather than
                // the sliders. The labels therefore must hold plain integers, which
                // onProgressChanged and onCreate keep true. The record is stored under widgetId.
                SimpleTimeTable_DBMng.getInstance(this)
                        .Append_TableWidget(widgetId, mSelectTable.getTableId(), mCBAutoFit.isChecked(), Integer.parseInt(tvCellHeight.getText().toString()),
                                Integer.parseInt(tvTranceRate.getText().toString()), tvTableName.getText().toString());

                // 위젯 정보를 설정합니다
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                // Returning RESULT_OK with the same widget id tells the widget host that
                // configuration finished.
                setResult(RESULT_OK, resultValue);

                // 위젯 갱신 요청을 브로드캐스트합니다
                Intent intent = new Intent();
                // A custom action carrying the widget id, so a receiver registered for it can
                // redraw that widget with the saved settings.
                intent.setAction("com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                sendBroadcast(intent);

                finish();
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both sliders share this listener, so the slider's view id decides which label to update.
        if (seekBar.getId() == R.id.sbTranceRate) {
            tvTranceRate.setText(String.valueOf(progress));
        }
        else if (seekBar.getId() == R.id.sbCellHeight) {
            // The label shows the offset plus progress; e.g. progress 15 gives 20 + 15 = 35.
            int nValue = nCellHheightMin + progress;
            tvCellHeight.setText(String.valueOf(nValue));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Auto-fit and a manual height exclude each other, so checking auto-fit hides the height
        // row and unchecking shows it again.
        if (isChecked) {
            mllCellHeight.setVisibility(View.GONE);
        }
        else {
            mllCellHeight.setVisibility(View.VISIBLE);
        }
    }
}
