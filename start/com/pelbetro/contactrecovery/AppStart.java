/*
 * Lays the window out at a fixed 480x800, walks the view tree depth first for its visible texts
 * and draws the same layout into a bitmap of that size. The scan tab is shown only once its
 * select-all control has appeared. The test asserts nothing, so it fails only when a step throws.
 */
package com.pelbetro.contactrecovery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would: the host's part only (the phone folder with the sample
 * contacts2.db, the phone book stand-in, a mounted card), then FragmentTabActivity. It prints the
 * texts on screen and saves a PNG of it, first the main screen, then the scan tab after its scan.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Phone.start();
		final FragmentTabActivity activity = Robolectric.setupActivity(FragmentTabActivity.class);
		show(activity, "main-screen");
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The select-all control showing is taken as the sign that the scan's results are on
		// screen.
		Phone.idleUntil(() -> activity.findViewById(R.id.select_all).getVisibility() == View.VISIBLE);
		show(activity, "scan-tab");
	}

	private static void show(FragmentTabActivity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// EXACTLY fixes the size whatever the content wants, matching the bitmap so that nothing
		// is cut off or left blank.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		System.out.println("== " + name);
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws; the quality of 100 has
		// no effect on lossless PNG.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}

	private static void print(View view) {
		// A hidden or gone view skips its whole subtree, even children that are themselves
		// VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Subclasses such as Button count too; empty texts print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
