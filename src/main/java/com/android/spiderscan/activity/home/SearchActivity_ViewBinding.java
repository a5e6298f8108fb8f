/*
 * Connects a SearchActivity to its layout for ButterKnife: the constructor looks up eight views by
 * id and stores each one in the activity's matching field, and unbind clears those fields again.
 * The single-argument constructor searches the window's decor view, so the activity's content must
 * already be set when it runs. A binding can be unbound only once.
 */
package com.android.spiderscan.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;
import com.android.spiderscan.common.view.MultipleTextViewGroup;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks this binding as released.
   */
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchBtnBack = Utils.findRequiredViewAsType(source, R.id.search_btn_back, "field 'searchBtnBack'", ImageButton.class);
    target.searchEditSearch = Utils.findRequiredViewAsType(source, R.id.search_edit_search, "field 'searchEditSearch'", EditText.class);
    target.searchBtnRight = Utils.findRequiredViewAsType(source, R.id.search_btn_right, "field 'searchBtnRight'", TextView.class);
    target.searchTxtClear = Utils.findRequiredViewAsType(source, R.id.search_txt_clear, "field 'searchTxtClear'", TextView.class);
    target.searchMtvgWord = Utils.findRequiredViewAsType(source, R.id.search_mtvg_word, "field 'searchMtvgWord'", MultipleTextViewGroup.class);
    // The history container is looked up under home_ll_history, not a search_ id, so the search
    // layout must contain a view with that id or construction fails.
    target.searchLlHistory = Utils.findRequiredViewAsType(source, R.id.home_ll_history, "field 'searchLlHistory'", LinearLayout.class);
    target.searchListView = Utils.findRequiredViewAsType(source, R.id.search_listview, "field 'searchListView'", ListView.class);
    target.searchRlNoData = Utils.findRequiredViewAsType(source, R.id.search_rl_no_data, "field 'searchRlNoData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBtnBack = null;
    target.searchEditSearch = null;
    target.searchBtnRight = null;
    target.searchTxtClear = null;
    target.searchMtvgWord = null;
    target.searchLlHistory = null;
    target.searchListView = null;
    target.searchRlNoData = null;
  }
}
