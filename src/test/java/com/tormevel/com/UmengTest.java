/*
 * Launches MainActivity, makes one paid order and two direct analytics calls, then pauses the
 * activity. It then polls the SDK's ua.db until the recorded events match the expected list.
 */
package com.tormevel.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Umeng's SDK keeps what the first test of a JVM started: this test has a JVM of its own (reuseForks false). */
@RunWith(RobolectricTestRunner.class)
public class UmengTest {

	@Test
	public void recordsGamePaymentsAndBuys() throws Exception {
		ActivityController<MainActivity> controller = MainActivityTest.launchMain();
		Purchase.setPaid(true);
		// The paid order with code 5 yields the first two events: a pay with cash 2000 and the
		// matching buy.
		MainActivity.testFunWithInt(5);
		shadowOf(Looper.getMainLooper()).idle();
		// Per the expected events, 10 becomes cash 1000 and 60000 becomes coin 6000000, both times
		// 100; YM_Buy with 3 records amount 1 and coin 300.
		MainActivity.YM_Pay(10, "60000油", 60000);
		MainActivity.YM_Buy("道具", 3);
		controller.pause();
		List<String> expected = Arrays.asList(
				"{\"id\":\"pay\",\"du\":0,\"source\":5,\"cash\":2000,\"coin\":0}",
				"{\"id\":\"buy\",\"du\":0,\"item\":\"付费20元,购买了20元礼包\",\"amount\":0,\"coin\":0}",
				"{\"id\":\"pay\",\"du\":0,\"source\":5,\"cash\":1000,\"coin\":6000000}",
				"{\"id\":\"buy\",\"du\":0,\"item\":\"60000油\",\"amount\":60000,\"coin\":6000000}",
				"{\"id\":\"buy\",\"du\":0,\"item\":\"道具\",\"amount\":1,\"coin\":300}");
		File file = controller.get().getDatabasePath("ua.db");
		List<String> events = new ArrayList<String>();
		// Polls up to 100 times at 50 ms each; a missing file or a table not yet created leaves
		// events empty, and the loop tries again.
		for (int i = 0; i < 100 && !events.equals(expected); i++) {
			Thread.sleep(50);
			events.clear();
			if (!file.exists()) {
				continue;
			}
			try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
					Cursor rows = db.rawQuery("SELECT __s FROM __et ORDER BY id", null)) {
				while (rows.moveToNext()) {
					// Timestamps are stripped so rows compare regardless of when they were
					// written.
					events.add(rows.getString(0).replaceAll("\"ts\":\\d+,", ""));
				}
			} catch (SQLiteException notYetWritten) {
			}
		}
		assertEquals(expected, events);
	}
}
