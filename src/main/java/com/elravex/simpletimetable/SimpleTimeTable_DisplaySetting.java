/*
 * Activity in which the user picks a display theme and a cell display type for a timetable, each
 * from a single-choice dialog backed by a string array. The chosen indices are held in fields and
 * written to the "BaseTablesetting" preferences under DisplaySetting and CelltypeSetting only when
 * OK is pressed. OK then opens SimpleTimeTable_TableView in view mode for the same TableID with
 * CLEAR_TOP, and Cancel finishes without saving.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class SimpleTimeTable_DisplaySetting extends Activity{
    private static final String TAG = "SimpleTimeTable_DisplaySetting";
    /**
     * Ids for the managed dialogs that showDialog requests and onCreateDialog builds.
     */
    static final int TABLECOLOR_DIALOG_ID = 0;
    static final int CELLDATATYPE_DIALOG_ID = 1;
    private Button  _btnDisplayOK, _btnDisplayCancel;
    private Entity_TableInfo _tableInfo;
    private SimpleTimeTable_DBMng _dbTableMng = null;
    
    /**
     * Table id from the launching intent, 0 when absent; it is sent back to the table view on OK.
     */
    private int _TableID = 0;
    
    /**
     * Pending selections: indices into strdisplaysetting and strcelltypesetting, saved only on OK.
     */
    private int _nDisplaySelect;
    private int _nCelltypeSelect;

    private ImageButton _btImageButton;
    private TextView _displayselecttxt;
    
    private ImageButton _btCelltypeImageButton;
    private TextView _displaycelltypeselecttxt;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_displeysetting);
        
        Debug.Log(TAG, "onCreate");
        
        // Shared database manager instance, used here to load the table's info for _TableID.
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(this);

        // TableID 셋팅
        _TableID = getIntent().getIntExtra("TableID", 0);
        _tableInfo = _dbTableMng.getTableInfo(_TableID);
        
        // 버튼 셋팅
        _btnDisplayOK = (Button)findViewById(R.id.btnDisplayOK);
        _btnDisplayCancel = (Button)findViewById(R.id.btnDisplayCancel);
        // Both buttons share one listener that tells them apart by reference.
        _btnDisplayOK.setOnClickListener(OnClick_Confirm_Event);
        _btnDisplayCancel.setOnClickListener(OnClick_Confirm_Event);

        _btImageButton = (ImageButton)findViewById(R.id.displaySelectImg);
        // ------------------------------------------------------------
        // 위젯 정의 및 이벤트 처리
        // -----------------------------------------------------------
        _btImageButton.setOnClickListener(OnClick_Event);
        _displayselecttxt = (TextView)findViewById(R.id.display_selecttxt);

        _btCelltypeImageButton = (ImageButton)findViewById(R.id.displaycelltypeSelectImg);
        _btCelltypeImageButton.setOnClickListener(OnClick_Event);
        _displaycelltypeselecttxt = (TextView)findViewById(R.id.display_celltypeselecttxt);
        
        
        // 저장된 환경 정보를 얻어온다.
        SharedPreferences pref = getSharedPreferences("BaseTablesetting",MODE_PRIVATE);
        // Both default to 0 when nothing was saved. They are used directly as array indices below,
        // so a stored value must be smaller than its array's length.
        int nTheme = pref.getInt("DisplaySetting", 0);
        int nCelltype = pref.getInt("CelltypeSetting", 0);
        
        _nDisplaySelect = nTheme;
        String[] szDisplaySetting = getResources().getStringArray(R.array.strdisplaysetting);
        // Shows the current entry in brackets, e.g. index 1 shows "[" plus the second array entry
        // plus "]".
        _displayselecttxt.setText("["+szDisplaySetting[_nDisplaySelect]+"]");
        
        _nCelltypeSelect = nCelltype;
        String[] szCelltypeSetting = getResources().getStringArray(R.array.strcelltypesetting);
        _displaycelltypeselecttxt.setText("["+szCelltypeSetting[_nCelltypeSelect]+"]");
        
    }
    
    @Override
    protected void onDestroy() {
       super.onDestroy();
       
       Debug.Log(TAG, "onDestroy");
    }
    
    @Override
    protected void onPause() {
       super.onPause();
       
       Debug.Log(TAG, "onPause");
    }
    
    @Override
    protected void onResume() {
       super.onResume();

       Debug.Log(TAG, "onResume");
    }

    
    /**
     * Opens the dialog matching the tapped image button; it is attached only to the two
     * ImageButtons, so the cast holds.
     */
    private View.OnClickListener OnClick_Event = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if((ImageButton)v == _btImageButton){
                showDialog(TABLECOLOR_DIALOG_ID);
            }
            else if((ImageButton)v == _btCelltypeImageButton){
                showDialog(CELLDATATYPE_DIALOG_ID);
            }
        }
    };
    
    //----------------------------------
    // 확인/취소 버튼 리스너
    //----------------------------------
    private View.OnClickListener OnClick_Confirm_Event = new View.OnClickListener() {
        // Cancel discards the pending selections. OK commits them synchronously before starting
        // the table view, so that view sees the new values; if a table view is already in the
        // task, CLEAR_TOP closes the activities above it, this one included.
        public void onClick(View v) {
            if((Button)v == _btnDisplayCancel){
                finish();
            }else if((Button)v == _btnDisplayOK){
                
                //화면 선택 부분 저장
                SharedPreferences pref = getSharedPreferences("BaseTablesetting",MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("DisplaySetting", _nDisplaySelect);
                edit.putInt("CelltypeSetting", _nCelltypeSelect);
                edit.commit();
                // 테이블 뷰 액티비티로 전환한다.
                Intent intent = new Intent(SimpleTimeTable_DisplaySetting.this, SimpleTimeTable_TableView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
                intent.putExtra("TableID", _TableID);
                startActivity(intent);
                
            }
        }
    };
    
    @Override
    protected Dialog onCreateDialog(int id){
        Dialog dialog = null;
        switch(id){
        // -------------------------------------------------------------------
        //  화면 설정 및 셀 표시 형식 선택 대화상자
        // ------------------------------------------------------------------
        case TABLECOLOR_DIALOG_ID:
            SharedPreferences pref = getSharedPreferences("BaseTablesetting",MODE_PRIVATE);
            int nprefId = pref.getInt("DisplaySetting", 0);
            
            dialog =  new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(getText(R.string.dispalysettingtxt))
            .setSingleChoiceItems(R.array.strdisplaysetting, nprefId,  new DialogInterface.OnClickListener() {
                // whichButton is the index of the tapped item; the label and pending field update,
                // and dismissDialog keeps the dialog for reuse.
                public void onClick(DialogInterface dialog, int whichButton) {
                    Debug.Log(TAG, "SelctItem : " + whichButton);
                    String[] szDisplaySetting = getResources().getStringArray(R.array.strdisplaysetting);
                    _displayselecttxt.setText("["+szDisplaySetting[whichButton]+"]");
                    _nDisplaySelect = whichButton;
                    dismissDialog(TABLECOLOR_DIALOG_ID);
                }
            })
            .create();
            break;
        case CELLDATATYPE_DIALOG_ID:
            SharedPreferences pref_type = getSharedPreferences("BaseTablesetting",MODE_PRIVATE);
            int nCelltype = pref_type.getInt("CelltypeSetting", 0);
            
            dialog =  new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(getText(R.string.dispaly_celltype_select))
            .setSingleChoiceItems(R.array.strcelltypesetting, nCelltype,  new DialogInterface.OnClickListener() {
                // Same flow for the cell type: update label and pending index, then dismiss.
                public void onClick(DialogInterface dialog, int whichButton) {
                    Debug.Log(TAG, "SelctItem : " + whichButton);
                    String[] szDisplaySetting = getResources().getStringArray(R.array.strcelltypesetting);
                    _displaycelltypeselecttxt.setText("["+szDisplaySetting[whichButton]+"]");
                    _nCelltypeSelect = whichButton;
                    dismissDialog(CELLDATATYPE_DIALOG_ID);
                }
            })
            .create();
            
            break;
        }
        
        // Null for any id other than the two handled above.
        return dialog;
    }   
}
