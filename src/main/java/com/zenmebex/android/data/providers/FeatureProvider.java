/*
 * Serves each gathering's features table through AbstractProvider, adding a builder for the URI of
 * a single feature.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for features per gathering. FeatureActivity loads its feature from it by _id.
 */
public class FeatureProvider extends AbstractProvider {
    public static String AUTHORITY = "com.analogdevices.adievents.FeatureProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Match 1 is the whole table for one gathering; an insert through it returns the new row's
        // URI.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/features", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/features/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/features");
    }

    public static Uri getContentUri(long gatheringId, long id) {
        // Appends the id as the last segment, e.g. gatherings/7/features/12, which matches 2, so
        // AbstractProvider selects features._id = 12.
        return ContentUris.withAppendedId(getContentUri(gatheringId), id);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "features";
    }
}
