/*
 * Stores a parking app's local data in one SQLite file with four tables: parking history, a list
 * of all parkings, accepted driver trips keyed by booking id, and reviews. A caller builds the
 * adapter with a Context, calls openToRead or openToWrite to create the inner helper and get a
 * database handle, uses the insert, query and delete methods on that shared handle, and then calls
 * close. The helper creates the tables on first open and, when the version number rises, drops and
 * rebuilds three of them. Query methods either hand back an open Cursor for the caller to close or
 * copy rows into lists of DTOs.
 */
package com.renvanix.onedelhi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvanix.onedelhi.dto.TripRequestDto;
import com.renvanix.onedelhi.util.LogManager;

import java.util.ArrayList;

public class SQLiteAdapter {
	
	public static final String MYDATABASE_NAME = "POOCHO_DB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops the
	 * history, parking and driver tables and loses their rows.
	 */
	public static final int MYDATABASE_VERSION = 1;

	//Table
	public static final String MYDATABASE_TABLE = "PARKING_HISTORY";
	public static final String MYDATABASE_ALL_PARKING = "ALL_PARKING";
	/**
	 * BOOKING_ID UNIQUE is what makes insertDriverInfo's insert fail with -1 for a repeated
	 * booking id. This script has no "if not exists", so it runs only in onCreate and in onUpgrade
	 * right after the table is dropped. It is an instance field, which the inner SQLiteHelper can
	 * read because that class is not static.
	 */
	private String TRIP_REQUEST_LIST = "CREATE TABLE DRIVERS_LIST(REQ_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
			"VEHICLE_NO TEXT," +
			"MOBILE_NO TEXT," +
			"BOOKING_ID TEXT UNIQUE," +
			"SOURCE TEXT," +
			"DESTINATION TEXT," +
			"ACCEPT_TIME TEXT" +
			")";

	/**
	 * These column names are shared: the history table uses _id, lat and lon, and the parking
	 * table also uses _id as its key.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";


	//COLUMN
	public static final String KEY_BAR_COD = "barcod";
	public static final String KEY_BOOKING_ID = "booking_id";
	public static final String KEY_PARKING_ID = "parking_id";
	public static final String KEY_PARKING_DESC = "parking_desc";
	public static final String KEY_VEHICLE_NO = "vehicle_no";
	public static final String KEY_ETA = "eta";
	public static final String KEY_TRANS_DT = "trans_dt";
	public static final String KEY_TRANS_ID = "trans_no";
	public static final String KEY_MOBILE = "mobile_no";
	public static final String KEY_EMAIL = "email_id";
	public static final String KEY_VEH_TYPE = "vehicle_type";
	public static final String KEY_FEE = "fee";
	public static final String KEY_CONVFEE = "cnvfee";
	public static final String KEY_TOTAL_MOUNT = "totamount";
	public static final String KEY_TRANS_AMT = "transamt";
	public static final String KEY_FEE_STS = "feests";
	public static final String KEY_PAY_BY = "payby";
	public static final String KEY_PAY_MODE = "paymode";
	public static final String KEY_MESSAGE = "message";

	//parking fetch column
	public static final String KEY_ADDRES = "address";
	public static final String KEY_P2W_CAPACITY = "p2w_capacity";
	public static final String KEY_P4W_CAPCITY = "p4w_capacity";
	public static final String KEY_P2W_FARE = "p2w_fare";
	public static final String KEY_P4W_FARE = "p4w_fare";
	public static final String KEY_P2W_STATUS = "p2w_status";
	public static final String KEY_P4W_STATUS = "p4w_status";
	public static final String KEY_P_LAT = "plat";
	public static final String KEY_P_LON = "plon";
	public static final String KEY_P_DISTANCE = "pdistance";
	public static final String KEY_P_REG = "preg";
	public static final String KEY_P_LAST_UPDATE = "pLastUpdated";

	/**
	 * The coordinates here are float columns, while the history table stores its lat and lon as
	 * varchar.
	 */
	private static final String SCRIPT_CREATE_PARKING_TABLE =
			"create table if not exists "+ MYDATABASE_ALL_PARKING
			+" ("+	KEY_ID+" integer primary key autoincrement, " +
					KEY_ADDRES+" varchar,"+
					KEY_P2W_CAPACITY+" varchar,"+
					KEY_P4W_CAPCITY+" varchar,"+
					KEY_P2W_FARE+" varchar,"+
					KEY_P4W_FARE+" varchar,"+
					KEY_P2W_STATUS+" varchar,"+
					KEY_P4W_STATUS+" varchar,"+
					KEY_P_LAT+" float,"+
					KEY_P_LON+" float,"+
					KEY_P_DISTANCE+" varchar,"+
					KEY_P_REG+" varchar,"+
					KEY_P_LAST_UPDATE+"  varchar" + ");";



