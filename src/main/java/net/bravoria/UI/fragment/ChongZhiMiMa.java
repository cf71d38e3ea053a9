/*
 * Lets a user reset a password by phone number in two steps, both driven by the single view txt1.
 * While ed2 is hidden, a click checks the number and starts yzmTask, which posts action
 * SetCheckCode; on a reply of "1" a CountdownThread posts a tick every second to handler, which
 * counts time down and hides the extra fields again once it drops below zero. While ed2 is shown,
 * a click runs ResetPasswordThread, which posts the phone, the new password passed through md5 and
 * the typed code, and hands the reply to handler as message 2. The fields time and counting are
 * shared between the click listener, the countdown thread and handler.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

//重置密码
public class ChongZhiMiMa extends Activity {
	private ImageView img;//返回
	private EditText ed1;//手机号
	private EditText ed2;//设置新密码
	private EditText ed3;//输入验证码
	private TextView txt1;//获取验证码
	private TextView txt2;//保存
	/**
	 * Seconds left in the countdown; reset to 60 on each code request and decremented once per
	 * tick by handler.
	 */
	private int time=60;
	/**
	 * Loop flag for CountdownThread: set true before a code request and cleared by handler once
	 * time falls below zero, which ends that thread's loop.
	 */
	private boolean counting=true;
	MD5 md5=new MD5();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhimima);
		img=(ImageView) findViewById(R.id.volimg);
		ed1=(EditText) findViewById(R.id.czmmed1);
		ed2=(EditText) findViewById(R.id.czmmed2);
		ed3=(EditText) findViewById(R.id.czmmed3);
		txt1=(TextView) findViewById(R.id.czmmtxt1);
		txt2=(TextView) findViewById(R.id.czmmtxt2);
		//监听
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		txt1.setOnClickListener(new View.OnClickListener() {
			
			// The visibility of ed2 picks what this click does: GONE means request a code, VISIBLE
			// means submit the reset, so the one view acts as both buttons.
			@Override
			public void onClick(View arg0) {
				//获取验证码按钮监听
				if (ed2.getVisibility()==View.GONE) {
					String strPhone = ed1.getText().toString();
					// A number passes only if it is all digits, exactly 11 long and begins with
					// 13, 14, 15, 17 or 18; for example 13812345678 passes, while 12812345678 and
					// 1381234567 get the format toast.
					if (isPhone(strPhone) && strPhone.length() == 11) {    //判断账号是否为手机号码
						if ((isPhone(strPhone))) {
							if (strPhone.startsWith("13") || strPhone.startsWith("15") || strPhone.startsWith("18") || strPhone.startsWith("17") || strPhone.startsWith("14")) {
								// The countdown state is reset and the password and code fields
								// are shown before the request goes out; yzmTask hides them again
								// on any reply other than "1".
								time = 60;
								txt1.setText(getResources().getString(R.string.qsh));//将文字修改为请稍后
								counting = true;
								ed2.setVisibility(View.VISIBLE);
								ed3.setVisibility(View.VISIBLE);
								new yzmTask(ChongZhiMiMa.this).execute();
							} else {//手机号码格式不是手机号码提示
								Toast.makeText(ChongZhiMiMa.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_LONG).show();
							}
						}
					} else {//手机号码格式不是手机号码提示
						Toast.makeText(ChongZhiMiMa.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_LONG).show();
					}
				}else if (ed2.getVisibility()==View.VISIBLE) {
					//保存按钮监听
					String strPhone = ed1.getText().toString();
					if (isPhone(strPhone) && strPhone.length() == 11) {    //判断账号是否为手机号码
						if ((isPhone(strPhone))) {
							if (strPhone.startsWith("13") || strPhone.startsWith("15") || strPhone.startsWith("18") || strPhone.startsWith("17") || strPhone.startsWith("14")) {
								// The reset runs on a plain thread because the HTTP call blocks;
								// its reply reaches the UI only through handler message 2.
								new Thread(new ResetPasswordThread()).start();
							}else {//手机号码格式不是手机号码提示
								Toast.makeText(ChongZhiMiMa.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_LONG).show();
							}
						}
					}else {//手机号码格式不是手机号码提示
						Toast.makeText(ChongZhiMiMa.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_LONG).show();
					}
				}
				}
		});
		
	}
	 /**
	  * Returns true only for one or more digits 0 to 9; an empty string fails because of the +
	  * quantifier.
	  */
	 public static boolean isPhone(String strPhone) {     //判断是否是手机号码
			String strPattern = "^[0-9]+$";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strPhone);
			return m.matches();
		}
