/*
 * Shows pending user-submitted words, word recordings and example sentences in one pull-to-refresh
 * list, and lets the user vote on each entry against its previous version. Credentials are read
 * from two files on external storage, turned into an MD5 token and sent with every form-encoded
 * POST. Each JSON array response is parsed into maps with string keys, which the three adapters
 * read back. The field pdnum selects the active tab (1 words, 2 recordings, 3 sentences), typeid
 * selects the display language in list2, and num, num1 and num2 hold the next page of each tab.
 * Tab buttons, refreshes and votes start background work whose completion installs a fresh adapter
 * and re-wires the list through initView.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.SingleLayoutListView;
import net.bravoria.UI.fragment.molde.SingleLayoutListView.OnLoadMoreListener;
import net.bravoria.UI.fragment.molde.SingleLayoutListView.OnRefreshListener;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are shared by the activity, its inner adapters and its background tasks. Each
 * adapter's getView overwrites bnt1–bnt4 and ibnt1, ibnt3 and ibnt4 from the row being bound, just
 * before reading them for that row.
 */
@SuppressLint("NewApi")
public class PingGuActivity extends Activity {
	private ListPopupWindow lpw;
	private Display dp;
	private GridView gv;
	private SingleLayoutListView lv;
	/**
	 * Progress dialog that PingTask, LuYinTask and LiJuTask show in onPreExecute and dismiss in
	 * onPostExecute; the silent reload tasks leave it alone.
	 */
	private MyProgressDialog dialog;
	/**
	 * Word rows, each a map filled by getListItems; PingTask, GuTask and loadData replace this
	 * reference wholesale with a freshly fetched page.
	 */
	private List<Map<String,Object>> listitems;
	/**
	 * Recording rows built by getluyinList; the same list object is handed to LuYinAdapter, so
	 * appends from the handler show up here too.
	 */
	private List<Map<String,Object>> lylistitem;
	/**
	 * Sentence rows built by getLiJuList and shared with LiJuAdapter in the same way.
	 */
	private List<Map<String,Object>> ljulistitem;
	private View headview;
	private View footview;
	private List list1;
	private List<Integer>listid;
	private List<Integer>listid1;
	private List<Integer>listid2;
	/**
	 * Language codes split from the "type" extra; index typeid picks the one passed to adapters as
	 * their display language.
	 */
	private List list2;
	
	/**
	 * str1 is the raw text of the first credential file and str2 the lowercased text of the
	 * second; md5pwd is the token derived from both and reused by all three fetchers.
	 */
	private String str1,str2,md5pwd;
	private String txt1,txt2,txt3,txt4,txt5,bnt1,bnt2;
	private String txt6,txt7,txt8,txt9,txt10,zancai,zannum,cainum,bnt3,bnt4;
	private int ibnt1,ibnt2,cnum,znun,groupPos,id1,id2,width,groupPos1,cnum1,znum1;
	/**
	 * Position last picked in the language grid, starting at 0; it indexes list2 whenever a tab is
	 * switched or a vote triggers a reload.
	 */
	private int ibnt3,ibnt4,typeid;
	private int xsc,xsz;
	private TextView tv,text;
	/**
	 * flag toggles the reference panel in the detail dialog; flag1 and flag2 say whether the next
	 * click on the support or oppose icon casts a vote (true) or reverses it (false). Every dialog
	 * resets all three on opening.
	 */
	private boolean flag = true,flag1 = true,flag2 = true;
	/**
	 * Data for the language grid, one map per language with its display label under "txt".
	 */
	private List<Map<String,Object>> list3;
	private String type,typeString,type1,type2;
	private PingGuAdapter adapter;
	private LuYinAdapter adapter1;
	private LiJuAdapter adapter2;
	/**
	 * Parallel arrays from the "type" and "type2" extras: code i in sxstring is shown as label i
	 * of sxyy.
	 */
	private  String []sxstring;
	private  String []sxyy;
	private LinearLayout jsll;
	private MD5 md5 = new MD5();
	/**
	 * Next page to request on load-more for words; num1 and num2 do the same for recordings and
	 * sentences. Each is set to 2 once page 1 arrives and grows by one per appended page.
	 */
	private int num =1;
	private int num1 = 1;
	private int num2 =1;
	
