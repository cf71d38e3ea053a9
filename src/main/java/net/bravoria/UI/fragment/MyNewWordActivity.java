/*
 * Shows the words of one word book for a user and lets them pick the language in which each word's
 * meaning is shown, open a word, or delete it. onCreate reads the book name, user id, study
 * language and a comma-separated list of meaning-language codes from the intent, then starts
 * WordListTask. That task fetches the words from the server with getListItems into listitems and
 * binds them to the list through a ListBaseAdapter, using the first language code. The picker
 * dialog rebuilds the adapter for another code and stores its index in typeid, which the
 * item-click handler reads to choose the meaning passed to WordActivity. A long press asks for
 * confirmation, removes the row locally and sends the delete request through DelWordTask.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.User;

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

@SuppressLint("NewApi") public class MyNewWordActivity extends Activity{
private TextView sxtv;//释义Text 和 字母类别
	/**
	 * Holds the same codes as sxtype1 in the same order, so an index chosen in the picker grid
	 * selects the code here and in sxtype1.
	 */
	private List<String> list2;//分类的List
	private LinearLayout ll1;
	private GridView gv;

	private String result;
	private String js;
	/**
	 * Word book name; it is sent to the server as the "list" parameter and copied into each item
	 * under "ben".
	 */
	private String str1;
	private String type;
	private String sxtype;
	/**
	 * The "sxtype" extra split on commas, e.g. "en,zhs" becomes {"en", "zhs"}; list2 and list3 are
	 * built from it position by position.
	 */
	private String[] sxtype1;
	private String userid;
	/**
	 * Index of the chosen meaning language in list2 and sxtype1; it starts at 0, matching the
	 * first code that WordListTask uses for the first adapter.
	 */
	private int typeid;
	private String typeString;
	/**
	 * One map per language code under the key "txt", the data of the picker grid's SimpleAdapter.
	 */
	private List<Map<String, Object>> list3;
	
	private ListView list;
	/**
	 * Assigned on the background thread by WordListTask; each map holds the word, its phonetic
	 * text, its meanings per language and the ids that WordActivity and deletion need.
	 */
	private List<Map<String, Object>> listitems;
	
	private ArrayList<User> wList; 
	/**
	 * wordid and itemid are set by the long-press handler and read later by that dialog's delete
	 * button; a newer long press overwrites them.
	 */
	private String wordid;
	private long itemid;
	private ListBaseAdapter adapter;
	private MyProgressDialog mydialog;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynewwordactivity);
		
		TextView tv = (TextView) findViewById(R.id.mwtxt);
		ll1 = (LinearLayout) findViewById(R.id.mnwll);
		sxtv = (TextView) findViewById(R.id.mnwtxt);
		
		Intent in = getIntent();
		Bundle bundle = in.getExtras();
		str1 = bundle.getString("wordBookName");
		userid = bundle.getString("userID");
		type = bundle.getString("studyLanguageType");
		sxtype = bundle.getString("sxtype");
		// The "sxtype" extra must be present, otherwise split is called on null and onCreate
		// throws.
		sxtype1 = sxtype.split(",");
		Log.i("json3", sxtype);

		tv.setText(str1);
		
		mydialog = new MyProgressDialog(this, R.style.dialog);
		
		// Started before list2 is filled, yet onPostExecute runs on the main thread only after
		// onCreate returns, so list2 is ready when it calls list2.get(0); the background part only
		// reads userid, type and str1, which are set above.
		new WordListTask(this).execute();
		
		list3 = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < sxtype1.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", sxtype1[i]);
			list3.add(map);
		}
		
		list2=new ArrayList<String>();
		for (int i = 0; i < sxtype1.length; i++) {
			list2.add(sxtype1[i]);
		}

		list = (ListView) findViewById(R.id.wordlist);
		list.setFocusable(true);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String word = (String) listitems.get(arg2).get("txt1");
				String phone = (String) listitems.get(arg2).get("txt2");
				String tab = listitems.get(arg2).get("tab").toString();
				String easy = listitems.get(arg2).get("easy").toString();
				Bundle bundle = new Bundle();
				bundle.putString("ex1", (String) listitems.get(arg2).get("txt1"));
				bundle.putString("ex2", (String) listitems.get(arg2).get("txt2"));
				
				// Passes typeid through as the language index for values 0 to 7; for any higher
				// index no "js" entry is added to the bundle. Example: with codes "en,zhs" and
				// "zhs" picked, typeid is 1 and Showjs stores the item's txt37 text.
				if(typeid == 0){
					Showjs(bundle,0,arg2);
				}else if(typeid == 1){
					Showjs(bundle,1,arg2);
				}else if(typeid == 2){
					Showjs(bundle,2,arg2);
				}else if(typeid == 3){
					Showjs(bundle,3,arg2);
				}else if(typeid == 4){
					Showjs(bundle,4,arg2);
				}else if(typeid == 5){
					Showjs(bundle,5,arg2);
				}else if(typeid == 6){
					Showjs(bundle,6,arg2);
				}else if(typeid == 7){
					Showjs(bundle,7,arg2);
				}

				// The code of the chosen meaning language, e.g. "zhs" when typeid is 1 in the
				// example above.
				bundle.putString("sxyyzm", sxtype1[typeid]);//释义语言字母
				// Every map built by getListItems holds these keys, so the toString calls find a
				// value for rows that came from the server.
				bundle.putString("tab", listitems.get(arg2).get("tab").toString());
				bundle.putString("easy", listitems.get(arg2).get("easy").toString());
				bundle.putString("ben", listitems.get(arg2).get("ben").toString());//单词本名
				bundle.putString("userid", listitems.get(arg2).get("userid").toString());
				bundle.putString("type", listitems.get(arg2).get("type").toString());
				bundle.putString("wordid", listitems.get(arg2).get("wordid").toString());
				
				Intent in = new Intent(MyNewWordActivity.this, WordActivity.class);
				in.putExtras(bundle);
				startActivity(in);
			}
		});
		
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			private Button bnt1;
			private Button bnt2;

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				//构建一个Dialog.Builder的对象
				AlertDialog.Builder builder = new AlertDialog.Builder(MyNewWordActivity.this);
				View view2 = LayoutInflater.from(MyNewWordActivity.this).inflate(R.layout.dialog_1, null);
				TextView tv = (TextView) view2.findViewById(R.id.txtv1);
				tv.setText(getResources().getString(R.string.qrsczdcm));
				bnt1 = (Button) view2.findViewById(R.id.sbnt1);
				bnt2 = (Button) view2.findViewById(R.id.sbnt2);

				builder.setView(view2);
				final AlertDialog dialog = builder.create();
				dialog.show();
				// Captured now because the delete button's click runs later and reads these
				// fields, not the position argument.
				wordid = (String) listitems.get(arg2).get("wordid");
				itemid = adapter.getItemId(arg2);
				
				bnt2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The word id is handed to the task at construction, so a later long press
						// cannot change which word this request deletes.
						DelWordTask delWord = new DelWordTask(MyNewWordActivity.this,wordid);
						delWord.execute();
						
						// The row is removed from listitems right away, before the server answers;
						// DelWordTask's toast later reports whether the server reported success.
						int lid = (int)itemid;
						listitems.remove(lid);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				
				bnt1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				
			    // Returning true consumes the long press, so the item-click handler does not also
			    // open WordActivity.
			    return true;//一般情况下返回的都是false 触发长按事件后onclick事件就不会触发了。
			}    	
        });		
		
        // Tapping the category bar opens the language picker built in ShowDialog.
        ll1.setOnClickListener(new View.OnClickListener() {//左侧分类条 选择事件
			@Override
			public void onClick(View v) {
				ShowDialog();
			}
		});
        
        ImageView iv = (ImageView) findViewById(R.id.nw1);
        iv.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
	}
	
	//获得网络返回内容 listitems
	private List<Map<String, Object>> getListItems() {
		
		// Stays empty, or keeps only the items parsed before a failure, when the request or
		// parsing throws; each caught failure also opens YiChangActivity.
		List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
		
		String url ="http://wordbook-api.example/api/note_upload.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		// Form fields of the word-list request: user id, action "getlistword", study language and
		// word book name, sent UTF-8 encoded.
		List<NameValuePair> preams = new ArrayList<NameValuePair>();
		preams.add(new BasicNameValuePair("user_id",userid));
		preams.add(new BasicNameValuePair("action","getlistword"));
		preams.add(new BasicNameValuePair("lan",type));
		preams.add(new BasicNameValuePair("list",str1));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(preams,"UTF-8"));
			HttpResponse httpResponse = client.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());  
			Log.i("json3", result);
			// The body must be a JSON array of objects; an object missing any key read below
			// throws JSONException, which stops the loop and returns the maps added so far.
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				
				System.out.println("来自服务器 单词本word ："+jsonObject.getString("word"));
				System.out.println("来自服务器 单词本phone ："+jsonObject.getString("phone"));
				
				map.put("txt1",  jsonObject.getString("word"));
				map.put("txt2", jsonObject.getString("phone"));
				// txt3 holds "jieshi"; txt31 to txt38 hold the meanings for en, fr, jp, kr, ru,
				// vn, zhs and zht, the same key order that Showjs and the adapter use.
				map.put("txt3", jsonObject.getString("jieshi"));
				map.put("txt31", jsonObject.getString("en"));
				map.put("txt32", jsonObject.getString("fr"));
				map.put("txt33", jsonObject.getString("jp"));
				map.put("txt34", jsonObject.getString("kr"));
				map.put("txt35", jsonObject.getString("ru"));
				map.put("txt36", jsonObject.getString("vn"));
				map.put("txt37", jsonObject.getString("zhs"));
				map.put("txt38", jsonObject.getString("zht"));
				map.put("tab", jsonObject.getString("tab"));
				map.put("easy", jsonObject.getString("easy"));
				// Book name, user id and language are copied into every item so the item-click
				// handler can forward them from the row alone.
				map.put("ben", str1);
				map.put("userid", userid);
				map.put("type", type);
				map.put("wordid", jsonObject.getString("id"));
				list1.add(map);
			}
		} catch (ClientProtocolException e) {
            Log.i("tag", "网络连接或服务器异常");  
            Intent intent = new Intent(MyNewWordActivity.this,YiChangActivity.class);//跳转到异常页面
            startActivity(intent);
		} catch (IOException e) {
            Log.i("tag", "网络连接或服务器异常");    
            Intent intent = new Intent(MyNewWordActivity.this,YiChangActivity.class);//跳转到异常页面
            startActivity(intent);
		} catch (JSONException e) {
            Log.i("tag", "网络连接或服务器异常");    
            Intent intent = new Intent(MyNewWordActivity.this,YiChangActivity.class);//跳转到异常页面
            startActivity(intent);
		} 
		return list1;
	}
	
	
	//左侧分类条 选择功能
	private void ShowDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialogtypeyy, null);
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The grid shows list3, so a grid position is also an index into list2 and sxtype1.
		gv = (GridView) view.findViewById(R.id.mygv);
		SimpleAdapter sadapter = new SimpleAdapter(this, list3, R.layout.array_item,
				new String[] { "txt" }, new int[] { R.id.txt1 });
		gv.setAdapter(sadapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Builds a new adapter over the same listitems with the picked code, e.g. position
				// 1 of "en,zhs" shows the zhs meanings.
				adapter = new ListBaseAdapter(MyNewWordActivity.this,listitems, list2.get(arg2).toString());
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				sxtv.setText(sxtype1[arg2]);
				sxtv.setPadding(10, 0, 10, 0);
				dialog.dismiss();
				
				// Saved for the item-click handler, which forwards the meaning in this language to
				// WordActivity.
				typeid = arg2;
			}
			
		});
		// Makes the dialog full width and as tall as its content, with the menu animation.
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = -1;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	//显示释义的类型
	public void Showjs(Bundle bundle,int t,int p){
		// Maps a language code to its meaning key (en to txt31 through zht to txt38); an unknown
		// code leaves "js" unset.
		if(list2.get(t).toString().equals("en")){
			bundle.putString("js", listitems.get(p).get("txt31").toString());
		}else if(list2.get(t).toString().equals("fr")){
			bundle.putString("js", listitems.get(p).get("txt32").toString());
		}else if(list2.get(t).toString().equals("jp")){
			bundle.putString("js", listitems.get(p).get("txt33").toString());
		}else if(list2.get(t).toString().equals("kr")){
			bundle.putString("js", listitems.get(p).get("txt34").toString());
		}else if(list2.get(t).toString().equals("ru")){
			bundle.putString("js", listitems.get(p).get("txt35").toString());
		}else if(list2.get(t).toString().equals("vn")){
			bundle.putString("js", listitems.get(p).get("txt36").toString());
		}else if(list2.get(t).toString().equals("zhs")){
			bundle.putString("js", listitems.get(p).get("txt37").toString());
		}else if(list2.get(t).toString().equals("zht")){
			bundle.putString("js", listitems.get(p).get("txt38").toString());
		}
	}

	//删除单词
	class DelWordTask extends AsyncTask<String, Void, String> {

		Context context;
		String result1;
		String wordid;

		public DelWordTask(Context context,String wordid) {
			this.context = context;
			this.wordid = wordid;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = "http://wordbook-api.example/api/note_upload.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> preams = new ArrayList<NameValuePair>();
			preams.add(new BasicNameValuePair("user_id", userid));
			preams.add(new BasicNameValuePair("action","del"));
			preams.add(new BasicNameValuePair("word_id", wordid));
			preams.add(new BasicNameValuePair("type", type));
			preams.add(new BasicNameValuePair("list", str1));

			try {
				post.setEntity(new UrlEncodedFormEntity(preams, "UTF-8"));
				HttpResponse httpResponse = client.execute(post);
				int code = httpResponse.getStatusLine().getStatusCode();
				if (code == 200) {
					result1 = EntityUtils.toString(httpResponse.getEntity());
				} 
			} catch (UnsupportedEncodingException e) {
	            Log.i("tag", "网络连接或服务器异常");	            
	            Intent intent = new Intent(MyNewWordActivity.this,YiChangActivity.class);//跳转到异常页面
	            startActivity(intent);
			} catch (ClientProtocolException e) {
	            Log.i("tag", "网络连接或服务器异常");
	            Intent intent = new Intent(MyNewWordActivity.this,YiChangActivity.class);//跳转到异常页面
	            startActivity(intent);
			} catch (IOException e) {
	            Log.i("tag", "网络连接或服务器异常");
	            Intent intent = new Intent(MyNewWordActivity.this,YiChangActivity.class);//跳转到异常页面
	            startActivity(intent);
			} 
			return result1;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a body of exactly "1" counts as success; a null result from a failed request
			// falls to the failure toast.
			if("1".equals(result)){
				Toast.makeText(context,getResources().getString(R.string.sccgl), Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(context,getResources().getString(R.string.scsb), Toast.LENGTH_LONG).show();
			}
		}

	}
	
	//获得listitems的异步任务
	class WordListTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;

			public WordListTask(Context context) {
				this.context = context;
			}

			@Override
			protected List<Map<String, Object>> doInBackground(String... params) {
				listitems = getListItems();
				return listitems;
			}

			@Override
			protected void onPostExecute(List<Map<String, Object>> result) {
				super.onPostExecute(result);
				// Uses the first language code, matching typeid's starting value of 0.
				adapter = new ListBaseAdapter(context,listitems, list2.get(0).toString());
				list.setAdapter(adapter);
				
				// An empty list, whether the book has no words or the fetch failed, triggers a
				// notice.
				if(adapter.getCount() == 0){
					Toast.makeText(context,getResources().getString(R.string.myscqtj), Toast.LENGTH_SHORT).show();
				}
				mydialog.dismiss();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mydialog.show();
			}

		}	
}
