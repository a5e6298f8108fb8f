package com.android.spiderscan.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;

/**
 *
 * 实体类为json数据时可用
 * 通用recyclerView的Adapter
 */
public abstract class
BaseRecyclerJsonAdapter<TViewHolder extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<JSONObject,TViewHolder> {

    /**
     * RecyclerView adapter whose rows are JSONObject items, bound by subclasses in populateData.
     */
    public BaseRecyclerJsonAdapter(Context context) {
        super(context);
    }


}
