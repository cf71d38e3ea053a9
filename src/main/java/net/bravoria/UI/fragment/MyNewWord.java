/*
 * Screen for one word book. createView sets the layout, reads the book name, user id and language
 * codes from the launching intent's extras, and shows the name. sqlData reads every row of a local
 * SQLite table and returns the rows as maps. sqlData takes its table name from
 * mysqlhelper.wordBookName with studyLanguage, which only createView sets, so createView must run
 * first.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;
import net.bravoria.UI.fragment.molde.DataBaseHelper;
import net.bravoria.UI.fragment.molde.mysqlHelper;

public class MyNewWord extends Activity{
	
	private DataBaseHelper dbHelper;
	
	private SQLiteDatabase db;
	
	private mysqlHelper mysqlhelper;//表明查找范围
	
	private ImageView returnImageView;//返回按钮
	
	private TextView wordNameTable;//表头文本显示
	
	private ListView wordListView;//显示单词的界面
	
	private Map map;//单词存储集合
	
	private List<Map<String, Object>> listitems;
	
	private ListBaseAdapter adapter;
	
	String wordnametable;//单词表名
	
	String word;//单词
	
	String userId;
	
	String studyLanguage;//需背诵的语言
	
	String knowwellLanguage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	/**
	 * 创建view界面
	 */
	public void createView(){
		setContentView(R.layout.my_new_word);
		returnImageView = (ImageView) findViewById(R.id.my_new_word_returnImageview);
		wordNameTable = (TextView) findViewById(R.id.my_new_word_wordBookname);
		wordListView = (ListView) findViewById(R.id.my_new_word_wordlistview);
		//获取传过来的数值
		Intent in = getIntent();
		// getExtras returns null when the intent carries no extras, and the getString calls below
		// then throw NullPointerException.
		Bundle bundle = in.getExtras();
		wordnametable = bundle.getString("wordBookName");
		userId = bundle.getString("userID");
		studyLanguage = bundle.getString("studyLanguageType");
		// The language code arrives under the key sxtype, the same name ListBaseAdapter uses for
		// its row language.
		knowwellLanguage = bundle.getString("sxtype");
		//为textview设置值
		wordNameTable.setText(wordnametable);
	}
	/**
	 * 对数据库进行查询操作
	 * @param tableName 需查找的词表
	 * @return 需要获取的数据
	 */
	public List<Map<String, Object>> sqlData(String tableName){
		//判断需要查找的范围
		String tablename = mysqlhelper.wordBookName(studyLanguage, tableName);
		List<Map<String, Object>>list = new ArrayList<Map<String, Object>>(); 
        //通过SQLiteOpenHelper的子类管理数据访问
        DataBaseHelper dbhelper = new DataBaseHelper(this, "dictapp_db.db"); 
        //使用DB文件，对象化数据库 
        db =dbhelper.getWritableDatabase(); 
        //使用DB的接口进行显示需要的对象
        Cursor cursor = db.query(tablename, null, null, null, null, null, null); 
        //判断是否读取到数据，是执行如下代码
        if(cursor!=null){
        	// Columns are read by position 0 to 5, so the table's column order decides what each
        	// variable gets. Only the first two values reach the map.
        	while(cursor.moveToNext()){
        		map = new HashMap<String, Object>();
				String word = cursor.getString(0);
				String word_id = cursor.getString(1);
				String word_phone = cursor.getString(2);
				String word_expl = cursor.getString(3);
				String word_difficulty = cursor.getString(4);
				String word_note = cursor.getString(5);
				System.out.println(word+"\n"+word_id+"\n"+word_phone+word_expl+"\n"+word_difficulty+"\n"+word_note);
				//添加进map里
				map = new HashMap<String, Object>(); 
				map.put("word", word);
				map.put("word_id", word_id);
				//加至列表中
				list.add(map);
			}
        	// An empty table returns an empty list, not null.
        	return list;
        }
        return list;
    }
}
