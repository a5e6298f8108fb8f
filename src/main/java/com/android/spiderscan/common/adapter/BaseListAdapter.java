/*
 * Keeps the rows in an internal list and adapts it to a ListView, leaving row layout, holder
 * creation and binding to three abstract hooks. getView inflates a row only when no recycled view
 * built from the same layout id is available, stores that id with the holder in the row's tag, and
 * binds data on every call. The list mutators change data only, so callers must notify the
 * ListView themselves.
 */
package com.android.spiderscan.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用ListView的adapter
 * TModel:实体数据类型 TViewHolder:行控件的持有者
 * Subclasses give the row layout, build the holder from a new row and fill it on every bind.
 */
public abstract class BaseListAdapter<TModel, TViewHolder> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Owned by the adapter. setList and appendList copy rows into it rather than keeping the
     * caller's list.
     */
    public List<TModel> mList;

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = new ArrayList<TModel>();
    }

    /**
     * Replaces the rows; call notifyDataSetChanged afterwards.
     */
    public void setList(List<TModel> list) {
        // Passing the adapter's own list would clear it before addAll and lose every row, so it is
        // left unchanged.
        if (list == mList) {
            return;
        }
        mList.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            mList.addAll(list);
        }
    }

    /** 追加一页数据 */
    public void appendList(List<TModel> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public List<TModel> getList() {
        return mList;
    }

    public void set(int position, TModel model) {
        mList.set(position, model);
    }

    public void clear() {
        mList.clear();
    }

    public int size() {
        return mList.size();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TModel model = mList.get(position);
        int layoutId = getLayoutId(model);
        // A view whose tag is not a RowTag is treated as not reusable and is replaced by a fresh
        // row.
        RowTag tag = convertView != null && convertView.getTag() instanceof RowTag
                ? (RowTag) convertView.getTag() : null;
        // A recycled row is reused only when it was built from the same layout.
        if (tag == null || tag.mLayoutId != layoutId) {
            convertView = mInflater.inflate(layoutId, parent, false);
            tag = new RowTag();
            tag.mLayoutId = layoutId;
            // The holder is built once per inflated row and reused on later binds of that view.
            tag.mHolder = getViewById(convertView, model);
            convertView.setTag(tag);
        }
        // The cast is unchecked. The holder came from getViewById for this same layout id, so it
        // matches TViewHolder.
        populateData(position, model, (TViewHolder) tag.mHolder);
        return convertView;
    }

    /** 行布局id */
    protected abstract int getLayoutId(TModel model);

    /** 从新建的行中找出控件 */
    protected abstract TViewHolder getViewById(View view, TModel model);

    /** 控件填充数据 */
    protected abstract void populateData(int position, TModel model, TViewHolder holder);

    private static class RowTag {
        int mLayoutId;
        Object mHolder;
    }
}
