/*
 * Serializable wrapper around one boolean authority flag. The only constructor sets it, and
 * setAuthority can change it later.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.Serializable;

public class GetPowerEntity implements Serializable {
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