//发送验证码倒计时
final Handler handler=new Handler(){

	// Runs on the main thread and applies results from the background work: what 1 is a countdown
	// tick, and what 2 carries the reset reply string in obj.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// Trace from time 60: the first tick shows 59, and the sixty-first tick takes time to
			// -1, which hides the fields, restores the button text and stops the countdown loop.
			time--;
		txt1.setText(getResources().getString(R.string.qd)+"（"+time+"s"+getResources().getString(R.string.hsx)+"）");
		if(time<0){
			ed2.setVisibility(View.GONE);
			ed3.setVisibility(View.GONE);
			txt1.setText(getResources().getString(R.string.djhqyzm));
			counting=false;
		}
			break;
		case 2:
			// Only the replies "-1", "0" and "1" give feedback; any other body is ignored, and
			// only "1" closes the screen.
			if(msg.obj.equals("-1")){
				//密码重置失败
				Toast.makeText(ChongZhiMiMa.this, getResources().getString(R.string.mmczsb), Toast.LENGTH_SHORT).show();
			
			}else if(msg.obj.equals("0")){
				//参数错误
				Toast.makeText(ChongZhiMiMa.this, getResources().getString(R.string.cscw), Toast.LENGTH_SHORT).show();
			
			}else if (msg.obj.equals("1")) {
				//密码重置成功
				Toast.makeText(ChongZhiMiMa.this, getResources().getString(R.string.czmmcg), Toast.LENGTH_SHORT).show();
			    finish();
			}
			
			
			break;

		default:
			break;
		}
	}
	
};
//发送验证码倒计时
class CountdownThread implements Runnable{

	/**
	 * Posts a what 1 message once per second for as long as counting stays true; it never changes
	 * time itself and leaves all counting to handler on the main thread.
	 */
	@Override
	public void run() {
		while(counting){
			try {
				Thread.sleep(1000);//设置休眠时间
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);//发送message信息
			} catch (InterruptedException e) {
				// 网络连接或服务器异常提示
				Log.i("tag", "网络连接或服务器异常");
				// An interrupted sleep opens YiChangActivity, and the loop carries on while
				// counting is still true.
				Intent intent = new Intent(ChongZhiMiMa.this, YiChangActivity.class);//打开新的activity
				startActivity(intent);
			}
		}
		
	}
	
}
//保存

class ResetPasswordThread implements Runnable {
	@Override
	public void run() {
		String url="https://api.example/api/user/ReSetPassword.php";
		// The password field carries the md5.md5 result of ed2's text, lowercased; tel and code
		// come straight from ed1 and ed3.
		String mima=md5.md5(ed2.getText().toString());
		HttpClient client = new DefaultHttpClient();//客户端
		HttpPost post = new HttpPost(url);//传参
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "SetPassword"));//参数
		params.add(new BasicNameValuePair("tel", ed1.getText().toString()));
		params.add(new BasicNameValuePair("password", mima.toString().toLowerCase()));
		params.add(new BasicNameValuePair("code", ed3.getText().toString()));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));//设置请求参数实体
			HttpResponse httpResponse = client.execute(post);//执行时
			// A status other than 200 sends no message, so the user gets no feedback in that case.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {// 判断是否与服务器通讯成功
				String result = EntityUtils.toString(httpResponse.getEntity());
				Message msg=handler.obtainMessage(2,result);
				handler.sendMessage(msg);
			}
		} catch (UnsupportedEncodingException e) {
			// 网络连接或服务器异常提示
			Log.i("tag", "网络连接或服务器异常");
			// Each failure path logs and opens YiChangActivity from this worker thread, without
			// reporting through handler.
			Intent intent = new Intent(ChongZhiMiMa.this, YiChangActivity.class);//打开新的activity
			startActivity(intent);
		} catch (ClientProtocolException e) {
			// 网络连接或服务器异常提示
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(ChongZhiMiMa.this, YiChangActivity.class);//打开新的activity
			startActivity(intent);
		} catch (IOException e) {
			// 网络连接或服务器异常提示
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(ChongZhiMiMa.this, YiChangActivity.class);//打开新的activity
			startActivity(intent);
		}
	
	}
	
}
/**
 * Requests a verification code for the number in ed1 off the main thread and reacts to the reply
 * on the main thread; as an inner class it reads the activity's views and resources directly.
 */
