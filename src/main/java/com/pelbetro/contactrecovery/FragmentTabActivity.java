/*
 * Hosts the app's three tabs and drives the scan-and-save flow through one Handler. Button clicks,
 * settings results and purchase callbacks post message codes to m_Handler, which updates stored
 * display and save preferences, broadcasts actions for the fragments, starts the purchase query or
 * order, and then either writes the selected contacts to a file or inserts them into the system
 * contacts. Contact rows come from the static ScanFragment.allPerson list; they are filtered by
 * their checked flag and, when the "savethelostinfo" preference is set, also by getIsDelete() ==
 * 1. Root is detected by looking for an su binary and is used through su shell commands. The
 * purchase object and context are set only by initPayInterface, so the SAVE_FILE_STYLE message
 * must run before any query or order.
 */
package com.pelbetro.contactrecovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.pelbetro.contactrecovery.bean.ContactPersonInfo;
import com.pelbetro.contactrecovery.dialog.InformDialog;
import com.pelbetro.contactrecovery.dialog.SaveFileSelectUrlDialog;
import com.pelbetro.contactrecovery.dialog.SaveFileStyleDialog;
import com.pelbetro.contactrecovery.fragment.CommercialsFragment;
import com.pelbetro.contactrecovery.fragment.ScanFragment;
import com.pelbetro.contactrecovery.fragment.SettingFragment;
import com.pelbetro.contactrecovery.purcase.IAPHandler;
import com.pelbetro.contactrecovery.purcase.IAPListener;
import com.pelbetro.contactrecovery.sqlitedb.DrJniFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

public class FragmentTabActivity extends FragmentActivity{

	/**
	 * Message codes handled by m_Handler. The derived ones resolve to distinct values, for example
	 * ALREADY_HAVE_STATECODE = 11125, SHOW_ALL_CONTACT_INFO = 11117, SAVE_FINISHED = 11122,
	 * SAVE_FILE_TO_DATA = 11120 and GET_ROOT_PERMISSION = 11127. This matters because every case
	 * label in the handler's switch must differ.
	 */
	public static final int GET_THE_STATECODE = 11124;
	public static final int GET_STATECODE_SUCCESS = 11126;
	public static final int ALREADY_HAVE_STATECODE = GET_STATECODE_SUCCESS - 1;
	public static final int NEED_PHONE_COST = 11110;
	public static final int SHOW_SETTING_PAGE = 11111;
	public static final int ONLY_SHOW_LOST_INFO = 11113;
	public static final int ONLY_SAVE_LOST_INFO = 11114;
	public static final int SHOW_ALL_CONTACT_INFO = GET_STATECODE_SUCCESS - 9;
	public static final int SAVE_ALL_CONTACT_INFO = GET_STATECODE_SUCCESS - 8;
	public static final int SEARCH_THE_STATECODE = 11123;
	public static final int GET_ROOT_PERMISSION = GET_STATECODE_SUCCESS + 1;
	public static final int SAVE_FINISHED = GET_STATECODE_SUCCESS - 4;
	public static final int SAVE_FILE_STYLE = 11112;
	public static final int SAVE_FILE_TO_DATA = GET_STATECODE_SUCCESS - 6;
	public static final int SAVE_FILE_TO_SDCARD = GET_STATECODE_SUCCESS - 5;
	/**
	 * Name of the private preference file that holds the havethedata, showthelostinfo and
	 * savethelostinfo flags.
	 */
	public static final String SCANDATABASE = "scandatabase";
	/**
	 * The first two go to the ad manager in onCreate; the PAY values and LEASE_PAYCODE go to
	 * Purchase in initPayInterface, order, isOrNotPayForCode and payforTheCode.
	 */
	public static final String APPID = "YOUR_YOUMI_APP_ID";
	public static final String APPKey = "YOUR_YOUMI_APP_SECRET";
	public static final String PAYAPPID = "YOUR_MM_APP_ID";
	public static final String PAYAPPKEY = "YOUR_MM_APP_KEY";
	public static final String LEASE_PAYCODE = "YOUR_MM_PAYCODE";
	
