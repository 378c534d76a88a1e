/*
 * Receives the purchase SDK's callbacks and turns each status code into a readable result string,
 * which is logged or printed. Initialization results go to the IAPHandler as message 10000.
 * Billing and query outcomes are sent as message codes to the hosting FragmentTabActivity's
 * m_Handler. The billing, query and unsubscribe callbacks each end by dismissing the activity's
 * progress dialog.
 */
package com.pelbetro.contactrecovery.purcase;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelbetro.contactrecovery.FragmentTabActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private FragmentTabActivity context;
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		// The Context passed in must be a FragmentTabActivity or this cast throws
		// ClassCastException; the callbacks need its m_Handler and dismissProgressDialog.
		this.context = ((FragmentTabActivity) context);
		this.iapHandler = iapHandler;
	}

	public void onAfterApply() {
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
	}

	public void onBeforeDownload() {
	}

	/**
	 * 初始化回调
	 * 
	 * @param code
	 *            参数值请参考 Purchase.getReason(int reason);
	 */
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// The message comes from iapHandler, so sendToTarget delivers it to that handler with the
		// reason text as obj.
		Message msg = this.iapHandler.obtainMessage(10000);
		String result = "初始化结果："
				+ Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	/**
	 * 订购回调
	 * 
	 * 
	 * @param code
	 *            参数值请参考 Purchase.getReason(int reason);
	 */
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		this.iapHandler.obtainMessage(10001);

		// 102 和 104 表示订购成功
		if (code != 102 && code != 104) {
			result = "订购结果："
					+ Purchase.getReason(code);
			Toast.makeText(
					context,
					"订购结果："
							+ Purchase.getReason(code)
							+ " 请重新购买", Toast.LENGTH_LONG).show();
		} else {
			// On success the activity handler receives what = 11126 before the extras are read.
			Message get_statecode_message = new Message();
			get_statecode_message.what = 11126;
			context.m_Handler.sendMessage(get_statecode_message);

			// Each extra is appended only when present and non-blank, e.g. LeftDay "30" with
			// OrderId "" gives "...,剩余时间 ： 30" and no OrderID part.
			if (arg1 != null) {
				String s = (String) arg1.get("LeftDay");
				if ((s != null) && (s.trim().length() != 0)) {
					result = result + "," + "剩余时间 ： "
							+ s;
				}
				s = (String) arg1.get("OrderId");
				if ((s != null) && (s.trim().length() != 0)) {
					result = result + "," + "OrderID ： "
							+ s;
				}
				s = (String) arg1.get("Paycode");
				if ((s != null) && (s.trim().length() != 0)) {
					result = result + "," + "Paycode:" + s;
				}

				s = (String) arg1.get("TradeID");
				if ((s != null) && (s.trim().length() != 0)) {
					result = result + "," + "tradeID:" + s;
				}

				s = (String) arg1.get("OrderType");
				if ((s != null) && (s.trim().length() != 0)) {
					result = result + "," + "ORDERTYPE:" + s;
				}
			}
		}
		this.context.dismissProgressDialog();
		System.out.println(result);
	}

	/**
	 * 查询付费代码回调
	 * 
	 * @param code
	 *            参数值请参考 Purchase.getReason(int reason);
	 */
	public void onQueryFinish(int code, HashMap arg1)
	{
		Log.d(TAG, "license finish, status code = " + code);
		this.iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";

		// 101 表示该商品已购买
		if (code != 101) {
			result = "查询结果："
					+ Purchase.getReason(code);

			Message cost_message = new Message();
			cost_message.what = 11110;
			context.m_Handler.sendMessage(cost_message);
		} else {
			Message activity_message = new Message();
			activity_message.what = 11125;
			context.m_Handler.sendMessage(activity_message);
			String s = (String) arg1.get("LeftDay");
			if ((s != null) && (s.trim().length() != 0)) {
				result = result + "," + "剩余时间 ： "
						+ s;
			}
			s = (String) arg1.get("OrderId");
			if ((s != null) && (s.trim().length() != 0)) {
				result = result + "," + "OrderID ： "
						+ s;
			}
			s = (String) arg1.get("Paycode");
			if ((s != null) && (s.trim().length() != 0)) {
				result = result + "," + "Paycode:" + s;
			}
		}
		System.out.println(result);
		this.context.dismissProgressDialog();
	}

	/**
	 * 退订回调
	 * 
	 * @param code
	 *            参数值请参考 Purchase.getReason(int reason);
	 */
	public void onUnsubscribeFinish(int code) {
		// Unsubscribe only reports the reason text and sends no handler message.
		String result = "退订结果：" + Purchase.getReason(code);

		System.out.println(result);
		this.context.dismissProgressDialog();
	}
}