class yzmTask extends AsyncTask< String, Void, String >{//异步http连接
	Context context;
	String result;
	public yzmTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... arg0) {
		String uri = "https://api.example/api/user/ReSetPassword.php";//指定网页
		HttpClient client=new DefaultHttpClient();//new一个client对象
		HttpPost post=new HttpPost(uri);//发送一个post对象
		List<NameValuePair> params=new ArrayList<NameValuePair>();//绑定值到对象
		params.add(new BasicNameValuePair("action", "SetCheckCode"));//请求方式传送参数
		params.add(new BasicNameValuePair("tel", ed1.getText().toString()));
		try {
			post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));//设置请求参数实体
			HttpResponse httpResponse=client.execute(post);//执行时
			if(httpResponse.getStatusLine().getStatusCode()==200){
				// result stays null when the status is not 200 or an exception is thrown, and
				// onPostExecute handles that in its final else branch.
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {//防止乱码
			// 网络连接或服务器异常提示
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(ChongZhiMiMa.this, YiChangActivity.class);//打开新的activity
			startActivity(intent);
		} catch (ClientProtocolException e) {//异常
			// 网络连接或服务器异常提示
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(ChongZhiMiMa.this, YiChangActivity.class);//打开新的activity
			startActivity(intent);
		} catch (IOException e) {
			// 网络连接或服务器异常提示
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(ChongZhiMiMa.this, YiChangActivity.class);//打开新的activity
			startActivity(intent);
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Every reply except "1" restores the button text and hides the password and code fields
		// so the user can ask again; "0" through "-4" also show a toast first.
		if("0".equals(result)){
			Toast.makeText(context, getResources().getString(R.string.cscw), Toast.LENGTH_LONG).show();
			//重新编辑按钮文字
			txt1.setText(getResources().getString(R.string.djhqyzm));
			ed2.setVisibility(View.GONE);
			ed3.setVisibility(View.GONE);
		}else if("-1".equals(result)){
			Toast.makeText(context, getResources().getString(R.string.sjhmwzcqzc), Toast.LENGTH_LONG).show();
			txt1.setText(getResources().getString(R.string.djhqyzm));
			ed2.setVisibility(View.GONE);
			ed3.setVisibility(View.GONE);
		}else if("-2".equals(result)){
			Toast.makeText(context, getResources().getString(R.string.fsdxcg), Toast.LENGTH_LONG).show();
			txt1.setText(getResources().getString(R.string.djhqyzm));
			ed2.setVisibility(View.GONE);
			ed3.setVisibility(View.GONE);
		}else if("-3".equals(result)){
			Toast.makeText(context, getResources().getString(R.string.sjhyc), Toast.LENGTH_LONG).show();
			txt1.setText(getResources().getString(R.string.djhqyzm));
			ed2.setVisibility(View.GONE);
			ed3.setVisibility(View.GONE);
		}else if("-4".equals(result)){
			Toast.makeText(context, getResources().getString(R.string.yzmwgq), Toast.LENGTH_LONG).show();
			txt1.setText(getResources().getString(R.string.djhqyzm));
			ed2.setVisibility(View.GONE);
			ed3.setVisibility(View.GONE);
		}else if("1".equals(result)){
			// Only a "1" reply starts the countdown, leaving the fields visible so the user can
			// type the new password and code.
			new Thread(new CountdownThread()).start();//进入倒计时
		}else{
			txt1.setText(getResources().getString(R.string.djhqyzm));
			ed2.setVisibility(View.GONE);
			ed3.setVisibility(View.GONE);
		}
	}
}
}
