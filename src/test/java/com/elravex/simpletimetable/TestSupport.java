package com.elravex.simpletimetable;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: a fresh database per test and timetables made by the app's DB code. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The DB manager is a process-wide singleton; each Robolectric test gets a new app and file. */
	public static void resetDb() throws Exception {
		Field db = SimpleTimeTable_DBMng.class.getDeclaredField("_DB");
		db.setAccessible(true);
		if (db.get(null) != null)
			((android.database.sqlite.SQLiteDatabase) db.get(null)).close();
		Field f = SimpleTimeTable_DBMng.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	public static android.app.Application context() {
		return RuntimeEnvironment.getApplication();
	}

	public static SimpleTimeTable_DBMng db() {
		return SimpleTimeTable_DBMng.getInstance(context());
	}

	/** Makes a table as the create screen stores it (days bit mask + 1000) and makes it the base. */
	public static int makeBaseTable(String title, int dayMask, int rows) {
		int id = db().Append_TimeTable(0, dayMask + 1000, rows, title);
		context().getSharedPreferences("BaseTablesetting", 0).edit().putInt("BaseTableId", id).commit();
		return id;
	}

	public static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: for the app's own threads and animations. */
	public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Stores a lesson through the app's DB code, as the lesson screen does. */
	public static void lesson(int tableId, int rows, int day, int period, int running, String subject, String teacher) {
		com.elravex.simpletimetable.data.Entity_TableItemInfo item = new com.elravex.simpletimetable.data.Entity_TableItemInfo();
		item.set_nID(tableId);
		item.set_nDayofWeek(day);
		item.set_nPeriod(period);
		item.set_nRunning(running);
		item.set_nUsed(1);
		item.set_szColor("#3366cc");
		item.set_szSubject(subject);
		item.set_szClassroom("A101");
		item.set_szTeacher(teacher);
		item.set_szMemo("bring a ruler");
		if (!db().Append_TimeItem(item, rows))
			throw new AssertionError("lesson not stored");
	}

	/** The drawn cell of a table grid at a grid position (column 0 the times, row 0 the days), or null. */
	public static android.view.View gridCell(android.view.ViewGroup grid, int column, int row) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			com.elravex.simpletimetable.data.Entity_TableItemInfo item = (com.elravex.simpletimetable.data.Entity_TableItemInfo) grid.getChildAt(i).getTag();
			if (item.get_nGridColumnIndex() == column && item.get_nGridRowIndex() == row)
				return grid.getChildAt(i);
		}
		return null;
	}

	public static String cellText(android.view.View cell) {
		return ((android.widget.TextView) cell.findViewById(R.id.t_text1)).getText().toString();
	}

	public static DialogFragment shownDialog(FragmentActivity activity) {
		idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof DialogFragment)
				return (DialogFragment) f;
		return null;
	}
}
