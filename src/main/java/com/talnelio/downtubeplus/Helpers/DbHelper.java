/*
 * Opens the app's SQLite database at version 1 and creates the history table from
 * History.getCreateSql the first time the database is created.
 */
package com.talnelio.downtubeplus.Helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnelio.downtubeplus.Module.History;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "Youtube_db";
    public static final  int DB_VERSION = 1;

    private Context ctx;

    public DbHelper(Context ctx){
        super(ctx,DB_NAME,null,DB_VERSION);
        this.ctx = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(History.getCreateSql());

    }

    /**
     * Upgrades leave the existing schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
