/*
 * The activity shows word lists fetched by HTTP POST and lets the user switch between a
 * random-word list, a paged list of recordings and a single-word lookup. onCreate reads two values
 * from text files on external storage into username and userpwd. It splits the comma-separated
 * "type" and "type2" extras into matching code and label arrays, then starts VolrecTask.
 * VolrecTask, ListTask and VolTask show the shared progress dialog before their work, fetch data
 * on a background thread, and in onPostExecute update the views and dismiss that dialog. The
 * fields listid, flag and listitems carry state between the click handlers and these tasks; listid
 * picks which language code from list2 is used.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voluntary_record extends Activity {

	private TextView tv, txt1, txt2, txt3, vtxt1, vtxt2;
	private LinearLayout ll, wll, jsll;
	private ListView lv;
	private GridView gv;
	/**
	 * readSDFile1 and readSDFile2 fill username and userpwd. md5pwd2 is computed only in
	 * getListitems, and DelList reuses whatever value the latest getListitems call left there.
	 */
	private String username, userpwd, result, result1, dcid, type, type1, type2,
			word1,md5pwd1,md5pwd2;
	private MD5 md5 = new MD5();
	private MyProgressDialog dialog;
	private List list1, list2;
	private List<Map<String, Object>> listitems, list3;
	private View headview, footview;
	/**
	 * True while the random-word list is showing, so the next tap on vtxt2 opens the recordings
	 * list. False while the recordings list is showing.
	 */
	private boolean flag = true;
	/**
	 * sxstring holds language codes from the "type" extra and sxyy display labels from "type2",
	 * matched by index. sxyy needs at least as many entries as sxstring, or the loop that builds
	 * list3 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] sxstring, sxyy;
	/**
	 * listid is the index into list2 of the language picked in showDialog; it starts at 0, the
	 * first code.
	 */
	private int listid = 0, codenum = 1;
	private VoiListBaseAdapter adapter;
	private YiluBaseAdapter adapter2;
	private VoiListBaseAdapter.ViewHolder vh;
	private String str1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vol_record);
		lv = (ListView) findViewById(R.id.vollv);
		
		// Both files are read before any task starts, so username and userpwd are set when the
		// first request is built. readSDFile1 stores its result in username itself, so the return
		// value is not needed here.
		this.readSDFile1("LeNeng/userId.txt");
		this.readSDFile2("LeNeng/userw.txt");
		
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must contain "type", "type1" and "type2"; if "type1" is missing, the equals
		// call below throws NullPointerException.
		type = bundle.getString("type");
		type1 = bundle.getString("type1");
		type2 = bundle.getString("type2");
		// Both codes collapse to "zh", so every request's "lan" parameter is "zh" for either of
		// them.
		if (type1.equals("zhs") || type1.equals("zht")) {
			type1 = "zh";
		}
		// For example, type "en,jp" and type2 "English,Japanese" give list2 [en, jp] and list3
		// [{txt=English}, {txt=Japanese}], which fill the grid in showDialog.
		sxstring = type.split(",");
		sxyy = type2.split(",");
		list1 = new ArrayList();
		list2 = new ArrayList();
		list3 = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < sxstring.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", sxyy[i]);
			list3.add(map);
		}
		for (int i = 0; i < sxstring.length; i++) {
			list2.add(sxstring[i]);
			Log.i("tag2", list2.get(i).toString());
		}

		// This one dialog instance is shared by the tasks: each onPreExecute shows it and its
		// onPostExecute dismisses it.
		dialog = new MyProgressDialog(this, R.style.dialog);
		// The first load always uses the first language code.
		VolrecTask volrec = new VolrecTask(this, list2.get(0).toString());
		volrec.execute();

		ImageView img = (ImageView) this.findViewById(R.id.volimg);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv = (TextView) findViewById(R.id.titleyy1);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Voluntary_record.this.showDialog();
			}
		});
		vtxt1 = (TextView) this.findViewById(R.id.svoltxt2);
		vtxt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Reloads random words with the code at listid. Values 0 to 5 pick that index of
				// list2, and any other value falls back to index 0.
				if (listid == 0) {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(0).toString());
					volrec.execute();
				} else if (listid == 1) {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(1).toString());
					volrec.execute();
				} else if (listid == 2) {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(2).toString());
					volrec.execute();
				} else if (listid == 3) {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(3).toString());
					volrec.execute();
				} else if (listid == 4) {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(4).toString());
					volrec.execute();
				} else if (listid == 5) {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(5).toString());
					volrec.execute();
				} else {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(0).toString());
					volrec.execute();
				}
			}
		});

		vtxt2 = (TextView) this.findViewById(R.id.svoltxt1);
		vtxt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The first tap loads page 1 of the recordings with ListTask and hides the refresh
				// control and the lookup result panel; ListTask then relabels vtxt2 with
				// R.string.fh. The next tap reloads random words with code 0 and restores the
				// R.string.yly label.
				if (flag) {
					ListTask listTask = new ListTask(Voluntary_record.this);
					listTask.execute();

					vtxt1.setVisibility(View.GONE);

					ll = (LinearLayout) findViewById(R.id.volwrll);
					ll.setVisibility(View.VISIBLE);
					wll = (LinearLayout) Voluntary_record.this
							.findViewById(R.id.volwll);
					wll.setVisibility(View.GONE);
					flag = false;
				} else {
					VolrecTask volrec = new VolrecTask(Voluntary_record.this,
							list2.get(0).toString());
					volrec.execute();
					vtxt1.setVisibility(View.VISIBLE);
					flag = true;
					vtxt2.setText(getResources().getString(R.string.yly));
				}
			}
		});
		Button iv = (Button) this.findViewById(R.id.vollyquery);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lookup runs only when an active network is available; otherwise only a toast
				// is shown and no request is sent.
				ConnectivityManager conn = (ConnectivityManager) Voluntary_record.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo workInfo = conn.getActiveNetworkInfo();
				if (workInfo != null && workInfo.isAvailable()) {
					VolTask volTask = new VolTask(Voluntary_record.this);
					volTask.execute();

					// Resetting flag means the next tap on vtxt2 opens the recordings list again.
					vtxt2.setText(getResources().getString(R.string.yly));
					flag = true;
				} else {
					Toast.makeText(Voluntary_record.this,
							getResources().getString(R.string.wlljbkyqlw),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		Button bnt1 = (Button) findViewById(R.id.volrbnt1);
		bnt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// txt1, txt2 and dcid are assigned only in VolTask.onPostExecute, so this button
				// needs a completed lookup before it is used. Their values go to
				// Rec_DialogActivity with the current type1.
				String str1 = txt1.getText().toString();
				String str2 = txt2.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putString("txt1", str1);
				bundle.putString("txt2", str2);
				bundle.putString("type", type1);
				bundle.putString("id", dcid);
				Intent intent = new Intent(Voluntary_record.this,
						Rec_DialogActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Runs on VolrecTask's background thread. It re-reads the user file, posts user_id, token,
	 * action "getrand", lan and num 10, and maps each JSON array element to a row keyed txt1 to
	 * txt5 and txt31 to txt36. A non-200 status returns an empty list. On an exception it opens
	 * YiChangActivity and returns the rows added before the failure.
	 */
	public List<Map<String, Object>> getListitems() {
		this.readSDFile1("LeNeng/userId.txt");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String url = "http://wordservice.example/api/word_audio.php";
		HttpClient client = new DefaultHttpClient();// 创建httpclient的实例
		HttpPost post = new HttpPost(url);
		try {
			System.out.println("ssssssssssss");
			
			// The token is the MD5 of username followed by userpwd, lowercased before hashing and
			// again after; for example, username "12" and userpwd "ab" hash the string "12ab".
			this.md5pwd1 = this.md5.md5((username + userpwd).toString()
					.toLowerCase());
			this.md5pwd2 = md5pwd1.toString().toLowerCase();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("user_id", username));
			params.add(new BasicNameValuePair("token", md5pwd2));
			params.add(new BasicNameValuePair("action", "getrand"));
			params.add(new BasicNameValuePair("lan", type1));
			params.add(new BasicNameValuePair("num", "10"));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result1 = EntityUtils.toString(httpResponse.getEntity());
				JSONArray jsArray = new JSONArray(result1);
				System.out.println("执行到1");

				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsonObject = jsArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// getString throws JSONException if any of these keys is missing, which ends
					// the loop at that element.
					map.put("txt1", jsonObject.getString("word").toString());
					map.put("txt2", jsonObject.getString("phone").toString());
					map.put("txt3", jsonObject.getString("zhs").toString());
					map.put("txt31", jsonObject.getString("en").toString());
					map.put("txt32", jsonObject.getString("zht").toString());
					map.put("txt33", jsonObject.getString("jp").toString());
					map.put("txt34", jsonObject.getString("kr").toString());
					map.put("txt35", jsonObject.getString("vn").toString());
					map.put("txt36", jsonObject.getString("es").toString());
					map.put("txt4",
							jsonObject.getString("word_id").toString());
					// txt5 carries the lan code the rows were requested with.
					map.put("txt5", type1);
					list.add(map);
				}
				return list;
			}
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常ClientProtocolException");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常IOException");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常JSONException222222");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		}
		return list;
	}

	/**
	 * Fetches one page of recordings: page_size 10 and page_num codenum, and ListTask always
	 * passes 1. Unlike getListitems, no token is sent. The error handling and return value follow
	 * the same pattern as getListitems.
	 */
	private List<Map<String, Object>> getListItem(int codenum) {
		this.readSDFile1("LeNeng/userId.txt");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String url = "http://www.wordservice.example/api/word_radio_show.php";
		HttpClient client = new DefaultHttpClient();// 创建httpclient的实例
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", username));
		params.add(new BasicNameValuePair("lan", type1));
		params.add(new BasicNameValuePair("page_size", "10"));
		params.add(new BasicNameValuePair("page_num", codenum + ""));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("txt1", jsonObject.getString("word"));
					map.put("txt2", jsonObject.getString("phone"));
					map.put("txt3", jsonObject.getString("jieshi"));
					map.put("txt4", jsonObject.getString("url"));
					map.put("txt5", jsonObject.getString("id"));
					map.put("txt6", jsonObject.getString("price"));
					map.put("txt7", jsonObject.getString("is_verify"));
					list.add(map);
					// After the loop, str1 holds the word of the last element; an empty array
					// leaves it unchanged.
					str1 = jsonObject.getString("word").toString();
				}
				return list;
			}
		} catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常22222");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常333333");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常444444");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		}
		return list;
	}

	/**
	 * Opens a grid of the labels in list3. When vtxt2 shows the R.string.fh label (the recordings
	 * list is up), picking an item just reloads page 1 and leaves listid unchanged. Otherwise the
	 * current listitems are redisplayed with the chosen code and listid is updated. The title
	 * always takes the picked label.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialogtypeyy, null);
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		gv = (GridView) view.findViewById(R.id.mygv);
		SimpleAdapter sadapter = new SimpleAdapter(this, list3,
				R.layout.array_item, new String[] { "txt" },
				new int[] { R.id.txt1 });
		gv.setAdapter(sadapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				if (vtxt2.getText()
						.toString()
						.equals(Voluntary_record.this.getResources().getString(R.string.fh))) {
					ListTask listTask = new ListTask(Voluntary_record.this);
					listTask.execute();
				} else {
					// This reuses the rows already fetched: only the code passed to the adapter
					// changes, and no request is made.
					adapter = new VoiListBaseAdapter(Voluntary_record.this,
							listitems, list2.get(pos).toString());
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					listid = pos;
				}
				tv.setText(sxyy[pos]);
				tv.setPadding(8, 0, 8, 0);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The edited attributes take effect only through this call before show.
		dialog.onWindowAttributesChanged(wl);
		// Tapping outside closes the dialog and keeps the previous selection.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Reads the file byte by byte and casts each byte to char, so only single-byte characters come
	 * through unchanged. Whatever fileName is passed, the text goes into username; a missing file
	 * leaves it empty and only logs.
	 */
	public String readSDFile1(String fileName) {

		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb1 = new StringBuffer();
		File file1 = new File(SDPATH + "//" + fileName);

		try {
			FileInputStream fis = new FileInputStream(file1);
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
		this.username=sb1.toString();
		return sb1.toString();
	}

	/**
	 * Same reading as readSDFile1, but the text goes into userpwd and every Exception is caught.
	 */
	public String readSDFile2(String fileName) {

		String SDpath = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file = new File(SDpath + "//" + fileName);

		try {
			FileInputStream fileInput = new FileInputStream(file);
			int c;
			while ((c = fileInput.read()) != -1) {
				sb.append((char) c);
			}
			fileInput.close();
		} catch (Exception e) {
			Log.i("tag", "sd卡异常");
		}
		this.userpwd=sb.toString();
		return sb.toString();
	}

	/**
	 * Posts user_id, the stored md5pwd2 and the audio id to delete one recording. The response
	 * body is returned only on status 200, and an exception opens YiChangActivity.
	 */
	class DelList extends AsyncTask<String, Void, String> {

		Context context;
		String id, result;

		public DelList(Context context, String id) {
			this.context = context;
			this.id = id;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://www.wordservice.example/api/delete_mp3.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", username));
			params.add(new BasicNameValuePair("token", md5pwd2));
			params.add(new BasicNameValuePair("audio_id", id));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = client.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());

				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常5");
				Intent intent = new Intent(Voluntary_record.this,
						YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常6");
				Intent intent = new Intent(Voluntary_record.this,
						YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常7");
				Intent intent = new Intent(Voluntary_record.this,
						YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a body of exactly "1" counts as success; a null result from a failure or a
			// non-200 status shows the other message.
			if ("1".equals(result)) {
				Toast.makeText(context, getResources().getString(R.string.sccgl),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.dcbcz),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Always loads page 1 of the recordings and stores it in listitems, so the long-press handler
	 * and showDialog work on the same rows the list shows.
	 */
	class ListTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;

		public ListTask(Context context) {
			this.context = context;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {
			listitems = getListItem(1);
			return listitems;
		}

		@Override
		protected void onPostExecute(final List<Map<String, Object>> result) {
			super.onPostExecute(result);
			adapter2 = new YiluBaseAdapter(context, result);
			lv.setAdapter(adapter2);
			vtxt2.setText(getResources().getString(R.string.fh));

			if (adapter2.getCount() == 0) {
				Toast.makeText(
						Voluntary_record.this,
						getResources().getString(R.string.wjl),
						3).show();
			}
			dialog.dismiss();
			// list 长按删除音频
			lv.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int pos, long id) {
					// "txt5" holds the recording's "id" from getListItem and is sent as audio_id.
					word1 = listitems.get(pos).get("txt5").toString();
					final long itemid = adapter2.getItemId(pos);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Voluntary_record.this);
					builder.setMessage(getResources().getString(R.string.qryscylydedc));

					builder.setPositiveButton(getResources().getString(R.string.qd),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									DelList delList = new DelList(
											Voluntary_record.this, word1);
									delList.execute();

									// The row is removed locally at the index given by the
									// adapter's getItemId, right after DelList starts, without
									// waiting for the server's answer.
									int id = (int) itemid;
									listitems.remove(id);

									adapter2.notifyDataSetChanged();

								}
							});
					builder.setNegativeButton(getResources().getString(R.string.qx),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();

					return true;
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
	}

	/**
	 * Loads random words through getListitems and shows them with mytype, the language code chosen
	 * by the caller.
	 */
	class VolrecTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;
		String mytype;

		public VolrecTask(Context context, String mytype) {
			this.context = context;
			this.mytype = mytype;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... arg0) {
			listitems = getListitems();
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			adapter = new VoiListBaseAdapter(context, result, mytype);
			lv.setAdapter(adapter);
			// Clears the delete-on-long-press handler that ListTask installs.
			lv.setOnItemLongClickListener(null);// 长按删除只属于录音列表
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();

		}
	}

	/**
	 * Looks up the word typed in the MyEditText for language type1. It returns the parsed response
	 * object, or null when the request fails or the status is not 200.
	 */
	class VolTask extends AsyncTask<String, Void, JSONObject> {
		Context context;

		public VolTask(Context context) {
			this.context = context;
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			MyEditText wordtxt = (MyEditText) findViewById(R.id.word);

			String url = "http://wordservice.example/api/select_word2.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("word", wordtxt.getText()
					.toString()));
			params.add(new BasicNameValuePair("lan", type1));
			JSONObject jsonObject = null;
			try {
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = client.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(httpResponse
							.getEntity());

					try {
						jsonObject = new JSONObject(result);
					} catch (JSONException e) {
						Log.i("tag", "网络连接或服务器异常JSONException");
						Intent intent = new Intent(Voluntary_record.this,
								YiChangActivity.class);
						startActivity(intent);
					}
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常UnsupportedEncodingException");
				Intent intent = new Intent(Voluntary_record.this,
						YiChangActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				Log.i("tag", "网络连接或服务器异常Exception");
				Intent intent = new Intent(Voluntary_record.this,
						YiChangActivity.class);
				startActivity(intent);
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// On null, only the dialog is dismissed and both panels stay as they were.
			if (result == null) {// 请求失败或状态码不是200
				dialog.dismiss();
				return;
			}

			ll = (LinearLayout) findViewById(R.id.volwrll);
			ll.setVisibility(View.GONE);
			vtxt1 = (TextView) Voluntary_record.this.findViewById(R.id.svoltxt2);
			vtxt1.setVisibility(View.GONE);
			txt1 = (TextView) Voluntary_record.this.findViewById(R.id.volt1);
			txt2 = (TextView) Voluntary_record.this.findViewById(R.id.volt2);
			txt3 = (TextView) Voluntary_record.this.findViewById(R.id.volt3);

			try {
				// "words" holds a JSON array as a string, and only its first element is used. txt3
				// takes the field named by list2 at listid; for example, listid 1 with list2 [en,
				// jp] reads "jp". listid -1 uses index 0, and other values outside 0 to 6 leave
				// txt3 unchanged.
				String str = result.getString("words").toString();
				JSONArray jsArray = new JSONArray(str);
				JSONObject jsonObject = jsArray.getJSONObject(0);
				txt1.setText(jsonObject.getString("word").toString());
				txt2.setText(jsonObject.getString("phone").toString());
				if (listid == 0) {
					txt3.setText(jsonObject.getString(list2.get(0).toString())
							.toString());
				} else if (listid == 1) {
					txt3.setText(jsonObject.getString(list2.get(1).toString())
							.toString());
				} else if (listid == 2) {
					txt3.setText(jsonObject.getString(list2.get(2).toString())
							.toString());
				} else if (listid == 3) {
					txt3.setText(jsonObject.getString(list2.get(3).toString())
							.toString());
				} else if (listid == 4) {
					txt3.setText(jsonObject.getString(list2.get(4).toString())
							.toString());
				} else if (listid == 5) {
					txt3.setText(jsonObject.getString(list2.get(5).toString())
							.toString());
				} else if (listid == 6) {
					txt3.setText(jsonObject.getString(list2.get(6).toString())
							.toString());
				} else if (listid == -1) {
					txt3.setText(jsonObject.getString(list2.get(0).toString())
							.toString());
				}
				// dcid is saved so the record button can send it as "id".
				dcid = jsonObject.getString("id").toString();
			} catch (JSONException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Voluntary_record.this,
						YiChangActivity.class);
				startActivity(intent);
			}
			// The result panel becomes visible even if parsing failed above.
			wll = (LinearLayout) Voluntary_record.this.findViewById(R.id.volwll);
			wll.setVisibility(View.VISIBLE);
			dialog.dismiss();

			// Hides the soft keyboard left open from typing the word.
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
}
