/*
 * Screen for one word book: it shows the book name from the intent as its title and closes on the
 * back image. init must run before controlOnClickListener, because it sets the content view and
 * assigns the views that the listeners are attached to.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.bravoria.R;

public class MyWordBookActivity extends Activity{
	//所有控件
	private ListView wordListview;//所有数据
	private ImageView imageview;//回退
	private TextView wordBookName;//标题
	
	private String wordBookNameString;
	private String UserID;
	private String studyLanguageType;
	
//		初始化配置
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		init();
		controlOnClickListener();
		
	}
	
//////////////////////添加所有控件
	public void init(){
		setContentView(R.layout.mywordbook_list);

		imageview = (ImageView) findViewById(R.id.mywordbook_imageview);
		wordBookName = (TextView) findViewById(R.id.mywordbook_bookName);
		wordListview = (ListView) findViewById(R.id.mywordbook_wordlistview);
		
		Intent in = getIntent();
		Bundle bundle = in.getExtras();
		// The starting intent must carry extras; getExtras returns null without them and the
		// getString calls then throw.
		wordBookNameString = bundle.getString("tableName");
		UserID = bundle.getString("UserID");
		studyLanguageType = bundle.getString("studyLanguageType");
		
		wordBookName.setText(wordBookNameString);
		
		
	}
	
	

/////////////////////添加控件监听器
	public void controlOnClickListener(){
//		返回按钮
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the previous activity.
				finish();
			}
		});

//		这个还没有设置
		wordListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			}
		});
	
	}

}
