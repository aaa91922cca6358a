/*
 * Drives a home-screen widget that lists up to eight rows of one column of the saved base
 * timetable. Taps on the widget can page down, step to the previous or next column, or jump back
 * to today's column. The provider turns each tap broadcast into changes to static paging and
 * column fields, then starts the nested service. The service's onStartCommand rebuilds the
 * RemoteViews from the database using those fields and pushes them to every instance of this
 * provider. When the table cannot be loaded, an error layout shows only the weekday name and links
 * to the main screen.
 */
package com.elravex.simpletimetable;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.elravex.simpletimetable.widget.TableItem;

import java.util.Calendar;

public class SimpleTimeTable_Widget extends AppWidgetProvider {

	private static final String TAG = "SimpleTimeTable_Widget";

	/**
	 * Custom broadcast actions: buildUpdate wraps each one in a PendingIntent and onReceive
	 * handles it, so the strings must match in both places.
	 */
	private static final String ACTION_WIDGETUPDATE = "com.elravex.SimpleTimeTable.WIDGETUPDATE";
	private static final String ACTION_WIDGETUPLEFT = "com.elravex.SimpleTimeTable.WIDGETUPLEFT";
	private static final String ACTION_WIDGETUPRIGHT = "com.elravex.SimpleTimeTable.WIDGETUPRIGHT";
	private static final String ACTION_WIDGETUPDN = "com.elravex.SimpleTimeTable.WIDGETUPDN";
	
	/**
	 * Number of row slots in the layout and the page size for paging; it must equal the length of
	 * both text view id arrays built in buildUpdate.
	 */
	private static final int LISTMAXCOUNT = 8;

	/**
	 * Row number after which the current page starts; 0 means the first page, so rows are drawn
	 * from row 1.
	 */
	private static int nlistStartIdx = 0;
	/**
	 * Last row number drawn by the latest build, which page down copies into nlistStartIdx.
	 * Example: with 12 rows, the first page draws rows 1 to 8, sets this to 8, and the next page
	 * draws rows 9 to 12.
	 */
	private static int nlistLastIndex = 0;
	/**
	 * 1-based position of the shown column among the table's used columns; buildUpdate wraps it
	 * into the range 1 to the used-column count.
	 */
	private static int nWeekIndex= 1; 
	/**
	 * 1-based position of today's column among the used columns, set during the column scan in
	 * buildUpdate.
	 */
	private static int nTodIndex= 0; 
	/**
	 * Set by the refresh tap so that the next build moves nWeekIndex to today's column; it is
	 * cleared once applied.
	 */
	private static boolean bUpdate = false;
	/**
	 * Last filled cell seen by getTimeTableItem, whose color and text are copied into later used
	 * cells that have no subject of their own.
	 */
	private static TableItem nTableItem_backup = new TableItem(); 

	public SimpleTimeTable_Widget() {
		super();
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Debug.Log(TAG, "onDeleted()");
	}


	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Debug.Log(TAG, "onEnabled() - frist 1 created");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Debug.Log(TAG, "onDisabled() - last 1 deleted");

