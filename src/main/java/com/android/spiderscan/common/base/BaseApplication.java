/*
 * Provides a base Application that stores itself in a static field for global access. On create it
 * sets up the xUtils database and then calls the init hook. Subclasses supply paths, the base URL,
 * paging defaults, response parsers and analytics.
 */
package com.android.spiderscan.common.base;

import android.app.Application;
import android.content.Context;

import com.android.spiderscan.common.models.BaseResultModel;
import com.android.spiderscan.common.models.DBModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;

public abstract class BaseApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    public static BaseApplication mInstance;
    public DbUtils.DaoConfig mDaoConfig;
    public DbUtils mDbUtils;

    public static BaseApplication getInstance() {
        return mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The database is set up before init, so subclass init code can use mDbUtils.
        initxUtils(this);
        init();
    }

    protected void init() {

    }

    public void initxUtils(Context context) {
        mDaoConfig = new DbUtils.DaoConfig(context);
        mDaoConfig.setDbName("spdview");
        mDaoConfig.setDbVersion(1);
        mDbUtils = DbUtils.create(this);
        try {
            // Creates the DBModel table only when it is absent. A DbException is printed and
            // ignored, so startup goes on without the table.
            mDbUtils.createTableIfNotExist(DBModel.class);
        }
        catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取root目录
     */
    public abstract File getRootDir();

    public abstract String getFileFolder();

    public abstract String getAbsolutePath();

    public abstract String getBaseUrl();

    public abstract int getFirstPageIndex();

    public abstract int getFirstPageSize();

    public abstract BaseResultModel getResultRequestListModel(String json);

    public abstract BaseResultModel getResultRequestDetailModel(String json);

    public abstract BaseResultModel getResultRequestObjectModel(String json);

    public abstract void sendDefaultTracker(String... type);

}
