/*
 * Fills one ListView with sentence rows fetched from a web service, using a user id and password
 * read from two text files on external storage to build the request token. Three AsyncTasks do the
 * fetching: JieShiTask and JieShiTask1 both post action getrand (the first keeps every language
 * column, the second only the source text), and FanYiTask posts action getedit and adds edit time,
 * price and verify status. Every task writes its rows into the shared field listitems, which the
 * language dialog later rebinds without any network call. listid records the chosen language
 * index, and the flags flag, isdo and isgo decide which task each header text view starts. The
 * intent extras type, type1 and type2 must be present before onCreate splits them.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class VolFanYiActivity extends Activity {
	/**
	 * Adapter bound after a getrand load (JieShiTask or JieShiTask1), and again when the dialog
	 * picks a language while not in the getedit view.
	 */
	VolJieBaseAdapter adapter;
	/**
	 * Adapter bound after a getedit load (FanYiTask), and again when the dialog picks a language
	 * while tv3 shows the fh string.
	 */
	ChaKanBase adapter1;
	/**
	 * One shared progress dialog: each task shows it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	MyProgressDialog dialog;
	private GridView gv;
	private LinearLayout jsll;
	/**
	 * list2 holds the language codes from the type extra in their given order; every reload
	 * indexes it with listid.
	 */
	private List list1, list2;
	/**
	 * Grid rows for showDialog, each a map whose "txt" key holds a display name taken from type2.
	 */
	private List<Map<String, Object>> list3;
	/**
	 * Index into list2 and sxyy set by the dialog; it starts at 0, so the first code is used until
	 * the user picks another.
	 */
	private int listid;
	/**
	 * Rows from whichever task finished last. Tasks assign it from a background thread, and
	 * showDialog reads it to rebind an adapter.
	 */
	List<Map<String, Object>> listitems;
	ListView lv;
	/**
	 * Assigned by getListitems1 and getListItems; getListitems declares locals with the same names
	 * and leaves these fields untouched.
	 */
	private String md5pwd, pwdmd5;
	MD5 md5 = new MD5();
	private String str1;
	private String str2;
	private String[] sxstring; // 按逗号拆分的类型数组，逐个放入list2
	/**
	 * Display names, in the same order as sxstring; sxyy[listid] becomes the title text.
	 */
	private String[] sxyy;
	/**
	 * type1 is the language key sent as the lan parameter and also read as a JSON key from every
	 * row.
	 */
	private String type, type1, type2;
	private TextView text,tv,tv1,tv2,tv3;
	private String typeString;
	/**
	 * Filled by readSDFile1 and readSDFile2 in onCreate; every request token is derived from them.
	 */
	String userId, userPassword;
	/**
	 * True means the rows show all language columns (JieShiTask); false means only the source text
	 * (JieShiTask1).
	 */
	boolean isdo=true;
	/**
	 * Toggle for tv2: when true the next tv2 click switches to source-only rows, and when false it
	 * switches back to full rows.
	 */
	boolean isgo=true;
	VolxiulBaseWord.ViewHolder vh;
	/**
	 * True while the getrand view is showing, so the next tv3 click loads the getedit rows; false
	 * while the getedit view is showing.
	 */
	private boolean flag = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vol_xiuword);
		// The files must be read before any task runs, because each fetch builds its token from
		// userId and userPassword. The return values are ignored; the fields are set as a side
		// effect.
		readSDFile1("LeNeng/userId.txt");
		readSDFile2("LeNeng/userw.txt");
		lv = (ListView) findViewById(R.id.xiulv);
		TextView textView = (TextView) findViewById(R.id.txtstr);
		String c = getResources().getString(R.string.bjlj);
		textView.setText(c);
		LinearLayout l=(LinearLayout)findViewById(R.id.fanll);
		l.setVisibility(View.GONE);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// All three extras are required. If type1 is null, the equals call below throws.
		type = b.getString("type");
		type1 = b.getString("type1");
		type2 = b.getString("type2");
		// Both zhs and zht become zh for the request and the JSON lookup; for example, "zht" turns
		// into "zh". list2 keeps the original codes, though, so adapters can still receive "zhs"
		// or "zht".
		if (type1.equals("zhs")||type1.equals("zht")) {
			type1="zh";
		}
		// type and type2 are comma-separated lists that must line up. For example, "en,jp" with
		// "English,Japanese" gives list2 [en, jp] and two grid labels. The loop runs over
		// sxstring's length, so type2 needs at least that many entries or sxyy[i] throws.
		sxstring = type.split(",");
		sxyy = type2.split(",");

		list1 = new ArrayList();
		list2 = new ArrayList();
		list3 = new ArrayList();
		for (int i = 0; i < sxstring.length; i++) { // 对类目需要的数组的进行遍历，并且赋值
			Map map = new HashMap();
			map.put("txt", sxyy[i]);
			list3.add(map);
		}
		for (String s1 : sxstring) {
			list2.add(s1);
		}
		// 第一次进来加载跟传过来的那个字符串一样的数据
		dialog = new MyProgressDialog(this, R.style.dialog);
		// The first load uses the first code in list2 as the adapter's language.
		JieShiTask task = new JieShiTask(VolFanYiActivity.this, list2.get(0)
				.toString());
		task.execute();

		ImageView img = (ImageView) findViewById(R.id.volimg);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VolFanYiActivity.this.finish();
			}
		});
		tv=(TextView)findViewById(R.id.titleyy1);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog();
			}
		});
		tv1=(TextView)findViewById(R.id.volxcxgtxt2);
		
		tv2=(TextView)findViewById(R.id.volxcxgtxt3);
		tv3=(TextView)findViewById(R.id.volxcxgtxt1);
		tv3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// With flag true, this click switches to the getedit view: it loads FanYiTask,
				// relabels tv3, hides tv1 and tv2, and clears flag. Otherwise it reloads getrand
				// rows in the current isdo mode and restores the controls.
				if (flag) {
					// listid values 0 through 5 pass list2.get(listid); any larger index falls
					// back to index 0. For example, listid 3 passes list2.get(3).
					if (listid == 0) {
						FanYiTask task = new FanYiTask(
								VolFanYiActivity.this, list2.get(0)
										.toString());
						task.execute();
					} else if (listid == 1) {
						FanYiTask task = new FanYiTask(
								VolFanYiActivity.this, list2.get(1)
										.toString());
						task.execute();
					} else if (listid == 2) {
						FanYiTask task = new FanYiTask(
								VolFanYiActivity.this, list2.get(2)
										.toString());
						task.execute();
					} else if (listid == 3) {
						FanYiTask task = new FanYiTask(
								VolFanYiActivity.this, list2.get(3)
										.toString());
						task.execute();
					} else if (listid == 4) {
						FanYiTask task = new FanYiTask(
								VolFanYiActivity.this, list2.get(4)
										.toString());
						task.execute();
					} else if (listid == 5) {
						FanYiTask task = new FanYiTask(
								VolFanYiActivity.this, list2.get(5)
										.toString());
						task.execute();
					} else {
						FanYiTask task = new FanYiTask(
								VolFanYiActivity.this, list2.get(0)
										.toString());
						task.execute();
					}
					
					tv3.setText(getResources().getString(R.string.fh));
					tv2.setVisibility(View.GONE);
					tv1.setVisibility(View.GONE);
					flag= false;
				} else {
					
					// Reloads the full-column view at the chosen language when isdo is true, and
					// the source-only view otherwise.
					if (isdo) {
						
						if (listid == 0) {
							JieShiTask task = new JieShiTask(
									VolFanYiActivity.this, list2.get(0)
											.toString());
							task.execute();
						} else if (listid == 1) {
							JieShiTask task = new JieShiTask(
									VolFanYiActivity.this, list2.get(1)
											.toString());
							task.execute();
						} else if (listid == 2) {
							JieShiTask task = new JieShiTask(
									VolFanYiActivity.this, list2.get(2)
											.toString());
							task.execute();
						} else if (listid == 3) {
							JieShiTask task = new JieShiTask(
									VolFanYiActivity.this, list2.get(3)
											.toString());
							task.execute();
						} else if (listid == 4) {
							JieShiTask task = new JieShiTask(
									VolFanYiActivity.this, list2.get(4)
											.toString());
							task.execute();
						} else if (listid == 5) {
							JieShiTask task = new JieShiTask(
									VolFanYiActivity.this, list2.get(5)
											.toString());
							task.execute();
						} else {
							JieShiTask task = new JieShiTask(
									VolFanYiActivity.this, list2.get(0)
											.toString());
							task.execute();
						}
						isdo=true;
					}else {
						// JieShiTask1 always receives list2.get(0), whatever listid is.
						JieShiTask1 task1=new JieShiTask1(
								VolFanYiActivity.this, list2.get(0)
								.toString());
						task1.execute();
						// The source-only mode is kept, so the next reload stays in it.
						isdo=false;
					}
					tv3.setText(getResources().getString(R.string.ybj));
					tv2.setVisibility(View.VISIBLE);
					tv1.setVisibility(View.VISIBLE);
					flag=true;
				}
				
			}
		});
		// Refresh button: repeats the current mode's load without changing any flag.
		tv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isdo) {
					if (listid == 0) {
						JieShiTask task = new JieShiTask(VolFanYiActivity.this,
								list2.get(0).toString());
						task.execute();
					} else if (listid == 1) {
						JieShiTask task = new JieShiTask(VolFanYiActivity.this,
								list2.get(1).toString());
						task.execute();
					} else if (listid == 2) {
						JieShiTask task = new JieShiTask(VolFanYiActivity.this,
								list2.get(2).toString());
						task.execute();
					} else if (listid == 3) {
						JieShiTask task = new JieShiTask(VolFanYiActivity.this,
								list2.get(3).toString());
						task.execute();
					} else if (listid == 4) {
						JieShiTask task = new JieShiTask(VolFanYiActivity.this,
								list2.get(4).toString());
						task.execute();
					} else if (listid == 5) {
						JieShiTask task = new JieShiTask(VolFanYiActivity.this,
								list2.get(5).toString());
						task.execute();
					} else {
						JieShiTask task = new JieShiTask(VolFanYiActivity.this,
								list2.get(0).toString());
						task.execute();
					}
				}else {
					JieShiTask1 task1=new JieShiTask1(VolFanYiActivity.this,
							list2.get(0).toString());
					task1.execute();
					
				}
			}
		});
		
		// Toggles between source-only and full rows. The first click (isgo true) loads JieShiTask1
		// and clears isgo. The next click reloads full rows at listid, restores tv2's label and
		// sets isgo and isdo back to true.
		tv2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				tv2.setText(getResources().getString(R.string.fh));
				// Cleared before branching, so the source-only branch leaves it false; the other
				// branch sets it back to true at its end.
				isdo=false;
				
					if(isgo){
						JieShiTask1 task1=new JieShiTask1(VolFanYiActivity.this,
								list2.get(0).toString());
						task1.execute();
						isgo=false;
					}else{
						if (listid == 0) {
							JieShiTask task = new JieShiTask(VolFanYiActivity.this,
									list2.get(0).toString());
							task.execute();
						} else if (listid == 1) {
							JieShiTask task = new JieShiTask(VolFanYiActivity.this,
									list2.get(1).toString());
							task.execute();
						} else if (listid == 2) {
							JieShiTask task = new JieShiTask(VolFanYiActivity.this,
									list2.get(2).toString());
							task.execute();
						} else if (listid == 3) {
							JieShiTask task = new JieShiTask(VolFanYiActivity.this,
									list2.get(3).toString());
							task.execute();
						} else if (listid == 4) {
							JieShiTask task = new JieShiTask(VolFanYiActivity.this,
									list2.get(4).toString());
							task.execute();
						} else if (listid == 5) {
							JieShiTask task = new JieShiTask(VolFanYiActivity.this,
									list2.get(5).toString());
							task.execute();
						} else {
							JieShiTask task = new JieShiTask(VolFanYiActivity.this,
									list2.get(0).toString());
							task.execute();
						}
						tv2.setText(getResources().getString(R.string.fy));
						isgo=true;
							isdo=true;
					}
			}
		});
	
	}

	/**
	 * Loads getedit rows off the UI thread and binds them with ChaKanBase. The type field is the
	 * language code ChaKanBase uses to choose the translation column.
	 */
	class FanYiTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;
		String type;

		public FanYiTask(Context context, String type) {
			this.context = context;
			this.type = type;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {
			// getListItems returns an empty list on a non-200 reply or a caught exception, so
			// onPostExecute always receives a list.
			listitems = getListItems();
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			// result is the same list just stored in listitems.
			adapter1 = new ChaKanBase(context, result, type);
			lv.setAdapter(adapter1);
			// An empty result, from no rows or a failed request, shows the wjl message while still
			// binding the empty adapter.
			if (adapter1.getCount()==0) {
				Toast.makeText(VolFanYiActivity.this, 
						getResources().getString(R.string.wjl),3).show();
			}
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

	}

	/**
	 * Loads getrand rows with every language column and binds VolJieBaseAdapter with the language
	 * code passed in.
	 */
	class JieShiTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;
		String type;

		public JieShiTask(Context context, String type) {
			this.context = context;
			this.type = type;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {
			listitems = getListitems();
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			// Binds the listitems field, which at this point holds the list this task just
			// returned.
			adapter = new VolJieBaseAdapter(VolFanYiActivity.this, listitems, type);
			lv.setAdapter(adapter);
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

	}
	/**
	 * Like JieShiTask, but fills rows through getListitems1, which keeps only the sentence id and
	 * the source text.
	 */
	class JieShiTask1 extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;
		String type;

		public JieShiTask1(Context context, String type) {
			this.context = context;
			this.type = type;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {
			listitems = getListitems1();
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			adapter = new VolJieBaseAdapter(VolFanYiActivity.this, listitems, type);
			lv.setAdapter(adapter);
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

	}
	/**
	 * Posts user_id, token, action getrand, lan=type1 and num=10 as a UTF-8 form. On HTTP 200 it
	 * turns each JSON object into one row map; otherwise it returns the empty list.
	 */
	private List<Map<String, Object>> getListitems() {
		
		// The token is md5.md5 applied to the lowercased userId+userPassword string, then
		// lowercased again.
		String pwdmd5 = md5.md5((userId + userPassword).toString().toLowerCase());
		String md5pwd = pwdmd5.toString().toLowerCase();
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		String url = "http://sentences.example/api/sentence.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("token", md5pwd));
		params.add(new BasicNameValuePair("action", "getrand"));
		params.add(new BasicNameValuePair("lan", type1));
        params.add(new BasicNameValuePair("num", "10"));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			// Any non-200 status skips parsing and falls through to return an empty list.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String res = EntityUtils.toString(response.getEntity());
				
				System.out.println(res + "草草草草");
				JSONArray jsonArray = new JSONArray(res);
				// The loop reads indices 0 through 10, which is eleven objects. If the array holds
				// fewer, getJSONObject throws JSONException, which is caught below, and the rows
				// added so far are returned.
				for (int i = 0; i <= 10; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// Row keys: ljid is the sentence id, txt1 is the text in type1, txt21 to txt26
					// are the en, jp, kr, vn, zhs and zht texts, txt3 and txt4 are label strings,
					// and txt5 is the language key.
					map.put("ljid", jsonObject.getString("sentence_id")
							.toString().toString());
					map.put("txt1", jsonObject.getString(type1).toString()
							.toString());
					map.put("txt21", jsonObject.getString("en").toString()
							.toString());
					map.put("txt22", jsonObject.getString("jp").toString()
							.toString());
					map.put("txt23", jsonObject.getString("kr").toString()
							.toString());
					map.put("txt24", jsonObject.getString("vn").toString()
							.toString());
					map.put("txt25", jsonObject.getString("zhs").toString()
							.toString());
					map.put("txt26", jsonObject.getString("zht").toString()
							.toString());
					map.put("txt3", getResources().getString(R.string.tianj));
					map.put("txt4", getResources().getString(R.string.xg));
					map.put("txt5", type1);
					list.add(map);

				}
				return list;

			}
		}  catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常UnsupportedEncodingException");
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常ClientProtocolException");
			// Protocol and IO failures open YiChangActivity. This call runs inside doInBackground,
			// and the method still returns the list.
			Intent i = new Intent(VolFanYiActivity.this, YiChangActivity.class);
			startActivity(i);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常IOException");
			Intent i = new Intent(VolFanYiActivity.this, YiChangActivity.class);
			startActivity(i);
		} catch (JSONException e) {
			// A malformed body or a missing key only logs; the rows parsed before the failure are
			// kept.
			Log.i("tag", "网络连接或服务器异常JSONException");
		}
		return list;

	}
	
	
