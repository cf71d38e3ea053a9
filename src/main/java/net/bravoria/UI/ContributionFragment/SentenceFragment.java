/*
 * Shows the signed-in user's own sentence entries in a pull-to-refresh list and lets rejected
 * entries be edited and sent back to the server. The user id and password are read from text files
 * on external storage, and an MD5 token is derived from them for every request. WordTask loads
 * page 1 on startup; after that, loadData fetches pages on a plain thread and posts them to the
 * handler, which replaces the list on refresh or appends to it on load-more. Saving an edit starts
 * XiuGaiThread, and its reply becomes a toast. listitems, wordid and codenum are shared across the
 * UI thread and these workers.
 */
package net.bravoria.UI.ContributionFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import net.bravoria.UI.fragment.MD5;
import net.bravoria.UI.fragment.MyProgressDialog;
import net.bravoria.UI.fragment.YiChangActivity;
import net.bravoria.UI.fragment.molde.SingleLayoutListView;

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

public class SentenceFragment extends Activity {
	private String userid;
	private String userpwd;
	private String md5pwd1;
	private String md5pwd2;
	private String xxzmyy;
	private String sxzmyy;
	private String[] sxzm;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private TextView tv1;
	private TextView tv2;
	private MyProgressDialog dialog;
	private  SingleLayoutListView lv;
    MD5 md5=new MD5();
	private WordAdapter adapter;
	private String wordid;
	private View headview;
	private View footview;
	private	List<Map<String,Object>> listitems;
	private int itemnum=-1;
	/**
	 * Next page number for load-more. Trace: it starts at 1, onPostExecute raises it to 2, and
	 * each appended page adds one (page 2 loaded, then 3 requested). A refresh puts it back to 2.
	 */
	private int codenum=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordfragment);
		// A missing or unreadable file yields an empty string rather than an exception, so
		// requests then go out with an empty id or password.
		userid=getFile("LeNeng/userId.txt");
		userpwd=getFile("LeNeng/userw.txt");
		// The token sent as "token" in both requests is the MD5 of id followed by password,
		// lowercased before hashing and again at the next line.
		md5pwd1=md5.md5((userid+userpwd).toLowerCase());
		md5pwd2=md5pwd1.toString().toLowerCase();
		dialog=new MyProgressDialog(this, R.style.dialog);
		headview=getLayoutInflater().inflate(R.layout.pull_to_refresh_head, null);
		footview=getLayoutInflater().inflate(R.layout.pull_to_refresh_load_more, null);
		lv=(SingleLayoutListView) findViewById(R.id.gxlv);
		listitems=new ArrayList<Map<String,Object>>();
		Intent intent=this.getIntent();
		// The launching intent must carry both string extras; if "sxzmtype" is absent, split
		// throws and the activity fails to start.
		Bundle bundle=intent.getExtras();
		xxzmyy=bundle.getString("xxzmtype");
        sxzmyy=bundle.getString("sxzmtype");
        sxzm=sxzmyy.split(",");
		// Page 1 is fetched in the background while the progress dialog shows; the list and its
		// listeners are set up only after it arrives.
		new WordTask(SentenceFragment.this, xxzmyy).execute();
	}
	/**
	 * Does blocking network I/O, so callers run it off the main thread. It posts the
	 * "myeditsentence" form with the page number as "code" and turns each element of the JSON
	 * "result" array into a map. A non-200 reply gives an empty list. A caught exception opens
	 * YiChangActivity and returns whatever was parsed before the failure.
	 */
	public List<Map<String, Object>> getList(int StatusNum,String xxyy,int codenum){
		List<Map<String, Object>>list=new ArrayList<Map<String, Object>>();
		String url="http://dict.example/api/sentence.php";
		HttpClient httpClient=new DefaultHttpClient();
		HttpPost httpPost=new HttpPost(url);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userid));
		params.add(new BasicNameValuePair("token", md5pwd2));
		params.add(new BasicNameValuePair("action", "myeditsentence"));
		params.add(new BasicNameValuePair("Source", xxyy));
		params.add(new BasicNameValuePair("Intent","zhs"));
		params.add(new BasicNameValuePair("Status", StatusNum+""));
		params.add(new BasicNameValuePair("code", codenum+""));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			HttpResponse httpResponse=httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				String requst=EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObject=new JSONObject(requst);
				// The value is discarded, but getString still throws JSONException when "num" is
				// absent, so the reply must contain it.
				jsonObject.getString("num").toString();
				JSONArray jsonArray=new JSONArray(jsonObject.getString("result").toString());
				for(int i=0;i<jsonArray.length();i++){
					JSONObject json=jsonArray.getJSONObject(i);
					Map<String, Object> itemMap=new HashMap<String, Object>();
					// Key mapping that getView and the edit dialog rely on: txt1 word, txt2 always
					// empty, txt3 fanyi, txt4 is_verify, txt5 price, txt6 id, txt7 edit_time.
					itemMap.put("txt1", json.get("word").toString());
					itemMap.put("txt2", "");
					itemMap.put("txt3", json.get("fanyi").toString());
					itemMap.put("txt4", json.get("is_verify").toString());
					itemMap.put("txt5", json.get("price").toString());
					itemMap.put("txt6", json.get("id").toString());
					itemMap.put("txt7", json.get("edit_time").toString());
					list.add(itemMap);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常");
			// startActivity is called here from the worker thread that ran getList.
			Intent intent=new Intent(SentenceFragment.this, YiChangActivity.class);
			startActivity(intent);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(SentenceFragment.this, YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(SentenceFragment.this, YiChangActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(SentenceFragment.this, YiChangActivity.class);
			startActivity(intent);
		}		
		return list;
	} 

	private void initView(){
		// Replaces the adapter built in onPostExecute with a new one over the same list. Pull-down
		// triggers a refresh (type 0) and reaching the end triggers load-more (type 1).
		adapter=new WordAdapter(SentenceFragment.this, listitems);
		lv.setAdapter(adapter);
        lv.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});
        lv.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setDoRefreshOnUIChanged(true);
	}
	// type 0 refreshes from the first page, type 1 loads the next page
	public void loadData(final int type){
		// The fetched list is stored in the listitems field from this thread and also handed to
		// the handler. A type other than 0 or 1 fetches nothing and sends no message.
		new Thread(){
			public void run() {
				switch (type) {
				case 0:
					// A refresh always asks for page 1, whatever codenum holds.
					listitems=getList(2, xxzmyy,1);
					break;
				case 1:
					// Load-more asks for codenum; the handler increments it only after the page is
					// appended.
					listitems=getList(2, xxzmyy,codenum);
					break;

				default:
					break;
				}
				if (type==0) {
					Message msg=handler.obtainMessage(3,listitems);
					handler.sendMessage(msg);
				}else if (type==1) {
					Message msg=handler.obtainMessage(4,listitems);
					handler.sendMessage(msg);
				}
				
			}; 
		}.start();
	}
	
	/**
	 * Created on the main thread, so every case runs there and may touch views. 1 carries an edit
	 * reply, 3 a refreshed first page, 4 a page to append.
	 */
	final  Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1 :
				// The raw response body is compared exactly with "1", "-1" and "0"; any other body
				// shows no toast.
				if(msg.obj.equals("1")){
					Toast.makeText(SentenceFragment.this, getResources().getString(R.string.xgcg), Toast.LENGTH_SHORT).show();
				}else if (msg.obj.equals("-1")) {
					Toast.makeText(SentenceFragment.this, getResources().getString(R.string.cscw), Toast.LENGTH_SHORT).show();
				}else if (msg.obj.equals("0")) {
					Toast.makeText(SentenceFragment.this, getResources().getString(R.string.xgsb), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if (adapter!=null) {
					// Swaps in the new list; setting codenum to 2 makes the next load-more fetch
					// the page after page 1.
					adapter.listitems=(List<Map<String, Object>>) msg.obj;
					adapter.notifyDataSetChanged();
					codenum=2;
				}
				// Runs even without an adapter, so the refresh indicator always stops.
				lv.onRefreshComplete();
				break;
			case 4:
				if (adapter!=null) {
					// Appends onto the adapter's own list. Example: with codenum 2, page 2 is
					// added and codenum becomes 3.
					adapter.listitems.addAll((List<Map<String, Object>>)msg.obj);
					adapter.notifyDataSetChanged();
					codenum++;
				}	
				lv.onLoadMoreComplete();
				break;
			}
		}
	};
	
	/**
	 * Keeps its own reference to the row maps, which the handler replaces or extends and the edit
	 * dialog updates in place.
	 */
	class WordAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Activity context;
		List<Map<String, Object>> listitems;
		
		public WordAdapter(Activity context,List<Map<String, Object>> listitems){
			this.context=context;
			inflater=LayoutInflater.from(context);
			this.listitems=listitems;
		}
		@Override
		public int getCount() {
			return listitems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and cached in a ViewHolder stored as the tag, then
			// reused when a row is recycled.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.wodegongxian, null);
				holder.tv1=(TextView) convertView.findViewById(R.id.gxtxt1);
				holder.tv2=(TextView) convertView.findViewById(R.id.gxtxt2);
				holder.tv3=(TextView) convertView.findViewById(R.id.gxtxt3);
				holder.tv4=(TextView) convertView.findViewById(R.id.gxtxt4);
				holder.tv5=(TextView) convertView.findViewById(R.id.gxtxt5);
				holder.tv6=(TextView) convertView.findViewById(R.id.gxtxt6);
				holder.tv7=(TextView) convertView.findViewById(R.id.gxtxt7);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv1.setText(listitems.get(position).get("txt1").toString());
			holder.tv2.setText(listitems.get(position).get("txt2").toString());
			holder.tv3.setText(listitems.get(position).get("txt3").toString());
			// Status "1" or "0" hides tv4. "-1" shows tv4 as the edit trigger. Any other value
			// leaves tv4 and tv5 as a recycled row had them.
			if(listitems.get(position).get("txt4").toString().equals("1")){
				holder.tv4.setVisibility(View.GONE);
				holder.tv5.setText(getResources().getString(R.string.shtg));
			}else if (listitems.get(position).get("txt4").toString().equals("0")) {
				holder.tv4.setVisibility(View.GONE);
				holder.tv5.setText(getResources().getString(R.string.wsh));
			}else if (listitems.get(position).get("txt4").toString().equals("-1")) {
				holder.tv4.setVisibility(View.VISIBLE);
				holder.tv4.setText(getResources().getString(R.string.xg));
				holder.tv5.setText(getResources().getString(R.string.shwtg));
			}
			holder.tv6.setText(listitems.get(position).get("txt5").toString());
			holder.tv7.setText(listitems.get(position).get("txt7").toString());
			    wordid=listitems.get(position).get("txt6").toString();
			    // A new listener is attached on every bind and captures this row's final position
			    // for the dialog below.
			    holder.tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(context, R.style.Translucent_NoTitle);
					View view=LayoutInflater.from(context).inflate(R.layout.xiugaidanci, null);
					builder.setView(view);
					final AlertDialog adialog=builder.create();
					adialog.show();
					 // The dialog's views go into activity fields, so each opened dialog
					 // overwrites the previous references.
					 et1=(EditText) view.findViewById(R.id.xgdcet1);
					 et2=(EditText) view.findViewById(R.id.xgdcet2);
					 et3=(EditText) view.findViewById(R.id.xgdcet3);
					 tv1=(TextView) view.findViewById(R.id.xgdctxt1);
					 tv2=(TextView) view.findViewById(R.id.xgdctxt2);
					 et1.setText(listitems.get(position).get("txt1").toString());
					 et2.setText(listitems.get(position).get("txt2").toString());
					 // The field is hidden, and the inner save handler sends an empty "phone"
					 // value.
					 et2.setVisibility(View.GONE);
					 et3.setText(listitems.get(position).get("txt3").toString());
					 tv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String yjstring=et1.getText().toString();
							String pystring="";
							String fystring=et3.getText().toString();
							// the edited item's id, not the one of the last row drawn
							wordid=listitems.get(position).get("txt6").toString();
							// XiuGaiThread reads wordid only when it runs, so the assignment above
							// must come before start.
							new Thread(new XiuGaiThread(SentenceFragment.this, yjstring, pystring, fystring)).start();
							 // The row is updated locally before the server answers. Status "0"
							 // makes it redraw with tv4 hidden. Price, id and edit time are kept
							 // from the old row.
							 Map<String, Object> itemMap=new HashMap<String, Object>();
							    itemMap.put("txt1", yjstring);
								itemMap.put("txt2", pystring);
								itemMap.put("txt3", fystring);
								itemMap.put("txt4", "0");
								itemMap.put("txt5", listitems.get(position).get("txt5").toString());
								itemMap.put("txt6", listitems.get(position).get("txt6").toString());
								itemMap.put("txt7", listitems.get(position).get("txt7").toString());
								listitems.set(position, itemMap);
								adapter.notifyDataSetChanged();
							 adialog.dismiss();
						}
					});
					 tv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							adialog.dismiss();	
						}
					});
					
				}
			});
			return convertView;
		}	
	}
       /**
        * onPreExecute shows the dialog on the main thread, doInBackground loads page 1, and
        * onPostExecute builds the list on the main thread.
        */
       class WordTask extends AsyncTask<String, Void, String>{
    	   Context context;
			String xxyy;
			
       public WordTask(Context contex,String xxyy){
    		  this.context=context;
           	  this.xxyy=xxyy;
       }
		@Override
		protected String doInBackground(String... params) {
			// Written on the worker thread; AsyncTask makes the value visible when onPostExecute
			// reads it.
			listitems=getList(2, xxyy, 1);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter=new WordAdapter(SentenceFragment.this, listitems);
			lv.setAdapter(adapter);
			// Moves codenum from 1 to 2, since page 1 is now shown.
			codenum++;
			// initView installs another adapter over the same list and registers the refresh and
			// load-more listeners.
			initView();
			dialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
       	   
       }
	class ViewHolder{
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;
	}
	
	/**
	 * Posts the "editmysentence" form with the entry id and the edited text. On HTTP 200 it passes
	 * the response body to the handler as message 1; other status codes produce no message.
	 */
	class XiuGaiThread implements Runnable{
		Context context;
		String yjstring;
		String pystring;
		String fystring;
		String url;
		public XiuGaiThread(Context context,String yjstring,String pystring,String fystring){
			this.context=context;
			this.yjstring=yjstring;
			this.pystring=pystring;
			this.fystring=fystring;
		}
		@Override
		public void run() {
			url="http://dict.example/api/sentence.php";
			HttpClient httpClient2=new DefaultHttpClient();
			
			HttpPost httpPost2=new HttpPost(url);
			List<NameValuePair> params2=new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("user_id", userid));
			params2.add(new BasicNameValuePair("token", md5pwd2));
			params2.add(new BasicNameValuePair("action", "editmysentence"));
			params2.add(new BasicNameValuePair("Source", xxzmyy));
			params2.add(new BasicNameValuePair("Intent","zhs"));
			// Takes whatever wordid holds at this moment, which the save click sets just before
			// starting this thread.
			params2.add(new BasicNameValuePair("id", wordid));
			params2.add(new BasicNameValuePair("word",yjstring));
			params2.add(new BasicNameValuePair("phone",pystring));
			params2.add(new BasicNameValuePair("fanyi", fystring));
			try {
				httpPost2.setEntity(new UrlEncodedFormEntity(params2,"UTF-8"));
				HttpResponse httpResponse2 = httpClient2.execute(httpPost2);
				if(httpResponse2.getStatusLine().getStatusCode()==200){
					String requst=EntityUtils.toString(httpResponse2.getEntity());
					Log.i("tag", requst);
					Message msg=handler.obtainMessage(1,requst);
					handler.sendMessage(msg);
				}
				} catch (UnsupportedEncodingException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent=new Intent(SentenceFragment.this, YiChangActivity.class);
					startActivity(intent);
				} catch (ClientProtocolException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent=new Intent(SentenceFragment.this, YiChangActivity.class);
					startActivity(intent);
				} catch (IOException e) {
					Log.i("tag", "网络连接或服务器异常");
					Intent intent=new Intent(SentenceFragment.this, YiChangActivity.class);
					startActivity(intent);
				}
			}
		}
	/**
	 * Reads a file under the external storage root one byte at a time, turning each byte into a
	 * single char, so content is treated as single-byte text. On a missing file or read error it
	 * logs and returns what was read so far, which is empty for a missing file.
	 */
	private String getFile(String fileName) {
		String stPath = Environment.getExternalStorageDirectory()
				.getPath();
		StringBuffer stringBuffer = new StringBuffer();
		File sdDir = new File(stPath+"//"+fileName);
		try {
			FileInputStream fileInputStream = new FileInputStream(sdDir);
			int in;
			while ((in = fileInputStream.read()) != -1) {
				stringBuffer.append((char) in);
			}
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		return stringBuffer.toString();
	}
}
