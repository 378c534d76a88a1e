/*
 * Drives the save flow after a scan: tick rows in the list, tap save to get the format dialog,
 * choose a format and confirm it, confirm the price dialog, pick a destination, then wait for the
 * done toast. Purchase.setPaidForTest decides whether the order succeeds, and it is reset after
 * every test so that a paid state never leaks into the next one. Expected files hold the ticked
 * contacts in list order, and CSV output starts with a header line.
 */
package com.pelbetro.contactrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelbetro.contactrecovery.fragment.ScanFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	/**
	 * Expected CSV rows for list rows 0 and 1. An empty field keeps its comma, so a missing home
	 * number shows as two adjacent commas and a missing email ends the line with a comma.
	 */
	private static final String ZHANG_WEI = "张伟,13800000001,01080000001,\n";
	private static final String LI_NA = "李娜,13800000002,,lina@mail.example\n";
	private FragmentTabActivity activity;

	@Before
	public void setUp() throws Exception {
		Phone.start();
		activity = Phone.scanned();
	}

	@After
	public void tearDown() {
		Purchase.setPaidForTest(false);
	}

	@Test
	public void paidOrderSavesTheCheckedContactsAsCsvOnTheCard() throws Exception {
		Purchase.setPaidForTest(true);
		check(0, 1);
		chooseAndPay(R.id.cvs_radio_button);
		saveTo(R.id.to_sd_card);
		assertEquals("name,mobile,home,email\n" + ZHANG_WEI + LI_NA, read(new File(Phone.SDCARD_FOLDER, "contacts.csv")));
	}

	@Test
	public void vcfToTheAppsOwnDataFolderAndThenVcardAreSavedOnceOrderedWithoutPayingAgain() throws Exception {
		Purchase.setPaidForTest(true);
		check(2);
		chooseAndPay(R.id.vcf_radio_button);
		saveTo(R.id.to_data_data);
		// The app writes into its own folder under the phone root, and the test requires that
		// folder to be readable, writable and searchable by its owner only.
		File data = new File(Phone.ROOT, "data/data/pelbetro.contactsrecovery");
		assertEquals("BEGIN:VCARD\nVERSION:2.1\nN:Tom;;;;\nFN:Tom\nTEL;CELL:13800000003\nEND:VCARD\n",
				read(new File(data, "contacts.vcf")));
		assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(data.toPath())));

		// The second save goes straight from the format choice to the destination dialog, because
		// no price dialog appears once an order has been paid.
		choose(R.id.vcard_radio_button);
		saveTo(R.id.to_sd_card);
		assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Tom;;;;\nFN:Tom\nTEL;TYPE=CELL:13800000003\nEND:VCARD\n",
				read(new File(Phone.SDCARD_FOLDER, "contacts_vcard.vcf")));
	}

	@Test
	public void unpaidOrderFailsAndSavesNothing() throws Exception {
		check(0);
		chooseAndPay(R.id.cvs_radio_button);
		// When payment is refused, the failure toast shows and the card folder is never created.
		Phone.idleUntil(() -> "订购结果：订购失败 请重新购买".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Phone.SDCARD_FOLDER.exists());
	}

	@Test
	public void onlySaveLostKeepsTheDeletedOnesOfTheChecked() throws Exception {
		// The test hands ONLY_SAVE_LOST_INFO back as the result of the activity the settings tap
		// started, then reopens the scan tab so that the list is built again.
		Intent result = new Intent().putExtra("savelostinfo", FragmentTabActivity.ONLY_SAVE_LOST_INFO);
		activity.findViewById(R.id.tab_rb_1).performClick();
		Phone.idle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Phone.idleUntil(() -> activity.findViewById(R.id.contact_listview) != null);
		Purchase.setPaidForTest(true);
		check(0, 1, 2);
		chooseAndPay(R.id.cvs_radio_button);
		saveTo(R.id.to_sd_card);
		// Of rows 0, 1 and 2, only row 1 is flagged deleted in the sample, so the CSV holds that
		// single row under the header.
		assertEquals("name,mobile,home,email\n" + LI_NA, read(new File(Phone.SDCARD_FOLDER, "contacts.csv")));
	}

	@Test
	public void sendToPhoneBookInsertsTheCheckedContacts() throws Exception {
		Purchase.setPaidForTest(true);
		check(1, 2);
		chooseAndPay(R.id.send_to_phone_contact);
		Phone.idleUntil(() -> "数据导入通讯录完成".equals(ShadowToast.getTextOfLatestToast()));
		// Reads rows in _id order as raw contact id and DATA1, so each inserted contact yields
		// four rows: name, mobile, home and email.
		StringBuilder rows = new StringBuilder();
		try (Cursor cursor = activity.getContentResolver().query(Data.CONTENT_URI, null, null, null, "_id")) {
			while (cursor.moveToNext()) {
				rows.append(cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID))).append(' ')
						.append(cursor.getString(cursor.getColumnIndex(Data.DATA1))).append('\n');
			}
		}
		// The scan gives "" for a missing number or address, and the app inserts it as it is.
		assertEquals("1 李娜\n1 13800000002\n1 \n1 lina@mail.example\n2 Tom\n2 13800000003\n2 \n2 \n",
				rows.toString());
	}

	@Test
	public void savingWithNothingCheckedAsksForAContact() {
		// With nothing ticked, isSelectPerson gives the choose-a-contact toast instead of opening
		// the format dialog.
		activity.isSelectPerson(ScanFragment.allPerson);
		assertEquals("请先选择联系人", ShadowToast.getTextOfLatestToast());
	}

	private void check(int... rows) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.contact_listview);
		for (int row : rows) {
			// getChildAt counts visible children, so row numbers match list positions only while
			// the list is scrolled to its top.
			list.getChildAt(row).findViewById(R.id.click_on_checkbox).performClick();
		}
		Phone.idle();
	}

	/** The second tap on 保存结果 (after the root check): the format dialog, then its ensure button. */
	private void choose(int format) {
		// Calls the same method the save tap leads to, so the format dialog is the latest dialog
		// when the next line reads it.
		activity.isSelectPerson(ScanFragment.allPerson);
		Dialog styles = ShadowDialog.getLatestDialog();
		styles.findViewById(format).performClick();
		styles.findViewById(R.id.ensure_button_select).performClick();
	}

	private void chooseAndPay(int format) throws Exception {
		choose(format);
		// Waits until the latest dialog has a dialog_ensure button, meaning the price dialog has
		// followed the format choice.
		Phone.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure) != null);
		Dialog cost = ShadowDialog.getLatestDialog();
		assertEquals("此次购买将扣掉0.5元短信费，购买后能批量保存通讯录。",
				((TextView) cost.findViewById(R.id.dialog_content_info)).getText().toString());
		cost.findViewById(R.id.dialog_ensure).performClick();
	}

	private void saveTo(int destination) throws Exception {
		// Waits for the destination dialog, found by its ensure_save button, and afterwards waits
		// for the completion toast so the file exists before it is read.
		Phone.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ensure_save) != null);
		Dialog where = ShadowDialog.getLatestDialog();
		where.findViewById(destination).performClick();
		where.findViewById(R.id.ensure_save).performClick();
		Phone.idleUntil(() -> "文件已经保存完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String read(File file) throws Exception {
		// Reads the whole file as UTF-8 so that Chinese names compare as text.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
