/*
 * Shows a paged list of reading items for one class, fetched from a remote endpoint by HTTP POST.
 * onCreate reads the user id and secret from files on external storage and takes the class id and
 * language from the intent. It then runs ReadTask, which loads the first page in the background
 * and calls initView to attach the adapter and the pull-to-refresh listeners. Refresh and
 * load-more go through loadData, whose worker thread posts the fetched rows to mHandler. The
 * handler replaces or extends the adapter's list on the UI thread and sets mcount to the last
 * row's id, which the next load-more sends as max_read_id.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ReadListActivity extends Activity {
	private SingleLayoutListView mListView;
	private ReadBaseAdapter adapter;
	private MD5 md5 = new MD5();
	private String md5pwd1;
	private String md5pwd2;
	private String userId;
	private String userSecret;
	private String yytype;
	private String classId;
	/**
	 * mcount holds the "id" of the last row shown and serves as the paging cursor for load-more.
	 */
	private int ncount, mcount;
	/**
	 * Written by both ReadTask and loadData's worker thread; initView hands this same list object
	 * to the adapter.
	 */
	private List<Map<String, Object>> listitems;
	private Thread thread;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private int readid;
	private int index;
	private View headview;
	private View footview;
	private MyProgressDialog dialog;
	/**
	 * Runs on the main thread, so the adapter's list and the list view are changed only here after
	 * a background load.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (adapter != null) {
					// Load-more appends: if the new page's last row has id 28, mcount becomes 28
					// and the next load-more asks with max_read_id 28.
					adapter.listitems.addAll((List<Map<String, Object>>) msg.obj);
					adapter.notifyDataSetChanged();
					// On an empty list minnum is -1, and mcount keeps its previous value.
					int minnum = adapter.getCount() - 1;
					if (minnum >= 0) {
						mcount = Integer.parseInt(adapter.listitems.get(minnum)
								.get("id").toString());
					}
				}
				mListView.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				if (adapter != null) {
				    // Refresh swaps the list reference instead of appending, so every earlier row
				    // is dropped.
				    adapter.listitems =(List<Map<String, Object>>) msg.obj;
					adapter.notifyDataSetChanged();
					int minnum = adapter.getCount() - 1;
					if (minnum >= 0) {
						mcount = Integer.parseInt(adapter.listitems.get(minnum)
								.get("id").toString());
					}
				}
				mListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_list);
		 // Both reads must come before any request, since getListItems builds the user id and
		 // token from the fields they set.
		 readSDFile1("LeNeng/userId.txt");
		 readSDFile2("LeNeng/userw.txt");
		 
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		TextView txt = (TextView) findViewById(R.id.rdtt);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getString returns null for a missing key, so toString throws NullPointerException if the
		// starting intent lacks these extras.
		classId = bundle.getString("txt2").toString();
		yytype = bundle.getString("yytype").toString();
		String title = bundle.getString("txt1").toString();
		txt.setText(title);
		headview = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_head, null);
		footview = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_load_more, null);
		dialog = new MyProgressDialog(this, R.style.dialog);
		// ReadTask shows the dialog, fetches page one off the main thread and then calls initView.
		new ReadTask(ReadListActivity.this).execute();
		ImageView iv = (ImageView) findViewById(R.id.rd1);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			} 
		});
		 
	}

	/**
	 * Called once from ReadTask.onPostExecute after listitems has been filled; it builds the
	 * adapter that the handler later updates.
	 */
	private void initView() {
		adapter = new ReadBaseAdapter(this, listitems);
		mListView.setAdapter(adapter);

		mListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});

		mListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
		mListView.setDoRefreshOnUIChanged(true);
	}

	/**
	 * Type 0 refreshes from the first page and type 1 loads the page after mcount; any other value
	 * fetches nothing and posts no message.
	 */
	public void loadData(final int type) {

		new Thread() {
			@Override
			public void run() {
				switch (type) {
				case 0:
					// The network call runs on this worker thread, and its result reaches the UI
					// only through mHandler.
					listitems = getListItems(0);
					break;
				case 1:
					listitems = getListItems(mcount);
					break;
				default:
					break;
				}
				if (type == 0) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
							listitems);
					mHandler.sendMessage(msg);
				} else if (type == 1) {
					Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
							listitems);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private List<Map<String, Object>> getListItems(int readid) {

		// The token input is userId followed by userSecret, lower-cased: id "12" and secret "AbC"
		// give "12abc". The value md5.md5 returns is then lower-cased again.
		md5pwd1 = md5.md5((userId + userSecret).toString().toLowerCase());
		md5pwd2 = md5pwd1.toString().toLowerCase();
		HttpClient client = new DefaultHttpClient();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			String url = "http://dictionary-api.example/api/read.php";
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("token", md5pwd2));
			params.add(new BasicNameValuePair("action", "getbyclassid"));
			params.add(new BasicNameValuePair("lan", yytype));
			// A readid of 0 sends an empty max_read_id to ask for the first page; otherwise the
			// cursor is sent as text, e.g. "28".
			if (readid == 0) {
				params.add(new BasicNameValuePair("max_read_id", ""));
			} else {
				params.add(new BasicNameValuePair("max_read_id", "" + readid));
			}
			params.add(new BasicNameValuePair("class_id", classId));
			params.add(new BasicNameValuePair("num", ""));

			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			String result = EntityUtils.toString(response.getEntity());

			// The body must be a JSON array of objects with id, title, content, class_id,
			// class_name and pic, which are renamed to the keys ReadBaseAdapter reads.
			JSONArray jsarry = new JSONArray(result);
			for (int i = 0; i < jsarry.length(); i++) {
				JSONObject jsobj = jsarry.getJSONObject(i);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", jsobj.getInt("id"));
				map.put("txt", jsobj.getString("title"));
				map.put("txt1", jsobj.getString("content"));
				map.put("txt2", jsobj.getString("class_id"));
				map.put("txt3", jsobj.getString("class_name"));
				map.put("pic", jsobj.getString("pic").toString());
				list.add(map);
			}

		} catch (Exception e) {
			// Any failure, network or JSON, ends the loop and starts YiChangActivity, and the
			// method returns the rows parsed so far, possibly none.
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(ReadListActivity.this,
					YiChangActivity.class);
			ReadListActivity.this.startActivity(intent);
			
		}
		return list;
	}

	// 读取用户id
	public String readSDFile1(String fileName) {
		// Reads the file one byte at a time and appends each byte as one char; a missing or
		// unreadable file leaves userId with whatever was read, possibly empty.
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer content = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		int i = 0;
		try {
			FileInputStream fis = new FileInputStream(file);

			while ((i = fis.read()) != -1) {
				content.append((char) i);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");

		} catch (IOException e) {
			Log.i("tag", "sd卡异常");

		}
		userId = content.toString();
		return content.toString();
	}

	// 读取密钥
	public String readSDFile2(String fileName) {
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		int i = 0;
		try {
			FileInputStream inputStream = new FileInputStream(file);

			while ((i = inputStream.read()) != -1) {

				sb.append((char) i);
			}
			inputStream.close();
		} catch (Exception e) {
			Log.i("tag", "sd卡异常");
		}
		// As in readSDFile1, a failure leaves userSecret holding only what was read before it.
		userSecret = sb.toString();
		
		return userSecret;
	}

	/**
	 * The context passed in is the activity, which the adapter needs so that row taps can start
	 * activities.
	 */
	class ReadTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		ReadBaseAdapter adapter;
		Context context;

		public ReadTask(Context con) {
			context = con;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			listitems = getListItems(0);

			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			// This adapter is set first and then replaced by the one initView creates over the
			// same listitems; the handler only updates the second one.
			ReadBaseAdapter adapter = new ReadBaseAdapter(context, listitems);
			mListView.setAdapter(adapter);
			int minnum = adapter.getCount() - 1;
			if (minnum >= 0) {
				mcount = Integer.parseInt(listitems.get(minnum).get("id")
						.toString());
			}
			initView();
			dialog.dismiss();
		}
	}

}
