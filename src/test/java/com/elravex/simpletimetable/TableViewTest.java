/*
 * Robolectric tests of the table view over a six-period base table on Monday, Wednesday and Friday
 * with a two-period Math lesson. Each test opens the view through open(), taps cells, action bar
 * icons or drawer entries, runs any screen started for result from its intent, returns the result
 * and checks both the database and the grid. Grid column 0 holds the times and columns 1 to 3 hold
 * data days 1, 3 and 5; grid row 0 is the header, so row n is period n.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elravex.simpletimetable.activity.SimpleTimeTable_AppInfo;
import com.elravex.simpletimetable.activity.SimpleTimeTable_DisplaySetting2;
import com.elravex.simpletimetable.activity.SimpleTimeTable_HelpView;
import com.elravex.simpletimetable.activity.SimpleTimeTable_MakeTable;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableItemEdit;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableList;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TimeSetting;
import com.elravex.simpletimetable.activity.common.ItemInfoDialogFragment;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.elravex.simpletimetable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableViewTest {

	/**
	 * Grid rows are ROWS + 1, counting the header row.
	 */
	private static final int ROWS = 6;
	private int tableId;
	private SimpleTimeTable_TableView2 activity;
	private ActivityController<SimpleTimeTable_TableView2> controller;

	@Before
	public void setUp() throws Exception {
		resetDb();
		// Monday, Wednesday and Friday; Math on Monday, periods 2 and 3
		tableId = makeBaseTable("Kim's class", 0x15, ROWS);
		lesson(tableId, ROWS, 1, 2, 2, "Math", "Kim");
	}

	private void open(int id) {
		// Tests also pass ids of tables that no longer exist, to check the fallback to the base
		// table.
		Intent intent = new Intent(context(), SimpleTimeTable_TableView2.class).putExtra("MODE", 0).putExtra("TableID", id);
		// The controller is kept so a test can recreate the activity.
		controller = Robolectric.buildActivity(SimpleTimeTable_TableView2.class, intent).setup();
		activity = controller.get();
		idle();
	}

	private GridLayout grid() {
		return (GridLayout) activity.findViewById(R.id.root_grid);
	}

	private View cell(int column, int row) {
		return gridCell(grid(), column, row);
	}

	private String title() {
		return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.txttitle)).getText().toString();
	}

	private void tapActionBar(int id) {
		activity.getSupportActionBar().getCustomView().findViewById(id).performClick();
		idle();
	}

	private void mode(int id) {
		// imageView1 opens the action mode bar; the id then picks edit, copy or delete, and the
		// next cell tap acts in that mode.
		tapActionBar(R.id.imageView1);
		activity.findViewById(id).performClick();
	}

	/** Runs the started screen and hands its result back to the table view. */
	private Intent nextForResult() {
		// Fails at once if the tap started nothing for result.
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(next);
		return next.intent;
	}

	private void returnResult(Intent request, Activity screen) {
		shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	@Test
	public void gridShowsDaysTimesLessonsAndTitle() {
		db().Update_Table_mng(tableId, 1);
		open(tableId);
		// The time column plus the three days.
		assertEquals(4, grid().getColumnCount());
		assertEquals(ROWS + 1, grid().getRowCount());
		assertEquals("Monday", cellText(cell(1, 0)));
		assertEquals("Friday", cellText(cell(3, 0)));
		assertEquals("09:00\n09:50", cellText(cell(0, 1)));
		assertEquals("Math\nA101\nKim", cellText(cell(1, 2)));
		// the two-period lesson covers the cell below it
		assertNull(cell(1, 3));
		// 28 cells less the one covered by the two-period lesson gives 27.
		assertEquals(4 * (ROWS + 1) - 1, grid().getChildCount());
		assertEquals("Kim's class", title());
	}

	@Test
	public void aDeletedTableFallsBackToTheBaseTable() {
		// An id past every table made in setUp.
		open(tableId + 100);
		assertEquals("Kim's class", title());
		assertEquals("Math\nA101\nKim", cellText(cell(1, 2)));
	}

	@Test
	public void lessonDetailsShowAndTheMemoIsSaved() {
		open(tableId);
		cell(1, 2).performClick();
		DialogFragment dialog = shownDialog(activity);
		assertTrue(dialog instanceof ItemInfoDialogFragment);
		View d = dialog.getDialog().getWindow().getDecorView();
		assertEquals("Math", ((TextView) d.findViewById(R.id.default_tv_title)).getText().toString());
		assertEquals("Day : Monday", ((TextView) d.findViewById(R.id.default_tv_week)).getText().toString());
		// The range 2~3 follows from the lesson's start at period 2 and its two-period length.
		assertEquals("period : 2~3", ((TextView) d.findViewById(R.id.default_tv_period)).getText().toString());
		assertEquals("Teacher : Kim", ((TextView) d.findViewById(R.id.default_tv_teacher)).getText().toString());
		assertEquals("bring a ruler", ((TextView) d.findViewById(R.id.default_tv_memo)).getText().toString());

		// The memo field takes input only after btnMemoEnable.
		d.findViewById(R.id.btnMemoEnable).performClick();
		((EditText) d.findViewById(R.id.default_et_memo)).setText("test on Friday");
		d.findViewById(R.id.default_btn_ok).performClick();
		assertEquals("test on Friday", db().get_TimeItem(tableId, 1, 2).get_szMemo());

		// the screen recreated by the system closes the details, which lost their lesson
		controller.recreate();
		activity = controller.get();
		assertNull(shownDialog(activity));
	}

	@Test
	public void addALessonWithSpanAndColour() {
		open(tableId);
		mode(R.id.img_actionmode_menu_edit);
		// Wednesday (data day 3), period 1
		cell(2, 1).performClick();
		Intent request = nextForResult();
		assertEquals(SimpleTimeTable_TableItemEdit.class.getName(), request.getComponent().getClassName());
		// The request carries the data day 3, not the grid column 2.
		assertEquals(3, request.getIntExtra("XPosition", 0));

		SimpleTimeTable_TableItemEdit edit = Robolectric.buildActivity(SimpleTimeTable_TableItemEdit.class, request).setup().get();
		edit.findViewById(R.id.btnEditConfirm).performClick();
		// Confirm with no subject shows a toast and keeps the screen open.
		assertEquals(edit.getString(R.string.subjectinput), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.txtTitle)).setText("Art");
		((EditText) edit.findViewById(R.id.txtLocation)).setText("B2");
		((EditText) edit.findViewById(R.id.txtTecher)).setText("Lee");
		((Spinner) edit.findViewById(R.id.spinContinuSelect)).setSelection(1);
		edit.findViewById(R.id.btnColor).performClick();
		AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
		// Colour box 1, confirmed with OK, is stored below as the string "#e53935".
		colors.findViewById(R.id.colorbox1).performClick();
		colors.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		edit.findViewById(R.id.btnEditConfirm).performClick();
		assertTrue(edit.isFinishing());
		returnResult(request, edit);

		Entity_TableItemInfo art = db().get_TimeItem(tableId, 3, 1);
		assertEquals("Art", art.get_szSubject());
		assertEquals(2, art.get_nRunning());
		assertEquals("#e53935", art.get_szColor());
		// Period 2 is marked used as covered by Art, so the grid drops its cell.
		assertEquals(1, db().get_TimeItem(tableId, 3, 2).get_nUsed());
		assertEquals("Art\nB2\nLee", cellText(cell(2, 1)));
		assertNull(cell(2, 2));
	}

	@Test
	public void aLessonOnACoveredPeriodIsRefused() {
		// Monday period 3 is covered by the Math lesson, so the entry is refused with retry_input
		// and nothing is stored.
		Intent request = new Intent(context(), SimpleTimeTable_TableItemEdit.class)
				.putExtra("XPosition", 1).putExtra("YPosition", 3).putExtra("TableID", tableId);
		SimpleTimeTable_TableItemEdit edit = Robolectric.buildActivity(SimpleTimeTable_TableItemEdit.class, request).setup().get();
		((EditText) edit.findViewById(R.id.txtTitle)).setText("PE");
		edit.findViewById(R.id.btnEditConfirm).performClick();
		assertEquals(edit.getString(R.string.retry_input), ShadowToast.getTextOfLatestToast());
		assertEquals("", db().get_TimeItem(tableId, 1, 3).get_szSubject());
	}

	@Test
	public void copyThenDeleteALesson() {
		open(tableId);
		mode(R.id.img_actionmode_menu_copy);
		// In copy mode the first tap picks the source lesson and the second the target; the copy
		// keeps the two-period length.
		cell(1, 2).performClick();
		// Friday (data day 5), period 1
		cell(3, 1).performClick();
		Entity_TableItemInfo copy = db().get_TimeItem(tableId, 5, 1);
		assertEquals("Math", copy.get_szSubject());
		assertEquals(2, copy.get_nRunning());
		assertEquals("Math\nA101\nKim", cellText(cell(3, 1)));
		assertNull(cell(3, 2));

		// Deleting at the lesson's start clears both periods, and the covered cell comes back.
		activity.findViewById(R.id.img_actionmode_menu_delete).performClick();
		cell(1, 2).performClick();
		assertEquals(0, db().get_TimeItem(tableId, 1, 2).get_nUsed());
		assertEquals(0, db().get_TimeItem(tableId, 1, 3).get_nUsed());
		assertEquals("", cellText(cell(1, 2)));
		assertNotNull(cell(1, 3));
	}

	@Test
	public void shareSavesTheGridAndOffersIt() throws Exception {
		open(tableId);
		tapActionBar(R.id.imageView2);
		// The chooser starts some time after the tap, so the test polls for it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File file = new File(Environment.getExternalStorageDirectory(), "simpletimetable/SimpleTimetable.png");
		assertEquals(Uri.fromFile(file), image);
		// The saved grid image must be non-empty.
		assertTrue(file.length() > 0);
	}

	@Test
	public void drawerEntriesOpenTheirScreensAndBackClosesStepByStep() throws Exception {
		open(tableId);
		ListView menu = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		Class<?>[] screens = { SimpleTimeTable_DisplaySetting2.class, SimpleTimeTable_MakeTable.class,
				SimpleTimeTable_TimeSetting.class, SimpleTimeTable_HelpView.class, SimpleTimeTable_AppInfo.class };
		for (int i = 0; i < screens.length; i++) {
			// Positions 0 to 4 drive the drawer fragment's listener in its switch order.
			menu.performItemClick(null, i, i);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		// the drawer slides on draw passes, which the test makes itself
		View drawer = activity.findViewById(R.id.drawer_layout);
		// imgHomeAsUp opens the drawer; the first back press then closes the drawer, not the
		// screen.
		tapActionBar(R.id.imgHomeAsUp);
		waitFor(() -> { drawer.computeScroll(); return activity.getNavigationDrawerOpen(); });
		activity.onBackPressed();
		waitFor(() -> { drawer.computeScroll(); return !activity.getNavigationDrawerOpen(); });

		// With action mode open, the first back press leaves it and only the second finishes the
		// screen.
		tapActionBar(R.id.imageView1);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theListOpensAndADeletedTableGivesWayToTheBase() {
		// A second table that is not the base one.
		int other = db().Append_TimeTable(0, 1001, 4, "Club");
		open(other);
		assertEquals("Club", title());
		tapActionBar(R.id.imageView3);
		Intent request = nextForResult();
		assertEquals(SimpleTimeTable_TableList.class.getName(), request.getComponent().getClassName());

		ArrayList<String> tables = new ArrayList<>();
		db().setTablelist(tables, 0);
		// Deletes the second entry of the table list, Club, while the list screen is out; the
		// cancelled result then makes the view find its table gone and show the base table.
		db().delete_TimeTable(tables, new ArrayList<>(Arrays.asList(false, true)));
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("Kim's class", title());
		assertEquals("Math\nA101\nKim", cellText(cell(1, 2)));
	}

	@Test
	public void renamingTheTableShowsTheNewTitle() throws Exception {
		open(tableId);
		mode(R.id.img_actionmode_menu_edit);
		cell(1, 0).performClick();
		Intent request = nextForResult();
		// A header tap in edit mode asks for the table maker, here used to rename.
		assertEquals(SimpleTimeTable_MakeTable.class.getName(), request.getComponent().getClassName());
		assertEquals(10, request.getIntExtra("MODE", 0));

		SimpleTimeTable_MakeTable make = Robolectric.buildActivity(SimpleTimeTable_MakeTable.class, request).setup().get();
		((EditText) make.findViewById(R.id.txtTableTitle)).setText("Class 2B");
		((Button) make.findViewById(R.id.btnTMakeConfirm)).performClick();
		// The maker finishes some time after the click, so the test waits for it.
		waitFor(make::isFinishing);
		returnResult(request, make);

		assertEquals("Class 2B", title());
		assertEquals("Math\nA101\nKim", cellText(cell(1, 2)));
	}
}
