/*
 * Gives the app insert, list, lookup and delete calls over the four favorites tables built by
 * Database. The constructor registers a new Database with DatabaseManager. Every public method
 * then follows the same order: open a connection through DatabaseManager, store it in dbInstance,
 * run one statement, and close through DatabaseManager before returning. Insert methods copy a
 * DTO's getters into ContentValues, and list methods walk a cursor and map each row into a new
 * DTO. isExist, getFovoriteData and deleteTableRowData run SQL text supplied by the caller.
 */
package com.renvanix.onedelhi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvanix.onedelhi.dto.FavoriteData;
import com.renvanix.onedelhi.dto.FavoriteRouteData;
import com.renvanix.onedelhi.dto.FavoriteTripData;
import com.renvanix.onedelhi.util.LogManager;

import java.util.ArrayList;

public class DbHelper
{
    /**
     * Holds the connection from the most recent open call. Each method reassigns it before use, so
     * no method should read it before calling openWritableDB or openReadableDB.
     */
    private SQLiteDatabase dbInstance;

    public DbHelper(Context context)
    {
        // Each construction passes a fresh Database to DatabaseManager.initializeInstance. The
        // open and close helpers below rely on DatabaseManager.getInstance having been set up this
        // way.
        DatabaseManager.initializeInstance(new Database(context));
    }

