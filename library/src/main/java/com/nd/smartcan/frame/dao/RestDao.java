/*
 * Implements HttpBaseDao's create, read, update and delete calls over REST. Each request builds a
 * new ClientResource from a URI, bound query parameters, an optional body, and the CA string and
 * protocol hooks, and every ResourceException is wrapped in DaoException. Default URIs come from
 * the subclass's getResourceUri, with the object id appended for single-object calls. Protected
 * overloads take an explicit URI plus either a Class for direct conversion or a Jackson
 * TypeReference for parsing the raw response. It also manages a pending queue: init derives an Api
 * from the entity class and enables the queue, and the queue methods open a PendingRequest on the
 * stored api, a reference type and the duplicate setting.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.HttpClientInterfaceImpl;
import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.pending.PendingRequest;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实现对Restful接口的curd操作
 */
public abstract class RestDao<T>  extends HttpBaseDao<T> {

    protected RestDao() {
        super();
        // Both constructors run init, so every instance starts with the pending queue enabled for
        // an Api derived from the entity class.
        init();
    }

    public RestDao(String objId) {
        super(objId);
        init();
    }

    /**
     * Api used for every PendingRequest; set by enablePendingQueueForPost or setApi.
     */
    private Api api;
    /**
     * Checked only by sendPendingRequest. Listing, counting and deleting queued jobs ignore it.
     */
    private boolean pendingQueueEnabled;
    private boolean pendingAllowDuplicate;
    /**
     * Cache Api attached to queued requests; the three-argument enablePendingQueueForPost resets
     * it to null.
     */
    private Api effectCacheApi;
    private boolean needLoginToPost;

    private boolean initialized = false;

    protected void init() {
        Class<T> clsT = getEntityClass();
        String className = clsT.getSimpleName();
        // Dots in the package name become underscores, and a class without a package uses its own
        // simple name. For example, a.b.Inv gives Api("a_b", "Inv", ...).
        String packageName = clsT.getPackage() != null ? clsT.getPackage().getName().replace(".", "_") : className;
        Api api = new Api(packageName, className, this.isLanguageSensitive());
        // Enables the queue with the duplicate and login flags off and no cache Api.
        this.enablePendingQueueForPost(api, false, false);
    }


    /**
     * Dao 是否对于多语言敏感，默认false。<br>
     * 如果子类Dao是语言敏感的，子类Dao必须重载此方法，并返回true
     * @return 是否对于多语言敏感, 默认返回false
     */
    protected boolean isLanguageSensitive() {
        return false;
    }
    
    /**
     * Both hooks return null by default and are passed into every ClientResource this class
     * creates. Subclasses override them to supply a protocol or CA string.
     */
    protected String getProtocol() {
        return null;
    }

    protected String getCAString() {
        return null;
    }

    /**
     * Builds the queued form of a request, holding the URI, the bound parameters and the item as
     * post fields, without sending anything.
     */
    private IHttpClientInterface createClientInterface(String resUri, T item, Map<String, Object> params) {
        HttpClientInterfaceImpl clientInterface = new HttpClientInterfaceImpl(resUri);
        clientInterface.bindArgument(params);
        clientInterface.setPostFields(item);
        return clientInterface;
    }
    
    /**
     * Shared by the TypeReference overloads. It parses the raw response body with Jackson and
     * reports any IOException as a DaoException with code 0 and the parser's message.
     */
    private <R> R parseResponse(TypeReference<R> typeReference, String json) throws DaoException {
        Logger.d(getClass(), "toObject start");
        R obj = null;
        try {
            obj = Json2Std.getObectMapper().readValue(json, typeReference);
        } catch (IOException e) {
            Logger.w("RestDao", e.getMessage());
            throw new DaoException(0, e.getMessage());
        }
        Logger.d(getClass(), "toObject end");
        return obj;
    }
    
    private boolean sendPendingRequest(IHttpClientInterface clientInterface, String key, String referenceType) {
        boolean result = true;
        // Returns false without queuing when the queue is disabled. Otherwise a new PendingRequest
        // carries the stored api, duplicate flag, login flag and cache Api, and the result of
        // sendRequest under the given key is returned.
        if (this.pendingQueueEnabled) {
            PendingRequest request = PendingRequest.initWithApi(api, referenceType, pendingAllowDuplicate);
            request.setNeedLogin(this.needLoginToPost);
            request.setRelateCacheApi(effectCacheApi);

            result = request.sendRequest(clientInterface, key);
        } else {
            result = false;
            Logger.i(this.getClass(), "PendingRequest not enable , please call enablePendingQueueForPost() first ");
        }
        return result;
    }

