/*
 * Provides a generic RecyclerView adapter. Subclasses supply a layout id, a factory that wraps an
 * inflated view in a holder, and populateData to bind one model to one holder. The adapter is also
 * a click and long-click listener that forwards events to one optional item listener; subclasses
 * must attach it to their views themselves.
 */
package com.android.spiderscan.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用recyclerView的Adapter
 */
public abstract class BaseRecyclerViewAdapter<TModel,TViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v);

        void onItemLongClick(View v);
    }

    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Null until setList is called. getItemCount treats null as empty, but appendList, add and
     * remove need a list to be set first.
     */
    private List<TModel> mDatas;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行View的初始化
        TViewHolder holder = getViewById(LayoutInflater.from(mContext).inflate(getLayoutId(),null,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //控件填充数据
        populateData(position,mDatas.get(position), (TViewHolder) holder);
    }


    @Override
    public int getItemCount() {
        return mDatas!=null?mDatas.size():0;
    }

    /** 点击事件的集合 */
    @Override
    public void onClick(final View v) {
        // Without a registered listener the click is ignored.
        if(mOnItemClickListener!=null)
        {
            mOnItemClickListener.onItemClick(v);
        }

    }

    /** 长按事件的集合 */
    @Override
    public boolean onLongClick(final View v) {
        if(mOnItemClickListener!=null)
        {
            mOnItemClickListener.onItemLongClick(v);
        }
        // Returns false, so the long press is not consumed and a normal click may still follow.
        return false;
    }

    /** 布局id */
    protected abstract int getLayoutId();

    protected abstract TViewHolder getViewById(View v);

    protected abstract void populateData(int position,TModel model, TViewHolder holder);

    /** 设置集合标签 */
    public void setList(List<TModel> list) {
        // Stores the reference without notifying, so the caller must call notifyDataSetChanged.
        mDatas = list;

    }

    public void appendList(List<TModel> list) {
        mDatas.addAll(list);
    }

    /**
     * 添加一个元素
     */
    public void add(TModel model, int position) {
        mDatas.add(position, model);
        // Inserts and notifies for just that position, so RecyclerView can animate the new row.
        notifyItemInserted(position);
    }

    /**
     * 删除一个元素
     */
    public void remove(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

}
