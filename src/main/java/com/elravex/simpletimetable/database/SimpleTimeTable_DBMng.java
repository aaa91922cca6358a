/*
 * Keeps all timetable data in one SQLite database through a single static handle and serves the
 * app's reads and writes on it. Table_mng holds one row per timetable, and Table_time holds one
 * row per grid cell (day column by period row), tied to its timetable by ID. Table_widget holds
 * the settings of home-screen widgets. A timetable is created as a full grid of blank cells plus a
 * time-label column. Cell edits then rewrite existing rows in place: rows are added only when a
 * timetable is created or extended, and removed only when it is deleted. A cell spanning several
 * periods stores the span length in Running on its first period and marks the covered periods Used
 * 1 with empty text. Most methods first check that the instance exists and the handle is open, and
 * most writes run in a transaction that is rolled back on any exception.
 */
package com.elravex.simpletimetable.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.data.Entity_TableWidgetInfo;
import com.elravex.simpletimetable.util.DLog;

import java.util.ArrayList;

public class SimpleTimeTable_DBMng {
	private static final String TAG = "SimpleTimeTable_DBMng";
	/**
	 * Created lazily by getInstance. Together with mCxt and _DB it is static, so callers that go
	 * through getInstance share one handle. Calling the public constructor again replaces _DB for
	 * all of them.
	 */
	private static SimpleTimeTable_DBMng mInstance = null;
	private static Context mCxt = null;
	/**
	 * Writable handle opened in the constructor; every query and transaction below goes through
	 * this one field.
	 */
	private static SQLiteDatabase _DB = null;
	private static final String DATABASE_NAME = "DB_timetable";
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes an existing database run onUpgrade on its next
	 * open, and onUpgrade only ensures that Table_widget exists.
	 */
	private static final int DATABASE_VERSION = 101;
	
	// ============Item Order Type ==============//
	public static final int ORDER_TYPE = 1;
	/**
	 * Sort orders accepted by the three-argument get_TimeItemList: ORDER_TYPE_COL walks day by
	 * day, and any other value walks period by period.
	 */
	public static final int ORDER_TYPE_COL = 1;
	public static final int ORDER_TYPE_ROW = 2;
	

	/**
	 * One row per timetable. Column order matters: getTableInfo and gsetTablelist read indexes 0
	 * to 4 as ID, Skin, Week, Rowcnt and TableTitle, and setTablelist reads the title from index
	 * 4.
	 */
	private static final String TABLE_MNG_CREATE_EVENT = (
			"Create Table IF NOT EXISTS Table_mng (" +
			"ID integer Primary Key AutoIncrement, "+
			"Skin integer," +
			"Week integer," +
			"Rowcnt integer," +		
			"TableTitle varchar)");
	
	/**
	 * One row per grid cell, addressed by (ID, DayofWeek, Period). DayofWeek 0 is the time-label
	 * column and Period 0 is the header row. Running is how many periods a cell spans from its
	 * first period, Used marks a cell as filled or covered by a span, and ID is the owning
	 * Table_mng row. The getters read columns by indexes 1 to 10 in this order, so the columns
	 * must not be reordered.
	 */
	private static final String TABLE_TIME_CREATE_EVENT = (
			"Create Table IF NOT EXISTS Table_time (" +
			"Tableid integer Primary Key AutoIncrement, " +
			"DayofWeek int," +
			"Period int," +
			"Running int," +
			"Used int," +
			"Color varchar," +
			"Subject varchar," +
			"Classroom varchar," +
			"Teacher varchar," +
			"Memo varchar," +
			"ID integer)");
	
	/**
	 * One row per widget, looked up by WidgetID rather than by the id key. getWidgetInfo reads the
	 * columns by index in this order. tableheight is set only on insert and by
	 * Update_TableWidgetHeight.
	 */
	private static final String TABLE_WIDGET_CREATE_EVENT = (
			"Create Table IF NOT EXISTS Table_widget (" +
			"id integer Primary Key AutoIncrement, " +
			"WidgetID integer," +
			"tableautofit integer," +
			"cellheight integer," +
			"trancerate integer," +
			"tableid integer," +
			"tableheight integer," +
			"tablename integer)");
	
	
	/**
	 * Creates the shared instance on the first call and returns it afterwards; once it exists,
	 * later context arguments are ignored.
	 */
	public static final SimpleTimeTable_DBMng getInstance(Context context) {
		initialize(context);
		return mInstance;
	}

	private static void initialize(Context context) {
		if (mInstance == null) {
			mInstance = new SimpleTimeTable_DBMng(context);
		}
	}

	public void close() {

	}

	/**
	 * Creates Table_mng and Table_time on a fresh database and adds Table_widget through
	 * onUpgrade, so fresh installs and upgraded ones end up with the same three tables.
	 */
	private static class SimpleTimetableDBHelper extends SQLiteOpenHelper {
		SimpleTimetableDBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			Log.i(TAG, "### Creating db version:" + _db.getVersion());
			_db.execSQL(TABLE_MNG_CREATE_EVENT);
			_db.execSQL(TABLE_TIME_CREATE_EVENT);
			
			// SQLiteOpenHelper calls onCreate while the stored version is still 0. This branch
			// therefore runs on a fresh database and reuses onUpgrade to create Table_widget
			// instead of repeating that statement here.
			if(_db.getVersion() == 0){
				onUpgrade(_db, 0, DATABASE_VERSION);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			DLog.d("### onUpgrade" + _db.getVersion() + "/oldVersion:" + oldVersion + "/newVersion:" + newVersion);
			
			// IF NOT EXISTS lets this statement run from onCreate and again on a real upgrade from
			// any older version without error, and it leaves existing rows untouched.
			_db.execSQL(TABLE_WIDGET_CREATE_EVENT);

		}

	}

	/**
	 * Stores the application context rather than the caller's context. getWritableDatabase runs
	 * onCreate or onUpgrade first when the stored version requires it.
	 */
	public SimpleTimeTable_DBMng(Context context) {
		mCxt = context.getApplicationContext();
		DLog.d("### SimpleTimeTable_DBMng ()");
		SimpleTimetableDBHelper helper = new SimpleTimetableDBHelper(mCxt);
		_DB = helper.getWritableDatabase();

		DLog.d("### _DB Ver:" + _DB.getVersion());
		
	}

	
	// 테이블 아이템 카운트 구하기
	public int getCountTimeItem() {
		// Counts all cell rows across every timetable, including label and header cells; returns 0
		// when the database is unavailable.
		int nTotalCount = 0;
		// This guard is repeated in the data methods below: with no instance or a closed handle,
		// the method skips the query and returns its default value.
		if (mInstance == null || _DB == null || !_DB.isOpen()) {

		}else{
			String sql = "SELECT count(*) FROM Table_time";		
			Cursor Cursor1 = _DB.rawQuery(sql, null);
			if(Cursor1.moveToFirst()) {
				nTotalCount = Cursor1.getInt(0);
			}
			Cursor1.close();	
		}
		return nTotalCount;
	}
	