    protected <R> R delete(String resUri, Map<String, Object> params, Class<R> cls) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(resUri, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        try {
            obj = clientResource.delete(cls);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }
    
    @Override
    public <R> R delete(Map<String, Object> params,Class<R> cls) throws DaoException {
        // Deletes the object named by objId; for example, resource URI /users and objId 42 give
        // /users/42.
        String resUri = this.getResourceUri() + "/" + this.getObjId();
        return this.delete(resUri, params, cls);
    }

    @Override
    public String delete(Map<String, Object> params) throws DaoException {
        // Passes String.class so the response comes back converted to a String.
        return this.delete(params,String.class);
    }
    
    public void deletePendingRequestByKey(String key) {
        // Uses the stored api without a reference type.
        PendingRequest request = PendingRequest.initWithApi(api, pendingAllowDuplicate);
        request.deletePendingByKey(key);
    }
    
    public void deletePendingRequestByReferenceType() {
        // "DefaultReferenceType" is the type used by every overload that omits one, so the default
        // overloads all address the same queue entries.
        this.deletePendingRequestByReferenceType("DefaultReferenceType");
    }
    
    public void deletePendingRequestByReferenceType(String referenceType) {
        PendingRequest request = PendingRequest.initWithApi(api, referenceType, pendingAllowDuplicate);
        request.deletePendingByReference(referenceType);
    }

    public void disablePendingQueueForPost() {
        // Only stops new queued posts. The stored api and flags are kept, so queued jobs can still
        // be listed, counted and deleted.
        this.pendingQueueEnabled = false;
    }

    public void enablePendingQueueForPost(Api api, boolean pendingAllowDuplicate, boolean needLoginToPost) {
        // Delegates with a null cache Api, which clears any cache Api set earlier.
        enablePendingQueueForPost(api, pendingAllowDuplicate, needLoginToPost,null);
    }

    public void enablePendingQueueForPost(Api api, boolean pendingAllowDuplicate, boolean needLoginToPost, Api effectCacheApi) {
        // Replaces all four pending settings at once.
        this.pendingQueueEnabled = true;
        this.api = api;
        this.pendingAllowDuplicate = pendingAllowDuplicate;
        this.needLoginToPost = needLoginToPost;
        this.effectCacheApi = effectCacheApi;
    }
    
    protected <R> R get(String resUri, Map<String, Object> params, TypeReference<R> typeReference) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(resUri, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        try {
            // Reads the body as a string and parses it with the TypeReference, which keeps generic
            // types such as List<T>.
            obj = parseResponse(typeReference, clientResource.get());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }

    @Override
    protected <R> R get(String resUri, Map<String, Object> params, Class<R> cls) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(resUri, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        try {
            // Here ClientResource converts the response itself into cls.
            obj = clientResource.get(cls);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }
    
    @Override
    public T get(Map<String, Object> params) throws DaoException {
        String resUri = this.getResourceUri();
        // The id is appended only when non-empty, so a DAO without an id reads the bare resource
        // URI.
        if (!TextUtils.isEmpty(this.getObjId())) {
            resUri += "/" +this.getObjId();
        }
        // The response type is the first type argument of the direct generic superclass; for
        // example, UserDao extends RestDao<User> gives User. The direct superclass must therefore
        // be parameterized.
        return (T)this.get(resUri,params, (Class)((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    public Api getApi() {
        return api;
    }

    public Api getEffectCacheApi() {
        return this.effectCacheApi;
    }
    
    public int getPendingRequestCount() {
       return getPendingRequestCount("DefaultReferenceType");
    }
    
    public int getPendingRequestCount(String referenceType) {
        PendingRequest request = PendingRequest.initWithApi(api, referenceType, pendingAllowDuplicate);
        return request.total();
    }
  
    protected abstract String getResourceUri();
    
    public boolean isNeedLoginToPost() {
        return needLoginToPost;
    }

    public boolean isPendingAllowDuplicate() {
        return pendingAllowDuplicate;
    }
    
    public List<T> listPendingRequest(int pageIndex, int pageSize) {
        return this.listPendingRequest("DefaultReferenceType", pageIndex, pageSize);
    }
    
    public List<T> listPendingRequest(String referenceType, int pageIndex, int pageSize) {
        PendingRequest request = PendingRequest.initWithApi(api, referenceType, pendingAllowDuplicate);
        // Each queued job comes back as a map and is converted to the entity class. Page index and
        // size are passed through unchanged.
        List<Map<String, Object>> dLists = request.listPendingJobPage(pageIndex, pageSize);
        Class<T> cls = getEntityClass();
        List<T> ts = new ArrayList<T>();
        for (Map<String, Object> item: dLists) {
            ts.add(PojoConverter.map2pojo(item, cls));
        }
        return ts;
    }
    
    protected <R> R patch(String url, Map<String, Object> fields, Map<String, Object> params, TypeReference<R> typeReference) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(url, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        // The cast routes the fields map through the same addField(Object) overload that post and
        // put use for their items.
        clientResource.addField((Object) fields);
        try {
            obj = parseResponse(typeReference, clientResource.patch());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }

    protected <R> R patch(String url, Map<String, Object> fields, Map<String, Object> params, Class<R> resultType) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(url, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        clientResource.addField((Object) fields);
        try {
            obj = clientResource.patch(resultType);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }
    
    @Override
    public <R> R patch(Map<String, Object> fields, Map<String, Object> params, Class<R> resultType) throws DaoException {
        // Patches the single object at resourceUri/objId; the id is appended unconditionally here.
        String url = this.getResourceUri() + "/" + this.getObjId();
        return patch(url, fields, params, resultType);
    }

    @Override
    public String patch(Map<String, Object> fields, Map<String, Object> params) throws DaoException {
        return this.patch(fields, params, String.class);
    }
    
    @Override
    public <R> R post(T item, Map<String, Object> params, Class<R> resultType) throws DaoException {
        // Posts to the resource URI without the object id.
        return post(this.getResourceUri(), item, params, resultType);
    }

    protected <R> R post(String resUri, Object item, Map<String, Object> params, TypeReference<R> type) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(resUri, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        clientResource.addField(item);
        try {
            obj = parseResponse(type, clientResource.post());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }
    
    protected <R> R post(String resUri, Object item, Map<String, Object> params, Class<R> resultType) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(resUri, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        clientResource.addField(item);
        try {
            obj = clientResource.post(resultType);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }

    @Override
    public String post(T item, Map<String, Object> params) throws DaoException {
        return this.post(item, params, String.class);
    }
    
    public boolean postWithPendingQueue(T item, Map<String, Object> params, String key) {
        // Queues a POST instead of sending it, and returns false when the queue is disabled.
        return postWithPendingQueue(item, params, key, "DefaultReferenceType");
    }
    
    public boolean postWithPendingQueue(T item, Map<String, Object> params, String key, String referenceType) {
        return postWithPendingQueue(this.getResourceUri(), item, params, key, referenceType);
    }
    
    protected boolean postWithPendingQueue(String resUri, T item, Map<String, Object> params, String key, String referenceType) {
        IHttpClientInterface clientInterface = createClientInterface(resUri, item, params);
        // Marks the queued request as a POST before handing it to the queue.
        clientInterface.setMethod("POST");
        return sendPendingRequest(clientInterface, key, referenceType);
    }

    @Override
    public <R> R put(T item, Map<String, Object> params, Class<R> resultType) throws DaoException {
        // Put targets resourceUri/objId, as delete and patch do.
        String resUri = this.getResourceUri() + "/" + this.getObjId();
        return this.put(resUri, item, params, resultType);
    }
    
    protected <R> R put(String resUri, Object item, Map<String, Object> params, TypeReference<R> type) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(resUri, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        clientResource.addField(item);
        try {
            obj = parseResponse(type, clientResource.put());
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }

    protected <R> R put(String resUri, Object item, Map<String, Object> params, Class<R> resultType) throws DaoException {
        R obj = null;
        ClientResource clientResource = new ClientResource(resUri, this.getCAString(), this.getProtocol());
        clientResource.bindArgument(params);
        clientResource.addField(item);
        try {
            obj = clientResource.put(resultType);
        } catch (ResourceException e) {
            throw new DaoException(e);
        }
        return obj;
    }
    
    @Override
    public String put(T item, Map<String, Object> params) throws DaoException {
        return this.put(item, params, String.class);
    }

    /**
     * The setters change what later pending-queue calls use but do not enable the queue.
     */
    public void setApi(Api api) {
        this.api = api;
    }

    public void setEffectCacheApi(Api effectCacheApi) {
        this.effectCacheApi = effectCacheApi;
    }

    public void setNeedLoginToPost(boolean needLoginToPost) {
        this.needLoginToPost = needLoginToPost;
    }
    
    public void setPendingAllowDuplicate(boolean pendingAllowDuplicate) {
        this.pendingAllowDuplicate = pendingAllowDuplicate;
    }
    
}