/**
 * Sends the same getrand request as getListitems but keeps only the sentence id and the type1
 * text. The other keys are set to empty strings so they never read as null.
 */
private List<Map<String, Object>> getListitems1() {
		
		// Unlike getListitems, this stores the token in the fields pwdmd5 and md5pwd.
		pwdmd5 = md5.md5((userId + userPassword).toString().toLowerCase());
		md5pwd = pwdmd5.toString().toLowerCase();
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		String url = "http://sentences.example/api/sentence.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("token", md5pwd));
		params.add(new BasicNameValuePair("action", "getrand"));
		params.add(new BasicNameValuePair("lan", type1));
        params.add(new BasicNameValuePair("num", "10"));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String res = EntityUtils.toString(response.getEntity());
				System.out.println(res);
				JSONArray jsonArray = new JSONArray(res);
				// Reads indices 0 through 10, as in getListitems; a shorter array ends the loop
				// through the JSONException handler with a partial list.
				for (int i = 0; i <= 10; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ljid", jsonObject.getString("sentence_id")
							.toString().toString());
					map.put("txt1", jsonObject.getString(type1).toString());
					 System.out.println(jsonObject.getString(type1).toString());
					// Translation and label keys are filled with empty strings so that a toString
					// call on them cannot hit null.
					map.put("txt21", "");
					map.put("txt22", "");
					map.put("txt23", "");
					map.put("txt24", "");
					map.put("txt25", "");
					map.put("txt26", "");
					map.put("txt3", "");
					map.put("txt4", "");
					map.put("txt5", type1);
					list.add(map);

				}
				return list;

			}
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常ClientProtocolException2");
			Intent i = new Intent(VolFanYiActivity.this, YiChangActivity.class);
			startActivity(i);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常IOException2");
			Intent i = new Intent(VolFanYiActivity.this, YiChangActivity.class);
			startActivity(i);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常JSONException2");
		}
		return list;

	}

	// 查看BaseAdpater
	class ChaKanBase extends BaseAdapter {
		/**
		 * statusText holds the label last chosen in getView for the txt4 view. ChaKanBase expects
		 * rows built by getListItems, because it reads the keys txt3 to txt6 from there.
		 */
		String statusText;
		Context context;
		List<Map<String, Object>> listitems;
		LayoutInflater inflater;
		String sxtype;

		/**
		 * sxtype is a language code from list2 and decides which translation key fills the second
		 * text view.
		 */
		public ChaKanBase(Context context,

		List<Map<String, Object>> listitems, String sxtype) {
			this.context = context;
			this.listitems = listitems;
			inflater = LayoutInflater.from(context);
			this.sxtype = sxtype;
		}

		@Override
		public int getCount() {
			return listitems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the row map.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when none is handed back for reuse; reused views
			// carry their ViewHolder in the tag.
			if (arg1 == null) {
				viewHolder = new ViewHolder();
				arg1 = inflater.inflate(R.layout.volfanyichakan, null);
				viewHolder.txt1 = (TextView) arg1.findViewById(R.id.fytxt1);
				viewHolder.txt2 = (TextView) arg1.findViewById(R.id.fytxt2);
				viewHolder.txt3 = (TextView) arg1.findViewById(R.id.fytxt3);
				viewHolder.txt4 = (TextView) arg1.findViewById(R.id.fytxt4);
				viewHolder.txt5 = (TextView) arg1.findViewById(R.id.fytxt5);
				viewHolder.txt6 = (TextView) arg1.findViewById(R.id.fytxt6);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			viewHolder.txt1.setText(listitems.get(arg0).get("txt1").toString());
			// Picks the translation by code; for example, "jp" shows txt22. A code matching none
			// of the six, such as "zh", sets nothing, so a reused view keeps its previous second
			// text.
			if (sxtype.equals("en")) {

				viewHolder.txt2
						.setText(listitems.get(arg0).get("txt21").toString());

			} else if (sxtype.equals("jp")) {
				viewHolder.txt2
						.setText(listitems.get(arg0).get("txt22").toString());

			} else if (sxtype.equals("kr")) {
				viewHolder.txt2
						.setText(listitems.get(arg0).get("txt23").toString());

			} else if (sxtype.equals("vn")) {
				viewHolder.txt2
						.setText(listitems.get(arg0).get("txt24").toString());
			} else if (sxtype.equals("zhs")) {
				viewHolder.txt2
						.setText(listitems.get(arg0).get("txt25").toString());

			} else if (sxtype.equals("zht")) {
				viewHolder.txt2
						.setText(listitems.get(arg0).get("txt26").toString());
			}
			// For getedit rows, txt3 holds edit_time.
			viewHolder.txt3.setText(listitems.get(arg0).get("txt3").toString());
			// s is the price (txt5) and t is is_verify (txt6). t "0" gives the wsh label with s +
			// ".00RMB" (price "5" shows "5.00RMB"), t "1" gives the shtg label with s + "RMB", and
			// any other value gives the shwtg label with ".00RMB".
			String s = listitems.get(arg0).get("txt5").toString();
			String t = listitems.get(arg0).get("txt6")
					.toString();
			if (t.equals("0")) {
				viewHolder.txt5.setText(getResources().getString(
						R.string.wsh));

				viewHolder.txt6.setText(s + ".00RMB");
			} else if (t.equals("1")) {
				viewHolder.txt5.setText(getResources().getString(
						R.string.shtg));
				viewHolder.txt6.setText(s + "RMB");
			} else {
				viewHolder.txt5.setText(getResources().getString(
						R.string.shwtg));
				viewHolder.txt6.setText(s + ".00RMB");
			}
			// For getedit rows, txt4 is the sentence_id; the value "0" selects the tianj label and
			// any other value selects xg.
			if (listitems.get(arg0).get("txt4").toString().equals("0")) {
				statusText = getResources().getString(R.string.tianj);
			} else {
				statusText = getResources().getString(R.string.xg);
			}
			viewHolder.txt4.setText(statusText);
			return arg1;
		}

		/**
		 * Caches the six text views of one row so that reused views skip findViewById.
		 */
		private final class ViewHolder {
			TextView txt1;
			TextView txt2;
			TextView txt3;
			TextView txt4;
			TextView txt5;
			TextView txt6;
		}
	}

	/**
	 * Posts action getedit with num=30 and the same token. Unlike the getrand fetches, it reads
	 * every element of the returned array and maps edit_time, sentence_id, price and is_verify to
	 * txt3 through txt6.
	 */
	private List<Map<String, Object>> getListItems() {
		pwdmd5 = md5.md5((userId + userPassword).toString().toString()
				.toLowerCase());
		md5pwd = pwdmd5.toString().toLowerCase();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String url = "http://sentences.example/api/sentence.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("token", md5pwd));
		params.add(new BasicNameValuePair("action", "getedit"));
		params.add(new BasicNameValuePair("lan", type1));
		// Rows come back in the order the server sends them; there is no sorting here.
		params.add(new BasicNameValuePair("num", "30"));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			// A non-200 status returns an empty list, which makes FanYiTask show its wjl message.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String res = EntityUtils.toString(response.getEntity());
				JSONArray jsonArray = new JSONArray(res);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("txt1", jsonObject.getString(type1));
					map.put("txt21", jsonObject.getString("en"));
					map.put("txt22", jsonObject.getString("jp"));
					map.put("txt23", jsonObject.getString("kr"));
					map.put("txt24", jsonObject.getString("vn"));
					map.put("txt25", jsonObject.getString("zhs"));
					map.put("txt26", jsonObject.getString("zht"));
					map.put("txt3", jsonObject.getString("edit_time"));
					map.put("txt4", jsonObject.getString("sentence_id"));
					map.put("txt5", jsonObject.getString("price"));
					map.put("txt6", jsonObject.getString("is_verify"));
					list.add(map);
				}
				return list;

			}
		} catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常UnsupportedEncodingException3");
			// Here an encoding failure also opens YiChangActivity, whereas getListitems only logs
			// it.
			Intent i = new Intent(VolFanYiActivity.this, YiChangActivity.class);
			startActivity(i);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常ClientProtocolException3");
			Intent i = new Intent(VolFanYiActivity.this, YiChangActivity.class);
			startActivity(i);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常IOException3");
			Intent i = new Intent(VolFanYiActivity.this, YiChangActivity.class);
			startActivity(i);
		} catch (JSONException e) {
			Log.i("tag", "VolFanActivity网络连接或服务器异常JSONException3");
		}
		return list;
	}

	// 对话框的布局GridView
	private void showDialog() {
		// 渲染dialog的布局，弹窗的UI实现在dialogtypeyy.xml文件中
		View langView = getLayoutInflater().inflate(R.layout.dialogtypeyy,
				null);
		// 自定义一个Dialog并只显示布局
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		// The dialog content spans the full width and wraps its height.
		dialog.setContentView(langView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		gv = (GridView) langView.findViewById(R.id.mygv);
		// 对弹窗的GridView进行绑定适配
		SimpleAdapter sadapter = new SimpleAdapter(this, list3,
				R.layout.array_item, new String[] { "txt" }, new int[] { R.id.txt1 });
		// Each grid cell shows one "txt" label from list3, so cell positions match list2 indices.
		gv.setAdapter(sadapter);

		// 弹出框的删格子的监听事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The current text of tv3 decides which adapter to rebind. When it equals the fh
				// string, the getedit view is showing and ChaKanBase is used; otherwise
				// VolJieBaseAdapter is used. Both reuse listitems without a network call.
				if(tv3.getText().toString().equals(getResources().getString(R.string.fh))){
					adapter1 = new ChaKanBase(VolFanYiActivity.this, listitems,
							list2.get(arg2).toString());
					lv.setAdapter(adapter1);
					adapter1.notifyDataSetChanged();
				}else{
					adapter = new VolJieBaseAdapter(VolFanYiActivity.this, listitems,
							list2.get(arg2).toString());
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// Stored for later reloads, but the reload chains honour only indices 0 through 5.
				listid = arg2;
				// The title shows the display name at the same index, for example sxyy[1] for the
				// second cell.
				tv.setText(sxyy[arg2]);
				tv.setPadding(8, 0, 8, 0);
				dialog.dismiss();
			}
		});
		// 弹出dialog的动画效果和方式
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Window offsets of x=0 and y=-1 with full width and wrapped height.
		// onWindowAttributesChanged below applies them.
		lp.x = 0;
		lp.y = -1;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		// Touching outside closes the dialog without changing listid or the adapter.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Reads the whole file one byte at a time from the external storage root plus "//" plus
	 * fileName. Each byte becomes one char, so multi-byte text is not decoded as UTF-8. A missing
	 * or unreadable file only logs, leaving userId as an empty string.
	 */
	public String readSDFile1(String fileName) {// 传入读取的文件名称来返回文件的内容
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb1 = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		try {
			FileInputStream inStream = new FileInputStream(file);
			int c;
			while ((c = inStream.read()) != -1) {
				sb1.append((char) c);
			}
			inStream.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		}catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		// The field is set even on failure, so later tokens are built from whatever was read.
		userId = sb1.toString();
		return sb1.toString();
	}

	/**
	 * Same byte-wise read as readSDFile1. The content is lowercased before being stored, so the
	 * token uses a lowercased password; a missing file gives an empty string.
	 */
	public String readSDFile2(String fileName) {// 传入读取的文件名称来返回文件的内容
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		try {
			FileInputStream inStream = new FileInputStream(file);
			int c;
			while ((c = inStream.read()) != -1) {
				sb.append((char) c);
			}
			inStream.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		}catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		userPassword = sb.toString().toLowerCase();

		return userPassword;
	}

}
