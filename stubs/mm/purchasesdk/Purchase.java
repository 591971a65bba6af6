// Stand-in for the billing SDK's Purchase: it reaches no billing service and answers every order unpaid,
// unless a test's own call to setPaid(true) makes it answer paid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int UNPAID = 401;

	private static final Purchase INSTANCE = new Purchase();
	private static boolean paid;
	private int orders;

	public static Purchase getInstance() {
		return INSTANCE;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static String getReason(int code) {
		return code == UNPAID ? "未付费，订购未完成" : "返回码 " + code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(UNPAID, null);
			return;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		result.put("OrderId", String.valueOf(++orders));
		listener.onBillingFinish(ORDER_OK, result);
	}
}
