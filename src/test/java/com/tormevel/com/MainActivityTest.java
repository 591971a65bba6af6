/*
 * Robolectric tests that launch MainActivity from its launch intent and drive it through its
 * static entry points and its billing listener. @Before swaps System.out for a UTF-8 buffer and
 * clears it after launch, so each test sees only its own printed result lines. @After restores the
 * stream and the stub's static paid flag. Calls into the game are read back from the log tag
 * "game", which gameCalls polls because some of them come from the GL thread.
 */
package com.tormevel.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String NL = System.lineSeparator();
	/**
	 * Collects everything written to System.out; printed() drains it, so each assertion sees only
	 * the output since the last drain.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private ActivityController<MainActivity> controller;

	@Before
	public void launch() throws Exception {
		stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		controller = launchMain();
		out.reset();
	}

	/** Starts MainActivity as the launcher does, from the manifest's launch intent. */
	static ActivityController<MainActivity> launchMain() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tormevel.com");
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	@After
	public void restore() {
		System.setOut(stdout);
		// The paid flag is static, so a paid test would otherwise leak into the next one.
		Purchase.setPaid(false);
	}

	private static void idle() {
		// The main looper runs posted tasks only when idled, so dialogs and posted results appear
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String printed() throws Exception {
		idle();
		String text = out.toString("UTF-8");
		out.reset();
		return text;
	}

	/** The calls that reached the game, once there are count of them or after five seconds (the GL thread runs some). */
	private List<String> gameCalls(int count) throws InterruptedException {
		idle();
		// Polls at most 100 times at 50 ms each, stopping once count entries exist; with count 0
		// it returns at once, so a zero check only sees calls already logged.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("game").size() < count; i++) {
			Thread.sleep(50);
		}
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void launchInitsBillingAndShowsEngineView() {
		MainActivity activity = controller.get();
		assertEquals("com.tormevel.com", activity.getPackageName());
		assertEquals(1, ShadowLog.getLogsForTag("进来了!~进来了~!").size());
		assertEquals(1, ShadowLog.getLogsForTag("设备ID信息").size());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
	}

	@Test
	public void exitDialogConfirmCallsGameCancelDoesNot() throws Exception {
		MainActivity.testFunWithInt(1);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		assertEquals("确认退出", shadowOf(dialog).getMessage());
		// Cancel closes the dialog and reaches no game call.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, gameCalls(0).size());
		assertFalse(dialog.isShowing());

		MainActivity.testFunWithInt(1);
		idle();
		// The neutral button confirms, reaching the game with argument 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals(Arrays.asList("callCplusMethod 1"), gameCalls(1));
	}

	@Test
	public void unpaidOrdersGrantNothing() throws Exception {
		StringBuilder expected = new StringBuilder();
		for (int n = 2; n <= 13; n++) {
			// The stub answers every order unpaid, so codes 2 to 13 each print one unpaid line, 12
			// in all.
			MainActivity.testFunWithInt(n);
			expected.append("订购结果：").append(Purchase.getReason(Purchase.UNPAID)).append(NL);
		}
		// Codes 0 and 99 print nothing and call nothing.
		MainActivity.testFunWithInt(0);
		MainActivity.testFunWithInt(99);
		assertEquals(expected.toString(), printed());
		assertEquals(0, gameCalls(0).size());
	}

	@Test
	public void paidOrdersGrantTheirItemInTheGame() throws Exception {
		Purchase.setPaid(true);
		List<String> expected = new ArrayList<String>();
		for (int n = 2; n <= 13; n++) {
			MainActivity.testFunWithInt(n);
			expected.add("callCplusMethod " + n);
			// Checked after each order, since the grant may arrive later on the GL thread.
			assertEquals(expected, gameCalls(expected.size()));
		}
		String[] lines = printed().split(NL);
		assertEquals(12, lines.length);
		// OrderID may be any word characters, as the stub numbers orders with a counter kept on
		// its single instance across tests.
		assertTrue(lines[0], lines[0].matches("订购结果：订购成功,OrderID ： \\w+,Paycode:30000835224505"));
		assertTrue(lines[11], lines[11].matches("订购结果：订购成功,OrderID ： \\w+,Paycode:30000835224513"));
	}

	@Test
	public void resultLinesShowOnlyNonBlankFields() throws Exception {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("LeftDay", "3");
		fields.put("OrderId", "  ");
		fields.put("Paycode", " ");
		fields.put("TradeID", "T9");
		fields.put("OrderType", "  ");
		// Code 104 with LeftDay and TradeID set prints as a success listing those two, while the
		// blank OrderId, Paycode and OrderType are left out.
		MainActivity.mListener.onBillingFinish(104, fields);
		// A success with null fields prints the bare success text.
		MainActivity.mListener.onBillingFinish(102, null);
		fields.put("OrderId", "O1");
		fields.put("Paycode", "P1");
		// A query with code 101 and filled fields reports the item as bought, with days left,
		// OrderID and Paycode.
		MainActivity.mListener.onQueryFinish(101, fields);
		MainActivity.mListener.onQueryFinish(Purchase.UNPAID, null);
		MainActivity.mListener.onUnsubscribeFinish(Purchase.UNPAID);
		String reason = Purchase.getReason(Purchase.UNPAID);
		assertEquals("订购结果：订购成功,剩余时间 ： 3,tradeID:T9" + NL + "订购结果：订购成功" + NL
				+ "查询成功,该商品已购买,剩余时间 ： 3,OrderID ： O1,Paycode:P1" + NL
				+ "查询结果：" + reason + NL + "退订结果：" + reason + NL, printed());
		assertEquals(0, gameCalls(0).size());
	}

	@Test
	public void deviceIdFallsBackToMacThenAndroidId() {
		Context context = controller.get();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		phone.setDeviceId("860001");
		shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
		assertEquals("{\"mac\":\"0a:1b:2c:3d:4e:5f\",\"device_id\":\"860001\"}", MainActivity.getDeviceInfo(context));
		phone.setDeviceId("");
		// An empty device ID falls back to the MAC address.
		assertEquals("{\"mac\":\"0a:1b:2c:3d:4e:5f\",\"device_id\":\"0a:1b:2c:3d:4e:5f\"}", MainActivity.getDeviceInfo(context));
		shadowOf(wifi.getConnectionInfo()).setMacAddress("");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
		// With the MAC also empty, ANDROID_ID fills device_id and mac stays empty.
		assertEquals("{\"mac\":\"\",\"device_id\":\"a1d2\"}", MainActivity.getDeviceInfo(context));
	}
}
