/*
 * Describes one data source as a Jackson-bound bean. It holds the Api to call, whether results are
 * a list or a single detail, the expiry, the page size, and how the last page is recognised. A
 * nested ResponseField names the key and sort fields of responses; it is bound through the field
 * itself, as it has no accessor. Unknown JSON properties are kept in a map and written back out,
 * and null properties are left out of the output. Each property has a plain setter for Jackson and
 * a with-method that returns this for chaining.
 */
package com.nd.smartcan.frame.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.nd.smartcan.datalayer.cache.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩展显示数据集合
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"type", "apiId", "mode", "increment", "expire", "pagesize", "response_field", "api"})
public class DataSourceDefine {

    /**
     * 详情类型
     */
    public static final String MODE_DETAIL = "detail";

    /**
     * 列表类型
     */
    public static final String MODE_LIST = "list";

    /**
     * 最后一页0为条件：每次返回的条数=0
     */
    public static final int LASTPAGECONDITION_ZERO = 0;

    /**
     * 最后一页1为条件：每次返回的条数小于请求的条数
     */
    public static final int LASTPAGECONDITION_LESSTHANPAGESIZE = 1;

    /*
     *  最后一页状态为0
     */
    public static final int LAST_PAGE_ZERO = 0;

    /**
     * 最后一页状态为1
     */
    public static final int LAST_PAGE_ONE = 1;

    /**
     * 数据类型, 默认为缓存代理
     */
    @JsonProperty("type")
    private String type = "cacheProxy";
    /**
     * 接口
     */
    @JsonProperty("apiId")
    private Api apiId;

    /**
     * 数据模式，list:列表，detail:详情
     */
    @JsonProperty("mode")
    private String mode = MODE_LIST;

    /**
     * 递增方式
     */
    @JsonProperty("increment")
    private Integer increment = 0;

    /**
     * 缓存过期时间
     */
    @JsonProperty("expire")
    private Integer expire = 600;

    /**
     * 每页数据大小
     */
    @JsonProperty("pagesize")
    private Integer pagesize = 50;

    /**
     * 最后一页条件 0：当前返回结果为0 1：当前返回条数小于请求条数
     */
    @JsonProperty("lastPageCondition")
    private int lastPageCondition = LASTPAGECONDITION_LESSTHANPAGESIZE;

    /**
     * 响应字段定义
     */
    @JsonProperty("response_field")
    private ResponseField responseField = new ResponseField();


    /**
     * RestFul根地址
     */
    @JsonProperty("api")
    private String api;

    /**
     * 类型ID
     */
    @JsonProperty("classId")
    private String classId;

