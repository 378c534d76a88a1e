/*
 * Asks where to save, with two radio options plus cancel and ensure buttons. The group listener
 * keeps the two options exclusive by setting both explicitly. Ensure forwards the choice only when
 * setFragmentTabActivity has supplied an activity, then closes; if neither option is checked it
 * shows a toast and the dialog stays open.
 */
package com.pelbetro.contactrecovery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelbetro.contactrecovery.FragmentTabActivity;
import com.pelbetro.contactrecovery.R;

/**
 * Asks where to save. Ensure sends SAVE_FILE_TO_DATA for the data option or SAVE_FILE_TO_SDCARD
 * for the SD card option to FragmentTabActivity's handler.
 */
public class SaveFileSelectUrlDialog {
	private Context m_Context = null;
	private Dialog m_Dialog = null;
	private RadioButton m_saveToData;
	private RadioButton m_saveToSdcard;
	private RadioGroup m_RadioGroup;
	private Button m_CancelSave;
	private Button m_ensureSave;
	/**
	 * Null until setFragmentTabActivity is called; ensure then just closes without sending.
	 */
	FragmentTabActivity m_Activity;

	public SaveFileSelectUrlDialog(Context context) {
		m_Context = context;
		
		m_Dialog = new Dialog(m_Context, R.style.dialog);
		m_Dialog.setContentView(R.layout.savefile_dialog_layout);
		
		m_saveToData = (RadioButton) m_Dialog.findViewById(R.id.to_data_data);
		m_saveToSdcard = (RadioButton) m_Dialog.findViewById(R.id.to_sd_card);
		m_RadioGroup = (RadioGroup) m_Dialog.findViewById(R.id.save_file_to_destination);
		m_CancelSave = (Button) m_Dialog.findViewById(R.id.cancel_save);
		m_ensureSave = (Button) m_Dialog.findViewById(R.id.ensure_save);
		
		// Ids matching neither button, such as -1 when the group is cleared, change nothing.
		m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == m_saveToData.getId()) {
					m_saveToData.setChecked(true);
					m_saveToSdcard.setChecked(false);
				}
				else if (checkedId == m_saveToSdcard.getId()) {
					m_saveToSdcard.setChecked(true);
					m_saveToData.setChecked(false);
				}
			}
		});
		
		m_CancelSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		m_ensureSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Data is tested first, so if both were somehow checked the data choice wins.
				if(m_saveToData.isChecked())
				{
					if(m_Activity!=null)
					{
						Message message=new Message();
						message.what = FragmentTabActivity.SAVE_FILE_TO_DATA;
						m_Activity.m_Handler.sendMessage(message);
					}
					dismiss();
				}
				else if(m_saveToSdcard.isChecked())
				{
					if(m_Activity!=null)
					{
						Message message=new Message();
						message.what = FragmentTabActivity.SAVE_FILE_TO_SDCARD;
						m_Activity.m_Handler.sendMessage(message);
					}
					dismiss();
					
				}
				else{
					// The dialog stays open so a destination can still be picked.
					Toast.makeText(m_Context, "请先选择一个路径", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	

	
	public void show() {
		if (m_Dialog != null) {
			m_Dialog.show();
		}
	}
	
	/**
	 * hide keeps the dialog for a later show; dismiss removes its window.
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
