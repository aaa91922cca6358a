/*
 * Lets the user edit a stored timetable's display mode, its period numbering and the start and end
 * time of every row, then saves them through SimpleTimeTable_DBMng. onCreate reads the table ID
 * from the launching intent and loads each row's saved "period|start|end" string, or builds a
 * default one. It then adds one horizontal row of views per table row to the layout container.
 * Clicking a time button opens a time picker that writes the chosen time back into that button's
 * text; the checkbox renumbers the period column, and the image button opens a single-choice mode
 * list. Nothing reaches the database until OK reads the row views back into strings; Cancel just
 * finishes.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

public class SimpleTimeTable_TimeSetting extends Activity {
	private static final String TAG = "SimpleTimeTable_TimeSetting";
	
	/**
	 * Table ID from the "TableID" extra, 0 when the extra is absent; used for every database read
	 * and write and returned in the result intent.
	 */
	private int _TableID = 0;
	private Entity_TableInfo _tableInfo;
	private SimpleTimeTable_DBMng _dbTableMng = null;
	
	private ImageButton _btImageButton;
    private TextView _checkselecttxt;
    private TextView _timeselecttxt;
    /**
     * Index into R.array.strtimesetting for the chosen display mode; starts from the stored value
     * and is written to the database only when OK is pressed.
     */
    private int _nTimesettingSelect;
    private Button _btnSettingOK;
    private Button _btnSettingCancel;

    private CheckBox _checkbox;
    
    /**
     * Hour and minute parsed from the clicked time button, used as the time picker's initial
     * value.
     */
    private int       _nButtonHour;
    private int       _nButtonMinute;

    
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_timesetting);
        
        Debug.Log(TAG,"onCreate");
        
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
        
        Intent intent = getIntent();
        _TableID      = intent.getIntExtra("TableID", 0);
        _tableInfo  = _dbTableMng.getTableInfo(_TableID);
        	
	    _btImageButton = (ImageButton)findViewById(R.id.timeSelectImg);
	    _btImageButton.setOnClickListener(OnClick_Event);	    
	    
	    
	    _checkbox = (CheckBox)findViewById(R.id.checkbox);
	    _checkbox.setOnClickListener(OnClick_Checked_Event);
	    
	    _checkselecttxt = (TextView)findViewById(R.id.checkselecttxt);
	    
	    _timeselecttxt = (TextView)findViewById(R.id.timeselecttxt);
	    
	    LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
	    
 	    // Rows run from 1 to get_Rowcnt() inclusive, and each row's time string is read from
 	    // column 0 of that row.
 	    for( int i = 1; i < _tableInfo.get_Rowcnt() + 1 ;i++ )
	    {
	    	Entity_TableItemInfo tableItem;
	    	tableItem = _dbTableMng.get_TimeItem(_TableID, 0, i);
	    	String szData = tableItem.get_szSubject();
	    	String szTimeStr=null;
	    	if( szData == null || szData.length() == 0 )
	    	{
	    		// No saved time: hourly slots of 50 minutes from 08:00, wrapping to 00:00 after midnight
	    		int nStartTime = 800;
	    		int nCnt;
	    		
	    		// Row i starts at 800 + i*100, so row 1 gives "1|09:00|09:50" and row 15 gives
	    		// "15|23:00|23:50"; from row 16 the base drops to 0 and the count to i - 16, so
	    		// row 16 gives "16|00:00|00:50".
	    		if( 2400 <= nStartTime + (i*100) )
	    		{
	    			nStartTime = 0;
	    			
	    			nCnt = i - 16;
	    		}
	    		else
	    		{
	    			nCnt = i;
	    		}
	    				
	    		String szTimeFirst  = TimeConvertIntToString(nStartTime+(nCnt*100));
	    		String szTimeSecond = TimeConvertIntToString(nStartTime+(nCnt*100)+50);
	    		
	    		String szTotal = new String(String.valueOf(i)+"|"+szTimeFirst+"|"+szTimeSecond);
	    		
	    		szTimeStr = szTotal;
	    		
	    	}

	    	else
	    		szTimeStr = szData;
	    	
	    	
	    	Debug.Log(TAG,"Table Row:"+i+": TimeStr :"+szTimeStr);
	
	    	// The string needs three '|'-separated fields (period label, start time, end time);
	    	// with fewer, the indexing below throws.
	    	String[] szTimeData = szTimeStr.split("\\|");
	    	Debug.Log(TAG,szTimeData[0]+" / "+szTimeData[1] + " / "+szTimeData[2] );
	    	
	    	// Only the first row decides numbering: a stored period of 0 means rows are numbered
	    	// from zero, shown by a checked checkbox.
	    	if( i == 1 )
	    	{
	    		if( Integer.parseInt(szTimeData[0]) == 0 )
	    		{
			    	_checkselecttxt.setText(getString(R.string.dis_zero));
			    	_checkbox.setChecked(true);
	    		}
		    	else
		    	{
			    	_checkselecttxt.setText(getString(R.string.dis_one));
			    	_checkbox.setChecked(false);
		    	}
	    		
	    	}
	    	// Each row holds four children in a fixed order: the "[No.i]" label at index 0, the
	    	// period text at 1, the start button at 2 and the end button at 3. The save and
	    	// renumber handlers read children by these indexes, so the order must stay the same.
	    	LinearLayout linelayout = new LinearLayout(this);
			linelayout.setOrientation(LinearLayout.HORIZONTAL);
			linelayout.setGravity(Gravity.CENTER);
			
				
			LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	                			
			TextView textView1 = new TextView(this);
			textView1.setText("["+"No."+i+"]");
			// Converts 60 density-independent pixels to pixels, since densityDpi / 160 is the
			// scale factor; at 320 dpi this gives 120 px.
			float textWidth = 60 * (getResources().getDisplayMetrics().densityDpi / 160f);
			textView1.setWidth((int) textWidth);
			textView1.setGravity(Gravity.CENTER);
			textView1.setTextColor(Color.BLACK);
	
			linelayout.addView(textView1,p1);
			
			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	                			
			TextView textView2 = new TextView(this);
			textView2.setText(szTimeData[0]);
			
			textWidth = 60 * (getResources().getDisplayMetrics().densityDpi / 160f);
			textView2.setWidth((int) textWidth);
			textView2.setGravity(Gravity.CENTER);
			textView2.setTextColor(Color.BLACK);
	
			linelayout.addView(textView2,p2);

			LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	                			
			Button buttonView1 = new Button(this);
			

			buttonView1.setText(szTimeData[1]);
			float buttonWidth = 90 * (getResources().getDisplayMetrics().densityDpi / 160f);
			
			buttonView1.setWidth((int) buttonWidth);
			
			linelayout.addView(buttonView1,p3);
			// Both time buttons share one listener, which finds the pressed button from the view
			// it receives.
			buttonView1.setOnClickListener(OnCLick_Event_TimeSet);

			LinearLayout.LayoutParams p4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	                			
			Button buttonView2 = new Button(this);
			
			buttonView2.setText(szTimeData[2]);
			buttonWidth = 90 * (getResources().getDisplayMetrics().densityDpi / 160f);
			
			buttonView2.setWidth((int) buttonWidth);
			linelayout.addView(buttonView2,p4);
			buttonView2.setOnClickListener(OnCLick_Event_TimeSet);
			
			LinearLayout.LayoutParams pLinelayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);	      
			layout.addView(linelayout,pLinelayout);
			
			
	    }
 	    
 	   // The stored mode indexes the string array directly, so it must lie within the array's
 	   // bounds.
 	   int nTimesettingMode = _tableInfo.get_TimeSetting();
	    
	    String[] szTimeSetting = getResources().getStringArray(R.array.strtimesetting);
    	
	    _timeselecttxt.setText("["+szTimeSetting[nTimesettingMode]+"]");
	    _nTimesettingSelect = nTimesettingMode;
	    
	    _btnSettingOK = (Button)findViewById(R.id.btnSettingOK);
	    _btnSettingCancel = (Button)findViewById(R.id.btnSettingCancel);	    
	    
	    _btnSettingOK.setOnClickListener(OnClick_Confirm_Event);
	    _btnSettingCancel.setOnClickListener(OnClick_Confirm_Event);
	    
	    
	    
    }
	
	
	/**
	 * Splits an HHMM integer into hundreds (hour) and remainder (minute), zero-padding each to two
	 * digits; 950 gives "09:50" and 2350 gives "23:50".
	 */
	private String TimeConvertIntToString( int nInputTime )
	{
		String szConvertTime;
		
		int  nTime   = nInputTime / 100;
		int  nMinute = nInputTime % 100;
		
		String szTime;
		String szMinute;
		
		if( nTime <= 9 )
			szTime = "0"+ String.valueOf(nTime);
		else
			szTime = String.valueOf(nTime);

		if( nMinute <= 9 )
			szMinute = "0"+ String.valueOf(nMinute);
		else
			szMinute = String.valueOf(nMinute);
		
				
		
		szConvertTime = szTime + ":"+szMinute;
		
		return szConvertTime;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		Debug.Log(TAG,"onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Debug.Log(TAG,"onPause");				
	}

	@Override
	protected void onResume() {
		super.onResume();
		Debug.Log(TAG,"onResume");
	}	
    
    
    private OnClickListener OnClick_Event = new OnClickListener() {

		public void onClick(View v) {
			
			if( (ImageButton)v == _btImageButton ) {
				
				showDialog(SimpleTimeTable_TimeSetting.VIEWMODE_DIALOG_ID);				
			}
		}
	};	
	
	private OnClickListener OnClick_Confirm_Event = new OnClickListener() {

		public void onClick(View v) {
			
			// Cancel closes without any database write, so the mode choice and edited times are
			// discarded.
			if( (Button)v == _btnSettingCancel ) {
				
				finish();
			}
			else if( (Button)v == _btnSettingOK ) {
				
				Debug.Log(TAG,"### Save 교시 선택 :["+ _nTimesettingSelect +"]" + _timeselecttxt.getText().toString());				
				// The mode is saved first. Then every row is rebuilt as "period|start|end" from
				// the current text of its views, in layout order, so array index n holds row n+1.
				_dbTableMng.Update_Table_mng(_TableID, _nTimesettingSelect);
				
				LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
				
				String[] szArrSaveData = new String[layout.getChildCount()];
				
				for(int nLoopI=0; nLoopI< layout.getChildCount(); nLoopI++) {	
					
					LinearLayout templayout = (LinearLayout)layout.getChildAt(nLoopI);
					
					TextView szPeriord = (TextView)templayout.getChildAt(1);
					
					Button btFirstTime = (Button)templayout.getChildAt(2);
					Button btSecondTime= (Button)templayout.getChildAt(3);
					
					String szData = new String(szPeriord.getText().toString()+"|"+btFirstTime.getText().toString() + "|" + btSecondTime.getText().toString());
					Debug.Log(TAG,"nLoopI:"+nLoopI+"/szSaveData:"+szData);
										
					
					szArrSaveData[nLoopI] = szData;
					
				}
				
				_dbTableMng.Update_TimeItem_TimeSetting(_TableID, layout.getChildCount(), szArrSaveData);
				
				// Reuses the launching intent with TableID set and returns RESULT_OK, so the
				// caller learns which table changed.
				Intent intent = getIntent();
				intent.putExtra("TableID", _TableID);
			    setResult(RESULT_OK, intent);
			    
			    
			    finish();
				
				return;
			}
		}
	};	
	
	private OnClickListener OnClick_Checked_Event = new OnClickListener() {

		public void onClick(View v) {
			
			if((CheckBox)v == _checkbox) {
				LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
				
				for(int nLoopI=0; nLoopI< layout.getChildCount(); nLoopI++) {
					
					LinearLayout templayout = (LinearLayout)layout.getChildAt(nLoopI);
					
					TextView tempText = (TextView)templayout.getChildAt(1);
					
					// Checked numbers rows from zero (0, 1, 2…), unchecked from one (1, 2, 3…);
					// only the period column changes, and the "[No.i]" labels stay as built. The
					// status text is set inside the loop, so with no rows it keeps its previous
					// value.
					if( _checkbox.isChecked() ) {
					
				    	_checkselecttxt.setText(getString(R.string.dis_zero));					    	
				    	tempText.setText(String.valueOf(nLoopI));					    	
					}
					else {
						
						_checkselecttxt.setText(getString(R.string.dis_one));
						tempText.setText(String.valueOf(nLoopI+1));
					}
				}
				
	        }
			
		}
	};
	
	private OnClickListener OnCLick_Event_TimeSet = new OnClickListener() {

		public void onClick(View v) {
			_btClickedButton = (Button)v;
						
			Debug.Log(TAG,"Button Select Str:"+ _btClickedButton.getText().toString());
			
	        // Button text must be "HH:MM": the hour comes from the first two characters and the
	        // minute from the fourth onward, so "09:50" gives hour 9 and minute 50.
	        _nButtonHour   = Integer.parseInt(_btClickedButton.getText().toString().substring(0,2));
	        _nButtonMinute = Integer.parseInt(_btClickedButton.getText().toString().substring(3));
	        
	  		// Removing the cached dialog first makes showDialog call onCreateDialog again, so the
	  		// picker opens with this button's time rather than an earlier one.
	  		removeDialog(SimpleTimeTable_TimeSetting.TIME_DIALOG_ID);		    		        
	        showDialog(SimpleTimeTable_TimeSetting.TIME_DIALOG_ID);
		}
	};
	
	/**
	 * Last time chosen in the picker, which updateDisplay writes into _btClickedButton.
	 */
	private int _mHour;
	private int _mMinute;
	
	/**
	 * Button whose time the picker is editing; set on each time-button click.
	 */
	private Button _btClickedButton;
	
	/**
	 * IDs passed to showDialog and removeDialog and dispatched in onCreateDialog.
	 */
	static final int VIEWMODE_DIALOG_ID= 0;
	static final int TIME_DIALOG_ID    = 1;
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        Debug.Log(TAG,"22 Button _nButtonHour:"+ _nButtonHour +" / _nButtonMinute :"+_nButtonMinute);
        
        switch(id) {
        
            // The list opens with _nTimesettingSelect selected; a choice updates the label and the
            // pending mode and closes the list, without saving.
            case VIEWMODE_DIALOG_ID:         	     
         	    dialog = new AlertDialog.Builder(this)
            	.setIcon(R.drawable.alert_dialog_icon)
            	.setTitle(getText(R.string.selectdisplay))            	
            	
            	.setSingleChoiceItems(R.array.strtimesetting, _nTimesettingSelect, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Debug.Log(TAG,"SelctItem : "+whichButton);
						
						String[] szTimeSetting = getResources().getStringArray(R.array.strtimesetting);
						
						_timeselecttxt.setText("["+szTimeSetting[whichButton]+"]");

						_nTimesettingSelect = whichButton;
						
		  	        	dismissDialog(VIEWMODE_DIALOG_ID);	    
		  	        	
					}
				})                               
            	
            	
            	.create();
            	break;
            	
            case TIME_DIALOG_ID:
            	// false makes the picker show 12-hour time, but the button text is always
            	// rewritten in 24-hour "HH:MM" by updateDisplay.
            	dialog = new TimePickerDialog( this, mTimeSetListener, _nButtonHour, _nButtonMinute, false);
            	
                Debug.Log(TAG,"22 Button _nButtonHour:"+ _nButtonHour +" / _nButtonMinute :"+_nButtonMinute);
            	
                break;
            	
            default:
                dialog = null;
                break;
        }
        return dialog;
    }
    
	private OnTimeSetListener mTimeSetListener = new OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            _mHour = hourOfDay;
            _mMinute = minute;
            updateDisplay();
            
			Debug.Log(TAG,"onTimeSet");
            
      		// Removing the dialog after dismissing it drops the managed instance, so the next
      		// button click builds a fresh picker.
      		dismissDialog(TIME_DIALOG_ID);
    		
            removeDialog(TIME_DIALOG_ID);
        }
   };    
   
	/**
	 * Zero-pads to two digits, so 7 gives "07"; values of 10 or more are unchanged.
	 */
	private static String pad(int c) {
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	/**
	 * Writes 24-hour "HH:MM", the format that the next click's parsing and the save handler both
	 * expect.
	 */
	private void updateDisplay() {
		
		_btClickedButton.setText(new StringBuilder().append(pad(_mHour)).append(":").append(pad(_mMinute)));		
	}
}
