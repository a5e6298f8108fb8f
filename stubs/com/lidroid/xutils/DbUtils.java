// Stand-in for xUtils 2 (com.lidroid.xutils), which no served registry provides: DbUtils on
// Android's SQLite. An entity's table is named after its class's simple name, with one TEXT
// column for each @Column field and the int field "id" as INTEGER PRIMARY KEY.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库工具
 */
public class DbUtils {

    private static final String ID = "id";

    private final SQLiteOpenHelper mOpenHelper;
    // 已建表的实体
    private final Set<Class<?>> mCreatedTables = new HashSet<>();

    private DbUtils(DaoConfig config) {
        mOpenHelper = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null, config.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在 createTableIfNotExist 时创建
            }

            // Does nothing when the version changes, unlike xUtils 2, which drops every table on a
            // version change when no upgrade listener is set.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 使用默认配置（xUtils.db，版本1）
     */
    public static DbUtils create(Context context) {
        return new DbUtils(new DaoConfig(context));
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (mCreatedTables.contains(entityType)) {
            return;
        }
        // The table is named after the simple class name and every column is TEXT, unlike xUtils
        // 2, which uses the @Table name or else the full class name with dots replaced by
        // underscores, and picks column types from the field types.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(entityType.getSimpleName()).append("\" (\"").append(ID)
                .append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : getColumnFields(entityType)) {
            sql.append(", \"").append(getColumnName(field)).append("\" TEXT");
        }
        sql.append(")");
        try {
            mOpenHelper.getWritableDatabase().execSQL(sql.toString());
            mCreatedTables.add(entityType);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * 第一条符合条件的记录，没有时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> entityType = selector.getEntityType();
        // Creates a missing table before querying, unlike xUtils 2, whose findFirst returns null
        // when the entity's table does not exist.
        createTableIfNotExist(entityType);
        Cursor cursor = null;
        try {
            cursor = mOpenHelper.getReadableDatabase().query("\"" + entityType.getSimpleName() + "\"", null,
                    selector.getWhereClause(), selector.getWhereArgs(), null, null, null, "1");
            if (!cursor.moveToFirst()) {
                return null;
            }
            Object entity = entityType.getDeclaredConstructor().newInstance();
            Field idField = getIdField(entityType);
            if (idField != null) {
                idField.setInt(entity, cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
            }
            for (Field field : getColumnFields(entityType)) {
                int index = cursor.getColumnIndex(getColumnName(field));
                if (index >= 0) {
                    field.set(entity, cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
            return (T) entity;
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * id 为0或该行不存在时插入（并回写 id），否则更新该行
     */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        createTableIfNotExist(entityType);
        String table = "\"" + entityType.getSimpleName() + "\"";
        try {
            ContentValues values = new ContentValues();
            for (Field field : getColumnFields(entityType)) {
                Object value = field.get(entity);
                values.put(getColumnName(field), value == null ? null : String.valueOf(value));
            }
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            Field idField = getIdField(entityType);
            int id = idField == null ? 0 : idField.getInt(entity);
            if (id != 0 && db.update(table, values, "\"" + ID + "\" = ?", new String[]{String.valueOf(id)}) > 0) {
                return;
            }
            if (id != 0) {
                values.put(ID, id);
            }
            long rowId = db.insertOrThrow(table, null, values);
            if (idField != null) {
                idField.setInt(entity, (int) rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static List<Field> getColumnFields(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            // Only fields marked @Column are stored, unlike xUtils 2, which also stores
            // unannotated non-static fields of supported types.
            if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String getColumnName(Field field) {
        String column = field.getAnnotation(Column.class).column();
        return column.isEmpty() ? field.getName() : column;
    }

    private static Field getIdField(Class<?> entityType) {
        try {
            // Only an int field named "id" is the key, unlike xUtils 2, which also takes an @Id
            // field or one named "_id", and long or String keys.
            Field field = entityType.getDeclaredField(ID);
            if (field.getType() != int.class) {
                return null;
            }
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * 数据库配置
     */
    public static class DaoConfig {

        private Context mContext;
        private String mDbName = "xUtils.db";
        private int mDbVersion = 1;

        public DaoConfig(Context context) {
            mContext = context.getApplicationContext();
        }

        public Context getContext() {
            return mContext;
        }

        public String getDbName() {
            return mDbName;
        }

        public void setDbName(String dbName) {
            mDbName = dbName;
        }

        public int getDbVersion() {
            return mDbVersion;
        }

        public void setDbVersion(int dbVersion) {
            mDbVersion = dbVersion;
        }
    }
}
