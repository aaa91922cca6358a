package com.elravex.simpletimetable;

import android.content.Context;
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
		Field f = SimpleTimeTable_DBMng.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	public static Context context() {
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

	public static DialogFragment shownDialog(FragmentActivity activity) {
		idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof DialogFragment)
				return (DialogFragment) f;
		return null;
	}
}
