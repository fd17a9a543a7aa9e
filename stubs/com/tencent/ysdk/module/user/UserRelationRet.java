// Stand-in for Tencent YSDK's relation (friend info) result: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public int platform;
    public String msg;
    public Vector<PersonInfo> persons;
}
