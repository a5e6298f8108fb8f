// Stand-in for the umeng share SDK (com.umeng.socialize), which no served registry provides:
// a web page to share.
package com.umeng.socialize.media;

/**
 * 分享的网页
 */
public class UMWeb {

    private String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mThumb = thumb;
    }

    public String toUrl() {
        return mUrl;
    }
}
