/*
 * Lets the user edit the start and end time of each period of one timetable, picked by the TableID
 * extra, and saves the times back through SimpleTimeTable_DBMng. onCreate reads each row's
 * "period|start|end" string, or builds a default one, and adds one horizontal row of views per
 * period. It then fills the start time, period length and break length fields from the first two
 * rows. Row buttons and header fields open managed dialogs whose starting values pass through
 * shared fields, and refresh rewrites every row from the three header fields. Nothing is stored
 * until OK, which writes the mode index and rebuilds each row's string from the row views.
 */
package com.elravex.simpletimetable.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;

/**
 * Each row is a child of R.id.layout holding a label, the period number, a start button and an end
 * button at child indices 0 to 3. refresh_settime, OK and the renumbering handler reach these
 * views by index, so the order built in onCreate must be kept.
 */
public class SimpleTimeTable_TimeSetting extends BaseActivity {

    private static final String TAG                   = "SimpleTimeTable_TimeSetting";
    /**
     * Ids passed to showDialog and switched on in onCreateDialog. TIME_DIALOG_ID serves the row
     * buttons, VIEWMODE_DIALOG_ID the mode list and the other three the header fields.
     */
    static final int VIEWMODE_DIALOG_ID               = 0;
    static final int TIME_DIALOG_ID                   = 1;
    static final int TIME_DIALOG_ID_START             = 2;
    static final int TIME_DIALOG_ID_TIMEGAP           = 3;
    static final int TIME_DIALOG_ID_RESTGAP           = 4;

    private Entity_TableInfo _tableInfo;
    /**
     * Table whose rows are edited. It is 0 when the extra is missing, and it is put back into the
     * result intent on OK.
     */
    private int           _TableID               = 0;
    private SimpleTimeTable_DBMng _dbTableMng  = null;
    
    private Button        _btnSettingOK       = null;
    private Button        _btnSettingCancel   = null;
    /**
     * Row button that last opened the time picker; mTimeSetListener writes the picked time into
     * it.
     */
    private Button        _btClickedButton;
    
    private RelativeLayout  _btngreateBtnZero     = null;
    private RelativeLayout  _btngreateBtnTimeset  = null;
    private RelativeLayout  _btngreateBtnstarttime = null;
    private RelativeLayout  _btngreateBtntimegap = null;
    private RelativeLayout  _btngreateBtnrestgap = null;
    private RelativeLayout  _btngreateBtnrefresh = null;
    
    private CheckBox      _checkbox;
    
