/*
 * Stores events and a mapping from notification ids to file and package names in a local SQLite
 * database, through static methods that share one lazily built helper. Writes and table reads hold
 * a shared lock, build the helper on first use from the given Context, then run inserts, deletes
 * by id, or full-table reads returned as lists of column-name-to-string maps.
 * queryAndClearEventsTable reads and then deletes every event row, so a caller can drain that
 * table.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper{
	private static final String TAG = "DBHelper";
	private static final String DB_NAME = "com.galrovel.android.sdk.notify.db";
	/**
	 * TB_EVENTS: 事件表
	 * TB_FILE_AND_NOTIFICATIONS: 文件和通知id对应表
	 */
	private static final String TB_EVENTS = "events", TB_FILE_AND_NOTIFICATIONS = "file_and_notifications";
	/**
	 * 版本号
	 */
	private static final int VER = 2;
	/**
	 * Created once by buildInstance and reused by every static method.
	 */
	private static DBHelper instance;
	/**
	 * Used only as a monitor shared by all reads and writes.
	 */
	private static final byte[] lock = {1};

	public DBHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dbName, factory, version);
	}

	/**
	 * Joins keys into a where clause with ? placeholders, e.g. {"id","pkg"} gives "id=? and pkg=?
	 * ". An empty keys array makes the delete index negative and throws, so callers must pass at
	 * least one key.
	 */
	private static String buildClause(String[] keys){
		StringBuffer clause = new StringBuffer();
		for(int i = 0; i < keys.length; i++){
			clause.append(keys[i] + "=? and ");
		}
		// drop the trailing "and "
		clause.delete(clause.length() - 4, clause.length());

		return clause.toString();
	}

	/**
	 * values must be at least as long as keys, since each key takes the value at its index.
	 */
	private static ContentValues buildContentValues(String[] keys, String[] values){
		ContentValues cv = new ContentValues();
		for(int i = 0; i < keys.length; i++){
			cv.put(keys[i], values[i]);
		}

		return cv;
	}

	private static void buildInstance(Context context){
		if(instance == null){
			instance = new DBHelper(context, DB_NAME, null, VER);
		}
	}

	/**
	 * Deletes the event rows one id at a time, each delete taking the lock on its own.
	 */
	public static void clearOrderTable(Context context){
		List<Map<String, String>> list = queryEventTable(context);
		for(Map<String, String> map : list){
			removeItemFromEventTable(context, map.get("id"));
		}
	}

	private static void closeCursor(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
	}

	/**
	 * Deletes every row whose columns match all the given keys.
	 */
	private static void del(Context context, String tbName, String[] keys, String[] args){
		synchronized (lock) {
			buildInstance(context);
			SQLiteDatabase db = instance.getWritableDatabase();
			db.delete(tbName, buildClause(keys), args);
		}
	}

	private static void doCreateTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE events (id INTEGER,event TEXT(50))");

		db.execSQL("CREATE TABLE file_and_notifications (id INTEGER,file TEXT(50),pkg TEXT(50))");
	}

	private static void doInsert(Context context, String tbName, ContentValues cv){
		synchronized (lock) {
			buildInstance(context);
			SQLiteDatabase db = instance.getWritableDatabase();
			db.insert(tbName, null, cv);
		}
	}

	/**
	 * Callers hold the lock. The query has no selection or order, so it returns every row in the
	 * table.
	 */
	private static Cursor doQuery(Context context, String tbName){
		buildInstance(context);
		SQLiteDatabase db = instance.getReadableDatabase();

		return db.query(tbName, null, null, null, null, null, null);
	}

	public static void insertItemIntoEventTable(Context context, String id, String event){
		doInsert(context, TB_EVENTS, buildContentValues(new String[] {"id", "event"}, new String[] {id, event}));
	}

	/**
	 * 记录每一个文件它对应的通知的id
	 * @param id 通知id
	 * @param fileName 文件名
	 * @param pkgName 包名
	 */
	public static void insertItemIntoFileAndNotificationTable(Context context, String id, String fileName, String pkgName){
		doInsert(context, TB_FILE_AND_NOTIFICATIONS, 
				buildContentValues(new String[] {"id", "file", "pkg"}, new String[] {id, fileName, pkgName}));
	}

	/**
	 * Java monitors are reentrant, so the lock taken again inside each insert does not block. On
	 * an exception the transaction is not marked successful before it ends.
	 */
	public static void insertListItemIntoEventTable(Context context, List<Map<String, String>> list){
		synchronized (lock) {
			buildInstance(context);
			SQLiteDatabase db = instance.getWritableDatabase();
			db.beginTransaction();
			try {
				for(Map<String, String> map : list){
					insertItemIntoEventTable(context, map.get("id"), map.get("event"));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns null only if an exception occurs before the read. If a delete fails, the list is
	 * cleared, so the caller gets no rows that may still be stored.
	 */
	public static List<Map<String, String>> queryAndClearEventsTable(Context context){
		List<Map<String, String>> list = null;
		try{
			synchronized (lock) {
				buildInstance(context);
				list = queryEventTable(context);
				if(list != null){
					SQLiteDatabase db = instance.getWritableDatabase();
					db.beginTransaction();
					try {
						for(Map<String, String> map : list){
							// A delete by id removes every row sharing that id, not only this one.
							removeItemFromEventTable(context, map.get("id"));
						}

						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
						list.clear();
					} finally{
						db.endTransaction();
					}
				}
			}
		} catch(Exception e){}

		return list;
	}

	public static List<Map<String, String>> queryEventTable(Context context){
		return queryTable(context, TB_EVENTS);
	}

	/**
	 * 查询每一个文件它对应的通知id和pkgName
	 */
	public static List<Map<String, String>> queryFileAndNotificationTable(Context context){
		return queryTable(context, TB_FILE_AND_NOTIFICATIONS);
	}

	/**
	 * Each row becomes a map from column name to its string value. Any exception is swallowed and
	 * the rows read so far are returned, so the result is never null.
	 */
	private static List<Map<String, String>> queryTable(Context context, String tbName){
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map = null;
		try{
			synchronized (lock) {
				buildInstance(context);

				Cursor cur = doQuery(context, tbName);

				int count = cur.getCount();
				String[] colNames = cur.getColumnNames();
				for(int i = 0; i < count; i++){
					cur.moveToPosition(i);
					map = new HashMap<String, String>();
					for(int j = 0; j < colNames.length; j++){
						map.put(colNames[j], cur.getString(j));
					}
					list.add(map);
				}
				closeCursor(cur);
			}
		} catch(Exception e){}

		return list;
	}

	public static void removeItemFromEventTable(Context context, String id){
		del(context, TB_EVENTS, new String[] {"id"}, new String[] {id});
	}

	/**
	 * 移除文件与它对应的通知id
	 * @param id 通知id
	 */
	public static void removeItemFromFileAndNotificationTable(Context context, String id){
		del(context, TB_FILE_AND_NOTIFICATIONS, new String[] {"id"}, new String[] {id});
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		doCreateTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate runs only for a new database, so an existing database being upgraded to version
		// 2 gets the file table here.
		if(newVersion == 2){
			LogUtils.v(TAG, "数据库需要进行升级：[oldVersion:" + oldVersion + ",newVersion:" + newVersion + "]");
			db.execSQL("CREATE TABLE file_and_notifications (id INTEGER,file TEXT(50),pkg TEXT(50))");
		}
	}
}
