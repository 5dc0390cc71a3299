/*
 * Wraps the app's SQLite database: it creates the tables on first open, drops and recreates most
 * of them when the version rises, and offers one small method for each query or update. Every
 * method works through getWritableDatabase. Readers of the user and ads tables take the first row
 * and fall back to 0 or an empty string when the table is empty. A download row starts with the
 * status given to insertDownload, and markDownloadComplete sets it to 1; status 0 counts as
 * pending. The vname checks use LIKE. Methods that return a Cursor leave it open for the caller,
 * while the single-value readers close theirs before returning.
 */
package com.jaltenor.earnmoney.other;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Reused by the single-value readers below; each one overwrites it and closes it before
     * returning.
     */
    Cursor cursor;

    public DatabaseHelper(Context context) {
        // Version 8: opening a database stored at a lower version runs onUpgrade.
        super(context, "videostatus", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS videos(id INTEGER,name TEXT,vname TEXT,type INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS payouts(name TEXT,img TEXT,phone TEXT,amount TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS download(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,vname TEXT,path TEXT,status INTEGER) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS plans(id INTEGER,coin INTEGER,amount INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS offer(id INTEGER,offer TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user(emailid TEXT,coin INTEGER,device TEXT,name TEXT,url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ads(gban INTEGER,gint INTEGER,fint INTEGER)");//0 is not shown & 1 is shown
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Six tables are dropped and onCreate recreates all seven, so the ads table keeps its rows
        // while the others come back empty.
        db.execSQL("drop table if exists videos");
        db.execSQL("drop table if exists payouts");
        db.execSQL("drop table if exists download");
        db.execSQL("drop table if exists plans");
        db.execSQL("drop table if exists offer");
        db.execSQL("drop table if exists user");
        onCreate(db);
    }

    public Cursor getVideos(int id) {
        // The type column holds the category id, written straight into the SQL, so 3 gives "where
        // type=3". The caller owns the returned cursor.
        return getWritableDatabase().rawQuery("select * from videos where type=" + id, null);
    }

    public Cursor getPayouts() {
        return getWritableDatabase().rawQuery("select * from payouts", null);
    }

    public Cursor getCompletedDownloads() {
        return getWritableDatabase().rawQuery("select * from download where status=1", null);
    }

    public void deleteDownload(String videoName) {
        // LIKE without wildcards matches the whole name, ignoring case for ASCII letters, unless
        // the name itself holds % or _.
        getWritableDatabase().execSQL("delete from download where vname like ?", new Object[]{videoName});
    }

    public void clearFailedDownloads() {
        // Removes every row still at status 0, that is, downloads that never reached complete.
        getWritableDatabase().execSQL("delete from download where status=0");
    }

    public void clearPlans() {
        getWritableDatabase().execSQL("delete from plans");
    }

    public void clearOffers() {
        getWritableDatabase().execSQL("delete from offer");
    }

    public void clearUser() {
        getWritableDatabase().execSQL("delete from user");
    }

    public void clearAds() {
        getWritableDatabase().execSQL("delete from ads");
    }

    public Cursor getPlans() {
        // Ordered by amount ascending, so the cheapest plan comes first.
        return getWritableDatabase().rawQuery("select * from plans order by amount asc", null);
    }

    public Cursor getOffers() {
        // Highest id first.
        return getWritableDatabase().rawQuery("select * from offer order by id desc", null);
    }

    public void insertOffer(int id, String offer) {
        // id is written into the SQL text, while the offer string is bound as a parameter.
        getWritableDatabase().execSQL("INSERT INTO offer VALUES(" + id + ",?)", new Object[]{offer});
    }

    public void insertPlan(int id, int coin, int amount) {
        getWritableDatabase().execSQL("INSERT INTO plans VALUES(" + id + "," + coin + "," + amount + ")");
    }

    public void insertVideo(int id, String name, String vname, int type) {
        getWritableDatabase().execSQL("INSERT INTO videos VALUES(" + id + ",?,?," + type + ")", new Object[]{name, vname});
    }

    public void insertDownload(String name, String vname, String path, int status) {
        // id is AUTOINCREMENT, so it is left out and SQLite fills it in.
        getWritableDatabase().execSQL("INSERT INTO download(name,vname,path,status) VALUES(?,?,?," + status + ")", new Object[]{name, vname, path});
    }

    public void insertUser(String email, int coin, String device, String name, String url) {
        getWritableDatabase().execSQL("INSERT INTO user VALUES(?," + coin + ",?,?,?)", new Object[]{email, device, name, url});
    }

    public void insertPayout(String name, String img, String phone, String amount) {
        getWritableDatabase().execSQL("INSERT INTO payouts VALUES(?,?,?,?)", new Object[]{name, img, phone, amount});
    }

    public void clearVideos() {
        getWritableDatabase().execSQL("delete from videos");
    }

    public void clearPayouts() {
        getWritableDatabase().execSQL("delete from payouts");
    }

    public void updateCoin(int coin) {
        // With no WHERE clause, every row of user gets the new coin value.
        getWritableDatabase().execSQL("UPDATE user SET coin=" + coin);
    }

    /**
     * Reads the coin of the first user row, or 0 when user has no rows.
     */
    public Integer getCoin() {
        int coin = 0;
        cursor = getWritableDatabase().rawQuery("select coin from user", null);
        if (cursor.moveToFirst()) {
            coin = cursor.getInt(0);
        }
        cursor.close();
        return coin;
    }

    /**
     * Same pattern as getCoin: the first row's name, or an empty string when user has no rows.
     */
    public String getUserName() {
        String name = "";
        cursor = getWritableDatabase().rawQuery("select name from user", null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    public String getDevice() {
        String device = "";
        cursor = getWritableDatabase().rawQuery("select device from user", null);
        if (cursor.moveToFirst()) {
            device = cursor.getString(0);
        }
        cursor.close();
        return device;
    }

    public String getUserUrl() {
        String url = "";
        cursor = getWritableDatabase().rawQuery("select url from user", null);
        if (cursor.moveToFirst()) {
            url = cursor.getString(0);
        }
        cursor.close();
        return url;
    }

    /**
     * Each ads flag reads as 0 when the ads table has no row, for example before insertAds has
     * run.
     */
    public int getBannerFlag() {
        int flag = 0;
        cursor = getWritableDatabase().rawQuery("select gban from ads", null);
        if (cursor.moveToFirst()) {
            flag = cursor.getInt(0);
        }
        cursor.close();
        return flag;
    }

    public int getGoogleInterstitialFlag() {
        int flag = 0;
        cursor = getWritableDatabase().rawQuery("select gint from ads", null);
        if (cursor.moveToFirst()) {
            flag = cursor.getInt(0);
        }
        cursor.close();
        return flag;
    }

    public int getFacebookInterstitialFlag() {
        int flag = 0;
        cursor = getWritableDatabase().rawQuery("select fint from ads", null);
        if (cursor.moveToFirst()) {
            flag = cursor.getInt(0);
        }
        cursor.close();
        return flag;
    }

    public boolean isDownloadComplete(String vname) {
        // True when any row for this name has status 1.
        cursor = getWritableDatabase().rawQuery("select * from download where vname like ? AND status=1", new String[]{vname});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    public boolean isDownloadPending(String vname) {
        // Only the first matching row is checked, so with duplicate rows its status alone decides
        // the result.
        cursor = getWritableDatabase().rawQuery("select * from download where vname like ?", new String[]{vname});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(cursor.getColumnIndex("status")) == 0) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns the path of the first matching row, or an empty string when there is none.
     */
    public String getDownloadPath(String vname) {
        String path = "";

        cursor = getWritableDatabase().rawQuery("select * from download where vname like ?", new String[]{vname});
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex("path"));
        }
        cursor.close();
        return path;
    }

    public void markDownloadComplete(String videoName) {
        getWritableDatabase().execSQL("UPDATE download SET status=1 WHERE vname like ?", new Object[]{videoName});
    }

    public void insertAds() {
        // Creates the flags row with all three ads at 0; the set methods below update every ads
        // row, since they have no WHERE clause.
        getWritableDatabase().execSQL("INSERT INTO ads VALUES(0,0,0)");
    }

    public void setBannerShown() {
        getWritableDatabase().execSQL("UPDATE ads SET gban=1");
    }

    public void setGoogleInterstitialShown() {
        getWritableDatabase().execSQL("UPDATE ads SET gint=1");
    }

    public void setFacebookInterstitialShown() {
        getWritableDatabase().execSQL("UPDATE ads SET fint=1");
    }
}
