/*
 * Robolectric tests of app start in MainActivity. With an emptied database it shows a dialog
 * offering to create a table, and its OK starts the table maker. With tables present it starts the
 * table view with the base table's id, and that view lays out a grid sized by the table's days and
 * periods.
 */
package com.elravex.simpletimetable;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayout;
import android.widget.TextView;

import com.elravex.simpletimetable.activity.MainActivity;
import com.elravex.simpletimetable.activity.SimpleTimeTable_MakeTable;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elravex.simpletimetable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from an empty database.
		resetDb();
	}

	@Test
	public void withoutTimetableAsksToCreateOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DialogFragment dialog = shownDialog(main);
		assertNotNull(dialog);
		TextView title = (TextView) dialog.getDialog().findViewById(R.id.default_tv_title);
		assertEquals(main.getString(R.string.timetablecreate), title.getText().toString());

		dialog.getDialog().findViewById(R.id.default_btn_ok).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleTimeTable_MakeTable.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withTimetableOpensTheBaseTableAndShowsTheGrid() {
		makeBaseTable("first", 0x1F, 8);
		// The table made last is the one MainActivity is expected to pass as the base.
		int base = makeBaseTable("second", 0x07, 6);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleTimeTable_TableView2.class.getName(), next.getComponent().getClassName());
		// The -1 default makes a missing extra fail the check instead of matching an id.
		assertEquals(base, next.getIntExtra("TableID", -1));

		SimpleTimeTable_TableView2 view = Robolectric.buildActivity(SimpleTimeTable_TableView2.class, next).setup().get();
		idle();
		GridLayout grid = (GridLayout) view.findViewById(R.id.root_grid);
		// 3 days + the time column, 6 periods + the header row, on screen
		assertEquals(4 * 7, grid.getChildCount());
		// A positive height of the grid's parent shows a layout pass ran, not just that cells were
		// added.
		assertTrue(((android.view.View) grid.getParent()).getHeight() > 0);
	}
}
