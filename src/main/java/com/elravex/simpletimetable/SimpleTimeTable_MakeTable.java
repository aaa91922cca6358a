/*
 * Screen for creating a new timetable or changing an existing one's title, weekdays and number of
 * periods, which are chosen through two picker dialogs. onCreate reads the mode and table id from
 * the launching intent. It then fills the day flags and the period index either with defaults or
 * from the stored table, and keeps a copy of the flags so later changes can be detected. The
 * confirm button decides whether anything must be written and, for week or row edits, asks first.
 * The write runs in the DBCreate runnable on a worker thread behind a progress dialog, and after a
 * new table is saved the user is taken to the table view.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class SimpleTimeTable_MakeTable extends Activity {
	private static final String TAG = "SimpleTimeTable_MakeTable";

	private EditText _etTableTitle = null;
	private SimpleTimeTable_DBMng _dbTableMng = null;
	private Button _btnTableConfirm = null;
	private Button _btnTableCancel = null;

	private TextView _txtColumnSelected = null;
	private TextView _txtRowSelected = null;

	/**
	 * Id of the table the worker wrote or edited; the base-table dialog and the intents it starts
	 * read it, so it is set before that dialog is posted.
	 */
	int insertDbIndex = 0;

	static final int COLUMNSETTING_DIALOG_ID = 0;
	static final int ROWSETTING_DIALOG_ID = 1;
	static final int BASICTABLESETTING_DIALOG_ID = 2;
	static final int EDITCONFIRM_DIALOG_ID = 3;

	private int _nSelectColumn = 0;
	/**
	 * One flag per weekday column, indexed like R.array.weekday and R.array.weekselecttxtarr; bit
	 * nloop of the mask built from it is set when entry nloop is true.
	 */
	private boolean[] _multichoice = { true, true, true, true, true, true,
			false };
	/**
	 * Copy of the day flags as they stood when onCreate finished; comparing against it tells
	 * whether the weekday set changed during an edit.
	 */
	private boolean[] _multichoice_backup = { true, true, true, true, true,
			true, false };
	/**
	 * Zero-based index into R.array.period; the stored row count is this plus one, so the default
	 * 7 gives 8 periods.
	 */
	private int _nSelectRow = 0;
	private int _nMode = 0;// 10: modify table, otherwise make table
	private int _TableID = 0;
	private Entity_TableInfo _tableInfo;
	/**
	 * Progress dialog shown while DBCreate runs; held here so the worker can close it and reset it
	 * to null.
	 */
	private ProgressDialog _dialog;
	private ImageButton _btImageButtonColumn;
	private ImageButton _btImageButtonRow;

	/**
	 * Built as a field while the activity is constructed, so runnables posted to it run on that
	 * thread; DBCreate uses it to open a dialog from its worker thread.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 100:
				Toast.makeText(SimpleTimeTable_MakeTable.this, msg.arg1, 0);
				break;
			}
		}
	};
	/**
	 * Does the database write for both modes; started on a new thread by the confirm button or by
	 * the edit confirmation dialog.
	 */
	private Runnable DBCreate = new Runnable() {
		@Override
		public void run() {
			try {

				int ib = 0;

				// Builds the day mask: with the defaults (first six days on, last off) ib =
				// 1+2+4+8+16+32 = 63.
				for (int nloop = 0; nloop < _multichoice.length; nloop++) {
					if (_multichoice[nloop])
						ib += Math.pow(2.0, nloop);
				}

				int nTimeSetting = 0;

				Debug.Log(TAG, "Append_TimeTable Before");
				int nWeekDayCnt = SimpleTimeTable_UtilMode.int2byte(ib)[3]
						+ 1000;
				// In edit mode the changes are worked out again against the backup flags and the
				// stored row count, because they decide which database call is made.
				if (_nMode == SimpleTimeTable_UtilMode.TABLE_EDIT) {
					boolean bweekchange = false;
					boolean browchange = false;
					for (int nloop = 0; nloop < _multichoice.length; nloop++) {
						if (_multichoice_backup[nloop] != _multichoice[nloop]) {
							bweekchange = true;
							break;
						}
					}
					if (_tableInfo.get_Rowcnt() != _nSelectRow + 1)
						browchange = true;

					// 0: no change, 1: week, 2: row, 3: week and row
					int nWeekRowChange = 0;
					if (bweekchange && browchange)
						nWeekRowChange = 3;
					else if (browchange)
						nWeekRowChange = 2;
					else if (bweekchange)
						nWeekRowChange = 1;

					// With neither days nor rows changed only the title is rewritten; any week or
					// row change goes through CheckingNModifyTable with the change code, the new
					// flags and the new row count.
					if (nWeekRowChange == 0)
						_dbTableMng.Update_TimeTable_mng(_TableID, -1, -1,
								_etTableTitle.getText().toString());
					else
						_dbTableMng
								.CheckingNModifyTable(_TableID,
										nWeekRowChange,
										_multichoice, nWeekDayCnt, _nSelectRow + 1,
										_etTableTitle.getText().toString());
				} else {
					// A new table is written with time setting 0; the returned id is kept for the
					// base-table handling below.
					insertDbIndex = _dbTableMng.Append_TimeTable(nTimeSetting,
							nWeekDayCnt, _nSelectRow + 1, _etTableTitle
									.getText().toString());
				}

				if (_nMode != SimpleTimeTable_UtilMode.TABLE_EDIT) {
					// When the new table is the only one, it becomes the base table without
					// asking, the view opens on it and the 4x4 widget is told to refresh.
					if (_dbTableMng.getCountTableMng() == 1) {
						// Base TableId Setting
						SharedPreferences pref = getSharedPreferences(
								"BaseTablesetting", MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putInt("BaseTableId", insertDbIndex);
						edit.commit();
						Debug.Log(TAG, "Append_TimeTable After");
						Intent intent = new Intent(SimpleTimeTable_MakeTable.this,
							SimpleTimeTable_TableView.class);
						// CLEAR_TOP finishes the activities above an existing table view in the
						// task instead of stacking a second one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
						intent.putExtra("TableID", insertDbIndex);
						startActivity(intent);

						// widget update
						Intent intentwidget = new Intent();
						intentwidget.setAction("com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4");
						sendBroadcast(intentwidget);
					} else {
						// With other tables present the question dialog is shown through the
						// handler rather than from this worker thread.
						myHandler.post(new Runnable() {
							
							@Override
							public void run() {
								showDialog(BASICTABLESETTING_DIALOG_ID);
							}
						});
					}
					
				} else {
					// After an edit the caller gets RESULT_OK with its own intent back, and this
					// screen closes.
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				}

			} catch (Exception e) {
				// Errors are only printed; the user sees no message about a failed write.
				e.printStackTrace();
			} finally {
				// The progress dialog from DialogProgress is closed after the work above has
				// finished, also when it failed.
				if (_dialog != null) {
					_dialog.dismiss();
					_dialog = null;
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_maketable);

		_dialog = null;

		_etTableTitle = (EditText) findViewById(R.id.txtTableTitle);
		_txtColumnSelected = (TextView) findViewById(R.id.txtColumnSelected);
		_txtRowSelected = (TextView) findViewById(R.id.txtRowSelected);

		_btnTableConfirm = (Button) findViewById(R.id.btnTMakeConfirm);
		_btnTableConfirm.setOnClickListener(OnClick_Event);
		_btnTableCancel = (Button) findViewById(R.id.btnTMakeCancel);
		_btnTableCancel.setOnClickListener(OnClick_Event);

		_btImageButtonColumn = (ImageButton) findViewById(R.id.columnsetting);
		_btImageButtonColumn.setOnClickListener(OnImgBtClick_Event);
		_btImageButtonRow = (ImageButton) findViewById(R.id.rowsetting);
		_btImageButtonRow.setOnClickListener(OnImgBtClick_Event);

		_dbTableMng = SimpleTimeTable_DBMng.getInstance(this);

		// 초기 다이얼로그 정보를 설정한다.
		Intent intent = getIntent();
		// MODE defaults to 0 and TableID to 1 when the intent lacks them; TableID is read only in
		// the edit branches.
		_nMode = intent.getIntExtra("MODE", 0);
		_TableID = intent.getIntExtra("TableID", 1);

		if (_nMode != SimpleTimeTable_UtilMode.TABLE_EDIT) {
			// 마지막 요일을 제외한 모든 요일을 선택한다.
			_nSelectColumn = 1;
			for (int nloop = 0; nloop < _multichoice.length - 1; nloop++) {
				_multichoice[nloop] = true;
			}
			_multichoice[_multichoice.length - 1] = false;
			// 기본 교시 선택 인덱스
			_nSelectRow = 7;
			// TableDB id= 0
			insertDbIndex = 0;
		} else {
			// Edit mode copies the stored title, used columns and row count into the form so the
			// pickers open on the current values.
			_tableInfo = _dbTableMng.getTableInfo(_TableID);
			_etTableTitle.setText(_tableInfo.get_TableTitle());// 타이틀
			for (int nloop = 0; nloop < 7; nloop++) {
				if (_tableInfo.is_ColsUse(nloop))
					_multichoice[nloop] = true;
				else
					_multichoice[nloop] = false;
			}

			String[] szTimeSetting = getResources().getStringArray(
					R.array.weekselecttxtarr);
			StringBuffer sb = new StringBuffer();

			// Builds the summary beside the column picker from the short names of checked days,
			// comma-separated; days 0 and 2 checked give [name0,name2].
			for (int nloop = 0; nloop < _multichoice.length; nloop++) {
				if (_multichoice[nloop]) {
					if (sb.toString().length() == 0)
						sb.append(szTimeSetting[nloop]);
					else
						sb.append("," + szTimeSetting[nloop]);
				}
			}

			_txtColumnSelected.setText("[" + sb.toString() + "]");

			// 로우
			_nSelectRow = _tableInfo.get_Rowcnt() - 1;
			// A stored row count of 5 gives index 4, which also selects the period label;
			// insertDbIndex points at the edited table.
			insertDbIndex = _TableID;

			szTimeSetting = getResources().getStringArray(R.array.period);
			_txtRowSelected.setText("[" + szTimeSetting[_nSelectRow] + " "
					+ getString(R.string.period) + "]");
		}
		// Runs in both modes after the flags are final, so the backup holds the starting state.
		for (int nloop = 0; nloop < _multichoice.length; nloop++) {
			_multichoice_backup[nloop] = _multichoice[nloop];
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database manager obtained in onCreate.
		_dbTableMng.close();
		Debug.Log(TAG, "onDestroy()");
	}

	private void DialogProgress() {
		// Indeterminate dialog with an empty title; stored in _dialog so DBCreate can close it.
		_dialog = ProgressDialog.show(SimpleTimeTable_MakeTable.this, "",
				getResources().getString(R.string.pleasewait), true);
	}

	@Override
	protected void onPause() {
		// Any pause finishes the screen, so leaving it discards choices not yet confirmed.
		super.onPause();
		finish();
	}
	

	private View.OnClickListener OnClick_Event = new Button.OnClickListener() {
		public void onClick(View v) {
			Button bt = (Button) v;
			if (bt == _btnTableConfirm) {
				// An empty title stops the confirm before any thread starts.
				if (_etTableTitle.getText().toString().length() == 0) {
					Toast.makeText(SimpleTimeTable_MakeTable.this,
							R.string.inputtitle, 3000).show();
					return;
				}

				int ib = 0;

				for (int nloop = 0; nloop < _multichoice.length; nloop++) {
					if (_multichoice[nloop])
						ib += Math.pow(2.0, nloop);
				}

				Debug.Log(TAG, "Append_TimeTable Before");
				boolean bnoNeedPoup = false;
				if (_nMode == SimpleTimeTable_UtilMode.TABLE_EDIT) {
					boolean bweekchange = false;
					boolean browchange = false;
					for (int nloop = 0; nloop < _multichoice.length; nloop++) {
						if (_multichoice_backup[nloop] != _multichoice[nloop]) {
							bweekchange = true;
							break;
						}
					}
					if (_tableInfo.get_Rowcnt() != _nSelectRow + 1)
						browchange = true;

					// 0: no change, 1: week, 2: row, 3: week and row
					int nWeekRowChange = 0;
					if (bweekchange && browchange)
						nWeekRowChange = 3;
					else if (browchange)
						nWeekRowChange = 2;
					else if (bweekchange)
						nWeekRowChange = 1;

					// Nothing changed at all: RESULT_OK is returned without touching the database.
					if (nWeekRowChange == 0
							&& _tableInfo
									.get_TableTitle()
									.equals(_etTableTitle.getText().toString())) {
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
						return;
					}

					// Only the title changed, so no confirmation is asked; week or row changes go
					// through EDITCONFIRM_DIALOG_ID first.
					if (nWeekRowChange == 0)
						bnoNeedPoup = true;
				} else
					bnoNeedPoup = true;

				// The progress dialog is opened on this thread before the worker starts, so it is
				// already set when DBCreate reaches its finally block.
				if (bnoNeedPoup) {
					DialogProgress();
					Thread myThread1 = new Thread(DBCreate, "DB Create");
					myThread1.start();
				} else {
					showDialog(EDITCONFIRM_DIALOG_ID);
				}

			} else if (bt == _btnTableCancel) {
				if (Debug.DEBUGMODE)
					Toast.makeText(SimpleTimeTable_MakeTable.this, "Cancel", 0)
							.show();
				finish();
			}
		}
	};

	private View.OnClickListener OnImgBtClick_Event = new ImageButton.OnClickListener() {
		public void onClick(View v) {
			ImageButton bt = (ImageButton) v;
			if (bt == _btImageButtonColumn)
				showDialog(COLUMNSETTING_DIALOG_ID);
			else if (bt == _btImageButtonRow)
				showDialog(ROWSETTING_DIALOG_ID);
		}
	};

	/**
	 * Builds the four dialogs by id; with showDialog the activity builds each id once and reuses
	 * it, so later openings keep the dialog's own state.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case COLUMNSETTING_DIALOG_ID:
			dialog = new AlertDialog.Builder(SimpleTimeTable_MakeTable.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getText(R.string.lastday))
					.setMultiChoiceItems(R.array.weekday, _multichoice,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									String[] szTimeSetting = getResources()
											.getStringArray(
													R.array.weekselecttxtarr);
									int nTCnt = 0;
									// Keeps the flag array in step with the click before counting
									// checked days.
									_multichoice[which] = isChecked;
									for (int nloop = 0; nloop < _multichoice.length; nloop++) {
										if (_multichoice[nloop])
											nTCnt++;
									}

									// Unchecking the last remaining day is refused and the day is
									// checked again, so at least one day stays selected in
									// _multichoice and in the dialog.
									if (nTCnt < 1 && isChecked == false) {
										Toast.makeText(
												SimpleTimeTable_MakeTable.this,
												getResources()
														.getString(
																R.string.needCheck),
												0).show();
										_multichoice[which] = true;
										((AlertDialog) dialog).getListView().setItemChecked(which, true);
									} else {
										// Otherwise the summary text is rebuilt from the current
										// flags, in day order.
										StringBuffer sb = new StringBuffer();

										for (int nloop = 0; nloop < _multichoice.length; nloop++) {
											if (_multichoice[nloop]) {
												if (sb.toString().length() == 0)
													sb.append(szTimeSetting[nloop]);
												else
													sb.append(","
															+ szTimeSetting[nloop]);
											}
										}
										_txtColumnSelected.setText("["
												+ sb.toString() + "]");
									}

								}

							})
					.setPositiveButton("Close",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

			break;
		case ROWSETTING_DIALOG_ID:
			// The list starts on the current period index; picking one stores it, updates the
			// label and closes the dialog.
			dialog = new AlertDialog.Builder(SimpleTimeTable_MakeTable.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getText(R.string.lastperiod))
					.setSingleChoiceItems(R.array.period, _nSelectRow,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Debug.Log(TAG, "SelctItem : " + whichButton);
									String[] szTimeSetting = getResources()
											.getStringArray(R.array.period);
									// Picking the fifth entry stores 4, which DBCreate saves as 5
									// rows.
									_nSelectRow = whichButton;
									_txtRowSelected
											.setText("["
													+ szTimeSetting[whichButton]
													+ " "
													+ getString(R.string.period)
													+ "]");
									
									dismissDialog(ROWSETTING_DIALOG_ID);
								}
							}).create();
			break;

		case BASICTABLESETTING_DIALOG_ID:
			// Shown after a new table is saved while others already exist: OK stores its id as
			// BaseTableId before opening it, cancel opens it without changing the base table.
			dialog = new AlertDialog.Builder(SimpleTimeTable_MakeTable.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getText(R.string.modifyConfirm))
					.setMessage(getText(R.string.question_setting))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Base TableId Setting
									SharedPreferences pref = getSharedPreferences(
											"BaseTablesetting", MODE_PRIVATE);
									SharedPreferences.Editor edit = pref.edit();
									edit.putInt("BaseTableId",
											insertDbIndex);
									edit.commit();
									Intent intent = new Intent(
											SimpleTimeTable_MakeTable.this,
											SimpleTimeTable_TableView.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
									intent.putExtra("TableID", insertDbIndex);
									startActivity(intent);
								}
							})
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											SimpleTimeTable_MakeTable.this,
											SimpleTimeTable_TableView.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
									intent.putExtra("TableID", insertDbIndex);
									startActivity(intent);
								}
							}).create();
			break;

		case EDITCONFIRM_DIALOG_ID:
			// Confirms a week or row change on an edited table; OK starts the same DBCreate work
			// as the path without confirmation, cancel leaves the form open.
			dialog = new AlertDialog.Builder(SimpleTimeTable_MakeTable.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(getText(R.string.modifyConfirm))
					.setMessage(getText(R.string.question_modify))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									DialogProgress();
									Thread myThread1 = new Thread(DBCreate,
											"DB Create");
									myThread1.start();
								}
							})
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;

		}
		return dialog;

	}

}
