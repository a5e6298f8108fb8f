/*
 * Provides a list-backed base for ListView adapters. setList and appendList convert raw items into
 * the model type: each item's toString text is parsed with Gson into the class that the subclass
 * names as its type argument. Rendering is passed to populateData.
 */
package com.android.spiderscan.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用adapter
 * TModel:实体数据类型
 */
public abstract class BaseModelAdapter<TModel> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Public and replaceable by setList. None of the mutators call notifyDataSetChanged, so
     * callers must do it after changing the list.
     */
    public List<TModel> mList;

    public BaseModelAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = new ArrayList<TModel>();
    }

    public void setList(List<TModel> list) {
        // The old items are cleared before conversion, so a failure part way through never mixes
        // old and new data.
        mList.clear();
        try {
            // Reads the type argument from the direct generic superclass. This works only when a
            // subclass extends BaseModelAdapter<SomeModel> directly; otherwise the cast throws and
            // the catch below takes over.
            Class cls = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            for (Object item : list) {
                // Each item is turned to text and parsed again, so a JSONObject item becomes an
                // instance of the model class through Gson.
                mList.add((TModel) new Gson().fromJson(item.toString(), cls));
            }
        }
        catch (Exception ex) {
            // On any exception, items already converted are dropped and the adapter keeps the
            // passed list object itself. Later add and clear calls then change the caller's list.
            mList = list;
        }

    }

    public void set(int position, TModel mode) {
        mList.set(position, mode);
    }

    public void add(TModel mod) {
        mList.add(mod);
    }

    public List<TModel> getList() {
        return mList;
    }

    public void appendList(List<Object> list) {
        // Uses the same reflective lookup as setList but has no fallback, so any failure here
        // propagates to the caller.
        Class cls = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        for (Object item : list) {
            mList.add((TModel) new Gson().fromJson(item.toString(), cls));
        }
    }

    public void addAllList(List<TModel> list) {
        mList.addAll(list);
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public TModel getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All rendering, including reuse of convertView, is left to populateData.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = populateData(position, convertView, parent);

        return view;
    }

    protected abstract View populateData(int position, View convertView, ViewGroup parent);


}
