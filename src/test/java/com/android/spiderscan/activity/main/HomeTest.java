/*
 * Exercises MainActivity's home tab against the test server's home data. A banner and 25 cases
 * give a first page of 20 rows under a banner header, and loading more brings the rest. A refresh
 * goes back to one page, led by the newest case. The tests also check what a tapped banner or case
 * starts, and that a later page failing with the server gone shows the failure state. The helpers
 * find the tab by its fragment tag, count rows apart from header and footer views, and read a
 * row's name.
 */
package com.android.spiderscan.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.model.Model3DWebViewActivity;
import com.android.spiderscan.common.view.banner.BannerLayout;
import com.android.spiderscan.common.view.pull.PullToRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;

/** The home tab: banners, the case list with refresh, paging and their failures, and what a banner or a case opens. */
public class HomeTest extends SignedInTest {

    @Test
    public void showsBannersAndPagedCasesThatOpen() throws Exception {
        signIn();
        sServer.home().addBanner("活动", "", "http://127.0.0.1/active");
        // 25 cases are more than one page: the first load shows 20 rows, as the wait below
        // expects.
        for (int i = 1; i <= 25; i++) {
            sServer.home().addCase("案例" + i, "rvt", 0, "说明" + i);
        }
        MainActivity main = start(MainActivity.class, null);
        // MainActivity starts a notice screen first. Taking it off leaves the next intent to the
        // taps in this test.
        nextStarted(); // the notice
        HomeFragment home = home(main);
        ListView list = home.getView().findViewById(R.id.content_view);
        PullToRefreshLayout pull = home.getView().findViewById(R.id.refresh_view);
        idleUntil(() -> rows(list) == 20 && list.getHeaderViewsCount() == 1);
        // Position 0 is the banner header, so row 1 is the first case. That is the last one added,
        // 案例25.
        assertEquals("案例25", name(list, 1));

        home.onLoadMore(pull);
        // Loading more appends the remaining rows: 20 + 5 = 25.
        idleUntil(() -> rows(list) == 25);
        String group = sServer.home().addCase("新案例", "rvt", 0, "");
        home.onRefresh(pull);
        // A refresh drops the extra page and reloads 20 rows, now led by the case just added.
        idleUntil(() -> rows(list) == 20 && "新案例".equals(name(list, 1)));

        RecyclerView banners = (RecyclerView) ((BannerLayout) main.findViewById(R.id.home_banner_recycler)).getChildAt(0);
        // A holder for position 0 is created and bound by hand, which gives the banner image its
        // click listener without waiting on layout.
        RecyclerView.ViewHolder holder = banners.getAdapter().createViewHolder(banners, 0);
        banners.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.home_banner_item_image).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/active", web.getStringExtra("Url"));

        // Position 1 is the first case, 新案例 after the refresh. The intent carries its name and its
        // model group id inside the viewer URL.
        list.performItemClick(list, 1, 1);
        Intent model = nextStarted();
        assertEquals(Model3DWebViewActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("新案例", model.getStringExtra("Title"));
        assertTrue(model.getStringExtra("Url").contains("modelGroupId=" + group));
    }

    @Test
    public void aFailedLaterPageEndsItsLoading() throws Exception {
        signIn();
        for (int i = 1; i <= 25; i++) {
            sServer.home().addCase("案例" + i, "rvt", 0, "");
        }
        HomeFragment home = home(start(MainActivity.class, null));
        ListView list = home.getView().findViewById(R.id.content_view);
        PullToRefreshLayout pull = home.getView().findViewById(R.id.refresh_view);
        idleUntil(() -> rows(list) == 20);

        // With the server stopped, the next request fails. The field is cleared so nothing else
        // reuses the stopped server.
        sServer.stop(); // the next test starts another
        sServer = null;
        home.onLoadMore(pull);
        // Child 2 of the pull layout holds the load-more state text, which changes on failure.
        TextView loading = pull.getChildAt(2).findViewById(R.id.state_tv);
        idleUntil(() -> "加载失败".equals(loading.getText().toString()));
    }

    private static HomeFragment home(MainActivity main) {
        // The home fragment is tagged with the container id joined to its tab title.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(R.id.main_tab_content + ":首页");
    }

    private static int rows(ListView list) {
        // The list wraps its adapter once the banner header is added.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String name(ListView list, int position) {
        // Each case row is a JSON object whose file details sit under uploadFileViewModel.
        return ((JSONObject) list.getItemAtPosition(position)).optJSONObject("uploadFileViewModel").optString("name");
    }
}
