/*
 * Hosts the Cocos2d-x game, loads its native library and bridges native code to the purchase SDK
 * and Umeng analytics. onCreate stores the activity in static fields, starts Umeng and initialises
 * the shared Purchase instance with an IAPListener; the static helpers rely on those fields, so
 * onCreate must run before them. A request number passed to testFunWithInt is handled on the main
 * thread: 1 asks the player to confirm quitting, and 2 to 13 each place an order for one pay code.
 * IAPListener answers a successful order by calling callCplusMethod with the same number and
 * reporting it through YM_Pay.
 */
package com.tormevel.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {

	static {
		// Runs when the class loads, before any native method below can be called; callCplusMethod
		// and RecordTime are resolved from this library.
		System.loadLibrary("game");
	}

	/**
	 * Entry into native game code: 1 is used for a confirmed exit, and 2 to 13 for the purchased
	 * products, matching the cases in testFunWithInt.
	 */
	public static native void callCplusMethod(int whichMethod);
	public static native void RecordTime();

	/**
	 * Both are set in onCreate and read by the static helpers; they are null until then.
	 */
	public static Context context;
	public static MainActivity chao2;

	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	/**
	 * A single listener and SDK instance are shared by every order call.
	 */
	public static IAPListener mListener;
	public static Purchase purchase;

	/**
	 * Sent with purchase.order and compared with the Paycode returned in
	 * IAPListener.onBillingFinish; each must stay distinct, or one payment would trigger several
	 * rewards.
	 */
	public static final String PAY_CODE_GOUMAI_60000YOU = "30000835224515";
	public static final String PAY_CODE_GOUMAI_20000YOU = "30000835224505";
	public static final String PAY_CODE_GOUMAI_YOUDILIBAO = "30000835224508";
	public static final String PAY_CODE_GOUMAI_200000YOU = "30000835224516";
	public static final String PAY_CODE_GOUMAI_20TILI = "30000835224517";
	public static final String PAY_CODE_GOUMAI_50TILI = "30000835224518";
	public static final String PAY_CODE_GOUMAI_120TILI = "30000835224519";
	public static final String PAY_CODE_GOUMAI_200TILI = "30000835224520";//20元   购买200体力

	public static final String PAY_CODE_YIJIAN_GUOGUAN = "30000835224514";
	public static final String PAY_CODE_RETRY_IN_RECORDER = "30000835224503"; // 2元 原地复活
	public static final String PAY_CODE_UNLOCK_MORE = "30000835224502";// 6元 解锁更多关卡
	public static final String PAY_CODE_UNLOCK_DARK = "30000835224513";// 6元 解锁暗黑模式



	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chao2 = this;
		context = this;
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
		UMGameAgent.init(this);

		Log.e("我了个去!!", "还没开始加载!!!!!!!!");
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(iapHandler);// 这个监听器 需要自己实现接口
		purchase = Purchase.getInstance();
		// A failure to set app info is only printed, and init is still attempted.
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// If init throws, onCreate returns here, so both success logs are skipped even though
		// purchase and mListener are already set.
		try {
			purchase.init(context, mListener);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Log.e("我了个去!!", "加载成功!!!!!!!!");
		
		Log.e("设备ID信息", getDeviceInfo(this));
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng session is paired across onResume and onPause.
		UMGameAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * Posts to the main looper, so the dialog and the SDK's order UI are created on the UI thread
	 * whatever thread calls this. Case 1 shows a confirm dialog whose confirm button calls native
	 * method 1 and whose cancel button only closes it. Cases 2 to 13 each order one pay code with
	 * the shared listener, and any other number does nothing; for example, 3 orders
	 * PAY_CODE_GOUMAI_60000YOU.
	 */
	public static void testFunWithInt(final int whichMethod) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				switch (whichMethod) {

				case 1:// 退出
					new AlertDialog.Builder(chao2).setTitle("退出").setMessage("确认退出")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setNeutralButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									MainActivity.callCplusMethod(1);
								}
							}).show();
					break;
				case 2:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_20000YOU, mListener);
					break;
				case 3:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_60000YOU, mListener);
					break;
				case 4:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_200000YOU, mListener);
					break;
				case 5:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_YOUDILIBAO, mListener);
					break;
				case 6:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_20TILI, mListener);
					break;
				case 7:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_50TILI, mListener);
					break;
				case 8:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_120TILI, mListener);
					break;
				case 9:
					MainActivity.purchase.order(context, PAY_CODE_GOUMAI_200TILI, mListener);
					break;
				case 10:
					MainActivity.purchase.order(context, PAY_CODE_YIJIAN_GUOGUAN, mListener);
					break;
				case 11:
					MainActivity.purchase.order(context, PAY_CODE_RETRY_IN_RECORDER, mListener);
					break;
				case 12:
					MainActivity.purchase.order(context, PAY_CODE_UNLOCK_MORE, mListener);
					break;
				case 13:
					MainActivity.purchase.order(context, PAY_CODE_UNLOCK_DARK, mListener);
					break;
				}
			}
		});
	}
	
	/**
	 * Records a purchase with Umeng of one unit of the named item, costing money.
	 */
	public static void YM_Buy(String propNameString, int money) {
		Log.e("付费成功了!", "友盟开始传输数据!");
        UMGameAgent.buy(propNameString,1,money);
        Log.e("付费成功了!", "数据已经传输完成!");
	}
	
	/**
	 * Called from IAPListener after each successful order; buyGold is the in-game currency
	 * granted, or 0 for items that grant none.
	 */
	public static void YM_Pay(int cost, String buyProp, int buyGold) {
		// 单价 1.0，支付渠道 5
		UMGameAgent.pay(cost,buyProp,buyGold,1.0,5);
	}
	
	/**
	 * Builds a JSON string with the keys mac and device_id. device_id is the telephony ID, falling
	 * back to the Wi-Fi MAC when that is empty and then to ANDROID_ID; any exception is printed
	 * and null is returned.
	 */
	public static String getDeviceInfo(Context context) {
	    try{
	      org.json.JSONObject json = new org.json.JSONObject();
	      android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
	          .getSystemService(Context.TELEPHONY_SERVICE);
	      String device_id = tm.getDeviceId();
	      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	      String mac = wifi.getConnectionInfo().getMacAddress();
	      json.put("mac", mac);
	      if( TextUtils.isEmpty(device_id) ){
	        device_id = mac;
	      }
	      if( TextUtils.isEmpty(device_id) ){
	        device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
	      }
	      json.put("device_id", device_id);
	      return json.toString();
	    }catch(Exception e){
	      e.printStackTrace();
	    }
	    return null;
	  }
}
