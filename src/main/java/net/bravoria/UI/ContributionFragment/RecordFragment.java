/*
 * Shows the user's contributed records for one language as a paged list fetched from a web
 * service, with pull-to-refresh, load-more and per-row audio playback. onCreate reads the user id
 * from external storage and the language codes from the launching Intent, then ListTask fetches
 * page 1 behind a progress dialog and installs the adapter and list listeners. Later refresh and
 * load-more requests fetch on plain threads and hand results to the UI-thread handler, which
 * replaces or appends rows and moves the page counter codenum. One MediaPlayer and the current
 * row's animation are shared across rows, so only one clip animates at a time.
 */
package net.bravoria.UI.ContributionFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.ImageView;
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
import net.bravoria.UI.fragment.MyProgressDialog;
import net.bravoria.UI.fragment.Rec_DialogActivity;
import net.bravoria.UI.fragment.YiChangActivity;
import net.bravoria.UI.fragment.molde.SingleLayoutListView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class RecordFragment extends Activity {
	private SingleLayoutListView lv;

	private List<Map<String, Object>> listitems;
	private View headview;
	private View footview;
	private RecordAdapter adapter;

	private String xxzmyy;
	private String sxzmyy;
	private MyProgressDialog dialog;
	private MediaPlayer mediaPlayer;
	/**
	 * Animation of the row playing now; it is stopped when another row starts.
	 */
	private AnimationDrawable anim;
	private View playingImg;// 正在播放的一行的按钮
	/**
	 * Next page to request on load-more: ListTask raises it to 2 after page 1, each load-more adds
	 * one, and a refresh resets it to 2.
	 */
	private int codenum = 1;
	//用户id
	private String userid;
	private String userpwd;
	private String md5pwd1;
	private String md5pwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置主页面布局
		setContentView(R.layout.recordfragment);
		//查找布局的views
		lv = (SingleLayoutListView) findViewById(R.id.gxlv);
		dialog = new MyProgressDialog(this,R.style.dialog);
		mediaPlayer = new MediaPlayer();
		//加载刷新的布局
		headview = getLayoutInflater().inflate(R.layout.pull_to_refresh_head,
				null);
		//获取加载更多的布局
		footview = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_load_more, null);

		//将音乐内容放入listView中
		listitems = new ArrayList<Map<String, Object>>();
		

		// Returns an empty string if the file cannot be read, and that empty id is then sent to
		// the server as user_id.
		userid = getFile("LeNeng/userId.txt");
		
		Intent intent = getIntent();
		// The Intent must carry extras with an "xxzmtype" string; without them bun or xxzmyy is
		// null and the lines below throw.
		Bundle bun = intent.getExtras();
		//贡献字面语言简称
		xxzmyy = bun.getString("xxzmtype");
		
		//筛选字面语言简称
		sxzmyy = bun.getString("sxzmtype");

		//将我的收求语言列表分别解析为zh簡體、zh2、zh繁體
		if (xxzmyy.equals("zhs")) {
			xxzmyy = "zh";
		}
		if (xxzmyy.equals("zht")) {
			xxzmyy = "zh2";
		}
	
		//异步加载列表
		new ListTask(this).execute();

	}

	/**
	 * 控件填配内容
	 */
	private List<Map<String, Object>> getListItem(int num) {
		// Blocking network call, so every caller runs it off the UI thread. A non-200 status
		// yields an empty list, and an exception opens YiChangActivity and returns the rows parsed
		// before it.
		List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
		
		String url = "http://dictionary.example/api/word_radio_show.php";
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
		nvpList.add(new BasicNameValuePair("user_id", userid));
		nvpList.add(new BasicNameValuePair("lan", xxzmyy));
		// Pages hold ten rows each; num is sent as text, so for example 3 becomes "3".
		nvpList.add(new BasicNameValuePair("page_size", "10"));
		nvpList.add(new BasicNameValuePair("page_num", num + ""));
		try {
			// 得到HttpEntity对象
			HttpEntity entity = new UrlEncodedFormEntity(nvpList, HTTP.UTF_8);
			// 使用entity对象
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				Log.i("tag", strResult);
				// The body must be a JSON array of objects; each object needs all eight fields
				// below, or getString throws JSONException.
				JSONArray array = new JSONArray(strResult);

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Map<String, Object> maplist = new HashMap<String, Object>();

					// Keys txt1 to txt8 are what RecordAdapter reads: txt4 is the audio URL, txt5
					// the id passed to the edit screen, and txt6 to txt8 are price, verify state
					// and time.
					maplist.put("txt1", obj.getString("word"));
					maplist.put("txt2", obj.getString("phone"));
					maplist.put("txt3", obj.getString("jieshi"));
					maplist.put("txt4", obj.getString("url"));
					maplist.put("txt5", obj.getString("word_id"));
					maplist.put("txt6", obj.getString("price"));
					maplist.put("txt7", obj.getString("is_verify"));
					maplist.put("txt8", obj.getString("edit_time"));
					listitem.add(maplist);
				}
			}
		 
		} catch (UnsupportedEncodingException e) {
			
			Log.i("tag", "网络连接或服务器异常");
			Intent classve=new Intent(RecordFragment.this,YiChangActivity.class);

			//启动Activity
			startActivity(classve);
		} catch (ClientProtocolException e) {

			Log.i("tag", "网络连接或服务器异常");
			Intent classve=new Intent(RecordFragment.this,YiChangActivity.class);

			//启动Activity
			startActivity(classve);
		} catch (IOException e) {

			Log.i("tag", "网络连接或服务器异常");
			Intent classve=new Intent(RecordFragment.this,YiChangActivity.class);

			//启动Activity
			startActivity(classve);
		} catch (JSONException e) {

			Log.i("tag", "网络连接或服务器异常");
			Intent classve=new Intent(RecordFragment.this,YiChangActivity.class);

			//启动Activity
			startActivity(classve);
		}
		return listitem;
	}

	//调用并实例化RecordAdapter

	private void initView() {
		// Replaces the adapter that ListTask just set, over the same listitems list.
		adapter = new RecordAdapter(this, listitems);
		lv.setAdapter(adapter);
        //下拉刷新监听
		lv.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh always reloads page 1, and through the handler it replaces the rows.
				loadData(0);
			}
		});
		//加载更多
		lv.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more fetches page codenum, and the handler appends it.
				loadData(1);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		lv.setCanLoadMore(true);// 启用加载更多
		lv.setCanRefresh(true);// 启用刷新、
		lv.setAutoLoadMore(true);// 启用自动加载更多

		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setDoRefreshOnUIChanged(true);

		// 以上都不设置为默认值`

	}

	/***
	 * 开线程
	 * 
	 * @param type
	 */
	public void loadData(final int type) {
		// getListItem blocks on the network, so it runs on a new thread; results reach the views
		// only through handler, because views must be touched on the UI thread.
		new Thread() {
			public void run() {
				switch (type) {
				case 0:

					listitems = listitems = getListItem(1); // 获取数据的方法
					break;
				case 1:
					listitems = listitems = getListItem(codenum); // 获取数据的方法

				}
				// Message 1 means replace the rows; message 2 means append them.
				if (type == 0) {
					Message msg = handler.obtainMessage(1, listitems);
					// 发送消息给handler
					handler.sendMessage(msg);
				} else if (type == 1) {
					Message msg = handler.obtainMessage(2, listitems);
					// 发送消息给handler
					handler.sendMessage(msg);
				}

			};
		}.start();

	}

	//handler
	final Handler handler = new Handler() {
		// The handler is created with the Activity on the main thread, so this runs there and may
		// update the adapter and list view.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 刷新
				if (adapter != null) {
					// 通知list数据变化
					adapter.listitems = (List<Map<String, Object>>) msg.obj;
					adapter.notifyDataSetChanged();
					// Page 1 is now shown, so the next load-more asks for page 2.
					codenum=2;
				}
				// 每次操作完refresh布局需要回到开始状态(刷新完成后执行)
				lv.onRefreshComplete();
				break;
			case 2:
				// 更多
				if (adapter != null) {
					// 通知list数据变化
					adapter.listitems.addAll((List<Map<String, Object>>) msg.obj);
					adapter.notifyDataSetChanged();
					// After page 2 is appended, codenum moves from 2 to 3 for the next request.
					codenum++;
				}
				// 每次操作完loadmore回到开始状态(加载完后执行)
				lv.onLoadMoreComplete();
				break;
			}

		};
	};

	private String getFile(String fileName) {
		String res = "";
		String SDPATH = Environment.getExternalStorageDirectory()
				.getPath();
		StringBuffer sb = new StringBuffer();
		// Each byte read becomes one char, so only single-byte text is read back unchanged; a
		// missing file gives an empty string.
		File ff = new File(SDPATH + "//" + fileName);
		try {
			FileInputStream fis = new FileInputStream(ff);
			int i;
			while ((i = fis.read()) != -1) {
				sb.append((char) i);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		res = sb.toString();
		return res;
	}

	/***
	 * 异步方法
	 */
	class ListTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		Context cx;

		public ListTask(Context context) {
			cx = context;

		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			// Runs off the UI thread; the field is set too, so later code sees page 1.
			listitems = listitems = getListItem(1);
			return listitems;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			adapter = new RecordAdapter(cx, listitems);
			lv.setAdapter(adapter);
			// Moves codenum from 1 to 2 so the first load-more asks for page 2.
			codenum++;
			initView();
			// An empty first page shows a notice; this happens with no records, a non-200 reply or
			// a failed request.
			if (adapter.getCount() == 0) {
				Toast.makeText(RecordFragment.this,
						getResources().getString(R.string.wjl),
						3).show();
			}
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the fetch starts and dismissed in onPostExecute.
			dialog.show();

		}
	}

	/**
	 * Holds a row's views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView img;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
		TextView tv7;

	}

	class RecordAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		List<Map<String, Object>> listitems;

		public RecordAdapter(Context context,
				List<Map<String, Object>> listitems) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.listitems = listitems;
		}

		@Override
		public int getCount() {

			return listitems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row map's string form, not the map itself.
			return listitems.get(position).toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder vh;
			// Rows are inflated only when the list has none to recycle; otherwise the cached
			// holder is reused.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.recordslist, null);
				vh.tv1 = (TextView) convertView.findViewById(R.id.gxtxt1);
				vh.tv2 = (TextView) convertView.findViewById(R.id.gxtxt2);
				vh.tv3 = (TextView) convertView.findViewById(R.id.gxtxt3);
				vh.img = (ImageView) convertView.findViewById(R.id.yltxt4);
				vh.tv4 = (TextView) convertView.findViewById(R.id.gxtxt4);
				vh.tv5 = (TextView) convertView.findViewById(R.id.gxtxt5);
				vh.tv6 = (TextView) convertView.findViewById(R.id.gxtxt6);
				vh.tv7 = (TextView) convertView.findViewById(R.id.gxtxt7);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv1.setText(listitems.get(position).get("txt1").toString());
			vh.tv2.setText(listitems.get(position).get("txt2").toString());
			vh.tv3.setText(listitems.get(position).get("txt3").toString());
			String price = listitems.get(position).get("txt6").toString();
			String is_verify = listitems.get(position).get("txt7").toString();
			String edit_time = listitems.get(position).get("txt8").toString();
			vh.tv7.setText(edit_time);
			// Every row starts with the idle play icon, so a recycled row does not keep another
			// row's animation.
			vh.img.setBackgroundResource(R.drawable.ccbf2);// ccbf2
			// is_verify chooses the status text and whether the edit button tv4 shows; for
			// example, price "5" with "0" shows "5.00", and with "1" shows "5".
			if (is_verify.equals("0")) {

				vh.tv4.setVisibility(View.GONE);
				vh.tv5.setText(getResources().getString(R.string.wsh));
				vh.tv6.setText(price + ".00");
			} else if (is_verify.equals("1")) {
				vh.tv4.setVisibility(View.GONE);
				vh.tv5.setText(getResources().getString(R.string.shtg));
				vh.tv6.setText(price);
			} else if (is_verify.equals("-1")) {
				vh.tv4.setText(getResources().getString(R.string.xg));
				vh.tv5.setText(getResources().getString(R.string.shwtg));
				vh.tv6.setText(price + ".00");
				vh.tv4.setVisibility(View.VISIBLE);
			}

			// Sends the row's word, phone, record id and language code to Rec_DialogActivity,
			// expecting a result under request code 1.
			vh.tv4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(RecordFragment.this,
							Rec_DialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("txt1", vh.tv1.getText().toString());
					bundle.putString("txt2", vh.tv2.getText().toString());
					bundle.putString("id", listitems.get(position).get("txt5")
							.toString());
					bundle.putString("type", xxzmyy);

					intent.putExtras(bundle);
					startActivityForResult(intent, 1);

				}
			});

			vh.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ConnectivityManager con = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo workinfo = con.getActiveNetworkInfo();
					// With no active or usable network, only a notice is shown and nothing plays.
					if (workinfo == null || !workinfo.isAvailable()) {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.wlljbkyqlw),
								Toast.LENGTH_LONG).show();
					} else {
						// Stops the earlier row's animation and restores its icon before this row
						// takes over.
						if (anim != null) {// 上一行的播放动画停下
							anim.stop();
							playingImg.setBackgroundResource(R.drawable.ccbf2);
						}
						playingImg = vh.img;
						vh.img.setBackgroundResource(R.drawable.anima_bf);
						anim = (AnimationDrawable) vh.img.getBackground();
						anim.start();

						// prepare() blocks while the stream loads, so playback is set up on its
						// own thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								String strUrl = listitems.get(position).get("txt4")
										.toString();

								synchronized (mediaPlayer) {// 一次只让一个线程使用播放器
								// reset returns the player to its idle state, which setDataSource
								// requires even after a previous clip.
								mediaPlayer.reset();
								try {
									//设置音频地址
									mediaPlayer.setDataSource(strUrl);
									//Prepare for play
									mediaPlayer.prepare();
									//start play
									mediaPlayer.start();
								} catch (Exception e) {

									e.printStackTrace();
								}
								}

							}
						}).start();
						// Registered on each play tap; on completion it stops the player and the
						// shared animation and restores this row's icon.
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {

										mp.stop();
										anim.stop();
										vh.img.setBackgroundResource(R.drawable.ccbf2);

									}
								});

					}
				}
			});
			return convertView;
		}

	}
}
