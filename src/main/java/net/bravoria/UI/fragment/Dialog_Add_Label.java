/*
 * Shows the tags the server returns for a language as a flow of labels, and offers an input for
 * adding a tag to a word. onCreate builds the view from the launching intent's lan and word
 * extras, then, if a network is active, runs LableDataTask. That task fetches tags through
 * getListItems on a worker thread and lays them out with createLableFlowLayout on the main thread.
 * The confirm button checks the network again and starts LableUploadingTask. getListItems and
 * returnUploadingString post the same user and language fields to the tags endpoint, with actions
 * gettags and savetags.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.LableFlowLayout;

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

public class Dialog_Add_Label extends Activity {

	private TextView exchange;
	private TextView false_textview;
	private TextView true_textview;
	private EditText edit;
	private ConnectivityManager conn;
	private NetworkInfo workInfo;
	private List<Map<String, Object>> listitems;
	private String lan;
	private String word;
	private String uploading;
	private String[] uploadingArray;
	private String token;
    /**
     * Paging and user values are kept as strings because they are sent as form fields: userid "1",
     * page "0" and 20 items per page.
     */
    private String userid="1";
    private String page_num="0";
    private String page_size="20";
    /**
     * Starts empty and then keeps the last non-empty text typed into edit, since
     * returnUploadingString overwrites it only when the field has text.
     */
    private String tag_names="";
    private LableFlowLayout mFlowLayout;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createView();
		monitorView();
	}
	
	//创建新UI
	public void createView(){
		// The launching intent must carry extras with "lan" and "word"; getExtras returns null
		// when there are none, and the getString call would then throw.
		Intent it=getIntent();
		Bundle bu=it.getExtras();
		lan=bu.getString("lan");
		word=bu.getString("word");
		setContentView(R.layout.dialog_label);
		exchange=(TextView) findViewById(R.id.dialog_table_exchange);
		false_textview=(TextView) findViewById(R.id.dialog_table_falseTextView);
		true_textview=(TextView) findViewById(R.id.dialog_table_trueTextView);
		edit=(EditText) findViewById(R.id.dialog_table_editText);
		conn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);//获取网络
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isAvailable; without a network only a toast is shown and no tags load.
		workInfo =conn.getActiveNetworkInfo();
		if (workInfo!= null && workInfo.isAvailable()) {
			new LableDataTask(lan, page_size).execute();
		}else{
			Toast.makeText(this,getResources().getString(R.string.dqmywl),Toast.LENGTH_SHORT).show();
	}
	}
	//监听事件
	public void monitorView(){
		false_textview.setOnClickListener(new View.OnClickListener() {//取消
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		true_textview.setOnClickListener(new View.OnClickListener() {//确定
			
			@Override
			public void onClick(View arg0) {
				// Connectivity is read again on each click, because the state captured in
				// createView may be out of date.
				conn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);//获取网络
				workInfo =conn.getActiveNetworkInfo();
				if (workInfo!= null && workInfo.isAvailable()) {
				new LableUploadingTask().execute();//确定异步任务
				}else{
					Toast.makeText(Dialog_Add_Label.this,getResources().getString(R.string.dqmywl),Toast.LENGTH_SHORT).show();
			}
			}
		});
	}
	//将标签显示到流式布局
	public void createLableFlowLayout(List<Map<String, Object>> list){
		mFlowLayout = (LableFlowLayout)findViewById(R.id.dialog_table_flowlayout);
		// Every label shares one layout params object, with a margin of 1 pixel on each side.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 1;
		lp.rightMargin = 1;
		lp.topMargin = 1;
		lp.bottomMargin = 1;
    	for (int i = 0; i < list.size();i++) {
    		TextView view = new TextView(this);
    		view.setText(list.get(i).get("Name").toString());
    		view.setTextColor(Color.parseColor("#888888"));
    		// Each tag's ID string becomes the view id, so it must parse as an int; a non-numeric
    		// ID throws NumberFormatException.
    		view.setId(Integer.parseInt(list.get(i).get("ID").toString()));
    		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.flag_01));
    		mFlowLayout.addView(view, lp);
        }
	}
	//访问接口获取标签列表
    private List<Map<String, Object>> getListItems(String lan,String page_size) {   
        // Returns one map per JSON object in the reply array, with its name under "Name" and its
        // id under "ID"; on a network or JSON error it opens YiChangActivity and returns whatever
        // was collected before the failure, possibly an empty list.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String url="https://api.example/api/tags.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        List<NameValuePair> preams = new ArrayList<NameValuePair>();
        preams.add(new BasicNameValuePair("user_id",userid));//1
        preams.add(new BasicNameValuePair("token",token));
        preams.add(new BasicNameValuePair("action","gettags"));
        preams.add(new BasicNameValuePair("lan",lan));
        preams.add(new BasicNameValuePair("page_num",page_num));//0
        preams.add(new BasicNameValuePair("page_size",page_size));//20
        try {
			post.setEntity(new UrlEncodedFormEntity(preams,"UTF-8"));
			HttpResponse httpResponse = client.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("json3",result);
			// The body must be a JSON array of objects that each have name and id; for example
			// [{"name":"a","id":"3"}] yields one map with Name "a" and ID "3".
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Name", jsonObject.getString("name"));
				map.put("ID", jsonObject.getString("id"));
				list.add(map);
			}
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(Dialog_Add_Label.this, YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(Dialog_Add_Label.this, YiChangActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(Dialog_Add_Label.this, YiChangActivity.class);
			startActivity(intent);
		}

        return list;
    }
    
    //添加标签确定事件，添加到网络
    private String returnUploadingString() {
    	// Empty input leaves tag_names at its previous value instead of clearing it.
    	if (!edit.getText().toString().equals("")) {
    		tag_names=edit.getText().toString();
		}
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String url="https://api.example/api/tags.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        List<NameValuePair> preams = new ArrayList<NameValuePair>();
        preams.add(new BasicNameValuePair("user_id",userid));//1
        preams.add(new BasicNameValuePair("token",token));
        // Same endpoint and user fields as getListItems, with action savetags plus word and
        // tag_names; the lan field also fills word_id and tag_ids.
        preams.add(new BasicNameValuePair("action","savetags"));
        preams.add(new BasicNameValuePair("lan",lan));
        preams.add(new BasicNameValuePair("word_id",lan));
        preams.add(new BasicNameValuePair("word",word));
        preams.add(new BasicNameValuePair("tag_ids",lan));
        preams.add(new BasicNameValuePair("tag_names",tag_names));
        try {
			post.setEntity(new UrlEncodedFormEntity(preams,"UTF-8"));
			HttpResponse httpResponse = client.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("json3",result);
			// The reply is parsed with the same name and id layout as in getListItems.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Name", jsonObject.getString("name"));
				map.put("ID", jsonObject.getString("id"));
				list.add(map);
			}
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(Dialog_Add_Label.this, YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(Dialog_Add_Label.this, YiChangActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(Dialog_Add_Label.this, YiChangActivity.class);
			startActivity(intent);
		}

        return lan;
    }
    //异步获取标签列表
    class LableDataTask extends AsyncTask<String,Void,List<Map<String, Object>>>{
    	private Context context;
    	private String lan;
    	private String page_size;
    	
    	public LableDataTask(String lan,String page_size){
    		this.lan=lan;
    		this.page_size=page_size;
    	}
		/**
		 * Fetches the tags off the main thread and also stores them in listitems; onPostExecute
		 * then adds them to the flow layout on the main thread, where views may be touched.
		 */
		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {
		listitems = getListItems(lan,page_size);
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			createLableFlowLayout(result);
			
		}
    	
    }
     //确定事件异步任务
    class LableUploadingTask extends AsyncTask<String,Void,String>{
    	private Context context;
    	
		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
		}
    	
    }
}
