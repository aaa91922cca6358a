/*
 * Lists the stored timetables and lets the user open, add, edit, delete or pick the base one.
 * createList fills _mlist from the database singleton as "id : name" strings, attaches a
 * UserAdapter that marks the base row, and resets to list mode. Every later action parses the
 * leading id back out of these strings. Deletion goes through _nSelectListIdxArr, a flag per row
 * built either from the adapter's checked rows or from one long-pressed row, and it must be filled
 * before the delete dialog is shown. _nPoccessMode decides which clicks act, and
 * _nListLongkeyIndex carries the long-pressed row into the dialogs.
 */
package com.elravex.simpletimetable.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elravex.simpletimetable.Constant.Constant;
import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;

import java.util.ArrayList;
import java.util.List;

public class SimpleTimeTable_TableList extends BaseActivity {
	private static final String TAG = "SimpleTimeTable_TableList";

	/**
	 * These values also serve as dialog ids for showDialog and onCreateDialog; _nPoccessMode is
	 * only ever assigned MODE_LIST or MODE_DELETE, and it holds 0 until createList runs.
	 */
	private static final int MODE_LIST     = 1;
	private static final int MODE_DELETE   = 2;
	private static final int MODE_SETTING  = 3;
	private static final int MODE_ITEMMENU = 4;

	// Request code
	protected static final int REQUEST_TIMETABLE_EDIT = 0;

	private SimpleTimeTable_DBMng _dbTableMng = null;

	private ListView _listTable;
	private Button btnAdd;
	private Button btnDelete;
	private Button btnListCancel;
	private ArrayList<String> _mlist;

	/**
	 * Holds one Boolean per row of _mlist, in the same order, where true marks a table to delete;
	 * it is rebuilt before each delete dialog and read when that dialog's OK is clicked.
	 */
	private ArrayList<Boolean> _nSelectListIdxArr;

