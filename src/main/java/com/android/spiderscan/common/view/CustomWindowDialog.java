/*
 * A Dialog that lists either strings or a caller's list in a ListView, one plain text row per
 * element. Item taps go straight to the caller's listener, and a tap on the content view dismisses
 * the dialog. One initDialog overload fills mList and builds the content view.
 */
package com.android.spiderscan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.UIHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomWindowDialog<T> extends Dialog {
    private Context mContext;
    /**
     * Must hold a List, because getItem casts it to one. Both initDialog overloads keep that true.
     */
    private Collection<T> mList;
    private CustomWindowAdapter mAdapter;

    public CustomWindowDialog(Context context) {
        super(context, R.style.myDialog);
        mContext = context;
        mList = new ArrayList<>();
        mAdapter = new CustomWindowAdapter();

    }

    public void initDialog(AdapterView.OnItemClickListener listener, String... param) {
        for (int i = 0; i < param.length; i++) {
            // Strings are appended, not replaced, so calling this twice lists both sets. The cast
            // to T is unchecked and stores the Strings unchanged.
            mList.add((T) param[i]);
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_custom_window_list, null);
        ListView lv = (ListView) contentView.findViewById(R.id.custom_window_list_lv);
        lv.setOnItemClickListener(listener);
        lv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A touch outside the dialog and the back key both cancel it.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(contentView);
    }

    public void initDialog(AdapterView.OnItemClickListener listener, List<T> list) {
        // Keeps the caller's list itself, so later changes to it show up after
        // notifyDataSetChanged. A null list yields an empty dialog, because getCount returns 0.
        mList = list;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_custom_window_list, null);
        ListView lv = (ListView) contentView.findViewById(R.id.custom_window_list_lv);
        lv.setOnItemClickListener(listener);
        lv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(contentView);
    }

    class CustomWindowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mList != null? mList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (mList != null ? ((List<T>)mList).get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Builds a new TextView on each call: 50 dp high, with 15 dp left padding and text
            // from the element's toString.
            TextView tv = new TextView(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.dip2px(mContext, 50));
            tv.setLayoutParams(lp);
            tv.setPadding(UIHelper.dip2px(mContext, 15), 0, 0 ,0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(mContext.getResources().getColor(R.color.black_32));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv.setText(getItem(position).toString());
            return tv;
        }
    }
}
