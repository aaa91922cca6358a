/*
 * Lets the user create or edit one cell of a timetable, given by a day column and a period row.
 * onCreate reads the cell position and table id from the launching intent. It loads the table
 * settings, the cell's item and the row's column-0 time item through the database manager, then
 * fills the labels, text fields, color swatch and span spinner. Confirm builds an item from the
 * fields and appends it or updates it, then returns the position, table id and an edit code as a
 * RESULT_OK result. The color button opens a ColorDialog whose callback repaints the swatch, and
 * the swatch's paint color is what gets saved.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elravex.simpletimetable.view.ColorDialog;

import java.util.ArrayList;

/**
 * Implementing ColorDialog.OnClickListener lets the dialog report the chosen color back through
 * onClick(tag, color).
 */
public class SimpleTimeTable_TableItemEdit extends Activity implements
		ColorDialog.OnClickListener{

	private static final String TAG = "SimpleTimeTable_TableEdit";
	private TextView _txtWeekSelect;
	private TextView _txtTimeSelect;
	private Button _btnColor, _btnEditConfirm, _btnEditCancel;
	private	EditText _txtTitle, _txtLocation, _txtTecher, _txtMemo;
	private Entity_TableInfo _tableInfo;
	private Entity_TableItemInfo _tableItem;
	private Entity_TableItemInfo _tableTimeInfo;
 	/**
 	 * Obtained in onCreate and closed in onDestroy.
 	 */
 	private SimpleTimeTable_DBMng _dbTableMng = null;
	/**
	 * _xPos is the day column and _yPos the period row. The weekday array is indexed with _xPos-1,
	 * so column 1 shows the first weekday name.
	 */
	private int _xPos = 0;
	private int _yPos = 0;

	/**
	 * Static, so one value is shared by every instance of this activity and is overwritten by each
	 * onCreate.
	 */
	private static int _TableID = 0;

	/**
	 * Span in periods of the item as loaded, set by spinCreate and compared with the chosen span
	 * on save.
	 */
	private int _nOriginSpan = 0;
	private boolean bIsEditMode = false;

    /**
     * Reads the current color from the left compound drawable, which setup installed as a
     * PaintDrawable. The button is passed as the tag so the callback knows which swatch to
     * repaint.
     */
    private View.OnClickListener OnColorClick_Event = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button bt = (Button)view;
            boolean useAlpha = false;
        	PaintDrawable left = (PaintDrawable)bt.getCompoundDrawables()[0];
        	int color = left.getPaint().getColor();        	
            ColorDialog d = new ColorDialog(SimpleTimeTable_TableItemEdit.this, useAlpha, view, color, 
            		SimpleTimeTable_TableItemEdit.this, 0);
            d.show();
        }
    };
	
	/**
	 * Shared by the confirm and cancel buttons; anything other than cancel is treated as confirm.
	 */
	private View.OnClickListener OnClick_Event = new View.OnClickListener() {
		public void onClick(View v) {
			 if (v.getId() == R.id.btnEditCancel) {
				 finish();
				 return;
			 }
			 
			Spinner spin_running = (Spinner) findViewById(R.id.spinContinuSelect);
        	// The saved color is the swatch's paint color, turned into a string by colortoRGB.
        	_btnColor = (Button)findViewById(R.id.btnColor);
        	PaintDrawable left = (PaintDrawable)_btnColor.getCompoundDrawables()[0];
        	int color = left.getPaint().getColor();
			String szcolor = SimpleTimeTable_UtilMode.colortoRGB(color);
			// An empty subject blocks saving and keeps the screen open.
			if (_txtTitle.getText().toString().length() == 0) {
				Toast toast1 = Toast.makeText(SimpleTimeTable_TableItemEdit.this, R.string.subjectinput,3000);
				toast1.show();
			} else {
				int nIsEdit = 0;
				Entity_TableItemInfo TimeItem = new Entity_TableItemInfo();
				int nxPostion = _xPos;
				int nyPosition = _yPos;
		        // Spinner positions are zero-based, so position 0 means a span of one period and
		        // position 2 a span of three.
		        int nRunning = spin_running.getSelectedItemPosition() + 1;

		        TimeItem.set_nDayofWeek(nxPostion);
		        TimeItem.set_nPeriod(nyPosition);
		        TimeItem.set_nRunning(nRunning);
		        TimeItem.set_nUsed(1);
		        TimeItem.set_szColor(szcolor);
		        
		        TimeItem.set_szSubject(_txtTitle.getText().toString());
		        TimeItem.set_szClassroom(_txtLocation.getText().toString());
		        TimeItem.set_szTeacher(_txtTecher.getText().toString());
		        TimeItem.set_szMemo(_txtMemo.getText().toString());
		        TimeItem.set_nID(_TableID);
		        
		        if (!bIsEditMode) {
		        	// 신규 저장일 경우
		        	boolean bResultRow = _dbTableMng.Append_TimeItem(TimeItem, _tableInfo.get_Rowcnt());
		        	if (!bResultRow) {
						Toast toast1 = Toast.makeText(SimpleTimeTable_TableItemEdit.this, R.string.retry_input, 3000);
						toast1.show();
						return;
					}
		        	nIsEdit = 0;
		        	Debug.Log(TAG, "nIsEdit :" + nIsEdit);
				} else if (bIsEditMode) {
					// 편집중일 경우
					boolean bResultRow = true;
					nIsEdit = 1;
					Debug.Log(TAG, "_nOriginSpan :" + _nOriginSpan + " / nRunning :" + nRunning);
					// nIsEdit codes are 0 for new, 1 for an edit with the same or a larger span,
					// and 2 when the span shrank. For example, an original span of 3 edited to 1
					// gives 2, and both spans go to the three-argument Update_TimeItem.
					if (_nOriginSpan > nRunning) {
						// 기존 교시보다 적게 나올경우
						nIsEdit = 2;
					}
					if(nIsEdit == 1){
						// 같을경우 해당 아이템만 업데이트
						bResultRow = _dbTableMng.Update_TimeItem(TimeItem);
					} else {
						// 적게 나올 경우 나중 아이템를 복원시킴
						bResultRow = _dbTableMng.Update_TimeItem(TimeItem, _nOriginSpan, nRunning);
					}
		        	Debug.Log(TAG, "nIsEdit :" + nIsEdit);

					if (!bResultRow) {
						Toast ErrorToast = Toast.makeText(SimpleTimeTable_TableItemEdit.this, R.string.edit_fail, 3000);
						ErrorToast.show();
						return;
					}
				}

				// The launching intent is reused as the result, so its original extras travel back
				// alongside the new ones.
				Intent intent = getIntent();
				intent.putExtra("InputXPosition",nxPostion);
				intent.putExtra("InputYPosition",nyPosition);
				intent.putExtra("TableID", _TableID);
				intent.putExtra("IsData", nIsEdit);
				setResult(RESULT_OK, intent);
		        finish();
			}
		}
	};
	
	/**
	 * Only logs the one-based choice; the span itself is read from the spinner when confirm is
	 * pressed.
	 */
	private AdapterView.OnItemSelectedListener OnSelect_event = new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
		    Debug.Log(TAG, "선택 :" + ( position+1) );
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.timetable_edit);
		
		Intent intent = getIntent();
		// A missing extra falls back to 0.
		_xPos = intent.getIntExtra("XPosition",0);
		_yPos = intent.getIntExtra("YPosition",0);
		_TableID = intent.getIntExtra("TableID", 0);
		
		_dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
		_tableInfo = _dbTableMng.getTableInfo(_TableID);
		_tableItem = _dbTableMng.get_TimeItem(_TableID,_xPos, _yPos);
		// Column 0 of the same row holds the row's time label, stored in its subject as
		// "|"-separated fields.
		_tableTimeInfo = _dbTableMng.get_TimeItem(_TableID, 0, _yPos);

		_txtWeekSelect = (TextView) findViewById(R.id.txtWeekSelect);	
		String[] strWeek = getResources().getStringArray(R.array.weekday);

		_txtWeekSelect.setText(strWeek[_xPos-1]);	
		
		_txtTimeSelect = (TextView) findViewById(R.id.txtTimeSelect);
		
		String szData = "";
		String szTime= "";
		szData = _tableTimeInfo.get_szSubject();
		if (szData == null) {
			szTime = String.valueOf(_yPos);
		} else if(szData.length() == 0){
			szTime = String.valueOf(_yPos);
		} else {
			// At least three fields are expected. TimeSetting 1 shows fields 1 and 2 on two lines,
			// 2 shows all three, and any other value shows field 0 only. For example, "A|B|C" with
			// setting 1 gives "B\nC".
			String[] szTimeData = szData.split("\\|");
			Debug.Log(TAG, szTimeData[0] + " / " + szTimeData[1] + " / " + szTimeData[2]);
			if (_tableInfo.get_TimeSetting() == 1) {
				szTime = szTimeData[1] + "\n" + szTimeData[2];
			}
			else if (_tableInfo.get_TimeSetting() == 2) {
				szTime = "   " + szTimeData[0] + "\n" + szTimeData[1] + "\n" + szTimeData[2];
			} else {
				szTime = "  " + szTimeData[0]; 
			}
			Debug.Log(TAG, "szTime : " + szTime);
		}
		_txtTimeSelect.setText(szTime);
		
		// 연강제 선택
		spinCreate(R.id.spinContinuSelect);		
        
		// 버튼 설정
		_btnColor = (Button) findViewById(R.id.btnColor);
		_txtTitle = (EditText) findViewById(R.id.txtTitle);
		_txtLocation = (EditText) findViewById(R.id.txtLocation);
		_txtTecher = (EditText) findViewById(R.id.txtTecher);
		_txtMemo = (EditText) findViewById(R.id.txtMemo);
		_btnEditConfirm = (Button) findViewById(R.id.btnEditConfirm);	
		_btnEditCancel = (Button) findViewById(R.id.btnEditCancel);
		
		// Must run after the fields and the color button are looked up, since it writes into them.
		setposNgetData();
		
		_btnEditConfirm.setOnClickListener(OnClick_Event);
		_btnEditCancel.setOnClickListener(OnClick_Event);
        Spinner spin = (Spinner) findViewById(R.id.spinContinuSelect);
        spin.setOnItemSelectedListener(OnSelect_event);
        
        // The mode is chosen by whether the stored subject is empty, not by the nUsed flag.
        if (_tableItem.get_szSubject().length() == 0) {
        	// 신규등록 모드
        	bIsEditMode = false;
        } else {
        	// 이벤트 편집모드
        	bIsEditMode = true;
        }
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		_dbTableMng.close();
		Debug.Log(TAG, "onDestroy()");
	}
	
	private void setposNgetData(){
		int nColor;
		// Unused cells get a default green swatch instead of parsing the stored color string.
		if(_tableItem.get_nUsed() == 0){
			nColor = 0xff00AA00; 
		} else {
			nColor = SimpleTimeTable_UtilMode.RGBtoColor(_tableItem.get_szColor());
		}
		setup(_btnColor, nColor);
		_txtTitle.setText(_tableItem.get_szSubject());
		_txtLocation.setText(_tableItem.get_szClassroom());
		_txtTecher.setText(_tableItem.get_szTeacher());
		_txtMemo.setText(_tableItem.get_szMemo());
	}

	/**
	 * Builds a rounded swatch of 40 by 32 dp converted to pixels. At density 2.0 the swatch is 80
	 * by 64 pixels.
	 */
	private void setup(Button bt, int color) {
		PaintDrawable left = new PaintDrawable(color);
		
		Display Dis = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics Met = new DisplayMetrics();
		Dis.getMetrics(Met);
		float rectw = 40*Met.density; 
		float recth = 32*Met.density;
		Debug.Log("jdoe", "rectwh : " + rectw + "/" + recth);
		
        left.setCornerRadius(8);
        // Explicit bounds are required because setCompoundDrawables draws the drawable at its
        // current bounds.
        left.setBounds(0, 0, (int)rectw, (int)recth);
		bt.setCompoundDrawables(left, null, null, null);
        bt.setOnClickListener(OnColorClick_Event);
    }
	
	
	/**
	 * For the span spinner, the list of choices comes from the database for this cell. The
	 * preselected position is the stored running value minus one, so running 2 selects position 1
	 * and sets _nOriginSpan to 2. For any other id the list stays empty and position 0 is
	 * selected.
	 */
	private Spinner spinCreate(int spinControlId){
		int nSetPosition = 0;
		ArrayList<String> aryList = new ArrayList<String>();

		if(R.id.spinContinuSelect == spinControlId){
			_dbTableMng.getListTimeItemInPeriod(aryList, _TableID, _xPos, _yPos, _tableInfo.get_Rowcnt());
			nSetPosition = _tableItem.get_nRunning() -1;
			_nOriginSpan = nSetPosition + 1;
		}
 		ArrayAdapter<String> adapArray = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,aryList);
		adapArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spin = (Spinner) findViewById(spinControlId);
		spin.setAdapter(adapArray);
		spin.setSelection(nSetPosition);
		return spin;
	}


	/**
     * Custom listener the ColorDialog calls when the user chooses a color.
     */
	public void onClick(Object tag, int color) {
        // The tag is the button handed to the ColorDialog when it was opened.
        Button b = (Button)tag;
        PaintDrawable left = (PaintDrawable)b.getCompoundDrawables()[0];
        left.getPaint().setColor(color);
        // The paint changed behind the drawable's back, so the swatch is redrawn.
        left.invalidateSelf();
	}
	
}
