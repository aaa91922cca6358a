/*
 * Shows one weekday of the base timetable as an app widget and lets the user page through it.
 * onUpdate and the custom update broadcast set the day to today, the left and right broadcasts
 * step the day, and the down broadcast moves to the next block of up to eight periods. Each path
 * ends in setWidgetView, which calls buildUpdate and pushes the same views to every instance of
 * this provider. buildUpdate reads the table through SimpleTimeTable_DBMng, fills the rows via
 * getTimeTableItem and wires the buttons back to those broadcasts. The day and paging state live
 * in static fields shared by all instances and broadcasts in the process.
 */
package com.elravex.simpletimetable.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.activity.MainActivity;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;

import java.util.Calendar;

public class SimpleTimeTable_Widget extends AppWidgetProvider {

    private static final String TAG = "SimpleTimeTable_Widget";

    /**
     * Number of period rows the layout offers. It matches the eight text view ids in each array in
     * buildUpdate, so a larger value would index past them.
     */
    private static final int LISTMAXCOUNT = 8;
    /**
     * Row number after which the next page starts; 0 means begin at row 1. These fields are static
     * because each broadcast reaches a fresh provider instance, so instance fields would not
     * survive between clicks.
     */
    private static int nlistStartIdx = 0;
    /**
     * Last table row written into the widget by buildUpdate. The down button copies it into
     * nlistStartIdx.
     */
    private static int nlistLastIndex = 0;

    /**
     * Day shown, from 1 for Monday to 7 for Sunday. It is also passed as the column to the row
     * lookups. Button clicks can push it out of 1..7, and buildUpdate wraps it back.
     */
    private static int nWeekIndex = 1;
    private static int nTodIndex = 0;

    private static boolean bUpdate = false;

    private static final String ACTION_WIDGETUPDATE = "com.elravex.SimpleTimeTable.WIDGETUPDATE";
    private static final String ACTION_WIDGETUPDN = "com.elravex.SimpleTimeTable.WIDGETUPDN";
    private static final String ACTION_WIDGETLEFT = "com.elravex.SimpleTimeTable.WIDGETUPLEFT";
    private static final String ACTION_WIDGETRIGHT = "com.elravex.SimpleTimeTable.WIDGETUPRIGHT";

    /**
     * Last period that had its own subject. A following used row with an empty subject repeats its
     * colour and text. It is static, so it carries over from one page to the next.
     */
    private static TableItem nTableItem_backup = new TableItem();

    SimpleTimeTable_DBMng _dbTableMng = null;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        DLog.d("onDeleted()");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        DLog.d("onEnabled() - frist 1 created");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        DLog.d("onDisabled() - last 1 deleted");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        DLog.d("onUpdate() ");

