/*
 * Common result shape for parsed responses, holding status, message, code, raw text and data, with
 * each subclass deciding whether ToList or ToModelList returns data.
 */
package com.android.spiderscan.common.models;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseModel {

	public String mMessage;
	public boolean mIsSuccess;
	public List<JSONObject> mList;
	public List<Object> mObjectList;
	public JSONObject mJsonData;
	public boolean mIsHasData;
	public int mResultCode;
	public String mFullResult;

	public abstract List<JSONObject> ToList();

	public abstract List<Object> ToModelList();
}
