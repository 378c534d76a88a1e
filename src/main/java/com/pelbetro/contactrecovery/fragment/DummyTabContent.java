/*
 * Gives each TabHost tab a new, empty View built from the stored context, so the tabs need no real
 * content.
 */
package com.pelbetro.contactrecovery.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class DummyTabContent implements TabHost.TabContentFactory {
	private Context m_Context;

	public DummyTabContent(Context context) {
		m_Context = context;
	}

	@Override
	public View createTabContent(String tag) {
		//创建一个自定义view返回
		return new View(m_Context);
	}

}
