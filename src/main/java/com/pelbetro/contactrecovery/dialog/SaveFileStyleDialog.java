/*
 * Offers four output choices as radio buttons, each with its own click listener that checks it and
 * clears the other three. The three file-format choices also record a lowercase tag in the public
 * m_FileStyle; send-to-contact does not touch it. Ensure ignores the click until some option is
 * checked, then sends SAVE_FILE_STYLE to the activity's handler and closes. The message itself
 * carries no format, so the chosen format is readable only through m_FileStyle, and
 * setFragmentTabActivity must be called first because ensure uses m_Activity without a null check.
 */
package com.pelbetro.contactrecovery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.pelbetro.contactrecovery.FragmentTabActivity;
import com.pelbetro.contactrecovery.R;

public class SaveFileStyleDialog {
	private Context m_Context = null;
	private Dialog m_Dialog = null;
	private RadioButton m_VCF_RadioButton;
	private RadioButton m_vCard_RadioButton;
	private RadioButton m_CSV_RadioButton;
	private RadioButton m_Send_To_Contact;
	private Button m_Ensure;
	private Button m_Cancel;
	/**
	 * Empty until a format is clicked; choosing send-to-contact leaves it at the last format
	 * clicked, e.g. "csv" after clicking CSV then send-to-contact.
	 */
	public String m_FileStyle = "";
	/**
	 * Set by setFragmentTabActivity; must be non-null before ensure is pressed.
	 */
	FragmentTabActivity m_Activity;
	
	public SaveFileStyleDialog(Context context) {
		m_Context = context;
		m_Dialog = new Dialog(m_Context, R.style.dialog);
		m_Dialog.setContentView(R.layout.save_file_style);
		
		m_VCF_RadioButton = (RadioButton)  m_Dialog.findViewById(R.id.vcf_radio_button);
		m_vCard_RadioButton = (RadioButton) m_Dialog.findViewById(R.id.vcard_radio_button);
		m_CSV_RadioButton =  (RadioButton) m_Dialog.findViewById(R.id.cvs_radio_button);
		m_Send_To_Contact = (RadioButton)  m_Dialog.findViewById(R.id.send_to_phone_contact);
		m_Ensure = (Button)  m_Dialog.findViewById(R.id.ensure_button_select);
		m_Cancel = (Button) m_Dialog.findViewById(R.id.cancel_button_select);
		// Exclusivity is kept by hand: each of the four listeners sets all four buttons rather
		// than relying on a radio group.
		m_VCF_RadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				m_VCF_RadioButton.setChecked(true);
				m_vCard_RadioButton.setChecked(false);
				m_CSV_RadioButton.setChecked(false);
				m_Send_To_Contact.setChecked(false);
				m_FileStyle = "vcf";
				
			}
		});
		
		m_vCard_RadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_VCF_RadioButton.setChecked(false);
				m_vCard_RadioButton.setChecked(true);
				m_CSV_RadioButton.setChecked(false);
				m_Send_To_Contact.setChecked(false);
				m_FileStyle = "vcard";
			}
		});
		
		m_CSV_RadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_VCF_RadioButton.setChecked(false);
				m_vCard_RadioButton.setChecked(false);
				m_CSV_RadioButton.setChecked(true);
				m_Send_To_Contact.setChecked(false);
				m_FileStyle = "csv";
			}
		});
		
		// Does not change m_FileStyle; this choice is marked by arg1 when ensure sends the
		// message.
		m_Send_To_Contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_VCF_RadioButton.setChecked(false);
				m_vCard_RadioButton.setChecked(false);
				m_CSV_RadioButton.setChecked(false);
				m_Send_To_Contact.setChecked(true);
				
			}
		});
		
		m_Ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing checked the click does nothing and the dialog stays open.
				if (m_VCF_RadioButton.isChecked() || 
		    			m_vCard_RadioButton.isChecked() ||
		    			m_Send_To_Contact.isChecked() || 
		    			m_CSV_RadioButton.isChecked()){
					
					//向FragmentTabActivity发送一个生成文件消息
					Message message = new Message();
					// Every choice sends SAVE_FILE_STYLE. arg1 = 1314 marks sending to contacts;
					// otherwise arg1 stays at its default of 0.
					message.what = FragmentTabActivity.SAVE_FILE_STYLE;
					if (m_Send_To_Contact.isChecked()) {
						message.arg1 = 1314;//标记为发送到通讯录
					}
					// Handled after this click returns, so the handler sees m_FileStyle as it is
					// at that point.
					m_Activity.m_Handler.sendMessage(message);
					dismiss();
		    	}
				
			}
		});
		
		// Closes without sending; m_FileStyle keeps whatever was last clicked.
		m_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});
	}
	
	public void show() {
		if (m_Dialog != null) {
			m_Dialog.show();
		}
	}
	
	/**
	 * hide keeps the dialog and its checked state for a later show; dismiss removes its window.
	 */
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
	
	public void setFragmentTabActivity(FragmentTabActivity activity) {
		m_Activity = activity;
	}
}