	private static final String SCRIPT_CREATE_DATABASE =
			"create table if not exists "+ MYDATABASE_TABLE
					+" ("+	KEY_ID+" integer primary key autoincrement, " +
					KEY_BOOKING_ID+" varchar,"
					+ KEY_PARKING_ID+" varchar,"
					+ KEY_PARKING_DESC+" varchar,"
					+ KEY_VEHICLE_NO+" varchar,"
					+ KEY_ETA+" varchar,"
					+ KEY_TRANS_DT+" varchar,"
					+ KEY_TRANS_ID+" varchar,"
					+ KEY_MOBILE+ " varchar,"
					+ KEY_EMAIL+" varchar,"
					+ KEY_VEH_TYPE+" varchar,"
					+ KEY_FEE+" varchar,"
					+ KEY_CONVFEE+" varchar,"
					+ KEY_TOTAL_MOUNT+" varchar,"
					+ KEY_TRANS_AMT+" varchar,"
					+ KEY_FEE_STS+" varchar,"
					+ KEY_PAY_BY+" varchar,"
					+ KEY_PAY_MODE+" varchar,"
					+ KEY_BAR_COD+" varchar,"
					+ KEY_LAT+" varchar,"
					+ KEY_LON+" varchar,"
					+ KEY_MESSAGE+"  varchar" + ");";


	/**
	 * MESSAGE, VEHICLE_NO and VEHICLE_TYPE hold the same column strings as KEY_MESSAGE,
	 * KEY_VEHICLE_NO and KEY_VEH_TYPE, so either set of constants names the same columns.
	 */
	public static final String TABLE_REVIEW = "review_table";
	public static final String REVIEW_ID = "review_id";
	public static final String MESSAGE = "message";
	public static final String VEHICLE_NO = "vehicle_no";
	public static final String VEHICLE_TYPE = "vehicle_type";
	public static final String DATE_TIME = "date_time";
	public static final String REVIEW_STATUS = "review_status";

		
	/**
	 * The review table is not dropped in onUpgrade, and "if not exists" makes the later create a
	 * no-op, so reviews survive a version change.
	 */
	private static final String CREATE_REVIEW_TABLE= "create table if not exists "
			+ TABLE_REVIEW +" (review_id integer primary key autoincrement, " +
			MESSAGE+" varchar," +
			VEHICLE_NO+" varchar," +
			VEHICLE_TYPE+" varchar," +
			DATE_TIME+" DATETIME," +
			REVIEW_STATUS+" varchar" + ");";



	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase sqLiteDatabase;

	private Context context;

	public SQLiteAdapter(Context c) {
		context = c;
	}

	/**
	 * Each open builds a new helper. The first open on a device runs onCreate, and a version bump
	 * runs onUpgrade, before the handle is returned.
	 */
	public SQLiteAdapter openToRead() {
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}
	
