/*
 * Shows the HTML body of one page feature in a WebView. The body is loaded through a CursorLoader
 * against PageProvider for the active gathering. onCreate resolves featureId, builds the view and
 * WebView, and only then starts the loader. onLoadFinished renders the body and records a tracking
 * view. The WebView's state travels in the same bundle as the activity's own state.
 */
package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenmebex.android.data.providers.PageProvider;
import com.zenmebex.android.databinding.PageViewBinding;
import com.zenmebex.android.util.WebViews;

import java.util.Locale;

public class PageActivity extends FeatureActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private PageViewBinding binding;

    public PageActivity() {
        super(0L, "pages", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The constructor passes 0, so the id normally comes from the "feature_id" extra; a
        // missing extra leaves it 0. It is set before super.onCreate, so it is in place before
        // onCreateLoader builds its selection from it.
        if (featureId == 0L) {
            featureId = getIntent().getLongExtra("feature_id", 0L);
        }

        super.onCreate(savedInstanceState);
        binding = PageViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle(getFeature().getLabel());
        WebViews.setupWebView(this, binding.pageBody);

        // initLoader reconnects to an existing loader with this id after recreation instead of
        // querying again. The extras passed as args are not read by onCreateLoader.
        getLoaderManagerInstance().initLoader(generateLoaderId(), getIntent().getExtras(), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the WebView state here lets onRestoreInstanceState hand the same bundle back to
        // restoreState.
        binding.pageBody.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        binding.pageBody.restoreState(savedInstanceState);
    }

    @Override
    String getTrackingScreen() {
        return String.format("%s/show", featureType);
    }

    @Override
    String getTrackingTitle() {
        return String.format("%s", getTitle());
    }

    @Override
    String getTrackingPath() {
        // Locale.US keeps %d as ASCII digits. For example, gathering 7 and feature 42 give
        // "/apps/2780/gatherings/7/pages/42".
        return String.format(Locale.US, "/apps/%d/gatherings/%d/pages/%d", 2780, getActiveGathering().getId(), featureId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Column order matters: body is index 1, which onLoadFinished reads with getString(1).
        String[] projection = new String[] {
                "_id",
                "body"
        };

        // The feature id is bound as a selection argument rather than spliced into the SQL. No
        // sort order is given, so with several matching rows the first one returned wins.
        return new CursorLoader(
                this,
                PageProvider.getContentUri(getActiveGathering().getId()),
                projection,
                "feature_id = ?",
                new String[]{String.valueOf(featureId)},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor leaves the WebView untouched, but the view is still tracked.
        if (cursor.moveToFirst()) {
            WebViews.displayFragment(this, binding.pageBody, cursor.getString(1));
        }
        trackView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
