/*
 * Lets the user create a new timetable or edit an existing one by choosing a title, which of seven
 * columns are used and how many rows the table has. onCreate reads MODE and TableID from the
 * launching intent and fills the column flags and row index, either with defaults or from the
 * stored table. It then copies the flags into a backup so later code can tell what changed. The
 * column and row dialogs write into the shared _multichoice and _nSelectRow fields. Confirm either
 * starts DBCreate on a worker thread at once or first asks for confirmation when an edit changes
 * columns or rows. DBCreate writes to the database, then opens the table view, asks about the base
 * table, or returns to the caller.
 */
package com.elravex.simpletimetable.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elravex.simpletimetable.Constant.Constant;
import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;

public class SimpleTimeTable_MakeTable extends BaseActivity
{
	private static final String TAG = "SimpleTimeTable_MakeTable";

	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog.
	 */
	static final int COLUMNSETTING_DIALOG_ID = 0;
	static final int ROWSETTING_DIALOG_ID = 1;
	static final int BASICTABLESETTING_DIALOG_ID = 2;
	static final int EDITCONFIRM_DIALOG_ID = 3;
	
	private EditText _etTableTitle = null;
	private SimpleTimeTable_DBMng _dbTableMng = null;
	private Entity_TableInfo _tableInfo;
	private RelativeLayout	_btngreateBtnColumn;
	private RelativeLayout  _btngreateBtnRow;
	private Button _btnTableConfirm = null;
	private Button _btnTableCancel = null;
	private TextView _txtColumnSelected = null;
	private TextView _txtRowSelected = null;
	private ProgressDialog _dialog;
	
	/**
	 * Id of the table that later steps act on. It stays 0 in create mode until Append_TimeTable
	 * returns the new id, and holds TableID in edit mode. The base-table dialog buttons read it.
	 */
	int insertDbIndex = 0; 
	
