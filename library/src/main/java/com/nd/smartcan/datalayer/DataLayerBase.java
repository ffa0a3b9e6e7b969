/*
 * Holds named data sources, builds them from JSON or builder definitions, and offers a row cursor
 * and field reads over their results. Definitions pass through makeDataLayer into makeDataSource,
 * which picks a source kind from the "type" key. It then applies shared settings such as page
 * size, aliases and action fields before registering the source in mDataSourceMap. Retrieval runs
 * in one of three ways: synchronously per source, asynchronously through a listener that reports
 * once every pending source is done, or through a VoidBlock fired when mTriggeredDataSources
 * empties. The nested builder classes produce the same map shape that JSON parsing yields.
 */
package com.nd.smartcan.datalayer;

import android.view.View;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxy;
import com.nd.smartcan.datalayer.cache.CacheProxyDataSource;
import com.nd.smartcan.datalayer.cache.CacheProxyFactory;
import com.nd.smartcan.datalayer.cache.CacheProxyIncrementDataSource;
import com.nd.smartcan.datalayer.cache.CacheProxySearchResultDataSource;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.pending.PendingRequestDataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * DataLayer基类。 </p>
 * 定义了DataLayer接口的基本实现
 */
public class DataLayerBase implements IDataLayer {
    /**
     * Sources started by retrieveData(List, VoidBlock) whose page completion has not yet arrived.
     * onDataSourceRemoved fires mDataReadyBlock when this list empties, and syncRetrieve clears
     * it.
     */
    protected List<Object> mTriggeredDataSources = new ArrayList<Object>(); 
    
    /**
     * Static, so one map is shared by every DataLayerBase instance.
     */
    protected static Map<String, Object> mGlobalBindArgument = new HashMap<String, Object>(); // 全局绑定参数
    /**
     * Registered sources by name. It stays null until the first addDataSource, and reset, next,
     * moveToPosition, isReady and dataSourceForName return early while it is still null.
     */
    protected Map<String, IDataSource> mDataSourceMap;
    
    /**
     * Members are resolved through dataSourceForName, so each listed name must already be
     * registered on this layer. An unknown name adds null to the list. The order of the list is
     * kept as given.
     */
    private IDataSource createCombineDataSource(List<String> dsList) {
        List<IDataSource> dataSourceList = new ArrayList<IDataSource>();
        for (String item : dsList) {
            IDataSource ds = this.dataSourceForName(item);
            dataSourceList.add(ds);
        }
        
        return new CombineDataSource(dataSourceList);
        
    }

    /**
     * Replaces a "${Config:section.key}" placeholder with the value from the SDK config reader,
     * passing "" as the fallback argument. Group 1 allows no dots and group 2 does, so
     * "${Config:a.b.c}" reads section "a" with key "b.c". Only the first match found is resolved,
     * though String.replace swaps every identical copy of it. A string with no placeholder comes
     * back unchanged.
     */
    private String resolveConfigPlaceholders(String str) {

        Pattern pattern = Pattern.compile("\\$\\{Config:([a-zA-Z0-9_]+)\\.([a-zA-Z0-9_\\.]+)\\}");
        Matcher matcher = pattern.matcher(str);

        String result = str;
        if (matcher.find()) {
            String origin = matcher.group(0);
            String sectionName = matcher.group(1);
            String key = matcher.group(2);
            String value = SdkManager.sharedManager().getConfigReader().getConfig(sectionName, key, "");

            result = str.replace(origin, value);
        }

        return result;
    }

    /**
     * 异步取数据（基类为空实现）
     * 
     * @param retrieveStartBlock
     *            开始取数据的block
     * @param dataReadyBlock
     *            所有取数据操作完成时被调用的block
     */
    protected void asyncRetrieve(final VoidBlock retrieveStartBlock, final VoidBlock dataReadyBlock) {

    }

    /**
     * 批量绑定变量值（基类为空实现）
     */
    @Override
    public void bindData(String variableName, Map<String, String> kvListMap, String... variableNameList) {
    }

    /**
     * 绑定变量值
     * 
     * @param variableName
     *            变量名（取数据时参数）
     * @param value
     *            对应值
     */
    @Override
    public void bindParam(String variableName, Object value) {
        // Wraps the single pair in a map so that it takes the same path as applyParam to every
        // registered source.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put(variableName, value);
        applyParam(param);
    }

