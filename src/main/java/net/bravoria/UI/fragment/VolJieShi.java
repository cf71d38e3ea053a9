/*
 * Shows a dialog for entering a sentence and its translation, and posts them with the user's id
 * and a derived token to the sentence endpoint on a background task. onCreate first reads the id
 * and password from external storage and builds the token from them. It then reads the launch
 * extras and sets up the first button according to the mode extra; every path starts a LiJuTask
 * with the edited texts and closes the dialog at once. The task posts the form and maps the
 * response body to a toast, while caught request exceptions start YiChangActivity instead.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class VolJieShi extends Activity {
	/**
	 * Launch extra txt3; 添加 or 确定 leave the fields as the layout supplies them, 修改 prefills both,
	 * and any other value takes the last branch.
	 */
	String mode;
	String userId;
	String initialSentence;
	String initialTranslation;
	String extraText;
	String enString;
	String zhString;
	String bntString;
	String userPassword;
	String sentenceId;
	MD5 md5 = new MD5();
	String pwdmd5;
	String md5pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vol_fydialog);
		// Both reads must run before the token is built: they set userId and userPassword, which
		// are empty strings rather than null when a file is missing, so the StringBuilder below
		// never receives null.
		readSDFile1("LeNeng/userId.txt");
		readSDFile2("LeNeng/userw.txt");
		// Token input is userId followed by the already lowercased password, lowercased again;
		// e.g. id AB12 and stored password Pw give ab12pw, and the value md5.md5 returns for it is
		// lowercased into md5pwd.
		pwdmd5 = md5.md5(new StringBuilder(userId).append(userPassword)
				.toString().toString().toLowerCase());
		md5pwd = pwdmd5.toString().toLowerCase();
		// 获取其他Activiy(Fragment)传递的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// 根据Bundle里的不同参数，挑出对应的值；
		initialSentence = bundle.getString("txt1").toString();
		initialTranslation = bundle.getString("txt2").toString();
		mode = bundle.getString("txt3").toString();
		extraText = bundle.getString("txt4").toString();
		sentenceId = bundle.getString("ljid").toString();
		// 实例化相关控件
		final EditText ed1 = (EditText) findViewById(R.id.jieshite1);
		final EditText ed2 = (EditText) findViewById(R.id.jieshite2);
		final Button bnt1 = (Button) findViewById(R.id.jieshibnt1);
		Button bnt2 = (Button) findViewById(R.id.jieshibnt2);
		if (mode.equals("添加") || mode.equals("确定")) {
			bnt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bntString = bnt1.getText().toString();
					enString = ed1.getText().toString();
					zhString = ed2.getText().toString();
					LiJuTask task = new LiJuTask(VolJieShi.this, enString,
							zhString, bntString);
					// Finishing right after execute closes the dialog without waiting; the task
					// still runs and reports its outcome by toast.
					task.execute();
					VolJieShi.this.finish();
				}
			});
		} else if (mode.equals("修改")) {
			bnt1.setText(getResources().getString(R.string.xg));
			ed1.setText(initialSentence);
			ed2.setText(initialTranslation);
			bnt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bntString = bnt1.getText().toString();
					enString = ed1.getText().toString();
					zhString = ed2.getText().toString();
					LiJuTask task = new LiJuTask(VolJieShi.this, enString,
							zhString, bntString);
					task.execute();
					VolJieShi.this.finish();
				}
			});
		} else {
			// Fallback branch: only the sentence is prefilled, and the translation field gets a
			// hint instead of text.
			bnt1.setText(getResources().getString(R.string.fy));
			ed1.setText(initialSentence);
			ed2.setHint(getResources().getString(R.string.qsryw));
			bnt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bntString = bnt1.getText().toString();
					enString = ed1.getText().toString();
					zhString = ed2.getText().toString();
					LiJuTask task = new LiJuTask(VolJieShi.this, enString,
							zhString, bntString);
					task.execute();
					VolJieShi.this.finish();
				}
			});
		}
		bnt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VolJieShi.this.finish();
			}
		});
	}

	class LiJuTask extends AsyncTask<String, Void, String> {
		Context context;
		String content;
		String result;
		String enString;
		String zhString;
		String bntString;

		public LiJuTask(Context context, String enString, String zhString,
				String bntString) {
			this.context = context;
			this.enString = enString;
			this.zhString = zhString;
			this.bntString = bntString;
		}

		@Override
		protected String doInBackground(String... params) {
			// Every mode sends action add2 and type e2c; the mode only changes how the dialog is
			// set up, not the request, and sentence_id is the ljid extra.
			String url = "http://wordbook.example/api/sentence.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id", userId));
			list.add(new BasicNameValuePair("token", md5pwd));
			list.add(new BasicNameValuePair("action", "add2"));
			list.add(new BasicNameValuePair("type", "e2c"));
			list.add(new BasicNameValuePair("sentence", enString));
			list.add(new BasicNameValuePair("translation", zhString));
			list.add(new BasicNameValuePair("sentence_id", sentenceId));
			try {
				HttpEntity httpEntity = new UrlEncodedFormEntity(list, "UTF-8");
				httpPost.setEntity(httpEntity);
				HttpResponse response = httpClient.execute(httpPost);
				// Only a 200 response sets result; other status codes and caught exceptions leave
				// it null, which onPostExecute treats as no match.
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolJieShi.this,
						YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolJieShi.this,
						YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolJieShi.this,
						YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The body must match exactly, so a body such as 1 followed by a newline, or a null
			// result, shows no toast.
			if ("1".equals(result)) {
				Toast.makeText(context,getResources().getString(R.string.tjcg), Toast.LENGTH_LONG).show();
			} else if ("0".equals(result)) {
				Toast.makeText(context, getResources().getString(R.string.wqx), Toast.LENGTH_LONG).show();
			} else if ("-1".equals(result)) {
				Toast.makeText(context, getResources().getString(R.string.tjsb),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Reads the file byte by byte, casting each byte to a char, so only single-byte text comes
	 * back as written; a missing or unreadable file is logged and yields whatever was read, an
	 * empty string if nothing.
	 */
	public String readSDFile1(String file) {
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file1 = new File(SDPATH + "//" + file);
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(file1);
			int dd;
			while ((dd = inStream.read()) != -1) {
				sb.append((char) dd);
			}
			inStream.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		userId = sb.toString();
		return sb.toString();
	}

	/**
	 * Same read as readSDFile1, but stores the content lowercased in userPassword, so the token
	 * never depends on the case of the stored password.
	 */
	public String readSDFile2(String file) {

		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file1 = new File(SDPATH + "//" + file);
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(file1);
			int dd;
			while ((dd = inStream.read()) != -1) {
				sb.append((char) dd);
			}
			inStream.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		userPassword = sb.toString();
		userPassword = userPassword.toLowerCase();
		return userPassword;
	}
}
