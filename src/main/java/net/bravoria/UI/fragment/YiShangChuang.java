/*
 * Loads a list of the user's entries from a remote JSON endpoint and shows them in a ListView.
 * onCreate reads the user id and password from two text files on external storage into fields,
 * then starts ListTask. ListTask's background step calls getListItem, which builds a token from
 * those fields, posts a form request and turns each JSON object into a map. Its post-execute step
 * binds that list to a YiluBaseAdapter. The progress dialog is shown before the request and
 * dismissed once the list is bound.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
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
import net.bravoria.UI.fragment.molde.User;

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

public class YiShangChuang extends Activity {

	/**
	 * Created in onCreate before the task starts, so onPreExecute and onPostExecute can show and
	 * dismiss it.
	 */
	MyProgressDialog dialog;
	ListView lv;
	YiluBaseAdapter adapter;
	/**
	 * Written on the background thread by doInBackground and read by onPostExecute; both refer to
	 * the same list as the task's result.
	 */
	List<Map<String, Object>> listitems;
	MD5 md5 = new MD5();
	String result;
	String userId;
	String password;
	String md5pwd1;
	String md5pwd2;
	User user;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yilu);

		// Both reads must finish before execute, because getListItem concatenates userId and
		// password; a missing file only logs, and the field keeps whatever was read.
		readSDFile1("LeNeng/userId.txt");
		readSDFile2("LeNeng/userw.txt");
		dialog = new MyProgressDialog(YiShangChuang.this, R.style.dialog);
		ListTask listTask = new ListTask(this);
		listTask.execute();
	}

	/**
	 * Runs on the AsyncTask worker thread and always returns a list, empty on a non-200 status. If
	 * a JSONException occurs mid-array, the rows added before it stay in the list and the error
	 * screen is also started.
	 */
	private List<Map<String, Object>> getListItem() {
		// token is the lowercase md5 of user id followed by the stored password
        md5pwd1=md5.md5((userId+password).toString().toLowerCase());
		md5pwd2=md5pwd1.toString().toLowerCase();
		

		List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
		String url = "http://dictionary.example/api/words.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Sent form-encoded as UTF-8; num asks for 10 entries per call.
		params.add(new BasicNameValuePair("user_id", userId));
		params.add(new BasicNameValuePair("token", md5pwd2));
		params.add(new BasicNameValuePair("action", "getmywords"));
		params.add(new BasicNameValuePair("lan", "en"));
		params.add(new BasicNameValuePair("num", "10"));


		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse respose = client.execute(post);
			// Only status 200 is parsed; any other status falls through and returns the empty list
			// without opening the error screen.
			if (respose.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(respose.getEntity());
				Log.i("josnx", result);
				// The body must be a top-level JSON array; a JSON object at the top throws
				// JSONException.
				JSONArray jssonarray = new JSONArray(result);

				// Server keys map to row keys: word to txt1, phone to txt2, zhs to txt3, price to
				// txt6 and is_verify to txt7. getString throws if any of these keys is absent.
				for (int i = 0; i < jssonarray.length(); i++) {
					JSONObject obj = jssonarray.getJSONObject(i);
					Map<String, Object> listitemx = new HashMap<String, Object>();
					listitemx.put("txt1", obj.getString("word"));
					listitemx.put("txt2", obj.getString("phone"));
					listitemx.put("txt3", obj.getString("zhs"));
					listitemx.put("txt4", "");// 单词没有录音
					listitemx.put("txt6", obj.getString("price"));
					listitemx.put("txt7", obj.getString("is_verify"));
					listitem.add(listitemx);
				}
			}	
		} catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent i = new Intent(this, YiChangActivity.class);
			startActivity(i);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent i = new Intent(this, YiChangActivity.class);
			startActivity(i);


		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent i = new Intent(this, YiChangActivity.class);
			startActivity(i);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent i = new Intent(this, YiChangActivity.class);
			startActivity(i);
		}
		return listitem;

	}

	/**
	 * Keeps the activity as context for building the adapter and looking up string resources.
	 */
	class ListTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context context;

		public ListTask(Context context) {
			this.context = context;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			// Stores into the shared field as well as returning it, which is how onPostExecute
			// finds the data.
			listitems = getListItem();
			return listitems;
		}

		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			lv = (ListView) findViewById(R.id.yllv);
			adapter = new YiluBaseAdapter(context, listitems);
			lv.setAdapter(adapter);
			// An empty list, whether from failure or no data, shows a toast instead of rows.
			if (adapter.getCount()==0) {
				Toast.makeText(YiShangChuang.this, context.getResources().getString(R.string.wjl), 3).show();
			}
			dialog.dismiss();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
	}

	/**
	 * Reads the file one byte at a time and casts each byte to char, so multi-byte characters are
	 * not decoded as a unit. Whitespace such as a trailing newline is kept in userId and therefore
	 * in the token.
	 */
	public String readSDFile1(String path) {
		String filePath = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb1 = new StringBuffer();
		File file = new File(filePath + "//" + path);
		try {
			FileInputStream fis = new FileInputStream(file);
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
		userId = sb1.toString();
		return sb1.toString();
	}
	public String readSDFile2(String path) {
		String filePath = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file = new File(filePath + "//" + path);

		try {
			FileInputStream fis = new FileInputStream(file);
			int c;
			while ((c = fis.read()) != -1) {
				sb.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		// Unlike the id, the password is lowercased before being stored.
		password = sb.toString().toLowerCase();
		return password;
	}
}
