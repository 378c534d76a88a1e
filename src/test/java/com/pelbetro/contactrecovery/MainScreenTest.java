/*
 * Checks the main tab screen: its three bar labels, the first page fragment under tag "0", and
 * that the ad SDK is told of the launch on create and of the exit on destroy, both counted from
 * the log. The second test taps the scan tab on a phone without root, confirms the dialog, and
 * checks that only the contacts database file becomes writable by others.
 */
package com.pelbetro.contactrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	@Test
	public void startShowsTheBarOverTheFirstPageAndTellsTheAdSdk() {
		ActivityController<FragmentTabActivity> controller = Robolectric.buildActivity(FragmentTabActivity.class).setup();
		FragmentTabActivity activity = controller.get();
		assertEquals("设置", ((TextView) activity.findViewById(R.id.tab_rb_1)).getText().toString());
		assertEquals("扫描", ((TextView) activity.findViewById(R.id.tab_rb_2)).getText().toString());
		assertEquals("推荐", ((TextView) activity.findViewById(R.id.tab_rb_3)).getText().toString());
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("0"));
		// Asserting exactly 1 matters because the count is of log lines, so a second onAppLaunch
		// call would show up as 2.
		assertEquals(1, Phone.adCalls("OffersManager.onAppLaunch"));
		controller.destroy();
		assertEquals(1, Phone.adCalls("OffersManager.onAppExit"));
	}

	@Test
	public void scanWithoutRootShowsTheRootDialogWhoseButtonOpensOnlyTheContactsDatabase() throws Exception {
		FragmentTabActivity activity = Robolectric.setupActivity(FragmentTabActivity.class);
		activity.findViewById(R.id.tab_rb_2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("使用该软件需要手机root权限",
				((TextView) dialog.findViewById(R.id.dialog_content_info)).getText().toString());
		dialog.findViewById(R.id.dialog_ensure).performClick();
		Phone.idle();
		// The effect of the confirm button is checked on the files under Phone.ROOT: contacts2.db
		// gains write permission for others, while ROOT/data keeps the permissions it had.
		assertTrue(Files.getPosixFilePermissions(Phone.CONTACTS_DB.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		assertFalse(Files.getPosixFilePermissions(new File(Phone.ROOT, "data").toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}
}
