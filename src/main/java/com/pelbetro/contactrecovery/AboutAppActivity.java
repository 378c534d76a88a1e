/*
 * Shows the about page as a window without a title bar; its single image button finishes the
 * activity, which returns to the screen that opened it.
 */
package com.pelbetro.contactrecovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

//关于本软件的页面
public class AboutAppActivity extends Activity {

	private ImageButton quitCurrentPage;//退出当前的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws once
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.about_the_app_layout);
		quitCurrentPage = (ImageButton) findViewById(R.id.quit_the_about_page);
		quitCurrentPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