	private int _nPoccessMode = 0;
	/**
	 * Row position of the last long press, read later by the item menu, setting and delete dialogs
	 * when their buttons are clicked.
	 */
	private int _nListLongkeyIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_tablelist);
		
		DLog.d("@@@ onCreate()");

		_mlist = new ArrayList<String>();
		// createList clears and refills _mlist, so the list must exist before it is called.
		createList();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		DLog.d("@@@ onRestart()");
		// Rebuilds from the database so that tables added or edited on other screens show up when
		// this screen returns.
		this.createList();
		if(Constant.DEBUG_LOG){
			Toast.makeText(this, "onRestart()", 3000).show();
		}
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		DLog.d("@@@ onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DLog.d("@@@ onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_dbTableMng.close();
		
		DLog.d("onDestroy()");
	}
	
	public View.OnClickListener OnClickEvent = new View.OnClickListener(){

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnAdd:
				Intent intent = new Intent(SimpleTimeTable_TableList.this, SimpleTimeTable_MakeTable.class);
				startActivity(intent);
				break;
			case R.id.btnDelete:
				// The delete button is only visible in delete mode; this check keeps a click in
				// any other mode from acting.
				if(_nPoccessMode==MODE_DELETE){				
					_nSelectListIdxArr = new ArrayList<Boolean>();
					_nSelectListIdxArr.clear();
					UserAdapter uadapter = (UserAdapter)_listTable.getAdapter();
					ArrayList<Integer> listCheckItem = uadapter.getCheckList();
					// With nothing checked, a hint is shown and the screen stays in delete mode
					// without opening the dialog.
					if(listCheckItem.size()==0)
					{
						Toast.makeText(SimpleTimeTable_TableList.this, R.string.notChecked, 3000).show();
						break;						
					}

					int length = _mlist.size();
					DLog.d("list count:"+length);
					// Turns the checked positions into one flag per row; for example, 4 rows with
					// checks [1, 3] give [false, true, false, true].
					for (int i = 0; i < length; i++) {
						boolean isChecked = false;
						for (int nLoopI = 0; nLoopI < listCheckItem.size(); nLoopI++) {
							if(listCheckItem.get(nLoopI) == i)
							{
								isChecked = true;
								break;
							}
						}
						_nSelectListIdxArr.add(i, isChecked);
					}
					DLog.d("Checklist:["+_nSelectListIdxArr.size()+"]");
					for (int nLoopI = 0; nLoopI < _nSelectListIdxArr.size(); nLoopI++) {
						DLog.d("Checked Index:["+nLoopI+"] : ["+_nSelectListIdxArr.get(nLoopI)+"]");
					}
					
					// DeleteMode
					showDialog(MODE_DELETE);
				}
				break;
			case R.id.btnListCancel:
				// Cancel leaves delete mode when it is active and otherwise closes the screen.
				if(_nPoccessMode==MODE_DELETE){
					setDeleteModeChange(false);
				}else{
					finish();
				}
				break;
			default:
				break;
			}
		}

	};

	public AdapterView.OnItemClickListener OnClickListEvent = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			// A tap opens a table only in list mode; in delete mode this handler does nothing.
			if(_nPoccessMode==MODE_LIST){
				UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
				// Row text has the form "id : name", and the part before the first " : " is the
				// table id sent as TableID.
				String[] szTableId = uadapter.getItem(position).split(" : ");
				Intent intent = new Intent(SimpleTimeTable_TableList.this, SimpleTimeTable_TableView2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
				intent.putExtra("TableID", Integer.parseInt(szTableId[0]));
				startActivity(intent);
			}
		}

	};


	public AdapterView.OnItemLongClickListener OnLongClickListEvent = new AdapterView.OnItemLongClickListener(){
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
			boolean bRet = true;
			// Returning false outside list mode leaves the long press unconsumed, so no item menu
			// appears while deleting.
			if(_nPoccessMode!=MODE_LIST){
				return false;
			}
			_nListLongkeyIndex = position;
			showDialog(MODE_ITEMMENU);
			return bRet;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLog.d("@@@ onActivityResult:");
		
		switch(requestCode) {
		case REQUEST_TIMETABLE_EDIT:
			// Only a successful edit triggers a reload, and calling onRestart rebuilds the list in
			// place.
			if(resultCode == Activity.RESULT_OK) {
				this.onRestart();
			}						
			break;
		}
	}


	public void createList() {

		// Get BaseTable info
		SharedPreferences pref = getSharedPreferences("BaseTablesetting", Activity.MODE_PRIVATE);
		// The base table id defaults to 1 when none has been saved; setTablelist returns that
		// table's row position so the adapter can mark it.
		int nprefId = pref.getInt("BaseTableId", 1);
		int nBasePos = 1;


		_dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
		_mlist.clear();
		nBasePos = _dbTableMng.setTablelist(_mlist, nprefId);
		
		// Every rebuild returns the screen to list mode, including the rebuild after a delete.
		_nPoccessMode = MODE_LIST;
		
		UserAdapter uadapter = new UserAdapter(this , _mlist, nBasePos);
		// Get a handle to the ListView
		_listTable = (ListView) findViewById(R.id.listTable);
		// Assign adapter to ListView
		_listTable.setAdapter(uadapter);

		_listTable.setOnItemClickListener(OnClickListEvent);


		_listTable.setOnItemLongClickListener(OnLongClickListEvent);
		
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnListCancel = (Button) findViewById(R.id.btnListCancel);
		btnDelete = (Button) findViewById(R.id.btnDelete);

		btnAdd.setOnClickListener(OnClickEvent);
		btnListCancel.setOnClickListener(OnClickEvent);
		btnDelete.setOnClickListener(OnClickEvent);
		// The buttons follow the mode back to the list.
		setDeleteModeChange(false);
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog creates each dialog once per id and then reuses it, so these handlers read
		// the fields when clicked rather than keeping the values from creation.
		Dialog dialog = null;
      
		switch(id) {
		case MODE_SETTING:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(getText(R.string.question_setting))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
					// The new base row is marked at once, and its id is then saved so that
					// createList and the menu checks see it.
					uadapter.setBaseItem(_nListLongkeyIndex);
					uadapter.notifyDataSetChanged();

					String[] szTableId = uadapter.getItem(_nListLongkeyIndex).split(" : ");
					SharedPreferences pref = getSharedPreferences("BaseTablesetting", Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("BaseTableId", Integer.parseInt(szTableId[0]) );
					edit.commit();
					
					Toast.makeText(SimpleTimeTable_TableList.this, R.string.settinged, 3000).show();
				}
			})
			.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.create();
			break;
			
		case MODE_DELETE:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(getText(R.string.question_delete))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The widget event reads _mlist, the flags and the widget ids from the
					// database, so it runs before delete_TimeTable, while the selected tables
					// still exist.
					SimpleTimeTable_TableList.this.sendWidgetDeleteEvent();
					_dbTableMng.delete_TimeTable(_mlist, _nSelectListIdxArr);
					setDeleteModeChange(false);
					Toast.makeText(SimpleTimeTable_TableList.this, R.string.deleted, 3000).show();
					// Reloads the list from the database; createList also puts the screen back
					// into list mode.
					SimpleTimeTable_TableList.this.onRestart();
				}
			})
			.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.create();
			break;

		case MODE_ITEMMENU :
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(getText(R.string.Menutitle))
			.setItems(R.array.strtableitempop, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					DLog.d("SelctItem : "+whichButton);
					dismissDialog(MODE_ITEMMENU);
					// Item 0 edits the table, and the result comes back to onActivityResult under
					// REQUEST_TIMETABLE_EDIT.
					if(whichButton==0){
						if(_nPoccessMode==MODE_LIST) {
							UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
							String[] szTableId = uadapter.getItem(_nListLongkeyIndex).split(" : ");
							Intent intent = new Intent(SimpleTimeTable_TableList.this, SimpleTimeTable_MakeTable.class);
							intent.putExtra("MODE", SimpleTimeTable_UtilMode.TABLE_EDIT);
							intent.putExtra("TableID", Integer.parseInt(szTableId[0]));
							startActivityForResult(intent, REQUEST_TIMETABLE_EDIT);
						}
					}
					else if(whichButton==1){
						UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
						String[] szTableId = uadapter.getItem(_nListLongkeyIndex).split(" : ");
						SharedPreferences pref = getSharedPreferences("BaseTablesetting", Activity.MODE_PRIVATE);
						int nprefId = pref.getInt("BaseTableId", 1);
						// The base table cannot be deleted, so its saved id is compared with the
						// id of the pressed row.
						if(nprefId == Integer.parseInt(szTableId[0])){
							Toast.makeText(SimpleTimeTable_TableList.this, R.string.notdelete, 3000).show();
						}else{
							_nSelectListIdxArr = new ArrayList<Boolean>();
							_nSelectListIdxArr.clear();
							int length = _mlist.size();
							// Flags only the long-pressed row, so a single delete uses the same
							// dialog and handler as a delete of several rows.
							for (int i = 0; i < length; i++) {
								if(_nListLongkeyIndex == i)
								{
									_nSelectListIdxArr.add(_nListLongkeyIndex, true);
								}else{
									_nSelectListIdxArr.add(i, false);
								}
							}
							
							showDialog(MODE_DELETE);
							
						}
					}
					else if(whichButton==2){
						UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
						String[] szTableId = uadapter.getItem(_nListLongkeyIndex).split(" : ");
						SharedPreferences pref = getSharedPreferences("BaseTablesetting", Activity.MODE_PRIVATE);
						int nprefId = pref.getInt("BaseTableId", 1);
						// If the row is already the base, this is only reported and no question is
						// asked.
						if(nprefId == Integer.parseInt(szTableId[0])){
							Toast.makeText(SimpleTimeTable_TableList.this, R.string.issetting, 3000).show();
						}else{
							showDialog(MODE_SETTING);
						}
					}
				}
			})
			.create();
			break;
		}

		return dialog;
    }
	

    private void sendWidgetDeleteEvent() {
       	// Collects the widget ids of every flagged table and sends them in one WIDGETDELETE_4x4
       	// broadcast under "appWidgetIds". Lookups that return null or empty add nothing, and the
       	// broadcast is sent even when the collected list is empty.
       	List<Integer> arrTableId = new ArrayList<Integer>();

   		for (int nLoopI = 0; nLoopI < _mlist.size(); nLoopI++) {
   			if(_nSelectListIdxArr.get(nLoopI))
   			{
   				int nTableID = Integer.parseInt(_mlist.get(nLoopI).split(" : ")[0]);
   				arrTableId.add(arrTableId.size(), nTableID);
   			}
   		}
   		
   		ArrayList<Integer> arrWidgetId = new ArrayList<Integer>();
   		for (Integer integer : arrTableId) {
   			ArrayList<Integer> arrData = _dbTableMng.getWidgetID(integer);
   			if(arrData != null)
   			{
   				if(arrData.size() != 0)
   				{
   					arrWidgetId.addAll(arrData);
   				}
   			}
		}
   		Intent intent = new Intent("com.elravex.SimpleTimeTable.WIDGETDELETE_4x4");
		Bundle data = new Bundle();
		data.putIntegerArrayList("appWidgetIds", arrWidgetId);
		intent.putExtras(data);
		sendBroadcast(intent);
   	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listmenu, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRes = false;
		switch (item.getItemId()) {
		case R.id.menudelete:
			// With only one table left, delete mode is refused.
			if(_mlist.size() == 1){
				Toast.makeText(SimpleTimeTable_TableList.this, R.string.notdelete, 3000).show();
				bRes = true;
				break;
			}
			setDeleteModeChange(true);
			bRes = true;
			break;
 		}
		// Items this switch does not handle return false.
		return bRes; 
	}


	private void setDeleteModeChange(boolean bMode) {

		// Delete mode shows the delete button in place of the add button and switches the
		// adapter's row display; leaving delete mode swaps both back.
		if(bMode){
			_nPoccessMode = MODE_DELETE;
			UserAdapter uadapter = (UserAdapter)_listTable.getAdapter();
			uadapter.setDeleteMode(true);
			uadapter.notifyDataSetChanged();
			btnDelete.setVisibility(View.VISIBLE);
			btnAdd.setVisibility(View.GONE);
		}
		else{
			_nPoccessMode = MODE_LIST;
			UserAdapter uadapter = (UserAdapter)_listTable.getAdapter();
			uadapter.setDeleteMode(false);
			uadapter.notifyDataSetChanged();
			btnDelete.setVisibility(View.GONE);
			btnAdd.setVisibility(View.VISIBLE);
		}
	}
}