		// Stops the service when the last instance of this widget is removed; the service returns
		// START_NOT_STICKY, so the system does not restart it on its own.
		Intent intent = new Intent(context, SimpleTimeTableWidgetService.class);
		context.stopService(intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Debug.Log(TAG, "onUpdate() ");
		Calendar cal = Calendar.getInstance(); // 현재 날짜/시간 등의 각종 정보 얻기
		// Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) onto Monday 1 to Sunday 7; for example,
		// Wednesday (4) becomes 3.
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
		if (day_of_week == 1) {
			nWeekIndex = 7; //일요일
		} else {
			nWeekIndex = day_of_week - 1;
		}
		
		// All drawing happens in the service, which reads the static fields set here.
		context.startService(new Intent(context, SimpleTimeTableWidgetService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Debug.Log(TAG, "onReceive() = " + intent.getAction());
		// The base class handles the standard widget broadcasts, such as the periodic update that
		// leads to onUpdate; only the custom actions below are handled here.
		super.onReceive(context, intent);

		String action = intent.getAction();

		if (action != null) {
			if (action.equals(ACTION_WIDGETUPDATE)) {
				//Update
				bUpdate = true;
				// 7 is the fallback for when no used column matches today. buildUpdate overwrites
				// it while scanning columns, then copies it into nWeekIndex because bUpdate is
				// set. Today's column is shown from its first row.
				nTodIndex = 7;
				nlistLastIndex = 0;
				nlistStartIdx = 0;
				context.startService(new Intent(context, SimpleTimeTableWidgetService.class));
			}
			if (action.equals(ACTION_WIDGETUPDN)) {
				//Page Down
				nlistStartIdx = nlistLastIndex;
				context.startService(new Intent(context, SimpleTimeTableWidgetService.class));
			}
			if (action.equals(ACTION_WIDGETUPLEFT)) {
				//Previous column
				nWeekIndex --;
				nlistLastIndex = 0;
				nlistStartIdx = 0;
				context.startService(new Intent(context, SimpleTimeTableWidgetService.class));
			}
			if (action.equals(ACTION_WIDGETUPRIGHT)) {
				//Next column
				nWeekIndex ++;
				nlistLastIndex = 0;
				nlistStartIdx = 0;
				context.startService(new Intent(context, SimpleTimeTableWidgetService.class));
			}

		}

	}
	
	/**
	 * Rebuilds and applies the view on every start command, keeping no state of its own except the
	 * database handle and relying on the provider's static fields.
	 */
	public static class SimpleTimeTableWidgetService extends Service {
		SimpleTimeTable_DBMng _dbTableMng = null;
		
		@Override
		public void onCreate() {
			Debug.Log(TAG, "onCreate()");
			super.onCreate();
		}

		@Override
		public void onDestroy() {
			Debug.Log(TAG, "onDestroy()");
			super.onDestroy();
		}

		@Override
		public IBinder onBind(Intent arg0) {
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			Debug.Log(TAG, "onStartCommand()");
			setWidgetView(this);
			// The system does not recreate the service if it is killed; each tap starts it again.
			return START_NOT_STICKY;
		}

		private void setWidgetView(Context context) {
			Debug.Log(TAG, "setWidgetView()");
			RemoteViews updateViews = buildUpdate(context);
			Debug.Log(TAG, "update built after");
			ComponentName thisWidget = new ComponentName(context.getPackageName(),
					SimpleTimeTable_Widget.class.getName());
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// Every instance of this provider gets the same views, so all placed copies show the
			// same column and page.
			int[] appWidgetAllIds = manager.getAppWidgetIds(thisWidget);
			manager.updateAppWidget(appWidgetAllIds, updateViews);
			Debug.Log(TAG, "widget updated");
		}
		
		/**
		 * Reads the base table id, maps the used columns to weekdays, fills up to LISTMAXCOUNT
		 * rows of the selected column starting after nlistStartIdx, and wires the tap actions. It
		 * also leaves nlistLastIndex ready for the next page down.
		 */
		public RemoteViews buildUpdate(Context context) {
	        
	        int[] nWeekindex_w;
	        int nrowcnt = 0;
	        int nTableId = 1;
	        int nwidgetIndex = 0;
	        int nStartTime = 0;
	        String szData = "";
	        RemoteViews views = null;
	        int txtViewcount = 0;
	        _dbTableMng = SimpleTimeTable_DBMng.getInstance(context);
	        
	        
	        int ngettabletest = _dbTableMng.getTableTest();
			Debug.Log(TAG, "ngetTableTest:" + ngettabletest);
			
			
			Calendar cal = Calendar.getInstance(); // 현재 날짜/시간 등의 각종 정보 얻기
			int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
			int nWeekIndexlo;
			if (day_of_week == 1  ) {
				nWeekIndexlo =7; //일요일
			} else {
				nWeekIndexlo = day_of_week - 1;
			}
			String[] strWeek = getResources().getStringArray(R.array.weekday);
	
			
			// A result of 0 selects the timetable layout; any other result selects the error
			// layout.
			if (_dbTableMng.getTableTest() == 0) {

				SharedPreferences pref = getSharedPreferences("BaseTablesetting", MODE_PRIVATE);
				// Base table id saved by the app, or table 1 when none was saved.
				int nTableId_tmp = pref.getInt("BaseTableId", 1);
				nTableId = nTableId_tmp;
				
				
				Entity_TableInfo tableInfo = _dbTableMng.getTableInfo(nTableId);
				int colsCnt = tableInfo.get_Colscnt();
				//요일 초기화
				nWeekindex_w = new int[colsCnt];
				nwidgetIndex = 0;
				// Builds the list of used columns. With Monday, Wednesday and Friday used,
				// nWeekindex_w becomes [0, 2, 4]; on a Wednesday, where nWeekIndexlo is 3, the
				// match at nloop 2 sets nTodIndex to 2.
				for (int nloop = 0; nloop < 7; nloop++) {
					if (tableInfo.is_ColsUse(nloop)) {
						nWeekindex_w[nwidgetIndex] = nloop;
						// nloop counts Monday as 0; nWeekIndexlo and nTodIndex count from 1.
						if(nloop + 1 == nWeekIndexlo){
							nTodIndex = nwidgetIndex + 1;
						}
						nwidgetIndex++;
					}
				}
				//초기 요일 셋팅.
				if (bUpdate) {
					nWeekIndex = nTodIndex;
					bUpdate = false;
				}
				
				// Wraps after a left or right tap: with 5 used columns, right from 5 gives 6 and
				// then 1, and left from 1 gives 0 and then 5.
				if (colsCnt < nWeekIndex) {
					nWeekIndex = 1;
				} else if (nWeekIndex < 1) {
					nWeekIndex = colsCnt;
				}
			
	
				
				nrowcnt = tableInfo.get_Rowcnt();
				Debug.Log(TAG, "TableID:" + nTableId + " / nrowcnt:" + nrowcnt);
				
		        views = new RemoteViews(context.getPackageName(), R.layout.timetable_widget2_3);
		        
		        int ntxtViewid[] = new int[LISTMAXCOUNT];
		        ntxtViewid[0] = R.id.widget_contenttxt1;
		        ntxtViewid[1] = R.id.widget_contenttxt2;
		        ntxtViewid[2] = R.id.widget_contenttxt3;
		        ntxtViewid[3] = R.id.widget_contenttxt4;
		        ntxtViewid[4] = R.id.widget_contenttxt5;
		        ntxtViewid[5] = R.id.widget_contenttxt6;
		        ntxtViewid[6] = R.id.widget_contenttxt7;
		        ntxtViewid[7] = R.id.widget_contenttxt8;
		        int ntxtViewTimeid[] = new int[LISTMAXCOUNT];
		        ntxtViewTimeid[0] = R.id.widget_contenttxt_time1;
		        ntxtViewTimeid[1] = R.id.widget_contenttxt_time2;
		        ntxtViewTimeid[2] = R.id.widget_contenttxt_time3;
		        ntxtViewTimeid[3] = R.id.widget_contenttxt_time4;
		        ntxtViewTimeid[4] = R.id.widget_contenttxt_time5;
		        ntxtViewTimeid[5] = R.id.widget_contenttxt_time6;
		        ntxtViewTimeid[6] = R.id.widget_contenttxt_time7;
		        ntxtViewTimeid[7] = R.id.widget_contenttxt_time8;
		        
				txtViewcount = 0;
				//텍스트뷰 초기화.
				nlistLastIndex = 0;
				// Clears every slot first so that rows from a longer previous page do not remain
				// on a shorter one.
				for (int nlistLoop = 0; nlistLoop < LISTMAXCOUNT; nlistLoop++) { 
					views.setTextViewText(ntxtViewid[nlistLoop],  "");
					views.setTextViewText(ntxtViewTimeid[nlistLoop],  "");
				}
				
				views.setTextViewText(R.id.widget_titletxt2_3, (strWeek[nWeekindex_w[nWeekIndex-1]]));
				
				
				// The cell at column 0, row 1 holds a pipe-separated value whose first field
				// chooses the row numbering; an empty value falls back to a default whose first
				// field is 1.
				szData = _dbTableMng.get_TimeItem(nTableId, 0, 1).get_szSubject();
				
				if (szData == null || szData.length() == 0) {
					szData = "1|900|950";
				}
				
				// A first field of 0 numbers rows from 0; any other number numbers them from 1.
				if ((Integer.parseInt(szData.split("\\|")[0])) == 0) {
					nStartTime = 0;
				} else {
					nStartTime = 1;
				}

				// Only the first page clears the carried-over cell. A class that runs past a page
				// boundary keeps its subject on the next page, while a newly chosen column does
				// not inherit the previous column's subject.
				if (nlistStartIdx == 0) {
					nTableItem_backup.szColor = "";
					nTableItem_backup.szTime = "";
					nTableItem_backup.szTimeContents = "";
				}
				
				// Rows are 1-based, and the column passed to the database is the weekday index
				// plus 1. The slot check comes after the fetch, so at most LISTMAXCOUNT rows are
				// drawn.
				for (int nRowLoop = nlistStartIdx + 1; nRowLoop < nrowcnt + 1; nRowLoop++) {
					TableItem tItem;
					tItem = getTimeTableItem(_dbTableMng, nTableId,
							nWeekindex_w[nWeekIndex - 1] + 1, nRowLoop, nStartTime);
					if (txtViewcount >= LISTMAXCOUNT) {
						break;
					}
					
					views.setTextViewText(ntxtViewTimeid[txtViewcount],  tItem.szTime);
					int nColor = SimpleTimeTable_UtilMode.RGBtoColor(tItem.szColor);
					views.setTextColor(ntxtViewTimeid[txtViewcount], nColor);
					views.setTextViewText(ntxtViewid[txtViewcount],  tItem.szTimeContents);
					++txtViewcount;
					// Records the last drawn row for the next page down.
					nlistLastIndex = nRowLoop;
					Debug.Log(TAG, "LastCount :" + nlistLastIndex);
				}
				//각 버튼 모음.
				Intent intent = new Intent();
				intent.setAction(ACTION_WIDGETUPDATE);
				PendingIntent pendingUpdateClick = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_titletxt2_3, pendingUpdateClick);
		        
				intent.setAction(ACTION_WIDGETUPDN);
				PendingIntent pendingDnClick = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_contentdnimg, pendingDnClick);
				
				intent.setAction(ACTION_WIDGETUPLEFT);
				PendingIntent pendingLeftClick = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_page_leftbtn_lay, pendingLeftClick);

				intent.setAction(ACTION_WIDGETUPRIGHT);
				PendingIntent pendingRightClick = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_page_rightbtn_lay, pendingRightClick);
				
				// Tapping the row area opens the full table in widget view mode for this table id.
				Intent goviewIntent = new Intent(this, SimpleTimeTable_TableView.class);
				goviewIntent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_WIDGETVIEW);
				goviewIntent.putExtra("TableID", nTableId);
				PendingIntent pendingGoViewClick = PendingIntent.getActivity(context, 0, goviewIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_content_lay, pendingGoViewClick);
				Debug.Log(TAG,"nlistLastIndex :" + nlistLastIndex + "nrowcnt:" + nrowcnt);
				
