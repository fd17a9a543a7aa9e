// Stand-in for Tencent YSDK's screen capturer hook: a plain local replacement so the app's code runs; not the vendor's SDK.
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
