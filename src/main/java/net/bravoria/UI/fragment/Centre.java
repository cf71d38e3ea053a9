package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.FileHelper;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 个人资料：用户名和手机号，可更换手机号
 */
public class Centre extends Activity {
	private TextView phone;
	private String userId, userpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centre);
		FileHelper fh = new FileHelper(this);
		((TextView) findViewById(R.id.centxt1)).setText(fh.readSDFile1("LeNeng/user.txt"));
		userId = fh.readSDFile1("LeNeng/userId.txt");
		userpwd = fh.readSDFile1("LeNeng/userw.txt");
		phone = (TextView) findViewById(R.id.centxt2);
		new InfoTask().execute();
		findViewById(R.id.xgxgtxt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 更换手机号
				Intent intent = new Intent(Centre.this, YongHuShouJiGengHuan.class);
				intent.putExtra("pnum", phone.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.grimg1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 123) {// 手机号更换成功
			phone.setText(data.getStringExtra("pnum"));
		}
	}

	/** 从服务器读取用户资料中的手机号 */
	class InfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "getinfo"));
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("token", new MD5().md5((userId + userpwd).toLowerCase())));
			try {
				HttpPost post = new HttpPost("http://dictionary-service.example/api/user.php");
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = new DefaultHttpClient().execute(post);
				return new JSONObject(EntityUtils.toString(response.getEntity())).optString("phone");
			} catch (Exception e) {
				startActivity(new Intent(Centre.this, YiChangActivity.class));
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			phone.setText(result);
		}
	}
}
