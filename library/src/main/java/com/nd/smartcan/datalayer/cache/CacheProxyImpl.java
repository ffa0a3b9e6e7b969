/*
 * Reads cache fields out of a JSON server response for CacheProxy. Deleted items, the error
 * message and the update tick come from mResponseJson with empty or zero defaults, and the detail
 * is the raw response string. List rows and globals come from the HTTP client's parsed JSON. For a
 * map-shaped response, the first list-valued entry found becomes the rows and every non-list entry
 * becomes a global.
 */
package com.nd.smartcan.datalayer.cache;

import android.util.Log;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default cache proxy.
 *
 */
public class CacheProxyImpl extends CacheProxy {

	@Override
	protected String getDeletedFromResponse() {

		return MapHelper.getStringValueByKey(this.mResponseJson, "delete_items", "");
	}

	@Override
	protected String getDetailFromResponse() {

		return this.mHttpClient.getResponseString();
	}

	@Override
	protected String getErrorMsgFromResponse() {

		return MapHelper.getStringValueByKey(this.mResponseJson, "Msg", "");
	}

	@Override
	protected List<Object> getListDataFromResponse() {

		List<Object> resultList = new ArrayList<Object>();
		
		Json2Std json2Std = this.httpClient().getJson2Std();
		// 结果为Map时取第一个列表类型的值
		if(json2Std.isMap())
		{
			Map<String, Object> map = json2Std.getResultMap();
			Object oTmp;
			List<Object> slTmp;
			
			for(String key : map.keySet())
			{
				oTmp = map.get(key);
				if(oTmp instanceof List)
				{
					slTmp = (List<Object>)oTmp;
					resultList.addAll(slTmp);
					
					Log.d("CacheProxyImpl", "getListDataFromResponse, add Key ="+ key);
					// Stops at the first list, so any further list values are not included.
					break;
				}
			}
		}
		else {
			// A response that is not a map is taken as the whole row array.
			resultList = json2Std.getResultArray();
		}
		
		return resultList;
	}

	@Override
	protected Map<String, Object> getListGlobalFromResponse() {

		Map<String, Object> globalMap = new HashMap<String, Object>();
		Object objectTmp = null;
		Map<String, Object> retrivedMap = this.httpClient().getRetrievedJson();

		for (String key : retrivedMap.keySet()) {

			objectTmp = retrivedMap.get(key);
			// Lists are left out because they hold the rows; e.g. {items:[...], total:5} gives the
			// globals {total:5}.
			if (!(objectTmp instanceof List<?>)) {

				globalMap.put(key, objectTmp);
			}
		}
		return globalMap;
	}

	@Override
	protected long getResponseTick() {

		// A missing update_time gives 0.
		return MapHelper.getLongValueByKey(this.mResponseJson, "update_time", 0L);
	}
}
