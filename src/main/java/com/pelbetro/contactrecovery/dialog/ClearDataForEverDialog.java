/*
 * Confirms a permanent data clear. The confirm button sends CLEAR_DATA_FOREVER to the
 * SettingActivity's handler when setSettingActivity has supplied one, and both buttons close the
 * dialog.
 */
package com.pelbetro.contactrecovery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.pelbetro.contactrecovery.R;
import com.pelbetro.contactrecovery.SettingActivity;

public class ClearDataForEverDialog {

	private Context m_Context = null;
	private Dialog m_Dialog = null;

	private Button m_ClearDataForever = null;
	private Button m_ClearDataCancel = null;
	
	/**
	 * Null until setSettingActivity is called; confirm then closes without sending anything.
	 */
	private SettingActivity m_Activity =null;
	
	public ClearDataForEverDialog(Context context) {
		m_Context = context;
		m_Dialog = new Dialog(m_Context, R.style.dialog);
		m_Dialog.setContentView(R.layout.clear_the_data_dialog);

		m_ClearDataForever = (Button) m_Dialog.findViewById(R.id.clear_dialog_ensure);
		m_ClearDataCancel = (Button)  m_Dialog.findViewById(R.id.clear_dialog_cancel);
		
		m_ClearDataForever.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (m_Activity != null) {
					Message message=new Message();
					message.what = SettingActivity.CLEAR_DATA_FOREVER;
					m_Activity.handler.sendMessage(message);
					
				}
				// Closes whether or not a message was sent.
				dismiss();
				
			}
		});
		
		m_ClearDataCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				dismiss();
				
			}
		});
	}

	/**
	 * hide keeps the dialog for a later show, whereas dismiss removes its window.
	 */
	public void hide() {
		if (m_Dialog.isShowing() && m_Dialog != null) {
			m_Dialog.hide();
		}
	}

	public void dismiss() {
		if (m_Dialog.isShowing() && m_Dialog != null) {
			m_Dialog.dismiss();
		}
	}

	public void show() {
		if (m_Dialog != null) {
			m_Dialog.show();
		}
	}

	public void setSettingActivity(SettingActivity activity) {
		this.m_Activity=activity;
	}

}
