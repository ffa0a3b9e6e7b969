/*
 * Data access object that pairs REST resources with a local cache. Detail and list requests go
 * through DetailDataLayer and ListDataLayer instances that are built on first use and then reused.
 * Each request runs bindParam on the raw layer, then applyParam, then a sync or async fetch that
 * receives the caller's UseCache flag. Cached data can also be read directly from CacheProxyDb by
 * API, by request key or by SQL condition. Detail JSON text is converted to entities through the
 * object mapper and list rows through PojoConverter, and a String entity type receives the row as
 * JSON object text.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.cache.CacheProxyResult;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自带cache的dao实现 其ObjId必须是 业务库中的某一个表名 作用示例代码 resource的get delete等，会自动根据ObjId
 * 从cache库中获取数据，假如没有网络直接返回cache中数据，如果服务器数据更新，并返回，也会自动更新本地的cache
 * 
 * @param <T>
 */
public abstract class CacheDao<T> extends RestDao<T> {
    /**
     * Created by getDefaultDetailDataLayer on first use and reused afterwards, so any state kept
     * in the layer carries over between get calls.
     */
    protected DetailDataLayer<T> mDefaultDetailDataLayer;

    /**
     * Created by getDefaultListDataLayer on first use; list, nextPage and getListPageSize all
     * share this one instance, which is what lets nextPage continue a previous list call.
     */
    protected ListDataLayer<T>   mDefaultListDataLayer;

    public CacheDao() {

    }

    public CacheDao(String objId) {
        super(objId);
    }

