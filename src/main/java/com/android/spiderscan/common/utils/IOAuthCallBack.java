package com.android.spiderscan.common.utils;

/**
 * 请求回调：开始时 onStart，成功时 onSuccess 收到结果的 JSON 文本，失败时 onFailue 收到错误信息（可能为 null）
 */
public interface IOAuthCallBack {

    void onStart();

    void onSuccess(String result);

    void onFailue(String error);
}
