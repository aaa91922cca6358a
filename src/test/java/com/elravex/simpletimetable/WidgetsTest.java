/*
 * Drives the app's home-screen widgets through Robolectric's AppWidgetManager shadow and reads
 * their rendered views. It covers the one-day widget with its paging, a root-package one-day
 * widget driven by broadcasts to its own service, and the 4x4 grid widget with its configuration
 * activity, drawing service, resize and removal. Tables and lessons are stored through TestSupport
 * before a widget is created or updated. Clicks on widget views take effect only after the main
 * looper is idled. Each test starts from an emptied database and a new shadow.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elravex.simpletimetable.activity.MainActivity;
import com.elravex.simpletimetable.activity.SimpleTimeTable_MakeTable;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;
import com.elravex.simpletimetable.util.DisplayUtil;
import com.elravex.simpletimetable.widget.GridWidgetService;
import com.elravex.simpletimetable.widget.SimpleTimeTable_Widget;
import com.elravex.simpletimetable.widget.SimpleTimeTable_Widget4_4;
import com.elravex.simpletimetable.widget.WidgetConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Calendar;

import static com.elravex.simpletimetable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Creates widgets and holds the view last applied for each widget id, which the tests read.
	 */
	private ShadowAppWidgetManager home;

	@Before
	public void setUp() throws Exception {
		resetDb();
		// Taken again for each test, because each test gets a new application.
		home = shadowOf(AppWidgetManager.getInstance(context()));
	}

	private String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private void tap(int widgetId, int viewId) {
		// Clicks inside the widget's current rendering; the widget's update lands only after the
		// idle.
		home.getViewFor(widgetId).findViewById(viewId).performClick();
		idle();
	}

	/** Today as the one-day widget counts it: Monday 1 … Sunday 7. */
	private static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday 1 to Saturday 7. Monday 2 becomes 1, Saturday 7 becomes 6, and
		// Sunday becomes 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	@Test
	public void oneDayWidgetShowsTodayPagesDaysAndOpensTheTable() {
		// Created while no table exists, so it gets the error layout.
		int empty = home.createWidget(SimpleTimeTable_Widget.class, R.layout.timetable_widget2_3_error);
		assertEquals(context().getString(R.string.notready), text(home.getViewFor(empty), R.id.widget_contenttxt1_e));
		tap(empty, R.id.widget_content_lay_e);
		assertEquals(MainActivity.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());

		// tomorrow wraps around: today 7 (Sunday) gives 1.
		int today = today(), tomorrow = today % 7 + 1;
		// Clears tomorrow's bit from all seven days. For today 3, tomorrow is 4 and bit 3 (8)
		// goes, leaving 0x77.
		int id = makeBaseTable("Class 1A", 0x7F & ~(1 << (tomorrow - 1)), 17);
		lesson(id, 17, today, 1, 2, "Math", "Kim");
		lesson(id, 17, today, 9, 1, "Art", "Lee");
		// Lessons at periods 1 (two periods long), 9 and 17, one on each page of eight rows.
		lesson(id, 17, today, 17, 1, "Music", "Park");
		int widget = home.createWidget(SimpleTimeTable_Widget.class, R.layout.timetable_widget2_3);
		View view = home.getViewFor(widget);
		String[] days = context().getResources().getStringArray(R.array.weekday);
		assertEquals(days[today - 1], text(view, R.id.widget_titletxt2_3));
		assertEquals("1", text(view, R.id.widget_contenttxt_time1));
		assertEquals("Math(A101)_Kim", text(view, R.id.widget_contenttxt1));
		// The lesson colour #3366cc with full alpha.
		assertEquals(0xFF3366CC, ((TextView) view.findViewById(R.id.widget_contenttxt_time1)).getCurrentTextColor());
		// the second period of the lesson repeats it
		assertEquals("Math(A101)_Kim", text(view, R.id.widget_contenttxt2));
		// The first page shows periods 1 to 8.
		assertEquals("8", text(view, R.id.widget_contenttxt_time8));

		tap(widget, R.id.widget_contentdnimg);
		view = home.getViewFor(widget);
		assertEquals("9", text(view, R.id.widget_contenttxt_time1));
		assertEquals("Art(A101)_Lee", text(view, R.id.widget_contenttxt1));
		tap(widget, R.id.widget_contentdnimg);
		assertEquals("17", text(home.getViewFor(widget), R.id.widget_contenttxt_time1));
		// Period 17 is the last of 17 rows, so the third page has nothing in its second slot.
		assertEquals("", text(home.getViewFor(widget), R.id.widget_contenttxt_time2));

		tap(widget, R.id.widget_page_rightbtn_lay);
		view = home.getViewFor(widget);
		assertEquals(days[tomorrow - 1], text(view, R.id.widget_titletxt2_3));
		// Tomorrow is not a day of the table, so only the no-classes notice shows.
		assertEquals(View.VISIBLE, view.findViewById(R.id.noclasses).getVisibility());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.widget_content_layR).getVisibility());
		tap(widget, R.id.widget_page_leftbtn_lay);
		view = home.getViewFor(widget);
		assertEquals(days[today - 1], text(view, R.id.widget_titletxt2_3));
		assertEquals("Math(A101)_Kim", text(view, R.id.widget_contenttxt1));

		tap(widget, R.id.widget_content_lay);
		Intent open = shadowOf(context()).getNextStartedActivity();
		assertEquals(SimpleTimeTable_TableView2.class.getName(), open.getComponent().getClassName());
		// Tapping the content opens the base table's view with its id.
		assertEquals(id, open.getIntExtra("TableID", -1));

		// leaving the table view sends the widget back to today's first page
		tap(widget, R.id.widget_contentdnimg);
		ActivityController<SimpleTimeTable_TableView2> table = Robolectric.buildActivity(SimpleTimeTable_TableView2.class, open).setup();
		// finish() comes before pause(), so the activity is finishing when it pauses, as when it
		// is left.
		table.get().finish();
		table.pause();
		idle();
		assertEquals(days[today - 1], text(home.getViewFor(widget), R.id.widget_titletxt2_3));
		assertEquals("1", text(home.getViewFor(widget), R.id.widget_contenttxt_time1));
	}

	@Test
	public void olderOneDayWidgetOpensOnTodayFromItsFirstRow() throws Exception {
		// Clears the singleton fields of the root-package SimpleTimeTable_DBMng, which is a
		// separate class from the one resetDb clears, so no instance from a previous test is
		// reused.
		for (String name : new String[] { "mInstance", "_DB" }) {
			Field f = com.elravex.simpletimetable.SimpleTimeTable_DBMng.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// tomorrow is not used, so today has to be found by itself
		int today = today(), tomorrow = today % 7 + 1;
		int id = makeBaseTable("Class 1A", 0x7F & ~(1 << (tomorrow - 1)), 17);
		lesson(id, 17, today, 17, 1, "Music", "Park");
		// Used as a plain receiver: broadcasts change its state, and the service's buildUpdate
		// renders the result.
		com.elravex.simpletimetable.SimpleTimeTable_Widget older = new com.elravex.simpletimetable.SimpleTimeTable_Widget();
		com.elravex.simpletimetable.SimpleTimeTable_Widget.SimpleTimeTableWidgetService service =
				Robolectric.setupService(com.elravex.simpletimetable.SimpleTimeTable_Widget.SimpleTimeTableWidgetService.class);
		String[] days = context().getResources().getStringArray(R.array.weekday);

		older.onReceive(context(), new Intent("com.elravex.SimpleTimeTable.WIDGETUPDATE"));
		// The RemoteViews are applied into a throwaway FrameLayout so their texts can be read.
		View view = service.buildUpdate(context()).apply(context(), new FrameLayout(context()));
		assertEquals(days[today - 1], text(view, R.id.widget_titletxt2_3));
		older.onReceive(context(), new Intent("com.elravex.SimpleTimeTable.WIDGETUPDN"));
		view = service.buildUpdate(context()).apply(context(), new FrameLayout(context()));
		// The page-down broadcast moves the first slot to period 9.
		assertEquals("9", text(view, R.id.widget_contenttxt_time1));
		// the title goes back to today's first page
		older.onReceive(context(), new Intent("com.elravex.SimpleTimeTable.WIDGETUPDATE"));
		view = service.buildUpdate(context()).apply(context(), new FrameLayout(context()));
		assertEquals(days[today - 1], text(view, R.id.widget_titletxt2_3));
		assertEquals("1", text(view, R.id.widget_contenttxt_time1));
	}

	@Test
	public void gridWidgetIsConfiguredDrawnResizedAndRemoved() {
		// with no timetable yet, the configuration offers to create one
		// (rotated: the recreated screen shows its own dialog and no empty one)
		WidgetConfig none = Robolectric.buildActivity(WidgetConfig.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 99)).setup().recreate().get();
		// Runs the looper so the recreated screen's dialog fragment is attached.
		idle();
		assertEquals(1, none.getSupportFragmentManager().getFragments().size());
		shownDialog(none).getDialog().findViewById(R.id.default_btn_ok).performClick();
		assertEquals(SimpleTimeTable_MakeTable.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		// OK on the dialog starts the make screen and closes the configuration.
		assertTrue(none.isFinishing());

		makeBaseTable("Club", 0x01, 4);
		// Club is made first with one day and 4 periods. Class 1A, made second, becomes the base.
		int id = makeBaseTable("Class 1A", 0x1F, 6);
		lesson(id, 6, 1, 1, 2, "Math", "Kim");
		int widget = home.createWidget(SimpleTimeTable_Widget4_4.class, R.layout.timetable_widget4_4_error);
		// Before it is configured, the widget shows the widgeterror text.
		assertEquals(context().getString(R.string.widgeterror), text(home.getViewFor(widget), R.id.widget4x4_contenttxt1_e));

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		// recreate() rotates the screen, so the single-fragment check below also holds after
		// recreation.
		WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, configure).setup().recreate().get();
		idle();
		assertEquals(1, config.getSupportFragmentManager().getFragments().size());
		DialogFragment choose = shownDialog(config);
		RecyclerView tables = (RecyclerView) choose.getDialog().findViewById(R.id.dialoglist);
		tables.measure(0, 0);
		// Measured and laid out by hand so the RecyclerView creates its row views; row 1 is Class
		// 1A, the second table made.
		tables.layout(0, 0, 500, 1000);
		tables.getChildAt(1).performClick();
		assertEquals("Class 1A", text(config.getWindow().getDecorView(), R.id.txtTableName));
		((CheckBox) config.findViewById(R.id.ckautofit)).setChecked(false);
		// Unticking autofit shows the cell height row.
		assertEquals(View.VISIBLE, config.findViewById(R.id.lay_cell_height).getVisibility());
		((SeekBar) config.findViewById(R.id.sbCellHeight)).setProgress(30);
		((SeekBar) config.findViewById(R.id.sbTranceRate)).setProgress(80);
		config.findViewById(R.id.default_btn_ok).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		assertEquals(widget, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(id, db().getWidgetInfo(widget).get_TableID());
		// Seek bar progress 30 is stored as cell height 50, while transparency progress 80 is
		// stored as 80.
		assertEquals(50, db().getWidgetInfo(widget).get_CellHeight());
		assertEquals(80, db().getWidgetInfo(widget).get_Trancerate());
		assertFalse(db().getWidgetInfo(widget).get_TableAutoFit());
		assertEquals("Class 1A", text(home.getViewFor(widget), R.id.txtwidgetSubject));

		// the grid the widget's service draws: one image, 6 rows of 50 dp under a 22 dp header
		Intent bind = new Intent(context(), GridWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		// Builds the service and asks its factory for views the way the widget host would.
		RemoteViewsService service = Robolectric.buildService(GridWidgetService.class, bind).create().get();
		RemoteViewsService.RemoteViewsFactory grid = service.onGetViewFactory(bind);
		grid.onCreate();
		grid.onDataSetChanged();
		assertEquals(1, grid.getCount());
		RemoteViews item = grid.getViewAt(0);
		ImageView image = (ImageView) item.apply(context(), new FrameLayout(context()));
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(DisplayUtil.dp2px(365), bitmap.getWidth());
		// Height check: 6 × 50 + 22 = 322 dp, converted to pixels.
		assertEquals(DisplayUtil.dp2px(6 * 50 + 22), bitmap.getHeight());

		// the settings button reopens the configuration with the stored values
		tap(widget, R.id.btnSetting);
		Intent again = shadowOf(context()).getNextStartedActivity();
		assertEquals(WidgetConfig.class.getName(), again.getComponent().getClassName());
		config = Robolectric.buildActivity(WidgetConfig.class, again).setup().get();
		// The reopened configuration reads back the stored cell height of 50.
		assertEquals("50", text(config.getWindow().getDecorView(), R.id.txtCellHeight));

		// resizing stores the new height
		Bundle size = new Bundle();
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 400);
		context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
				.setComponent(new ComponentName(context(), SimpleTimeTable_Widget4_4.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
		idle();
		// The maximum height from the options bundle, 400, is stored as the table height.
		assertEquals(400, db().getWidgetInfo(widget).get_TableHeight());

		// removing the widget drops its row and leaves the error layout
		context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(context(), SimpleTimeTable_Widget4_4.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		idle();
		// The widget's row now points to table -1.
		assertEquals(-1, db().getWidgetInfo(widget).get_TableID());
		assertNotNull(home.getViewFor(widget).findViewById(R.id.widget4x4_contenttxt1_e));
	}
}
