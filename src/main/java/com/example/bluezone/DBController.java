/*
 * Stores single text values in a local SQLite file, one value per row, across ten small tables
 * that all have an integer id and one text column. Insert methods append a row, getters return the
 * text of the row with the highest id, and delete methods clear a whole table. Each insert and
 * getter opens the writable database and closes it before returning. Callers such as MainActivity
 * create a new helper for each use, so no state is kept between calls except the file itself.
 */
package com.example.bluezone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DBController extends SQLiteOpenHelper {

    private static final String LOGCAT = null;

    public DBController(Context applicationcontext) {
        // Names the file androidsqlite.db at schema version 1 with the default cursor factory; the
        // file is opened or created lazily on the first getWritableDatabase call, which is when
        // onCreate runs for a new file.
        super(applicationcontext, "androidsqlite.db", null, 1);

        Log.d(LOGCAT, "Created");
    }


    /**
     * Runs once, when the database file is first created. Each id is an INTEGER PRIMARY KEY, so
     * SQLite fills it on insert, normally with one more than the largest existing id; the getters
     * depend on this by ordering on id descending to find the newest row.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        String query;
        // The login, admin and login2 tables name their text column after themselves (login1,
        // admin1, login2) while the rest use value1, so each insert method must put the matching
        // column name.
        query = "CREATE TABLE login ( id INTEGER PRIMARY KEY, login1 LONGTEXT)";
        database.execSQL(query);
        query = "CREATE TABLE busdetails ( id INTEGER PRIMARY KEY, value1 LONGTEXT)";
        database.execSQL(query);
        query = "CREATE TABLE locationdetails ( id INTEGER PRIMARY KEY, value1 LONGTEXT)";
        database.execSQL(query);
        query = "CREATE TABLE usersdetails ( id INTEGER PRIMARY KEY, value1 LONGTEXT)";
        database.execSQL(query);
        query = "CREATE TABLE admin ( id INTEGER PRIMARY KEY, admin1 LONGTEXT)";
        database.execSQL(query);
        query = "CREATE TABLE login2 ( id INTEGER PRIMARY KEY, login2 LONGTEXT)";
        database.execSQL(query);

        query = "CREATE TABLE bus ( id INTEGER PRIMARY KEY, value1 LONGTEXT)";
        database.execSQL(query);

        query = "CREATE TABLE route ( id INTEGER PRIMARY KEY, value1 LONGTEXT)";
        database.execSQL(query);

        query = "CREATE TABLE meterone ( id INTEGER PRIMARY KEY, value1 LONGTEXT)";
        database.execSQL(query);

        query = "CREATE TABLE metertwo ( id INTEGER PRIMARY KEY, value1 LONGTEXT)";
        database.execSQL(query);

    }

    /**
     * Runs only when a helper is opened with a version above the one stored in the file; the
     * constructor passes 1, so a file created here at version 1 does not reach this method.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        String query;
        query = "DROP TABLE IF EXISTS animals";
        database.execSQL(query);
        onCreate(database);
        database.close();
    }

    /**
     * Appends a row rather than replacing one, so older logins stay in the table and getLogin
     * returns the newest. A map without the key login1 stores NULL in that row.
     */
    public void insertlogin(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("login1", queryValues.get("login1"));
        database.insert("login", null, values);
        database.close();
    }

    /**
     * Returns the login1 column (index 1, after id) of the newest row, or null when the table is
     * empty. With LIMIT 1 the loop body runs at most once; for rows id 1 "x" and id 2 "y" the
     * result is "y".
     */
    public String getLogin() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM login order by id desc limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        // Only a hint to the VM; the returned value does not depend on it.
        System.gc();
        return value;
    }

    /**
     * Clears every login row, so getLogin returns null until the next insertlogin.
     */
    public void logoutdelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  login");
    }


    /**
     * Same pattern as insertlogin with column value1; bus, route, meterone and metertwo have no
     * dedicated getter and are read back through get(table).
     */
    public void insertbus(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value1", queryValues.get("value1"));
        database.insert("bus", null, values);
        database.close();
    }

    public void insertroute(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value1", queryValues.get("value1"));
        database.insert("route", null, values);
        database.close();
    }

    public void insertmeterone(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value1", queryValues.get("value1"));
        database.insert("meterone", null, values);
        database.close();
    }

    public void insertmetertwo(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value1", queryValues.get("value1"));
        database.insert("metertwo", null, values);
        database.close();
    }

    /**
     * Generic form of the getters below. The table name is joined into the SQL text unquoted, so
     * it must be one of the names created in onCreate; rawQuery throws an SQLiteException for a
     * name that does not exist. Column index 1 is returned whatever that column is called.
     */
    public String get(String table) {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + table + " order by id desc limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        System.gc();
        return value;
    }

    /**
     * Removes all rows of the named table; the name is joined into the SQL unquoted, so the same
     * naming rule as get applies.
     */
    public void delete(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  " + table);
    }


    public void insertbusdetails(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value1", queryValues.get("value1"));
        database.insert("busdetails", null, values);
        database.close();
    }

    /**
     * Newest value1 from busdetails, or null when that table is empty.
     */
    public String getbusdetails() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM busdetails order by id desc limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        System.gc();
        return value;
    }

    public void insertLOCdetails(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value1", queryValues.get("value1"));
        database.insert("locationdetails", null, values);
        database.close();
    }

    /**
     * Newest value1 from locationdetails, or null when empty.
     */
    public String getLOCdetails() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM locationdetails order by id desc limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        System.gc();
        return value;
    }

    public void insertUSERSdetails(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value1", queryValues.get("value1"));
        database.insert("usersdetails", null, values);
        database.close();
    }

    /**
     * Newest value1 from usersdetails, or null when empty.
     */
    public String getUSERSdetails() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM usersdetails order by id desc limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        System.gc();
        return value;
    }

    /**
     * Empties usersdetails, so getUSERSdetails returns null until the next insert.
     */
    public void DELETEUSERS() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  usersdetails");
    }


    /**
     * Reads the map key admin1, matching the column name, not value1.
     */
    public void insertadmin(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("admin1", queryValues.get("admin1"));
        database.insert("admin", null, values);
        database.close();
    }

    /**
     * Newest admin1 value, or null when the admin table is empty.
     */
    public String getAdmin() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM admin order by id desc limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        System.gc();
        return value;
    }

    public void deleteadmin() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  admin");
    }


    /**
     * Map key and column are both named login2, like the table.
     */
    public void insertlogin2(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("login2", queryValues.get("login2"));
        database.insert("login2", null, values);
        database.close();
    }

    /**
     * Newest login2 value, or null when the table is empty.
     */
    public String getLogin2() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM login2 order by id desc limit 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String value = null;
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        System.gc();
        return value;
    }

    public void deletelogin2() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM  login2");
    }


}