    private TextView _checkselecttxt;
    private TextView _timeselecttxt;
    /**
     * _txtstarttime holds "HH:MM", while _txttimegap and _txtrestgap hold whole minutes as plain
     * digits, which refresh_settime parses with Integer.valueOf.
     */
    private TextView _txtstarttime;
    private TextView _txttimegap;
    private TextView _txtrestgap;
    private int _mHour;
    private int _mMinute;
    /**
     * Starting hour and minute for the next time picker. The click handlers set them from an
     * "HH:MM" text right before showDialog, because onCreateDialog reads them when it builds the
     * picker.
     */
    private int _nButtonHour;
    private int _nButtonMinute;
    /**
     * Index into R.array.strtimesetting chosen in the mode dialog; OK writes it to the table.
     */
    private int _nTimesettingSelect;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_timesetting);

        DLog.d("onCreate");
        
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(this);

        Intent intent = getIntent();
        _TableID = intent.getIntExtra("TableID", 0);
		_tableInfo = _dbTableMng.getTableInfo(_TableID);
		
        _checkbox  = ( CheckBox ) findViewById(R.id.checkbox);

        // Tapping this row flips the checkbox and renumbers every row between zero-based and
        // one-based.
        _btngreateBtnZero = (RelativeLayout)findViewById(R.id.greatezorotime);
        _btngreateBtnZero.setOnClickListener(OnClick_Checked_Event);
              
        _btngreateBtnTimeset = (RelativeLayout)findViewById(R.id.greatetimeset);
        _btngreateBtnTimeset.setOnClickListener(OnClick_Event);

        _checkselecttxt = (TextView)findViewById(R.id.checkselecttxt);
        _timeselecttxt = (TextView)findViewById(R.id.timeselecttxt);

        
        _btngreateBtnstarttime = (RelativeLayout)findViewById(R.id.starttime);
         _txtstarttime = (TextView)findViewById(R.id.txtstarttimeR);
        _btngreateBtnstarttime.setOnClickListener(OnClick_Event);
        
        
        _btngreateBtntimegap = (RelativeLayout)findViewById(R.id.timegap);
         _txttimegap = (TextView)findViewById(R.id.txttimegapR);
        _btngreateBtntimegap.setOnClickListener(OnClick_Event);
       
        
        _btngreateBtnrestgap = (RelativeLayout)findViewById(R.id.restgap);
         _txtrestgap = (TextView)findViewById(R.id.txtrestgapR);
        _btngreateBtnrestgap.setOnClickListener(OnClick_Event);
       
        
        _btngreateBtnrefresh= (RelativeLayout)findViewById(R.id.refresh);
        _btngreateBtnrefresh.setOnClickListener(OnClick_Event);
        
        
        // Container for the generated rows; the handlers later find the rows through this same id.
        LinearLayout view = (LinearLayout) findViewById(R.id.layout);
    	
    	
        // Rows are numbered 1 to get_Rowcnt() inclusive, matching the third argument of
        // get_TimeItem; the second argument is 0 here.
        for (int i = 1 ; i < _tableInfo.get_Rowcnt()+1; i++)
        {
            Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, 0, i);
            String szData = tableItem.get_szSubject();
 
    		// A missing or empty stored value is replaced by a default "i|HH:MM|HH:MM" built from
    		// hourly 50-minute slots.
    		if (szData == null || szData.length() == 0)
            {
                // Default period i starts at 480 + i*60 minutes, so period 1 runs 09:00-09:50 (540
                // to 590). From period 16 on, 480 + 16*60 = 1440 reaches midnight, so the base
                // resets to 0 and the count to i-16: period 16 runs 00:00-00:50 and period 17 runs
                // 01:00-01:50.
                int nStartTime = 480;
                int nCnt = i;
                if (24*60 <= nStartTime + i*60)
                {
                	nStartTime = 0;//00시
                    nCnt = i-16;
                }
            	String szTimeFirst = TimeConvertIntToString(nStartTime + nCnt*60);
        		String szTimeSecond = TimeConvertIntToString(nStartTime + nCnt*60 + 50);
        		String szTotal=new StringBuilder().append(i).append("|")
				.append(szTimeFirst).append("|").append(szTimeSecond).toString();
            	szData = szTotal;
            }
            
            DLog.d("Table Row:" + i + ": TimeStr :" + szData);

            // The stored form is "period|start|end", split on a literal pipe; indices 0 to 2 are
            // used, so each value is expected to hold two pipes.
            String[] szTimeData = szData.split("\\|"); 
            DLog.d(szTimeData[0] + " / " + szTimeData[1] + " / " + szTimeData[2]);
            
            //첫 번째 행의 값으로 ui 셋팅해준다
            if (i == 1)
            {
            	// A first period number of 0 means the table numbers its periods from zero; the
            	// checkbox and its label show that mode.
            	if(Integer.parseInt(szTimeData[0]) == 0)
            	{
            		_checkselecttxt.setText(getString(R.string.dis_zero));
            		_checkbox.setChecked(true);
            	}
            	else
            	{
            		_checkselecttxt.setText(getString(R.string.dis_one));
            		_checkbox.setChecked(false);
            	}
            	
            	_txtstarttime.setText(szTimeData[1]);            	
            	// Period length in minutes is the first row's end minus its start, e.g. 09:00 to
            	// 09:50 gives 590 - 540 = 50.
            	int timegap = TimeConvertStringToInt(szTimeData[2]) - TimeConvertStringToInt(szTimeData[1]);
            	_txttimegap.setText(String.valueOf(timegap));
            	
            }
            
        	
            LinearLayout linelayout = new LinearLayout(this);
            linelayout.setOrientation(LinearLayout.HORIZONTAL);
            linelayout.setGravity(Gravity.CENTER);
            
            //번호
            LinearLayout.LayoutParams linep1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView textView1 = new TextView(this);
            textView1.setText("[No."+i+"]");
            // Converts 60 dp to pixels with densityDpi/160, e.g. 60 * 320/160 = 120 px on a 320
            // dpi screen.
            float pxf = 60 * (this.getResources().getDisplayMetrics().densityDpi / 160f);
            textView1.setWidth((int)pxf);
            textView1.setGravity(Gravity.CENTER);
            textView1.setTextColor(Color.BLACK);
            linelayout.addView(textView1,linep1);
            
            //시작번호
            LinearLayout.LayoutParams linep2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView textView2 = new TextView(this);
            // Child 1 holds the period number that is shown and saved; OnClick_Checked_Event
            // renumbers it.
            textView2.setText(szTimeData[0]);
            pxf = 60 * (this.getResources().getDisplayMetrics().densityDpi / 160f);
            textView2.setWidth((int)pxf);
            textView2.setGravity(Gravity.CENTER);
            textView2.setTextColor(Color.BLACK);
            linelayout.addView(textView2,linep2);
            
            //시작시간
            LinearLayout.LayoutParams linep3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Button buttonView1 = new Button(this);
            buttonView1.setText(szTimeData[1]);
            pxf = 90 * (this.getResources().getDisplayMetrics().densityDpi / 160f);
            buttonView1.setWidth((int)pxf);
            linelayout.addView(buttonView1,linep3);
            // Start and end buttons share one listener, which opens the time picker for whichever
            // button was clicked.
            buttonView1.setOnClickListener(OnCLick_Event_TimeSet);

            //종료시간
            LinearLayout.LayoutParams linep4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Button buttonView2 = new Button(this);
            buttonView2.setText(szTimeData[2]);
            pxf = 90 * (this.getResources().getDisplayMetrics().densityDpi / 160f);
            buttonView2.setWidth((int)pxf);
            linelayout.addView(buttonView2,linep4);
            buttonView2.setOnClickListener(OnCLick_Event_TimeSet);
      
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            view.addView(linelayout, p);

        }

        // Runs after the loop and sets the start and length fields again from row 1. It also sets
        // the break length, which needs row 2.
        check_timeset();
   
        
        // The stored mode indexes R.array.strtimesetting, and the same index becomes the first
        // selection of the mode dialog.
        int nTimesettingMode = _tableInfo.get_TimeSetting();
    	String [] szTimeSetting = this.getResources().getStringArray(R.array.strtimesetting); 
        _timeselecttxt.setText("["+szTimeSetting[nTimesettingMode]+"]");
        _nTimesettingSelect = nTimesettingMode;
    
        
        _btnSettingOK = (Button) findViewById(R.id.btnSettingOK);
        _btnSettingCancel = (Button) findViewById(R.id.btnSettingCancel);
        _btnSettingOK.setOnClickListener(OnClick_Confirm_Event);
        _btnSettingCancel.setOnClickListener(OnClick_Confirm_Event);
    }

    /**
     * Fills the three header fields from stored rows 1 and 2: start and length come from row 1,
     * and the break is row 2's start minus row 1's end. An empty row 1 defaults to 1|09:00|09:50,
     * and an empty row 2 leaves the break at 10 minutes. Example: rows 09:00-09:50 and 10:00-10:50
     * give start 09:00, length 50 and break 600 - 590 = 10.
     */
    private void check_timeset()
    {
        Entity_TableItemInfo tableItem1 = _dbTableMng.get_TimeItem(_TableID, 0, 1);
        String szData = tableItem1.get_szSubject();
        
        if (szData == null || szData.length() == 0)
        {
        	//첫 교시 데이터가 없을 때
        	String szTimeFirst = TimeConvertIntToString(540);
    		String szTimeSecond = TimeConvertIntToString(590);
    		String szTotal=new StringBuilder().append(1).append("|")
			.append(szTimeFirst).append("|").append(szTimeSecond).toString();
            szData = szTotal;
        }
        
        String[] szTimeData = szData.split("\\|"); 
        DLog.d(szTimeData[0] + " / " + szTimeData[1] + " / " + szTimeData[2]);
        
    	_txtstarttime.setText(szTimeData[1]);            	
    	int timegap = TimeConvertStringToInt(szTimeData[2]) - TimeConvertStringToInt(szTimeData[1]);
    	_txttimegap.setText(String.valueOf(timegap));
    	
        
    	//쉬는시간
        Entity_TableItemInfo tableItem2 = _dbTableMng.get_TimeItem(_TableID, 0, 2);
        szData = tableItem2.get_szSubject();
        
        if (szData == null || szData.length() == 0)
        {
        	_txtrestgap.setText("10");
        	return;
        }
        
        String[] szTimeData2 = szData.split("\\|"); 
        DLog.d(szTimeData2[0] + " / " + szTimeData2[1] + " / " + szTimeData2[2]);
        //둘째시간 시작 - 첫째 시간 종료 
    	int restgap = TimeConvertStringToInt(szTimeData2[1]) - TimeConvertStringToInt(szTimeData[2]);
    	_txtrestgap.setText(String.valueOf(restgap));
    	
    	
    }
    
    /**
     * Turns minutes since midnight into zero-padded "HH:MM" and wraps hours past one day. For
     * example, 590 is 9 h 50 m and gives "09:50", while 1500 is 25 h, reduced by 24 to "01:00".
     * The wrap lets the defaults and refresh_settime run past midnight.
     */
    private String TimeConvertIntToString(int nInputTime)
    {
    	String szConvertTime = "";
		int nTime = nInputTime/60;
		int nMinute = nInputTime - nTime*60;
    	String szTime = "";
    	String szMinute = "";
    	//시간
		if(nTime <= 9)
			szTime = "0" + nTime;
		else
		{
			if (nTime/24 > 0)
			{
				int nOverOneDay = nTime/24;
				nTime -= nOverOneDay*24;
			}
			
			if(nTime <= 9)
				szTime = "0" + nTime;
			else
				szTime = String.valueOf(nTime);
		}
    			
    	//분
		if (nMinute <= 9)
			szMinute = "0" + nMinute;
		else
			szMinute = String.valueOf(nMinute);
		
    	szConvertTime = szTime + ":" + szMinute;
    	
    	return szConvertTime;
    }
    
    /**
     * Parses "HH:MM" into minutes since midnight, taking the hour from the first two characters
     * and the minutes from index 3 on, so the hour must have two digits: "10:05" gives 605. Times
     * this class writes are zero-padded by TimeConvertIntToString or pad, which keeps this parse
     * working.
     */
    private int TimeConvertStringToInt(String szInputTime)
    {
    	int nHour = Integer.parseInt(szInputTime.substring(0 ,2));
    	int nMinute = Integer.parseInt(szInputTime.substring(3));
    	DLog.d("StringToInt SZTime:" + szInputTime + "/intTime" + (nHour*60+nMinute));
    		
    	return nHour*60+nMinute;
    }

    //시작시간, 시간텀, 쉬는시간으로 모든 행의 시간을 다시 셋팅
    private void refresh_settime()
    {
    	// Only the screen changes here; the database is written when OK is pressed. Example: start
    	// 09:00, length 50 and break 10 give 09:00-09:50, 10:00-10:50 and 11:00-11:50. Period
    	// numbers in child 1 stay as they are.
    	LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
		// One child per row, so this count matches the rows built in onCreate.
		int nRow = layout.getChildCount();
        
        //시작시간, offset 시간, 간격, 쉬는시간
        int nStartTime = TimeConvertStringToInt(_txtstarttime.getText().toString());
        int nPreStartTime = 0;
        // Both fields hold whole minutes, written by the gap dialogs or by check_timeset.
        int ntimegap = Integer.valueOf(_txttimegap.getText().toString()); 
        int nrestgap = Integer.valueOf(_txtrestgap.getText().toString());
       
        for(int nLoopI = 0; nLoopI<nRow; nLoopI++)
        {
        	LinearLayout templayout = (LinearLayout)layout.getChildAt(nLoopI);

        	// Children 2 and 3 are the start and end buttons added in onCreate.
        	Button btFirstTime = (Button)templayout.getChildAt(2);
            Button btSecondTime = (Button)templayout.getChildAt(3);
            
        	//첫번째 열 시작시간
        	if(nLoopI == 0)
        	{
        		btFirstTime.setText(TimeConvertIntToString(nStartTime));            		
        		btSecondTime.setText(TimeConvertIntToString(nStartTime + ntimegap));
        		nPreStartTime = nStartTime;
        	}
        	else
        	{
        		//이전 시작시간 + 시간텀 + 쉬는시간
        		int nTime = nPreStartTime + ntimegap + nrestgap;
        		
        		// Starts past 23:59 wrap through TimeConvertIntToString, e.g. 1440 + 30 shows as
        		// 00:30.
        		btFirstTime.setText(TimeConvertIntToString(nTime));            		
        		btSecondTime.setText(TimeConvertIntToString(nTime + ntimegap));
        		
        		// Chaining from the previous start rather than the previous end keeps each step at
        		// exactly length + break minutes.
        		nPreStartTime = nTime;
        	}	
        }

 
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DLog.d("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DLog.d("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DLog.d("onResume");
    }
    
    
    /**
     * Sends header taps to their action by comparing the tapped view with the stored layouts.
     */
    private View.OnClickListener OnClick_Event = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v == _btngreateBtnTimeset) {
            	// Display mode select
                showDialog(VIEWMODE_DIALOG_ID);
            }
            else if (v == _btngreateBtnstarttime) {
            	// Seeds the picker with the current start time. Removing the managed dialog before
            	// showing it makes onCreateDialog build a new picker with these values instead of
            	// reusing a cached one.
            	_nButtonHour = Integer.parseInt(_txtstarttime.getText().toString().substring(0 ,2));
            	_nButtonMinute = Integer.parseInt(_txtstarttime.getText().toString().substring(3));
                removeDialog(TIME_DIALOG_ID_START);
                showDialog(TIME_DIALOG_ID_START);
            }
            else if (v == _btngreateBtntimegap) {
            	// Removed first so the gap dialog is rebuilt and its text starts from the current
            	// _txttimegap value.
            	removeDialog(TIME_DIALOG_ID_TIMEGAP);
                showDialog(TIME_DIALOG_ID_TIMEGAP);
            }
            else if (v == _btngreateBtnrestgap) {
            	// Removed first so the break dialog starts from the current _txtrestgap value.
            	removeDialog(TIME_DIALOG_ID_RESTGAP);
                showDialog(TIME_DIALOG_ID_RESTGAP);
            }
            else if (v == _btngreateBtnrefresh) {
            	refresh_settime();
            }
        }
    };
    
    /**
     * Cancel finishes without setting a result, so the caller gets RESULT_CANCELED. OK saves the
     * mode and every row, then returns RESULT_OK.
     */
    private View.OnClickListener OnClick_Confirm_Event = new View.OnClickListener() {
    
        @Override
        public void onClick(View v) {
            
            if ((Button)v == _btnSettingCancel)
            {
                finish();
            }
            else if ((Button)v == _btnSettingOK)
            {
            	DLog.d("### Save 교시 선택 :["+_nTimesettingSelect+"]" + _timeselecttxt.getText().toString());
            	 _dbTableMng.Update_Table_mng(_TableID, _nTimesettingSelect);

            	 
            	 LinearLayout layout = (LinearLayout)findViewById(R.id.layout);

    		        int nRow = layout.getChildCount();
    		        // One "period|start|end" string per row, the same format onCreate splits, so
    		        // saved rows reload as they are shown.
    		        String[] szArrSaveData = new String[nRow];
    		        for (int nLoopI = 0 ; nLoopI <  nRow; nLoopI++)
    		        {
    		        	LinearLayout templayout = (LinearLayout)layout.getChildAt(nLoopI);
    		        	TextView szPeriord = (TextView)templayout.getChildAt(1);
    		        	Button btFirstTime = (Button)templayout.getChildAt(2);
    		            Button btSecondTime = (Button)templayout.getChildAt(3);
    		            
    		                    	     
    		            String szData = new String(szPeriord.getText().toString() + "|" + 
    		            						   btFirstTime.getText().toString() + "|" + 
    		            						   btSecondTime.getText().toString());
    		            DLog.d("nLoopI:" + nLoopI + "/szSaveData:" + szData);
    		            szArrSaveData[nLoopI] = szData;  		            
    		        }

    		        // Rows are passed in display order along with their count, so the first row on
    		        // screen comes first.
    		        _dbTableMng.Update_TimeItem_TimeSetting(_TableID, layout.getChildCount(), szArrSaveData); 
    		        
    		        // Reuses the launching intent as the result, with TableID set so the caller
    		        // knows which table changed.
    		        Intent intent = getIntent();
    		        intent.putExtra("TableID", _TableID);
    		        setResult(RESULT_OK, intent);
    		        finish();
            }
        }
    };
    
    //0,1 checked Event
    private View.OnClickListener OnClick_Checked_Event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the checkbox, then renumbers child 1 of every row: checked gives 0, 1, 2,
            // ... and unchecked gives 1, 2, 3, .... Only the screen changes until OK saves the
            // numbers inside each row string.
            if (v == _btngreateBtnZero) {
                _checkbox.setChecked(!_checkbox.isChecked());
                
                LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
                
                for (int nLoopI = 0 ; nLoopI <  layout.getChildCount(); nLoopI++)
    	        {
    	        	LinearLayout templayout = (LinearLayout)layout.getChildAt(nLoopI);
    	        	TextView tempText = (TextView)templayout.getChildAt(1);
    				if(_checkbox.isChecked())
    				{
    					_checkselecttxt.setText(getString(R.string.dis_zero));
    					tempText.setText(String.valueOf(nLoopI));
    				}
    				else
    				{
    					_checkselecttxt.setText(getString(R.string.dis_one));
    					tempText.setText(String.valueOf(nLoopI+1));
    				}
    				    	 
    	        }
            }
           
        }
    };
  
    /**
     * Writes the pick as zero-padded 24-hour "HH:MM" into the row button that opened the picker,
     * even though the picker shows a 12-hour clock, so later substring parsing works. Dismissing
     * and removing the dialog drops the cached one, so the next button gets a fresh picker.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	_btClickedButton.setText(new StringBuilder().append(pad(hourOfDay)).append(":").append(pad(minute))); 
        	DLog.d("onTimeSet");
        	
        	dismissDialog(TIME_DIALOG_ID);   
        	removeDialog(TIME_DIALOG_ID);
        }
    };
    
    
    private View.OnClickListener OnCLick_Event_TimeSet = new View.OnClickListener() {
    	
        @Override
        public void onClick(View v) {
            // Remembered so mTimeSetListener knows which button to update.
            _btClickedButton = (Button)v;
            DLog.d("Button Select Str:" + _btClickedButton.getText().toString());
            // Hour and minute are read from the button's "HH:MM" text and become the picker's
            // starting value in onCreateDialog.
            _nButtonHour = Integer.parseInt(_btClickedButton.getText().toString().substring(0 ,2));
            _nButtonMinute = Integer.parseInt(_btClickedButton.getText().toString().substring(3));
            
            // Removing first makes showDialog call onCreateDialog again with the new starting
            // values.
            removeDialog(TIME_DIALOG_ID);
            showDialog(TIME_DIALOG_ID);
        }
    };
    
    private TimePickerDialog.OnTimeSetListener mTimeSetStartListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	// Only the header start time changes; the rows follow when refresh is tapped.
        	_txtstarttime.setText(new StringBuilder().append(pad(hourOfDay)).append(":").append(pad(minute))); 
        	dismissDialog(TIME_DIALOG_ID_START);   
        	removeDialog(TIME_DIALOG_ID_START);
        }
    };
    
    /**
     * Builds each managed dialog when it is first shown. The time pickers read _nButtonHour and
     * _nButtonMinute, so callers set those and remove any cached dialog first. An unknown id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	 Dialog Dialog = null;
    	 DLog.d("22 Button _nButtonHour:"+_nButtonHour+" / _nButtonMinute :" + _nButtonMinute);
         
    	 switch (id) {
        
            case VIEWMODE_DIALOG_ID:
                // Single-choice list over R.array.strtimesetting, first checked at
                // _nTimesettingSelect. Picking an item updates the label and the index and closes
                // the list at once, with no confirm button. This dialog is only dismissed and
                // never removed, so later shows reuse it.
                Dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(getText(R.string.selectdisplay)) 
                    .setSingleChoiceItems(R.array.strtimesetting, _nTimesettingSelect, 
                    		new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	DLog.d("SelctItem : " + whichButton);
                        	String [] szTimeSetting = getResources().getStringArray(R.array.strtimesetting);
                        	_timeselecttxt.setText("["+szTimeSetting[whichButton]+"]");
                        	_nTimesettingSelect = whichButton;
                        	dismissDialog(VIEWMODE_DIALOG_ID);
                        }
                    })
                    .create();    
                break;
                
                
            case TIME_DIALOG_ID:
            	// The last argument false makes the picker show a 12-hour clock, but onTimeSet
            	// still receives hourOfDay from 0 to 23.
            	Dialog = new TimePickerDialog(this, mTimeSetListener, _nButtonHour, _nButtonMinute, false);
            	DLog.d("22 Button _nButtonHour:"+_nButtonHour+" / _nButtonMinute :" + _nButtonMinute);
            break;
       
               case TIME_DIALOG_ID_START:
            	Dialog = new TimePickerDialog(this, mTimeSetStartListener, _nButtonHour, _nButtonMinute, false);
            	DLog.d("22 Button _nButtonHour:"+_nButtonHour+" / _nButtonMinute :" + _nButtonMinute);
            break;
               
            case TIME_DIALOG_ID_TIMEGAP:
            	// Inflates a stepper layout whose text starts at the current period length.
            	LayoutInflater time_factory = LayoutInflater.from(this);
                final View textEntryView = time_factory.inflate(R.layout.alert_dialog_text, null);
                final TextView tv = (TextView)textEntryView.findViewById(R.id.txtgap);
                tv.setText(_txttimegap.getText().toString());
                
            	ImageButton btleft = (ImageButton)textEntryView.findViewById(R.id.imageButton_left);
                btleft.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Steps down by 5 minutes with a floor of 5, e.g. 7 becomes 5 rather than
                    	// 2.
                    	int nMinute = Integer.parseInt(tv.getText().toString());
                    	nMinute -= 5;
                    	if (nMinute < 5)
                    		nMinute = 5;
                    	tv.setText(String.valueOf(nMinute));
                    }
                });
                        
                ImageButton btright = (ImageButton)textEntryView.findViewById(R.id.imageButton_right);
                btright.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Steps up by 5 minutes with a cap of 240, e.g. 238 becomes 240.
                    	int nMinute = Integer.parseInt(tv.getText().toString());
                    	nMinute += 5;
                    	if (nMinute > 240)
                    		nMinute = 240;
                    	tv.setText(String.valueOf(nMinute));
                    }
                });
                
                Dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.timeset_timegap)
                .setView(textEntryView)
                .setPositiveButton(R.string.modifyConfirm, 
                		new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        
                        TextView tv = (TextView)textEntryView.findViewById(R.id.txtgap);
                        
                    	// Empty text is refused with a toast and the field keeps its old value;
                    	// otherwise the text is copied as it is.
                    	if (tv.getText().toString() == "" || tv.getText().toString().length() == 0)
                    	{
                    		Toast.makeText(SimpleTimeTable_TimeSetting.this, getString(R.string.timeset_input_empty), Toast.LENGTH_SHORT).show();
                    	}
                    	else
                    	{
                    		_txttimegap.setText(tv.getText());
                    	}
                    }
                })
                .create();
                // Asks for the soft keyboard to be shown whenever the dialog window is visible.
                Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                
            break;
            
            case TIME_DIALOG_ID_RESTGAP:
            	LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView2 = factory.inflate(R.layout.alert_dialog_text, null);
                
                // Same layout as the gap dialog, with the subtitle changed to the break text.
                TextView txtsubtitle = (TextView)textEntryView2.findViewById(R.id.txtalertDialog_subtitle);
                txtsubtitle.setText(R.string.timeset_restgap_settime);
                final TextView tv2 = (TextView)textEntryView2.findViewById(R.id.txtgap);
                tv2.setText(_txtrestgap.getText().toString());
                
            	ImageButton btleft2 = (ImageButton)textEntryView2.findViewById(R.id.imageButton_left);
            	btleft2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// The break floor is 0 so periods can run back to back; the cap is again
                    	// 240.
                    	int nMinute = Integer.parseInt(tv2.getText().toString());
                    	nMinute -= 5;
                    	if (nMinute < 0)
                    		nMinute = 0;
                    	tv2.setText(String.valueOf(nMinute));
                    }
                });
                        
            	ImageButton btright2 = (ImageButton)textEntryView2.findViewById(R.id.imageButton_right);
            	btright2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	int nMinute = Integer.parseInt(tv2.getText().toString());
                    	nMinute += 5;
                    	if (nMinute > 240)
                    		nMinute = 240;
                    	tv2.setText(String.valueOf(nMinute));
                    }
                });
                
                Dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.timeset_restgap)
                .setView(textEntryView2)
                .setPositiveButton(R.string.modifyConfirm, 
                		new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        
                    	TextView tv = (TextView)textEntryView2.findViewById(R.id.txtgap);
                        
                    	if (tv.getText().toString() == "" || tv.getText().toString().length() == 0)
                    	{
                    		Toast.makeText(SimpleTimeTable_TimeSetting.this, getString(R.string.timeset_input_empty), Toast.LENGTH_SHORT).show();                    		
                    	}
                    	else
                    	{
                    		_txtrestgap.setText(tv.getText());
                    	}
                        
                    }
                })
                .create();
                Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                
            break;
        
    	 }
    	 
    	 return Dialog;
    }
  
    /**
     * Zero-pads to two digits, so 7 gives "07" and 12 gives "12". Picked times then match the
     * "HH:MM" shape parsed elsewhere.
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
   
}
