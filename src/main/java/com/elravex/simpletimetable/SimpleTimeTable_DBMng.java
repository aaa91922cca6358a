/*
 * Stores timetables in a local SQLite database. Table_mng holds one row per timetable (skin, week
 * mode, row count and title). Table_time holds one row per grid cell, keyed by the timetable's ID,
 * a day column and a period. A single shared instance, built lazily by getInstance, opens the
 * database and creates both tables. Each query or update method first checks that this instance
 * exists and the database is open; otherwise it returns its zero, false or null result. Writes run
 * in transactions, so a grid build, a resize or a multi-period item commits or rolls back as a
 * whole. A cell can span several periods: its start row carries the item and a Running count, and
 * the rows below are marked through Used and emptied, so the insert, resize, delete and check
 * methods all walk that span.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

public class SimpleTimeTable_DBMng extends Activity {

    // LOG TAG
    private static final String TAG = "SimpleTimeTable_DBMng";
    /**
     * Opened once by initialize; every query and update method reads this one static connection
     * and does nothing when it is null or closed.
     */
    private static SQLiteDatabase _DB = null;
    private static int nInstanceCount = 0;
    /**
     * Lazily created single instance; getInstance returns the same object on every later call.
     */
    private static SimpleTimeTable_DBMng mInstance = null;
    public BaseAdapter Adapter = null;
    
    /**
     * Only logs; the base context is attached only in initialize, so only the instance returned by
     * getInstance has one for its toasts.
     */
    public SimpleTimeTable_DBMng() {
        Debug.Log(TAG, "SimpleTimeTable_DBMng ()");
    }
    
    /**
     * Opens the database on the first call only; on later calls initialization is skipped, so the
     * context passed then is not used.
     */
    public final static SimpleTimeTable_DBMng getInstance(Context context) {
        initialize(context);
        Debug.Log(TAG, "getInstance nInstanceCount:" + nInstanceCount);
        return mInstance;
    }
    
    /**
     * On the first call, builds the singleton, attaches the application context, opens or creates
     * DB_timetable and creates both tables if they are absent; IF NOT EXISTS makes the statements
     * harmless on a database that already has them.
     */
    private static void initialize(Context context) {
        if (mInstance == null) {
            mInstance = new SimpleTimeTable_DBMng();
            // The instance is never started as an activity, so it gets the application as its
            // base context for the error toasts.
            mInstance.attachBaseContext(context.getApplicationContext());
            Debug.Log(TAG, "###### DB_Open()");
            // Table_mng.ID identifies a timetable and Table_time.ID refers back to it, while
            // Tableid is only the cell's own key. DayofWeek 0 is the time-label column; Running is
            // how many periods a cell spans and Used marks a period as occupied. The column order
            // created here is what the index-based cursor reads elsewhere depend on.
            _DB = context.openOrCreateDatabase("DB_timetable", Context.MODE_APPEND, null);
            /* Table_mng [Skin/Week/Rowcnt/Tabletitle] */
            _DB.execSQL("Create Table IF NOT EXISTS Table_mng " +
                    "(ID integer Primary Key AutoIncrement, Skin integer," +
                    "Week integer,Rowcnt integer,TableTitle varchar)");
            /* Table_time: one row per time item cell */
            _DB.execSQL("Create Table IF NOT EXISTS Table_time " +
                    "(Tableid integer Primary Key AutoIncrement, DayofWeek int," + // X Position
                    "Period int,Running int," +                                    // Y Position
                    "Used int,Color varchar,Subject varchar,Classroom varchar," +
                    "Teacher varchar,Memo varchar,ID integer)");
        }
    }
    
    public void close() {
    }

    /**
     * Counts cells across all timetables, not one; 0 also means the database is unavailable.
     */
    public int getCountTimeItem() {
        int nCount = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            String sql = "SELECT count(*) FROM Table_time";
            Cursor cursor = _DB.rawQuery(sql, null);
            // count(*) always yields one row, so moveToFirst succeeds whenever the query runs.
            if (cursor.moveToFirst()) {
                nCount = cursor.getInt(0);
            }
            cursor.close();
        }
        return nCount;
    }

    /**
     * Counts the stored timetables; 0 also means the database is unavailable.
     */
    public int getCountTableMng() {
        int nCount = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            String sql = "SELECT count(*) FROM Table_mng";
            Cursor cursor = _DB.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                nCount = cursor.getInt(0);
            }
            cursor.close();
        }
        return nCount;
    }

    /**
     * Returns 1 when no timetable exists, 2 when timetables exist but Table_time is empty, and 0
     * when both have rows or when the database is unavailable, so 0 alone does not tell those last
     * two apart.
     */
    public int getTableTest() {
        int reval = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            int nTableMngCount = getCountTableMng();
            if (nTableMngCount == 0)
                reval =1;
            else {
                int nTableTimeCount = getCountTimeItem() ;
                if (nTableTimeCount == 0)
                    reval =2;
            }
        }
        return reval;
    }

    /**
     * Formats an HHMM integer as "HH:MM", padding each part to two digits. For 950, 950 / 100 = 9
     * and 950 % 100 = 50, giving "09:50"; 1350 gives "13:50".
     */
    private String TimeConvertIntToString(int nInputTime) {
        String szConvertTime = null;
        int nTime = nInputTime /100;
        int nMinute = nInputTime % 100;
        String szTime, szMinute;
        if(nTime <= 9)
            szTime = "0"+nTime;
	    else
	        szTime = String.valueOf(nTime);
	    
	    if(nMinute <= 9)
	        szMinute = "0"+nMinute;
	    else
	        szMinute = String.valueOf(nMinute);
        szConvertTime = szTime+":"+szMinute;
	    return szConvertTime;
    }
	
	
    /**
     * Creates a timetable: inserts its Table_mng row, then a full grid of 8 columns by nrowcnt + 1
     * periods in Table_time, all in one transaction. nTimeSetting goes into the Skin column. For
     * nrowcnt = 10 this writes 88 cells; the 10 in column 0 below period 0 are time labels and the
     * rest are empty, unused cells. Returns the new timetable's ID, or 0 if the database is
     * unavailable or any step fails.
     */
    public int Append_TimeTable(int nTimeSetting, int nweek, int nrowcnt, String TableSubject) {
        int LastID = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            _DB.beginTransaction();
            try {
                // Insert into Table_mng
                String strInsertTable = "Insert into Table_mng" +
                    " ( Skin, Week, Rowcnt, TableTitle) values (?, ?, ?, ?)";
                Debug.Log(TAG, "appendTable2:" + strInsertTable);
                SQLiteStatement insert_mng = _DB.compileStatement(strInsertTable);
                insert_mng.bindLong(1, nTimeSetting);
                insert_mng.bindLong(2, nweek);
                insert_mng.bindLong(3, nrowcnt);
                insert_mng.bindString(4, convertDBString(TableSubject, "encode"));
                // The new ID is read next through last_insert_rowid, which reports the latest
                // insert on this connection, so no other insert may run between this one and
                // GetLastRowID.
                insert_mng.executeInsert();
                // create new table...
                LastID = GetLastRowID();
                String sql = "Insert into Table_time" +
                    " ( DayofWeek, Period, Running, Used, Color, Subject, Classroom, Teacher, Memo, ID)" +
                    " values (?,?,?,?,?,?,?,?,?,?)";
                // One compiled statement is rebound for every cell; all ten indexes are bound on
                // both branches, so no value carries over from the previous cell.
                SQLiteStatement insert = _DB.compileStatement(sql);
                for (int nColsLoop = 0; nColsLoop < 8; nColsLoop++) {
                    for (int nRowLoop = 0; nRowLoop < nrowcnt + 1; nRowLoop++) {
                        // Column 0 from period 1 down holds the time labels: these cells are
                        // marked used (Used = 1) and their Subject holds "period|start|end". Cell
                        // (0, 0) is not a label and takes the empty branch.
                        if (nColsLoop == 0 && nRowLoop > 0) {
                            insert.bindLong(1, nColsLoop);
                            insert.bindLong(2, nRowLoop);
                            insert.bindLong(3, 1);
                            insert.bindLong(4, 1);
                            insert.bindString(5, "");
                            
                            // Periods start at 08:00 and advance one hour per row. Once 8:00 plus
                            // the row's hours reaches 24:00, the clock restarts at midnight with
                            // nCnt = row - 16: row 15 gives 2300, row 16 gives 2400 and so becomes
                            // 00:00 with nCnt 0, and row 17 becomes 01:00.
                            int nStartTime = 800;
                            int nCnt;
                            // wrap past midnight
                            if (2400 <= (nRowLoop * 100 + nStartTime)) {
                                nStartTime = 0;
                                nCnt = nRowLoop - 16;
                            } else {
                                nCnt = nRowLoop;
                            }
                            
                            // Each label spans 50 minutes: row 1 gives 0900 and 0950, so Subject
                            // becomes "1|09:00|09:50".
                            String szTimeFirst = TimeConvertIntToString(nCnt * 100 + nStartTime);
                            String szTimeSecond = TimeConvertIntToString(nCnt * 100 + nStartTime + 50);
                            String szTotal = String.valueOf(nRowLoop) + "|" + szTimeFirst + "|" + szTimeSecond;
                            Debug.Log(TAG, "DB Append_TimeTable : " + szTotal);
                            insert.bindString(6, szTotal);
                            insert.bindString(7, "");
                            insert.bindString(8, "");
                            insert.bindString(9, "");
                            insert.bindLong(10, LastID);
                        } else {
                            // Every other cell starts as an empty single-period slot (Running 1,
                            // Used 0), tied to the new timetable through LastID.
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
                // Reached only after every cell was inserted; without it, endTransaction discards
                // the Table_mng row and all cells together.
                _DB.setTransactionSuccessful();
            } catch (Exception e) {
                Toast.makeText(this, R.string.db_create_error, 3000).show();
                // The table row was rolled back with the cells, so no id is returned.
                LastID = 0;
            } finally {
                _DB.endTransaction();
            }
        }
        return LastID;
    }

    /**
     * Applies a settings change to an existing timetable in one transaction. It updates the
     * Table_mng row, then, as nWeekRowChange selects, clears the days no longer shown and fits the
     * grid to nSelectRow periods. Rows past a reduced row count are emptied rather than deleted,
     * so the insert branch runs only when the stored maximum period is below nSelectRow. Returns
     * false when the database is unavailable, any step throws, or any nested update reports false.
     */
    public boolean CheckingNModifyTable(int TableID, int nWeekRowChange, boolean[] bWeekChk, int nWeek,
            int nSelectRow, String szTableTitle) {
        // 설정 테이블값이 변경되고 요일변경 또는 시간 변경이 있을 경우 일치하지 않는 셀은 null 값으로 처리한다.
        // nWeekRowChange = 1 --> week 변경
        // nWeekRowChange = 2 --> row 변경
        // nWeekRowChange = 3 --> week & row 변경
        boolean reval = false;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            // Starts true so the &= below can only turn it false.
            reval = true;
            _DB.beginTransaction();
            try {
                // This opens a nested transaction. Android rolls back the outer transaction too if
                // the inner one ends without being marked successful, so its result is returned.
                reval = Update_TimeTable_mng(TableID, nWeek, nSelectRow, szTableTitle);
                // # Week update case
                if(nWeekRowChange == 1 || nWeekRowChange == 3) {
                    // bWeekChk is indexed from 0 while day columns start at 1, so index i maps to
                    // DayofWeek i + 1. For {true, true, true, true, true, false, false} the buffer
                    // becomes "6,7,", and after the trailing comma is cut, days 6 and 7 are
                    // cleared.
                    StringBuffer szWhereIndex = new StringBuffer();
                    for (int nLoopI = 0; nLoopI < bWeekChk.length; nLoopI++) {
                        if(bWeekChk[nLoopI] == false)
                            szWhereIndex.append(String.valueOf(nLoopI +1) + ",");
                    }
                    // With every day checked the buffer stays empty and no update runs, which also
                    // keeps subSequence from being called with an end of -1.
                    if(szWhereIndex.length() > 0) {
                        CharSequence cSq = szWhereIndex.subSequence(0,szWhereIndex.length()-1);
                        // Clearing resets each cell of those days to an empty single-period slot,
                        // across every stored period, including rows beyond the current row count.
                        String strQuery = "Update Table_time SET " +
                                "Running = 1," +
                                "Used = 0," +
                                "Color = ''," +
                                "Subject = ''," +
                                "Classroom = ''," +
                                "Teacher = ''," +
                                "Memo = ''" +
                                " WHERE ID = "+ TableID +
                                " AND DayofWeek IN ("+cSq.toString()+")";
                        _DB.execSQL(strQuery);
                    }
                }
                // # Row update case
                if(nWeekRowChange == 2 || nWeekRowChange ==3) {
                    // MAX(Period) is the deepest row ever stored for this timetable, which can
                    // exceed Rowcnt after a shrink because rows are emptied, not removed. With no
                    // cells MAX gives NULL, which getInt reads as 0.
                    int nTableDBCurrentMaxRow = 0;
                    String sqlMaxRow = "SELECT MAX(Period) FROM Table_time " + 
                                        " WHERE ID =" + TableID ;
                    Cursor cursorMaxRow = _DB.rawQuery(sqlMaxRow, null);
                    if (cursorMaxRow.moveToFirst()) {
                        nTableDBCurrentMaxRow = cursorMaxRow.getInt(0);
                    }
                    cursorMaxRow.close();

                    // When the grid already reaches nSelectRow, the cell of each column at that
                    // new last row decides how the column is cut below it; otherwise the missing
                    // rows are inserted.
                    if( nTableDBCurrentMaxRow >= nSelectRow) {
                        // One row per column at period nSelectRow, including column 0, whose label
                        // cells have Running 1, Used 1 and a non-empty Subject and so fall into
                        // the bypass branch.
                        String sql = "SELECT DayofWeek,Running,Used,Subject  FROM Table_time " + 
                                " WHERE ID =" + TableID + " AND Period=" + nSelectRow;
                        Cursor cursor = _DB.rawQuery(sql, null);
                        if (cursor.moveToFirst()) {
                            do {
                                int nweek = cursor.getInt(0); //  weekday
                                int nRunning = cursor.getInt(1); // Running
                                int nUsed = cursor.getInt(2); // Used
                                String szTitle = convertDBString(cursor.getString(3), "decode");
                                // Four cases per column. An empty cell (Used 0) clears everything
                                // below it, and a single-period item with a subject is left alone.
                                // An item that starts here and spans further (Running > 1) is cut
                                // to end at this row. A hidden continuation cell (Used 1, empty
                                // subject) has its span's start cell shortened.
                                if(nUsed == 0) { // === 1 merge 영역
                                    String strQuery = "Update Table_time SET " +
                                            "Running = 1," +
                                            "Used = 0," +
                                            "Color = ''," +
                                            "Subject = ''," +
                                            "Classroom = ''," +
                                            "Teacher = ''," +
                                            "Memo = ''" +
                                            " WHERE ID = "+ TableID +
                                            " AND DayofWeek = "+ nweek +
                                            " AND Period > "+ nSelectRow ;
                                    _DB.execSQL(strQuery);
                                } else if( nRunning == 1 && nUsed == 1 &&
                                        convertDBString(szTitle, "decode").length() > 0 ) {
                                    // 1일경우 변동이없어 update by pass

                                } else if( nRunning > 1) { // 1 이상 Running 항목
                                    // Update_TimeTable clears the periods below nSelectRow and
                                    // sets this start cell's Running to 1, so the item no longer
                                    // reaches past the last row; -1 is passed because that branch
                                    // of Update_TimeTable uses no merge position.
                                    reval &= Update_TimeTable(
                                            TableID, nweek, nRunning,
                                            nUsed, nSelectRow, szTitle, -1);
                                } else {
                                    if( nUsed == 1 && szTitle.length() == 0) { // === 1 묶인 경우 살아 있는것만 처리가 필요함....
                                        // Stays -1 when no spanning start cell covers nSelectRow;
                                        // Update_TimeTable then writes nothing for this column.
                                        int nFindIndex = -1;
                                        String sqlMurgeSell = "SELECT Running,Period FROM Table_time " +
                                                " WHERE ID =" + TableID + " AND DayofWeek=" + nweek ;
                                        Cursor cursorMurgeSell = _DB.rawQuery(sqlMurgeSell, null);
                                        if (cursorMurgeSell.moveToFirst()) {
                                            do {
                                                // A start cell covers nSelectRow when it spans more
                                                // than one period, starts above it and reaches past
                                                // it: a start at period 3 with Running 4 covers 3 to
                                                // 6, so for nSelectRow 5 the test 3 < 5 < 7 holds
                                                // and nFindIndex becomes 3.
                                                if(cursorMurgeSell.getInt(0) > 1 &&
                                                        cursorMurgeSell.getInt(1) < nSelectRow &&
                                                        nSelectRow < (cursorMurgeSell.getInt(1) + cursorMurgeSell.getInt(0))) {
                                                    nFindIndex = cursorMurgeSell.getInt(1);
                                                    break;
                                                }
                                            }while(cursorMurgeSell.moveToNext());
                                        }
                                        cursorMurgeSell.close();
                                        // With nFindIndex 3 and nSelectRow 5, Update_TimeTable
                                        // clears the periods below 5 and sets the start cell's
                                        // Running to 5 - 3 + 1 = 3, so the item now ends at the
                                        // last row.
                                        reval &= Update_TimeTable(
                                                TableID, nweek, nRunning,
                                                nUsed, nSelectRow, szTitle, nFindIndex);
                                    }
                                }
                            }while (cursor.moveToNext());
                        }
                        cursor.close();

                    } else {
                        // Growing: periods from the stored maximum + 1 up to nSelectRow are added
                        // for all 8 columns, labelled in column 0 as Append_TimeTable does, but
                        // tied to the existing TableID. Going from a maximum of 10 to nSelectRow
                        // 12 adds periods 11 and 12, 16 cells in all.
                        String sql = "Insert into Table_time" +
                                " ( DayofWeek, Period, Running, Used, Color, Subject, Classroom, Teacher, Memo, ID)" +
                                " values (?,?,?,?,?,?,?,?,?,?)";
                        SQLiteStatement insert = _DB.compileStatement(sql);
                        for (int nColsLoop = 0; nColsLoop < 8; nColsLoop++) {
                            for (int nRowLoop = nTableDBCurrentMaxRow +1; nRowLoop < nSelectRow+1; nRowLoop++) {
                                if (nColsLoop == 0 && nRowLoop > 0) {
                                    insert.bindLong(1, nColsLoop);
                                    insert.bindLong(2, nRowLoop);
                                    insert.bindLong(3, 1);
                                    insert.bindLong(4, 1);
                                    insert.bindString(5, "");
                                    
                                    int nStartTime = 800;
                                    int nCnt;
                                    // wrap past midnight
                                    if (2400 <= (nRowLoop * 100 + nStartTime)) {
                                        nStartTime = 0;
                                        nCnt = nRowLoop - 16;
                                    } else {
                                        nCnt = nRowLoop;
                                    }
                        
                                    // Same wrap and 50-minute span as in Append_TimeTable: period
                                    // 17 is labelled 01:00 to 01:50.
                                    String szTimeFirst = TimeConvertIntToString(nCnt * 100 + nStartTime);
                                    String szTimeSecond = TimeConvertIntToString(nCnt * 100 + nStartTime + 50);
                                    String szTotal = String.valueOf(nRowLoop) + "|" + szTimeFirst + "|" + szTimeSecond;
                                    Debug.Log(TAG, "DB Append_TimeTable : " + szTotal);
                                    insert.bindString(6, szTotal);
                                    insert.bindString(7, "");
                                    insert.bindString(8, "");
                                    insert.bindString(9, "");
                                    insert.bindLong(10, TableID);
                                } else {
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
            } catch (Exception e) {
                // Any exception here, including one from a null bWeekChk on a week change, undoes
                // every change above, the Table_mng update included.
                Toast.makeText(this, R.string.db_create_error, 3000).show();
                reval = false;
            } finally {
                _DB.endTransaction();
            }
        }
        return reval;
    }

    /**
     * Updates a timetable's title, and also its Week and Rowcnt unless both nWeek and selectRow
     * are -1, which selects a title-only update. Table_Mng matches Table_mng because SQLite
     * compares table names without regard to case. The title is a bound argument while the numbers
     * are written into the SQL text. When called from CheckingNModifyTable, this transaction nests
     * inside that one.
     */
    public boolean Update_TimeTable_mng(int nTableID, int nWeek, int selectRow, String TableSubject) {
        boolean reval = false;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            reval = true;
            _DB.beginTransaction();
            try {
                String strQuery;
                if(nWeek == -1 && selectRow == -1) {
                    strQuery = "Update Table_Mng SET " +
                            "TableTitle = ?" +
                            " WHERE ID = " + nTableID;
                } else {
                    strQuery = "Update Table_Mng SET " +
                            "TableTitle = ?," +
                            "Week ="+ nWeek +"," +
                            "Rowcnt="+ selectRow +
                            " WHERE ID = " + nTableID;
                }
                _DB.execSQL(strQuery, new Object[] { convertDBString(TableSubject, "encode") });
                _DB.setTransactionSuccessful();
            } catch (Exception e) {
                Toast.makeText(this, R.string.db_create_error, 3000).show();
                reval = false;
            } finally {
                _DB.endTransaction();
            }
        }
        return reval;

    }

    /**
     * Cuts one day column at nSelectRow during a row-count shrink. For a start cell that spans
     * further (nRunning > 1), it clears every period below nSelectRow and resets Running there to
     * 1. For a hidden continuation cell whose span begins at nMergePosition, it clears the periods
     * below and shortens the start cell's span to end at nSelectRow. Any other combination writes
     * nothing yet still commits and returns true.
     */
    public boolean Update_TimeTable(int nTableID, int nweek, int nRunning, int nUsed,
            int nSelectRow, String TableSubject, int nMergePosition) {
        boolean reval = false;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            reval = true;
            _DB.beginTransaction();
            try {
                String strQuery;
                if( nRunning > 1) {  
                    // 우선 셀을 Merge 해제시킨다.
                    strQuery = "Update Table_time SET " +
                     "Running = 1," +
                     "Used = 0," +
                     "Color = ''," +
                     "Subject = ''," +
                     "Classroom = ''," +
                     "Teacher = ''," +
                     "Memo = ''" +
                     " WHERE ID = "+ nTableID +
                     " AND DayofWeek = "+ nweek+
                     " AND Period > "+ nSelectRow ;
                    _DB.execSQL(strQuery);
                    
                    // 셀을 업데이트 한다.
                    strQuery = "Update Table_time SET " +
                            "Running = 1" +
                            " WHERE ID = "+ nTableID +
                            " AND DayofWeek = "+ nweek +
                            " AND Period = "+ nSelectRow;
                    // Only Running changes at nSelectRow; the item's subject, colour and other
                    // text stay on that cell.
                    _DB.execSQL(strQuery);
                } else if( nUsed == 1 && TableSubject.length() == 0 && nMergePosition != -1) { 
                    // merge된 감추어진 셀중에 해당 셀이 아닌 일치하는 위치의 시작값 셀을 찾아서
                    // 머지를 해제한다.
                    int nMargeCount = nSelectRow-nMergePosition+1;
                    // Frees every period below the new last row in this column, including the rest
                    // of the old span.
                    strQuery = "Update Table_time SET " +
                            "Running = 1," +
                            "Used = 0," +
                            "Color = ''," +
                            "Subject = ''," +
                            "Classroom = ''," +
                            "Teacher = ''," +
                            "Memo = ''" +
                            " WHERE ID = "+ nTableID +
                            " AND DayofWeek = "+ nweek+
                            " AND Period > "+ nSelectRow ;
                    _DB.execSQL(strQuery);
                    
                   // Sets the start cell's span to nMargeCount, the periods from nMergePosition
                   // through nSelectRow inclusive: start 3 and nSelectRow 5 give 5 - 3 + 1 = 3.
                   strQuery = "Update Table_time SET " +
                            "Running = "+ nMargeCount +
                            " WHERE ID = "+ nTableID +
                            " AND DayofWeek = "+ nweek +
                            " AND Period = "+ nMergePosition;
                   _DB.execSQL(strQuery);
                }
                _DB.setTransactionSuccessful();
            } catch (Exception e) {
                Toast.makeText(this, R.string.db_create_error, 3000).show();
                reval = false;
            } finally {
                _DB.endTransaction();
            }
        }
        return reval;
    }

    /**
     * Deletes the timetables whose entries in mlist are flagged in bListIdxArr, removing their
     * cells and then their Table_mng rows in one transaction. mlist entries must have the "id :
     * title" form that setTablelist builds, and bListIdxArr needs at least as many elements as
     * mlist. Returns false only when the database is unavailable.
     */
    public boolean delete_TimeTable(ArrayList<String> mlist, ArrayList<Boolean> bListIdxArr) {
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            StringBuffer szWhereIndex = new StringBuffer();
            for(int nLoopI = 0; nLoopI < mlist.size();nLoopI++) {
                if(bListIdxArr.get(nLoopI) == true) {
                    // The ID is the text before " : "; parsing it and converting it back means
                    // only an integer reaches the IN list, and a non-numeric entry throws
                    // NumberFormatException before any delete runs.
                    String[] szTableId = mlist.get(nLoopI).split(" : ");
                    szWhereIndex.append(String.valueOf(Integer.parseInt(szTableId[0]))+",");
                }
            }
            Debug.Log(TAG, "###### 1 delete CheckItem :"+ szWhereIndex.toString());
            // Cuts the trailing comma; at least one entry must be flagged, since an empty buffer
            // makes this call throw.
            CharSequence cSq = szWhereIndex.subSequence(0,szWhereIndex.length()-1);
            Debug.Log(TAG, "###### 2 delete CheckItem :"+ cSq.toString());
            _DB.beginTransaction();
            try {
                // Cells are removed through their ID column first, then the timetables; both
                // statements share the transaction, so they commit or roll back together.
                String strQuery = "Delete from Table_time where ID IN ("+ cSq.toString() + ")";
                _DB.execSQL(strQuery);
                strQuery = "Delete from Table_mng where ID IN ("+ cSq.toString() + ")";
                _DB.execSQL(strQuery);
                _DB.setTransactionSuccessful();
                Debug.Log(TAG, "###### 3 mlist.size():"+ mlist.size());
            } catch (Exception e) {
                Toast.makeText(this, R.string.db_delete_error, 3000).show();
                return true;
            } finally {
                _DB.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Empties the item at the given cell and, when it spans several periods, every continuation
     * cell below it, leaving empty single-period slots. For Period 3 with Running 3, period 3 is
     * cleared first and periods 4 and 5 by the loop. Returns false if the database is unavailable
     * or an update fails.
     */
    public boolean delete_TimeItem(Entity_TableItemInfo TimeItem) {
        boolean reval= true;
        if(mInstance != null && _DB != null && _DB.isOpen()) {
            _DB.beginTransaction();
            try {
                // clear the cell: Used = 0, Running = 1
                String strQuery = "Update Table_time SET " +
                        "Running = 1,"+
                        "Used = 0," +
                        "Color = ''," +
                        "Subject = ''," +
                        "Classroom = ''," +
                        "Teacher = ''," +
                        "Memo = ''" +
                        " WHERE ID = "+ TimeItem.get_nID() +
                        " AND DayofWeek = "+ TimeItem.get_nDayofWeek() +
                        " AND Period = "+ TimeItem.get_nPeriod();
                _DB.execSQL(strQuery);
                Debug.Log(TAG, "###### Running" + TimeItem.get_nRunning());
                if(TimeItem.get_nRunning() > 1) {
                    Debug.Log(TAG, "###### 2");
                    // Runs from the period after the start up to, but not including, Period +
                    // Running, the same range Append_TimeItem marks as continuation.
                    for(int UpdatePeriod = TimeItem.get_nPeriod()+1; UpdatePeriod < (TimeItem.get_nPeriod()+TimeItem.get_nRunning()); UpdatePeriod++) {
                        Debug.Log(TAG, "###### 3");
                        String strUpdateQuery = "Update Table_time SET " +
                                "Running = 1," +
                                "Used = 0," +
                                "Color = ''," +
                                "Subject = ''," +
                                "Classroom = ''," +
                                "Teacher = ''," +
                                "Memo = ''" +
                                " WHERE ID = "+ TimeItem.get_nID() +
                                " AND DayofWeek = "+ TimeItem.get_nDayofWeek() +
                                " AND Period = "+UpdatePeriod;
                        _DB.execSQL(strUpdateQuery);
                    }
                }
                Debug.Log(TAG, "###### 4");
                _DB.setTransactionSuccessful();
            } catch (Exception e) {
                Toast.makeText(this, R.string.db_create_error, 3000).show();
                reval = false;
            } finally {
                _DB.endTransaction();
            }
        } else
            return false;
        return reval;
    }
    
    /**
     * Returns true when the timetable nTableID exists and its stored title equals TableTitle after
     * the conversion used for writing; ID is the primary key, so at most one row is compared, and
     * a missing ID gives false.
     */
    public boolean get_TimeTable_Valid(int nTableID, String TableTitle) {
        boolean reval = false;
        if(mInstance != null && _DB != null && _DB.isOpen()) {
            String sql = "SELECT TableTitle FROM Table_mng " +
                         " WHERE ID = " + nTableID ;
            Cursor cursor = _DB.rawQuery(sql, null);
            if(cursor.moveToFirst()) {
                do {
                    if(cursor.getString(0).equals(convertDBString(TableTitle, "encode")) ) {
                        reval = true;
                        break;
                    }
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        return reval;
    }
    
    /**
     * Returns the ROWID of the latest successful insert on this connection, whichever table
     * received it, which is why Append_TimeTable calls it straight after the Table_mng insert. The
     * FROM clause yields one row per Table_mng row, each with the same value, and the first is
     * taken. With Table_mng empty, no row comes back and -1 is returned; 0 means the database is
     * unavailable.
     */
    public int GetLastRowID() {
        int lastId = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            Cursor cursor = _DB.rawQuery("Select last_insert_rowid() from Table_mng", null);
            if (cursor.moveToFirst())
                lastId = cursor.getInt(0);
            else
                lastId = -1;
            cursor.close();
        }
        return lastId;
    }

    /**
     * Reads one Table_mng row by column position, following the order ID, Skin, Week, Rowcnt,
     * TableTitle set in initialize; Skin becomes the time setting and Week the week mode. An
     * unknown ID gives an object with unset fields rather than null; null only means the database
     * is unavailable.
     */
    public Entity_TableInfo getTableInfo(int nTableID) {
        Entity_TableInfo eTableInfo = null;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            eTableInfo = new Entity_TableInfo();
            Cursor cursor = _DB.query("Table_mng", null, "ID =" + nTableID, null, null, null, null);
            if (cursor.moveToFirst()) {
                eTableInfo.set_ID(cursor.getInt(0));
                eTableInfo.set_TimeSetting(cursor.getInt(1));
                eTableInfo.set_WeekMode(cursor.getInt(2));
                eTableInfo.set_Rowcnt(cursor.getInt(3));
                eTableInfo.set_TableTitle(convertDBString(cursor.getString(4), "decode"));
            }
            cursor.close();
        }
        return eTableInfo;
    }
    
    /**
     * Appends one "id : title" entry per timetable to mlist, the form delete_TimeTable later
     * splits, and returns the position of nbasetableId among them. The position is 0 when that ID
     * is absent, the same as when it comes first. The title is added as stored, without
     * convertDBString. The index counts only entries added by this call, so a non-empty mlist
     * shifts the real position.
     */
    public int setTablelist(ArrayList<String> mlist, int nbasetableId) {
        int index = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            int nLoop = 0;
            Cursor cursor = _DB.query("Table_mng", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is ID and column 4 is TableTitle, since the query selects all
                    // columns in creation order.
                    String szData = String.valueOf(cursor.getInt(0)) + " : " + cursor.getString(4);
                    mlist.add(szData);
                    if (nbasetableId == cursor.getInt(0))
                        index = nLoop;
                    nLoop++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return index;
    }

    /**
     * Returns the position of period yPos among the visible cells of one day column. A cell counts
     * when its Used (column 4) is not 1 or its Subject (column 6) is non-empty, so hidden
     * continuation cells of a span are skipped. With cells at periods 1 to 5 and period 3 hidden,
     * yPos 4 gets index 2. No order is requested, so positions follow what SQLite returns, and 0
     * is returned when yPos is not found.
     */
    public int getListTimeItemInWeek(int nTableID, int xPos, int yPos) {
        int index = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            int nLoop = 0;
            Cursor cursor = _DB.query("Table_time", null, "ID =" + nTableID +
                    " AND DayofWeek =" + xPos, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(4) != 1 || cursor.getString(6).length() != 0) {
                        if (yPos == cursor.getInt(2)) {
                            index = nLoop;
                        }
                        nLoop++;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return index;
    }
    
    /**
     * Walks one day column in period order from yPos and adds the running counts "1", "2", ... to
     * mlist. It stops when a period exceeds nTableRowCnt or a later cell is used and has a
     * subject. The return is the count at the stop, one more than the entries added when the walk
     * ends early. For yPos 3 with an item at period 5, periods 3 and 4 add "1" and "2", period 5
     * stops the walk, and 3 is returned.
     */
    public int getListTimeItemInPeriod(ArrayList<String> mlist, int nTableID, int xPos, int yPos, int nTableRowCnt) {
        int nLoop = 0;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            Cursor cursor = _DB.query("Table_time", null, "ID =" + nTableID +
                    " AND DayofWeek =" + xPos, null, null, null, "Period ASC");
            if (cursor.moveToFirst()) {
                do {
                    if( yPos <= cursor.getInt(2) ) {
                        nLoop++;
                        // The cell at yPos itself never stops the walk, and neither do empty or
                        // hidden continuation cells; only a period beyond the row count or a later
                        // used cell with a subject does.
                        if( cursor.getInt(2) > nTableRowCnt ||
                           ( (yPos < cursor.getInt(2) ) && ( cursor.getInt(4) == 1 ) && (cursor.getString(6).length() > 0)))
                            break;
                        else
                            mlist.add(String.valueOf(nLoop));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return nLoop;
    }
    
    /**
     * Places an item whose start cell is given by TimeItem. It checks that the span fits within
     * nMaxrowcnt periods and that no period in it is used, then writes the start cell and marks
     * its continuation cells in one transaction. Returns true only when those writes commit.
     */
    public boolean Append_TimeItem(Entity_TableItemInfo TimeItem, int nMaxrowcnt) {
        boolean reval = false;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            // The last period covered is Period + Running - 1: Period 7 with Running 3 ends at 9,
            // so a table of 8 rows rejects it.
            if(nMaxrowcnt < (TimeItem.get_nPeriod() + TimeItem.get_nRunning() - 1)) {
                reval = false;
            } else if(get_TimeItem_Valid(TimeItem.get_nID(), TimeItem.get_nDayofWeek(),
                    TimeItem.get_nPeriod(), TimeItem.get_nRunning())) {
                _DB.beginTransaction();
                try {
                    String strQuery = "Update Table_time SET " +
                            "Running = ?," +
                            "Used = ?," +
                            "Color = ?," +
                            "Subject = ?," +
                            "Classroom = ?," +
                            "Teacher = ?," +
                            "Memo = ?" +
                            " WHERE ID = ?" +
                            " AND DayofWeek = ?" +
                            " AND Period = ?";
                    SQLiteStatement update = _DB.compileStatement(strQuery);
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
                    Debug.Log(TAG, "### Append_TimeItem:"+ TimeItem.get_szSubject());

                    // Continuation cells keep Running 1 and empty texts but take the item's Used
                    // value; with Used 1 they count as occupied for get_TimeItem_Valid and as
                    // hidden for getListTimeItemInWeek.
                    if(TimeItem.get_nRunning() > 1) {
                        //Update SQLite...
                        for(int UpdatePeriod = TimeItem.get_nPeriod()+1 ;
                                UpdatePeriod < (TimeItem.get_nPeriod() + TimeItem.get_nRunning()) ;
                                UpdatePeriod ++) {
                            strQuery = "Update Table_time SET " +
                                    "Running = 1," +
                                    "Used = ?," +
                                    "Color = ''," +
                                    "Subject = ''," +
                                    "Classroom = ''," +
                                    "Teacher = ''," +
                                    "Memo = ''" +
                                    " WHERE ID = ?" +
                                    " AND DayofWeek = ?" +
                                    " AND Period = ?";
                            update = _DB.compileStatement(strQuery);
                            update.bindLong(1, TimeItem.get_nUsed());
                            update.bindLong(2, TimeItem.get_nID());
                            update.bindLong(3, TimeItem.get_nDayofWeek());
                            update.bindLong(4, UpdatePeriod);
                            update.execute();
                            Debug.Log(TAG, "devuser ### Append_TimeItem:2");
                        }
                    }

                    _DB.setTransactionSuccessful();
                    reval = true;
                } catch (Exception e) {
                    // The finally block still runs, and without setTransactionSuccessful the start
                    // cell's update rolls back too.
                    return false;
                } finally {
                    _DB.endTransaction();
                }
            } else {
                reval = false;
            }
        }
        return reval;
    }

    /**
     * Stores nTimeSetting in the Skin column, the same column Append_TimeTable fills and
     * getTableInfo reads back as the time setting. Returns true on commit; the finally block ends
     * the transaction before that value reaches the caller.
     */
    public boolean Update_Table_mng(int nTableID, int nTimeSetting) {
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            _DB.beginTransaction();
            try {
                String strQuery = "Update Table_mng SET " +
                        "Skin = "+ nTimeSetting +
                        " WHERE ID = " + nTableID;
                _DB.execSQL(strQuery);
                _DB.setTransactionSuccessful();
                return true;

            } catch (Exception e) {
                return false;
            } finally {
                _DB.endTransaction();
            }
        }
        return false;
    }

    /**
     * Rewrites a start cell and its continuation cells the same way Append_TimeItem does, but
     * without the row-count and free-range checks, so it can overwrite occupied cells. Periods
     * that belonged only to an older, longer span are left as they are.
     */
    public boolean Update_TimeItem(Entity_TableItemInfo TimeItem) {
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            _DB.beginTransaction();
            try {

                String strQuery = "Update Table_time SET " +
                        "Running = ?," +
                        "Used = ?," +
                        "Color = ?," +
                        "Subject = ?," +
                        "Classroom = ?," +
                        "Teacher = ?," +
                        "Memo = ?" +
                        " WHERE ID = ?" +
                        " AND DayofWeek = ?" +
                        " AND Period = ?";
                SQLiteStatement update = _DB.compileStatement(strQuery);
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

                if(TimeItem.get_nRunning() > 1) {
                    //Update SQLite...
                    for(int UpdatePeriod = TimeItem.get_nPeriod()+1 ;
                            UpdatePeriod < (TimeItem.get_nPeriod() + TimeItem.get_nRunning()) ;
                            UpdatePeriod ++) {
                        strQuery = "Update Table_time SET " +
                                "Running = 1," +
                                "Used = ?," +
                                "Color = ''," +
                                "Subject = ''," +
                                "Classroom = ''," +
                                "Teacher = ''," +
                                "Memo = ''" +
                                " WHERE ID = ?" +
                                " AND DayofWeek = ?" +
                                " AND Period = ?";
                        update = _DB.compileStatement(strQuery);
                        update.bindLong(1, TimeItem.get_nUsed());
                        update.bindLong(2, TimeItem.get_nID());
                        update.bindLong(3, TimeItem.get_nDayofWeek());
                        update.bindLong(4, UpdatePeriod);
                        update.execute();
                        Debug.Log(TAG, "devuser ### Append_TimeItem:2");
                    }
                }
                _DB.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                _DB.endTransaction();
            }
        }
        return false;
    }

    /**
     * Rewrites a start cell whose span changes from nSrccnt to nDestcnt periods. Continuation
     * cells of the old span that still fall inside the new one stay Used 1, and the rest are freed
     * with Used 0; the start cell's own Running comes from TimeItem. When nDestcnt exceeds
     * nSrccnt, the extra periods are not written by this method.
     */
    public boolean Update_TimeItem(Entity_TableItemInfo TimeItem, int nSrccnt, int nDestcnt) {
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            _DB.beginTransaction();
            try {

                String strQuery = "Update Table_time SET " +
                        "Running = ?," +
                        "Used = ?," +
                        "Color = ?," +
                        "Subject = ?," +
                        "Classroom = ?," +
                        "Teacher = ?," +
                        "Memo = ?" +
                        " WHERE ID = ?" +
                        " AND DayofWeek = ?" +
                        " AND Period = ?";
                SQLiteStatement update = _DB.compileStatement(strQuery);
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

                // Only the old span is revisited; with nSrccnt 1 there are no continuation cells.
                if(nSrccnt > 1) {
                    //Update SQLite...
                    int nUsed = 1;
                    for(int UpdatePeriod = TimeItem.get_nPeriod()+1 ;
                        UpdatePeriod < (TimeItem.get_nPeriod() + nSrccnt) ; UpdatePeriod ++) {
                        nUsed = 1;
                        // For Period 2, nSrccnt 4 and nDestcnt 2, the loop visits 3, 4 and 5; 3 is
                        // below 2 + 2 and stays used, while 4 and 5 are freed.
                        if(UpdatePeriod >= (TimeItem.get_nPeriod() + nDestcnt))
                            nUsed = 0;

                        strQuery = "Update Table_time SET " +
                                "Running = 1," +
                                "Used = ?," +
                                "Color = ''," +
                                "Subject = ''," +
                                "Classroom = ''," +
                                "Teacher = ''," +
                                "Memo = ''" +
                                " WHERE ID = ?" +
                                " AND DayofWeek = ?" +
                                " AND Period = ?";
                        update = _DB.compileStatement(strQuery);
                        update.bindLong(1, nUsed);
                        update.bindLong(2, TimeItem.get_nID());
                        update.bindLong(3, TimeItem.get_nDayofWeek());
                        update.bindLong(4, UpdatePeriod);
                        update.execute();
                        Debug.Log(TAG, "devuser ### Append_TimeItem:2");
                    }
                }
                _DB.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                _DB.endTransaction();
            }
        }
        return false;
    }

    /**
     * Replaces the label Subject of the time column (DayofWeek 0) for periods 1 to nRows, taking
     * one string per period from szArray in order. The strings are bound as given, without
     * convertDBString, in place of the "period|start|end" text Append_TimeTable wrote. szArray
     * needs at least nRows entries; a shorter array throws inside the try, every change rolls
     * back, and false is returned.
     */
    public boolean Update_TimeItem_TimeSetting(int TableID, int nRows, String[] szArray) {
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            _DB.beginTransaction();
            try {
                for(int UpdatePeriod = 1; UpdatePeriod <= nRows; UpdatePeriod ++) {
                    String strUpdateQuery = "Update Table_time SET " +
                                "Running = 1," +
                                "Used = 1," +
                                "Subject = ?" +
                                " WHERE ID = "+ TableID +
                                " AND DayofWeek = "+ 0 +
                                " AND Period = "+UpdatePeriod;
                   // Period p takes szArray[p - 1], so period 1 gets the first element.
                   _DB.execSQL(strUpdateQuery, new Object[] { szArray[UpdatePeriod-1] });
                    
                }
                _DB.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                _DB.endTransaction();
            }
        } else
            return false;
        return true;
    }

    /**
     * Loads every cell of one timetable, decoding the text columns and reading columns by
     * position. Index 0 is the cell's own Tableid and is skipped, 1 to 9 are the cell fields and
     * 10 is the timetable ID. No order is requested. Returns an empty list for an unknown ID, and
     * null when the database is unavailable or a read fails.
     */
    public ArrayList<Entity_TableItemInfo> get_TimeItemList(int nTableID) {
        ArrayList<Entity_TableItemInfo> listAllItem = null;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            listAllItem = new ArrayList<Entity_TableItemInfo>();
            String sql = "SELECT * FROM Table_time WHERE ID = " + nTableID ;
            // The read runs inside a transaction that is marked successful even though nothing is
            // written.
            _DB.beginTransaction();
            try {
                Cursor cursor = _DB.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        Entity_TableItemInfo TimeItem = new Entity_TableItemInfo();
                        TimeItem.set_nDayofWeek(cursor.getInt(1));
                        TimeItem.set_nPeriod(cursor.getInt(2));
                        TimeItem.set_nRunning(cursor.getInt(3));
                        TimeItem.set_nUsed(cursor.getInt(4));
                        TimeItem.set_szColor(cursor.getString(5));
                        TimeItem.set_szSubject(convertDBString(cursor.getString(6), "decode"));
                        TimeItem.set_szClassroom(convertDBString(cursor.getString(7), "decode"));
                        TimeItem.set_szTeacher(convertDBString(cursor.getString(8), "decode"));
                        TimeItem.set_szMemo(convertDBString(cursor.getString(9), "decode"));
                        TimeItem.set_nID(cursor.getInt(10));
                        listAllItem.add(TimeItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                _DB.setTransactionSuccessful();
            } catch (Exception e) {
                Debug.Log(TAG, "###### get_TimeItemList: Error");
                return null;
            } finally {
                _DB.endTransaction();
            }

        } else {
            Debug.Log(TAG, "### get_TimeItem return null");
            return null;
        }
        return listAllItem;
    }

    /**
     * Loads the single cell at day column nXposition and period nYposition, mapping columns by
     * position as get_TimeItemList does. If no such cell exists, a new object with unset fields is
     * returned rather than null; null means the database is unavailable or the read failed.
     */
    public Entity_TableItemInfo get_TimeItem(int nTableID, int nXposition, int nYposition) {
        Debug.Log(TAG, "### xpos:" + nXposition + "/ypos:" + nYposition);
        Entity_TableItemInfo TimeItem = null;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            TimeItem = new Entity_TableItemInfo();
            String sql = "SELECT * FROM Table_time " + 
                            " WHERE ID = " + nTableID +
                            " AND DayofWeek = " + nXposition +
                            " AND Period = "+ nYposition;
            _DB.beginTransaction();
            try {
                Cursor cursor = _DB.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    TimeItem.set_nDayofWeek(cursor.getInt(1));
                    TimeItem.set_nPeriod(cursor.getInt(2));
                    TimeItem.set_nRunning(cursor.getInt(3));
                    TimeItem.set_nUsed(cursor.getInt(4));
                    TimeItem.set_szColor(cursor.getString(5));
                    TimeItem.set_szSubject(convertDBString(cursor.getString(6), "decode"));
                    TimeItem.set_szClassroom(convertDBString(cursor.getString(7), "decode"));
                    TimeItem.set_szTeacher(convertDBString(cursor.getString(8), "decode"));
                    TimeItem.set_szMemo(convertDBString(cursor.getString(9), "decode"));
                    TimeItem.set_nID(cursor.getInt(10));
                }
                cursor.close();
                _DB.setTransactionSuccessful();
            } catch (Exception e) {
                Debug.Log(TAG, "###### get_TimeItem: Error");
                return null;
            } finally {
                _DB.endTransaction();
            }
        } else {
            Debug.Log(TAG, "### get_TimeItem return null");
            return null;
        }
        return TimeItem;
    }
    
    /**
     * Checks the half-open range from nYposition to nYposition + nRunning: Y 3 with Running 2
     * inspects periods 3 and 4. A range with no stored cells also passes, which is why
     * Append_TimeItem checks the row count first. False also means the database is unavailable.
     */
    public boolean get_TimeItem_Valid(int nTableID, int nXposition, int nYposition, int nRunning) {
        // true: every period in the range is still free
        boolean reval = false;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            reval = true;
            int nLastPosition    = nYposition + nRunning;
            String sql = "SELECT Used FROM Table_time " + 
                            " WHERE ID = " + nTableID +
                            " AND DayofWeek = " + nXposition +
                            " AND Period >= "+ nYposition +
                            " AND Period <  "+ nLastPosition;
            Cursor cursor = _DB.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(0) == 1) {
                        reval = false;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return reval;
    }
    
    /**
     * Checks the range above nYposition up to and including nLastIndex: Y 3 with nLastIndex 6
     * inspects periods 4, 5 and 6. Subject is fetched but only Used is tested, so a hidden
     * continuation cell with Used 1 also counts. A range with no cells gives false.
     */
    public boolean get_TimeItem_ListNextCheck(int nTableID, int nXposition, int nYposition, int nLastIndex) {
        // true: a used period follows within the range
        boolean reval = false;
        if (mInstance != null && _DB != null && _DB.isOpen()) {
            int nLastPosition    = nLastIndex;
            
            String sql = "SELECT Used, Subject FROM Table_time " + 
                            " WHERE ID = " + nTableID +
                            " AND DayofWeek = " + nXposition +
                            " AND Period > "+ nYposition +
                            " AND Period <=  "+ nLastPosition;
            Cursor cursor = _DB.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(0) == 1) {
                        reval = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return reval;
    }

    /**
     * Callers pass "encode" when writing text columns and "decode" when reading them.
     */
    public String convertDBString(String Expression, String type) {
    	// Null and empty input both come back as an empty string, so the length() checks in
    	// CheckingNModifyTable and the bindString calls in the insert and update methods never
    	// receive null.
    	if(Expression == null || Expression.equals("")) {
    	    Expression = "";
    	} else {
            if(type == "encode")
                Expression.replace("'","'");
            else if(type == "decode")
                Expression.replace("'","'");
        }
        return Expression;
    }
    
    
}
