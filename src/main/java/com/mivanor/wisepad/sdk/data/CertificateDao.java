/*
 * Keeps one certificate string per key in the certi_auto table. It writes the value through
 * Constants.compressMetaData and reads it back through Constants.extractMetaData. saveCertificate
 * deletes any row for the key before inserting, so repeated saves replace the value rather than
 * add rows. getCertificate returns an empty string when no row matches and null when extraction
 * throws.
 */
package com.mivanor.wisepad.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

public class CertificateDao
{
   OfflineDbHelper dbHelper = null;
   SQLiteDatabase database;
   
   public CertificateDao(Context context) {
      this.dbHelper = OfflineDbHelper.getInstance(context);
   }
   
   public boolean saveCertificate(String key, String certificate) {
      long l = -1;
      String str = "";
      try {
         // If compression throws, str stays empty and an empty value is still saved under the key.
         str = Constants.compressMetaData(certificate);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The delete runs before the insert. If the insert then fails, the key is left with no row.
      deleteCertificate(key);
      try {

         this.database = this.dbHelper.getWritableDatabase();
         ContentValues contentvalues = new ContentValues();
         contentvalues.put("kydmnm", key);
         contentvalues.put("kycrdt", str);
         l = this.database.insert("certi_auto", null, contentvalues);
      } catch (Exception e) {
         ErrorLogger.log("MSWIPE_SDK", e, true, true);
         e.printStackTrace();
      }
      return l != -1L;
   }
   
   public String getCertificate(String key) {
      String result = "";

      try {
         this.database = this.dbHelper.getWritableDatabase();

         Cursor dbCursor = null;
         try {
            // The key is bound as a parameter. When several rows share the key, the last row's
            // value wins, because continue jumps to the moveToNext check and does not leave the
            // loop.
            dbCursor = this.database.rawQuery("SELECT * FROM certi_auto where kydmnm = ?", new String[]{key});
            if (dbCursor != null && dbCursor.moveToFirst()) {
               do {
                  int columnIndex = dbCursor.getColumnIndex("kycrdt");
                  if (columnIndex != -1) {
                     result = dbCursor.getString(columnIndex);
                     continue;
                  }
               } while (dbCursor.moveToNext());

               dbCursor.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (dbCursor != null) {
               dbCursor.close();
            }
         }
         // Extraction is skipped when there is no row or the column is null or empty, so "" or
         // null is returned as it is.
         if ((result != null) && (result.length() != 0)) {
            try {
               result = Constants.extractMetaData(result);
            } catch (Exception ex) {
               ex.printStackTrace();
               result = null;
            }

         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }
   
   public void deleteCertificate(String key) {
      try {
         this.database = this.dbHelper.getWritableDatabase();

         try {
            this.database.execSQL("DELETE FROM certi_auto WHERE kydmnm = ?", new Object[]{key});
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
