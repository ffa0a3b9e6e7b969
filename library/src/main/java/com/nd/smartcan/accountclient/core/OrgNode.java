/*
 * Represents an organization node for Jackson, mapping snake_case fields to properties and
 * omitting null values when writing. Any JSON field without a declared property goes to
 * setAdditionalProperty and is written back at the top level through getAdditionalProperties, so a
 * read-then-write round trip keeps unknown fields.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 组织节点（部门）
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrgNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Numeric ids are primitives, so they are 0 when the JSON leaves them out.
     */
    @JsonProperty("node_id")
    private long nodeId;
    @JsonProperty("org_id")
    private long orgId;
    @JsonProperty("parent_id")
    private long parentId;
    @JsonProperty("node_name")
    private String nodeName;
    @JsonProperty("node_full_name")
    private String nodeFullName;
    /**
     * Starts as an empty map, but a JSON null for org_exinfo can still set it to null.
     */
    @JsonProperty("org_exinfo")
    private Map<String, Object> orgExinfo = new HashMap<String, Object>();

    /**
     * Filled only by setAdditionalProperty; a repeated name keeps the last value, because
     * HashMap.put replaces the earlier one.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeFullName() {
        return nodeFullName;
    }

    public void setNodeFullName(String nodeFullName) {
        this.nodeFullName = nodeFullName;
    }

    public Map<String, Object> getOrgExinfo() {
        return orgExinfo;
    }

    /**
     * 服务端返回的其它字段
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }
}
