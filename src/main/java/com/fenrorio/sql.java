/*
 * Keeps a local SQLite database whose one table, http_cue, holds latitude, longitude, time and
 * body text, and runs SQL passed in as strings. A query leaves an open cursor in the object:
 * query_sql opens it, fetch_row steps through it, get_current_row reads columns of the current row
 * and free_query_sql closes it, in that order.
 */
package com.fenrorio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class sql extends SQLiteOpenHelper
{
	private Cursor cur;
	/**
	 * count is -1 until the first fetch_row of a query, then the cursor's row count; now_cur is
	 * the index of the current row.
	 */
	public int count, now_cur;
	//================================================================================
	public sql(Context c)
	{
		super(c, "send_queue", null, 1);
		Log.i("#### SQL ####", "called constractor");
		cur = null;
		count = -1;
	}
	//================================================================================
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.i("#### SQL ####", "called onCreate()");
		db.beginTransaction();
		try{
			db.execSQL("create table http_cue(" + " id INTEGER NOT NULL PRIMARY KEY, "
				+ "lat TEXT, " + "lon TEXT, " + "time INT, " + "body TEXT " + ");");
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	//================================================================================
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
	//================================================================================
	public boolean exec_sql(String sql)
	{
		Log.i("#### SQL ####", sql);
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql);
		}catch(SQLiteException ex){
			Log.e("#### SQL ####", "getWritableDatabase/execSQL failed");
			return false;
		}
		return true;
	}
	public boolean query_sql(String sql)
	{
		cur = null;
		count = -1;
		now_cur = 0;
		Log.i("#### SQL ####", sql);
		try{	
			SQLiteDatabase db = this.getReadableDatabase();
			cur = db.rawQuery(sql, null);
		}catch(SQLiteException ex){
			Log.e("#### SQL ####", "getWritableDatabase/rawQuery failed");
			return false;
		}
		return true;
	}
	void free_query_sql()
	{
		cur.close();
		cur = null;
		count = -1;
		now_cur = 0;
	}
	/**
	 * Returns true while the cursor stands on a row. With two rows the calls give true (count 2,
	 * now_cur 0), true (now_cur 1), then false (now_cur 2), and later calls stop at the first
	 * test. With no rows the first call already returns false.
	 */
	public boolean fetch_row()
	{
		if ( ( cur == null ) || ( count == now_cur )) return false;
		if ( count < 0 ){
			cur.moveToFirst();
			count = cur.getCount();
			now_cur = 0;
		}else{
			cur.moveToNext();
			now_cur++;
		}
		if ( count != now_cur ){
			return true;
		}else{
			return false;
		}
	}
	public String get_current_row( String rec )
	{
		int col_num = cur.getColumnIndex(rec);
		if ( col_num < 0 ) return null;
		return cur.getString(col_num);
	}
}
