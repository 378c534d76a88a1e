/*
 * Turns the message that the SDK has finished initialising into a toast of its text and a
 * SEARCH_THE_STATECODE message on the activity's own m_Handler. Every other message is ignored.
 */
package com.pelbetro.contactrecovery.purcase;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelbetro.contactrecovery.FragmentTabActivity;

/**
 * Handler on FragmentTabActivity for IAPListener's messages. Once the purchase SDK is initialised
 * (10000) it shows the result and asks the activity to query the order state.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;
	private FragmentTabActivity context;

	public IAPHandler(Activity context) {
		// Throws ClassCastException unless the activity is a FragmentTabActivity; the handler
		// needs that type to reach m_Handler.
		this.context = (FragmentTabActivity) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			Message message = new Message();
			message.what = FragmentTabActivity.SEARCH_THE_STATECODE;
			context.m_Handler.sendMessage(message);
		}
	}
}
