/*
 * Wraps a single-record response: the constructor has BaseApplication parse the JSON text into a
 * BaseResultModel, then copies its raw text, success flag, message, JSON data and result code;
 * both list getters return null.
 */
package com.android.spiderscan.common.models;

import com.android.spiderscan.common.base.BaseApplication;

import java.util.List;

import org.json.JSONObject;

public class BaseResultDetailModel extends BaseModel {

	private BaseResultModel mBaseResultModel;

	public BaseResultDetailModel(String strJson) {
		mBaseResultModel = BaseApplication.getInstance()
				.getResultRequestDetailModel(strJson);
		mFullResult=mBaseResultModel.mFullResult;
		mIsSuccess = mBaseResultModel.mIsSuccess;
		mMessage = mBaseResultModel.mMessage;
		mJsonData = mBaseResultModel.mJsonData;
		mResultCode = mBaseResultModel.mResultCode;
	}

	@Override
	public List<JSONObject> ToList() {
		return null;
	}

	@Override
	public List<Object> ToModelList() {
		return null;
	}
}
