/*
 * Defines the SQLite schema of one database file. onCreate builds every table in a single pass the
 * first time the file is opened. The constructors only choose the file name, cursor factory and
 * version handed to SQLiteOpenHelper. The two-argument constructor falls through to version 1 and
 * a null factory, and mysqlHelper opens its database that way. Tables come in groups with
 * identical columns, so a row can move between tables of a group without mapping fields.
 */
package net.bravoria.UI.fragment.molde;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper{
	
	//版本号
	private static final int  version = 1;
	private String table;
	
	
	/**
	 * Passes everything to SQLiteOpenHelper, which opens nothing until getReadableDatabase or
	 * getWritableDatabase is first called.
	 */
	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	
	}

	public DataBaseHelper(Context context, String name, int version) {
		// A null factory makes queries return the platform's default cursor.
		this(context, name, null, version);
	}

	public DataBaseHelper(Context context, String name) {
		// Uses the class version 1, so every caller of this form shares one schema version.
		this(context, name, version);
	}

	@Override
	public void onCreate(SQLiteDatabase sql) {

		// The first eight tables share this layout; word is NOT NULL, so an insert without it
		// fails, and AUTOINCREMENT keeps ids from being reused after deletes.
		sql.execSQL("create table all_words(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"word VARCHAR NOT NULL,"+
					"phone VARCHAR ,"+
					"level VARCHAR ,"+
					"jieshi VARCHAR ,"+
					"other text)");
		
		sql.execSQL("create table en(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR NOT NULL,"+
				"phone VARCHAR ,"+
				"level VARCHAR ,"+
				"jieshi VARCHAR ,"+
				"other text)");
		
		
		sql.execSQL("create table jp(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR NOT NULL,"+
				"phone VARCHAR ,"+
				"level VARCHAR ,"+
				"jieshi VARCHAR ,"+
				"other text)");

		
		sql.execSQL("create table kr(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR NOT NULL,"+
				"phone VARCHAR ,"+
				"level VARCHAR ,"+
				"jieshi VARCHAR ,"+
				"other text)");
		
		
		sql.execSQL("create table fr(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR NOT NULL,"+
				"phone VARCHAR ,"+
				"level VARCHAR ,"+
				"jieshi VARCHAR ,"+
				"other text)");


		sql.execSQL("create table vr(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR NOT NULL,"+
				"phone VARCHAR ,"+
				"level VARCHAR ,"+
				"jieshi VARCHAR ,"+
				"other text)");

		sql.execSQL("create table ru(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR NOT NULL,"+
				"phone VARCHAR ,"+
				"level VARCHAR ,"+
				"jieshi VARCHAR ,"+
				"other text)");
		
		sql.execSQL("create table es(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR NOT NULL,"+
				"phone VARCHAR ,"+
				"level VARCHAR ,"+
				"jieshi VARCHAR ,"+
				"other text)");
		
		
		// Ten tables with the same four columns follow; wordTableName holds a table name as plain
		// text, so SQLite checks nothing about it.
		sql.execSQL("create table myword(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table myworden(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table mywordzhs(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table mywordzht(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table mywordjp(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table mywordkr(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table mywordfr(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table mywordvn(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");  
		sql.execSQL("create table mywordru(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");
		sql.execSQL("create table mywordes(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"word VARCHAR,"+
				"wordnum INTEGER,"+
				"wordTableName VARCHAR)");
		
		// Nine tables share this five-column layout, with every text column nullable.
		sql.execSQL("create table myread(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreadzhs(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreadzht(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreadjp(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreadkr(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreadfr(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreadvn(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreadru(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
		sql.execSQL("create table myreades(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"class_id VARCHAR,"+
				"class_name VARCHAR,"+
				"biaoti VARCHAR,"+
				"neirong VARCHAR)");
 
		// 个人
		sql.execSQL("create table mydata(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"nick_name VARCHAR,"+
				"sex VARCHAR,"+
				"birth VARCHAR,"+
				"age VARCHAR,"+
				"phone VARCHAR,"+
				"place VARCHAR,"+
				"address VARCHAR,"+
				"fullname VARCHAR)");
		// Has the same last four columns as mydata, so those values can be copied across by name.
		sql.execSQL("create table myshdz(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"phone VARCHAR,"+
				"place VARCHAR,"+
				"address VARCHAR,"+
				"fullname VARCHAR)");		// 收货地址 暂存缓存  
	}
	

	/**
	 * Runs no statements, so raising the version leaves every existing table as onCreate built it,
	 * and onCreate does not run again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
		
		
	}

}
