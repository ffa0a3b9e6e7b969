/*
 * Copies the current row of a cursor into a map keyed by column name, reading every value as a
 * string.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DbHelper {
	public DbHelper() {
		
	}

	static public Map<String, Object> getResultDictionary(Cursor cur) {
		Map<String, Object> map = new HashMap<String, Object>();
		for(String fieldName : cur.getColumnNames()) {
			// The cursor must already be positioned on a row; numbers arrive in their text form.
			map.put(fieldName, cur.getString(cur.getColumnIndex(fieldName)));
		}
		return map;
	}
}
