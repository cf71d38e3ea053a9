/*
 * Shows one reading item opened from ReadBaseAdapter: title, content and class name come from the
 * intent extras, and the picture comes from a local cache directory or is downloaded. The "txt2"
 * extra, parsed as an integer, picks the placeholder drawable used when the picture URL is empty.
 * When the cached file named after the URL's last segment exists, it is decoded directly.
 * Otherwise PicShowTask downloads the picture behind the progress dialog and saves it to that same
 * file, so the next opening finds it in the cache.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.ImageDownLoader;
import net.bravoria.UI.fragment.molde.Utils;

public class ReadNeiRong_2Activity extends Activity {
	private ImageView img1;
	private Bitmap bitmap = null;
	private ImageDownLoader loader;
	private MyProgressDialog dialog;
	private File file;
	private String picurl;
	private String[] picSegments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.read_neirong1);
		dialog = new MyProgressDialog(this, R.style.dialog);
		loader = new ImageDownLoader(this);
		
		TextView strtxt1 = (TextView) findViewById(R.id.mwtxt1);
		TextView strtxt2 = (TextView) findViewById(R.id.mwtxt2);
		TextView strtxt3 = (TextView) findViewById(R.id.nrtxt);
		
		img1 = (ImageView) findViewById(R.id.rdnrimg);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("txt");
		String content = bundle.getString("txt1");
		String typeText = bundle.getString("txt2");
		picurl = bundle.getString("pic");
		// A non-numeric "txt2" throws NumberFormatException here, before any text is set on the
		// views.
		int type = Integer.parseInt(typeText);
		String className = bundle.getString("txt3");
		// The same directory is used for the cache lookups below and for saving in
		// PicShowTask.onPostExecute.
		file = Utils.createFile(this, "lenengpc");
		picSegments = picurl.split("/");
		strtxt1.setText(title);
		strtxt2.setText(content);
		strtxt3.setText(className);
		
		loader = new ImageDownLoader(this);
		// cached images are stored under the last segment of the picture URL
		switch (type) {
		// Cases 1 to 5 differ only in the placeholder drawable; on a cache hit they also stretch
		// the image view to MATCH_PARENT in both directions.
		case 1:
			if (picurl.equals("")) {
				img1.setImageResource(R.drawable.music2);
			}else{
			if (Utils.isFileExists(file,
					picSegments[picSegments.length - 1])) {
				bitmap = BitmapFactory.decodeFile(file.getPath() + "/"
						+ picSegments[picSegments.length - 1]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				img1.setLayoutParams(lp);
				img1.setImageBitmap(bitmap);
			} else {

				PicShowTask task = new PicShowTask(ReadNeiRong_2Activity.this,
						picurl);
				task.execute();
			}
			}

			break;
		case 2:
			if (picurl.equals("")) {
				img1.setImageResource(R.drawable.mv2);
			}else{
			if (Utils.isFileExists(file,
					picSegments[picSegments.length - 1])) {
				bitmap = BitmapFactory.decodeFile(file.getPath() + "/"
						+ picSegments[picSegments.length - 1]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				img1.setLayoutParams(lp);
				img1.setImageBitmap(bitmap);
			} else {

				PicShowTask task = new PicShowTask(ReadNeiRong_2Activity.this,
						picurl);
				task.execute();
			}
			}
			
			break;
		case 3:
			if (picurl.equals("")) {
				img1.setImageResource(R.drawable.yd2);
			}else{
			if (Utils.isFileExists(file,
					picSegments[picSegments.length - 1])) {
				bitmap = BitmapFactory.decodeFile(file.getPath() + "/"
						+ picSegments[picSegments.length - 1]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				img1.setLayoutParams(lp);
				img1.setImageBitmap(bitmap);
			} else {

				PicShowTask task = new PicShowTask(ReadNeiRong_2Activity.this,
						picurl);
				task.execute();
			}
			}
			break;
		case 4:
			if (picurl.equals("")) {
				img1.setImageResource(R.drawable.xh2);
			}else{
			if (Utils.isFileExists(file,
					picSegments[picSegments.length - 1])) {
				bitmap = BitmapFactory.decodeFile(file.getPath() + "/"
						+ picSegments[picSegments.length - 1]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				img1.setLayoutParams(lp);
				img1.setImageBitmap(bitmap);
			} else {

				PicShowTask task = new PicShowTask(ReadNeiRong_2Activity.this,
						picurl);
				task.execute();
			}
			}
			break;
		case 5:
			if (picurl.equals("")) {
				img1.setImageResource(R.drawable.kj2);
			}else{
			if (Utils.isFileExists(file,
					picSegments[picSegments.length - 1])) {
				bitmap = BitmapFactory.decodeFile(file.getPath() + "/"
						+ picSegments[picSegments.length - 1]);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				img1.setLayoutParams(lp);
				img1.setImageBitmap(bitmap);
			} else {

				PicShowTask task = new PicShowTask(ReadNeiRong_2Activity.this,
						picurl);
				task.execute();
			}
			}
			break;
		// Unlike cases 1 to 5, a cache hit here keeps the image view's layout params from the
		// layout.
		case 6:
			if (picurl.equals("")) {
				img1.setImageResource(R.drawable.read_nei3);
			}else{
			if (Utils.isFileExists(file,
					picSegments[picSegments.length - 1])) {
				bitmap = BitmapFactory.decodeFile(file.getPath() + "/"
						+ picSegments[picSegments.length - 1]);
				img1.setImageBitmap(bitmap);
			} else {

				PicShowTask task = new PicShowTask(ReadNeiRong_2Activity.this,
						picurl);
				task.execute();
			}
			}

			break;
		// Any other type leaves the image view untouched and starts no download.
		default:
			break;
		}

		ImageView iv = (ImageView) findViewById(R.id.nr1);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	/**
	 * Downloads the picture at the url given to the constructor; the arguments passed to execute
	 * are ignored.
	 */
	class PicShowTask extends AsyncTask<String, Void, Bitmap> {
		String url;
		Context context;

		public PicShowTask(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				URL urls = new URL(url);
				HttpURLConnection conn;

				// The picture is decoded straight from the connection stream; decodeStream returns
				// null when the bytes do not form an image.
				conn = (HttpURLConnection) urls.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();

				bitmap = BitmapFactory.decodeStream(is);

				is.close();
			} catch (Exception e) {
				// On any failure YiChangActivity is started from this worker thread, and the
				// bitmap stays null.
				Log.i("tag", "网络连接或服务器异常");
				Intent intent = new Intent(ReadNeiRong_2Activity.this,
						YiChangActivity.class);
				ReadNeiRong_2Activity.this.startActivity(intent);
			}
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the main thread; a null result clears the image.
			img1.setImageBitmap(result);
			// Writes the bitmap under the URL's last segment so that the isFileExists check in
			// onCreate finds it next time.
			Utils.saveBitmap(file,picSegments[picSegments.length - 1],
					result);
			dialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown here and dismissed in onPostExecute, so it stays up for the whole download;
			// the cache-hit path never shows it.
			dialog.show();
		}

	}
}
