/*
 * Keeps a database's schema in step with versioned JSON descriptions. The constructor creates two
 * record tables if they are missing: table_dict (table name, column JSON, version) and index_dict
 * (index name, table, columns, version). updateTableDict passes each entry of a JSON array to
 * updateTable. updateTable creates or alters the table when no record exists or the new version is
 * higher, records that version, then passes each listed index to updateIndex. The database's
 * schema is changed only through getInstance, whose single shared instance is replaced when a
 * different database is passed.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public final class DbDict {
	/**
	 * Shared instance; it is read and replaced only inside the class lock in getInstance.
	 */
	private static DbDict dbDict = null;

	private ISQLiteDb database = null;

	private ISQLiteDb getDatabase() {
		return this.database;
	}

	/**
	 * Parses the column JSON stored in table_dict.data for tableName into a list of [name, type,
	 * default] lists; if no row exists, or an exception occurs, the entries collected so far are
	 * returned, possibly none.
	 */
	private List<List<Object>> getTableData(String tableName) {
		Cursor cursor = null;
		List<List<Object>> result = new ArrayList<List<Object>>();
		StringBuffer sql = new StringBuffer();
		sql.append("select data from table_dict where tableName=?");
		
		try {
			cursor = this.getDatabase().rawQuery(sql.toString(), new String[]{tableName});
			if (cursor != null && cursor.moveToFirst()) {
				Json2Std json2Std = new Json2Std(cursor.getString(0));
				for(int i = 0; i<json2Std.getResultArray().size(); i++) {
					result.add((List<Object>) json2Std.getResultArray().get(i));
				}
			}
			cursor.close();
		}
		catch (Exception e) {
			Logger.w(this.getClass(), "" + e.getMessage());
		}
		return result;
	}

	/**
	 * mapIndex supplies name, version and columns. With no index_dict row the index is built and a
	 * row inserted; with a stored version lower than the new one it is rebuilt and the row
	 * updated. A row is written only when createIndex succeeds, so a failed build is tried again
	 * on the next update. Example: stored 1, new "2" rebuilds; stored 2, new "2" does nothing.
	 */
	private void updateIndex(Map<String, Object> mapIndex, String tableName) {
		String indexName = MapHelper.getStringValueByKey(mapIndex, "name", null);
		String newVersion = MapHelper.getStringValueByKey(mapIndex, "version", null);
		String columns = MapHelper.getStringValueByKey(mapIndex, "columns", null);
		Cursor cursor = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select version from index_dict where indexName=?");
		
		try {
			cursor = this.getDatabase().rawQuery(sql.toString(), new String[]{indexName});
			if (cursor != null && cursor.getCount() == 0) {
				if(createIndex(indexName, tableName, columns)) {
					sql.setLength(0);
					sql.append("insert into index_dict(indexName,tableName,columns,version) values(?,?,?,?)");
					Object[] insertArgs = {indexName, tableName, columns, newVersion};
					
					Logger.i(this.getClass(), sql.toString());
					this.getDatabase().execSQL(sql.toString(), insertArgs);
				}
			} else {
				if(cursor != null && cursor.moveToFirst()) {
					int version = cursor.getInt(0);
					// A missing or non-numeric version makes Integer.valueOf throw; the catch
					// below logs it and nothing is written.
					if(version < Integer.valueOf(newVersion)) {
						if(createIndex(indexName, tableName, columns)) {
							sql.setLength(0);
							sql.append("update index_dict set columns=?,version=?,tableName=? where indexName=?");
							Object[] updateArgs = {columns, newVersion, tableName, indexName};

							this.getDatabase().execSQL(sql.toString(), updateArgs);
							Logger.i(this.getClass(), sql.toString());
						}
					}
				}
			}
			cursor.close();
		}
		catch (Exception e) {
			Logger.w(this.getClass(), "" + e.getMessage());
		}
	}
	
	/**
	 * Drops any existing index with this name first, treating failure as "not present". It then
	 * runs "create index name on table (columns)" with columns used verbatim, such as "a,b". It
	 * returns true only when the create statement succeeds.
	 */
	private boolean createIndex(String indexName, String tableName, String columns) {
		boolean result = false; 
		StringBuffer sql = null;
		try {
			sql = new StringBuffer();
			sql.append("drop index " + indexName);
			this.getDatabase().execSQL(sql.toString());
		}
		catch (Exception e) {
			Logger.i(this.getClass(), "index " + indexName + " not exist , need to build ");
		}

		try {	
			sql = new StringBuffer();
			sql.append("create index " + indexName)
			.append(" on " + tableName)
			.append(" (" + columns + ")");
			this.getDatabase().execSQL(sql.toString());
			result = true;			
		}
		catch (Exception e) {
			Logger.w(this.getClass(), "" + e.getMessage());
		}
		return result;
	}
    /**
     * Alters the table if sqlite_master already lists it, otherwise creates it.
     */
    private boolean syncTable(String tableName, List<List<Object>> columns) {
        boolean result = false;
        if (this.existTable(tableName)) {
            result = this.alterTable(tableName, columns);
        } else {
            result = this.createTable(tableName, columns);
        }
        return result;
    }

	/**
	 * Called from the constructors so both record tables exist before any query reads them.
	 */
	private void initDictTables() {
		if(!this.existTable("table_dict")) {
			createTableDict();
		}
		
		if(!this.existTable("index_dict")) {
			createIndexDict();
		}
	}
	
	/**
	 * json is one table entry with table_name, version, columns (an array of [name, type, default]
	 * arrays) and index (an array of objects). cols, taken from a separate parse, is the value
	 * stored in table_dict.data and read back later by getTableData. The parsed column list drives
	 * syncTable.
	 */
	private void updateTable(String json) {
		try {
			Json2Std json2Std = new Json2Std(json);
			Json2Std json2Std1 = new Json2Std(json);
			String tableName = MapHelper.getStringValueByKey(json2Std1.getResultMap(), "table_name", null);
			String newVersion = MapHelper.getStringValueByKey(json2Std1.getResultMap(), "version", null);
			List listColumns = MapHelper.getListByKey(json2Std1.getResultMap(), "columns");
			String cols = MapHelper.getStringValueByKey(json2Std.getResultMap(), "columns", null);
			List<List<Object>> columns = new ArrayList<List<Object>>();
			for(int i = 0; i < listColumns.size(); i++) {
				columns.add((List<Object>) listColumns.get(i));
			}
			StringBuffer sql = new StringBuffer();
			sql.append("select version from table_dict where tableName=?");

			try {
				Cursor cursor = this.getDatabase().rawQuery(sql.toString(), new String[]{tableName});
				// No record yet means the table is synced and a record inserted; an existing
				// record leads to a sync only when its version is lower.
				if (cursor != null && cursor.getCount() == 0) {
				    if(this.syncTable(tableName, columns)) {
						sql.setLength(0);
						sql.append("insert into table_dict(tableName,data,version) values(?,?,?)");
						Object[] initArgs = {tableName, cols, newVersion};
						Logger.i(this.getClass(), sql.toString());
						this.getDatabase().execSQL(sql.toString(), initArgs);
					}
				} else {
					if(cursor != null && cursor.moveToFirst()) {
						int version = cursor.getInt(0);
						// Example: stored 3, new "4" syncs and updates the record; new "3" skips,
						// so a column change without a version bump is not applied.
						if(version < Integer.valueOf(newVersion)) {
						    if(this.syncTable(tableName, columns)) {
								sql.setLength(0);
								sql.append("update table_dict set data=?,version=? where tableName=?");
								Object[] initArgs2 = {cols, newVersion, tableName};
								Logger.i(this.getClass(), sql.toString());

								this.getDatabase().execSQL(sql.toString(), initArgs2);
							}
						}
					}
				}
				cursor.close();
			}
			catch (Exception e) {
				Logger.w(this.getClass(), "" + e.getMessage());
			}
			// Indexes are processed after the table step, whether or not that step succeeded,
			// because its errors are caught inside.
			for(Map<String, Object> map : (List<Map<String, Object>>) (List) MapHelper.getListByKey(json2Std1.getResultMap(), "index")) {
				this.updateIndex(map, tableName);
			}
		}
		catch (Exception e) {
			Logger.w(this.getClass(), "" + e.getMessage());
		}
		
	}

	/**
	 * create table
	 */
	private boolean createTable(String newTable, List<List<Object>> newColumns) {
		// Builds CREATE TABLE from [name, type, default] entries. An entry named "primary key"
		// puts its second slot into a trailing clause. A type of AUTOINCREMENT in any case gives
		// "name integer PRIMARY KEY". Other entries become "name type not null default value",
		// with an empty default written as ''. An empty list returns true with no SQL. Example:
		// [["primary key","id",""],["id","integer","0"],["name","varchar",""]] on table t gives
		// "CREATE TABLE t (id integer not null default 0,name varchar not null default '', primary
		// key(id));".
		boolean result = false;
		if(newColumns.size() == 0) {
			result = true;
		}
		else {
			StringBuffer sbNewTable = new StringBuffer();
			StringBuffer sbPrimaryKey = new StringBuffer();
			sbNewTable.append("CREATE TABLE " + newTable + " (");
			for (int i = 0; i < newColumns.size(); i++) {
		        if(newColumns.get(i).get(0).toString().trim().equals("primary key")) {
					sbPrimaryKey.append(" primary key(" + newColumns.get(i).get(1).toString() + ")");
					continue;
				}
		        else {
		        	if(StringUtils.toUpperCase(newColumns.get(i).get(1).toString()).equals("AUTOINCREMENT")) {
						sbNewTable.append(newColumns.get(i).get(0).toString()).append(" ")
								  .append(" integer PRIMARY KEY ");

		        	}
		        	else {
						sbNewTable.append(newColumns.get(i).get(0).toString()).append(" ")
								  .append(newColumns.get(i).get(1).toString())
								  .append(" not null default ");
						String str = newColumns.get(i).get(2).toString();
						if(str.length() == 0) {
							str = "''";
						}
						sbNewTable.append(str);
		        	}

					// A comma follows every entry but the last; the primary key clause is added
					// after the columns.
					if(i != newColumns.size()-1) {
						sbNewTable.append(",");
					}
				}
			}
			if(sbPrimaryKey.length() > 0) {
				// If the primary key entry comes last, the column before it already received a
				// comma, so a second one is not added.
				if(!sbNewTable.toString().endsWith(",")) {
					sbNewTable.append(",");
				}
				sbNewTable.append(sbPrimaryKey);
			}
			sbNewTable.append(");");
			Logger.i(this.getClass(), sbNewTable.toString());
			try {
				this.getDatabase().execSQL(sbNewTable.toString());
				result = true;
			}
			catch (SQLException e) {
				Logger.w(this.getClass(), "" + e.getMessage());
			}
		}
		return result;
	}
	
	private void createTableDict() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE table_dict (")
		.append("tableName varchar not null default '',")
		.append("data text not null default '',")
		.append("version int not null default 0,")
		.append("primary key(tableName));");

		this.getDatabase().execSQL(sql.toString());
	}

	/**
	 * to alter a table 添加表字段
	 */
	private boolean alterTable(String existTable, List<List<Object>> newColumns) {
		// Compares the new columns with the layout stored in table_dict, not the live schema,
		// matching by name. New names count as additions; names with a different type count as
		// changes. Among changed entries, only "primary key" leads to action: the table is
		// rebuilt. Other additions are applied with ALTER TABLE ADD. A failed rebuild or add
		// returns false.
		boolean result = false;
        final List oldColumns =  this.getTableData(existTable);
		List<List<Object>> listInColumns = new ArrayList<List<Object>>();
		List<List<Object>> listChangedColumns = new ArrayList<List<Object>>();
		List<List<Object>> listDeColumns = new ArrayList<List<Object>>();
		
		boolean found = true;		// 是否未找到
		for(int i=0; i<newColumns.size(); i++) {
			found = true;

			for(int k=0; k<oldColumns.size(); k++) {
				if(newColumns.get(i).get(0).equals(((List)oldColumns.get(k)).get(0))) {
					if(!newColumns.get(i).get(1).equals(((List)oldColumns.get(k)).get(1))) {
						listChangedColumns.add(newColumns.get(i));
					}
					found = false;
					break;
				}
			}
			
			if(found) {
				listInColumns.add(newColumns.get(i));
			}
		}
		
		for(int i=0; i<oldColumns.size(); i++) {
			found = true;
			for(int k=0; k<newColumns.size(); k++) {
				if(((List)oldColumns.get(i)).get(0).equals(newColumns.get(k).get(0))) {
					found = false;
					break;
				}
			}

			if(found) {
				listDeColumns.add((List<Object>)oldColumns.get(i));
			}
		}

		if(listChangedColumns.size() > 0) {				// primary key 只可以修改不可以删除
			for(int i=0; i<listChangedColumns.size(); i++) {
				if(listChangedColumns.get(i).get(0).toString().trim().equals("primary key")) {
					if(!this.rebuildTable(existTable, newColumns)) {
						return result;
					}
				}				
			}
		}
		
		if(listInColumns.size() > 0) {
			for(int i=0; i<listInColumns.size(); i++) {
				StringBuffer sql = new StringBuffer();
				// An added primary key entry also rebuilds the table with the full new layout.
				if(listInColumns.get(i).get(0).toString().trim().equals("primary key")) {
					if(!this.rebuildTable(existTable, newColumns)) {
						return result;
					}
				}
				else {
					sql.append("alter table " + existTable + " add ")
					.append(listInColumns.get(i).get(0) + " ")
					.append(listInColumns.get(i).get(1) + " ")
					.append(" not null default ");
					
					String value = listInColumns.get(i).get(2).toString();
					if(value.length() == 0) {
						value = "''";
					}
					sql.append(value);
					
					Logger.i(this.getClass(), sql.toString());
					try {
						this.getDatabase().execSQL(sql.toString());
					}
					catch (SQLException e) {
						// A "duplicate column name" error means the column already exists, so the
						// loop goes on; any other SQL error returns false.
						if(e.toString().contains("duplicate column name")) {
							Logger.i(this.getClass(), e.toString());
						}
						else {
							Logger.w(this.getClass(), "" + e.getMessage());
							return result;							
						}
					}
				}
			}
		}
		
		// Reached only when every rebuild and add succeeded or was skipped.
		return true;
	}

	private void createIndexDict() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE index_dict (")
		.append("indexName varchar not null default '',")
		.append("tableName varchar not null default '',")
		.append("columns varchar not null default '',")
		.append("version int not null default 0,")
		.append("primary key(indexName));");

		this.getDatabase().execSQL(sql.toString());
	}

	/**
	 * rebuild table
	 * 
	 * @param oldTable
	 * @param newColumns
	 * @return
	 */
	private boolean rebuildTable(String oldTable, List<List<Object>> newColumns) {
		boolean result = false;
		
		List<String> oldNames = new ArrayList<String>();
		Cursor cursor = this.getDatabase().rawQuery("pragma table_info(" + oldTable + ")", null);
		if(cursor != null) {
			while(cursor.moveToNext()) {
				oldNames.add(cursor.getString(1));
			}
			cursor.close();
		}
		StringBuffer columns = new StringBuffer();
		for(int i=0; i<newColumns.size(); i++) {
			if(newColumns.get(i).get(0).toString().equalsIgnoreCase("primary key")
					|| !oldNames.contains(newColumns.get(i).get(0).toString())) {
				continue;
			}
			columns.append(",").append(newColumns.get(i).get(0));
		}
		// Removes the leading comma, turning ",id,name" into "id,name".
		columns.deleteCharAt(0);
		
		// The suffix ranges from 0 to 999998.
		String tempTable = "DbDictTemp" + (new Random()).nextInt(999999);
		StringBuffer sql = new StringBuffer();
		sql.append("alter table " + oldTable + " rename to " + tempTable);
		Logger.d(this.getClass(), sql.toString());
		this.getDatabase().execSQL(sql.toString());
		if(this.createTable(oldTable, newColumns)) {
			sql.setLength(0);
			// Only columns that already exist in the old table are copied; new ones take their
			// defaults.
			sql.append("insert into " + oldTable + " (" + columns.toString() + ") select " + columns.toString() + " from " + tempTable);
			Logger.d(this.getClass(), sql.toString());
			try {
				this.getDatabase().execSQL(sql.toString());
			}
			catch (SQLException e) {
				Logger.w(this.getClass(), "" + e.getMessage());
				sql.setLength(0);
				sql.append("drop table " + oldTable);
				this.getDatabase().execSQL(sql.toString());
				sql.setLength(0);
				sql.append("alter table " + tempTable + " rename to " + oldTable);
				this.getDatabase().execSQL(sql.toString());
				return result;
			}
			
			sql.setLength(0);
			sql.append("drop table " + tempTable);
			Logger.d(this.getClass(), sql.toString());
			this.getDatabase().execSQL(sql.toString());
			result = true;
		}
		else {
			sql.setLength(0);
			sql.append("alter table " + tempTable + " rename to " + oldTable);
			Logger.d(this.getClass(), sql.toString());
			this.getDatabase().execSQL(sql.toString());
		}
		
		return result;
	}
	private DbDict() {
		initDictTables();
	}

	private DbDict(ISQLiteDb database) {
		this.database = database;
		initDictTables();
	}

	/**
	 * instance
	 * 
	 * @return
	 */
	public static DbDict getInstance(ISQLiteDb database) {
		// The class lock makes the check and the replacement one step. A null argument returns the
		// existing instance. A database that is not equal to the stored one replaces the instance,
		// and the new instance runs initDictTables again.
		synchronized (DbDict.class) {

			if (dbDict == null) {
				dbDict = new DbDict(database);
			} else {
				if (database != null && !database.equals(dbDict.getDatabase())) {
					dbDict = new DbDict(database);
				}
			}
			return dbDict;
		}
	}

    /**
     * if the index exist
     *
     * @param db
     * @param index
     * @return
     */
    public boolean existIndex(SQLiteDatabase db, String index) {
        // Counts index rows with this name in sqlite_master using the instance's database, and
        // returns true when the count is not zero.
        boolean result = false;
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='index' and name=?";
        Cursor cursor = database.rawQuery(sql, new String[]{index});
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            result = true;
        }
        return result;
    }
	/**
	 * if the table exist
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean existTable(String tableName) {
		// Counts table rows with this name in sqlite_master; returns false when the count is zero
		// and true when it is not.
		boolean result = false;
		String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
		Cursor cursor = database.rawQuery(sql, new String[]{tableName});
		if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
			cursor.close();
		}
		else {
			if (cursor != null) {
				cursor.close();
			}
			result = true;
		}
		return result;
	}

	/**
	 * get table version
	 * 
	 * @param tableName
	 * @return
	 */
	public int getVersion(String tableName) { 
		// Returns the version recorded in table_dict, or 0 when no row exists or the query fails;
		// the cursor is closed in finally either way.
		Cursor cursor = null;
		int result = 0;
		StringBuffer sql = new StringBuffer();
		sql.append("select version from table_dict where tableName=?");
		
		try {
			cursor = this.getDatabase().rawQuery(sql.toString(), new String[]{tableName});
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		}
		catch (Exception e) {
			Logger.w(this.getClass(), "" + e.getMessage());
		}
		finally {
			if(cursor != null) {
				try {
					cursor.close();
				}
				catch (Exception e) {
					Logger.w(this.getClass(), "" + e.getMessage());
				}
			}
		}
		return result;
	}
	
	/**
	 * 初始化表结构字典
	 * @param json* 字段名      字段类型           默认值
	 *  *                  ["primary key", 		"id_1,id_2",		""],
	 *	*                  ["id", 					"integer",			""],
	 *	*                  ["packageName",			"varchar",			""],
	 *	*                  ["packagePath",			"varchar",			""],
	 *	*                  ["isLeaf",				"boolean",			""],
	 *	*                  ["isInvisible",			"boolean",			""],
	 */
	public void updateTableDict(String json) {
		// Empty input does nothing. A JSONException while parsing the array is caught, and the
		// array's entries are not processed. Errors inside updateTable are caught per entry, so
		// later entries still run in array order.
		try {
			if(!StringUtils.isEmpty(json)) {
                Logger.i(this.getClass(), json);
                JSONArray jsonArray = new JSONArray(json);
				for(int i = 0; i<jsonArray.length(); i++) {
					this.updateTable(jsonArray.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
