/*
 * Asks whether to update the app and, if confirmed, downloads the package from the URL in the
 * "str" extra to a fixed path on the SD card, then hands that file to the package installer.
 * XiaZaiTask shows the horizontal progress dialog in onPreExecute, sends percentages from the
 * download loop to onProgressUpdate, and in onPostExecute starts the installer unless the download
 * failed, then closes the dialog and this screen. The other button just finishes the screen.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.bravoria.R;

public class XiaZaiBanPan extends Activity {
	private ProgressDialog dialog1;
	String apkUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_1);
		Intent intent=getIntent();
		apkUrl=intent.getExtras().getString("str");
		dialog1=new ProgressDialog(this);
		dialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog1.setMessage(getResources().getString(R.string.zzxzxbbqsh));
		dialog1.setCancelable(true);
		TextView tv=(TextView) this.findViewById(R.id.txtv1);
		tv.setText(this.getResources().getString(R.string.fxxbbcdsfljgx));
		Button bn1=(Button) this.findViewById(R.id.sbnt1);
		bn1.setText(this.getResources().getString(R.string.yhzs));
		Button bn2=(Button) this.findViewById(R.id.sbnt2);
		bn2.setText(this.getResources().getString(R.string.ljgx));
		bn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				XiaZaiTask task=new XiaZaiTask(XiaZaiBanPan.this,apkUrl);
				task.execute();
			}
		});
		bn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				XiaZaiBanPan.this.finish();
			}
		});
	}
	class XiaZaiTask extends AsyncTask<String,String,String>{
		Context context;
		String urlstr;
		 OutputStream output;
		
		public XiaZaiTask(Context context, String urlstr) {
			super();
			this.context = context;
			this.urlstr = urlstr;
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			String url=urlstr;
			Log.i("json3", url);
			try {
				
				URL url1=new URL(url);
				URLConnection conn=url1.openConnection();
				// Asking for an uncompressed body lets getContentLength match the bytes actually
				// read, and the percentages are based on that length.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				int length=conn.getContentLength();
				// The stream comes from url1.openStream, a second connection; conn is used only
				// for its length.
				InputStream input=new BufferedInputStream(url1.openStream());
				output=new FileOutputStream("/sdcard/lenengdictionary_for_android.apk");
				byte data[]=new byte[1024];
				int total=0;
				int count;
				while ((count=input.read(data))!=-1) {
					total=total+count;
					// Percent uses integer division, so 1,024,000 of 2,048,000 bytes gives "50".
					// The product total*100 is computed in int.
					publishProgress(""+(total*100/length));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(XiaZaiBanPan.this,YiChangActivity.class);
				startActivity(intent);
				// "error" tells onPostExecute not to launch the installer, since the error screen
				// is already open.
				return "error";
			}
			
			// Null marks success, which leads to the install step.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"error".equals(result)) {// 下载失败时已打开错误页，不安装
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File("/sdcard/lenengdictionary_for_android.apk")), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		    // Runs on both success and failure, so the progress dialog and this screen always
		    // close.
		    dialog1.dismiss();
		    XiaZaiBanPan.this.finish();
		}
		@Override
		protected void onProgressUpdate(String... values) {
			// Turns the percentage string sent by publishProgress back into the int the dialog
			// takes.
			dialog1.setProgress(Integer.parseInt(values[0]));
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog1.show();
		}
	}

}
