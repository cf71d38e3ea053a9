/*
 * Shows one dictionary word passed in through intent extras, loads its example sentences from a
 * dictionary web service in the background and lists them, and lets the user change the word's
 * difficulty or note and post the change back. onCreate fills the fields from the extras before
 * starting WordsTask, because its background work reads word and lang. WordsTask stores the raw
 * sentence array in sentencesJson, and getJSList turns it into the sentences list that
 * MyBaseAdapter shows. Both edit dialogs run EasyTask, which calls getEasyBz; that call sends the
 * current tab and difficulty together, so editing one also sends the other's current value.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class WordActivity extends Activity {
	private String word;
	private String lang;
	private String wordid;
	/**
	 * Stays null until the note dialog is confirmed, because the "tab" extra only fills the label
	 * bztv, not this field.
	 */
	private String tab;
	/**
	 * Sent as the "easy" parameter, and stays empty until a radio choice is confirmed in the
	 * difficulty dialog.
	 */
	private String difficulty="";
	/**
	 * Shared by getEasyBz and EasyTask, and written only on an HTTP 200 reply, so after a failed
	 * request it keeps the last stored reply (null before any).
	 */
	private String result;
	private String userid;
	private String bookList;
	/**
	 * getJSList reads this value as the JSON key for each sentence's second text and stores that
	 * text under "zh".
	 */
	private String zhKey;//传过来的中文的key
	private String sentencesJson;
	/**
	 * Stays null until WordsTask has parsed a reply, and MyBaseAdapter shows a null list as zero
	 * rows.
	 */
	private List<Map<String, Object>> sentences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word);
		TextView txt=(TextView) findViewById(R.id.wtxt);
		TextView tv=(TextView) findViewById(R.id.wtxt1);
		TextView tv1=(TextView) findViewById(R.id.wtxt2);
		final TextView wtv=(TextView) findViewById(R.id.wtxt3);
		final TextView js1=(TextView) findViewById(R.id.jstxt);
		final TextView bztv=(TextView) findViewById(R.id.bztxt);
		Intent it=getIntent();
		Bundle date=it.getExtras();
		 word=date.getString("ex1");
		String str2=date.getString("ex2");
		final String es=date.getString("easy");
		final String bz=date.getString("tab");
		final String js=date.getString("js");
		bookList=date.getString("ben");
		userid=date.getString("userid");
		lang=date.getString("type");
		wordid=date.getString("wordid");
		zhKey=date.getString("sxyyzm");
		txt.setText(word);
		tv.setText(word);
		tv1.setText(str2);
		wtv.setText(es);
		bztv.setText(bz);
		js1.setText(js);
		// Started only after the fields above are assigned, since its doInBackground reads word
		// and lang.
		new WordsTask(this).execute();
		ImageView iv=(ImageView) findViewById(R.id.imw1);
		//易难度的点击事件
		wtv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder=new AlertDialog.Builder(WordActivity.this);
				View view=LayoutInflater.from(WordActivity.this).inflate(
						R.layout.dislog_knd, null);
				
				builder.setView(view);
				final RadioGroup rg=(RadioGroup) view.findViewById(R.id.rg1);
				RadioButton	button=(RadioButton) view.findViewById(R.id.rbnt1);
				RadioButton button1=(RadioButton) view.findViewById(R.id.rbnt2);
				RadioButton	button2=(RadioButton) view.findViewById(R.id.rbnt3);
				Button bnt1=(Button) view.findViewById(R.id.knbnt1);
				Button bnt2=(Button) view.findViewById(R.id.knbnt2);
				final AlertDialog dlog=builder.create();
				dlog.show();
				bnt2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Takes the first checked child as the choice; if none is checked, nothing
						// is sent and the dialog simply closes. Each child is cast to RadioButton.
						int rbg=rg.getChildCount();
						for(int i=0;i<rbg;i++)
						{
							RadioButton rbnt=(RadioButton) rg.getChildAt(i);
							if(rbnt.isChecked()){
								difficulty=rbnt.getText().toString();
								// The label changes right away, whatever the server later answers;
								// the answer only shows up as a toast.
								new EasyTask(WordActivity.this).execute();
								wtv.setText(difficulty);
								break;
							}
						}
						dlog.dismiss();
					}
				});
				bnt1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dlog.dismiss();
					}
				});
			}
		});
		ImageView wiv=(ImageView) findViewById(R.id.mimg);
		wiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder dl=new AlertDialog.Builder(WordActivity.this);
				View txt= LayoutInflater.from(WordActivity.this).inflate(
						R.layout.dialog_bz, null);
				dl.setView(txt);
				final AlertDialog alog=dl.create();
				alog.show();
				final EditText et=(EditText) txt.findViewById(R.id.bet1);
				Button bn1=(Button) txt.findViewById(R.id.bbnt1);
				Button bn2=(Button) txt.findViewById(R.id.bbnt2);
				bn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The text is sent as typed, including an empty string, which replaces the
						// note on the server.
						tab=et.getText().toString();
						new EasyTask(WordActivity.this).execute();
						bztv.setText(tab);
						alog.dismiss();
					}
				});
				bn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						alog.dismiss();
					}
				});
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WordActivity.this.finish();
			}
		});
		
	}
	//修改简单备注的接口
	private String getEasyBz(){
		String url="http://dictionary-api.example/api/note_upload.php";
		HttpClient client=new DefaultHttpClient();
		HttpPost post=new HttpPost(url);
		List<NameValuePair> preans=new ArrayList<NameValuePair>();
		preans.add(new BasicNameValuePair("user_id",userid));
		preans.add(new BasicNameValuePair("action","edit"));
		preans.add(new BasicNameValuePair("word_id",wordid));
		preans.add(new BasicNameValuePair("lan",lang));
		preans.add(new BasicNameValuePair("tab",tab));
		preans.add(new BasicNameValuePair("easy",difficulty));
		preans.add(new BasicNameValuePair("list",bookList));
		try {
			post.setEntity(new UrlEncodedFormEntity(preans,"UTF-8"));
			HttpResponse httpResponse=client.execute(post);
			// The server answers in plain text, and onPostExecute treats the body "1" as success.
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				//因为返回的不是json格式数据  所以不需要进行json解析
				result=EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			// Each failure logs, opens YiChangActivity and leaves result as it was.
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(this,YiChangActivity.class);
			startActivity(intent);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(this,YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(this,YiChangActivity.class);
			startActivity(intent);
		}
		
		return result;
	}
	class EasyTask extends AsyncTask<String,Void,String>
	{
		Context context;

		
		public EasyTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The return value is ignored; the shared result field holds the same string.
			getEasyBz();
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "1" shows the xgcg message; any other body, or null, shows the sjkyc message.
			if("1".equals(result)){
				Toast.makeText(context, WordActivity.this.getResources().getString(R.string.xgcg), Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(context, WordActivity.this.getResources().getString(R.string.sjkyc), Toast.LENGTH_LONG).show();
			}
			
		}
	}
	//联网拿数据
	class WordsTask extends AsyncTask<String, Void, JSONObject>
	{
		Context context;
		public TextView txt1;
		public TextView txt2;
		public TextView txt3;
		public TextView txt4;
		public AutoCompleteTextView wordtxt;
		public WordsTask(Context context) {
			this.context = context;
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject jsonObject = null;
			String url="http://dictionary-api.example/api/select_word2.php";
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost(url);
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("word",word));
			params.add(new BasicNameValuePair("lan",lang));
			try {
				post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				HttpResponse httpResponse=client.execute(post);
				if(httpResponse.getStatusLine().getStatusCode()==200)
				{
					String result=EntityUtils.toString(httpResponse.getEntity());
					try {
						jsonObject=new JSONObject(result);
						// The "sentences" value is taken as a string and parsed again as an array
						// in getJSList; this runs on the background thread, so sentences is set
						// before onPostExecute runs.
						sentencesJson=jsonObject.getString("sentences").toString();
						sentences=getJSList();
					} catch (JSONException e) {
						Log.i("tag", "网络连接或服务器异常");
						Intent intent=new Intent(WordActivity.this,YiChangActivity.class);
						startActivity(intent);
					}
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(WordActivity.this,YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(WordActivity.this,YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(WordActivity.this,YiChangActivity.class);
				startActivity(intent);
			}
			// Null on any failure; onPostExecute ignores this value and builds the list from the
			// sentences field.
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			ListView listView=(ListView) findViewById(R.id.wordll);
			// The adapter reads the outer sentences field directly rather than the JSON passed in.
			MyBaseAdapter adapter=new MyBaseAdapter(context);
			listView.setAdapter(adapter);
		}
	}
	//自定义Adapter
	class MyBaseAdapter extends BaseAdapter
	{
		LayoutInflater inflater;
		Context context;
		
		public MyBaseAdapter(Context context) {
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return sentences == null ? 0 : sentences.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the row's map.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Inflates a new row on every call and does not reuse the recycled view in arg1.
			View view=inflater.inflate(R.layout.jieshilist, null);
			TextView txt1=(TextView) view.findViewById(R.id.jstxt1);
			TextView txt2=(TextView) view.findViewById(R.id.jstxt2);
			// The keys "en" and "zh" are fixed labels set by getJSList, whatever the two languages
			// actually are.
			txt1.setText(sentences.get(arg0).get("en").toString());
			txt2.setText(sentences.get(arg0).get("zh").toString());
			
			return view;
		}
		
	}
	/**
	 * Converts sentencesJson into maps. For example, with lang "de" and zhKey "zh", the element
	 * {"de":"Hallo","zh":"你好"} becomes en=Hallo, zh=你好. On a JSONException it returns the rows
	 * parsed before the error and opens YiChangActivity.
	 */
	private List<Map<String, Object>> getJSList(){
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		try {
			JSONArray jsarray=new JSONArray(sentencesJson);
			for(int i=0;i<jsarray.length();i++){
				JSONObject jsobj=jsarray.getJSONObject(i);
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("en", jsobj.getString(lang));
				map.put("zh", jsobj.getString(zhKey));
				list.add(map);
			}
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(WordActivity.this,YiChangActivity.class);
			startActivity(intent);
		}
		return list;
	}
}
