/*
 * Lets the user change their bound phone number in two stages, both driven by taps on tv1. On
 * creation it reads a user id and a stored value from files under external storage, and derives a
 * lowercase token from them. It also takes the current number from the "pnum" extra. The first tap
 * starts PhoneCodeThread to post a SetPhoneCode request, and a later tap starts ResetTelThread to
 * post ReSetTel with the code typed into ed3. Worker threads pass the server's reply text to
 * handler as message 1 or 3, and CountdownThread sends message 2 each second while flag is true.
 * The handler, created with the activity on the main thread, turns these messages into view
 * updates and shares time and flag with the countdown thread.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class YongHuShouJiGengHuan extends Activity {
	private EditText ed1;
	private ImageView img;
	private TextView tv1;
	private EditText ed3;
	private MD5 md5=new MD5();
	private String phonenum;
	/**
	 * Seconds left in the code countdown. It is reset to 60 on each first-stage tap and lowered by
	 * one per message 2.
	 */
	private int time=60;
	/**
	 * Loop condition of CountdownThread. It is set true before a code request, and the handler
	 * clears it once time drops below zero.
	 */
	private boolean flag=true;
	private String userid;
	private String userpwd;
	private String md5pwd1;
	/**
	 * Lowercased token sent as "token" in both requests.
	 */
	private String md5pwd2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yonghushoujigenghuan);
		// If either file cannot be read, getFile starts YiChangActivity and returns whatever it
		// had read, and onCreate carries on with that text.
		userid=getFile("LeNeng/userId.txt");
        userpwd=getFile("LeNeng/userw.txt");
        // The id and stored value are joined and lowercased before md5.md5, and the result is
        // lowercased again below, so input case does not change the token.
        md5pwd1=md5.md5((userid+userpwd).toLowerCase());
		md5pwd2=md5pwd1.toString().toLowerCase();
		img = (ImageView) findViewById(R.id.volimg);
		
		tv1=(TextView) findViewById(R.id.sjghtxt1);
		ed1=(EditText) findViewById(R.id.sjghed1);
		ed3=(EditText) findViewById(R.id.sjghed3);
		// The launching intent must carry extras, otherwise bun is null and the next line throws.
		Bundle bun=this.getIntent().getExtras();
		phonenum=bun.getString("pnum");
		
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ed3's visibility acts as the stage marker: GONE means no code has been
				// requested, VISIBLE means a code is awaited. The handler hides it again on a
				// failed request or when the countdown expires.
				if(ed3.getVisibility()==View.GONE){
					// Time and flag are reset before the thread starts so that a later countdown
					// begins at 60 and can loop.
					time=60;
					tv1.setText(getResources().getString(R.string.qsh));
					flag=true;
					new Thread(new PhoneCodeThread()).start();
					ed3.setVisibility(View.VISIBLE);
				}else if(ed3.getVisibility()==View.VISIBLE){
					new Thread(new ResetTelThread()).start();
				}
			}
		});

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				YongHuShouJiGengHuan.this.finish();
			}
		});
	}
	
	/**
	 * Reads the file one byte at a time and casts each byte to a char, so multi-byte characters do
	 * not come back intact; for example, bytes 0x31 0x32 give "12". A missing or unreadable file
	 * does not throw: it opens YiChangActivity and returns the text read so far, possibly empty.
	 */
	private String getFile(String path) {
		String sdcard = Environment.getExternalStorageDirectory().getPath();	//得到SDCARD目录
		StringBuffer sb=new StringBuffer();							//新建一个字符串变量为了将输入流中的内容转换成字符串
		File file=new File(sdcard+"//"+path);						//得到文件
		try{
			FileInputStream fis=new FileInputStream(file);	//打开文件输入流
			int length=-1;										//保存每次读取的字节
			
			while((length=fis.read())!=-1){
				sb.append((char)length);							//将读取的数据转换成String类型
			}
			
			fis.close();
		}
		catch(FileNotFoundException fe){
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
			startActivity(intent);
		}
		catch(IOException ie){
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
			startActivity(intent);
		}
		return sb.toString();
	}
	
