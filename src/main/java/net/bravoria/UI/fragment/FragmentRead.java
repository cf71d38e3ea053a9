/*
 * Shows the reading categories for one language, whose code comes from the "type1" intent extra,
 * using rows cached in a per-language SQLite table. With a network, a ReadTask refreshes from the
 * server in two cases: on the first counted start (num 0 in the "Mynum" preferences) or when the
 * cached table is empty. The task posts the user id and a token, replaces the table's rows in one
 * transaction, then reloads them through getlist into a FragmentReadBase adapter. Without a
 * network the cached rows are shown and a toast reports it. readSDFile1 and readSDFile2 must run
 * first because the token is built from the userId and userWord they fill.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import net.bravoria.UI.fragment.molde.DataBaseHelper;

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

@SuppressWarnings("deprecation")
public class FragmentRead extends Activity {
	private GridView gv;
	private ListView lv;
	private DataBaseHelper dbHelper;
	private SQLiteDatabase db;
	private MyProgressDialog dialog;
	/**
	 * listitems holds the rows last loaded from the database; it backs both the adapter and the
	 * click handlers, which read it at tap time, so it must be replaced together with adapter.
	 */
	private List<Map<String, Object>> lists, listitems;

	/**
	 * userId and userWord come from files on external storage; activitynum "1" shows the header
	 * with a back button, "2" hides it.
	 */
	private String typeList, language, userId, userWord, activitynum;
	private String[] typeNames;
	private FragmentReadBase adapter;
	private SharedPreferences spf;
	/**
	 * Start counter from the "Mynum" preferences; 0 forces a server refresh, and it grows by one
	 * on each start that finds a network.
	 */
	private int num;
	private MD5 md5 = new MD5();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.readlist);
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.wordll);
		// Both files are read before any request is started, since getListItems builds its token
		// from userId and userWord.
		readSDFile1("LeNeng/userId.txt");
		readSDFile2("LeNeng/userw.txt");
		Intent intent1 = this.getIntent();
		Bundle bundle = intent1.getExtras();
		typeList = bundle.getString("type");
		language = bundle.getString("type1");
		// Example: a "type" extra of "a,b,c" gives three names, each stored under key "txt" in
		// lists.
		typeNames = typeList.split(",");
		activitynum = bundle.getString("activitynum");
		if (activitynum.equals("1")) {
			ll.setVisibility(View.VISIBLE);
			ImageView tv = (ImageView) this.findViewById(R.id.ydtitbnt);
			ll.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else if (activitynum.equals("2")) {
			ll.setVisibility(View.GONE);
		}

		lists = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < typeNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt", typeNames[i]);
			lists.add(map);
		}

		spf = getSharedPreferences("Mynum", Activity.MODE_PRIVATE);
		num = spf.getInt("num", 0);

		// Opens the same database file that DataBaseHelper manages in the app files directory;
		// getlist and getListItems later replace db with their own handles.
		db = SQLiteDatabase.openOrCreateDatabase(this.getFilesDir().toString()
				+ "/leneng_db.db3", null);
		dbHelper = new DataBaseHelper(FragmentRead.this, "leneng_db.db3");
		// Shown by ReadTask.onPreExecute and dismissed in its onPostExecute; it can be cancelled
		// with back but not by touching outside it.
		dialog = new MyProgressDialog(FragmentRead.this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		lv = (ListView) this.findViewById(R.id.readlv);
		ConnectivityManager conn = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workInfo = conn.getActiveNetworkInfo();
		// 检测可用网络
		if (null != workInfo && workInfo.isAvailable()) {
			// First counted start: always refresh. The table name comes from the language code,
			// "en" maps to "myread" and each other code to "myread" plus the code (e.g. "jp" gives
			// "myreadjp"); an unmatched code starts no task.
			if (num == 0) {
				if (language.equals("zhs")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreadzhs");
					task.execute();
				} else if (language.equals("zht")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreadzht");
					task.execute();
				} else if (language.equals("en")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myread");
					task.execute();
				} else if (language.equals("jp")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreadjp");
					task.execute();
				} else if (language.equals("kr")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreadkr");
					task.execute();
				} else if (language.equals("fr")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreadfr");
					task.execute();
				} else if (language.equals("vn")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreadvn");
					task.execute();
				} else if (language.equals("ru")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreadru");
					task.execute();
				} else if (language.equals("es")) {
					ReadTask task = new ReadTask(FragmentRead.this, "myreades");
					task.execute();
				}
			} else {
				// Later starts show the cache first; if reading it throws, a toast is shown and
				// adapter stays null.
				try {
					if (language.equals("zhs")) {
						listitems = getlist("myreadzhs");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("zht")) {
						listitems = getlist("myreadzht");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("en")) {
						listitems = getlist("myread");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("jp")) {
						listitems = getlist("myreadjp");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("kr")) {
						listitems = getlist("myreadkr");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("fr")) {
						listitems = getlist("myreadfr");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("vn")) {
						listitems = getlist("myreadvn");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("ru")) {
						listitems = getlist("myreadru");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					} else if (language.equals("es")) {
						listitems = getlist("myreades");
						adapter = new FragmentReadBase(FragmentRead.this,
								listitems);
						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					Toast.makeText(FragmentRead.this, "数据解析出错",
							Toast.LENGTH_SHORT).show();
				}

				// A null adapter (unmatched language or a failed read) counts as zero rows, which
				// sends this start into the refresh below.
				int count = adapter == null ? 0 : adapter.getCount();
				// The handler passes the tapped row's class name (txt1), class id (txt2) and the
				// language code to ReadListActivity.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						bundle.putString("txt1", listitems.get(position)
								.get("txt1").toString());
						bundle.putString("txt2", listitems.get(position)
								.get("txt2").toString());
						bundle.putString("yytype",language);
						Intent it = new Intent(FragmentRead.this,
								ReadListActivity.class);
						it.putExtras(bundle);
						startActivity(it);
					}
				});
				// An empty cache on a connected later start falls back to the same per-language
				// refresh as the first start.
				if (count == 0) {
					if (language.equals("zhs")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreadzhs");
						task.execute();
					} else if (language.equals("zht")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreadzht");
						task.execute();
					} else if (language.equals("en")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myread");
						task.execute();
					} else if (language.equals("jp")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreadjp");
						task.execute();
					} else if (language.equals("kr")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreadkr");
						task.execute();
					} else if (language.equals("fr")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreadfr");
						task.execute();
					} else if (language.equals("vn")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreadvn");
						task.execute();
					} else if (language.equals("ru")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreadru");
						task.execute();
					} else if (language.equals("es")) {
						ReadTask task = new ReadTask(FragmentRead.this, "myreades");
						task.execute();
					}
				}
			}
			// Runs only on connected starts, so num stays 0 until the first start with a network;
			// that start reads 0 and stores 1.
			SharedPreferences.Editor se = spf.edit();
			se.putInt("num", ++num);
			se.commit();
		} else {
			// Offline: show whatever the cached table holds, then show the no-network toast after
			// it.
			try {
				if (language.equals("zhs")) {
					listitems = getlist("myreadzhs");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("zht")) {
					listitems = getlist("myreadzht");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("en")) {
					listitems = getlist("myread");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("jp")) {
					listitems = getlist("myreadjp");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("kr")) {
					listitems = getlist("myreadkr");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("fr")) {
					listitems = getlist("myreadfr");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("vn")) {
					listitems = getlist("myreadvn");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("ru")) {
					listitems = getlist("myreadru");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				} else if (language.equals("es")) {
					listitems = getlist("myreades");
					adapter = new FragmentReadBase(FragmentRead.this,
							listitems);
					lv.setAdapter(adapter);
				}
			} catch (Exception e) {
				Toast.makeText(FragmentRead.this, "数据解析出错", Toast.LENGTH_SHORT)
						.show();
			}
			Toast.makeText(FragmentRead.this, getResources().getString(R.string.wlljbkyqlw), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 异步任务：重新请求列表，成功后替换表中内容
	 * 
	 */
	class ReadTask extends AsyncTask<String, Void, String> {
		/**
		 * context is used only for the error toast; read is the table name that both the request
		 * and the reload use.
		 */
		Context context;
		String read;

		public ReadTask(Context context, String read) {
			this.context = context;
			this.read = read;
		}

		/**
		 * Runs on a worker thread, so any exception escaping getListItems is reported through
		 * runOnUiThread. It always returns null, and onPostExecute does not use the result.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				// 请求列表；表在收到新列表后才清空
				getListItems(read);
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "数据解析出错", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		/**
		 * Runs on the UI thread whether or not the request changed anything, so the list is always
		 * rebuilt from the table. After a successful replace it shows the new rows; after a
		 * non-200 reply it shows the rows that were already there.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 请求完成数据，加载列表
			listitems = getlist(read);
			adapter = new FragmentReadBase(FragmentRead.this, listitems);
			lv.setAdapter(adapter);
			dialog.dismiss();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("txt1",
							listitems.get(position).get("txt1").toString());
					bundle.putString("txt2",
							listitems.get(position).get("txt2").toString());
					bundle.putString("yytype",language);
					Intent it = new Intent(FragmentRead.this,
							ReadListActivity.class);
					it.putExtras(bundle);
					startActivity(it);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts and dismissed only in onPostExecute.
			dialog.show();

		}
	}

	/**
	 * Posts user_id, token, lan and num=1 as a UTF-8 form. On HTTP 200 it parses the body as a
	 * JSON array and replaces every row of table sqlread1 with one row per element. Any other
	 * status leaves the table unchanged, and any exception opens YiChangActivity.
	 */
	private void getListItems(String sqlread1) {
		String md5pwd;
		// Token input is userId followed by userWord, e.g. "12" and "abc" give "12abc". It is
		// lowercased before hashing, and the md5 helper's result is lowercased again.
		String md5pwdpw = md5.md5(new StringBuilder(userId).append(userWord).toString()
				.toString().toLowerCase());
		md5pwd = md5pwdpw.toLowerCase();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String url = "http://dictionary-api.example/api/read.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("token", md5pwd));
		params.add(new BasicNameValuePair("lan", language));
		params.add(new BasicNameValuePair("num", "1"));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// The body is parsed before the transaction begins, so a body that is not a JSON
				// array throws before the table is touched.
				JSONArray jsonArray = new JSONArray(result);
				System.out.println(result);
				Log.i("tag", result);
				// One ContentValues is reused; each element overwrites the same four keys, so
				// every insert carries only the current element's values.
				ContentValues values = new ContentValues();
				db = new DataBaseHelper(this, "leneng_db.db3").getWritableDatabase();

				// The delete and all inserts are committed together, and only once
				// setTransactionSuccessful is reached.
				db.beginTransaction();
				db.execSQL("delete from " + sqlread1);
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject object = jsonArray.getJSONObject(j);

					// JSON keys map to columns: class_id and class_name keep their names, title
					// goes to biaoti and content to neirong.
					values.put("class_id", object.getString("class_id")
							.toString());
					values.put("class_name",
							object.getString("class_name").toString());
					values.put("biaoti", object.getString("title").toString());
					values.put("neirong",
							object.getString("content").toString());
					System.out.println(object.getString("content").toString());
					db.insert(sqlread1, null, values);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(this, YiChangActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Reads every row of the table into maps: txt1 is class_name, txt2 is class_id, txt3 is biaoti
	 * and txt4 is neirong. An empty table gives an empty list. It opens and closes its own handle,
	 * reassigning both dbHelper and db.
	 */
	private List<Map<String, Object>> getlist(String sqlread) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		dbHelper = new DataBaseHelper(this, "leneng_db.db3");
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.query(sqlread, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt1",
					cursor.getString(cursor.getColumnIndex("class_name")));
			map.put("txt2", cursor.getString(cursor.getColumnIndex("class_id")));

			map.put("txt3", cursor.getString(cursor.getColumnIndex("biaoti")));

			map.put("txt4", cursor.getString(cursor.getColumnIndex("neirong")));

			list.add(map);
			System.out.println(list);
		}
		cursor.close();
		db.close();

		return list;
	}

	/**
	 * Reads the whole file under the external storage root one byte at a time, casting each byte
	 * to a char, so multi-byte characters are split. If the file is missing or a read fails, the
	 * error is logged and userId keeps what was read so far, possibly an empty string.
	 */
	public String readSDFile1(String fileName) {
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();

		File file = new File(SDPATH + "//" + fileName);

		// 打开文件
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			int c;
			// 读入每个字符
			while ((c = fis.read()) != -1) {
				sb.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		userId = sb.toString();
		return sb.toString();
	}

	/**
	 * Reads the file the same way as readSDFile1, but lowercases the result before storing it in
	 * userWord and returning it.
	 */
	public String readSDFile2(String fileName) {
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();

		File file = new File(SDPATH + "//" + fileName);

		// 打开文件
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			int c;
			// 读入每个字符
			while ((c = fis.read()) != -1) {
				sb.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		userWord = sb.toString().toLowerCase();

		return userWord;
	}

	/**
	 * Builds a long-duration toast whose view is black text on a white text view inside a layout
	 * with the toast_bj background. It is placed 220 pixels above the bottom edge, shown at once
	 * and returned.
	 */
	private Toast getToast(String msg) {
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, (int) (220));

		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		layout.setBackgroundResource(R.drawable.toast_bj);

		TextView v1 = new TextView(this);
		v1.setBackgroundColor(Color.WHITE);

		v1.setText(msg);
		v1.setPadding(30, 10, 0, 10);
		v1.setTextSize(16);
		v1.setTextColor(Color.BLACK);
		layout.addView(v1);
		toast.setView(layout);

		toast.show();
		return toast;
	}

}