	private FragmentTabHost mTabHost;
	private InformDialog m_NeedPhoneCost;
	private InformDialog m_NeedRootDialog;
	private SaveFileStyleDialog m_FileStyleDialog;
	private SaveFileSelectUrlDialog m_SelectUrlDialog;
	/**
	 * Set by any message whose arg1 is 1314 and cleared after the next GET_STATECODE_SUCCESS or
	 * ALREADY_HAVE_STATECODE, so it steers only that one outcome toward contact import.
	 */
	private boolean m_sendToContact;
	/**
	 * Static so other classes can read it; the density is truncated to an int, so 1.5 becomes 1.
	 */
	public static int m_Density = 0;
	public static int m_ScreenWidth = 0;
	private int m_SettingFragmentTouchCount = 0;
	/**
	 * Static click counter for the scan button: one click relabels it, and two or more start the
	 * save flow. onResume and the show cases read it, and onDestroy resets it.
	 */
	public static int m_ScanFragmentTouchCount = 0;
	private int m_SelectContactCount = 0;
	/**
	 * 1 when only lost contacts are to be saved, 0 for all. It always changes together with the
	 * savethelostinfo preference.
	 */
	private int m_SaveState = 0;
	/**
	 * Rebuilt by each saveFileToDestination call on the UI thread, then read by that call's worker
	 * thread.
	 */
	private List<Integer> selectedIndexes;
	private boolean m_isHaveRootPermission = false;
	private ProgressDialog mProgressDialog = null;
	private RadioGroup mTabRg;
	private RadioButton mSettingRadioButton;
	private RadioButton mScanRadioButton;
	private RadioButton m_RecomandButton;
	
	/**
	 * Static and assigned only in initPayInterface; order, isOrNotPayForCode and payforTheCode use
	 * it, along with context, without null checks.
	 */
	public static Purchase purchase;
	private IAPListener mListener;
	private Context context;
	
