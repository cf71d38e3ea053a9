/*
 * Shows example sentences for one word. onCreate reads the word and two language codes from the
 * intent extras and starts WordsTask, which shows the progress dialog, runs getJSList off the main
 * thread and then binds the result to the yllv list through MyBaseAdapter. getJSList posts the
 * word and the first code as a form, keeps the raw sentences text in jsstr and turns each sentence
 * object into a two-entry map. onPostExecute uses jsstr to detect an empty result, then offers a
 * dialog that either opens VolJieShi or closes the screen.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolXinLiJu extends Activity{
	
	TextView txt1,txt2,txt3,txt4;
	/**
	 * str is the word sent to the server; type is sent as the lan value and also names the
	 * sentence field shown first, while type1 names the field shown second.
	 */
	String str,type,type1;
	/**
	 * Raw sentences text of the last 200 reply, written on the background thread and read in
	 * onPostExecute; it stays null when the request fails or the status is not 200, and then no
	 * empty-result dialog appears.
	 */
	String jsstr;
	MyProgressDialog dialog;
	List<Map<String, Object>> jsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yilu);
	
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		str = bundle.getString("str").toString();
		type = bundle.getString("type").toString();
		type1 =bundle.getString("type1").toString();
		Log.i("json3", str);
		
		dialog = new MyProgressDialog(VolXinLiJu.this, R.style.dialog);
		
		// onCreate returns before any data arrives; the list stays unbound until onPostExecute
		// sets the adapter.
		new WordsTask(VolXinLiJu.this).execute();
		
	}
	
	private List<Map<String, Object>> getJSList(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		
	
		String uri = "http://dictionary.example/api/select_word2.php";
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpPost httpPost = new HttpPost(uri);
		//填入各个表单域的值  
        List<NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair("word", str));  
        params.add(new BasicNameValuePair("lan", type)); 
        
        try {  
        	//创建UrlEncodedFormEntity对象，参数1 表单的List集合 参数2 编码
        	httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
        	//发送post请求并返回响应
        	HttpResponse httpResponse = httpClient.execute(httpPost);
        	//获取状态码，如果状态码为200，获取响应内容
        	if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
        		// 获取响应内容
        		String content = EntityUtils.toString(httpResponse.getEntity());
        		// sentences is read as text and parsed again as an array, so jsstr keeps the exact
        		// text that onPostExecute compares with "" and "[]"; a missing sentences key
        		// throws and leaves jsstr null.
        		JSONObject jsonObject = new JSONObject(content);
        		jsstr = jsonObject.getString("sentences").toString();
        		Log.i("json3", jsstr);
        		JSONArray jsarray = new JSONArray(jsstr);
				// Example: with type "en" and type1 "zhs", the element {"en":"Hi","zhs":"X"}
				// becomes the map en=Hi, zh=X; an element lacking either field throws and ends the
				// loop, keeping the rows added before it.
				for(int i =0;i<jsarray.length();i++){
					JSONObject jsobj = jsarray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// The keys stay en and zh whatever the two codes are, because MyBaseAdapter
					// reads only these two keys.
					map.put("en",  jsobj.getString(type));
					map.put("zh", jsobj.getString(type1));
					
					
					list.add(map);
				}	
        	
        	}
		} 
		catch (UnsupportedEncodingException e) {
			// Every catch branch opens YiChangActivity and falls through to the return, so
			// onPostExecute still runs with an empty or partial list.
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(VolXinLiJu.this,YiChangActivity.class);
			startActivity(intent);
			
		}
		catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(VolXinLiJu.this,YiChangActivity.class);
			startActivity(intent);
			
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(VolXinLiJu.this,YiChangActivity.class);
			startActivity(intent);
			
		}
		catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(VolXinLiJu.this,YiChangActivity.class);
			startActivity(intent);
			
		}
		
		return list;
	}
	
	/**
	 * Each row is a newly inflated jieshilist view with the en entry in jstxt1 and the zh entry in
	 * jstxt2.
	 */
	class MyBaseAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> listitems;
		LayoutInflater inflater;
		
		public MyBaseAdapter(Context context,List<Map<String, Object>> listitems){
			this.context = context;
			this.listitems = listitems;
			inflater =LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			
			return listitems.size();
		}
		@Override
		public Object getItem(int position) {
		
			return position;
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			// convertView is not reused, so every call inflates a fresh row.
			convertView = inflater.inflate(R.layout.jieshilist, null);
			TextView txt1 = (TextView) convertView.findViewById(R.id.jstxt1);
			TextView txt2 = (TextView) convertView.findViewById(R.id.jstxt2);
			
			
			txt1.setText(listitems.get(position).get("en").toString());
			txt2.setText(listitems.get(position).get("zh").toString());
			
			return convertView;
		}
		
		
	}
	
	//多线程，先执行doInBackground()，在后台运行，在此方法中执行UI的改变方法时，会报错
	//当doInBackground运行结束后，执行onPostExecute()方法
	class WordsTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;
		public WordsTask(Context context){
			this.context = context;
		}
		
		//后台运行
		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			//调用获取json数据方法，并将返回值传入map类型的list中
			jsList = getJSList();	
			
			return jsList;
		}
		
		//-->doInBackground方法结束后，执行onPostExecute方法
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			//doInBackground执行完毕后，map类型的list，即map集合的返回值通过result填入
			super.onPostExecute(result);
			// The adapter is set even for an empty list, before the empty-result check.
			MyBaseAdapter adapter = new MyBaseAdapter(context, result);
			ListView listView = (ListView) findViewById(R.id.yllv);
			listView.setAdapter(adapter);	
			
			// Only a reply whose sentences value is empty text or an empty array shows the dialog;
			// a null jsstr from a failed request skips it.
			if(jsstr != null && (jsstr.equals("") || jsstr.equals("[]"))){
				
				AlertDialog.Builder xdb = new AlertDialog.Builder(VolXinLiJu.this,R.style.Translucent_NoTitle);
				View vi=LayoutInflater.from(VolXinLiJu.this).inflate(R.layout.dialog_1, null);
				xdb.setView(vi);
				final TextView tv = (TextView) vi.findViewById(R.id.txtv1);
				tv.setText(VolXinLiJu.this.getResources().getString(R.string.zwcdcdljqwwmrj));
				final Button bn1 = (Button) vi.findViewById(R.id.sbnt1);
				final Button bn2 = (Button) vi.findViewById(R.id.sbnt2);
				final AlertDialog log = xdb.create();
				log.show();

				bn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens VolJieShi with blank txt1 and txt2, the qd string as txt3, the
						// lookup language type as txt4 and ljid "0", then finishes this screen and
						// closes the dialog.
						Bundle bundle = new Bundle();
						bundle.putString("txt1", "");
						bundle.putString("txt2", "");
						bundle.putString("txt3", VolXinLiJu.this.getResources().getString(R.string.qd));
						bundle.putString("txt4", type);
						bundle.putString("ljid", "0");
						Intent intent = new Intent(VolXinLiJu.this,VolJieShi.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						log.dismiss();	
					}
				});
				bn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						log.dismiss();	
						finish();
					}
				});
				
			}
			
			// Runs on both branches, so the progress dialog closes whether or not the empty-result
			// dialog was shown.
			dialog.dismiss();
			
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the progress dialog is visible for
			// the whole request.
			dialog.show();		
			
		}
		
	}
	
}
