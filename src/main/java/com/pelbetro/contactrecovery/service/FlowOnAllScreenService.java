/*
 * Background service that creates a 100 by 100 ShowPictureView when it starts, shows it, and then
 * passes three custom broadcast actions to that view's m_Handler as messages. The receiver is
 * registered in onCreate and unregistered in onDestroy, so broadcasts reach the view only while
 * the service is alive.
 */
package com.pelbetro.contactrecovery.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;

import com.pelbetro.contactrecovery.annimation.ShowPictureView;

public class FlowOnAllScreenService extends Service {
    public static final String FLOW_ON_ALL_SCREEN = "flowonallscrenn";
    public static final String FLOW_ON_HOME_SCREEN = "flowonhomescreen";
    public static final String CANCEL_FLOW_ON = "cancelflowon";

    private IconFlowBroadCast broadCast = new IconFlowBroadCast();
    public ShowPictureView showview;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// showview must exist before RegistReceiver runs, because onReceive uses it for every
		// matching broadcast.
		showview = new ShowPictureView(this, 100, 100, false);
		showview.showPicture();
		RegistReceiver();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);	
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(broadCast);
		super.onDestroy();
	}
	
	public void RegistReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FLOW_ON_ALL_SCREEN);
		intentFilter.addAction(FLOW_ON_HOME_SCREEN);
		intentFilter.addAction(CANCEL_FLOW_ON);
		registerReceiver(broadCast, intentFilter);
	}
	
	private class IconFlowBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// All-screen sends what 100 with arg1 2, home-screen sends 102 with 3, and cancel
			// sends 101 with 1; other actions are ignored.
			if (action.equals(FLOW_ON_ALL_SCREEN)) {
				Message msg = new Message();
				msg.what = 100;
				msg.arg1 = 2;
				showview.m_Handler.sendMessage(msg);
			} else if (action.equals(FLOW_ON_HOME_SCREEN)) {
				Message msg = new Message();
				msg.what = 102;
				msg.arg1 = 3;
				showview.m_Handler.sendMessage(msg);
			} else if (action.equals(CANCEL_FLOW_ON)) {
				Message msg = new Message();
				msg.what = 101;
				msg.arg1 = 1;
				showview.m_Handler.sendMessage(msg);
			}
		}
		
	}
}
