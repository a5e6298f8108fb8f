/*
 * Fixes the item type of BaseListAdapter to JSONObject and leaves the view holder type to
 * subclasses.
 */
package com.android.spiderscan.common.adapter;

import android.content.Context;

import org.json.JSONObject;

public abstract class BaseJsonAdapter<TViewHolder> extends BaseListAdapter<JSONObject, TViewHolder> {

    public BaseJsonAdapter(Context context) {
        super(context);
    }
}