	private String pwdmd5;
	/**
	 * Vote endpoints: url is used for words, url1 for recordings and url2 for sentences, each
	 * passed to ZenCaiTask.
	 */
	private String url = "http://dictionary.example/api/words.php";
	private String url1 = "http://www.dictionary.example/api/word_audio.php";
	private String url2 = "http://www.dictionary.example/api/sentence.php";
	private boolean ll;
	/**
	 * Active tab: 1 words, 2 recordings, 3 sentences. It starts at 1 to match the word list loaded
	 * in onCreate, and loadData, the handler and the language grid branch on it.
	 */
	private int pdnum = 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shenghepingu);
		// Both credential files must be read before the first fetch, since getListItems builds the
		// token from str1 and str2.
		this.readSDFile1("LeNeng/userId.txt");
		this.readSDFile2("LeNeng/userw.txt");
		// The progress dialog has to exist before PingTask.execute, because onPreExecute runs
		// synchronously inside execute and shows it.
		dialog = new MyProgressDialog(this);
		headview = this.getLayoutInflater().inflate(R.layout.pull_to_refresh_head, null);
		footview = this.getLayoutInflater().inflate(R.layout.pull_to_refresh_load_more, null);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// All three extras must be present: a missing "type1" throws at the equals call below, and
		// a missing "type" or "type2" throws at the split.
		type = bundle.getString("type");
		type1 = bundle.getString("type1");
		type2 = bundle.getString("type2");
		// Both Chinese variants are sent to the server as "zh". getLiJuList also uses this value
		// as a JSON key for the sentence text.
		if (type1.equals("zhs") || type1.equals("zht")) {
			type1="zh";
		}
		// sxyy needs at least as many entries as sxstring, or the loop below throws. Example: type
		// "en,jp" with type2 "English,Japanese" gives two grid entries, English for en and
		// Japanese for jp.
		sxstring = type.split(",");
		sxyy = type2.split(",");
		list1 = new ArrayList();
		list2 = new ArrayList();
		list3 = new ArrayList<Map<String,Object>>();
		
		for(int i =0;i< sxstring.length;i++){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("txt", sxyy[i]);
			list3.add(map);
		}
		
		// list2 holds the same codes as sxstring but as a List, so handlers can fetch an entry by
		// typeid.
		for(String Hs:sxstring){
			list2.add(Hs);
			 
		}
		
		
		// The first page of words is loaded in the first language. lv is looked up after execute,
		// which works because onPostExecute is posted to the main thread and only runs after
		// onCreate returns.
		final PingTask pingTask = new PingTask(this,list2.get(0).toString());
		pingTask.execute();
		
		lv  = (SingleLayoutListView) findViewById(R.id.pglv);
		lv.setFocusable(true);
		
		
		// The back image finishes the activity.
		ImageView img = (ImageView) findViewById(R.id.volimg);
		img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				PingGuActivity.this.finish();
			}
			
		});
		
		
				// Tapping the title opens the language grid built in showDialog.
				tv = (TextView) findViewById(R.id.titleyy1);
				tv.setOnClickListener(new OnClickListener(){ 
					@Override
					public void onClick(View arg0) {
						showDialog();
					}
				});
				
				final TextView bnt1 = (TextView) findViewById(R.id.pgzbnt1);
				final TextView bnt2 = (TextView) findViewById(R.id.pgzbnt2);
				final TextView bnt3 = (TextView) findViewById(R.id.pgzbnt3);
				// The word tab is active at start, so it starts disabled. Each tab disables itself
				// and enables the other two, which keeps the active tab from being reloaded by a
				// second tap.
				bnt1.setEnabled(false);
				//单词评估
				bnt1.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						bnt1.setBackground(getResources().getDrawable(R.drawable.xlxz));
						bnt1.setTextColor(Color.WHITE);
						bnt2.setBackground(getResources().getDrawable(R.drawable.pgllbg1));
						bnt2.setTextColor(Color.argb(255, 38, 147, 251));
						bnt3.setBackground(getResources().getDrawable(R.drawable.pgllbg2));
						bnt3.setTextColor(Color.argb(255, 38, 147, 251));
						bnt3.setEnabled(true);
						bnt2.setEnabled(true);
						bnt1.setEnabled(false);
						// The chain picks list2 at typeid for 0 to 5, the same as
						// list2.get(typeid) for those values. Any typeid above 5 starts no task,
						// and the tab styling still changes.
						if (typeid == 0) {
							PingTask pingTask = new PingTask(PingGuActivity.this,list2.get(0).toString());
							pingTask.execute();
						}else if (typeid ==1) {
							PingTask pingTask = new PingTask(PingGuActivity.this,list2.get(1).toString());
							pingTask.execute();
						}else if (typeid ==2) {
							PingTask pingTask = new PingTask(PingGuActivity.this,list2.get(2).toString());
							pingTask.execute();
						}else if (typeid ==3) {
							PingTask pingTask = new PingTask(PingGuActivity.this,list2.get(3).toString());
							pingTask.execute();
						}else if (typeid ==4) {
							PingTask pingTask = new PingTask(PingGuActivity.this,list2.get(4).toString());
							pingTask.execute();
						}else if (typeid ==5) {
							PingTask pingTask = new PingTask(PingGuActivity.this,list2.get(5).toString());
							pingTask.execute();
						}
						
						// pdnum is set on the main thread before the task's onPostExecute can run,
						// so a later pull-to-refresh or load-more targets the word list.
						pdnum = 1;
						
					}
				});
				//例句评估
				bnt2.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						bnt1.setBackground(getResources().getDrawable(R.drawable.pgllbg));
						bnt1.setTextColor(Color.argb(255, 38, 147, 251));
						bnt2.setBackground(getResources().getDrawable(R.drawable.xlcc1));
						bnt2.setTextColor(Color.WHITE);
						bnt3.setBackground(getResources().getDrawable(R.drawable.pgllbg2));
						bnt3.setTextColor(Color.argb(255, 38, 147, 251));
						bnt3.setEnabled(true);
						bnt1.setEnabled(true);
						bnt2.setEnabled(false);
						// The sentence tab loads the sentence list in the current display
						// language, following the same typeid chain as the word tab.
						if (typeid == 0) {
							LiJuTask ljTask = new LiJuTask(PingGuActivity.this,list2.get(0).toString());
							ljTask.execute();
						}else if (typeid ==1) {
							LiJuTask ljTask = new LiJuTask(PingGuActivity.this,list2.get(1).toString());
							ljTask.execute();
						}else if (typeid ==2) {
							LiJuTask ljTask = new LiJuTask(PingGuActivity.this,list2.get(2).toString());
							ljTask.execute();
						}else if (typeid ==3) {
							LiJuTask ljTask = new LiJuTask(PingGuActivity.this,list2.get(3).toString());
							ljTask.execute();
						}else if (typeid ==4) {
							LiJuTask ljTask = new LiJuTask(PingGuActivity.this,list2.get(4).toString());
							ljTask.execute();
						}else if (typeid ==5) {
							LiJuTask ljTask = new LiJuTask(PingGuActivity.this,list2.get(5).toString());
							ljTask.execute();
						}
						// The sentence tab is pdnum 3 and the recording tab is pdnum 2, even
						// though their buttons appear in the other order.
						pdnum = 3;
					}
				});
				//录音评估
				bnt3.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						bnt1.setBackground(getResources().getDrawable(R.drawable.pgllbg));
						bnt1.setTextColor(Color.argb(255, 38, 147, 251));
						bnt2.setBackground(getResources().getDrawable(R.drawable.pgllbg1));
						bnt2.setTextColor(Color.argb(255, 38, 147, 251));
						bnt3.setBackground(getResources().getDrawable(R.drawable.pgllbg3));
						bnt3.setTextColor(Color.WHITE);
						bnt3.setEnabled(false);
						bnt1.setEnabled(true);
						bnt2.setEnabled(true);
						// The recording tab reloads page 1 of recordings with the progress dialog
						// shown.
						if (typeid == 0) {
							LuYinTask lyTask = new LuYinTask(PingGuActivity.this,list2.get(0).toString());
							lyTask.execute();
						}else if (typeid ==1) {
							LuYinTask lyTask = new LuYinTask(PingGuActivity.this,list2.get(1).toString());
							lyTask.execute();
						}else if (typeid ==2) {
							LuYinTask lyTask = new LuYinTask(PingGuActivity.this,list2.get(2).toString());
							lyTask.execute();
						}else if (typeid ==3) {
							LuYinTask lyTask = new LuYinTask(PingGuActivity.this,list2.get(3).toString());
							lyTask.execute();
						}else if (typeid ==4) {
							LuYinTask lyTask = new LuYinTask(PingGuActivity.this,list2.get(4).toString());
							lyTask.execute();
						}else if (typeid ==5) {
							LuYinTask lyTask = new LuYinTask(PingGuActivity.this,list2.get(5).toString());
							lyTask.execute();
						}
						pdnum =2;
					}
				});
		
	}
	
	
		
	
	 /**
	  * Blocking POST for one page of 10 pending words in language type1, so it must run off the
	  * main thread. A non-200 status returns an empty list. An exception logs, opens
	  * YiChangActivity and returns whatever rows were parsed before it.
	  */
	 private List<Map<String,Object>> getListItems(int num) {
			// The token is the MD5 of the lowercased concatenation of user id and str2, lowercased
			// again. For example, str1 "42" and str2 "abc" give md5("42abc"). It is stored in
			// md5pwd for the other two fetchers to reuse.
			pwdmd5 = md5.md5(new StringBuilder(str1).append(str2).toString().toString().toLowerCase());
			md5pwd = pwdmd5.toString().toLowerCase();
			List<Map<String,Object>> list = new ArrayList();
			String url = "http://dictionary.example/api/words.php";
			HttpClient httpClient = new DefaultHttpClient();
			final HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> prams = new ArrayList<NameValuePair>();
			prams.add(new BasicNameValuePair("user_id", str1));
			prams.add(new BasicNameValuePair("token", md5pwd));
			prams.add(new BasicNameValuePair("action", "getcheck"));
			prams.add(new BasicNameValuePair("lan", type1));
			prams.add(new BasicNameValuePair("page_size", "10"));
			// Pages are 1-based: a refresh always asks for page 1, and load-more asks for num.
			prams.add(new BasicNameValuePair("page_num", String.valueOf(num)));
			
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(prams,"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						String request = EntityUtils.toString(httpResponse.getEntity());
						// The body must be a JSON array of objects that each hold a "new" and an
						// "old" object. A missing key throws a JSONException, which ends parsing
						// at that element and falls into the catch below.
						JSONArray array = new JSONArray(request);
						for(int i =0;i<array.length();i++){
							JSONObject npb = array.getJSONObject(i);
							JSONObject jo1 = npb.getJSONObject("new");
							JSONObject jo2 = npb.getJSONObject("old");
							Map<String,Object> map = new HashMap<String,Object>();
							// The new version goes under txt1–txt3, the translations under txt4
							// and txt41–txt45, the id under txt9, the current vote state under
							// txt10, and the support and oppose counts under txt11 and txt12.
							map.put("txt1",jo1.getString("word"));
							map.put("txt2",jo1.getString("phone"));
							map.put("txt3",jo1.getString("label"));
							map.put("txt4",jo1.getString("zhs"));
							map.put("txt41",jo1.getString("en"));
							map.put("txt42",jo1.getString("zht"));
							map.put("txt43",jo1.getString("jp"));
							map.put("txt44",jo1.getString("kr"));
							map.put("txt45",jo1.getString("vn"));
							map.put("txt9",jo1.getString("id"));
							map.put("txt10",jo1.getString("vote"));
							map.put("txt11",jo1.getString("support"));
							map.put("txt12",jo1.getString("oppose"));
							// The old version's word, phone, label and translations go under
							// txt5–txt8 and txt81–txt85, which the detail dialog shows in its
							// reference panel.
							map.put("txt5",jo2.getString("word"));
							map.put("txt6",jo2.getString("phone"));
							map.put("txt7",jo2.getString("label"));
							map.put("txt8",jo2.getString("zhs"));
							map.put("txt81",jo2.getString("en"));
							map.put("txt82",jo2.getString("zht"));
							map.put("txt83",jo2.getString("jp"));
							map.put("txt84",jo2.getString("kr"));
							map.put("txt85",jo2.getString("vn"));
							// Fixed labels and drawable ids are copied into every row. getView
							// reads them back to draw the vote state, and vote clicks overwrite
							// them in the map before calling changeItem.
							map.put("bnt1","赞");
							map.put("bnt2","未审核");
							map.put("bnt3","已赞");
							map.put("bnt4","已踩");
							//正常
							map.put("ibnt1",R.drawable.zan);
							map.put("ibnt2",R.drawable.cai);
							//点击
							map.put("ibnt3",R.drawable.zan1);
							map.put("ibnt4",R.drawable.cai1);
							list.add(map);
						}
					}

				} catch (Exception e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(PingGuActivity.this,YiChangActivity.class);
					startActivity(intent);
				}

			
			
			return list;
		}
	
	 /**
	  * Fetches one page of pending sentences. No token is computed here: it relies on md5pwd
	  * having been set by an earlier getListItems or ZenCaiTask call, and it sends no "lan" field.
	  */
	 private List<Map<String,Object>> getLiJuList(int num){
		 List<Map<String,Object>> list = new ArrayList();
			String url = "http://www.dictionary.example/api/sentence.php";
			HttpClient httpClient = new DefaultHttpClient();
			final HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> prams = new ArrayList<NameValuePair>();
			prams.add(new BasicNameValuePair("user_id", str1));
			prams.add(new BasicNameValuePair("token", md5pwd));
			prams.add(new BasicNameValuePair("action", "getcheck"));
			prams.add(new BasicNameValuePair("page_size", "10"));
			prams.add(new BasicNameValuePair("page_num", String.valueOf(num)));
			
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(prams,"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						String request = EntityUtils.toString(httpResponse.getEntity());
						Log.i("tag", request);
						JSONArray array = new JSONArray(request);
						for(int i =0;i<array.length();i++){
							Map<String,Object> map = new HashMap<String,Object>();
							JSONObject npb = array.getJSONObject(i);
							JSONObject jo1 = npb.getJSONObject("new");
							JSONObject jo2 = npb.getJSONObject("old");
							// The sentence text is read under the key held in type1, so after the
							// mapping in onCreate a Chinese entry is read from "zh".
							map.put("txt1",jo1.getString(type1));
							// The txt2x set shown in each row and the txt7x set shown in the
							// dialog are both read from the old object.
							map.put("txt2",jo2.getString("zhs"));
							map.put("txt21",jo2.getString("en"));
							map.put("txt22",jo2.getString("zht"));
							map.put("txt23",jo2.getString("jp"));
							map.put("txt24",jo2.getString("kr"));
							map.put("txt25",jo2.getString("vn"));
							// txt3 and txt4 carry the support and oppose counts, txt5 the id sent
							// with votes, and txt8 the vote state that LiJuAdapter checks.
							map.put("txt3",jo1.getString("support"));
							map.put("txt4",jo1.getString("oppose"));
							map.put("txt5",jo1.getString("id"));
							map.put("txt8",jo1.getString("vote"));
							
							// txt6 is the old sentence text, shown at the top of the detail
							// dialog.
							map.put("txt6",jo2.getString(type1));
							map.put("txt7",jo2.getString("zhs"));
							map.put("txt71",jo2.getString("en"));
							map.put("txt72",jo2.getString("zht"));
							map.put("txt73",jo2.getString("jp"));
							map.put("txt74",jo2.getString("kr"));
							map.put("txt75",jo2.getString("vn"));
							map.put("bnt1","赞");
							map.put("bnt2","未审核");
							map.put("bnt3","已赞");
							map.put("bnt4","已踩");
							//正常
							map.put("ibnt1",R.drawable.zan);
							map.put("ibnt2",R.drawable.cai);
							//点击
							map.put("ibnt3",R.drawable.zan1);
							map.put("ibnt4",R.drawable.cai1);
							list.add(map);
						}
					}

				} catch (Exception e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(PingGuActivity.this,YiChangActivity.class);
					startActivity(intent);
				}

			
			
			return list;
		}
	/**
	 * Fetches one page of pending recordings for language type1, reusing the token left in md5pwd.
	 * Errors are handled the same way as in the word fetch.
	 */
	private List<Map<String,Object>> getluyinList(int num){
		List<Map<String,Object>> list = new ArrayList();
		String url = "http://www.dictionary.example/api/word_audio.php";
		HttpClient httpClient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> prams = new ArrayList<NameValuePair>();
		prams.add(new BasicNameValuePair("user_id", str1));
		prams.add(new BasicNameValuePair("token", md5pwd));
		prams.add(new BasicNameValuePair("action", "getcheck"));
		prams.add(new BasicNameValuePair("lan", type1));
		prams.add(new BasicNameValuePair("page_size", "10"));
		prams.add(new BasicNameValuePair("page_num", String.valueOf(num)));
		
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(prams,"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					String request = EntityUtils.toString(httpResponse.getEntity());
					Log.i("tag", request);
					JSONArray array = new JSONArray(request);
					for(int i =0;i<array.length();i++){
						Map<String,Object> map = new HashMap<String,Object>();
						JSONObject npb = array.getJSONObject(i);
						JSONObject jo1 = npb.getJSONObject("new");
						JSONObject jo2 = npb.getJSONObject("old");
						// txt1 is the word, txt2 the audio address that the play icon streams,
						// txt3 and txt4 the counts, txt5 the id sent as audio_id, and txt10 the
						// vote state.
						map.put("txt1",jo1.getString("word"));
						map.put("txt2",jo1.getString("url"));
						map.put("txt3",jo1.getString("support"));
						map.put("txt4",jo1.getString("oppose"));
						map.put("txt5",jo1.getString("id"));
						map.put("txt10",jo1.getString("vote"));
						
						// The old word's phone, label and translations fill txt6–txt9 and
						// txt91–txt95, which appear both in the row and in the dialog.
						map.put("txt6",jo2.getString("word"));
						map.put("txt7",jo2.getString("phone"));
						map.put("txt8",jo2.getString("label"));
						map.put("txt9",jo2.getString("zhs"));
						map.put("txt91",jo2.getString("en"));
						map.put("txt92",jo2.getString("zht"));
						map.put("txt93",jo2.getString("jp"));
						map.put("txt94",jo2.getString("kr"));
						map.put("txt95",jo2.getString("vn"));
						map.put("bnt1","赞");
						map.put("bnt2","未审核");
						map.put("bnt3","已赞");
						map.put("bnt4","已踩");
						//正常
						map.put("ibnt1",R.drawable.zan);
						map.put("ibnt2",R.drawable.cai);
						//点击
						map.put("ibnt3",R.drawable.zan1);
						map.put("ibnt4",R.drawable.cai1);
						list.add(map);
					}
				}

			} catch (Exception e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(PingGuActivity.this,YiChangActivity.class);
				startActivity(intent);
			}
		return list;
	}
	/**
	 * Reads a file under the external storage root one byte at a time and casts each byte to a
	 * char, so only single-byte characters come through unchanged. Nothing is trimmed: a file
	 * holding "12" plus a newline yields "12" followed by the newline. On any failure the text
	 * read so far, possibly empty, is still stored in str1.
	 */
	private String readSDFile1(String fileName){ 
		  String SDPATH = Environment.getExternalStorageDirectory().getPath(); 
               
               
		   StringBuffer str=new StringBuffer(""); 
		   File file = new  File(SDPATH + "//" + fileName); 
               
		       try { 
		             FileInputStream fis = new FileInputStream(file); 
		               
		             int c; 
		             while((c = fis.read()) != -1){ 
		                str.append((char) c); 
		             } 
		             fis.close(); 
		          } 
		          catch(Exception e) 
		          {   
		        	  Log.i("tag", "sd卡异常");
		          } 
		          str1 = str.toString();
       return str1;    
	} 
	/**
	 * Same byte-wise read as readSDFile1, but only FileNotFoundException and IOException are
	 * caught. The result is lowercased into str2 before it is returned.
	 */
	public String readSDFile2(String fileName){ 
  		
  		String SDPATH = Environment.getExternalStorageDirectory().getPath(); 
  		StringBuffer str=new StringBuffer("");
  		File file = new File(SDPATH + "//" + fileName);
  		 try { 
  	             FileInputStream fis = new FileInputStream(file); 
  	               
  	             int c; 
  	             while((c = fis.read()) != -1){ 
  	                str.append((char) c); 
  	             } 
  	             fis.close(); 
  	          } 
  	          catch(FileNotFoundException e) 
  	          {   
  	        	  Log.i("tag", "sd卡异常");
  	          }catch(IOException ioe){
  	        	  Log.i("tag", "sd卡异常");
  	          }
        str2 = str.toString().toLowerCase();
        return str2;    
  		}
	
	
	/**
	 * Opens the language grid. Picking an entry rebuilds the active tab's adapter over the rows
	 * already loaded, because each row holds every translation. Only the translation column
	 * changes: requests keep using type1.
	 */
	private void showDialog(){
		View view = this.getLayoutInflater().inflate(R.layout.dialogtypeyy, null);
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(view,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		gv = (GridView) view.findViewById(R.id.mygv);
		// Each list3 map binds its "txt" label to R.id.txt1 in the grid cell layout.
		SimpleAdapter sadapter = new SimpleAdapter(PingGuActivity.this, list3, R.layout.array_item, 
				new String[]{"txt"},new int[]{R.id.txt1});
		//为grid指定适配器
		gv.setAdapter(sadapter);
		//为grid设置点击事件
		gv.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//单词
				if (pdnum == 1) {
					adapter = new PingGuAdapter(PingGuActivity.this
							, list2.get(position).toString(),listitems);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				//录音
				else if (pdnum == 2) {
					adapter1 = new LuYinAdapter(PingGuActivity.this
							, list2.get(position).toString(),lylistitem);
					lv.setAdapter(adapter1);
					adapter.notifyDataSetChanged();
				}//例句
				else if (pdnum == 3) {
					adapter2 = new LiJuAdapter(PingGuActivity.this
							, list2.get(position).toString(),ljulistitem);
					lv.setAdapter(adapter2);
					adapter.notifyDataSetChanged();
				}
				
				// The title shows the chosen language label and typeid is saved, so later tab
				// switches and vote reloads use this language.
				tv.setText(sxyy[position]);
				tv.setPadding(8, 0, 8, 0);
				typeid = position;
				// The dialog closes after one pick. Tapping outside also closes it because of
				// setCanceledOnTouchOutside.
				dialog.dismiss();
			}
			
		});
		
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		
		wl.x = 0;
		wl.y = -1;
		// 以下这几句是设置dialog的宽度的
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}
	
	/**
	 * Wires the list's pull-to-refresh to loadData(0) and its load-more to loadData(1). Every task
	 * calls this again after installing a new adapter, so the listeners are set each time.
	 */
	private void initView(){
		lv.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
					loadData(0);
				
			}
		});
		
		lv.setOnLoadListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
					loadData(1);
			}
		});
		
		// Row clicks are handled by listeners that each adapter attaches to its own rows or icons,
		// so this one does nothing.
		lv.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
			
		});
		
		// Load-more is triggered automatically when scrolling reaches the end, and a refresh jumps
		// back to the first item.
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setDoRefreshOnUIChanged(true);
	}
	/**
	 * Runs the fetch on a plain thread, then posts the result to handler: what 1 replaces the list
	 * (refresh) and what 2 appends to it (load-more). For example, after page 1 num is 2, so a
	 * load-more fetches page 2 and the handler then raises num to 3.
	 */
	public void loadData(final  int type){
		new Thread(){
			public void run(){
				// pdnum is read on this worker thread both here and when the message is built
				// below.
				switch (type) {
				case 0:
					if (pdnum == 1) {
						PingGuActivity.this.listitems = getListItems(1);
					}else if (pdnum == 2) {
						lylistitem = getluyinList(1);
					}else if (pdnum == 3) {
						ljulistitem = getLiJuList(1);
					}
					break;
				case 1:
					if (pdnum == 1) {
						PingGuActivity.this.listitems = getListItems(num);
					}else if (pdnum == 2) {
						lylistitem = getluyinList(num1);
					}else if (pdnum == 3) {
						ljulistitem = getLiJuList(num2);
					}
					break;
				}
				// The message object is the field that was just assigned, so the handler receives
				// the same list the field now refers to.
				if(type == 0){
					if (pdnum == 1) {
						Message msg = handler.obtainMessage(1, listitems);
						 handler.sendMessage(msg);
					}else if (pdnum == 2) {
						Message msg = handler.obtainMessage(1, lylistitem);
						 handler.sendMessage(msg);
					}else if (pdnum == 3) {
						Message msg = handler.obtainMessage(1, ljulistitem);
						 handler.sendMessage(msg);
					}
				}else if(type == 1){
					if (pdnum == 1) {
						Message msg = handler.obtainMessage(2, listitems);
						 handler.sendMessage(msg);
					}else if (pdnum == 2) {
						Message msg = handler.obtainMessage(2, lylistitem);
						 handler.sendMessage(msg);
					}else if (pdnum == 3) {
						Message msg = handler.obtainMessage(2, ljulistitem);
						 handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	
	 /**
	  * Created during construction on the main thread, so the no-argument Handler binds to the
	  * main Looper and handleMessage can touch views.
	  */
	 final Handler handler  = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// On a refresh the new page becomes the adapter's list and the next page
					// resets to 2. If that tab's adapter has not been created yet, the result is
					// dropped.
					if (pdnum == 1) {
						if(adapter != null){
							adapter.listitems = (List)msg.obj;
							adapter.notifyDataSetChanged();
							num = 2;
						}
					}else if (pdnum == 2) {
						if(adapter1 != null){
							adapter1.lylistitem = (List)msg.obj;
							adapter1.notifyDataSetChanged();
							num1 = 2;
						}
					}else if (pdnum == 3) {
						if(adapter2 != null){
							adapter2.ljulistitem = (List)msg.obj;
							adapter2.notifyDataSetChanged();
							num2 = 2;
						}
					}
					
					
					// The refresh header is completed even when no adapter was updated, so it
					// stops spinning.
					lv.onRefreshComplete();
					
					break;
				case 2:
					//加载下一页到当前标签的列表
					if (pdnum == 1) {
						if(adapter != null){
							// addAll mutates the adapter's own list, which is also the field
							// instance the adapter was built with, so the activity field sees the
							// appended rows as well.
							adapter.listitems.addAll((List)msg.obj);
							adapter.notifyDataSetChanged();
							num = num+1;
						}
					}else if (pdnum == 2) {
						if(adapter1 != null){
							adapter1.lylistitem.addAll((List)msg.obj);
							adapter1.notifyDataSetChanged();
							num1 = num1+1;
						}
					}else if (pdnum == 3) {
						if(adapter2 != null){
							adapter2.ljulistitem.addAll((List)msg.obj);
							adapter2.notifyDataSetChanged();
							num2 = num2+1;
						}
					}
					// The load-more footer is cleared whether or not rows were appended.
					lv.onLoadMoreComplete();
					break;
				
				}
			}
		};
	
		
		
		
		//单词评估词库适配器
		public class PingGuAdapter extends BaseAdapter{
			/**
			 * Holder for the row being bound; it is reassigned on every getView call.
			 */
			ViewHolder vh;
			Context context;
			LayoutInflater inflater;
			/**
			 * The list given at construction. The handler may swap it for a new page or append to
			 * it.
			 */
			List<Map<String,Object>> listitems;
			/**
			 * Language code that decides which translation key the row and the dialog show.
			 */
			private String sxtype;
			private int  selectedPosition = -1;

			public PingGuAdapter( Context context ,String sxtype,
					List<Map<String,Object>>listitems){
				this.context = context;
				this.inflater = LayoutInflater.from(context);
				this.sxtype = sxtype;
				this.listitems = listitems;
			}
			 

			@Override
			public int getCount() {
				// The count comes straight from the shared list, so appends become visible after
				// notifyDataSetChanged.
				return listitems.size();
			}

			@Override
			public Object getItem(int position) {
				return listitems.get(position);
			}
			
			 
			public void setSelectedPosition(int position) {
				selectedPosition = position;
			 }
			
			@Override
			public boolean hasStableIds() {
				// Ids are row positions, which stay stable only while the list is replaced in
				// place by changeItem.
				return true;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Removing and re-inserting at the same index keeps the order. Callers pass the same
			 * map they just mutated, so this mainly triggers a redraw.
			 */
			public void changeItem(int position, HashMap<String,Object> map) {
				listitems.remove(position);
				listitems.add(position, map);
				notifyDataSetChanged();
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				// Standard holder reuse: inflate and look up views once, then take the holder from
				// the tag on recycled views.
				if(convertView == null){
					vh = new ViewHolder();
					convertView = inflater.inflate(R.layout.pinggu, null);
					vh.ll1 = (LinearLayout) convertView.findViewById(R.id.pgpll1);
					vh.ll2 = (LinearLayout) convertView.findViewById(R.id.pgpll2);
					vh.txt1 = (TextView) convertView.findViewById(R.id.pgtxt1);
					vh.txt2 = (TextView) convertView.findViewById(R.id.pgtxt2);
					vh.txt3 = (TextView) convertView.findViewById(R.id.pgtxt3);
					vh.txt4 = (TextView) convertView.findViewById(R.id.pgtxt4);
					vh.bnt1 = (TextView) convertView.findViewById(R.id.pgbnt1);
					vh.ibnt1 = (ImageView) convertView.findViewById(R.id.pgibnt1);
					// txt10 and txt11 are standalone TextViews that are never added to the layout;
					// txt10 only holds the row id as text.
					vh.txt10 = new TextView(context);
					vh.txt11 = new TextView(context);
					convertView.setTag(vh);
				}else{
					vh = (ViewHolder) convertView.getTag();
				}
				final Map<String,Object> appInfo = (Map<String,Object>) listitems.get(position);
				if(appInfo != null){
					// These activity fields are written from this row's map and read a few lines
					// below for its icon and label.
					bnt1 = appInfo.get("bnt1").toString();
					bnt2 = appInfo.get("bnt2").toString();
					bnt3 = appInfo.get("bnt3").toString();
					bnt4 = appInfo.get("bnt4").toString();
					ibnt1 = (Integer)appInfo.get("ibnt1");
					ibnt3 = (Integer)appInfo.get("ibnt3");
					ibnt4 = (Integer)appInfo.get("ibnt4");
				}
				
				vh.txt1.setText(listitems.get(position).get("txt1").toString());
				vh.txt2.setText(listitems.get(position).get("txt2").toString());
				vh.txt3.setText(listitems.get(position).get("txt3").toString());
				// The code picks the translation key: "jp" shows txt43, for example. An unknown
				// code leaves txt4 with whatever text a recycled view already had.
				if (sxtype.equals("zhs")) {
					vh.txt4.setText(listitems.get(position).get("txt4").toString());
				}else if(sxtype.equals("en")){
					vh.txt4.setText(listitems.get(position).get("txt41").toString());
				}else if(sxtype.equals("zht")){
					vh.txt4.setText(listitems.get(position).get("txt42").toString());
				}else if(sxtype.equals("jp")){
					vh.txt4.setText(listitems.get(position).get("txt43").toString());
				}else if(sxtype.equals("kr")){
					vh.txt4.setText(listitems.get(position).get("txt44").toString());
				}else if(sxtype.equals("vn")){
					vh.txt4.setText(listitems.get(position).get("txt45").toString());
				}
				vh.txt10.setText(listitems.get(position).get("txt9").toString());
				// A vote state of "1" shows the supported icon and label, "0" the opposed ones,
				// and "2" the neutral ones. Any other value keeps the recycled view's previous
				// icon.
				String zoc =listitems.get(position).get("txt10").toString();
				if (zoc.equals("1")) {
					vh.ibnt1.setImageDrawable(vh.ibnt1.getResources().getDrawable(ibnt3));
					vh.bnt1.setText(bnt3);
				}else if (zoc.equals("0")) {
					vh.ibnt1.setImageDrawable(vh.ibnt1.getResources().getDrawable(ibnt4));
					vh.bnt1.setText(bnt4);
				}else if (zoc.equals("2")) {
					vh.bnt1.setText(bnt2);
					vh.ibnt1.setImageDrawable(vh.ibnt1.getResources().getDrawable(ibnt1));
				}
				// Tapping a word row opens the detail dialog with new and old versions and the
				// vote icons.
				convertView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The flags are activity-wide, so they are reset before the row's own vote
						// state decides their starting values below.
						flag= true;
						flag1 = true;
						flag2 = true;
						View view = PingGuActivity.this.getLayoutInflater().inflate(R.layout.dialogpinggu, null);
						final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
						dialog.setContentView(view,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						// The row id and the new word are captured for the vote request.
						final String txt9 = listitems.get(position).get("txt9").toString();
						final  String txt = listitems.get(position).get("txt1").toString();
						final LinearLayout ll  = (LinearLayout)view.findViewById(R.id.ttll1);
						TextView bnt = (TextView) view.findViewById(R.id.pgtxt);
						TextView txt1 = (TextView) view.findViewById(R.id.pgztxt1);
						TextView txt2 = (TextView) view.findViewById(R.id.pgztxt2);
						TextView txt3 = (TextView) view.findViewById(R.id.pgztxt3);
						TextView zfc = (TextView) view.findViewById(R.id.pgztxt4);
						TextView txt5 = (TextView) view.findViewById(R.id.pgytxt);
						TextView bnt1 = (TextView) view.findViewById(R.id.pgbnt1);
						TextView bnt2 = (TextView) view.findViewById(R.id.pgbnt2);
						ImageView ibnt1  = (ImageView) view.findViewById(R.id.pgibnt1);
						ImageView ibnt2 = (ImageView) view.findViewById(R.id.pgibnt2);
						
						// The old version fills the reference panel ll, which stays hidden until
						// the toggle is tapped.
						txt1.setText(listitems.get(position).get("txt5").toString());
						txt2.setText(listitems.get(position).get("txt6").toString());
						txt3.setText(listitems.get(position).get("txt7").toString());
						if (sxtype.equals("zhs")) {
							zfc.setText(listitems.get(position).get("txt8").toString());
						}else if(sxtype.equals("en")){
							zfc.setText(listitems.get(position).get("txt81").toString());
						}else if(sxtype.equals("zht")){
							zfc.setText(listitems.get(position).get("txt82").toString());
						}else if(sxtype.equals("jp")){
							zfc.setText(listitems.get(position).get("txt83").toString());
						}else if(sxtype.equals("kr")){
							zfc.setText(listitems.get(position).get("txt84").toString());
						}else if(sxtype.equals("vn")){
							zfc.setText(listitems.get(position).get("txt85").toString());
						}
						
						txt5.setText(listitems.get(position).get("txt1").toString());
						final String zancai;
						final String zannum;
						final String cainum;
						zancai = listitems.get(position).get("txt10").toString();
						zannum = listitems.get(position).get("txt11").toString();
						cainum = listitems.get(position).get("txt12").toString();
						bnt1.setText(getResources().getString(R.string.z)+zannum);
						bnt2.setText(getResources().getString(R.string.c)+cainum);
						ibnt1.setClickable(true);
						ibnt2.setClickable(true);
						// If the user already supported the entry, the next support click reverses
						// it and opposing is blocked. An existing oppose vote does the same for
						// the other icon.
						if (zancai.equals("1")) {
							ibnt1.setImageResource(R.drawable.zan1);
							bnt1.setText("已赞"+zannum);
							flag1 = false;
							ibnt2.setEnabled(false);
						}else if (zancai.equals("0")) {
							ibnt2.setImageResource(R.drawable.cai1);
							bnt2.setText("已踩"+cainum);
							flag2 = false;
							ibnt1.setEnabled(false);
						}
						
						// Each tap flips the panel's visibility and the toggle label, tracked by
						// flag.
						bnt.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								if (flag) {
								ll.setVisibility(View.VISIBLE);
								bnt.setText("收起 》");
								flag = false;
								}else {
									ll.setVisibility(View.GONE);
									bnt.setText("点击参考原版本单词 》");
									flag = true;
								}
							}
							
						});
						
						ibnt1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View view) {
									// getItem returns the row's map. The cast to HashMap holds
									// because every fetcher builds HashMap rows.
									final HashMap<String,Object> mapbnt  = (HashMap<String, Object>)getItem(position);
									// The count must be numeric, or the click throws
									// NumberFormatException.
									final int CnumString = Integer.parseInt(zannum);
									// Worked example: with 5 supports and state "2", the first
									// click shows 6. With state "1" the dialog opens with flag1
									// false; the first click shows 4 and reverses, and a second
									// click shows 5 again, because the server count already
									// includes this user.
									if (flag1) {
										int Dnum = CnumString+1;
										int Cnum = 1;
										if (zancai.equals("1")) {
											bnt1.setText("已赞"+CnumString);
											mapbnt.put("bnt3", "已赞");
											mapbnt.put("ibnt3",R.drawable.zan1);
										}else {
											bnt1.setText("已赞"+Dnum);
											mapbnt.put("bnt2", "已赞");
											mapbnt.put("ibnt1",R.drawable.zan1);
										}
										// Sends vote 1 for a word, with lan, id and word, to the
										// word endpoint.
										ZenCaiTask tast = new ZenCaiTask(context, Cnum, txt9, txt,"感谢亲的赞哦",url,1);
										tast.execute();
										ibnt1.setImageResource(R.drawable.zan1);
										ibnt2.setEnabled(false);
										// changeItem runs after the map is mutated, so the row
										// under the dialog redraws with the new label and icon.
										changeItem(position, mapbnt);
										flag1 = false;
									}else{
										if (zancai.equals("1")) {
											int Dnum = CnumString-1;
											bnt1.setText("赞"+Dnum);
											mapbnt.put("bnt3", "未审核");
											mapbnt.put("ibnt3",R.drawable.zan);
										}else {
											bnt1.setText("赞"+CnumString);
											mapbnt.put("bnt2", "未审核");
											mapbnt.put("ibnt1",R.drawable.zan);
										}
										// The reversing click always sends vote 2, whichever
										// branch set the label.
										ZenCaiTask tast = new ZenCaiTask(context, 2, txt9,txt,"请多多支持哦",url,1);
										tast.execute();
										ibnt1.setImageResource(R.drawable.zan);
										ibnt2.setEnabled(true);
										changeItem(position, mapbnt);
										flag1 = true;
									}
									
									// GuTask reloads page 1 silently and replaces the adapter.
									// With the default serial AsyncTask executor on API 11 and
									// later, the vote's request finishes before this reload's
									// request starts.
									if (typeid == 0) {
										GuTask guTask = new GuTask(context,list2.get(0).toString());
										guTask.execute();
									}else if (typeid ==1) {
										GuTask guTask = new GuTask(context,list2.get(1).toString());
										guTask.execute();
									}else if (typeid ==2) {
										GuTask guTask = new GuTask(context,list2.get(2).toString());
										guTask.execute();
									}else if (typeid ==3) {
										GuTask guTask = new GuTask(context,list2.get(3).toString());
										guTask.execute();
									}else if (typeid ==4) {
										GuTask guTask = new GuTask(context,list2.get(4).toString());
										guTask.execute();
									}else if (typeid ==5) {
										GuTask guTask = new GuTask(context,list2.get(5).toString());
										guTask.execute();
									}
									
							}
							
						});
						ibnt2.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View view) {
								// Mirror of the support handler for opposing: vote 0 is cast when
								// flag2 is true, otherwise vote 2, and opposing blocks the support
								// icon.
								final HashMap<String,Object> mapbnt  = (HashMap<String, Object>)getItem(position);
								final int CainumString = Integer.parseInt(cainum);
								if (flag2) {
									int Dnum = CainumString+1;
									int Cnum = 0;
									if (zancai.equals("0")) {
										bnt2.setText("已踩"+CainumString);
										mapbnt.put("bnt4", "已踩");
										mapbnt.put("ibnt4",R.drawable.cai1);
									}else {
										bnt2.setText("已踩"+Dnum);
										mapbnt.put("bnt2", "已踩");
										mapbnt.put("ibnt1",R.drawable.cai1);
									}
									ZenCaiTask tast = new ZenCaiTask(context, Cnum, txt9, txt,"谢谢亲的支持哦",url,1);
									tast.execute();
									ibnt2.setImageResource(R.drawable.cai1);
									ibnt1.setEnabled(false);
									changeItem(position, mapbnt);
									flag2 = false;
								}else{
									if (zancai.equals("0")) {
										int Dnum= CainumString-1;
										bnt2.setText("踩"+Dnum);
										mapbnt.put("bnt4", "未审核");
										mapbnt.put("ibnt4",R.drawable.zan);
									}else {
										bnt2.setText("踩"+CainumString);
										mapbnt.put("bnt2", "未审核");
										mapbnt.put("ibnt1",R.drawable.zan);
									}
									ZenCaiTask tast = new ZenCaiTask(context, 2, txt9, txt,"请多多支持哦",url,1);
									tast.execute();
									ibnt2.setImageResource(R.drawable.cai);
									ibnt1.setEnabled(true);
									changeItem(position, mapbnt);
									flag2 = true;
								}
								
								if (typeid == 0) {
									GuTask guTask = new GuTask(context,list2.get(0).toString());
									guTask.execute();
								}else if (typeid ==1) {
									GuTask guTask = new GuTask(context,list2.get(1).toString());
									guTask.execute();
								}else if (typeid ==2) {
									GuTask guTask = new GuTask(context,list2.get(2).toString());
									guTask.execute();
								}else if (typeid ==3) {
									GuTask guTask = new GuTask(context,list2.get(3).toString());
									guTask.execute();
								}else if (typeid ==4) {
									GuTask guTask = new GuTask(context,list2.get(4).toString());
									guTask.execute();
								}else if (typeid ==5) {
									GuTask guTask = new GuTask(context,list2.get(5).toString());
									guTask.execute();
								}
							}
							
						});
						
						Window window = dialog.getWindow();
						window.setWindowAnimations(R.style.main_menu_animstyle);
						WindowManager.LayoutParams wl = window.getAttributes();
						
						wl.x = 0;
						wl.y = getWindowManager().getDefaultDisplay().getHeight();
						// 以下这几句是设置dialog的宽度的
						wl.width = LayoutParams.FILL_PARENT;
						wl.height = LayoutParams.WRAP_CONTENT;
						
						dialog.onWindowAttributesChanged(wl);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
					
				});
				return convertView;
			}
			
		}
		
		/**
		 * Adapter for the recording tab. A row shows the new word with the old phone, label and
		 * translation, a play icon for the recording, and a vote icon that opens the detail
		 * dialog, which here hangs off the icon rather than the whole row.
		 */
		public class LuYinAdapter extends BaseAdapter{
			ViewHolder1 vh1;
			Context context;
			LayoutInflater inflater;
			/**
			 * Shared with the activity field lylistitem, which the handler replaces or appends to.
			 */
			List<Map<String,Object>> lylistitem;
			String sxtype;

			public LuYinAdapter( Context context ,String sxtype,List<Map<String,Object>>lylistitem){
				this.context = context;
				this.inflater = LayoutInflater.from(context);
				this.sxtype = sxtype;
				this.lylistitem = lylistitem;
			}

			@Override
			public int getCount() {
				return lylistitem.size();
			}

			@Override
			public Object getItem(int position) {
				return lylistitem.get(position);
			}
			
			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			public void changeItem(int position, HashMap<String,Object> map) {
				lylistitem.remove(position);
				lylistitem.add(position, map);
				notifyDataSetChanged();
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				if(convertView == null){
					vh1 = new ViewHolder1();
					convertView = inflater.inflate(R.layout.pingguly, null);
					vh1.txt1 = (TextView) convertView.findViewById(R.id.pglytxt1);
					vh1.txt2 = (TextView) convertView.findViewById(R.id.pglytxt2);
					vh1.txt3 = (TextView) convertView.findViewById(R.id.pglytxt3);
					vh1.txt4 = (TextView) convertView.findViewById(R.id.pglytxt4);
					vh1.llbnt = (ImageView) convertView.findViewById(R.id.pglybnt1);
					vh1.bnt1 = (TextView) convertView.findViewById(R.id.pglybnt2);
					vh1.ibnt1 = (ImageView) convertView.findViewById(R.id.pglyibnt1);
					convertView.setTag(vh1);
				}else{
					vh1 = (ViewHolder1) convertView.getTag();
				}
				Map<String,Object> appInfo = (Map<String,Object>) lylistitem.get(position);
				if(appInfo != null){
					bnt1 = appInfo.get("bnt1").toString();
					bnt2 = appInfo.get("bnt2").toString();
					bnt3 = appInfo.get("bnt3").toString();
					bnt4 = appInfo.get("bnt4").toString();
					ibnt1 = (Integer)appInfo.get("ibnt1");
					ibnt3 = (Integer)appInfo.get("ibnt3");
					ibnt4 = (Integer)appInfo.get("ibnt4");
				}
				
				convertView.setFocusable(true);
				// The play icon is reset on every bind, because a recycled view may carry another
				// row's state.
				vh1.llbnt.setImageResource(R.drawable.bfbg);
				vh1.txt1.setText(lylistitem.get(position).get("txt1").toString());
				vh1.txt2.setText(lylistitem.get(position).get("txt7").toString());
				vh1.txt3.setText(lylistitem.get(position).get("txt8").toString());
				 if(sxtype.equals("zhs")){
					vh1.txt4.setText(lylistitem.get(position).get("txt9").toString());
				 }else if(sxtype.equals("en")){
					vh1.txt4.setText(lylistitem.get(position).get("txt91").toString());
				 }else if(sxtype.equals("zht")){
					vh1.txt4.setText(lylistitem.get(position).get("txt92").toString());
				 }else if(sxtype.equals("jp")){
					vh1.txt4.setText(lylistitem.get(position).get("txt93").toString());
				 }else if(sxtype.equals("kr")){
					vh1.txt4.setText(lylistitem.get(position).get("txt94").toString());
				 }else if(sxtype.equals("vn")){
					vh1.txt4.setText(lylistitem.get(position).get("txt95").toString());
				 }
				// Vote state "1", "0" or "2" picks the icon and label, as in the word adapter.
				final String zoc =lylistitem.get(position).get("txt10").toString();
				if (zoc.equals("1")) {
					vh1.ibnt1.setImageDrawable(vh1.ibnt1.getResources().getDrawable(ibnt3));
					vh1.bnt1.setText(bnt3);
				}else if (zoc.equals("0")) {
					vh1.ibnt1.setImageDrawable(vh1.ibnt1.getResources().getDrawable(ibnt4));
					vh1.bnt1.setText(bnt4);
				}else if (zoc.equals("2")) {
					vh1.bnt1.setText(bnt2);
					vh1.ibnt1.setImageDrawable(vh1.ibnt1.getResources().getDrawable(ibnt1));
				}
				
				// Each tap creates a new MediaPlayer for the row's audio address. prepare() is
				// synchronous, so the main thread waits until the stream is ready. A failure
				// releases the player and returns; otherwise it is released when playback
				// completes, and a second tap meanwhile starts a second player.
				vh1.llbnt.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view) {
						String path = lylistitem.get(position).get("txt2").toString();
						MediaPlayer mp = new MediaPlayer();
						mp.reset();
						try {
							mp.setDataSource(path);
							mp.prepare();
							mp.start();
						}catch(Exception e){
							Log.i("tag", "播放异常");
							mp.release();
							return;
						}
						mp.setOnCompletionListener(new OnCompletionListener(){

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.release();
							}
							
						});
					}
					
				});
				
				vh1.ibnt1.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view) {
						flag= true;
						flag1 = true;
						flag2 = true;
						View view1 = PingGuActivity.this.getLayoutInflater().inflate(R.layout.dialogpinggu, null);
						final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
						dialog.setContentView(view1,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						// The id goes out as audio_id (kind 2) together with the word.
						final String id = lylistitem.get(position).get("txt5").toString();
						final  String txt = lylistitem.get(position).get("txt1").toString();
						final LinearLayout ll  = (LinearLayout)view1.findViewById(R.id.ttll1);
						TextView bnt = (TextView) view1.findViewById(R.id.pgtxt);
						// The toggle label is set here because the dialog layout is shared with
						// the word and sentence tabs.
						bnt.setText("点击参考原录音 》");
						TextView txt1 = (TextView) view1.findViewById(R.id.pgztxt1);
						TextView txt2 = (TextView) view1.findViewById(R.id.pgztxt2);
						TextView txt3 = (TextView) view1.findViewById(R.id.pgztxt3);
						TextView txt4 = (TextView) view1.findViewById(R.id.pgztxt4);
						TextView txt5 = (TextView) view1.findViewById(R.id.pgytxt);
						TextView bnt1 = (TextView) view1.findViewById(R.id.pgbnt1);
						TextView bnt2 = (TextView) view1.findViewById(R.id.pgbnt2);
						ImageView ibnt1  = (ImageView) view1.findViewById(R.id.pgibnt1);
						ImageView ibnt2 = (ImageView) view1.findViewById(R.id.pgibnt2);
						
						txt1.setText(lylistitem.get(position).get("txt6").toString());
						txt2.setText(lylistitem.get(position).get("txt7").toString());
						txt3.setText(lylistitem.get(position).get("txt8").toString());
						
						if(sxtype.equals("zhs")){
							 txt4.setText(lylistitem.get(position).get("txt9").toString());
						}else if(sxtype.equals("en")){
							 txt4.setText(lylistitem.get(position).get("txt91").toString());
						}else if(sxtype.equals("zht")){
							 txt4.setText(lylistitem.get(position).get("txt92").toString());
						 }else if(sxtype.equals("jp")){
							 txt4.setText(lylistitem.get(position).get("txt93").toString());
						 }else if(sxtype.equals("kr")){
							 txt4.setText(lylistitem.get(position).get("txt94").toString());
						 }else if(sxtype.equals("vn")){
							 txt4.setText(lylistitem.get(position).get("txt95").toString());
						 }
						
						txt5.setText(lylistitem.get(position).get("txt1").toString());
						final String zancai;
						final String zannum;
						final String cainum;
						zancai = lylistitem.get(position).get("txt10").toString();
						// For recordings the counts come from txt3 and txt4, not from the word
						// keys.
						zannum = lylistitem.get(position).get("txt3").toString();
						cainum = lylistitem.get(position).get("txt4").toString();
						bnt1.setText("赞"+zannum);
						bnt2.setText("踩"+cainum);
						ibnt1.setClickable(true);
						ibnt2.setClickable(true);
						// As in the word dialog, an existing vote flips the matching flag and
						// disables the opposite icon.
						if (zancai.equals("1")) {
							ibnt1.setImageResource(R.drawable.zan1);
							bnt1.setText("已赞"+zannum);
							flag1 = false;
							ibnt2.setEnabled(false);
						}else if (zancai.equals("0")) {
							ibnt2.setImageResource(R.drawable.cai1);
							bnt2.setText("已踩"+cainum);
							flag2 = false;
							ibnt1.setEnabled(false);
						}
						
						bnt.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								if (flag) {
								ll.setVisibility(View.VISIBLE);
								bnt.setText("收起 》");
								flag = false;
								}else {
									ll.setVisibility(View.GONE);
									bnt.setText("点击参考原录音 》");
									flag = true;
								}
							}
							
						});
						
						ibnt1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View arg0) {
								// Same cast, count and toggle rules as the word dialog, but votes
								// go to url1 with kind 2.
								final HashMap<String,Object> mapbnt  = (HashMap<String, Object>)getItem(position);
								final int CnumString = Integer.parseInt(zannum);
								if (flag1) {
									int Dnum = CnumString+1;
									int Cnum = 1;
									if (zancai.equals("1")) {
										bnt1.setText("已赞"+CnumString);
										mapbnt.put("bnt3", "已赞");
										mapbnt.put("ibnt3",R.drawable.zan1);
									}else {
										bnt1.setText("已赞"+Dnum);
										mapbnt.put("bnt2", "已赞");
										mapbnt.put("ibnt1",R.drawable.zan1);
									}
									ZenCaiTask tast = new ZenCaiTask(context, Cnum, id, txt,"感谢亲的赞哦",url1,2);
									tast.execute();
									ibnt1.setImageResource(R.drawable.zan1);
									ibnt2.setEnabled(false);
									changeItem(position, mapbnt);
									flag1 = false;
								}else{
									if (zancai.equals("1")) {
										int Dnum = CnumString-1;
										bnt1.setText("赞"+Dnum);
										mapbnt.put("bnt3", "未审核");
										mapbnt.put("ibnt3",R.drawable.zan);
									}else {
										bnt1.setText("赞"+CnumString);
										mapbnt.put("bnt2", "未审核");
										mapbnt.put("ibnt1",R.drawable.zan);
									}
									ZenCaiTask tast = new ZenCaiTask(context, 2, id,txt,"请多多支持哦",url1,2);
									tast.execute();
									ibnt1.setImageResource(R.drawable.zan);
									ibnt2.setEnabled(true);
									changeItem(position, mapbnt);
									flag1 = true;
								}
								
								// LuYinTask1 reloads page 1 of recordings without the progress
								// dialog and installs a new LuYinAdapter.
								if (typeid == 0) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(0).toString());
									lyTask.execute();
								}else if (typeid ==1) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(1).toString());
									lyTask.execute();
								}else if (typeid ==2) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(2).toString());
									lyTask.execute();
								}else if (typeid ==3) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(3).toString());
									lyTask.execute();
								}else if (typeid ==4) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(4).toString());
									lyTask.execute();
								}else if (typeid ==5) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(5).toString());
									lyTask.execute();
								}
								
							}
							
						});
						ibnt2.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View view) {
								// Opposing a recording sends vote 0, or vote 2 when it reverses an
								// earlier oppose.
								final HashMap<String,Object> mapbnt  = (HashMap<String, Object>)getItem(position);
								final int CainumString = Integer.parseInt(cainum);
								if (flag2) {
									int Dnum = CainumString+1;
									int Cnum = 0;
									if (zancai.equals("0")) {
										bnt2.setText("已踩"+CainumString);
										mapbnt.put("bnt4", "已踩");
										mapbnt.put("ibnt4",R.drawable.cai1);
									}else {
										bnt2.setText("已踩"+Dnum);
										mapbnt.put("bnt2", "已踩");
										mapbnt.put("ibnt1",R.drawable.cai1);
									}
									ZenCaiTask tast = new ZenCaiTask(context, Cnum, id, txt,"谢谢亲的支持哦",url1,2);
									tast.execute();
									ibnt2.setImageResource(R.drawable.cai1);
									ibnt1.setEnabled(false);
									changeItem(position, mapbnt);
									flag2 = false;
								}else{
									if (zancai.equals("0")) {
										int Dnum= CainumString-1;
										bnt2.setText("踩"+Dnum);
										mapbnt.put("bnt4", "未审核");
										mapbnt.put("ibnt4",R.drawable.zan);
									}else {
										bnt2.setText("踩"+CainumString);
										mapbnt.put("bnt2", "未审核");
										mapbnt.put("ibnt1",R.drawable.zan);
									}
									ZenCaiTask tast = new ZenCaiTask(context, 2, id, txt,"请多多支持哦",url1,2);
									tast.execute();
									ibnt2.setImageResource(R.drawable.cai);
									ibnt1.setEnabled(true);
									changeItem(position, mapbnt);
									flag2 = true;
								}
								
								if (typeid == 0) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(0).toString());
									lyTask.execute();
								}else if (typeid ==1) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(1).toString());
									lyTask.execute();
								}else if (typeid ==2) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(2).toString());
									lyTask.execute();
								}else if (typeid ==3) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(3).toString());
									lyTask.execute();
								}else if (typeid ==4) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(4).toString());
									lyTask.execute();
								}else if (typeid ==5) {
									LuYinTask1 lyTask = new LuYinTask1(context,list2.get(5).toString());
									lyTask.execute();
								}
							}
							
						});
						
						Window window = dialog.getWindow();
						window.setWindowAnimations(R.style.main_menu_animstyle);
						WindowManager.LayoutParams wl = window.getAttributes();
						
						wl.x = 0;
						wl.y = getWindowManager().getDefaultDisplay().getHeight();
						// 以下这几句是设置dialog的宽度的
						wl.width = LayoutParams.FILL_PARENT;
						wl.height = LayoutParams.WRAP_CONTENT;
						
						dialog.onWindowAttributesChanged(wl);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
					
				});
				return convertView;
				
			}
				
		}
		
		
		
		/**
		 * Adapter for the sentence tab. A row shows the new sentence and one translation, and
		 * tapping it opens the shared detail dialog with the phone and translation lines hidden.
		 */
		public class LiJuAdapter extends BaseAdapter{
			ViewHolder2 vh2;
			Context context;
			LayoutInflater inflater;
			List<Map<String,Object>> ljulistitem;
			String sxtype;

			public LiJuAdapter( Context context ,String sxtype,List<Map<String,Object>> ljulistitem){
				this.context = context;
				this.inflater = LayoutInflater.from(context);
				this.sxtype = sxtype;
				this.ljulistitem = ljulistitem;
			}

			@Override
			public int getCount() {
				return ljulistitem.size();
			}

			@Override
			public Object getItem(int position) {
				return ljulistitem.get(position);
			}
			
			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			public void changeItem(int position, HashMap<String,Object> map) {
				ljulistitem.remove(position);
				ljulistitem.add(position, map);
				notifyDataSetChanged();
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					vh2 = new ViewHolder2();
					convertView = inflater.inflate(R.layout.pinggulj, null);
					vh2.txt1 = (TextView) convertView.findViewById(R.id.pgljtxt1);
					// Sentence text is enlarged to 18 in the row, and later in the dialog too.
					vh2.txt1.setTextSize(18);
					vh2.txt2 = (TextView) convertView.findViewById(R.id.pgljtxt2);
					vh2.bnt1 = (TextView) convertView.findViewById(R.id.pgljbnt2);
					vh2.ibnt1 = (ImageView) convertView.findViewById(R.id.pgljibnt1);
					convertView.setTag(vh2);
				}else{
					vh2 = (ViewHolder2) convertView.getTag();
				}
				Map<String,Object> appInfo = (Map<String,Object>) ljulistitem.get(position);
				if(appInfo != null){
					bnt1 = appInfo.get("bnt1").toString();
					bnt2 = appInfo.get("bnt2").toString();
					bnt3 = appInfo.get("bnt3").toString();
					bnt4 = appInfo.get("bnt4").toString();
					ibnt1 = (Integer)appInfo.get("ibnt1");
					ibnt3 = (Integer)appInfo.get("ibnt3");
					ibnt4 = (Integer)appInfo.get("ibnt4");
				}
				vh2.txt1.setText(ljulistitem.get(position).get("txt1").toString());
				// The code picks the txt2x translation key; an unknown code keeps a recycled
				// view's old text.
				if (sxtype.equals("zhs")) {
					vh2.txt2.setText(ljulistitem.get(position).get("txt2").toString());
				}else if (sxtype.equals("en")) {
					vh2.txt2.setText(ljulistitem.get(position).get("txt21").toString());
				}else if (sxtype.equals("zht")) {
					vh2.txt2.setText(ljulistitem.get(position).get("txt22").toString());
				}else if (sxtype.equals("jp")) {
					vh2.txt2.setText(ljulistitem.get(position).get("txt23").toString());
				}else if (sxtype.equals("kr")) {
					vh2.txt2.setText(ljulistitem.get(position).get("txt24").toString());
				}else if (sxtype.equals("vn")) {
					vh2.txt2.setText(ljulistitem.get(position).get("txt25").toString());
				}
				
				// Sentence rows keep their vote state under txt8.
				final String zoc =ljulistitem.get(position).get("txt8").toString();
				if (zoc.equals("1")) {
					vh2.ibnt1.setImageDrawable(vh2.ibnt1.getResources().getDrawable(ibnt3));
							vh2.bnt1.setText(bnt3);
				}else if (zoc.equals("0")) {
					vh2.ibnt1.setImageDrawable(vh2.ibnt1.getResources().getDrawable(ibnt4));
							vh2.bnt1.setText(bnt4);
				}else if (zoc.equals("2")) {
					vh2.bnt1.setText(bnt2);
					vh2.ibnt1.setImageDrawable(vh2.ibnt1.getResources().getDrawable(ibnt1));
				}
				convertView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view) {
						flag= true;
						flag1 = true;
						flag2 = true;
						View view1 = PingGuActivity.this.getLayoutInflater().inflate(R.layout.dialogpinggu, null);
						final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
						dialog.setContentView(view1,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						// Only the id is needed for sentence votes, since kind 3 sends no word.
						final String id = ljulistitem.get(position).get("txt5").toString();
						LinearLayout ll  = (LinearLayout)view1.findViewById(R.id.ttll1);
						TextView bnt = (TextView) view1.findViewById(R.id.pgtxt);
						bnt.setText("点击参考原版本例句》");
						// The layout is copied into a final local so the anonymous listener can
						// capture it.
						final LinearLayout lls = ll;
						bnt.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								if (flag) {
								lls.setVisibility(View.VISIBLE);
								bnt.setText("收起 》");
								flag = false;
								}else {
									lls.setVisibility(View.GONE);
									bnt.setText("参考原版本例句 》");
									flag = true;
								}
							}
							
						});
						TextView txt1 = (TextView) view1.findViewById(R.id.pgztxt1);
						TextView txt2 = (TextView) view1.findViewById(R.id.pgztxt2);
						TextView txt3 = (TextView) view1.findViewById(R.id.pgztxt3);
						TextView zfc = (TextView) view1.findViewById(R.id.pgztxt4);
						txt1.setTextSize(18);
						// The phone and translation lines of the shared layout are hidden, because
						// sentences carry neither.
						zfc.setVisibility(View.GONE);
						txt3.setVisibility(View.GONE);
						TextView bnt1 = (TextView) view1.findViewById(R.id.pgbnt1);
						TextView bnt2 = (TextView) view1.findViewById(R.id.pgbnt2);
						ImageView ibnt1  = (ImageView) view1.findViewById(R.id.pgibnt1);
						ImageView ibnt2 = (ImageView) view1.findViewById(R.id.pgibnt2);
						// txt6 is the old sentence text. The dialog's translation uses the txt7x
						// set, while the row uses txt2x.
						txt1.setText(ljulistitem.get(position).get("txt6").toString());
						if (sxtype.equals("zhs")) {
							txt2.setText(ljulistitem.get(position).get("txt7").toString());
						}else if (sxtype.equals("en")){
							txt2.setText(ljulistitem.get(position).get("txt71").toString());
						}else if (sxtype.equals("zht")){
							txt2.setText(ljulistitem.get(position).get("txt72").toString());
						}else if (sxtype.equals("jp")){
							txt2.setText(ljulistitem.get(position).get("txt73").toString());
						}else if (sxtype.equals("kr")){
							txt2.setText(ljulistitem.get(position).get("txt74").toString());
						}else if (sxtype.equals("vn")){
							txt2.setText(ljulistitem.get(position).get("txt75").toString());
						}
						
						final String zancai;
						final String zannum;
						final String cainum;
						// State and counts come from txt8, txt3 and txt4.
						zancai = ljulistitem.get(position).get("txt8").toString();
						zannum = ljulistitem.get(position).get("txt3").toString();
						cainum = ljulistitem.get(position).get("txt4").toString();
						bnt1.setText("赞"+zannum);
						bnt2.setText("踩"+cainum);
						ibnt1.setClickable(true);
						ibnt2.setClickable(true);
						if (zancai.equals("1")) {
							ibnt1.setImageResource(R.drawable.zan1);
							bnt1.setText("已赞"+zannum);
							flag1 = false;
							ibnt2.setEnabled(false);
						}else if (zancai.equals("0")) {
							ibnt2.setImageResource(R.drawable.cai1);
							bnt2.setText("已踩"+cainum);
							flag2 = false;
							ibnt1.setEnabled(false);
						}
						
						
						
						ibnt1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View view) {
								final HashMap<String,Object> mapbnt  = (HashMap<String, Object>)getItem(position);
								final int CnumString = Integer.parseInt(zannum);
								if (flag1) {
									int Dnum = CnumString+1;
									int Cnum = 1;
									if (zancai.equals("1")) {
										bnt1.setText("已赞"+CnumString);
										mapbnt.put("bnt3", "已赞");
										mapbnt.put("ibnt3",R.drawable.zan1);
									}else {
										bnt1.setText("已赞"+Dnum);
										mapbnt.put("bnt2", "已赞");
										mapbnt.put("ibnt1",R.drawable.zan1);
									}
									// Votes go to url2 with kind 3. The empty word is never sent
									// because kind 3 adds only the id.
									ZenCaiTask tast = new ZenCaiTask(context, Cnum, id, "","感谢亲的赞哦",url2,3);
									tast.execute();
									ibnt1.setImageResource(R.drawable.zan1);
									ibnt2.setEnabled(false);
									changeItem(position, mapbnt);
									flag1 = false;
								}else{
									if (zancai.equals("1")) {
										int Dnum = CnumString-1;
										bnt1.setText("赞"+Dnum);
										mapbnt.put("bnt3", "未审核");
										mapbnt.put("ibnt3",R.drawable.zan);
									}else {
										bnt1.setText("赞"+CnumString);
										mapbnt.put("bnt2", "未审核");
										mapbnt.put("ibnt1",R.drawable.zan);
									}
									ZenCaiTask tast = new ZenCaiTask(context, 2, id,"","请多多支持哦",url2,3);
									tast.execute();
									ibnt1.setImageResource(R.drawable.zan);
									ibnt2.setEnabled(true);
									changeItem(position, mapbnt);
									flag1 = true;
								}
								
								// LiJuTask1 reloads page 1 of sentences silently after the vote.
								if (typeid == 0) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(0).toString());
									ljTask.execute();
								}else if (typeid ==1) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(1).toString());
									ljTask.execute();
								}else if (typeid ==2) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(2).toString());
									ljTask.execute();
								}else if (typeid ==3) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(3).toString());
									ljTask.execute();
								}else if (typeid ==4) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(4).toString());
									ljTask.execute();
								}else if (typeid ==5) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(5).toString());
									ljTask.execute();
								}
								
							}
							
						});
						ibnt2.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View view) {
								// Opposing a sentence mirrors the word rules: vote 0, or vote 2
								// when reversing.
								final HashMap<String,Object> mapbnt  = (HashMap<String, Object>)getItem(position);
								final int CainumString = Integer.parseInt(cainum);
								if (flag2) {
									int Dnum = CainumString+1;
									int Cnum = 0;
									if (zancai.equals("0")) {
										bnt2.setText("已踩"+CainumString);
										mapbnt.put("bnt4", "已踩");
										mapbnt.put("ibnt4",R.drawable.cai1);
									}else {
										bnt2.setText("已踩"+Dnum);
										mapbnt.put("bnt2", "已踩");
										mapbnt.put("ibnt1",R.drawable.cai1);
									}
									ZenCaiTask tast = new ZenCaiTask(context, Cnum, id, "","谢谢亲的支持哦",url2,3);
									tast.execute();
									ibnt2.setImageResource(R.drawable.cai1);
									ibnt1.setEnabled(false);
									changeItem(position, mapbnt);
									flag2 = false;
								}else{
									if (zancai.equals("0")) {
										int Dnum= CainumString-1;
										bnt2.setText("踩"+Dnum);
										mapbnt.put("bnt4", "未审核");
										mapbnt.put("ibnt4",R.drawable.zan);
									}else {
										bnt2.setText("踩"+CainumString);
										mapbnt.put("bnt2", "未审核");
										mapbnt.put("ibnt1",R.drawable.zan);
									}
									ZenCaiTask tast = new ZenCaiTask(context, 2, id, "","请多多支持哦",url2,3);
									tast.execute();
									ibnt2.setImageResource(R.drawable.cai);
									ibnt1.setEnabled(true);
									changeItem(position, mapbnt);
									flag2 = true;
								}
								
								if (typeid == 0) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(0).toString());
									ljTask.execute();
								}else if (typeid ==1) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(1).toString());
									ljTask.execute();
								}else if (typeid ==2) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(2).toString());
									ljTask.execute();
								}else if (typeid ==3) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(3).toString());
									ljTask.execute();
								}else if (typeid ==4) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(4).toString());
									ljTask.execute();
								}else if (typeid ==5) {
									LiJuTask1 ljTask = new LiJuTask1(context,list2.get(5).toString());
									ljTask.execute();
								}
							}
							
						});
						
						Window window = dialog.getWindow();
						window.setWindowAnimations(R.style.main_menu_animstyle);
						WindowManager.LayoutParams wl = window.getAttributes();
						
						wl.x = 0;
						wl.y = getWindowManager().getDefaultDisplay().getHeight();
						// 以下这几句是设置dialog的宽度的
						wl.width = LayoutParams.FILL_PARENT;
						wl.height = LayoutParams.WRAP_CONTENT;
						
						dialog.onWindowAttributesChanged(wl);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
					
				});
				return convertView;
			}
			
		}
		
		/**
		 * Holder for word rows. getView assigns txt1–txt4, bnt1, ibnt1, ll1, ll2, txt10 and txt11;
		 * the other fields stay null.
		 */
		public class ViewHolder{
			TextView txt1,txt2,txt3,bnt1,bnt2,bnt3,txt4;
			TextView num1,num2;
			TextView txt5,txt6,txt7,txt8,txt9,txt10,txt11;
			TextView txt12;
			ImageView ibnt1,ibnt2;
			LinearLayout ll1,ll2;
		}
		
		/**
		 * Holder for recording rows; llbnt is the play icon.
		 */
		public class ViewHolder1{
			TextView txt1,txt2,txt3,txt4,bnt1,bnt2,bnt3;
			TextView txt5,txt6,txt7,txt8;
			ImageView ibnt1,ibnt2,llbnt;
		}
		
		/**
		 * Holder for sentence rows; only txt1, txt2, bnt1 and ibnt1 are assigned.
		 */
		public class ViewHolder2{
			TextView txt1,txt2,txt3,txt4,bnt1,bnt2,bnt3;
			ImageView ibnt1,ibnt2;
		}
		
		/**
		 * Loads page 1 of words behind the progress dialog, then installs a new PingGuAdapter in
		 * the given language code and re-wires the list.
		 */
		private class PingTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
			
			Context context;
			/**
			 * Holds a language code from list2, which becomes the adapter's sxtype.
			 */
			String type;
			public PingTask(Context context ,String type){
				this.context = context;
				this.type = type;
			}
			@Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
			}
			@Override
			protected List<Map<String, Object>> doInBackground(String... arg) {
				// The shared field is assigned on the background thread; onPostExecute reads the
				// field, which holds the same list as result.
				PingGuActivity.this.listitems = getListItems(1);
				return listitems;
			}
			@Override
			protected void onPostExecute(List<Map<String, Object>> result) {
			  super.onPostExecute(result);
			 adapter = new PingGuAdapter(context , type, listitems);
			  lv.setAdapter(adapter);
			  // Page 1 is loaded, so the next load-more asks for page 2.
			  num = 2;
			  initView();
			  dialog.dismiss();
			}
		}
		
					/**
					 * Same as PingTask without the progress dialog; vote handlers in the word
					 * dialog use it to refresh the list.
					 */
					private class GuTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
						
						Context context;
						String type;
						public GuTask(Context context ,String type){
							this.context = context;
							this.type = type;
						}
						@Override
						protected List<Map<String, Object>> doInBackground(String... arg) {
							listitems = getListItems(1);
							return listitems;
						}
						@Override
						protected void onPostExecute(List<Map<String, Object>> result) {
						  super.onPostExecute(result);
						 adapter = new PingGuAdapter(context , type, listitems);
						  lv.setAdapter(adapter);
						  num = 2;
						  initView();
						}
					}
	/**
	 * Loads page 1 of recordings behind the progress dialog and installs a new LuYinAdapter.
	 */
	private class LuYinTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
			
			Context context;
			String type;
			public LuYinTask(Context context ,String type){
				this.context = context;
				this.type = type;
			}
			@Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
			}
			@Override
			protected List<Map<String, Object>> doInBackground(String... arg) {
				lylistitem = getluyinList(1);
				return lylistitem;
			}
			@Override
			protected void onPostExecute(List<Map<String, Object>> result) {
			  super.onPostExecute(result);
			 adapter1 = new LuYinAdapter(context , type, lylistitem);
			  lv.setAdapter(adapter1);
			  num1 = 2;
			  initView();
			  dialog.dismiss();
			}
		}
	
	/**
	 * Silent version of LuYinTask, used after votes in the recording dialog.
	 */
	private class LuYinTask1 extends AsyncTask<String, Void, List<Map<String, Object>>> {
		
		Context context;
		String type;
		public LuYinTask1(Context context ,String type){
			this.context = context;
			this.type = type;
		}
		@Override
		protected List<Map<String, Object>> doInBackground(String... arg) {
			lylistitem = getluyinList(1);
			return lylistitem;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
		  super.onPostExecute(result);
		 adapter1 = new LuYinAdapter(context , type, lylistitem);
		  lv.setAdapter(adapter1);
		  num1 = 2;
		  initView();
		}
	}
	
	/**
	 * Loads page 1 of sentences behind the progress dialog and installs a new LiJuAdapter.
	 */
	private class LiJuTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		
		Context context;
		String type;
		public LiJuTask(Context context ,String type){
			this.context = context;
			this.type = type;
		}
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
		}
		@Override
		protected List<Map<String, Object>> doInBackground(String... arg) {
			ljulistitem  = getLiJuList(1);
			return ljulistitem;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
		  super.onPostExecute(result);
		 adapter2 = new LiJuAdapter(context , type, ljulistitem);
		  lv.setAdapter(adapter2);
		  num2 = 2;
		  initView();
		  dialog.dismiss();
		}
	}
	
	/**
	 * Silent version of LiJuTask, used after votes in the sentence dialog.
	 */
	private class LiJuTask1 extends AsyncTask<String, Void, List<Map<String, Object>>> {
		
		Context context;
		String type;
		public LiJuTask1(Context context ,String type){
			this.context = context;
			this.type = type;
		}
		@Override
		protected List<Map<String, Object>> doInBackground(String... arg) {
			ljulistitem  = getLiJuList(1);
			return ljulistitem;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
		  super.onPostExecute(result);
		  adapter2 = new LiJuAdapter(context , type, ljulistitem);
		  lv.setAdapter(adapter2);
		  num2 = 2;
		  initView();
		}
	}
		
			/**
			 * Sends one vote as a "setcheck" POST to the given endpoint, then shows a toast chosen
			 * by the plain-text reply.
			 */
			public   class ZenCaiTask extends AsyncTask<String, Void, String> {
			Context context;
			/**
			 * Callers pass 1 to support, 0 to oppose and 2 on the click that reverses an earlier
			 * vote.
			 */
			int vote;
			String id,word,string,zcurl;
			// 1 单词, 2 录音, 3 例句
			int num;
			/**
			 * Stays null when the status is not 200 or the request fails.
			 */
			String result;
			public ZenCaiTask(Context context ,int vote,String id,String word,String string,String zcurl,int num){
				this.context = context;
				this.vote = vote;
				this.id = id;
				this.word = word;
				this.string = string;
				this.zcurl = zcurl;
				this.num = num;
			}
			
			@Override
			protected String doInBackground(String... arg) {

				// The token is recomputed here and overwrites md5pwd, so later sentence and
				// recording fetches use it too.
				pwdmd5 = md5.md5(new StringBuilder(str1).append(str2).toString().toString().toLowerCase());
				md5pwd = pwdmd5.toString().toLowerCase();
				String url =zcurl;
				HttpClient httpClient = new DefaultHttpClient();
				final HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> prams = new ArrayList<NameValuePair>();
				prams.add(new BasicNameValuePair("user_id", str1));
				prams.add(new BasicNameValuePair("token", md5pwd));
				prams.add(new BasicNameValuePair("action", "setcheck"));
				// Kind 1 sends lan, id and word; kind 2 sends audio_id and word; kind 3 sends only
				// id. Any other kind sends just the token fields and vote.
				if (num == 1) {
					prams.add(new BasicNameValuePair("lan", type1));
					prams.add(new BasicNameValuePair("id", id));
					prams.add(new BasicNameValuePair("word", word));
				}else if (num == 2) {
					prams.add(new BasicNameValuePair("audio_id", id));
					prams.add(new BasicNameValuePair("word", word));
				}else if (num == 3) {
					prams.add(new BasicNameValuePair("id", id));
				}
				prams.add(new BasicNameValuePair("vote", String.valueOf(vote)));
				
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(prams,"UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						result = EntityUtils.toString(httpResponse.getEntity());
						Log.i("tag", result);
					}
				} catch (Exception e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(PingGuActivity.this,YiChangActivity.class);
					startActivity(intent);
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
			  super.onPostExecute(result);
			  // Without a reply no toast is shown; any failure was already handled in
			  // doInBackground.
			  if (result == null) {
				  return;
			  }
			  // The reply is compared exactly, so one with surrounding whitespace, such as "1"
			  // plus a newline, matches no branch. "1" shows the caller's message, "4" and unknown
			  // codes show nothing, and the other codes show fixed messages.
			  if (result.equals("1")) {
				  Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
			  }else if (result.equals("-1")) {
				  Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
			  }else if (result.equals("0")) {
				  Toast.makeText(context, "没有权限", Toast.LENGTH_SHORT).show();
			  }else if (result.equals("-2")) {
				  Toast.makeText(context, "数据库出错", Toast.LENGTH_SHORT).show();
			  }else if (result.equals("2")) {
				  Toast.makeText(context, "单词已赞过了", Toast.LENGTH_SHORT).show();
			  }else if (result.equals("3")) {
				  Toast.makeText(context, "单词已踩过了", Toast.LENGTH_SHORT).show();
			  }else if (result.equals("4")) {
			  }
			}
		}

}
