/*
 * Service that shows a 300x250 banner ad inside a ShowCommercialDialog on the
 * SHOW_COMMERCIAL_DIALOG broadcast and removes it again on HIDE_DIALOG. The dialog is created once
 * in onCreate and reused for every show. The receiver is registered in onCreate and unregistered
 * in onDestroy. Tapping the ad sends HIDE_DIALOG back through the same receiver, which closes the
 * dialog.
 */
package com.pelbetro.contactrecovery.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.pelbetro.contactrecovery.dialog.ShowCommercialDialog;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.banner.AdViewLinstener;

public class ShowCommercialService extends Service{
	public static final String SHOW_COMMERCIAL_DIALOG = "showcommercialdialog";
	public static final String HIDE_DIALOG = "hidedialog";
	private ShowCommercialDialog m_CommercialDialog;
	private CommercialBroadCast showCommercial = new CommercialBroadCast();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		m_CommercialDialog = new ShowCommercialDialog(this);
		registReceiver();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);	
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(showCommercial);
		super.onDestroy();
	}
	
	private void registReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SHOW_COMMERCIAL_DIALOG);
		intentFilter.addAction(HIDE_DIALOG);
		registerReceiver(showCommercial, intentFilter);
	}

	/**
	 * Each call builds a fresh AdView, adds it to the dialog and shows it; the HIDE_DIALOG path
	 * removes the view before dismissing, so the next show does not keep the previous one.
	 */
	public void addCommercial() {
        AdView adView = new AdView(this, AdSize.SIZE_300x250);
        
		m_CommercialDialog.addCommercial(adView);
		m_CommercialDialog.show();
		// These callbacks only log ad switches, load success and load failure; they leave the
		// dialog unchanged.
		adView.setAdListener(new AdViewLinstener() {

			@Override
			public void onSwitchedAd(AdView adView) {
				Log.i("YoumiSample", "广告条切换");
			}

			@Override
			public void onReceivedAd(AdView adView) {
				Log.i("YoumiSample", "请求广告成功");
			}

			@Override
			public void onFailedToReceivedAd(AdView adView) {
				Log.i("YoumiSample", "请求广告失败");
			}
		});
		// Closing goes through a broadcast, so hiding always runs the single
		// removeCommercial-then-dismiss path in the receiver.
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent hideDialog = new Intent();
				hideDialog.setAction(HIDE_DIALOG);
				sendBroadcast(hideDialog);
			}
		    });
	}
	
	private class CommercialBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SHOW_COMMERCIAL_DIALOG)) {
				addCommercial();
			} else if (action.equals(HIDE_DIALOG)) {
				m_CommercialDialog.removeCommercial();
				m_CommercialDialog.dismiss();
			}
		}
	}
}