	// 테이블Mng 아이템 카운트 구하기
	public int getCountTableMng() {
		// Counts timetables. The result is 0 both for an empty table and for an unavailable
		// database, so callers cannot tell the two apart from this value.
		int nTotalCount = 0;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
		}else{
			DLog.d("### 111 _DB Ver:" + _DB.getVersion());
			String sql = "SELECT count(*) FROM Table_mng";		
			Cursor Cursor1 = _DB.rawQuery(sql, null);
			if(Cursor1.moveToFirst()) {
				nTotalCount = Cursor1.getInt(0);
			}
			Cursor1.close();	
		}
		return nTotalCount;
	}
	
	
	//테이블 둘다 비어있다면 최초 화면 로직을 사용하지 위한  갯수 리턴
	public int getTableTest() {		
		// Reports the start-up state: 3 when the database is unavailable, 1 when no timetable
		// exists, 2 when timetables exist but no cells do, and 0 when both tables hold rows.
		// Table_mng is checked first, so an empty Table_mng yields 1 even if cells exist.
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			return 3;
		}
		
		
		if(getCountTableMng() == 0){
			return 1;
		}else{
			if(getCountTimeItem() == 0){
				return 2;
			}else{
				return 0;
			}
		}
		
		
	}
	
	// 분 단위 시간을 HH:MM 문자열로 변환
	private String TimeConvertIntToString(int nInputTime)
	{
		// Turns a minute count into HH:MM with two-digit fields. Hours of 24 or more wrap within
		// one day: 1530 gives 25 hours and 30 minutes, nOverOneDay is 1, and the result is 01:30.
		// Values under 600 minutes skip the wrap because their hour is at most 9.
		int nTime =nInputTime/60;
		int nMinute =nInputTime-nTime*60;
		String szTime,szMinute;
		
		
		if(nTime <= 9){
			szTime = "0"+nTime;		
		}else{		
			int nOverOneDay = nTime/24;
			if(nOverOneDay>0){
				nTime = nTime - nOverOneDay*24;
			}
			
			if(nTime <= 9) szTime = "0"+nTime;		
			else szTime = String.valueOf(nTime);
		}
		if(nMinute <= 9) szMinute = "0"+nMinute;
		else szMinute = String.valueOf(nMinute);
		
		
		return szTime+":"+szMinute;
	}
	
	
	
		/**
		 * Inserts a new timetable and its whole blank grid in one transaction and returns the new
		 * Table_mng ID, or 0 when the database is unavailable or the insert fails. The grid has 8
		 * day columns (0 to 7) and nrowcnt+1 period rows (0 to nrowcnt), so nrowcnt 4 gives 40
		 * Table_time rows. The title passes through convertDBString, so a null title is stored as
		 * an empty string.
		 */
		public int Append_TimeTable(int nTimeSetting, int nweek, int nrowcnt,
				String TableSubject) {
			int LastID = 0;
			if (mInstance == null || _DB == null || !_DB.isOpen()) {
			} else {
			
				_DB.beginTransaction();
				try {
					SQLiteStatement insert;
					String strInsertTable = "Insert into Table_mng ( Skin, Week, Rowcnt, TableTitle) values (?, ?, ?, ?)";
					DLog.d("appendTable2:" + strInsertTable);
					insert = _DB.compileStatement(strInsertTable);
					insert.bindLong(1, nTimeSetting);
					insert.bindLong(2, nweek);
					insert.bindLong(3, nrowcnt);
					insert.bindString(4, convertDBString(TableSubject, "encode"));
					insert.executeInsert();
					// last_insert_rowid() is kept per connection, so right after executeInsert it
					// yields the ID just assigned in Table_mng. Every cell inserted below is tied
					// to the timetable through this value.
					LastID = GetLastRowID();

					String sql = "Insert into Table_time ( DayofWeek, Period, Running, Used, Color, Subject, Classroom, Teacher, Memo, ID) values (?,?,?,?,?,?,?,?,?,?)";
					insert = _DB.compileStatement(sql);
					for (int nColsLoop = 0; nColsLoop < 8; nColsLoop++) {
						for (int nRowLoop = 0; nRowLoop < nrowcnt + 1; nRowLoop++) {

							// Column 0, rows 1 and up, holds the time labels: Used is 1 and
							// Subject holds period|start|end. Row 1 starts at 480+60 = 540
							// minutes, giving 1|09:00|09:50. Each period starts 60 minutes after
							// the previous one and lasts 50.
							if (nColsLoop == 0 && nRowLoop > 0) {
								insert.bindLong(1, nColsLoop);
								insert.bindLong(2, nRowLoop);
								insert.bindLong(3, 1);
								insert.bindLong(4, 1);
								insert.bindString(5, "");

								int nStartTime = 480;
								int nCnt = 0;

								// Period 16 is the first whose start reaches 1440 (480+960). From
								// there the labels restart at midnight, so period 16 becomes
								// 16|00:00|00:50 and period 17 becomes 17|01:00|01:50.
								if (1440 <= nStartTime + nRowLoop * 60) {// 하루(1440분)를 넘으면 0시부터
									nCnt = nRowLoop - 16;
									nStartTime = 0;
								} else {
									nCnt = nRowLoop;
								}

								String szTimeFirst = TimeConvertIntToString(nStartTime
										+ (nCnt * 60));
								String szTimeSecond = TimeConvertIntToString(nStartTime
										+ (nCnt * 60) + 50);
								String szTotal = nRowLoop + "|" + szTimeFirst + "|"
										+ szTimeSecond;

								DLog.d("DB Append_TimeTable : " + szTotal);

								insert.bindString(6, szTotal);
								insert.bindString(7, "");
								insert.bindString(8, "");
								insert.bindString(9, "");
								insert.bindLong(10, LastID);
							} else {
								// Every other cell, including the whole header row 0 and day
								// columns 1 to 7, starts empty with Used 0 and Running 1, so
								// get_TimeItem_Valid treats it as free.
								insert.bindLong(1, nColsLoop);
								insert.bindLong(2, nRowLoop);
								insert.bindLong(3, 1);
								insert.bindLong(4, 0);
								insert.bindString(5, "");
								insert.bindString(6, "");
								insert.bindString(7, "");
								insert.bindString(8, "");
								insert.bindString(9, "");
								insert.bindLong(10, LastID);
							}

							insert.executeInsert();

						}
					}
					_DB.setTransactionSuccessful();
				} catch (Exception e) {
					Toast.makeText(mCxt, R.string.db_create_error, 3000).show();
					// The table row was rolled back with the cells, so no id is returned.
					LastID = 0;
				} finally {
					_DB.endTransaction();
				}
			}
			return LastID;
		}
						
			
	//일,요일,제목  변경사항이 있을경우에만 체크, true-주,요일,제목 /false-교시 아래값 없을때 교시를 남길 조건
	public boolean CheckingNModifyTable(int TableID,int nWeekRowChange, boolean[] bmultichoice,int nWeek,int nSelectRow,String szTableTitle) {
		// Applies an edit of a timetable's title, day setting and period count in one outer
		// transaction. nWeekRowChange selects the work: 1 clears unchecked days, 2 resizes the
		// periods, 3 does both, and any other value only updates Table_mng. ret collects the
		// nested calls' results with &=, so one failed step makes the call report false.
		boolean ret = true;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		}else{
			_DB.beginTransaction();
			try{
				
				//Table_Mng update
				// Nested: a failure here rolls the whole change back, so its result is returned.
				ret = Update_TimeTable_mng(TableID,nWeek,nSelectRow,szTableTitle);
				
				//day A,B,C,D,E,F usedstate change
				if((nWeekRowChange == 1) || (nWeekRowChange == 3)){
					// bmultichoice[i] stands for day column i+1, so column 0 with the labels is
					// never cleared. For choices {true,false,true,false} the list becomes 2,4, and
					// the trailing comma is cut before the list goes into the IN clause. With
					// every day checked, nothing is cleared.
					StringBuffer szWhereIndex = new StringBuffer();
					for(int nLoopI = 0; nLoopI < bmultichoice.length; nLoopI++){
						if(bmultichoice[nLoopI] == false){
							szWhereIndex.append((nLoopI+1)+",");
						}
					}
					if(szWhereIndex.length() > 0){
						CharSequence cSq = szWhereIndex.subSequence(0, szWhereIndex.length()-1);
						String strQuery = "Update Table_time SET Running = 1,Used = 0,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = "+TableID+" AND DayofWeek IN ("+cSq.toString()+")";
						_DB.execSQL(strQuery);
					}
				}
												
				//Row 산별 4교시->1교시 
				if((nWeekRowChange == 2) || (nWeekRowChange == 3)){
					
					// Stays 0 if the timetable has no cells at all, which sends the code down the
					// extension path below.
					int nTableDBCurrentMaxRow = 0;
					
					//현재 DB의 최대 교시 확인
					String sqlMaxRow = "SELECT MAX(Period) FROM Table_time  WHERE ID ="+TableID;
					Cursor cursorMaxRow  = _DB.rawQuery(sqlMaxRow, null);
					
					if(cursorMaxRow.moveToFirst()) {
						nTableDBCurrentMaxRow = cursorMaxRow.getInt(0);
					}
					cursorMaxRow.close();
					
					//DB최대값이 변경된 값 보다 작으면 테이블 추가 아니면 수정
					if(nTableDBCurrentMaxRow >=nSelectRow){
						// Reads each day's cell at the new last period; its state decides how that
						// day's periods after nSelectRow are reset. Those later rows are blanked
						// but not deleted, so MAX(Period) keeps the old count on later edits.
						String sql = ("SELECT DayofWeek,Running,Used,Subject " +
								"FROM Table_time  WHERE ID ="+ TableID +
								" AND Period=" + nSelectRow );
						
						Cursor Cursor1 = _DB.rawQuery(sql, null);	
						
						if(Cursor1.moveToFirst()) {
							String strQuery;
							do{
								int nweek = Cursor1.getInt(0);
								int nRunning = Cursor1.getInt(1);
								int nUsed = Cursor1.getInt(2); 
								String szTitle = Cursor1.getString(3);
								szTitle = convertDBString(szTitle, "decode");

								// A blank last cell means no span crosses the boundary, so every
								// later period of that day is cleared directly. A filled
								// single-period cell leaves the day as it is, and a span that
								// starts at nSelectRow is cut to one period by Update_TimeTable.
								if(nUsed==0) {
									strQuery = "Update Table_time SET Running = 1,Used = 0,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = "+TableID+" AND DayofWeek = "+ nweek +" AND Period > "+ nSelectRow ;
									_DB.execSQL(strQuery);
								}else if((nRunning == 1) && (nUsed ==1) && (convertDBString(szTitle, "decode").length()>0)){ //겹치는거없고,숨어있지않다면
									
								}else if(nRunning>1){//겹치는거가 있다면
									//겹치는거 중에서 선택된 교시범위를 벗어나지 않으면 무시 벗어나면 축소									
									ret &= Update_TimeTable(TableID,nweek,nRunning,nUsed,nSelectRow,szTitle,-1);
								}else if((nUsed == 1)&&(szTitle.length()==0)){ //A-B-C-red 일 경우는 위에서 걸러짐, Red-D-E일경우 B-F 체크
									
									// A covered cell (Used 1, empty Subject) belongs to a span
									// that starts higher up, and this loop finds that span's first
									// period. If none is found, -1 stays, and Update_TimeTable
									// then changes nothing for this day because the covered cell's
									// Running is not above 1.
									int nFindIndex = -1;
									//월화수목금등 요일에 맞게 표이틀 쿼리
									String sqlMurgeSell = "SELECT Running,Period FROM Table_time  WHERE ID ="+TableID+" AND DayofWeek="+nweek;
									Cursor cursorMurgeSell  = _DB.rawQuery(sqlMurgeSell, null);
									
									if(cursorMurgeSell.moveToFirst()) {
										do{
											//Red-D-E 인데 B-F 가 겹치며 A-R.B-R.C-R.D-R.E-Y 일때 범위내로 Red 를 덮을 표가 있는지 체크하여 적용
											if((cursorMurgeSell.getInt(0)>1) && (cursorMurgeSell.getInt(1) < nSelectRow) && (nSelectRow < cursorMurgeSell.getInt(1)+cursorMurgeSell.getInt(0))){
												// A span that starts at Period p with Running r
												// covers p to p+r-1, and it crosses the boundary
												// when p < nSelectRow < p+r. With p 2, r 4 and
												// nSelectRow 4, 2<4<6 holds, so nFindIndex is 2.
												nFindIndex = cursorMurgeSell.getInt(1);
												break;
											}										
										}while(cursorMurgeSell.moveToNext());
									}
									cursorMurgeSell.close();
									
									// Shrinks the found span so that it ends at nSelectRow and
									// clears that day's later periods; in the example, the span at
									// period 2 gets Running 4-2+1 = 3.
									ret &= Update_TimeTable(TableID,nweek,nRunning,nUsed,nSelectRow,szTitle,nFindIndex);
									
								}
							}while(Cursor1.moveToNext());
						}		
						
						Cursor1.close();
						
					}else{	
						//else 시간표 테이블 확장
					
						String sql = "Insert into Table_time ( DayofWeek, Period, Running, Used, Color, Subject, Classroom, Teacher, Memo, ID) values (?,?,?,?,?,?,?,?,?,?)";
						SQLiteStatement insert = _DB.compileStatement(sql);
						
						// Appends periods nTableDBCurrentMaxRow+1 to nSelectRow for all 8 columns,
						// with the same layout as Append_TimeTable. Growing from 4 to 6 periods
						// inserts 16 rows, and the label for period 5 is 5|13:00|13:50 (480+300
						// minutes).
						for(int nColsLoop=0; nColsLoop<8; nColsLoop++) {
							for(int nRowLoop=nTableDBCurrentMaxRow+1; nRowLoop< nSelectRow+1; nRowLoop++) {
								
								if(nColsLoop == 0 && nRowLoop > 0){							
									insert.bindLong(1, nColsLoop);							
									insert.bindLong(2, nRowLoop);
									insert.bindLong(3, 1);
									insert.bindLong(4, 1);
									insert.bindString(5, "");
									
									int nStartTime = 480;
									int nCnt=0;
									
									if(1440<=nStartTime+nRowLoop*60){//하루(1440분)를 넘으면 0시부터
										nCnt=nRowLoop-16;
										nStartTime=0;
									}else{
										nCnt	= nRowLoop;
									}
									
									String szTimeFirst = TimeConvertIntToString(nStartTime+(nCnt*60));
									String szTimeSecond = TimeConvertIntToString(nStartTime+(nCnt*60)+50);
									String szTotal = nRowLoop+"|"+szTimeFirst+"|"+szTimeSecond;
									
									DLog.d("DB Append_TimeTable : "+szTotal);
									
									insert.bindString(6, szTotal);
									insert.bindString(7, "");
									insert.bindString(8, "");
									insert.bindString(9, "");
									insert.bindLong(10, TableID);						
								}else{
									insert.bindLong(1, nColsLoop);							
									insert.bindLong(2, nRowLoop);
									insert.bindLong(3, 1);
									insert.bindLong(4, 0);
									insert.bindString(5, "");
									insert.bindString(6, "");
									insert.bindString(7, "");
									insert.bindString(8, "");
									insert.bindString(9, "");
									insert.bindLong(10, TableID);
								}
								
								insert.executeInsert();
							}
						}							
					}
				}	
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				ret = false;
				Toast.makeText(mCxt, R.string.db_create_error, 3000).show();
			} finally {
				_DB.endTransaction();
			}
		}
		return ret;
	}		

		
	

		public boolean Update_TimeTable_mng(int nTableID,int nWeek,int selectRow,String TableSubject)
		{
			// Writes the title and, unless both nWeek and selectRow are -1, also the day setting
			// and period count of one timetable. The title is bound as a parameter while the
			// numbers go into the SQL text. Table_Mng names the same table as Table_mng because
			// SQLite table names ignore case.
			boolean ret = true;
		
			if (mInstance == null || _DB == null || !_DB.isOpen()) {
				ret = false;
			}else{
				_DB.beginTransaction();
				
				try {
					
					String strQuery;
					
					if(nWeek==-1 && selectRow==-1){
						strQuery = "Update Table_Mng SET TableTitle = ? WHERE ID = "+nTableID;
					}else{
						strQuery = "Update Table_Mng SET TableTitle = ?,Week ="+nWeek+",Rowcnt="+selectRow+" WHERE ID = "+nTableID;
					}

					_DB.execSQL(strQuery, new Object[]{convertDBString(TableSubject, "encode")});

					_DB.setTransactionSuccessful();

				} catch (Exception e) {
					ret = false;
					Toast.makeText(mCxt, R.string.db_create_error, 3000).show();
				} finally {
					_DB.endTransaction();
				}
				
			}

			return ret;
		}
		
		
		//sqlite에 update를 주의해야함 ,해당 테이블 아이디 하나를 가지고 X,Y좌표 십자로 해서 진행 해야할부분이다 
		//select 
		// 1.DayofWeek,Running,Used,Subject 
		// 2.(Running==1) AND (Subject!="")=(x>1 겹치지 않는거) 
		// 3.해당 DB 와 선택된 값과 같다면 
		//     or
		// 4-1.Used==0=> Red-D-E 해당 교시빼고 숨을때 
		
		// 4-2.(nRunning > 1) =>겹쳐져있으면서 해당교시를 선택했을때
		// 4-3.(nUsed == 1) &&(szTitle.length()==0) => szTitle.length()=0 A-B-C-Red-D-E일때 B-F를 폈을때  A-R.B-R.C-R.D-R.E-Y이중에 제목없는 표중에 교시를 벗어나면 B-R 을 삭제해야하므로 position -1 이 넘겨진다  나머지는 다 -1로 pass

		 
		public boolean Update_TimeTable(int nTableID,int nweek,int nRunning,int nUsed,int nSelectRow ,String TableSubject,int nMergePosition){
			
			// Trims one day of a timetable to nSelectRow periods for CheckingNModifyTable. Only
			// two cell states change anything: a span starting at nSelectRow (nRunning above 1),
			// or a covered cell whose span start is given in nMergePosition. Any other input
			// commits nothing and returns true.
			boolean ret = true;
		
			if (mInstance == null || _DB == null || !_DB.isOpen()) {
				ret = false;
			}else{
				_DB.beginTransaction();
				try{
					String strQuery;
					
					//Subject 겹칠때 
					if(nRunning > 1){
							// Clears every later period of the day first, then sets the span's own
							// Running to 1 so it no longer claims the cleared periods.
							strQuery = "Update Table_time SET Running = 1,Used = 0,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = "+nTableID+" AND DayofWeek = "+ nweek +" AND Period > "+ nSelectRow ;
							_DB.execSQL(strQuery);
							
							strQuery = "Update Table_time SET Running = 1 WHERE ID = "+nTableID+" AND DayofWeek = "+ nweek +" AND Period = "+ nSelectRow;
							_DB.execSQL(strQuery);	
					} else if((nUsed == 1) && (TableSubject.length()==0) && (nMergePosition != -1)){ //B-R, C-R 일때 진행, C-R 일때 Running>1 이여서 B-R은 상단에서 처리되기 때문에

						// Span length from its start through the new last period: start 2 and
						// nSelectRow 4 give 3, covering periods 2, 3 and 4. The later periods are
						// cleared first, as in the branch above, and then the span start gets the
						// shorter Running.
						int nMergeCnt = nSelectRow - nMergePosition+1;
						
						strQuery = "Update Table_time SET Running = 1,Used = 0,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = "+nTableID+" AND DayofWeek = "+ nweek +" AND Period > "+ nSelectRow ;
						_DB.execSQL(strQuery);
						
						strQuery = "Update Table_time SET Running = "+nMergeCnt+" WHERE ID = "+nTableID+" AND DayofWeek = "+ nweek +" AND Period = "+ nMergePosition;
						_DB.execSQL(strQuery);	
					}					
					
					_DB.setTransactionSuccessful();


				} catch (Exception e) {
					ret = false;
					Toast.makeText(mCxt, R.string.db_create_error, 3000).show();
				} finally {
					_DB.endTransaction();
				}
				
			}
			return ret;
		}
		
		
		public boolean delete_TimeTable(ArrayList<String> mlist,ArrayList<Boolean> bListIdx) {
			// Deletes each timetable whose mlist entry is checked in the parallel list bListIdx,
			// together with its cells, in one transaction. Each mlist entry must begin with the
			// numeric ID followed by " : ", as setTablelist builds them; parseInt on the first
			// part turns "5 : Title" into 5.
			boolean ret = true;
			if (mInstance == null || _DB == null || !_DB.isOpen()) {
				ret = false;
			}else{
				//체크된것만 골라서 스트링 배열 만들어 /5,1,4,
				StringBuffer szWhereIndex = new StringBuffer();
				
				for(int nLoopI = 0; nLoopI < mlist.size(); nLoopI++){	
					if(bListIdx.get(nLoopI)==true){
						String[] szTableId = mlist.get(nLoopI).split(" : ");			
						szWhereIndex.append(Integer.parseInt(szTableId[0])+",");	
					}					
				}		
				
				DLog.d("###### 1 delete CheckItem :" + szWhereIndex.toString());
				
				CharSequence cSq = szWhereIndex.subSequence(0, szWhereIndex.length()-1);

				cSq.toString();
				DLog.d("###### 2 delete CheckItem :" + cSq.toString());
				_DB.beginTransaction();
				try {
					
					// Cells are deleted first, then the Table_mng rows. Both statements run in the
					// same transaction, so either both deletes stay or neither does.
					String strQuery = "Delete from Table_time where ID IN ("+cSq.toString()+")";
					_DB.execSQL(strQuery);
					strQuery = "Delete from Table_mng where ID IN ("+cSq.toString()+")";
					_DB.execSQL(strQuery);
					
					_DB.setTransactionSuccessful();
					DLog.d("###### 3 mlist.size():" + mlist.size());
				} catch (Exception e) {
					Toast.makeText(mCxt, R.string.db_delete_error, 3000).show();
					ret = false;
				} finally {
					_DB.endTransaction();
				}
			}

			return ret;		}

	public boolean delete_TimeItem(Entity_TableItemInfo TimeItem) {
		// Empties one cell and, for a span, the periods it covered, returning them to Used 0 and
		// Running 1; a cell at period 3 with Running 2 clears periods 3 and 4. The span length
		// comes from the passed item, not from the database, so the item must carry the stored
		// Running.
		boolean ret = true;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		}else{
			_DB.beginTransaction();
			try{
				String strQuery = "Update Table_time SET Running = 1,Used = 0,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = "+TimeItem.get_nID()+" AND DayofWeek = "+TimeItem.get_nDayofWeek()+" AND Period = "+TimeItem.get_nPeriod();
				_DB.execSQL(strQuery);

				DLog.d("###### Running" + TimeItem.get_nRunning());
				if(TimeItem.get_nRunning() > 1)
				{
					DLog.d("###### 2");
					for(int UpdatePeriod = TimeItem.get_nPeriod() + 1; UpdatePeriod < TimeItem.get_nPeriod()+TimeItem.get_nRunning(); UpdatePeriod++)
					{
						DLog.d("###### 3");
						String strUpdateQuery = "Update Table_time SET Running = 1,Used = 0,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = "+TimeItem.get_nID()+" AND DayofWeek = "+TimeItem.get_nDayofWeek() +" AND Period = " + UpdatePeriod;
						_DB.execSQL(strUpdateQuery);
					}
				}

				DLog.d("###### 4");
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				ret = false;
				Toast.makeText(mCxt, R.string.db_create_error, 3000).show();
			} finally {
				_DB.endTransaction();
			}
		}
		return ret;
	}
	   
	public boolean get_TimeTable_Valid(int nTableID ,String TableTitle) {
		// Returns true only if timetable nTableID exists and its stored title equals TableTitle
		// after the same conversion used on insert. A missing ID or an unavailable database gives
		// false.
		boolean ret = true;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		}else{
			ret = false;
			String sql = ("SELECT TableTitle FROM Table_mng  WHERE ID = "+nTableID);
			Cursor Cursor1 = _DB.rawQuery(sql, null);	
			if(Cursor1.moveToFirst()) {
				do{
					if(Cursor1.getString(0).equals(convertDBString(TableTitle, "encode"))){
						ret = true;
						break;
					}
				}while(Cursor1.moveToNext());
			}
			Cursor1.close();
		}
		
		return ret;
	}
	
	/**
	 * Returns the rowid of the last insert made on this connection, whichever table it went to.
	 * The FROM clause only supplies a row to read the value from, so an empty Table_mng yields -1
	 * and an unavailable database yields 0.
	 */
	public int GetLastRowID() {
		int LastRowID = 0;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			LastRowID = 0;
		} else {
			String sql = "Select last_insert_rowid() from Table_mng";
			Cursor Cursor1 = _DB.rawQuery(sql, null);

			if (Cursor1.moveToFirst()) {
				LastRowID = Cursor1.getInt(0);
			}
			else{
				
				LastRowID = -1;
				
			}
			Cursor1.close();
		}

		return LastRowID;
	}
	
	/**
	 * Builds one Entity_TableInfo from the Table_mng row with this ID, mapping Skin to TimeSetting
	 * and Week to WeekMode. Returns null when no row matches or the database is unavailable.
	 */
	public Entity_TableInfo getTableInfo(int nTableID)
	{
		Entity_TableInfo eTableInfo = null;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {

		}else{
			Cursor Cursor1 = _DB.query("Table_mng", null, "ID =" + nTableID, null, null, null, null);
			if(Cursor1.moveToFirst()) {
			
				eTableInfo = new Entity_TableInfo();
				eTableInfo.set_ID(Cursor1.getInt(0));
				eTableInfo.set_TimeSetting(Cursor1.getInt(1));	
				eTableInfo.set_WeekMode(Cursor1.getInt(2));
				eTableInfo.set_Rowcnt(Cursor1.getInt(3));
				eTableInfo.set_TableTitle(convertDBString(Cursor1.getString(4), "decode"));
			}
			Cursor1.close();	
		}
		return eTableInfo;
	}

	
	/**
	 * Appends an "ID : title" string per timetable to mlist in cursor order and returns the
	 * position of nbasetableId in that order. An absent ID gives 0, the same result as when it
	 * comes first. delete_TimeTable parses these strings back, so both methods must keep the same
	 * format.
	 */
	public int setTablelist(ArrayList<String> mlist,int nbasetableId) {
		int index = 0;
		int nLoop = 0;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
		}else{
			
			Cursor Cursor1 = _DB.query("Table_mng", null, null, null, null, null, null);
			
			if(Cursor1.moveToFirst()) {
				do{
				String szData = String.valueOf(Cursor1.getInt(0))+" : "+Cursor1.getString(4);
				mlist.add(szData);
				
				if(nbasetableId == Cursor1.getInt(0)){
					index = nLoop;
				}	
				nLoop++;
				}while(Cursor1.moveToNext());
				
			}
			Cursor1.close();
		}
		
		return index;
	}
	

	/**
	 * Returns every timetable as an entity in cursor order, with titles decoded. The list is
	 * empty, not null, when there are no timetables or the database is unavailable.
	 */
	public ArrayList<Entity_TableInfo> gsetTablelist() {
	ArrayList<Entity_TableInfo> listAllItem  =  new ArrayList<Entity_TableInfo>();
	
	 if (mInstance == null || _DB == null || !_DB.isOpen()) {
			
	   }else{
		  
		 
		   
		   Cursor Cursor1 = _DB.query("Table_mng", null, null, null, null, null, null);
			if(Cursor1.moveToFirst()) {
				do{
					Entity_TableInfo eTableInfo;
					eTableInfo = new Entity_TableInfo();
					eTableInfo.set_ID(Cursor1.getInt(0));
					eTableInfo.set_TimeSetting(Cursor1.getInt(1));	
					eTableInfo.set_WeekMode(Cursor1.getInt(2));
					eTableInfo.set_Rowcnt(Cursor1.getInt(3));
					
					eTableInfo.set_TableTitle(convertDBString(Cursor1.getString(4), "decode"));
					
					listAllItem.add(eTableInfo);
				}while(Cursor1.moveToNext());
			}
			Cursor1.close();
		}
	   return listAllItem;
	}
	
	
	/**
	 * Returns the position of the cell at period yPos among the counted cells of day xPos; covered
	 * cells (Used 1 with empty Subject) are not counted. Columns 2, 4 and 6 are Period, Used and
	 * Subject. If the visited cells are periods 0 to 3 with period 2 covered, yPos 3 yields 2. The
	 * result is 0 when yPos is not found.
	 */
	public int getListTimeItemInWeek(int nTableID,int xPos,int yPos) {
		int index = 0;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
		}else{
			int nLoop = 0;

			Cursor Cursor1 = _DB.query("Table_time", null, "ID ="+nTableID + " AND DayofWeek ="+xPos, null, null, null, null);
			if(Cursor1.moveToFirst()) {
				do{
					if ( ( Cursor1.getInt(4)!= 1 ) || ( Cursor1.getString(6).length() != 0 ) ){
						if(yPos == Cursor1.getInt(2)){
							index = nLoop;							
						}
						nLoop++;
					}
				}while(Cursor1.moveToNext());
			}
			Cursor1.close();
		}
		return index;
	}
	
	
	
	/**
	 * Walks the cells of day xPos in Period order from yPos. For each cell it raises nLoop and
	 * appends the new count to mlist, until a stop condition ends the walk. It returns the final
	 * nLoop, or 0 when the database is unavailable.
	 */
	public int getListTimeItemInPeriod(ArrayList<String> mlist, int nTableID, int xPos, int yPos, int nTableRowCnt)
	{	
		int nLoop = 0;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
		} else {

			Cursor Cursor1 = _DB.query("Table_time", null, "ID =" + nTableID
					+ " AND DayofWeek =" + xPos, null, null, null,
					"Period ASC");

			if (Cursor1.moveToFirst()) {
				do {
					if (yPos <= Cursor1.getInt(2)) {
						nLoop++;
						int a = Cursor1.getInt(2);
						int b = Cursor1.getInt(4);
						int c = Cursor1.getString(6).length();
						// && binds before ||, so the walk stops on a filled cell below yPos or on
						// any period past nTableRowCnt. nLoop is raised before this test, so the
						// stopping cell is counted in the return value but not added to mlist.
						// With yPos 3, periods 4 and 5 blank and period 6 filled, mlist gets 1, 2
						// and 3, and 4 is returned.
						if (!((yPos < a && b == 1) && (c > 0) || Cursor1
								.getInt(2) > nTableRowCnt)) {
							mlist.add(String.valueOf(nLoop));
						} else {
							break;
						}
					}
				} while (Cursor1.moveToNext());
			}
			Cursor1.close();
		}
		

		return nLoop;		
	}
	

	/**
	 * Writes a new cell and its span only if it fits. The result is false when the span would end
	 * past nMaxrowcnt or when any period it needs is already Used, and true after a committed
	 * write. Period 5 with Running 3 ends at 7, so nMaxrowcnt 6 rejects it without touching the
	 * database.
	 */
	public boolean Append_TimeItem(Entity_TableItemInfo TimeItem, int nMaxrowcnt) {
		boolean ret = true;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		} else {
			ret = false;
			if (nMaxrowcnt < TimeItem.get_nPeriod()
					+ TimeItem.get_nRunning() - 1) {

				return false;

			} else if (get_TimeItem_Valid(TimeItem.get_nID(), TimeItem
					.get_nDayofWeek(), TimeItem.get_nPeriod(), TimeItem
					.get_nRunning()) == true) {
				
				ret = true;
				_DB.beginTransaction();
				try {

					String strQuery = "Update Table_time SET Running = ?,Used = ?,Color = ?,Subject = ?,Classroom = ?,Teacher = ?,Memo = ? WHERE ID = ? AND DayofWeek = ? AND Period = ?";
					SQLiteStatement update = _DB.compileStatement(strQuery);
					update.bindLong(1, TimeItem.get_nRunning());
					update.bindLong(2, TimeItem.get_nUsed());
					update.bindString(3, TimeItem.get_szColor());
					update.bindString(4, convertDBString(TimeItem.get_szSubject(), "encode") );
					update.bindString(5, convertDBString(TimeItem.get_szClassroom(), "encode"));
					update.bindString(6, convertDBString(TimeItem.get_szTeacher(), "encode"));
					update.bindString(7, convertDBString(TimeItem.get_szMemo(), "encode"));
					update.bindLong(8, TimeItem.get_nID());
					update.bindLong(9, TimeItem.get_nDayofWeek());
					update.bindLong(10, TimeItem.get_nPeriod());
					update.execute();

					DLog.d("### Append_TimeItem:" + TimeItem.get_szSubject());
					// Each covered period after the first gets Running 1, empty text and the
					// item's Used value. With Used 1, these periods match the covered-cell test
					// (Used 1, empty Subject) that CheckingNModifyTable and getListTimeItemInWeek
					// apply.
					if (TimeItem.get_nRunning() > 1) {
						for (int UpdatePeriod = TimeItem.get_nPeriod() + 1; UpdatePeriod < TimeItem
								.get_nPeriod()
								+ TimeItem.get_nRunning(); UpdatePeriod++) {
							String strQuery2 = "Update Table_time SET Running = 1,Used = ?,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = ? AND DayofWeek = ? AND Period = ?";
							SQLiteStatement update2 = _DB
									.compileStatement(strQuery2);
							update2.bindLong(1, TimeItem.get_nUsed());
							update2.bindLong(2, TimeItem.get_nID());
							update2.bindLong(3, TimeItem.get_nDayofWeek());
							update2.bindLong(4, UpdatePeriod);
							update2.execute();

							DLog.d("bhkim ### Append_TimeItem:2");
						}
					}
					_DB.setTransactionSuccessful();
					ret = true;
				} catch (Exception e) {
					ret = false;
				} finally {
					_DB.endTransaction();
				}
			}
		}

		return ret;
	}

	/**
	 * Stores nTimeSetting in the Skin column of one timetable, the value getTableInfo reads back
	 * as TimeSetting. Returns false if the statement throws or the database is unavailable.
	 */
	public boolean Update_Table_mng(int nTableID, int nTimeSetting) {
		boolean ret = true;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		}else{
			_DB.beginTransaction();
			try{
				String strQuery = "Update Table_mng SET Skin = "+nTimeSetting+" WHERE ID = "+nTableID;
				_DB.execSQL(strQuery);
				
				_DB.setTransactionSuccessful();
				ret = true;
			}catch (Exception e) {
				ret = false;
			} finally {
				_DB.endTransaction();
			}			
		}	
		return ret;
	}
	
	/**
	 * Does the same writes as Append_TimeItem without its bounds and occupancy checks: it rewrites
	 * the cell and marks the following Running-1 periods as covered with the item's Used value.
	 * Returns true on commit.
	 */
	public boolean Update_TimeItem(Entity_TableItemInfo TimeItem) {
		boolean ret = true;
		
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		}else{
			
				ret = true;
				_DB.beginTransaction();
				try{	

					String strQuery = "Update Table_time SET Running = ?,Used = ?,Color = ?,Subject = ?,Classroom = ?,Teacher = ?,Memo = ? WHERE ID = ? AND DayofWeek = ? AND Period = ?";
					SQLiteStatement update = 	_DB.compileStatement(strQuery);												
					update.bindLong(1, TimeItem.get_nRunning());
					update.bindLong(2, TimeItem.get_nUsed());
					update.bindString(3, TimeItem.get_szColor());
					update.bindString(4, convertDBString(TimeItem.get_szSubject(), "encode"));
					update.bindString(5, convertDBString(TimeItem.get_szClassroom(), "encode"));
					update.bindString(6, convertDBString(TimeItem.get_szTeacher(), "encode"));
					update.bindString(7, convertDBString(TimeItem.get_szMemo(), "encode"));
					update.bindLong(8, TimeItem.get_nID());
					update.bindLong(9, TimeItem.get_nDayofWeek());
					update.bindLong(10, TimeItem.get_nPeriod());
					update.execute();
					
					if(TimeItem.get_nRunning()>1){
						for(int UpdatePeriod = TimeItem.get_nPeriod() + 1;  UpdatePeriod < TimeItem.get_nPeriod()+TimeItem.get_nRunning(); UpdatePeriod++){
							String  strQuery2 = "Update Table_time SET Running = 1,Used = ?,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = ? AND DayofWeek = ? AND Period = ?";
							SQLiteStatement update2 = 	_DB.compileStatement(strQuery2);	
							update2.bindLong(1, TimeItem.get_nUsed());
							update2.bindLong(2, TimeItem.get_nID());
							update2.bindLong(3, TimeItem.get_nDayofWeek());
							update2.bindLong(4, UpdatePeriod);
							update2.execute();
							
							DLog.d("bhkim ### Append_TimeItem:2");
						}	
					}	
					
					_DB.setTransactionSuccessful();
				}catch (Exception e) {
					ret = false;
				} finally {
					_DB.endTransaction();
				}				
		}
		
		return ret;
	}
	
	
	/**
	 * Rewrites a cell whose span changes from nSrccnt to nDestcnt periods. The main cell is
	 * written first, then the periods of the old span are walked: those still inside the new span
	 * become covered (Used 1), and the rest are freed (Used 0).
	 */
	public boolean Update_TimeItem(Entity_TableItemInfo TimeItem,int nSrccnt,int nDestcnt) {
		boolean ret = true;
		
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		}else{
			
				ret = true;
				_DB.beginTransaction();
				try{	

					String strQuery = "Update Table_time SET Running = ?,Used = ?,Color = ?,Subject = ?,Classroom = ?,Teacher = ?,Memo = ? WHERE ID = ? AND DayofWeek = ? AND Period = ?";
					SQLiteStatement update = 	_DB.compileStatement(strQuery);												
					update.bindLong(1, TimeItem.get_nRunning());
					update.bindLong(2, TimeItem.get_nUsed());
					update.bindString(3, TimeItem.get_szColor());
					update.bindString(4, convertDBString(TimeItem.get_szSubject(), "encode"));
					update.bindString(5, convertDBString(TimeItem.get_szClassroom(), "encode"));
					update.bindString(6, convertDBString(TimeItem.get_szTeacher(), "encode"));
					update.bindString(7, convertDBString(TimeItem.get_szMemo(), "encode"));
					update.bindLong(8, TimeItem.get_nID());
					update.bindLong(9, TimeItem.get_nDayofWeek());
					update.bindLong(10, TimeItem.get_nPeriod());
					update.execute();
					
					if(nSrccnt>1){
						for(int UpdatePeriod = TimeItem.get_nPeriod() + 1;  UpdatePeriod < TimeItem.get_nPeriod()+nSrccnt; UpdatePeriod++){
							int nUsed = 0;
							
								// With period 2, nSrccnt 4 and nDestcnt 2, periods 3, 4 and 5 are
								// visited: 3 is below 2+2 and stays covered, while 4 and 5 are
								// freed. Periods past the old span are not visited, so a larger
								// nDestcnt adds no covered cells here.
								if(UpdatePeriod>=TimeItem.get_nPeriod()+nDestcnt){
									nUsed = 0;
								}else {
									nUsed = 1;
								}
							
							String  strQuery2 = "Update Table_time SET Running = 1,Used = ?,Color = '',Subject = '',Classroom = '',Teacher = '',Memo = '' WHERE ID = ? AND DayofWeek = ? AND Period = ?";
							SQLiteStatement update2 = 	_DB.compileStatement(strQuery2);	
							update2.bindLong(1, nUsed);
							update2.bindLong(2, TimeItem.get_nID());
							update2.bindLong(3, TimeItem.get_nDayofWeek());
							update2.bindLong(4, UpdatePeriod);
							update2.execute();
							
							DLog.d("bhkim ### Append_TimeItem:2");
						}	
					}	
					
					_DB.setTransactionSuccessful();
				}catch (Exception e) {
					ret = false;
				} finally {
					_DB.endTransaction();
				}				
		}
		
		return ret;
	}
	
	//Update_TimeItem_TimeSetting
	public boolean Update_TimeItem_TimeSetting(int TableID,int nRows,String[] szArray) {
		// Rewrites the label column (DayofWeek 0) for periods 1 to nRows with szArray[0] to
		// szArray[nRows-1], marking each Used 1 with Running 1. An array shorter than nRows throws
		// inside the loop, and the whole change is rolled back and false is returned.
		boolean ret = true;
		
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		}else{
			_DB.beginTransaction();
			try{		
				for(int UpdatePeriod = 1; UpdatePeriod < nRows+1; UpdatePeriod++){
					String  strUpdateQuery = "Update Table_time SET Running = 1,Used = 1,Subject = ? WHERE ID = "+TableID+" AND DayofWeek = 0 AND Period = "+ UpdatePeriod;
					_DB.execSQL(strUpdateQuery, new Object[]{szArray[UpdatePeriod-1]});
				}	
					
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				ret = false;
			} finally {
				_DB.endTransaction();
			}				
		}
		
		return ret;
	}
	
	
	//m_ListTimeItem setting
	public int get_TimeItemListCount(int nTableID){
		// Counts every cell row of one timetable, header and label cells included. A failure or an
		// unavailable database gives 0.
		int nTotalCount = 0;
		
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			DLog.d("### get_TimeItem return null");
			nTotalCount = 0;
		}else{
			String sql = "SELECT count(*) FROM Table_time WHERE ID = "+nTableID;
			
			_DB.beginTransaction();
			try{
				Cursor Cursor1 = _DB.rawQuery(sql, null);
				if(Cursor1.moveToFirst()) {
					nTotalCount = Cursor1.getInt(0);
				}
				Cursor1.close();
				_DB.setTransactionSuccessful();				
			}catch (Exception e) {
				DLog.d("###### get_TimeItemList: Error");
				nTotalCount = 0;			
			} finally {
				_DB.endTransaction();
			}			
			
		}
		return nTotalCount;
	}
	
	/**
	 * Returns the filled and covered cells (Used 1) of one timetable, day by day and then period
	 * by period, with text fields decoded. The list is empty when nothing matches, and null when
	 * the database is unavailable or the read throws.
	 */
	public ArrayList<Entity_TableItemInfo> get_TimeItemList(int nTableID){
		ArrayList<Entity_TableItemInfo> listAllItem = null;
		
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			DLog.d("### get_TimeItem return null");
			listAllItem = null;
		}else{
			listAllItem  =  new ArrayList<Entity_TableItemInfo>();
			
			String sql = "SELECT * FROM Table_time WHERE ID = "+nTableID+" AND Used = 1  ORDER BY DayofWeek, Period ASC";
			
			_DB.beginTransaction();
			try{
				Cursor Cursor1 = _DB.rawQuery(sql, null);
				if(Cursor1.moveToFirst()) {
					do{	
						Entity_TableItemInfo TimeItem = new Entity_TableItemInfo();
						// Column 0 is the Tableid key and is not copied; indexes 1 to 10 follow
						// the Table_time column order.
						TimeItem.set_nDayofWeek(Cursor1.getInt(1));
						TimeItem.set_nPeriod(Cursor1.getInt(2));
						TimeItem.set_nRunning(Cursor1.getInt(3));
						TimeItem.set_nUsed(Cursor1.getInt(4));
						TimeItem.set_szColor(Cursor1.getString(5));
						TimeItem.set_szSubject(convertDBString(Cursor1.getString(6), "decode"));
						TimeItem.set_szClassroom(convertDBString(Cursor1.getString(7), "decode"));
						TimeItem.set_szTeacher(convertDBString(Cursor1.getString(8), "decode"));
						TimeItem.set_szMemo(convertDBString(Cursor1.getString(9), "decode"));
						
						TimeItem.set_nID(Cursor1.getInt(10));									
						listAllItem.add(TimeItem);
						
					} while (Cursor1.moveToNext());
				}
				Cursor1.close();
				_DB.setTransactionSuccessful();
				
			}catch (Exception e) {
				DLog.d("###### get_TimeItemList: Error");
				listAllItem = null;
				
			} finally {
				_DB.endTransaction();
			}			
		}		
		return listAllItem;
	}// end of get_TimeItemList...

	
	//m_ListTimeItem setting
	public ArrayList<Entity_TableItemInfo> get_TimeItemList(int nTableID,int nRowCont,int nOrderTYPE){
		// Returns every cell of one timetable up to period nRowCont regardless of Used, so blank,
		// header and label cells are included. Null is returned under the same conditions as in
		// the one-argument version.
		ArrayList<Entity_TableItemInfo> listAllItem = null;
		String szOrderStr;
		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			DLog.d("### get_TimeItem return null");
			listAllItem = null;
		}else{
			listAllItem  =  new ArrayList<Entity_TableItemInfo>();
			if(nOrderTYPE==ORDER_TYPE_COL){
				szOrderStr = " ORDER BY DayofWeek, Period ASC";
			}else{
				szOrderStr = " ORDER BY Period, DayofWeek ASC";
			}
			
			String sql = "SELECT * FROM Table_time WHERE ID = "+nTableID + " AND Period <= "+nRowCont+szOrderStr;
			_DB.beginTransaction();
			try{
				Cursor Cursor1 = _DB.rawQuery(sql, null);
				if(Cursor1.moveToFirst()) {
					do{	
						Entity_TableItemInfo TimeItem = new Entity_TableItemInfo();
						TimeItem.set_nDayofWeek(Cursor1.getInt(1));
						TimeItem.set_nPeriod(Cursor1.getInt(2));
						TimeItem.set_nRunning(Cursor1.getInt(3));
						TimeItem.set_nUsed(Cursor1.getInt(4));
						TimeItem.set_szColor(Cursor1.getString(5));
						TimeItem.set_szSubject(convertDBString(Cursor1.getString(6), "decode"));
						TimeItem.set_szClassroom(convertDBString(Cursor1.getString(7), "decode"));
						TimeItem.set_szTeacher(convertDBString(Cursor1.getString(8), "decode"));
						TimeItem.set_szMemo(convertDBString(Cursor1.getString(9), "decode"));
						
						TimeItem.set_nID(Cursor1.getInt(10));									
						listAllItem.add(TimeItem);
						
					} while (Cursor1.moveToNext());
				}
				Cursor1.close();
				_DB.setTransactionSuccessful();
				
			}catch (Exception e) {
				DLog.d("###### get_TimeItemList: Error");
				listAllItem = null;
				
			} finally {
				_DB.endTransaction();
			}			
		}		
		return listAllItem;
	}// end of get_TimeItemList...
	
		
	
	//아이템을 누른 위치에 정보를 보여주기 위한 것이다
	public Entity_TableItemInfo get_TimeItem(int nTableID,int nXposition,int nYposition) {
		// Looks up the cell at day nXposition and period nYposition. When no row matches, an
		// entity on which no setter was called is returned rather than null; null means the
		// database is unavailable or the read threw.
		Entity_TableItemInfo TimeItem = null;
		
		DLog.d("### xpos:"+nXposition+"/ypos:"+nYposition);
		if(mInstance == null || _DB == null || !_DB.isOpen()){
			DLog.d("### get_TimeItem return null");
			TimeItem = null;
		}else{
	
			TimeItem = new Entity_TableItemInfo();
			String sql = "SELECT * FROM Table_time  WHERE ID = "+nTableID+" AND DayofWeek = "+nXposition+" AND Period = "+nYposition;
			
			_DB.beginTransaction();
			try{
				Cursor Cursor1 = _DB.rawQuery(sql, null);
				if(Cursor1.moveToFirst()){
					TimeItem.set_nDayofWeek(Cursor1.getInt(1));
					TimeItem.set_nPeriod(	Cursor1.getInt(2));
					TimeItem.set_nRunning(	Cursor1.getInt(3));
					TimeItem.set_nUsed(		Cursor1.getInt(4));
					TimeItem.set_szColor(	Cursor1.getString(5));
					TimeItem.set_szSubject(convertDBString(Cursor1.getString(6), "decode"));
					TimeItem.set_szClassroom(convertDBString(Cursor1.getString(7), "decode"));
					TimeItem.set_szTeacher(convertDBString(Cursor1.getString(8), "decode"));
					TimeItem.set_szMemo(convertDBString(Cursor1.getString(9), "decode"));
					TimeItem.set_nID(	Cursor1.getInt(10));	
				}
				Cursor1.close();
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				DLog.d("###### get_TimeItem: Error");
				TimeItem = null;
			} finally {
				_DB.endTransaction();
			}				
		}
		return TimeItem;
	}

	/**
	 * Returns true when no period in [nYposition, nYposition+nRunning) of that day has Used 1; a
	 * cell at period 3 with nRunning 2 checks periods 3 and 4. Periods without a row count as
	 * free, and an unavailable database gives false.
	 */
	public boolean get_TimeItem_Valid(int nTableID,int nXposition,int nYposition,int nRunning) {
		boolean ret = true;
		
		if(mInstance == null || _DB == null || !_DB.isOpen()){
			ret = false;
		}else{
			ret = true;
			int nLastPosition = nYposition + nRunning;// 연속 교시의 끝 위치(미포함)
			String sql = ("SELECT Used");
			sql += (" FROM Table_time  ");
			sql += (" WHERE ID = "+nTableID);
			sql += (" AND DayofWeek = "+nXposition);
			sql += (" AND Period >= "+nYposition);
			sql += (" AND Period <  "+nLastPosition);
			Cursor Cursor1 = _DB.rawQuery(sql, null);
			
			if(Cursor1.moveToFirst()){
				do{
					if(Cursor1.getInt(0) == 1){
						ret = false;
						break;
					}
				}while(Cursor1.moveToNext());				
			}
			Cursor1.close();
		}	
		return ret;
	}
	/**
	 * Returns true when any period after nYposition, up to and including nLastIndex, on that day
	 * has Used 1. It returns false otherwise or when the database is unavailable. Unlike
	 * get_TimeItem_Valid, the range excludes nYposition itself.
	 */
	public boolean get_TimeItem_ListNextCheck(int nTableID,int nXposition,int nYposition,int nLastIndex) {
		boolean ret = true;

		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		} else {
			ret = false;
			int nLastPosition = nLastIndex;
			String sql = "SELECT Used, Subject FROM Table_time  WHERE ID = "+ nTableID + " AND DayofWeek = " + nXposition+ " AND Period > " + nYposition +" AND Period <=  "+nLastPosition;


			Cursor Cursor1 = _DB.rawQuery(sql, null);

			if (Cursor1.moveToFirst()) {
				do {
					if (Cursor1.getInt(0) == 1) {
						ret = true;
						break;
						
					}
				} while (Cursor1.moveToNext());
			}

			Cursor1.close();
				
		}

		return ret;
	}

	
	/**
	 * Maps null or empty input to an empty string, so the result can go straight into bindString
	 * and length() calls. Other strings come back as they were passed.
	 */
	public String convertDBString(String Expression, String type){
		
		if(Expression != null && !Expression.equals("")){
			
			if(type == "encode"){
				Expression.replace("'", "'");
			}else if(type == "decode"){
				Expression.replace("'", "'");
			}
		}else{
			Expression = "";
		}

		return Expression;
		
	}
	
	
	//// widget 정보를 얻어온다.
	public Entity_TableWidgetInfo getWidgetInfo(int nWidgetId) {
		// Loads one widget's settings by WidgetID, turning a tableautofit of 1 into true. When no
		// row matches, an entity without any field set is returned; null means the database is
		// unavailable or the read threw.
		Entity_TableWidgetInfo WidgetItemInfo = null;
		
		if(mInstance == null || _DB == null || !_DB.isOpen()){
		}else{
	
			WidgetItemInfo = new Entity_TableWidgetInfo();
			String sql = "SELECT * FROM Table_widget WHERE WidgetID = "+nWidgetId;
			
			_DB.beginTransaction();
			try{
				Cursor Cursor1 = _DB.rawQuery(sql, null);
				if(Cursor1.moveToFirst()){
					WidgetItemInfo.set_ID(Cursor1.getInt(0));
					WidgetItemInfo.set_WidgetID(Cursor1.getInt(1));
					WidgetItemInfo.set_TableAutoFit(Cursor1.getInt(2)==1?true:false);
					WidgetItemInfo.set_CellHeight(Cursor1.getInt(3));
					WidgetItemInfo.set_Trancerate(Cursor1.getInt(4));
					WidgetItemInfo.set_TableID(Cursor1.getInt(5));
					WidgetItemInfo.set_TableHeight(Cursor1.getInt(6));
					WidgetItemInfo.set_TableName(Cursor1.getString(7));	
				}
				Cursor1.close();
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				DLog.d("###### get_TimeItem: Error");
				WidgetItemInfo = null;
			} finally {
				_DB.endTransaction();
			}				
		}
		return WidgetItemInfo;
	}
	
	//// tableid로 갱신해야 할 전채 widgetid를 얻어온다.
	public ArrayList<Integer> getWidgetID(int nTableID) {
		// Collects the WidgetID column of every widget row with this tableid. Returns null when
		// the database is unavailable; on a read error, the list is returned as far as it was
		// filled.
		ArrayList<Integer> arrWidgetID = null;		
		if(mInstance == null || _DB == null || !_DB.isOpen()){
		}else{
			arrWidgetID = new ArrayList<Integer>();
			String sql = "SELECT * FROM Table_widget WHERE tableid = "+nTableID;		
			_DB.beginTransaction();
			try{
				Cursor Cursor1 = _DB.rawQuery(sql, null);
				if(Cursor1.moveToFirst()){
					do{
						arrWidgetID.add(Integer.valueOf(Cursor1.getInt(1)));
					}while(Cursor1.moveToNext());
				}
				Cursor1.close();
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				DLog.d("###### get_TimeItem: Error");
			} finally {
				_DB.endTransaction();
			}				
		}
		return arrWidgetID;
	}
	
	//// widget 설정값을 DB 에 저장 한다.
	public int Append_TableWidget(int nWidgetID,int ntableid,boolean bAutoFit,int nCellHeight,int nTranceRate
									,String TableTitle)
	{
		// Inserts or updates a widget's settings keyed by WidgetID, so configuring the same widget
		// again rewrites its row. An existing row is handled by Update_TableWidget as a nested
		// transaction. A new row starts with tableheight 284, which only Update_TableWidgetHeight
		// changes later.
		int LastRowID = 0;
		
		if(mInstance == null || _DB == null || !_DB.isOpen()){
		}else{	
			String selectSQL = "SELECT * FROM Table_widget WHERE WidgetID = "+nWidgetID;

			_DB.beginTransaction();
			try{
				Cursor Cursor1 = _DB.rawQuery(selectSQL, null);
				DLog.d("appendTable0:"+Cursor1.getCount());
				if(Cursor1.getCount() > 0){
					//이미 등록된 widget이면 갱신한다.
					DLog.d("appendTable1:"+nWidgetID);
					Update_TableWidget(nWidgetID,ntableid,bAutoFit,nCellHeight,nTranceRate,TableTitle);
				}else{
					String strInsertTable = "Insert into Table_widget ( WidgetID, tableautofit, cellheight, trancerate, tableid, tableheight, tablename ) values (?, ?, ?, ?, ?, ?, ?)";
					DLog.d("appendTable2:"+strInsertTable);
					SQLiteStatement insert_widget = _DB.compileStatement(strInsertTable);
					insert_widget.bindLong(1, nWidgetID);
					insert_widget.bindLong(2, (bAutoFit==true?1:0));
					insert_widget.bindLong(3, nCellHeight);
					insert_widget.bindLong(4, nTranceRate);
					insert_widget.bindLong(5, ntableid);
					insert_widget.bindLong(6, 284);
					insert_widget.bindString(7, TableTitle);
					
					insert_widget.executeInsert();
				}
				Cursor1.close();
				_DB.setTransactionSuccessful();

			} catch (Exception e) {
				Toast.makeText(mCxt, R.string.db_create_error, 3000).show();
			}finally{
				_DB.endTransaction();
			}
		}
		
		return LastRowID;
	}
	
	/**
	 * Stores the table height for one widget by WidgetID. A WidgetID with no row changes nothing
	 * and still returns true.
	 */
	public boolean Update_TableWidgetHeight(int nWidgetID,int nTableHeight)
	{
		boolean ret = true;
		
		if(mInstance == null || _DB == null || !_DB.isOpen()){
			ret = false;
		}else{
			_DB.beginTransaction();
			try{
				
				String strUpdateQuery = "Update Table_widget SET tableheight = "+nTableHeight+" WHERE WidgetID = "+nWidgetID;
				_DB.execSQL(strUpdateQuery);
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				ret = false;
			} finally {
				_DB.endTransaction();
			}				
		}
		return ret;
	}
	
	
	//// widget 설정값을 업로드 한다.
	public boolean Update_TableWidget(int nWidgetID,int ntableid,boolean bAutoFit,int nCellHeight,int nTranceRate
										,String TableTitle){
		// Updates a widget's table, title, cell height, auto-fit flag and rate by WidgetID,
		// leaving tableheight as it was. A missing row changes nothing and still returns true.
		boolean ret = true;
		
		if(mInstance == null || _DB == null || !_DB.isOpen()){
			ret = false;
		}else{
			_DB.beginTransaction();
			try{	
				String updateQuery = "Update Table_widget SET tableautofit = ?,cellheight = ?,trancerate = ?,tableid = ?,tablename = ? WHERE WidgetID = "+nWidgetID;
				SQLiteStatement update = _DB.compileStatement(updateQuery);

				update.bindLong(1, (bAutoFit==true?1:0));
				update.bindLong(2, nCellHeight);
				update.bindLong(3, nTranceRate);
				update.bindLong(4, ntableid);
				update.bindString(5, TableTitle);
				update.execute();
				_DB.setTransactionSuccessful();
			}catch (Exception e) {
				ret = false;
			} finally {
				_DB.endTransaction();
			}
		}
		
		return ret;
	}
	
	/// widget 설정값을 삭제한다.
	public boolean Delete_TableWidget(int nWidgetID)
	{
		// Removes the settings row of one widget; the IN list holds only this one ID, and
		// timetable data is not touched.
		boolean ret = true;

		if (mInstance == null || _DB == null || !_DB.isOpen()) {
			ret = false;
		} else {

			_DB.beginTransaction();
			try {

				String strQuery = "Delete from Table_widget where WidgetID IN ("
						+ String.valueOf(nWidgetID) + ")";

				_DB.execSQL(strQuery);
				_DB.setTransactionSuccessful();

			} catch (Exception e) {
				Toast.makeText(mCxt, R.string.db_delete_error, 3000).show();
				ret = false;
			} finally {
				_DB.endTransaction();
			}
		}

		return ret;
	
	}
	
	
	
}
