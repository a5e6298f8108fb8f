/*
 * Parsed response that can also wrap another instance: the string constructor asks BaseApplication
 * for a detail parse and copies its fields, including mIsHasData, while ToList reads the list held
 * by the wrapped instance.
 */
package com.android.spiderscan.common.models;

import com.android.spiderscan.common.base.BaseApplication;

import java.util.List;

import org.json.JSONObject;

public class BaseResultModel extends BaseModel {

	private BaseResultModel mBaseResultModel;
	
	/**
	 * Leaves every field, including the wrapped mBaseResultModel, at its default value.
	 */
	public BaseResultModel(){
		
	}
	
	public BaseResultModel(String strJson) {
		mBaseResultModel = BaseApplication.getInstance()
				.getResultRequestDetailModel(strJson);
		
		mFullResult=mBaseResultModel.mFullResult;
		mIsSuccess = mBaseResultModel.mIsSuccess;
		mMessage = mBaseResultModel.mMessage;
		mJsonData = mBaseResultModel.mJsonData;
		mResultCode = mBaseResultModel.mResultCode;
		mIsHasData= mBaseResultModel.mIsHasData;
	}

	@Override
	public List<JSONObject> ToList() {
		return mBaseResultModel.mList;
	}

	@Override
	public List<Object> ToModelList() {
		return null;
	}
}
