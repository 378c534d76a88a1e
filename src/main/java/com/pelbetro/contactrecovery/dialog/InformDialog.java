/*
 * One-button notice dialog whose title and body are set by the caller through the two text
 * setters. Pressing ensure posts a message to the FragmentTabActivity's m_Handler and closes the
 * dialog; which message is chosen by the state given at construction. setFragmentTabActivity must
 * be called before the button is pressed, because the click handler uses m_TabActivity without a
 * null check.
 */
package com.pelbetro.contactrecovery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelbetro.contactrecovery.FragmentTabActivity;
import com.pelbetro.contactrecovery.R;

public class InformDialog {

	private Context m_Context = null;
	private Dialog m_Dialog = null;
	private TextView m_TitleInfo = null;
	private TextView m_DialogContent = null;
	private Button m_Ensure;
	/**
	 * Fixed at construction; no setter changes it, so one instance always sends the same message
	 * code.
	 */
	private int m_State;
	/**
	 * Set by setFragmentTabActivity; must be non-null before ensure is pressed.
	 */
	FragmentTabActivity m_TabActivity;

	/**
	 * A state of 0 sends GET_ROOT_PERMISSION. Any other value sends 11124.
	 */
	public InformDialog(Context context, int state) {

		m_Context = context;

		m_Dialog = new Dialog(m_Context, R.style.dialog);
		m_Dialog.setContentView(R.layout.inform_dialog);

		m_State = state;

		m_TitleInfo = (TextView) m_Dialog.findViewById(R.id.dialog_title_info);
		m_DialogContent = (TextView) m_Dialog.findViewById(R.id.dialog_content_info);
		m_Ensure = (Button) m_Dialog.findViewById(R.id.dialog_ensure);
		
		/* 确认按钮 */
		m_Ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (m_State == 0) {//state为0，给FragmentTabActivity发送一个消息
					Message message = new Message();
					message.what = FragmentTabActivity.GET_ROOT_PERMISSION;
					// The message is queued on the activity's handler, so it is handled after this
					// click returns.
					m_TabActivity.m_Handler.sendMessage(message);
					dismiss();
				}
				else {//否则，给FragmentTabActivity发送另一个消息
					Message message = new Message();
					message.what = 11124;
					m_TabActivity.m_Handler.sendMessage(message);
					dismiss();
				}
				
			}
		});
	}
	
	public void show() {
		if (m_Dialog != null) {
			m_Dialog.show();
		}
		
	}
	
	public void hide() {
		if (m_Dialog != null && m_Dialog.isShowing()) {
			m_Dialog.hide();
		}
	}
	
	public void dismiss() {
		if (m_Dialog != null && m_Dialog.isShowing()) {
			m_Dialog.dismiss();
		}
	}
	
	/**
	 * Changes the text immediately, so it may be called before or after show.
	 */
	public void setDialogTitleInfo(String titleInfo) {
		m_TitleInfo.setText(titleInfo);
	}
	
	public void setDialogContentInfo(String dialogContent) {
		m_DialogContent.setText(dialogContent);
	}
	
	public void setFragmentTabActivity(FragmentTabActivity activity) {
		
		m_TabActivity = activity;
		
	}

}
