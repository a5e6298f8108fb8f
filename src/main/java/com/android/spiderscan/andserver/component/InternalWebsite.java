package com.android.spiderscan.andserver.component;

import com.android.spiderscan.common.base.BaseApplication;
import com.yanzhenjie.andserver.framework.website.AssetsWebsite;

/**
 * This implementation of {@link AssetsWebsite} directs the service path to /web of assets.
 */
public class InternalWebsite extends AssetsWebsite {

    /**
     * Initialize.
     */
    public InternalWebsite() {
        // The path is relative to the assets root, so pages live under assets/web.
        super(BaseApplication.getInstance(), "/web");
    }
}
