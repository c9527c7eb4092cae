/*
 * Publishes the stored night mode setting as two LiveData values, the raw int and whether it
 * equals 2, reading them once at construction and again whenever that preference key changes. The
 * listener is kept in a field because SharedPreferences holds registered listeners only weakly.
 * setValue asserts the main thread, so the constructor has to run there.
 */
package app.settings;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.util.arrays.Intrinsics;

public final class NightModePreferences {
    public final MutableLiveData<Integer> nightMode;
    public final MutableLiveData<Boolean> nightModeEnabled;
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    public final SharedPreferences preferences;

    public NightModePreferences(SharedPreferences sharedPreferences) {
        Intrinsics.e(sharedPreferences, "sharedPreferences");
        this.preferences = sharedPreferences;
        this.nightMode = new MutableLiveData<>();
        this.nightModeEnabled = new MutableLiveData<>();
        this.preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public final void onSharedPreferenceChanged(SharedPreferences changedPreferences, String key) {
                // Changes to any other key, and a null key, are ignored.
                if (key != null && key.hashCode() == 1223552846 && key.equals("preference_night_mode")) {
                    nightMode.setValue(readNightMode());
                    nightModeEnabled.setValue(readNightMode() == 2);
                }

            }
        };
        this.nightMode.setValue(readNightMode());
        this.nightModeEnabled.setValue(readNightMode() == 2);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this.preferenceListener);
    }

    public final int readNightMode() {
        // Returns -100 when the key has never been written.
        return this.preferences.getInt("preference_night_mode", -100);
    }
}
