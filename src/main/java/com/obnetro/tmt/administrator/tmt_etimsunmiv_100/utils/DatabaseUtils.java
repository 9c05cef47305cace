/*
 * Replaces the app's "etm_database" file with a byte-for-byte copy of the bundled predefined.db
 * asset. forceReplaceDatabaseFromAssets is the guarded path. It compares a version number kept in
 * shared preferences with ETMDatabase.DATABASE_VERSION, copies only when they differ, and records
 * the new version only after the copy produced a non-empty file. It then opens the copied database
 * through ETMDatabase to log and toast its table counts. testReplaceWithPredefinedDB performs the
 * same delete-and-copy with no version check and records nothing.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class DatabaseUtils {
    private static final String assetDbName = "predefined.db";

    public static void forceReplaceDatabaseFromAssets(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DB_PREFS", Context.MODE_PRIVATE);
        // A stored value of -1 means no copy has ever been recorded.
        int savedVersion = prefs.getInt(KEY_DB_VERSION, -1);

        Log.e("DatabaseUtils", "savedVersion: " + savedVersion);
        Log.e("DatabaseUtils", "DATABASE_VERSION: " + ETMDatabase.DATABASE_VERSION);

        // ✅ Skip if already copied
        if (savedVersion == ETMDatabase.DATABASE_VERSION) {
            Log.e("DatabaseUtils", "✅ Database already copied and up to date. Skipping.");
            return;
        }

        String dbPath = context.getDatabasePath("etm_database").getAbsolutePath();
        File dbFile = new File(dbPath);

        try {
            File dbDir = dbFile.getParentFile();
            // A null parent is skipped here, and the copy below then fails on its own if the
            // folder is missing.
            if (dbDir != null && !dbDir.exists()) {
                boolean dirCreated = dbDir.mkdirs();
                Log.e("DatabaseUtils", "DB directory created: " + dirCreated);
            }

            if (dbFile.exists()) {
                // The delete result is only logged. A non-appending FileOutputStream truncates an
                // existing file anyway, so the copy still starts from an empty file.
                boolean deleted = dbFile.delete();
                Log.e("DatabaseUtils", "Deleted old DB file: " + deleted);
            }

            try (InputStream is = context.getAssets().open("predefined.db");
                 FileOutputStream fos = new FileOutputStream(dbFile)) {

                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read signals end of stream with -1.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }

                fos.flush();
            }

            // The version is saved only for a non-empty result, so a failed or empty copy is
            // retried on the next call. By then the old file may already have been deleted.
            if (dbFile.exists() && dbFile.length() > 0) {
                prefs.edit().putInt(KEY_DB_VERSION, ETMDatabase.DATABASE_VERSION).apply();
                Log.e("DatabaseUtils", "✅ Database copied and version updated.");
                fetchDataCount(context);
            } else {
                Log.e("DatabaseUtils", "❌ Database copy failed — File not valid.");
            }

        } catch (Exception e) {
            // Any failure leaves the preference untouched, so the next call attempts the copy
            // again.
            Log.e("DatabaseUtils", "❌ Error copying database from assets", e);
        }
    }

    /**
     * Reads the row totals back from the freshly copied database as a quick check that the copy is
     * usable. Any key absent from the map is shown as 0.
     */
    private static void fetchDataCount(Context context) {
        ETMDatabase etmDatabase = new ETMDatabase(context);

        Map<String, Integer> dataCounts = etmDatabase.getTotalDataCounts();

        int routeCount = dataCounts.containsKey("route_count") ? dataCounts.get("route_count") : 0;
        int fareDenomCount = dataCounts.containsKey("fare_denom_count") ? dataCounts.get("fare_denom_count") : 0;
        int fareMasterCount = dataCounts.containsKey("fare_master_count") ? dataCounts.get("fare_master_count") : 0;
        int busNumberCount = dataCounts.containsKey("bus_number_count") ? dataCounts.get("bus_number_count") : 0;

        Log.e("DataCounts\n", "Route: " + routeCount + ",\n Fare Denom: " + fareDenomCount +
                ",\n Fare Master: " + fareMasterCount + ",\n Bus Numbers: " + busNumberCount);
        Toast.makeText(context,
                "Counts loaded\n Route: " + routeCount + ",\n Fare Denom: " + fareDenomCount +
                        ",\n Fare Master: " + fareMasterCount + ",\n Bus Numbers: " + busNumberCount, Toast.LENGTH_SHORT).show();

    }
    private static final String PREFS_NAME = "DB_PREFS";
    /**
     * This preference key holds the DATABASE_VERSION whose asset copy last completed.
     */
    private static final String KEY_DB_VERSION = "predefined_db_version";

    /**
     * Performs an unconditional replacement. It does not update KEY_DB_VERSION, so a later
     * forceReplaceDatabaseFromAssets call still decides from the old stored value. Only
     * IOException is caught here.
     */
    public static void testReplaceWithPredefinedDB(Context context) {

        // 📌 Get your app’s internal DB path
        String dbPath = context.getDatabasePath("etm_database").getAbsolutePath(); // your DB_NAME

        File dbFile = new File(dbPath);

        try {
            // ✅ Ensure DB folder exists
            File dbDir = dbFile.getParentFile();
            if (!dbDir.exists()) {
                boolean dirCreated = dbDir.mkdirs();
                Log.e("DatabaseUtils", "DB directory created: " + dirCreated);
            }

            // ✅ Delete existing DB if present
            if (dbFile.exists()) {
                boolean deleted = dbFile.delete();
                Log.e("DatabaseUtils", "Deleted existing DB file: " + deleted);
            }

            // ✅ Copy from assets
            try (InputStream is = context.getAssets().open("predefined.db");
                 FileOutputStream fos = new FileOutputStream(dbFile)) {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }

                fos.flush();
            }

            Log.e("DatabaseUtils", "✅ Database copied successfully to: " + dbFile.getAbsolutePath());

        } catch (IOException e) {
            Log.e("DatabaseUtils", "❌ Error copying database from assets", e);
        }
    }


}
