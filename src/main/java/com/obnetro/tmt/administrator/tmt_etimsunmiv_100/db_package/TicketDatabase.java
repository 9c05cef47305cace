/*
 * Keeps a local backup of issued ticket records in one SQLite table, with an integer id and text
 * columns apart from the two flag columns. Rows come in through saveData, which opens and closes
 * its own connection, or saveData1, which writes through a database handle the caller owns and
 * leaves open. Reads pick rows by waybill number, sometimes only those whose sync flag is 0, and
 * the flag is later set per row id or for a whole waybill. Methods that return a Cursor leave that
 * cursor and its connection open, so the caller closes the cursor when done.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;

public class TicketDatabase extends SQLiteOpenHelper {
    /**
     * Name of the database file that SQLiteOpenHelper creates in the app's database directory.
     */
    public static final String DATABASE_NAME = "backup_etm_database";
    public static final String ID = "id";
    public static final String WAYBILL_NO = "waybill_no";
    public static final String CONDUCTOR_NO = "conductor_no";
    public static final String PASSENGER_TICKET_NO = "passenger_tno";
    public static final String ROUTE_NO = "route_no";
    public static final String TICKET_NO = "ticket_no";
    public static final String SOURCE_STAGE_NO = "source_stage_no";
    public static final String SOURCE_NAME = "source_stop";
    public static final String DEST_STAGE_NO = "dest_stage_no";
    public static final String DEST_NAME = "dest_name";
    public static final String TICKET_LANG = "ticket_lang";
    public static final String TICKET_LAT = "ticket_lat";
    public static final String TOTAL_FARE = "total_fare";
    public static final String ACTUAL_FARE = "actual_fare";
    public static final String FARE_TYPE = "fare_type";
    public static final String PASSENGER_TYPE = "pass_type";
    public static final String TRANS_TYPE = "trans_type";
    public static final String TRANS_DETAILS = "trans_details";
    public static final String LUGGAGE = "luggage";
    public static final String DATE_TIME = "date_time";
    public static final String VEHICLE_NO = "veh_no";
    public static final String FARE_QTY = "fare_qty";
    public static final String DATE = "date";
    public static final String TRIP_COUNT = "trip_count";
    public static final String TRIP_DIRECTION = "trip_direction";
    public static final String TRIP_NAME = "trip_name";
    public static final String TICKET_TYPE = "ticket_type";
    public static final String U_TICKET_NO = "u_tkt_no";
    public static final String IS_ROUTE_CHANGED = "is_route_changed";
    public static final String FARE_DENOM_ID = "fare_denom_id";
    public static final String PRINT_FLAG = "print_flag";
    public static final String SYNC_FLAG = "sync_flag";
    public static final String ETM_TICKET_TABLE = "backup_etm_tickets";
    public static final String TRIP_TABLE = "TRIP_TABLE";

    public TicketDatabase(Context context) {
        // Schema version 1 with the default cursor factory; raising this number makes
        // SQLiteOpenHelper call onUpgrade on a device that already has the file.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite fills it with the rowid when an insert
        // leaves it out. The two flags are declared TINYINT, which gives them integer affinity, so
        // a flag passed as the string "0" is stored as the integer 0 and matches the sync_flag = 0
        // filter in getUnsyncedData.
        String CREATE_TICKET_TABLE = "CREATE TABLE " + ETM_TICKET_TABLE + " (" + ID + " INTEGER PRIMARY KEY, " +
                WAYBILL_NO + " TEXT," +  TICKET_NO + " TEXT," + CONDUCTOR_NO + " TEXT," + ROUTE_NO
                + " TEXT," + SOURCE_STAGE_NO + " TEXT, " +
                PASSENGER_TICKET_NO + " TEXT ," + SOURCE_NAME + " TEXT, " + DEST_STAGE_NO + " TEXT, " + DEST_NAME +
                " TEXT," + FARE_QTY + " TEXT, " + TOTAL_FARE + " TEXT, " + ACTUAL_FARE + " TEXT, " + FARE_DENOM_ID +
                " TEXT, " + LUGGAGE + " TEXT, " + PASSENGER_TYPE + " TEXT ," + FARE_TYPE + " TEXT ," +
                TRANS_TYPE + " TEXT," + TRANS_DETAILS + " TEXT ," + DATE_TIME + " TEXT," + VEHICLE_NO + " TEXT ," +
                TICKET_LAT + " TEXT," + TICKET_LANG + " TEXT," + DATE + " TEXT, " + TRIP_COUNT + " TEXT, " +
                TRIP_DIRECTION + " TEXT, " + TRIP_NAME + " TEXT, " + TICKET_TYPE + " TEXT, " + U_TICKET_NO +
                " TEXT, " + IS_ROUTE_CHANGED + " TEXT,"+ PRINT_FLAG + " TINYINT, " + SYNC_FLAG + " TINYINT)";

        // Runs only when the database file does not exist yet, not on every open.
        db.execSQL(CREATE_TICKET_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the ticket table, which discards every backed-up row.
        db.execSQL("DROP TABLE IF EXISTS " + ETM_TICKET_TABLE);
    }

    /**
     * Builds one row from the arguments and inserts it through a writable connection that the
     * method opens and closes itself; id is not set, so SQLite assigns it. A SQLiteException is
     * written to the file log, and the method reaches the final return true on every path.
     */
    public boolean saveData(Context ctx, String waybill_no, String cond_no, String route_no, String ticket_no,
                            String source_stage_no, String source_name, String des_stage_no,
                            String dest_name, String t_qty, String fare, String actual_fare, String fare_type,
                            String passenger_type, String trans_type, String trans_details, String luggage,
                            String date_time, String date, String veh_no, String t_lat,String t_lang,
                            String passngr_ticket_no, String trip_count, String trip_direc, String trip_name,
                            String ticket_type,String u_tkt_no, String is_routechange,
                            String print_flag,String sync_flag) {
        // This handle is closed in the finally block, so the next call on this helper opens a new
        // connection.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put(WAYBILL_NO, waybill_no);
            contentValues.put(CONDUCTOR_NO, cond_no);
            contentValues.put(ROUTE_NO, route_no);
            contentValues.put(FARE_DENOM_ID, ticket_no);
            contentValues.put(SOURCE_STAGE_NO, source_stage_no);
            contentValues.put(SOURCE_NAME, source_name);
            contentValues.put(DEST_STAGE_NO, des_stage_no);
            contentValues.put(DEST_NAME, dest_name);
            contentValues.put(FARE_QTY, t_qty);
            contentValues.put(TOTAL_FARE, fare);
            contentValues.put(ACTUAL_FARE, actual_fare);
            contentValues.put(FARE_TYPE, fare_type);
            contentValues.put(PASSENGER_TYPE, passenger_type);
            contentValues.put(TRANS_TYPE, trans_type);
            contentValues.put(TRANS_DETAILS, trans_details);
            contentValues.put(LUGGAGE, luggage);
            contentValues.put(DATE_TIME, date_time);
            contentValues.put(DATE, date);
            contentValues.put(VEHICLE_NO, veh_no);
            contentValues.put(TICKET_LAT, t_lat);
            contentValues.put(TICKET_LANG, t_lang);
            contentValues.put(PASSENGER_TICKET_NO, passngr_ticket_no);
            contentValues.put(TRIP_COUNT, trip_count);
            contentValues.put(TRIP_DIRECTION, trip_direc);
            contentValues.put(TRIP_NAME, trip_name);
            contentValues.put(TICKET_TYPE, ticket_type);
            contentValues.put(U_TICKET_NO, u_tkt_no);
            contentValues.put(IS_ROUTE_CHANGED, is_routechange);
            contentValues.put(PRINT_FLAG, print_flag);
            contentValues.put(SYNC_FLAG, sync_flag);

            db.insert(ETM_TICKET_TABLE, null, contentValues);

        } catch(SQLiteException sq){
            FileLog.d("Ticket Database_error", sq.getMessage());
        } catch (Exception e) {
            // Other failures are ignored; the method still reports success
        } finally {
            // Runs after both success and a caught exception, so the connection never stays open
            // after this method.
            db.close();
        }
        return true;
    }

    /**
     * Maps the arguments to the same columns as saveData, but writes through backupDb, whose open
     * and close are left to the caller. Returns true only when insert gives a row id; it returns
     * false when insert gives -1 or throws. backupDb must be non-null, because its hashCode is
     * read before the try block, so a null handle throws instead of returning false.
     */
    public boolean saveData1(
            SQLiteDatabase backupDb,
            Context ctx,
            String waybill_no, String cond_no, String route_no, String ticket_no,
            String source_stage_no, String source_name, String des_stage_no,
            String dest_name, String t_qty, String fare, String actual_fare, String fare_type,
            String passenger_type, String trans_type, String trans_details, String luggage,
            String date_time, String date, String veh_no, String t_lat, String t_lang,
            String passngr_ticket_no, String trip_count, String trip_direc, String trip_name,
            String ticket_type, String u_tkt_no, String is_routechange,
            String print_flag, String sync_flag) {

        // Logs the identity and open state of the handle, so log lines can show which connection a
        // backup insert used.
        Log.d("STEP_2", "saveData1 BACKUP START. DB Hash: " + backupDb.hashCode() + " | IsOpen: " + backupDb.isOpen());

        // The passed database is left open for the caller
        try {
            ContentValues cv = new ContentValues();
            cv.put(WAYBILL_NO, waybill_no);
            cv.put(CONDUCTOR_NO, cond_no);
            cv.put(ROUTE_NO, route_no);
            cv.put(FARE_DENOM_ID, ticket_no);
            cv.put(SOURCE_STAGE_NO, source_stage_no);
            cv.put(SOURCE_NAME, source_name);
            cv.put(DEST_STAGE_NO, des_stage_no);
            cv.put(DEST_NAME, dest_name);
            cv.put(FARE_QTY, t_qty);
            cv.put(TOTAL_FARE, fare);
            cv.put(ACTUAL_FARE, actual_fare);
            cv.put(FARE_TYPE, fare_type);
            cv.put(PASSENGER_TYPE, passenger_type);
            cv.put(TRANS_TYPE, trans_type);
            cv.put(TRANS_DETAILS, trans_details);
            cv.put(LUGGAGE, luggage);
            cv.put(DATE_TIME, date_time);
            cv.put(DATE, date);
            cv.put(VEHICLE_NO, veh_no);
            cv.put(TICKET_LAT, t_lat);
            cv.put(TICKET_LANG, t_lang);
            cv.put(PASSENGER_TICKET_NO, passngr_ticket_no);
            cv.put(TRIP_COUNT, trip_count);
            cv.put(TRIP_DIRECTION, trip_direc);
            cv.put(TRIP_NAME, trip_name);
            cv.put(TICKET_TYPE, ticket_type);
            cv.put(U_TICKET_NO, u_tkt_no);
            cv.put(IS_ROUTE_CHANGED, is_routechange);
            cv.put(PRINT_FLAG, print_flag);
            cv.put(SYNC_FLAG, sync_flag);

            // insert returns the new row id, or -1 if the row could not be written.
            long result = backupDb.insert(ETM_TICKET_TABLE, null, cv);

            Log.d("STEP_2", "Backup Insert result: " + result);
            return result != -1;

        } catch (Exception e) {
            Log.e("STEP_2", "Backup Insert Error: " + e.getMessage());
            Log.e("Ticket Database_error", e.getMessage());
            return false;
        }
    }

    /**
     * Returns the rows of one waybill that still have sync_flag 0, meaning they are not yet
     * synced. The readable connection stays open because the cursor reads from it. String.valueOf
     * turns a null waybill into the text "null", so the query then matches only rows whose
     * waybill_no is literally "null".
     */
    public Cursor getUnsyncedData(String waybill) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + ETM_TICKET_TABLE + " Where waybill_no = ? and sync_flag = 0;";
        return db.rawQuery(query, new String[]{String.valueOf(waybill)});
    }

    /**
     * Returns every stored row for the waybill, whatever its sync flag.
     */
    public Cursor getEtmTickets(String waybill) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + ETM_TICKET_TABLE + " Where waybill_no = ?";
        return db.rawQuery(query, new String[]{String.valueOf(waybill)});
    }

    /*
     * Sum of the total fares stored for the waybill.
     * */

    public int TicketTotal(String waybill_no) {
        int Total = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        // SUM over a TEXT column converts numeric-looking text. An aggregate without GROUP BY
        // always yields exactly one row, so the loop reads that single row. getInt truncates a
        // real sum: fares "10.50" and "2" add up to 12.5 and come back as 12.
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where "+
                WAYBILL_NO+" = ?", new String[]{String.valueOf(waybill_no)});

        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                Total = cur.getInt(0);
            }
        }
        // The cursor is closed here, but the connection is not.
        cur.close();
        return Total;
    }


    /**
     * Returns the matching rows rather than a number; the caller gets the count from the cursor's
     * getCount.
     */
    public Cursor getTicketCount(String way_bill){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + ETM_TICKET_TABLE + " WHERE "+ WAYBILL_NO + " = ?";
        return db.rawQuery(query, new String[]{String.valueOf(way_bill)});
    }


    /**
     * Sets the sync flag of every row for the waybill to status. For example, passing 0 makes all
     * of them appear again in getUnsyncedData. Returns true however many rows changed, including
     * none.
     */
    public boolean ReupdateSyncStatus(String way_bill,int status){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNC_FLAG, status);
        db.update(ETM_TICKET_TABLE,contentValues, WAYBILL_NO+" = ?",new String[]{String.valueOf(way_bill)});
        db.close();
        return true;
    }

    /**
     * Sets the sync flag of the single row with this id. The int is joined straight into the WHERE
     * clause, which is possible because it can only hold digits and a sign.
     */
    public boolean updateSyncStatus(int id,int status){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNC_FLAG, status);
        db.update(ETM_TICKET_TABLE,contentValues,ID+"="+id,null);
        db.close();
        return true;
    }

    /**
     * Returns the waybill number of the row with the highest id, or null when the table is empty.
     */
    public String getLastWaybillNo() {
        String lastWaybillNo = null;
        String selectQuery = "SELECT "+ WAYBILL_NO +" FROM " + ETM_TICKET_TABLE +
                " ORDER BY " + ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The result of moveToFirst is not checked; the getCount test below keeps getString from
        // running on an empty cursor.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lastWaybillNo = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return lastWaybillNo;
    }
}
