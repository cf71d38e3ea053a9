/*
 * Records a microphone clip for one word passed in through Intent extras, lets the user play it
 * back, and uploads it as a multipart POST. The record button toggles between starting and
 * stopping through the goplay flag, and the recording's path and file are shared by the playback,
 * upload and overwrite steps. RecTask sends the first upload with num "1". If the server answers
 * "2", a confirmation dialog starts FuGaiTask, which resends with num "2" and, on success, sets
 * result code 123. The user id and password come from two files on external storage and are hashed
 * into the token part.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import net.bravoria.R;
import net.bravoria.UI.ContributionFragment.RecordFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class Rec_DialogActivity extends Activity {

	/**
	 * bnt1 starts and stops recording, bnt2 plays the clip, bnt3 uploads it and bnt4 closes the
	 * activity.
	 */
	Button bnt1, bnt2, bnt3, bnt4;
	/**
	 * Word text from the "txt1" extra; it is shown in txt1 and sent as the UTF-8 "word" part.
	 */
	String str1;
	TextView txt1, txt2;
	MediaRecorder recorder;
	ImageView img;
	AnimationDrawable anim;
	File SDpath;
	File recorderFile;
	boolean outstop;
	/**
	 * True while idle and false between recorder.start() and the stop tap; onDestroy reads it to
	 * decide whether a recorder is still held.
	 */
	boolean goplay = true;
	/**
	 * path is the string path of the latest recording; md5pwd2 holds the token computed in RecTask
	 * and reused by FuGaiTask.
	 */
	String path, md5pwd1, md5pwd2;
	MediaPlayer mediaPlayer = null;
	String type;
	String id;
	String userpwd;
	/**
	 * userId and userpwd are filled as side effects of readSDFile1 and readSDFile2.
	 */
	String userId;
	ProgressDialog progress;
    MD5 md5 = new MD5();
    String SDPATH=Environment.getExternalStorageDirectory().getPath();
	/**
	 * Multipart text parts, rebuilt on each upload; both tasks write these same fields.
	 */
	StringBody token, lan, word_id, num, userid, word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_dialog);
		initMediaplayer();
		progress = new ProgressDialog(Rec_DialogActivity.this);
		progress.setMessage(getResources().getString(R.string.zzllscz));
		txt1 = (TextView) findViewById(R.id.recdtxt1);
		txt2 = (TextView) findViewById(R.id.recdtxt2);
		Intent it = this.getIntent();
		Bundle bundle = it.getExtras();
		str1 = bundle.getString("txt1");
		String str2 = bundle.getString("txt2");
		id = bundle.getString("id");
		type = bundle.getString("type");
		// The language code maps "zhs" to "zh" and "zht" to "zh2"; any other value is sent
		// unchanged as the "lan" part.
		if (type.equals("zhs")) {
			type = "zh";
		}
		if (type.equals("zht")) {
			type = "zh2";
		}
		Log.i("tag", type);
		txt1.setText(str1);
		txt2.setText(str2);
		bnt1 = (Button) findViewById(R.id.recbnt1);
		bnt2 = (Button) findViewById(R.id.recbnt2);
		bnt3 = (Button) findViewById(R.id.recbnt3);
		bnt4 = (Button) findViewById(R.id.recbnt4);
		// Play and upload stay disabled until a recording exists; the close button stays enabled.
		bnt2.setEnabled(false);
		bnt2.setBackgroundColor(Color.GRAY);
		bnt3.setEnabled(false);
		bnt3.setBackgroundColor(Color.GRAY);
		bnt1.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View v) {

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 判断sdcard是否存在
					// With goplay true, a tap starts a new recording; with goplay false, it stops
					// the current one.
					if (goplay) {
						// This branch runs only when the label text equals that literal, and it
						// deletes the previous file at path before recording again. The other
						// branch first creates the audio directory; mkdir creates only the last
						// level, so its parent must already exist.
						if (bnt1.getText().equals("重录")) {
							File file = new File(path);
							file.delete();
							SDpath = new File(Environment.getExternalStorageDirectory(), "LeNeng/audios");
							// MediaRecorder needs source, then format, then encoder, then output
							// file, then prepare, in that order; calling them out of order throws
							// an IllegalStateException.
							recorder = new MediaRecorder();
							recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
							recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
							try {
								// createTempFile adds a random part to the name, so each take gets
								// its own file, for example recorderFile<digits>.wav. path is
								// updated so playback and upload use this take.
								recorderFile = File.createTempFile(
										"recorderFile", ".wav", SDpath);
								path = recorderFile.toString();
								recorder.setOutputFile(recorderFile
										.getAbsolutePath());
								recorder.prepare();
							} catch (IOException e) {
								Toast.makeText(
										Rec_DialogActivity.this,
										getResources().getString(
												R.string.bfwjyc),
										Toast.LENGTH_SHORT).show();
								// On failure the recorder is released and goplay stays true, so
								// the next tap tries to record again.
								recorder.release();
								return;
							}
							recorder.start();
							img = (ImageView) findViewById(R.id.recimg);
							img.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.anima_dra));
							anim = (AnimationDrawable) img.getBackground();
							anim.start();
							// While recording, every other button is disabled and goplay becomes
							// false, so the next tap on bnt1 reaches the stop branch.
							bnt1.setText(getResources().getString(R.string.tz));
							bnt2.setEnabled(false);
							bnt2.setBackgroundColor(Color.GRAY);
							bnt3.setEnabled(false);
							bnt3.setBackgroundColor(Color.GRAY);
							bnt4.setEnabled(false);
							bnt4.setBackgroundColor(Color.GRAY);
							goplay = false;
						} else {
							String SD_PATH_audios = Environment
									.getExternalStorageDirectory() + "/LeNeng/audios/";
							File SDpath = new File(SD_PATH_audios);
							if (!SDpath.exists()) {
								SDpath.mkdir();
							}
							recorder = new MediaRecorder();
							recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
							recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
							try {
								recorderFile = File.createTempFile(
										"recorderFile", ".wav", SDpath);
								path = recorderFile.toString();
								recorder.setOutputFile(recorderFile
										.getAbsolutePath());
								recorder.prepare();
							} catch (IOException e) {
								Toast.makeText(
										Rec_DialogActivity.this,
										getResources().getString(
												R.string.bfwjyc),
										Toast.LENGTH_SHORT).show();
								recorder.release();
								return;
							}

							recorder.start();
							img = (ImageView) findViewById(R.id.recimg);
							img.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.anima_dra));
							anim = (AnimationDrawable) img.getBackground();
							anim.start();
							bnt1.setText(getResources().getString(R.string.tz));
							bnt2.setEnabled(false);
							bnt2.setBackgroundColor(Color.GRAY);
							bnt3.setEnabled(false);
							bnt3.setBackgroundColor(Color.GRAY);
							bnt4.setEnabled(false);
							bnt4.setBackgroundColor(Color.GRAY);
							goplay = false;
						}
					} else {

						// goplay is reset before stopping, so the next tap starts a fresh
						// recording whether or not stop succeeds.
						goplay = true;
						try {
							recorder.stop();
						} catch (RuntimeException e) {// 停得太快，还没有录到声音
							Log.i("tag", "录音太短");
						}
						// release runs even when stop threw, so the microphone is always freed
						// before play, upload and close are enabled again.
						recorder.release();
						anim.stop();
						img.setBackgroundResource(R.drawable.sound);
						bnt1.setText(getResources().getString(R.string.cl));
						bnt2.setEnabled(true);
						bnt2.setBackgroundColor(Color.argb(255, 38, 147, 251));
						bnt3.setEnabled(true);
						bnt3.setBackgroundColor(Color.argb(255, 38, 147, 251));
						bnt4.setEnabled(true);
						bnt4.setBackgroundColor(Color.argb(255, 38, 147, 251));
					}
				} else {
					Toast.makeText(Rec_DialogActivity.this,
							getResources().getString(R.string.qcrsdk),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		bnt2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Each tap builds a new MediaPlayer; setup or playback errors are only logged, and
				// the animation keeps running.
				if (path.equals("")) {
					Toast.makeText(Rec_DialogActivity.this, "请先录音",
							Toast.LENGTH_LONG).show();
				} else {
					img.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.anima_dra));
					anim = (AnimationDrawable) img.getBackground();
					anim.start();
					try {
						mediaPlayer = new MediaPlayer();
						mediaPlayer.reset();
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (Exception e) {
						Log.i("tag", "播放异常");
					}
				}
				// The other buttons stay disabled during playback; the completion listener below
				// turns them back on.
				bnt1.setEnabled(false);
				bnt1.setBackgroundColor(Color.GRAY);
				bnt3.setEnabled(false);
				bnt3.setBackgroundColor(Color.GRAY);
				bnt4.setEnabled(false);
				bnt4.setBackgroundColor(Color.GRAY);
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						// The player is stopped but not released here, and the next play tap
						// replaces it with a new instance.
						mediaPlayer.stop();
						img.setBackgroundResource(R.drawable.sound);
						bnt1.setEnabled(true);
						bnt1.setBackgroundColor(Color.argb(255, 38, 147, 251));
						bnt3.setEnabled(true);
						bnt3.setBackgroundColor(Color.argb(255, 38, 147, 251));
						bnt4.setEnabled(true);
						bnt4.setBackgroundColor(Color.argb(255, 38, 147, 251));
					}
				});

			}
		});
		bnt3.setOnClickListener(new OnClickListener() {// 上传单词

					public void onClick(View v) {
						// An AsyncTask instance can run only once, so each tap creates a new
						// RecTask.
						new RecTask(Rec_DialogActivity.this).execute();
						Log.i("json0", "发送7");
					}
				});
		bnt4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Rec_DialogActivity.this.finish();
			}
		});
	}

	/**
	 * Resets and releases any existing player before creating a new one, so no two players are
	 * held at once.
	 */
	private void initMediaplayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();

	}
	
	/**
	 * Reads a file relative to the external storage root one byte at a time, casting each byte to
	 * char, so only single-byte text comes through intact. If the file is missing, the exception
	 * is logged and userId is set to the empty result.
	 */
	public String readSDFile1(String fileName) {
        StringBuffer sb1 = new StringBuffer();
        File file = new File(SDPATH + "//" + fileName);   //打开指定文件
        FileInputStream fis;
        try {
                fis = new FileInputStream(file);
                int c;
                while ((c = fis.read()) != -1) {
                	sb1.append((char) c);
                }

                fis.close();
        }
        catch (FileNotFoundException e) {
               Log.i("tag", "sd卡异常");
        }
        catch (IOException e) {
        	Log.i("tag", "sd卡异常");
        }

        userId = sb1.toString();                                                    //返回文件内容
        return sb1.toString();
    }
	
	/**
	 * Same reading as readSDFile1, but it stores the content in userpwd.
	 */
	public String readSDFile2(String fileName) {
        StringBuffer sb = new StringBuffer();
        File file = new File(SDPATH + "//" + fileName);   //打开指定文件
        FileInputStream fis;
        try {
                fis = new FileInputStream(file);
                int c;
                while ((c = fis.read()) != -1) {
                	sb.append((char) c);
                }

                fis.close();
        }
        catch (FileNotFoundException e) {
               Log.i("tag", "sd卡异常");
        }
        catch (IOException e) {
        	Log.i("tag", "sd卡异常");
        }

        userpwd = sb.toString();
        return sb.toString();
    }

	/**
	 * Performs the first upload of the recording, with num "1".
	 */
	class RecTask extends AsyncTask<String, Void, String> {
		String result;
		Context context;

		public RecTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the progress dialog is
			// visible during the request.
			progress.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Credentials are re-read on every upload, and these two calls fill userId and userpwd
			// before the hash below uses them.
			readSDFile1("LeNeng/userId.txt");
			readSDFile2("LeNeng/userw.txt");
			
			// The id and password are concatenated and lowercased before hashing, and the digest
			// is lowercased again. For example, id "42" and password "Ab" hash the string "42ab".
			md5pwd1 = md5.md5((userId + userpwd).toString().toLowerCase());// MD5加密
			md5pwd2 = md5pwd1.toString().toLowerCase();

			String url = "http://recordings.example/api/upload_mp3.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			// Uploads whichever file the latest recording created, taken from recorderFile and not
			// from path.
			FileBody fb = new FileBody(
					new File(recorderFile.getAbsoluteFile().toString()));

			try {
				// Only the word part is given an explicit UTF-8 charset; the other parts use
				// StringBody's default.
				token = new StringBody(md5pwd2);
				lan = new StringBody(type);
				word_id = new StringBody(id);
				userid = new StringBody(userId);
				word = new StringBody(str1, Charset.forName("UTF-8"));
				num = new StringBody("1");
			} catch (UnsupportedEncodingException e) {
				// After starting the error activity, the method carries on and still builds and
				// sends the request.
				Log.i("tag", "网络连接或服务器异常");
				Intent it = new Intent(Rec_DialogActivity.this,
						YiChangActivity.class);
				startActivity(it);
			}

			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			MultipartEntity mleEntity = new MultipartEntity();

			// These part names form the request the server reads; the file part carries the
			// recorded audio.
			mleEntity.addPart("file", fb);
			mleEntity.addPart("user_id", userid);
			mleEntity.addPart("word", word);
			mleEntity.addPart("num", num);
			mleEntity.addPart("token", token);
			mleEntity.addPart("lan", lan);
			mleEntity.addPart("word_id", word_id);

			post.setEntity(mleEntity);

			try {
				// The whole response body becomes the result. If the request fails, result stays
				// null and the error activity is started instead.
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				result = EntityUtils.toString(resEntity).toString();
			} catch (ClientProtocolException e) {
				// 此时说明无法连接到服务器，进入网络异常界面
				Log.i("tag", "网络连接或服务器异常");
				Intent it = new Intent(Rec_DialogActivity.this,
						YiChangActivity.class);
				startActivity(it);
			} catch (IOException e) {
				// 此时说明无法连接到服务器，进入网络异常界面
				Log.i("tag", "网络连接或服务器异常");
				Intent it = new Intent(Rec_DialogActivity.this,
						YiChangActivity.class);
				startActivity(it);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Known replies are "1", "0", "-2" and "2", each with its own message; any other
			// value, null included, shows nothing but still dismisses the progress dialog.
			if ("1".equals(result)) {
				Toast.makeText(context,
						getResources().getString(R.string.sccg),
						Toast.LENGTH_LONG).show();
			} else if ("0".equals(result)) {
				Toast.makeText(context,
						getResources().getString(R.string.scsb),
						Toast.LENGTH_LONG).show();
			} else if ("-2".equals(result)) {
				Toast.makeText(context,
						getResources().getString(R.string.sjkyc),
						Toast.LENGTH_LONG).show();
			}

			else if ("2".equals(result)) {
				// A reply of "2" asks for confirmation: the positive button resends through
				// FuGaiTask, and the negative button closes the activity.
				AlertDialog.Builder bu = new AlertDialog.Builder(context);
				bu.setMessage(getResources().getString(R.string.lywjycz));
				bu.setPositiveButton(
						getResources().getString(R.string.qd),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								new FuGaiTask(
										context).execute();
							}

						});
				bu.setNegativeButton(
						getResources().getString(R.string.qx),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								Rec_DialogActivity.this
										.finish();

							}

						});
				AlertDialog ad = bu.create();
				ad.show();
			}
			// The dialog is dismissed in every branch; FuGaiTask shows it again in its own
			// onPreExecute.
			progress.dismiss();
		}

	}

	/**
	 * Resends the same recording with num "2". It does not re-read the credential files; it reuses
	 * md5pwd2 and userId left by the preceding RecTask.
	 */
	class FuGaiTask extends AsyncTask<String, Void, String> {
		String result;
		Context context;

		public FuGaiTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			String url = "http://recordings.example/api/upload_mp3.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			FileBody fb = new FileBody(
					new File(recorderFile.getAbsoluteFile().toString()));

			try {
				token = new StringBody(md5pwd2);
				lan = new StringBody(type);
				word_id = new StringBody(id);
				userid = new StringBody(userId);
				word = new StringBody(str1, Charset.forName("UTF-8"));
				// num "2" is the only part that differs from RecTask's request.
				num = new StringBody("2");
			} catch (UnsupportedEncodingException e) {
				Log.i("tag", "网络连接或服务器异常");
				Intent it = new Intent(Rec_DialogActivity.this,
						YiChangActivity.class);
				startActivity(it);
			}

			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			MultipartEntity mleEntity = new MultipartEntity();

			mleEntity.addPart("file", fb);
			mleEntity.addPart("user_id", userid);
			mleEntity.addPart("word", word);
			mleEntity.addPart("num", num);
			mleEntity.addPart("token", token);
			mleEntity.addPart("lan", lan);
			mleEntity.addPart("word_id", word_id);

			post.setEntity(mleEntity);

			try {
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				result = EntityUtils.toString(resEntity).toString();
			} catch (ClientProtocolException e) {
				// 此时说明无法连接到服务器，进入网络异常界面
				Log.i("tag", "网络连接或服务器异常");
				Intent it = new Intent(Rec_DialogActivity.this, YiChangActivity.class);
				startActivity(it);
			} catch (IOException e) {
				// 此时说明无法连接到服务器，进入网络异常界面
				Log.i("tag", "网络连接或服务器异常");
				Intent it = new Intent(Rec_DialogActivity.this,
						YiChangActivity.class);
				startActivity(it);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("1".equals(result)) {
				Toast.makeText(context,
						getResources().getString(R.string.sccg),
						Toast.LENGTH_LONG).show();
				// Result code 123 is set but the activity is not finished here, so the caller
				// receives it when the activity later closes.
				Intent it = new Intent(Rec_DialogActivity.this, RecordFragment.class);
				setResult(123, it);
			}

			else if ("0".equals(result)) {
				Toast.makeText(context,
						getResources().getString(R.string.scsb),
						Toast.LENGTH_LONG).show();
			}
			progress.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// goplay is false only between recorder.start() and the stop tap, so at that point a
		// started, unreleased recorder exists.
		if (!goplay) {// 录音时离开，释放录音器
			recorder.release();
		}
	}
}
