/*
 * Shows three tabs in a custom TabHost, and each tab shows a fragment in one shared container.
 * Selecting a tab runs a listener that swaps the fragments in one transaction. Horizontal flings,
 * seen first in dispatchTouchEvent, step to the neighbouring tab and wrap at both ends. Each tab's
 * tag is also its fragment's tag, which links the two parts.
 */
package com.pelbetro.contactrecovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;

import com.pelbetro.contactrecovery.annimation.TahostAnnimation;
import com.pelbetro.contactrecovery.fragment.CommercialsFragment;
import com.pelbetro.contactrecovery.fragment.DummyTabContent;
import com.pelbetro.contactrecovery.fragment.ScanFragment;
import com.pelbetro.contactrecovery.fragment.SettingFragment;

public class MainActivity extends FragmentActivity{

	private TabWidget mTabWidget;
	/**
	 * Holds the tab index picked by the last fling. Every fling first resets it to the host's
	 * current tab.
	 */
	private int currentTabID = 0;
	protected TahostAnnimation tabHost;

	private GestureDetector gestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		tabHost = (TahostAnnimation) findViewById(android.R.id.tabhost);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Must run before addTab because the host is found with findViewById; setup binds the tab
		// widget and content frame.
		tabHost.setup();

		// Detaches each of the three tagged fragments that exists. It then attaches the fragment
		// for the chosen tab, or adds a new one under that tag. At most one fragment sits in
		// R.id.realtabcontent, and a reused fragment returns through attach instead of being
		// rebuilt. An unknown tab id leaves all of them detached.
		OnTabChangeListener tabChangeListener = new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				final FragmentManager fm = getSupportFragmentManager();
				SettingFragment settingFragment = (SettingFragment) fm
						.findFragmentByTag("setting");
				ScanFragment scanFragment = (ScanFragment) fm
						.findFragmentByTag("scan");
				CommercialsFragment recomandFragment = (CommercialsFragment) fm
						.findFragmentByTag("recomand");
						
				FragmentTransaction ft = fm.beginTransaction();
				if (settingFragment != null) {
					ft.detach(settingFragment);
				}
			

				if (scanFragment != null) {
					ft.detach(scanFragment);
				}
				if (recomandFragment != null) {
					ft.detach(recomandFragment);
				}

				// These tags must match the ones passed to setIndicator in init().
				if (tabId.equalsIgnoreCase("setting")) {
					if (settingFragment == null) {
						ft.add(R.id.realtabcontent,
								new SettingFragment(), "setting");
					} else {
						ft.attach(settingFragment);
					}
				} else if (tabId.equalsIgnoreCase("scan")) {
					if (scanFragment== null) {
						ft.add(R.id.realtabcontent,
								new ScanFragment(), "scan");
					} else {
						ft.attach(scanFragment);
					}
				} else if (tabId.equalsIgnoreCase("recomand")) {
					if (recomandFragment == null) {
						ft.add(R.id.realtabcontent,
								new CommercialsFragment(), "recomand");
					} else {
						ft.attach(recomandFragment);
					}
				}

				ft.commit();
			}
		};
		// Set before init() adds the tabs, so a selection made while they are added already runs
		// the fragment swap.
		tabHost.setOnTabChangedListener(tabChangeListener);

		init();
		
		// This is a direct call, not the tab listener: onTabChanged(String) parses "1" as tab
		// index 1.
		onTabChanged("1");
		// 手势动作识别
		gestureDetector = new GestureDetector(this, new TabHostTouch());

	}

	private void init() {
		setIndicator(R.drawable.ic_launcher, "setting", new Intent(
				this, SettingActivity.class));
		setIndicator(R.drawable.ic_launcher, "scan", new Intent(
				this, SettingActivity.class));
		setIndicator(R.drawable.ic_launcher, "recomand", new Intent(
				this, RecommandOtherAppActivity.class));
		
		tabHost.setOpenAnimation(true);
	}
	
	private void setIndicator(int resId, String tag, Intent intent) {

		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(tag,
				getResources().getDrawable(resId));
		// The placeholder only satisfies TabHost. The fragment that the listener puts in
		// R.id.realtabcontent is the visible page.
		spec.setContent(new DummyTabContent(this));

		tabHost.addTab(spec);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 设置背景
	public void onTabChanged(String tabId) {
		// Integer.valueOf throws NumberFormatException on a non-numeric id, so callers pass digit
		// strings such as "1".
		final int tabID = Integer.valueOf(tabId);
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			if (i == tabID) {
				mTabWidget.getChildAt(i).setBackgroundResource(
						R.drawable.ic_launcher);
			} else {
				mTabWidget.getChildAt(i).setBackgroundResource(
						R.drawable.ic_launcher);
			}

		}

	}

	private class TabHostTouch extends SimpleOnGestureListener {
		// 定义滑动距离,当手指左右滑动超过它时,TabHost就要切换了!
		private static final int ON_TOUCH_DISTANCE = 80;

		// 用户按下触摸屏、快速移动后松开由1个MotionEvent ACTION_DOWN,
		// 多个ACTION_MOVE, 1个ACTION_UP触发
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Distance is in raw pixels. With 3 tabs, dragging right 80 or more from tab 0 wraps
			// to tab 2, and dragging left from tab 2 wraps to tab 0. A shorter fling stays on the
			// current tab.
			currentTabID = tabHost.getCurrentTab();
			// Only the horizontal distance between press and release counts; velocity and vertical
			// movement are ignored.
			if (e2.getX() - e1.getX() >= ON_TOUCH_DISTANCE) {
				currentTabID = tabHost.getCurrentTab() - 1;
				if (currentTabID < 0) {
					currentTabID = tabHost.getTabCount() - 1;
				}

			} else if (e1.getX() - e2.getX() >= ON_TOUCH_DISTANCE) {
				currentTabID = tabHost.getCurrentTab() + 1;
				if (currentTabID >= tabHost.getTabCount()) {
					currentTabID = 0;
				}
			}
			// Also called when neither branch ran, and then it just re-selects the current tab.
			tabHost.setCurrentTab(currentTabID);
			return false;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports the event as consumed, it becomes ACTION_CANCEL before normal
		// dispatch, so child views drop the touch in progress.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}

		return super.dispatchTouchEvent(ev);
	}

}
