/*
 * Object exposed to a WebView's JavaScript, which turns each script call into a Message with a
 * numeric what code and an optional string payload and sends it to the Handler given at
 * construction. Those calls arrive on a WebView thread, so the handler's own thread does the real
 * work. Nothing is returned to the script, so replies must go back through the page by other
 * means.
 */
package com.android.spiderscan.activity.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * 说明： JS method
 */

public class SpiderBimModel3D {
    private Context mContext;
    private Handler mHandler;

    public SpiderBimModel3D(Context ctx, Handler h) {
        mContext = ctx;
        mHandler = h;
    }

    @JavascriptInterface
    public void getComponentInfo(String json) {
        Message message = new Message();
        message.what = 0;
        message.obj = json;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void getComponentInfo(String json,String json2) {
        Message message = new Message();
        message.what = 0;
        message.obj = json+","+json2;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void modelLoadFinished() {
        // Calls without data send an empty message that carries only its code.
        mHandler.sendEmptyMessage(1);
    }

    @JavascriptInterface
    public void getBenchIds(String benchIds){
        Message message = new Message();
        message.what = 2;
        message.obj = benchIds;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void getPosition(String position){
        Message message = new Message();
        message.what = 7;
        message.obj = position;
        mHandler.sendMessage(message);
    }
    @JavascriptInterface
    public void showToastMessage(String position){
        Message message = new Message();
        message.what = 3;
        message.obj = position;
        mHandler.sendMessage(message);
    }
    @JavascriptInterface
    public void rotationTranslationModel(String position){
        Message message = new Message();
        message.what = 4;
        message.obj = position;
        mHandler.sendMessage(message);
    }
    @JavascriptInterface
    public void renderfinish(){
        mHandler.sendEmptyMessage(5);
    }
    @JavascriptInterface
    public void renderbegin(){
        mHandler.sendEmptyMessage(6);
    }
    @JavascriptInterface
    public void selectWaterMark(String guid){
        Message message = new Message();
        message.what = 9;
        message.obj = guid;
        mHandler.sendMessage(message);
    }
    @JavascriptInterface
    public void pageRead(){
        mHandler.sendEmptyMessage(10);
    }
    @JavascriptInterface
    public void getAppUECode(){
        mHandler.sendEmptyMessage(11);
    }
    @JavascriptInterface
    public void getAppVersion(){
        mHandler.sendEmptyMessage(12);
    }
    /**
     * Sends code 8 only and returns nothing to the script.
     */
    @JavascriptInterface
    public void getToken(){
        mHandler.sendEmptyMessage(8);
    }
    @JavascriptInterface
    public void getUserName(){
        mHandler.sendEmptyMessage(13);
    }
    @JavascriptInterface
    public void initLoadModel(){
        mHandler.sendEmptyMessage(14);
    }
}
