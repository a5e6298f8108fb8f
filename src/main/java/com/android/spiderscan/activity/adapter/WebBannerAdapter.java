/*
 * Supplies banner images to a RecyclerView, one item per HomeBannerEntity.DataBean. Each image is
 * loaded from its path with Glide and, when tapped, reports its list index to an optional
 * BannerLayout click listener. The list can come through the second constructor or through
 * setList, and it may be null.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.view.banner.BannerLayout;
import com.android.spiderscan.mvp.entity.HomeBannerEntity;
import com.bumptech.glide.Glide;

import java.util.List;

public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MzViewHolder> {

    private Context context;
    private List<HomeBannerEntity.DataBean> urlList;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;
    private int width;

    public WebBannerAdapter(Context context) {
        this.context = context;
        width = UIHelper.getScreenWidth((Activity) context);
    }

    public WebBannerAdapter(Context context, List<HomeBannerEntity.DataBean> urlList) {
        this.context = context;
        this.urlList = urlList;
        width = UIHelper.getScreenWidth((Activity) context);
    }

    /**
     * Only stores the given reference; binding and getItemCount read this list each time they run.
     */
    public void setList(List<HomeBannerEntity.DataBean> urlList) {
        this.urlList = urlList;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MzViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.home_banner_item_image);
        }
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.home_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MzViewHolder holder, int position) {
        if (urlList != null && !urlList.isEmpty()) {
            // Wraps the position onto the list, so with 3 items position 4 maps to index 1; while
            // getItemCount returns the list size, the position is already in range and stays
            // unchanged.
            final int index = position % urlList.size();
            Glide.with(context).load(urlList.get(index).getBannerImagePath()).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after binding still gets
                    // the click.
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(index);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so binding never runs until a list is supplied.
        if (urlList != null){
            return urlList.size();
        } else {
            return 0;
        }
    }
}
