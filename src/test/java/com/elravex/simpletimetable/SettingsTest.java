/*
 * Robolectric tests of the settings screens reached from the table view, and of the help and app
 * info screens. Each test starts from an emptied database holding a four-period base table, "Class
 * 1A", with one Math lesson, opened in the table view. Screens started from the view's edit mode
 * are built from the intent the view asked for; returnResult then hands their result back so the
 * view redraws. The checks cover what lands in the database and in shared preferences and what the
 * grid shows afterwards; help and app info are started directly.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravex.simpletimetable.activity.SimpleTimeTable_AppInfo;
import com.elravex.simpletimetable.activity.SimpleTimeTable_DisplaySetting2;
import com.elravex.simpletimetable.activity.SimpleTimeTable_HelpView;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;
import com.elravex.simpletimetable.activity.SimpleTimeTable_TimeSetting;
import com.elravex.simpletimetable.util.DisplayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elravex.simpletimetable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private int tableId;
	private SimpleTimeTable_TableView2 view;

	@Before
	public void setUp() throws Exception {
		resetDb();
		// The four periods here are what the time screen's four rows check below.
		tableId = makeBaseTable("Class 1A", 0x1F, 4);
		lesson(tableId, 4, 1, 1, 1, "Math", "Kim");
		Intent intent = new Intent(context(), SimpleTimeTable_TableView2.class).putExtra("TableID", tableId);
		view = Robolectric.buildActivity(SimpleTimeTable_TableView2.class, intent).setup().get();
		idle();
	}

	/** Taps a cell of the table view in edit mode and returns the screen it asks for. */
	private Intent editModeTap(int column, int row) {
		// Opens the action mode bar from the custom action bar and picks its edit entry, so the
		// cell tap asks for an editing screen for result instead of showing details.
		view.getSupportActionBar().getCustomView().findViewById(R.id.imageView1).performClick();
		idle();
		view.findViewById(R.id.img_actionmode_menu_edit).performClick();
		gridCell((GridLayout) view.findViewById(R.id.root_grid), column, row).performClick();
		// The requested screen is not run here; each caller builds it from this intent.
		return shadowOf(view).getNextStartedActivityForResult().intent;
	}

	private static int background(View cell) {
		// A cell's colour sits on its item_root child, and the cast holds only for a plain
		// ColorDrawable background.
		return ((ColorDrawable) cell.findViewById(R.id.item_root).getBackground()).getColor();
	}

	private void returnResult(Intent request, Activity screen) {
		// Copies the screen's result code and data into the table view's result handling, as the
		// system would after the screen finishes.
		shadowOf(view).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	private static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pickTime(int hour, int minute) {
		// Takes the latest dialog, so this must follow right after the tap that opens the time
		// picker.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void enterMinutes(String minutes) {
		// Same order rule as pickTime; txtgap is the dialog's minutes field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtgap)).setText(minutes);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void timeSettingsRecomputeAndAreStored() {
		// A tap on the time column at period 1 opens the time setting screen.
		Intent request = editModeTap(0, 1);
		SimpleTimeTable_TimeSetting time = Robolectric.buildActivity(SimpleTimeTable_TimeSetting.class, request).setup().get();
		LinearLayout rows = (LinearLayout) time.findViewById(R.id.layout);
		// One row per period, with defaults of 09:00 start, 50 minute periods and 10 minute
		// breaks.
		assertEquals(4, rows.getChildCount());
		assertEquals("09:00", label(time, R.id.txtstarttimeR));
		assertEquals("50", label(time, R.id.txttimegapR));
		assertEquals("10", label(time, R.id.txtrestgapR));

		time.findViewById(R.id.starttime).performClick();
		pickTime(8, 30);
		time.findViewById(R.id.timegap).performClick();
		// Empty input is refused with a toast, and the earlier 50 stays.
		enterMinutes("");
		assertEquals(time.getString(R.string.timeset_input_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("50", label(time, R.id.txttimegapR));
		time.findViewById(R.id.timegap).performClick();
		enterMinutes("45");
		time.findViewById(R.id.restgap).performClick();
		enterMinutes("5");
		// Refresh recomputes the rows from 08:30 with 45 minute periods and 5 minute breaks:
		// 08:30–09:15, 09:20–10:05, 10:10–10:55, 11:00–11:45.
		time.findViewById(R.id.refresh).performClick();
		// one period's end by the time picker
		((LinearLayout) rows.getChildAt(3)).getChildAt(3).performClick();
		// Moves the fourth period's end from 11:45 to 11:30.
		pickTime(11, 30);
		time.findViewById(R.id.greatezorotime).performClick();
		time.findViewById(R.id.greatetimeset).performClick();
		// The third choice of the list is stored as TimeSetting 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		time.findViewById(R.id.btnSettingOK).performClick();
		returnResult(request, time);

		assertEquals(2, db().getTableInfo(tableId).get_TimeSetting());
		// Times are stored in the subject field of day 0 items as "index|start|end", with period 1
		// at index 0.
		assertEquals("0|08:30|09:15", db().get_TimeItem(tableId, 0, 1).get_szSubject());
		assertEquals("1|09:20|10:05", db().get_TimeItem(tableId, 0, 2).get_szSubject());
		assertEquals("3|11:00|11:30", db().get_TimeItem(tableId, 0, 4).get_szSubject());
		GridLayout grid = (GridLayout) view.findViewById(R.id.root_grid);
		// The grid's time cell shows the same three parts, one per line.
		assertEquals("0\n08:30\n09:15", cellText(gridCell(grid, 0, 1)));

		// Cancel stores nothing
		time = Robolectric.buildActivity(SimpleTimeTable_TimeSetting.class, request).setup().get();
		time.findViewById(R.id.greatetimeset).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		time.findViewById(R.id.btnSettingCancel).performClick();
		assertTrue(time.isFinishing());
		// Cancel left the stored choice at 2, not the 0 just picked.
		assertEquals(2, db().getTableInfo(tableId).get_TimeSetting());
	}

	@Test
	public void displaySettingsPreviewAndApply() {
		// A tap on the corner cell, column 0 row 0, asks for the display settings screen.
		Intent request = editModeTap(0, 0);
		assertEquals(SimpleTimeTable_DisplaySetting2.class.getName(), request.getComponent().getClassName());
		SimpleTimeTable_DisplaySetting2 display = Robolectric.buildActivity(SimpleTimeTable_DisplaySetting2.class, request).setup().get();
		idle();
		GridLayout sample = (GridLayout) display.findViewById(R.id.grid_sample);
		assertEquals(30, sample.getChildCount());
		// the sample lesson shows its room and teacher as the table view does
		assertEquals("English\nA 201\nJohn", cellText(gridCell(sample, 1, 1)));

		display.findViewById(R.id.greatetablecolor).performClick();
		// Picking colour 3 and cell type 1 recolours the sample at once: header #bbddff, lesson
		// #FF334455.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		display.findViewById(R.id.greatecelltype).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals(Color.parseColor("#bbddff"), background(gridCell(sample, 1, 0)));
		assertEquals(Color.parseColor("#FF334455"), background(gridCell(sample, 1, 1)));
		// Tapping the cell height row turns autofit off and gives the sample rows a fixed 40dp.
		display.findViewById(R.id.lay_cell_height).performClick();
		assertEquals(DisplayUtil.dp2px(40), gridCell(sample, 1, 1).getLayoutParams().height);

		display.findViewById(R.id.btnDisplayOK).performClick();
		// OK writes to the "BaseTablesetting" preferences; the defaults passed to the getters
		// differ from the expected values, so the asserts prove real writes.
		assertEquals(3, context().getSharedPreferences("BaseTablesetting", 0).getInt("DisplaySetting", 0));
		assertEquals(1, context().getSharedPreferences("BaseTablesetting", 0).getInt("CelltypeSetting", 0));
		assertFalse(context().getSharedPreferences("BaseTablesetting", 0).getBoolean("CellAutofit", true));
		returnResult(request, display);

		GridLayout grid = (GridLayout) view.findViewById(R.id.root_grid);
		assertEquals(Color.parseColor("#bbddff"), background(gridCell(grid, 1, 0)));
		// Back in the table view the header colour matches the sample, while the lesson cell and
		// row height (50dp) differ from the sample's.
		assertEquals(Color.parseColor("#3366cc"), background(gridCell(grid, 1, 1)));
		assertEquals(DisplayUtil.dp2px(50), gridCell(grid, 1, 1).getLayoutParams().height);
	}

	@Test
	public void helpClosesAndIsRecordedAsRead() {
		ActivityController<SimpleTimeTable_HelpView> help = Robolectric.buildActivity(SimpleTimeTable_HelpView.class).setup();
		help.get().findViewById(R.id.btnHelpCancel).performClick();
		assertTrue(help.get().isFinishing());
		// Finishing alone has not written read_aleady yet; driving pause and stop writes 1.
		assertEquals(0, context().getSharedPreferences("Pref_HelpView", 0).getInt("read_aleady", 0));
		help.pause().stop();
		assertEquals(1, context().getSharedPreferences("Pref_HelpView", 0).getInt("read_aleady", 0));

		help = Robolectric.buildActivity(SimpleTimeTable_HelpView.class).setup();
		// A fresh screen also finishes from its confirm button.
		help.get().findViewById(R.id.btnHelpConfirm).performClick();
		assertTrue(help.get().isFinishing());
	}

	@Test
	public void appInfoShowsTheVersionName() {
		Activity info = Robolectric.buildActivity(SimpleTimeTable_AppInfo.class).setup().get();
		// The label shows the app's version name.
		assertEquals("1.1.63", label(info, R.id.version_info));
	}
}
