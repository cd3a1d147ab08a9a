/*
 * Exposes the tracks table per gathering, with collection and single-row URIs. Columns gives
 * table-qualified names, so they stay unambiguous when tracks is joined to other tables.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class TrackProvider extends AbstractProvider {
    public static String AUTHORITY = "com.analogdevices.adievents.TrackProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/tracks");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "tracks";
    }

    public interface Columns extends BaseColumns {
        String TRACK_ID = "tracks.track_id";
        String NAME = "tracks.name";
        String COLOR = "tracks.color";
        String POSITION = "tracks.position";
        /**
         * This redeclares BaseColumns._ID, so Columns._ID resolves to "tracks._id", not the bare
         * "_id".
         */
        String _ID = "tracks._id";
    }
}
