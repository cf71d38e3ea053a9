/*
 * Shows the user's edited sentences in a list. onCreate loads the user id and password from two
 * files on external storage, then starts FanYiTask. The task's background step posts a form
 * request and turns the JSON array reply into maps keyed txt1 to txt4. On the main thread it
 * installs a ChaKanBase adapter over those maps and dismisses the progress dialog. An empty result
 * shows a toast and finishes the activity. The id and password fields set by the file readers, the
 * list, the adapter and the dialog are shared state between these steps.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolChaKanFanYi extends Activity{
	ListView lv;
	List<Map<String, Object>> listitems;
	ChaKanBase adapter;
	/**
	 * Its md5 method turns the joined user id and password into the token sent with the request.
	 */
	MD5 md5=new MD5();
	String userId;
	String userPassword;
	String md5pwd2;
	String md5pwd1;
	MyProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.yilu);
	    // Both files must be read before FanYiTask starts, since getListItems builds the request
	    // from the userId and userPassword fields they set.
	    readSDFile1("LeNeng/userId.txt");
		readSDFile2("LeNeng/userw.txt");
	    lv=(ListView)findViewById(R.id.yllv);
	    // The dialog must exist before execute, because onPreExecute shows it and onPostExecute
	    // dismisses it.
	    dialog=new MyProgressDialog(this,R.style.dialog);
	  	new FanYiTask(this).execute();
		
	}
    	/**
    	 * Runs on the task's background thread and returns a new list; it is empty when the
    	 * request does not get a 200 reply.
    	 */
    	private List<Map<String, Object>> getListItems(){		
		// The id and password are joined, lowercased, passed through md5.md5 and lowercased again
		// to form the token.
		md5pwd1=md5.md5((userId+userPassword+"").toLowerCase());
		md5pwd2=md5pwd1.toString().toLowerCase();
		List<Map<String, Object>> listitems=new ArrayList<Map<String, Object>>();
		String url="http://dictionary.example/api/sentence.php";
		HttpClient hc=new DefaultHttpClient();
		HttpPost hp=new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id",userId));//userId
		params.add(new BasicNameValuePair("token", md5pwd2));//密码
		params.add(new BasicNameValuePair("action", "getedit"));
		params.add(new BasicNameValuePair("lan", "en"));
		params.add(new BasicNameValuePair("num", "30"));
		try {
			hp.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		    HttpResponse hr=hc.execute(hp);
			// Any status other than 200 skips parsing and returns the empty list, which makes
			// onPostExecute close the activity.
			if(hr.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(hr.getEntity());
            JSONArray jsonArray = new JSONArray(strResult);
            // Each array element must hold en, zhs, edit_time and sentence_id. A missing key
            // throws JSONException part way, and the maps added before it are still returned; for
            // example, a failure at the third element leaves two maps.
            for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
             Map<String, Object> map=new HashMap<String, Object>();
             map.put("txt1", jsonObj.getString("en"));
             map.put("txt2", jsonObj.getString("zhs"));
             map.put("txt3",jsonObj.getString("edit_time"));// 時間
             map.put("txt4", jsonObj.getString("sentence_id"));             
             listitems.add(map);
		   }
		}
		}catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent in=new Intent(VolChaKanFanYi.this,YiChangActivity.class);
			startActivity(in);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent in=new Intent(VolChaKanFanYi.this,YiChangActivity.class);
			startActivity(in);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent in=new Intent(VolChaKanFanYi.this,YiChangActivity.class);
			startActivity(in);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常");
			Intent in=new Intent(VolChaKanFanYi.this,YiChangActivity.class);
			startActivity(in);
		}
		return listitems;	
	}
	/**
	 * Reads the file under the external storage root one byte at a time and casts each byte to a
	 * char, so only single-byte characters come back unchanged. On a missing or unreadable file it
	 * logs and stores whatever was read, possibly nothing, into userId as well as returning it.
	 */
	public String readSDFile1(String fileName) { 
    	String SDPATH = Environment.getExternalStorageDirectory().getPath();
		File file = new File(SDPATH + "//" + fileName);    		
		StringBuffer sb = new StringBuffer();
		FileInputStream fis = null;    		
		try {    			
			fis = new FileInputStream(file);    			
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
		userId=sb.toString();
    	return sb.toString();
    	} 
    	
    /**
     * Reads the file the same way as readSDFile1, but stores the result into userPassword.
     */
    public String readSDFile2(String fileName) { 
    	String SDPATH = Environment.getExternalStorageDirectory().getPath();
		File file = new File(SDPATH + "//" + fileName);    		
		StringBuffer sb = new StringBuffer();
		FileInputStream fis = null;    		
		try {    			
			fis = new FileInputStream(file);    			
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
		 userPassword=sb.toString();
    	return sb.toString();
    	}
	 
		
		/**
		 * Adapter over the fetched maps using the volfanyichakan layout. As an inner class it uses
		 * the activity's getResources for the status label.
		 */
		class ChaKanBase extends BaseAdapter {					
			 LayoutInflater inflater;
			 Context context;	
			 String statusText;
			 List<Map<String, Object>> listitems;
			public ChaKanBase(Context context,List<Map<String, Object>> listitems){				
				this.context=context;
				this.listitems=listitems;
				inflater=LayoutInflater.from(context);
			}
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
			public View getView(int position, View convertView, ViewGroup parent) {
				 ViewHolder holder=null;
				if(convertView==null){
					holder=new ViewHolder();
					convertView=inflater.inflate(R.layout.volfanyichakan, null);
					holder.txt1=(TextView)convertView.findViewById(R.id.fytxt1);
					holder.txt2=(TextView)convertView.findViewById(R.id.fytxt2);
					holder.txt3=(TextView)convertView.findViewById(R.id.fytxt3);
					holder.txt4=(TextView)convertView.findViewById(R.id.fytxt4);
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder)convertView.getTag();
				}
				holder.txt1.setText(listitems.get(position).get("txt1").toString());
				holder.txt2.setText(listitems.get(position).get("txt2").toString());
				holder.txt3.setText(listitems.get(position).get("txt3").toString());
				// The txt4 entry, filled from sentence_id, picks the label: exactly "0" shows the
				// tianj string, and any other value shows the xg string.
				if(listitems.get(position).get("txt4").toString().equals("0")){
					statusText=getResources().getString(R.string.tianj);;
				}else {
					statusText=getResources().getString(R.string.xg);;
				}
				holder.txt4.setText(statusText);
				return convertView;		
			}			
			private final class ViewHolder{			
				TextView txt1;
				TextView txt2;
				TextView txt3;
				TextView txt4;				
			}
			
		}	
		
		/**
		 * Moves getListItems off the main thread and installs its result on the main thread.
		 * execute is called with no arguments, and arg0 is not read.
		 */
		class FanYiTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
			Context context;
			public FanYiTask(Context context) {
				this.context = context;
			}

			@Override
			protected List<Map<String, Object>> doInBackground(String... arg0) {
				// Also stores the list in the activity's listitems field.
				listitems = getListItems();
				return listitems;
			}

			@Override
			protected void onPostExecute(List<Map<String, Object>> result) {
				super.onPostExecute(result);
				adapter = new ChaKanBase(context, result);
				lv.setAdapter(adapter);
				// An empty result, from a failed request or an empty array, shows a toast and
				// finishes the activity; the dialog is still dismissed below.
				if(adapter.getCount()==0){
				 Toast tt=	Toast.makeText(VolChaKanFanYi.this, getResources().getString(R.string.wjl),3);
				 tt.show();
				 VolChaKanFanYi.this.finish();
				}
				dialog.dismiss();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}
		}
	

}
