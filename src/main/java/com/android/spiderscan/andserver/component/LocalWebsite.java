/*
 * Serves static files from the web directory that PathManager reports when the object is
 * constructed.
 */
package com.android.spiderscan.andserver.component;

import com.android.spiderscan.activity.helper.PathManager;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;

public class LocalWebsite extends StorageWebsite {

    /**
     * Initialize.
     */
    public LocalWebsite() {
        super(PathManager.getInstance().getWebDir());
    }
}
