/*
 * Covers three things: the animated tab host of MainActivity, the recommend tab of
 * FragmentTabActivity, and the ad dialog that ShowCommercialService shows when it receives its
 * broadcast. fling feeds a down, move and up sequence straight into dispatchTouchEvent. shown
 * checks that a tagged fragment is attached and that its view sits in realtabcontent. State is
 * read after Phone.idle, because fragment transactions and handler posts only run when the main
 * looper runs.
 */
package com.pelbetro.contactrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pelbetro.contactrecovery.annimation.TahostAnnimation;
import com.pelbetro.contactrecovery.fragment.CommercialsFragment;
import com.pelbetro.contactrecovery.fragment.ScanFragment;
import com.pelbetro.contactrecovery.fragment.SettingFragment;
import com.pelbetro.contactrecovery.service.ShowCommercialService;

import net.youmi.android.banner.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	@Test
	public void tabScreenOpensOnItsFirstTabAndFlingsWrapRoundButAShortOneStays() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Phone.idle();
		TahostAnnimation tabs = (TahostAnnimation) activity.findViewById(android.R.id.tabhost);
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(shown(activity, "setting") instanceof SettingFragment);

		// A rightward fling from tab 0 goes to the last tab, 2, so moving backward wraps round,
		// and the new view still carries the slide animation.
		fling(activity, 100, 300);
		assertEquals(2, tabs.getCurrentTab());
		assertNotNull(tabs.getCurrentView().getAnimation());
		assertTrue(shown(activity, "recomand") instanceof CommercialsFragment);
		// Leftward flings move forward: from tab 2 the tab wraps to 0, and the next fling moves
		// from 0 to 1.
		fling(activity, 300, 100);
		assertEquals(0, tabs.getCurrentTab());
		fling(activity, 300, 100);
		assertEquals(1, tabs.getCurrentTab());
		assertTrue(shown(activity, "scan") instanceof ScanFragment);
		// Clicking the first tab returns to 0 before a drag of only 50 px, which the test expects
		// to leave the tab at 0.
		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		fling(activity, 100, 150);
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void recommendTabShowsTheDescriptionAndOpensTheRecommendWall() {
		FragmentTabActivity activity = Robolectric.setupActivity(FragmentTabActivity.class);
		activity.findViewById(R.id.tab_rb_3).performClick();
		Phone.idle();
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("2");
		assertTrue(page instanceof CommercialsFragment);
		assertNotNull(page.getView());
		int walls = Phone.adCalls("DiyManager.showRecommendWall");
		// A second tap on the already selected recommend tab opens the recommend wall once more,
		// which the log count shows as one extra call.
		activity.findViewById(R.id.tab_rb_3).performClick();
		Phone.idle();
		assertEquals(walls + 1, Phone.adCalls("DiyManager.showRecommendWall"));
	}

	@Test
	public void adDialogShowsOneBannerAndItsCloseButtonAndClosesByCancelOrAClickOnTheAd() {
		ShowCommercialService service = Robolectric.buildService(ShowCommercialService.class).create().get();
		service.sendBroadcast(new Intent(ShowCommercialService.SHOW_COMMERCIAL_DIALOG));
		Phone.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup ads = (ViewGroup) dialog.findViewById(R.id.add_commercial);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		// The close button hides the dialog and removes the banner, leaving the container with no
		// children.
		dialog.findViewById(R.id.click_cancel_show).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, ads.getChildCount());

		service.sendBroadcast(new Intent(ShowCommercialService.SHOW_COMMERCIAL_DIALOG));
		Phone.idle();
		assertTrue(dialog.isShowing());
		// Clicking the banner itself also closes the dialog.
		ads.getChildAt(0).performClick();
		Phone.idle();
		assertFalse(dialog.isShowing());

		// The third broadcast shows the same dialog object again with exactly one banner, and the
		// close button now has a nonzero laid-out height.
		service.sendBroadcast(new Intent(ShowCommercialService.SHOW_COMMERCIAL_DIALOG));
		Phone.idle();
		assertTrue(dialog.isShowing());
		assertEquals(1, ads.getChildCount());
		assertTrue(dialog.findViewById(R.id.click_cancel_show).getHeight() > 0);
	}

	private static Fragment shown(MainActivity activity, String tag) {
		Phone.idle();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// isAdded together with not isDetached means this is the live page, not one the tab host
		// has detached while another page is shown.
		assertTrue(fragment.isAdded() && !fragment.isDetached());
		assertEquals(R.id.realtabcontent, ((ViewGroup) fragment.getView().getParent()).getId());
		return fragment;
	}

	private static void fling(MainActivity activity, float fromX, float toX) {
		long start = SystemClock.uptimeMillis();
		// All three events share start as their down time, and y stays at 200, so only x changes.
		// For example, 100 to 300 moves 200 px to the right through a midpoint at 200.
		activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}
}
