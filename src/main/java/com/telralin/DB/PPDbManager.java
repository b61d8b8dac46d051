/*
 * Keeps two kinds of data in one named SQLite database: an account table whose name is fixed at
 * construction, and a project table whose name comes from createtable or setNewtablname. Every
 * public operation opens the database, runs its statement through the inherited helpers and closes
 * it again, so no connection outlives a call. Project data is stored whole as JSON text:
 * saveprojectinfotodatabase serializes a bean with toJson, and getprojectdbs and getprojectfortype
 * parse each stored row back through the ServiceProjectDBBean constructor. The project methods
 * need the table name set first and the table to exist, which createtable ensures.
 */
package com.telralin.DB;

import android.content.Context;
import android.database.Cursor;

import com.telralin.Bean.PPDb;
import com.telralin.Bean.ServiceProjectDBBean;
import com.telralin.Bean.ServiceProjectDBInfo;
import com.telralin.Bean.ServiceProjectDBItemInfo;
import com.telralin.exception.ForumException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPDbManager extends Database {

	private String mDbName;
	private String mTableName;
	/**
	 * Name of the project table; it stays null until createtable or setNewtablname sets it.
	 */
	private String newtablname;
	

	public PPDbManager(Context context, String dbName, String tableName) {
		super(context);
		mDbName = dbName;
		mTableName = tableName;
	}

	public String getDbName() {
		return mDbName;
	}

	public String getTableName() {
		return mTableName;
	}

	public void isaddColumn() {
	}
	
	/**
	 * Creates the account table only when sqlite_master lists no table of that name, so repeated
	 * calls leave existing rows alone; if open fails, nothing happens.
	 */
	public void create() {
		if (open(mDbName)) {
			boolean hasTable = false;
			Cursor cursor = query("SELECT * FROM sqlite_master where type='table' and name=?",new String[] { mTableName });
			if (cursor != null) {
				hasTable = cursor.getCount() > 0;
				cursor.close();
			}

			if (!hasTable) {
	        	
				String sql = String.format("CREATE TABLE %s (id INTEGER PRIMARY KEY AUTOINCREMENT," +
						                                                "uid INTEGER," +
						                                                "username TEXT," +
						                                                "avatar TEXT," +
						                                                "tel TEXT," +
						                                                "cityid INTEGER," +
						                                                "token TEXT);", mTableName);
				exec(sql);
			}
			close();
	    }
	}
	
	
	public void  createtable(String newtablname) {
		
		if (open(mDbName)) {
			// The name is recorded before the existence check, so later project reads and writes
			// use it even when the table already existed.
			this.newtablname = newtablname;
			boolean hasTable = false;
			Cursor cursor = query("SELECT * FROM sqlite_master where type='table' and name=?",new String[] { newtablname });
			if (cursor != null) {
				hasTable = cursor.getCount() > 0;
				cursor.close();
			}

			if (!hasTable) {
				String sql = String.format("CREATE TABLE %s (id INTEGER PRIMARY KEY AUTOINCREMENT," +
						                                                "uid INTEGER," +
						                                                "updatetime TEXT," +
						                                                "projectitemdetail TEXT);", newtablname);
				exec(sql);
			}
			close();
	    }
	}
	/*
	 * 取出数据库所有字段信息
	 */
	public ServiceProjectDBBean getprojectdbs() {
		ServiceProjectDBBean data = new ServiceProjectDBBean();
		if (open(mDbName)) {
			String sql = String.format("SELECT id,uid,updatetime,projectitemdetail FROM %s;", newtablname);
			Cursor cursor = query(sql, null);
			if (cursor != null) {
				// Each row replaces data with a fresh bean parsed from its JSON column, so the
				// last stored row decides the result, and with no rows the empty bean is returned.
				// A row whose JSON fails to parse keeps the previous bean but still overwrites its
				// updatetime with that row's column.
				while (cursor.moveToNext()) {
					JSONObject mJsonObject=null;
					try {
						mJsonObject= new JSONObject(cursor.getString(3)); 
						try {
							data= new ServiceProjectDBBean(mJsonObject);
						} catch (ForumException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data.updatetime = cursor.getString(2);
				}
				cursor.close();
			}
			close();
		}
		return data;
	}

	/*
	 * 根据服务项目取出数据库保费信息
	 */
	public ServiceProjectDBInfo getprojectfortype(String projectitemid) {
		ServiceProjectDBInfo data = new ServiceProjectDBInfo();
		if (open(mDbName)) {
			String sql = String.format("SELECT id,uid,updatetime,projectitemdetail FROM %s;", newtablname);
			Cursor cursor = query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					JSONObject mJsonObject=null;
					try {
						// Rows whose detail is not valid JSON, or that the bean rejects with
						// ForumException, are skipped, and scanning goes on with the next row.
						mJsonObject= new JSONObject(cursor.getString(3)); 
						try {
							ServiceProjectDBBean mServiceProjectDBBean= new ServiceProjectDBBean(mJsonObject);
							if(!mServiceProjectDBBean.projectdblist.isEmpty())
							{
								for(int j=0;j<mServiceProjectDBBean.projectdblist.size();j++)
								{
									ServiceProjectDBInfo mServiceProjectDBInfo = mServiceProjectDBBean.projectdblist.get(j) ;
									// The id must match exactly. The last match across all rows
									// and entries wins, and an empty bean is returned when
									// nothing matches.
									if(mServiceProjectDBInfo.projectitemid.equals(projectitemid))
										{
											data=mServiceProjectDBInfo ;
										}
								}
							}
						} catch (ForumException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			}
			close();
		}
		return data;
	}
	
	/*
	 * 保存保费数据到数据库
	 */
	public void saveprojectinfotodatabase(ServiceProjectDBBean projectdb,int uid) {
		if (open(mDbName)) {
			String sql = String.format("INSERT INTO %s (uid,updatetime,projectitemdetail" +
	                ") VALUES(?,?,?);", newtablname);
				// There is no id, so every call adds a new row. Earlier rows stay, and readers
				// scan all of them. The detail is kept as the JSON that the readers parse.
				exec(sql, new Object[] {uid,projectdb.updatetime,toJson(projectdb).toString() });

			close();
		}
	}

	/** The bean in the form ServiceProjectDBBean(JSONObject) reads. */
	private static JSONObject toJson(ServiceProjectDBBean projectdb) {
		// Builds the shape {update_time, list:[{type, type_name, items:[{id, title, description,
		// clock, url}]}]}; for example, a bean with one project holding two items gives one list
		// entry whose items array has two elements.
		JSONObject json = new JSONObject();
		try {
			JSONArray list = new JSONArray();
			for (ServiceProjectDBInfo info : projectdb.projectdblist) {
				JSONArray items = new JSONArray();
				for (ServiceProjectDBItemInfo item : info.detailinfolist) {
					items.put(new JSONObject().put("id", item.itemid).put("title", item.itemtitle)
							.put("description", item.itemdescription).put("clock", item.clock)
							.put("url", item.itemurl));
				}
				list.put(new JSONObject().put("type", info.projectitemid)
						.put("type_name", info.projectitemtitle).put("items", items));
			}
			json.put("update_time", projectdb.updatetime).put("list", list);
		} catch (JSONException e) {
			// On a JSONException the keys already put stay, so a partial object is returned and
			// stored.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Reads every account row in table order; an unopened database or a failed query yields an
	 * empty list, never null.
	 */
	public List<PPDb> getAccounts() {
		List<PPDb> accounts = new ArrayList<PPDb>();
		if (open(mDbName)) {
			String sql = String.format("SELECT id,uid,username,avatar,tel,cityid,token FROM %s;", mTableName);
			Cursor cursor = query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PPDb account = new PPDb();
					account.setId(cursor.getInt(0));
					account.setUid(cursor.getInt(1));
					account.setUsername(cursor.getString(2));
					account.setAvatar(cursor.getString(3));
					account.setTel(cursor.getString(4));
					account.setCityid(cursor.getInt(5));
					account.setToken(cursor.getString(6));
					accounts.add(account);
				}
				cursor.close();
			}
			close();
		}
		return accounts;
	}

	/**
	 * type picks the WHERE clause: 0 matches uid and cityid, 1 matches bbsuname and cityid, and 2
	 * matches cityid and token, with param1 and param2 bound in that order. Only the first
	 * matching row becomes a PPDb, and null is returned when none matches or the database cannot
	 * be opened.
	 */
	public PPDb getAccount(int type, String param1, String param2) {
		PPDb account = null;
		if (open(mDbName)) {
			String sql = null;
			if (type == 0) {
				sql  =  "SELECT id,uid,username,avatar,tel,cityid,token FROM %s WHERE uid=? AND cityid=?;";
			} else if (type == 1) {
				sql = "SELECT id,uid,username,avatar,tel,cityid,token FROM %s WHERE bbsuname=? AND cityid=?;";
			} else if (type == 2) {
				sql = "SELECT id,uid,username,avatar,tel,cityid,token FROM %s WHERE cityid=? AND token=?;";
			}

			Cursor cursor = query(String.format(sql, mTableName),new String[] { param1, param2 });
			if (cursor != null) {
				if (cursor.moveToNext()) {
					account = new PPDb();
					account.setId(cursor.getInt(0));
					account.setUid(cursor.getInt(1));
					account.setUsername(cursor.getString(2));
					account.setAvatar(cursor.getString(3));
					account.setTel(cursor.getString(4));
					account.setCityid(cursor.getInt(5));
					account.setToken(cursor.getString(6));
				}
				cursor.close();
			}
			close();
		}
		return account;
	}

	public void addAccount(PPDb account) {
		if (open(mDbName)) {
			// The id column is left out so SQLite assigns it, and because id is the table's only
			// unique key, each call inserts a new row.
			String sql = String.format("REPLACE INTO %s (uid,username,avatar,tel,cityid,token" +
	                ") VALUES(?,?,?,?,?,?);", mTableName);
			exec(sql, new Object[] {  account.getUid(), account.getUsername(),
					account.getAvatar(), account.getTel(),account.getCityid(),
					account.getToken()});
			close();
		}
	}

	/**
	 * Deletes every row whose uid and cityid both match; zero matches is not an error.
	 */
	public void removeAccount(int fuid, int cityid) {
		if (open(mDbName)) {
			exec(String.format("DELETE FROM %s WHERE uid=? And cityid=?;", mTableName),
					new Object[] { fuid, cityid });
			close();
		}
	}

	/**
	 * Empties the account table but keeps the table itself.
	 */
	public void removeAllAccount() {
		if (open(mDbName)) {
			exec(String.format("DELETE FROM %s", mTableName));
			close();
		}
	}

	/**
	 * The id argument is matched against the uid column, not the row id; every matching row gets
	 * all fields from account, including a new uid and cityid.
	 */
	public void editAccount(int id, int cityid, PPDb account) {
		if (open(mDbName)) {
			String sql = String.format("UPDATE %s SET uid=?,username=?,avatar=?,tel=?,cityid=?,token=? WHERE uid=? And cityid=?;", mTableName);
			exec(sql, new Object[] { account.getUid(), account.getUsername(),account.getAvatar(),
					account.getTel(), account.getCityid(),account.getToken(), id, cityid });
			close();
		}
	}

	public void editAccountAvatar(String avatar, int uid, int cityid) {
		if (open(mDbName)) {
			String sql = String.format("UPDATE %s SET avatar=? WHERE uid=? And cityid=?;", mTableName);
			exec(sql, new Object[] { avatar, uid, cityid });
			close();
		}
	}
	
	/**
	 * With no WHERE clause, every account row gets this uid.
	 */
	public void editPassUsername(int username) {
		if (open(mDbName)) {
			String sql = String.format("UPDATE %s SET uid=?;", mTableName);
			exec(sql, new Object[] { username });
			close();
		}
	}

	public String getNewtablname() {
		return newtablname;
	}

	/**
	 * Lets callers point the project methods at a table without running createtable, which would
	 * also create it.
	 */
	public void setNewtablname(String newtablname) {
		this.newtablname = newtablname;
	}
}
