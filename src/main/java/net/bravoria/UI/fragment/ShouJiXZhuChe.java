/*
 * Registers a new account with a phone number, a texted verification code and a password. Tapping
 * the code label checks the number and runs YangZmTask, and a "1" reply starts CountdownThread.
 * That thread sends a tick every second to the handler, which counts the time field down and
 * re-enables the label once it drops below zero. The register button checks the number and the two
 * password entries, then RegisterThread posts the number, the code and the hashed password. It
 * passes the reply body to the same handler as message 2, and both buttons reset the shared time
 * and flag fields the handler uses.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.MyEditText;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ShouJiXZhuChe extends Activity {
	private MyEditText ed1;
	private MyEditText ed2;
	private MyEditText ed3;
	private MyEditText ed4;
	private TextView txtbnt1;
	/**
	 * Seconds left in the countdown; reset to 60 on each code request and lowered by one per
	 * handler tick.
	 */
	private int time = 60;
	/**
	 * Keeps CountdownThread looping until the handler clears it; local variables named flag in the
	 * click handlers hide it.
	 */
	private boolean flag = true;
	/**
	 * Reply body of YangZmTask, held on the activity rather than on the task.
	 */
	private String result;
	private TextView bnt;
	MD5 md5 =new MD5();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoijizhuche);
		ImageView img = (ImageView) findViewById(R.id.zcimg);
		txtbnt1 = (TextView) findViewById(R.id.yzmtxt);
		ed1 = (MyEditText) findViewById(R.id.zcpwd1);
		ed2 = (MyEditText) findViewById(R.id.zcpwd2);
		// ed3 is bound to zcpwd4 and ed4 to zcpwd3: ed3 supplies the verification code and ed4 the
		// repeated password.
		ed3 = (MyEditText) findViewById(R.id.zcpwd4);
		ed4 = (MyEditText) findViewById(R.id.zcpwd3);
		bnt = (TextView) findViewById(R.id.zhubnt);
		bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                  //查看用户输入手机号码是否合法
				String strPhone = ed1.getText().toString();
				// This local hides the field of the same name.
				boolean flag = isPhone(strPhone);
				if (flag) {
					// 如果合法查看密码
					                              //获取输入的密码
					String pwd1=ed2.getText().toString();     
					String pwd2=ed4.getText().toString();      //第三个密码
					// An empty first password is rejected before the match test, so two empty
					// entries never start a registration.
					if(pwd1.equals("")){
						Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.qsrmm), Toast.LENGTH_LONG).show();
					}else if(pwd1.equals(pwd2)){                   //判断两次输入的密码是否一致
						// Runs on a plain thread; a reply reaches the UI only as handler message
						// 2, and a non-200 status sends no message.
						new Thread(new RegisterThread()).start();
					}else{
						Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.lcsrmmbyz), Toast.LENGTH_LONG).show();
					}
					
					
				} else {
					Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		txtbnt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String strPhone = ed1.getText().toString();
				boolean flag = isPhone(strPhone);
				if (flag) {
					time = 60;
					txtbnt1.setText(getResources().getString(R.string.qsh));
					// The outer field must be named through ShouJiXZhuChe.this because the local
					// flag hides it.
					ShouJiXZhuChe.this.flag = true;
					
					// The label is only relabelled here; it is disabled on the first countdown
					// tick.
					new YangZmTask(ShouJiXZhuChe.this).execute();
			
				} else {
					Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_LONG).show();
				}
			}
		});
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShouJiXZhuChe.this.finish();
			}
		});

	}

	/**
	 * Accepts exactly 11 digits: a 1, then 3–9, then nine more. "13812345678" passes;
	 * "12812345678" fails on its second digit, and any 10-digit string fails on length.
	 */
	public static boolean isPhone(String strPhone) {
		String strPattern = "^1[3-9][0-9]{9}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strPhone);
		return m.matches();
	}

	// 验证码倒计时的线程
	public class CountdownThread implements Runnable {

		@Override
		public void run() {
			// Reads the activity flag on each pass, so the loop ends at the first check after the
			// handler clears it.
			while (flag) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					// what = 1 marks a tick; the handler does the view updates on the main thread.
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(ShouJiXZhuChe.this,YiChangActivity.class);
					startActivity(intent);
				}
			}
		}

	}
	// 创建注册的线程
		public class RegisterThread implements Runnable {

			@Override
			public void run() {
	                  //获取输入的密码
				String pwd=ed2.getText().toString();
				// Only the lowercase digest of the password is sent.
				String mima=md5.md5(pwd);
				String url = "http://dictionary-api.example/api/user/check_tel.php";
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				//设置请求参数列表
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				//手机号码
				params.add(new BasicNameValuePair("tel", ed1.getText().toString()));
				//验证码
				params.add(new BasicNameValuePair("code",ed3.getText().toString()));
				//密码
				params.add(new BasicNameValuePair("pwd",mima.toString().toLowerCase()));
				//设置请求参数
				try {
					//设置网络请求参数UTF-8
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// 发送请求
					HttpResponse response = client.execute(post);
					// 从Response对象获取响应状态
					int code = response.getStatusLine().getStatusCode();
					// Only a 200 reply is forwarded, with the body string as msg.obj.
					if (code == 200) {
						String str=EntityUtils.toString(response.getEntity());
				    	Message msg=handler.obtainMessage(2, str);
				    	handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.i("tag", "网络连接或服务器异常");
					   Intent intent = new Intent(ShouJiXZhuChe.this,YiChangActivity.class);
						startActivity(intent);
				}
			}

		}

	/**
	 * Built while the activity is constructed on the main thread, so messages from both workers
	 * are handled there.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Decrements before display: the first tick shows 59, and the reset runs on the
				// 61st tick, which takes time from 0 to -1.
				time--;
				txtbnt1.setEnabled(false);
				txtbnt1.setText(time + "s"+getResources().getString(R.string.hsx));
				if (time < 0) {
					txtbnt1.setText(getResources().getString(R.string.djhqyzm));
					txtbnt1.setEnabled(true);
					// Ends CountdownThread so a later code request can start a new one.
					flag = false;
				}
				break;
			case 2:
				// msg.obj is the raw reply string. Codes 1, 0, 2, 3 and 4 each show a message, 1
				// also closes the screen, and any other value is ignored.
				if(msg.obj.equals("1")){
					Toast.makeText(ShouJiXZhuChe.this,getResources().getString(R.string.zccg), Toast.LENGTH_LONG).show();
					ShouJiXZhuChe.this.finish();
				}else if(msg.obj.equals("0")){
					Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.zcsb), Toast.LENGTH_LONG).show();
				}else if(msg.obj.equals("2")){
					Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.sjhmybzc), Toast.LENGTH_LONG).show();
				}else if(msg.obj.equals("3")){
					Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.yzmgq), Toast.LENGTH_LONG).show();
				}else if(msg.obj.equals("4")){
					Toast.makeText(ShouJiXZhuChe.this, getResources().getString(R.string.mmgsbd), Toast.LENGTH_LONG).show();
				}
				break;
			
			}

		}

	};
	
	
	//获取验证码
	public class YangZmTask extends AsyncTask<String, Void, String>{

		   //定义上下文
		   Context context;
		  
		   public YangZmTask(Context context){
		         this.context=context;
		   }
		   
		   @Override
		   protected String doInBackground(String... params) {
		   String url = "http://dictionary-api.example/api/user/reg.php";
		      HttpClient client=new DefaultHttpClient();
		      HttpPost post=new HttpPost(url);
		      List<NameValuePair> paramList=new ArrayList<NameValuePair>();
		      //电话号码
		      paramList.add(new BasicNameValuePair("tel", ed1.getText().toString()));
		      // pic_code is always the fixed value "from_app".
		      paramList.add(new BasicNameValuePair("pic_code", "from_app"));
			  try{
				  //设置请求参数
		      post.setEntity(new UrlEncodedFormEntity(paramList,"UTF-8"));
		      HttpResponse httpResponse 
		            =client.execute(post);
		      int code=httpResponse.getStatusLine().getStatusCode();
		      if(code==200){
		         // Only a 200 reply updates the shared result field; otherwise the value already
		         // in that field is returned.
		         result=EntityUtils.toString(httpResponse.getEntity());
		      }
			  }catch(Exception e){
				  Log.i("tag", "网络连接或服务器异常");
				  Intent intent = new Intent(ShouJiXZhuChe.this,YiChangActivity.class);
				  startActivity(intent);
			  }
		      return result;
		   }
		   
		   //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		   @Override
		   protected void onPostExecute(String result) {
		         super.onPostExecute(result);
		          // The constant-first equals keeps a null result from throwing. Only "1" starts
		          // the countdown; every other reply restores the label text so another request
		          // can be made.
		          if("1".equals(result)){
		        	  Toast.makeText(context, getResources().getString(R.string.fscg), Toast.LENGTH_LONG).show();
		              new Thread(new CountdownThread()).start();
		          }else if("0".equals(result)){
		              Toast.makeText(context, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_LONG).show();
		              txtbnt1.setText(getResources().getString(R.string.djhqyzm));
		          }else if("2".equals(result)){
		        	  Toast.makeText(context, getResources().getString(R.string.sjhmybzc), Toast.LENGTH_LONG).show();
		        	  txtbnt1.setText(getResources().getString(R.string.djhqyzm));
		          }else if("3".equals(result)){
		        	  Toast.makeText(context, getResources().getString(R.string.fdxcg), Toast.LENGTH_LONG).show();
		        	  txtbnt1.setText(getResources().getString(R.string.djhqyzm));
		          }else{
		        	  txtbnt1.setText(getResources().getString(R.string.djhqyzm));
		   		  }
		   }
		}  
	    @Override
     protected void onDestroy() {
	        super.onDestroy();
	    }
	

}
