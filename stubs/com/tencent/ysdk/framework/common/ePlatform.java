// Stand-in for Tencent YSDK's login platform enum: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0), QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /** The platform with this id, or None for an unknown id. */
    public static ePlatform getEnum(int value) {
        for (ePlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        return None;
    }
}
