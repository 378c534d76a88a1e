/*
 * Scans a contacts database through native DrJniFunction calls, lists the results, and can copy
 * checked entries into the system contacts provider. onCreate starts scanRunnable, which runs the
 * native scan and then starts getInfoRunnable. That loop reads items by index, hands each one to
 * the main thread through handler, and sends message 33335 once the count stops growing. On 33335
 * the handler starts progressRunnable, applies the saved show-lost setting and clears the
 * selections, while progressRunnable feeds progress and stop messages back to the handler.
 * allPerson is the list the adapter shows and may be filtered; allPerson_beifen keeps every
 * scanned entry so the full list can be restored.
 */
package com.pelbetro.contactrecovery.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbetro.contactrecovery.R;
import com.pelbetro.contactrecovery.SingePersonInfoActivity;
import com.pelbetro.contactrecovery.bean.ContactPersonInfo;
import com.pelbetro.contactrecovery.dapter.ContactInfoAdapter;
import com.pelbetro.contactrecovery.sqlitedb.Contacts;
import com.pelbetro.contactrecovery.sqlitedb.DrJniFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * progress, stopState, state, shouldstop, previousCount and totalCount are shared between the UI
 * thread and the worker runnables; stopState, set by the stop button, pauses both getInfoRunnable
 * and progressRunnable.
 */
public class ScanFragment extends Fragment {

	//扫描进度条
	private ProgressBar m_Progress;
	//停止扫描的按钮
	private Button m_Stop;
	//跳转到详细信息的布局区
	private RelativeLayout layout;
	//联系人列表
	private ListView m_ContactListView;
	//联系人列表的适配器
	private ContactInfoAdapter adapter;
	//当前的扫描进度
	private int progress = 0;
	//判断是否停止
	private int stopState = 0;
	//判断是继续扫描还是查看详情
	private int state = 0;
	//所有的联系人总个数
	private int totalCount = 0;
	//上次查找到的联系人的总数
	private int previousCount = 0;
	//记录是否需要退出
	private int shouldstop = 0;
	
	//保存所有的联系人信息
	public static List<ContactPersonInfo> allPerson;
	//保存所有的联系人最原始的信息
	public static List<Contacts> allOriginalInfo;
	//这个存放的联系人信息不变，allperson会根据需求发生变化
	private List<ContactPersonInfo> allPerson_beifen;
	//点击所有选择的时候需要调用这个参数
	private CheckBox m_SelectAll;
	//显示扫描结果的文字
	private TextView m_ShowScanResult;
	//手机联系人路径
	public String PARENTFILEPATH = "/data/data/com.android.providers.telephony/databases/contacts2.db";
	//listview的布局
	private int m_ResourceId = R.layout.contact_info;
	//判断当前的是否全选
	private boolean checkAll = false;
	private Button m_Show_popupwindow_menu;
	/**
	 * Created on the first menu click by initPopupWindow and kept afterwards; later clicks dismiss
	 * this window instead of building a new one.
	 */
	private PopupWindow m_PopupWindow;
	//屏幕的宽度
	private int m_ScreenWidth = 0;
	//popupwindow的宽度
	private int m_PopupWindowWidth = 0;
	// 弹出窗体的背景
	private Bitmap m_PopupWindowBack;
	//发送到系统联系人好db文件中
	private TextView m_SendToContacts;
	//删除联系人的菜单项
	private TextView m_DeleteContacts;
	
	//当点击全选是往底层传递的参数
	public static final String ALL_SELECT = "allselect";
	
	//当点击取消全选的时候往底层发送的参数
	public static final String ALL_CANCEL = "allcancel";
	
	//当全选按钮处于全选状态，点击listview中的某一个checkbox时，全选按钮应该处于不被选择的状态
	public static final String CANCEL_THE_ALLCHECKBOX = "allcancelcheck";
	
	//当点保存联系人数据的时候发送一条广播
	public static final String START_SAVE = "startsave";
	
	/**
	 * Paired with START_SAVE: the receiver turns it into handler message 1002, which hides the
	 * save progress bar that message 1001 showed.
	 */
	public static final String FINISH_SAVE = "finishsave";
	
	//当点击只显示丢失数据的checkbox触发进度条显示的广播
	public static final String START_PROGRESS = "startprogress";
	
	//继续查找底层的信息
	public static final int CONTINUE_SEARCH_INFO = 33332;
	
