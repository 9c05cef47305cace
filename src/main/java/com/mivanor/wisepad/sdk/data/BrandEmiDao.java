/*
 * Stores EMI plan rows in the emitenure table of the shared offline database and reads them back
 * as BrandEMIDataModel objects. Plans are written one row at a time, with the terms text stored in
 * the extraone column. Readers list the distinct tenures first, then fetch one plan per bank EMI
 * code for a chosen tenure, and clearEmiPlans empties the table. Exceptions never leave these
 * methods: inserts report false and queries return an empty list.
 */
package com.mivanor.wisepad.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanor.wisepad.sdk.util.Constants;

import java.util.ArrayList;

public class BrandEmiDao {

	/**
	 * Every method reassigns this from the helper's writable database, so it holds whichever
	 * handle the last call obtained.
	 */
	SQLiteDatabase database;
	OfflineDbHelper dbHelper = null;

	public BrandEmiDao(Context context){
		dbHelper = OfflineDbHelper.getInstance(context);
	}

	public boolean insertEmiPlan(int tenure, String Bank_Name, String Bank_EMI_Code, String EMI_Rate,
						 String Payable_amt, String EMI_Amt, String Cash_Back_Rate, String Cash_Back_Amt, String Item_file_name,
						 String MinAmount,
						 String MaxAmount,
						 String Trems) {

		// Stays -1 if anything throws before the insert, so both an SQLite insert error (insert
		// returns -1) and an exception, for example from compressMetaData, give false.
		long status = -1;

		try {

			database = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("tenure", tenure);
			values.put("bank_name", Bank_Name);
			values.put("bank_emi_code", Bank_EMI_Code);
			values.put("emi_rate", EMI_Rate);
			values.put("payable_amt", Payable_amt);
			values.put("emi_amt", EMI_Amt);
			values.put("cash_back_rate", Cash_Back_Rate);
			values.put("cash_back_amt", Cash_Back_Amt);
			values.put("item_file_name", Item_file_name);
			values.put("minAmount", MinAmount);
			values.put("maxAmount", MaxAmount);
			// getEmiPlansByTenure reverses this with extractMetaData, so the two calls must change
			// together.
			values.put("extraone", Constants.compressMetaData(Trems));

			status = database.insert("emitenure", null, values);


		} catch (Exception e) {
			e.printStackTrace();
		}
		return (status != -1);
	}

	/**
	 * Each model has only its tenure set, as a string. Tenure is an integer column, so the order
	 * is numeric: stored tenures 12, 3, 12 give "3", "12".
	 */
	public ArrayList<BrandEMIDataModel> getDistinctTenures() {
		ArrayList<BrandEMIDataModel> distinctTenures = new ArrayList<BrandEMIDataModel>();
		try {

			database = dbHelper.getWritableDatabase();
			Cursor dbCursor = null;
			try {
				dbCursor = database.rawQuery("SELECT distinct tenure FROM emitenure ORDER BY tenure ASC", null);

				if (dbCursor != null && dbCursor.moveToFirst())
				{
					do{
						BrandEMIDataModel item = new BrandEMIDataModel();
						item.setTenure(dbCursor.getInt(dbCursor.getColumnIndex("tenure"))+"");

						distinctTenures.add(item);
					} while (dbCursor.moveToNext());

					dbCursor.close();
				}
			} catch (Exception e) {
				// A failure part way through discards the rows already read, so callers get an
				// empty list rather than a partial one.
				distinctTenures.clear();
			} finally {
				if (dbCursor != null) dbCursor.close();
			}
		} catch (Exception e) {

		}
		return distinctTenures;
	}

	/**
	 * GROUP BY returns one row per bank EMI code. The quoted tenure still matches the integer
	 * column because SQLite applies the column's integer affinity to the literal.
	 */
	public ArrayList<BrandEMIDataModel> getEmiPlansByTenure(String tenure) {
		ArrayList<BrandEMIDataModel> distinctReasons = new ArrayList<BrandEMIDataModel>();
		try {

			database = dbHelper.getWritableDatabase();
			Cursor dbCursor = null;
			try {
				// a non-numeric tenure throws here and skips the query
				Integer.parseInt(tenure);
				dbCursor = database.rawQuery("SELECT * FROM emitenure where tenure = '"+tenure+"' GROUP BY bank_emi_code", null);

				if (dbCursor != null && dbCursor.moveToFirst())
				{
					do{
						BrandEMIDataModel item = new BrandEMIDataModel();
						item.setTenure(dbCursor.getInt(dbCursor.getColumnIndex("tenure"))+"");
						item.setBank_Name(dbCursor.getString(dbCursor.getColumnIndex("bank_name")));
						item.setBank_EMI_Code(dbCursor.getString(dbCursor.getColumnIndex("bank_emi_code")));
						item.setEmI_Rate(dbCursor.getString(dbCursor.getColumnIndex("emi_rate")));
						item.setPayable_amt(dbCursor.getString(dbCursor.getColumnIndex("payable_amt")));
						item.setEmI_Amt(dbCursor.getString(dbCursor.getColumnIndex("emi_amt")));
						item.setCash_Back_Rate(dbCursor.getString(dbCursor.getColumnIndex("cash_back_rate")));
						item.setCash_Back_Amt(dbCursor.getString(dbCursor.getColumnIndex("cash_back_amt")));
						item.setItem_file_name(dbCursor.getString(dbCursor.getColumnIndex("item_file_name")));
						item.setMinAmount(dbCursor.getString(dbCursor.getColumnIndex("minAmount")));
						item.setMaxAmount(dbCursor.getString(dbCursor.getColumnIndex("maxAmount")));
						// A failure in extractMetaData reaches the catch below and empties the
						// whole result.
						item.setTrems(Constants.extractMetaData(dbCursor.getString(dbCursor.getColumnIndex("extraone"))));

						distinctReasons.add(item);
					} while (dbCursor.moveToNext());

					dbCursor.close();
				}
			} catch (Exception e) {
				distinctReasons.clear();
			} finally {
				if (dbCursor != null) dbCursor.close();
			}
		} catch (Exception e) {

		}
		return distinctReasons;
	}

	/**
	 * Errors are only printed, so callers cannot tell whether the table was emptied.
	 */
	public void clearEmiPlans() {
		try
		{
			database = dbHelper.getWritableDatabase();

			try
			{
				database.execSQL("delete from emitenure");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
