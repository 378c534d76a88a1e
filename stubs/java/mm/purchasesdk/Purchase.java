// Stand-in for the billing SDK (not served here; a billing service is not rebuilt). It answers
// unpaid: the query says "not ordered" and every order fails, unless a test's own call to
// setPaidForTest(true) lets orders go through. Callbacks reach the listener on the main thread
// with the codes the app reads: 100 init done, 101 ordered already, 102 order done.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int QUERY_OK = 101;
	public static final int ORDER_OK = 102;
	public static final int NOT_ORDERED = 103;
	public static final int ORDER_FAILED = 401;

	private static final Purchase INSTANCE = new Purchase();
	private static boolean paid = false;
	private static boolean ordered = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		return INSTANCE;
	}

	/** Only a test calls this: true lets the next orders succeed; false also forgets past orders. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
		if (!isPaid) {
			ordered = false;
		}
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case QUERY_OK:
			return "已订购";
		case ORDER_OK:
			return "订购成功";
		case NOT_ORDERED:
			return "未订购";
		default:
			return "订购失败";
		}
	}

	public void setAppInfo(String appId, String appKey) {
		Log.i("Purchase", "setAppInfo " + appId);
	}

	public void init(Context context, final OnPurchaseListener listener) {
		Log.i("Purchase", "init");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void query(Context context, String paycode, String tradeId, final OnPurchaseListener listener) {
		Log.i("Purchase", "query " + paycode);
		final int code = ordered ? QUERY_OK : NOT_ORDERED;
		final HashMap<String, String> details = details(paycode);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryFinish(code, details);
			}
		});
	}

	public void order(Context context, String paycode, int count, String tip, boolean needInput,
			OnPurchaseListener listener) {
		order(context, paycode, count, listener);
	}

	public void order(Context context, String paycode, int count, final OnPurchaseListener listener) {
		Log.i("Purchase", "order " + paycode);
		ordered = ordered || paid;
		final int code = paid ? ORDER_OK : ORDER_FAILED;
		final HashMap<String, String> details = paid ? details(paycode) : null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, details);
			}
		});
	}

	private static HashMap<String, String> details(String paycode) {
		HashMap<String, String> details = new HashMap<String, String>();
		details.put("Paycode", paycode);
		return details;
	}
}
