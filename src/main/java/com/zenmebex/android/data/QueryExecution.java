package com.zenmebex.android.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One query on a gathering's database: its tables, projection, selection with its arguments and
 * order. Providers may join further tables before it runs.
 */
public class QueryExecution {
    private final SQLiteDatabase db;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;
    private String tables;

    public QueryExecution(SQLiteDatabase db, String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.db = db;
        this.tables = table;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    public void appendJoin(String table, String on) {
        tables += " JOIN " + table + " ON " + on;
    }

    public Cursor execute() {
        String sql = SQLiteQueryBuilder.buildQueryString(false, tables, projection, selection, null, null, sortOrder, null);
        return db.rawQuery(sql, selectionArgs);
    }
}
