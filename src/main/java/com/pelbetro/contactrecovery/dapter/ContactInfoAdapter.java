/*
 * Adapts a list of ContactPersonInfo to list rows showing a name, two numbers, a checkbox and a
 * detail button. getView stores the row in mPosition and setContent then reads that row through
 * it, so the two run as a pair. Check state lives in the static isSelect map keyed by row
 * position, shared by every adapter instance and replaced by each constructor. A checkbox change
 * writes both the map and the item's isChecked flag, and unchecking broadcasts the
 * "allcancelcheck" action. The detail button gathers the contact's name and numbers and signals
 * the ScanFragment's handler.
 */
package com.pelbetro.contactrecovery.dapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelbetro.contactrecovery.R;
import com.pelbetro.contactrecovery.bean.ContactPersonInfo;
import com.pelbetro.contactrecovery.fragment.ScanFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ContactPersonInfo> allInfo;
	private int resourceId;
	private Context m_Context;
	private int mPosition;
	public ArrayList<String> all;
	/**
	 * Holds the holder most recently bound by getView; the listeners compare view ids against it.
	 */
	private ViewHolder holder;
	private int m_CheckBoxClickPosition;
	private int mButtonClickPosition;
	/**
	 * Null until setScanFragment is called; the detail button then fills all but sends no message.
	 */
	ScanFragment fragment;
	/*设置是否勾选的Map*/
	private static HashMap<Integer,Boolean> isSelect;

	public ContactInfoAdapter(
			Context context,
			List<ContactPersonInfo> allContactInfo, 
			int resourceId
			) 
	{
		this.m_Context=context;
		this.allInfo=allContactInfo;
		this.resourceId =resourceId;
		inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Replaces the static map, so a new adapter discards the check state of any earlier one.
		isSelect=new HashMap<Integer, Boolean>();
		this.initData();
	}
	
	private void initData()
	{
		// Seeds one false entry per item present now; items added to the list later have no entry.
		for (int i = 0; i < allInfo.size(); i++) {
			
				getIsSelect().put(i, false);
		}
	}
	
	@Override
	public int getCount() {
		return allInfo.size();
	}

	@Override
	public Object getItem(int location) {
		return allInfo.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// setContent reads the row through this field, so it must be set before either setContent
		// call below.
		mPosition = position;
		
		
		if(convertView == null)
		{  
			holder =new ViewHolder();
			convertView=inflater.inflate(resourceId, null);
			
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.click_on_checkbox);
			holder.showName =(TextView) convertView.findViewById(R.id.show_name);
			holder.firstNumber=(TextView) convertView.findViewById(R.id.first_number);
			holder.secondNumber= (TextView) convertView.findViewById(R.id.second_number);
			holder.showDetailInfo = (ImageButton) convertView.findViewById(R.id.show_detail_info);
			
			setContent(holder);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
			setContent(holder);
		}
		holder.holderPosition = position;
		// A fresh listener on each bind makes a recycled checkbox report the position it now
		// shows.
		holder.checkBox.setOnCheckedChangeListener(new CheckBoxListener(position));
		
		// No entry (for example an item added after construction) leaves the checkbox in whatever
		// state the recycled view had.
		if (getIsSelect().get(position) == null) {
			Log.i("ContactInfoAdapter","现在的数据是空的");
		}
		else {
			// The listener is already attached, so if this changes the box's state it fires,
			// rewriting the same value into the map and, when the value is false, also
			// broadcasting allcancelcheck.
			holder.checkBox.setChecked(getIsSelect().get(position));
		}
	
		
		return convertView;
	}
	
	/**
	 * Binds the item at mPosition, not at any position argument, so it must run right after
	 * getView sets mPosition.
	 */
	public void setContent (ViewHolder holder)
	{
		if(holder!= null) {
			holder.showName.setText(allInfo.get(mPosition).getName());
			holder.firstNumber.setText(allInfo.get(mPosition).getFirstNumber());
			// A null second number is shown as empty text so a recycled row does not keep the
			// previous row's number.
			if (allInfo.get(mPosition).getSecondNumber() != null) {
				holder.secondNumber.setText(allInfo.get(mPosition).getSecondNumber()); 
			}
			else {
				holder.secondNumber.setText("");
			}
			holder.showDetailInfo.setOnClickListener(new ButtonListener(mPosition));
		}
	
	}
	/**
	 * The map entry is keyed by the position captured at bind time, while the item flag uses
	 * m_CheckBoxClickPosition found through the view's tag.
	 */
	class CheckBoxListener  implements CompoundButton.OnCheckedChangeListener{
		
		private int position;
		public CheckBoxListener(int pos){
			position = pos;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int vid = buttonView.getId();
			// This listener is only attached to click_on_checkbox views, so the ids match and the
			// holder is found by walking up to the tagged row.
			if (vid == holder.checkBox.getId()) {
				ViewHolder myHolder = getViewHolder(buttonView);
				m_CheckBoxClickPosition = myHolder.holderPosition;
			}
			getIsSelect().put(position, isChecked);	
			if (isChecked) {
				allInfo.get(m_CheckBoxClickPosition).setIsChecked(true);
			}
			else {
				allInfo.get(m_CheckBoxClickPosition).setIsChecked(false);
				// An empty intent with only the action set; any receiver registered for it is told
				// a box was unchecked.
				Intent intent = new Intent();
				intent.setAction("allcancelcheck");
				m_Context.sendBroadcast(intent);
			}
		}
	}
	
	class ButtonListener implements View.OnClickListener 
	{
	   private int position;
	   ButtonListener(int pos) {
		    position = pos;
	   }
	   @Override
	   public void onClick(View v) {
		   int vid = v.getId();
			// As with the checkbox, the row is taken from the tagged holder, not from the captured
			// position.
			if (vid == holder.showDetailInfo.getId()) {
				ViewHolder myHolder = getViewHolder(v);
				mButtonClickPosition = myHolder.holderPosition;
			}
			// A new list on each click, so a reader that kept the old reference still sees the
			// previous contact.
			all =  new ArrayList<String>();
			
			/* 将联系人的姓名和电话号码存入列表中，并通知Fragment展示 */
			all.add(allInfo.get(mButtonClickPosition).getName());
			all.add(allInfo.get(mButtonClickPosition).getFirstNumber());
			// The list always has three entries: name, first number, then second number or "".
			if (allInfo.get(mButtonClickPosition).getSecondNumber() != null) {
				all.add(allInfo.get(mButtonClickPosition).getSecondNumber());
			}
			else {
				all.add("");
			}
			
				// The fragment is only sent SHOW_THE_DETAIL_INFO. The data stays in the public field all.
				if (fragment != null) {
					Message message = new Message();
					message.what = ScanFragment.SHOW_THE_DETAIL_INFO;
					fragment.handler.sendMessage(message);
				}        	
	   }
	}
	
	public static class ViewHolder{

			public int holderPosition;
			public CheckBox checkBox;
		  	public TextView showName;
		  	public TextView firstNumber;
		  	public TextView secondNumber;
		  	public ImageButton showDetailInfo;
		}
		/**
		 * Walks up parent views until one has a tag and casts that tag to ViewHolder; getView tags
		 * each row root, so a child control resolves to its row's holder.
		 */
		public ViewHolder getViewHolder(View v){  
			  if(v.getTag()==null)  
			  return getViewHolder((View)v.getParent());  
			  return (ViewHolder)v.getTag();  
		}

	public void setScanFragment(ScanFragment fragment)
	{
		this.fragment=fragment;
	}
		public static HashMap<Integer, Boolean> getIsSelect() {
			return isSelect;
		}

		/**
		 * Swaps the map shared by every adapter instance; rows with no entry in the new map keep
		 * their checkbox state when bound.
		 */
		public static void setIsSelect(HashMap<Integer, Boolean> isSelect) {
			ContactInfoAdapter.isSelect = isSelect;
		}
	
}