	//停止查找信息
	public static final int STOP_SEARCH_THE_INFO = 33331;
	
	//查看联系人详情
	public static final int SHOW_THE_DETAIL_INFO = 33333;
	
	//底层查找完成，需要改变一下当前的界面
	public static final int CHANGE_VIEW = 33334;
	
	//只显示仅仅丢失的联系人信息
	public static final String ONLY_SHOW_LOST = "onlyshowlost";
	
	//显示所有的联系人信息
	public static final String SHOW_ALL_INFO = "showallinfo";

	//创建一个用于实现线程通信的handler
	public Handler handler=new Handler(){
		// Handler() binds to the looper of the thread that constructs the fragment, and the worker
		// runnables reach the views only through these messages.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			//当底层扫描完成之后，需要改变当前的状态
			case CHANGE_VIEW:
				componentStateChange();
			
				break;
			//继续查找信息
			case CONTINUE_SEARCH_INFO:
				// arg1 carries the progress value sent by progressRunnable, which goes 20, 40, 60,
				// 80, 100, 120 in steps of 20.
				continueSearchInfo(msg);
		
				break;
			//停止查找联系人的信息
			case STOP_SEARCH_THE_INFO:
				// Sent by progressRunnable once progress passes 100, or on each tick while state
				// is 1.
				componentStateChange();
		
				break;
			//查看手机联系人的详细信息
			case SHOW_THE_DETAIL_INFO :
				Intent intent = new Intent();
				intent.setClass(getActivity(), SingePersonInfoActivity.class);
				// When adapter.all is null, SingePersonInfoActivity starts with no "info" extra.
				if(adapter.all != null){
					intent.putStringArrayListExtra("info", adapter.all);
				}
				
				startActivity(intent);
				break;
			//底层读取完成后刷新列表
			case 33335:
				
				// Message 33335 comes from getInfoRunnable after the count stops growing and from
				// the START_PROGRESS broadcast; each arrival starts another progressRunnable
				// thread.
				new Thread(progressRunnable).start();
				/**
				 * 扫描完成之后呢，要把列表中之前选择的checked都设为false
				 */
				dealWithTheNotDeletePerson();
				// Selection flags are keyed by list position, so after filtering they are reset
				// for positions 0 to size-1 of the current allPerson.
				for(int i = 0 ; i < allPerson.size() ; i++){
					adapter.getIsSelect().put(i, false);
				}
				
				adapter.notifyDataSetChanged();
				
				// The count shown is taken after dealWithTheNotDeletePerson, so it is the filtered
				// size when the show-lost setting is on.
				Toast.makeText(getActivity(), "目前一共有" + allPerson.size() +"条联系人数据", Toast.LENGTH_LONG).show();
				break;
				//保存数据的进度
			case 1001:
				m_SaveProgress.setVisibility(View.VISIBLE);
				m_SaveProgress.setEnabled(true);
				break;
				
			case 1002:
				m_SaveProgress.setVisibility(View.INVISIBLE);
				m_SaveProgress.setEnabled(false);
				break;
				
				
			}
			
		}
		
	};
	

	/**
	 * Assigned in onCreateView; messages 1001 and 1002 dereference it, so they rely on the view
	 * having been created.
	 */
	private ProgressBar m_SaveProgress;

	/**
	 * Registered in onCreate through registerReceiver and unregistered in onDetach.
	 */
	private SaveOrShowFileBroadCast myBroadCast = new SaveOrShowFileBroadCast();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// allPerson and allOriginalInfo are static, so each onCreate replaces the lists that other
		// classes read through ScanFragment.
		super.onCreate(savedInstanceState);
		
		/**实例化所有的联系人信息的对象*/
		allPerson = new ArrayList<ContactPersonInfo>();
		
		/**实例化所有的联系人备份信息的对象*/
		allPerson_beifen = new ArrayList<ContactPersonInfo>();
		
		/**实例化保存数据库原始信息的数组*/
		allOriginalInfo = new ArrayList<Contacts>();
		
		/**启动一个线程，让底层开始查找联系人数据*/
		thread = new Thread(scanRunnable);
		// Starting the scan before the adapter is built relies on getInfoRunnable posting every
		// list change to handler, and those posts cannot run until onCreate has returned on the
		// main thread.
		thread.start();
		/**
		 * 实例化adapter
		 * allPerson这个所有联系人信息数在上面的scanRunnable方法中进行了扩展，当数据异步扩展完成后需要调用
		 * adapter的notifyDataSetChanged()方法，通知更新listview的数据
		 */
		adapter = new ContactInfoAdapter(getActivity(),allPerson, m_ResourceId);
		//给adapter设置这个onclick方法
		adapter.setScanFragment(this);
		//注册广播接受者
		registerReceiver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scan_activity_layout, container, false);
		layout = (RelativeLayout)view.findViewById(R.id.toinfo);
		
		m_Stop=(Button)view.findViewById(R.id.stop);
		
		m_Progress=(ProgressBar)view.findViewById(R.id.progress);
		//设置agress为不确定的显示
		m_Progress.setIndeterminate(false);
		
		m_SaveProgress = (ProgressBar)view.findViewById(R.id.save_progress);
		
		//实例化菜单选择按钮
		m_Show_popupwindow_menu = (Button)view.findViewById(R.id.show_popuwindow_menue);
		//隐藏这个按钮,当显示只显示丢失的信息的时候，这个按钮显示出来
		m_Show_popupwindow_menu.setVisibility(View.INVISIBLE);
		//设置隐藏的时候不可以被点击
		m_Show_popupwindow_menu.setEnabled(false);
		
		//全选的checkbox
		m_SelectAll = (CheckBox)view.findViewById(R.id.select_all);
		m_SelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//监听全选按钮，当全选按钮第一次点击，变为全部选择
				//当再次点击，则变为全部不选择
				checkAll = !checkAll;
				// checkAll flips on every click; the broadcast comes back to this fragment's own
				// receiver, which updates the adapter's selection map.
				if(checkAll){
					//通过广播的方式把点击事件发给底层，让底层把当前所有的条目全部选择
					Intent intent = new Intent();
					intent.setAction(ALL_SELECT);
					getActivity().sendBroadcast(intent);
					
				}else{
					//通过广播的方式把点击事件发给底层，让底层把当前所有的条目全部设置为不被选择
					Intent intent = new Intent();
					intent.setAction(ALL_CANCEL);
					getActivity().sendBroadcast(intent);
				}
			}
		});
		m_Show_popupwindow_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					getPopupWindow();
					// The x offset places the popup toward the right edge; for example, a
					// 1080-pixel-wide screen and the 160-pixel popup give an offset of 920 from
					// the anchor's left edge.
					m_PopupWindow.showAsDropDown(v, m_ScreenWidth - m_PopupWindowWidth, 0);
			}
		});
		m_ShowScanResult=(TextView)view.findViewById(R.id.show_scan_result);
		
		//找到这个listview
		m_ContactListView = (ListView) view.findViewById(R.id.contact_listview);
		//给这个listview设置上adapter
		m_ContactListView.setAdapter(adapter);
		

		m_Stop.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// stopState 1 makes getInfoRunnable wait in 100 ms sleeps and makes
				// progressRunnable skip its updates; setting it back to 0 lets both continue.
				if(stopState == 0){
					//当前状态是底层加载联系人信息，所以点击之后需要停止
					stopState = 1;
					m_Stop.setText("继续");
					
				}else if(stopState == 1){
					//当前状态是底层停止加载联系人信息，所以点击需要继续查找手机联系人数据
					stopState=0;
					m_Stop.setText("停止");
				}
			}
		});
		
		return view;
	}
	
	/**
	 * 增加进度条
	 * @param msg
	 */
	public void continueSearchInfo(Message msg){
		// Called from handleMessage, so this checks the interrupt flag of the handler's thread,
		// not that of progressRunnable.
		if(!Thread.currentThread().isInterrupted()){
			m_Progress.setProgress(msg.arg1);
			m_Progress.postInvalidate();
		}
	}

	
	
	
	/** 在fragment退出时重置进度 */
	@Override
	public void onDestroy()
	{

		progress = 0;
		super.onDestroy();

	}
	
	
	
	/**
	 * Every action added here is handled by SaveOrShowFileBroadCast; an action left out of this
	 * filter never reaches its onReceive.
	 */
	public void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ONLY_SHOW_LOST);
		intentFilter.addAction(SHOW_ALL_INFO);
		intentFilter.addAction(ALL_SELECT);
		intentFilter.addAction(ALL_CANCEL);
		intentFilter.addAction(START_SAVE);
		intentFilter.addAction(FINISH_SAVE);
		intentFilter.addAction(START_PROGRESS);
		intentFilter.addAction(CANCEL_THE_ALLCHECKBOX);
		getActivity().registerReceiver(myBroadCast, intentFilter);
	}
	
	//当底层停止查找后，需要改变当前的进度条和停止按钮
	public void componentStateChange(){
		// Reached for both CHANGE_VIEW and STOP_SEARCH_THE_INFO and possibly many times; every
		// call sets the same end state, so repeated calls change nothing further.
		m_Progress.setVisibility(View.INVISIBLE);
		m_Stop.setVisibility(View.INVISIBLE);
		//当停止查找的时候，改变进度条和停止按钮的enable状态
		m_Progress.setEnabled(false);
		m_Stop.setEnabled(false);
		//显示全选
		m_SelectAll.setVisibility(View.VISIBLE);
		//显示文字的扫描结果
		m_ShowScanResult.setVisibility(View.VISIBLE);
		
		layout.setBackgroundResource(R.drawable.daohang);
	}
	
	
	private void getPopupWindow() {

		// After the first creation, calls only dismiss the existing window, so the listeners set
		// in initPopupWindow stay attached to the same views.
		if (null != m_PopupWindow) {
			m_PopupWindow.dismiss();
			return;
		} else {
			initPopupWindow();
		}
	}
	
	
	/**
	 * 创建 PopupWindow
	 */
	private void initPopupWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度
		m_ScreenWidth = dm.widthPixels;
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.handle_the_contacts, null, false);
		popupWindow_view.setBackgroundResource(R.drawable.rounded_corners_view);
		// 创建 PopupWindow 对象，其中：
		// 第一个参数是用于 PopupWindow 中的 View，第二个参数是 PopupWindow 的宽度，
		// 第三个参数是 PopupWindow 的高度，第四个参数指定 PopupWindow 能否获得焦点
		m_PopupWindow = new PopupWindow(popupWindow_view, 160, 140, true);
		m_PopupWindow.setTouchable(true);
		m_PopupWindow.setOutsideTouchable(true);
		m_PopupWindow.update();
		
		// A background drawable is set together with setOutsideTouchable, since PopupWindow on
		// older platforms only dismisses on outside touches when a background is present.
		m_PopupWindowBack = BitmapFactory.decodeResource(getResources(),
				R.drawable.popuwindow_back);
		m_PopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				m_PopupWindowBack));

		
		
		m_SendToContacts = (TextView)popupWindow_view.findViewById(R.id.send_to_contacts);
		m_DeleteContacts = (TextView)popupWindow_view.findViewById(R.id.delete_the_contact);
		
		m_SendToContacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// The checked entries are counted first so that an empty selection shows a prompt
				// instead of a result toast.
				if(allPerson.size() != 0){
					int count = 0;
					for(int i = 0 ; i < allPerson.size() ; i++){
						if(allPerson.get(i).getIsChecked()){
							count++;
						}
					}
					
					if(count > 0){
						// inserted is AND-ed over every checked entry, so one failed insert makes
						// the toast report failure while the other inserts still run.
						boolean inserted = true;
						for(int i = 0 ; i < allPerson.size() ; i++){
							if(allPerson.get(i).getIsChecked() == true){
								// This iterates allPerson, so only entries visible under the
								// current filter can be inserted.
								inserted &= insertIntoContact(getActivity(), allPerson.get(i));
								
							}
						}
						Toast.makeText(getActivity(), inserted ? "数据插入成功" : "数据插入失败", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getActivity(), "请先选择要操作的联系人", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getActivity(), "现在还没有联系人数据", Toast.LENGTH_LONG).show();
				}
				
				m_PopupWindow.dismiss();
			}
		});
		
		m_DeleteContacts.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				m_PopupWindow.dismiss();
			}
		});
		// PopupWindow.getWidth returns the 160 passed to the constructor, and the menu click
		// subtracts this value from the screen width.
		m_PopupWindowWidth = m_PopupWindow.getWidth();
		
	}
	/**
	 * 往系统联系人数据库插入数据
	 * @param context
	 * @param personInfo 需要插入的联系人信息
	 * @return 插入成功返回true
	 */
	public boolean insertIntoContact(Context context,ContactPersonInfo personInfo){ 
		// An empty raw contact is inserted first, and its id becomes the RAW_CONTACT_ID of every
		// data row. The name row and the two phone rows are each written only when their value is
		// non-null. Any exception returns false, but rows inserted before it remain.
		boolean flag = true;
		try{
			ContentValues values = new ContentValues(); 
			Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values); 

			// parseId takes the trailing id segment of the URI returned by the insert.
			long rawcontactid = ContentUris.parseId(rawContactUri); 
			String displayName = personInfo.getName(); 
			String mobileNumber = personInfo.getFirstNumber(); 
			// The first number is stored as a mobile number and the second as a home number.
			String homeNumber = personInfo.getSecondNumber();
			// 往data表系列化name的数据
			if (displayName != null) { 
				// One ContentValues is reused, so it is cleared before each row; otherwise keys
				// from the previous row would carry over.
				values.clear(); 
				values.put(Data.RAW_CONTACT_ID, rawcontactid); 
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE); 
				// For names that are not ASCII letters and spaces, the name is cut at length/2.
				// "张小明" gives family "张" and given "小明".
				int middle_boundary=displayName.length()/2;
				String givenName,familyName;
				// A four-character name such as "欧阳小明" has a middle of 2, giving family "欧阳" and
				// given "小明".
				if(!checkEnglishName(displayName)){
					givenName=displayName.substring(middle_boundary);
					familyName = displayName.substring(0, middle_boundary);
				}else{
					// An English name is cut at its last space: "John Smith" gives given "John" and
					// family "Smith"; a single word is the given name alone.
					int space = displayName.lastIndexOf(' ');
					// An empty name passes checkEnglishName and ends up here, with given name ""
					// and no family name.
					givenName = space < 0 ? displayName : displayName.substring(0, space);
					// With more than one space, everything before the last space becomes the given
					// name: "Mary Ann Lee" gives given "Mary Ann" and family "Lee".
					familyName = space < 0 ? null : displayName.substring(space + 1);
				}
				values.put(StructuredName.DISPLAY_NAME, displayName);
				values.put(StructuredName.GIVEN_NAME, givenName);
				values.put(StructuredName.FAMILY_NAME, familyName);
				context.getContentResolver().insert(Data.CONTENT_URI, values); 
			} 
			// 往data表写入电话号码数据 
			if (mobileNumber != null) { 
				values.clear(); 
				values.put(Data.RAW_CONTACT_ID, rawcontactid); 
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); 
				values.put(Phone.NUMBER, mobileNumber); 
				values.put(Phone.TYPE, Phone.TYPE_MOBILE); 
				context.getContentResolver().insert(Data.CONTENT_URI, values); 
			} 
			 
			if (homeNumber != null) { 
				values.clear(); 
				values.put(Data.RAW_CONTACT_ID, rawcontactid); 
				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); 
				values.put(Phone.NUMBER, homeNumber); 
				values.put(Phone.TYPE, Phone.TYPE_HOME); 
				context.getContentResolver().insert(Data.CONTENT_URI, values); 
			} 
		}catch(Exception e){
			e.printStackTrace();
			flag = false;
		}
		return flag; 
	}
	
	
	/**
	 * Returns true for an empty string, because the loop has nothing to reject.
	 */
	private boolean checkEnglishName(String name){
		char[] nameChar=name.toCharArray();
		for(int i=0;i<nameChar.length;i++){
			// Only a-z, A-Z and spaces pass; digits or any other character make the name count as
			// non-English.
			if((nameChar[i]>='a' &&nameChar[i]<='z')||(nameChar[i]>='A' && nameChar[i]<='Z')||nameChar[i]==' '){
				continue;
			}else{
				return false;
			}
			
		}
		
		return true;
	}

	@Override
	public void onDetach() {
		
		super.onDetach();
		getActivity().unregisterReceiver(myBroadCast);
	}
	

	
	/**
	 * 用于监听按钮的变化
	 */
	private class SaveOrShowFileBroadCast extends BroadcastReceiver{


		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered on the activity without a handler, so these branches run
			// on the main thread and touch views and the adapter directly.
			String action = intent.getAction();
			/**
			 * 不显示那些完整的联系人数据
			 */
			if(action.equals(ONLY_SHOW_LOST)){
				
				// Entries with getIsDelete() == 0 are collected and removed, leaving only flagged
				// entries, while allPerson_beifen keeps the full set. Setting state = 1 makes
				// progressRunnable send STOP_SEARCH_THE_INFO on each unpaused tick.
				List<ContactPersonInfo> notDeleteIndex = new ArrayList<ContactPersonInfo>();
				
				for(int i=0 ;i<allPerson.size();i++){
					if(allPerson.get(i).getIsDelete()==0){
						notDeleteIndex.add(allPerson.get(i));
					}
				}
				allPerson.removeAll(notDeleteIndex);
				adapter.notifyDataSetChanged();
				state = 1;
			/**
			 * 想显示所有的联系人数据
			 */
			}else if(action.equals(SHOW_ALL_INFO)){
				// Clearing and refilling from allPerson_beifen restores scan order: if
				// ONLY_SHOW_LOST left 3 of 10 entries, all 10 come back in their original
				// positions.
				allPerson.removeAll(allPerson);
				allPerson.addAll(allPerson_beifen);
				adapter.notifyDataSetChanged();
				
				state = 1;
			}else if(action.equals(ALL_SELECT)){
				// Only positions 0 to allPerson.size()-1 are marked, which matches the rows
				// currently shown.
				for(int i=0; i<allPerson.size(); i++){
					//进行更新
					adapter.getIsSelect().put(i, true);
				}
				adapter.notifyDataSetChanged();
			}else if(action.equals(ALL_CANCEL)){
				for(int i=0; i<allPerson.size(); i++){
					//进行更新
					adapter.getIsSelect().put(i, false);
				}
				adapter.notifyDataSetChanged();
			}else if(action.equals(START_SAVE)){
				
				Message message = new Message();
				message.what = 1001;
				handler.sendMessage(message);
			}else if(action.equals(FINISH_SAVE)){
				
				Message message = new Message();
				message.what = 1002;
				handler.sendMessage(message);
			}else if(action.equals(START_PROGRESS)){
				// START_PROGRESS takes the same path as the end of the scan: it re-filters by the
				// saved preference and clears the selections.
				Message message = new Message();
				message.what = 33335;
				handler.sendMessage(message);
			}else if(action.equals(CANCEL_THE_ALLCHECKBOX)){
				
				// Only the select-all box is unchecked here, and the adapter's other selections
				// are left as they are; checkAll is reset so the next click selects everything
				// again.
				m_SelectAll.setChecked(false);
				checkAll = false;
			}
		}
	}
	//更新扫描进度条的线程
	Runnable progressRunnable = new Runnable() {
		// Polls every 100 ms until the fragment loses its activity. Each unpaused tick adds 20 to
		// progress and sends CONTINUE_SEARCH_INFO, so starting from 0 it sends 20 through 120 over
		// about 600 ms. Once progress is above 100, each tick sends STOP_SEARCH_THE_INFO instead.
		@Override
		public void run() {
			// fragment还属于主界面时线程一直运行，离开主界面后线程结束
			while (getActivity() != null) {
				try {
					Thread.sleep(100);
					//如果没有点击停止，就继续更新进度
					if(stopState == 0){
						if (progress > 100) {
							//如果progress>100，就认为扫描结束了
							Message message = new Message();
							message.what = STOP_SEARCH_THE_INFO;
							handler.sendMessage(message);
						} else {
							//否则progress继续累加，然后发送消息给handler，收到消息后调用continueSearchInfo改变当前的progress
							progress +=20;
							Message message = new Message();
							message.what = CONTINUE_SEARCH_INFO;
							message.arg1 = progress;
							handler.sendMessage(message);
						}
	
						// state is set to 1 by the ONLY_SHOW_LOST and SHOW_ALL_INFO broadcasts;
						// from then on each unpaused tick also sends a stop message.
						if(state == 1)
						{
							Message message = new Message();
							message.what = STOP_SEARCH_THE_INFO;
							handler.sendMessage(message);
						
							
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	
			}
		}
	};
	
	//扫描底层的联系人信息
	Runnable scanRunnable = new Runnable() {
		
		// ContactsScanDoing runs to completion on this thread before getInfoRunnable starts
		// reading counts and items.
		@Override
		public void run() {
			
			//这个方法用于读取手机联系人的位置
			DrJniFunction.ContactsScanDoing(PARENTFILEPATH); 
			
			//每次获取底层联系人的时候启动一个线程
			new Thread(getInfoRunnable).start();
			
			
		}
	};
	
	Runnable getInfoRunnable = new Runnable() {
		
		// Each pass asks the native side for its current count and reads only the new indices from
		// previousCount to totalCount-1; for example, counts of 40 then 65 read 0–39 and then
		// 40–64. The loop ends on the first pass where the count has not grown, and then 33335 is
		// sent.
		@Override
		public void run() {
			while(shouldstop == 0){
				//获取所有的联系人总个数
				totalCount = DrJniFunction.GetContactsCount(PARENTFILEPATH);
				//底层拿到的数据个数跟上次读取的联系人个数不一致，则进一步查找底层
				if(previousCount < totalCount){
					//每次读取数据的时候从上一次结束的地方开始读取
					for(int i = previousCount ; i < totalCount ; i++){
						// 点击停止后暂停读取，点击继续后接着读取
						while(stopState == 1 && getActivity() != null){
							// The wait also ends once getActivity() returns null, and reading then
							// resumes whatever the value of stopState.
							SystemClock.sleep(100);
						}
					//从底层取得一条联系人实体对象
						final Contacts contact = DrJniFunction.GetContactsItem(i);
						final ContactPersonInfo info = new ContactPersonInfo();
						info.setName(contact.getFirstName());
						info.setFirstNumber(contact.getMobilePhone());
														
						// A missing home number is stored as an empty string instead of null.
						if(contact.getHomeNumber()!=null){
							info.setSecondNumber(contact.getHomeNumber());
						}else{
							info.setSecondNumber("");
						}
						info.setIsChecked(false);
						info.setIsDelete(contact.getIsDelete());
						// index records the native position i, which stays with the entry even
						// after filtering changes its position in the list.
						info.setIndex(i);
						info.setEmail(contact.getEmail());
						// 列表由主线程添加并通知适配器
						handler.post(new Runnable() {
							// The three lists and the adapter are changed only on the handler's
							// thread, so these additions stay ordered with the filtering done by
							// the broadcasts and the handler.
							@Override
							public void run() {
								//添加到联系人实体集合中
								allPerson.add(info);
								//添加到联系人实体备份集合中
								allPerson_beifen.add(info);
								//添加到联系人最原始实体集合中
								allOriginalInfo.add(contact);
								adapter.notifyDataSetChanged();
							}
						});
						
						Log.i("联系人信息", "联系人姓名="+contact.getFirstName()+"联系人是否删除过="+contact.getIsDelete()+"联系人号码是="+"手机号码是="+contact.getMobilePhone());
					}
					// Updating previousCount after the loop makes the next pass start just after
					// the last index read.
					previousCount = totalCount;
				}else{
					//如果拿到的联系人数据个数跟上次的一样就认为读取完成了，退出循环
					shouldstop = 1;
				}
			}
			// 33335 is queued behind every posted addition, because post and sendMessage share the
			// handler's queue, so the filtering in the handler sees every entry.
			Message message = new Message();
			message.what = 33335;
			handler.sendMessage(message);
		}
	};

	
	/**
	 * 根据设置决定只显示丢失的联系人还是显示全部联系人
	 */
	public void dealWithTheNotDeletePerson(){
		// The "showthelostinfo" flag defaults to false, so the full list from allPerson_beifen is
		// shown when the flag has never been written.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("scandatabase", Context.MODE_PRIVATE);
		
		boolean isShowLost = sharedPreferences.getBoolean("showthelostinfo", false);
		
		// This is the same filter as the ONLY_SHOW_LOST broadcast: only entries whose
		// getIsDelete() is non-zero remain.
		if(isShowLost){
			
			/**放置要从这个集合中删除的实体信息对象*/
			List<ContactPersonInfo> notDeleteIndex = new ArrayList<ContactPersonInfo>();
			
			for(int i=0 ;i<allPerson.size();i++)
			{	
				if(allPerson.get(i).getIsDelete()==0){
					notDeleteIndex.add(allPerson.get(i));
				}
			}
			allPerson.removeAll(notDeleteIndex);
		}else{
			// The list is emptied before the backup is copied in, so repeated calls do not
			// duplicate entries.
			allPerson.removeAll(allPerson);
			allPerson.addAll(allPerson_beifen);
		}
	}


	/**
	 * Holds the scan thread started in onCreate; that assignment is the only place this field is
	 * used.
	 */
	private Thread thread;
}
