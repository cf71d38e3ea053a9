/*
 * Shows a dialog-style screen for adding one word to a word book kept on the server. onCreate
 * reads the word, language code and word id from the Intent, shows a progress dialog and starts
 * BenTask. BenTask reads the user id from a file on external storage, asks the server for the
 * user's word book names in that language, and turns them into a radio group. The confirm button
 * collects the checked difficulty and word book name, then starts TjWordTask, which posts the word
 * with action "add" to the same endpoint and shows a Toast with the outcome. The fields userid,
 * rgroup, difficulty and bookName carry data between these steps, and rgroup only exists once
 * BenTask has delivered its result.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;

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

/**
 * 添加单词到网络单词本的对话框
 * 
 * 	xxyy 语种名
 * 	userid 用户id
 * 
 */
public class Dialogtj_Activity extends Activity {
	private TextView txt1, txt2;
	private EditText edt1;
	private RadioGroup rgroup, rgp1;
	private RadioButton button;
	private MyProgressDialog  mydialog;
	private String str, xxyy,ben, wid,type;
	/**
	 * These default to empty strings, so the upload sends empty values when nothing is checked or
	 * no word book list was loaded.
	 */
	private String difficulty="",bookName="";
	/**
	 * Root of external storage; readSDFile resolves file names relative to it.
	 */
	private String SDPATH=Environment.getExternalStorageDirectory().getPath();
	private String userid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tjdialogactivity);
		txt1 = (TextView) findViewById(R.id.tjtxt1);
		txt2 = (TextView) findViewById(R.id.tjben1);
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		str = bundle.getString("word");
		xxyy = bundle.getString("xxyy");
		wid = bundle.getString("wid");

		txt1.setText(str);


		// Known codes pick a localized resource string for the label. For any other code, ben
		// stays null.
		if (xxyy.equals("zhs")) {
			ben = getResources().getString(R.string.hyscb);
		} else if (xxyy.equals("zht")) {
			ben = getResources().getString(R.string.hyftscb);
		} else if (xxyy.equals("en")) {
			ben = getResources().getString(R.string.yyscb);
		} else if (xxyy.equals("jp")) {
			ben = getResources().getString(R.string.ryscb);
		} else if (xxyy.equals("kr")) {
			ben = getResources().getString(R.string.hanyscb);
		} else if (xxyy.equals("fr")) {
			ben = getResources().getString(R.string.fyscb);
		} else if (xxyy.equals("vn")) {
			ben = getResources().getString(R.string.ynyscb);
		} else if (xxyy.equals("ru")) {
			ben = getResources().getString(R.string.eyscb);
		}

		txt2.setText(ben);
		// The progress dialog is shown in BenTask.onPreExecute and dismissed in its onPostExecute,
		// on both the empty-result and the parsed paths.
		mydialog=new MyProgressDialog(this, R.style.dialog);
		new BenTask(Dialogtj_Activity.this).execute();
		
		edt1 = (EditText) findViewById(R.id.tjedtxt1);
		rgp1 = (RadioGroup) findViewById(R.id.tjrgp1);

		Button bnt1 = (Button) findViewById(R.id.tjbnt1);
		Button bnt2 = (Button) findViewById(R.id.tjbnt2);
		bnt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//处理难度，并获取到
				int tjrgp1 = rgp1.getChildCount();
				for (int i = 0; i < tjrgp1; i++) {
					RadioButton tjrbtn1 = (RadioButton) rgp1.getChildAt(i);
					if (tjrbtn1.isChecked()) {
						difficulty =tjrbtn1.getText().toString();
						break;
					}
				}
				// rgroup is created in BenTask.onPostExecute, so this scan relies on that task
				// having delivered. When the list request failed, the group has no children and
				// bookName stays empty.
				int tjrgp2 = rgroup.getChildCount();
				for (int i = 0; i < tjrgp2; i++) {
					RadioButton tjbnt2 = (RadioButton) rgroup.getChildAt(i);
					if (tjbnt2.isChecked()) {
						bookName = tjbnt2.getText().toString();
						break;
					}
				}
				//处理完成后上传到数据库
				new TjWordTask(Dialogtj_Activity.this).execute();
				// The activity closes right after starting the upload. TjWordTask still holds this
				// activity as its context for the result Toast.
				finish();
			}
		});
		bnt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 读取SD卡上的文件内容 **/
	public String readSDFile(String fileName) {
		// Reads the file byte by byte and casts each byte to a char, so the text is treated as one
		// byte per character. A missing or unreadable file is only logged and yields the empty
		// string. The result is also stored in userid, and both tasks call this method for that
		// side effect.
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		try {
			FileInputStream fiStream = new FileInputStream(file);
			int c;
			while ((c = fiStream.read()) != -1) {
				sb.append((char) c);
			}
			fiStream.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		userid=sb.toString();
		return userid;
	}
	/**
	 * Fetches the user's word book names for the language and builds the radio group of choices
	 * from them.
	 */
	class BenTask extends AsyncTask<String, Void, String> {
		Context context;
		String result;
		HttpResponse httpResponse;
		RadioButton button;
		public BenTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mydialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// Called for its side effect of setting userid before the request is built.
			readSDFile("LeNeng/userId.txt");
			String url = "http://wordnotes.example/api/note_upload.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();

			params1.add(new BasicNameValuePair("user_id", userid));
			params1.add(new BasicNameValuePair("action", "getlistname"));
			params1.add(new BasicNameValuePair("lan", xxyy));

			try {
				post.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
				// On an encoding, protocol or I/O exception it logs and starts YiChangActivity,
				// and result stays null. A non-200 status also leaves result null.
				httpResponse = client.execute(post);
				int code = httpResponse.getStatusLine().getStatusCode();
				if (code == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
					
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Dialogtj_Activity.this, YiChangActivity.class);
				startActivity(intent);
				
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Dialogtj_Activity.this, YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Dialogtj_Activity.this, YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LinearLayout llLayout = (LinearLayout) findViewById(R.id.benll); 
			// rgroup is assigned before the null check. After a failed request it still exists but
			// has no buttons and is never added to the layout.
			rgroup = new RadioGroup(context);
			rgroup.setPadding(30, 10, 0, 0);
			JSONArray jsArray;
			if (result == null) {// 请求失败或状态码不是200
				mydialog.dismiss();
				return;
			}
			try {
				JSONObject jsObject = new JSONObject(result);
				//通过返回JSON内容从数据中抓取单词本
				jsArray = jsObject.getJSONArray("list");
				for (int i = 0; i < jsArray.length(); i++) {
					String rgmsg = jsArray.get(i).toString();
		

					Log.i("json2", rgmsg);

					// 创建多个单选按钮来供用户选择
					button = new RadioButton(context);
					button.setText(rgmsg);
					button.setPadding(100, 0, 0, 0);
					button.setTextColor(Color.BLACK);
					button.setTextSize(18);
					rgroup.addView(button);
				}
				llLayout.addView(rgroup); 
			} catch (JSONException e) {
				// Malformed JSON or a missing "list" key is handled like a network failure, and
				// the group is not added to the layout.
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Dialogtj_Activity.this, YiChangActivity.class);
				startActivity(intent);
			}

			mydialog.dismiss();
		}
		
	}

	/**
	 * Uploads the chosen word, note, difficulty and word book with action "add", then reports the
	 * server's reply.
	 */
	class TjWordTask extends AsyncTask<String, Void, String> {
		Context context;
		String tjedt;
		String result;
		public TjWordTask(Context context) {
			this.context = context;
		}
		@Override
		protected String doInBackground(String... params) {
			readSDFile("LeNeng/userId.txt");
			
			// The note is read from the EditText here on the worker thread, which may run after
			// finish has already been called.
			tjedt = edt1.getText().toString();

			String url ="http://wordnotes.example/api/note_upload.php";

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			List<NameValuePair> preams = new ArrayList<NameValuePair>();
			preams.add(new BasicNameValuePair("user_id", userid));
			preams.add(new BasicNameValuePair("action", "add"));
			preams.add(new BasicNameValuePair("word_id", wid));
			preams.add(new BasicNameValuePair("word", str));
			preams.add(new BasicNameValuePair("lan", xxyy));
			preams.add(new BasicNameValuePair("tab", tjedt));
			preams.add(new BasicNameValuePair("easy", difficulty));
			preams.add(new BasicNameValuePair("list", bookName));
			try {
				post.setEntity(new UrlEncodedFormEntity(preams,"UTF-8"));
				HttpResponse httpResponse = client.execute(post);
				int code = httpResponse.getStatusLine().getStatusCode();
				// result stays null on a non-200 status or when an exception was caught.
				if (code == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Dialogtj_Activity.this, YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Dialogtj_Activity.this, YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(Dialogtj_Activity.this, YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Calling equals on the literal keeps a null result on the failure branch. Only a body
			// of exactly "1" counts as success.
			if ("1".equals(result)) {
				Toast.makeText(context, getResources().getString(R.string.tjcg), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, getResources().getString(R.string.tjsb), Toast.LENGTH_LONG).show();
			}
			
		}

	}

}
