/*
 * Wraps a response parsed into objects: BaseApplication's object parser builds a BaseResultModel,
 * success flag and result code are copied, and ToModelList returns that model's object list while
 * ToList returns null.
 */
package com.android.spiderscan.common.models;

import com.android.spiderscan.common.base.BaseApplication;

import java.util.List;

import org.json.JSONObject;

public class BaseResultObjectModel extends BaseModel{


	private BaseResultModel mBaseResultModel;

	public BaseResultObjectModel(String strJson) {
		mBaseResultModel = BaseApplication.getInstance()
				.getResultRequestObjectModel(strJson);
		mIsSuccess = mBaseResultModel.mIsSuccess;
		mResultCode = mBaseResultModel.mResultCode;
	}


	@Override
	public List<Object> ToModelList() {

		return mBaseResultModel.mObjectList;
	}


	@Override
	public List<JSONObject> ToList() {
		return null;
	}
}