    // The map is hidden from Jackson as a property; its entries are read and written through the
    // any-getter and any-setter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return additionalProperties
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes by the caller show up in later serialization.
        return this.additionalProperties;
    }

    /**
     * @return api
     */
    @JsonProperty("api")
    public String getApi() {
        return api;
    }

    /**
     * @return apiId
     */
    @JsonProperty("apiId")
    public Api getApiId() {
        // Null by default, which omits it from the output until it is set.
        return apiId;
    }

    /**
     * @return classId
     */
    @JsonProperty("classId")
    public String getClassId() {
        return classId;
    }

    /**
     * @return expire
     */
    @JsonProperty("expire")
    public Integer getExpire() {
        // Defaults to 600; setting null removes it from the serialized output.
        return expire;
    }

    /**
     * @return increment
     */
    @JsonProperty("increment")
    public Integer getIncrement() {
        // Defaults to 0.
        return increment;
    }

    /**
     * @return lastPageCondition
     */
    @JsonProperty("lastPageCondition")
    public int getLastPageCondition() {
        // Defaults to LASTPAGECONDITION_LESSTHANPAGESIZE. With a page size of 50, a page returning
        // 30 items counts as the last page; under LASTPAGECONDITION_ZERO only an empty page does.
        // Being a primitive, it is never null and is always serialized.
        return lastPageCondition;
    }

    /**
     * @return mode
     */
    @JsonProperty("mode")
    public String getMode() {
        // Defaults to MODE_LIST; the other defined value is MODE_DETAIL.
        return mode;
    }

    /**
     * @return pagesize
     */
    @JsonProperty("pagesize")
    public Integer getPagesize() {
        // Defaults to 50 and is the requested count that the last-page condition compares against.
        return pagesize;
    }

    /**
     * @return type
     */
    @JsonProperty("type")
    public String getType() {
        // Defaults to "cacheProxy".
        return type;
    }

    /**
     * @param name
     * @param value
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Receives every JSON property without a mapping of its own; a repeated name overwrites
        // the earlier value.
        this.additionalProperties.put(name, value);
    }

    /**
     * @param api
     */
    @JsonProperty("api")
    public void setApi(String api) {
        this.api = api;
    }

    /**
     * @param apiId
     */
    @JsonProperty("apiId")
    public void setApiId(Api apiId) {
        this.apiId = apiId;
    }

    /**
     * @param classId
     */
    @JsonProperty("classId")
    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * @param expire
     */
    @JsonProperty("expire")
    public void setExpire(Integer expire) {
        // Accepts null, which then drops the property from output because of NON_NULL.
        this.expire = expire;
    }

    /**
     * @param increment
     */
    @JsonProperty("increment")
    public void setIncrement(Integer increment) {
        this.increment = increment;
    }

    /**
     * @param lastPageCondition
     */
    @JsonProperty("lastPageCondition")
    public void setLastPageCondition(int lastPageCondition) {
        this.lastPageCondition = lastPageCondition;
    }

    /**
     * @param mode
     */
    @JsonProperty("mode")
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @param pagesize
     */
    @JsonProperty("pagesize")
    public void setPagesize(Integer pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * @param type
     */
    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param name
     * @param value
     * @return
     */
    public DataSourceDefine withAdditionalProperty(String name, Object value) {
        // Same effect as setAdditionalProperty but chainable.
        this.additionalProperties.put(name, value);
        return this;
    }

    /**
     * @param api
     * @return
     */
    public DataSourceDefine withApi(String api) {
        this.api = api;
        return this;
    }

    /**
     * @param apiId
     * @return
     */
    public DataSourceDefine withApiId(Api apiId) {
        this.apiId = apiId;
        return this;
    }

    /**
     * @param classId
     * @return
     */
    public DataSourceDefine withClassId(String classId) {
        this.classId = classId;
        return this;
    }

    /**
     * @param expire
     * @return
     */
    public DataSourceDefine withExpire(Integer expire) {
        this.expire = expire;
        return this;
    }

    /**
     * @param increment
     * @return
     */
    public DataSourceDefine withIncrement(Integer increment) {
        this.increment = increment;
        return this;
    }

    /**
     * @param keyField
     * @return
     */
    public DataSourceDefine withKeyField(String keyField) {
        // Writes through to the nested ResponseField created with this object, relying on that
        // field being non-null.
        this.responseField.setKeyField(keyField);
        return this;
    }

    /**
     * @param lastPageCondition
     * @return
     */
    public DataSourceDefine withLastPageCondition(int lastPageCondition) {
        // Takes one of the LASTPAGECONDITION_ constants; other values are stored as given.
        this.lastPageCondition = lastPageCondition;
        return this;
    }

    /**
     * @param mode
     * @return
     */
    public DataSourceDefine withMode(String mode) {
        this.mode = mode;
        return this;
    }

    /**
     * @param pagesize
     * @return
     */
    public DataSourceDefine withPagesize(Integer pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    /**
     * @param sortField
     * @return
     */
    public DataSourceDefine withSortField(String sortField) {
        // Also writes through to the nested ResponseField.
        this.responseField.setSortField(sortField);
        return this;
    }

    /**
     * @param type
     * @return
     */
    public DataSourceDefine withType(String type) {
        // Replaces the "cacheProxy" default.
        this.type = type;
        return this;
    }

}
