/*
 * Exposes the likes table per gathering with collection and single-row URIs. Inserts replace any
 * row they collide with rather than failing, and deletes always go through addDirtyAtCondition.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

public class LikeProvider extends AbstractProvider {
    public static String AUTHORITY = "com.analogdevices.adievents.LikeProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/likes");
    }

    public static Uri getContentUri(long gatheringId, long id) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), id);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    long insert(int match, Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts; for example, .../likes/3 matches code 2 and
        // throws.
        if (match != 1) {
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }

        // replace performs INSERT OR REPLACE: a row clashing on a unique key is swapped for the
        // new values. The result is the row id, or -1 on error.
        return getDatabase(getGatheringId(uri)).replace(getPrimaryTableName(), null, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The base delete receives addDirtyAtCondition(selection) in place of the caller's
        // selection, while selectionArgs pass through unchanged.
        return super.delete(uri, addDirtyAtCondition(selection), selectionArgs);
    }

    @Override
    String getPrimaryTableName() {
        return "likes";
    }
}
