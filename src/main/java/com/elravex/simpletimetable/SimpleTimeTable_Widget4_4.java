/*
 * Drives a larger widget that shows a saved image of the timetable instead of drawing rows. A
 * custom refresh broadcast reaches onReceive, which calls onUpdate. onUpdate ignores the ids it is
 * given and pushes the views from buildUpdate to every instance of this provider. buildUpdate
 * picks one of three layouts: the image with refresh and open-table taps, an error saying no
 * widget image exists, or an error when the table is not ready.
 */
package com.elravex.simpletimetable;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import java.io.File;

public class SimpleTimeTable_Widget4_4 extends AppWidgetProvider {

	final static String TAG = "SimpleTimeTableWidget4_4";

	private final static String ACTION_WIDGETUPDATE4x4 = "com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4";
			
	public SimpleTimeTable_Widget4_4() {
		super();
	}

	/**
	 * Reassigned on every buildUpdate call and closed at its end.
	 */
	SimpleTimeTable_DBMng _dbTableMng = null;
	Entity_TableInfo _tableInfo = null;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		final String action = intent.getAction();
		if (action != null && action.equals(ACTION_WIDGETUPDATE4x4)) {
			Debug.Log(TAG, "onReceive");
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			// Null ids are accepted because onUpdate looks up all instance ids itself.
			onUpdate(context, gm, null);
		}		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		RemoteViews updateViews = buildUpdate(context);
		ComponentName thisWidget = new ComponentName(context.getPackageName(),
				SimpleTimeTable_Widget4_4.class.getName());
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] appWidgetAllIds = manager.getAppWidgetIds(thisWidget);
		manager.updateAppWidget(appWidgetAllIds, updateViews);

		Debug.Log(TAG, "widget updated");
	}

	public RemoteViews buildUpdate(Context context) {
        
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(context);
        
        
        int ngettabletest = _dbTableMng.getTableTest();
		Debug.Log(TAG, "ngetTableTest:" + ngettabletest);
		
		RemoteViews views = null;
		
		// A result of 0 means the table loaded; the widget image check runs only in that case.
		if (_dbTableMng.getTableTest() == 0) {
			//load Success
			
			//테이블id 체크
			int nTableId = context.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE).getInt("BaseTableId", 1);

	        views = new RemoteViews(context.getPackageName(), R.layout.timetable_widget4_4);
	        
	        // Only taken when a widget image exists; otherwise the error layout below replaces the
	        // one just created.
	        if(SimpleTimeTable_UtilMode.isWidgetImage(context)){
	        File path = context.getFileStreamPath("temp_refresh.png");
			Uri uri = Uri.parse(path.getAbsolutePath());
			
			// Both URIs target the same view, and RemoteViews applies its actions in order, so the
			// capture file is the one that ends up shown.
			views.setImageViewUri(R.id.widget_4x4_bg, uri);
			path = context.getFileStreamPath("widget_capture.png");
			uri = Uri.parse(path.getAbsolutePath());
			views.setImageViewUri(R.id.widget_4x4_bg, uri);
			
			Intent sendintent = new Intent(context, SimpleTimeTable_TableView_forWidget.class);
			// CLEAR_TOP closes activities above an existing instance of the render activity
			// instead of stacking another copy.
			sendintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			sendintent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_WIDGETVIEW);
			PendingIntent pendingUpdateClick = PendingIntent.getActivity(context, 0, sendintent,PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.refreshicon, pendingUpdateClick);
			Debug.Log(TAG, "### tester update:" + uri);
	        
			//display timetable
			Intent goviewIntent = new Intent(context, SimpleTimeTable_TableView.class);
			goviewIntent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
			goviewIntent.putExtra("TableID", nTableId);
			PendingIntent pendingGoViewClick = PendingIntent.getActivity(context, 0, goviewIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_4x4_bg,pendingGoViewClick);
			
	        }else{
	        	// Replaces the image layout built above; its tap opens the render activity in view
	        	// mode for the base table.
	        	views = new RemoteViews(context.getPackageName(), R.layout.timetable_widget4_4_error);
	        	
				views.setTextViewText(R.id.widget4x4_contenttxt1_e,  context.getString(R.string.notwidgetImg));
				views.setTextViewText(R.id.widget4x4_contenttxt2_e,  context.getString(R.string.clickhear));

				Intent intent = new Intent(context, SimpleTimeTable_TableView_forWidget.class);
				intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
				intent.putExtra("TableID", nTableId);
				
				PendingIntent pendingUpdateClick = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.timetable4_4_layout_e, pendingUpdateClick);
	        }
		} else {//load Fail
			// The table is not ready, so the tap opens the main screen instead.
			views = new RemoteViews(context.getPackageName(), R.layout.timetable_widget4_4_error);
			
			views.setTextViewText(R.id.widget4x4_contenttxt1_e,  context.getString(R.string.notready));
			views.setTextViewText(R.id.widget4x4_contenttxt2_e,  context.getString(R.string.clickhear));

			Intent goMainIntent = new Intent(context, SimpleTimeTable.class);
			PendingIntent pendingGoViewClick = PendingIntent.getActivity(context, 0, goMainIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.timetable4_4_layout_e, pendingGoViewClick);
		}
        
		_dbTableMng.close();
        return views;
	}
	
}
