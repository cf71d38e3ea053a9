/*
 * Shows a dialog for adding or editing a word with three further texts, and posts them to the word
 * endpoint on a background task. onCreate reads the user id and password from external storage,
 * takes the launch extras, sets hints from the syyy code and wires the first button for add or
 * edit; either way a click starts XinCiTask with the edited texts and closes the dialog. The task
 * puts the third text into a language parameter chosen by syyy, builds the token and posts the
 * form. It then toasts the outcome, adding the word to the activity's list on success.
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
import net.bravoria.UI.fragment.molde.User;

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

public class VolXinCiXiu extends Activity {
	String initialWord;
	String initialPhone;
	String initialLabel;
	String initialZhs;
	String phone;
	String userId;
	String word;
	String zhs;
	String label;
	/**
	 * syyy is a language code from the launch extras; it picks the hint of the second field and,
	 * in XinCiTask, the parameter that carries the third field's text.
	 */
	String syyy;String userPassword;
	/**
	 * Per-language translation slots shared with XinCiTask; they start null and are assigned only
	 * by a task whose syyy is one of the six codes handled there.
	 */
	String js6,js5,js4,js3,js2,js1;
	String type;
	User user;
	List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vol_tjxgdialog);
		// Must run before any task: they fill userId and the lowercased userPassword, which are
		// empty strings when a file is missing.
		readSDFile1("LeNeng/userId.txt");
		readSDFile2("LeNeng/userw.txt");
		//获取其他Activiy(Fragment)传递的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		//实例化相关控件
		final EditText et = (EditText) findViewById(R.id.dilxiutxt1);
		//根据Bundle里的不同参数，挑出对应的值；
		initialWord = bundle.getString("str").toString();
		String buttonText = bundle.getString("bnt").toString();
		initialPhone = bundle.getString("str1").toString();
		initialLabel = bundle.getString("str2").toString();
		initialZhs = bundle.getString("str3").toString();
		type=bundle.getString("type").toString();
		syyy=bundle.getString("syyy").toString();
		final EditText et1 = (EditText) findViewById(R.id.xctxt1);
		final EditText et2 = (EditText) findViewById(R.id.xctxt2);
		final EditText et3 = (EditText) findViewById(R.id.xctxt3);
		list = new ArrayList<String>();
		final Button bn1 = (Button) findViewById(R.id.dilxiubnt1);
		Button bn2 = (Button) findViewById(R.id.dilxiubnt2);
		// Only the second field's hint varies with syyy; codes outside this chain keep the
		// layout's hints for both fields.
		if(syyy.equals("zhs")){
			et1.setHint(getResources().getString(R.string.qsrxlj));
			et2.setHint(getResources().getString(R.string.qsrljdhyyw));
		}else if(syyy.equals("zht")){
			et1.setHint(getResources().getString(R.string.qsrxlj));
			et2.setHint(getResources().getString(R.string.qsrljdhyftyw));
				}else if(syyy.equals("en")){
			et1.setHint(getResources().getString(R.string.qsrxlj));
			et2.setHint(getResources().getString(R.string.qsrljdyyyw));
						}else if(syyy.equals("jp")){
							et1.setHint(getResources().getString(R.string.qsrxlj));
							et2.setHint(getResources().getString(R.string.qsrljdryyw));
		}else if(syyy.equals("kr")){
			et1.setHint(getResources().getString(R.string.qsrxlj));
			et2.setHint(getResources().getString(R.string.qsrljdhyyw));
	}else if(syyy.equals("fr")){
		et1.setHint(getResources().getString(R.string.qsrxlj));
		et2.setHint(getResources().getString(R.string.qsrljdfyyw));
	}else if(syyy.equals("vn")){
		et1.setHint(getResources().getString(R.string.qsrxlj));
		et2.setHint(getResources().getString(R.string.qsrljdynyyw));
}else if(syyy.equals("ru")){
	et1.setHint(getResources().getString(R.string.qsrxlj));
	et2.setHint(getResources().getString(R.string.qsrljdeyyw));
}
		// A buttonText of 添加 leaves the fields for fresh input; any other value relabels the
		// button and prefills the four fields from the extras. Both paths send the same request.
		if (buttonText.equals("添加")) {
			bn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phone = et1.getText().toString();
					label = et2.getText().toString();
					zhs = et3.getText().toString();
					word = et.getText().toString();
					new XinCiTask(VolXinCiXiu.this, word,
							phone, label, zhs).execute();
					// Finishing right after execute closes the dialog without waiting; the outcome
					// is reported later by the task's toast.
					VolXinCiXiu.this.finish();
				}
			});
			bn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VolXinCiXiu.this.finish();
				}
			});
		} else {
			bn1.setText(getResources().getString(R.string.xg));
			et.setText(initialWord);
			et1.setText(initialPhone);
			et2.setText(initialLabel);
			et3.setText(initialZhs);
			bn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phone = et1.getText().toString();
					label = et2.getText().toString();
					zhs = et3.getText().toString();
					word = et.getText().toString();
					new XinCiTask(VolXinCiXiu.this, word,
							phone, label, zhs).execute();
					VolXinCiXiu.this.finish();
				}
			});
			bn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VolXinCiXiu.this.finish();
				}
			});
		}
	}

	class XinCiTask extends AsyncTask<String, Void, String> {
		Context context;
		String result;
		String word;
		String phone;
		String label;
		String zhs;
		MD5 md5 = new MD5();
		String pwdmd5;
		public XinCiTask(Context context, String word, String phone,
				String label, String zhs) {
			this.context = context;
			this.word = word;
			this.phone = phone;
			this.label = label;
			this.zhs = zhs;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Puts the third field's text in exactly one slot and empties the rest; e.g. syyy jp
			// gives js4 the text and sends zhs, zht, en, kr and vn as empty strings. fr and ru
			// match no branch, so the slots keep their earlier values, null in a fresh activity.
			if(syyy.equals("zhs")){
				js1=zhs;  js2="";js3="";js4="";js5="";js6="";
			}
			else if(syyy.equals("zht")){
				js1="";  js2=zhs;js3="";js4="";js5="";js6="";
					}
			else if(syyy.equals("en")){
				js1="";  js2="";js3=zhs;js4="";js5="";js6="";
					}
			else if(syyy.equals("jp")){
				js1="";  js2="";js3="";js4=zhs;js5="";js6="";
			}
			else if(syyy.equals("kr")){
				js1="";  js2="";js3="";js4="";js5=zhs;js6="";
		}
			else if(syyy.equals("vn")){
				js1="";  js2="";js3="";js4="";js5="";js6=zhs;
			}
			// Recomputed on each run from the outer userId and userPassword: userId followed by
			// the lowercased password, lowercased, passed through md5.md5 and lowercased again;
			// e.g. AB12 and Pw give the input ab12pw.
			pwdmd5=md5.md5(new StringBuilder(userId).append(userPassword).toString().toString().toLowerCase());
			String md5pwd=pwdmd5.toString().toLowerCase();
			String url = "http://wordbook.example/api/word.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user_id", userId));
			list.add(new BasicNameValuePair("token",md5pwd));
			// lan carries the type extra unchanged; it is separate from syyy, which only decides
			// where the translation text goes.
			list.add(new BasicNameValuePair("lan", type));
			list.add(new BasicNameValuePair("word", word));
			list.add(new BasicNameValuePair("phone", phone));
			list.add(new BasicNameValuePair("label", label));
			list.add(new BasicNameValuePair("zhs", js1));
			list.add(new BasicNameValuePair("zht", js2));
			list.add(new BasicNameValuePair("en", js3));
			list.add(new BasicNameValuePair("jp", js4));
			list.add(new BasicNameValuePair("kr", js5));
			list.add(new BasicNameValuePair("vn", js6));
			// For fr and ru the text is added under a parameter named by the code itself, after
			// the six fixed slots.
			if(syyy.equals("fr")||syyy.equals("ru")){// 法语、俄语的释义以语言代码为参数名
				list.add(new BasicNameValuePair(syyy, zhs));
			}
			try {
				HttpEntity httpEntity = new UrlEncodedFormEntity(list, "UTF-8");
				httpPost.setEntity(httpEntity);
				HttpResponse response = httpClient.execute(httpPost);
				// Only a 200 response sets result; other status codes and caught exceptions return
				// null, so onPostExecute shows nothing.
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolXinCiXiu.this,
						YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolXinCiXiu.this,
						YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(VolXinCiXiu.this,
						YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only an exact body of 1 counts as success; the word is then appended to the
			// activity's list, which onCreate creates empty, and the whole list is wrapped in a
			// new User and logged.
			if ("1".equals(result)) {
				list.add(word);
				user=new User(list);
				Log.i("json2", user.getList().toString());
				Toast.makeText(context, getResources().getString(R.string.tjcg),
						Toast.LENGTH_LONG).show();
			} else if ("0".equals(result)) {
				Toast.makeText(context,
						getResources().getString(R.string.wqx), Toast.LENGTH_LONG)
						.show();
			} else if ("-1".equals(result)) {
				Toast.makeText(context,
						getResources().getString(R.string.tjsb), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Byte-by-byte read with each byte cast to a char, so only single-byte text survives as
	 * written; on a missing or unreadable file it logs and stores what was read, an empty string
	 * if nothing, in userId.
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
	 * Same read as readSDFile1, but stores the content lowercased in userPassword, which the token
	 * then uses.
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
