// Stand-in for xUtils 2 (com.lidroid.xutils), which no served registry provides: a query on one
// entity's table with "column op ?" conditions joined by AND.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件
 */
public class Selector {

    private final Class<?> mEntityType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * 增加条件，如 where("Key", "=", key)；值作为查询参数传入
     */
    public Selector where(String columnName, String op, Object value) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        if (value == null) {
            mWhere.append('"').append(columnName).append('"').append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            mWhere.append('"').append(columnName).append("\" ").append(op).append(" ?");
            mArgs.add(String.valueOf(value));
        }
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    /**
     * WHERE 子句，没有条件时为 null
     */
    public String getWhereClause() {
        return mWhere.length() == 0 ? null : mWhere.toString();
    }

    public String[] getWhereArgs() {
        return mArgs.toArray(new String[0]);
    }
}
