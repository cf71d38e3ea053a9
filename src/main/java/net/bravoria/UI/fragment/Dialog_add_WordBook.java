/*
 * Shows a dialog-style screen for saving one word, passed in through the Intent extras, into a
 * word book. createView reads the extras and fills the labels. It then builds a radio group of
 * word book names from the local SQLite table named "myword" plus the language code, and wires the
 * buttons in kongjianting. On confirm, the checked difficulty, word book and note are copied into
 * fields. UploadingTask then posts them to the server on a worker thread, while insertSQL writes
 * the same word into the local database on the main thread. Both paths read the same shared
 * fields, which the confirm handler fills before starting either one.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.DataBaseHelper;
import net.bravoria.UI.fragment.molde.FileHelper;
import net.bravoria.UI.fragment.molde.mysqlHelper;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Dialog_add_WordBook extends Activity {
	private String word;//单词
	private String wordId;
	private String studyLanguage;
	private TextView wordName;
	private TextView studyLanguage_WordNameText;
	private RadioGroup wordBookNameGroup;
	private RadioButton radiobutton;
	private EditText commentEditText;
	private RadioGroup commentGroup;
	private Button falseButton,tureButton;
	private DataBaseHelper dbHelper;
	private SQLiteDatabase db;
	FileHelper readfile;
	/**
	 * userID is filled only inside UploadingTask, from a file on external storage. phone and expl
	 * come from the Intent and go into the local row, but they are not part of the upload.
	 */
	private String userID ,phone="",expl="";
	/**
	 * Set by the confirm handler before the upload and insert start. The difficulty and word book
	 * name stay null if no button in their group is checked; the note is always set, possibly to
	 * an empty string.
	 */
	String user_wordbookname,user_difficulty,user_commenteditText;
	mysqlHelper mysqlhelper =new mysqlHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		createView();
		
	}
	public void createView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialong_add_wordbook);
		wordName=(TextView)findViewById(R.id.dialog_add_wordbook_wordName);
		studyLanguage_WordNameText=(TextView)findViewById(R.id.dialog_add_wordbook_name);
		commentEditText =(EditText)findViewById(R.id.dialong_add_wordbook_commentedit);
		commentGroup =(RadioGroup)findViewById(R.id.dialog_add_wordbook_radiogroup);
		falseButton =(Button)findViewById(R.id.dialog_add_wordbookflaseButton);
		tureButton =(Button)findViewById(R.id.dialog_add_wordbook_tureButton);
		
		// The extras must be present and must carry "xxyy", because the language code is
		// dereferenced right away with equals.
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		word = bundle.getString("word");
		studyLanguage = bundle.getString("xxyy");
		wordId = bundle.getString("wid");
		phone = bundle.getString("phone");
		expl = bundle.getString("expl");
		// Eight known codes swap in a localized resource string for the label, and any other code
		// is shown as it is. studyLanguage itself is kept unchanged because it is reused for the
		// table name and the upload.
		String label = studyLanguage;// 显示用的名称，studyLanguage 仍是语言代码
		if (studyLanguage.equals("zhs")) {
			label=getResources().getString(R.string.hyscb);
		} else if (studyLanguage.equals("zht")) {
			label=getResources().getString(R.string.hyftscb);
		} else if (studyLanguage.equals("en")) {
			label=getResources().getString(R.string.yyscb);
		} else if (studyLanguage.equals("jp")) {
			label=getResources().getString(R.string.ryscb);
		} else if (studyLanguage.equals("kr")) {
			label=getResources().getString(R.string.hanyscb);
		} else if (studyLanguage.equals("fr")) {
			label=getResources().getString(R.string.fyscb);
		} else if (studyLanguage.equals("vn")) {
			label=getResources().getString(R.string.ynyscb);
		} else if (studyLanguage.equals("ru")) {
			label=getResources().getString(R.string.eyscb);
		}
		wordName.setText(word);
		studyLanguage_WordNameText.setText(label);
		// For the code "en" this queries the table "myworden".
		wordBookNameGroup("myword"+studyLanguage);
		kongjianting();
		
						 
	}
	
	public void kongjianting(){
		falseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		tureButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {//确定按钮的点击事件
				// Each loop keeps the text of the first checked button. A RadioGroup allows at
				// most one checked child, so that is the user's choice.
				int comment = commentGroup.getChildCount();
				for(int i=0;i<comment;i++){
					RadioButton r = (RadioButton)commentGroup.getChildAt(i);
					if(r.isChecked()){
						user_difficulty=r.getText().toString();
						break;
					}
				}
				int wordBookName_num=wordBookNameGroup.getChildCount();
				for(int i=0;i<wordBookName_num;i++){
					RadioButton r = (RadioButton)wordBookNameGroup.getChildAt(i);
					if(r.isChecked()){
						user_wordbookname=r.getText().toString();
						break;
					}
				}
				user_commenteditText=commentEditText.getText().toString();
				//在网络上上传插入信息字段
				new UploadingTask(Dialog_add_WordBook.this).execute();
				//在本地数据库插入字段
				try {
					// The upload runs on a worker thread while this insert runs synchronously, so
					// neither waits for the other and a failure of one does not stop the other.
					// The screen stays open after confirm.
					insertSQL(user_wordbookname);
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("数据插入出现问题");
				}
			}
		});
	}
	//显示单词本名列表项名称
	private void wordBookNameGroup( String string) {    
		//在id为(benll)的LinearLayout中动态添加单词本单选组
		LinearLayout  llLayout = (LinearLayout) findViewById(R.id.benll); 
		// The group is built in code rather than in the layout, and it is kept in the field that
		// the confirm handler scans.
		wordBookNameGroup=new RadioGroup(this);
		wordBookNameGroup.setPadding(30, 10, 0, 0);
		
		DataBaseHelper dbHelper = new DataBaseHelper(this,"leneng_db.db");
		db= dbHelper.getWritableDatabase();
		// Reads every row and column. Column 1 of each row is taken as a word book name, so the
		// table needs at least two columns.
		Cursor cursor = db.query(string,null,null,null,null,null,null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				String wordString=cursor.getString(1);
				radiobutton = new RadioButton(this);
				radiobutton.setText(wordString);
				radiobutton.setPadding(100, 0, 0, 0);
				radiobutton.setTextColor(Color.BLACK);
				radiobutton.setTextSize(18);
				wordBookNameGroup.addView(radiobutton);
			}
		}else{
			Toast.makeText(this, getResources().getString(R.string.mysj),Toast.LENGTH_LONG).show();
		}
		// The group is attached after all buttons are added. With no rows it is empty, and
		// user_wordbookname stays null on confirm.
		llLayout.addView(wordBookNameGroup);
		cursor.close();
		db.close();
		
		
	}
	//在本地数据库的单词本表中插入word,word_id,word_pone,word_expl,word_difficulty,word_note
	public void insertSQL(String TableName) throws IOException{
		ContentValues values = new ContentValues();
		DataBaseHelper dbHelper = new DataBaseHelper(this,"leneng_db.db");
		// The target table is resolved by mysqlHelper from the language code and the chosen word
		// book name.
		String tablename = mysqlhelper.wordBookName(studyLanguage,TableName);
		db = dbHelper.getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		
		values.put("word", word);//插入
		values.put("word_id", wordId);
		values.put("word_pone",phone);
		values.put("word_expl",expl);
		values.put("word_difficulty", user_difficulty);
		values.put("word_note", user_commenteditText);
		// insert returns the new row id, or -1 on most SQL errors instead of throwing.
		db.insert(tablename, null, values);
		db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚
		db.endTransaction(); // 处理完成

		db.close();
		
	}
	
	/**
	 * Posts the note as a URL-encoded UTF-8 form with action "add", then reports the server's
	 * reply with a Toast.
	 */
	class UploadingTask extends AsyncTask<String, Void, String>{
		Context context;
		UploadingTask(Context context){
			this.context=context;
		}
		@Override
		protected String doInBackground(String... params) {
			readfile = new FileHelper(context);
			// This runs off the main thread. The user id is the whole content of a file on
			// external storage, read through FileHelper.
			userID  = readfile.readSDFile1("LeNeng/userId.txt");
			// Stays empty unless the server answers with status 200; all three caught exceptions
			// are only printed.
			String result = "";
			String Url = "http://wordnotes.example/api/note_upload.php";
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost post = new HttpPost(Url);
			
			List<NameValuePair> preams = new ArrayList<NameValuePair>();			
			preams.add(new BasicNameValuePair("user_id",userID));
			preams.add(new BasicNameValuePair("action","add"));
			preams.add(new BasicNameValuePair("word_id", wordId));
			preams.add(new BasicNameValuePair("word", word));
			preams.add(new BasicNameValuePair("lan", studyLanguage));
			preams.add(new BasicNameValuePair("tab", user_commenteditText));
			preams.add(new BasicNameValuePair("easy", user_difficulty));
			preams.add(new BasicNameValuePair("list", user_wordbookname));
			try {
				post.setEntity(new UrlEncodedFormEntity(preams,"UTF-8"));
				HttpResponse httpResponse = httpclient.execute(post);
				
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a body of exactly "1" counts as success. An empty result from a failed request
			// or a non-200 status shows the failure message.
			if (result.equals("1")) {
				Toast.makeText(context, getResources().getString(R.string.tjcg), Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(context, getResources().getString(R.string.tjsb), Toast.LENGTH_LONG).show();
			}
		}
		
		
		
		
	}
}
