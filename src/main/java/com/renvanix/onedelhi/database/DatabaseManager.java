/*
 * Keeps one process-wide SQLite connection shared by a reference count. initializeInstance must
 * run first, and each openWritableDatabase or openReadableDatabase call must be paired with one
 * closeDatabase.
 */
package com.renvanix.onedelhi.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database connection: each open counts up, each close counts down, and the
 * connection is closed when the count reaches zero.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper databaseHelper;
    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            // Only the first helper is kept, so later calls to initializeInstance change nothing.
            databaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        // For example, open, open, close leaves the count at 1 and the connection open. The next
        // close brings the count to 0 and closes the connection, and a later open fetches a new
        // one from the helper.
        if (++openCounter == 1) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        return openWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (--openCounter == 0) {
            database.close();
        }
    }
}