        // 최초 들어올 때 날짜를 가져와야한다.
        Calendar cal = Calendar.getInstance();
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);

        // Calendar numbers Sunday 1 to Saturday 7. This maps Monday (2) to 1, Saturday (7) to 6
        // and Sunday to 7, so the week starts on Monday.
        if (day_of_week == Calendar.SUNDAY)
            nWeekIndex = 7;
        else
            nWeekIndex = day_of_week - 1;

        // Unlike the custom update broadcast, this path leaves the paging indexes as they were.
        setWidgetView(context);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.d("onReceive() = " + intent.getAction());

        // The base class dispatches the standard widget broadcasts, such as the update that leads
        // to onUpdate, before the custom actions below are checked.
        super.onReceive(context, intent);

        String action = intent.getAction();

        if (action != null)
        {
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
            {
                Log.w(TAG, "android.appwidget.action.APPWIDGET_DISABLED");
            }

            // Resets the view to today and to the first page.
            if (action.equals(ACTION_WIDGETUPDATE))
            {
             // 최초 들어올 때 날짜를 가져와야한다.
                Calendar cal = Calendar.getInstance();
                int day_of_week = cal.get(Calendar.DAY_OF_WEEK);

                if (day_of_week == Calendar.SUNDAY)
                    nWeekIndex = 7;
                else
                    nWeekIndex = day_of_week - 1;
                // Today's column is shown from its first row.
                nlistLastIndex = 0;
                nlistStartIdx = 0;

                setWidgetView(context);
            }

            else if (action.equals(ACTION_WIDGETUPDN))
            {
               // 마지막으로 표시한 교시 다음부터 보여준다
               nlistStartIdx = nlistLastIndex;

               // The day is kept. If buildUpdate already reset nlistLastIndex to 0 because nothing
               // follows, this click starts over at row 1.
               setWidgetView(context);

            }

            else if (action.equals(ACTION_WIDGETLEFT))
            {
              // Stepping left from Monday gives 0 here, which buildUpdate turns into 7.
              nWeekIndex--;
              nlistLastIndex =0;
              nlistStartIdx = 0;
              setWidgetView(context);

            }

            else if (action.equals(ACTION_WIDGETRIGHT))
            {
               // Stepping right from Sunday gives 8, which buildUpdate turns into 1.
               nWeekIndex++;
               nlistLastIndex = 0;
               nlistStartIdx = 0;
               setWidgetView(context);

            }
        }
    }

    // get UI components and set screen information
    private void setWidgetView(Context context) {
        DLog.d("setWidgetView()");
        RemoteViews updateViews = buildUpdate(context);
        DLog.d("update built after");

        ComponentName thisWidget = new ComponentName(context,
                SimpleTimeTable_Widget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every instance of this provider gets the same views, so all copies on the home screen
        // show the same day and page.
        int[] appWidgetAllIds = manager.getAppWidgetIds(thisWidget);
        manager.updateAppWidget(appWidgetAllIds, updateViews);
        DLog.d("widget updated");
    }

    /**
     * Returns the timetable layout, or the error layout that opens MainActivity when getTableTest
     * is nonzero. Writing rows also updates nlistLastIndex and the backup item, so each call both
     * renders and advances the paging state.
     */
    public RemoteViews buildUpdate(Context context) {

        // The manager is fetched fresh on each build and closed at the end of it.
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(context);
        int ngettabletest = _dbTableMng.getTableTest();
        DLog.d("ngetTableTest:" + ngettabletest);
        RemoteViews views = null;
        String[] strWeek = context.getResources().getStringArray(R.array.weekday);

        // 일요일 다음은 월요일
        if (7 < nWeekIndex)
            nWeekIndex = 1;
        // 월요일 이전은 일요일
        else if (nWeekIndex < 1)
            nWeekIndex = 7;

        // A result of 0 selects the normal timetable layout; any other value selects the error
        // layout below.
        if (_dbTableMng.getTableTest() == 0)
        {
            SharedPreferences pref = context.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
            // The table shown is the base table saved in preferences, defaulting to id 1 when none
            // was saved.
            int nTableId = pref.getInt("BaseTableId", 1);

            Entity_TableInfo tableInfo = _dbTableMng.getTableInfo(nTableId);


            views = new RemoteViews(context.getPackageName(),R.layout.timetable_widget2_3);
            views.setTextViewText(R.id.widget_titletxt2_3,strWeek[nWeekIndex - 1]);


            // 과목이 없을 경우 No Classes 표시
            if (tableInfo.is_ColsUse(nWeekIndex - 1))
            {

              int[] ntxtViewid = { R.id.widget_contenttxt1,
                   R.id.widget_contenttxt2, R.id.widget_contenttxt3,
                   R.id.widget_contenttxt4, R.id.widget_contenttxt5,
                   R.id.widget_contenttxt6, R.id.widget_contenttxt7,
                   R.id.widget_contenttxt8 };

               int[] ntxtViewTimeid = { R.id.widget_contenttxt_time1,
                   R.id.widget_contenttxt_time2,
                   R.id.widget_contenttxt_time3,
                   R.id.widget_contenttxt_time4,
                   R.id.widget_contenttxt_time5,
                   R.id.widget_contenttxt_time6,
                   R.id.widget_contenttxt_time7,
                   R.id.widget_contenttxt_time8 };


               int nrowcnt = tableInfo.get_Rowcnt();

               DLog.d("TableID:" + nTableId + " / nrowcnt:" + nrowcnt);

               int txtViewcount = 0;
               // Reset before the loop, so a page that writes no rows leaves it at 0.
               nlistLastIndex = 0;

               // All eight slots are blanked first, so a short page does not keep text from the
               // previous page.
               for (int nlistLoop = 0; nlistLoop < LISTMAXCOUNT; nlistLoop++) {
                  views.setTextViewText(ntxtViewid[nlistLoop], "");
                  views.setTextViewText(ntxtViewTimeid[nlistLoop], "");
               }

               // (0,1) 항목의 첫 값이 0이면 교시 번호를 0부터 표시
               String szData = _dbTableMng.get_TimeItem(nTableId, 0, 1).get_szSubject();

               if (szData == null || szData.length() == 0)
               {
                  String szTotal = "1" + "|" + "900" + "|" + "950";
                  szData = szTotal;
               }

               // Only the first '|'-separated field is used. A non-numeric first field would make
               // parseInt throw NumberFormatException.
               String value[] = szData.split("\\|");

               int nStartTime = Integer.parseInt(value[0]);
               // Any first field other than 0 counts as 1. With 0 the period labels start at 0;
               // otherwise they start at 1.
               if (nStartTime == 0)
                  nStartTime = 0;
               else
                  nStartTime = 1;

               // A pass starting from row 1 drops the carried subject, so the first row cannot
               // inherit one from another day or page.
               if (nlistStartIdx == 0) {
                  nTableItem_backup.szColor = "";
                  nTableItem_backup.szTime = "";
                  nTableItem_backup.szTimeContents = "";
               }

               // Rows run from nlistStartIdx + 1 to nrowcnt inclusive; row 0 is never shown as a
               // period. For example, with 12 rows the first pass shows rows 1 to 8 and leaves
               // nlistLastIndex at 8, and a down click then shows rows 9 to 12.
               for (int nRowLoop = (0 + nlistStartIdx + 1); nRowLoop < (nrowcnt + 1); nRowLoop++) {
                  TableItem tItem = getTimeTableItem(_dbTableMng, nTableId, nWeekIndex, nRowLoop, nStartTime);

                  // The loop stops once all eight slots are filled; later rows wait for the next
                  // down click.
                  if (txtViewcount >= LISTMAXCOUNT)
                     break;

                  views.setTextViewText(ntxtViewTimeid[txtViewcount],tItem.szTime);

                  int nColor = SimpleTimeTable_UtilMode.RGBtoColor(tItem.szColor);
                  views.setTextColor(ntxtViewTimeid[txtViewcount], nColor);
                  views.setTextViewText(ntxtViewid[txtViewcount],tItem.szTimeContents);

                  txtViewcount++;
                  // Records the row actually written, which the down button uses as the next
                  // start.
                  nlistLastIndex = nRowLoop;
                  DLog.d("LastCount :" + nlistLastIndex);

               }

               DLog.d("nlistLastIndex :" + nlistLastIndex + "nrowcnt:" + nrowcnt);

               boolean bgetNextList = _dbTableMng.get_TimeItem_ListNextCheck(
                     nTableId, nWeekIndex, nlistLastIndex, nrowcnt);

               // When the check returns false, both indexes go back to 0, so the next down click
               // shows the day from row 1 again.
               if (bgetNextList == false) {
                  DLog.d("#### FALSE Initial #  Next NoList");
                  nlistLastIndex = 0;
                  nlistStartIdx = 0;

               }

               Intent intent = new Intent();
               intent.setAction(ACTION_WIDGETUPDN);

               // All three broadcast PendingIntents use request code 0. They stay separate because
               // their actions differ, and FLAG_UPDATE_CURRENT reuses an existing one while
               // refreshing its extras.
               PendingIntent pendingDnClick = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
               views.setOnClickPendingIntent(R.id.widget_contentdnimg,pendingDnClick);

               // Shows the rows and hides the no-classes message; the else branch does the
               // reverse.
               views.setViewVisibility(R.id.widget_content_layR,View.VISIBLE);
               views.setViewVisibility(R.id.noclasses,View.INVISIBLE);

            }

            else
            {
               views.setViewVisibility(R.id.widget_content_layR,View.INVISIBLE);
               views.setViewVisibility(R.id.noclasses,View.VISIBLE);

            }

            Intent intent = new Intent();
            intent.setAction(ACTION_WIDGETLEFT);

            PendingIntent pendingLeftClick = PendingIntent.getBroadcast(context,
                  0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.widget_page_leftbtn_lay,pendingLeftClick);

            intent = new Intent();
            intent.setAction(ACTION_WIDGETRIGHT);

            PendingIntent pendingRightClick = PendingIntent.getBroadcast(context,
                  0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_page_rightbtn_lay,pendingRightClick);

            // Tapping the content opens the table view in widget mode. FLAG_UPDATE_CURRENT lets a
            // changed base table id replace the stored TableID extra.
            Intent goviewIntent = new Intent(context,SimpleTimeTable_TableView2.class);
          goviewIntent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_WIDGETVIEW);// 위젯 모드로 들어가공.
          goviewIntent.putExtra("TableID", nTableId);

            PendingIntent pendingGoViewClick = PendingIntent.getActivity(context,0, goviewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.widget_content_lay,pendingGoViewClick);

        }

        else
        // 로딩 페일일때
        {
           DLog.d("loading Fail");
           views = new RemoteViews(context.getPackageName(),
                 R.layout.timetable_widget2_3_error);

           // The error layout still shows the day title, using the already wrapped nWeekIndex.
           views.setTextViewText(R.id.widget_titletxt2_3_e,
                 strWeek[nWeekIndex - 1]);
           views.setTextViewText(R.id.widget_contenttxt1_e,
                 context.getString(R.string.notready));
           views.setTextViewText(R.id.widget_contenttxt2_e,
                 context.getString(R.string.clickhear));

           Intent goMainIntent = new Intent(context, MainActivity.class);

           PendingIntent pendingGoViewClick = PendingIntent.getActivity(
                 context, 0, goMainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

           views.setOnClickPendingIntent(R.id.widget_content_lay_e,
                 pendingGoViewClick);

        }

        // Closed after either branch; the next build calls getInstance again.
        _dbTableMng.close();
        return views;
    }

   /**
    * Builds the label pair for one cell. The period number is shifted down by one when numbering
    * starts at 0. The text and colour come from the cell itself or from the last filled cell, or
    * are left blank.
    */
   private TableItem getTimeTableItem(SimpleTimeTable_DBMng dbTableMng, int TableID, int xPos, int yPos,int nStartTime)
   {
      TableItem nTableItem = new TableItem();

      // For example, row 3 is labelled 2 when nStartTime is 0 and 3 otherwise.
      if (nStartTime == 0)
         nTableItem.szTime = String.valueOf(yPos - 1);
      else
         nTableItem.szTime = String.valueOf(yPos);

      Entity_TableItemInfo tableItem = dbTableMng.get_TimeItem(TableID, xPos,yPos);

      DLog.d("Color :" + tableItem.get_szColor());

      // A used cell with no subject continues the previous class and copies its colour and text
      // from the backup.
      if (tableItem.get_nUsed() != 0 && tableItem.get_szSubject().length() == 0)
      {
         nTableItem.szColor = nTableItem_backup.szColor;
         nTableItem.szTimeContents = nTableItem_backup.szTimeContents;
      }
      else if (tableItem.get_nUsed() == 0
            && tableItem.get_szSubject().length() == 0)
      {
         // An unused, empty cell is shown blank in white.
         nTableItem.szColor = "#ffffff";
         nTableItem.szTimeContents = "";
      }

      else
      {
         nTableItem.szColor = tableItem.get_szColor();

         // For example, subject Math, classroom 201 and teacher T give Math(201)_T.
         StringBuffer sb = new StringBuffer();
         sb.append(tableItem.get_szSubject());

         if (tableItem.get_szClassroom().length() > 0)
            sb.append("(" + tableItem.get_szClassroom() + ")");

         if (tableItem.get_szTeacher().length() > 0)
            sb.append("_" + tableItem.get_szTeacher());

         nTableItem.szTimeContents = sb.toString();
         // This item becomes the one that later used, empty cells copy from.
         nTableItem_backup = nTableItem;
      }

      return nTableItem;
   }

    /**
     * A started service that only logs its lifecycle. It offers no binding, and START_NOT_STICKY
     * asks the system not to recreate it after it is killed.
     */
    static public class SimpleTimeTableWidgetService extends Service {
        @Override
        public void onCreate() {
            DLog.d("onCreate()");
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            DLog.d("onDestroy()");
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            DLog.d("onStartCommand()");

            return START_NOT_STICKY;
        }
    }

}
