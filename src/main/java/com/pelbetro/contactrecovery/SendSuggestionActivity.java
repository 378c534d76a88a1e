/*
 * Collects a suggestion and a phone number or email, checks both, and posts them as a form to a
 * fixed URL on a worker thread. The send button is disabled on each click. It is re-enabled by a
 * failed check, or after the network attempt by the Handler. The Handler receives 54321 for an
 * HTTP 200 reply and 202020 otherwise. getPhoneOrMail holds the contact-format rule, while
 * getServerContent and the email task are separate HTTP and mail paths.
 */
package com.pelbetro.contactrecovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("ShowToast")
public class SendSuggestionActivity extends Activity 
{
	private ImageButton m_Quit;
	private Button m_SendSuggestion;
	private EditText m_SuggestionContent;
	private EditText m_LinkMethod;
	private GMailSender sender;
	/**
	 * Set to false by any failed check during a click. The send starts only if it is still true,
	 * and it is reset to true at the end of every click.
	 */
	private boolean errorFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_the_suggestion_layout);
		
		m_Quit = (ImageButton) findViewById(R.id.back_to_suggestion_page);
		m_SendSuggestion = (Button)findViewById(R.id.send);
		m_SuggestionContent = (EditText) findViewById(R.id.suggestion_content);
		m_LinkMethod = (EditText)findViewById(R.id.phone_or_email);
		
		m_Quit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		m_SendSuggestion.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Disabled first so a second tap can't start a parallel send. Each path turns it
				// back on, either directly on a failed check or through the handler after the
				// request.
				m_SendSuggestion.setEnabled(false);
				// 检查内容和发送
				if (m_SuggestionContent.getText().toString() == null || m_SuggestionContent.getText().toString().equals("")) 
				{
					Toast.makeText(SendSuggestionActivity.this, "发送失败，邮件内容不能为空，请重新发送", Toast.LENGTH_LONG).show();
					m_SendSuggestion.setEnabled(true);
					errorFlag = false;
				}
				
				// The checks are not exclusive: an empty contact field shows this toast and then
				// also fails the format check below, so two toasts appear.
				if (m_LinkMethod.getText().toString() == null || m_LinkMethod.getText().toString().equals("")) 
				{
					Toast.makeText(SendSuggestionActivity.this, "发送失败，联系方式不能为空，请重新发送", Toast.LENGTH_LONG).show();
					m_SendSuggestion.setEnabled(true);
					errorFlag = false;
				}
				
				if (getPhoneOrMail(m_LinkMethod.getText().toString()) == false) 
				{
					Toast.makeText(SendSuggestionActivity.this, "发送失败，手机号码或邮箱格式不正确", Toast.LENGTH_LONG).show();
					m_SendSuggestion.setEnabled(true);
					errorFlag = false;
				}
				
				if (errorFlag == true) 
				{
					// The request runs off the main thread, and its result comes back only as a
					// handler message.
					new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							sendDataToInternet(COMPANY_URL);
						}
					}).start();
				}
				// Resetting here makes the next click start from a passing state.
				errorFlag = true;
			}
		});
	}
	
	// 处理发送结果的Handler
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			// These codes are the ones sendDataToInternet posts: 202020 for a non-200 reply or any
			// exception, and 54321 for HTTP 200. The handler was created with the activity on the
			// main thread, so the toasts and setEnabled run there.
			switch (msg.what) 
			{
				case 202020:
				{
					Toast.makeText(SendSuggestionActivity.this, "数据发送失败，可能是网络出现问题", Toast.LENGTH_LONG).show();
					m_SendSuggestion.setEnabled(true);
					break;
				}
				case 54321:
				{
					Toast.makeText(SendSuggestionActivity.this, "数据已经发送成功", Toast.LENGTH_LONG).show();
					m_SendSuggestion.setEnabled(true);
					break;
				}
			}
		}
	};
	
	public static final String COMPANY_URL = "http://www.contactrestore.example/contacts-recovery/user-send-messages.php";
	public void sendDataToInternet(String requestPath)
	{
		//最重要的参数 这里还可以传递其它的参数
		Map<String, String> requestParams = new HashMap<String, String>();
		// The keys become the form field names. HashMap order is unspecified, so the two fields
		// may be sent in either order.
		requestParams.put("linkmethod", m_LinkMethod.getText().toString());
		requestParams.put("content", m_SuggestionContent.getText().toString());
		
		// 把参数编码后放在请求体中发送
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> element : requestParams.entrySet()) 
		{
			params.append(element.getKey());
			params.append("=");
			try 
			{
				// For example, content "hi there" becomes content=hi+there, and an "&" in the text
				// becomes %26, so user text cannot split a field.
				params.append(URLEncoder.encode(element.getValue(),"UTF-8"));
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			params.append("&");
		}
		
		if (params.length() > 0) 
		{
			//长度大于0，那就除去最后一个字符
			params.deleteCharAt(params.length() - 1);
		}
		
		byte[] data = params.toString().getBytes();
		
		try
		{
			URL requestUrl = new URL(requestPath);
			HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
			//允许输出不能不要
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// Content-Length is the byte count of the encoded body, not its character count.
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			//把字符串变为二进制发送
			outStream.write(data);
			//准备输出
			outStream.flush();
			outStream.close();
			
			// 获得响应,表明发送成功，然后读取这次请求的应答就可以了。
			if (conn.getResponseCode() == 200) 
			{
				// 读取服务器对这次请求的应答并记录日志
				InputStream reply = conn.getInputStream();
				// The reply is read only to log it; success is decided by the status code alone.
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				for (int ch; (ch = reply.read()) != -1;) 
				{
					content.write(ch);
				}
				reply.close();
				Log.i("SendSuggestionActivity", "服务端的内容是：" + content.toString());
				
				Message message = new Message();
				message.what = 54321;
				handler.sendMessage(message);
			}
			else
			{
				// 服务器返回错误
				Message message = new Message();
				message.what = 202020;
				handler.sendMessage(message);
			}
			
		}catch (Exception e) 
		{
			e.printStackTrace();
			// 网络异常时同样提示失败并恢复按钮
			Message message = new Message();
			message.what = 202020;
			handler.sendMessage(message);
		}
	}
	
	// 获取服务器的上的内容
	public String getServerContent(String serverPath)
	{
		// Sends an empty POST and returns the response body. It returns an empty string when the
		// stream is null or the request throws before any byte is read.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(serverPath);
		String Data = "";
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			int ch;
			if (inputStream != null) 
			{
				// 按字节读取，缓冲区大小为1K
				byte readBytes[] = new byte[1024];
				int byteCounts = 0;
				while (true)
				{
					// 读一个字节
					ch = inputStream.read();
					if (ch == -1) 
					{
						break;
					}
					readBytes[byteCounts++] = (byte)ch;
					// The string is rebuilt after every byte, so Data holds everything read so far
					// even if a later read throws.
					Data = new String(readBytes, 0 ,byteCounts);
				}
				inputStream.close();
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Runs after both the success and the exception path, releasing the client's connections
		// before returning.
		httpClient.getConnectionManager().shutdown();
		return Data;
	}
	
	// 输入的是手机号码和邮箱
	public boolean getPhoneOrMail(String content)
	{
		boolean returnValue = false;
		String  Email_full_string = 
		        "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)"
		        + "*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9]"
		        + "(?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";
		
		//这个是以13、15、18开头的11位号码,所以不允许以010之类的开头的电话号码通过
		Pattern mobile_pattern = Pattern.compile("^1[358][0-9]{9}$");       //利用编译来处理
		// For example, 13812345678 passes (1, then 3, then nine digits), while 12812345678 and the
		// 12-digit 138123456789 fail.
		Matcher  mobile_matcher = mobile_pattern.matcher(content);          //正则表达式的匹配器
		
		// find() is used here, but the ^ and $ anchors still require the whole string to be the
		// number.
		if (content.matches(Email_full_string) || mobile_matcher.find())    //|| 或的意思
		{
			returnValue = true;
		}
		
		return returnValue;
	}
	
	// 利用邮箱发送反馈
	class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> 
	{
		public SendEmailAsyncTask() 
		{
			Log.i(SendEmailAsyncTask.class.getName(), "SendEmailAsyncTask");
	        // The constructor fills the activity's sender field, so doInBackground relies on that
	        // field having been set when the task was created.
	        sender = new GMailSender("feedback.sender@mail.example", "YOUR_PASSWORD");
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			Log.i(SendEmailAsyncTask.class.getName(), "doInBackground");

	        try 
	        {
	            // Sends only the suggestion text, not the contact field. The method returns true
	            // when sendMail completes and false on any exception.
	            sender.sendMail("软件信息反馈",
	            				m_SuggestionContent.getText().toString(),
	                    		"feedback.sender@mail.example",
	                    		"support@mail.example");
	            return true;
	        } 
	        catch (Exception e) 
	        {
	            e.printStackTrace();
	            return false;
	        }
		}
	}

}
