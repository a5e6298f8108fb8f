/*
 * Key and description pair kept through the application's xUtils DbUtils as a small key-value
 * store: saveOrUpdate finds the first row whose Key matches and overwrites its Description or adds
 * a new row, and get returns that first row or null.
 */
package com.android.spiderscan.common.models;

import android.text.TextUtils;
import android.util.Log;

import com.android.spiderscan.common.base.BaseApplication;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DBModel {

	private static final String COLUMN_KEY = "Key";

	@Column(column = "Key")
	public String Key;
	@Column(column = "Description")
	public String Description;
	public int id;

	public static void saveOrUpdate(String key, String value) {
		// A null or empty key is ignored and nothing is written.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		try {
			DBModel dbModel = BaseApplication.getInstance().mDbUtils
					.findFirst(Selector.from(DBModel.class).where(
							DBModel.COLUMN_KEY, "=", key));
			// No row exists for this key yet, so a new object is built and saved as a new entry.
			if (dbModel == null) {
				dbModel = new DBModel();
			}
			dbModel.Key = key;
			dbModel.Description = value;
			BaseApplication.getInstance().mDbUtils.saveOrUpdate(dbModel);
		} catch (Exception e) {
			Log.i("error", e.getMessage());
		}
	}

	public static DBModel get(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			return (DBModel) BaseApplication.getInstance().mDbUtils
					.findFirst(Selector.from(DBModel.class).where(
							DBModel.COLUMN_KEY, "=", key));
		} catch (DbException e) {
			return null;
		}
	}
}
