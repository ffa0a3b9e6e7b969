/*
 * Creates list results for the data layer: each makeListResult returns a new ListMapResult, built
 * empty, from a database cursor, from data objects, or from maps with the flag passed straight
 * through.
 */
package com.nd.smartcan.datalayer;

import android.database.Cursor;

import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataSourceFactory;

import java.util.List;
import java.util.Map;

public class DataSourceFactory implements IDataSourceFactory {

	@Override
	public ListMapResult makeListResult() {
		return new ListMapResult();
	}

	@Override
	public ListMapResult makeListResult(Cursor cursor) {
		return new ListMapResult(cursor);
	}

	@Override
	public ListMapResult makeListResult(List<IDataObject> array) {
		return new ListMapResult(array);
	}

	@Override
	public ListMapResult makeListResult(List<Map<String, Object>> array,
			boolean bool) {
		return new ListMapResult(array, bool);
	}

}
