/*
 * Holds one ucid string with a getter and a setter.
 */
package com.bribenex.sdk.utils;

public class TXUserInfo {
    private String ucid;

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getUcid() {
        return ucid;
    }
}
