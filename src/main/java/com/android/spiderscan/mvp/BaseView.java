/*
 * Views implement it to receive either a BaseEntity result or an error message.
 */
package com.android.spiderscan.mvp;

import com.android.spiderscan.mvp.entity.BaseEntity;

public interface BaseView {

    void onSuccess(BaseEntity entity);

    void onError(String errorMsg);
}
