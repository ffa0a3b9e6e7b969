/*
 * Plain mutable holder that pairs an organisation node id with its organisation id and a path
 * string, with no validation or derived values.
 */
package com.nd.smartcan.accountclient.model;

/**
 * 组织节点扩展信息
 *
 */
public final class OrgNodeExtend {

    /**
     * 组织节点ID
     */
    private long nodeId;

    /**
     * 节点路径
     */
    private String path;

    /**
     * 组织ID
     */
    private long orgId;

    public OrgNodeExtend() {
    }

    /**
     * The argument order is nodeId, orgId, path, which differs from the field order, and swapping
     * the two longs still compiles.
     */
    public OrgNodeExtend(long nodeId, long orgId, String path) {
        this.nodeId = nodeId;
        this.path = path;
        this.orgId = orgId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getPath() {
        return path;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