	public Handler m_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1为1314时，取得计费码后导入通讯录而不是保存文件
			if(msg.arg1 == 1314)
			{
				m_sendToContact = true;
			}
			// Each case either stores a preference and broadcasts an action, or advances the
			// payment-then-save sequence: SAVE_FILE_STYLE sets up payment, SEARCH_THE_STATECODE
			// queries it, and the two state-code results lead to saving or importing.
			switch (msg.what) {
			case NEED_PHONE_COST:
				showNeedPhoneCostDialog();
				break;
			case SHOW_SETTING_PAGE:
				Intent intent = new Intent();
				intent.setClass(FragmentTabActivity.this, SettingActivity.class);
				startActivityForResult(intent, 1);
				break;
			case SHOW_ALL_CONTACT_INFO:
				// The preference is stored before the broadcast. The startprogress broadcast from
				// showContactCount follows only once the scan button has been clicked at least
				// once.
				updateDataState("showthelostinfo", false);
				Intent intent_show_all = new Intent();
				intent_show_all.setAction("showallinfo");
				sendBroadcast(intent_show_all);
				if (m_ScanFragmentTouchCount >= 1) {
					showContactCount();
				}
				break;
			case ONLY_SHOW_LOST_INFO:
				updateDataState("showthelostinfo", true);
				Intent intent_show_lost = new Intent();
				intent_show_lost.setAction("onlyshowlost");
				sendBroadcast(intent_show_lost);
				if (m_ScanFragmentTouchCount >= 1) {
					showContactCount();
				}
				break;
			case ONLY_SAVE_LOST_INFO:
				// m_SaveState and the stored preference change together; the save and import loops
				// filter by the preference.
				m_SaveState = 1;
				updateDataState("savethelostinfo", true);
				break;
			case SAVE_ALL_CONTACT_INFO:
				m_SaveState = 0;
				updateDataState("savethelostinfo", false);
				break;
			case SEARCH_THE_STATECODE:
				isOrNotPayForCode();
				break;
			case GET_STATECODE_SUCCESS:
				// For a paid or already-owned code, checked contacts are imported when arg1 asked
				// for it; otherwise the save-location dialog opens. The flag is cleared either
				// way, so the next result defaults to saving a file.
				if(m_sendToContact)
				{
					doInsertDataIntoContact();
				}
				else
				{
					m_SelectUrlDialog.show();
				}
				m_sendToContact = false;
				break;
			case ALREADY_HAVE_STATECODE:
				if(m_sendToContact)
				{
					doInsertDataIntoContact();
				}
				else
				{
					m_SelectUrlDialog.show();
				}
				m_sendToContact = false;
				break;
			case SAVE_FINISHED:
				Intent finishSave = new Intent();
				finishSave.setAction("finishsave");
				sendBroadcast(finishSave);
				Toast.makeText(FragmentTabActivity.this, "文件已经保存完成",
						Toast.LENGTH_LONG).show();
				break;
			case SAVE_FILE_TO_DATA:
				// 0 selects the internal directory prepared through su; 1 selects the external
				// storage directory.
				saveFile(0);
				break;
			case SAVE_FILE_TO_SDCARD:
				saveFile(1);
				break;
			case SAVE_FILE_STYLE:
				// Creates the purchase setup that later query and order calls depend on, and shows
				// the spinner while it initialises.
				initPayInterface();
				showProgressDialog();
				break;
			case GET_ROOT_PERMISSION:
				getRootPermission();
				break;
			case GET_THE_STATECODE:
				payforTheCode();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Wraps an IAPHandler in the listener, fetches the Purchase singleton, registers the app
	 * credentials, then initialises it with the listener. Each step's exception is only printed,
	 * so later calls still run if setup failed.
	 */
	private void initPayInterface()
	{
		context = this;
		IAPHandler iapHandler = new IAPHandler(this);
        mListener = new IAPListener(this, iapHandler);
        purchase = Purchase.getInstance();
        try {
            purchase.setAppInfo(PAYAPPID, PAYAPPKEY);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            purchase.init(context, mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Orders one unit of LEASE_PAYCODE with a progress message shown during payment, reporting to
	 * the given listener instead of mListener.
	 */
	public void order(Context context,OnPurchaseListener listener){
        try {
            purchase.order(context,LEASE_PAYCODE,1,"正在支付解锁码", false,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Asks whether LEASE_PAYCODE is already owned. The answer arrives through mListener, and the
	 * progress dialog is shown even if the query threw.
	 */
	public void  isOrNotPayForCode()
	{
		//查询用户的订购关系，是否已经订购了该计费代码
        try {
            purchase.query(context, LEASE_PAYCODE, null, mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }   
        showProgressDialog();
	}
	
	/**
	 * Orders one unit of LEASE_PAYCODE, with the result delivered to mListener.
	 */
	public void payforTheCode()
	{
		//订购
        try {
            purchase.order(context,LEASE_PAYCODE,1, mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_tab_layout);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen metrics are stored in static fields before the layout's fragments are added.
		m_Density = (int) metrics.density;
		m_ScreenWidth = metrics.widthPixels;
		// "havethedata" reads false until initSharedPreferences has run once, so defaults are
		// written only on first launch.
		if (!getDataState("havethedata")) {
			initSharedPreferences();
		}
		// Dialogs are built before initView because its click handlers show them.
		initDialog();
		initView();
		AdManager.getInstance(this).init(APPID, APPKey, false);
        OffersManager.getInstance(this).onAppLaunch();
	}

	/**
	 * Each dialog gets a reference back to this activity, so its buttons can call into it.
	 */
	private void initDialog() {
		m_NeedRootDialog = new InformDialog(this, 0);
		m_NeedRootDialog.setFragmentTabActivity(this);
		m_NeedPhoneCost = new InformDialog(this, 1);
		m_NeedPhoneCost.setFragmentTabActivity(this);
		m_FileStyleDialog = new SaveFileStyleDialog(this);
		m_FileStyleDialog.setFragmentTabActivity(this);
		m_SelectUrlDialog = new SaveFileSelectUrlDialog(this);
		m_SelectUrlDialog.setFragmentTabActivity(this);
	}

	/**
	 * commit writes synchronously, and havethedata marks the seeding as done.
	 */
	private void initSharedPreferences() {
		SharedPreferences sp = this.getSharedPreferences(SCANDATABASE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("havethedata", true);
		editor.putBoolean("showthelostinfo", false);
		editor.putBoolean("savethelostinfo", false);
		editor.commit();
	}

	/**
	 * Missing keys read as false, which matches the seeded defaults.
	 */
	public boolean getDataState(String key) {
		SharedPreferences sp = getSharedPreferences(SCANDATABASE,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public void updateDataState(String key, boolean value) {
		SharedPreferences sp = getSharedPreferences(SCANDATABASE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Tab order matters: index 0 is settings, 1 is scan and 2 is commercials. The radio-group
	 * handler and onResume switch tabs by these indexes.
	 */
	@SuppressWarnings("rawtypes")
	private final Class[] fragments = { SettingFragment.class,
			ScanFragment.class, CommercialsFragment.class };

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		final int count = fragments.length;
		// Tab tags and indicators are just the index as a string; the visible tab bar is the radio
		// group below.
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(
					i + "");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_rb_1:
					mTabHost.setCurrentTab(0);
					break;

				case R.id.tab_rb_2:
					// Without root the scan tab is never shown, and the settings tab is selected
					// instead.
					if (isRoot()) {
						mTabHost.setCurrentTab(1);
					} else {
						mTabHost.setCurrentTab(0);
					}
					break;
				
				case R.id.tab_rb_3:
					mTabHost.setCurrentTab(2);
					break;
				default:
					break;
				}
			}
		});
		mTabHost.setCurrentTab(0);
		mSettingRadioButton = (RadioButton) findViewById(R.id.tab_rb_1);
		mSettingRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter is incremented before the check, so every click posts
				// SHOW_SETTING_PAGE. That message opens SettingActivity with request code 1.
				m_SettingFragmentTouchCount++;
				if(m_SettingFragmentTouchCount >= 1)
				{
					Message message = new Message();
					message.what = SHOW_SETTING_PAGE;
					m_Handler.sendMessage(message);
				}
				mSettingRadioButton.setChecked(true);
			}
		});
		mScanRadioButton = (RadioButton) findViewById(R.id.tab_rb_2);
		mScanRadioButton.setTypeface(Typeface.DEFAULT_BOLD);
		mScanRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a rooted device, the first click requests root access if it is not yet
				// granted and relabels the button as the save action. Each later click checks the
				// selection and may open the file style dialog.
				if (!isRoot()) {
					showNoRootDialog();
				}
				else {
					if(!m_isHaveRootPermission)
					{
						getRootPermission();
					}
					m_ScanFragmentTouchCount++;
					if(m_ScanFragmentTouchCount >= 1)
					{
						mScanRadioButton.setText("保存结果");
					}
					if(m_ScanFragmentTouchCount >= 2)
					{
						isSelectPerson(ScanFragment.allPerson);
					}
				}
			}
		});
		m_RecomandButton = (RadioButton) findViewById(R.id.tab_rb_3);
		m_RecomandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only broadcasts showcommercial; the tab itself switches through the radio
				// group's checked-change listener.
				Intent intent = new Intent();
				intent.setAction("showcommercial");
				sendBroadcast(intent);
				m_RecomandButton.setChecked(true);
			}
		});
		// After setup, the settings and recommend buttons start unchecked; onResume repeats this.
		setRadioButtonstate();
	}

