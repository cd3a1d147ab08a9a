/*
 * Exposes the media_objects table per gathering. Both single and bulk inserts use replace
 * semantics, so re-sent rows overwrite existing ones. bulkInsert writes all rows in one SQLCipher
 * transaction through a prepared InsertHelper.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class MediaObjectProvider extends AbstractProvider {
    public static String AUTHORITY = "com.analogdevices.adievents.MediaObjectProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/media_objects");
    }

    public static Uri getContentUri(long gatheringId, long id) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), id);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        int match = getUriMatcher().match(uri);

        // Any match code is handed to replace; rejecting URIs that are not inserts is left to that
        // helper.
        id = replace(match, uri, values);

        // replace yields -1 on failure, so only a positive row id triggers notifyInserted;
        // otherwise null is returned.
        if (id > 0) {
            return notifyInserted(match, uri, id);
        }

        return null;
    }

    @Override
    int bulkInsert(int match, Uri uri, ContentValues[] values) {
        if (match != 1) {
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }

        SQLiteDatabase db = getDatabase(getGatheringId(uri));
        // InsertHelper prepares the statement once for the table and reuses it for every row.
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, getPrimaryTableName());
        int count;

        // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back all
        // rows. The finally block always closes the helper.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                helper.replace(value);
            }
            // The count is the number of values given; the per-row results of helper.replace are
            // not checked.
            count = values.length;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }

        return count;
    }

    @Override
    String getPrimaryTableName() {
        return "media_objects";
    }
}
