// Stand-in for Tencent YSDK's person info: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String nickName;
    public String openId;
    public String userId;
    public String gender;
    public String pictureSmall;
    public String pictureMiddle;
    public String pictureLarge;
    public String province;
    public String city;
    public String country;
}
