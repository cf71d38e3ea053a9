/*
 * Lists the words the server holds for the current user and lets the user delete one by
 * long-pressing it. On creation ListTask shows the progress dialog and calls getListItem in the
 * background. That method reads the user name from LeNeng/user.txt and posts it to the list
 * service; ListTask then binds the returned rows to a YiluBaseAdapter. A confirmed long press
 * starts DelList with the chosen word and removes the row locally at once, without waiting for the
 * server's answer. A delete reads username, listitems and adapter, which the list load sets, so it
 * depends on ListTask having finished first.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiLuActivity extends Activity {
	
	/**
	 * Rows for the adapter, keyed txt1 to txt7; written by ListTask and shrunk by the delete
	 * handler.
	 */
	List<Map<String,Object>> listitems;
	YiluBaseAdapter adapter;
	ListView listView;
	MyProgressDialog dialog;
	String username;
	/**
	 * itemid and word1 hold the long-pressed row so the dialog's click callback, which runs later,
	 * can read them.
	 */
	long itemid;
	String word1;
	String str1;
	String result;
	String SDPATH = Environment.getExternalStorageDirectory().getPath();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yilu);
		dialog=new MyProgressDialog(this,R.style.dialog);
		listView=(ListView)findViewById(R.id.yllv);
        ListTask listtask=new ListTask(this);
        listtask.execute();
        
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// txt1 holds the server's "word" field; it is the value DelList sends.
				word1=listitems.get(arg2).get("txt1").toString();
				itemid=adapter.getItemId(arg2);
				
				AlertDialog.Builder builder=new AlertDialog.Builder(YiLuActivity.this);
				builder.setMessage(getResources().getString(R.string.qryscylydedc)); 
				builder.setPositiveButton(getResources().getString(R.string.qd), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
				        //发起服务器链接，删除该单词
						DelList dellist=new DelList(YiLuActivity.this, word1);
						dellist.execute();
						// The int cast picks List.remove(int index) rather than remove(Object), so
						// itemid must equal the row's position in listitems.
						listitems.remove((int)itemid);//更新Listview
						adapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.qx), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();//显示对话框
				return true;
			}
		
		});
	}
	
	class DelList extends AsyncTask<String, Void, String>
	{
	     @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			            
			// The server answers "1" for a successful delete; any other body, including null after
			// a failed or non-200 request, shows the other message.
			if("1".equals(result))
			{
				Toast.makeText(context,getResources().getString(R.string.sccg),Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(context,getResources().getString(R.string.dcbcz),Toast.LENGTH_LONG).show();
			}
			
		}
		String word;

	     public DelList(Context context,String word) {
			this.context=context;
			this.word=word;
		}
		Context context;
		String str;
		@Override
		protected String doInBackground(String... params) {
			String url="http://www.vocab-service.example/api/delete_mp3.php";
			HttpClient httpclient=new DefaultHttpClient();
			HttpPost httppost=new HttpPost(url);
			List<NameValuePair> params1=new ArrayList<NameValuePair>();
			// username is filled by readSDFile1 during the list load; before that it is null.
			params1.add(new BasicNameValuePair("name", username));
			params1.add(new BasicNameValuePair("word", word));
			Log.i("json2",username);
			try {   
				httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
				HttpResponse httpresponse =httpclient.execute(httppost);
			if(httpresponse.getStatusLine().getStatusCode()==200)
			{
				  str=EntityUtils.toString(httpresponse.getEntity());
			}
			} 
	        catch (UnsupportedEncodingException e) {Log.i("tag", "网络连接或服务器异常");
	        Intent intent=new Intent(YiLuActivity.this,YiChangActivity.class);
	        startActivity(intent);
			}
	        catch (ClientProtocolException e) {Log.i("tag", "网络连接或服务器异常");
	        Intent intent=new Intent(YiLuActivity.this,YiChangActivity.class);
			startActivity(intent);}
			catch (IOException e) {Log.i("tag", "网络连接或服务器异常");
	        Intent intent=new Intent(YiLuActivity.this,YiChangActivity.class);
			startActivity(intent);}

			return str;
		}
		
	}
    
	class ListTask extends AsyncTask<String, Void, List<Map<String,Object>>>
	{
		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			//发起服务器链接，查询列表
			listitems=getListItem();
			// The result is also stored in the field, and onPostExecute reads the field, so both
			// refer to the same list.
			return listitems;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			listView=(ListView)findViewById(R.id.yllv);
			adapter=new YiluBaseAdapter(context,listitems);
			listView.setAdapter(adapter);
			// An empty list, from a non-200 reply, an empty array or an early failure, shows a
			// notice instead of rows.
			if(adapter.getCount()==0)
			{
				Toast.makeText(YiLuActivity.this, getResources().getString(R.string.wjl), 3).show();
			}
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		Context context;
 
		public ListTask(Context context) {
			this.context=context;
		}
		
	}
	/**
	 * Runs on the background thread. Returns one map per JSON object of the reply; on a non-200
	 * status it returns an empty list, and on any caught exception it opens YiChangActivity and
	 * returns the rows built before the failure.
	 */
	private List<Map<String,Object>> getListItem() {

		// Called for its side effect of setting username; the returned string is not used here.
		readSDFile1("LeNeng/user.txt");
	List<Map<String, Object>> listItem=new ArrayList<Map<String,Object>>();
	String url = "http://www.vocab-service.example/api/word_radio_show.php";
	HttpClient httpclient = new DefaultHttpClient();
	HttpPost httppost = new HttpPost(url);
	List<NameValuePair> params1=new ArrayList<NameValuePair>();
	params1.add(new BasicNameValuePair("name", username));
	try {
		httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
		HttpResponse httpresponse =httpclient.execute(httppost);
		if(httpresponse.getStatusLine().getStatusCode()==200)
		{
			result=EntityUtils.toString(httpresponse.getEntity());
			JSONArray jsonarray=new JSONArray(result);//json数据的接收
			for(int i=0;i<jsonarray.length();i++)
			{
				JSONObject job=jsonarray.getJSONObject(i);//有这种格式{}表示
				Map<String, Object> map=new HashMap<String,Object>();
				map.put("txt1",job.getString("word"));
				map.put("txt2",job.getString("phone"));
				map.put("txt3",job.getString("jieshi"));
				// txt4 and txt6 both carry price, and txt5 and txt7 both carry is_verify.
				map.put("txt4",job.getString("price"));
				map.put("txt5",job.getString("is_verify"));
				map.put("txt6",job.getString("price"));
				map.put("txt7",job.getString("is_verify"));
				listItem.add(map);
				str1=job.getString("word").toString();
			}
			return listItem;
		}
	} 
	catch (UnsupportedEncodingException e) { Log.i("tag", "网络连接或服务器异常");
	Intent intent=new Intent(YiLuActivity.this,YiChangActivity.class);
	startActivity(intent);}
	catch (ClientProtocolException e) { Log.i("tag", "网络连接或服务器异常");
	Intent intent=new Intent(YiLuActivity.this,YiChangActivity.class);
	startActivity(intent);}
	catch (IOException e) { Log.i("tag", "网络连接或服务器异常");
	Intent intent=new Intent(YiLuActivity.this,YiChangActivity.class);
	startActivity(intent);}
	catch (JSONException e) { Log.i("tag", "网络连接或服务器异常");
	Intent intent=new Intent(YiLuActivity.this,YiChangActivity.class);
	startActivity(intent);}

	return listItem;
	}
	//读取用户信息文件
	public String readSDFile1(String fileName) {
		// Reads the file one byte at a time and turns each byte into one char, so only single-byte
		// characters come through unchanged. A missing or unreadable file is logged and leaves
		// username as an empty string.
		StringBuffer sb1 = new StringBuffer();
		// Example: with SDPATH "/s" and "LeNeng/user.txt" this builds "/s//LeNeng/user.txt", which
		// File treats as "/s/LeNeng/user.txt".
		File file = new File(SDPATH + "//" + fileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			int c;
			while ((c = fis.read()) != -1) {
				sb1.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		username=sb1.toString();
		return sb1.toString();
	}
}
