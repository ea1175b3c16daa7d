/*
 * Loads key/value settings from the app database into a static Properties cache and writes single
 * settings back. loadConfig rebuilds the cache from the rows of one query, and saveProperty runs
 * an update and then mirrors the change into the same cache. Both methods log and rethrow failures
 * and close what they opened.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.QueryTextDecoder;
import com.dalleria.mvaccine.crypto.TextDecoder;

import java.util.Properties;

public final class ConfigDao {

    /**
     * Static, so every ConfigDao instance shares one cache.
     */
    public static Properties properties = new Properties(); 

    public Properties loadConfig(Context context) throws Exception
    {
        // Cleared first, so rows from an earlier load do not survive and a database that cannot be
        // opened leaves the cache empty.
        properties.clear(); 

        SQLiteDatabase db = null; 

        Cursor cursor = null; 
        String sql = TextDecoder.decode(""); 

        try {
            db = AppDatabase.openDatabase(context); 
            if (null == db) {
                return properties; 
            }

            cursor = db.rawQuery(sql, null); 

            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(TextDecoder.decode(""))); 
                String value = cursor.getString(cursor.getColumnIndex(QueryTextDecoder.decode(""))); 
                
                // Properties rejects null values, so a null column becomes an empty string; when a
                // key repeats, the last row's value wins.
                if (null == value) {
                    value = ""; 
                }

                properties.setProperty(key, value); 
            }

            return properties; 
        } catch (Exception e) {
            e.printStackTrace(); 
            throw e; 
        } finally {
            AppDatabase.closeCursor(cursor); 
            AppDatabase.closeDatabase(db); 
        }

    }

    public void saveProperty(Context context, String key, String value) throws Exception
    {
        String sql = null; 

        SQLiteDatabase db = null; 

        try {
            sql = QueryTextDecoder.decode("");
            db = AppDatabase.openDatabase(context);  
            if (null == db) {
                return; 
            }

            // The bind array order, value first and key second, must match the placeholders of the
            // statement.
            db.execSQL(sql, new Object[] {value,key} ); 
            // The cache changes only after the write succeeds; if the database cannot be opened,
            // neither the database nor the cache changes.
            properties.setProperty(key, value); 
        } catch (Exception e) {
            e.printStackTrace(); 
            throw e; 
        } finally {
            AppDatabase.closeDatabase(db); 
        }
    }

}
