/*
 * Builds the settings screen by merging several preference XML resources under one root screen,
 * and notifies the settings manager whenever the screen pauses. onCreate(Bundle) initialises
 * fonts, may lock portrait orientation based on the launching URI, then hands off to the
 * no-argument onCreate. That method builds and installs the screen, rebuilding it from defaults if
 * stored values cannot be read, and then lets the decorator adjust it.
 */
package org.melrodex.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zenronix.gx.ui.R;

import org.melrodex.common.settings.SettingsManager;
import org.emdev.common.filesystem.PathFromUri;
import org.emdev.common.fonts.FontManager;

public class SettingsActivity extends BaseSettingsActivity {

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontManager.init();

        final Intent intent = getIntent();
        final Uri uri = intent.getData();
        if (uri != null) {
            // The launching URI is turned into a file path so it can be looked up among the stored
            // per-book settings.
            final String fileName = PathFromUri.retrieve(getContentResolver(), uri);
            // Portrait is forced only when book settings already exist for that path.
            if (SettingsManager.getBookSettings(fileName) != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        onCreate();
    }

    @Override
    protected void onPause() {
        // Runs on every pause, so edits are reported each time the screen leaves the foreground.
        SettingsManager.onSettingsChanged();
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    protected void onCreate() {
        try {
            setPreferenceScreen(createPreferences());
        } catch (final ClassCastException e) {
            // clear shared preferences - they are corrupted
            LCTX.e("Shared preferences are corrupt! Resetting to default values.");
            // A ClassCastException means a stored value has a different type than its preference
            // expects; wiping the default preferences lets the rebuilt screen fall back to the XML
            // defaults.
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.clear();
            // commit writes synchronously, so the rebuild below already reads the cleared store.
            editor.commit();
            setPreferenceScreen(createPreferences());
        }

        // Runs after either branch, so it always sees the screen that was finally installed.
        this.decorator.decorateSettings();
    }

    @SuppressWarnings("deprecation")
    PreferenceScreen createPreferences() {
        final PreferenceManager pm = getPreferenceManager();

        final PreferenceScreen root = pm.createPreferenceScreen(this);
        root.setTitle(R.string.menu_settings);

        loadPreferences(root, R.xml.fragment_ui);
        loadPreferences(root, R.xml.fragment_scroll);
        loadPreferences(root, R.xml.fragment_navigation);
        loadPreferences(root, R.xml.fragment_memory);
        loadPreferences(root, R.xml.fragment_render);
        loadPreferences(root, R.xml.fragment_typespec);
        loadPreferences(root, R.xml.fragment_browser);
        loadPreferences(root, R.xml.fragment_backup);

        return root;
    }

    @SuppressWarnings("deprecation")
    void loadPreferences(final PreferenceScreen root, final int... resourceIds) {
        for (final int resourceId : resourceIds) {
            // With a null current screen, addPreferencesFromResource inflates into a fresh screen
            // rather than appending to the previous one, so each resource becomes its own nested
            // screen under root.
            setPreferenceScreen(null);
            addPreferencesFromResource(resourceId);
            root.addPreference(getPreferenceScreen());
            // Detaches the last inflated screen so the activity is not left holding it.
            setPreferenceScreen(null);
        }
    }

}
