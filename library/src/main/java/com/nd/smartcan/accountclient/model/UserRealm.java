/*
 * Serializable holder of a user id and a map of realm extension data. Jackson fills it from the
 * user_id and realm_exinfo keys through the field annotations. The accessors carry @JsonIgnore, so
 * only the fields take part in JSON mapping.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class UserRealm implements Serializable {

    private final static long serialVersionUID = -3766482949545261314L;

    /**
     * 用户id
     */
    @JsonProperty("user_id")
    private long mUid;

    /**
     * 域扩展信息
     */
    @JsonProperty("realm_exinfo")
    private Map<String, Object> mRealmExInfo = new HashMap<>();

    /**
     * Returns the held map itself, so entries a caller adds change this object. With no setter,
     * the map starts empty unless Jackson fills it.
     */
    @JsonIgnore
    public Map<String, Object> getRealmExInfo() {
        return mRealmExInfo;
    }

    @JsonIgnore
    public long getUid() {
        return mUid;
    }

    @JsonIgnore
    public void setUid(long uid) {
        this.mUid = uid;
    }
}
