/*
 * Exercises the gathering providers through the Robolectric content resolver. values builds rows
 * from name/value pairs, column reads one column back in _id order, and notified lists in order
 * every URI the resolver was told changed. The tests cover a round trip, URI refusal, parent
 * notifications, joins, replacing likes, all-or-nothing bulk inserts and keeping gatherings apart.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Pairs alternate name and value, and each value is stored as its String form, so 5 goes in as
     * "5"; an odd count indexes past the end.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private List<String> column(Uri uri, String[] projection, String selection, String... args) {
        List<String> rows = new ArrayList<>();
        // Sorts by the table's qualified _id, the table being the third path segment, e.g. pages
        // in gatherings/1/pages; the qualified name stays unambiguous when a provider joins
        // tables.
        String order = uri.getPathSegments().get(2) + "._id";
        try (Cursor cursor = resolver.query(uri, projection, selection, args.length > 0 ? args : null, order)) {
            while (cursor.moveToNext()) {
                // Reads only the last projected column, as a string; earlier columns go into the
                // query but are not returned.
                rows.add(cursor.getString(projection.length - 1));
            }
        }
        return rows;
    }

    private List<Uri> notified() {
        List<Uri> uris = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri notified : shadowOf(resolver).getNotifiedUris()) {
            uris.add(notified.uri);
        }
        return uris;
    }

    @Test
    public void plainProviderRoundTrip() {
        Uri pages = PageProvider.getContentUri(1);
        Uri row = resolver.insert(pages, values("feature_id", 5, "body", "<p>a</p>"));
        // The returned URI is the collection URI with the new _id appended, the same URI the
        // builder makes for that id.
        assertEquals(PageProvider.getContentUri(1, Long.parseLong(row.getLastPathSegment())), row);
        resolver.insert(pages, values("feature_id", 6, "body", "<p>b</p>"));
        assertEquals(List.of(pages), notified().subList(0, 1));

        assertEquals(List.of("<p>a</p>"), column(row, new String[]{"body"}, null));
        assertEquals(List.of("<p>b</p>"), column(pages, new String[]{"body"}, "feature_id = ?", "6"));
        // On a row URI the selection is ANDed with that row's _id, so row, which is feature 5,
        // filtered by feature 6 returns nothing.
        assertEquals(List.of(), column(row, new String[]{"body"}, "feature_id = ?", "6"));

        assertEquals(1, resolver.update(row, values("body", "<p>c</p>"), null, null));
        // Index 2 comes after the two inserts; the update notifies the row URI it was given.
        assertEquals(row, notified().get(2));
        assertEquals(List.of("<p>c</p>", "<p>b</p>"), column(pages, new String[]{"body"}, null));

        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(List.of("<p>b</p>"), column(pages, new String[]{"body"}, null));
        assertEquals(0, resolver.delete(row, null, null));
        // The four are the two inserts, the update and the first delete; the second delete removed
        // nothing and sent no notification.
        assertEquals(4, notified().size());
    }

    @Test
    public void refusesUrisThatDoNotMatch() {
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse("content://" + PageProvider.AUTHORITY + "/gatherings/1/likes"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.parse(EventTrackProvider.getContentUri(1) + "/3"), values("event_id", 1)));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.parse("content://" + MediaObjectProvider.AUTHORITY + "/gatherings/1/pages"), values("url", "x")));
    }

    @Test
    public void linkTablesAlsoNotifyTheirParent() {
        resolver.insert(EventSurveyProvider.getContentUri(2), values("event_id", 1, "survey_id", 3));
        resolver.insert(EventTrackProvider.getContentUri(2), values("event_id", 1, "track_id", 4));
        resolver.insert(VideoTermProvider.getContentUri(2), values("video_id", 1, "term_id", 5));
        // Each link insert notifies its own collection URI and then its parent table's, in that
        // order.
        assertEquals(List.of(EventSurveyProvider.getContentUri(2), EventProvider.getContentUri(2),
                EventTrackProvider.getContentUri(2), EventProvider.getContentUri(2),
                VideoTermProvider.getContentUri(2), VideoProvider.getContentUri(2)), notified());
    }

    @Test
    public void eventVideosComeWithTheirVideo() {
        resolver.insert(VideoProvider.getContentUri(1), values("_id", 8, "title", "Keynote"));
        resolver.insert(VideoProvider.getContentUri(1), values("_id", 9, "title", "Panel"));
        resolver.insert(EventVideoProvider.getContentUri(1), values("event_id", 3, "video_id", 9));
        // The event video row has no title; it comes from video 9, the one named by video_id, so
        // the query must bring that videos row in.
        assertEquals(List.of("Panel"), column(EventVideoProvider.getContentUri(1), new String[]{"event_id", "title"}, null));
    }

    @Test
    public void likesReplaceTheirTwinAndDeleteKeepsDirtyOnes() {
        Uri likes = LikeProvider.getContentUri(1);
        resolver.insert(likes, values("entity_id", 4, "kind", "post"));
        resolver.insert(likes, values("entity_id", 4, "kind", "post", "removed_at", "now"));
        resolver.insert(likes, values("entity_id", 5, "kind", "post", "dirty_at", "now"));
        // The second insert for entity 4 and kind post replaced the first, leaving two rows in _id
        // order: the replacement with removed_at, then entity 5's without it.
        assertEquals(Arrays.asList("now", null), column(likes, new String[]{"removed_at"}, null));

        assertEquals(1, resolver.delete(likes, null, null));
        // One row was deleted, and only entity 5, the one with dirty_at set, remains.
        assertEquals(List.of("5"), column(likes, new String[]{"entity_id"}, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(LikeProvider.getContentUri(1, 5), values("entity_id", 6, "kind", "post")));
    }

    @Test
    public void socialObjectsTellWhetherTheyAreLiked() {
        resolver.insert(SocialObjectProvider.getContentUri(1), values("_id", 1, "kind", "post"));
        resolver.insert(SocialObjectProvider.getContentUri(1), values("_id", 2, "kind", "post"));
        resolver.insert(SocialObjectProvider.getContentUri(1), values("_id", 3, "kind", "photo"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 1, "kind", "post"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 2, "kind", "post", "removed_at", "now"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 3, "kind", "post"));
        Uri objects = SocialObjectProvider.getContentUri(1);
        // Object 1 has a live like of its own kind and reads 1; object 2's like has removed_at,
        // and object 3 is a photo while its like is for a post, so both read null.
        assertEquals(Arrays.asList("1", null, null), column(objects, new String[]{SocialObjectProvider.Columns._ID, SocialObjectProvider.Columns.LIKED}, null));
        assertEquals(List.of("0", "0", "0"), column(objects, new String[]{SocialObjectProvider.Columns.NOT_LIKED}, null));

        resolver.insert(TrackProvider.getContentUri(1), values("track_id", 4, "name", "Power", "color", "red", "position", 2));
        assertEquals(List.of("Power"), column(TrackProvider.getContentUri(1), new String[]{TrackProvider.Columns._ID, TrackProvider.Columns.NAME}, TrackProvider.Columns.POSITION + " = 2"));
    }

    @Test
    public void bulkInsertStoresAllRowsOrNone() {
        for (Uri uri : new Uri[]{MediaObjectProvider.getContentUri(1), SocialObjectProvider.getContentUri(1)}) {
            String column = uri.getLastPathSegment().equals("media_objects") ? "url" : "kind";
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{values("_id", 1, column, "a"), values("_id", 2, column, "b")}));
            // The second row names an unknown column, so the batch throws and row 1 still reads a,
            // not c: nothing from the failed batch stays.
            assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(uri,
                    new ContentValues[]{values("_id", 1, column, "c"), values("_id", 3, "nope", "d")}));
            assertEquals(List.of("a", "b"), column(uri, new String[]{column}, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(Uri.parse(uri + "/1"), new ContentValues[]{values(column, "e")}));

            // A plain insert with an existing _id returns that row's URI, and the row then reads
            // f, so the insert replaced the row instead of failing.
            assertEquals(Uri.parse(uri + "/2"), resolver.insert(uri, values("_id", 2, column, "f")));
            assertEquals(List.of("a", "f"), column(uri, new String[]{column}, null));
        }
    }

    @Test
    public void gatheringsKeepTheirDataApart() {
        // Gathering ids 1 and 2 select separate databases, so gathering 2 reads only its own page.
        resolver.insert(PageProvider.getContentUri(1), values("body", "one"));
        resolver.insert(PageProvider.getContentUri(2), values("body", "two"));
        assertEquals(List.of("two"), column(PageProvider.getContentUri(2), new String[]{"body"}, null));
        assertFalse(column(PageProvider.getContentUri(1), new String[]{"body"}, null).contains("two"));
    }
}
