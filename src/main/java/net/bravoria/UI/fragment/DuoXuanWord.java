/*
 * Shows a list of word entries parsed from a JSON array passed in by the launching intent, and
 * returns the tapped entry to the caller. onCreate reads the extras and calls getJson, which
 * builds one map per array element into listitems. DuoXuanAdapter shows four fields of each map
 * per row, reusing views through ViewHolder. A tap packs ten of the row's values into a bundle,
 * sets result code 1 and finishes. If parsing throws, an error activity is started and the rows
 * parsed so far are still listed.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravoria.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuoXuanWord extends Activity {

	private String json;
	 private String cxsxyy;
	 private ListView lv;
	 /**
	  * One map per parsed word, keyed txt1 to txt8, labels and word_id; both the adapter and the
	  * click handler read it by position.
	  */
	 private  List<Map<String, Object>> listitems;
	 private int tyyynum;
	 private String mycxsxyy;
	 
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.yilu);
	  
	  Intent i=getIntent();
	  Bundle b=i.getExtras();
	  json=b.getString("json");
	  cxsxyy=b.getString("cxsxyy");
	  
	 // This must run before setAdapter, because getCount reads listitems as soon as the adapter is
	 // attached.
	 listitems = getJson();
	
	  DuoXuanAdapter adapter=new DuoXuanAdapter(this);

	  lv=(ListView) findViewById(R.id.yllv);
	  lv.setAdapter(adapter);
	}


	/**
	 * jo.get throws JSONException when a key is missing, which stops the whole loop. For example,
	 * with three objects where the second lacks "antonym", only the first row is returned and the
	 * error activity is started.
	 */
	private List<Map<String, Object>> getJson()
	{
		List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
		

		try {
			JSONArray ja=new JSONArray(json);
		
			for (int j = 0; j < ja.length(); j++) {
				
				JSONObject jo = ja.getJSONObject(j);
				
				Map<String, Object> row=new HashMap<String, Object>();
			   // The JSON fields word, phone, expl, label, audios, synonym, antonym and derivative
			   // map to txt1 through txt8 in that order.
			   row.put("txt1",jo.get("word").toString());
			   row.put("txt2", jo.get("phone").toString());
			   row.put("txt3", jo.get("expl").toString());
			   row.put("txt4", jo.get("label").toString());
			   row.put("txt5", jo.get("audios").toString());
			   row.put("txt6", jo.get("synonym").toString());
			   row.put("txt7", jo.get("antonym").toString());
			   row.put("txt8", jo.get("derivative").toString());
			   row.put("labels", jo.get("labels").toString());
			   row.put("word_id", jo.get("id").toString());
			
			
			listitems.add(row);
		}
	} catch (JSONException e) {
		Log.i("tag", "网络连接或服务器异常");
		// The error activity opens on top of this one; this activity is not finished and still
		// shows the partial list.
		Intent intent =new Intent(this,YiChangActivity.class);
		 startActivity(intent); 
	}
		return listitems;
} 
	public class DuoXuanAdapter extends BaseAdapter
	{
		LayoutInflater inflater;
		Context context;
	    public DuoXuanAdapter(Context c){
        context = c;
        inflater = LayoutInflater.from(c);
       }
		@Override
		public int getCount() {
			return listitems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the row map.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder home;
			  // A holder is made only for a newly inflated row and kept in its tag, so a recycled
			  // view skips the findViewById calls.
			  if(convertView==null){
				  
				  home=new ViewHolder();
					   convertView =inflater.inflate(R.layout.duoxuanword, null);
					   
				          home.txt1=(TextView) convertView.findViewById(R.id.dxwtxt1);
				          home.txt2=(TextView) convertView.findViewById(R.id.dxwtxt2);
				          home.txt3=(TextView) convertView.findViewById(R.id.dxwtxt3);
				          home.txt4=(TextView) convertView.findViewById(R.id.dxwtxt4);
				  convertView.setTag(home);
				   }
				   else{
					   home=(ViewHolder) convertView.getTag();
				   }
				   
				   home.txt1.setText(listitems.get(position).get("txt1").toString());
				   home.txt2.setText(listitems.get(position).get("txt2").toString());
				   home.txt3.setText(listitems.get(position).get("txt3").toString());
				   home.txt4.setText(listitems.get(position).get("txt4").toString());
				 
				   // The listener is set again on every bind, so the captured position and holder
				   // always match the row currently shown.
				   convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Bundle bundle2=new Bundle();
						 bundle2.putString("txtstr1", home.txt1.getText().toString());
						 bundle2.putString("txtstr2", home.txt2.getText().toString());
						 bundle2.putString("txtstr3", home.txt3.getText().toString());
						 bundle2.putString("txtstr4", home.txt4.getText().toString());
						 // The audios value (txt5) is passed on under the key "url".
						 bundle2.putString("url", listitems.get(position).get("txt5").toString());
						 bundle2.putString("txtstr6", listitems.get(position).get("txt6").toString());
						 bundle2.putString("txtstr7", listitems.get(position).get("txt7").toString());
						 bundle2.putString("txtstr8", listitems.get(position).get("txt8").toString());
						 bundle2.putString("labels", listitems.get(position).get("labels").toString());	
						 bundle2.putString("word_id", listitems.get(position).get("word_id").toString());
					    
 		  Intent  intent=new Intent(DuoXuanWord.this, FragmentChaci.class);
		  intent.putExtras(bundle2);
		  
		  // The caller gets result code 1 with the bundle as extras.
		  DuoXuanWord.this.setResult(1, intent);
		  DuoXuanWord.this.finish();
				}
			});
				   
				return convertView;
		}

	}
	
	
	/**
	 * Returns true only when every character is in the range U+4E00 to U+9FA5. Because of {0,}, an
	 * empty string also matches, while "ab" does not.
	 */
	public static boolean isZhName(String strName) {
        String strName1 = new String(strName.getBytes());
        String strPattern = "^[\u4e00-\u9fa5]{0,}$";                //可以输入0-N个汉字
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strName1);
        return m.matches();
    }
	
	/**
	 * Caches the four TextViews of one row layout so they can be reused.
	 */
	public final class ViewHolder {
		TextView txt1;
	    TextView txt2;
	    TextView txt3;
	    TextView txt4;
	}
}
