/*
 * Names the key field and sort field of a data source's responses, bound to JSON as key_field and
 * sort_field. Unknown properties are collected in a map and written back out. Both names default
 * to empty strings, so NON_NULL still writes them when unset; only explicit nulls are dropped.
 */
package com.nd.smartcan.frame.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应数据定义
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"key_field", "sort_field"})
public class ResponseField {

    /**
     * 主键字段名称
     */
    @JsonProperty("key_field")
    private String keyField = "";

    /**
     * 排序字段名称
     */
    @JsonProperty("sort_field")
    private String sortField = "";

    // Hidden from Jackson as a property; its entries go in and out through the any-setter and
    // any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return additionalProperties
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy.
        return this.additionalProperties;
    }

    /**
     * @return keyField
     */
    @JsonProperty("key_field")
    public String getKeyField() {
        return keyField;
    }

    /**
     * @return sortField
     */
    @JsonProperty("sort_field")
    public String getSortField() {
        return sortField;
    }

    /**
     * @param name
     * @param value
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated name overwrites the earlier value.
        this.additionalProperties.put(name, value);
    }

    /**
     * @param keyField
     */
    @JsonProperty("key_field")
    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    /**
     * @param sortField
     */
    @JsonProperty("sort_field")
    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * @param name
     * @param value
     * @return
     */
    public ResponseField withAdditionalProperty(String name, Object value) {
        // Chainable form of setAdditionalProperty.
        this.additionalProperties.put(name, value);
        return this;
    }

    /**
     * @param keyField
     * @return
     */
    public ResponseField withKeyField(String keyField) {
        // Used by DataSourceDefine.withKeyField through its nested instance.
        this.keyField = keyField;
        return this;
    }

    /**
     * @param sortField
     * @return
     */
    public ResponseField withSortField(String sortField) {
        // Used by DataSourceDefine.withSortField; passing null drops sort_field from the output.
        this.sortField = sortField;
        return this;
    }
}
