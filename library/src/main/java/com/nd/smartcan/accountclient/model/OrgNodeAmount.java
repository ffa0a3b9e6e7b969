/*
 * Holds the node count that Jackson reads from a response's node_amount field, ignoring any other
 * fields.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 组织节点下的节点数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class OrgNodeAmount {

    @JsonProperty("node_amount")
    private long nodeAmount;

    public long getNodeAmount() {
        return nodeAmount;
    }
}
