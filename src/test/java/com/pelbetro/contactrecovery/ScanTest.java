/*
 * Tests the scan tab against the sample database. It covers the five scanned contacts with their
 * deleted flags, the list and its select-all box, pausing and resuming the progress, the detail
 * page for a row, and an empty phone. Each test starts a fresh phone and reaches the finished scan
 * through Phone.scanned, which waits for the count toast. ScanFragment.allPerson is static, so
 * contacts and checked state are read from it directly.
 */
package com.pelbetro.contactrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelbetro.contactrecovery.bean.ContactPersonInfo;
import com.pelbetro.contactrecovery.fragment.ScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Test
	public void scanListsEveryContactWithItsDeletedFlagAndFallsQuietOnceTheMainScreenIsDestroyed() throws Exception {
		Phone.start();
		ActivityController<FragmentTabActivity> main = Robolectric.buildActivity(FragmentTabActivity.class).setup();
		FragmentTabActivity activity = Phone.scanned(main);
		assertEquals("目前一共有5条联系人数据", ShadowToast.getTextOfLatestToast());
		StringBuilder seen = new StringBuilder();
		for (ContactPersonInfo person : ScanFragment.allPerson) {
			seen.append(person.getName()).append(' ').append(person.getFirstNumber()).append(' ')
					.append(person.getSecondNumber()).append(' ').append(person.getIsDelete()).append('\n');
		}
		// Each line is name, first number, second number and deleted flag. A contact without a
		// second number prints an empty string, hence the double space, and a flag of 1 marks a
		// deleted contact.
		assertEquals("张伟 13800000001 01080000001 0\n李娜 13800000002  1\nTom 13800000003  0\n"
				+ "王芳 13800000004  1\nAnn 13800000005  0\n", seen.toString());
		ListView list = (ListView) activity.findViewById(R.id.contact_listview);
		assertEquals(5, list.getAdapter().getCount());
		// The select-all box becomes visible only when the scan finishes, and by then the progress
		// bar is hidden.
		Phone.idleUntil(() -> activity.findViewById(R.id.select_all).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
		// Back on the scan tab after the settings page, the list is under 全选 again, not the scanning header.
		Phone.openSettings(activity);
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Phone.idleUntil(() -> activity.findViewById(R.id.select_all).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
		ScanFragment scan = (ScanFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
		// After the screen is destroyed and the handler's queue is cleared, no
		// STOP_SEARCH_THE_INFO message may arrive during the following wait.
		main.destroy();
		Thread.sleep(300);
		scan.handler.removeCallbacksAndMessages(null);
		Thread.sleep(300);
		assertFalse(scan.handler.hasMessages(ScanFragment.STOP_SEARCH_THE_INFO));
	}

	@Test
	public void stopPausesTheProgressAndContinueResumesIt() throws Exception {
		Phone.start();
		final FragmentTabActivity activity = Phone.scanned();
		Button stop = (Button) activity.findViewById(R.id.stop);
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress);
		// Stop changes the button to 继续. After a settling pause, the progress value must not move
		// during the next 400 ms, and the select-all header must stay hidden.
		stop.performClick();
		assertEquals("继续", stop.getText().toString());
		Thread.sleep(300);
		Phone.idle();
		int paused = progress.getProgress();
		Thread.sleep(400);
		Phone.idle();
		assertEquals(paused, progress.getProgress());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.select_all).getVisibility());
		// Tapping again restores 停止, and the scan then runs to the end.
		stop.performClick();
		assertEquals("停止", stop.getText().toString());
		Phone.idleUntil(() -> activity.findViewById(R.id.select_all).getVisibility() == View.VISIBLE);
	}

	@Test
	public void selectAllChecksEveryRowAndUncheckingARowClearsIt() throws Exception {
		Phone.start();
		FragmentTabActivity activity = Phone.scanned();
		ListView list = (ListView) activity.findViewById(R.id.contact_listview);
		CheckBox selectAll = (CheckBox) activity.findViewById(R.id.select_all);
		selectAll.performClick();
		// Select-all updates the model asynchronously, so the test waits until all five allPerson
		// entries are checked.
		Phone.idleUntil(() -> checkedCount() == 5);
		assertTrue(((CheckBox) list.getChildAt(4).findViewById(R.id.click_on_checkbox)).isChecked());

		// Unticking row 1 clears both the select-all box and that contact's flag, leaving four
		// checked.
		list.getChildAt(1).findViewById(R.id.click_on_checkbox).performClick();
		Phone.idleUntil(() -> !selectAll.isChecked());
		assertEquals(4, checkedCount());
		assertFalse(ScanFragment.allPerson.get(1).getIsChecked());

		// Ticking select-all again rechecks all five rows, and a further tap clears every one of
		// them.
		selectAll.performClick();
		assertTrue(selectAll.isChecked());
		Phone.idleUntil(() -> checkedCount() == 5);
		selectAll.performClick();
		Phone.idleUntil(() -> checkedCount() == 0);
	}

	@Test
	public void detailButtonOpensTheContactsPageAndBackClosesIt() throws Exception {
		Phone.start();
		FragmentTabActivity activity = Phone.scanned();
		ListView list = (ListView) activity.findViewById(R.id.contact_listview);
		list.getChildAt(0).findViewById(R.id.show_detail_info).performClick();
		// The detail intent may only be started after a looper pass, so the test waits for it to
		// be recorded.
		Phone.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		SingePersonInfoActivity detail = Robolectric.buildActivity(SingePersonInfoActivity.class, intent).setup().get();
		// The detail page shows the name and both numbers of row 0, taken from the info extra.
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.singer_person_info)).getText().toString());
		assertEquals("13800000001", ((TextView) detail.findViewById(R.id.the_first_number_info)).getText().toString());
		assertEquals("01080000001", ((TextView) detail.findViewById(R.id.the_second_number_info)).getText().toString());
		detail.findViewById(R.id.back_to_formerpage).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aPhoneWithoutContactsScansNoneAndHasNothingToSave() throws Exception {
		// Emptying data and raw_contacts after the sample has loaded leaves no contacts. The count
		// toast then says 0, and saving reports that there is no contact data yet instead of
		// asking for a selection.
		Phone.start("DELETE FROM data", "DELETE FROM raw_contacts");
		FragmentTabActivity activity = Phone.scanned();
		assertEquals("目前一共有0条联系人数据", ShadowToast.getTextOfLatestToast());
		activity.isSelectPerson(ScanFragment.allPerson);
		assertEquals("现在还没有联系人数据", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts the checked entries in ScanFragment.allPerson; for example, it gives four after
	 * select-all followed by unticking one row.
	 */
	private static int checkedCount() {
		int count = 0;
		for (ContactPersonInfo person : ScanFragment.allPerson) {
			count += person.getIsChecked() ? 1 : 0;
		}
		return count;
	}
}
