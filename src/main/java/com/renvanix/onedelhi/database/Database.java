/*
 * Defines the SQLite schema for four favorites tables and hands it to Android's SQLiteOpenHelper.
 * The helper calls onCreate the first time the database file is opened, and calls onUpgrade when
 * the stored version is lower than DbConstants.DATABASE_VERSION. Every table and column name comes
 * from DbConstants, so code that reads or writes rows must use those same constants. An upgrade
 * drops every table and rebuilds it through onCreate, so saved rows do not survive a version bump.
 */
package com.renvanix.onedelhi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper
{

    /**
     * Each table gets an auto-increment integer ID, so SQLite does not reuse an ID after rows are
     * deleted. Coordinates are stored as TEXT, not as numbers.
     */
    private static final String CREATE_TABLE_FAVORITE_USER_LOC_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_USER_LOC_LIST + "(" +
            DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DbConstants.USER_LOC + " TEXT," +
            DbConstants.LOC_LATITUDE + " TEXT," +
            DbConstants.LOC_LONGITUDE + " TEXT)";

    private static final String CREATE_TABLE_FAVORITE_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_LIST + "(" +
            DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DbConstants.LOC_NAME + " TEXT," +
            DbConstants.LOC_LATITUDE + " TEXT," +
            DbConstants.LOC_LONGITUDE + " TEXT)";

    /**
     * Route rows carry a name, a route ID, origin and destination texts and four coordinate
     * columns, all TEXT, after the ID.
     */
    private static final String CREATE_TABLE_FAVORITE_ROUTE_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_ROUTE_LIST + "(" +
            DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DbConstants.ROUTE_NAME + " TEXT," +
            DbConstants.ROUTE_ID + " TEXT," +
            DbConstants.ROUTE_ORIGIN + " TEXT," +
            DbConstants.ROUTE_DESTINATION + " TEXT," +
            DbConstants.ROUTE_ORIGIN_LATITUDE + " TEXT," +
            DbConstants.ROUTE_ORIGIN_LONGITUDE + " TEXT," +
            DbConstants.ROUTE_DESTINATION_LATITUDE + " TEXT," +
            DbConstants.ROUTE_DESTINATION_LONGITUDE + " TEXT)";

    private static final String CREATE_TABLE_FAVORITE_TRIP_LIST = "CREATE TABLE " + DbConstants.TABLE_FAVORITE_TRIP_LIST + "(" +
            DbConstants.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DbConstants.TRIP_ORIGIN + " TEXT," +
            DbConstants.TRIP_DESTINATION + " TEXT," +
            DbConstants.TRIP_ORIGIN_LATITUDE + " TEXT," +
            DbConstants.TRIP_ORIGIN_LONGITUDE + " TEXT," +
            DbConstants.TRIP_DESTINATION_LATITUDE + " TEXT," +
            DbConstants.TRIP_DESTINATION_LONGITUDE + " TEXT)";

    public Database(Context context)
    {
        // A null cursor factory selects the default cursor. The version passed here decides
        // whether onCreate or onUpgrade runs when the database is opened.
        super(context, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_TABLE_FAVORITE_USER_LOC_LIST);
        db.execSQL(CREATE_TABLE_FAVORITE_LIST);
        db.execSQL(CREATE_TABLE_FAVORITE_ROUTE_LIST);
        db.execSQL(CREATE_TABLE_FAVORITE_TRIP_LIST);
    }


    /**
     * oldVersion and newVersion are ignored, so any upgrade drops all four tables and recreates
     * them through onCreate. IF EXISTS keeps a missing table from failing the drop. The drops must
     * come before onCreate, because its plain CREATE TABLE statements fail on a table that still
     * exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // DROP OLDER TABLE IF EXISTED
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_USER_LOC_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_ROUTE_LIST);
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.TABLE_FAVORITE_TRIP_LIST);
        //CREATING NEW TABLE AGAIN....
        onCreate(db);

    }


}
