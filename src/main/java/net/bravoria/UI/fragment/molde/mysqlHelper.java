package net.bravoria.UI.fragment.molde;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each method opens its own helper and connection on the database named by dbName; db is overwritten by
 * every call.
 */
public class mysqlHelper {

	SQLiteDatabase db;
	DataBaseHelper dbHelper;
	private String example_sentence;
// 数据库名
	private String dbName = "leneng_db.db";

	/**
	 * Records the word book name in TableNum first, then creates its own table; the record is
	 * removed again if the table can't be created.
	 */
	public void addTable(Context context, String TableNum,
			String childTable ,String language) {
 
		// 1.打开或创建数据库
		ContentValues values = new ContentValues();
		values.put("word", childTable);
		
		DataBaseHelper dbHelper = new DataBaseHelper(context, dbName);
		db = dbHelper.getWritableDatabase();

		long row = db.insert(TableNum, null, values);
		db.close();//关闭数据库 
		System.out.println("创建总表成功" + dbName);
		   
		if (!createTable(context ,language,childTable)) {
			db = dbHelper.getWritableDatabase();
			db.delete(TableNum, "rowid=?", new String[] { String.valueOf(row) });
			db.close();
		}

	}

	// 删除数据库中的表
	public boolean deleteTable(Context context ,String language,String TableName) {
		
		// The table name is rebuilt from language and book name the same way as when it was
		// created, so both arguments have to match.
		String childTableName = wordBookName(language,TableName);
		
		boolean flag = false;

		DataBaseHelper dbHelper = new DataBaseHelper(context, dbName);
		db = dbHelper.getWritableDatabase();
		
		// 删除数据库表
		String sql = "drop table " + childTableName;
		try {
			
			db.execSQL(sql);
			flag = true;
			
		} catch (Exception e) {

		}
		// True only when the drop succeeded; any exception, such as a missing table, gives false.
		return flag;
	}

	// 创建单词本表 （语言+创建的单词本名）
	private boolean createTable(Context context ,String language , String tablename) {

		String childTableName = wordBookName(language,tablename);

		return CreateTableUtil(context, childTableName, "word", "word_id", "word_phone", "word_expl", "word_difficulty",
				"word_note");

	}

	private boolean CreateTableUtil(Context context, String TABLE_NAME, String word,
			String word_id, String word_phone, String word_expl,
			String word_difficulty, String word_note) {
		
		DataBaseHelper dbHelper = new DataBaseHelper(context, dbName);
		db = dbHelper.getWritableDatabase();
		
		// 定义创建表的SQL语句
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + word
				+ " text, " + word_id + " varchar, " + word_phone + " text, "
				+ word_expl + " text, " + word_difficulty + " text, "
				+ word_note + " text )";
		Log.i("haiyang:createDB=", sql);
		try {
			// Drops a fixed table named diary, never TABLE_NAME, so creating a word book that
			// already exists fails and returns false.
			db.execSQL("DROP TABLE IF EXISTS diary");
			db.execSQL(sql);
			System.out.println("数据表成功创建");
			return true;
		} catch (Exception e) {
			System.out.println("数据表创建错误");
			return false;
		}
	}
	  
	// 修改数据库中的表明
	public boolean RevampTable(Context context ,String T1,String T2) {
		boolean flag = false ;
		DataBaseHelper dbHelper = new DataBaseHelper(context, dbName);
		db = dbHelper.getWritableDatabase();
		
		// 修改数据库表
		String sql = "ALTER TABLE " + T1 + " RENAME TO " + T2; 
		try {
			db.execSQL(sql);
			System.out.println("数据表成功修改");
			flag = true;
		} catch (Exception e) {
			System.out.println("数据表修改失败");
			flag =false;
		}
		return flag;
	}
	
	/**
	 * Returns language followed by every character of the book name that isSpecialChar rejects;
	 * e.g. "en" and "my book!" give "enmybook".
	 */
	public String wordBookName(String language,String wordBookName){
		String wordBookNameString =  language;
		char[] wordBookNameChar =  wordBookName.toCharArray();
		for(int i = 0 ;i<wordBookName.length() ; i++){
			if(isSpecialChar(String.valueOf(wordBookNameChar[i]))){
				System.out.println(wordBookNameChar[i]+"是特殊字符");
			}else{
				System.out.println(wordBookNameChar[i]+"bu是特殊字符");
				wordBookNameString = wordBookNameString+String.valueOf(wordBookNameChar[i]);
			}
		}
		System.out.println("加工后的名称"+wordBookNameString);
		return wordBookNameString;
	}
	
	/**
     * 判断字符串中是否包含特殊字符
     *
     * @param strName
     * @return
     */
    public boolean isSpecialChar(String strName) {
    	// Round-trips through the platform default charset before matching.
    	String strName1 = new String(strName.getBytes());
        String strPattern = "[`~!@#--$%^&*()+=|{}':;',\\[\\].<>/?~！￥%……&*（）——+|{}【】‘；：”“’。\\-，、？ \"]";
        
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strName1);
        // matches() checks the whole string, so only a one-character input that is in the class
        // counts as special.
        return m.matches();
    }
	 
}
