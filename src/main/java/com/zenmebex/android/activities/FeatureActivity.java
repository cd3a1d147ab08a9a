package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.activity.ComponentActivity;
import androidx.loader.app.LoaderManager;

import com.zenmebex.android.data.Feature;
import com.zenmebex.android.data.Gathering;
import com.zenmebex.android.data.providers.FeatureProvider;
import com.zenmebex.android.util.Log;

/**
 * Base of the screens that show one feature of the active gathering. The active gathering's id is
 * kept in the app's default SharedPreferences under ACTIVE_GATHERING_ID.
 */
public abstract class FeatureActivity extends ComponentActivity {
    public static final String ACTIVE_GATHERING_ID = "active_gathering_id";
    static final String LOG_TAG = "com.zenmebex.android.FeatureActivity";

    protected long featureId;
    protected final String featureType;
    // Given by each screen; nothing in this program reads it.
    protected final boolean flag;
    private Feature feature;
    private int lastLoaderId;

    public FeatureActivity(long featureId, String featureType, boolean flag) {
        this.featureId = featureId;
        this.featureType = featureType;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (Cursor cursor = getContentResolver().query(FeatureProvider.getContentUri(getActiveGathering().getId(), featureId),
                new String[]{"label"}, null, null, null)) {
            if (cursor.moveToFirst()) {
                feature = new Feature(cursor.getString(0));
            }
        }
    }

    public Feature getFeature() {
        return feature;
    }

    public Gathering getActiveGathering() {
        return new Gathering(PreferenceManager.getDefaultSharedPreferences(this).getLong(ACTIVE_GATHERING_ID, 0L));
    }

    public LoaderManager getLoaderManagerInstance() {
        return LoaderManager.getInstance(this);
    }

    /**
     * Ids are unique within this screen and the same after it is recreated, so loaders are reused.
     */
    public int generateLoaderId() {
        return ++lastLoaderId;
    }

    abstract String getTrackingScreen();

    abstract String getTrackingTitle();

    abstract String getTrackingPath();

    /**
     * Records that the feature was viewed, with its screen, title and path.
     */
    public void trackView() {
        Log.i(LOG_TAG, "View: screen=" + getTrackingScreen() + ", title=" + getTrackingTitle() + ", path=" + getTrackingPath());
    }
}