    /**
     * 批量绑定变量值
     * 
     * @param param
     *            属性-set map
     */
    @Override
    public void applyParam(Map<String, Object> param) {
        // Every registered source receives the same param map. With no sources registered, the
        // call does nothing.
        if (mDataSourceMap != null && mDataSourceMap.size() > 0) {
            Iterator iter = mDataSourceMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                IDataSource dataSource = (IDataSource) entry.getValue();
                dataSource.applyParam(param);
            }
        }
    }

    /**
     * 通过{@link #addDataSource(String, Map)}方法添加的dataSource
     * 
     * @param dataSourceName
     *            dataSource name
     */
    @Override
    public IDataSource dataSourceForName(String dataSourceName) {
        // A missing map is logged. A name absent from an existing map returns null without
        // logging.
        if (mDataSourceMap == null) {
            Logger.e(DataLayerBase.class, dataSourceName + ": this source didn't exist");
            return null;
        }
        return mDataSourceMap.get(dataSourceName);
    }

    /***************************** 取字段属性值 *****************************************/

    @Override
    public int valueForFieldForInt(String fieldName, String dsName) {
        // mDataSourceMap is not null-checked here, so sources must be registered before fields are
        // read. An unknown source or a null result gives 0. Otherwise fixPointer is called on the
        // result before the field is read as an int with 0 as its fallback.
        IDataSource ds = mDataSourceMap.get(dsName);
        if (ds == null) {
            return 0;
        }
        
        IDataResult result = ds.result();
        if (result == null) {
            Logger.e(DataLayerBase.class, dsName + ":" + fieldName + " has no value");
            return 0;
        }

        result.fixPointer();
        return result.intForField(fieldName, 0);
    }
    
    @Override
    public int valueForFieldForInt(String fieldName, String dsName, int defaultValue) {
        // Uses the same lookup as the two-argument form. defaultValue is returned for an unknown
        // source or a null result, and is also passed to intForField as its fallback.
        IDataSource ds = mDataSourceMap.get(dsName);
        if (ds == null) {
            return defaultValue;
        }
        
        IDataResult result = ds.result();
        if (result == null) {
            Logger.e(DataLayerBase.class, dsName + ":" + fieldName + " has no value");
            return defaultValue;
        }

        result.fixPointer();
        return result.intForField(fieldName, defaultValue);
    }
    
    @Override
    public String valueForField(String fieldName, String dsName) {
        // Reads through i18nStringForField, unlike the three-argument form, which uses
        // stringForField. An unknown source or a null result gives "".
        IDataSource ds = mDataSourceMap.get(dsName);
        if (ds == null) {
            return "";
        }
        
        IDataResult result = ds.result();
        if (result == null) {
            Logger.e(DataLayerBase.class, dsName + ":" + fieldName + " has no value");
            return "";
        }

        result.fixPointer();
        return result.i18nStringForField(fieldName, "");
    }

    @Override
    public String valueForField(String fieldName, String dsName, String defaultValue) {
        // An unknown source or a null result returns defaultValue. Once a result exists, the field
        // is read with stringForField and "" as its fallback.
        IDataSource ds = mDataSourceMap.get(dsName);
        if (ds == null) {
            return defaultValue;
        }
        
        IDataResult result = ds.result();
        if (result == null) {
            Logger.e(DataLayerBase.class, dsName + ":" + fieldName + " has no value");
            return defaultValue;
        }

        result.fixPointer();
        return result.stringForField(fieldName, "");
    }
    
    @Override
    public String nameForField(String fieldName, String dsName) {
        // Returns the result's nameForField after the same lookup and fixPointer step. Gives ""
        // when the source or its result is missing.
        IDataSource ds = mDataSourceMap.get(dsName);
        if (ds == null) {
            return "";
        }
        
        IDataResult result = ds.result();
        if (result == null) {
            Logger.e(DataLayerBase.class, dsName + ":" + fieldName + " has no value");
            return "";
        }

        result.fixPointer();
        return result.nameForField(fieldName);
    }
    
    @Override
    public IActionInterface actionForField(String fieldName, String dsName, Object arg) {
        // arg is passed through unchanged to the result's actionForField. Returns null for an
        // unknown source or a null result.
        IDataSource ds = mDataSourceMap.get(dsName);
        if (ds == null) {
            return null;
        }
        
        IDataResult result = ds.result();
        if (result == null) {
            Logger.e(DataLayerBase.class, dsName + ":" + fieldName + " has no value");
            return null;
        }

        result.fixPointer();
        return result.actionForField(fieldName, arg);
    }

    @Override
    public java.util.List<String> pathForField(String fieldName, String dsName) {
        // Splits the string value on "|" into path segments, so "home|list|item" gives [home,
        // list, item]. valueForField returns "" for a missing value, and Java's split keeps one
        // empty element for that input, so the list then holds a single "". Trailing empty
        // segments are dropped by split, so "a|b|" gives [a, b].
        List<String> pathList = new ArrayList<String>();
        String pathStr = valueForField(fieldName, dsName);
        if (pathStr != null) {
            String[] pathArr = pathStr.split("\\|");
            int arrLen = pathArr.length;
            if (arrLen != 0) {
                for (int i = 0; i < arrLen; i++) {
                    pathList.add(pathArr[i]);
                }
            }

        }
        return pathList;
    }

    @Override
    public View viewForField(String fieldName, String dsName) {
        return null;
    }

    /**
     * 重设指定dataSource</p> 将dataSource的数据游标至首位
     * 
     * @param dsName
     *            dataSource name
     */
    @Override
    public boolean reset(String dsName) {
        if (mDataSourceMap == null) {
            return false;
        }
        // dsName must name a registered source, because reset is called on the lookup result
        // without a null check.
        IDataSource dataSource = mDataSourceMap.get(dsName);
        dataSource.reset();
        return true;
    }

    /**
     * 重设全部dataSource</p> 将dataSource的数据游标全部至首位
     * 
     */
    @Override
    public boolean reset() {
        if (mDataSourceMap == null) {
            return false;
        }
        // Resets every registered source and returns true whenever the map exists, even when it is
        // empty.
        for (Map.Entry<String, IDataSource> entry : mDataSourceMap.entrySet()) {
            IDataSource dataSource = entry.getValue();
            dataSource.reset();
        }
        return true;
    }

    /**
     * 下一条</p> 指定dataSource的游标移至下一条
     * 
     * @param dsName
     *            dataSource name
     */
    @Override
    public boolean next(String dsName) {
        if (mDataSourceMap == null) {
            return false;
        }
        // An unknown name reaches nextOnSource as null and yields false.
        IDataSource ds = mDataSourceMap.get(dsName);
        return nextOnSource(ds);
    }

    /**
     * 下一条</p> 全部dataSource的游标移至下一条
     */
    @Override
    public boolean next() {
        if (mDataSourceMap == null) {
            return false;
        }
        // Every source is advanced, because the loop does not stop at the first false. Any single
        // false still makes the overall result false. Example: with three sources where the second
        // is already on its last row, the call returns false, yet the other two still move
        // forward.
        boolean result = true;
        for (Map.Entry<String, IDataSource> entry : mDataSourceMap.entrySet()) {
            IDataSource ds = entry.getValue();
            result = nextOnSource(ds) ? result : false;
        }
        return result;
    }
    
    /**
     * 游标移动至某位置
     */
    @Override
    public boolean moveToPosition(int index) {
        if (mDataSourceMap == null) {
            return false;
        }
        // Follows the same all-sources rule as next(). Each source moves only if index fits its
        // own total, and the result is true only if every move succeeded. Example: index 4 with
        // totals 10 and 3 moves the first source, leaves the second, and returns false.
        boolean result = true;
        for (Map.Entry<String, IDataSource> entry : mDataSourceMap.entrySet()) {
            IDataSource ds = entry.getValue();
            result = moveSourceTo(ds, index) ? result : false;
        }
        return result;
    }
    
    @Override
    public boolean moveToPosition(String dsName, int index) {
        if (mDataSourceMap == null) {
            return false;
        }
        IDataSource ds = mDataSourceMap.get(dsName);
        return moveSourceTo(ds, index);
    }

    public void cancel() {
    }

    /**
     * 指出当前DataLayer中数据源是否全部已准备／有效（基类始终返回false）
     */
    public boolean isDataReady() {
        return false;
    }

    /********************************* 取数据 *******************************************/

    /**
     * 取数据(异步方式) 在新线程中取全部dataSource的数据
     * <p>
     * 全部数据取完时，toTrigger会被触发
     * 
     * @param toTrigger
     *            数据有效时被触发的Block
     */
    @Override
    public synchronized void retrieveDataAsync(final VoidBlock toTrigger) {
        // The current sources are copied before the thread starts, so later addDataSource calls do
        // not change the list being fetched. The worker then enters the synchronized retrieveData,
        // waiting for this object's monitor like any other synchronized call.
        final List<IDataSource> sourceList = new ArrayList<IDataSource>(mDataSourceMap.values());
        Thread t = new Thread() {
            @Override
            public void run() {
                retrieveData(sourceList, toTrigger);
            }
        };
        t.start();
    }

    /**
     * 取数据(异步方式) 取全部dataSource的数据，</p> 并指定取数据方式
     * 
     * @param retrieveListener
     *            取数据监听器
     * @param isForceRefetch
     *            强制从服务器拉取
     */
    @Override
    public void retrieveDataAsync(IDataLayerRetrieveListener retrieveListener, boolean isForceRefetch) {
        // Global arguments are bound to this layer before any source is dispatched.
        DataSourceGlobalArgument.bindGlobalArgument(this);
        
        // The listener starts with every registered source pending, so allDone reaches
        // retrieveListener only after each one has reported done.
        BaseDataSourceRetrieveListener listener = new BaseDataSourceRetrieveListener(
                new ArrayList<IDataSource>(mDataSourceMap.values()), retrieveListener);
        Iterator iter = mDataSourceMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            IDataSource ds = (IDataSource) entry.getValue();
            this.dispatchRetrieve(ds, listener, isForceRefetch);
        }
    }

    /**
     * 取数据(异步方式) 取指定dataSource的数据，</p> 并指定取数据方式
     * 
     * @param ds
     *            指定的dataSource
     * @param retrieveListener
     *            取数据监听器
     * @param isForceRefetch
     *            强制从服务器拉取
     */
    @Override
    public void retrieveDataAsync(final IDataSource ds, IDataLayerRetrieveListener retrieveListener,
                                  boolean isForceRefetch) {
        // This listener is pending on ds alone, so allDone follows its done. ds need not be
        // registered in mDataSourceMap. Unlike the all-sources form, no global argument binding
        // happens here.
        BaseDataSourceRetrieveListener listener = new BaseDataSourceRetrieveListener(ds, retrieveListener);
        this.dispatchRetrieve(ds, listener, isForceRefetch);
    }

    @Override
    public void retrieveDataAsyncByDsName(String dsName, IDataLayerRetrieveListener retrieveListener,
                                          boolean isForceRefetch) {
        BaseDataSourceRetrieveListener listener = new BaseDataSourceRetrieveListener(
                new ArrayList<IDataSource>(mDataSourceMap.values()), retrieveListener);
        // An unregistered dsName dispatches nothing, so no listener callback fires.
        IDataSource ds = mDataSourceMap.get(dsName);
        if (ds != null) {
            this.dispatchRetrieve(ds, listener, isForceRefetch);
        }
    }

    @Override
    public synchronized void retrieveDataAsync(List<IDataSource> dataSourceList, VoidBlock toTrigger) {
        // The caller's list is used as given, not copied. Changes the caller makes while the
        // worker loops over it are seen by that loop.
        final List<IDataSource> sourceList = dataSourceList;
        final VoidBlock t = toTrigger;
        Thread thread = new Thread() {
            @Override
            public void run() {
                retrieveData(sourceList, t);
            }
        };
        thread.start();
    }
    
    @Override
    public boolean isReady() {
        // True once at least one source is registered. It says nothing about whether data has been
        // fetched.
        if (mDataSourceMap == null || mDataSourceMap.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void addDataSource(String dsName, IDataSource dataSource) {
        // Creates the map lazily. A source already registered under dsName is replaced.
        if (mDataSourceMap == null) {
            mDataSourceMap = new HashMap<String, IDataSource>();
        }
        this.mDataSourceMap.put(dsName, dataSource);
    }

    @Override
    public void addDataSource(String dsName, Map<String, Object> param) {
        if (mDataSourceMap == null) {
            mDataSourceMap = new HashMap<String, IDataSource>();
        }
        // The source is built from its definition map before being registered under dsName,
        // replacing any earlier source with that name.
        IDataSource ds = makeDataSource(param);
        this.mDataSourceMap.put(dsName, ds);
    }

    /**
     * 
     * @param define
     *            dataSource name-属性map
     */
    @Override
    public void addDataSource(Map<String, Map<String, Object>> define) {
        // Sources are added in the map's key order. For a HashMap that is not insertion order,
        // which matters for "combine" sources that look up their members by name.
        for (String key : define.keySet()) {
            this.addDataSource(key, define.get(key));
        }
    }

    /**
     * 取数据接口 取指定dataSourceName的dataSource数据，</p> 并指定取数据方式
     * 
     * @param dsName
     *            dataSource name
     * @param isForceRefetch
     *            为true时，表示先从服务器拉取，并写入dataSource
     * @return dataSource数据实例， {@link IDataResult }
     * @throws SdkException
     */
    @Override
    public IDataResult retrieveData(String dsName, boolean isForceRefetch) throws SdkException {
        // Runs synchronously on the calling thread. dsName must be registered, because the lookup
        // result is used directly.
        DataSourceGlobalArgument.bindGlobalArgument(this);

        IDataSource ds = mDataSourceMap.get(dsName);
        return ds.retrieveData(isForceRefetch);
    }

    @Override
    public Map<String, IDataResult> retrieveData(boolean isForceRefetch) throws SdkException {
        DataSourceGlobalArgument.bindGlobalArgument(this);
        // Fetches each source in turn on the calling thread and keys each result by source name.
        // An SdkException from any source propagates at once, and no map is returned.
        Map<String, IDataResult> resultMap = new HashMap<String, IDataResult>(mDataSourceMap.size());
        Iterator iter = mDataSourceMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            IDataSource ds = (IDataSource) entry.getValue();
            IDataResult result = ds.retrieveData(isForceRefetch);
            resultMap.put((String) entry.getKey(), result);
        }
        return resultMap;
    }

    @Override
    public synchronized void retrieveData() {
        // Starts every registered source with a null ready block, so nothing is triggered when
        // they finish.
        retrieveData(new ArrayList<IDataSource>(mDataSourceMap.values()), null);
    }

    /**
     * 对列表中每个dataSource取下一页，全部完成时触发dataReadyBlock
     */
    protected synchronized void retrieveData(List<IDataSource> dataSourceList, VoidBlock dataReadyBlock) {
        // The ready block is set before any source starts, so a completion arriving during the
        // loop already sees it. An empty list starts nothing and never triggers the block.
        DataSourceGlobalArgument.bindGlobalArgument(this);
        this.mDataReadyBlock = dataReadyBlock;
        for (IDataSource ds : dataSourceList) {
            startDataSource(ds);
        }
    }

    protected void setDataReadyBlock(VoidBlock block) {
        mDataReadyBlock = block;
    }

    /**
     * 同步开始拉取/处理数据
     * 
     * @param retrieveStartBlock
     *            开始取数据的block，加锁后立即执行
     * @param dataReadyBlock
     *            所有取数据操作完成时被调用的block
     */
    protected void syncRetrieve(VoidBlock retrieveStartBlock, VoidBlock dataReadyBlock) {
        // Installs the ready block and empties the triggered list, so sources pending from an
        // earlier round no longer count. retrieveStartBlock then runs while holding mSynclock, so
        // two syncRetrieve calls on this layer never run their start blocks at the same time.
        setDataReadyBlock(dataReadyBlock);
        if (this.mTriggeredDataSources == null) {
            this.mTriggeredDataSources = new ArrayList<Object>();
        } else {
            this.mTriggeredDataSources.clear();
        }

        mSynclock.lock();
        retrieveStartBlock.triggerBlock();
        mSynclock.unlock();
    }

    /**
     * Fired by onDataSourceRemoved once the last triggered source completes. A null value means no
     * notification is sent.
     */
    protected VoidBlock mDataReadyBlock;

    /**
     * Serializes the start blocks passed to syncRetrieve.
     */
    protected Lock mSynclock = new ReentrantLock();
    
    private void startDataSource(final IDataSource ds) {
        // The source is recorded before nextPageWithCompletion is called, so even an immediate
        // completion finds it in the list to remove.
        mTriggeredDataSources.add(ds);
        ds.nextPageWithCompletion(new IDataSource.IDataSourceComplete() {
            @Override
            public void completion(IDataSource ds) {
                // run() is invoked directly rather than start(), so onDataSourceRemoved executes
                // on the thread that delivered the completion.
                new Thread() {
                    @Override
                    public void run() {
                        onDataSourceRemoved(ds);
                    }
                }.run();
            }
        });
    }

    /**
     * 构造DataLayer
     * 
     * @param inputStream
     *            配置文件流
     * @return 成功则返回DataLayer，失败返回null
     */
    public static DataLayerBase buildDataLayer(InputStream inputStream) {
        // Returns null when the stream cannot be read or parsed into a definition.
        DataLayerBase data = new DataLayerBase();

        boolean success = data.makeDataLayer(inputStream);
        return success ? data : null;
    }
    
    /**
     * 构造DataLayer
     * 
     * @param define
     *            DataLayer Define
     * @return 成功则返回DataLayer，失败返回null
     */
    public static DataLayerBase buildDataLayer(DataLayerDefine define) {
        // makeDataLayer(Map) always returns true, so this returns a layer unless building a source
        // throws.
        DataLayerBase data = new DataLayerBase();
        boolean success = data.makeDataLayer(define.getDefine());
        return success ? data : null;
    }

    @Override
    public boolean makeDataLayer(InputStream inputStream) {
        // A single read() fills at most 2048 bytes. Reading exactly 2048 is taken to mean the
        // config is too large for the buffer, and the method returns false. A shorter read is
        // decoded as UTF-8, and an IOException is logged and also gives false.
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] jsonbyte = new byte[2048];
        try {
            int len = bis.read(jsonbyte);
            if (len == 2048) {
                Logger.e(DataLayerBase.class, "the allocate byte too small to read config");
            } else {
                String jsonString = new String(jsonbyte, "UTF-8");
                return makeDataLayer(jsonString);
            }
        } catch (IOException e) {
            Logger.e(DataLayerBase.class, "IOException: " + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean makeDataLayer(String jsonString) {
        // Invalid JSON returns false without registering anything. Valid JSON becomes a nested map
        // handed to makeDataLayer(Map).
        Json2Std toStd = new Json2Std(jsonString);
        if(!toStd.isValidJson()) {
            return false;
        }
        Map<String, Object> content = toStd.getResultMap();
        return makeDataLayer(content);
    }

    public boolean makeDataLayer(Map<String, Object> datalayerDefine) {
        // Each top-level key is a source name. Its value is either a DataSourceDefine from the
        // builder or a plain map from parsed JSON, and both end up as the same definition map. Any
        // other value type fails the cast.
        for (Map.Entry<String, Object> entry : datalayerDefine.entrySet()) {
            Object item = entry.getValue();
            Map<String, Object> define;
            if(item instanceof DataSourceDefine) {
                DataSourceDefine dsd = (DataSourceDefine) item;
                define = dsd.getDefine();
            } else {
                define = (Map<String, Object>) item;
            }
            this.addDataSource(entry.getKey(), define);
        }
        return true;
    }

    protected IDataSource makeDataSource(Map<String, Object> define) {
        IDataSource dataSource = null;

        // "type" is matched case-insensitively against seven kinds, including "PenddingRequest",
        // which a definition must spell exactly that way. The settings that follow are applied to
        // whichever kind was built.
        String sourceType = (String) define.get("type");
        if("db".equalsIgnoreCase(sourceType)) {
            String sql = (String) define.get("sql");
            dataSource = new DbDataSource(sql);
        } else if("cacheProxy".equalsIgnoreCase(sourceType)) {
            dataSource = makeCacheProxyDataSource(define);
        } else if("cacheSearch".equalsIgnoreCase(sourceType)) {
            dataSource = makeCacheProxySearchDataSource(define);
        } else if("PenddingRequest".equalsIgnoreCase(sourceType)) {
            Api api = new Api((String) define.get("api_ns"), (String) define.get("api_name"));
            dataSource = new PendingRequestDataSource(api, (String) define.get("ref_type"));
        } else if("listMap".equalsIgnoreCase(sourceType)) {
            dataSource = new ListMapDataSource((List) define.get("data"), true);
        } else if("combine".equalsIgnoreCase(sourceType)) {
            List<String> dsList = (List<String>) define.get("list");
            dataSource = createCombineDataSource(dsList);
        } else if("incrementCache".equalsIgnoreCase(sourceType)) {
            dataSource = makeIncrementDataSource(define);
        }

        // "pagesize" is read as a string and parsed with Integer.valueOf, so a value that is not
        // an integer throws NumberFormatException.
        String pageSize = MapHelper.getStringValueByKey(define, "pagesize", null);
        if(pageSize != null) {
            dataSource.setPageSize(Integer.valueOf(pageSize));
        }
        
        // lastPageCondition defaults to 1 when the key is absent.
        int lastPageCondition = MapHelper.getIntValueByKey(define, "lastPageCondition", 1);
        dataSource.setLastPageCondition(lastPageCondition);
        
        Map<String, String> aliasMap = (Map<String, String>) define.get("alias");
        if(aliasMap != null) {
            dataSource.setAlias(aliasMap);
        }
        Map<String, String> actionField = (Map<String, String>) define.get("action_field");
        if(actionField != null) {
            dataSource.setActionField(actionField);
        }

        // The whole definition map is kept on the source, including keys that only this method
        // reads.
        dataSource.setRawDefine(define);
        String jsConvertor = MapHelper.getStringValueByKey(define, "js_convertor", "");
        if(!StringUtils.isEmpty(jsConvertor)) {
            dataSource.setJsConvertorFile(jsConvertor);
        }

        return dataSource;
    }

    protected IDataSource makeCacheProxyDataSource(Map<String, Object> define) {

        // "classId" names the parser. "js_parser" is used only when classId is empty and js_parser
        // is not. Example: classId "" with js_parser "p.js" gives "p.js", while setting both keeps
        // classId.
        String jsParser = MapHelper.getStringValueByKey(define, "classId", "");
        Map<String, Object> apiIdMap = (Map<String, Object>) define.get("apiId");
        // The apiId map supplies ns, name and languageSensitive. The Boolean is passed as found,
        // so it is null when that key is absent.
        Api api = new Api((String) apiIdMap.get("ns"), (String) apiIdMap.get("name"), (Boolean) apiIdMap.get("languageSensitive"));
        String jsParserFile = MapHelper.getStringValueByKey(define, "js_parser", "");
        if(!StringUtils.isEmpty(jsParserFile) && StringUtils.isEmpty(jsParser)) {
            jsParser = jsParserFile;
        }

        // "api" is either the URL string itself or a map with "url" and an optional "param". That
        // param is either a raw post string or a map of post fields.
        Object apiOrParam = define.get("api");
        String postString = null;
        Map<String, Object> postDic = null;
        String url = "";
        if(apiOrParam instanceof String) {
            url = (String) apiOrParam;
        } else {
            Map<String, Object> apiMap = (Map<String, Object>) apiOrParam;
            url = (String) apiMap.get("url");
            Object postParam = apiMap.get("param");
            if(postParam instanceof String) {
                postString = (String) postParam;
            } else {
                postDic = (Map<String, Object>) postParam;
            }
        }

        // Config placeholders in the URL are resolved before the HttpWrapper is built.
        url = resolveConfigPlaceholders(url);
        HttpWrapper hw = new HttpWrapper(url);
        // A JSONException while setting the post body is logged as a warning, and construction of
        // the source continues.
        try {
            if(postString != null) {
                hw.setPostString(postString);
            } else if(postDic != null) {
                hw.addPostDictionary(postDic);
            }
        } catch(JSONException e) {
            Logger.w(this.getClass(), "" + e.getMessage());
        }

        Map<String, String> header = (Map<String, String>) define.get("header");
        if(header != null) {
            hw.addHeader(header);
        }

        // Mode defaults to "list". Any other value, compared case-insensitively, builds a detail
        // request instead.
        String mode = MapHelper.getStringValueByKey(define, "mode", "list");
        CacheProxy cp = null;
        boolean isList = mode.equalsIgnoreCase("list");
        if(isList) {
            cp = CacheProxyFactory.initListRequestWithHttpWrapper(hw, api, jsParser);
        } else {
            cp = CacheProxyFactory.initDetailRequestWithHttpWrapper(hw, api, jsParser);
        }

        // expire defaults to 0. increment counts as on for any value above 0, so 1 enables it and
        // 0 or a missing key does not.
        cp.setExpire(MapHelper.getLongValueByKey(define, "expire", 0));

        boolean isIncrement = MapHelper.getIntValueByKey(define, "increment", 0) > 0;
        cp.setIncrementMode(isIncrement);

        Map<String, Object> reqField = (Map<String, Object>) define.get("request_field");
        // Each request_field entry renames an API parameter the proxy sends for paging. Empty or
        // missing entries leave the proxy's current names.
        if(reqField != null) {
            String lastSeqField = MapHelper.getStringValueByKey(reqField, "last_seq", "");
            String pageField = MapHelper.getStringValueByKey(reqField, "page", "");
            String pageSizeField = MapHelper.getStringValueByKey(reqField, "page_size", "");
            String startField = MapHelper.getStringValueByKey(reqField, "start", "");

            if(!StringUtils.isEmpty(lastSeqField)) {
                cp.setApiParamNameForLastSeq(lastSeqField);
            }
            if(!StringUtils.isEmpty(pageField)) {
                cp.setApiParamNameForPage(pageField);
            }
            if(!StringUtils.isEmpty(pageSizeField)) {
                cp.setApiParamNameForPageSize(pageSizeField);
            }
            if(!StringUtils.isEmpty(startField)) {
                cp.setApiParamNameForStart(startField);
            }
        }

        Map<String, Object> rspField = (Map<String, Object>) define.get("response_field");
        // key_field and sort_field are set on the proxy only when they are non-empty.
        if(rspField != null) {
            String keyField = MapHelper.getStringValueByKey(rspField, "key_field", "");
            String sortField = MapHelper.getStringValueByKey(rspField, "sort_field", "");

            if(!StringUtils.isEmpty(keyField)) {
                cp.setKeyField(keyField);
            }
            if(!StringUtils.isEmpty(sortField)) {
                cp.setSortField(sortField);
            }
        }
        // The same lastPageCondition value, default 1, is also set on the wrapping source by
        // makeDataSource.
        int lastPageCondition = MapHelper.getIntValueByKey(define, "lastPageCondition", 1);
        cp.setLastPageCondition(lastPageCondition);
        
        return new CacheProxyDataSource(cp);
    }

    protected IDataSource makeCacheProxySearchDataSource(Map<String, Object> define) {
        // Search sources use only apiId, "wc" (default "") and "member_private", which counts as
        // true for any value above 0.
        Map<String, Object> apiIdMap = (Map<String, Object>) define.get("apiId");
        Api api = new Api((String) apiIdMap.get("ns"), (String) apiIdMap.get("name"), (Boolean) apiIdMap.get("languageSensitive"));

        String wc = MapHelper.getStringValueByKey(define, "wc", "");
        boolean isMemberPrivate = MapHelper.getIntValueByKey(define, "member_private", 0) > 0;

        return new CacheProxySearchResultDataSource(api, wc, isMemberPrivate);
    }

    protected IDataSource makeIncrementDataSource(Map<String, Object> define) {
        // Writes increment=1 and mode="list" into the caller's map, overriding any values given
        // there. The cache proxy is therefore always a list request in increment mode. These keys
        // also remain in the raw define that makeDataSource stores afterwards.
        define.put("increment", 1);
        define.put("mode", "list");

        // This Api is built separately from the one inside makeCacheProxyDataSource, from the same
        // apiId entries.
        Map<String, Object> apiIdMap = (Map<String, Object>) define.get("apiId");
        Api api = new Api((String) apiIdMap.get("ns"), (String) apiIdMap.get("name"), (Boolean) apiIdMap.get("languageSensitive"));

        IDataSource ds = makeCacheProxyDataSource(define);
        return new CacheProxyIncrementDataSource((CacheProxyDataSource) ds, api);
    }
    
    private void dispatchRetrieve(IDataSource ds, IDataSource.IDataSourceRetrieveListener listener, boolean isForceRefresh){
        // Each source runs its own async fetch and reports back through the shared listener.
        ds.retrieveDataAsync(listener, isForceRefresh);
    }
    
    /**
     * Advances the cursor of allResult(), while the field readers read result(). A null source,
     * such as one from an unknown name, gives false.
     */
    private boolean nextOnSource(IDataSource ds) {
        if(ds == null) { 
            return false;
        }
        IDataResult result = ds.allResult();
        return result.next();
    }

    /**
     * index must lie in [0, total). With a total of 5, indices 0 to 4 move the cursor and return
     * true, while 5 or -1 leave it and return false.
     */
    private boolean moveSourceTo(IDataSource ds, int index) {
        if(ds == null) {
            return false;
        }
        IDataResult result = ds.allResult();
        int total = result.total();
        if(index >= 0 && index < total) {
            result.moveTo(index);
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the layer, so removals from concurrent completions do not interleave. The
     * block fires whenever the list is empty after the removal and a block is set.
     */
    final synchronized void onDataSourceRemoved(IDataSource ds) {
        mTriggeredDataSources.remove(ds);
        if(mTriggeredDataSources.size() == 0 && this.mDataReadyBlock != null) {
            this.mDataReadyBlock.triggerBlock();
        }
    }

    /**
     * Fans per-source callbacks out to a layer-level listener and tracks which sources have not
     * yet reported done.
     */
    private class BaseDataSourceRetrieveListener implements IDataSource.IDataSourceRetrieveListener {
        private IDataLayer.IDataLayerRetrieveListener listener;

        private ArrayList<IDataSource> pendingSources = new ArrayList<IDataSource>();

        public BaseDataSourceRetrieveListener(IDataSource source, IDataLayer.IDataLayerRetrieveListener listener) {
            pendingSources.add(source);
            this.listener = listener;
        }

        public BaseDataSourceRetrieveListener(ArrayList<IDataSource> sources, IDataLayer.IDataLayerRetrieveListener listener) {
            pendingSources.addAll(sources);
            this.listener = listener;
        }

        @Override
        public void done(IDataSource source) {
            // done is forwarded first, then one occurrence of the source is removed. allDone
            // follows once the pending list is empty.
            listener.done(source);
            pendingSources.remove(source);
            if(pendingSources.size() == 0) {
                listener.allDone();
            }
        }

        @Override
        public void onCacheDataRetrieve(IDataSource datasource, IDataResult result, boolean hasNext, SdkException e) {
            // Cache and server results pass straight through without changing the pending list.
            listener.onCacheDataRetrieve(datasource, result, hasNext, e);
        }

        @Override
        public void onServerDataRetrieve(IDataSource datasource, IDataResult result, SdkException e) {
        	listener.onServerDataRetrieve(datasource, result, e);
        }
    }

    /**
     * Builder for a whole layer, mapping source names to DataSourceDefine objects in the shape
     * that makeDataLayer(Map) accepts.
     */
    public static class DataLayerDefine {
        private Map<String, Object> dataSources = new HashMap<String, Object>();
        
        /**
         * Adding a name again replaces its earlier define. The new define is returned so its
         * setters can be chained.
         */
        public DataSourceDefine addDataSource(String dsName) {
            DataSourceDefine define = new DataSourceDefine();
            dataSources.put(dsName, define);
            return define;
        }
        
        public DataSourceDefine getDataSource(String dsName) {
            // Returns null for an unknown name.
            return (DataSourceDefine)dataSources.get(dsName);
        }
        
        /**
         * Returns the builder's own map, so later addDataSource calls on this builder show up in
         * it.
         */
        public Map<String, Object> getDefine() {
            return dataSources;
        }
    }
    
    /**
     * Builder for one source definition whose setters write the same keys that makeDataSource
     * reads.
     */
    public static class DataSourceDefine {
        private Map<String, Object> define;

        public DataSourceDefine() {
            define = new HashMap<String, Object>();
        }
        
        /**
         * Wraps a parsed map directly. loadFromJson uses this constructor.
         */
        private DataSourceDefine(Map<String, Object> content) {
            define = content;
        }
        
        public static DataSourceDefine loadFromJson(InputStream inputStream) {
            // Follows the same single 2048-byte read rule as makeDataLayer(InputStream). Returns
            // null for an oversized config, invalid JSON or an IOException.
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] jsonbyte = new byte[2048];
            try {
                int len = bis.read(jsonbyte);
                if (len == 2048) {
                    Logger.e(DataLayerBase.class, "the allocate byte too small to read config");
                } else {
                    String jsonString = new String(jsonbyte, "UTF-8");
                    Json2Std toStd = new Json2Std(jsonString);
                    if(!toStd.isValidJson()) {
                    	Logger.e(DataSourceDefine.class, "Invalid DataSource Json :" + jsonString);
                    } else {
                    	Map<String, Object> content = toStd.getResultMap();
                    	return new DataSourceDefine(content);
                    }
                }
            } catch (IOException e) {
                Logger.e(DataLayerBase.class, "IOException: " + e.getMessage());
            }
            return null;
        }

        public DataSourceDefine setAlias(Map<String, String> alias) {
            define.put("alias", alias);
            return this;
        }
        
        public DataSourceDefine setActions(Map<String, String> actions) {
            define.put("action_field", actions);
            return this;
        }

        public DataSourceDefine setType(String type) {
            define.put("type", type);
            return this;
        }

        public DataSourceDefine setPageSize(int pageSize) {
            // Stored as an int. makeDataSource reads it back through getStringValueByKey and
            // Integer.valueOf.
            define.put("pagesize", pageSize);
            return this;
        }

        public DataSourceDefine setJsConvertor(String jsConvertor) {
            define.put("js_convertor", jsConvertor);
            return this;
        }

        /**
         * Sets any other key, such as "sql", "apiId", "api" or "list", under the name
         * makeDataSource expects for that type.
         */
        public DataSourceDefine setDsParam(String key, Object param) {
            define.put(key, param);
            return this;
        }
        
        /**
         * Returns the builder's own map, which makeDataLayer(Map) uses as the source definition.
         */
        public Map<String, Object> getDefine() {
            return define;
        }

    }

}
