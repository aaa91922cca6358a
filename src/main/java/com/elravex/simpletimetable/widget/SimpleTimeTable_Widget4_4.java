/*
 * Shows a chosen timetable as a grid app widget, with each widget id tied to a stored widget
 * record that names the table. onUpdate, the custom update broadcast, the custom delete broadcast
 * through onDeleted, and a size change all reach buildUpdate. buildUpdate reads the record and the
 * table state through SimpleTimeTable_DBMng. It returns either a grid bound to GridWidgetService
 * or an error layout, which the caller then pushes for that id. Both layouts carry a settings
 * button that opens WidgetConfig for the same widget id.
 */
package com.elravex.simpletimetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;
import com.elravex.simpletimetable.data.Entity_TableWidgetInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;

import java.util.ArrayList;
import java.util.Locale;

public class SimpleTimeTable_Widget4_4 extends AppWidgetProvider
{
   public static final String ACTION_CLICK = "com.elravex.SimpleTimeTable.CLICK_ACTION";
   public static final String ACTION_WIDGETUPDATE4x4 = "com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4";
   public static final String ACTION_WIDGETDELETE4x4 = "com.elravex.SimpleTimeTable.WIDGETDELETE_4x4";

   static final String TAG = "SimpleTimeTableWidget4_4";

   /**
    * Re-fetched with getInstance in each method before it is used.
    */
   SimpleTimeTable_DBMng _dbTableMng = null;

   @Override
   public void onDisabled(Context context)
   {
      super.onDisabled(context);

      DLog.d("widget onDisabled");

   }

   @Override
   public void onEnabled(Context context)
   {
      super.onEnabled(context);

      DLog.d("widget onEnabled");


   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      // The base class turns the standard widget broadcasts into onUpdate, onDeleted and similar
      // calls; the custom actions are handled after.
      super.onReceive(context, intent);

      int nWidgetID ;
      String action = intent.getAction();

      DLog.d("onReceive action:" + action);

      if (action != null)
      {
         if (action.equals(ACTION_WIDGETUPDATE4x4))
         {
            nWidgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

            DLog.d("onReceive");

            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            int[] appWidgetIds =  null;

            // With no id sent, the extra reads -1 and null is passed on, which makes onUpdate
            // refresh every instance.
            if(nWidgetID !=-1)
               appWidgetIds =  new int[]{nWidgetID};

            onUpdate(context,gm,appWidgetIds);

         }
         else if (action.equals(ACTION_WIDGETDELETE4x4))
         {
            Bundle extras = intent.getExtras();

            DLog.d("widget Bundle extras:" + extras);


            if (extras != null)
            {
               // The ids come as an Integer list under EXTRA_APPWIDGET_IDS. A missing or empty
               // list ends the handling with nothing deleted.
               ArrayList<Integer> arrayWidgetIDS = extras.getIntegerArrayList(AppWidgetManager.EXTRA_APPWIDGET_IDS);

               if (arrayWidgetIDS == null || arrayWidgetIDS.size() == 0)
                  return;

               // Unboxed into the int array that onDeleted takes.
               int[] appWidgetIds = new int[arrayWidgetIDS.size()] ;

               for(int nLoop = 0 ; nLoop < arrayWidgetIDS.size(); nLoop++)
               {
                  appWidgetIds[nLoop] = arrayWidgetIDS.get(nLoop);
               }

               if (appWidgetIds != null && appWidgetIds.length > 0)
               {
                  this.onDeleted(context, appWidgetIds);
               }
            }
         }

         DLog.d("widget onReceive");
      }
   }


   @Override
   public void onDeleted(Context context, int[] appWidgetIds)
   {
      _dbTableMng = SimpleTimeTable_DBMng.getInstance(context);

      if (appWidgetIds != null)
      {
         for(int nLoop=0; nLoop < appWidgetIds.length ; nLoop++)
         {
            DLog.d("widget onDeleted 111"
                  + " nLoop:" + nLoop + "/appWidgetIds:"
                  + appWidgetIds[nLoop]);

            // Removes the stored record for this id.
            _dbTableMng.Delete_TableWidget(appWidgetIds[nLoop]);//삭제
         }

         AppWidgetManager gm = AppWidgetManager.getInstance(context);

         // The same ids are then rebuilt, so buildUpdate reads them after their records have been
         // deleted.
         this.onUpdate(context, gm ,appWidgetIds);

      }

        DLog.d("widget onDeleted");
   }