				// When the check for rows after nlistLastIndex returns false, both indexes go back
				// to 0, so the next page down shows the first page again.
				if (_dbTableMng.get_TimeItem_ListNextCheck(nTableId, nWeekindex_w[nWeekIndex - 1] + 1, nlistLastIndex, nrowcnt) == false) {
					//리스트 처음으로 다시 초기화 시킨다.
					Debug.Log(TAG, "#### FALSE Initial #  Next NoList");
					nlistLastIndex = 0;
					nlistStartIdx = 0;
				}
				
			} else {//load Fail
				Debug.Log(TAG, "loading Fail");
				views = new RemoteViews(context.getPackageName(), R.layout.timetable_widget2_3_error);
				Debug.Log(TAG, "Week : " + day_of_week + " nWeekIndexlo:" + nWeekIndexlo + " nWeekIndex:" + nWeekIndex);
				// Indexes the weekday names with nWeekIndex directly, with no used-column mapping,
				// because table info was not loaded. A left or right tap may have moved it past
				// the week, so it wraps first.
				if (7 < nWeekIndex) {
					nWeekIndex = 1;
				} else if (nWeekIndex < 1) {
					nWeekIndex = 7;
				}
				views.setTextViewText(R.id.widget_titletxt2_3_e, (strWeek[nWeekIndex-1]));
				// Marks the title when the shown weekday is today.
				if (nWeekIndexlo == nWeekIndex) {
					views.setViewVisibility(R.id.widget_weekcheck2_3_e, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_weekcheck2_3_e, View.INVISIBLE);
				}
				views.setTextViewText(R.id.widget_contenttxt1_e,  context.getString(R.string.notready));
				views.setTextViewText(R.id.widget_contenttxt2_e,  context.getString(R.string.clickhear));

				Intent intent = new Intent();
				intent.setAction(ACTION_WIDGETUPDATE);
				PendingIntent pendingUpdateClick = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_title2_3_lay_e, pendingUpdateClick);
				
				// With no loaded table, the content tap opens the main screen.
				Intent goMainIntent = new Intent(this, SimpleTimeTable.class);
				PendingIntent pendingGoViewClick = PendingIntent.getActivity(context, 0, goMainIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_content_lay_e, pendingGoViewClick);
			}
	        
			// Closed after every build in both branches; the next build gets the handle again
			// through getInstance.
			_dbTableMng.close();
			return views;
		}
		
		/**
		 * Builds one display row: szTime is the row label, and the cell decides the text and
		 * color. With nStartTime 0, row 3 is labeled "2"; otherwise it is labeled "3".
		 */
		private TableItem getTimeTableItem(SimpleTimeTable_DBMng dbTableMng, int TableID, int xPos, int yPos, int nStartTime) {
			TableItem nTableItem = new TableItem();
			
			if (nStartTime == 0) {
				nTableItem.szTime = String.valueOf(yPos - 1);
			} else {
				nTableItem.szTime = String.valueOf(yPos);
			}
			

			
			
			Entity_TableItemInfo tableItem = dbTableMng.get_TimeItem(TableID, xPos, yPos);
			
			Debug.Log(TAG, "Color :" + tableItem.get_szColor());
			// A used cell with no subject continues the class above it, so it repeats the last
			// filled cell's color and text.
			if (tableItem.get_nUsed() != 0 && tableItem.get_szSubject().length() == 0) {
				nTableItem.szColor = nTableItem_backup.szColor;
				nTableItem.szTimeContents = nTableItem_backup.szTimeContents;
				
			} else if(tableItem.get_nUsed() == 0 && tableItem.get_szSubject().length() == 0) {
				// Unused empty cells get white label color and no contents.
				nTableItem.szColor = "#ffffff";
				nTableItem.szTimeContents = "";
			
			} else {
				nTableItem.szColor = tableItem.get_szColor();
				// Joins the parts as Subject(Room)_Teacher and leaves out empty parts; for
				// example, subject Math, room 101 and no teacher gives Math(101).
				StringBuffer sb = new StringBuffer();
				sb.append(tableItem.get_szSubject());
				if (tableItem.get_szClassroom().length() > 0) {
					sb.append("(" + tableItem.get_szClassroom() + ")");
				}
				if (tableItem.get_szTeacher().length() > 0) {
					sb.append("_" + tableItem.get_szTeacher());
				}
				nTableItem.szTimeContents = sb.toString();
				// Kept for the continuation cells that follow; the stored object is the same one
				// returned here.
				nTableItem_backup = nTableItem;
			}
			
			return nTableItem;
		}
	}
	

	
	
}
