/*
 * Wraps a list response: BaseApplication's list parser builds a BaseResultModel, only its success
 * flag and result code are copied, and ToList hands back that model's JSON list directly.
 */
package com.android.spiderscan.common.models;

import com.android.spiderscan.common.base.BaseApplication;

import java.util.List;

import org.json.JSONObject;

public class BaseResultListModel extends BaseModel {

	private BaseResultModel mBaseResultModel;

	public BaseResultListModel(String strJson) {
		mBaseResultModel = BaseApplication.getInstance()
				.getResultRequestListModel(strJson);
		mIsSuccess = mBaseResultModel.mIsSuccess;
		mResultCode = mBaseResultModel.mResultCode;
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
