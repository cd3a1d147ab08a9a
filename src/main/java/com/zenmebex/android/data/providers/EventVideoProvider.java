/*
 * Exposes the events_videos table per gathering through a collection-only URI. Queries join the
 * videos table, so results carry each linked video's columns alongside the link row.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

import com.zenmebex.android.data.QueryExecution;

public class EventVideoProvider extends AbstractProvider {
    public static String AUTHORITY = "com.analogdevices.adievents.EventVideoProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_videos", 1);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_videos");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    void prepareQuery(QueryExecution qe) {
        super.prepareQuery(qe);
        // The join is appended after the base preparation, matching each events_videos.video_id to
        // a videos._id. Columns from both tables may therefore appear in projections and
        // selections, and it is an inner join unless appendJoin does otherwise.
        qe.appendJoin("videos", "events_videos.video_id = videos._id");
    }

    @Override
    String getPrimaryTableName() {
        return "events_videos";
    }
}