	public void showContactCount() {
		Intent intent = new Intent();
		intent.setAction("startprogress");
		sendBroadcast(intent);
	}

	/**
	 * Treats the device as rooted when an su binary exists in /system/bin or /system/xbin. Nothing
	 * is executed, and an exception leaves the result false.
	 */
	public boolean isRoot() {
		boolean isOrNotRoot = false;
		try {
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				isOrNotRoot = false;
			} else {
				isOrNotRoot = true;
			}
			Log.i("手机是否具有root权限", "isOrNotRoot = "+isOrNotRoot);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOrNotRoot;
	}

	public void showNoRootDialog() {
		m_NeedRootDialog.show();
		m_NeedRootDialog.setDialogTitleInfo("温馨提示");
		m_NeedRootDialog.setDialogContentInfo("使用该软件需要手机root权限");
	}

	public void showNeedPhoneCostDialog() {
		m_NeedPhoneCost.show();
		m_NeedPhoneCost.setDialogTitleInfo("通讯录恢复");
		m_NeedPhoneCost.setDialogContentInfo("此次购买将扣掉0.5元短信费，购买后能批量保存通讯录。");
	}

	public void showSaveFileStyleDialog() {
		m_FileStyleDialog.show();
	}

	/**
	 * Counts checked entries and shows the file style dialog if at least one is checked, otherwise
	 * a toast; an empty list gets its own toast. The counter is reset at the end, so each call
	 * starts from zero.
	 */
	public void isSelectPerson(List<ContactPersonInfo> allPerson) {
		if (allPerson.size() != 0) {
			for (int i = 0; i < allPerson.size(); i++) {
				if (allPerson.get(i).getIsChecked()) {
					m_SelectContactCount++;
				}
			}
			if (m_SelectContactCount > 0) {
				showSaveFileStyleDialog();
			} else {
				Toast.makeText(this, "请先选择联系人", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "现在还没有联系人数据", Toast.LENGTH_LONG).show();
		}
		m_SelectContactCount = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			int only_show_lost_info = data.getIntExtra("showlostinfo", 0);
			int only_save_lost_info = data.getIntExtra("savelostinfo", 0);
			if (only_show_lost_info == ONLY_SHOW_LOST_INFO) {
				handTheSettingMessage(ONLY_SHOW_LOST_INFO);
			} else {
				handTheSettingMessage(SHOW_ALL_CONTACT_INFO);
			}
			if (only_save_lost_info == ONLY_SAVE_LOST_INFO) {
				handTheSettingMessage(ONLY_SAVE_LOST_INFO);
			} else {
				handTheSettingMessage(SAVE_ALL_CONTACT_INFO);
			}
		}
	}

