/*
 * Owns the single SQLite database that backs the offline DAOs, at schema version 3. onCreate
 * builds all three tables on a fresh install. onUpgrade adds only the tables an older file lacks,
 * and its branches are not exclusive, so an old file gets every later step. Callers get the helper
 * only through getInstance, which hands every caller the same object.
 */
package com.mivanor.wisepad.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineDbHelper extends SQLiteOpenHelper
{
	public static String dbLock = "dblock";
	private static OfflineDbHelper instance;
	/**
	 * Kept in a field so that onCreate and onUpgrade create the same certi_auto table.
	 */
	String certiTableSql = "create table certi_auto(sr_no integer primary key autoincrement, kydmnm varchar(5000),kycrdt varchar(5000));";

	private OfflineDbHelper(Context context)
	{
		// Version 3 must stay in step with the onUpgrade branches. Raising it needs a new
		// oldVersion <= 3 branch so that existing files get the new schema.
		super(context, "MSwipeOflineData.db", null, 3);
	}

	public static synchronized OfflineDbHelper getInstance(Context context)
	{
		synchronized (dbLock)
		{
			if (instance == null) {
				// The context from the first call is the one kept; contexts passed later are
				// ignored.
				instance = new OfflineDbHelper(context);
			}
		}
	    
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase DB) {

		// Only onCreate creates this table. onUpgrade never alters it, so existing files keep the
		// layout they were created with.
		DB.execSQL("create table offlinetrxdetails(" 
				+ "trx_id integer primary key autoincrement, "
				+ "userId varchar(250), "
				+ "referenceId varchar(250), "
				+ "sessiontoken varchar(250), "
				+ "status varchar(250), "
				+ "status_message varchar(250), "
				+ "trx_type varchar(250),  " 
				+ "total_amount varchar(250), "
				+ "card_type varchar(250), "
				+ "trx_date varchar(250), "
				+ "first_six_digits varchar(250), "
				+ "last_four_digits varchar(250), "
				+ "pt_data varchar(250), " + "pn_data varchar(250), "
				+ "tv_data varchar(250)," + "fielda varchar(250),"
				+ " fieldb varchar(250)," + "fieldc varchar(250),"
				+ " fieldd varchar(250)," + " fielde varchar(250),"
				+ "fieldf varchar(250),"  + " fieldg varchar(250),"
				+ "fieldh varchar(250),"  + " fieldi varchar(250),"
				+ " fieldj varchar(250),"
				+ "extraa varchar(250)," + "extrab varchar(250),"
				+ "extrac varchar(250)," + "extrad varchar(250),"
				+ "extrae varchar(250)," + "extraf varchar(250),"
				+ "extrag varchar(250)," + "extrah varchar(250),"
				+ "extrai varchar(250)," + "extraj varchar(250)"+ ");");
		
		// This is the same DDL as the oldVersion <= 1 branch of onUpgrade. Edit both places
		// together, or fresh and upgraded databases will differ.
		DB.execSQL("create table emitenure (tenure integer DEFAULT 0, "
				+"bank_name varchar(100), "
				+"bank_emi_code varchar(100), "
				+"emi_rate varchar(100), "
				+"payable_amt varchar(100), "
				+"emi_amt varchar(100), "
				+"cash_back_rate varchar(100), "
				+"cash_back_amt varchar(100), "
				+"item_file_name varchar(100), "
				+"minAmount varchar(100), "
				+"maxAmount varchar(100), "
				+"extraone varchar(5000), "
				+"extratwo varchar(5000), "
				+"extrathree varchar(5000), "
				+"extrafour varchar(5000), "
				+"extrafive varchar(5000), "
				+"extrasix varchar(5000), "
				+"extratseven varchar(5000), "
				+"extraeight varchar(5000), "
				+"extranine varchar(5000), "
				+"extraten varchar(5000)"+ ");");
		
		DB.execSQL(this.certiTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Example: a version-1 file runs both branches and gains emitenure and certi_auto, while a
		// version-2 file runs only the second branch.
		if (oldVersion <= 1) {
			database.execSQL("create table emitenure (tenure integer DEFAULT 0, "
					+"bank_name varchar(100), "
					+"bank_emi_code varchar(100), "
					+"emi_rate varchar(100), "
					+"payable_amt varchar(100), "
					+"emi_amt varchar(100), "
					+"cash_back_rate varchar(100), "
					+"cash_back_amt varchar(100), "
					+"item_file_name varchar(100), "
					+"minAmount varchar(100), "
					+"maxAmount varchar(100), "
					+"extraone varchar(5000), "
					+"extratwo varchar(5000), "
					+"extrathree varchar(5000), "
					+"extrafour varchar(5000), "
					+"extrafive varchar(5000), "
					+"extrasix varchar(5000), "
					+"extratseven varchar(5000), "
					+"extraeight varchar(5000), "
					+"extranine varchar(5000), "
					+"extraten varchar(5000)"+ ");");
		}
		if (oldVersion <= 2) {
			database.execSQL(this.certiTableSql);
		}
	}
}
