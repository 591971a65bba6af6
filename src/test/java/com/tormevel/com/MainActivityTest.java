package com.tormevel.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String NL = System.lineSeparator();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private ActivityController<MainActivity> controller;

	@Before
	public void launch() throws Exception {
		stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tormevel.com");
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		out.reset();
	}

	@After
	public void restore() {
		System.setOut(stdout);
		Purchase.setPaid(false);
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
}
