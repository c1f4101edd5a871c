/*
 * Defines the single SQLite table of scheduled SMS tasks and creates it on first open. The column
 * names are public constants that Alarm uses to read rows and to mark them sent. Any change of the
 * schema version, up or down, drops the table and recreates it empty, so stored tasks do not carry
 * over.
 */
package com.sydera.remebersms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Implementing BaseColumns supplies the _ID column name, which is the primary key here and the
 * alarm request code in Alarm.
 */
public class BazaDanych extends SQLiteOpenHelper implements  BaseColumns {

    public static final String TABLE_NAME = "entry";
    public static final String COLUMN_NAME_OSOBA = "osoba";
    public static final String COLUMN_NAME_TELEFON = "telefon";
    public static final String COLUMN_NAME_ZADANIE = "zadanie";
    public static final String COLUMN_NAME_DATA_ZAKONCZENIA = "data_zakonczenia";
    public static final String COLUMN_NAME_DATA_ZAKONCZENIA_INT = "data_zakonczenia_INT";
    public static final String COLUMN_NAME_DATA_PRZYPOMNIENIA = "data_przypomnienia";
    public static final String COLUMN_NAME_DATA_PRZYPOMNIENIA_INT = "data_przypomnienia_INT";
    /**
     * Alarm sets this to 1 after sending, and after a boot it reschedules only rows where it is 0.
     */
    public static final String COLUMN_NAME_SMS_WYSLANY = "sms_wyslany";

    // Database Info
    private static final String DATABASE_NAME = "sms_schedule_zadania.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table on the next open, which loses all
     * rows.
     */
    private static final int DATABASE_VERSION = 6;

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Each date has a TEXT column and a matching INTEGER column with the _INT suffix.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + BazaDanych.TABLE_NAME + " (" +
            BazaDanych._ID + " INTEGER PRIMARY KEY," +
            COLUMN_NAME_OSOBA + TEXT_TYPE + COMMA_SEP +
            COLUMN_NAME_TELEFON + TEXT_TYPE + COMMA_SEP +
            COLUMN_NAME_ZADANIE + TEXT_TYPE + COMMA_SEP +
            COLUMN_NAME_DATA_ZAKONCZENIA + TEXT_TYPE + COMMA_SEP +
            COLUMN_NAME_DATA_PRZYPOMNIENIA + TEXT_TYPE + COMMA_SEP +
            COLUMN_NAME_SMS_WYSLANY + " INTEGER" + COMMA_SEP +
            COLUMN_NAME_DATA_ZAKONCZENIA_INT + " INTEGER" + COMMA_SEP +

                COLUMN_NAME_DATA_PRZYPOMNIENIA_INT + " INTEGER)";
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + BazaDanych.TABLE_NAME;



    public BazaDanych(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("zap", SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Opening with a lower version than the one on disk wipes the table, the same as an
        // upgrade does.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
}