	public SQLiteAdapter openToWrite() {
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	

	/**
	 * Must follow openToRead or openToWrite, since sqLiteHelper is set only there. Closing the
	 * helper also closes the shared sqLiteDatabase handle.
	 */
	public void close() {
		sqLiteHelper.close();
	}

	/**
	 * All 21 values are stored as text in the history table, in the parameter order listed.
	 * Returns the new row id, or -1 when SQLite rejects the row.
	 */
	public long insert(String booking_id, String parking_id, String parking_desc, String vehicle_no,
					   String eta, String trans_dt, String trans_no, String mobile, String email,String vehicle_type, String fee,
					   String convfee, String totamount, String transamt, String feests, String payby,
					   String paymode, String barcod, String lat, String lon, String message) {
		
		ContentValues contentValues = new ContentValues();

		contentValues.put(KEY_BOOKING_ID, booking_id);
		contentValues.put(KEY_PARKING_ID, parking_id);
		contentValues.put(KEY_PARKING_DESC, parking_desc);
		contentValues.put(KEY_VEHICLE_NO, vehicle_no);
		contentValues.put(KEY_ETA, eta);
		contentValues.put(KEY_TRANS_DT, trans_dt);
		contentValues.put(KEY_TRANS_ID, trans_no);
		contentValues.put(KEY_MOBILE, mobile);
		contentValues.put(KEY_EMAIL, email);
		contentValues.put(KEY_VEH_TYPE, vehicle_type);
		contentValues.put(KEY_FEE, fee);
		contentValues.put(KEY_CONVFEE, convfee);
		contentValues.put(KEY_TOTAL_MOUNT, totamount);
		contentValues.put(KEY_TRANS_AMT, transamt);
		contentValues.put(KEY_FEE_STS, feests);
		contentValues.put(KEY_PAY_BY, payby);
		contentValues.put(KEY_PAY_MODE, paymode);
		contentValues.put(KEY_BAR_COD, barcod);
		contentValues.put(KEY_LAT, lat);
		contentValues.put(KEY_LON, lon);
		contentValues.put(KEY_MESSAGE, message);


		return sqLiteDatabase.insert(MYDATABASE_TABLE, null, contentValues);
	}

	/**
	 * lat and lon are boxed Floats, so a null stores SQL NULL in the float columns. Returns the
	 * new row id or -1.
	 */
	public long insertParking(String address, String p2w_capacity, String p4w_capacity, String p2w_fare,
					   String p4w_fare, String p2w_status, String p4w_status, Float lat, Float lon,
					   String pdistance, String preg, String plast_update) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(KEY_ADDRES, address);
		contentValues.put(KEY_P2W_CAPACITY, p2w_capacity);
		contentValues.put(KEY_P4W_CAPCITY, p4w_capacity);
		contentValues.put(KEY_P2W_FARE, p2w_fare);
		contentValues.put(KEY_P4W_FARE, p4w_fare);
		contentValues.put(KEY_P2W_STATUS, p2w_status);
		contentValues.put(KEY_P4W_STATUS, p4w_status);
		contentValues.put(KEY_P_LAT, lat);
		contentValues.put(KEY_P_LON, lon);
		contentValues.put(KEY_P_DISTANCE, pdistance);
		contentValues.put(KEY_P_REG, preg);
		contentValues.put(KEY_P_LAST_UPDATE, plast_update);


		return sqLiteDatabase.insert(MYDATABASE_ALL_PARKING, null, contentValues);
	}

	/**
	 * A null where clause removes every parking row.
	 */
	public int deleteAllParking() {
		return sqLiteDatabase.delete(MYDATABASE_ALL_PARKING, null, null);
	}



	/**
	 * The location is bound as a parameter wrapped in %, so "Saket" matches an address such as
	 * "South Saket Road". SQLite's LIKE ignores case only for ASCII letters. The cursor comes back
	 * already on its first row, or past the end when nothing matches, and the caller must close
	 * it.
	 */
	public Cursor searchParking(String getLocation) {

		Cursor cursor;
		String query = "SELECT *  from "+MYDATABASE_ALL_PARKING
				+ " where "+KEY_ADDRES+" like ?;";

		cursor = sqLiteDatabase.rawQuery(query, new String[] { "%" + getLocation + "%" });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}


	/**
	 * Clears the whole parking history table and leaves the other tables untouched.
	 */
	public int deleteAll() {
		return sqLiteDatabase.delete(MYDATABASE_TABLE, null, null);
	}
		
