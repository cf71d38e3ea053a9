/*
 * Registration screen. Tapping the confirm text reads a name and two password fields. The name is
 * accepted if it matches isName or isEmail, or is an 11-digit string starting with 13, 15, 17 or
 * 18. The first password must then be non-empty and equal the second. Accepted input runs
 * ZhuCheTask, which posts the name and a lowercased md5.md5 of the password in the background.
 * Back on the main thread it maps the reply to a toast and closes the screen only on "1".
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import net.bravoria.UI.fragment.molde.MyEditText;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ZhucheActivity  extends Activity{
	/**
	 * Assigned on each confirm tap and read again by ZhuCheTask when it runs.
	 */
	MyEditText ed1;				//用户名和密码输入框
	MyEditText ed2;
	MyEditText ed3;
	
	String pwd1;
	String pwd2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuche);
		

		ImageView bnt1=(ImageView) findViewById(R.id.zcimg);		//初始化返回按钮
		TextView bnt=(TextView) findViewById(R.id.zhubnt);			//初始化确定按钮
		// 注册按钮监听
		bnt.setOnClickListener(new View.OnClickListener() { // 注册登陆

			@Override
			public void onClick(View v) {
				ed1 = (MyEditText) findViewById(R.id.zcpwd1);				//注册用户名

				String name = ed1.getText().toString();
				ed2 = (MyEditText) findViewById(R.id.zcpwd2);				//注册密码
				pwd1 = ed2.getText().toString();
				ed3 = (MyEditText) findViewById(R.id.zcpwd3);				//确定密码
				pwd2 = ed3.getText().toString();
				
				boolean validName=isName(name);
				boolean validEmail=isEmail(name);
				// isPhone alone accepts any digit string, even an empty one, so length and prefix
				// are checked separately. Example: "13912345678" passes both isName and the phone
				// test, and a 20-digit string fails both.
				boolean allDigits=isPhone(name);
				boolean mobilePrefix=false;
				if(name.startsWith("13")||name.startsWith("15")||name.startsWith("18")||name.startsWith("17")){
					mobilePrefix=true;
				}
				if(validName||validEmail||(name.length()==11&&allDigits&&mobilePrefix)){
					// An empty password is rejected before comparing, so two empty fields never
					// register.
					if(pwd1.equals("")){
						Toast.makeText(ZhucheActivity.this, getResources().getString(R.string.qsrmm),
								Toast.LENGTH_LONG).show();
					}else if(pwd1.equals(pwd2)){					//两次输入的密码相同，提交信息
						ZhuCheTask zhuCheTask=new ZhuCheTask(ZhucheActivity.this);
						zhuCheTask.execute();
					}else{
						Toast.makeText(ZhucheActivity.this, getResources().getString(R.string.lcsrmmbyz),
								Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(ZhucheActivity.this, getResources().getString(R.string.qsyewzm),
							Toast.LENGTH_LONG).show();
				}
				
			}
		});

		bnt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
	
	/**
	 * 邮箱的正则匹配
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	/**
	 * 手机号的正则匹配
	 */
	public static boolean isPhone(String strPhone){
		// The star also matches the empty string.
		String strPattern="^[0-9]*$";
		Pattern p=Pattern.compile(strPattern);
		Matcher m=p.matcher(strPhone);
		return m.matches();
	}
	/**
	 * 用户名的正则匹配
	 */
	public static boolean isName(String strName){
		// Three to sixteen letters, digits, underscores or hyphens; for example, "ab" fails and
		// "user_01" passes.
		String strPattern="^[A-Za-z0-9_-]{3,16}$";
		Pattern p=Pattern.compile(strPattern);
		Matcher m=p.matcher(strName);
		return m.matches();
	}
	//注册线程
	class ZhuCheTask extends AsyncTask<String, Void, String>{
		/**
		 * Stays null unless a 200 response arrives, and onPostExecute then shows nothing.
		 */
		String result;
		String pwdmd5;
		MD5 md5=new MD5();
		Context context;
		public ZhuCheTask(Context context){
			this.context=context;
		}
		@Override
		protected String doInBackground(String... arg0) {
			String postUrl = "http://service.example/api/register.php";
			// pwd1 is read from the activity field when the task runs.
			pwdmd5=md5.md5(pwd1);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(postUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", ed1
					.getText().toString()));							//注册用户名
			params.add(new BasicNameValuePair("pwd", pwdmd5
					.toString().toLowerCase()));				//密码

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));					//提交信息
				HttpResponse response = httpClient.execute(httpPost);					//httpclient执行该语句
				// 判断是够请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					// 获得响应信息
					result = EntityUtils
							.toString(response.getEntity());
				}
			}catch(UnsupportedEncodingException eio){
				// On failure the error activity opens and a null result is returned.
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(ZhucheActivity.this,YiChangActivity.class);
				startActivity(intent);
			}
			catch(ClientProtocolException ep){
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(ZhucheActivity.this,YiChangActivity.class);
				startActivity(intent);
			}
			catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(ZhucheActivity.this,YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The constant comes first in each equals, so a null result just matches no branch.
			if("1".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.zccg), 
						Toast.LENGTH_LONG).show();
				// The screen closes only on success; the other replies leave the form as it was
				// for another try.
				finish();
			}else if("-1".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.yhyzc), 
						Toast.LENGTH_LONG).show();
			}else if("0".equals(result)){
				
				Toast.makeText(context, getResources().getString(R.string.zcsblcsrmmbyz), 
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
}
