/*
 * Shows the stored timetables as a list and lets the user open, edit, delete or mark one as the
 * base table. createList loads rows from the database manager into _mlist and resets the screen to
 * list mode. Each row is a string whose text before " : " is parsed as the table id. A tap opens
 * the table view and a long press opens an item menu dialog. The options menu enters delete mode,
 * where checked rows become a per-row boolean mask that the delete dialog hands to the database
 * manager before the list is rebuilt; the base table id lives in shared preferences.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class SimpleTimeTable_TableList extends Activity {
	/** Log tag */
	private static final String TAG = "SimpleTimeTable_TableList";

	/** DB Manager */
	private SimpleTimeTable_DBMng _dbTableMng = null;

	/** Process mode */
	private static final int MODE_LIST = 0x01;
	private static final int MODE_DELETE = 0x02;
	private static final int MODE_SETTING = 0x03;
	private static final int MODE_ITEMMENU = 0x04;
	/**
	 * Only ever MODE_LIST or MODE_DELETE (0 until createList runs); MODE_SETTING and MODE_ITEMMENU
	 * serve only as dialog ids, and MODE_DELETE is also one.
	 */
	private int _nPoccessMode = 0;

	/** Data Table */
	private ArrayList<String> _mlist;
	/**
	 * One entry per row of _mlist, in the same order, where true marks a table to delete; rebuilt
	 * just before each showDialog(MODE_DELETE) and read by that dialog's OK handler.
	 */
	private ArrayList<Boolean> _nSelectListIdxArr;

	/** Layout Resource */
	private ListView _listTable;
	private Button btnAdd;
	private Button btnListCancel;
	private Button btnDelete;
	
	/**
	 * Position of the last long-pressed row; the item menu and setting dialogs read it later, when
	 * their buttons are pressed.
	 */
	private int _nListLongkeyIndex = 0;
	
	/**
	 * onActivityResult reloads the list only for this request code together with RESULT_OK.
	 */
	protected static final int REQUEST_TIMETABLE_EDIT = 0;

	public View.OnClickListener OnClickEvent = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			// Cancel leaves delete mode if it is active, and otherwise closes the activity.
			case R.id.btnListCancel: {
				if (_nPoccessMode == MODE_DELETE) {
					setDeleteModeChange(false);
				} else {
					finish();
				}
			}
				break;

			case R.id.btnAdd: {
				Intent intent = new Intent(SimpleTimeTable_TableList.this,
						SimpleTimeTable_MakeTable.class);
				startActivity(intent);
			}
				break;

			case R.id.btnDelete: {
				if (_nPoccessMode == MODE_DELETE) {
					// A new mask each time, so no entries from an earlier selection remain.
					_nSelectListIdxArr = new ArrayList<Boolean>();
					_nSelectListIdxArr.clear();
					UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
					ArrayList<Integer> listCheckItem = uadapter.getCheckList();
					// With nothing checked no dialog appears and the screen stays in delete mode.
					if (listCheckItem.size() == 0) {
						Toast
								.makeText(SimpleTimeTable_TableList.this,
										R.string.notChecked, 3000)
								.show();
						return;
					}

					int length = _mlist.size();
					Debug.Log(TAG, "list count:" + length);

					// Turns the adapter's checked positions into one boolean per row; for example
					// 4 rows with positions 1 and 3 checked give [false, true, false, true].
					for (int i = 0; i < length; i++) {
						int nLoopI = 0;
						boolean bChecked = false;

						for (nLoopI = 0; nLoopI < listCheckItem.size(); nLoopI++) {
							if (listCheckItem.get(nLoopI) == i) {
								bChecked = true;
								break;
							}
						}

						_nSelectListIdxArr.add(i, bChecked);
					}

					Debug.Log(TAG, "Checklist:[" + _nSelectListIdxArr.size()
							+ "]");
					for (int i = 0; i < _nSelectListIdxArr.size(); i++) {
						Debug.Log(TAG, "Checked Index:[" + i + "] : ["
								+ _nSelectListIdxArr.get(i) + "]");
					}
					
					// The dialog is built once by onCreateDialog and reused, and its OK handler
					// reads the mask only at click time.
					showDialog(MODE_DELETE);				
				}
			}
				break;

			default:
				break;
			}

		}
	};

	public AdapterView.OnItemClickListener OnClickListEvent = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Taps are ignored in delete mode; the row text before " : " must be an integer table
			// id or parseInt throws.
			if (_nPoccessMode == MODE_LIST) {
				UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
				String tabledata = uadapter.getItem(position);
				String[] szTableId = tabledata.split(" : ");

				Intent intent = new Intent(SimpleTimeTable_TableList.this,
						SimpleTimeTable_TableView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
				intent.putExtra("TableID", Integer.parseInt(szTableId[0]));
				startActivity(intent);
			}
		}
	};

	public AdapterView.OnItemLongClickListener OnLongClickListEvent = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			boolean bRet = false;

			// Returns true only in list mode, so in delete mode the long press is left unhandled.
			if (_nPoccessMode == MODE_LIST) {
				_nListLongkeyIndex = position;
				showDialog(MODE_ITEMMENU);
				bRet = true;
			}
				
			return bRet;
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_tablelist);

		// Created once; afterwards createList only clears and refills it, passing this same list
		// object to each new adapter.
		_mlist = new ArrayList<String>();

		createList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Reloads the list, which also sets the mode and the buttons back to MODE_LIST.
		createList();
		
		if (Debug.DEBUGMODE) {
			Toast.makeText(SimpleTimeTable_TableList.this, "onRestart()", 3000).show();
		}
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the manager last fetched by createList.
		_dbTableMng.close();
		Debug.Log(TAG, "onDestroy()");
	}

	/**
	 * Rebuilds the screen: refills _mlist from the database using the saved base table id (1 when
	 * none is saved), gets back the base row position for the adapter, installs a new adapter and
	 * listeners and returns to list mode; called on create, restart, after an edit and after a
	 * delete.
	 */
	public void createList() {
		SharedPreferences pref = getSharedPreferences("BaseTablesetting",
				Activity.MODE_PRIVATE);
		int nprefId = pref.getInt("BaseTableId", 1);
		_dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
		
		_mlist.clear();
		int nBasePos = _dbTableMng.setTablelist(_mlist, nprefId);
		
		_nPoccessMode = MODE_LIST;
		
		UserAdapter uadapter = new UserAdapter(this, _mlist, nBasePos);
		_listTable = (ListView) findViewById(R.id.listTable);
		_listTable.setAdapter(uadapter);
		_listTable.setOnItemClickListener(OnClickListEvent);
		_listTable.setOnItemLongClickListener(OnLongClickListEvent);

		// The buttons must be looked up before setDeleteModeChange below, which sets their
		// visibility.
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
	protected void onActivityResult(int requestCode, int resultCode,Intent responseData) {
		// Only a successful edit started from the item menu triggers a reload.
		if (requestCode == REQUEST_TIMETABLE_EDIT) {
			if (resultCode == RESULT_OK) {
				onRestart();
			}
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
		case MODE_SETTING:
			dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(getText(R.string.question_setting))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
						// Moves the base mark in the adapter at once, then stores the table id so
						// later createList calls mark the same row.
						uadapter.setBaseItem(_nListLongkeyIndex);
						uadapter.notifyDataSetChanged();
						
						String tabledata = uadapter.getItem(_nListLongkeyIndex);
						String[] szTableId = tabledata.split(" : ");
						
						// Save the base table setting
						SharedPreferences pref = getSharedPreferences("BaseTablesetting",Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						
						edit.putInt("BaseTableId", Integer.parseInt(szTableId[0]));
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
		
		case MODE_ITEMMENU:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(getText(R.string.Menutitle))
			.setItems(R.array.strtableitempop,new DialogInterface.OnClickListener()  {
				public void onClick(DialogInterface dialog, int menuitem) {
					Debug.Log(TAG, "SelctItem : " + menuitem);
					dismissDialog(MODE_ITEMMENU);
					
					// Positions in R.array.strtableitempop map to edit (0), delete (1) and set as
					// base (2).
					if (menuitem == 0) {
						if (_nPoccessMode == MODE_LIST) {
							UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
							String tabledata = uadapter.getItem(_nListLongkeyIndex);
							String[] szTableId = tabledata.split(" : ");
							
							Intent intent = new Intent(SimpleTimeTable_TableList.this,
									SimpleTimeTable_MakeTable.class);
							intent.putExtra("MODE", SimpleTimeTable_UtilMode.TABLE_EDIT);
							intent.putExtra("TableID", Integer.parseInt(szTableId[0]));
							// Started for a result so that a successful edit reloads the list
							// through onActivityResult.
							startActivityForResult(intent,REQUEST_TIMETABLE_EDIT);
						}
					}
					else if (menuitem == 1) {
						UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
						String tabledata = uadapter.getItem(_nListLongkeyIndex);
						String[] szTableId = tabledata.split(" : ");
							
						SharedPreferences pref = getSharedPreferences("BaseTablesetting",Activity.MODE_PRIVATE);
						int nprefId = pref.getInt("BaseTableId", 1);
												
						// Deleting the base table is refused; otherwise only the long-pressed row
						// is marked, e.g. row 2 of 4 gives [false, false, true, false], and the
						// same confirmation as delete mode is shown.
						if (nprefId != Integer.parseInt(szTableId[0])) {
							_nSelectListIdxArr = new ArrayList<Boolean>();
							_nSelectListIdxArr.clear();
							int length = _mlist.size();
							for (int i = 0; i < length; i++) {
								
								if (_nListLongkeyIndex == i) {
									_nSelectListIdxArr.add(_nListLongkeyIndex, true);
								}
								else {
									_nSelectListIdxArr.add(i, false);
								}
							}
							
							showDialog(MODE_DELETE);
						}
						else {
							Toast.makeText(SimpleTimeTable_TableList.this, R.string.notdelete, 3000).show();
						}
					}
					else if (menuitem == 2) {
						
						UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
						String tabledata = uadapter.getItem(_nListLongkeyIndex);
						String[] szTableId = tabledata.split(" : ");
						
						SharedPreferences pref = getSharedPreferences("BaseTablesetting",Activity.MODE_PRIVATE);
						int nprefId = pref.getInt("BaseTableId", 1);
						
						
						// A table that is already the base gets only a message; any other goes to
						// the setting confirmation.
						if (nprefId == Integer.parseInt(szTableId[0])) {
							Toast.makeText(SimpleTimeTable_TableList.this, R.string.issetting, 3000).show();
						}
						else {
							showDialog(MODE_SETTING);
						}
						
					}
				    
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
					// Passes the rows and the per-row mask to the database manager, then leaves
					// delete mode and reloads so the list matches the database.
					_dbTableMng.delete_TimeTable(_mlist, _nSelectListIdxArr);
					setDeleteModeChange(false);
                    Toast.makeText(SimpleTimeTable_TableList.this, R.string.deleted, 3000).show();
            		onRestart();
				}
			})
			.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			        
				}
			})
			.create();
			
			break;
			
		default:
			dialog = null;
			
		}
		
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		switch (item.getItemId()) {
			case R.id.menudelete:
				// With only one table, delete mode is not entered.
				if (_mlist.size() == 1) {
					Toast.makeText(SimpleTimeTable_TableList.this, R.string.notdelete, 3000).show();
				}
				else {
					setDeleteModeChange(true);
				}
			
				break;

			default:
				return false;
		}

		return true;
	}

	/**
	 * Keeps the mode, the adapter's check display and the buttons in step: delete mode shows
	 * Delete and hides Add, list mode does the reverse; needs the adapter and buttons set up by
	 * createList.
	 */
	private void setDeleteModeChange(boolean bMode) {
		if (bMode) {
			_nPoccessMode = MODE_DELETE;
			UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
			uadapter.setDeleteMode(true);
			uadapter.notifyDataSetChanged();
			btnDelete.setVisibility(View.VISIBLE);
			btnAdd.setVisibility(View.GONE);
		} else {
			_nPoccessMode = MODE_LIST;
			UserAdapter uadapter = (UserAdapter) _listTable.getAdapter();
			uadapter.setDeleteMode(false);
			uadapter.notifyDataSetChanged();
			btnDelete.setVisibility(View.GONE);
			btnAdd.setVisibility(View.VISIBLE);
		}
	}
}
