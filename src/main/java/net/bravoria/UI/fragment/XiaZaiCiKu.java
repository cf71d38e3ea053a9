/*
 * Downloads the latest word list for each comma-separated entry of the "studyMessage" extra and
 * loads it into the local all_words table. Pressing the start button starts one XiaZaiTask per
 * entry. That task posts to the refresh service, stores the returned version in LeNeng/version.txt
 * and hands the returned download URL to CiKuTask. CiKuTask streams that URL to
 * LeNeng/Thesaurus.txt while driving the horizontal progress dialog, then empties all_words and
 * calls save, which parses the file line by line into rows and then deletes it. The activity
 * closes itself when the import step ends, and network failures open YiChangActivity.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.DataBaseHelper;
import net.bravoria.UI.fragment.molde.FileHelper;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载最新词库到SD卡，再导入到本地SQLITE中
 * */
public class XiaZaiCiKu extends Activity {
	/**
	 * Raw comma-separated list from the launching intent; onCreate replaces this initial value.
	 */
	String studyLanguage="ss";
	
	List<String> list;
	/**
	 * Shared by CiKuTask's table clear, save and onDestroy; each opens its own connection into
	 * this field and closes it.
	 */
	private SQLiteDatabase db;
	private SharedPreferences shf1,shf2;
	private ProgressDialog dialog;
	/**
	 * dialog1 is the horizontal, non-cancelable bar that CiKuTask shows during the download and
	 * dismisses after the import.
	 */
	private ProgressDialog dialog1;
	private String[] studyLanguages;
	FileHelper helper;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.xiaozai);
        Intent inte=getIntent();
        studyLanguage=inte.getStringExtra("studyMessage");
        // The intent must carry "studyMessage", since split is called on it directly; for "a,b"
        // this yields two entries, so the start button launches two tasks.
        studyLanguages=studyLanguage.split(",");
        dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.zzcrz));
        dialog1 = new ProgressDialog(this);
    	dialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	dialog1.setMessage(getResources().getString(R.string.zzxz));
    	dialog1.setCancelable(false);
       System.out.println(studyLanguage);
        ImageView imgbnt=(ImageView)findViewById(R.id.startBtn);
        imgbnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//调用最新字典接口
				for(int i=0;i<studyLanguages.length;i++)
				{
					// Each entry gets its own task; the tasks run independently and all write to
					// the same download and version files.
					new XiaZaiTask(XiaZaiCiKu.this,studyLanguages[i]).execute();
				}
			}
		});
        ImageView ibnt=(ImageView)findViewById(R.id.titbnt);
        ibnt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
                   finish();
			}
		});
	}
	/**
	 * Second stage of the download: takes the download URL as str and the study entry as study,
	 * fetches the file in the background and imports it on the UI thread.
	 */
	class CiKuTask extends AsyncTask<String, String, String>
	{  String study;
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			        //下载成功后先清空表中数据
			    try {
				// doInBackground returns null on success and "error" on failure, so only a
				// completed download clears the table; clearing first means save leaves just the
				// new words.
				if (!"error".equals(result)) {
					DataBaseHelper helper=new DataBaseHelper(XiaZaiCiKu.this, "leneng_db");
					db=helper.getWritableDatabase();
					db.execSQL("delete from all_words");
					db.close();
					save(study);
				}
				} catch (Exception e) {
					Toast.makeText(context, getResources().getString(R.string.sdkyc), Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed and the activity finished whether or not the import ran
				// or threw.
				dialog1.dismiss();
				finish();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog1.show();

		}
		@Override
		protected void onProgressUpdate(String... values) {
			// values[0] is the percentage string built in doInBackground.
			dialog1.setProgress(Integer.parseInt(values[0]));

		}
		public CiKuTask(Context context,String str,String study) {
			
			this.context=context;
			this.str=str;
			this.study=study;
		}
		
		String str;
		String result;
		Context context;
		@Override
		protected String doInBackground(String... Params) {
			//连接服务器下载字典到SD卡
			try {
				String url1=str;
				URL url=new URL(url1);
				URLConnection con=url.openConnection();//开始链接
				con.setRequestProperty("Accept-Encoding", "identity");//返回原字符串数据
				con.connect();
				// Size from the response header, used as the divisor for the progress percentage.
				int lengthOfFile = con.getContentLength();//获取文件大小
				InputStream is = new BufferedInputStream(url.openStream());//对文件进行读取
				OutputStream os = new FileOutputStream("/sdcard/LeNeng/Thesaurus.txt");//创建文件
				byte data[] = new byte[1024];
				long total = 0;
				int count=0;
				while ((count = is.read(data)) != -1)
				{
					total += count;//进度条
					// Example: after 2048 of 4096 bytes, 2048*100/4096 publishes "50"; total is a
					// long, so the multiplication does not overflow int for large files.
					publishProgress(String.valueOf((int)(total*100/lengthOfFile)));
					os.write(data, 0, count);//写入文件
				}
				os.flush();//关闭流
				os.close();
				is.close();
					         
			} 	
			 catch (MalformedURLException e)
				{
		            Log.i("tag", "网络连接或服务器异常");
					Intent intent=new Intent(XiaZaiCiKu.this,YiChangActivity.class);
				startActivity(intent);
				// Returning "error" tells onPostExecute to skip clearing and importing.
				return "error";
				}
				catch (IOException e)
				{
					Log.i("tag", "网络连接或服务器异常");
					Intent intent=new Intent(XiaZaiCiKu.this,YiChangActivity.class);
					startActivity(intent);
					return "error";
					}
			return null;
		}

	}
	/**
	 * Runs on the UI thread from CiKuTask.onPostExecute after all_words was emptied; every line is
	 * inserted inside one transaction, which commits only if setTransactionSuccessful is reached
	 * before endTransaction.
	 */
	public void save(String study)
	{
		//读取SD卡中下载的字典写入SQLITE，完成后删除该文件
		
		helper=new FileHelper(this);
		
		ContentValues values=new ContentValues();
		list=helper.readSDFile("LeNeng/Thesaurus.txt");//读取sd卡字典 
		DataBaseHelper dbhelper=new DataBaseHelper(this, "leneng_db");
		db=dbhelper.getWritableDatabase();
		db.beginTransaction();
		 for (int i = 0; i < list.size(); i++) { 	
			// Fields are separated by "##" and field 0 is never stored. Example: "a##b##c" gives
			// three parts, so word=b, phone=c and level, jieshi and other are set to empty
			// strings; with six parts all five columns are filled.
			String[] words=list.get( i).split("##");  
			if(words.length==1)
			{}
			else
			{
				if(words.length==2)
				{
					values.put("word", words[1]);
					values.put("phone", "");
					values.put("level", "");
					values.put("jieshi","");
					values.put("other","");

				}
				else {
					if(words.length==3)
					{
						values.put("word", words[1]);
						values.put("phone", words[2]);
						values.put("level", "");
						values.put("jieshi","");
						values.put("other","");
					}
					else {
						if(words.length==4)
						{
							values.put("word", words[1]);
							values.put("phone", words[2]);
							values.put("level", words[3]);
							values.put("jieshi","");
							values.put("other","");
						}
						else {
							if(words.length==5)
							{
								values.put("word", words[1]);
								values.put("phone", words[2]);
								values.put("level", words[3]);
								values.put("jieshi", words[4]);
								values.put("other","");
							}
							else {
								if(words.length==6)
								{
									values.put("word", words[1]);
									values.put("phone", words[2]);
									values.put("level", words[3]);
									values.put("jieshi", words[4]);
									values.put("other", words[5]);
								}
							}
						}
					}
					
				}
			}
			db.insert("all_words", null, values);
		    } 
		 // Marking success before endTransaction commits all inserts at once; an exception before
		 // this line leaves the transaction unmarked, so its inserts are rolled back.
		 db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		// The downloaded file is removed once its contents are in the database.
		File file=new File("/sdcard/LeNeng/Thesaurus.txt");
		if(file.exists())
		{
			file.delete();
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		if(db!=null)
		{db.close();
		}
	}
	
	
	/**
	 * First stage: asks the refresh service for the current dictionary and passes its download URL
	 * and item on to CiKuTask.
	 */
	class XiaZaiTask extends AsyncTask<String, Void, String>
	{

		String item;
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is the URL string from doInBackground and item the value sent to the server;
			// both go to a new CiKuTask started here.
			new CiKuTask(context,result,item).execute();
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			
		}
		public XiaZaiTask(Context context,String studstring) {
			
			this.context=context;
			this.item=studstring;
		}
		Context context;
		String url;
		String str;
		String result;
		@Override
		protected String doInBackground(String... params) {
			//获取最新字典的URL
			url="http://www.vocab-service.example/api/refresh.php";
				HttpClient ihttpclient=new DefaultHttpClient();
				HttpPost httppost=new HttpPost(url);
				
				List<NameValuePair> params1=new ArrayList<NameValuePair>();
			
					// The constructor's study entry is replaced here, so the request and the later
					// CiKuTask always use this fixed item.
					item="ln_e2c_dictionary";
				
			params1.add(new BasicNameValuePair("item", item));
			try {   
				httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
				HttpResponse  httpresponse =ihttpclient.execute(httppost); 
			// Only a 200 response is parsed; otherwise str stays null and that null is passed on
			// to CiKuTask.
			if( httpresponse.getStatusLine().getStatusCode()==200)
			{
					result=EntityUtils.toString(httpresponse.getEntity());
					JSONObject  jsonobject=new JSONObject(result);//通过json拿信息
					File file=new File("/sdcard/LeNeng/version.txt");//存储版本信息
					FileOutputStream fos = new FileOutputStream(file);
					// Key "1" of the JSON reply overwrites version.txt, and key "2" becomes the
					// download URL.
					fos.write(jsonobject.getString("1").getBytes());
					fos.close();
					  str=jsonobject.getString("2");
			}
			} 
	        catch (UnsupportedEncodingException e) {Log.i("tag", "网络连接或服务器异常");
	        Intent intent=new Intent(XiaZaiCiKu.this,YiChangActivity.class);
	        startActivity(intent);
			}
	        catch (ClientProtocolException e) {Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(XiaZaiCiKu.this,YiChangActivity.class);
			startActivity(intent);
			}
			catch (IOException e) {Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(XiaZaiCiKu.this,YiChangActivity.class);
			startActivity(intent);
			}
			catch (JSONException e) {Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(XiaZaiCiKu.this,YiChangActivity.class);
			startActivity(intent);
			}
			return str;
			
		}
		
	}


}