	/**
	 * One flag per column, in the order of R.array.weekday and R.array.weekselecttxtarr. Index n
	 * adds 2^n to the bitmask built in DBCreate. The column dialog edits this array in place.
	 */
	private boolean[] _multichoice = {true, true, true, true, true, true, false};
	/**
	 * Snapshot of _multichoice taken at the end of onCreate; an edit detects a column change by
	 * comparing against it.
	 */
	private boolean[] _multichoice_backup = {true, true, true, true, true, true, false};
	/**
	 * Zero-based index into R.array.period; the stored row count is this value plus one.
	 */
	private int _nSelectRow = 0;
	/**
	 * Either SimpleTimeTable_UtilMode.TABLE_EDIT or any other value, and any other value is
	 * handled as create.
	 */
	private int _nMode = 0;
	private int _TableID = 0;


	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_maketable);

        _dialog = null;
        
        _etTableTitle = (EditText)findViewById(R.id.txtTableTitle);
        _txtColumnSelected = (TextView)findViewById(R.id.txtColumnSelected);
        _txtRowSelected = (TextView)findViewById(R.id.txtRowSelected);
        _btnTableConfirm = (Button)findViewById(R.id.btnTMakeConfirm); 
		_btnTableConfirm.setOnClickListener(OnClick_Event);
		_btnTableCancel = (Button)findViewById(R.id.btnTMakeCancel); 
		_btnTableCancel.setOnClickListener(OnClick_Event);
		_btngreateBtnColumn = (RelativeLayout)findViewById(R.id.greatbtnweek);
		_btngreateBtnColumn.setOnClickListener(OnImgBtClick_Event);
		_btngreateBtnRow = (RelativeLayout)findViewById(R.id.greatbtnrow);
		_btngreateBtnRow.setOnClickListener(OnImgBtClick_Event);
		_dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
		Intent intent = getIntent();
		_nMode = intent.getIntExtra("MODE", 0);
		// TableID defaults to 1 when the extra is absent; only the edit-mode paths read it.
		_TableID = intent.getIntExtra("TableID", 1);

		int nloop;
		// In create mode the first five columns are checked and the last two cleared, which
		// overrides the field initializer. Row index 7 gives an eight-row table.
		if (_nMode != SimpleTimeTable_UtilMode.TABLE_EDIT)
		{
			for (nloop = 0; nloop < _multichoice.length; nloop++)
				_multichoice[nloop] = true;
			_multichoice[_multichoice.length -1] = false;
			_multichoice[_multichoice.length -2] = false;
			_nSelectRow = 7;
			insertDbIndex = 0;
		}
		else
		{
			// Edit mode loads the stored table and rebuilds the flags, the column label and the
			// row index from it.
			_tableInfo =  _dbTableMng.getTableInfo(_TableID);
			_etTableTitle.setText(_tableInfo.get_TableTitle());
			
			TextView tv = (TextView)findViewById(R.id.txtmakeTitle);
			tv.setText(getString(R.string.MenuTableEdit));
			
			int nloop1;
	        for (nloop1 = 0; nloop1 < _multichoice.length; nloop1++)
	        {
		        if (_tableInfo.is_ColsUse(nloop1))
		        	_multichoice[nloop1] = true;
		        else
		        	_multichoice[nloop1] = false;
	        }
    	        
	        // Builds a label such as [A,B,C] from the short names of the checked columns, with
	        // commas only between entries.
	        String[] szTimeSetting = getResources().getStringArray(R.array.weekselecttxtarr);
	        StringBuffer sb = new StringBuffer();
	        for (nloop1 = 0; nloop1 < _multichoice.length; nloop1++)
	        {
		        if (_multichoice[nloop1])
		        {
		        	if (sb.toString().length() == 0)
		        		sb.append(szTimeSetting[nloop1]);
		        	else
		        		sb.append("," + szTimeSetting[nloop1]);
		        }
	        }
	        _txtColumnSelected.setText("[" + sb.toString() + "]");
	        
	        // A stored row count of 8 gives index 7, which also picks the matching entry of
	        // R.array.period for the label.
	        _nSelectRow = _tableInfo.get_Rowcnt() - 1;       
	        insertDbIndex = _TableID;
	        
	        szTimeSetting = getResources().getStringArray(R.array.period);
	        _txtRowSelected.setText("[" + szTimeSetting[_nSelectRow] + " " + getString(R.string.period) + "]");
		}
		
		// Runs after both branches so the backup matches the state the screen first shows.
		for (nloop = 0; nloop < _multichoice.length; nloop++)
			_multichoice_backup[nloop] = _multichoice[nloop];
    }

	// shows a toast whose string resource id is in arg1.
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == 100)
            	Toast.makeText(SimpleTimeTable_MakeTable.this, msg.arg1 , Toast.LENGTH_SHORT).show();
        }
    };
	
	
	 // DB create or modify.
	 private Runnable DBCreate = new Runnable()
	  {

		  
		  public void run()
		  {
			  try
		      {
				  	// week setting
			  		int ib = 0;
			  		int nloop;
			        // Packs the column flags into a bitmask where index n contributes 2^n. With
			        // the five default columns checked, ib = 1+2+4+8+16 = 31.
			        for (nloop = 0; nloop < _multichoice.length; nloop++)
			        {
				        if (_multichoice[nloop])
				        	ib += (int)Math.pow(2, nloop);
			        }
			        
					int nTimeSetting = 0; //TimeMode
			        DLog.d("Append_TimeTable Before");
			        // The value stored for the columns is element 3 of the array returned by
			        // int2byte(ib), plus 1000. CheckingNModifyTable receives it along with the raw
			        // flags.
			        int nWeekDayCnt = (SimpleTimeTable_UtilMode.int2byte(ib))[3] + 1000;
			        // In edit mode the table is updated in place. Otherwise Append_TimeTable
			        // inserts a new table, and its returned id becomes insertDbIndex, which every
			        // later create-mode step uses.
			        if (_nMode == SimpleTimeTable_UtilMode.TABLE_EDIT)
			        {
			        	// check for day week change.
			        	boolean bweekchange = false;
			        	boolean browchange = false;
			        	int nWeekRowChange = 0; // no change
			        	
			        	// Repeats the Confirm handler's change test, because that handler keeps
			        	// its result in a local. The codes are 1 for columns only, 2 for rows
			        	// only, 3 for both and 0 for neither.
			        	for (nloop = 0; nloop < _multichoice.length; nloop++)
			        	{
			        		if (_multichoice_backup[nloop] != _multichoice[nloop])
			        		{
			        			bweekchange = true;
			        			break;
			        		}
			        	}
			        	
			        	if (_tableInfo.get_Rowcnt() != (_nSelectRow + 1))
			        		browchange = true;
			        
			        	if (bweekchange && browchange)
			        		nWeekRowChange = 3;
			        	else if (browchange)
			        		nWeekRowChange = 2;
			        	else if (bweekchange)
			        		nWeekRowChange = 1;
			        	else
			        		nWeekRowChange = 0;
			        
			        	// With no column or row change only the title is written, and -1 is passed
			        	// for the two other arguments.
			        	if (nWeekRowChange == 0)
			        		_dbTableMng.Update_TimeTable_mng(_TableID, -1, -1, _etTableTitle.getText().toString());
			        	else
		        			_dbTableMng.CheckingNModifyTable(_TableID, nWeekRowChange, _multichoice, nWeekDayCnt, _nSelectRow + 1, _etTableTitle.getText().toString());	       		
			        }
			        else 
			        	 insertDbIndex  = _dbTableMng.Append_TimeTable(nTimeSetting, nWeekDayCnt, _nSelectRow + 1, _etTableTitle.getText().toString());
			        
			        //Create Table.
			        if (_nMode != SimpleTimeTable_UtilMode.TABLE_EDIT)
			        {
				        // the first table becomes the base table; otherwise ask user.
				        if (_dbTableMng.getCountTableMng() == 1)
				        {
				        	// Stores the new table's id under BaseTableId. It then opens that
				        	// table in the table view with FLAG_ACTIVITY_CLEAR_TOP and broadcasts
				        	// the widget update action.
				        	SharedPreferences pref = getSharedPreferences("BaseTablesetting", MODE_PRIVATE);
							SharedPreferences.Editor edit = pref.edit();
							edit.putInt("BaseTableId", insertDbIndex);
							edit.commit();
				        	
				            DLog.d("Append_TimeTable After");
				            
				            // start TableView activity
				          	Intent intent = new Intent(SimpleTimeTable_MakeTable.this, SimpleTimeTable_TableView2.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
							intent.putExtra("TableID", insertDbIndex);
							startActivity(intent);
							
							// update widget
							Intent intentwidget = new Intent();
							intentwidget.setAction("com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4");
							sendBroadcast(intentwidget);
				        }
				        else
				        	myHandler.post(new Runnable()
				        	{
					            public void run()
					            {
					            	// showDialog has to run on the UI thread, so the base-table
					            	// question is posted through myHandler, which was created on
					            	// that thread.
					            	showDialog(BASICTABLESETTING_DIALOG_ID);
					            }
					        });
				        
			        }
			        else
			        {
			        	// Edit mode hands the launching intent back with RESULT_OK and closes this
			        	// screen.
			        	Intent intent = getIntent();
						setResult(RESULT_OK, intent);
			            finish();
			        }
		      }
			  catch (Exception e)
		      {
		    	// Errors are only printed; the caller gets no result and the user sees no message.
		    	e.printStackTrace();
		      }
			  finally
			  {
			        // A failed step must not leave the progress dialog blocking the screen.
			        if (_dialog != null)
			        {
			        	_dialog.dismiss();
						_dialog = null;
			        }
			  }
			  
		  }
		  
	 };

	 //event
	private View.OnClickListener OnClick_Event = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			// Only the Confirm and Cancel buttons use this listener, so the cast to Button holds.
			Button btn = (Button)v; 
			if (btn == _btnTableConfirm)
			{
				// An empty title stops here with a toast, and nothing is saved.
				if (_etTableTitle.getText().toString().length() == 0)
	        	{
					Toast.makeText(SimpleTimeTable_MakeTable.this, R.string.inputtitle, 3000).show();
	        	}
				else
				{
					int ib = 0;
					int nloop;

					for (nloop = 0; nloop < _multichoice.length; nloop++)
					{
				        if (_multichoice[nloop])
				        	ib += (int)Math.pow(2, nloop);
					}
			        
					// day count.
			        DLog.d("Append_TimeTable Before");
			        boolean bnoNeedPoup = false;
			        
			        // In edit mode this handler chooses between closing, saving directly and
			        // asking first; create mode always saves directly.
			        if (_nMode == SimpleTimeTable_UtilMode.TABLE_EDIT)
			        {
			        	// check for table title, column, row edited or not.
				        boolean bweekchange = false;
				        boolean browchange = false;
				        int nWeekRowChange = 0;
				        
				    	for (nloop = 0; nloop < _multichoice.length; nloop++)
				    	{
				    		if (_multichoice_backup[nloop] != _multichoice[nloop])
				    		{
				    			bweekchange = true;
				    			break;
				    		}
				    	}
				    	
				    	if (_tableInfo.get_Rowcnt() != (_nSelectRow+1))
				    		browchange = true;
	
				    	if (bweekchange && browchange)
				    		nWeekRowChange = 3;
				    	else if (browchange)
				    		nWeekRowChange = 2;
				    	else if (bweekchange)
				    		nWeekRowChange = 1;
				    	else
				    		nWeekRowChange = 0;
				    	
				    	// nothing changed.
				    	if (nWeekRowChange == 0 && _tableInfo.get_TableTitle().equals(_etTableTitle.getText().toString()))
				    	{
				    		Intent intent = getIntent();
							setResult(RESULT_OK, intent);
				            finish();
				            return;
				    	}
	
				    	// A title-only change needs no confirmation. A column or row change goes
				    	// through EDITCONFIRM_DIALOG_ID, whose OK button starts the same thread.
				    	if (nWeekRowChange == 0)
				    		bnoNeedPoup = true;
			        }
			        else
			        	bnoNeedPoup = true;
			        
			        if (bnoNeedPoup)
			        {
			        	//create table.....
			        	DialogProgress();
						Thread myThread1 = new Thread(DBCreate, "DB Create");
						myThread1.start();
			        }
			        else
			        {
			        	//do query for edit. need user comfirm.
			        	showDialog(EDITCONFIRM_DIALOG_ID);
			        }
				}
			}
			else if (btn == _btnTableCancel)
			{
				if (Constant.DEBUG_LOG)
					Toast.makeText(SimpleTimeTable_MakeTable.this, "Cancel", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	private View.OnClickListener OnImgBtClick_Event = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			// Each view opens its own managed dialog. Android builds it through onCreateDialog on
			// first use and reuses it afterwards.
			if(v == _btngreateBtnColumn) //change week
			{
				showDialog(COLUMNSETTING_DIALOG_ID);
				
			}
			else if(v == _btngreateBtnRow) //change Period
			{
				showDialog(ROWSETTING_DIALOG_ID);
			}			
		}
		
	};
	

	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the shared database manager obtained with getInstance in onCreate.
        _dbTableMng.close();
        DLog.d("onDestroy()");
    }
	
	private void DialogProgress()
	{
		// Indeterminate progress dialog with an empty title. It is kept in _dialog so that
		// DBCreate and onPause can dismiss it.
		_dialog = ProgressDialog.show(SimpleTimeTable_MakeTable.this,"",
				getResources().getString(R.string.pleasewait), true);
		
	}

	@Override
    protected void onPause()
    {
		super.onPause();
		// Any pause finishes the activity, and the progress dialog is dismissed then so it does
		// not outlive the window.
		finish();
		
		if (isFinishing())
		{
			if (_dialog != null && _dialog.isShowing())
				_dialog.dismiss();
		}
    }
	
	
	@Override
    protected Dialog onCreateDialog(int id)
    {
        switch(id) 
        {
        	case COLUMNSETTING_DIALOG_ID:
            	// The dialog takes its initial check states from the _multichoice array, and each
            	// click writes back into that same array.
            	return new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(getText(R.string.lastday))
                .setMultiChoiceItems(R.array.weekday, _multichoice, 
                new DialogInterface.OnMultiChoiceClickListener() 
                {
                	public void onClick(DialogInterface dialog, int which, boolean isChecked)
                	{
                		int nTCnt = 0;
                		String[] szTimeSetting = getResources().getStringArray(R.array.weekselecttxtarr);
                		
                		// Example: with only one column checked, unchecking it gives nTCnt = 0, so
                		// both the flag and the list row are set back to checked.
                		_multichoice[which] = isChecked;
        		        for (int nloop = 0; nloop < _multichoice.length; nloop++)
        		        {
        			        if (_multichoice[nloop])
        			        	nTCnt++;
        		        }
        		        
        		        // At least one column must stay checked. Unchecking the last one checks it
        		        // again and leaves the label unchanged.
        		        if (nTCnt < 1 && !isChecked)
        		        {
        		        	Toast.makeText(SimpleTimeTable_MakeTable.this, 
        		        			getResources().getString(R.string.needCheck), 0).show();
        		        	_multichoice[which] = true;
        		        	((AlertDialog) dialog).getListView().setItemChecked(which, true);
        		        }
        		        else
        		        {
            		        StringBuffer sb = new StringBuffer();
            		        for (int nloop = 0; nloop < _multichoice.length; nloop++)
            		        {
            			        if (_multichoice[nloop])
            			        {
            			        	if (sb.toString().length() == 0)
            			        		sb.append(szTimeSetting[nloop]);
            			        	else
            			        		sb.append("," + szTimeSetting[nloop]);
            			        }
            		        }
            		        _txtColumnSelected.setText("[" + sb.toString() + "]");
        		        }
                	}
                }
                )
                .setPositiveButton("Close", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                })
                .create();
            
        	case ROWSETTING_DIALOG_ID:
        		// Preselects the current _nSelectRow. Choosing an entry stores its index, updates
        		// the row label and closes the dialog at once.
        		return new AlertDialog.Builder(this)
          		.setIcon(R.drawable.alert_dialog_icon)
                .setTitle(getText(R.string.lastperiod))
                .setSingleChoiceItems(R.array.period, _nSelectRow,
					new DialogInterface.OnClickListener()
					{
		                public void onClick(DialogInterface dialog, int whichButton)
		                {
		                	DLog.d("SelctItem : " + whichButton);
		                	String[] szTimeSetting = getResources().getStringArray(R.array.period);
		                	_nSelectRow = whichButton;
		                	_txtRowSelected.setText("["+ szTimeSetting[whichButton] + " " + getString(R.string.period) +"]");
		                	dismissDialog(ROWSETTING_DIALOG_ID);
		                }
                    }
                )
                .create();
        	case BASICTABLESETTING_DIALOG_ID:
        		// Shown after a table other than the first is created. OK records insertDbIndex as
        		// BaseTableId before opening the table view, and cancel opens the same view
        		// without changing the preference.
        		return new AlertDialog.Builder(this)
          		.setIcon(R.drawable.alert_dialog_icon)
                .setTitle(getText(R.string.modifyConfirm))
                .setMessage(getText(R.string.question_setting))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() 
                {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						SharedPreferences pref = getSharedPreferences("BaseTablesetting", MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putInt("BaseTableId", insertDbIndex);
						edit.commit();
						
						Intent intent = new Intent(SimpleTimeTable_MakeTable.this, SimpleTimeTable_TableView2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
						intent.putExtra("TableID", insertDbIndex);
						startActivity(intent);
					}
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() 
                {
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						Intent intent = new Intent(SimpleTimeTable_MakeTable.this, SimpleTimeTable_TableView2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
						intent.putExtra("TableID", insertDbIndex);
						startActivity(intent);
					}
                })
                .create();
        	case EDITCONFIRM_DIALOG_ID:
        		// Asked when an edit changes columns or rows. OK shows the progress dialog and
        		// starts DBCreate, and cancel leaves the screen as it is.
        		return new AlertDialog.Builder(this)
        		.setIcon(R.drawable.alert_dialog_icon)
        		.setTitle(getText(R.string.modifyConfirm))
        		.setMessage(getText(R.string.question_modify))
        		.setPositiveButton("OK", new DialogInterface.OnClickListener() 
        		{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
			        	DialogProgress();
						Thread myThread1 = new Thread(DBCreate, "DB Create");
						myThread1.start();
					}
        		})
        		.setNegativeButton("cancel", new DialogInterface.OnClickListener() 
        		{
        			public void onClick(DialogInterface dialog, int whichButton) 
        			{
					}
        		})
        		.create();
        }
        
        // Unknown ids get no dialog.
        return null;
    }
}
