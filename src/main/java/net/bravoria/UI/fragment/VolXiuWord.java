/*
 * Displays a paged word list from a remote words service and lets the user switch which
 * translation language is shown, look up one typed word, and open other screens with the current
 * word. onCreate first reads the user id and a second credential file from external storage into
 * str1 and str2. It then splits the comma-separated extras into language codes (list2) and labels
 * (sxyy/list3), and starts GetWordTask to fill the ListView. tv2 toggles between the general list
 * (GetWordTask, VolxiulBaseWord) and the user's own list (ListTask, ChaKanBase), with flag
 * recording which one is showing. listid, the shared listitems list and the one progress dialog
 * are shared by every task, handler and the language dialog.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolXiuWord extends Activity {
	private GridView gv;
	private ListView ll;
	/**
	 * ll1 is the list container and wll the single-word result panel; the handlers keep at most
	 * one of them visible, re-finding each by id before use.
	 */
	private LinearLayout ll1, wll,jsll;
	private TextView vtxt1,dltv1,tv2,text;
	private TextView txt1, txt2, txt3;
	private VolxiulBaseWord adapter;
	private ChaKanBase adapter1 = null;
	/**
	 * type and type2 hold the raw comma-separated extras; type1 is the language value sent as the
	 * "lan" form field; result keeps the last raw body read by getListItem.
	 */
	private String result,typeString,type,type1,type2;
	/**
	 * list2 holds the language codes from "type" in order; a grid position in showDialog indexes
	 * both list2 and sxyy, so the two extras must list languages in the same order.
	 */
	private List list1,list2;
	/**
	 * str1 is the user id file's text and str2 the second file's lowercased text; md5pwd2 is the
	 * lowercased token rebuilt from both before each list request.
	 */
	private String str1,str2,md5pwd1,md5pwd2;
	/**
	 * Shared by all three tasks: each shows it in onPreExecute and dismisses it in onPostExecute.
	 */
	private MyProgressDialog dialog;
	private MD5 md5 = new MD5();
	/**
	 * True while the general list is shown, so the next tv2 click switches to the user's own list;
	 * false after that switch.
	 */
	private boolean flag = true;
	private boolean getdo = false;
	/**
	 * listitems is overwritten by whichever task finished last and is reused by showDialog without
	 * refetching; list3 holds one map per label under key "txt" for the grid adapter.
	 */
	private List<Map<String, Object>> listitems,list3;
	final MyEditText wordtxt = null;
	/**
	 * Index into list2 of the language picked in showDialog; starts at 0, the first code.
	 */
	private int listid=0;
	private String[] sxstring,sxyy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vol_xiuword);
		ll = (ListView) findViewById(R.id.xiulv);
		TextView tvcs = (TextView) findViewById(R.id.volxcxgtxt3);
		tvcs.setVisibility(View.GONE);
		// Both files must be read before any task runs, since every request builds its token from
		// str1 and str2.
		readSDFile1("LeNeng/userId.txt");
		readSDFile2("LeNeng/userw.txt");
		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry extras with "type", "type1" and "type2"; a missing type1
		// makes the equals call below throw.
		type = bundle.getString("type");
		type1 = bundle.getString("type1");
		type2 = bundle.getString("type2");
		// Both Chinese variants are sent to the server as "zh"; any other code is passed through
		// unchanged, e.g. "en" stays "en".
		if(type1.equals("zhs")||type1.equals("zht"))	{
			type1="zh";
		}	
		// Example: type "zhs,en,jp" gives list2 ["zhs","en","jp"]; split always yields at least
		// one element, so list2.get(0) below exists.
		sxstring=type.split(",");
		sxyy = type2.split(",");
		list1 = new ArrayList();
		list2 = new ArrayList();
		list3 = new ArrayList();

		// The map key "txt" must match the from-array of the SimpleAdapter built in showDialog.
		for (int i = 0; i < sxyy.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", sxyy[i]);
			list3.add(map);
		}
		for (int i = 0; i < sxstring.length; i++) {
			list2.add(sxstring[i]);
			Log.i("tag2", list2.get(i).toString());
			}
				
		dialog = new MyProgressDialog(this, R.style.dialog);
		// The first load always uses the first language code, matching listid's starting value of
		// 0.
		GetWordTask wordTask = new GetWordTask(this, list2.get(0).toString());		
		wordTask.execute();
		
		// 返回主界面
		ImageView img = (ImageView) findViewById(R.id.volimg);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		dltv1=(TextView) findViewById(R.id.titleyy1);
		dltv1.setOnClickListener(new OnClickListener() {//点击名称切换数据
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
	
		
		// 查询单词
		Button ibnt = (Button) findViewById(R.id.volxcquery);
		ibnt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lookup only starts when an active network is reported; otherwise just a
				// toast is shown and nothing changes.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo workInfo = connectivityManager
						.getActiveNetworkInfo();
				if (workInfo != null && workInfo.isAvailable()) {
					new VolxcTask(VolXiuWord.this).execute();
					// Resets tv2's label and flag so its next click opens the user's own list, as
					// the lookup hides the list area; tv2 is bound further down in onCreate,
					// before any click can arrive.
					tv2.setText(getResources().getString(R.string.ybj));
					flag=true;
				} else {
					Toast.makeText(VolXiuWord.this, getResources()
							.getString(R.string.wlljbkyqlw), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		final TextView tv1=(TextView) findViewById(R.id.volxcxgtxt2);
		tv1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
			// Reloads the general list in the chosen language: listid 0 to 5 map to the same list2
			// index, and any other value falls back to index 0, e.g. listid 6 reloads with
			// list2.get(0).
			if(listid==0)
				{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(0).toString());		
				wordTask.execute();
				}
			else if(listid==1)
			{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(1).toString());		
				wordTask.execute();
				}
			else if(listid==2)
			{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(2).toString());		
				wordTask.execute();
				}
			else if(listid==3)
			{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(3).toString());		
				wordTask.execute();
				}
			else if(listid==4)
			{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(4).toString());		
				wordTask.execute();
				}
			else if(listid==5)
			{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(5).toString());		
				wordTask.execute();
				}
			else
			{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(0).toString());		
				wordTask.execute();
				}
			}
		});
		
		tv2=(TextView) findViewById(R.id.volxcxgtxt1);
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			// When flag is true, switches to the user's own list in the listid language for ids 0
			// to 6; for any other listid no task starts but the views below still switch.
			if(flag)
			{
				if(listid==0)
				{
				ListTask listTask = new ListTask(VolXiuWord.this,list2.get(0).toString());
				listTask.execute();
				}
				else if(listid==1)
				{
				ListTask listTask = new ListTask(VolXiuWord.this,list2.get(1).toString());
				listTask.execute();	
				}
				else if(listid==2)
				{
				ListTask listTask = new ListTask(VolXiuWord.this,list2.get(2).toString());
				listTask.execute();	
				}
				else if(listid==3)
				{
				ListTask listTask = new ListTask(VolXiuWord.this,list2.get(3).toString());
				listTask.execute();	
				}
				else if(listid==4)
				{
				ListTask listTask = new ListTask(VolXiuWord.this,list2.get(4).toString());
				listTask.execute();	
				}
				else if(listid==5)
				{
				ListTask listTask = new ListTask(VolXiuWord.this,list2.get(5).toString());
				listTask.execute();	
				}
				else if(listid==6)
				{
				ListTask listTask = new ListTask(VolXiuWord.this,list2.get(6).toString());
				listTask.execute();	
				}
				// Hides tv1, relabels tv2, shows the list container and hides the lookup panel,
				// then clears flag so the next tv2 click returns to the general list.
				tv1.setVisibility(View.GONE);
				tv2.setText(getResources().getString(R.string.fh));
				flag=false;
				ll1 = (LinearLayout) findViewById(R.id.volxcll);
				ll1.setVisibility(View.VISIBLE);
				wll = (LinearLayout) findViewById(R.id.volxcwll);
				wll.setVisibility(View.GONE);
			}
			else
			{		
				// Back to the general list using the same listid mapping as tv1, then restores tv1
				// and tv2's label.
				if(listid==0)
				{
				GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(0).toString());		
				wordTask.execute();
				}
				else if(listid==1)
				{
					GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(1).toString());		
					wordTask.execute();
					}
				else if(listid==2)
				{
					GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(2).toString());		
					wordTask.execute();
					}
				else if(listid==3)
				{
					GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(3).toString());		
					wordTask.execute();
					}
				else if(listid==4)
				{
					GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(4).toString());		
					wordTask.execute();
					}
				else if(listid==5)
				{
					GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(5).toString());		
					wordTask.execute();
					}
				else
				{
					GetWordTask wordTask = new GetWordTask(VolXiuWord.this,list2.get(0).toString());		
					wordTask.execute();
					}
				flag=true;
				tv1.setVisibility(View.VISIBLE);
				tv2.setText(getResources().getString(R.string.ybj));
			}
			}
		});

		Button bnt1 = (Button) findViewById(R.id.volxcbnt1);
		final Button bnt2 = (Button) findViewById(R.id.volxcbnt2);
		// txt1 is bound only in VolxcTask.onPostExecute, so this handler reads the looked-up word
		// once a lookup has returned.
		bnt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("str", txt1.getText().toString());
				bundle.putString("bnt", getResources().getString(R.string.lj));
				bundle.putString("str1", "");
				bundle.putString("str2", "");
				bundle.putString("str3", "");
				bundle.putString("type", type1);
				// type1 in the bundle is the list2 code for listid 0 to 6, with -1 treated as 0;
				// any other listid leaves that key out.
				if(listid==0)
				{	
				bundle.putString("type1", list2.get(0).toString());
				}
				else if(listid==1)
				{
					bundle.putString("type1", list2.get(1).toString());
				}
				else if(listid==2)
				{
					bundle.putString("type1", list2.get(2).toString());
				}
				else if(listid==3)
				{
					bundle.putString("type1", list2.get(3).toString());
				}
				else if(listid==4)
				{
					bundle.putString("type1", list2.get(4).toString());
				}
				else if(listid==5)
				{
					bundle.putString("type1", list2.get(5).toString());
				}
				else if(listid==6)
				{
					bundle.putString("type1", list2.get(6).toString());
				}
				else if(listid==-1)
				{
					bundle.putString("type1", list2.get(0).toString());
				}
				
				Intent intent = new Intent(VolXiuWord.this, VolXinLiJu.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		bnt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("str", txt1.getText().toString());
				bundle.putString("bnt", bnt2.getText().toString());
				bundle.putString("str1", txt2.getText().toString());
				bundle.putString("str2", "");
				bundle.putString("str3", txt3.getText().toString());
				bundle.putString("type", type1);
				// Unlike bnt1, indexes list2 directly with listid, so listid must be within
				// list2's range.
				bundle.putString("syyy", list2.get(listid).toString());
				Intent intent = new Intent(VolXiuWord.this, VolXinCiXiu.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Loads the general word list off the main thread; its type code only picks which translation
	 * the adapter displays, while the request itself sends type1.
	 */
	class GetWordTask extends AsyncTask<String, Void, List<Map<String, Object>>> {

		String type;
		Context context;

		public GetWordTask(Context context,String type) {
			this.context = context;
			this.type=type;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {

			// The token is rebuilt on each run from str1 and str2 through md5.md5, then
			// lowercased.
			md5pwd1 = md5.md5((str1 + str2).toString().toLowerCase());
			md5pwd2 = md5pwd1.toString().toLowerCase();
			// Stores into the shared listitems field; onPostExecute reads that field, which holds
			// the same list this method returns.
			listitems = getListitems(md5pwd2);			
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			// A new adapter replaces whatever list was showing, including a ChaKanBase from
			// ListTask.
			adapter = new VolxiulBaseWord(context, listitems,type);
			ll.setAdapter(adapter);
			dialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
	}
	/**
	 * Posts user_id, token, lan and num, and turns each array element into a map of word, phone,
	 * label and the six translations, plus two resource labels and the lan value under txt7.
	 */
	private List<Map<String, Object>> getListitems(String md5pwd2) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		String url = "http://vocab.example/api/words.php";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_id",str1));
		pairs.add(new BasicNameValuePair("token", md5pwd2));
		pairs.add(new BasicNameValuePair("lan",type1));
		pairs.add(new BasicNameValuePair("num", "10"));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// Any status other than 200 skips parsing and returns the empty list.
			if (response.getStatusLine().getStatusCode() == 200) {
				String tt = EntityUtils.toString(response.getEntity());
				// 解析字符串
				JSONArray jsonArray = new JSONArray(tt);
				for (int i = 0; i <= 10; i++) {
					// A missing element or key throws JSONException, caught below with only a log
					// line, so the maps added so far are returned.
					final JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("txt1", jsonObject.getString("word"));
					map.put("txt2", jsonObject.getString("phone"));
					map.put("txt3", jsonObject.getString("label"));
					map.put("txt4", jsonObject.getString("zhs"));
					map.put("txt41", jsonObject.getString("en"));
					map.put("txt42", jsonObject.getString("zht"));
					map.put("txt43", jsonObject.getString("jp"));
					map.put("txt44", jsonObject.getString("kr"));
					map.put("txt45", jsonObject.getString("vn"));
					map.put("txt5", getResources().getString(R.string.lj));
					map.put("txt6", getResources().getString(R.string.xg));
					map.put("txt7", type1);
					listItems.add(map);
				}
				return listItems;
			}
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
		}

		return listItems;
	}

	/**
	 * Looks up the single word typed in the word field for language type1 and hands the parsed
	 * response object, or null, to onPostExecute.
	 */
	class VolxcTask extends AsyncTask<String, Void, JSONObject> {
		String result;
		Context context;

		public VolxcTask(Context context) {
			this.context = context;
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject jsonObject = null;
			final MyEditText wordtxt = (MyEditText) findViewById(R.id.word);
			String url = "http://vocab.example/api/select_word2.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("word", wordtxt.getText()
					.toString()));
			pairs.add(new BasicNameValuePair("lan",type1));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost);
				// A status other than 200 leaves jsonObject null, so onPostExecute only dismisses
				// the dialog.
				if (response.getStatusLine().getStatusCode() == 200) {
					String tt = EntityUtils.toString(response.getEntity());
					try {
						// A body that is not a JSON object opens YiChangActivity and returns null.
						jsonObject = new JSONObject(tt);
					} catch (JSONException e) {
						Log.i("tag", "网络连接或服务器异常");
						Intent intent = new Intent(VolXiuWord.this,
								YiChangActivity.class);							
						startActivity(intent);
					}
				}
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolXiuWord.this, YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolXiuWord.this, YiChangActivity.class);
				startActivity(intent);
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {// 请求失败或状态码不是200
				dialog.dismiss();
				return;
			}
			// Hides the list container and tv1 (the same volxcxgtxt2 view), then binds the result
			// fields that the bnt1 and bnt2 handlers read later.
			ll1 = (LinearLayout) findViewById(R.id.volxcll);
			ll1.setVisibility(View.GONE);
			vtxt1 = (TextView) findViewById(R.id.volxcxgtxt2);
			vtxt1.setVisibility(View.GONE);
			txt1 = (TextView) findViewById(R.id.voltxt1);
			txt2 = (TextView) findViewById(R.id.voltxt2);
			txt3 = (TextView) findViewById(R.id.voltxt3);
			try {
				// The "words" field must hold a JSON array; only its first element is shown.
				JSONArray jsonArray = new JSONArray(result.getString(
						"words").toString());
				JSONObject object = jsonArray.getJSONObject(0);
				txt1.setText(object.getString("word").toString());
				txt2.setText(object.getString("phone").toString());
				
				// txt3 shows the translation keyed by the list2 code at listid, e.g. listid 1 with
				// list2 ["zhs","en"] reads the "en" key; any unmatched listid leaves txt3
				// unchanged.
				if(listid==0)
				{
				txt3.setText(object.getString(list2.get(0).toString()).toString());
				}
				else if(listid==1)
				{					
				txt3.setText(object.getString(list2.get(1).toString()).toString());
				}
				else if(listid==2)
				{
				txt3.setText(object.getString(list2.get(2).toString()).toString());	
				}
				else if(listid==3)
				{
				txt3.setText(object.getString(list2.get(3).toString()).toString());
				}
				else if(listid==4)
				{
				txt3.setText(object.getString(list2.get(4).toString()).toString());
				}
				else if(listid==5)
				{
				txt3.setText(object.getString(list2.get(5).toString()).toString());	
				}
				else if(listid==6)
				{
				txt3.setText(object.getString(list2.get(6).toString()).toString());
				}
				else if(listid==-1)
				{
				txt3.setText(object.getString(list2.get(0).toString()).toString());
				}
			} catch (JSONException e) {
				// A missing key only shows a toast; the result panel is still made visible below
				// with whatever was already set.
				Toast.makeText(context,
						getResources().getString(R.string.sjkyc), Toast.LENGTH_SHORT).show();
			}
			wll = (LinearLayout) findViewById(R.id.volxcwll);
			wll.setVisibility(View.VISIBLE);
			dialog.dismiss();
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
	}

	/**
	 * 通过读取SD卡存储的文字文件
	 */
	public String readSDFile1(String fileName) {
		// Reads the file one byte at a time and casts each byte to a char, so each byte of a
		// multi-byte character becomes its own char.
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb1 = new StringBuffer();
		// The path is the external storage root joined to the relative name, e.g.
		// "LeNeng/userId.txt".
		File file = new File(SDPATH + "//" + fileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);

			int len = 0;
			while ((len = fis.read()) != -1) {
				sb1.append((char) len);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			// A missing or unreadable file is only logged; str1 is then set from whatever was read
			// before the failure.
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		// Sets str1 as a side effect, which every later request sends as user_id and uses in the
		// token.
		str1 = sb1.toString();
		return sb1.toString();
	}

	/**
	 * 通过读取SD卡存储的文字文件
	 */
	public String readSDFile2(String fileName) {
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);

			int len = -1;
			while ((len = fis.read()) != -1) {
				sb.append((char) len);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		// Same byte-by-byte read as readSDFile1, but the stored str2 is lowercased.
		str2 = sb.toString().toLowerCase();
		return str2;
	}
	 /**
	  * Adapter for the user's own list built by getListItem; sxtype picks which translation key
	  * fills the third text view.
	  */
	 class ChaKanBase extends BaseAdapter{
		 Context context;
		List<Map<String, Object>> listitems;
		 LayoutInflater inflater;
		 String sxtype;
		 String str1;	
		public ChaKanBase(Context context, List<Map<String, Object>> listitems,String sxtype) {
			this.context = context;
			this.listitems = listitems;
			inflater = LayoutInflater.from(context);
			this.sxtype=sxtype;
		}

		@Override
		public int getCount() {
			return listitems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the row's map.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			ViewHolder vh;
			// Inflates a row only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored in their tag.
			if(view == null) {
				vh = new ViewHolder();	
				view = inflater.inflate(R.layout.yilu_list, null);
				vh.txt1= (TextView) view.findViewById(R.id.yltxt1);
				vh.txt2 = (TextView) view.findViewById(R.id.yltxt2);
				vh.txt3 = (TextView) view.findViewById(R.id.yltxt3);
				vh.txt4 = (ImageView) view.findViewById(R.id.yltxt4);	
				vh.txt5 = (TextView) view.findViewById(R.id.yldc1);
				vh.txt6 = (TextView) view.findViewById(R.id.yldc2);
				view.setTag(vh);
			
			}else {
				vh = (ViewHolder) view.getTag();
			}			
			vh.txt1.setText(listitems.get(arg0).get("txt1").toString());
			vh.txt2.setText(listitems.get(arg0).get("txt2").toString());	
			vh.txt3.setText(listitems.get(arg0).get("txt3").toString());	
			
			// Key chosen by code: zhs uses txt3, en txt31, zht txt32, jp txt33, kr txt34, vn
			// txt35, fr clears the text, and any other code keeps the txt3 set just above.
			if(sxtype.equals("zhs"))
			{
			vh.txt3.setText(listitems.get(arg0).get("txt3").toString());	
			}else if(sxtype.equals("en"))
			{
			vh.txt3.setText(listitems.get(arg0).get("txt31").toString());	
			}else if(sxtype.equals("zht"))
			{
			vh.txt3.setText(listitems.get(arg0).get("txt32").toString());		
			}else if(sxtype.equals("jp"))
			{
			vh.txt3.setText(listitems.get(arg0).get("txt33").toString());		
			}else if(sxtype.equals("kr"))
			{
			vh.txt3.setText(listitems.get(arg0).get("txt34").toString());		
			}else if(sxtype.equals("vn"))
			{
			vh.txt3.setText(listitems.get(arg0).get("txt35").toString());		
			}else if(sxtype.equals("fr"))
			{			
			vh.txt3.setText("");		
			}
			
			vh.txt4.setVisibility(View.GONE);
			// txt4 holds the price and txt5 the verify status: "0" and "-1" append ".00RMB" (price
			// "5" shows "5.00RMB"), "1" appends only "RMB", and other values leave the recycled
			// row's old text.
			final String dcstr1=listitems.get(arg0).get("txt4").toString();
			final String dcstr2=listitems.get(arg0).get("txt5").toString();
			if(dcstr2.equals("0")){
				vh.txt5.setText(getResources().getString(R.string.wsh));	
				vh.txt6.setText(dcstr1+".00RMB");
			}else if(dcstr2.equals("1")){
				vh.txt6.setText(dcstr1+"RMB");
				vh.txt5.setText(getResources().getString(R.string.shtg));	
			}else if(dcstr2.equals("-1")){
				vh.txt5.setText(getResources().getString(R.string.shwtg));	
				vh.txt6.setText(dcstr1+".00RMB");
			}

			return view;
		}
		/**
		 * Caches one row's views so getView skips findViewById on recycled rows; txt4 is an
		 * ImageView that getView always hides.
		 */
		private final class ViewHolder {
			TextView txt1,txt2,txt3,txt5,txt6; 
			ImageView txt4;
		}
		
	}	
	 /**
	  * Loads the user's own word list off the main thread and shows it with ChaKanBase, using its
	  * type code to pick the displayed translation.
	  */
	 class ListTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		String type;
		Context context;

		public ListTask(Context context,String type) {
			this.context = context;
			this.type=type;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {
			listitems = getListItem();
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			adapter1 = new ChaKanBase(context, listitems,type);
			ll.setAdapter(adapter1);
			// An empty result, from an empty array or any failure in getListItem, shows a toast
			// after the empty adapter is set.
			if(adapter1.getCount()==0){
				Toast.makeText(VolXiuWord.this, getResources().getString(R.string.wjl), 3).show();
			}			
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
	}

	// 得到查看单词列表数据
	private List<Map<String, Object>> getListItem() {
		// Same endpoint and credentials as getListitems plus action "getmywords"; here the loop
		// runs over the whole array and also reads price and is_verify.
		md5pwd1 = md5.md5((str1 + str2).toString().toLowerCase());
		md5pwd2 = md5pwd1.toString().toLowerCase();
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		String url = "http://vocab.example/api/words.php";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_id",str1));
		pairs.add(new BasicNameValuePair("token", md5pwd2));
		pairs.add(new BasicNameValuePair("action", "getmywords"));
		pairs.add(new BasicNameValuePair("lan",type1));
		pairs.add(new BasicNameValuePair("num", "10"));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The raw body is kept in the result field and logged before parsing.
				result = EntityUtils.toString(response.getEntity());
				Log.i("josnx", result);
				JSONArray jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("txt1", jsonObject.getString("word"));
					map.put("txt2", jsonObject.getString("phone"));
					map.put("txt3", jsonObject.getString("zhs"));
					map.put("txt31", jsonObject.getString("en"));
					map.put("txt32", jsonObject.getString("zht"));
					map.put("txt33", jsonObject.getString("jp"));
					map.put("txt34", jsonObject.getString("kr"));
					map.put("txt35", jsonObject.getString("vn"));
					map.put("txt4", jsonObject.getString("price"));
					map.put("txt5", jsonObject.getString("is_verify"));
					map.put("txt6",type1);
					listItems.add(map);
				}
				return listItems;
			}
		} catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		}
		return listItems;
	}
	
	// 语言选择弹窗
	private void showDialog() {
		// Shows the language labels from list3 in a grid; picking one only rebinds listitems with
		// a new adapter and does not refetch.
		View menu = getLayoutInflater().inflate(R.layout.dialogtypeyy, null);//指定布局文件

		//定义弹窗
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));//设置弹窗的宽和高
		//设置gridview布局
		gv = (GridView)menu.findViewById(R.id.mygv);
		SimpleAdapter sadapter=new SimpleAdapter(this, list3, R.layout.array_item,new String[]{"txt"},new int[]{R.id.txt1});
		gv.setAdapter(sadapter);
		//设置gridview子项的点击事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {  
				// tv2 carries the R.string.fh label only while the user's own list is showing, so
				// the label picks ChaKanBase over VolxiulBaseWord.
				if(tv2.getText().toString().equals(getResources().getString(R.string.fh))){
					adapter1 = new ChaKanBase(VolXiuWord.this, listitems,list2.get(arg2).toString());
					ll.setAdapter(adapter1);
					adapter.notifyDataSetChanged();
				}else{
					adapter = new VolxiulBaseWord(VolXiuWord.this, listitems,list2.get(arg2).toString());
					ll.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// The grid position becomes listid and picks the title label from sxyy, so list3,
				// sxyy and list2 must share positions.
				listid=arg2;
				dltv1.setText(sxyy[arg2]);
				dltv1.setPadding(8, 0, 8, 0);
				dialog.dismiss();
		    }
		});
		
		// The popup's window is set to full width and wrap-content height, with a custom
		// animation, before it is shown.
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;//这两句设置了dialog的位置
		wl.y = -1;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽满屏
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
		dialog.show();
	}
	
	}