    public long insertFavoriteListData(FavoriteData oData)
    {
        openWritableDB();
        // Starts at 0, so the caller gets 0 if an exception is thrown before insert runs. A failed
        // insert itself returns -1, and a successful one returns the new ID, 1 or more.
        long rowId = 0;
        try
        {
            ContentValues oContentValues = new ContentValues();
            oContentValues.put(DbConstants.LOC_NAME, oData.getFavoriteName());
            oContentValues.put(DbConstants.LOC_LATITUDE, oData.getLatitude());
            oContentValues.put(DbConstants.LOC_LONGITUDE, oData.getLongitude());

            rowId = dbInstance.insert(DbConstants.TABLE_FAVORITE_LIST, null, oContentValues);
            if (rowId != -1)
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in Favorite Data table successfully");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion Favorite Location type Table" + e.getMessage());
        }
        // Runs after the try block both on success and on a caught exception, so the open above is
        // matched by one close.
        closeDB();
        return rowId;
    }

    public ArrayList<FavoriteData> getFavoriteLocationList()
    {
        ArrayList<FavoriteData> oArrayList = new ArrayList<>();
        openReadableDB();
        // Sorting by ID in descending order lists the most recently inserted favorite first, for
        // example IDs 3, 2, 1.
        Cursor oCursor = dbInstance.rawQuery("SELECT * FROM " + DbConstants.TABLE_FAVORITE_LIST + " ORDER BY " + DbConstants.KEY_ID + " DESC", null);
        // moveToFirst is false on an empty table, so the method then returns an empty list rather
        // than null.
        if (oCursor.moveToFirst())
        {
            do
            {
                FavoriteData oData = new FavoriteData();
                // getColumnIndex returns -1 for a name absent from the result, so these constants
                // must match the columns created in Database.
                oData.setFavoriteId(oCursor.getInt(oCursor.getColumnIndex(DbConstants.KEY_ID)));
                oData.setFavoriteName(oCursor.getString(oCursor.getColumnIndex(DbConstants.LOC_NAME)));
                oData.setLatitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.LOC_LATITUDE)));
                oData.setLongitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.LOC_LONGITUDE)));
                oArrayList.add(oData);
            }
            while (oCursor.moveToNext());
        }
        oCursor.close();
        closeDB();
        return oArrayList;
    }

    public long insertFavoriteUserLocListData(FavoriteData oData)
    {
        openWritableDB();
        long rowId = 0;
        try
        {
            ContentValues oContentValues = new ContentValues();
            // Unlike insertFavoriteListData, this stores getFavoriteLocation in the USER_LOC
            // column of the user-location table.
            oContentValues.put(DbConstants.USER_LOC, oData.getFavoriteLocation());
            oContentValues.put(DbConstants.LOC_LATITUDE, oData.getLatitude());
            oContentValues.put(DbConstants.LOC_LONGITUDE, oData.getLongitude());
            rowId = dbInstance.insert(DbConstants.TABLE_FAVORITE_USER_LOC_LIST, null, oContentValues);
            if (rowId != -1)
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in Favorite Data table successfully");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion Favorite Location type Table" + e.getMessage());
        }
        closeDB();
        return rowId;
    }

    public ArrayList<FavoriteData> getFavoriteUserLocationList()
    {
        ArrayList<FavoriteData> oArrayList = new ArrayList<>();
        openReadableDB();
        Cursor oCursor = dbInstance.rawQuery("SELECT * FROM " + DbConstants.TABLE_FAVORITE_USER_LOC_LIST + " ORDER BY " + DbConstants.KEY_ID + " DESC", null);
        if (oCursor.moveToFirst())
        {
            do
            {
                FavoriteData oData = new FavoriteData();
                oData.setFavoriteId(oCursor.getInt(oCursor.getColumnIndex(DbConstants.KEY_ID)));
                // USER_LOC is mapped back into favoriteLocation, the same field that
                // insertFavoriteUserLocListData stored from.
                oData.setFavoriteLocation(oCursor.getString(oCursor.getColumnIndex(DbConstants.USER_LOC)));
                oData.setLatitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.LOC_LATITUDE)));
                oData.setLongitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.LOC_LONGITUDE)));
                oArrayList.add(oData);
            }
            while (oCursor.moveToNext());
        }
        oCursor.close();
        closeDB();
        return oArrayList;
    }

    /**
     * Returns true when strQuery yields at least one row and false otherwise; moveToFirst alone
     * decides the result. The query is run exactly as given, with no bound arguments.
     */
    public boolean isExist(String strQuery)
    {
        boolean exist = false;
        openReadableDB();
        Cursor oCursor = dbInstance.rawQuery(strQuery, null);
        if (oCursor.moveToFirst())
        {
            do
            {
                exist = true;
            }
            while (oCursor.moveToNext());
        }
        oCursor.close();
        closeDB();
        return exist;
    }

    /**
     * The caller's query must select the ID column. The loop overwrites id on every row, so rows
     * with IDs 7 then 9 return 9, and a query with no rows returns 0.
     */
    public int getFovoriteData(String strQuery)
    {
        int id = 0;
        openReadableDB();
        Cursor oCursor = dbInstance.rawQuery(strQuery, null);
        if (oCursor.moveToFirst())
        {
            do
            {
                id = oCursor.getInt(oCursor.getColumnIndex(DbConstants.KEY_ID));
            }
            while (oCursor.moveToNext());
        }
        oCursor.close();
        closeDB();
        return id;

    }

    public long insertFavoriteRouteList(FavoriteRouteData oData)
    {
        openWritableDB();
        long rowId = 0;

        try
        {
            ContentValues oContentValues = new ContentValues();
            // Only the ID, name, origin and destination are put, so the four route coordinate
            // columns stay NULL for rows written here.
            oContentValues.put(DbConstants.ROUTE_ID, oData.getRouteId());
            oContentValues.put(DbConstants.ROUTE_NAME, oData.getRouteName());
            oContentValues.put(DbConstants.ROUTE_ORIGIN, oData.getRouteOrigin());
            oContentValues.put(DbConstants.ROUTE_DESTINATION, oData.getRouteDestination());
            rowId = dbInstance.insert(DbConstants.TABLE_FAVORITE_ROUTE_LIST, null, oContentValues);
            if (rowId != -1)
            {
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in FAVORITE ROUTE Table table successfully");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion FAVORITE ROUTE List Table" + e.getMessage());
        }
        closeDB();
        return rowId;
    }

    public ArrayList<FavoriteRouteData> getFavoriteRouteList()
    {
        ArrayList<FavoriteRouteData> oArrayList = new ArrayList<>();
        openReadableDB();
        // Unlike the location lists, this query has no ORDER BY, so rows come back in whatever
        // order SQLite returns them.
        Cursor oCursor = dbInstance.rawQuery("SELECT * FROM " + DbConstants.TABLE_FAVORITE_ROUTE_LIST, null);
        if (oCursor.moveToFirst())
        {
            do
            {
                FavoriteRouteData oData = new FavoriteRouteData();
                // Only the columns that insertFavoriteRouteList writes are read back; the
                // coordinate columns are not mapped.
                oData.setFavoriteId(oCursor.getInt(oCursor.getColumnIndex(DbConstants.KEY_ID)));
                oData.setRouteId(oCursor.getString(oCursor.getColumnIndex(DbConstants.ROUTE_ID)));
                oData.setRouteName(oCursor.getString(oCursor.getColumnIndex(DbConstants.ROUTE_NAME)));
                oData.setRouteOrigin(oCursor.getString(oCursor.getColumnIndex(DbConstants.ROUTE_ORIGIN)));
                oData.setRouteDestination(oCursor.getString(oCursor.getColumnIndex(DbConstants.ROUTE_DESTINATION)));
                oArrayList.add(oData);
            }
            while (oCursor.moveToNext());
        }
        oCursor.close();
        closeDB();
        return oArrayList;
    }

    public long insertFavoriteTripData(FavoriteTripData oData)
    {
        openWritableDB();
        long rowId = 0;

        try
        {
            ContentValues oContentValues = new ContentValues();
            oContentValues.put(DbConstants.TRIP_ORIGIN, oData.getTripOrigin());
            oContentValues.put(DbConstants.TRIP_DESTINATION, oData.getTripDestination());
            oContentValues.put(DbConstants.TRIP_ORIGIN_LATITUDE, oData.getTripOriginLatitude());
            oContentValues.put(DbConstants.TRIP_ORIGIN_LONGITUDE, oData.getTripOriginLongitude());
            oContentValues.put(DbConstants.TRIP_DESTINATION_LATITUDE, oData.getTripDestinationLatitude());
            oContentValues.put(DbConstants.TRIP_DESTINATION_LONGITUDE, oData.getTripDestinationLongitude());

            // All six trip columns are written, and getFavoriteTripList reads each one back using
            // the same constants.
            rowId = dbInstance.insert(DbConstants.TABLE_FAVORITE_TRIP_LIST, null, oContentValues);
            if (rowId != -1)
            {
                LogManager.printLog("NextBus_Tag", "============>> Data inserted in Favorite Trip List Table table successfully");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in insertion Favorite Trip List Table" + e.getMessage());
        }
        closeDB();
        return rowId;
    }

    public ArrayList<FavoriteTripData> getFavoriteTripList()
    {
        ArrayList<FavoriteTripData> oArrayList = new ArrayList<>();
        openReadableDB();
        Cursor oCursor = dbInstance.rawQuery("SELECT * FROM " + DbConstants.TABLE_FAVORITE_TRIP_LIST, null);
        if (oCursor.moveToFirst())
        {
            do
            {
                FavoriteTripData oData = new FavoriteTripData();
                // The primary key goes into tripId rather than favoriteId as in the other DTOs.
                oData.setTripId(oCursor.getInt(oCursor.getColumnIndex(DbConstants.KEY_ID)));
                oData.setTripOrigin(oCursor.getString(oCursor.getColumnIndex(DbConstants.TRIP_ORIGIN)));
                oData.setTripDestination(oCursor.getString(oCursor.getColumnIndex(DbConstants.TRIP_DESTINATION)));
                oData.setTripOriginLatitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.TRIP_ORIGIN_LATITUDE)));
                oData.setTripOriginLongitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.TRIP_ORIGIN_LONGITUDE)));
                oData.setTripDestinationLatitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.TRIP_DESTINATION_LATITUDE)));
                oData.setTripDestinationLongitude(oCursor.getString(oCursor.getColumnIndex(DbConstants.TRIP_DESTINATION_LONGITUDE)));
                oArrayList.add(oData);
            }
            while (oCursor.moveToNext());
        }
        oCursor.close();
        closeDB();
        return oArrayList;
    }

    /**
     * Create a writable database
     */
    private void openWritableDB()
    {
        // Used at the start of every insert method, and each use must be paired with exactly one
        // closeDB.
        dbInstance = DatabaseManager.getInstance().openWritableDatabase();
    }

    /**
     * Closes database connection
     */
    private void closeDB()
    {
        // Each insert, list and lookup method calls this once before returning, after closing any
        // cursor it opened. deleteTableRowData calls DatabaseManager directly instead.
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Create a readable database
     */
    private void openReadableDB()
    {
        dbInstance = DatabaseManager.getInstance().openReadableDatabase();
    }

    /**
     * Delete row data from table
     */
    public int deleteTableRowData(String tableName, String whereCaluse)
    {
        int deleteValue = 0;
        dbInstance = DatabaseManager.getInstance().openWritableDatabase();
        try
        {
            // An empty whereCaluse becomes the clause "1", which matches every row, so the whole
            // table is emptied and the number of removed rows is returned. A null whereCaluse
            // throws inside the try, and the method returns 0.
            if (whereCaluse.equals(""))
            {
                deleteValue = dbInstance.delete(tableName, "1", null);
            }
            else
            {
                deleteValue = dbInstance.delete(tableName, whereCaluse, null);
            }

            // This log line also runs when the clause matched nothing and deleteValue is 0.
            LogManager.printLog("NextBus_Tag", "Row deleted successfully");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogManager.printLog("Error", "Error in deleteTableRowData" + e.getMessage());
        }
        // Reached both after success and after a caught exception, which balances the open at the
        // top of the method.
        DatabaseManager.getInstance().closeDatabase();
        return deleteValue;
    }


}
