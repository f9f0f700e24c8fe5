/*
 * Stores adverts in a SQLite table keyed by slot id and converts rows to and from DynamicAdData.
 * addAd inserts or replaces by slot id, so writing an ad whose slot is already stored overwrites
 * that row. getAds reads every row back into new objects bound to the caller's context.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The known adverts, one row per slot id.
 */
public class AdDatabase extends SQLiteOpenHelper {

    public AdDatabase(Context context) {
        super(context, "ads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans are kept as INTEGER 0 or 1, and the placement fractions x and y as REAL.
        db.execSQL("CREATE TABLE ads (slotid TEXT PRIMARY KEY, updatetime INTEGER, adurl TEXT, imgurl TEXT, hd INTEGER,"
                + " x REAL, y REAL, active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<DynamicAdData> getAds(Context context) {
        ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData>();
        // The column order here fixes the indexes 0 to 7 read below.
        Cursor c = getReadableDatabase().rawQuery("SELECT slotid, updatetime, adurl, imgurl, hd, x, y, active FROM ads", null);
        while (c.moveToNext()) {
            DynamicAdData ad = new DynamicAdData(context);
            ad.slotid = c.getString(0);
            ad.updatetime = c.getInt(1);
            ad.adurl = c.getString(2);
            ad.imgurl = c.getString(3);
            // Any stored value other than 1 reads as false.
            ad.hd = c.getInt(4) == 1;
            ad.x = c.getFloat(5);
            ad.y = c.getFloat(6);
            ad.setActive(c.getInt(7) == 1);
            ads.add(ad);
        }
        c.close();
        return ads;
    }

    public void addAd(DynamicAdData ad) {
        // Values bind by position, so their order must match the column order in the CREATE TABLE
        // statement.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO ads VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {ad.slotid,
                ad.updatetime, ad.adurl, ad.imgurl, ad.hd ? 1 : 0, ad.x, ad.y, ad.getActive() ? 1 : 0});
    }
}