   @Override
   public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] WidgetIds)
   {
      DLog.d("widget 0 onUpdate");

      int[] appWidgetIds;

      // A null array means refresh all instances of this provider; otherwise a copy of the given
      // ids is used.
      if (WidgetIds == null)
         appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,SimpleTimeTable_Widget4_4.class.getName()));

      else
         appWidgetIds = WidgetIds.clone();


      super.onUpdate(context, appWidgetManager, appWidgetIds);

      AppWidgetManager manager = AppWidgetManager.getInstance(context);

      DLog.d("widget updated appWidgetIds.length:" + appWidgetIds.length);

      for (int i = 0; i < appWidgetIds.length; ++i)
      {
         // Each id gets its own views because each may show a different table.
         RemoteViews updateViews = buildUpdate(manager, context, appWidgetIds[i]);

         manager.updateAppWidget(appWidgetIds[i], updateViews);

      }

      DLog.d("widget updated");

   }


   public RemoteViews buildUpdate(AppWidgetManager manager, Context context,int appwidgetid)
   {
      RemoteViews rv ;

      _dbTableMng = SimpleTimeTable_DBMng.getInstance(context);

      int ngettabletest = _dbTableMng.getTableTest();
      Entity_TableWidgetInfo mWidgetInfo = _dbTableMng.getWidgetInfo(appwidgetid);

      DLog.d("widget buildUpdate appWidgetIds" + appwidgetid);

      // 정상일 때 모드
   //1.db 정보가 존재하고 id 값이 존재해야함  2. 테이블값이 존재하고 id 값이 존재해야함
      if (ngettabletest == 0 && appwidgetid >= 0 && mWidgetInfo != null && mWidgetInfo.get_TableID() >= 0)
      {
         rv = new RemoteViews(context.getPackageName(), R.layout.remote_grid_4_4_col1);

         rv.setTextViewText(R.id.txtwidgetSubject, mWidgetInfo.get_TableName());

         Intent intentSetting = new Intent(context, WidgetConfig.class);
         intentSetting.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appwidgetid);
         // Extras are ignored when PendingIntents are matched, so putting the intent's own URI
         // into its data makes the PendingIntent distinct per widget id. Without it, every
         // widget's button would carry the last id written.
         intentSetting.setData(Uri.parse(intentSetting.toUri(Intent.URI_INTENT_SCHEME)));
         PendingIntent pendingSettingClick = PendingIntent.getActivity(context, 0, intentSetting, PendingIntent.FLAG_UPDATE_CURRENT);
         rv.setOnClickPendingIntent(R.id.btnSetting, pendingSettingClick);

         // Set up the collection
         {
            Intent intent = new Intent(context, GridWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appwidgetid);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            // The grid's rows come from GridWidgetService, which receives the widget id in the
            // intent. The empty view is shown when the adapter has no items.
            rv.setRemoteAdapter(appwidgetid, R.id.gridView1, intent);
            rv.setEmptyView(R.id.gridView1, R.id.empty_view);
            // Asks the adapter to reload, so changed table data appears after an update.
            manager.notifyAppWidgetViewDataChanged(appwidgetid,	R.id.gridView1);


            int nTableId ;

            if(mWidgetInfo == null || mWidgetInfo.get_TableID() == Entity_TableWidgetInfo.INVALID)
            {
               SharedPreferences pref = context.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
               nTableId  = pref.getInt("BaseTableId", 1);
            }

            else
             nTableId = mWidgetInfo.get_TableID();

            DLog.d("Entity_TableWidgetInfo 2"
                  + " mWidgetInfo.get_TableID():" + mWidgetInfo.get_TableID()
                  + "/nTableId:" + nTableId);

            Intent startActivityIntent = new Intent(context, SimpleTimeTable_TableView2.class);
            // The data is taken from the service intent rather than this one, which still makes
            // the template distinct per widget id. Clicks on grid items launch the table view
            // through this template.
            startActivityIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            PendingIntent startActivityPendingIntent = PendingIntent.getActivity(context, 0,
                  startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.gridView1,	startActivityPendingIntent);
         }
      }

      // 오류일 때 모드
      else
      {
         // Used when the table check fails or the id has no valid record. Its settings button
         // still lets the user configure this widget.
         rv = new RemoteViews(context.getPackageName(),
               R.layout.timetable_widget4_4_error);
         rv.setTextViewText(R.id.widget4x4_contenttxt1_e, context
               .getString(R.string.widgeterror));

         Intent intentSetting = new Intent(context, WidgetConfig.class);
         intentSetting.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appwidgetid);
         intentSetting.setData(Uri.parse(intentSetting.toUri(Intent.URI_INTENT_SCHEME)));

         PendingIntent pendingSettingClick = PendingIntent.getActivity(context, 0, intentSetting, PendingIntent.FLAG_UPDATE_CURRENT);
         rv.setOnClickPendingIntent(R.id.btnSetting, pendingSettingClick);

      }

      return rv;
   }


@Override
public void onAppWidgetOptionsChanged(Context ctxt, AppWidgetManager mgr, int appWidgetId, Bundle newOptions) {

   // Logs the size range the launcher reports for this widget.
   String msg = String.format(Locale.getDefault(),"[%d-%d] x [%d-%d]",
         newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
         newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
         newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT),
         newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));

   DLog.d("onAppWidgetOp:" + msg);

   _dbTableMng = SimpleTimeTable_DBMng.getInstance(ctxt);
   Entity_TableWidgetInfo mWidgetInfo = _dbTableMng.getWidgetInfo(appWidgetId);

   // Only a widget with a stored record gets its maximum height saved; the widget is rebuilt in
   // either case.
   if(mWidgetInfo !=null)
      _dbTableMng.Update_TableWidgetHeight(appWidgetId,newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));


   RemoteViews updateViews = buildUpdate(mgr, ctxt, appWidgetId);
   mgr.updateAppWidget(appWidgetId, updateViews);
}

}
