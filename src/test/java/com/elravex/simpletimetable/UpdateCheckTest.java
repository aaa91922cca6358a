/*
 * Tests the update check that runs when the table view opens. A local HttpServer serves the XML
 * from the stubs folder, and the app finds its URL through the simpletimetable.info.url system
 * property. The answer makes the check store AdType 2 and offer an upgrade dialog. The three tests
 * cover that dialog, an answer that arrives after the screen is gone, and a server that cannot be
 * reached. A latch lets a test hold back the server's reply, and the property is restored after
 * each test.
 */
package com.elravex.simpletimetable;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.elravex.simpletimetable.activity.SimpleTimeTable_TableView2;
import com.elravex.simpletimetable.util.SimpleTimeTable_InfoChek;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import static com.elravex.simpletimetable.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The update check against the stand-in server: stubs/simpletimetable_google_new2.xml on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class UpdateCheckTest {

	private static final String URL_SETTING = "simpletimetable.info.url";
	/**
	 * Read when the test instance is built, before a test sets it, so tearDown can restore the
	 * run's own value or clear it.
	 */
	private final String setting = System.getProperty(URL_SETTING);
	private HttpServer server;
	private SharedPreferences prefs;
	/** The server answers once this is counted down. */
	private CountDownLatch answer = new CountDownLatch(0);

	@Before
	public void setUp() throws Exception {
		resetDb();
		makeBaseTable("Class 1A", 0x1F, 8);
		prefs = context().getSharedPreferences("BaseTablesetting", 0);
		// The check never writes 3, so finding 2 later proves its answer was handled.
		prefs.edit().putInt("AdType", 3).commit();
		byte[] document = Files.readAllBytes(Paths.get("stubs/simpletimetable_google_new2.xml"));
		// Port 0 lets the system pick a free port, which the tests read back through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/simpletimetable_google_new2.xml", exchange -> {
			try {
				// With the default count of 0 this returns at once. A count of 1 holds the reply
				// until the test counts down.
				answer.await();
			} catch (InterruptedException e) {
				// The handler may throw only IOException, so the interrupt is wrapped in one.
				throw new IOException(e);
			}
			// The length is known in advance, so the reply is sent with a fixed length.
			exchange.sendResponseHeaders(200, document.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(document);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		if (setting == null)
			System.clearProperty(URL_SETTING);
		else
			System.setProperty(URL_SETTING, setting);
	}

	private SimpleTimeTable_TableView2 open() {
		return Robolectric.buildActivity(SimpleTimeTable_TableView2.class, new Intent()).setup().get();
	}

	@Test
	public void aNewerVersionOffersTheUpgradeAndStoresTheAdType() throws Exception {
		System.setProperty(URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/simpletimetable_google_new2.xml");
		SimpleTimeTable_TableView2 view = open();
		// The check answers asynchronously, so the dialog is polled for.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version is out. Would you like to upgrade now?",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(2, prefs.getInt("AdType", 0));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(view).getNextStartedActivity();
		assertEquals("market://details?id=com.elravex.simpletimetable", store.getDataString());
	}

	@Test
	public void anAnswerAfterTheTableViewWasLeftShowsNoDialog() throws Exception {
		System.setProperty(URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/simpletimetable_google_new2.xml");
		// Holds the server's reply until the activity has been destroyed.
		answer = new CountDownLatch(1);
		Robolectric.buildActivity(SimpleTimeTable_TableView2.class, new Intent()).setup().pause().stop().destroy();
		answer.countDown();
		// AdType 2 shows the answer was still read after the screen had gone.
		waitFor(() -> prefs.getInt("AdType", 0) == 2);
		// Waits until no thread of the check's class is alive, so the check has ended. The idle
		// that follows then runs whatever it left on the main looper.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SimpleTimeTable_InfoChek));
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anUnreachableServerChangesNothing() throws Exception {
		int port = server.getAddress().getPort();
		// The server is stopped before the screen opens, so the connection fails.
		server.stop(0);
		System.setProperty(URL_SETTING, "http://127.0.0.1:" + port + "/simpletimetable_google_new2.xml");
		open();
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SimpleTimeTable_InfoChek));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// AdType keeps the 3 from setUp.
		assertEquals(3, prefs.getInt("AdType", 0));
	}
}
