package com.android.spiderscan;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.android.spiderscan.common.view.pull.PullToRefreshLayout;
import com.android.spiderscan.common.view.pull.pullableview.PullableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host and the resource step: a layout of the app's own resources inflates through R, with the
 * app's own views in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void inflatesAnAppLayoutThroughR() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.common_listview_layout, null);
        assertTrue(root.findViewById(R.id.refresh_view) instanceof PullToRefreshLayout);
        assertTrue(root.findViewById(R.id.content_view) instanceof PullableListView);
    }
}
