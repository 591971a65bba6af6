/*
 * Receives the purchase SDK's callbacks and turns a successful order into game effects.
 * MainActivity creates one instance around an IAPHandler and passes it both to Purchase.init and
 * to every order call, so init, billing, query and unsubscribe results all arrive here. On a
 * successful bill, the pay code in the result map picks which native method to run, queued onto
 * the Cocos2d-x GL thread, and the same purchase is reported to Umeng through MainActivity.YM_Pay.
 * Each result is also folded into a readable summary string that is printed to standard output,
 * while the download and apply hooks do nothing.
 */
package com.tormevel.com;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/** 购买的监听器，实现接口OnPurchaseListener
 */

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;

	public IAPListener(IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {


	}

	@Override
	public void onBeforeDownload() {

	}

	/**
	 * Called when the SDK finishes the init started in MainActivity.onCreate; the result code is
	 * not examined and only a fixed log line is written.
	 */
	@Override
	public void onInitFinish(int code) {//sdk初始化完成
		Log.e("进来了!~进来了~!", "之前?之后!");
	}

	/**
	 * Handles the result of purchase.order. The summary starts as the success text and is replaced
	 * by the SDK's reason text for any code other than 102 or 104; fields and rewards are handled
	 * only on success with a non-null map. Each optional field is appended only when present and
	 * not blank, so OrderId "A1" and Paycode "P" give the success text followed by ",OrderID ：
	 * A1,Paycode:P".
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {//如果使用order方法或单机计费接口：在此处获得购买返回值！
		String result = "订购结果：订购成功";
		Log.d(TAG, "billing finish, status code = " + code);
		iapHandler.obtainMessage(10001);
		// 102、104 表示订购成功
		if (code != 102 && code != 104) {
			result = "订购结果：" + Purchase.getReason(code);
		} else if (arg1 != null) {
			String LeftDay = (String) arg1.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0) {
				result = result + "," + "剩余时间 ： " + LeftDay;
			}

			String OrderID = (String) arg1.get("OrderId");
			if (OrderID != null && OrderID.trim().length() != 0) {
				result = result + "," + "OrderID ： " + OrderID;
			}

			// The pay code selects the reward. Each branch passes the same number that
			// MainActivity.testFunWithInt used to place that order, so a request for n is answered
			// by native method n.
			String Paycode = (String) arg1.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0) {
				result = result + "," + "Paycode:" + Paycode;
				if (MainActivity.PAY_CODE_GOUMAI_20000YOU.equals(Paycode)) {
					// queueEvent moves the native call off the billing callback's thread onto the
					// GL thread that runs the Cocos2d-x game.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(2);
						}
					});
					// Reports the payment with cost, item text and currency granted; the
					// gift-pack, stamina, skip-level and revive branches below pass 0 as the
					// granted amount.
					MainActivity.YM_Pay(4, "付费4元,购买了20000油", 20000);
				}
				if (MainActivity.PAY_CODE_GOUMAI_60000YOU.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(3);
						}
					});
					MainActivity.YM_Pay(10, "付费10元,购买了60000油", 60000);
				}
				if (MainActivity.PAY_CODE_GOUMAI_200000YOU.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(4);
						}
					});
					MainActivity.YM_Pay(30, "付费30元,购买了200000油", 200000);
				}

				if (MainActivity.PAY_CODE_GOUMAI_YOUDILIBAO.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(5);
						}
					});
					MainActivity.YM_Pay(20, "付费20元,购买了20元礼包", 0);
				}
				if (MainActivity.PAY_CODE_GOUMAI_20TILI.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(6);
						}
					});
					MainActivity.YM_Pay(4, "付费4元,购买了20体力", 0);
				}
				if (MainActivity.PAY_CODE_GOUMAI_50TILI.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(7);
						}
					});
					MainActivity.YM_Pay(10, "付费10元,购买了50体力", 0);
				}
				if (MainActivity.PAY_CODE_GOUMAI_120TILI.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(8);
						}
					});
					MainActivity.YM_Pay(15, "付费15元,购买了120体力", 0);
				}
				if (MainActivity.PAY_CODE_GOUMAI_200TILI.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(9);
						}
					});
					MainActivity.YM_Pay(20, "付费20元,购买了200体力", 0);
				}
				if (MainActivity.PAY_CODE_YIJIAN_GUOGUAN.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(10);
						}
					});
					MainActivity.YM_Pay(5, "付费5元,使用一键过关", 0);
				}
				if (MainActivity.PAY_CODE_RETRY_IN_RECORDER.equals(Paycode)) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							MainActivity.callCplusMethod(11);
						}
					});
					MainActivity.YM_Pay(2, "付费2元,使用原地复活", 0);
				}
				// Unlike the branches above, these two call the native method directly on the
				// callback's thread instead of queueing it.
				if (MainActivity.PAY_CODE_UNLOCK_MORE.equals(Paycode)) {
					MainActivity.callCplusMethod(12);
					MainActivity.YM_Pay(6, "付费6元,解锁更多关卡", 0);
				}
				if (MainActivity.PAY_CODE_UNLOCK_DARK.equals(Paycode)) {
					MainActivity.callCplusMethod(13);
					MainActivity.YM_Pay(6, "付费6元,解锁暗黑模式", 0);
				}
			}

			// TradeID and OrderType are read after any reward has been dispatched, so they only
			// affect the printed summary.
			String TradeID = (String) arg1.get("TradeID");
			if (TradeID != null && TradeID.trim().length() != 0) {
				result = result + "," + "tradeID:" + TradeID;
			}

			String OrderType = (String) arg1.get("OrderType");
			if (OrderType != null && OrderType.trim().length() != 0) {
				result = result + "," + "ORDERTYPE:" + OrderType;
			}
		}
		System.out.println(result);
	}

	/**
	 * Handles license-query results: 101 means the item was found, and then LeftDay, OrderId and
	 * Paycode are appended as in onBillingFinish, but no reward is granted.
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) {//如果使用license方法或使用 单机计费接口，在此处获得查询结果！判定是否 查询到，并获取订单信息
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// 101 表示查询成功
		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String LeftDay = (String) arg1.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0) {
				result = result + "," + "剩余时间 ： " + LeftDay;
			}

			String OrderID = (String) arg1.get("OrderId");
			if (OrderID != null && OrderID.trim().length() != 0) {
				result = result + "," + "OrderID ： " + OrderID;
			}

			String Paycode = (String) arg1.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0) {
				result = result + "," + "Paycode:" + Paycode;
			}
		}
		System.out.println(result);
	}

	/**
	 * Only prints the SDK's reason text for the code; nothing is granted or revoked.
	 */
	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}

}
