/*
 * Shows the user's word books for one language as an expandable list and keeps a local SQLite
 * table in step with a remote service. The language code from the intent picks the table, named
 * "myword" plus the code. On the first opening, or when that table is empty, WordTask clears it
 * and refills it from the server through getlist, then rebuilds listitems and a new
 * ShengCiAdapter. Adding, renaming and deleting a book change the local table at once, start an
 * AsyncTask that sends the same change to the server, and then reload listitems. Most methods
 * share the listitems, db, adapter and userId fields, and the adapter reads listitems directly.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import net.bravoria.UI.fragment.molde.DataBaseHelper;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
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

/**
 * Activity for the word-book list; it needs intent extras "type", "type1" and "activitynum", and
 * getString on a missing extras bundle or a null key value fails before the screen is usable.
 */
@SuppressLint("NewApi")
public final class FragmentNewword extends Activity {

	/**
	 * Name field of the add dialog; WordTask1 reads it when it runs, so the dialog must have set
	 * it before that task starts.
	 */
	private EditText et;
	/**
	 * Tapping this text opens the add-book dialog, but only if the network was available when the
	 * activity was created.
	 */
	private TextView tjtxt;
	/**
	 * "1" shows the header row with its back button; "2" hides that row; any other value leaves
	 * the layout as inflated.
	 */
	private String activitynum;
	private View rootView;
	private ExpandableListView expandableListView;
	private ListView newword_listView;
	/**
	 * Rows the adapter draws: txt1 is the book name, txt2 to txt4 are label strings from
	 * resources, and txt5 is an Integer that is always 0. The adapter reads this field itself, so
	 * it must be reassigned before a new adapter is set.
	 */
	private List<Map<String, Object>> listitems;
	private List<String> group;
	private List<List<String>> child;
	private List<Map<String, Object>> list;
	/**
	 * Scratch map that getcursorList replaces with a new HashMap for every row, so rows already
	 * added to the list are not overwritten.
	 */
	private Map<String, Object> map;
	private SharedPreferences spf;
	/**
	 * Opening counter loaded from the "wordcount" preferences; 0 means no earlier opening has
	 * stored a value.
	 */
	private int count;
	/**
	 * Comma-separated string, split into sxtype and passed on unchanged as the "sxtype" extra.
	 */
	private String type1;
	/**
	 * Language code such as "en" or "jp"; it selects the table name and is sent as "lan" in every
	 * request.
	 */
	private String type2;
	/**
	 * Shared handle that most methods replace with a new writable database; getcursorList and
	 * getlist close it when they finish.
	 */
	private SQLiteDatabase db;
	private ImageView expand_status;
	private boolean isexpand = true;
	private String sxtype[];
	private ShengCiAdapter adapter;
	private String name;
	/**
	 * Response of the last getlist request; it is set to null on failure so the status check below
	 * it skips parsing.
	 */
	private HttpResponse httpResponse;
	private LinearLayout root;
	private LinearLayout relativeLayout;
	/**
	 * Root of external storage, which readSDFile1 uses to find the user id file.
	 */
	private String SDPATH = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Set by readSDFile1 to the whole file content, or "" when the file cannot be read, and sent
	 * as "user_id" in every request.
	 */
	private String userId;
	private String result;
	private DataBaseHelper dbHelper;
	private String typeString, type;
	private ProgressDialog dialog;
	private GridView gv;
	/**
	 * Progress dialog shown by WordTask while a full refresh runs and dismissed in its
	 * onPostExecute.
	 */
	private MyProgressDialog mydialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_newword);

		LinearLayout wordll = (LinearLayout) findViewById(R.id.wordll);
		ImageView tv = (ImageView) findViewById(R.id.titbnt);
		tjtxt = (TextView) findViewById(R.id.scbtjtxt);
		// The counter lives under key "count" and is read below to decide between a server fetch
		// and a local read.
		spf = getSharedPreferences("wordcount", MODE_PRIVATE);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The code reads all three values without a null check; type1 must be non-null because it
		// is split below, and activitynum and type2 are compared with equals.
		type1 = bundle.getString("type");
		type2 = bundle.getString("type1");
		activitynum = bundle.getString("activitynum");
		// Only the header row's visibility depends on this value; the list logic below is the same
		// for both screens.
		if (activitynum.equals("1")) {
			wordll.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentNewword.this.finish();
				}
			});
		} else if (activitynum.equals("2")) {
			wordll.setVisibility(View.GONE);
		}

		// Splits on commas, so "a,b" gives two elements; sxtype is not read again within this
		// class.
		sxtype = type1.split(",");

		// 取得userId
		readSDFile1("LeNeng/userId.txt");

		// Opens or creates the database file in the app's files directory; the later helper calls
		// use the same file name "leneng_db.db".
		db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()
				+ "/leneng_db.db", null);
		dbHelper = new DataBaseHelper(FragmentNewword.this, "leneng_db.db");

		// 初始化dialog
		mydialog = new MyProgressDialog(FragmentNewword.this, R.style.dialog);
		// Touching outside the dialog does not close it, so it stays up until WordTask dismisses
		// it.
		mydialog.setCanceledOnTouchOutside(false);

		newword_listView = (ListView) findViewById(R.id.fragment_newword_listView);
		expandableListView = (ExpandableListView) findViewById(R.id.fragment_newword_expandableListView);

		// On the first opening the stored count is 0, so the server list is fetched instead of the
		// local table. The code maps to a table by prefixing "myword", for example "en" to
		// "myworden"; a code outside the nine listed starts no task.
		count = spf.getInt("count", 0);
		if (count == 0) {
			if (type2.equals("zhs")) {
				WordTask task = new WordTask(FragmentNewword.this, "zhs",
						"mywordzhs");
				task.execute();
			}

			else if (type2.equals("zht")) {
				WordTask task = new WordTask(FragmentNewword.this, "zht",
						"mywordzht");
				task.execute();
			}

			else if (type2.equals("en")) {
				WordTask task = new WordTask(FragmentNewword.this, "en",
						"myworden");
				task.execute();
			} else if (type2.equals("jp")) {
				WordTask task = new WordTask(FragmentNewword.this, "jp",
						"mywordjp");
				task.execute();
			} else if (type2.equals("kr")) {
				WordTask task = new WordTask(FragmentNewword.this, "kr",
						"mywordkr");
				task.execute();
			} else if (type2.equals("fr")) {
				WordTask task = new WordTask(FragmentNewword.this, "fr",
						"mywordfr");
				task.execute();
			} else if (type2.equals("vn")) {
				WordTask task = new WordTask(FragmentNewword.this, "vn",
						"mywordvn");
				task.execute();
			} else if (type2.equals("ru")) {
				WordTask task = new WordTask(FragmentNewword.this, "ru",
						"mywordru");
				task.execute();
			} else if (type2.equals("es")) {
				WordTask task = new WordTask(FragmentNewword.this, "es",
						"mywordes");
				task.execute();
			}
		} else {

			// Later openings read the local table first; an exception in the read shows a
			// parse-error toast and leaves adapter as it was.
			try {
				if (type2.equals("zhs")) {// 从本地数据库读取词本列表
					listitems = getcursorList("mywordzhs");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordzhs", "zhs");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("zht")) {
					listitems = getcursorList("mywordzht");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordzht", "zht");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("en")) {
					listitems = getcursorList("myworden");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"myworden", "en");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("jp")) {
					listitems = getcursorList("mywordjp");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordjp", "jp");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("kr")) {
					listitems = getcursorList("mywordkr");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordkr", "kr");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("fr")) {
					listitems = getcursorList("mywordfr");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordfr", "fr");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("vn")) {
					listitems = getcursorList("mywordvn");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordvn", "vn");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("ru")) {
					listitems = getcursorList("mywordru");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordru", "ru");
					expandableListView.setAdapter(adapter);

				} else if (type2.equals("es")) {
					listitems = getcursorList("mywordes");
					adapter = new ShengCiAdapter(FragmentNewword.this,
							"mywordes", "es");
					expandableListView.setAdapter(adapter);

				}
			} catch (Exception e) {
				Toast.makeText(FragmentNewword.this, "解析数据出错", Toast.LENGTH_SHORT).show();
			}

			// This count is a local variable that shadows the field only inside this else block.
			// If the local table has no rows, the same server refresh as on the first opening
			// runs.
			int count = adapter.getGroupCount();
			if (count == 0) {
				if (type2.equals("zhs")) {
					WordTask task = new WordTask(FragmentNewword.this, "zhs",
							"mywordzhs");
					task.execute();
				}

				else if (type2.equals("zht")) {
					WordTask task = new WordTask(FragmentNewword.this, "zht",
							"mywordzht");
					task.execute();
				}

				else if (type2.equals("en")) {
					WordTask task = new WordTask(FragmentNewword.this, "en",
							"myworden");
					task.execute();
				} else if (type2.equals("jp")) {
					WordTask task = new WordTask(FragmentNewword.this, "jp",
							"mywordjp");
					task.execute();
				} else if (type2.equals("kr")) {
					WordTask task = new WordTask(FragmentNewword.this, "kr",
							"mywordkr");
					task.execute();
				} else if (type2.equals("fr")) {
					WordTask task = new WordTask(FragmentNewword.this, "fr",
							"mywordfr");
					task.execute();
				} else if (type2.equals("vn")) {
					WordTask task = new WordTask(FragmentNewword.this, "vn",
							"mywordvn");
					task.execute();
				} else if (type2.equals("ru")) {
					WordTask task = new WordTask(FragmentNewword.this, "ru",
							"mywordru");
					task.execute();
				} else if (type2.equals("es")) {
					WordTask task = new WordTask(FragmentNewword.this, "es",
							"mywordes");
					task.execute();
				}
			}

		}

		// Here the field count is in scope again, so the stored value is incremented by one:
		// stored 0 becomes 1, and stored 3 becomes 4. It is written right after the tasks are
		// started, before any of them finishes.
		Editor editer = spf.edit();
		editer.putInt("count", ++count);
		editer.commit();

		// Network state is read once here; both the add button handler and the check at the end of
		// onCreate use this snapshot, so later changes in connectivity are not seen.
		ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo woInfo = conn.getActiveNetworkInfo();
		// 新建
		tjtxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add dialog reuses the dialog_nw layout; xjbnt2 confirms and xjbnt1 cancels.
				if (woInfo != null && woInfo.isAvailable()) {
					AlertDialog.Builder dl = new AlertDialog.Builder(
							FragmentNewword.this, R.style.Translucent_NoTitle);
					View txt = LayoutInflater.from(FragmentNewword.this)
							.inflate(R.layout.dialog_nw, null);
					dl.setView(txt);
					et = (EditText) txt.findViewById(R.id.newword);
					Button bt = (Button) txt.findViewById(R.id.xjbnt1);
					Button bn = (Button) txt.findViewById(R.id.xjbnt2);
					final AlertDialog dlg = dl.create();
					dlg.show();
					// On confirm, each language branch starts WordTask1 to send "addlist", inserts
					// the typed name into the matching local table, then reloads listitems and
					// sets a new adapter.
					bn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (type2.equals("zhs")) {
								// The server call and the local insert run independently, so the
								// row is added locally whatever the server answers; an empty name
								// is inserted as an empty word.
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "zhs");
								word1.execute();

								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordzhs", null, values);

								// listitems must be reloaded before the new adapter is built,
								// because the adapter reads the field directly.
								listitems = getcursorList("mywordzhs");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordzhs",
										"zhs");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("zht")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "zht");
								word1.execute();

								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordzht", null, values);
								listitems = getcursorList("mywordzht");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordzht",
										"zht");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("en")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "en");
								word1.execute();
								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("myworden", null, values);

								listitems = getcursorList("myworden");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "myworden", "en");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("jp")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "jp");
								word1.execute();
								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordjp", null, values);

								listitems = getcursorList("mywordjp");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordjp", "jp");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("kr")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "kr");
								word1.execute();
								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordkr", null, values);

								listitems = getcursorList("mywordkr");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordkr", "kr");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("fr")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "fr");
								word1.execute();
								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordfr", null, values);

								listitems = getcursorList("mywordfr");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordfr", "fr");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("vn")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "vn");
								word1.execute();
								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordvn", null, values);

								listitems = getcursorList("mywordvn");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordvn", "vn");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("ru")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "ru");
								word1.execute();
								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordru", null, values);

								listitems = getcursorList("mywordru");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordru", "ru");
								expandableListView.setAdapter(adapter);

							} else if (type2.equals("es")) {
								WordTask1 word1 = new WordTask1(
										FragmentNewword.this, "es");
								word1.execute();
								name = et.getText().toString();
								ContentValues values = new ContentValues();
								values.put("word", name);
								DataBaseHelper dbHelper = new DataBaseHelper(
										FragmentNewword.this, "leneng_db.db");
								db = dbHelper.getWritableDatabase();
								db.insert("mywordes", null, values);

								listitems = getcursorList("mywordes");
								adapter = new ShengCiAdapter(
										FragmentNewword.this, "mywordes", "es");
								expandableListView.setAdapter(adapter);

							}
							// Dismisses the dialog whatever type2 is, including a code that
							// matched no branch and so changed nothing.
							dlg.dismiss();
						}

					});

					bt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
				} else {
					Toast.makeText(
							FragmentNewword.this,
							getResources().getString(R.string.wlljbkyqlw), Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// Without a network at creation, the list is disabled and a toast is shown; with a network
		// nothing further happens here.
		if (woInfo != null && woInfo.isAvailable()) {

		} else {
			expandableListView.setEnabled(false);
			Toast.makeText(FragmentNewword.this,
					getResources().getString(R.string.wlljbkyqlw), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Binds rows to the plain ListView: txt1 goes to the number view and txt5 to the title view.
	 * Item clicks and long presses only show a toast with the position.
	 */
	public void listview(List listitems) {
		SimpleAdapter adapter = new SimpleAdapter(FragmentNewword.this,
				listitems, R.layout.word_new_list, new String[] { "txt1",
						"txt5" }, new int[] {
						R.id.fragement_listviwe_word_num,
						R.id.fragement_listviwe_word_title });
		newword_listView.setAdapter(adapter);

		// 监听ListView的选中点击事件
		newword_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Toast.makeText(getApplicationContext(), "点击" + arg2, Toast.LENGTH_SHORT).show();
			}
		});
		// 长按事件
		newword_listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Toast.makeText(getApplicationContext(), "长按" + arg2, Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Fetches the book names for language type and appends them to table ben; callers read the
	 * table afterwards. The returned list is never filled, so it is empty.
	 */
	public List<Map<String, Object>> getlist(String type, String ben) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// webserver
		readSDFile1("LeNeng/userId.txt");
		String url = "http://wordbook.example/api/note_upload.php";

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("action", "getlistname"));
		params.add(new BasicNameValuePair("lan", type));
		Log.i("json11", userId);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// Any failure while building or sending the request nulls httpResponse and opens
			// YiChangActivity; the method then returns without touching the table.
			httpResponse = client.execute(post);
		} catch (Exception e) {
			httpResponse = null;
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(FragmentNewword.this,
					YiChangActivity.class);
			FragmentNewword.this.startActivity(intent);
		}

		// Only a 200 response is parsed; other status codes leave the table as WordTask left it,
		// which is empty.
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
			try {
				result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject object = new JSONObject(result);
				JSONArray array = object.getJSONArray("list");
				ContentValues values = new ContentValues();
				DataBaseHelper dbHelper = new DataBaseHelper(
						FragmentNewword.this, "leneng_db.db");
				db = dbHelper.getWritableDatabase();
				// The inserts run in one transaction. One ContentValues is reused and its "word"
				// value is overwritten on each pass, so a body of {"list":["A","B"]} inserts two
				// rows, "A" and "B".
				db.beginTransaction();
				for (int i = 0; i < array.length(); i++) {
					values.put("word", array.getString(i).toString());
					db.insert(ben, null, values);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			} catch (ParseException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			} catch (JSONException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			}
		}
		return list;
	}

	/**
	 * Builds the adapter rows from every row of table ben and closes the cursor and the shared db
	 * before returning.
	 */
	private List<Map<String, Object>> getcursorList(String ben) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		DataBaseHelper dbHelper = new DataBaseHelper(FragmentNewword.this,
				"leneng_db.db");
		db = dbHelper.getWritableDatabase();

		// 列出表（ben）的所有数据
		Cursor cursor = db.query(ben, null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// txt1 取下标为1的列
				String wordString = cursor.getString(1);
				// The count shown as txt5 is a constant 0 for every book.
				int wordNum = Integer.valueOf(0);
				map = new HashMap<String, Object>();
				map.put("txt1", wordString);

				// Fixed labels copied into every row; the adapter shows txt2 on group rows and
				// txt3 and txt4 on child rows.
				map.put("txt2", getResources().getString(R.string.ck));
				map.put("txt3", getResources().getString(R.string.gm));
				map.put("txt4", getResources().getString(R.string.sc));
				map.put("txt5", wordNum);
				list.add(map);
			}
		} else {
			Toast.makeText(FragmentNewword.this,
					getResources().getString(R.string.mysj), Toast.LENGTH_LONG).show();
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Rename dialog for the book at position, reusing the add layout: xjbnt2 confirms and xjbnt1
	 * cancels.
	 */
	public void ShowGengGai(final int position, final String ben,
			final String type) {
		AlertDialog.Builder dl = new AlertDialog.Builder(FragmentNewword.this,
				R.style.Translucent_NoTitle);
		View txt = LayoutInflater.from(FragmentNewword.this).inflate(
				R.layout.dialog_nw, null);
		dl.setView(txt);
		Button bnt = (Button) txt.findViewById(R.id.xjbnt1);
		Button bnt1 = (Button) txt.findViewById(R.id.xjbnt2);
		final EditText et1 = (EditText) txt.findViewById(R.id.newword);
		final AlertDialog dlg = dl.create();
		dlg.show();
		bnt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the new name and the old name from listitems at this position; the old
				// name is used before listitems is replaced below, so all three reads see the same
				// row.
				String gm = et1.getText().toString();
				String str = listitems.get(position).get("txt1").toString();
				EditWordTask editWord = new EditWordTask(FragmentNewword.this,
						str, gm, type);
				editWord.execute();
				Log.i("tag", gm);
				Log.i("tag", listitems.get(position).get("txt1").toString());
				DataBaseHelper dbHelper = new DataBaseHelper(
						FragmentNewword.this, "leneng_db.db");
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("word", gm);

				// Updates every row whose word equals the old name, so duplicate names in the
				// table are renamed together. The server request runs separately, and its result
				// does not affect this update.
				db.update(ben, values, "word=?", new String[] { listitems
						.get(position).get("txt1").toString() });

				// Reloads the table and sets a new adapter so the list shows the renamed book.
				listitems = getcursorList(ben);
				adapter = new ShengCiAdapter(FragmentNewword.this, ben, type);
				expandableListView.setAdapter(adapter);
				dlg.dismiss();
			}
		});
		bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	// 删除词本
	protected void ShowShaChu(final int position, final String ben,
			final String type) {
		// Delete confirmation: the dialog_1 layout shows the confirm text, sbnt2 deletes and sbnt1
		// cancels.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FragmentNewword.this, R.style.Translucent_NoTitle);
		View vi = LayoutInflater.from(FragmentNewword.this).inflate(
				R.layout.dialog_1, null);
		builder.setView(vi);
		final Button bn1 = (Button) vi.findViewById(R.id.sbnt1);
		final Button bn2 = (Button) vi.findViewById(R.id.sbnt2);
		final AlertDialog log = builder.create();
		log.show();

		TextView text = (TextView) vi.findViewById(R.id.txtv1);
		text.setText(getResources().getString(R.string.qrysccscbyjlmsysc));

		bn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// delete
				String str = listitems.get(position).get("txt1").toString();
				DelWordTask delword = new DelWordTask(FragmentNewword.this,
						str, type);
				delword.execute();
				// 数据库
				dbHelper = new DataBaseHelper(FragmentNewword.this,
						"leneng_db.db");
				db = dbHelper.getWritableDatabase();

				// 按所选组的 txt1 值删除对应记录
				db.delete(ben, "word=?", new String[] { listitems.get(position)
						.get("txt1").toString() });

				// Reloads the rows and sets a new adapter after the delete, as in the other change
				// paths.
				listitems = getcursorList(ben);
				adapter = new ShengCiAdapter(FragmentNewword.this, ben, type);
				expandableListView.setAdapter(adapter);

				log.dismiss();
			}
		});

		bn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				log.dismiss();
			}
		});
	}

	// 读取sd卡上的文件，并把内容存为userId
	public String readSDFile1(String fileName) {
		// Reads the file one byte at a time and casts each byte to a char, so only single-byte
		// text comes through unchanged. No trimming is done, so a trailing newline in the file
		// becomes part of userId.
		StringBuffer sb1 = new StringBuffer();
		File file1 = new File(SDPATH + "//" + fileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file1);
			int c = 0;
			while ((c = fis.read()) != -1) {
				sb1.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		// When the file is missing or unreadable the buffer stays empty, so userId becomes "".
		userId = sb1.toString();
		return sb1.toString();
	}

	// 创建toast方法
	private Toast getToast(String str) {
		// Builds a toast with a white text box on the toast_bj background, 220 pixels above the
		// bottom edge.
		Toast toast1 = new Toast(FragmentNewword.this);
		// 1 is the value of Toast.LENGTH_LONG.
		toast1.setDuration(1);
		toast1.setGravity(Gravity.BOTTOM, 0, 220);
		LinearLayout ll = new LinearLayout(FragmentNewword.this);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.toast_bj);
		TextView tv = new TextView(FragmentNewword.this);
		tv.setBackgroundColor(Color.WHITE);
		tv.setText(str);
		tv.setPadding(30, 10, 30, 10);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		ll.addView(tv);
		toast1.setView(ll);
		// The toast is shown here already; the instance is also returned to the caller.
		toast1.show();
		return toast1;
	}

	// 词本列表的适配器，每组下有一行编辑/删除操作
	public class ShengCiAdapter extends BaseExpandableListAdapter {
		/**
		 * Each group is one row of listitems. Its single child holds the rename action (img1 and
		 * txt1) and the delete action (img2 and txt2), and both actions use this adapter's ben and
		 * type, so they act on the same table.
		 */
		private LayoutInflater inflater;
		private Context context;
		String ben, type;

		public ShengCiAdapter(Context context, String ben, String type) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.ben = ben;
			this.type = type;
		}

		/** 拿到孩子 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Uses childPosition as the key into the group's map.
			return (listitems.get(groupPosition).get(childPosition));
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions and hasStableIds is false, so the list does not keep item
			// identity across data changes.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Reuses a recycled child view through the ViewHolder stored in its tag, and inflates
			// a new one only when none is given.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wodeshengcichild, null);
				holder = new ViewHolder();
				holder.img1 = (ImageView) convertView
						.findViewById(R.id.groupimg);
				holder.img2 = (ImageView) convertView
						.findViewById(R.id.groupimg1);
				holder.txt1 = (TextView) convertView
						.findViewById(R.id.grouptxt1);
				holder.txt2 = (TextView) convertView
						.findViewById(R.id.grouptxt2);
				// 将 holder 绑定到 convertView 上
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icons and texts are set on every bind because a recycled view may have been
			// drawn for another group.
			holder.img1.setBackgroundResource(R.drawable.edit_word_img);
			holder.img2.setBackgroundResource(R.drawable.delete);
			// The labels come from txt3 and txt4, the rename and delete strings copied into every
			// row.
			holder.txt1.setText(listitems.get(groupPosition).get("txt3")
					.toString());
			holder.txt2.setText(listitems.get(groupPosition).get("txt4")
					.toString());

			// Listeners are set again on each bind so they hold the current groupPosition and not
			// that of the view's earlier group.
			holder.img1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowGengGai(groupPosition, ben, type);
				}
			});

			holder.txt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowGengGai(groupPosition, ben, type);
				}
			});
			holder.img2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowShaChu(groupPosition, ben, type);
				}

			});
			holder.txt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowShaChu(groupPosition, ben, type);
				}

			});
			return convertView;
		}

		/** 每组固定只有一个孩子 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child row, the action row.
			return 1;
		}

		/** 拿到组 */
		@Override
		public Object getGroup(int groupPosition) {
			// Returns the whole row map for the group.
			return listitems.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return listitems.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group views use the same holder pattern; img2 stays null because the group layout
			// has no second image.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wodeshengci, null);
				holder = new ViewHolder();
				holder.img1 = (ImageView) convertView
						.findViewById(R.id.groupimg);
				holder.txt1 = (TextView) convertView
						.findViewById(R.id.grouptxt1);
				holder.txt2 = (TextView) convertView
						.findViewById(R.id.grouptxt2);
				// 将holer绑定到convertView上
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The group row shows the book icon, the book name (txt1) and the view label (txt2).
			holder.img1.setBackgroundResource(R.drawable.ben);
			holder.txt1.setText(listitems.get(groupPosition).get("txt1")
					.toString());
			holder.txt2.setText(listitems.get(groupPosition).get("txt2")
					.toString());
			holder.txt2.setPadding(8, 5, 8, 5);
			// Tapping the label opens MyNewWordActivity with the book name, userId, type2 and
			// type1 under the keys "group", "userid", "type" and "sxtype".
			holder.txt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle date = new Bundle();
					date.putString("group", listitems.get(groupPosition)
							.get("txt1").toString());
					System.out.println(listitems.get(groupPosition).get("txt1")
							.toString());
					date.putString("userid", userId);
					date.putString("type", type2);
					date.putString("sxtype", type1);
					Intent it = new Intent(FragmentNewword.this,
							MyNewWordActivity.class);
					it.putExtras(date);
					startActivity(it);

				}
			});

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/** 孩子是否可选 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	public class ViewHolder {
		/**
		 * View references for one row; group rows fill img1, txt1 and txt2 only.
		 */
		private ImageView img1, img2;
		private TextView txt1, txt2;
	}

	/**
	 * Full refresh of table ben: it shows mydialog, empties the table and refills it from the
	 * server in the background, then reloads listitems and sets a new adapter on the UI thread.
	 */
	class WordTask extends AsyncTask<String, Void, String> {
		Context context;
		String type, ben;

		public WordTask(Context context, String type, String ben) {
			this.context = context;
			this.type = type;
			this.ben = ben;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mydialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			DataBaseHelper dbHelper = new DataBaseHelper(FragmentNewword.this,
					"leneng_db.db");
			try {
				db = dbHelper.getWritableDatabase();
				// The table is emptied before the fetch, so a failed fetch leaves it empty, and
				// the next opening then sees zero groups and fetches again. ben is one of the
				// fixed table names passed by onCreate.
				db.execSQL("delete from " + ben);
				// The handle is closed here because getlist opens its own writable database for
				// the inserts.
				db.close();
				getlist(type, ben);
			} catch (Exception e) {
				// The toast must be posted to the UI thread because doInBackground runs on a
				// worker thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "数据解析出错", Toast.LENGTH_SHORT).show();
					}
				});
			}
			// The result is unused; onPostExecute reads the table itself.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the background work, even when it failed, so the dialog
			// is always dismissed and the list shows whatever the table now holds.
			listitems = getcursorList(ben);
			adapter = new ShengCiAdapter(FragmentNewword.this, ben, type);
			expandableListView.setAdapter(adapter);
			mydialog.dismiss();
		}
	}

	/**
	 * Sends "addlist" with the name from the add dialog. The reply body stays in result1, and "1"
	 * counts as success.
	 */
	class WordTask1 extends AsyncTask<String, Void, String> {
		String result1;
		Context context;
		String type;

		public WordTask1(Context context, String type) {
			this.context = context;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Rereads userId from the file before building the request.
			readSDFile1("LeNeng/userId.txt");
			// Reads the dialog's text field from the background thread and stores it in the shared
			// name field.
			name = et.getText().toString();
			Log.i("json", name);
			String url = "http://wordbook.example/api/note_upload.php";

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("action", "addlist"));
			params.add(new BasicNameValuePair("lan", type));
			params.add(new BasicNameValuePair("list", name));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse1 = client.execute(post);
				// Only a 200 reply sets result1; otherwise it stays null and onPostExecute shows
				// the network-error toast.
				if (httpResponse1.getStatusLine().getStatusCode() == 200) {
					result1 = EntityUtils.toString(httpResponse1.getEntity());
				}
			} catch (Exception e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			}
			return result1;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Exactly "1" shows the custom success toast; null or any other body shows the
			// network-error string.
			if ("1".equals(result)) {
				Toast toast = getToast(FragmentNewword.this.getResources()
						.getString(R.string.tjcg));
				toast.show();

			} else {
				Toast.makeText(FragmentNewword.this,
						getResources().getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends "editlistname" with the old and new book names. It uses the userId already loaded,
	 * without rereading the file.
	 */
	class EditWordTask extends AsyncTask<String, Void, String> {
		HttpResponse httpResponse = null;
		String result2;
		String ogroup, ngroup, type;
		Context context;

		public EditWordTask(Context context, String ogroup, String ngroup,
				String type) {
			this.ogroup = ogroup;
			this.ngroup = ngroup;
			this.context = context;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// webserver

			String url = "http://wordbook.example/api/note_upload.php";

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("action", "editlistname"));
			params.add(new BasicNameValuePair("lan", type));
			params.add(new BasicNameValuePair("old", ogroup));
			params.add(new BasicNameValuePair("new", ngroup));
			try {
				// Each step has its own catch that opens YiChangActivity and continues. A failed
				// execute leaves httpResponse null, so the check below skips parsing and the task
				// returns null.
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			}
			try {
				httpResponse = client.execute(post);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			}

			// The body is read only for status 200; result2 stays null otherwise.
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
					result2 = EntityUtils.toString(httpResponse.getEntity());

				} catch (ParseException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewword.this,
							YiChangActivity.class);
					FragmentNewword.this.startActivity(intent);
				} catch (IOException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewword.this,
							YiChangActivity.class);
					FragmentNewword.this.startActivity(intent);
				}
			}
			return result2;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply "1" means the rename was accepted; anything else, including null, shows
			// the network-error toast.
			if ("1".equals(result)) {
				Toast toast = getToast(FragmentNewword.this.getResources()
						.getString(R.string.xgcg));
				toast.show();
			} else {
				Toast.makeText(FragmentNewword.this,
						getResources().getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends "dellist" with the book name, using the same step-by-step error handling as
	 * EditWordTask.
	 */
	class DelWordTask extends AsyncTask<String, Void, String> {
		HttpResponse httpResponse = null;
		String group, type;
		String result2;
		Context context;

		public DelWordTask(Context context, String group, String type) {
			this.group = group;
			this.context = context;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://wordbook.example/api/note_upload.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("action", "dellist"));
			params.add(new BasicNameValuePair("lan", type));
			params.add(new BasicNameValuePair("list", group));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			}
			try {
				httpResponse = client.execute(post);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewword.this,
						YiChangActivity.class);
				FragmentNewword.this.startActivity(intent);
			}
			// As in EditWordTask, only a 200 response sets result2.
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
					result2 = EntityUtils.toString(httpResponse.getEntity());
				} catch (ParseException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewword.this,
							YiChangActivity.class);
					FragmentNewword.this.startActivity(intent);
				} catch (IOException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewword.this,
							YiChangActivity.class);
					FragmentNewword.this.startActivity(intent);
				}
			}
			return result2;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply "1" shows the delete-success toast; any other reply shows the
			// network-error toast, while the local row is already gone.
			if ("1".equals(result)) {
				Toast toast = getToast(FragmentNewword.this.getResources()
						.getString(R.string.sccgl));
				toast.show();
			} else {
				Toast.makeText(FragmentNewword.this,
						getResources().getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}
		}
	}
}
