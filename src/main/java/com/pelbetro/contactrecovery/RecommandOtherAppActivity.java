/*
 * Shows a page without a title bar that lists the ads returned by DiyManager.getAdList in a plain
 * one-line list, with a back button that finishes the activity.
 */
package com.pelbetro.contactrecovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import net.youmi.android.diy.AdObject;
import net.youmi.android.diy.DiyManager;

//推荐软件页面：列出广告平台提供的应用
public class RecommandOtherAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommand_other_app);
		ListView recommendList = (ListView) findViewById(R.id.recommendList);
		// simple_list_item_1 with an ArrayAdapter shows each AdObject through its toString, so the
		// text of each row is whatever that method returns.
		recommendList.setAdapter(new ArrayAdapter<AdObject>(this,
				android.R.layout.simple_list_item_1, DiyManager.getAdList(this)));
		ImageButton back = (ImageButton) findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