//手机号变更
	class PhoneCodeThread implements Runnable{
		/**
		 * Posts user_id, token, action and the new number in ed1 as a UTF-8 form. Only a 200
		 * response's body is forwarded, as message 1; any other status sends nothing, so ed3 stays
		 * visible and no countdown starts.
		 */
		public void run() {

			String postUrl = "http://service.example/api/user/user.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(postUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id",
					userid));		
			params.add(new BasicNameValuePair("token", md5pwd2));
			params.add(new BasicNameValuePair("action","SetPhoneCode"));	
			// ed1 is read when the thread runs, not at the moment of the tap.
			params.add(new BasicNameValuePair("NewsTel",ed1.getText()
					.toString()));					//获取输入的手机号
			Message msg;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				// 判断是够请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					// 获得响应信息
					String rquest = EntityUtils
							.toString(response.getEntity());
					 //将信息传递给hander
					msg = handler.obtainMessage(1, rquest);
					handler.sendMessage(msg);
				}
				
			}
			catch(UnsupportedEncodingException eio){
				// On any of these failures no message reaches the handler; only the error activity
				// is opened.
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
				startActivity(intent);
			}
			catch(ClientProtocolException ep){
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
				startActivity(intent);
			}
			catch(IOException ie){
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
				startActivity(intent);
			}
		}
	}
	
	
	
	/*
	 * handler 判断是否发送短息和计时
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// 更新界面
				if(msg.obj.equals("1")){						//有数据返回
					new Thread(new CountdownThread()).start();
				} else if(msg.obj.equals("0")){			//数据传递错误
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.cscw), Toast.LENGTH_SHORT).show();
					tv1.setText(getResources().getString(R.string.djhqyzm));
					ed3.setVisibility(View.GONE);
				} else if (msg.obj.equals("-1")) {
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.sjzhycz), Toast.LENGTH_SHORT).show();
					tv1.setText(getResources().getString(R.string.djhqyzm));
					ed3.setVisibility(View.GONE);
				}else if (msg.obj.equals("-2")) {
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.fdxcg), Toast.LENGTH_SHORT).show();
					tv1.setText(getResources().getString(R.string.djhqyzm));
					ed3.setVisibility(View.GONE);
				}else if (msg.obj.equals("-3")) {
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.sjhmyc), Toast.LENGTH_SHORT).show();					
					tv1.setText(getResources().getString(R.string.djhqyzm));
					ed3.setVisibility(View.GONE);
				} 
				
				break;
	//手机号变更倒计时
				
			case 2:	
				// Example: the first tick turns 60 into 59. After 61 ticks time is -1, and the
				// branch below hides ed3, restores tv1 and clears flag.
				time--;
				// Text is built as qd, then "（", the seconds, "s", hsx and "）".
				tv1.setText(getResources().getString(R.string.qd)+"（"+time+"s"+getResources().getString(R.string.hsx)+"）");
				
				// When time goes below zero, the countdown text set just above is replaced at
				// once.
				if(time<0){
					ed3.setVisibility(View.GONE);
					tv1.setText(getResources().getString(R.string.djhqyzm));
					flag=false;
				}
				break;
			case 3:
				// Reply to ReSetTel. On "1" the new number from ed1 goes back to the caller under
				// "pnum" with result code 123, and the screen closes. "0", "-1" and "-2" show a
				// toast and reset tv1 but leave ed3 visible, so the code can be sent again.
				if(msg.obj.equals("1")){						//有数据返回
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.sjhmghcg), Toast.LENGTH_SHORT).show();					
					Bundle bb=new Bundle();
					bb.putString("pnum",ed1.getText().toString());
					Intent intent=new Intent(YongHuShouJiGengHuan.this,Centre.class);
					intent.putExtras(bb);
					// The result must be set before finish so that the caller receives it.
					setResult(123, intent);
					YongHuShouJiGengHuan.this.finish();
				} else if(msg.obj.equals("0")){			//数据传递错误
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.cscw), Toast.LENGTH_SHORT).show();
					tv1.setText(getResources().getString(R.string.djhqyzm));
						
				}else if (msg.obj.equals("-1")) {
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.sjkyc), Toast.LENGTH_SHORT).show();
					tv1.setText(getResources().getString(R.string.djhqyzm));
				} else if (msg.obj.equals("-2")) {
					Toast.makeText(YongHuShouJiGengHuan.this, getResources().getString(R.string.sjhmxt), Toast.LENGTH_SHORT).show();
					tv1.setText(getResources().getString(R.string.djhqyzm));
				}
				break;
			}
		}
	};
	//倒计时函数
	class CountdownThread implements Runnable{

		@Override
		public void run() {
			
			// flag is checked only after each tick is sent, so one more tick can arrive after it
			// is cleared; the time<0 branch then simply runs again.
			while (flag) {// 每秒发送一次倒计时消息
				try {
					Thread.sleep(1000);
					Message msg=new Message();
					msg.what=2;
					handler.sendMessage(msg);
					} catch (InterruptedException e) {
				e.printStackTrace();
	}
	}
	}
	}
	/**
	 * Same request flow as PhoneCodeThread, with action ReSetTel and the code from ed3 added. A
	 * 200 reply is forwarded as message 3.
	 */
	class ResetTelThread implements Runnable{

		@Override
		public void run() {
			String postUrl = "http://service.example/api/user/user.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(postUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id",
					userid));	
			params.add(new BasicNameValuePair("token", md5pwd2));
			params.add(new BasicNameValuePair("action","ReSetTel"));
			params.add(new BasicNameValuePair("code",ed3.getText()
					.toString()));	
			params.add(new BasicNameValuePair("NewsTel",ed1.getText()
					.toString()));		//获取输入的手机号
			Message msg;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				// 判断是够请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					// 获得响应信息
					String requst = EntityUtils
							.toString(response.getEntity());
					msg = handler.obtainMessage(3, requst);
					handler.sendMessage(msg);
				}
				
			}
			catch(UnsupportedEncodingException eio){
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
				startActivity(intent);
			}
			catch(ClientProtocolException ep){
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
				startActivity(intent);
			}
			catch(IOException ie){
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(YongHuShouJiGengHuan.this,YiChangActivity.class);
				startActivity(intent);
			}
		}
		
	}
}