	/**
	 * Posts rather than calls, so the handler applies the change on its next turn, in posting
	 * order.
	 */
	private void handTheSettingMessage(int messageWhat) {
		Message message = new Message();
		message.what = messageWhat;
		m_Handler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static scan counter is reset so a new activity instance starts in the first-click
		// state.
		m_SettingFragmentTouchCount = 0;
		m_ScanFragmentTouchCount = 0;
		OffersManager.getInstance(this).onAppExit();
	}

	@SuppressLint("SdCardPath")
	public void saveFile(int path) {
		String filePath;
		if (path == 1) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				filePath = "/sdcard/pelbetro.contactsrecovery";
				File file = new File(filePath);
				file.mkdirs();
				saveFileToDestination(filePath, m_SaveState);
			} else {
				Toast.makeText(this, "文件保存失败或SDCard不存在", Toast.LENGTH_LONG).show();
			}
		} else if (path == 0) {
			String desfilePath = "/data/data/pelbetro.contactsrecovery";
			File file = new File(desfilePath);
			file.mkdirs();
			Process process = null;
			try {
				// 由root建好保存目录，只交给本应用读写
				String cmd = "mkdir -p " + desfilePath + " && chown -R " + android.os.Process.myUid() + " "
						+ desfilePath + " && chmod -R 700 " + desfilePath;
				String[] command = { "su", "-c", cmd };
				process = Runtime.getRuntime().exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (process != null) {
					process.waitFor();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			saveFileToDestination(desfilePath, m_SaveState);
		} else {
			Toast.makeText(this, "文件保存失败或没有此路径", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On the UI thread, broadcasts startsave and then collects the getIndex values of checked
	 * contacts. When the savethelostinfo preference is true, a contact must also have
	 * getIsDelete() == 1.
	 */
	public void saveFileToDestination(final String filePath, int saveState) {
		Intent startSave = new Intent();
		startSave.setAction("startsave");
		sendBroadcast(startSave);
		List<ContactPersonInfo> allCurrentInfo = ScanFragment.allPerson;
		selectedIndexes = new ArrayList<Integer>();
		for (int i = 0; i < allCurrentInfo.size(); i++) {
			if (!getDataState("savethelostinfo")) {
				if (allCurrentInfo.get(i).getIsChecked()) {
					selectedIndexes.add(allCurrentInfo.get(i).getIndex());
				}
			} else if (getDataState("savethelostinfo")) {
				if (allCurrentInfo.get(i).getIsChecked()
						&& allCurrentInfo.get(i).getIsDelete() == 1) {
					selectedIndexes.add(allCurrentInfo.get(i).getIndex());
				}
			}

		}
		// The native calls run on a worker thread. Each selected index is passed to
		// SetContactsIndexItemNotSave with 1, the chosen file style picks the option (0 if it
		// matches none of csv, vcf or vcard), and SaveContactsToFile writes to filePath.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int saveProgress = 0;

				for (int j = 0; j < selectedIndexes.size(); j++) {
					DrJniFunction.SetContactsIndexItemNotSave(
							selectedIndexes.get(j), 1);
				}

				int option = 0;
				if (m_FileStyleDialog.m_FileStyle.equals("csv")) {
					option = DrJniFunction.SAVE_FILE_OPTION_CSV;
				} else if (m_FileStyleDialog.m_FileStyle.equals("vcf")) {
					option = DrJniFunction.SAVE_FILE_OPTION_VCF;
				} else if (m_FileStyleDialog.m_FileStyle.equals("vcard")) {
					option = DrJniFunction.SAVE_FILE_OPTION_VCARD;
				}

				DrJniFunction.SaveContactsToFile(filePath, option);

				// After the native save returns, the loop waits in 500 ms steps while the counter
				// goes 0, 10, … 110. Only the step that passes 100 posts SAVE_FINISHED, so the
				// completion broadcast and toast come about 5.5 seconds later, on the UI thread
				// via m_Handler.
				while (saveProgress <= 100) {
					try {
						Thread.sleep(500);
						saveProgress = saveProgress + 10;
						if (saveProgress > 100) {
							Message message = new Message();
							message.what = SAVE_FINISHED;
							m_Handler.sendMessage(message);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Runs chmod through su and blocks until it exits. m_isHaveRootPermission becomes true only
	 * for exit code 0, so a denied su makes the scan button try again on its next click.
	 */
	public void getRootPermission() {
		Process process = null;
		try {
			// 只开放扫描所读的联系人数据库目录
			String cmd = "chmod -R 777 /data/data/com.android.providers.telephony/databases";
			String[] command = { "su", "-c", cmd };
			process = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			m_isHaveRootPermission = process != null && process.waitFor() == 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same checked and lost-only filter as saveFileToDestination. A failed contact does
	 * not stop the loop; the toast reports failure if any insert failed, and success otherwise,
	 * including when nothing was selected.
	 */
	public void doInsertDataIntoContact() {
		boolean inserted = true;
		for (int j = 0; j < ScanFragment.allPerson.size(); j++) {
			if (!getDataState("savethelostinfo")) {
				if (ScanFragment.allPerson.get(j).getIsChecked()) {
					inserted &= insertIntoContact(this, ScanFragment.allPerson.get(j));
				}
			} else if (getDataState("savethelostinfo")) {
				if (ScanFragment.allPerson.get(j).getIsChecked()
						&& ScanFragment.allPerson.get(j).getIsDelete() == 1) {
					inserted &= insertIntoContact(this, ScanFragment.allPerson.get(j));
				}
			}
		}
		Toast.makeText(this, inserted ? "数据导入通讯录完成" : "数据导入通讯录失败", Toast.LENGTH_LONG).show();
	}

	/**
	 * Inserts an empty raw contact to get its id, then adds one data row per non-null field: name,
	 * mobile number, home number and work email. Any exception returns false, and rows inserted
	 * before it stay in place.
	 */
	public boolean insertIntoContact(Context context,
			ContactPersonInfo personInfo) {
		boolean flag = true;
		try {
			ContentValues contentValues = new ContentValues();
			Uri rawContentUri = context.getContentResolver().insert(
					RawContacts.CONTENT_URI, contentValues);
			long rawContactId = ContentUris.parseId(rawContentUri);
			String name = personInfo.getName();
			String mobileNumber = personInfo.getFirstNumber();
			String homeNumber = personInfo.getSecondNumber();
			String email = personInfo.getEmail();

			if (name != null) {
				// contentValues is reused, and clear drops the previous row's columns so each
				// insert carries only its own mimetype and fields.
				contentValues.clear();
				contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
				contentValues.put(Data.MIMETYPE,
						StructuredName.CONTENT_ITEM_TYPE);
				// 非英文名按长度对半拆分为姓和名，英文名在最后一个空格处分为名和姓
				String familyName;
				String givenName;
				// A three-character non-English name splits at index 1, giving the first character
				// as family name and the last two as given name. "Mary Ann Lee" has its last space
				// at 8, giving "Mary Ann" and "Lee". A single word becomes the given name with no
				// family name.
				int index = name.length() / 2;
				if(!checkEnglishName(name))
				{
					givenName = name.substring(index);
					familyName = name.substring(0, index);
				}
				else
				{
					int space = name.lastIndexOf(' ');
					givenName = space < 0 ? name : name.substring(0, space);
					familyName = space < 0 ? null : name.substring(space + 1);
				}
				contentValues.put(StructuredName.DISPLAY_NAME, name);
				contentValues.put(StructuredName.GIVEN_NAME, givenName);
				contentValues.put(StructuredName.FAMILY_NAME, familyName);
				context.getContentResolver().insert(Data.CONTENT_URI,
						contentValues);
			}
			if (mobileNumber != null) {
				contentValues.clear();
				contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
				contentValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				contentValues.put(Phone.NUMBER, mobileNumber);
				contentValues.put(Phone.TYPE, Phone.TYPE_MOBILE);
				context.getContentResolver().insert(Data.CONTENT_URI,
						contentValues);
			}
			if (homeNumber != null) {
				contentValues.clear();
				contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
				contentValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				contentValues.put(Phone.NUMBER, homeNumber);
				contentValues.put(Phone.TYPE, Phone.TYPE_HOME);
				context.getContentResolver().insert(Data.CONTENT_URI,
						contentValues);
			}
			if (email != null) {
				contentValues.clear();
				contentValues.put(Data.RAW_CONTACT_ID, rawContactId);
				contentValues.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
				contentValues.put(Email.DATA1, email);
				contentValues.put(Email.TYPE, Email.TYPE_WORK);
				context.getContentResolver().insert(Data.CONTENT_URI,
						contentValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	/**
	 * True only when every character is an ASCII letter or a space; the empty string also returns
	 * true because the loop never runs.
	 */
	private boolean checkEnglishName(String nameStr) {
		boolean flag = true;
		char[] c = nameStr.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] >= 'a' && c[i] <= 'z' || c[i] >= 'A' && c[i] <= 'Z' || c[i] == ' ') {
				flag = true;
			} else {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Unchecks the settings and recommend buttons and leaves the scan button as it is.
	 */
	public void setRadioButtonstate() {
		mSettingRadioButton.setChecked(false);
		m_RecomandButton.setChecked(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRadioButtonstate();
		// Returning from SettingActivity after a scan click brings the scan tab back to the front.
		if (m_ScanFragmentTouchCount >= 1) {
			mTabHost.setCurrentTab(1);
		}
	}
    
	/**
	 * Created once and reused: the custom layout and message are set only on first creation, and
	 * show is skipped while the dialog is visible, so repeated calls don't stack.
	 */
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog
					.setIndeterminate(true);
			View v = getLayoutInflater().inflate(R.layout.layout, null);

			mProgressDialog.setView(v);
			mProgressDialog.setMessage("正在初始化...");
		}
		if (!mProgressDialog
				.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void initShow(String msg) {
		// Uses context, which only initPayInterface assigns.
		Toast.makeText(context, "初始化" + msg, Toast.LENGTH_LONG).show();
	}

	public void showDialog(String title, String msg) {
		// Also builds on context from initPayInterface, so that setup must have run; a null
		// message is replaced by a default text.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setIcon(context.getResources().getDrawable(
				R.drawable.ic_launcher));
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}

}
