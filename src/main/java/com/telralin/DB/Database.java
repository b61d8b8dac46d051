/*
 * Wraps one SQLiteDatabase handle for a context. open creates or opens a private database file by
 * name, and query, exec, insert and update run on that handle until close releases it and clears
 * the field. While no database is open, each operation returns at once and query returns null.
 * Exceptions from SQLite are printed and swallowed, so callers see only a null cursor or no
 * effect.
 */
package com.telralin.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Database {

	protected Context mContext;
	protected SQLiteDatabase mDb;

	public Database(Context context) {
		mContext = context;
		mDb = null;
	}
	
	/**
	 * Returns false only when the context hands back no database; an exception thrown by
	 * openOrCreateDatabase is not caught here and reaches the caller.
	 */
	public synchronized boolean open(String name) {
		mDb = mContext.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		if (mDb != null) {
			mDb.getVersion();
		} else {
            return false;
        }
		return true;
	}
	
	public void close() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	public Cursor query(String sql,String[] selectionArgs) {
		if (mDb == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public void exec(String sql) {
		if (mDb == null) {
			return;
		}
		try {
			mDb.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void exec(String sql, Object[] bindArgs) {
		if (mDb == null) {
			return;
		}
		try {
			mDb.execSQL(sql, bindArgs);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insert(String table, ContentValues values) {
		if (mDb == null) {
			return;
		}
		try {
			mDb.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(String table, ContentValues values, String whereClause,String[] whereArgs) {
		if (mDb == null) {
			return;
		}
		try {
			mDb.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
