/*
 * Keeps one static map of arguments shared by the whole process; bindGlobalArgument applies every
 * entry to a given data layer through its applyParam.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataLayer;

import java.util.HashMap;
import java.util.Map;

public class DataSourceGlobalArgument
{
  protected static Map<String, Object> mGlobalBindArgument = new HashMap<>();

  public static void bindArgument(String key, Object value)
  {
    mGlobalBindArgument.put(key, value);
  }

  public static void bindGlobalArgument(IDataLayer dataLayer)
  {
    dataLayer.applyParam(mGlobalBindArgument);
  }

  public static void unBindArgument(String key)
  {
    mGlobalBindArgument.remove(key);
  }
}
