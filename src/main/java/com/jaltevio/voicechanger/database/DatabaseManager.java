/*
 * Shares one writable database among callers by reference count. The open that raises the count to
 * 1 gets the database from the helper; the close that drops it to 0 closes it. For example, open,
 * open, close leaves it open until a second close. Each open must be paired with one close.
 */
package com.jaltevio.voicechanger.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 控制同时刻只有唯一数据库被打开关闭<br/>
 */
public class DatabaseManager {

    private SQLiteDatabase database;
    private static SQLiteOpenHelper helper;

    /**
     * 引用计数
     */
    private AtomicInteger openCount = new AtomicInteger();

    public DatabaseManager(SQLiteOpenHelper openHelper) {
        DatabaseManager.helper = openHelper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

}
