/*
 * Supplies empty bodies for the cache and server retrieve callbacks of IDataRetrieveListener, so
 * subclasses need not implement these two themselves.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataObject;

import java.util.List;

public abstract class SimpleDataRetrieveListener<T extends IDataObject> implements
    IDataRetrieveListener<T> {
  @Override
  public void onCacheDataRetrieve(List<T> data, SdkException exception) {
    //覆盖父类方法
  }
  
  @Override
  public void onServerDataRetrieve(List<T> data, SdkException exception) {
    //覆盖父类方法
  }
}
