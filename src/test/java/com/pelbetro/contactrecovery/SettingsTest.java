/*
 * Drives SettingActivity through Robolectric clicks and key events, and checks each setting's
 * effect on the preferences, the icons, the main screen's lists, the cache folder, the contacts
 * database file, the phone book and the pages it opens. Every test starts from a set-up phone, a
 * main FragmentTabActivity that has already scanned, and a settings screen opened from it. Results
 * from settings reach main only through backToMain, which must run before main's state is read.
 * rawContacts reads the database file directly, so rows marked deleted can be seen along with
 * their flag.
 */
package com.pelbetro.contactrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.KeyEvent;
import android.view.View;

import com.pelbetro.contactrecovery.fragment.ScanFragment;
import com.pelbetro.contactrecovery.service.FlowOnAllScreenService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private FragmentTabActivity main;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		// Order matters: the phone must be ready before main is built and scanned, and settings is
		// opened from main so its result can be routed back to it.
		Phone.start();
		main = Phone.scanned();
		settings = Phone.openSettings(main);
	}

	@Test
	public void onlyShowLostFlipsAndTheBackButtonFiltersTheList() {
		View row = settings.findViewById(R.id.show_lost_info_layout);
		row.performClick();
		// The switch is kept in the SettingActivity.DATABASE preferences under showlostinfo, while
		// main is checked below under another key, showthelostinfo.
		assertTrue(settings.getSharedPreferences(SettingActivity.DATABASE, Context.MODE_PRIVATE).getBoolean("showlostinfo", false));
		// While the switch is on, the _back icon shows and the plain one is hidden; the second
		// click flips them back.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.only_show_lost_info_back).getVisibility());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.only_show_lost_info).getVisibility());
		row.performClick();
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.only_show_lost_info_back).getVisibility());
		// A third click, an odd count, leaves the switch on, so main must receive it as on.
		row.performClick();

		settings.findViewById(R.id.back_to_mainpage).performClick();
		// This only finishes settings; main learns nothing until backToMain hands over the result.
		assertTrue(settings.isFinishing());
		backToMain();
		assertTrue(main.getDataState("showthelostinfo"));
		// With the switch on, only the two raw contacts flagged deleted in the sample (李娜 and 王芳,
		// see the cancel test) are listed, in _id order.
		assertEquals(2, ScanFragment.allPerson.size());
		assertEquals("李娜", ScanFragment.allPerson.get(0).getName());
		assertEquals("王芳", ScanFragment.allPerson.get(1).getName());
	}

	@Test
	public void onlySaveLostTurnedOffAgainReachesTheMainScreenByTheBackKey() throws Exception {
		settings.findViewById(R.id.save_lost_info_layout).performClick();
		// The hardware back key must reach main just as the on-screen back button does.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backToMain();
		assertTrue(main.getDataState("savethelostinfo"));

		settings = Phone.openSettings(main);
		// Reopened, settings still shows the switch on, so the choice outlives the activity.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.only_save_lost_info_back).getVisibility());
		settings.findViewById(R.id.save_lost_info_layout).performClick();
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backToMain();
		assertFalse(main.getDataState("savethelostinfo"));
		// Turned off again, all five sample raw contacts are listed, deleted or not.
		assertEquals(5, ScanFragment.allPerson.size());
	}

	@Test
	public void flowOnScreenSwitchHidesAndShowsTheFloatingIcon() {
		// Opening settings starts FlowOnAllScreenService, but Robolectric only records the intent,
		// so the service is built here from it and given onStartCommand with flags 0 and start id
		// 1.
		Intent started = shadowOf(settings).getNextStartedService();
		assertEquals(FlowOnAllScreenService.class.getName(), started.getComponent().getClassName());
		FlowOnAllScreenService service = Robolectric.buildService(FlowOnAllScreenService.class, started).create().startCommand(0, 1).get();
		// A parent on showview means the floating icon is attached to a window.
		assertNotNull(service.showview.getParent());
		View row = settings.findViewById(R.id.flow_on_screen_layout);
		row.performClick();
		// The switch reaches the service through queued work, so the looper must run before the
		// icon is checked.
		Phone.idle();
		assertNull(service.showview.getParent());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.flow_on_screen).getVisibility());
		row.performClick();
		Phone.idle();
		assertNotNull(service.showview.getParent());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.flow_on_screen_back).getVisibility());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		// A file is put in first, so an empty folder afterwards proves the clear deleted
		// something.
		new File(settings.getCacheDir(), "old.tmp").createNewFile();
		settings.findViewById(R.id.clear_the_buffer).performClick();
		assertEquals(0, settings.getCacheDir().listFiles().length);
		assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearDataForeverErasesTheDeletedContactsAndLeavesThePhoneBookAndTheRestOfDataAsTheyWere() throws Exception {
		ContentResolver book = settings.getContentResolver();
		ContentValues name = new ContentValues();
		// Zoe gets a raw contact plus a name row in the phone book; the second raw contact has no
		// name, so it is listed with a null display name.
		name.put(Data.RAW_CONTACT_ID, ContentUris.parseId(book.insert(RawContacts.CONTENT_URI, new ContentValues())));
		name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.DISPLAY_NAME, "Zoe");
		book.insert(Data.CONTENT_URI, name);
		book.insert(RawContacts.CONTENT_URI, new ContentValues());
		settings.findViewById(R.id.clear_the_data_forever).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.clear_dialog_ensure).performClick();
		// The dialog closes at once while the clearing finishes later, hence the wait for its
		// completion toast.
		assertFalse(dialog.isShowing());
		Phone.idleUntil(() -> "数据已经清除完成".equals(ShadowToast.getTextOfLatestToast()));
		// Only the rows flagged deleted (李娜 1 and 王芳 1) are gone from the database file; 张伟, Tom
		// and Ann stay.
		assertEquals("张伟 0,Tom 0,Ann 0,", rawContacts());
		// The data folder under Phone.ROOT must not be left writable by others after the clear.
		assertFalse(Files.getPosixFilePermissions(new File(Phone.ROOT, "data").toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		StringBuilder left = new StringBuilder();
		try (Cursor cursor = book.query(Contacts.CONTENT_URI, null, null, null, null)) {
			while (cursor.moveToNext()) {
				left.append(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME))).append(',');
			}
		}
		// The phone book, a store apart from the file above, still holds Zoe and the unnamed
		// contact.
		assertEquals("Zoe,null,", left.toString());
	}

	@Test
	public void clearDataForeverCancelledKeepsTheData() throws Exception {
		settings.findViewById(R.id.clear_the_data_forever).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.clear_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		Phone.idle();
		// Cancelling leaves all five rows and their deleted flags untouched.
		assertEquals("张伟 0,李娜 1,Tom 0,王芳 1,Ann 0,", rawContacts());
	}

	@Test
	public void aboutIntroductionAndRecommendedPagesOpenAndClose() {
		// Each pair is the row clicked in settings and the close control on the page it opens;
		// classes holds the expected page in the same order.
		int[][] pages = { { R.id.about_this_app_layout, R.id.quit_the_about_page },
				{ R.id.introduse_the_app, R.id.quit_introduce_page },
				{ R.id.tuijian_app_layout, R.id.backBtn } };
		Class<?>[] classes = { AboutAppActivity.class, IntroduceCommercialActivity.class, RecommandOtherAppActivity.class };
		for (int i = 0; i < pages.length; i++) {
			settings.findViewById(pages[i][0]).performClick();
			// Each click only records a start, so the intents are taken in click order and each
			// page is built from its own.
			Intent intent = shadowOf(settings).getNextStartedActivity();
			assertEquals(classes[i].getName(), intent.getComponent().getClassName());
			Activity page = Robolectric.buildActivity(classes[i].asSubclass(Activity.class), intent).setup().get();
			page.findViewById(pages[i][1]).performClick();
			assertTrue(page.isFinishing());
		}
	}

	/**
	 * Robolectric does not pass a finished activity's result to its caller. receiveResult finds
	 * main's request code by matching this intent to the one main used to start SettingActivity,
	 * then gives main settings' result code and data. Idling runs whatever main queues in
	 * response.
	 */
	private void backToMain() {
		shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		Phone.idle();
	}

	private static String rawContacts() {
		StringBuilder rows = new StringBuilder();
		// Opened read-only, so reading cannot change what the tests check.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Phone.CONTACTS_DB.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// ORDER BY _id keeps the sample order; each row becomes the name, a space, the deleted
		// flag and a comma, as in "张伟 0,".
		try (Cursor cursor = db.rawQuery("SELECT display_name, deleted FROM raw_contacts ORDER BY _id", null)) {
			while (cursor.moveToNext()) {
				rows.append(cursor.getString(0)).append(' ').append(cursor.getInt(1)).append(',');
			}
		}
		db.close();
		return rows.toString();
	}
}
