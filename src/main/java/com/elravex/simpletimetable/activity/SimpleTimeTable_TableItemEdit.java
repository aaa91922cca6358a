/*
 * Activity for editing one timetable cell, chosen by the table ID, day column ("XPosition") and
 * period row ("YPosition") in the launching intent. onCreate loads the table, the cell's item and
 * the row's column-0 time item from the shared DB manager, then fills the day and time labels, the
 * span spinner and the input fields. The color button opens a ColorDialog, and its callback
 * repaints the swatch drawable. Confirm reads the swatch, the fields and the spinner, then appends
 * or updates the item and returns the position and an edit mode as the result. onDestroy closes
 * the DB manager.
 */
package com.elravex.simpletimetable.activity;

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

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;
import com.elravex.simpletimetable.view.ColorDialog;

import java.util.ArrayList;

public class SimpleTimeTable_TableItemEdit extends BaseActivity implements ColorDialog.OnClickListener {
	
	@SuppressWarnings("unused")
	private static final String TAG = "SimpleTimeTable_TableEdit";
	
    private SimpleTimeTable_DBMng 		_dbTableMng = null;
    private Entity_TableInfo 			_tableInfo;
    private Entity_TableItemInfo 		_tableItem;
    /**
     * Item in column 0 of the same row; its subject holds the row's time label as pipe-separated
     * fields.
     */
    private Entity_TableItemInfo 		_tableTimeInfo;
    private TextView 					_txtWeekSelect;
    private TextView 					_txtTimeSelect;
    private Button 						_btnColor;
    private EditText 					_txtTitle;
    private EditText 					_txtLocation;
    private EditText 					_txtTecher;
    private EditText 					_txtMemo;
    private Button 						_btnEditConfirm;
    private Button 						_btnEditCancel;
    
