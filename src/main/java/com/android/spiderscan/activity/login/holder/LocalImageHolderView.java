/*
 * Supplies each page of a ConvenientBanner carousel: createView inflates one page layout and keeps
 * its image and text views, then UpdateUI fills those views for a given position. The list passed
 * in is used only for its size, so the text button shows on the last page alone. Tapping it opens
 * LoginActivity and finishes the current screen.
 */
package com.android.spiderscan.activity.login.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.login.LoginActivity;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;

public class LocalImageHolderView implements Holder<Integer> {
    private ImageView imageView;
    private Context mContext;
    private TextView mTextView;
    /**
     * Replaced by the constructor argument; only its size is read, to find the last page.
     */
    private ArrayList<Integer> localImages = new ArrayList<>();

    public LocalImageHolderView(ArrayList<Integer> localImages) {
        this.localImages = localImages;
    }

    @Override
    public View createView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_convernientbanner_local_view, null);
        imageView = view.findViewById(R.id.local_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mTextView = view.findViewById(R.id.local_txt_in);
        return view;
    }

    /**
     * Needs createView to have run first on this holder, since it writes into the views saved
     * there. For example, with three images, position 2 shows the button while positions 0 and 1
     * hide it.
     */
    @Override
    public void UpdateUI(Context context, final int position, Integer data) {
        imageView.setImageResource(data);
        // only the last page shows the entry button
        if (position == localImages.size() - 1) {
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.GONE);
        }

        // The listener is replaced on every call, including when the button is hidden.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is the one given to createView; it must be an Activity or the cast
                // below throws ClassCastException.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                ((Activity)mContext).finish();
            }
        });
    }
}
