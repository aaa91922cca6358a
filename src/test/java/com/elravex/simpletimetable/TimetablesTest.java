/*
 * Robolectric tests that drive the table-making screen and the table list through their views and
 * dialogs, then check what the app's DB manager stored and which table id the BaseTablesetting
 * preferences hold as the base. The make screen stores a table asynchronously, so the helpers run
 * the main looper before reading the latest dialog, and they poll until the make screen starts the
 * table view. Each test starts from an emptied database. The list test keeps its activity in a
 * field so later steps can read the intents it started and answer its menus.
 */
package com.elravex.simpletimetable;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elravex.simpletimetable.activity.SimpleTimeTable_MakeTable;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableList;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.widget.SimpleTimeTable_Widget4_4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.elravex.simpletimetable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimetablesTest {

	@Before
	public void setUp() throws Exception {
		// Without this, tables from an earlier test would show up in counts such as the list's
		// three rows.
		resetDb();
	}

	private int baseId() {
		// -1 means no base table has been stored yet.
		return context().getSharedPreferences("BaseTablesetting", 0).getInt("BaseTableId", -1);
	}

	private AlertDialog latestDialog() {
		// Clicks post their dialogs to the main looper, so it is run first; otherwise an earlier
		// dialog could be returned.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private SimpleTimeTable_MakeTable make(Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be clicked at once.
		return Robolectric.buildActivity(SimpleTimeTable_MakeTable.class, intent).setup().get();
	}

	private Intent opened(SimpleTimeTable_MakeTable make) throws Exception {
		// The table view is started only after the table has been stored, so the started intent is
		// polled for instead of read at once.
		waitFor(() -> shadowOf(make).peekNextStartedActivity() != null);
		Intent next = shadowOf(make).getNextStartedActivity();
		assertEquals(SimpleTimeTable_TableView2.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void createTimetables() throws Exception {
		SimpleTimeTable_MakeTable make = make(new Intent());
		make.findViewById(R.id.btnTMakeConfirm).performClick();
		// Confirming with no title only shows the inputtitle toast.
		assertEquals(make.getString(R.string.inputtitle), ShadowToast.getTextOfLatestToast());

		((EditText) make.findViewById(R.id.txtTableTitle)).setText("Class 1A");
		// days: drop Tuesday to Friday, then Monday too, which is refused as the last one
		make.findViewById(R.id.greatbtnweek).performClick();
		AlertDialog days = latestDialog();
		for (int day = 1; day <= 4; day++)
			shadowOf(days).clickOnItem(day);
		// Unticking item 0 would leave no day, so the dialog refuses it with the needCheck toast,
		// and the summary still reads [Mon].
		shadowOf(days).clickOnItem(0);
		assertEquals(make.getString(R.string.needCheck), ShadowToast.getTextOfLatestToast());
		assertEquals("[Mon]", ((TextView) make.findViewById(R.id.txtColumnSelected)).getText().toString());
		// periods: the sixth choice
		make.findViewById(R.id.greatbtnrow).performClick();
		// Choice index 5 gives 6 periods, as the row count checked below shows.
		shadowOf(latestDialog()).clickOnItem(5);
		make.findViewById(R.id.btnTMakeConfirm).performClick();

		Intent view = opened(make);
		int first = view.getIntExtra("TableID", -1);
		Entity_TableInfo info = db().getTableInfo(first);
		assertEquals("Class 1A", info.get_TableTitle());
		assertEquals(6, info.get_Rowcnt());
		// Only one column is left, column 0, the Monday that stayed ticked.
		assertEquals(1, info.get_Colscnt());
		assertTrue(info.is_ColsUse(0));
		// The first table becomes the base without any question.
		assertEquals(first, baseId());

		// a second table asks whether it becomes the base table
		make = make(new Intent());
		((EditText) make.findViewById(R.id.txtTableTitle)).setText("Club");
		// Days and periods are left alone, so the defaults apply: 8 periods and 5 days, as checked
		// below.
		make.findViewById(R.id.btnTMakeConfirm).performClick();
		// the question follows the progress dialog, once the table is stored
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog ask = latestDialog();
		// The positive answer makes the new table the base in place of the first.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		int second = opened(make).getIntExtra("TableID", -1);
		assertEquals(8, db().getTableInfo(second).get_Rowcnt());
		assertEquals(5, db().getTableInfo(second).get_Colscnt());
		assertEquals(second, baseId());
	}

	@Test
	public void editDaysAndPeriodsAfterConfirming() throws Exception {
		// 0x1F sets the low five day bits: five days, with 8 periods.
		int id = makeBaseTable("Class 1A", 0x1F, 8);
		lesson(id, 8, 5, 1, 1, "Music", "Park");
		// A one-period lesson on day 5 at period 1, and a three-period lesson on day 1 covering
		// periods 5 to 7. The edit below affects both.
		lesson(id, 8, 1, 5, 3, "Lab", "Kim");
		// MODE 10 with a TableID opens the screen on the stored table, as the loaded title shows.
		SimpleTimeTable_MakeTable make = make(new Intent().putExtra("MODE", 10).putExtra("TableID", id));
		assertEquals("Class 1A", ((EditText) make.findViewById(R.id.txtTableTitle)).getText().toString());

		((EditText) make.findViewById(R.id.txtTableTitle)).setText("Class 1B");
		make.findViewById(R.id.greatbtnweek).performClick();
		// Item 4 unticks the fifth day.
		shadowOf(latestDialog()).clickOnItem(4);
		make.findViewById(R.id.greatbtnrow).performClick();
		shadowOf(latestDialog()).clickOnItem(5);
		make.findViewById(R.id.btnTMakeConfirm).performClick();
		AlertDialog confirm = latestDialog();
		// nothing is stored before confirming
		assertEquals(5, db().getTableInfo(id).get_Colscnt());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(make::isFinishing);
		// The screen finishes with RESULT_OK only after the positive answer has stored the
		// changes.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(make).getResultCode());

		Entity_TableInfo info = db().getTableInfo(id);
		assertEquals("Class 1B", info.get_TableTitle());
		assertEquals(6, info.get_Rowcnt());
		assertFalse(info.is_ColsUse(4));
		// Dropping day 5 empties its lessons. Cutting 8 periods to 6 shortens the lesson that
		// starts at period 5 from running 3 (ending at 7) to running 2 (6 - 5 + 1), ending at 6.
		assertEquals("", db().get_TimeItem(id, 5, 1).get_szSubject());
		// the lab of periods 5 to 7 now ends at the last period
		assertEquals(2, db().get_TimeItem(id, 1, 5).get_nRunning());
	}

	/**
	 * Kept so later steps can reach the list activity's started intents, results and menu.
	 */
	private SimpleTimeTable_TableList list;

	private ListView openList() {
		list = Robolectric.buildActivity(SimpleTimeTable_TableList.class).setup().get();
		// Runs the looper so the rows are laid out before getChildAt reads them.
		idle();
		return (ListView) list.findViewById(R.id.listTable);
	}

	private void longPress(ListView view, int position, int menuItem) {
		// Calls the long-click listener directly, passing the position as the row id too. The
		// index chosen in the menu dialog picks the action; in the test below, 0 edits, 1 deletes
		// and 2 sets the base.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(position), position, position);
		shadowOf(latestDialog()).clickOnItem(menuItem);
		idle();
	}

	@Test
	public void tableListOpensEditsSetsBaseAndDeletes() throws Exception {
		int a = makeBaseTable("A", 0x1F, 8);
		int b = makeBaseTable("B", 0x1F, 8);
		// Each call stores its table as the base, so C, made last, ends up as the base.
		int c = makeBaseTable("C", 0x1F, 8);
		int widget = shadowOf(AppWidgetManager.getInstance(context()))
				.createWidget(SimpleTimeTable_Widget4_4.class, R.layout.timetable_widget4_4_error);
		// Links the 4x4 widget to table B in the widget table, so deleting B has to reach the
		// widget.
		db().Append_TableWidget(widget, b, true, 40, 50, "B");
		ListView view = openList();
		assertEquals(3, view.getCount());
		// Rows read "id : title" in the order the tables were made.
		assertEquals(b + " : B", view.getAdapter().getItem(1));
		// the base table C carries the check mark
		assertNotNull(((TextView) view.getChildAt(2).findViewById(R.id.txttableName)).getCompoundDrawables()[2]);
		assertNull(((TextView) view.getChildAt(0).findViewById(R.id.txttableName)).getCompoundDrawables()[2]);

		shadowOf(view).performItemClick(0);
		assertEquals(a, shadowOf(list).getNextStartedActivity().getIntExtra("TableID", -1));
		list.findViewById(R.id.btnAdd).performClick();
		assertEquals(SimpleTimeTable_MakeTable.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// edit from the long-press menu, and the list shows the new name
		longPress(view, 0, 0);
		// Edit is started for a result, which the list uses to refresh.
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(a, edit.getIntExtra("TableID", -1));
		SimpleTimeTable_MakeTable make = make(edit);
		((EditText) make.findViewById(R.id.txtTableTitle)).setText("A2");
		make.findViewById(R.id.btnTMakeConfirm).performClick();
		waitFor(make::isFinishing);
		// Passes the make screen's result back to the list; this is what makes the list reload and
		// show A2.
		shadowOf(list).receiveResult(edit, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
		assertEquals(a + " : A2", view.getAdapter().getItem(0));

		// the base table is not deleted; another one becomes the base
		longPress(view, 2, 1);
		// Menu item 1 on the base table C only shows the notdelete toast.
		assertEquals(list.getString(R.string.notdelete), ShadowToast.getTextOfLatestToast());
		longPress(view, 0, 2);
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// A is now the base, so C can be deleted below.
		assertEquals(a, baseId());

		// delete mode: B and C at once, and the 4x4 widget showing B is told
		shadowOf(list).clickMenuItem(R.id.menudelete);
		// Delete mode shows the check boxes and the delete button.
		idle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnDelete).getVisibility());
		((CheckBox) view.getChildAt(1).findViewById(R.id.checklist)).setChecked(true);
		((CheckBox) view.getChildAt(2).findViewById(R.id.checklist)).setChecked(true);
		list.findViewById(R.id.btnDelete).performClick();
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(db().getTableInfo(b));
		assertNull(db().getTableInfo(c));
		assertEquals(1, view.getCount());
		// The last broadcast sent is the notice to the widget.
		Intent told = shadowOf(context()).getBroadcastIntents().get(shadowOf(context()).getBroadcastIntents().size() - 1);
		assertEquals("com.elravex.SimpleTimeTable.WIDGETDELETE_4x4", told.getAction());
		assertEquals(new ArrayList<>(Arrays.asList(widget)), told.getIntegerArrayListExtra("appWidgetIds"));
		// The widget row is kept but now points to table -1.
		assertEquals(-1, db().getWidgetInfo(widget).get_TableID());
	}
}
