/*
 * Shows the user's word books for one study language and keeps a local SQLite table in step with a
 * remote form-POST service. onCreate reads the language and the display mode from the launching
 * intent. It then either downloads the book names once through WordsBookTask or reads the local
 * table, and binds the rows through listview. Adding, clearing, deleting and renaming a book each
 * send a POST from an AsyncTask while the same change is made in the local table at once.
 * getcursorList then rereads the table and listview rebinds it. The field list is shared by all of
 * these paths, and list positions index into it, which is why each path reassigns it after
 * changing the table.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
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
import net.bravoria.UI.fragment.molde.DataBaseHelper;
import net.bravoria.UI.fragment.molde.FileHelper;
import net.bravoria.UI.fragment.molde.mysqlHelper;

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

public final class FragmentNewwordd extends Activity {
	private ListView wordBook_Listview;// ListView控件
	/**
	 * Rows currently bound to the list view, each a map whose txt1 key holds a book name; click
	 * and long-click positions index straight into this field, so it is replaced every time the
	 * table is reread.
	 */
	private List<Map<String, Object>> list;
	private String[] studylanguageTyp_arry;
	/**
	 * Shared handle that several methods reassign to a newly opened writable database;
	 * getcursorList and getWordsBookList close it before returning.
	 */
	private SQLiteDatabase db;// 数据库
	private Map map;
	private DataBaseHelper dbHelper;
	private String studyLanguageType;
	/**
	 * Written by getWordsBookList and tested right after; as a field it keeps the last response
	 * from one call to the next.
	 */
	public HttpResponse httpResponse;
	private String userID;// 唯一标识号
	private String knowLanguageType;//使用语言
	mysqlHelper mysqlhelper = new mysqlHelper();
	private TextView addWordBook;
	private String result;
	SharedPreferences spf;
	/**
	 * Per-language download flag read from the wordcount preferences; 0 means the book names have
	 * not yet been stored locally.
	 */
	private int count;
	/**
	 * Launch mode from the intent: "1" shows the header row whose image closes the screen, "2"
	 * hides that row.
	 */
	private String activitynum;
	/**
	 * Progress dialog shown by WordsBookTask for the whole download and dismissed when the list is
	 * bound.
	 */
	MyProgressDialog mydialog;
	FileHelper readfile;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_newword);
		
		readfile = new FileHelper(this);
		System.out.println("yunxingdaozheli");
		LinearLayout wordll = (LinearLayout) findViewById(R.id.wordll);
		ImageView tv = (ImageView) findViewById(R.id.titbnt);
		addWordBook = (TextView) findViewById(R.id.scbtjtxt);// 生词本添加
		// Preference file holding one flag per language under the key "count" followed by the
		// language value.
		spf = getSharedPreferences("wordcount", 0);
		Intent intent = getIntent();
		// The launching intent must carry extras; with no bundle, or no activitynum, the calls
		// below throw a NullPointerException.
		Bundle bundle = intent.getExtras();
		knowLanguageType = bundle.getString("type");//使用语言
		studyLanguageType = bundle.getString("type1");
		activitynum = bundle.getString("activitynum");
		// Any value other than "1" or "2" leaves the header row as the layout declares it, with no
		// back handler attached.
		if (activitynum.equals("1")) {
			wordll.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} else if (activitynum.equals("2")) {
			wordll.setVisibility(View.GONE);
		}
		// Each comma-separated entry of the type extra becomes one map under key txt, so "a,b"
		// gives two rows; both branches at the end of onCreate replace list before it is ever
		// bound.
		studylanguageTyp_arry = knowLanguageType.split(",");
		// The user ID is read from a file through FileHelper and is sent as user_id with every
		// server request.
		userID = readfile.readSDFile1("LeNeng/userId.txt");// 获取唯一标识码
		// Opens or creates leneng_db.db in the app's private files directory.
		db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()
				+ "/leneng_db.db", null);// 创建对应的数据库
		dbHelper = new DataBaseHelper(this, "leneng_db.db");
		
		list = new ArrayList<Map<String, Object>>();
		
		// 将英语类型读到结合中
		for (int i = 0; i < studylanguageTyp_arry.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();// txt:初二
			map.put("txt", studylanguageTyp_arry[i]);
			list.add(map);
		}
		mydialog = new MyProgressDialog(this, R.style.dialog);
		mydialog.setCanceledOnTouchOutside(false);//只能通过返回键取消对话框
		wordBook_Listview = (ListView) findViewById(R.id.fragment_newword_listView);
		
		// 点击添加生词本
		final ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo woInfo = conn.getActiveNetworkInfo();
		addWordBook.setOnClickListener(new OnClickListener() {// 新建生词本

					@Override
					public void onClick(View arg0) {
						// Without a usable network only a toast appears and no dialog opens.
						if (woInfo == null || !woInfo.isAvailable()) {
							Toast.makeText(FragmentNewwordd.this, getResources().getString(R.string.wlljbkyqlw),
									Toast.LENGTH_LONG).show();
						} else {
							// 获取创建生词本名字
							AlertDialog.Builder dl = new AlertDialog.Builder(
									FragmentNewwordd.this,
									R.style.Translucent_NoTitle);
							View txt = LayoutInflater.from(
									FragmentNewwordd.this).inflate(
									R.layout.dialog_nw, null);
							dl.setView(txt);
							final EditText et = (EditText) txt
									.findViewById(R.id.newword);
							// In dialog_nw, xjbnt1 cancels and xjbnt2 confirms the new book name.
							Button bt = (Button) txt.findViewById(R.id.xjbnt1);
							Button bn = (Button) txt.findViewById(R.id.xjbnt2);
							final AlertDialog dlg = dl.create();
							dlg.show();
							bt.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dlg.dismiss();
								}
							});
							bn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									String wordname = et.getText().toString();
									// The server request runs in the background while the local
									// table is created at once, so the list rebuilt below already
									// shows the new book even if the request fails later.
									new AddBookTask(
											FragmentNewwordd.this,
											studyLanguageType, wordname).execute();
									// 添加本地数据库表
									mysqlhelper.addTable(FragmentNewwordd.this,
											"myword" + studyLanguageType,
											wordname, studyLanguageType);
									// Rereads table myword plus the language and binds it with the
									// same keys listview uses; the listeners set earlier stay on
									// the list view.
									list = getcursorList("myword"
											+ studyLanguageType);// 生词本列表
									SimpleAdapter adapter1 = new SimpleAdapter(
											FragmentNewwordd.this, list,
											R.layout.word_new_list,
											new String[] { "txt1", "txt5" },
											new int[] {
													R.id.fragement_listviwe_word_title,
													R.id.fragement_listviwe_word_num });
									wordBook_Listview.setAdapter(adapter1);
									mydialog.dismiss();
									dlg.dismiss();
								}
							});
						}
					}

				});
		// 生词本算一次数据库登陆一次网路
		count = spf.getInt("count" + studyLanguageType, 0);
		// The "count" flag of each language in the "wordcount" preferences is 0 until that
		// language's first download has succeeded. Until then each launch clears the local table
		// and refills it from the server; every later launch reads the local table alone.
		if (count == 0) {
			new WordsBookTask(this, studyLanguageType,// 保存生词本数据
					"myword" + studyLanguageType).execute();
		} else {
			System.out.println("count != 0");
			list = getcursorList("myword" + studyLanguageType);// 生词本列表
			listview(list);// 本地获取数据
		}

	}

	/**
	 * Binds listitems with txt1 as the title and txt5 as the count, then installs the tap and
	 * long-press handlers. The handlers read the field list, not listitems, so a caller must pass
	 * list itself to keep positions and names aligned; every call here does.
	 */
	private void listview(List listitems) {// 在哪个Activity中添加，就使用哪个Activity的上下文环境
		SimpleAdapter adapter1 = new SimpleAdapter(this, listitems,
				R.layout.word_new_list, new String[] { "txt1", "txt5" },
				new int[] { R.id.fragement_listviwe_word_title,
						R.id.fragement_listviwe_word_num });
		wordBook_Listview.setAdapter(adapter1);
		// 点击列表项跳转到详细内容
		wordBook_Listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Opens MyNewWordActivity for the tapped book, passing its name, the user ID, the
				// study language and the raw type extra under key sxtype.
				Bundle bundle = new Bundle();
				bundle.putString("wordBookName", list.get(position).get("txt1")
						.toString());
				System.out.println("sshshshshshshshdhd"
						+ list.get(position).get("txt1").toString());
				bundle.putString("userID", userID);
				bundle.putString("studyLanguageType", studyLanguageType);
				bundle.putString("sxtype",knowLanguageType);
				Intent it = new Intent(FragmentNewwordd.this,MyNewWordActivity.class);
				it.putExtras(bundle);
				startActivity(it);
				Toast.makeText(getApplicationContext(), "点击"+position, Toast.LENGTH_SHORT).show();
			}
		});

		// 点击弹出对话框
		wordBook_Listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// The pressed position is fixed here, and every action in the dialog uses it to
				// look up the book name in list.
				final int arg = arg2;
				AlertDialog.Builder dl = new AlertDialog.Builder(
						FragmentNewwordd.this, R.style.Translucent_NoTitle);
				View txt = LayoutInflater.from(FragmentNewwordd.this).inflate(
						R.layout.fragmentnewword_dialog, null);
				dl.setView(txt);
				ImageView clearImage = (ImageView) txt
						.findViewById(R.id.clear_imageview);// 清空图标
				ImageView deleteImage = (ImageView) txt
						.findViewById(R.id.delete_imageview);// 删除图标
				ImageView editeImage = (ImageView) txt
						.findViewById(R.id.edite_imageview);// 编辑图标
				TextView clearText = (TextView) txt
						.findViewById(R.id.clear_textview);// 清空词汇
				TextView deleteText = (TextView) txt
						.findViewById(R.id.delete_textview);// 删除清单
				TextView editeText = (TextView) txt
						.findViewById(R.id.edite_textview);// 编辑清单
				final AlertDialog dlg = dl.create();
				dlg.show();

				// 单击清空单词
				clearImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Clearing is a delete followed by a re-create: DelWordTask removes the
						// book locally in onPreExecute and on the server, then AddBookTask and
						// addTable create an empty book with the same name. list is reassigned
						// only further down, so each list.get(arg) before that still returns the
						// original name.
						DelWordTask delword = new DelWordTask(
								FragmentNewwordd.this,list.get(arg).get("txt1").toString(),
								studyLanguageType, arg);
						delword.execute();
						mysqlhelper.deleteTable(FragmentNewwordd.this,
								studyLanguageType, list.get(arg).get("txt1")
										.toString());
						new AddBookTask(
								FragmentNewwordd.this, studyLanguageType,
								list.get(arg).get("txt1").toString()).execute();

						mysqlhelper.addTable(FragmentNewwordd.this, "myword"
								+ studyLanguageType, list.get(arg).get("txt1")
								.toString(), studyLanguageType);
						// Rebuilds the rows from the table so that positions match the current
						// rows.
						list = getcursorList("myword" + studyLanguageType);// 生词本列表
						listview(list);
						dlg.dismiss();
					}
				});
				// 单击清空单词
				clearText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						clearImage.performClick();// 文字和图标做同一件事：清空后重建
					}
				});
				// 单击删除清单
				deleteImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Deletes the book both on the server and locally; DelWordTask's
						// onPreExecute already does the local deletes before this next call runs.
						DelWordTask delword = new DelWordTask(
								FragmentNewwordd.this,
								list.get(arg).get("txt1").toString(),
								studyLanguageType, arg);
						delword.execute();
						mysqlhelper.deleteTable(FragmentNewwordd.this,
								studyLanguageType, list.get(arg).get("txt1")
										.toString());
						dlg.dismiss();
					}
				});
				// 单击删除清单
				deleteText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Same as the delete icon except for the direct deleteTable call;
						// DelWordTask's onPreExecute still calls deleteTable itself.
						DelWordTask delword = new DelWordTask(
								FragmentNewwordd.this, list.get(arg).get("txt1").toString(),
								studyLanguageType, arg);
						delword.execute();
						dlg.dismiss();
					}
				});
				editeImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opens the rename dialog for the same position that was long-pressed.
						ShowEditeView(arg, studyLanguageType);
						dlg.dismiss();
					}
				});
				editeText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ShowEditeView(arg, studyLanguageType);
						dlg.dismiss();
					}

				});
				// The long press is consumed, so no item click follows it.
				return true;
			}
		});
	}

	// 获取生词本列表
	public List<Map<String, Object>> getWordsBookList(String LanguageType,
			String WordBook) {
		// Runs on WordsBookTask's worker thread. It posts user_id, action getlistname and lan. On
		// HTTP 200 it stores each string of the JSON array under key list as a row of table
		// WordBook, then sets the count flag so that later launches read only the local table.
		// WordsBookTask.onPostExecute shows the result by rereading that table.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String url = "http://notes.example/api/note_upload.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userID));// 唯一标识号
		params.add(new BasicNameValuePair("action", "getlistname"));
		params.add(new BasicNameValuePair("lan", LanguageType));
		Log.i("json11", userID);
		// If the request throws, the error screen YiChangActivity is started and the method goes
		// on to the status check below.
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = client.execute(post);// 服务器返回的数据
		} catch (Exception e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
			startActivity(intent);
		}
		// A non-200 reply leaves the table empty, since WordsBookTask cleared it first, and leaves
		// the flag at 0, so the next launch downloads again.
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
			try {
				result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("list");
				// One ContentValues object is reused, and each put replaces its word value; a
				// reply holding three names gives three single-column inserts.
				ContentValues values = new ContentValues();
				DataBaseHelper dbHelper = new DataBaseHelper(this,
						"leneng_db.db");
				db = dbHelper.getWritableDatabase();
				// All rows are committed in one transaction; endTransaction without
				// setTransactionSuccessful would roll them back.
				db.beginTransaction();
				for (int i = 0; i < array.length(); i++) {
					values.put("word", array.getString(i).toString());
					db.insert(quoteIdentifier(WordBook), null, values);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				// The flag is written only after the rows are committed, so a parse or network
				// error here keeps the download pending for the next launch.
				Editor editer = spf.edit();
				editer.putInt("count" + LanguageType, 1);
				editer.commit();

			} catch (ParseException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			} catch (JSONException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			}

		}
		return list;
	}

	// 从本地数据库获取生词本列表
	private List<Map<String, Object>> getcursorList(String ben) {
		// Reads every row of table ben and maps column index 1 to txt1. txt2 to txt4 get fixed
		// resource strings and txt5 is always 0. The database it opens is closed before returning,
		// which also leaves the shared db field closed.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		DataBaseHelper dbHelper = new DataBaseHelper(this, "leneng_db.db");
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(quoteIdentifier(ben), null, null, null, null, null, null);
		// An empty table gives an empty list, not the toast; only a null cursor reaches the else
		// branch.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String wordString = cursor.getString(1);
				int wordNum = 0;
				map = new HashMap<String, Object>();
				map.put("txt1", wordString);
				map.put("txt2", getResources().getString(R.string.ck));
				map.put("txt3", getResources().getString(R.string.gm));
				map.put("txt4", getResources().getString(R.string.sc));
				map.put("txt5", wordNum);
				list.add(map);
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.mysj), Toast.LENGTH_LONG).show();
		}
		cursor.close();
		db.close();
		return list;
	}

	// 添加生词本
	class AddBookTask extends AsyncTask<String, Void, String> {
		Context context;
		String languagetype;
		String name;
		String result1;

		public AddBookTask(Context context, String type, String name) {
			this.context = context;
			this.languagetype = type;
			this.name = name;
		}

		/**
		 * Posts action addlist with the language and the new book name. result1 holds the reply
		 * body only on HTTP 200. It stays null on any other status or on an exception, and
		 * onPostExecute reports null as a network error.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://notes.example/api/note_upload.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userID));
			params.add(new BasicNameValuePair("action", "addlist"));
			params.add(new BasicNameValuePair("lan", languagetype));
			params.add(new BasicNameValuePair("list", name));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse1 = client.execute(post);
				if (httpResponse1.getStatusLine().getStatusCode() == 200) {
					result1 = EntityUtils.toString(httpResponse1.getEntity());
				}
			} catch (Exception e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			}
			return result1;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success only when the body is exactly "1"; any other text, or null, shows the
			// network-error toast.
			if ("1".equals(result)) {
				Toast toast = getToast(getResources().getString(R.string.tjcg));
				toast.show();
			} else {
				Toast.makeText(context, getResources().getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}

		}
	}

	// 修改单词本名称
	class EditWordTask extends AsyncTask<String, Void, String> {
		Context context;
		String ogroup;
		String ngroup;
		String type;
		HttpResponse httpResponse = null;
		String result2;

		public EditWordTask(Context context, String ogroup, String ngroup,
				String type) {
			this.ogroup = ogroup;
			this.ngroup = ngroup;
			this.context = context;
			this.type = type;
		}

		/**
		 * Posts action editlistname with the old and new book names. A failure at any stage starts
		 * YiChangActivity and leaves result2 null, which onPostExecute reports as an error.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://notes.example/api/note_upload.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userID));
			params.add(new BasicNameValuePair("action", "editlistname"));
			params.add(new BasicNameValuePair("lan", type));
			params.add(new BasicNameValuePair("old", ogroup));
			params.add(new BasicNameValuePair("new", ngroup));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			}
			try {
				httpResponse = client.execute(post);// 服务器返回的数据
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			}
			// The null test is needed because client.execute may have thrown and left httpResponse
			// unset.
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
					result2 = EntityUtils.toString(httpResponse.getEntity());
				} catch (ParseException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
					startActivity(intent);
				} catch (IOException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
					startActivity(intent);
				}
			}
			return result2;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("1".equals(result)) {
				Toast toast = getToast(getResources().getString(R.string.xgcg));
				toast.show();
			} else {
				Toast.makeText(context, getResources().getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}
		}
	}

	// 生词本list
	class WordsBookTask extends AsyncTask<String, Void, String> {
		Context context;
		String LanguageType;
		String WordBook;

		public WordsBookTask(Context context, String LanguageType, String WordBook) {
			this.context = context;
			this.LanguageType = LanguageType;
			this.WordBook = WordBook;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mydialog.show();		
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Empties the local table before downloading so that the refill cannot duplicate
			// names; if the download then fails, the table stays empty.
			DataBaseHelper dbHelper = new DataBaseHelper(
					FragmentNewwordd.this, "leneng_db.db");
			try {
				db = dbHelper.getWritableDatabase();
				db.execSQL("delete from " + quoteIdentifier(WordBook));
				db.close();
				getWordsBookList(LanguageType, WordBook);
			} catch (Exception e) {
				// doInBackground runs off the UI thread, so the toast has to be posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "数据解析出错", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Uses the field studyLanguageType instead of WordBook; onCreate builds WordBook from
			// that same field, so both name the same table.
			list = getcursorList("myword" + studyLanguageType);// 生词本列表
			listview(list);
			mydialog.dismiss();
			System.out.println("count = 0");
		}
	}

	// 删除生词本
	class DelWordTask extends AsyncTask<String, Void, String> {
		Context context;
		String group;
		String type;
		HttpResponse httpResponse = null;
		String result2;
		int arg;

		public DelWordTask(Context context, String group, String type, int arg) {
			this.group = group;
			this.context = context;
			this.type = type;
			this.arg = arg;
		}

		@Override
		protected void onPreExecute() {
			// The name is read from list at the captured position before this task runs, so the
			// local deletes are done before a caller adds the book again.
			mysqlhelper.deleteTable(FragmentNewwordd.this,
					studyLanguageType, list.get(arg).get("txt1").toString());
			dbHelper = new DataBaseHelper(FragmentNewwordd.this,"leneng_db.db");
			db = dbHelper.getWritableDatabase();
			db.delete(
					quoteIdentifier("myword" + studyLanguageType),
					"word=?",
					new String[] { list.get(arg).get("txt1").toString() });
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://notes.example/api/note_upload.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userID));
			params.add(new BasicNameValuePair("action", "dellist"));
			params.add(new BasicNameValuePair("lan", type));
			params.add(new BasicNameValuePair("list", group));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			} catch (UnsupportedEncodingException e1) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			}
			try {
				httpResponse = client.execute(post);// 服务器返回的数据
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
				startActivity(intent);
			}
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				try {
					result2 = EntityUtils.toString(httpResponse.getEntity());
				} catch (ParseException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
					startActivity(intent);
				} catch (IOException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent = new Intent(FragmentNewwordd.this,YiChangActivity.class);
					startActivity(intent);
				}
			}
			return result2;
		}

		@Override
		protected void onPostExecute(String result) {
			// The list is refreshed whatever the server replied, because the local row was already
			// deleted in onPreExecute.
			list = getcursorList("myword" + studyLanguageType);// 生词本列表
			listview(list);
			super.onPostExecute(result);
			if ("1".equals(result)) {
				Toast toast = getToast(getResources().getString(R.string.sccgl));
				toast.show();
			} else {
				Toast.makeText(context, getResources().getString(R.string.wlyc), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Reuses the dialog_nw name dialog to rename the book at position arg0. Confirming sends
	 * EditWordTask and renames the row in the local table at once, then rereads the table and
	 * rebinds the list.
	 */
	public void ShowEditeView(final int arg0, final String studyLanguageType) {
		// 获取新的生词本名字
		AlertDialog.Builder dl = new AlertDialog.Builder(this,
				R.style.Translucent_NoTitle);
		View txt = LayoutInflater.from(this).inflate(R.layout.dialog_nw, null);
		dl.setView(txt);
		Button bnt = (Button) txt.findViewById(R.id.xjbnt1);
		Button bnt1 = (Button) txt.findViewById(R.id.xjbnt2);
		final EditText et1 = (EditText) txt.findViewById(R.id.newword);
		final AlertDialog dlg = dl.create();
		dlg.show();
		bnt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String gm = et1.getText().toString();
				// The old name is read from list before list is reassigned further down, so it
				// still matches position arg0.
				String str = list.get(arg0).get("txt1").toString();
				EditWordTask editWord = new EditWordTask(
						FragmentNewwordd.this, str, gm, studyLanguageType);
				editWord.execute();
				Log.i("tag", gm);
				Log.i("tag", list.get(arg0).get("txt1").toString());

				DataBaseHelper dbHelper = new DataBaseHelper(
						FragmentNewwordd.this, "leneng_db.db");
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("word", gm);
				// Every row whose word equals the old name gets the new name, so if two rows share
				// a name both are renamed.
				db.update(quoteIdentifier("myword" + studyLanguageType), values, "word=?",
						new String[] { list.get(arg0).get("txt1").toString() });
				list = getcursorList("myword" + studyLanguageType);// 生词本列表
				listview(list);
				dlg.dismiss();
			}
		});
		bnt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}
	
	// 表名作为SQL标识符引用
	private static String quoteIdentifier(String name) {
		// Wraps a table name in double quotes and doubles any inner quote so that SQLite reads it
		// as a single identifier; for example, my"w becomes "my""w".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	//自定义Toast悬浮框
	private Toast getToast(String str){
		// Builds a long toast whose black text sits on a white, padded box over the toast_bj
		// background. It is placed 220 pixels up from the bottom, shown here and also returned.
		Toast toast = new Toast(FragmentNewwordd.this);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 220);
		LinearLayout ll = new LinearLayout(FragmentNewwordd.this);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.toast_bj);
		TextView tv = new TextView(FragmentNewwordd.this);
		tv.setBackgroundColor(Color.WHITE);
		tv.setText(str);
		tv.setPadding(30,10,30,10);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		ll.addView(tv);
		toast.setView(ll);
		toast.show();
		return toast;
	}
}
