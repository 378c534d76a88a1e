/*
 * Runs a settings screen that stores three on/off options in the private "Database"
 * SharedPreferences file, shows each one as a background, and hands two of them back to the caller
 * as result extras on leaving. Opening it writes defaults on first run and starts
 * FlowOnAllScreenService if it is not running. Worker threads never touch views: the version check
 * and the erase-progress poll post message codes to handler, which shows toasts, the update dialog
 * or the progress dialog. A CLEAR_DATA_FOREVER message starts erasing: it tries a su chmod, then
 * polls DrJniFunction until progress reaches 100.
 */
package com.pelbetro.contactrecovery;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelbetro.contactrecovery.dialog.ClearDataForEverDialog;
import com.pelbetro.contactrecovery.service.FlowOnAllScreenService;
import com.pelbetro.contactrecovery.sqlitedb.DrJniFunction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.youmi.android.diy.AdObject;
import net.youmi.android.diy.DiyManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingActivity extends Activity {

	/**
	 * Static, so it outlives this activity for the life of the process. It is set to 1 once the
	 * floating toggle is tapped. While it stays 0, onKeyDown forces the floating view on when
	 * leaving.
	 */
	private static int FLOW_STATE = 0;
	/**
	 * Must equal the class name of FlowOnAllScreenService, because isServiceRunning compares it to
	 * running service class names with equals.
	 */
	final String m_ServiceName = "com.pelbetro.contactrecovery.service.FlowOnAllScreenService";

	/**
	 * The XML fetched here has its first version element compared with the installed versionName
	 * plus ".0".
	 */
	final String m_XmlPath = "http://downloads.example/download/cr/update.xml";// 更新地址
	final String m_AppDownLoadPath = "http://downloads.example/download/cr/PhoneContactRecovery.apk";// 下载地址

	private ImageButton m_BackToMainPage, m_Only_show_lost_info,
			m_Only_save_lost_info, m_Flow_on_screen,
			m_Only_show_lost_info_back, m_Only_save_lost_info_back,
			m_Flow_on_screen_back, m_SendTheSuggestion, m_AboutTheApp,
			m_TuijianApp, m_IntroduseApp;

	private Button m_ClearCache, m_ClearDataForever;

	private LinearLayout show_lost_info_layout, save_lost_info_layout,
			flow_on_screen_layout, introduse_the_app_layout,
			send_suggestion_layout, about_this_app_layout, tuijian_app_layout;

	private Intent resultIntent, serviceIntent;

	public static final String DATABASE = "Database";
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/Database.xml";

	private ProgressDialog m_ClearProgress, progressDialog;

	/**
	 * Written by the erase worker thread and read on the UI thread by both back paths. It starts
	 * at 0, so leaving before any erase counts as under 100.
	 */
	private int clearProgress = 0;

	/**
	 * The message code that makes handler request root and start the erase.
	 */
	public static final int CLEAR_DATA_FOREVER = 12345;
	private boolean m_Is_Only_show_lost_info = false;
	private boolean m_Is_Only_save_lost_info = false;
	private boolean m_Is_Flow_on_screen = false;

	private boolean isHaveRootPermission = false;

	private ClearDataForEverDialog m_Dialog;

	List<AdObject> adList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity_layout);

		resultIntent = new Intent();

		// A missing "havedata" key reads as false, so defaults are written only once and later
		// launches keep the user's choices.
		if (!getDataState("havedata")) {
			saveDataState();
		}

		serviceIntent = new Intent();
		serviceIntent.setClass(this, FlowOnAllScreenService.class);
		// serviceIntent must be built before this call, because startViewService starts it.
		startViewService();

		// InitView reads the preferences to draw backgrounds, so defaults must already be saved.
		InitView();

		m_ClearProgress = new ProgressDialog(SettingActivity.this);
		m_ClearProgress.setCanceledOnTouchOutside(false);
		m_ClearProgress.setTitle("正在清除数据,请稍后...");

		if (m_ClearProgress.isShowing()) {
			m_ClearProgress.dismiss();
		}

		// 初始化广告列表
		DiyManager.initAdObjects(SettingActivity.this);
	}

	private void InitView() {

		m_Dialog = new ClearDataForEverDialog(SettingActivity.this);
		m_Dialog.setSettingActivity(SettingActivity.this);

		// linearlayout
		show_lost_info_layout = (LinearLayout) findViewById(R.id.show_lost_info_layout);
		save_lost_info_layout = (LinearLayout) findViewById(R.id.save_lost_info_layout);
		flow_on_screen_layout = (LinearLayout) findViewById(R.id.flow_on_screen_layout);
		introduse_the_app_layout = (LinearLayout) findViewById(R.id.introduse_the_app_layout);
		send_suggestion_layout = (LinearLayout) findViewById(R.id.send_suggestion_layout);
		about_this_app_layout = (LinearLayout) findViewById(R.id.about_this_app_layout);
		tuijian_app_layout = (LinearLayout) findViewById(R.id.tuijian_app_layout);

		// ImageButton

		m_BackToMainPage = (ImageButton) findViewById(R.id.back_to_mainpage);
		m_Only_show_lost_info = (ImageButton) findViewById(R.id.only_show_lost_info);
		m_Only_save_lost_info = (ImageButton) findViewById(R.id.only_save_lost_info);
		m_Flow_on_screen = (ImageButton) findViewById(R.id.flow_on_screen);
		m_Only_show_lost_info_back = (ImageButton) findViewById(R.id.only_show_lost_info_back);
		m_Only_save_lost_info_back = (ImageButton) findViewById(R.id.only_save_lost_info_back);
		m_Flow_on_screen_back = (ImageButton) findViewById(R.id.flow_on_screen_back);
		m_SendTheSuggestion = (ImageButton) findViewById(R.id.send_surgestion);
		m_AboutTheApp = (ImageButton) findViewById(R.id.about_this_app);
		m_TuijianApp = (ImageButton) findViewById(R.id.tuijian_app);
		m_IntroduseApp = (ImageButton) findViewById(R.id.introduse_the_app);

		// 清除缓存
		m_ClearCache = (Button) findViewById(R.id.clear_the_buffer);
		// 永久彻底清除数据
		m_ClearDataForever = (Button) findViewById(R.id.clear_the_data_forever);

		// Applies the stored states to the three toggles before any click.
		changeLostInfoBack();
		saveLostInfoBack();
		flowOnScreenBack();

		/**
		 * 返回主界面
		 */
		m_BackToMainPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result extras are rebuilt from the preferences right before finishing, so they
				// reflect the last toggles. The progress query below discards its return value.
				dealWithData();
				if (clearProgress < 100) {
					DrJniFunction.GetEraserDelContactsProgress();
				}

				SettingActivity.this.setResult(Activity.RESULT_OK, resultIntent);
				SettingActivity.this.finish();
			}
		});

		show_lost_info_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The stored preference, not the field, is the source of truth. Reading it first
				// keeps the flip correct even if the field is stale.
				m_Is_Only_show_lost_info = getDataState("showlostinfo");
				m_Is_Only_show_lost_info = !m_Is_Only_show_lost_info;
				updateDataState("showlostinfo", m_Is_Only_show_lost_info);
				changeLostInfoBack();
			}
		});

		save_lost_info_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_Is_Only_save_lost_info = getDataState("savelostinfo");
				m_Is_Only_save_lost_info = !m_Is_Only_save_lost_info;
				updateDataState("savelostinfo", m_Is_Only_save_lost_info);
				saveLostInfoBack();
			}

		});

		flow_on_screen_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Records that the user chose the floating state, so the back key will no longer
				// force it on.
				FLOW_STATE = 1;
				m_Is_Flow_on_screen = getDataState("flowonscreen");
				m_Is_Flow_on_screen = !m_Is_Flow_on_screen;

				// When turning on, the service is started first, so it is running by the time
				// "flowonhomescreen" goes out; turning off only broadcasts "cancelflowon".
				if (m_Is_Flow_on_screen) {

					startViewService();

					Intent intent = new Intent();
					intent.setAction("flowonhomescreen");
					sendBroadcast(intent);

				} else {
					Intent intent = new Intent();
					intent.setAction("cancelflowon");
					sendBroadcast(intent);
				}

				// flowOnScreenBack reads the preference, so the update must come first.
				updateDataState("flowonscreen", m_Is_Flow_on_screen);
				flowOnScreenBack();
			}

		});

		m_SendTheSuggestion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendTheSuggestion();
			}
		});

		send_suggestion_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendTheSuggestion();
			}
		});

		m_AboutTheApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aboutTheApp();
			}
		});

		about_this_app_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aboutTheApp();
			}
		});

		m_TuijianApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tuijianApp();
			}
		});

		tuijian_app_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tuijianApp();
			}
		});

		m_IntroduseApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				introduceApp();
			}
		});

		introduse_the_app_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				introduceApp();
			}
		});

		m_ClearCache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 模拟生成一个cache文件
				File file = new File(getCacheDir(), "temp.txt");
				// Writes temp.txt into the cache directory, then deletes every entry directly
				// inside it. File.delete fails on non-empty subdirectories, and the toast shows
				// whatever the delete results were.
				try {
					file.createNewFile();
					FileWriter writer = new FileWriter(file);
					BufferedWriter bWriter = new BufferedWriter(writer);

					bWriter.write("creat cache file");
					bWriter.newLine();

					bWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				File cacheFile = getCacheDir();
				if (cacheFile != null && cacheFile.exists()
						&& cacheFile.isDirectory()) {
					for (File allFile : cacheFile.listFiles()) {
						allFile.delete();
					}
				}
				Toast.makeText(SettingActivity.this, "缓存已经清除",
						Toast.LENGTH_LONG).show();
			}
		});

		m_ClearDataForever.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_Dialog.show();
			}
		});
	}

	/**
	 * 在后台线程中清除数据，并轮询清除进度
	 */
	public void doClearTheData() {
		// DrJniFunction.context is assigned before the worker thread makes its calls.
		DrJniFunction.context = this;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Starts the erase, then polls every 100 ms. When progress reaches 100 or more,
				// message 101010 is sent once and the while condition ends the loop. An interrupt
				// is only printed, and polling goes on.
				DrJniFunction.SetContactsNotRecovery();

				// Reset so the loop runs even when an earlier finished erase left 100 here.
				clearProgress = 0;
				while (clearProgress < 100) {
					{
						try {
							Thread.sleep(100);
							clearProgress = DrJniFunction
									.GetEraserDelContactsProgress();
							if (clearProgress >= 100) {
								Message m = new Message();
								m.what = 101010;
								handler.sendMessage(m);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();

	}

	public void checkAppVersion() {
		// Network I/O stays off the main thread; the result reaches the UI only through handler
		// messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				checkTheAppVersion();
			}
		}).start();
	}

	/**
	 * 发送建议信息
	 */
	public void sendTheSuggestion() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, SendSuggestionActivity.class);
		startActivity(intent);
	}

	/**
	 * 关于软件
	 */
	public void aboutTheApp() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, AboutAppActivity.class);
		startActivity(intent);
	}

	/**
	 * 推荐软件
	 */
	public void tuijianApp() {
		// A null list means the ad objects are not loaded yet. That path toasts and calls
		// initAdObjects again, so a later tap can succeed.
		adList = DiyManager.getAdList(this);

		if (adList != null) {

			Intent intent = new Intent();
			intent.setClass(SettingActivity.this,
					RecommandOtherAppActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(SettingActivity.this, "加载数据失败，请尝试再次加载。",
					Toast.LENGTH_LONG).show();
			DiyManager.initAdObjects(SettingActivity.this);

		}

	}

	/**
	 * 软件介绍
	 */
	public void introduceApp() {

		Intent intent = new Intent();
		intent.setClass(SettingActivity.this,
				IntroduceCommercialActivity.class);
		startActivity(intent);

	}

	/**
	 * 处理数据函数
	 */
	public void dealWithData() {
		// Example: showlostinfo true puts FragmentTabActivity.ONLY_SHOW_LOST_INFO under
		// "showlostinfo", and false puts 0. The caller tells the states apart by that 0.
		m_Is_Only_show_lost_info = getDataState("showlostinfo");
		if (m_Is_Only_show_lost_info) {
			resultIntent.putExtra("showlostinfo", FragmentTabActivity.ONLY_SHOW_LOST_INFO);
		} else {
			resultIntent.putExtra("showlostinfo", 0);
		}

		m_Is_Only_save_lost_info = getDataState("savelostinfo");
		if (m_Is_Only_save_lost_info) {
			resultIntent.putExtra("savelostinfo", FragmentTabActivity.ONLY_SAVE_LOST_INFO);
		} else {
			resultIntent.putExtra("savelostinfo", 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back like the back image button, and also does one more thing while FLOW_STATE
		// is still 0. In that case it starts the service and broadcasts "flowonhomescreen"
		// whatever "flowonscreen" holds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dealWithData();
			if (clearProgress < 100) {
				DrJniFunction.GetEraserDelContactsProgress();
			}
			if (FLOW_STATE == 0) {
				startViewService();

				Intent intent = new Intent();
				intent.setAction("flowonhomescreen");
				sendBroadcast(intent);
			}
			SettingActivity.this.setResult(Activity.RESULT_OK, resultIntent);
			SettingActivity.this.finish();
		}

		// Reached after finish as well, so the default back handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Defaults: floating view on, the two lost-info options off. "havedata" marks that they were
	 * written. commit writes synchronously before onCreate goes on to read them.
	 */
	public void saveDataState() {
		SharedPreferences sp = getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();

		editor.putBoolean("havedata", true);
		editor.putBoolean("showlostinfo", false);
		editor.putBoolean("savelostinfo", false);
		editor.putBoolean("flowonscreen", true);

		editor.commit();
	}

	public boolean getDataState(String data) {
		SharedPreferences sp = getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		// Any key never written reads as false.
		return sp.getBoolean(data, false);
	}

	public void updateDataState(String var, boolean data) {
		SharedPreferences sp = getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(var, data);

		editor.commit();
	}

	/**
	 * Created on the UI thread along with the activity, so handleMessage runs there. 321 means a
	 * new version, 123 means already current, CLEAR_DATA_FOREVER starts the erase, and 101010
	 * means the erase is done.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 321:
				haveTheNewVersion();
				break;
			case 123:
				Toast.makeText(SettingActivity.this, "当前版本已经是最新版本",
						Toast.LENGTH_LONG).show();
				break;
			case CLEAR_DATA_FOREVER:

				// After one successful attempt, su is not run again for this activity instance.
				// getRootPermission waits for su to exit before the progress dialog is shown.
				if (!isHaveRootPermission) {
					getRootPermission();
				}

				// The erase starts whether or not root was granted.
				m_ClearProgress.show();
				doClearTheData();
				break;

			case 101010:
				if (m_ClearProgress.isShowing()) {
					m_ClearProgress.dismiss();
				}
				Toast.makeText(SettingActivity.this, "数据已经清除完成",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	public void startViewService() {

		// Started only when no running service matches m_ServiceName.
		if (!isServiceRunning(this, m_ServiceName)) {
			startService(serviceIntent);
		}
	}

	public boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Sends a POST to path, parses the response as XML, and collects the text of every version
	 * element in document order. If the request fails, inputStream stays null, so parse throws,
	 * the catch prints it, and an empty list is returned.
	 */
	public List<String> getServerVersionAndCode(String path) {
		List<String> serverAppInfo = new ArrayList<String>();
		// 这个方式可以向服务器端发送一个请求
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(path);

		InputStream inputStream = null;
		try {
			HttpResponse response = httpclient.execute(httpPost);

			HttpEntity httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 创建DocumentBuilderFactory的对象实例
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		try {
			// Rejects any DOCTYPE. If the parser does not support that feature, it falls back to
			// not expanding entity references.
			dbfactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			dbfactory.setExpandEntityReferences(false);
		}
		try {
			// 从DocumentBuilderFactory中获取DocumentBuilder的实例
			DocumentBuilder builder = dbfactory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			// 获取根元素
			Element rootElement = document.getDocumentElement();
			// 方法getElementsByTagName()可以得到元素的一个列表元素的所有子节点的集合
			NodeList versionNodes = rootElement
					.getElementsByTagName("version");
			Element element;
			for (int i = 0; i < versionNodes.getLength(); i++) {
				element = (Element) versionNodes.item(i);

				serverAppInfo.add(element.getTextContent());
			}

			return serverAppInfo;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return serverAppInfo;
	}

	public void checkTheAppVersion() {
		PackageManager packageManager = this.getPackageManager();
		String versionNumber = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			// Example: versionName "1.2" becomes "1.2.0", which must match the server text
			// exactly. Any difference, even an older server value, is reported as a new version.
			// If the package lookup fails, the empty string never matches.
			versionNumber = packageInfo.versionName + ".0";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		List<String> serverAppInfo = this.getServerVersionAndCode(m_XmlPath);
		// With no server data, the check ends silently and no toast is shown.
		if (serverAppInfo.isEmpty()) {
			return;
		}
		// Only the first version element is compared.
		String serverVersion = serverAppInfo.get(0);

		if (versionNumber.equals(serverVersion)) {

			Message message = new Message();
			message.what = 123;
			handler.sendMessage(message);

		} else {
			Message message = new Message();
			message.what = 321;
			handler.sendMessage(message);

		}

	}

	public void haveTheNewVersion() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
		dialog.setTitle("系统更新");
		dialog.setMessage("发现新版本，是否需要更新!");

		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// progressDialog is created here and must exist before downFile, which shows it at
				// once.
				progressDialog = new ProgressDialog(SettingActivity.this);
				progressDialog.setTitle("正在下载");
				progressDialog.setMessage("请稍后...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				downFile(m_AppDownLoadPath);
			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog.create();
		dialog.show();
	}

	/**
	 * Streams the GET body in 1024-byte chunks into PhoneContactRecovery.apk at the external
	 * storage root, overwriting any earlier copy. The work runs on a new thread, and only the
	 * dialog is shown on the caller's thread.
	 */
	public void downFile(final String urlPath) {
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(urlPath);

				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();

					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						File file = new File(
								Environment.getExternalStorageDirectory(),
								"PhoneContactRecovery.apk");
						fileOutputStream = new FileOutputStream(file);

						byte[] data = new byte[1024];
						int content_length = 0;
						while ((content_length = is.read(data)) != -1) {
							fileOutputStream.write(data, 0, content_length);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void downAndUpdate() {
		// Runs on the UI thread through handler. It cancels the download dialog and asks the
		// system to open /sdcard/PhoneContactRecovery.apk as a package archive.
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(new File("/sdcard/PhoneContactRecovery.apk")),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
	}

	/**
	 * On sets the on drawable, hides the front image button and shows its back counterpart; off
	 * does the reverse. INVISIBLE keeps both buttons' layout space. The next two methods follow
	 * the same pattern for their keys.
	 */
	public void changeLostInfoBack() {
		if (getDataState("showlostinfo")) {
			show_lost_info_layout.setBackgroundResource(R.drawable.on);
			m_Only_show_lost_info.setVisibility(View.INVISIBLE);
			m_Only_show_lost_info_back.setVisibility(View.VISIBLE);
		} else {
			show_lost_info_layout.setBackgroundResource(R.drawable.off);
			m_Only_show_lost_info.setVisibility(View.VISIBLE);
			m_Only_show_lost_info_back.setVisibility(View.INVISIBLE);
		}
	}

	public void saveLostInfoBack() {
		if (getDataState("savelostinfo")) {
			save_lost_info_layout.setBackgroundResource(R.drawable.on);
			m_Only_save_lost_info.setVisibility(View.INVISIBLE);
			m_Only_save_lost_info_back.setVisibility(View.VISIBLE);
		} else {
			save_lost_info_layout.setBackgroundResource(R.drawable.off);
			m_Only_save_lost_info.setVisibility(View.VISIBLE);
			m_Only_save_lost_info_back.setVisibility(View.INVISIBLE);
		}
	}

	public void flowOnScreenBack() {
		if (getDataState("flowonscreen")) {
			flow_on_screen_layout.setBackgroundResource(R.drawable.on);
			m_Flow_on_screen.setVisibility(View.INVISIBLE);
			m_Flow_on_screen_back.setVisibility(View.VISIBLE);
		} else {
			flow_on_screen_layout.setBackgroundResource(R.drawable.off);
			m_Flow_on_screen.setVisibility(View.VISIBLE);
			m_Flow_on_screen_back.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获得root权限
	 */
	public void getRootPermission() {
		// Runs the chmod through su -c on the telephony databases directory. isHaveRootPermission
		// becomes true only when su starts and exits with 0. A failed exec leaves process null, so
		// the flag is false; an interrupt leaves the flag unchanged.
		Process process = null;
		// 只开放要清除的联系人数据库目录
		String cmd = "chmod -R 777 /data/data/com.android.providers.telephony/databases";

		String[] command = { "su", "-c", cmd };
		try {
			process = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			isHaveRootPermission = process != null && process.waitFor() == 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
