/*
 * Lets a signed-in user change their password. On creation it reads the user id and the stored
 * lowercase MD5 password hash from two text files on external storage into fields. The button
 * handler checks the typed old password against that hash and checks that the two new entries
 * match, then starts XgmmTask. The task builds a token from the id and the stored hash and posts
 * it with the hashed new password. On a "1" reply it overwrites the hash file with the new hash
 * and closes the screen, while the shared ProgressDialog is shown before the request and dismissed
 * after it.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

public class Set_xgmmActivity extends Activity {

	EditText txt1;
	EditText txt2;
	EditText txt3;
	/**
	 * Lowercase hex text read from userw.txt. It is compared with the typed old password's hash
	 * and is also mixed into the request token.
	 */
	String passwordHash;
	/**
	 * Set in XgmmTask.doInBackground and read only there, although it is held on the activity.
	 */
	String pwdmd;
	/**
	 * Assigned by the click handler before execute() and read later by the background task.
	 */
	String newPwd;
	String userId;
	ProgressDialog dialog;
	MD5 md5 =new MD5();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_xgmm);
		// Both files must be read before any click, since the handler and the task use the fields
		// these calls fill; the returned strings are ignored.
		readUserId("LeNeng/userId.txt");	
		readPasswordHash("LeNeng/userw.txt");
		txt1 = (EditText)findViewById(R.id.xgpwd1);    
		txt2 = (EditText)findViewById(R.id.xgpwd2);
		txt3 = (EditText)findViewById(R.id.xgpwd3);
		// One dialog is reused by every XgmmTask run.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.zzscqxh));
		Button bnt = (Button)findViewById(R.id.xgbnt);
		bnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String pwd = txt1.getText().toString();      //输入的原密码
				newPwd = txt2.getText().toString();         //新密码
				String confirmPwd = txt3.getText().toString();  //第三个密码
				// The stored hash is lowercase, so the digest is lowercased before comparing.
				String mdpwd=md5.md5(pwd.toString());
				String mdpwd1=mdpwd.toString().toLowerCase();
				Log.i("jsonxg", "1");
				Log.i("jsonxg", "2");
				// Checks run in order, old password first and then the two new entries; only when
				// both pass is a task created, a fresh one per click.
				if(mdpwd1.equals(passwordHash)){
					if(newPwd.equals(confirmPwd)){
						XgmmTask xgmmTask=new XgmmTask(Set_xgmmActivity.this);
						xgmmTask.execute();
					}else{
						Toast.makeText(Set_xgmmActivity.this, getResources().getString(R.string.lcsrmmbyz), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(Set_xgmmActivity.this, getResources().getString(R.string.ymmcw), Toast.LENGTH_LONG).show();
				}
			}
		});
		ImageView iv=(ImageView)findViewById(R.id.set1);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	/**
	 * 读取SD卡中文件内容
	 * @param filename 读取文件路径
	 */
	public String readUserId(String filename) { 
		final String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		String path=SDPATH+"//"+filename;
		File f = new File(path);
		try {     
			// Reads one byte at a time and casts each to char, so only single-byte text such as
			// ASCII digits or hex comes back unchanged.
			FileInputStream input = new FileInputStream(f);     
			while(true) {        
				int byt = input.read();       
				if(byt == -1) break; 
				sb.append((char)byt);    
			}      
			input.close(); 
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		}
		catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		   userId = sb.toString();
		return userId;
		
	}
	/**
	 * Same byte-wise read as readUserId, but the result goes into passwordHash.
	 */
	public String readPasswordHash(String filename) { 
		final String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		String path=SDPATH+"//"+filename;
		File f = new File(path);
		try {     
			FileInputStream input = new FileInputStream(f);     
			while(true) {        
				int byt = input.read();       
				if(byt == -1) break; 
				sb.append((char)byt);    
			}      
			input.close(); 
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		}
		catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		   passwordHash = sb.toString();
		return passwordHash;
		
	}
		
	
	/**
	 * Posts the password change off the UI thread; a new instance is needed per click because an
	 * AsyncTask runs once.
	 */
	class XgmmTask extends AsyncTask<String, Void, String>{

		   String pwdmd1;
		   String pwdmd2;
		   String pwdmd5;
		   /**
		    * Stays null unless the server answers 200, which onPostExecute treats as no result.
		    */
		   String result;
		   //定义上下文
		   Context context;
		  
		   public XgmmTask(Context context){
		       this.context=context;
		   }
		   
		   @Override
		   protected String doInBackground(String... params) {
		      // Token is the lowercase md5 of lowercase(userId + passwordHash); for example, id
		      // "42" with hash "9f…" hashes "429f…".
		      pwdmd5=md5.md5((userId+passwordHash).toLowerCase());
		      pwdmd=pwdmd5.toString().toLowerCase();
		      // The new password is sent only as its lowercase digest, the same form the hash file
		      // holds.
		      pwdmd1=md5.md5(newPwd);
				pwdmd2=pwdmd1.toString().toLowerCase();
		      Log.i("jsonxg", "2");
		   	 String url= "http://dictionary-api.example/api/user.php";
		   	 //创建HttpClient对象
					HttpClient client = new DefaultHttpClient();
					//创建HttpPost请求
					HttpPost post = new HttpPost(url);
			 	//设置请求参数
					List<NameValuePair> params2=new ArrayList<NameValuePair>();
					params2.add(new BasicNameValuePair("action","setinfo"));
					params2.add(new BasicNameValuePair("user_id",userId));
					params2.add(new BasicNameValuePair("token",pwdmd));
					params2.add(new BasicNameValuePair("pwd",pwdmd2));
			//设置请求参数
					  try{
						  //设置网络请求参数UTF-8
					   post.setEntity(new UrlEncodedFormEntity(params2,"UTF-8"));
					   //发送POST请求
						HttpResponse getResponse=client.execute(post);
						//从Response对象获取响应状态码
						int code=getResponse.getStatusLine().getStatusCode();
						if(code==200){
							result=EntityUtils.toString(getResponse.getEntity());
						}
					  }catch(UnsupportedEncodingException e){
						  Log.i("tag", "网络连接或服务器异常");
						   Intent intent = new Intent(Set_xgmmActivity.this,YiChangActivity.class);
							startActivity(intent);
					  }catch(ClientProtocolException e1){  
						  Log.i("tag", "网络连接或服务器异常");
						   Intent intent = new Intent(Set_xgmmActivity.this,YiChangActivity.class);
							startActivity(intent);
					  }catch(IOException e2){
						  Log.i("tag", "网络连接或服务器异常");
						   Intent intent = new Intent(Set_xgmmActivity.this,YiChangActivity.class);
							startActivity(intent);
					  }
			return result;
		}
		   
		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(String result) {
			   super.onPostExecute(result);
				// 请求失败时没有结果
				if(result==null){
					dialog.dismiss();
					return;
				}
				// On "1" the hash file is replaced, so a later old-password check compares against
				// the new password.
				if(result.equals("1")){
					final String SDPATH = Environment.getExternalStorageDirectory().getPath();

					String path=SDPATH+"//"+"LeNeng/userw.txt";
					File f = new File(path);
					f.delete();
					try {
						FileOutputStream out = new FileOutputStream(f);     
						// Writes pwdmd2 using the platform default charset.
						out.write(pwdmd2.toString().getBytes());     
						out.close();
					} catch (FileNotFoundException e) {
						Log.i("tag", "网络连接或服务器异常");
						   Intent intent = new Intent(Set_xgmmActivity.this,YiChangActivity.class);
							startActivity(intent);
					} catch (IOException e) {
						Log.i("tag", "网络连接或服务器异常");
						   Intent intent = new Intent(Set_xgmmActivity.this,YiChangActivity.class);
							startActivity(intent);
					}
					
					Toast.makeText(context, getResources().getString(R.string.xgcg), Toast.LENGTH_LONG).show();
				// finish() does not end this method, so the dialog is still dismissed below.
				Set_xgmmActivity.this.finish();
				}else if(result.equals("-1")){
					Toast.makeText(context, getResources().getString(R.string.cscw), Toast.LENGTH_LONG).show();
				}else if(result.equals("-2")){
					Toast.makeText(context, getResources().getString(R.string.wqx), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, getResources().getString(R.string.gyhbcz), Toast.LENGTH_LONG).show();
				}
			 
			    dialog.dismiss();
		}
		   
		 //在doInBackground 方法执行之前执行
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before doInBackground, so the dialog stays up for the
				// whole request.
				dialog.show();
			   }
		 }
	}
