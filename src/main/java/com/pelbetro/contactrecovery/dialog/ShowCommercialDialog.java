package com.pelbetro.contactrecovery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelbetro.contactrecovery.R;

/**
 * Dialog that hosts a view supplied by the caller in add_commercial. Cancel empties that layout
 * before it closes; other callers empty it with removeCommercial.
 */
public class ShowCommercialDialog {

	private Dialog m_Dialog;
	private Context m_Context;
	private Button m_Cancel_show;
	private LinearLayout m_Commercial_layout;
	
	public ShowCommercialDialog(Context context) {
		m_Context = context;
		m_Dialog = new Dialog(m_Context,R.style.dialog);
		m_Dialog.setContentView(R.layout.show_commercial_layout);
		
		// A TYPE_SYSTEM_ALERT window can show without an activity. Android requires the system
		// alert window permission for it.
		m_Dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		m_Cancel_show = (Button) m_Dialog.findViewById(R.id.click_cancel_show);
		
		m_Commercial_layout = (LinearLayout) m_Dialog.findViewById(R.id.add_commercial);
		
		m_Cancel_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Children are removed before dismiss, so the same view can be added again later.
				// addView throws if the child still has a parent.
				removeCommercial();
				dismiss();
			}
		});
		
	}
	
	public void show() {
		if (m_Dialog != null) {
			m_Dialog.show();
		}
	}
	
	public void dismiss() {
		if (m_Dialog.isShowing() && m_Dialog!= null) {
			m_Dialog.dismiss();
		}
	}
	
	public void hide() {
		if (m_Dialog != null && m_Dialog.isShowing()) {
			m_Dialog.hide();
		}
	}
	
	/**
	 * Each call appends another child; cancel or removeCommercial empties the layout.
	 */
	public void addCommercial(View view) {
		m_Commercial_layout.addView(view);
	}
	
	public void removeCommercial() {
		if (m_Commercial_layout.getChildCount() != 0) {
			m_Commercial_layout.removeAllViews();
		}
	}
}
