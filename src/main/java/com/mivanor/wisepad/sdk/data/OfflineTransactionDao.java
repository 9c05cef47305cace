/*
 * Stores offline card transactions as rows of the SQLite table offlinetrxdetails, reached through
 * the shared OfflineDbHelper instance. A row is inserted with a status; readers either fetch all
 * rows whose status is exactly 'pending' or fetch the card data of one row by trx_id. Afterwards
 * the row's status is updated or the row is deleted. Identifiers, dates, card digits, card data
 * and the ten extra values are written through Constants.compressMetaData and read back through
 * Constants.extractMetaData. Status, status message, type, amount and card type are stored as
 * given. Every method catches its own exceptions and returns a default (false, an empty holder or
 * list) rather than throwing.
 */
package com.mivanor.wisepad.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

import java.util.ArrayList;

public class OfflineTransactionDao {
    OfflineDbHelper dbHelper = null;
    /**
     * Overwritten by each method with the writable database it opened, so it holds whichever
     * database the most recent call used.
     */
    SQLiteDatabase database;

    public OfflineTransactionDao(Context context) {
        dbHelper = OfflineDbHelper.getInstance(context);
    }

    /**
     * Returns true only when SQLite reports a new row id. Callers must pass plain status text such
     * as 'pending' if the row is to be picked up later, since the pending queries compare the
     * stored status column literally.
     */
    public boolean insertTransaction(String referenceId, String sessionToken, String status, String statusMessage, String trxType, String totalAmount, String cardType, String trxDate, String firstSixDigits, String lastFourDigits, String ptData, String pnData, String tvData, String extra1, String extra2, String extra3, String extra4, String extra5, String extra6, String extra7, String extra8, String extra9, String extra10) {
        boolean inserted = false;
        long rowId = -1;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("referenceId", Constants.compressMetaData(referenceId));
            contentValues.put("sessiontoken", Constants.compressMetaData(sessionToken));
            contentValues.put("status", status);
            contentValues.put("status_message", statusMessage);
            contentValues.put("trx_type", trxType);
            contentValues.put("total_amount", totalAmount);
            contentValues.put("card_type", cardType);
            contentValues.put("trx_date", Constants.compressMetaData(trxDate));
            contentValues.put("first_six_digits", Constants.compressMetaData(firstSixDigits));
            contentValues.put("last_four_digits", Constants.compressMetaData(lastFourDigits));
            contentValues.put("pt_data", Constants.compressMetaData(ptData));
            contentValues.put("pn_data", Constants.compressMetaData(pnData));
            contentValues.put("tv_data", Constants.compressMetaData(tvData));
            contentValues.put("extraa", Constants.compressMetaData(extra1));
            contentValues.put("extrab", Constants.compressMetaData(extra2));
            contentValues.put("extrac", Constants.compressMetaData(extra3));
            contentValues.put("extrad", Constants.compressMetaData(extra4));
            contentValues.put("extrae", Constants.compressMetaData(extra5));
            contentValues.put("extraf", Constants.compressMetaData(extra6));
            contentValues.put("extrag", Constants.compressMetaData(extra7));
            contentValues.put("extrah", Constants.compressMetaData(extra8));
            contentValues.put("extrai", Constants.compressMetaData(extra9));
            contentValues.put("extraj", Constants.compressMetaData(extra10));
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, which the check
            // below relies on.
            rowId = database.insert("offlinetrxdetails", null, contentValues);
        } catch (Exception e) {
            ErrorLogger.log("MSWIPE_SDK", e, true, true);
            e.printStackTrace();
        }
        // If an exception was caught before the insert ran, rowId is still -1, so the method
        // returns false.
        if (rowId != -1) {
            inserted = true;
        }
        return inserted;
    }

    /**
     * True when at least one row has status 'pending'. A query error leaves count at 0, so
     * failures read as "nothing pending".
     */
    public boolean hasPendingTransactions() {
        int count = 0;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            database = writableDatabase;
            Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM offlinetrxdetails where status = 'pending'", null);
            if (rawQuery != null) {
                count = rawQuery.getCount();
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count != 0;
    }

    /**
     * Returns the decoded pt, pn and tv data of the row with this trx_id. If no row matches or the
     * query fails, the holder keeps its initial empty strings.
     */
    public TransactionDataHolder getTransactionData(int trxId) {
        TransactionDataHolder transactionDataHolder = new TransactionDataHolder();
        Cursor rawQuery = null;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            database = writableDatabase;
            rawQuery = writableDatabase.rawQuery("SELECT * FROM offlinetrxdetails where trx_id = " + trxId, null);
            // trx_id should match at most one row. If several did, each pass overwrites the
            // holder, so the last row returned wins.
            if (rawQuery != null && rawQuery.moveToFirst()) {
                do {
                    transactionDataHolder.setPtData(Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("pt_data"))));
                    transactionDataHolder.setPnData(Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("pn_data"))));
                    transactionDataHolder.setTvData(Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("tv_data"))));
                } while (rawQuery.moveToNext());
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return transactionDataHolder;
    }

    /**
     * Builds one object per pending row, decoding the stored fields. pt, pn and tv data are not
     * read here; getTransactionData supplies those for a given trxid. An exception partway through
     * returns the rows built so far.
     */
    public ArrayList<OfflineTransationData> getPendingTransactions() {
        ArrayList<OfflineTransationData> arrayList = new ArrayList<>();
        Cursor rawQuery = null;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            database = writableDatabase;
            rawQuery = writableDatabase.rawQuery("SELECT * FROM offlinetrxdetails where status = 'pending'", null);
            if (rawQuery != null && rawQuery.moveToFirst()) {
                do {
                    OfflineTransationData offlineTransationData = new OfflineTransationData();
                    // The integer key of the row, stored unencoded. It is the value the update and
                    // delete methods expect.
                    offlineTransationData.trxid = rawQuery.getInt(rawQuery.getColumnIndex("trx_id"));
                    offlineTransationData.referenceId = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("referenceId")));
                    offlineTransationData.sessionToken = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("sessiontoken")));
                    // Status, message, type, amount and card type are stored unencoded, so they
                    // are read without extractMetaData.
                    offlineTransationData.status = rawQuery.getString(rawQuery.getColumnIndex("status"));
                    offlineTransationData.statusmessage = rawQuery.getString(rawQuery.getColumnIndex("status_message"));
                    offlineTransationData.trxtype = rawQuery.getString(rawQuery.getColumnIndex("trx_type"));
                    offlineTransationData.totalamount = rawQuery.getString(rawQuery.getColumnIndex("total_amount"));
                    offlineTransationData.cardtype = rawQuery.getString(rawQuery.getColumnIndex("card_type"));
                    offlineTransationData.trxdate = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("trx_date")));
                    offlineTransationData.firstsixdigits = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("first_six_digits")));
                    offlineTransationData.lastfourdigits = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("last_four_digits")));
                    offlineTransationData.extra1 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extraa")));
                    offlineTransationData.extra2 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extrab")));
                    offlineTransationData.extra3 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extrac")));
                    offlineTransationData.extra4 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extrad")));
                    offlineTransationData.extra5 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extrae")));
                    offlineTransationData.extra6 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extraf")));
                    offlineTransationData.extra7 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extrag")));
                    offlineTransationData.extra8 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extrah")));
                    offlineTransationData.extra9 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extrai")));
                    offlineTransationData.extra10 = Constants.extractMetaData(rawQuery.getString(rawQuery.getColumnIndex("extraj")));
                    // prepend, so the list ends up in reverse row order
                    arrayList.add(0, offlineTransationData);
                } while (rawQuery.moveToNext());
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return arrayList;
    }

    /**
     * Status and message are bound as parameters. Writing any status other than 'pending' removes
     * the row from both pending queries without deleting it. An unknown trxId updates nothing.
     */
    public void updateTransactionStatus(int trxId, String status, String statusMessage) {
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            database = writableDatabase;
            writableDatabase.execSQL("UPDATE offlinetrxdetails SET status = ?, status_message = ? WHERE trx_id = " + trxId, new Object[]{status, statusMessage});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the row with this trx_id. If no row matches, nothing is deleted and no error is
     * reported.
     */
    public void deleteTransaction(int trxId) {
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            database = writableDatabase;
            writableDatabase.execSQL(String.format("DELETE FROM offlinetrxdetails WHERE trx_id = " + trxId, new Object[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * trxIds is placed verbatim between the parentheses of the IN clause, so it must be a
     * comma-separated id list. For example, "3,5,8" deletes those three rows in one statement.
     */
    public void deleteTransactions(String trxIds) {
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            database = writableDatabase;
            writableDatabase.execSQL(String.format("DELETE FROM offlinetrxdetails WHERE (trx_id) IN (" + trxIds + ")", new Object[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 }
