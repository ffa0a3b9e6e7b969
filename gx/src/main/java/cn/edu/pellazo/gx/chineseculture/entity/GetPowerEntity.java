/*
 * Serializable result holding one authority flag. The only constructor requires the flag, and the
 * setter can change it afterwards.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 获取权限接口返回结果bean
 */
public class GetPowerEntity implements Serializable{
    private boolean authority;

    public GetPowerEntity(boolean authority) {
        this.authority = authority;
    }

    public boolean isAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }
}