    private int							_xPos = 0;
    private int							_yPos = 0;
    /**
     * Span the cell had when the screen opened, set in spinCreate; confirm compares it with the
     * new span to choose between update and split.
     */
    private int 						_nOriginSpan = 0;
    /**
     * Static, so one value is shared by every instance of this activity.
     */
    private static int					_TableID = 0;
    /**
     * Chooses between append and update on confirm; set at the end of onCreate.
     */
    private boolean 					bIsEditMode = false;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.timetable_edit);
        
        Intent getIntent = getIntent();
        
        // Each extra falls back to 0 when it is absent.
        _xPos = getIntent.getIntExtra("XPosition", 0);
        _yPos = getIntent.getIntExtra("YPosition", 0);
        _TableID = getIntent.getIntExtra("TableID", 0);
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
    	_tableInfo = _dbTableMng.getTableInfo(_TableID);
        _tableItem = _dbTableMng.get_TimeItem(_TableID, _xPos, _yPos);
        // Column 0 of the row holds the time header rather than a class.
        _tableTimeInfo = _dbTableMng.get_TimeItem(_TableID, 0, _yPos);
        
        _txtWeekSelect = (TextView)findViewById(R.id.txtWeekSelect);
        
        String[] strWeek = getResources().getStringArray(R.array.weekday);
        
        // Day columns are 1-based, so xPos 1 maps to strWeek[0].
        _txtWeekSelect.setText(strWeek[_xPos-1]);
        
        // yPos에 대한 정보를 넣어 주어야 한다.
        
        _txtTimeSelect = (TextView)findViewById(R.id.txtTimeSelect);
        
        String szTime;
        
        String szData = _tableTimeInfo.get_szSubject();
        
        if (szData != null && szData.length() != 0)
        {
        	// The pipe is escaped because split takes a regex, where a bare | means alternation;
        	// "a|b|c" gives three parts, and the log reads index 2, so three fields are expected.
        	String[] szTimeData = szData.split("\\|");

        	DLog.d(szTimeData[0] + " / " + szTimeData[1] + " / " + szTimeData[2]);
        	
            // Setting 1 shows fields 1 and 2 on two lines, setting 2 shows all three, and any
            // other value shows only field 0.
            if (_tableInfo.get_TimeSetting() == 1)
            	szTime = szTimeData[1] + "\n" + szTimeData[2];
            else if (_tableInfo.get_TimeSetting() == 2) 
            	szTime = "   " + szTimeData[0] + "\n" + szTimeData[1] + "\n" + szTimeData[2];
            else
            	szTime = "  " + szTimeData[0];
            
            DLog.d("szTime : " + szTime);
        }
        else
        	szTime = String.valueOf(_yPos);

        _txtTimeSelect.setText(szTime);
        
        // Must run after _tableInfo and _tableItem are loaded, since it reads both and sets
        // _nOriginSpan.
        spinCreate(R.id.spinContinuSelect);
        	
        _btnColor = (Button)findViewById(R.id.btnColor);	
        _txtTitle = (EditText)findViewById(R.id.txtTitle);
        _txtLocation = (EditText)findViewById(R.id.txtLocation);
        _txtTecher = (EditText)findViewById(R.id.txtTecher);
        _txtMemo = (EditText)findViewById(R.id.txtMemo);
        _btnEditConfirm = (Button)findViewById(R.id.btnEditConfirm);	
        _btnEditCancel = (Button)findViewById(R.id.btnEditCancel);
        
        // Needs the views found just above.
        setposNgetData();
 
        _btnEditConfirm.setOnClickListener(OnClick_Event);
        _btnEditCancel.setOnClickListener(OnClick_Event);      
        
        Spinner spin = (Spinner) findViewById( R.id.spinContinuSelect );
        spin.setOnItemSelectedListener(OnSelect_event);
        
        // An empty stored subject means the cell is new, so confirm appends instead of updating.
        if(_tableItem.get_szSubject().length() == 0) // 값이 비어 있는 경우 추가
        	bIsEditMode = false;
        else // 값이 들어 있는 경우 업데이트
        	bIsEditMode = true;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	_dbTableMng.close();
    	
    	DLog.d("onDestroy()");
    }
    
    private void setposNgetData()
    {
    	int nColor;
    	
    	// An unused cell gets a fixed default color; otherwise the stored RGB string is converted
    	// back to a color int.
    	if (_tableItem.get_nUsed() == 0)
    		nColor = 0xFF00AA00;
    	else
    		nColor = SimpleTimeTable_UtilMode.RGBtoColor(_tableItem.get_szColor());
    	
    	setup(_btnColor, nColor);
    	
    	_txtTitle.setText(_tableItem.get_szSubject());
    	_txtLocation.setText(_tableItem.get_szClassroom());
    	_txtTecher.setText(_tableItem.get_szTeacher());
    	_txtMemo.setText(_tableItem.get_szMemo());
    }
    
    private void setup(Button bt, int color){
    	
    	// The swatch drawable is where the chosen color lives: the color dialog, its callback and
    	// the confirm handler all read or write this paint.
    	PaintDrawable left = new PaintDrawable(color);
        
        final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).
		  getDefaultDisplay();
		
        final DisplayMetrics dm = new DisplayMetrics();
			
        display.getMetrics(dm);
        	
        	// 40x32 dp converted to pixels, e.g. density 2.0 gives 80x64 px.
        	float rectw = 40 * dm.density;
        	float recth = 32 * dm.density;
        	
        	DLog.d("rectwh : " + rectw + "/" + recth);
        left.setCornerRadius(8);                        // 색상의 모서리를 둥글게
        // setCompoundDrawables uses the drawable's existing bounds, so without this the swatch
        // would have no size.
        left.setBounds(0, 0, (int)rectw, (int)recth);
        bt.setCompoundDrawables(left, null, null, null);
        bt.setOnClickListener(OnColorClick_Event);
    }
    
    private View.OnClickListener OnColorClick_Event = new View.OnClickListener() {
    	
		public void onClick(View v) {
			Button bt = (Button)v; 
			boolean useAlpha = false;
			
			// Index 0 of the compound drawables is the left one.
			PaintDrawable left = (PaintDrawable) bt.getCompoundDrawables()[0];
			
			int color = left.getPaint().getColor();
			
			// The button is passed along; onClick(Object, int) below casts its tag back to a
			// Button to find the swatch.
			ColorDialog dialog = new ColorDialog(SimpleTimeTable_TableItemEdit.this, useAlpha, v, color, SimpleTimeTable_TableItemEdit.this, 0);
			
			dialog.show();
		}
	};
	
	private View.OnClickListener OnClick_Event = new View.OnClickListener() {

		public void onClick(View v) {

			// Cancel finishes without setting a result.
			if (v.getId() == R.id.btnEditCancel)
				SimpleTimeTable_TableItemEdit.this.finish();
			else
			{
				Spinner spin_running = (Spinner) findViewById(R.id.spinContinuSelect);
				
		    	_btnColor = (Button)findViewById(R.id.btnColor);

				PaintDrawable left = (PaintDrawable)_btnColor.getCompoundDrawables()[0];
				
				int color = left.getPaint().getColor();
				String szcolor = SimpleTimeTable_UtilMode.colortoRGB(color);
				
		        // Saving is refused while the title is empty.
		        if (_txtTitle.getText().toString().length() == 0)
		        	Toast.makeText(SimpleTimeTable_TableItemEdit.this, R.string.subjectinput, 3000).show(); 
		        else
		        {
		        	Entity_TableItemInfo TimeItem = new Entity_TableItemInfo(); 
		        	
			    	int nxPostion = _xPos;
			    	int nyPosition = _yPos;
			    	// Spinner positions are 0-based and spans count periods, so position 2 means a
			    	// span of 3.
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
			    	
			    	boolean bResultRow;
			    	
			    	int nIsEdit = 0;
			    	
			    	if (!bIsEditMode)
			    	{
			    		// The table's row count is passed along with the new item.
			    		bResultRow = _dbTableMng.Append_TimeItem(TimeItem, _tableInfo.get_Rowcnt());
			    		
			    		if (!bResultRow)
			    		{
			            	Toast.makeText(SimpleTimeTable_TableItemEdit.this, R.string.retry_input, 3000).show();
			            	return;
			    		}
			    		nIsEdit = 0;
			    		
			            DLog.d("nIsEdit :" + nIsEdit);
			    		
			    	}
			    	else if (bIsEditMode) //값이 있는 경우 업데이트 처리
			    	{
			    		nIsEdit = 1; // 블럭 수정
			    		DLog.d("_nOriginSpan :" + _nOriginSpan + " / nRunning :" + nRunning);
			    		// A shorter span than before is a split, e.g. original 3 and chosen 1 give
			    		// mode 2, and both spans go to the three-argument update; an equal or
			    		// longer span stays mode 1.
			    		if (_nOriginSpan > nRunning)
			    		{
			    			nIsEdit = 2; // Split

			    		}
			    		
			    		if (nIsEdit == 1)
				    		bResultRow = _dbTableMng.Update_TimeItem(TimeItem);
			    		else
				    		bResultRow = _dbTableMng.Update_TimeItem(TimeItem, _nOriginSpan, nRunning);
				    	
			            DLog.d("nIsEdit :" + nIsEdit);
			    		
			    		if (!bResultRow)
			    		{
			            	Toast.makeText(SimpleTimeTable_TableItemEdit.this, R.string.edit_fail, 3000).show(); 
			            	return;
			    		}
			    	}

			    	
			        // The launching intent is reused as the result, so its original extras travel
			        // back too.
			        Intent intent = getIntent();
			        intent.putExtra("InputXPosition", nxPostion);
			        intent.putExtra("InputYPosition", nyPosition);
			        intent.putExtra("TableID", _TableID);
			        // 0 means appended, 1 updated, 2 split.
			        intent.putExtra("IsData", nIsEdit);
			        setResult(RESULT_OK, intent);
			        
			    	SimpleTimeTable_TableItemEdit.this.finish();
		        }
		        	
			}
	    }
	};
	
    private AdapterView.OnItemSelectedListener OnSelect_event = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Selection is only logged; the span is read from the spinner on confirm.
			int i = position + 1;
			
			DLog.d("선택 :" + i);
			
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		
			
		}
    };
	
	private Spinner spinCreate(int spinControlId)
    {
    	ArrayList<String> aryList = new ArrayList<String>(); 
    	ArrayAdapter<String> adapArray;
    	int nSetPosition = 0;
    	
    	Spinner spin;
    	
    	// For any other control ID, the list stays empty and the selection stays 0.
    	if (R.id.spinContinuSelect == spinControlId)
    	{
    		// Fills aryList with the span choices the DB manager allows for this cell.
    		_dbTableMng.getListTimeItemInPeriod(aryList, _TableID, _xPos, _yPos, _tableInfo.get_Rowcnt());
    		
    		// The stored span is 1-based, so span 3 selects position 2, and the original span
    		// stays 3.
    		nSetPosition = _tableItem.get_nRunning() - 1;
    		_nOriginSpan = nSetPosition + 1;
    	}

    	adapArray = new ArrayAdapter<String> (SimpleTimeTable_TableItemEdit.this, android.R.layout.simple_spinner_item, aryList) ;
		
		adapArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
    	spin = (Spinner)findViewById(spinControlId);
    	
    	spin.setAdapter(adapArray);
    	spin.setSelection(nSetPosition);
    	
    	return spin;
    }

	public void onClick(Object tag, int color) {
		
		Button bt = (Button) tag;
		
		PaintDrawable left = (PaintDrawable) bt.getCompoundDrawables()[0];
		// Only the paint changes, so the drawable keeps its bounds and rounded corners.
		left.getPaint().setColor(color);
		// The paint changed behind the drawable's back, so the swatch is redrawn.
		left.invalidateSelf();

	}
}
