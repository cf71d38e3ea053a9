/*
 * Shows the signed-in user's personal-centre screen and manages the user's head picture. On
 * activity creation it reads the user name, id and stored credential from text files on external
 * storage. It shows a cached head.jpg if one decodes, and otherwise runs CentreTask, which posts a
 * getinfo request, reads head_pic from the JSON reply and starts DownloadHeadThread; that bitmap
 * reaches the UI through handler and is saved back to head.jpg. One panel opens a dialog to take a
 * photo or pick an image, either result goes through cropPhoto, and the cropped bitmap is written
 * to head.jpg and then uploaded by sctpTask. The file head.jpg under path is the state these parts
 * share, so the write must finish before the upload reads it.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;
import net.bravoria.UI.ContributionFragment.MainFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCentre extends Fragment {
	private Bitmap head;
	
	/**
	 * Option views of the picture dialog, assigned each time getDialogShow builds a new dialog.
	 */
	private TextView tptxt,qxtxt,pztxt;
	/**
	 * Directory of the cached head.jpg; onActivityCreated creates it, setPicToView writes into it,
	 * and getBitmap and sctpTask read from it.
	 */
	private static String path="/sdcard/LeNeng/img/";
	private SharedPreferences spf;
	private ImageView tximg;
	private TextView  txtxt;
	/**
	 * username is overwritten by every readSDFile call, so it always holds the text of the last
	 * file read.
	 */
	private String user,username;
	/**
	 * Kept as a field so setPicToView's finally block can flush and close the stream it opened.
	 */
	private FileOutputStream headImageStream;
	/**
	 * userId and userpwd are concatenated to build the token sent by both network tasks.
	 */
	private String userId;
	private String userpwd;
	/**
	 * Multipart text parts, rebuilt on every sctpTask run.
	 */
	private StringBody action;
	private StringBody token;
	private StringBody userid;
	private String md5pwd1;
	private String md5pwd2;
	
	/**
	 * Head picture URL from the getinfo reply, handed to DownloadHeadThread.
	 */
	private String txuri;
	
	private MD5 md5=new MD5();
	
	/**
	 * Text passed in by the launching intent; shown in txtxt until a new picture replaces it.
	 */
	private String txnum;

	/**
	 * Raw comma-separated strings from the myType preferences, split into the arrays below in
	 * onActivityCreated.
	 */
	private String sxstr;
	private String xxstr;
	private String xxzm;
	private String sxzm;
	private String[] xxstrs;
	private String[] sxstrs;
	private String[] xxzmtype;
	private String[] sxzmtype;
	private String dz;
	private String sj;
	private String szd;
	private String sjr;
	/**
	 * attachToRoot is false because the framework attaches the returned view to container itself.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragmentcentre, container, false);
    }
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
    	ActionBar bar=getActivity().getActionBar();
    	bar.show();
    	// A missing key yields "", so each split below gives a one-element array [""] rather than
    	// an empty array; "a,b" gives ["a","b"].
    	spf=getActivity().getSharedPreferences("myType", Activity.MODE_PRIVATE);  
		sxstr=spf.getString("types","");
		xxstr=spf.getString("xxtype","");
		xxzm=spf.getString("zmsxtype","");
		sxzm=spf.getString("sxzmtype","");
		xxstrs=xxstr.split(",");
		sxstrs=sxstr.split(",");
		xxzmtype=xxzm.split(",");
		sxzmtype=sxzm.split(",");
    	// readSDFile returns "" when a file is missing, so the name view is then blank and the
    	// token is built from empty parts.
    	user=readSDFile("LeNeng/user.txt");
		userId=readSDFile("LeNeng/userId.txt");
		userpwd=readSDFile("LeNeng/userw.txt");
		txnum=getActivity().getIntent().getStringExtra("txnum");
		TextView tv1=(TextView)getActivity().findViewById(R.id.contxt1);
		txtxt=(TextView)getActivity().findViewById(R.id.txtxt);
		tximg=(ImageView)getActivity().findViewById(R.id.mytximg);
		tv1.setText(user);
		txtxt.setText(txnum);
		
		// Network state is captured once here; the click handlers test this snapshot, not the
		// state at the moment of the click.
		ConnectivityManager conn=(ConnectivityManager)getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
		final NetworkInfo worInfo=conn.getActiveNetworkInfo();
		File file = new File(path);  
		// Ensures the image directory exists before any write to head.jpg; it does nothing if the
		// directory is already there.
		file.mkdirs();// 创建文件夹  
		// decodeFile returns null for a missing or undecodable file, and that null is what
		// triggers the server fetch.
		Bitmap bt = BitmapFactory.decodeFile(path+"head.jpg");  
		if(bt!=null){  
		    @SuppressWarnings("deprecation")  
		    Drawable dr=new BitmapDrawable(bt); 
		    tximg.setImageDrawable(dr);  
		}
		else{  
			// No cached picture, so fetch the URL from the server; the downloaded bitmap is also
			// cached to head.jpg for later visits.
			new CentreTask(getActivity()).execute();
		}



		// The variable numbers don't follow the view ids: ll3 is conll1, which opens the picture
		// dialog.
		LinearLayout ll1=(LinearLayout)getActivity().findViewById(R.id.conll2);
		LinearLayout ll2=(LinearLayout)getActivity().findViewById(R.id.conll3);
		LinearLayout ll3=(LinearLayout)getActivity().findViewById(R.id.conll1);
		LinearLayout ll4=(LinearLayout)getActivity().findViewById(R.id.conll4);

		
		ll1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The first three panels share this guard and only show a toast when the snapshot
				// says there is no usable network.
				if(worInfo==null||!worInfo.isAvailable()){
    				Toast.makeText(getActivity(), getResources().getString(R.string.wlljbkyqlw), Toast.LENGTH_LONG).show();
    			}
    			else{
				Intent intent=new Intent(getActivity(),Centre.class);
				getActivity().startActivity(intent);
    			}
			}
		});
		ll2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(worInfo==null||!worInfo.isAvailable()){
    				Toast.makeText(getActivity(), getResources().getString(R.string.wlljbkyqlw), Toast.LENGTH_LONG).show();
    			}
    			else{
				Intent intent=new Intent(getActivity(),GeRenSheZhi.class);
				getActivity().startActivity(intent);
    			}
			}
		});

		ll3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(worInfo==null||!worInfo.isAvailable()){
    				Toast.makeText(getActivity(), getResources().getString(R.string.wlljbkyqlw), Toast.LENGTH_LONG).show();
    			}
    			else{
				getDialogShow();
    			}
			}
		});
		// This panel opens MainFragment without checking the network.
		ll4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				Intent intent=new Intent(getActivity(),MainFragment.class);
				getActivity().startActivity(intent);
			}
		});
	}
    
    /**
     * Reads a file relative to the external storage root as UTF-8, one char at a time; on a
     * missing file or read error it logs and returns whatever was read so far, which is "" if
     * nothing was read.
     */
    public String readSDFile(String x)
	{
		String SDPATH=Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb=new StringBuffer();
		// java.io.File collapses the doubled separator, so "LeNeng/user.txt" resolves to a normal
		// path under the storage root.
		File file =new File(SDPATH+"//"+x);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			BufferedReader in=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
				
			
			int	c;
			while((c=in.read())!=-1){
				sb.append((char)c);
				continue;
				
			}
				
		} catch (FileNotFoundException e) {
			
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			
			Log.i("tag", "sd卡异常");
		}
		// The result is also stored in username as a side effect.
		username=sb.toString();
		return username;
	}
	
	@SuppressLint("CutPasteId")
	private void getDialogShow() {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.shezhitouxiang, null);
			final Dialog dialog = new Dialog(getActivity(),
					R.style.Translucent_NoTitle);
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			pztxt = (TextView) view.findViewById(R.id.txpztxt);
			tptxt = (TextView) view.findViewById(R.id.txtptxt);
			qxtxt = (TextView) view.findViewById(R.id.txqxtxt);
			pztxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					
					// With EXTRA_OUTPUT the camera writes the full image to head.jpg, so request 1
					// reads that file rather than the returned intent.
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
							new File(Environment.getExternalStorageDirectory(),
									"/LeNeng/img/head.jpg")));
					startActivityForResult(intent1, 1);
					dialog.dismiss();
				}

			});
			tptxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent();
					intent2.setType("image/*");
					intent2.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent2, 2);
					dialog.dismiss();
				}

			});
			qxtxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Window window = dialog.getWindow();
			
			// Positions and sizes the dialog full width with content height; the attributes take
			// effect once passed to onWindowAttributesChanged.
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			
			
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			wl.width = ViewGroup.LayoutParams.FILL_PARENT;
			
			dialog.onWindowAttributesChanged(wl);
			
			// Touching outside the dialog dismisses it like the cancel option.
			dialog.setCanceledOnTouchOutside(true);

			dialog.show();
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, picker or crop leaves everything unchanged.
		if (resultCode != Activity.RESULT_CANCELED) {

			switch (requestCode) {
			// Request 1: the photo is already on disk, so crop from the file URI.
			case 1:
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/LeNeng/img/head.jpg");
				cropPhoto(Uri.fromFile(temp));
				break;
			case 2:
				cropPhoto(data.getData());// 裁剪图片，裁剪后的图片在 case 3 处理
				break;
			// Request 3, the crop result: the image comes either as a content URI in data or,
			// because cropPhoto sets return-data, as a Bitmap under the "data" extra.
			case 3:
				if (data != null) {

					Uri mImageCaptureUri1 = data.getData();
					if (mImageCaptureUri1 != null) {

						try {
							Bitmap image = MediaStore.Images.Media.getBitmap(
									getActivity().getContentResolver(),
									mImageCaptureUri1);
							if (image != null) {

								// Order matters: setPicToView writes head.jpg first, because
								// sctpTask uploads the file from disk, not this bitmap.
								setPicToView(image);
								tximg.setImageBitmap(image);
								txtxt.setText(getResources().getString(R.string.ggtx));
								new sctpTask(getActivity()).execute();
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					} else {

						// No URI returned, so fall back to the inline bitmap extra.
						Bundle extras = data.getExtras();
						if (extras != null) {

							Bitmap image = extras.getParcelable("data");

							if (image != null) {
								
								setPicToView(image);
								tximg.setImageBitmap(image);
								txtxt.setText(getResources().getString(R.string.ggtx));
								new sctpTask(getActivity()).execute();
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Asks for a square crop scaled to 150 by 150 pixels and returned inline, then delivers it to
	 * onActivityResult as request 3.
	 */
	public void cropPhoto(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Saves the bitmap as head.jpg in path, overwriting any earlier picture; it returns without
	 * writing when external storage is not mounted.
	 */
	public void setPicToView(Bitmap mBitmap) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		try {
		String filename = path + "head.jpg";
			headImageStream = new FileOutputStream(filename);
			// Quality 100 gives the largest JPEG; this file is what sctpTask later sends.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, headImageStream);
			} catch (FileNotFoundException e) {

				Log.i("tag", "sd卡异常");
			}
		    finally {
				try {
					// Closing only when a stream exists keeps a failed open from adding a second
					// error.
					if (headImageStream != null) {
						headImageStream.flush();
						headImageStream.close();
					}
				} catch (IOException e) {
					
					Log.i("tag", "sd卡异常");
				}
			}
		}

	/**
	 * Decodes the cached head.jpg on the calling thread and hands the result to the callback,
	 * which receives null when no readable file exists.
	 */
	public void getBitmap(Callback callback) {
		Bitmap bt = BitmapFactory.decodeFile(path + "head.jpg");
		callback.getBitmap(bt);
	}

	public interface Callback {
		public void getBitmap(Bitmap bitmap);
	}

	
	/**
	 * Created with the no-argument constructor, so messages run on the thread that creates the
	 * fragment; this lets DownloadHeadThread update views from its own thread.
	 */
	final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
              case 1:
            	
            	  // The image view is set even for null, which clears it; only a non-null bitmap
            	  // is saved, so the next visit finds it in the cache.
            	  tximg.setImageBitmap((Bitmap)msg.obj);
            	  if((Bitmap)msg.obj==null){
		    			Toast.makeText(getActivity(), getResources().getString(R.string.nwsctxhfwqyc), Toast.LENGTH_LONG).show();
		    		}
            	  else{
              		setPicToView((Bitmap)msg.obj);
              	}
                break;
            }
        }
   };

   /**
    * Downloads the head picture on a plain thread and posts the decoded bitmap, or null if the
    * body is not an image, as a what=1 message to handler.
    */
   class DownloadHeadThread implements Runnable{
   	Context context;
   	String url;
   	
   	public DownloadHeadThread(Context context,String url){
   		this.context=context;
   		this.url=url;
   	}
	@Override
	public void run() {
		
		String uri=url;
		try{
			
			URL url=new URL(uri);
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is=conn.getInputStream();
			Bitmap bitmap=BitmapFactory.decodeStream(is);
			Message msg=handler.obtainMessage(1,bitmap);
            handler.sendMessage(msg);
			is.close();
		}catch(MalformedURLException e){
			
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(getActivity(),YiChangActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			
			Log.i("tag", "网络连接或服务器异常");
			Intent intent=new Intent(getActivity(),YiChangActivity.class);
			startActivity(intent);

		}
		
		
		
	}
   }
	    
	    
	    
	/**
	 * Runs the getinfo request off the UI thread and, on the UI thread, starts the picture
	 * download and shows the server's error codes.
	 */
	class CentreTask extends AsyncTask<String, Void, String>
	{
		Context context;
		String pwdmd5;
		String result;
		String str;
		MD5 md5=new MD5();
		public CentreTask(Context context){
			this.context=context;
		}
		@Override
		protected String doInBackground(String... arg0) {
			
			
			// Token is the output of md5.md5 on userId+userpwd lowercased, lowercased again; for
			// id "12" and password "Ab" the input is "12ab".
			pwdmd5=md5.md5((userId+userpwd).toString().toLowerCase());
			String pwdmd=pwdmd5.toString().toLowerCase();

			String url="http://dictionary-service.example/api/user.php";
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "getinfo"));
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("token", pwdmd));
			try {
				post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
				HttpResponse httpResponse=client.execute(post);
				// For any status other than 200, result stays null and onPostExecute stops early.
				if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					result=EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				
				Log.i("tag", "网络连接或服务器异常");
				// Every failure opens YiChangActivity and returns the still-null result.
				Intent intent=new Intent(getActivity(),YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(getActivity(),YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(getActivity(),YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
		
			super.onPostExecute(result);
			if (result == null) {// 请求失败或状态码不是200
				return;
			}
			try {
				// A reply that is not a JSON object, such as the bare code "-1", lands in the
				// catch below and then still reaches the code checks that follow.
				JSONObject object=new JSONObject(result);
				txuri=object.getString("head_pic").toString();
				new Thread(new DownloadHeadThread(context,txuri)).start();
				
				
			} catch (JSONException e) {
				
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(getActivity(),YiChangActivity.class);
				startActivity(intent);
			}
			// Numeric reply codes map to toast messages; any other reply shows nothing here.
			if(result.equals("-1")){

   			Toast.makeText(context, getResources().getString(R.string.cscw), Toast.LENGTH_LONG).show();
			}
   		else if(result.equals("-2")){
   			Toast.makeText(context, getResources().getString(R.string.wqx), Toast.LENGTH_LONG).show();
   		}
   		else if(result.equals("-3")){
   			Toast.makeText(context, getResources().getString(R.string.gyhbcz), Toast.LENGTH_LONG).show();
   		}
   		else if(result.equals("-4")){
   			Toast.makeText(context, getResources().getString(R.string.ljsjkcc), Toast.LENGTH_LONG).show();
   		}
		}

		
	}
	/**
	 * Uploads the saved head.jpg as a multipart POST and shows a toast for the numeric code the
	 * server returns.
	 */
	class sctpTask extends AsyncTask<String, Void, String>
	{
		String result;
		Context context;
		public sctpTask(Context context){
			this.context=context;
		}
		@Override
		protected String doInBackground(String... arg0) {
			
			Bitmap bt = BitmapFactory.decodeFile(path+"head.jpg"); 
			// Same token recipe as CentreTask, stored in the outer fragment's fields.
			md5pwd1=md5.md5((userId+userpwd).toString().toLowerCase());
			md5pwd2=md5pwd1.toString().toLowerCase();
			String url="http://dictionary-service.example/api/user.php";
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost(url);
			File file =new File(path+"head.jpg"); 
			FileBody fb=new FileBody(new File(file.getAbsolutePath().toString()));
			try{
				// The StringBody constructor declares UnsupportedEncodingException, so the parts
				// are built inside a try.
				token=new StringBody(md5pwd2);
				action=new StringBody("SetHeadPic");
				userid=new StringBody(userId);
			} catch (UnsupportedEncodingException e1) {
				
				e1.printStackTrace();
			}
			
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// Four parts go in the form: action, user_id, token and the image file under "file".
			MultipartEntity mleEntity=new MultipartEntity();
			mleEntity.addPart("action", action);
			mleEntity.addPart("user_id", userid);
			mleEntity.addPart("token", token);
			mleEntity.addPart("file", fb);			
			post.setEntity(mleEntity);
			try {
				HttpResponse response=client.execute(post);
				HttpEntity resEntity = response.getEntity();
				// Unlike CentreTask, the body is read whatever the status code is.
				result =EntityUtils.toString(resEntity).toString();
				Log.i("tag", result);
				
				
			} catch (ClientProtocolException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(getActivity(),YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent intent=new Intent(getActivity(),YiChangActivity.class);
				startActivity(intent);
			}
					
				return result;
			}
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Comparing with the literal first keeps a null result from throwing; -4 and -5 share
			// one message, and unlisted codes show no toast.
			if("1".equals(result)){
				
				Toast.makeText(context, getResources().getString(R.string.sccg), Toast.LENGTH_LONG).show();
				
			}
			else if("-1".equals(result)){
				
				Toast.makeText(context, getResources().getString(R.string.cscw), Toast.LENGTH_LONG).show();
			}
			else if("-2".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.wqx), Toast.LENGTH_LONG).show();
			}
			else if("-3".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.gyhbcz), Toast.LENGTH_LONG).show();
			}
			else if("-4".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.ljsjkcc), Toast.LENGTH_LONG).show();
			}
			else if("-5".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.ljsjkcc), Toast.LENGTH_LONG).show();
			}
			else if("-6".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.wjgd), Toast.LENGTH_LONG).show();
			}
			else if("-7".equals(result)){
				Toast.makeText(context, getResources().getString(R.string.wjscgccc), Toast.LENGTH_LONG).show();
			}
		}

		
	}
}
