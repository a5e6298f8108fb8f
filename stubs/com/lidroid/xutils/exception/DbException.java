// Stand-in for xUtils 2 (com.lidroid.xutils), which no served registry provides: the error that
// the database calls throw.
package com.lidroid.xutils.exception;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
