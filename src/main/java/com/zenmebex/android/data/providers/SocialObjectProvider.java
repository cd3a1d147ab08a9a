/*
 * Exposes the social_objects table per gathering, with replace-based single and bulk inserts.
 * Columns supplies projection fragments, so queries can include a liked flag drawn from the likes
 * table.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class SocialObjectProvider extends AbstractProvider {
    public static String AUTHORITY = "com.analogdevices.adievents.SocialObjectProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/social_objects");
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

        // As in the other replace-based providers, a conflicting row is overwritten. Only a
        // positive id is announced through notifyInserted.
        id = replace(match, uri, values);

        if (id > 0) {
            return notifyInserted(match, uri, id);
        }

        return null;
    }

    @Override
    int bulkInsert(int match, Uri uri, ContentValues[] values) {
        // Bulk writes accept only the collection URI, code 1.
        if (match != 1) {
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }

        SQLiteDatabase db = getDatabase(getGatheringId(uri));
        DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(db, getPrimaryTableName());
        int count;

        // All rows commit together or, if one throws, none do. The helper is closed in every case.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                helper.replace(value);
            }
            // Reports the array length, not a count of rows confirmed by helper.replace.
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
        return "social_objects";
    }

    /**
     * NOT_LIKED projects a constant 0. LIKED projects the entity_id of a not-removed like whose
     * entity_id and kind match the row, or NULL when there is none; LIMIT 1 keeps the subquery to
     * a single value when duplicate likes exist. Either fragment must be used in a query whose
     * FROM names social_objects.
     */
    public interface Columns extends BaseColumns {
        String NOT_LIKED = "0 AS liked";
        String LIKED = "(SELECT entity_id FROM likes WHERE likes.removed_at IS NULL AND likes.entity_id = social_objects._id AND likes.kind = social_objects.kind LIMIT 1) AS liked";
    }
}
