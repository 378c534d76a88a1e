/*
 * For each test, builds a device tree under the folder named by the PHONE_ROOT environment
 * variable, and provides the helpers the tests share. start wipes that tree, creates contacts2.db
 * from stubs/phone/contacts2.sql plus any extra statements, marks external storage as mounted and
 * registers PhoneBookProvider. The other helpers drive the main screen to the scan or settings
 * page, count logged ad calls and run the main looper. start has to run first in each test,
 * because the other helpers rely on the files and the provider it sets up.
 */
package com.pelbetro.contactrecovery;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;

import com.pelbetro.contactrecovery.fragment.ScanFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PhoneBookProvider;

/** The host's part, as a phone has it: its storage folder, contacts database and phone book. */
public final class Phone {
	/**
	 * ROOT is read once when the class loads; if PHONE_ROOT is unset, getenv returns null, new
	 * File throws, and class initialisation fails.
	 */
	public static final File ROOT = new File(System.getenv("PHONE_ROOT"));
	public static final File CONTACTS_DB = new File(ROOT,
			"data/data/com.android.providers.telephony/databases/contacts2.db");
	public static final File SDCARD_FOLDER = new File(ROOT, "sdcard/pelbetro.contactsrecovery");

	private Phone() {
	}

	/** Lays out a fresh phone: contacts2.db from the sample SQL (then sql), a phone book, a card. */
	public static PhoneBookProvider start(String... sql) throws Exception {
		deleteTree(ROOT);
		CONTACTS_DB.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(CONTACTS_DB, null);
		String sample = new String(Files.readAllBytes(Paths.get("stubs/phone/contacts2.sql")), StandardCharsets.UTF_8);
		// The sample is split wherever a semicolon is followed by a newline. Blank pieces, such as
		// the text after the last semicolon, are skipped rather than passed to execSQL.
		for (String statement : sample.split(";\n")) {
			if (!statement.trim().isEmpty()) {
				db.execSQL(statement);
			}
		}
		// Extra statements run after the sample, so for example "DELETE FROM data" empties what
		// the sample inserted.
		for (String statement : sql) {
			db.execSQL(statement);
		}
		db.close();
		// The storage state is set to mounted, so code that checks Environment's external storage
		// state sees a card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.setupContentProvider(PhoneBookProvider.class, PhoneBookProvider.AUTHORITY);
	}

	/** Starts the app and opens the scan tab as the bar does after its root check; waits for the list. */
	public static FragmentTabActivity scanned() throws Exception {
		return scanned(Robolectric.buildActivity(FragmentTabActivity.class).setup());
	}

	/** The same, on a main screen whose life the test drives. */
	public static FragmentTabActivity scanned(ActivityController<FragmentTabActivity> main) throws Exception {
		final FragmentTabActivity activity = main.get();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// String.valueOf turns a null toast text into "null", so startsWith never throws before
		// the first toast appears.
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("目前一共有"));
		return activity;
	}

	/** Taps 设置 on the main screen and opens the settings page it starts. */
	public static SettingActivity openSettings(FragmentTabActivity main) {
		main.findViewById(R.id.tab_rb_1).performClick();
		idle();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** How many times the ad SDK stand-in logged this call. */
	public static int adCalls(String call) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YoumiStandIn")) {
			// Counts only log items whose message equals call exactly; for example, two logged
			// "OffersManager.onAppLaunch" lines give 2.
			count += item.msg.equals(call) ? 1 : 0;
		}
		return count;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is checked after the condition, so a condition that becomes true on the
		// last pass still returns normally. Between passes the thread sleeps 20 ms so that
		// background work can advance.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper once, with what it has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Children are deleted first because File.delete fails on a folder that is not empty. For
		// a missing path, listFiles returns null and the final delete simply returns false.
		file.delete();
	}
}
