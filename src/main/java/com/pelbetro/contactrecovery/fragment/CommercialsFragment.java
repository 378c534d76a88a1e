/*
 * Shows a recommendation ad wall through DiyManager when the fragment is created, and again each
 * time a broadcast with the action SHOW_COMMERCIAL arrives. onCreate sets up the ad objects, shows
 * the wall and registers the inner receiver on the host activity. onDetach unregisters that same
 * receiver, so the two calls stay paired for one attachment. The fragment shows the app
 * description layout until FragmentTabActivity.m_ScanFragmentTouchCount reaches 1.
 */
package com.pelbetro.contactrecovery.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbetro.contactrecovery.FragmentTabActivity;
import com.pelbetro.contactrecovery.R;

import net.youmi.android.diy.DiyManager;

public class CommercialsFragment extends Fragment{
	
	/**
	 * A single receiver instance is kept so that the same object is passed to both
	 * registerReceiver and unregisterReceiver.
	 */
	private ShowCommercialsBroad commercialsBroad = new ShowCommercialsBroad();
	public static final String SHOW_COMMERCIAL = "showcommercial";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 实例化广告条
		DiyManager.initAdObjects(getActivity());
		
		DiyManager.showRecommendWall(getActivity());
		//注册广播接受者
		registerReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Once the count is 1 or more, the base Fragment's onCreateView is used, and it supplies
		// no layout of its own.
		if(FragmentTabActivity.m_ScanFragmentTouchCount >= 1){
			return super.onCreateView(inflater, container, savedInstanceState);
		}else{
			return inflater.inflate(R.layout.description_of_the_app, container, false);
		}
	}
	
	public void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SHOW_COMMERCIAL);
		getActivity().registerReceiver(commercialsBroad, intentFilter);
	}
	public void showCommercials(){
		// 实例化广告条
		DiyManager.initAdObjects(getActivity());
		
		DiyManager.showRecommendWall(getActivity());
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(commercialsBroad);
	}
	
	private class ShowCommercialsBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(SHOW_COMMERCIAL)){
				showCommercials();
			}
		}
	}
}
