/*
 * Runs the page screen under Robolectric with real provider data. setUp makes gathering 7 active
 * and stores feature 12, labelled Venue. start launches the screen for that feature, checks its
 * title and the logged view record, and returns the shadow of its WebView. The two tests differ
 * only in whether a page row exists for feature 12.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.FeatureProvider;
import com.zenmebex.android.data.providers.PageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(FeatureActivity.ACTIVE_GATHERING_ID, 7L).commit();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues feature = new ContentValues();
        feature.put("_id", 12L);
        feature.put("type", "pages");
        feature.put("label", "Venue");
        // Stored under gathering 7, the active one, because FeatureActivity reads its feature from
        // the active gathering.
        resolver.insert(FeatureProvider.getContentUri(7L), feature);
    }

    private ShadowWebView start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("feature_id", 12L);
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        // Runs the work queued on the main thread during startup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Venue", activity.getTitle().toString());
        String log = ShadowLog.getLogsForTag(FeatureActivity.LOG_TAG).get(0).msg;
        // The path carries gathering 7 and feature 12 from setUp.
        assertTrue(log, log.contains("screen=pages/show, title=Venue, path=/apps/2780/gatherings/7/pages/12"));
        return shadowOf((WebView) activity.findViewById(R.id.page_body));
    }

    @Test
    public void showsThePageBodyOfTheFeature() {
        ContentValues page = new ContentValues();
        page.put("feature_id", 12L);
        page.put("body", "<p>Hall B</p>");
        resolver.insert(PageProvider.getContentUri(7L), page);

        String html = start().getLastLoadDataWithBaseURL().data;
        // The stored body must appear unchanged, directly inside the page's body element.
        assertTrue(html, html.contains("<body><p>Hall B</p></body>"));
    }

    @Test
    public void leavesTheWebViewAloneWithoutAPage() {
        // With no page row nothing was loaded, so the shadow has no last load to return.
        assertNull(start().getLastLoadDataWithBaseURL());
    }
}
