// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides:
// an image to share, given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享的图片
 */
public class UMImage {

    private String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }
}
