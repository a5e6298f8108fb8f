// Stand-in for com.bigkoo:convenientbanner (ConvenientBanner), which no served registry provides:
// only the page holder interface that the app's holders implement.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds one banner page and fills it with its data.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
