/*
 * Shows a title-less screen from the introduse_app layout; its one image button closes the screen
 * with finish().
 */
package com.pelbetro.contactrecovery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

//在该页面简要介绍本软件的应用流程
public class IntroduceCommercialActivity extends Activity {

private ImageButton quitCurrentPage;//退出当前的页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, since the window rejects feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.introduse_app);
		quitCurrentPage=(ImageButton)findViewById(R.id.quit_introduce_page);
		quitCurrentPage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
