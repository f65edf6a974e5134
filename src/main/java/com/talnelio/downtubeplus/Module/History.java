/*
 * Represents one watched-video record and stores it in HISTORY_TABLE of the app database through
 * Downtubepro.dbHelper. getCreateSql supplies the schema used when the database is created.
 * saveThis writes an instance keyed by its id, loadAll reads every row back with the newest-added
 * first, and clearHistory empties the table. The column constants are shared by all of them, so
 * the SQL and the cursor lookups use the same names.
 */
package com.talnelio.downtubeplus.Module;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talnelio.downtubeplus.Downtubepro;

import java.util.ArrayList;
import java.util.List;

public class History {

    public static final String TABLE_NAME = "HISTORY_TABLE";
    public static final String COL_ID = "ID";
    public static final String COL_DATE = "DATE";
    public static final String COL_ADD_DATE = "ADD_DATE";
    public static final String COL_TITLE = "TITLE";
    public static final String COL_THUMBNAIL_URL = "THMB_URL";
    public static final String COL_CHANEL_NAME = "CHANEL_NAME";



    private long date;
    /**
     * Stored in ADD_DATE; loadAll sorts on it, so it decides the list order.
     */
    private long addDate;

    private String title;
    private String id;
    private String chanelName;
    private String thumbnilUrl;


    /**
     * ID is the primary key, so the table holds at most one row per id; IF NOT EXISTS lets the
     * statement run against an existing table without error.
     */
    public static String getCreateSql(){
        return "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("+
                COL_ID+" TEXT PRIMARY KEY," +
                COL_DATE+" INTEGER,"+
                COL_ADD_DATE+" INTEGER,"+
                COL_TITLE+" TEXT,"+
                COL_THUMBNAIL_URL+" TEXT,"+
                COL_CHANEL_NAME+" TEXT);";
    }

    public void saveThis() {

        SQLiteDatabase dbWriter = Downtubepro.dbHelper.getWritableDatabase();

        // INSERT OR REPLACE means saving an id that is already present replaces its old row, so
        // saving again with a newer addDate moves that entry to the top of loadAll.
        SQLiteStatement st = dbWriter.compileStatement(
                "INSERT OR REPLACE INTO "+TABLE_NAME+"("
                        + COL_ID + ","
                        + COL_TITLE + ","
                        + COL_ADD_DATE+","
                        + COL_CHANEL_NAME+","
                        + COL_THUMBNAIL_URL+","
                        + COL_DATE

                        + ")" + "VALUES"
                        + "(" + "?,?,?,?,?,?" + ")");

        // Values must follow the column list order above: id, title, addDate, channel name,
        // thumbnail URL, date. The longs are bound as text, and the INTEGER affinity of their
        // columns stores numeric text as integers again. A null string field makes binding throw
        // IllegalArgumentException.
        st.bindAllArgsAsStrings(new String[]{
                this.getId(),
                this.getTitle(),
                String.valueOf(this.getAddDate()),
                this.getChanelName(),
                this.getThumbnilUrl(),
                String.valueOf(this.getDate())



        });

        st.execute();
        st.close();
    }

    public static List<History> loadAll() {
        SQLiteDatabase dbReader = Downtubepro.dbHelper.getReadableDatabase();

        Cursor cursor = dbReader.query(TABLE_NAME, null, null, null, null, null, COL_ADD_DATE+" DESC");

        List<History> historyList = new ArrayList<>();
        // moveToFirst is false on an empty table, so an empty list is returned without entering
        // the loop.
        if (cursor.moveToFirst()) {
            do {
                History temp = new History();
                // Each column is looked up by name, so the order of columns in the table does not
                // matter.
                temp.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
                temp.setAddDate(cursor.getLong(cursor.getColumnIndex(COL_ADD_DATE)));
                temp.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
                temp.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                temp.setChanelName(cursor.getString(cursor.getColumnIndex(COL_CHANEL_NAME)));
                temp.setThumbnilUrl(cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL_URL)));

                historyList.add(temp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyList;
    }

    public static void clearHistory() {
        SQLiteDatabase dbWriter = Downtubepro.dbHelper.getWritableDatabase();

        // A null where clause deletes every row, while the table itself stays.
        dbWriter.delete(TABLE_NAME, null, null);
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public String getChanelName() {
        return chanelName;
    }

    public void setChanelName(String chanelName) {
        this.chanelName = chanelName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnilUrl() {
        return thumbnilUrl;
    }

    public void setThumbnilUrl(String thumbnilUrl) {
        this.thumbnilUrl = thumbnilUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
