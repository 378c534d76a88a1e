/*
 * Fills three text views from the string list passed under the extra "info", and its back button
 * finishes the page.
 */
package com.pelbetro.contactrecovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

//显示单个联系人的详细信息：姓名、第一个号码、第二个号码
public class SingePersonInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_detail_realinfo);
		// The list is read by position: index 0 is the name, 1 the first number and 2 the second.
		// A list of fewer than three entries throws IndexOutOfBoundsException, while a missing
		// extra leaves the texts the layout already had.
		ArrayList<String> info = getIntent().getStringArrayListExtra("info");
		if (info != null) {
			((TextView) findViewById(R.id.singer_person_info)).setText(info.get(0));
			((TextView) findViewById(R.id.the_first_number_info)).setText(info.get(1));
			((TextView) findViewById(R.id.the_second_number_info)).setText(info.get(2));
		}
		ImageButton back = (ImageButton) findViewById(R.id.back_to_formerpage);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