    /**
     * 将 Json字符串转化为 字体类
     * 
     * @param content
     * @return
     */
    @SuppressWarnings("unchecked")
    private T jsonToEntity(String content) {

        // Null or empty content returns null without parsing.
        if (TextUtils.isEmpty(content) == false) {
            try {
                // The JSON is first read into a generic map so that nested values can be adjusted
                // before conversion to the entity type.
                Map<Object, Object> src = Json2Std.getObectMapper().readValue(content, Map.class);
                if (src != null && src.isEmpty() == false) {
                    // Only top-level values that are maps, or lists assumed to hold maps, go
                    // through MapHelper; scalar top-level values are left as they are.
                    for (Object k : src.keySet()) {
                        Object v = src.get(k);
                        if (v instanceof Map<?, ?>) {
                            Map<String, Object> v2 = (Map<String, Object>) v;
                            MapHelper.mapValueLongToString(v2);
                        }
                        else if (v instanceof List<?>) {
                            List<?> v3 = (List<?>) v;
                            MapHelper.listMapValueLongToString((List<Map<String, Object>>) v3);
                        }
                    }
                }

                // Converts the adjusted map into the class returned by getEntityClass.
                return Json2Std.getObectMapper().convertValue(src, getEntityClass());
            } catch (IOException e) {
                // An IOException from reading is logged, and the method then falls through to
                // return null.
                Logger.w("CacheDao", "getCache:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Build md5 string
     * 
     * @param params
     * @return Unique string
     */
    private String buildUniqueKey(Map<String, Object> params) {
        // Headers are passed to the identifier only when the API is marked language sensitive,
        // with AcceptLang set from the app language; otherwise null is passed.
        HashMap<String, String> headers = null;
        if (getApi().languageSensitive) {
            headers = new HashMap<String, String>();
            headers.put("AcceptLang", ClientResourceUtils.getAppMafAcceptLanguage());
        }
        // The URI comes from a fresh detail define rather than the cached detail layer, so an
        // overridden newDetailDefine also changes the key.
        ClientResource cr = new ClientResource(getDefaultDetailDefine().getApi());
        cr.bindArgument(params);
        return new HttpWrapper(cr.getURIBindMap()).uniqueIdentifier(null, headers);
    }

    /**
     * 
     * 根据条件绑定参数
     * 
     * @param ds
     *            数据层,请调用其以下方法：<br/>
     *            int setHeaderBindKeyAsDepIdIfNeed(boolean onoff); 设置需要从http头中获取的参数<br/>
     *            int setUriParamAsCanIdIfNeed(boolean onoff);
     *            设置不需要从http头中获取的参数<br/>
     *            HttpBodyInterceptor
     *            addBodyParamHandler(HttpBodyInterceptor onList);
     *            增加body处理函数<br/>
     *            HttpURLQueryInterceptor
     *            addURLQueryParamHandler(HttpURLQueryInterceptor onList);
     *            增加Query处理函数<br/>
     *            HttpParamInterceptor
     *            addParamHandler(HttpParamInterceptor onList);增加参数处理函数<br/>
     * 
     * 
     * 
     */
    protected void bindParam(IDataLayer ds) {

    }

    /**
     * 清除资源详情缓存 将删除对应api的所有key值
     * 
     */
    public void clearDetailCache() {
        CacheProxyDb.instance().deleteDetailCache(getApi());
    }

    /**
     * 清除列表缓存 将删除对应api
     *        列表表
     */
    public void clearListCache() {
        CacheProxyDb.instance().deleteListCache(getApi());
    }

    /**
     * 根据通过一个详情数据层获取一个资源
     * 
     * @param dataLayer
     * @param params
     * @return
     * @throws DaoException
     */
    protected T get(DetailDataLayer<T> dataLayer, Map<String, Object> params) throws DaoException {
        // Steps run in a fixed order: the subclass hook on the raw layer, then the caller's
        // params, then the fetch. The other get and list variants repeat this order, and the list
        // variants reset the layer first.
        bindParam(dataLayer.getDataLayer());
        dataLayer.applyParam(params);
        return dataLayer.get();
    }

    /**
     * 通过一个详情数据层获取一个资源
     * 
     * @param dataLayer
     * @param params
     * @param UseCache
     *            是否使用缓存
     * @return
     * @throws DaoException
     */
    public T get(DetailDataLayer<T> dataLayer, Map<String, Object> params, boolean UseCache) throws DaoException {
        // Same steps as the protected overload, except that the UseCache flag decides how
        // DetailDataLayer.get handles the cache.
        bindParam(dataLayer.getDataLayer());
        dataLayer.applyParam(params);
        return dataLayer.get(UseCache);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T get(Map<String, Object> params) throws DaoException {
        // Uses the shared default detail layer and the overload without a UseCache flag.
        return get(getDefaultDetailDataLayer(), params);
    }

    protected void get(DetailDataLayer<T> dataLayer, IDataRetrieveListener listener, Map<String, Object> params,
            boolean UseCache) {
        bindParam(dataLayer.getDataLayer());
        dataLayer.applyParam(params);
        // The result reaches the listener instead of being returned; the layer has already been
        // given the params by this point.
        dataLayer.retrieveDataAsync(listener, UseCache);
    }

    public void get(IDataRetrieveListener listener, Map<String, Object> params, boolean UseCache) {
        get(getDefaultDetailDataLayer(), listener, params, UseCache);
    }

    public String getCacheTableName() {
        return CacheProxyDb.instance().tableNameForApi(getApi());
    }

    protected DetailDataLayer<T> getDefaultDetailDataLayer() {
        // Lazy creation: the first call builds the layer from getDefaultDetailDefine, and later
        // calls return the same object even if the define would now differ.
        if (mDefaultDetailDataLayer == null) {
            mDefaultDetailDataLayer = newDetailDataLayer(getDefaultDetailDefine());
        }
        return mDefaultDetailDataLayer;
    }

    protected DataSourceDefine getDefaultDetailDefine() {
        // Each call builds a new define through newDetailDefine, so subclasses change the detail
        // request by overriding that method.
        return newDetailDefine();
    }

    protected ListDataLayer getDefaultListDataLayer() {
        // Same lazy pattern as the detail layer, built from getDefaultListDefine.
        if (mDefaultListDataLayer == null) {
            mDefaultListDataLayer = newListDataLayer(getDefaultListDefine());
        }
        return mDefaultListDataLayer;
    }

    protected DataSourceDefine getDefaultListDefine() {
        return newListDefine();
    }

    /**
     * 获取资源详情缓存
     * 
     * @param key
     *            获取详情前 uri 标识值
     * @return T 资源对象
     */
    public T getDetailCache(String key) {
        // The cache is read by key and API, and the stored text is parsed by jsonToEntity, so null
        // or empty text gives null.
        return jsonToEntity(CacheProxyDb.instance().detailCache(key, getApi()));
    }

    /**
     * 获取资源详情缓存
     * 
     * @param params
     *            参数
     * @return T 资源对象
     */
    public T getDetailCache(Map<String, Object> params) {
        // Looks up the detail cache with the key that buildUniqueKey derives from the params and
        // the detail URI.
        return jsonToEntity(CacheProxyDb.instance().detailCacheForRequest(buildUniqueKey(params)));
    }

    /**
     * 获取资源详情缓存
     * 
     * @param keys
     *            获取详情前 uri 标识值组
     * @return List ＜T＞ 资源对象集合
     */
    public List<T> getDetailCacheList(List<String> keys) {
        // Each string is converted on its own, so an empty or unreadable entry adds a null element
        // and the result has the same size as strings.
        List<String> strings = CacheProxyDb.instance().detailCacheList(getApi(), keys);
        List<T> result = new ArrayList<T>();
        for (String str : strings) {
            result.add(jsonToEntity(str));
        }
        return result;
    }

    /**
     * 通过缓存 表名 获得cache数据
     * 
     * @return T 资源对象
     */
    @SuppressWarnings("unchecked")
    public T getFromListCache() {
        T obj = null;
        Class<T> entityClass = getEntityClass();
        // Reads the list cache row for this objId and API.
        final CacheProxyResult result = CacheProxyResult.listRow(getObjId(), getApi(), null);
        Map<String, Object> resultDictionary = result.resultDictionary();
        // A String entity type receives the row map serialised as JSON object text instead of a
        // converted POJO.
        if (entityClass != null && entityClass.getName().equals("java.lang.String")) {
            return (T) new JSONObject(resultDictionary).toString();
        }
        // Any other entity type is built from the row map by PojoConverter.
        obj = PojoConverter.map2pojo(resultDictionary, entityClass);
        return obj;
    }

    /**
     * Get page size of current data source .
     * 
     * @return
     */
    protected int getListPageSize() {
        // The page size comes from the define of the shared default list layer.
        return getListPageSize(getDefaultListDataLayer());
    }

    protected int getListPageSize(ListDataLayer<T> dataLayer) {
        return dataLayer.getDataSourceDefine().getPagesize();
    }

    protected List<T> list(ListDataLayer<T> dataLayer, Map<String, Object> params, boolean UseCache) throws DaoException {

        // The layer is reset before each list call, whereas nextPage calls nextPageAsync on the
        // same layer without a reset and continues from the state left here.
        dataLayer.reset();
        bindParam(dataLayer.getDataLayer());
        dataLayer.applyParam(params);
        return dataLayer.retrieveData(UseCache);
    }

    /**
     * {@inheritDoc}
     */
    public List<T> list(Map<String, Object> params, boolean UseCache) throws DaoException {
        // The synchronous list path uses the shared default list layer, the same instance that
        // nextPage advances.
        return list(getDefaultListDataLayer(), params, UseCache);
    }

    /**
     * {@inheritDoc}
     */
    public void list(IListDataRetrieveListener<T> listener, Map<String, Object> params, boolean UseCache) {
        // The async list also runs on the default layer, so a later nextPage call continues this
        // listing.
        list(getDefaultListDataLayer(), listener, params, UseCache);
    }

    protected void list(ListDataLayer<T> dataLayer, IListDataRetrieveListener<T> listener, Map<String, Object> params,
            boolean UseCache) {

        dataLayer.reset();
        bindParam(dataLayer.getDataLayer());
        dataLayer.applyParam(params);
        dataLayer.retrieveDataAsync(listener, UseCache);
    }

    protected DetailDataLayer newDetailDataLayer(DataSourceDefine define) {
        // The layer is keyed by getApi() and typed by getEntityClass, with the given define.
        return new DetailDataLayer<T>(getApi(), define, getEntityClass());
    }

    /**
     * 特殊需求的重写 返回详情数据层定义
     * 
     * 子类获取新的详情请求定义。
     * 
     * @return
     * @see com.nd.smartcan.frame.model.DataSourceDefine#DataSourceDefine()
     */
    protected DataSourceDefine newDetailDefine() {
        // Example: a resource URI of "users" and an objId of "42" give the API path "users/42".
        // The mode is "list", the same as in newListDefine.
        return new DataSourceDefine().withApiId(getApi()).withMode("list").withApi(getResourceUri() + "/" + getObjId());
    }

    protected ListDataLayer newListDataLayer(DataSourceDefine define) {
        return new ListDataLayer<T>(getApi(), define, getEntityClass());
    }

    /**
     * 列表类型请求定义 如果从服务器获取系统详情请重写本方法，如 <li>
     * 
     * <pre>
     * protected DataSourceDefine newDetailDefine() {
     *     DataSourceDefine define = new DataSourceDefine().withApiId(getApi()).withMode("list")
     *  .withApi(ObjId + "/" + getResourceUri());
     *     return define;
     * }
     * </pre>
     * 
     * </li>
     * 
     * @return
     */
    protected DataSourceDefine newListDefine() {
        // The list API path is the resource URI alone, without the objId.
        return new DataSourceDefine().withApiId(getApi()).withMode("list").withApi(getResourceUri());
    }

    public void nextPage(IListDataRetrieveListener<T> listener) {
        nextPage(getDefaultListDataLayer(), listener);
    }

    protected void nextPage(ListDataLayer<T> dataLayer, IListDataRetrieveListener<T> listener) {
        // Delegates to the layer's own paging; a list call is needed first to set the params and
        // reset the state.
        dataLayer.nextPageAsync(listener);
    }

    /**
     * 根据SQL条件，查询缓存中的集合个数 select count(total_hits) as total from cpj_prog;
     * 
     * @param where
     *            where 从句; 例如：　update_time between 10000000 and 20000000; 
     * @return 查询的个数; 例如：　100
     */
    public int searchCountForListCache(String where) {
        // The count text is parsed with Integer.parseInt, so empty or null text gives 0 and
        // non-numeric text throws NumberFormatException.
        String total = CacheProxyDb.instance().listResultFieldWithCondition("count(*)", where, getApi(), true);
        return TextUtils.isEmpty(total) ? 0 : Integer.parseInt(total);
    }

    /**
     * 直接根据搜索条件，返回必要的字段，用于快速返回结果，如homework徽章数，消息数
     * 
     * @param field 字段名称 ; 例如：　update_time　　
     * @param where　　 例如：　id = '1';
     * @return 查询的结果; 例如：　update_time = 1000007564;
     */
    public String searchListField(String field, String where) {
        // Returns the raw field text from the list cache for rows matching the condition.
        return CacheProxyDb.instance().listResultFieldWithCondition(field, where, getApi(), true);
    }

    /**
     * 根据SQL搜索条件，搜索列表并返回cache数据
     * 
     * @param where
     *            搜索条件; 例如: MAFBeiginSearchCondition('public'),title,ShortTitle,name,CategoryByString
     *            MAFEndSearchCondition('public'); <br>
     *            可以参考以下例子进行修改: <br>
     *            aa. title: MAFBeiginSearchCondition('public'),title MAFEndSearchCondition('public') <br>
     *            bb. tags:
     *            MAFBeiginSearchCondition('public'),tags->MAFEndSearchCondition('public') <br>
     *            cc. categorys:
     *            MAFBeiginSearchCondition('public'),categorys->MAFEndSearchCondition('public')
     * 
     * @param offset
     *            offset条件　；　例如为第一页　：　1；　一般从第一页开始
     * @param limit
     *            每页个数 ； 例如20
     * @return 集合数据
     */
    @SuppressWarnings("unchecked")
    public List<T> searhListCache(String where, int offset, int limit) {
        // The condition query uses the given offset and limit, and the result cursor is then
        // walked with next().
        final CacheProxyResult result = CacheProxyResult.listResultWithCondition(where, getApi(), true, offset, limit,
                null);
        Class<T> entityClass = getEntityClass();
        List<T> list = new ArrayList<T>();
        while (result.next()) {
            Map<String, Object> resultDictionary = result.resultDictionary();
            // As in getFromListCache, a String entity type gets each row as JSON object text and
            // other types go through PojoConverter.
            if (entityClass != null && entityClass.getName().equals("java.lang.String")) {

                list.add((T) new JSONObject(resultDictionary).toString());
            }
            else {
                list.add(PojoConverter.map2pojo(resultDictionary, entityClass));
            }
        }
        return list;
    }
}
