/*
 * Serves each gathering's data through content URIs whose second path segment is the gathering id.
 * Each call matches the URI first, so an unknown URI throws, and then opens or reuses that
 * gathering's database. Databases are opened once per file and kept in a static map, and a new
 * file gets the schema run on it. Queries register the request URI on their cursor, and writes
 * that change rows notify it. Subclasses supply the matcher and table name and may override the
 * package-private hooks for inserting, notifying and joining.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenmebex.android.R;
import com.zenmebex.android.data.QueryExecution;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Base of the gathering data providers. Each gathering has its own encrypted database, shared by
 * all providers. Match 1 of a provider's URI matcher is its primary table and match 2 one row of
 * it by _id; a URI that matches nothing is refused.
 */
public abstract class AbstractProvider extends ContentProvider {
    /**
     * Open databases keyed by file path. The map is static, so every provider instance and
     * subclass shares one connection per gathering, and it is guarded by synchronizing on the map
     * itself.
     */
    private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<>();

    abstract UriMatcher getUriMatcher();

    abstract String getPrimaryTableName();

    @Override
    public boolean onCreate() {
        // Returns true without opening anything; a gathering's database opens on the first call
        // that names it.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Match 2 is a single row and gets the item type; any other match gets the directory type,
        // e.g. vnd.android.cursor.item/vnd.zenmebex.events for one event.
        String kind = match(uri) == 2 ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE;
        return kind + "/vnd.zenmebex." + getPrimaryTableName();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        QueryExecution qe = new QueryExecution(getDatabase(getGatheringId(uri)), getPrimaryTableName(), projection,
                rowSelection(match, selection), rowSelectionArgs(match, uri, selectionArgs), sortOrder);
        prepareQuery(qe);
        Cursor cursor = qe.execute();
        // Registering the request URI lets a notifyChange on that URI reach this cursor's
        // observers.
        cursor.setNotificationUri(getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        long id = insert(match, uri, values);
        return id > 0 ? notifyInserted(match, uri, id) : null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = match(uri);
        int count = bulkInsert(match, uri, values);
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        // On a row URI the update is narrowed to that _id, so a row that no longer exists updates
        // 0 rows and notifies nothing.
        int count = getDatabase(getGatheringId(uri)).update(getPrimaryTableName(), values,
                rowSelection(match, selection), rowSelectionArgs(match, uri, selectionArgs));
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = getDatabase(getGatheringId(uri)).delete(getPrimaryTableName(),
                rowSelection(match, selection), rowSelectionArgs(match, uri, selectionArgs));
        if (count > 0) {
            notifyChange(match, uri);
        }
        return count;
    }

    long insert(int match, Uri uri, ContentValues values) {
        return getDatabase(getGatheringId(uri)).insert(getPrimaryTableName(), null, values);
    }

    long replace(int match, Uri uri, ContentValues values) {
        checkMatch(match, uri);
        return getDatabase(getGatheringId(uri)).replace(getPrimaryTableName(), null, values);
    }

    /**
     * Inserts row by row and counts the rows that got a positive id; rows before and after a
     * failed one are still stored.
     */
    int bulkInsert(int match, Uri uri, ContentValues[] values) {
        int count = 0;
        for (ContentValues value : values) {
            if (insert(match, uri, value) > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Notifies the change and returns the new row's URI under the table's collection URI.
     */
    Uri notifyInserted(int match, Uri uri, long id) {
        notifyChange(match, uri);
        // Keeps the first three path segments and appends the id, so an insert through
        // gatherings/7/features that gets id 12 returns gatherings/7/features/12.
        return uri.buildUpon().path(TextUtils.join("/", uri.getPathSegments().subList(0, 3)))
                .appendPath(String.valueOf(id)).build();
    }

    void notifyChange(int match, Uri uri) {
        getContentResolver().notifyChange(uri, null);
    }

    /**
     * Hook run by query after the selection is set and before execute, e.g. to call appendJoin.
     */
    void prepareQuery(QueryExecution qe) {
    }

    /**
     * Keeps the selection and adds that the row has no local changes waiting to be sent.
     */
    String addDirtyAtCondition(String selection) {
        // The parentheses keep an OR in the caller's selection contained: a = 1 OR b = 2 becomes
        // (a = 1 OR b = 2) AND dirty_at IS NULL.
        return TextUtils.isEmpty(selection) ? "dirty_at IS NULL" : "(" + selection + ") AND dirty_at IS NULL";
    }

    long getGatheringId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /**
     * Opens the gathering's database on first use, creating its tables when the file is new, and
     * reuses it afterwards.
     */
    SQLiteDatabase getDatabase(long gatheringId) {
        Context context = getContext();
        File file = context.getDatabasePath("gathering_" + gatheringId + ".db");
        synchronized (DATABASES) {
            SQLiteDatabase db = DATABASES.get(file.getPath());
            if (db == null) {
                // Checked before opening, because openOrCreateDatabase creates the file and it
                // would then always look existing.
                boolean create = !file.exists();
                SQLiteDatabase.loadLibs(context);
                file.getParentFile().mkdirs();
                db = SQLiteDatabase.openOrCreateDatabase(file, getDatabaseKey(context), null);
                if (create) {
                    // The schema resource is split on semicolons, so a statement must not contain
                    // one; the blank piece after the last semicolon is skipped below.
                    Scanner schema = new Scanner(context.getResources().openRawResource(R.raw.schema), "UTF-8").useDelimiter(";");
                    while (schema.hasNext()) {
                        String sql = schema.next().trim();
                        if (!sql.isEmpty()) {
                            db.execSQL(sql);
                        }
                    }
                }
                DATABASES.put(file.getPath(), db);
            }
            return db;
        }
    }

    /**
     * The databases' key: made at random on first use and kept in the app's private preferences.
     */
    private static String getDatabaseKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("database", Context.MODE_PRIVATE);
        String key = preferences.getString("key", null);
        if (key == null) {
            // One key serves every gathering's file; apply writes it in the background, while the
            // in-memory value is already set for later reads.
            key = UUID.randomUUID().toString();
            preferences.edit().putString("key", key).apply();
        }
        return key;
    }

    private int match(Uri uri) {
        int match = getUriMatcher().match(uri);
        checkMatch(match, uri);
        return match;
    }

    private static void checkMatch(int match, Uri uri) {
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private String rowSelection(int match, String selection) {
        if (match != 2) {
            return selection;
        }
        // Qualified with the table name so the column stays unambiguous once prepareQuery joins
        // other tables that also have _id.
        String row = getPrimaryTableName() + "._id = ?";
        // The caller's selection goes after the id condition, e.g. type = ? becomes features._id =
        // ? AND (type = ?).
        return TextUtils.isEmpty(selection) ? row : row + " AND (" + selection + ")";
    }

    private static String[] rowSelectionArgs(int match, Uri uri, String[] selectionArgs) {
        if (match != 2) {
            return selectionArgs;
        }
        // Null args count as none; the row id goes first to line up with the leading _id = ?, e.g.
        // gatherings/7/features/12 with [pages] gives [12, pages].
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}
