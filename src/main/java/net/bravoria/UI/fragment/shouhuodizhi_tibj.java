/*
 * Adds or edits a delivery address. Four text fields are prefilled from the launching intent, and
 * a province/city picker dialog fills the first of them. The extra "id" chooses the mode: on a
 * valid phone number, "1" starts EditThread and "2" starts AddThread, and both post the fields
 * with the user id and a token to the same endpoint on a background thread. The activity hands the
 * entered values and index back to its caller with result code 123 and finishes without waiting
 * for the request. The server's reply reaches the UI thread through handler, whose message code
 * tells which request answered and whose body text picks a toast.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravoria.R;
import net.bravoria.UI.linkage.CityPicker;
import net.bravoria.UI.linkage.ScrollerNumberPicker;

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

/**
 * 个人中心_收货地址_添加/编辑
 */
public class shouhuodizhi_tibj extends Activity {
	/**
	 * et1 holds the place chosen in the picker (sent as "place"), et2 the street address, et3 the
	 * phone number ("tel") and et4 the recipient's name ("fullname").
	 */
	private EditText et1, et2, et3, et4;
	private TextView tvbnt;
	private ScrollerNumberPicker cityPicker, provincePicker, counyPicker;
	/**
	 * Mode taken from the "id" extra: "1" means edit and "2" means add; any other value makes the
	 * button do nothing.
	 */
	private String type;
	/**
	 * userid and userpwd are read from files in onCreate; md5pwd2 is the token sent with every
	 * request.
	 */
	private String userid, userpwd, md5pwd1, md5pwd2;
	private CityPicker city;
	private MD5 md5 = new MD5();
	private SQLiteDatabase db;
	/**
	 * Position of the address in the caller's list; it is returned in the result and sent as
	 * "index" when editing.
	 */
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouhuodizhi_tjbj);
		// Both values come from external storage; a missing file yields an empty string, so the
		// token is then built from empty text.
		userid = getFile("LeNeng/userId.txt");
		userpwd = getFile("LeNeng/userw.txt");
		// The token is md5.md5 applied to the lowercased id and password joined together, then
		// lowercased again.
		md5pwd1 = md5.md5((userid + userpwd + "").toLowerCase());
		md5pwd2 = md5pwd1.toString().toLowerCase();
		db = SQLiteDatabase.openOrCreateDatabase(getFilesDir().toString() + "/" + "leneng_db.db", null);
		et1 = (EditText) findViewById(R.id.shdzet1);
		et2 = (EditText) findViewById(R.id.shdzet2);
		et3 = (EditText) findViewById(R.id.shdzet3);
		et4 = (EditText) findViewById(R.id.shdzet4);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must carry "id" and all four strings; a missing string makes getString return
		// null, and the toString call then throws.
		this.type = bundle.getString("id");
		this.index = bundle.getInt("index");
		et1.setText(bundle.getString("szd").toString());
		et2.setText(bundle.getString("dz").toString());
		et3.setText(bundle.getString("sj").toString());
		et4.setText(bundle.getString("sjr").toString());
		tvbnt = (TextView) findViewById(R.id.shdzbnt);
		tvbnt.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// A number is accepted only if it is all digits, exactly 11 long and starts with
				// 13, 14, 15, 17 or 18. For example "13800000000" passes, while "12012345678"
				// fails on the prefix and shows the same format toast.
				String phone = et3.getText().toString();
				if (type.equals("1")) {
					if (isPhone(phone) && phone.length() == 11) {
						if (isPhone(phone)) {
							if (!(phone.startsWith("13") || phone.startsWith("15") || phone.startsWith("18") || phone.startsWith("17") || phone.startsWith("14"))) {
								Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_SHORT).show();
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("szd", et1.getText().toString());
								bundle.putString("dz", et2.getText().toString());
								bundle.putString("sj", et3.getText().toString());
								bundle.putString("sjr", et4.getText().toString());
								bundle.putInt("index", index);
								Intent intent = new Intent(shouhuodizhi_tibj.this, ShouHuoDiZi.class);
								intent.putExtras(bundle);
								// The caller receives the edited values under the same keys it
								// sent, plus the index, with result code 123.
								shouhuodizhi_tibj.this.setResult(123, intent);
								(new Thread(new EditThread())).start();
								finish();
							}

						}
					} else {
						Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_SHORT).show();
					}
				} else if (type.equals("2")) {
					if (isPhone(phone) && phone.length() == 11) {
						if (isPhone(phone)) {
							if (!(phone.startsWith("13") || phone.startsWith("15") || phone.startsWith("18") || phone.startsWith("17") || phone.startsWith("14"))) {
								Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_SHORT).show();
							} else {
								// In add mode the request thread starts before the result is set;
								// the result bundle has the same layout as in edit mode.
								new Thread(new AddThread()).start();
								Bundle bundle = new Bundle();
								bundle.putString("szd", et1.getText().toString());
								bundle.putString("dz", et2.getText().toString());
								bundle.putString("sj", et3.getText().toString());
								bundle.putString("sjr", et4.getText().toString());
								bundle.putInt("index", index);
								System.out.println("tibj" + index);
								Intent intent = new Intent(shouhuodizhi_tibj.this, ShouHuoDiZi.class);
								intent.putExtras(bundle);
								shouhuodizhi_tibj.this.setResult(123, intent);
								finish();
							}
						}
					} else {
						Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.sjhmgsbd), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// A click or gaining focus on the place field opens the picker rather than letting the
		// user type.
		et1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ShowDialog();
			}
		});

		et1.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					ShowDialog();
					// The soft keyboard raised by the focus is hidden so it does not cover the
					// picker dialog.
					hideIM(arg0);
				}
			}
		});
	}

	/**
	 * A new dialog and a new CityPicker are built on every call, and the city field is replaced
	 * each time. Only a tap on ttxt writes back to et1; dismissing the dialog by touching outside
	 * leaves et1 unchanged.
	 */
	private void ShowDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.shengjiliandong, null);
		final Dialog dialog = new Dialog(shouhuodizhi_tibj.this, R.style.Translucent_NoTitle);
		dialog.setContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));//设置布局
		city = (CityPicker) layout.findViewById(R.id.citypicker);
		TextView ttxt = (TextView) layout.findViewById(R.id.ttxt);
		ttxt.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// getCity_string supplies the combined place text shown in et1 and later sent as
				// "place".
				et1.setText(city.getCity_string());
				dialog.dismiss();
			}
		});
		// 获得窗体对象
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); //设置窗体的动画效果
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置窗体的位置和大小
		wl.x = 0;
		// The window's y offset is set to the full display height, and the window spans the full
		// width.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Errors from the input method service are logged and ignored, and nothing is done when the
	 * view has no window token yet.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.i("tag", "键盘异常");
		}
	}

	// 读文件
	private String getFile(String m) {
		// The path is built as the external storage root plus "//" plus the relative name, e.g.
		// root + "//LeNeng/userId.txt".
		String path = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		int ch = 0;
		File myFile = new File(path + "//" + m);
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(myFile);
			// Each byte becomes one char, so single-byte content such as "12345" reads back
			// unchanged, but multi-byte UTF-8 text would not.
			while ((ch = inStream.read()) != -1) {
				sb.append((char) ch);
			}
			inStream.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		// On any read error the text read so far is returned, and that is empty when the file
		// could not be opened.
		return sb.toString();
	}

	// 用正则表达式判断是否全为数字
	public static boolean isPhone(String phone) {
		// The pattern needs at least one ASCII digit and nothing else, so an empty string or "138
		// 0000" returns false.
		String regex = "^[0-9]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	// 添加收货地址接口
	class AddThread implements Runnable {
		/**
		 * Sends action AddExpress with the form fields. Only an HTTP 200 reply is passed on, as
		 * message 1 with the body text; any other status is dropped without notice.
		 */
		public void run() {
			String path = "http://shop.example/api/user/user.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(path);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", userid));
			param.add(new BasicNameValuePair("token", md5pwd2));
			param.add(new BasicNameValuePair("action", "AddExpress"));
			param.add(new BasicNameValuePair("place", et1.getText().toString()));
			param.add(new BasicNameValuePair("address", et2.getText().toString()));
			param.add(new BasicNameValuePair("fullname", et4.getText().toString()));
			param.add(new BasicNameValuePair("tel", et3.getText().toString()));
			try {
				HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Message msg = handler.obtainMessage(1, strResult);
					handler.sendMessage(msg);
				}
			} catch (UnsupportedEncodingException e) {
				// Each failure is handled the same way in both threads: it is logged and
				// YiChangActivity is started.
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(shouhuodizhi_tibj.this, YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(shouhuodizhi_tibj.this, YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(shouhuodizhi_tibj.this, YiChangActivity.class);
				startActivity(intent);
			}
		}
	}

	// 编辑收货地址接口
	class EditThread implements Runnable {
		/**
		 * Matches AddThread, except that it sends action EditExpress plus the list index and
		 * reports through message 2.
		 */
		public void run() {
			String path = "http://shop.example/api/user/user.php";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(path);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("user_id", userid));
			param.add(new BasicNameValuePair("token", md5pwd2));
			param.add(new BasicNameValuePair("action", "EditExpress"));
			// The index tells the server which stored address to replace.
			param.add(new BasicNameValuePair("index", String.valueOf(index)));
			param.add(new BasicNameValuePair("place", et1.getText().toString()));
			param.add(new BasicNameValuePair("address", et2.getText().toString()));
			param.add(new BasicNameValuePair("fullname", et4.getText().toString()));
			param.add(new BasicNameValuePair("tel", et3.getText().toString()));
			try {
				HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Message msg = handler.obtainMessage(2, strResult);
					handler.sendMessage(msg);
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(shouhuodizhi_tibj.this, YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(shouhuodizhi_tibj.this, YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(shouhuodizhi_tibj.this, YiChangActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * This handler is created while the activity is constructed on the main thread, so the worker
	 * threads' messages run on that thread, where toasts can be shown.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 answers an add request and message 2 an edit request. The body "-1"
			// selects an error toast whose text differs between the two, "0" selects the shared
			// cscw toast, "1" selects a success toast, and any other body shows nothing.
			switch (msg.what) {
			case 1:
				// equals compares the whole body, so a reply with surrounding whitespace or a
				// newline matches none of the cases.
				if (msg.obj.equals("-1")) {
					Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.wlyc), Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("0")) {
					Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.cscw), Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1")) {
					Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.tjcg), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (msg.obj.equals("-1")) {
					Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.sjkyc), Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("0")) {
					Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.cscw), Toast.LENGTH_SHORT).show();
				} else if (msg.obj.equals("1")) {
					Toast.makeText(shouhuodizhi_tibj.this, getResources().getString(R.string.bjcg), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
}
