/*
 * Holds the database file name, the schema version and every table and column name that Database
 * uses to build the schema and DbHelper uses to read and write rows.
 */
package com.renvanix.onedelhi.database;

/**
 * Raising DATABASE_VERSION above the version stored on a device makes Database.onUpgrade drop
 * every table, which loses all saved favorites.
 */
public class DbConstants
{
    // Database Version
    public static final int DATABASE_VERSION = 1;
    // Database Name..
    public static final String DATABASE_NAME = "nextBusPoochho";

    // Database Table names in database
    public static final String TABLE_FAVORITE_USER_LOC_LIST = "TABLE_FAVORITE_USER_LOC_LIST";
    public static final String TABLE_FAVORITE_LIST = "TABLE_FAVORITE_LIST";
    public static final String TABLE_FAVORITE_ROUTE_LIST = "TABLE_FAVORITE_ROUTE_LIST";
    public static final String TABLE_FAVORITE_TRIP_LIST = "TABLE_FAVORITE_TRIP_LIST";

    /**
     * KEY_ID is the auto-increment primary key column in all four tables, and every list method in
     * DbHelper reads it back by this name.
     */
    public static final String KEY_ID = "ID";
    public static final String USER_LOC = "USER_LOC";

    public static final String LOC_NAME = "LOC_NAME";
    /**
     * LOC_LATITUDE and LOC_LONGITUDE name columns in both the favorite list table and the
     * user-location table, so both readers map them the same way.
     */
    public static final String LOC_LATITUDE = "LATITUDE";
    public static final String LOC_LONGITUDE = "LONGITUDE";


    //ROUTE TABLE COLUMN
    public static final String ROUTE_NAME = "ROUTE_NAME";
    public static final String ROUTE_ID = "ROUTE_ID";
    /**
     * The string values, not the constant names, are the stored column identifiers. Changing a
     * value without a version bump leaves existing tables with the old column name.
     */
    public static final String ROUTE_ORIGIN = "ORIGIN";
    public static final String ROUTE_DESTINATION = "DESTINATION";
    public static final String ROUTE_ORIGIN_LATITUDE = "ORIGEN_LATITUDE";
    public static final String ROUTE_ORIGIN_LONGITUDE = "ORIGIN_LONGITUDE";
    public static final String ROUTE_DESTINATION_LATITUDE = "DESTINATION_LATITUDE";
    public static final String ROUTE_DESTINATION_LONGITUDE = "DESTINATION_LONGITUDE";


    //FAVORITE TRIP LIST
    public static final String TRIP_ORIGIN = "TRIP_ORIGIN";
    public static final String TRIP_DESTINATION = "TRIP_DESTINATION";
    public static final String TRIP_ORIGIN_LATITUDE = "TRIP_ORIGIN_LATITUDE";
    public static final String TRIP_ORIGIN_LONGITUDE = "TRIP_ORIGIN_LONGITUDE";
    public static final String TRIP_DESTINATION_LATITUDE = "TRIP_DESTINATION_LATITUDE";
    public static final String TRIP_DESTINATION_LONGITUDE = "TRIP_DESTINATION_LONGITUDE";


}