	/**
	 * Despite the name, this only inserts: every call adds a new row with a fresh review_id.
	 * Returns that id or -1.
	 */
	public long insertUpdateReviewTable(String message,String vehicle_no,String vehicle_type,String date_time,
			String review_status){

		ContentValues contentValues = new ContentValues();

		contentValues.put(MESSAGE,message);
		contentValues.put(VEHICLE_NO,vehicle_no);
		contentValues.put(VEHICLE_TYPE,vehicle_type);
		contentValues.put(DATE_TIME,date_time);
		contentValues.put(REVIEW_STATUS,review_status);

		return sqLiteDatabase.insert(TABLE_REVIEW, null, contentValues);
	
	}

	/**
	 * Rows come back in the order SQLite returns them, since the query has no ORDER BY. If any
	 * step throws, the rows read so far are returned and the cursor is still closed in finally.
	 */
	public ArrayList<ReviewData> getAllReviewData(){
		ArrayList<ReviewData> lstReviewData= new ArrayList<ReviewData>();
		Cursor cursor=null;
		ReviewData objreviewData;
		try{
			cursor = sqLiteDatabase.rawQuery("select * from "+TABLE_REVIEW,null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				objreviewData = new ReviewData();

				objreviewData.setMessage(cursor.getString(cursor
						.getColumnIndex(SQLiteAdapter.MESSAGE)));


				objreviewData.setVehicleNo(cursor.getString(cursor
						.getColumnIndex(SQLiteAdapter.VEHICLE_NO)));

				objreviewData.setVehicleType(cursor.getString(cursor
						.getColumnIndex(SQLiteAdapter.VEHICLE_TYPE)));

				objreviewData.setDateTime(cursor.getString(cursor
						.getColumnIndex(SQLiteAdapter.DATE_TIME)));

				// review_id is read as a string even though the column is an integer key.
				objreviewData.setReviewId(cursor.getString(cursor
						.getColumnIndex(SQLiteAdapter.REVIEW_ID)));

				objreviewData.setReviewStatus(cursor.getString(cursor
						.getColumnIndex(SQLiteAdapter.REVIEW_STATUS)));

				objreviewData.setSuccess(true);
				lstReviewData.add(objreviewData);
				cursor.moveToNext();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		return lstReviewData;
	}

	//Insert driver info in database, updating the row with the same booking id if the insert fails
	public int insertDriverInfo(String VEHICLE_NO, String MOBILE_NO, String BOOKING_ID, String Source, String Destination, String AcceptTime) {
		// The result mixes two meanings. A first insert for booking "B1" returns the new row id,
		// such as 5. A second call with "B1" hits the UNIQUE constraint, insert returns -1, and
		// the update then returns the count of rows changed, which is 1. An error leaves 0.
		int value = 0;

		try {

			ContentValues cv = new ContentValues();
			cv.put("VEHICLE_NO",VEHICLE_NO);
			cv.put("MOBILE_NO",MOBILE_NO);
			cv.put("BOOKING_ID",BOOKING_ID);
			cv.put("SOURCE",Source);
			cv.put("DESTINATION",Destination);
			cv.put("ACCEPT_TIME",AcceptTime);


			// SQLiteDatabase.insert reports a constraint conflict by returning -1 rather than
			// throwing, which is what the next check relies on. The long row id is narrowed to int
			// here.
			value = (int) sqLiteDatabase.insert("DRIVERS_LIST", null, cv);
			LogManager.printLog("Sqlite","Value Inserted in DRIVERS_LIST "+value);
			if(value==-1) {
				String whereClause= "BOOKING_ID = ?";
				String whereArgs[] = {BOOKING_ID};
				value = sqLiteDatabase.update("DRIVERS_LIST",cv,whereClause,whereArgs);
				LogManager.printLog("Error","Value Updated in DRIVERS_LIST "+value);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogManager.printLog("Error", "Error in insertNewBid");
		}
		return value;
	}

	//Get Driver Details from Database
	public ArrayList<TripRequestDto> getDriverInfoList(String where) {
		ArrayList<TripRequestDto> list_trip_request = new ArrayList<TripRequestDto>();
		Cursor cursor = null;
		TripRequestDto driverInfoItem;
		try {

			String query="";
			if(where.equals(""))
			{
				// BOOKING_ID is text, so the descending order compares strings: "9" sorts before
				// "10".
				query = "select * from DRIVERS_LIST ORDER BY BOOKING_ID DESC";
			}
			else
			{
				// The where text is a SQL condition from the caller, as in deleteTableRowData.
				query = "select * from DRIVERS_LIST where " + where + " ORDER BY BOOKING_ID DESC";
			}
			cursor = sqLiteDatabase.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				driverInfoItem = new TripRequestDto();

				driverInfoItem.setBookingId(cursor.getString(cursor.getColumnIndex("BOOKING_ID")));
				driverInfoItem.setPhoneNo(cursor.getString(cursor.getColumnIndex("MOBILE_NO")));
				driverInfoItem.setVehicleNo(cursor.getString(cursor.getColumnIndex("VEHICLE_NO")));
				driverInfoItem.setSource(cursor.getString(cursor.getColumnIndex("SOURCE")));
				driverInfoItem.setDestination(cursor.getString(cursor.getColumnIndex("DESTINATION")));
				driverInfoItem.setAcceptTime(cursor.getString(cursor.getColumnIndex("ACCEPT_TIME")));
				list_trip_request.add(driverInfoItem);
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			LogManager.printLog("Error ", "Error in getBiddingList");
			ex.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return list_trip_request;
	}

	//Delete rows from table
	public int deleteTableRowData(String table_name, String where) {
		int value = 0;
		try {
			if (where.equals("")) {
				value = sqLiteDatabase.delete(table_name, "1", null);
			} else {
				value = sqLiteDatabase.delete(table_name, where, null);
			}
			Log.d("Database Log Poocho", "Row deleted successfully "+value);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogManager.printLog("Error ", "Error in deleteTableRowData");
		}
		return value;
	}



	/**
	 * Returns the history rows with _id first and then the columns in table order, without moving
	 * the cursor, so the caller must call moveToFirst and close it.
	 */
	public Cursor queueAll() {
		String[] columns = new String[] { KEY_ID, KEY_BOOKING_ID, KEY_PARKING_ID,
				KEY_PARKING_DESC, KEY_VEHICLE_NO, KEY_ETA,
				KEY_TRANS_DT, KEY_TRANS_ID,
				KEY_MOBILE, KEY_EMAIL, KEY_VEH_TYPE,
				KEY_FEE, KEY_CONVFEE, KEY_TOTAL_MOUNT,
				KEY_TRANS_AMT, KEY_FEE_STS, KEY_PAY_BY,
				KEY_PAY_MODE, KEY_BAR_COD, KEY_LAT, KEY_LON, KEY_MESSAGE};
		return sqLiteDatabase.query(MYDATABASE_TABLE, columns, null, null,
				null, null, null);
	}

	/**
	 * Being a non-static inner class, each helper is tied to the adapter that created it and reads
	 * its TRIP_REQUEST_LIST script.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}
		

		/**
		 * Runs once, when the database file does not exist yet, inside the first
		 * getReadableDatabase or getWritableDatabase call.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//Create parking history, driver list, parking and review tables
			db.execSQL(SCRIPT_CREATE_DATABASE);
			db.execSQL(TRIP_REQUEST_LIST);
			db.execSQL(SCRIPT_CREATE_PARKING_TABLE);
			db.execSQL(CREATE_REVIEW_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped before it is recreated, because TRIP_REQUEST_LIST would fail
			// on an existing table and the other scripts would keep the old schema.
			db.execSQL("DROP TABLE IF EXISTS DRIVERS_LIST");
			db.execSQL("DROP TABLE IF EXISTS "+ MYDATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+ MYDATABASE_ALL_PARKING);
			db.execSQL(SCRIPT_CREATE_DATABASE);
			db.execSQL(TRIP_REQUEST_LIST);
			db.execSQL(SCRIPT_CREATE_PARKING_TABLE);
			db.execSQL(CREATE_REVIEW_TABLE);
		}

	}

}
