/*
 * Handler bound to the activity's main looper, so its messages run on the UI thread.
 */
package com.tormevel.com;

import android.app.Activity;
import android.os.Handler;

/** 购买结果的Handler，由MainActivity创建，IAPListener从它取消息
 */

public class IAPHandler extends Handler {

	public IAPHandler(Activity activity) {
		super(activity.getMainLooper());
	}

}
