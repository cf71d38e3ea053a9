/*
 * Shows the user's saved delivery entries fetched from a server, lets one be checked as the
 * default, and returns the chosen one to the caller. ListTask fills the shared lists field through
 * getList and then installs an AddressAdapter; each row's radio button and long-press dialog post
 * set-default or delete requests on plain threads, whose answers reach the handler as toasts. The
 * popup opens another activity to edit or add an entry, and onActivityResult writes the result
 * into lists and the local myshdz table. The fields index, temp and dzid carry the current
 * selection between the adapter, the click handlers and the result code.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import net.bravoria.UI.fragment.molde.DataBaseHelper;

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

public class ShouHuoDiZi extends Activity{
	/**
	 * Each map uses the keys sj, szd, dz and sjr; the adapter, the bundles and the local table all
	 * read these same four keys.
	 */
	private List<Map<String, Object>> lists; //收货地址的list变量
	private AddressAdapter adapter;
	private TextView tv1,tv2,tv3,tv4;
	private String strdz,strsj,strsjr,strszd1;
	private ListView dzlv;
	private SQLiteDatabase db;//数据库对象
	private DataBaseHelper dbHelper;
	private PopupWindow popw;
	private ImageView img1,img2;
	private LinearLayout ll1;
	/**
	 * Position of the checked row, kept as a decimal string and parsed with Integer.parseInt
	 * wherever it is used. It is replaced by the server's value in getList, by a radio click, by a
	 * delete and by an edit result. It must stay a valid integer string or getView throws.
	 */
	private String index = "0";
	private String userid,md5pwd1,md5pwd2,userpwd;
	/**
	 * View id of the last checked radio button. getView sets that id to the row position, so this
	 * is also a position; -1 means no button has been checked yet.
	 */
	private int temp=-1;
	/**
	 * Set to position+1 whenever a row becomes checked, and matched against the id column when an
	 * edited entry is written to myshdz. For example, checking row 0 gives 1.
	 */
	private int dzid=-1;//初始化为-1，显示了默认地址或点击收货地址之后，才能取到相应的收货地址，否则不能
	
	private MD5 md5 = new MD5();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouhuodizi);
		// Both values are read from files under external storage by getFile; an unreadable file
		// only logs and yields whatever was read.
		userid = getFile("LeNeng/userId.txt");//得到用户id
		userpwd = getFile("LeNeng/userw.txt");//得到用户密码
		// The token is the MD5 of the lower-cased id plus password, lower-cased again; md5pwd2 is
		// sent as "token" by every request in this class.
		md5pwd1 = md5.md5((userid+userpwd).toLowerCase());//得到MD5加密的密码
		md5pwd2 = md5pwd1.toString().toLowerCase();//得到小写加密密码
		//打开收货地址数据库
		
		
		db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString()+"/leneng_db.db3",null);
		//定义一个数据库辅助类的对象
		dbHelper = new DataBaseHelper(ShouHuoDiZi.this, "leneng_db3");
		
	dzlv = (ListView) findViewById(R.id.dzlv);//listview定义
	lists = new ArrayList<Map<String, Object>>();
	// execute returns at once. The worker thread later replaces lists, and onPostExecute builds
	// the adapter on the UI thread.
	new ListTask(ShouHuoDiZi.this).execute();
	if(lists.size()==0){
		Toast.makeText(ShouHuoDiZi.this, "请点击右上方的图标按钮进行收货地址的设置！", Toast.LENGTH_LONG).show();
	}
	
	ll1 = (LinearLayout) findViewById(R.id.dzll1);//ll1
	img1 =(ImageView) findViewById(R.id.volimg);//返回键
	img2 = (ImageView) findViewById(R.id.titlebjimg);//编辑键
	
	img1.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//将当前窗口销毁
			ShouHuoDiZi.this.finish();
		}
	});
	img2.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new popup is built on every tap, so its listeners always see the current lists and
			// index.
			initPopupWindow(); //初始化PopupWindow
			// Shown 36 pixels below the title image it is anchored to.
			popw.showAsDropDown(v, 0, 36);//以v为参照，显示在他的正下方。
		}
	});
	// Returning an entry requires that dzid was set, either by a click or by getView auto-checking
	// the row that matches index. The four fields of that row go back under result code 123.
	ll1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//点击收货地址后，只需要将当前收货地址传给配送订单就OK了
			if(dzid!=-1){
				//此处已经选择好收货地址并且能够获取到。
				Intent in = new Intent(ShouHuoDiZi.this,Centre_show.class);
				Bundle bd = new Bundle();
				bd.putString("sj", lists.get(Integer.parseInt(index)).get("sj").toString());
				bd.putString("szd", lists.get(Integer.parseInt(index)).get("szd").toString());
				bd.putString("dz", lists.get(Integer.parseInt(index)).get("dz").toString());
				bd.putString("sjr", lists.get(Integer.parseInt(index)).get("sjr").toString());
				System.out.println("输入");						
				in.putExtras(bd);
				// 123 is also the only result code that onActivityResult acts on, so the editor
				// and this screen share it.
				setResult(123, in);
				ShouHuoDiZi.this.finish();	

			}else {
	           Toast.makeText(ShouHuoDiZi.this, getResources().getString(R.string.qxzshdz), Toast.LENGTH_LONG).show();
			}
			
		}
	});
	}
	
	//点击添加收货地址出现的地方
	public void initPopupWindow(){
		View poputWindow = LayoutInflater.from(ShouHuoDiZi.this)//得到一个LayoutInflate对象
				.inflate(R.layout.shouhuo_bianji, null);
		LinearLayout ll1= (LinearLayout)poputWindow.findViewById(R.id.shdzbjll1);
		LinearLayout ll2= (LinearLayout)poputWindow.findViewById(R.id.shdzbjll2);
	   ll1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// -1 means no row has been checked yet, so there is nothing to edit.
			if(dzid==-1){
				Toast.makeText(ShouHuoDiZi.this, getResources().getString(R.string.qxzshdz), Toast.LENGTH_LONG).show();
				System.out.println("我草 ，有执行到这里的了");
			}else {
				System.out.println("输出第一个dzid："+dzid);
				System.out.println("运行到这里来来，，，OOOOOO我的妈妈呀");
				Bundle bd = new Bundle();
				bd.putString("sj", lists.get(Integer.parseInt(index)).get("sj").toString());
				bd.putString("szd", lists.get(Integer.parseInt(index)).get("szd").toString());
				bd.putString("dz", lists.get(Integer.parseInt(index)).get("dz").toString());
				bd.putString("sjr", lists.get(Integer.parseInt(index)).get("sjr").toString());
				// "id" is "1" here and "2" in the add branch, marking the mode. "index" tells
				// onActivityResult which row to replace.
				bd.putString("id", "1");
				bd.putInt("index", Integer.parseInt(index));
				System.out.println("输出："+Integer.parseInt(index));
				Intent in = new Intent(ShouHuoDiZi.this,shouhuodizhi_tibj.class);
				in.putExtras(bd);
				startActivityForResult(in, 1);
				popw.dismiss();
			}
			
		}
		});
	   
	   ll2.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Bundle bd = new Bundle();
			 bd.putString("sj", "");
			 bd.putString("szd","");
			 bd.putString("dz", "");
			 bd.putString("sjr", "");
			 bd.putString("id", "2");
			 // For an add, the index sent is the current size, the slot the new entry will take at
			 // the end. For example, with 3 entries it is 3.
			 bd.putInt("index", lists.size());
			 Intent in = new Intent(ShouHuoDiZi.this,shouhuodizhi_tibj.class);
			 in.putExtras(bd);
			 startActivityForResult(in, 2);
			 popw.dismiss();
		}
	});
	   int height = getWindowManager().getDefaultDisplay().getHeight();
	    // The popup takes one eleventh of the display height. For example, a 1920-pixel display
	    // gives 1920/11 = 174 pixels after integer division.
	    popw = new PopupWindow(poputWindow, LinearLayout.LayoutParams.MATCH_PARENT,height/11);  
	    popw.setOutsideTouchable(true);
	    popw.setFocusable(true);
	    // PopupWindow only reacts to outside touches when a background drawable is set, so this
	    // empty drawable lets a tap outside close the popup.
	    popw.setBackgroundDrawable(new BitmapDrawable());
	}
	
	//从本地数据库读取收货地址
	private List<Map<String, Object>> AddressList() {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	//创建一个数据库辅助类对象
	DataBaseHelper dbh1 = new DataBaseHelper(ShouHuoDiZi.this, "leneng_db.db3");
	//通过数据库辅助类对象得到一个数据库对象
	db = dbh1.getReadableDatabase();
	//得到游标
	Cursor cs = (Cursor) db.query("myshdz", null, null, null, null, null, null); 
	//循环遍历
	while(cs.moveToNext()){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sj",cs.getString(cs.getColumnIndex("phone")));//得到收件人手机号
		map.put("szd",cs.getString(cs.getColumnIndex("place")));//得到收件人所在地
		map.put("dz",cs.getString(cs.getColumnIndex("address")));//得到收件人地址
		map.put("sjr", cs.getString(cs.getColumnIndex("fullname"))+"（收）");
		list.add(map);
	}
	cs.close();//释放游标
	db.close();//释放数据库对象
	return list;
}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both request codes expect extras holding the four strings; a missing one makes getString
		// return null, and toString then throws.
		if(resultCode==123){
			switch (requestCode) {
			case 1: //编辑收货地址
				Bundle bd3 = data.getExtras();
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("sj", bd3.getString("sj").toString());
				maps.put("szd", bd3.getString("szd").toString());
				maps.put("dz", bd3.getString("dz").toString());
				maps.put("sjr", bd3.getString("sjr").toString());
				
				int index2 = bd3.getInt("index");
				
				// Storing the returned position in index makes the edited row the checked one when
				// the new adapter draws it.
				index = String.valueOf(index2);
				
				
				// The returned index must be below lists.size(), or set throws
				// IndexOutOfBoundsException.
				lists.set(Integer.parseInt(index), maps);
				adapter = new AddressAdapter(ShouHuoDiZi.this);
			    dzlv.setAdapter(adapter);
				
				//数据库实时更新
				//创建一个数据库辅助类对象
				DataBaseHelper dbh2= new DataBaseHelper(ShouHuoDiZi.this, "leneng_db.db3");
		//		1.定义一个ContentValues的对象，用于将用户输入的数据
				ContentValues values = new ContentValues();
		//		2.得到数据库对象
				db = dbh2.getWritableDatabase();
		//		3.将用户输入的值存在ContentValues中
				values.put("phone",  bd3.getString("sj").toString());
				values.put("place",  bd3.getString("szd").toString());
				values.put("address",  bd3.getString("dz").toString());
				values.put("fullname",  bd3.getString("sjr").toString());
				//4.更新数据库中的信息
				db.update("myshdz", values, "id=?", new String[]{String.valueOf(dzid)});
				adapter.notifyDataSetChanged();
				break;
			case 2: //添加收货地址
				Bundle bd1= data.getExtras();
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("sj",  bd1.getString("sj").toString());
				map1.put("szd",  bd1.getString("szd").toString());
				map1.put("dz",  bd1.getString("dz").toString());
				map1.put("sjr",  bd1.getString("sjr").toString());
				lists.add(map1);
				// The returned value is discarded: the new entry is always appended at the end,
				// which matches the size that was sent as its index.
				bd1.getInt("index");
				adapter = new AddressAdapter(ShouHuoDiZi.this);
			    dzlv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				//添加订单的同时更新数据库
				DataBaseHelper dbh3= new DataBaseHelper(ShouHuoDiZi.this, "leneng_db.db3");
				//1.定义一个ContentValues的对象，用于将用户输入的数据
				ContentValues values1 = new ContentValues();
				//2.得到数据库对象
				db = dbh3.getWritableDatabase();
				//开启数据事务
				db.beginTransaction();
				//3.将用户输入的值存在ContentValues中
				values1.put("phone",  bd1.getString("sj").toString());
				values1.put("place",  bd1.getString("szd").toString());
				values1.put("address",  bd1.getString("dz").toString());
				values1.put("fullname",  bd1.getString("sjr").toString());
			
				//4.将信息插入数据库
				db.insert("myshdz", null, values1);
				// Without setTransactionSuccessful before endTransaction, the insert would be
				// rolled back.
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
				break;
			default:
				break;	
			}	
		}
	}
	
	//从服务器获取收货地址列表
	private List<Map<String, Object>> getList() {
		List<Map<String, Object>> list  = new ArrayList<Map<String, Object>>();
		String url = "http://shop.example/api/user/user.php";
		HttpClient client = new DefaultHttpClient();// 生成客户端实例
		HttpPost post = new HttpPost(url);// 开始POST请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 填写请求的参数
		params.add(new BasicNameValuePair("user_id", userid));
		params.add(new BasicNameValuePair("token", md5pwd2));
		params.add(new BasicNameValuePair("action", "Express"));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(post);
			// 判断服务器是否正常响应
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jo = new JSONObject(strResult); 
				// This write runs on the worker thread before the adapter exists, so the first
				// getView already checks the server's default row. A numeric JSON value is turned
				// into text by getString.
				index = jo.getString("index").toString();
				Log.i("tag", index+"shshshshdddddsssssssssss");
				// The value is read as text and parsed again, so both a real JSON array and a
				// string holding one are accepted.
				JSONArray ja= new JSONArray(jo.getString("list").toString());
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo1 = ja.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sj",  jo1.getString("tel").toString());
					map.put("szd",  jo1.getString("place").toString());
					map.put("dz",  jo1.getString("address").toString());
					map.put("sjr",  jo1.getString("fullname").toString());
					list.add(map);
					System.out.println("haha"+jo1.getString("tel").toString()+i);
					System.out.println("haha2"+jo1.getString("place").toString()+i);
					System.out.println("haha3"+jo1.getString("address").toString()+i);
					System.out.println("haha4"+jo1.getString("fullname").toString()+i); 
					
				}
				return list;
			} 
		} catch (UnsupportedEncodingException e) {
			Log.i("tag", "网络连接或服务器异常1");
			Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
			startActivity(in);
		} catch (ClientProtocolException e) {
			Log.i("tag", "网络连接或服务器异常2");
			Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
			startActivity(in);
		} catch (IOException e) {
			Log.i("tag", "网络连接或服务器异常3");
			Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
			startActivity(in);
		} catch (JSONException e) {
			Log.i("tag", "网络连接或服务器异常4");
			Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
			startActivity(in);
		}
		return list;
	}
	
	//声明一个handler
	 final Handler handler = new Handler(){
		 public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1://DeleteThread调用
				if(msg.obj.equals("-1")){
					Toast.makeText(ShouHuoDiZi.this, "未知异常", Toast.LENGTH_SHORT).show();
				}else if(msg.obj.equals("0")){
					Toast.makeText(ShouHuoDiZi.this, getResources().getString(R.string.cscw), Toast.LENGTH_SHORT).show();
				}else if(msg.obj.equals("1")){
					Toast.makeText(ShouHuoDiZi.this, getResources().getString(R.string.sccgl), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2://thread调用
				if(msg.obj.equals("1")){//设置默认收货地址成功
					Toast.makeText(ShouHuoDiZi.this, getResources().getString(R.string.szmrshdzcg), Toast.LENGTH_SHORT).show();
				}else if(msg.obj.equals("0")){
					Toast.makeText(ShouHuoDiZi.this, getResources().getString(R.string.sryw), Toast.LENGTH_SHORT).show();
				}else if(msg.obj.equals("-1")){
					Toast.makeText(ShouHuoDiZi.this, getResources().getString(R.string.sjkyc), Toast.LENGTH_SHORT).show();
				}
				// The set-default case runs on into default, which only breaks.
				default:
					break;
		 }
		}
	};
	
	/**
	 * Reads the outer lists on every call, so changes to lists appear after notifyDataSetChanged
	 * or after a new adapter is set.
	 */
	class AddressAdapter extends BaseAdapter{
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		Context context;
		LayoutInflater inflater;
		public AddressAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the text form of the row's map rather than the map itself.
			return lists.get(position).toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
			// row view is first inflated.
			ViewHolder holder = null;
			if(view ==null){
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.shouhuodizhi_list, null);
				holder.tv1 = (TextView) view.findViewById(R.id.dztxt1);
				holder.tv2 = (TextView) view.findViewById(R.id.dztxt2);
				holder.tv3 = (TextView) view.findViewById(R.id.dztxt3);
				holder.tv4 = (TextView) view.findViewById(R.id.dztxt4);
				holder.rb = (RadioButton) view.findViewById(R.id.dzcb);
				holder.rb.setChecked(false);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}
		holder.tv1.setText(lists.get(position).get("szd").toString());
		holder.tv2.setText(lists.get(position).get("dz").toString());
		holder.tv3.setText(lists.get(position).get("sj").toString());         
		holder.tv4.setText(lists.get(position).get("sjr").toString());
       
	
		// Using the position as the view id is what lets a later click find the previous button
		// through findViewById(temp).
		holder.rb.setId(position);//设置radioButton的ID
		System.out.println("第一次就开始调用了"+index);
		// Clearing the listener first stops setChecked on a recycled view from running the
		// previous row's listener, which would send a set-default request for the wrong position.
		holder.rb.setOnCheckedChangeListener(null);//复用的行不能触发上一行的监听
		// For example, with index "2", the row at position 2 is checked and sets temp to 2 and
		// dzid to 3.
		if(holder.rb.getId()==Integer.parseInt(index))
		{
			holder.rb.setChecked(true);
			temp=position;//默认地址也是当前选中的地址
			dzid=position+1;
		}
		
	
		// Only a change to checked does anything. It records the new selection, unchecks the
		// previously checked button when it can be found, and in every branch sends the new
		// position to the server.
		holder.rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton cbutton, boolean arg1) {
			if(arg1){
				dzid=position+1;
				index = String.valueOf(position);
				if(temp!=-1)
				{
					// findViewById returns null when no view in the activity currently has that
					// id; then only the request is sent.
					RadioButton rbnt = (RadioButton) ((Activity)context).findViewById(temp);
					if(rbnt!=null)
					{
						dzid = position+1;
						rbnt.setChecked(false);//设置前一个按钮
						new Thread(new SetDefaultThread(ShouHuoDiZi.this,position)).start();
					}else{
						new Thread(new SetDefaultThread(ShouHuoDiZi.this,position)).start();
					}
						
				}else{
					new Thread(new SetDefaultThread(ShouHuoDiZi.this,position)).start();
				}
				// The id equals the position, so temp now names this row for the next click.
				temp=cbutton.getId();//最终temp为当前点击按钮的id
				}
			}
		});
		// The matching row was already checked above, so this call doesn't change it and doesn't
		// fire the new listener. Unchecking any other row fires it with false, which does nothing.
		if(position==Integer.parseInt(index)){//当我滑出当前屏幕，这个判断又从头过来了
			holder.rb.setChecked(true);
		}
		else {
			holder.rb.setChecked(false);
		}
		// A long press opens a confirm dialog. The second button deletes the row, and the first
		// only closes the dialog.
		view.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View mview) {
				AlertDialog.Builder ab = new AlertDialog.Builder(context);
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_1, null);
				ab.setView(view);//自定义弹窗样式
				final AlertDialog dialog = ab.create();//对话框的对象
				dialog.show();
				TextView tv = (TextView) view.findViewById(R.id.txtv1);
				Button bnt1 =(Button) view.findViewById(R.id.sbnt1);
				Button bnt2 =(Button) view.findViewById(R.id.sbnt2);
				tv.setText(getResources().getString(R.string.qrsczdz));
				bnt2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The row is removed locally before the server replies; the reply is only
						// shown as a toast.
						lists.remove(position);
						// Shifts index so the same entry stays checked. For example, with index 3,
						// deleting position 1 gives 2; deleting the checked row falls back to 0.
						if(Integer.parseInt(index)>position){
							index = String.valueOf(Integer.parseInt(index)-1);
						}else if(Integer.parseInt(index)==position){//删除默认
							index = String.valueOf(0);
						}else {
							index = index;
						}
						adapter.notifyDataSetChanged();//刷新
                         // The removed position is sent, so the server is expected to order
                         // entries the same way as lists.
                         new Thread(new DeleteThread(context,position)).start();
                         dialog.dismiss();
                         }
					});
				 bnt1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();//关闭 当前弹窗
							
						}
					 });	
					
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		return view;
		}
		
	}
	/**
	 * Caches a row's four text views and its radio button.
	 */
	public final class ViewHolder{
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		RadioButton rb;
		
	}
	
	/**
	 * Sends action "IndexExpress" with the chosen position. On HTTP 200 the body goes to the
	 * handler as what 2. Its index field shadows the activity's index.
	 */
	class SetDefaultThread implements Runnable{
		Context context;
		int index;	
		public SetDefaultThread(Context context, int index) {
			this.context = context;
			this.index = index;
		}

		@Override
		public void run() {
			String url = "http://shop.example/api/user/user.php";
			HttpClient client = new DefaultHttpClient();// 生成客户端实例
			HttpPost post = new HttpPost(url);// 开始POST请求
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 填写请求的参数
			params.add(new BasicNameValuePair("user_id", userid));
			params.add(new BasicNameValuePair("token", md5pwd2));
			params.add(new BasicNameValuePair("action", "IndexExpress"));
			params.add(new BasicNameValuePair("index",String.valueOf(index)));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = client.execute(post);
				// 判断服务器是否正常响应
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String requst = EntityUtils.toString(httpResponse
							.getEntity());
					// The body is posted to the handler because toasts must be shown on the UI
					// thread.
					Message msg = handler.obtainMessage(2, requst);
					handler.sendMessage(msg);
					}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
				startActivity(in);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
				startActivity(in);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
				startActivity(in);
			}
		}
		
	}
	//读取SD卡上的文件内容
		private String getFile(String paths) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StringBuffer sb = new StringBuffer();
			int ps;
			File file = new File(path + "//" + paths);
			try {
				FileInputStream fileInputStream = new FileInputStream(file);
				while ((ps = fileInputStream.read()) != -1) {
					sb.append((char) ps);
				}
				fileInputStream.close();
			} catch (FileNotFoundException e) {
				Log.i("tag", "sd卡异常");
			} catch (IOException e) {
				Log.i("tag", "sd卡异常");
			}
			return sb.toString();
		}
		
		/**
		 * Sends action "DelExpress" with the removed position. On HTTP 200 the body goes to the
		 * handler as what 1.
		 */
		class DeleteThread implements Runnable{
			Context context ;
			int index;
			public DeleteThread(Context context, int index) {
				this.context = context;
				this.index = index;
			}

			@Override
			public void run() {
				String url = "http://shop.example/api/user/user.php";
				HttpClient client = new DefaultHttpClient();// 生成客户端实例
				HttpPost post = new HttpPost(url);// 开始POST请求
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 填写请求的参数
				params.add(new BasicNameValuePair("user_id", userid));
				params.add(new BasicNameValuePair("token", md5pwd2));
				params.add(new BasicNameValuePair("action", "DelExpress"));
				params.add(new BasicNameValuePair("index", String.valueOf(index)));
				try {
					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse httpResponse = client.execute(post);
					// 判断服务器是否正常响应
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String requst = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = handler.obtainMessage(1, requst);
						handler.sendMessage(msg);
						}
				} catch (UnsupportedEncodingException e) {
					Log.i("tag", "网络连接或服务器异常1");
					Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
					startActivity(in);
				} catch (ClientProtocolException e) {
					Log.i("tag", "网络连接或服务器异常2");
					Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
					startActivity(in);
				} catch (IOException e) {
					Log.i("tag", "网络连接或服务器异常3");
					Intent in = new Intent(ShouHuoDiZi.this,YiChangActivity.class);
					startActivity(in);
				}
			}
		}
		
	/**
	 * Loads the list off the UI thread; the String result is always null and is not used.
	 */
	class ListTask extends AsyncTask<String,Void,String>{
		Context context;

		public ListTask(Context context) {
			this.context = context;	
		}
		@Override
		protected String doInBackground(String... parms) {
			// Replaces the shared lists object on the worker thread; nothing reads it for display
			// until onPostExecute sets the adapter.
			lists = getList();
			System.out.println("运行到这里来了 这里是第一个lists"+lists.size());
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A new adapter is needed here because none existed while the list was loading.
			adapter = new AddressAdapter(context);
	        dzlv.setAdapter(adapter);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
	}

}
